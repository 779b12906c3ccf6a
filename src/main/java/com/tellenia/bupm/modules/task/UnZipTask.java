/*
 * Extracts a downloaded module archive from the cache directory into www/<identifier> on a
 * background thread. The static unZipAndInstall does the work: unzipEntry unpacks entries into a
 * staging folder www2/<identifier>, and checkInsideDir rejects any entry whose path leaves that
 * folder. fileMove then moves the staged tree into the live folder, and the staging folder and
 * archive are deleted. The AsyncTask wrapper registers itself with ThreadPlatformUtils for the
 * duration of the run and reports failure through doUnZipFailed.
 */
package com.tellenia.bupm.modules.task;

import android.content.Context;
import android.os.AsyncTask;

import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.common.utils.IOUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.modules.entity.CubeModule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xutils.common.util.LogUtil;

/**
 * 解压模块包到www目录
 */
public class UnZipTask extends AsyncTask<String, Integer, Boolean> {
	/**
	 * Its identifier names both the archive file and the target folders.
	 */
	CubeModule module;
	Context	context;
	private static final String TAG = UnZipTask.class.getSimpleName();

	public UnZipTask(Context context, CubeModule module) {
		super();
		this.module = module;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Registered on the main thread before doInBackground, so shutdownAllTask can cancel the
		// extraction; onPostExecute removes the entry again.
		ThreadPlatformUtils.addTask2List(this);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Any exception, including the rethrown extraction error, becomes a false result instead
		// of propagating.
		try {
			unZipAndInstall(context, module);
			return true;
		} catch (Exception e) {
			LogUtil.e(TAG+e.toString());
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		ThreadPlatformUtils.finishTask(this);
		if (!result) {
			doUnZipFailed();
		}
	}

	/**
	 * Empty hook run on the main thread when extraction returned false, for subclasses to
	 * override.
	 */
	public void doUnZipFailed() {
	}

	/**
	 * A null module does nothing and throws nothing. With identifier abc and cache path C, the
	 * archive is C/abc, staging is C/www2/abc, and the result ends in C/www/abc.
	 */
	public static void unZipAndInstall(Context context, CubeModule module) throws Exception {
		if (module != null) {
			// 1目标文件夹  2获取文件流   3读取zip内容  然后文件流写入目标文件夹
			String tempPath = FileUtils.getFileCachePath();
			StringBuilder zipPathBuilder = new StringBuilder();
			zipPathBuilder.append(tempPath).append("/").append(module.getIdentifier());
			StringBuilder destPathBuilder = new StringBuilder();
			destPathBuilder.append(tempPath).append("/www/").append(module.getIdentifier());
			String wwwPath2 = module.getIdentifier();
			// 先解压到临时目录 www2/<模块标识>
			File dirFile = new File(tempPath + "/www2/" + wwwPath2);
			if (!dirFile.getParentFile().exists()) {
				dirFile.getParentFile().mkdirs();
			}
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			String path = destPathBuilder.toString();
			File zipFile = new File(zipPathBuilder.toString());
			try {

				ZipFile jarFile = new ZipFile(zipFile);
				Enumeration<?> enumEntries = jarFile.entries();
				while (enumEntries.hasMoreElements()) {
					ZipEntry file = (ZipEntry) enumEntries.nextElement();
					unzipEntry(jarFile, file, dirFile.toString());
				}
				File oldfile = new File(path);
				if (oldfile.exists()) {// 原有的文件夹不是覆盖，先删除原有的的文件夹
					try {
						// The old folder is deleted only when TextUtil.isValidate accepts the
						// identifier and it is not "#". Deletion errors are swallowed, and the
						// move still proceeds.
						if (TextUtil.isValidate(module.getIdentifier()) && !"#".equals(module.getIdentifier().trim()))// 保个险
							FileUtils.deleteFolder(path);
					} catch (Exception e) {
					}
				}
				fileMove(dirFile.getAbsolutePath(), path);// 这里把新解压的模块移动到www下面
				FileUtils.deleteFolder(dirFile.getAbsolutePath()); // 解压完毕之后 删除创建的www2/<模块标识>/ 文件夹以及下面的资源
				zipFile.delete(); // 解压完毕之后 删除下载的zip文件
			} catch (Exception e) {
				// On failure the archive is deleted before rethrowing, so a retry needs a new
				// download; the staging folder is not removed here.
				zipFile.delete();
				LogUtil.e(TAG+ "Error while extracting file " + zipFile+e.toString());
				throw e;
			}finally{
				try {
					// Runs after both success and failure, holding the background thread for one
					// second before returning or rethrowing.
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Unzip an entry from a jar file
	 * 
	 * @param jarFile
	 *            the jar file being unziped
	 * @param jarEntry
	 *            the entry in the jar file to unpack
	 * @param destFolder
	 *            the directory into which the file is to be unpacked
	 */
	private static void unzipEntry(ZipFile jarFile, ZipEntry jarEntry, String destFolder) throws IOException {
		// If a directory then create it
		if (jarEntry.isDirectory()) {
			File fl = new File(destFolder, jarEntry.getName());
			// The check runs before anything is created, so an entry like ../x throws IOException
			// and no folder appears outside destFolder.
			checkInsideDir(fl, destFolder);
			createDir(fl);
			return;
		}
		// Create all parent directories
		File outputFile = new File(destFolder, jarEntry.getName());
		checkInsideDir(outputFile, destFolder);
		if (!outputFile.getParentFile().exists()) {
			File paFiel = outputFile.getParentFile();
			createDir(paFiel);
		}
		// Copy uncompressed file
		BufferedInputStream in = new BufferedInputStream(jarFile.getInputStream(jarEntry));
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
		try {
			IOUtils.copy(in, out);
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * Rejects entries whose path leads outside the target directory
	 */
	private static void checkInsideDir(File file, String destFolder) throws IOException {
		// Canonical paths resolve .. and symbolic links before the comparison. Appending the
		// separator stops a sibling such as www2/abcd from passing as inside www2/abc, while the
		// folder itself is accepted.
		String destPath = new File(destFolder).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator)) {
			throw new IOException("Entry is outside of the target dir: " + file);
		}
	}

	/**
	 * @Title: fileMove
	 * @Description: 移动文件夹的所有内容到另一个路径
	 */
	public static void fileMove(String filepath, String toDir) throws Exception {
		try {
			File file = new File(filepath);
			File fileList[] = file.listFiles();
			// listFiles returns null when filepath is missing or is not a directory; then nothing
			// is moved and toDir is not created.
			if (fileList == null) {
				return;
			}
			int len = fileList.length;
			File myFile = new File(toDir);
			if (!myFile.exists()) {
				myFile.mkdirs();
			}
			for (int i = 0; i < len; i++) {
				// A subdirectory's contents are moved recursively into toDir/<name>, then the
				// emptied source folder is deleted.
				if (fileList[i].isDirectory()) {
					// 递归，子目录的处理
					fileMove(fileList[i].getPath(), toDir + "/" + fileList[i].getName());
					// 删除文件
					fileList[i].delete();
				}
				// 重新定义文件（用来移动）
				File moveFile = new File(myFile.getPath() + "/" + fileList[i].getName());
				// An existing target with the same name is deleted so that renameTo can replace
				// it.
				if (moveFile.exists()) {
					moveFile.delete();
				}
				// 文件移动
				fileList[i].renameTo(moveFile);
			}

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Create a directory structure
	 * 
	 * @param dir
	 *            directory to create, along with parent directories
	 */
	private static void createDir(File dir) {
		// An existing directory is accepted. A failed mkdirs becomes a RuntimeException, which
		// reaches doInBackground through unZipAndInstall and ends as a false result.
		if (dir.exists()) {
			return;
		}
		if (!dir.mkdirs()) {
			throw new RuntimeException("Can not create dir " + dir);
		}
	}

}

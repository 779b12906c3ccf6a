package com.tellenia.bupm.modules;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.constants.GbssFile;
import com.tellenia.bupm.modules.entity.CubeModule;
import com.tellenia.bupm.modules.task.UnZipTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 应用预置的功能模块：清单 assets/ConfigModule/CubeModule.json（模块数组），
 * 模块包 assets/ConfigModule/&lt;identifier&gt;.zip。
 */
public class CubeApplication {
	private static final String TAG = CubeApplication.class.getSimpleName();
	private static final String ASSET_MODULE_DIR = "ConfigModule";
	private static CubeApplication instance;

	private final Context context;
	private List<CubeModule> modules = new ArrayList<CubeModule>();

	private CubeApplication(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CubeApplication getInstance(Context context) {
		if (instance == null) {
			instance = new CubeApplication(context);
		}
		return instance;
	}

	/**
	 * 读取预置模块清单；没有清单或读取失败时清单为空。
	 */
	public void loadApplication() {
		List<CubeModule> list = null;
		if (BupmApplication.application.fileIsExist(GbssFile.CUBEMODULE_JSON)) {
			InputStream in = null;
			try {
				in = context.getAssets().open(ASSET_MODULE_DIR + "/" + GbssFile.CUBEMODULE_JSON);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out);
				list = JSON.parseArray(out.toString("UTF-8"), CubeModule.class);
			} catch (Exception e) {
				LogUtil.e(TAG + " 读取模块清单失败", e);
			} finally {
				close(in);
			}
		}
		modules = list != null ? list : new ArrayList<CubeModule>();
	}

	/**
	 * 把清单中带模块包的预置模块拷到缓存目录，再解压安装到 www/&lt;identifier&gt;。
	 */
	public void loadLocalModule() {
		for (CubeModule module : modules) {
			String identifier = module.getIdentifier();
			String zipName = identifier + ".zip";
			if (identifier == null || !BupmApplication.application.fileIsExist(zipName)) {
				continue;
			}
			InputStream in = null;
			OutputStream out = null;
			try {
				in = context.getAssets().open(ASSET_MODULE_DIR + "/" + zipName);
				out = new FileOutputStream(new File(FileUtils.getFileCachePath(), identifier));
				copy(in, out);
				close(out);
				out = null;
				UnZipTask.unZipAndInstall(context, module);
			} catch (Exception e) {
				LogUtil.e(TAG + " 安装预置模块失败：" + identifier, e);
			} finally {
				close(in);
				close(out);
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}
}

/*
 * Cleans up after an upgrade from a 1.x release. When the stored current version starts with "1.",
 * it deletes leftover folders and files under a hidden directory on external storage. It then
 * resets the default shared preferences while carrying five settings across, and clears Glide's
 * disk and memory image caches. is20UpdateOn10 is the gate, and deleteFolderFile does the
 * recursive removal.
 */
package com.tellenia.bupm.utils;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.glide.GlideUtils;

import java.io.File;

/**
 * 版本更新问题修复辅助类
 */
public class VersionUpdateHelper {
	/**
	 * 如果是由1.x版本升级，清除旧版本的文件、设置信息和图片缓存。
	 */
	public static void on20UpdateOn10(Context context) {
		if (is20UpdateOn10(context)) {
			// 清除扩展存储根目录下旧版本的文件
			try {
				// Failures while locating or deleting the old files are caught below, so the
				// preference reset and cache clearing still run.
				String path = Environment.getExternalStorageDirectory()
						.getAbsoluteFile() + "/.com.tellenia.bupm/";
				File pathFile = new File(path);
				File www = new File(pathFile, "www");
				if (www.exists()) {
					deleteFolderFile(www.getAbsolutePath(), true);
					Log.d("update", "delete files ：" + www.getAbsolutePath());
				}
				File www2 = new File(pathFile, "www2");
				if (www2.exists()) {
					deleteFolderFile(www2.getAbsolutePath(), true);
					Log.d("update", "delete files ：" + www2.getAbsolutePath());
				}

				File serialList = new File(pathFile, "SerialList");
				if (serialList.exists()) {
					serialList.delete();
					Log.d("update", "delete files ："
							+ serialList.getAbsolutePath());
				}
				File subscription = new File(pathFile, "saveSubscriptionData");
				if (subscription.exists()) {
					subscription.delete();
					Log.d("update",
							"delete files ：" + subscription.getAbsolutePath());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 清除设置信息，保留部分配置
			TelleniaPreferenceManager pm = TelleniaPreferenceManager
					.instance();
			// These five values are read before the clear and saved back after it, so they survive
			// the reset.
			String deviceId = pm.getPushDeviceId(context);
			int saveReminderStates = pm.getsaveReminderStates(context);
			String webFontSize = pm.getWebFontSize(context);
			String registerInfo = pm.getPushRegisterInfo(context);
			String userAccount = pm.getUserAccount(context);

			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.clear().commit();

			pm.savePushDeviceId(context, deviceId);
			pm.saveReminderStates(context, saveReminderStates);
			pm.saveWebFontSize(context, webFontSize);
			pm.savePushRegisterInfo(context, registerInfo);
			pm.saveDisplayUserAccount(context, userAccount);

			// 清空图片缓存
			GlideUtils.clearFileCache(BupmApplication.mContext);
			GlideUtils.clearMemoryCache(BupmApplication.mContext);
		}
	}

	public static boolean is20UpdateOn10(Context context) {

		// Only a stored version beginning with "1." counts: "1.5.2" gives true, while "2.0",
		// "10.0", an empty string or null give false.
		String currentVecrsion = TelleniaPreferenceManager.instance()
				.getCurrentVersion(context);
		if (!TextUtils.isEmpty(currentVecrsion)
				&& currentVecrsion.startsWith("1.")) {
			return true;
		}

		return false;
	}

	/**
	 * Removes the path depth first: each child is deleted with deleteThisPath true before the
	 * parent is considered. A directory is removed only when it is empty afterwards, so one
	 * undeletable child keeps all its ancestors. With deleteThisPath false the contents go but the
	 * folder itself stays. An empty path does nothing, and exceptions are only printed.
	 */
	public static void deleteFolderFile(String filePath,
			boolean deleteThisPath) {
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				if (file.isDirectory()) {
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFolderFile(files[i].getAbsolutePath(), true);
					}
				}
				if (deleteThisPath) {
					if (!file.isDirectory()) {
						file.delete();
					} else {
						if (file.listFiles().length == 0) {
							file.delete();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

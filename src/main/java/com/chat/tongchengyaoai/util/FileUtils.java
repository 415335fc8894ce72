/*
 * Static helpers over java.io.File. Failures are mostly silent, because the results of mkdirs,
 * createNewFile and delete are ignored.
 */
package com.chat.tongchengyaoai.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * SD卡是否可用
	 */
	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 创建目录
	 */
	public static void createDirFile(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 创建文件，失败返回null
	 */
	public static File createNewFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			try {
				// An existing file is returned as is; only an IOException gives null.
				file.createNewFile();
			} catch (IOException e) {
				return null;
			}
		}
		return file;
	}

	/**
	 * 删除文件，是目录时删除目录下的全部内容
	 */
	public static void delAllFile(String path) {
		File file = new File(path);
		// The directory named by path is kept; delFolder removes it afterwards.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Recursing first empties a subdirectory before its own delete, since
					// File.delete fails on a non-empty directory.
					delAllFile(f.getPath());
					f.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * 删除目录及其内容
	 */
	public static void delFolder(String folderPath) {
		delAllFile(folderPath);
		new File(folderPath).delete();
	}

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}
}

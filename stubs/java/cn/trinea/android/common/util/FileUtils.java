/*
 * Stand-in for the trinea android-common class cn.trinea.android.common.util.FileUtils, written for
 * this app. Holds only what the app calls: isFileExist and getFileSize (ImageManager's
 * CompressListener). The HttpUtils "new FileUtils()" is the app's own com.velritor.xingli.utils.FileUtils.
 */
package cn.trinea.android.common.util;

import java.io.File;

public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * True when the path names an existing regular file (not a directory).
	 */
	public static boolean isFileExist(String filePath) {
		if (filePath == null || filePath.trim().length() == 0) {
			return false;
		}
		File file = new File(filePath);
		return file.exists() && file.isFile();
	}

	/**
	 * Size of the file in bytes, or -1 when it does not exist.
	 */
	public static long getFileSize(String path) {
		if (!isFileExist(path)) {
			return -1;
		}
		return new File(path).length();
	}
}

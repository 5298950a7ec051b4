package com.fenrobex.user.twy.module.pub.util;

import android.content.Context;

import com.fenrobex.user.twy.base.application.MyApplication;

import java.io.File;

/**
 * The app's working folders, under its own external files folder (internal storage when there
 * is none), created on demand. The String forms end with a separator.
 */
public class FilePathUtil {

	private static String dir(String name) {
		Context context = MyApplication.getInstance();
		File root = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable; internal files then
		// take its place.
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = name == null ? root : new File(root, name);
		// The result is not checked: mkdirs is also false when the folder already exists.
		dir.mkdirs();
		// The trailing separator lets callers append a file name directly, e.g. getPicPath() +
		// "a.jpg".
		return dir.getAbsolutePath() + File.separator;
	}

	public static String getMainRootPath() {
		return dir(null);
	}

	public static File getImageCachePath() {
		// File drops the trailing separator, so this form has none.
		return new File(dir("imagecache"));
	}

	public static String getCachePath() {
		return dir("cache");
	}

	public static String getCrashLogPath() {
		return dir("crash");
	}

	public static String getDownloadPath() {
		return dir("download");
	}

	public static String getHeadPicPath() {
		return dir("head");
	}

	public static String getPicPath() {
		return dir("pic");
	}

	public static String getLogPath() {
		return dir("log");
	}

	public static String getVoicePath() {
		return dir("voice");
	}
}

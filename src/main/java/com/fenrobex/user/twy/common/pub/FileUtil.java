package com.fenrobex.user.twy.common.pub;

import android.content.res.Resources;
import android.os.Environment;

import com.fenrobex.user.twy.module.pub.util.FilePathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class FileUtil {

	/** Where a file downloaded from url is kept: the cache folder, named by the MD5 of the url. */
	public static String getMD5FilenameFromUrl(String url) {
		String name;
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(StringUtil.StrTrim(url).getBytes(StandardCharsets.UTF_8));
			// BigInteger(1, ...) reads the digest as positive, and "%032x" keeps leading zeros, so
			// the name is always 32 hex digits.
			name = String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			// Without MD5 the name is the text's hash code, which can be negative, e.g. "-12345".
			name = String.valueOf(StringUtil.StrTrim(url).hashCode());
		}
		return FilePathUtil.getCachePath() + name;
	}

	/** Deletes the file (a folder with its content); null or missing is fine. */
	public static void deleteFile(String path) {
		if (path != null) {
			delete(new File(path), true);
		}
	}

	private static void delete(File file, boolean self) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child, true);
			}
		}
		if (self) {
			file.delete();
		}
	}

	/** Empties the folder, keeping the folder itself. */
	public static void cleanCustomCache(String dir) {
		if (dir != null) {
			delete(new File(dir), false);
		}
	}

	@SuppressWarnings("deprecation")
	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	/** The asset's text (UTF-8), or "" when it cannot be read. */
	public static String getFromAssets(Resources res, String name) {
		try {
			InputStream in = res.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	/** The last part of a path or url, without a query or anchor. */
	public static String getFileName(String url) {
		String s = StringUtil.StrTrim(url);
		int cut = s.length();
		for (char c : new char[]{'?', '#'}) {
			int i = s.indexOf(c);
			if (i >= 0 && i < cut) {
				cut = i;
			}
		}
		s = s.substring(0, cut);
		return s.substring(s.lastIndexOf('/') + 1);
	}

	public static boolean isFileExist(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/** e.g. "512B", "1.50KB", "2.25MB", "1.00GB". */
	public static String formatFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = {"KB", "MB", "GB"};
		double value = size;
		int i = -1;
		do {
			value /= 1024;
			i++;
		} while (value >= 1024 && i < units.length - 1);
		// Locale.US keeps the decimal point a dot whatever the device language.
		return String.format(Locale.US, "%.2f%s", value, units[i]);
	}

	/** Size in bytes; a folder counts everything inside it; missing gives 0. */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] children = file.listFiles();
		// A plain file, or a folder that cannot be listed, counts its own length.
		if (children == null) {
			return file.length();
		}
		long total = 0;
		for (File child : children) {
			total += getFileSize(child);
		}
		return total;
	}

	/** Copies src to dst (creating its folder); false on any failure. */
	public static boolean copy2SD(String src, String dst) {
		try {
			File target = new File(dst);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			copy(new FileInputStream(src), new FileOutputStream(target));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Copies in to out and closes both. */
	static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			// read gives -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}

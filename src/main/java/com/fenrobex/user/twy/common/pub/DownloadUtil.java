package com.fenrobex.user.twy.common.pub;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a file from the web. startDown works on the calling thread, so it must be a worker
 * thread; when that thread has its own Looper (prepared but not yet looping), the Looper is
 * told to quit once the listener has been called, so the thread ends after Looper.loop().
 */
public class DownloadUtil {

	public interface OnDownLoadFinishedListener {
		/** A folder to save into instead of the one given to startDown, or null. */
		String getFilePath();

		/** The saved file's path, or "error". */
		void onComplete(String filePath);
	}

	private static final DownloadUtil instance = new DownloadUtil();
	private volatile OnDownLoadFinishedListener listener;

	public static DownloadUtil getInstance() {
		return instance;
	}

	public void setOnDownLoadFinished(OnDownLoadFinishedListener listener) {
		this.listener = listener;
	}

	/** Downloads url as dir/name (kept as it is if already there) and reports to the listener. */
	public void startDown(String url, String name, String dir) {
		// The listener is read once, so getFilePath and onComplete reach the same listener even if
		// another thread sets a new one meanwhile.
		OnDownLoadFinishedListener l = listener;
		String folder = l != null && l.getFilePath() != null ? l.getFilePath() : dir;
		String result = "error";
		File file = new File(folder, name);
		if (file.isFile() && file.length() > 0) {
			result = file.getAbsolutePath();
		} else if (url != null && name != null && name.length() > 0) {
			// Data goes to a ".part" sibling and is renamed only when complete and non-empty, so a
			// file found by the check above is never half written.
			File part = new File(folder, name + ".part");
			HttpURLConnection conn = null;
			try {
				file.getParentFile().mkdirs();
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					FileUtil.copy(conn.getInputStream(), new FileOutputStream(part));
					if (part.length() > 0 && part.renameTo(file)) {
						result = file.getAbsolutePath();
					}
				}
			} catch (Exception e) {
				// reported as "error"
			} finally {
				// After a successful rename the part file is gone, so this only removes what a
				// failed or empty download left behind.
				part.delete();
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		if (l != null) {
			l.onComplete(result);
		}
		Looper looper = Looper.myLooper();
		// The main Looper is never quit; only a worker's own Looper is, and only after the
		// listener has been told.
		if (looper != null && looper != Looper.getMainLooper()) {
			looper.quitSafely();
		}
	}
}

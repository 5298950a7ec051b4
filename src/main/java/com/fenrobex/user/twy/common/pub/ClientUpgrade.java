package com.fenrobex.user.twy.common.pub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.module.pub.util.FilePathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK with a progress dialog and hands it to the system installer. The
 * callback runs on the main thread: onSuccess once the installer is started, onFailed on a
 * download error, onCancel when the user cancels the dialog (the partial file is removed).
 */
public class ClientUpgrade {

	public interface ClientUpgradeCallback {
		void onSuccess();

		void onFailed();

		void onCancel();
	}

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * volatile because the dialog writes it on the main thread while the download thread reads it
	 * in its loop.
	 */
	private volatile boolean cancelled;

	public ClientUpgrade(Activity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	public void downloadApk(final String url, final ClientUpgradeCallback callback) {
		// Reset for each download, so one instance can be used again after a cancel.
		cancelled = false;
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setTitle(activity.getString(R.string.update_title));
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		// Only the cancel button or the back key can end the dialog, and both go through the
		// cancel listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.basic_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// cancel, not dismiss, so the cancel listener runs.
				d.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// onCancel fires at most once per download.
				if (!cancelled) {
					cancelled = true;
					callback.onCancel();
				}
			}
		});
		dialog.show();

		// Fixed name: each download overwrites the file of the previous one.
		final File apk = new File(FilePathUtil.getDownloadPath(), "upgrade.apk");
		new Thread() {
			@Override
			public void run() {
				final boolean ok = download(url, apk, dialog);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// After a cancel the callback has already run; the file, possibly partial,
						// is only removed.
						if (cancelled) {
							apk.delete();
							return;
						}
						// Checked because the dialog may already have been closed.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						if (ok && install(apk)) {
							callback.onSuccess();
						} else {
							callback.onFailed();
						}
					}
				});
			}
		}.start();
	}

	/** Fetches url into file, reporting progress in percent; false on error or cancel. */
	@SuppressWarnings("deprecation")
	private boolean download(String url, File file, final ProgressDialog dialog) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 30 s between reads; a stalled server ends the download with an
			// IOException and false.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// -1 when the server sends no length; then no progress is posted and the bar stays at
			// 0.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					if (cancelled) {
						// Returning here still runs the finally blocks, closing both streams and
						// the connection.
						return false;
					}
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						// Example: 4,000,000 of 8,000,000 bytes gives 50; long arithmetic keeps
						// done * 100 from overflowing.
						final int percent = (int) (done * 100 / total);
						handler.post(new Runnable() {
							@Override
							public void run() {
								dialog.setProgress(percent);
							}
						});
					}
				}
			} finally {
				in.close();
				out.close();
			}
			// An empty file counts as a failure even after a 200 response.
			return !cancelled && file.length() > 0;
		} catch (IOException e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Opens the installer on the file. A file Uri is refused from Android 7 unless the
	 * VM policy allows it, so that check is lifted first.
	 */
	private boolean install(File apk) {
		try {
			if (Build.VERSION.SDK_INT >= 24) {
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			}
			apk.setReadable(true, false);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

package com.fenrobex.user.twy.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrobex.user.twy.base.application.MyApplication;

/** Short toasts on the application context, from any thread; a new text replaces the one showing. */
public class ToastUtil {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast;

	/** null or empty shows nothing. */
	public static void showToast(final String msg) {
		if (msg == null || msg.length() == 0) {
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				// One Toast is reused and only touched on the main thread, so no locking is needed
				// and a new message replaces the one showing instead of queueing.
				if (toast == null) {
					toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
				} else {
					toast.setText(msg);
				}
				toast.show();
			}
		};
		// On the main thread it shows at once; other threads post it there.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			handler.post(show);
		}
	}
}

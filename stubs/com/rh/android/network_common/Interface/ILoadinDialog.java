// Stand-in for the unavailable com.rh.android.network_common HTTP library.
package com.rh.android.network_common.Interface;

import android.app.Activity;

/** Loading indicator shown over an Activity while a request runs. */
public interface ILoadinDialog {

	boolean isShow();

	void showDialog(Activity activity);

	void showDialog(Activity activity, String msg);

	void dismissDialog(Activity activity);
}

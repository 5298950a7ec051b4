package com.fenrobex.user.twy.base.interfaces;

import android.os.Bundle;

/**
 * Result of a dialog, picker or child view, handed back as a Bundle (keys per caller).
 */
public interface OnClickCallBackListener {

	/**
	 * data may carry different keys for each caller.
	 */
	void onClickCallBack(Bundle data);
}

package com.fenrobex.user.twy.base.interfaces;

import android.os.Bundle;

/**
 * Lets the hosting activity push data (e.g. {unread:int}) into a fragment.
 */
public interface OnConnectFragmentActivityListener {

	/**
	 * MainTabActivity sends {unread:int} here on registration and on each new-message broadcast.
	 */
	void notifyFragment(Bundle data);
}

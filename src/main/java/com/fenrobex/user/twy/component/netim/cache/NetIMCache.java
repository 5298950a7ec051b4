package com.fenrobex.user.twy.component.netim.cache;

import android.content.Context;

import com.fenrobex.user.twy.base.application.MyApplication;
import com.netease.nim.uikit.NimUIKit;

/**
 * What the IM layer needs process-wide: the application context and the signed-in IM account.
 */
public class NetIMCache {

	/**
	 * Looked up on every call; nothing is held here.
	 */
	public static Context getContext() {
		return MyApplication.getInstance();
	}

	/** Makes account the IM account the UI kit shows as "me". */
	public static void setAccount(String account) {
		NimUIKit.setAccount(account);
	}

	/** Forgets the IM account (logout). */
	public static void clear() {
		NimUIKit.setAccount(null);
	}
}

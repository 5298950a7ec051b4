package com.fenrobex.user.twy.component.netim.session;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;

/**
 * Opens IM conversations.
 */
public class SessionHelper {

	/** Opens the one-to-one chat with the IM account; nothing without an account. */
	public static void startP2PSession(Context context, String account) {
		// Null and empty both return here, so the UI kit is not asked to open a chat without an
		// account.
		if (TextUtils.isEmpty(account)) {
			return;
		}
		NimUIKit.startP2PSession(context, account);
	}
}

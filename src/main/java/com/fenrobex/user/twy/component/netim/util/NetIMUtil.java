package com.fenrobex.user.twy.component.netim.util;

import com.fenrobex.user.twy.component.netim.data.NetIMDataModule;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * IM login helpers.
 */
public class NetIMUtil {

	/** Keeps the IM account and token for automatic login at the next start. */
	public static void saveLoginInfo(LoginInfo info) {
		// info must not be null. The account is saved before the token.
		NetIMDataModule.saveUserAccount(info.getAccount());
		NetIMDataModule.saveUserToken(info.getToken());
	}
}

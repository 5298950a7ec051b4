// Stand-in for the NetEase IM UI kit (nim.uikit): state in memory only; it has no chat screens.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.cache.NimUserInfoCache;

import java.util.List;

public class NimUIKit {
	private static String account;

	public static void setAccount(String account) {
		NimUIKit.account = account;
	}

	public static String getAccount() {
		return account;
	}

	public static void clearCache() {
		NimUserInfoCache.getInstance().clear();
	}

	/** No user-info observers can be registered with the stand-in, so there is no one to tell. */
	public static void notifyUserInfoChanged(List<String> accounts) {
	}

	/** The kit's chat screen is not part of the stand-in, so no session opens. */
	public static void startP2PSession(Context context, String account) {
	}
}

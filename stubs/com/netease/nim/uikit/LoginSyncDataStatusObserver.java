// Stand-in for the NetEase IM UI kit (nim.uikit): state in memory only; it has no chat screens.
package com.netease.nim.uikit;

public class LoginSyncDataStatusObserver {
	private static final LoginSyncDataStatusObserver INSTANCE = new LoginSyncDataStatusObserver();

	public static LoginSyncDataStatusObserver getInstance() {
		return INSTANCE;
	}

	/** Without a server no data sync is ever observed, so there is nothing to reset. */
	public void reset() {
	}
}

// Stand-in for the NetEase IM SDK (nimlib): there is no IM server; state is kept in memory.
package com.netease.nimlib.sdk;

import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
	private static final AuthService AUTH = new LocalAuthService();

	/**
	 * Only AuthService here; the SDK serves all its service interfaces.
	 */
	public static <T> T getService(Class<T> clazz) {
		if (clazz == AuthService.class) {
			return clazz.cast(AUTH);
		}
		throw new IllegalArgumentException("no stand-in service " + clazz.getName());
	}

	/** No notifications without an IM server: nothing to switch. */
	public static void toggleNotification(boolean on) {
	}

	public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
	}

	/**
	 * Logs in locally: a non-empty account and token succeed (the callback gets the same info), anything
	 * else fails with 302, the SDK's code for a wrong account or password. The callback runs on setCallback.
	 */
	private static class LocalAuthService implements AuthService {
		@Override
		public AbortableFuture<LoginInfo> login(final LoginInfo info) {
			final boolean ok = !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
			return new AbortableFuture<LoginInfo>() {
				@Override
				public void setCallback(RequestCallback<LoginInfo> callback) {
					if (ok) {
						callback.onSuccess(info);
					} else {
						callback.onFailed(302);
					}
				}
			};
		}

		@Override
		public void logout() {
		}
	}
}

// Stand-in for the NetEase IM UI kit (nim.uikit): state in memory only; it has no chat screens.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NimUserInfoCache {
	private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();
	private final Map<String, NimUserInfo> account2UserMap = new ConcurrentHashMap<>();

	public static NimUserInfoCache getInstance() {
		return INSTANCE;
	}

	public void clear() {
		account2UserMap.clear();
	}

	/**
	 * notify is ignored; the kit notifies observers.
	 */
	public void addOrUpdateUsers(List<NimUserInfo> users, boolean notify) {
		for (NimUserInfo user : users) {
			addUser(user);
		}
	}

	public void addUser(NimUserInfo user) {
		account2UserMap.put(user.getAccount(), user);
	}

	public void removeUser(String account) {
		account2UserMap.remove(account);
	}
}

// Stand-in for the NetEase IM SDK (nimlib): there is no IM server; state is kept in memory.
package com.netease.nimlib.sdk.uinfo;

public interface UserInfoProvider {
	interface UserInfo {
		String getAccount();

		String getName();
	}
}

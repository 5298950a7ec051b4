// Stand-in for the NetEase IM SDK (nimlib): there is no IM server; state is kept in memory.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
	AbortableFuture<LoginInfo> login(LoginInfo info);

	void logout();
}

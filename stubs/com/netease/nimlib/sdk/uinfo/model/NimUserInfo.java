// Stand-in for the NetEase IM SDK (nimlib): there is no IM server; state is kept in memory.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public interface NimUserInfo extends UserInfoProvider.UserInfo {
}

// Stand-in for the NetEase IM SDK (nimlib): there is no IM server; state is kept in memory.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
	public String downTimeBegin;
	public String downTimeEnd;
	public boolean downTimeToggle;
}

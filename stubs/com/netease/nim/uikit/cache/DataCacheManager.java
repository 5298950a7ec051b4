// Stand-in for the NetEase IM UI kit (nim.uikit): state in memory only; it has no chat screens.
package com.netease.nim.uikit.cache;

import android.util.Log;

import java.util.List;

public class DataCacheManager {
	public static void Log(List<String> accounts, String event, String tag) {
		Log.i(tag, event + " : " + accounts);
	}
}

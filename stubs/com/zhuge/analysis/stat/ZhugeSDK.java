// Stand-in for the Zhuge analytics SDK: records nothing.
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

public class ZhugeSDK {
	private static final ZhugeSDK INSTANCE = new ZhugeSDK();

	public static ZhugeSDK getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}

	public void setDebug(boolean debug) {
	}

	public void onEvent(Context context, String eventName) {
	}

	public void identify(Context context, String userId, JSONObject properties) {
	}
}

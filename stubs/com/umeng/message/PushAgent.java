// Stand-in for the Umeng push SDK: keeps only the enabled flag, in memory; no push ever arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;
	private boolean enabled;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	public void setMergeNotificaiton(boolean merge) {
	}

	public void onAppStart() {
	}
}

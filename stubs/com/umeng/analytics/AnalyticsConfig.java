// Stand-in for the Umeng analytics SDK: records nothing.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void enableEncrypt(boolean enabled) {
	}
}

// Stand-in for the Testin crash-report SDK: records and uploads nothing.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {
	public static void init(Context context) {
	}

	public static void init(TestinAgentConfig config) {
	}

	public static void uploadException(Context context, String message, Throwable cause) {
	}
}

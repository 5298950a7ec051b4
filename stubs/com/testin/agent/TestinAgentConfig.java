// Stand-in for the Testin crash-report SDK: the builder keeps nothing, as nothing is reported.
package com.testin.agent;

import android.content.Context;

public class TestinAgentConfig {
	public static class Builder {
		public Builder(Context context) {
		}

		public Builder withAppKey(String appKey) {
			return this;
		}

		public Builder withAppChannel(String channel) {
			return this;
		}

		public Builder withDebugModel(boolean debug) {
			return this;
		}

		public Builder withErrorActivity(boolean errorActivity) {
			return this;
		}

		public Builder withCollectNDKCrash(boolean collect) {
			return this;
		}

		public Builder withOpenCrash(boolean open) {
			return this;
		}

		public Builder withReportOnlyWifi(boolean onlyWifi) {
			return this;
		}

		public Builder withReportOnBack(boolean onBack) {
			return this;
		}

		public TestinAgentConfig build() {
			return new TestinAgentConfig();
		}
	}
}

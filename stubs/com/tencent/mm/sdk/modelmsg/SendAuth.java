// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): WeChat is never installed, so nothing is sent or returned.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	public static class Resp extends BaseResp {
		public String code;
	}
}

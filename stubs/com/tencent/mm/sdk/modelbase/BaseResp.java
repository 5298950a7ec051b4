// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): WeChat is never installed, so nothing is sent or returned.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}
}

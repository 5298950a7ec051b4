// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): WeChat is never installed, so nothing is sent or returned.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}

// Stand-in for the NetEase IM SDK (nimlib): there is no IM server; state is kept in memory.
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> {
	public abstract void onResult(int code, T result, Throwable exception);
}

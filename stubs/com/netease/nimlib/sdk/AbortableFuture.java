// Stand-in for the NetEase IM SDK (nimlib): there is no IM server; state is kept in memory.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
	void setCallback(RequestCallback<T> callback);
}

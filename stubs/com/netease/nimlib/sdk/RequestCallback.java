// Stand-in for the NetEase IM SDK (nimlib): there is no IM server; state is kept in memory.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
	void onSuccess(T param);

	void onFailed(int code);

	void onException(Throwable exception);
}

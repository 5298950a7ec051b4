// Stand-in for the unavailable com.rh.android.network_common HTTP library.
package com.rh.android.network_common.Interface;

/** Result of one request, called on the main thread; tag is the request's tag. */
public interface IHttpCallBack {

	void onStartCallBack(String tag);

	void onCancelCallBack(String tag);

	<T> void onSuccessCallBack(T response, String tag);

	void onFailureCallBack(String failureMsg, String tag);
}

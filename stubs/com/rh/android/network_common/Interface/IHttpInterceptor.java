// Stand-in for the unavailable com.rh.android.network_common HTTP library.
package com.rh.android.network_common.Interface;

/** Implemented by a callback that wants to transform the raw request and response bodies. */
public interface IHttpInterceptor {

	byte[] requestProcess(byte[] body);

	byte[] responseProcess(byte[] body);
}

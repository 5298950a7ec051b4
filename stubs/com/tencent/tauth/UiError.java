// Stand-in for the QQ open SDK (com.tencent.tauth): QQ is never installed, so every share comes back cancelled.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}

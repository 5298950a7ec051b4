// Stand-in for the QQ open SDK (com.tencent.tauth): QQ is never installed, so every share comes back cancelled.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}

// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): WeChat is never installed, so nothing is sent or returned.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	/**
	 * The API of an absent WeChat: it cannot be registered with, sends nothing and, as nothing was
	 * sent, finds no reply in an intent.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public void unregisterApp() {
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// The handler is never called, unlike the SDK on a reply.
				return false;
			}
		};
	}
}

/*
 * Runs the WeChat OAuth token exchange on background threads and reports results to a
 * caller-supplied Handler. getAccessToken trades an authorization code for tokens, then hands the
 * returned refresh_token to refreshToken, whose thread posts what=0 with openid and access_token.
 * Failures post what=-1 when the server returns an errcode, or what=-2 when the response cannot be
 * parsed. validAccessToken blocks its caller until a check thread sets isValid. setHandler must be
 * called before either token method, and the shared falg field ends the retry loops when set
 * false.
 */
package com.fenrobex.user.twy.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WXHttpHelper {
	private static WXHttpHelper wxHttpHelper = null;
	private boolean isValid = false;
	public String refreshToken = null;
	public String getAccessToken = null;
	private Handler handler;
	/**
	 * Loop condition for both token threads, read on every pass, so setFalg(false) ends retrying
	 * after the request in progress.
	 */
	private boolean falg = true;

	private WXHttpHelper() {

	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public static WXHttpHelper getInstance() {
		if (wxHttpHelper == null) {
			wxHttpHelper = new WXHttpHelper();
		}
		return wxHttpHelper;
	}

	public boolean isFalg() {
		return falg;
	}

	public void setFalg(boolean falg) {
		this.falg = falg;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private String setAccessTokenUrl(String Code) {
		return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
				+ Code + "&grant_type=authorization_code";
	}

	public void getAccessToken(final String Code) {
		this.setFalg(true);
		new Thread(new Runnable() {
			public void run() {
				// Each pass rebuilds the URL and stores it in the public getAccessToken field; on
				// success, control moves to a new refreshToken thread and this loop exits.
				while (falg) {
					getAccessToken = setAccessTokenUrl(Code);
					String result = getData(getAccessToken);
					Bundle bundle = new Bundle();
					bundle.putString("accessData", result);
					Message msg = handler.obtainMessage();
					try {
						// getData returns "" when the status isn't 200 or the request throws, and
						// new JSONObject("") throws, so those cases land in the catch with
						// what=-2.
						JSONObject js = new JSONObject(result);
						boolean flag = requestError(js.optString("errcode"));
						if (flag) {
							refreshToken(js.optString("refresh_token"));
							break;
						} else {
							msg.what = -1;
							msg.obj = "验证失败，请重试 ";
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						msg.what = -2;
						msg.obj = "连接出错，请重试 ";
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}
			}
		}).start();

	}

	public void refreshToken(final String RefreshToken) {
		this.setFalg(true);
		new Thread(new Runnable() {
			public void run() {
				while (falg) {
					// The public refreshToken field ends up holding the full request URL, not the
					// token passed in.
					refreshToken = setRefreshToken(RefreshToken);
					String result = getData(refreshToken);
					Bundle bundle = new Bundle();
					bundle.putString("refreshData", result);
					Message msg = handler.obtainMessage();
					try {
						JSONObject js = new JSONObject(result);
						boolean flag = requestError(js.optString("errcode"));
						if (flag) {
							// A success message carries openid and access_token, plus the raw
							// response under refreshData, all in the message data.
							msg.what = 0;
							bundle.putString("openid", js.optString("openid"));
							bundle.putString("access_token",
									js.optString("access_token"));
							msg.setData(bundle);
							handler.sendMessage(msg);
							break;
						} else {
							msg.what = -1;
							msg.obj = " 验证失败，请重试 ";
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						msg.what = -2;
						msg.obj = " 连接出错，请重试 ";
						msg.setData(bundle);
						handler.sendMessage(msg);
					}

				}
			}
		}).start();
	}

	private String setRefreshToken(String RefreshToken) {
		return "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WX_APP_ID&grant_type=refresh_token&refresh_token="
				+ RefreshToken;
	}

	public boolean validAccessToken(final String access_token,
			final String openid) {
		this.setFalg(true);
		Thread check = new Thread(new Runnable() {
			public void run() {
				String url = setValidAccessToken(access_token, openid);
				String json = getData(url);
				try {
					JSONObject js = new JSONObject(json);
					// optInt yields 0 when errcode is absent, so a response without any errcode
					// also counts as valid.
					int errcode = js.optInt("errcode");
					isValid = errcode == 0;
				} catch (JSONException e) {
					isValid = false;
				}
			}
		});
		// The check goes over the network, which the UI thread may not do, so it runs on its own
		// thread and this method waits for its result.
		check.start();
		try {
			check.join();
		} catch (InterruptedException e) {
			// An interrupted wait returns false without the check's result.
			return false;
		}
		return isValid;
	}

	private String setValidAccessToken(String access_token, String openid) {
		return "https://api.weixin.qq.com/sns/auth?access_token=" + access_token
				+ "&openid=" + openid;
	}

	// true only when the response carries no errcode
	private boolean requestError(String responseCode) {
		if (TextUtils.isEmpty(responseCode)) {
			return true;
		} else {
			return false;
		}
	}

	private String getData(String s) {
		StringBuffer sBuffer = new StringBuffer();
		try {
			URL u = new URL(s);
			HttpURLConnection conn = null;
			byte[] buf = new byte[1024];
			int n;
			InputStream in = null;

			conn = (HttpURLConnection) u.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/json; charset=utf-8");

			// Only a 200 response body is read; any other status leaves the buffer empty.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				while ((n = in.read(buf)) != -1) {
					sBuffer.append(new String(buf, 0, n, "UTF-8"));
				}

			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		} catch (Exception e) {
			// Exceptions are printed and swallowed, so the caller gets whatever text was read
			// before the failure, often nothing.
			e.printStackTrace();
		}
		return sBuffer.toString();
	}
}

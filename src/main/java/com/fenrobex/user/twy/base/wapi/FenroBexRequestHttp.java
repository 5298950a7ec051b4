package com.fenrobex.user.twy.base.wapi;

import com.rh.android.network_common.Interface.IHttpCallBack;

/**
 * One API call: the request bean sent as JSON, the class its reply is parsed into, the callback and its tag.
 * The loading dialog is shown unless setShowDialog(false) is called.
 */
public class FenroBexRequestHttp {

	private final Class<?> responseClass;
	private BaesRequest jsonObject;
	private IHttpCallBack callBack;
	private boolean showDialog = true;
	/**
	 * setTag(5) and setTag("5") give the same tag.
	 */
	private String tag = "";

	public FenroBexRequestHttp(Class<?> responseClass) {
		this.responseClass = responseClass;
	}

	public Class<?> getResponseClass() {
		return responseClass;
	}

	public String getUrl() {
		// Every call shares this URL; requests differ only in their body.
		return WAPI.getApiUrl();
	}

	public BaesRequest getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(BaesRequest jsonObject) {
		this.jsonObject = jsonObject;
	}

	public IHttpCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(IHttpCallBack callBack) {
		this.callBack = callBack;
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = String.valueOf(tag);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}

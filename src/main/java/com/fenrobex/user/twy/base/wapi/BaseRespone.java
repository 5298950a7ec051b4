package com.fenrobex.user.twy.base.wapi;

import java.io.Serializable;

/**
 * Base of every response bean. errCode 0 is success; any other value is a failure told by errMsg.
 */
public class BaseRespone implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A reply without errCode keeps 0, which reads as success.
	 */
	private int errCode;
	private String errMsg;

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}

package com.fenrobex.user.twy.module.register.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

/**
 * Reply to 10104: the code that was sent, which the screen compares with the input.
 */
public class SendVerifyResponseBean extends BaseRespone {

	/**
	 * Stays null when the reply holds no code.
	 */
	private String verify;

	public SendVerifyResponseBean() {
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}
}

/*
 * Request bean for an SMS code: the constructor sets act id 10104, and the caller then sets the
 * target mobile and the purpose type.
 */
package com.fenrobex.user.twy.module.register.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Asks for an SMS code (actId 10104); type "0" is for registering.
 */
public class SendVerifyRequestBean extends BaesRequest {

	private String mobile;
	private String type;

	public SendVerifyRequestBean() {
		setActId(10104);
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

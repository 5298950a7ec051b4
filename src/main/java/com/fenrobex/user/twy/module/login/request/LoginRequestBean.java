package com.fenrobex.user.twy.module.login.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Logs in with mobile and password (actId 20102); the reply is a LoginResponseBean.
 */
public class LoginRequestBean extends BaesRequest {

	private String mobile;
	/**
	 * The password is stored as typed. LoginActivity trims only the mobile.
	 */
	private String password;

	public LoginRequestBean(String mobile, String password) {
		setActId(20102);
		this.mobile = mobile;
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPassword() {
		return password;
	}
}

/*
 * Carries the fields of a patient registration request: the constructor sets act id 20101 before
 * any field is filled, and the setters add the account name, mobile and password, the SMS code in
 * verify, the channel and the device identifiers before the bean is sent.
 */
package com.fenrobex.user.twy.module.register.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Registers a new patient (actId 20101).
 */
public class RegisterRequestBean extends BaesRequest {

	private String username;
	private String mobile;
	private String password;
	private String verify;
	private String channel;
	private String uuid;
	private String imei;
	private String imsi;

	/**
	 * This is the only constructor, so each new bean starts with act id 20101; the inherited
	 * setActId can still change it afterwards.
	 */
	public RegisterRequestBean() {
		setActId(20101);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
}

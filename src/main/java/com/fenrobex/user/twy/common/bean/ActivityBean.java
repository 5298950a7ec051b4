package com.fenrobex.user.twy.common.bean;

/**
 * Command sent by an activity web page ("cmd:" JSON): type selects the action, data and
 * voucherId are its arguments.
 */
public class ActivityBean {

	/**
	 * The ints stay 0 when the page's JSON leaves them out, so 0 also means "not sent".
	 */
	private int type;
	private String data;
	private int voucherId;

	public ActivityBean() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getVoucherId() {
		return voucherId;
	}

	public void setVoucherId(int voucherId) {
		this.voucherId = voucherId;
	}
}

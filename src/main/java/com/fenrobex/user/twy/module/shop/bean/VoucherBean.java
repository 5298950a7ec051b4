/*
 * Serializable coupon record holding id, name, an integer amount, a status code and an expiry
 * text. CouponListAdapter uses status as an index into its status names and compares it with
 * CouponStatus.COUPON_NORMAL.
 */
package com.fenrobex.user.twy.module.shop.bean;

import java.io.Serializable;

/**
 * Voucher (coupon). status is one of CouponStatus; value is in yuan. Passed in Intent extras.
 */
public class VoucherBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * value is an int, so amounts are whole units only.
	 */
	private int value;
	private int status;
	private String endTime;// 有效期至

	public VoucherBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}

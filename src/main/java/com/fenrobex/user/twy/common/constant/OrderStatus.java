package com.fenrobex.user.twy.common.constant;

public class OrderStatus {
	//未知
	public static final int UNKNOW = 0;

	//未付款
	public static final int NOPAY = 1;

	//已付款未配送
	public static final int PAYED = 2;

	//已配送
	public static final int DELIVERED = 3;

	//货到付款 未配送
	public static final int POSTPAY_UNDELIVERED = 4;

	//货到付款 已配送
	public static final int POSTPAY_DELIVERED = 5;

	//完成
	public static final int DONE = 6;

	//超时
	public static final int TIMEOUT = 7;



}

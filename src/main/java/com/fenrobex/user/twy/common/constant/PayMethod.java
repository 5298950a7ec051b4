/*
 * Integer codes 1 to 4 for payment methods. The fourth, CASH, means cash on delivery.
 */
package com.fenrobex.user.twy.common.constant;

public class PayMethod {
	//微信支付
	public static final int WECHAT = 1;
	
	//支付宝
	public static final int ALIPAY = 2;
	
	//银联支付
	public static final int UNIPAY = 3;
	
	//货到付款
	public static final int CASH = 4;
}

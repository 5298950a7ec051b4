/*
 * Integer coupon states: normal 0, expired 1, invalidated 2, paying 3.
 */
package com.fenrobex.user.twy.common.constant;

public class CouponStatus {
	//正常
	public static final int COUPON_NORMAL=0;
	
	//过期
	public static final int COUPON_EXPIRE=1;
	
	//失效
	public static final int COUPON_SHIXIAO=2;
	
	//支付中
	public static final int COUPON_PAYING=3;
}

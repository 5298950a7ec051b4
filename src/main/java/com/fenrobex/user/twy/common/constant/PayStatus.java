/*
 * Integer payment states: unpaid 0, offline payment awaiting confirmation 1, paid 2.
 */
package com.fenrobex.user.twy.common.constant;

public class PayStatus {
	//未支付
	public static final int NOPAY=0;

	//线下支付未确定
	public static final int UNCONFIRMED=1;

	//已支付
	public static final int PAYED= 2;
}

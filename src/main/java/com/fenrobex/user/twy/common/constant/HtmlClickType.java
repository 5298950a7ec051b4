/*
 * Integer codes for click targets in HTML content. The values are declared out of numeric order.
 */
package com.fenrobex.user.twy.common.constant;

public class HtmlClickType {
	//完善信息
	public final static int GO_COMPLETEDETAILINFO = 2;
	//商品详情
	public final static int GO_GOODSDETAIL = 1;
	//推荐信息
	public final static int GO_RECOMMEND = 3;
}

/*
 * Response holder for order creation; orderId is a primitive int, so it stays 0 unless it is set.
 */
package com.fenrobex.user.twy.module.shop.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

/**
 * Id of the order just created (21407).
 */
public class AddOrderReponseBean extends BaseRespone {

	private static final long serialVersionUID = 1L;

	private int orderId;

	public AddOrderReponseBean() {
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}

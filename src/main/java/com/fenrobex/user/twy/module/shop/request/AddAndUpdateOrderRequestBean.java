/*
 * Request body carrying one OrderBean plus the inherited patient and action ids.
 */
package com.fenrobex.user.twy.module.shop.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.shop.bean.OrderBean;

public class AddAndUpdateOrderRequestBean extends BaesRequest {

	/*----------request -----------*/
	private OrderBean order;

	public AddAndUpdateOrderRequestBean() {
	}

	/**
	 * The action id is a parameter rather than a constant, so the caller chooses which action this
	 * order payload is sent under.
	 */
	public AddAndUpdateOrderRequestBean(int actId, int patientId, OrderBean order) {
		setPatientId(patientId);
		setOrder(order);
		setActId(actId);
	}

	public OrderBean getOrder() {
		return order;
	}

	public void setOrder(OrderBean order) {
		this.order = order;
	}
}

/*
 * Request body carrying a single DeliverBean, together with the patient and action ids inherited
 * from BaesRequest.
 */
package com.fenrobex.user.twy.module.shop.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;

public class AddAndUpdateDeliverRequestBean extends BaesRequest {

	/*----------request -----------*/
	private DeliverBean deliver;

	public AddAndUpdateDeliverRequestBean() {
	}

	/**
	 * Fixes the action id to the constant 21411, so callers supply only the patient id and the
	 * deliver bean.
	 */
	public AddAndUpdateDeliverRequestBean(int patientId, DeliverBean deliver) {
		setPatientId(patientId);
		setDeliver(deliver);
		setActId(21411);
	}

	public DeliverBean getDeliver() {
		return deliver;
	}

	public void setDeliver(DeliverBean deliver) {
		this.deliver = deliver;
	}
}

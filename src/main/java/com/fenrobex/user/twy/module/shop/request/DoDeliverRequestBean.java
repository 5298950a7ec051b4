/*
 * Request body carrying one DeliverBean and the inherited patient id.
 */
package com.fenrobex.user.twy.module.shop.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;

public class DoDeliverRequestBean extends BaesRequest {

	/*----------request -----------*/
	private DeliverBean deliver;

	public DoDeliverRequestBean() {
	}

	/**
	 * Takes the same arguments as AddAndUpdateDeliverRequestBean's constructor, but setActId is
	 * not called here.
	 */
	public DoDeliverRequestBean(int patientId, DeliverBean deliver) {
		setPatientId(patientId);
		setDeliver(deliver);
	}

	public DeliverBean getDeliver() {
		return deliver;
	}

	public void setDeliver(DeliverBean deliver) {
		this.deliver = deliver;
	}
}

/*
 * Request body pairing one HeightBean record with the act and patient ids inherited from
 * BaesRequest.
 */
package com.fenrobex.user.twy.module.sugarmore.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.sugarmore.bean.HeightBean;

public class DoHeightRequestBean extends BaesRequest {
	private HeightBean height;

	public DoHeightRequestBean() {

	}

	/**
	 * Routes every argument through its setter, so the no-argument form plus the three setters
	 * gives the same result.
	 */
	public DoHeightRequestBean(int actId, int patientId, HeightBean height) {
		setActId(actId);
		setPatientId(patientId);
		setHeight(height);
	}

	public HeightBean getHeight() {
		return height;
	}

	public void setHeight(HeightBean height) {
		this.height = height;
	}

}

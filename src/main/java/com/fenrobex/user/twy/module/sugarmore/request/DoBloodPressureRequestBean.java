/*
 * Request body pairing one BloodBean blood-pressure record with the act and patient ids inherited
 * from BaesRequest.
 */
package com.fenrobex.user.twy.module.sugarmore.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodBean;

public class DoBloodPressureRequestBean extends BaesRequest {
	private BloodBean blood;

	public DoBloodPressureRequestBean() {

	}

	/**
	 * Routes every argument through its setter, so the no-argument form plus the three setters
	 * gives the same result.
	 */
	public DoBloodPressureRequestBean(int actId, int patientId, BloodBean blood) {
		setActId(actId);
		setPatientId(patientId);
		setBlood(blood);
	}

	public BloodBean getBlood() {
		return blood;
	}

	public void setBlood(BloodBean blood) {
		this.blood = blood;
	}

}

/*
 * Request body for sending one PatientGlucometerBean, with the action id and patient id stored
 * through the BaesRequest setters.
 */
package com.fenrobex.user.twy.module.sugar.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.sugar.bean.PatientGlucometerBean;

public class AddGlucometerRequestBean extends BaesRequest {
	private PatientGlucometerBean glucometer;

	public AddGlucometerRequestBean() {
	}

	/**
	 * The caller supplies the action id; nothing here fixes or checks it.
	 */
	public AddGlucometerRequestBean(int actId, int patientId,
			PatientGlucometerBean glucometer) {
		setActId(actId);
		setPatientId(patientId);
		setGlucometer(glucometer);
	}

	public PatientGlucometerBean getGlucometer() {
		return glucometer;
	}

	public void setGlucometer(PatientGlucometerBean glucometer) {
		this.glucometer = glucometer;
	}

}

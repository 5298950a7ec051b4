/*
 * Response holder for the registration call: the patient object from the reply is stored and read
 * through its single getter and setter pair.
 */
package com.fenrobex.user.twy.module.register.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.common.bean.PatientBean;

/**
 * Reply to 20101: the new patient.
 */
public class PatientResponseBean extends BaseRespone {

	private PatientBean patient;

	public PatientResponseBean() {
	}

	public PatientBean getPatient() {
		return patient;
	}

	public void setPatient(PatientBean patient) {
		this.patient = patient;
	}
}

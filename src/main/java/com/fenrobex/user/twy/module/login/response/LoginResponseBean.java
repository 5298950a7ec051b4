/*
 * Holds only the patient. LoginActivity treats a null patient in a successful reply as an error
 * and saves nothing.
 */
package com.fenrobex.user.twy.module.login.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.common.bean.PatientBean;

/**
 * Reply carrying the (updated) patient, e.g. to 20107.
 */
public class LoginResponseBean extends BaseRespone {

	private PatientBean patient;

	public LoginResponseBean() {
	}

	public PatientBean getPatient() {
		return patient;
	}

	public void setPatient(PatientBean patient) {
		this.patient = patient;
	}
}

/*
 * Request body for linking the patient with a doctor. The three-argument constructor fills
 * patient, doctor and type and fixes action id 30204; the empty constructor sets nothing.
 */
package com.fenrobex.user.twy.module.ask.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Patient applies to be linked with a doctor.
 */
public class AddDoctorRequestBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private int type;

	public AddDoctorRequestBean() {
	}

	public AddDoctorRequestBean(int patientId, int doctorId, int type) {
		setPatientId(patientId);
		setDoctorId(doctorId);
		setType(type);
		setActId(30204);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

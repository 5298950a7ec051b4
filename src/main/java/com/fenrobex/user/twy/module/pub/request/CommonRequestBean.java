/*
 * Request that sets only the base request's act, patient and doctor ids and has no fields of its
 * own.
 */
package com.fenrobex.user.twy.module.pub.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

public class CommonRequestBean extends BaesRequest {

	public CommonRequestBean(int actId, int patientId, int doctorId) {
		setActId(actId);
		setPatientId(patientId);
		setDoctorId(doctorId);
	}

}

/*
 * Request that carries a patient record and a voucher id along with the patient id. Every
 * constructor fixes the act id to 20107, so callers never pass it.
 */
package com.fenrobex.user.twy.module.pub.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.common.bean.PatientBean;

public class PatientRequestBean extends BaesRequest {

	private PatientBean patient;

	private int voucherId;

	public PatientRequestBean() {
		setActId(20107);
	}

	public PatientRequestBean(int patientId, int voucherId) {
		setPatientId(patientId);
		setVoucherId(voucherId);
		setActId(20107);
	}

	/**
	 * The patient bean is stored by reference, so later changes to that object show in this
	 * request.
	 */
	public PatientRequestBean(PatientBean patient, int patientId, int voucherId) {
		setPatient(patient);
		setPatientId(patientId);
		setVoucherId(voucherId);
		setActId(20107);
	}

	public int getVoucherId() {
		return voucherId;
	}

	public void setVoucherId(int voucherId) {
		this.voucherId = voucherId;
	}

	public PatientBean getPatient() {
		return patient;
	}

	public void setPatient(PatientBean patient) {
		this.patient = patient;
	}

}

/*
 * Builds a request carrying a patient id and a totalMedicalRemind count. The two-argument
 * constructor also sets action id 20207; the no-argument constructor sets none of these.
 */
package com.fenrobex.user.twy.module.health.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

public class GetEvaluationRequestBean extends BaesRequest{
	private int totalMedicalRemind;

	public GetEvaluationRequestBean() {
	}

	public GetEvaluationRequestBean(int patientId, int totalMedicalRemind) {
		setPatientId(patientId);
		setTotalMedicalRemind(totalMedicalRemind);
		setActId(20207);
	}

	public int getTotalMedicalRemind() {
		return totalMedicalRemind;
	}

	public void setTotalMedicalRemind(int totalMedicalRemind) {
		this.totalMedicalRemind = totalMedicalRemind;
	}
	
}

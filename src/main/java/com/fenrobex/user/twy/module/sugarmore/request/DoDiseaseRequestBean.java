/*
 * Request body pairing one DiseaseBean record with the act and patient ids inherited from
 * BaesRequest.
 */
package com.fenrobex.user.twy.module.sugarmore.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.sugarmore.bean.DiseaseBean;

public class DoDiseaseRequestBean extends BaesRequest {
	private DiseaseBean disease;

	public DoDiseaseRequestBean() {

	}

	/**
	 * Routes every argument through its setter, so the no-argument form plus the three setters
	 * gives the same result.
	 */
	public DoDiseaseRequestBean(int actId, int patientId, DiseaseBean disease) {
		setActId(actId);
		setPatientId(patientId);
		setDisease(disease);
	}

	public DiseaseBean getDisease() {
		return disease;
	}

	public void setDisease(DiseaseBean disease) {
		this.disease = disease;
	}

}

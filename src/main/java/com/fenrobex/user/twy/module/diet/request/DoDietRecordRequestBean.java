/*
 * Request body carrying one diet entry plus a patient id on top of the shared request fields. The
 * one-argument constructor takes the id from the global config and sets a fixed act id.
 */
package com.fenrobex.user.twy.module.diet.request;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.diet.bean.DietBean;

public class DoDietRecordRequestBean extends
		BaesRequest {

	private DietBean diet;

	public DoDietRecordRequestBean() {
		super();
	}

	/**
	 * Unlike the one-argument form, this leaves the act id unset.
	 */
	public DoDietRecordRequestBean(int patientId, DietBean diet) {
		super();

		setPatientId(patientId);
		setDiet(diet);
	}

	public DoDietRecordRequestBean(DietBean diet) {
		super();

		setPatientId(GlobeConfig.getPatientId());
		setDiet(diet);
		setActId(20402);
	}

	public DietBean getDiet() {
		return diet;
	}

	public void setDiet(DietBean diet) {
		this.diet = diet;
	}

}

/*
 * Request body wrapping one SugarValueBean together with the caller's action id and patient id,
 * set through the BaesRequest setters.
 */
package com.fenrobex.user.twy.module.sugar.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;

public class DoSugarValueRequestBean extends BaesRequest {
	private SugarValueBean sugar;

	public DoSugarValueRequestBean() {
	}

	/**
	 * Neither id is checked or defaulted here.
	 */
	public DoSugarValueRequestBean(int actId, int patientId,
			SugarValueBean sugar) {
		setActId(actId);
		setPatientId(patientId);
		setSugar(sugar);
	}

	public SugarValueBean getSugar() {
		return sugar;
	}

	public void setSugar(SugarValueBean sugar) {
		this.sugar = sugar;
	}

}

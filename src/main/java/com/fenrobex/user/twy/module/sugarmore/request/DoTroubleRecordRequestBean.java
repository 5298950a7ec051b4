/*
 * Request body pairing one TroubleBean record with the act and patient ids inherited from
 * BaesRequest.
 */
package com.fenrobex.user.twy.module.sugarmore.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.sugarmore.bean.TroubleBean;

public class DoTroubleRecordRequestBean extends BaesRequest {
	private TroubleBean trouble;

	public DoTroubleRecordRequestBean() {

	}

	/**
	 * Fills all three values through the setters; with the no-argument constructor, trouble stays
	 * null until setTrouble is called.
	 */
	public DoTroubleRecordRequestBean(int actId, int patientId,
			TroubleBean trouble) {
		setActId(actId);
		setPatientId(patientId);
		setTrouble(trouble);
	}

	public TroubleBean getTrouble() {
		return trouble;
	}

	public void setTrouble(TroubleBean trouble) {
		this.trouble = trouble;
	}

}

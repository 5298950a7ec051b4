/*
 * Request body that sends one SportBean together with an action id and a patient id, both set
 * through the base class's setters.
 */
package com.fenrobex.user.twy.module.sport.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.sport.bean.SportBean;

public class AddSportRecordRequestBean extends BaesRequest {
	private SportBean sport;

	public AddSportRecordRequestBean() {
		super();
	}

	public AddSportRecordRequestBean(int actId, int patientId, SportBean sport) {
		super();
		setActId(actId);
		setPatientId(patientId);
		setSport(sport);
	}

	public SportBean getSport() {
		return sport;
	}

	public void setSport(SportBean sport) {
		this.sport = sport;
	}

}

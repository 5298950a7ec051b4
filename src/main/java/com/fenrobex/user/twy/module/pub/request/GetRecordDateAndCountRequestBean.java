/*
 * Request that adds an integer type to the base request's patient and act ids; the empty
 * constructor leaves type at 0.
 */
package com.fenrobex.user.twy.module.pub.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

public class GetRecordDateAndCountRequestBean extends BaesRequest {

	private int type;

	public GetRecordDateAndCountRequestBean() {
	}

	public GetRecordDateAndCountRequestBean(int type, int patientId, int actId) {
		setType(type);
		setPatientId(patientId);
		setActId(actId);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}

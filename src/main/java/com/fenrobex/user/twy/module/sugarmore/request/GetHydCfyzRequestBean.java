package com.fenrobex.user.twy.module.sugarmore.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * One page of the patient's lab sheets (type 1) or prescriptions (type 2); the caller passes the
 * action id (20901).
 */
public class GetHydCfyzRequestBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private int page;
	private int type;

	public GetHydCfyzRequestBean() {
	}

	/**
	 * Unlike the sugar requests, the action id is an argument. The no-argument constructor sets
	 * none.
	 */
	public GetHydCfyzRequestBean(int actId, int patientId, int page, int type) {
		setActId(actId);
		setPatientId(patientId);
		setPage(page);
		setType(type);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

package com.fenrobex.user.twy.module.sport.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * One page (from 1) of the patient's sport records; the caller passes act id 20501.
 */
public class SportRecordListRequestBean extends BaesRequest {

	/**
	 * Counts from 1; 0 is the int default when unset.
	 */
	private int page;

	public SportRecordListRequestBean() {
	}

	public SportRecordListRequestBean(int actId, int patientId, int page) {
		setActId(actId);
		setPatientId(patientId);
		setPage(page);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}

/*
 * Request for paged list calls: it adds a page number to the base request's act, patient and
 * doctor ids, and the full constructor fills all four through setters.
 */
package com.fenrobex.user.twy.module.pub.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

public class CommonListRequestBean extends BaesRequest {

	private int page;
	
	public CommonListRequestBean() {
	}
	
	public CommonListRequestBean(int page) {
		setPage(page);
	}
	
	public CommonListRequestBean(int actId, int patientId, int doctorId, int page) {
		
		setPage(page);
		setPatientId(patientId);
		setDoctorId(doctorId);
		setActId(actId);
	}
	
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}

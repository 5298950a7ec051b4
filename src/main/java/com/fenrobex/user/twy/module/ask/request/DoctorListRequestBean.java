/*
 * Request body for one page of the patient's doctors. The constructor fixes action 21205, and
 * MyDoctorActivity passes doctorId 0 with the page it wants next.
 */
package com.fenrobex.user.twy.module.ask.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * The patient's doctors, page by page (21205).
 */
public class DoctorListRequestBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private int page;

	public DoctorListRequestBean() {
	}

	public DoctorListRequestBean(int patientId, int doctorId, int page) {
		setPatientId(patientId);
		setDoctorId(doctorId);
		setPage(page);
		setActId(21205);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}

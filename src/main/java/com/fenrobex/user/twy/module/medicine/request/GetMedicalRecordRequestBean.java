package com.fenrobex.user.twy.module.medicine.request;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * One page (from 1) of the logged-in patient's medicine intake records; act id 20301.
 */
public class GetMedicalRecordRequestBean extends BaesRequest {

	private int page;

	/**
	 * Leaves act id, patient and page unset.
	 */
	public GetMedicalRecordRequestBean() {
	}

	public GetMedicalRecordRequestBean(int page) {
		setActId(20301);
		// The patient id is read when the request is built.
		setPatientId(GlobeConfig.getPatientId());
		setPage(page);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}

package com.fenrobex.user.twy.module.ask.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

/**
 * NIM account of the doctor the patient talked to last (21212); null when none.
 */
public class GetLatelyDoctorResponseBean extends BaseRespone {

	private static final long serialVersionUID = 1L;

	/**
	 * Check for empty before opening a chat with this account, as QuickAskListActivity does with a
	 * doctor's account.
	 */
	private String neteaseId;

	public GetLatelyDoctorResponseBean() {
	}

	public String getNeteaseId() {
		return neteaseId;
	}

	public void setNeteaseId(String neteaseId) {
		this.neteaseId = neteaseId;
	}
}

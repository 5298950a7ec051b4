/*
 * Request body for a page of question search results. Unlike the other request beans, its
 * constructor takes the action id from the caller, who thus picks the action it targets. The
 * no-argument constructor sets none.
 */
package com.fenrobex.user.twy.module.ask.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Question search page; patientId 0 searches the public questions.
 */
public class PatientSearchQuesionListRequestBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private String keyword;
	private int page;

	public PatientSearchQuesionListRequestBean() {
	}

	public PatientSearchQuesionListRequestBean(int actId, String keyword, int page, int patientId) {
		setActId(actId);
		setKeyword(keyword);
		setPage(page);
		setPatientId(patientId);
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}

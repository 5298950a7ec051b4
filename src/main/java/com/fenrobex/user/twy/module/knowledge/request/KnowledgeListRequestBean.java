/*
 * Carries a category, a page number and an optional keyword. The caller picks the actId, so one
 * bean serves both the list call and the search call.
 */
package com.fenrobex.user.twy.module.knowledge.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Knowledge list page (60102) or keyword search (60104, keyword set).
 */
public class KnowledgeListRequestBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private int catagoryId;
	private int page;
	private String keyword;

	public KnowledgeListRequestBean() {
	}

	/**
	 * Takes actId as given instead of fixing it, for example 60104 together with the search text
	 * for a keyword search.
	 */
	public KnowledgeListRequestBean(int actId, int catagoryId, int page, String keyword, int patientId) {
		setActId(actId);
		setCatagoryId(catagoryId);
		setPage(page);
		setKeyword(keyword);
		setPatientId(patientId);
	}

	public int getCatagoryId() {
		return catagoryId;
	}

	public void setCatagoryId(int catagoryId) {
		this.catagoryId = catagoryId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}

package com.fenrobex.user.twy.module.sugar.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Glucose readings from startDate (inclusive) to endDate (exclusive), both "yyyy-MM-dd", newest
 * first. isPage 1 returns one page of the range, 0 the whole range. Action id 20201.
 */
public class SugarValueListRequestBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private String startDate;
	private String endDate;
	/**
	 * Both are primitives, so when left unset they are 0, which asks for the whole range.
	 */
	private int page;
	private int isPage;

	public SugarValueListRequestBean() {
		setActId(20201);
	}

	/**
	 * Unlike GetSugarStaticsRequestBean, the caller passes the patient id rather than it being
	 * read from GlobeConfig.
	 */
	public SugarValueListRequestBean(int patientId, String startDate, String endDate, int page, int isPage) {
		setActId(20201);
		setPatientId(patientId);
		setStartDate(startDate);
		setEndDate(endDate);
		setPage(page);
		setIsPage(isPage);
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getIsPage() {
		return isPage;
	}

	public void setIsPage(int isPage) {
		this.isPage = isPage;
	}
}

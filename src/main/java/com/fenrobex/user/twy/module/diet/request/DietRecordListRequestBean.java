package com.fenrobex.user.twy.module.diet.request;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * The logged-in patient's diet records (20401): page from 1 (0 = all), optionally of one day
 * (date "yyyy-MM-dd", null = any).
 */
public class DietRecordListRequestBean extends BaesRequest {

	private int page;
	private String date;

	public DietRecordListRequestBean(int page, String date) {
		setActId(20401);
		// Read from GlobeConfig when the request is built, so build it after login and anew for
		// each request.
		setPatientId(GlobeConfig.getPatientId());
		this.page = page;
		this.date = date;
	}

	public int getPage() {
		return page;
	}

	public String getDate() {
		return date;
	}
}

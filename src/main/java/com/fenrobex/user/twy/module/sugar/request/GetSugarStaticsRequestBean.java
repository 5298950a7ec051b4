/*
 * Request bean for the low/normal/high statistics call over a date range. Both constructors fix
 * the action id 20209. The two-argument form also fills the patient and the dates, ready to send.
 */
package com.fenrobex.user.twy.module.sugar.request;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Low/normal/high statistics of the current patient's readings from startDate (inclusive) to
 * endDate (exclusive), "yyyy-MM-dd". Action id 20209.
 */
public class GetSugarStaticsRequestBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private String startDate;
	private String endDate;

	/**
	 * Sets only the action id; the patient and dates must come from the setters before sending.
	 */
	public GetSugarStaticsRequestBean() {
		setActId(20209);
	}

	public GetSugarStaticsRequestBean(String startDate, String endDate) {
		setActId(20209);
		// Reads the current patient id when the bean is built, so a bean kept for later still
		// carries the id from that moment.
		setPatientId(GlobeConfig.getPatientId());
		setStartDate(startDate);
		setEndDate(endDate);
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
}

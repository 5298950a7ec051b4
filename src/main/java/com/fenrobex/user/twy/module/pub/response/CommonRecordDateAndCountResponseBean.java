/*
 * Response that holds two integer totals, days and records, on top of the base response; the empty
 * constructor leaves both at 0 for the setters to fill.
 */
package com.fenrobex.user.twy.module.pub.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

public class CommonRecordDateAndCountResponseBean extends BaseRespone {

	private int totalDay;
	private int totalRecord;

	public CommonRecordDateAndCountResponseBean() {
	}

	public CommonRecordDateAndCountResponseBean(int totalDay, int totalRecord) {
		this.totalDay = totalDay;
		this.totalRecord = totalRecord;
	}

	public int getTotalDay() {
		return totalDay;
	}

	public void setTotalDay(int totalDay) {
		this.totalDay = totalDay;
	}

	public int getTotalRecord() {
		return totalRecord;
	}

	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
	}

}

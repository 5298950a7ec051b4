package com.fenrobex.user.twy.module.pub.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Deletes several records at once (caller passes the act id, 10110); records is a comma separated id list.
 */
public class DeleteAllRequestBean extends BaesRequest {

	/**
	 * Ids joined by commas, e.g. "3,7,12"; the caller builds the list and it is not checked here.
	 */
	private String records;
	private int recordType;

	public DeleteAllRequestBean() {
	}

	/**
	 * The act id comes first and from the caller; neither constructor sets a default.
	 */
	public DeleteAllRequestBean(int actId, int patientId, String records, int recordType) {
		setActId(actId);
		setPatientId(patientId);
		this.records = records;
		this.recordType = recordType;
	}

	public String getRecords() {
		return records;
	}

	public void setRecords(String records) {
		this.records = records;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}
}

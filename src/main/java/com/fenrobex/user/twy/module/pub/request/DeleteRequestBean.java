/*
 * Request body naming one record to delete by id and type. The act id comes in through the
 * constructor, and the no-argument constructor sets no field at all.
 */
package com.fenrobex.user.twy.module.pub.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Deletes one record (caller passes the act id, 10107); recordType is a common.constant.Record code.
 */
public class DeleteRequestBean extends BaesRequest {

	private int recordId;
	private int recordType;

	public DeleteRequestBean() {
	}

	public DeleteRequestBean(int actId, int patientId, int recordId, int recordType) {
		setActId(actId);
		setPatientId(patientId);
		this.recordId = recordId;
		this.recordType = recordType;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}
}

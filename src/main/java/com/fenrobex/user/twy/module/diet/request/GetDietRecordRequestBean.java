/*
 * Request for a single diet record by its id; the only constructor sets the record, patient and
 * act ids together, so none of them stays at its default.
 */
package com.fenrobex.user.twy.module.diet.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/*
 * 根据recordId获取recordInfo
 */
public class GetDietRecordRequestBean extends
		BaesRequest {

	private int recordId; // 点击查看详情的那个record的id

	/**
	 * @param patientId
	 * @param recordId
	 *            ：点击查看详情的那个diet的记录的id
	 * @param actId
	 */
	public GetDietRecordRequestBean(int patientId, int recordId, int actId) {
		super();

		setRecordId(recordId);
		setPatientId(patientId);
		setActId(actId);
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

}

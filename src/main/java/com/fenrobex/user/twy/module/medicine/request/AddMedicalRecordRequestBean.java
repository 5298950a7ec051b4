/*
 * Builds the request that uploads intake records. The list constructor sets act id 20302, the
 * patient from GlobeConfig and the records. The empty constructor leaves them all unset.
 */
package com.fenrobex.user.twy.module.medicine.request;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;

import java.util.List;

/**
 * Adds intake records for the logged-in patient; act id 20302.
 */
public class AddMedicalRecordRequestBean extends BaesRequest {

	private List<MedicalRecordBean> recordList;

	public AddMedicalRecordRequestBean() {
	}

	public AddMedicalRecordRequestBean(List<MedicalRecordBean> recordList) {
		setActId(20302);
		setPatientId(GlobeConfig.getPatientId());
		setRecordList(recordList);
	}

	public List<MedicalRecordBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<MedicalRecordBean> recordList) {
		this.recordList = recordList;
	}
}

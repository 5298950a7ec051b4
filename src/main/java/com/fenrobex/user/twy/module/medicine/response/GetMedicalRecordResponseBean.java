package com.fenrobex.user.twy.module.medicine.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of intake records; never a null list, as the screen sorts it unchecked.
 */
public class GetMedicalRecordResponseBean extends BaseRespone {

	private List<MedicalRecordBean> recordList = new ArrayList<MedicalRecordBean>();

	public List<MedicalRecordBean> getRecordList() {
		// The setter accepts null, so a null is replaced here and callers never get one.
		if (recordList == null) {
			recordList = new ArrayList<MedicalRecordBean>();
		}
		return recordList;
	}

	public void setRecordList(List<MedicalRecordBean> recordList) {
		this.recordList = recordList;
	}
}

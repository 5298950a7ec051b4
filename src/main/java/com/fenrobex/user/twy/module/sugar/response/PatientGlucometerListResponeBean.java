/*
 * Carries a server reply with a list of patient glucometer records added to the BaseRespone
 * fields, the same shape as GetPatientGlucometerListResponseBean.
 */
package com.fenrobex.user.twy.module.sugar.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.sugar.bean.PatientGlucometerBean;

import java.util.List;

public class PatientGlucometerListResponeBean extends BaseRespone {
	
	private List<PatientGlucometerBean> recordList;

	public List<PatientGlucometerBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<PatientGlucometerBean> recordList) {
		this.recordList = recordList;
	}
	
	
}

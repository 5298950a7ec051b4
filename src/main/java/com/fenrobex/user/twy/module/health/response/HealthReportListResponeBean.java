/*
 * Holds a list of EvaluationBean that stays null until setRecordList is called; unlike the other
 * response classes here, it extends no base type.
 */
package com.fenrobex.user.twy.module.health.response;

import com.fenrobex.user.twy.module.health.bean.EvaluationBean;

import java.util.List;

public class HealthReportListResponeBean {

	private List<EvaluationBean> recordList;

	public List<EvaluationBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<EvaluationBean> recordList) {
		this.recordList = recordList;
	}
}

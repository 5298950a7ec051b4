/*
 * Carries the list of AssessmentBean records that HealthEvaluationListAdapter binds to rows. The
 * no-argument constructor leaves recordList null, and the getter returns the stored list reference
 * itself.
 */
package com.fenrobex.user.twy.module.health.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.health.bean.AssessmentBean;

import java.util.List;

public class HealthEvaluationListResponseBean extends BaseRespone {
	private List<AssessmentBean> recordList;

	public HealthEvaluationListResponseBean(List<AssessmentBean> recordList) {
		super();
		this.recordList = recordList;
	}

	public HealthEvaluationListResponseBean() {
		super();
	}

	public List<AssessmentBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<AssessmentBean> recordList) {
		this.recordList = recordList;
	}

}

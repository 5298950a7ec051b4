/*
 * Wraps one HealthExamIndicatorbean in the capitalised field Examination, which is null after the
 * no-argument constructor. getExamination and setExamination read and write that field directly.
 */
package com.fenrobex.user.twy.module.health.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.health.bean.HealthExamIndicatorbean;

public class HealthExamIndicatorResponseBean extends BaseRespone{
	
	private HealthExamIndicatorbean Examination;
	
	
	public HealthExamIndicatorResponseBean() {
		super();
	}

	public HealthExamIndicatorResponseBean(HealthExamIndicatorbean examination) {
		super();
		Examination = examination;
	}

	public HealthExamIndicatorbean getExamination() {
		return Examination;
	}

	public void setExamination(HealthExamIndicatorbean examination) {
		Examination = examination;
	}
	
}

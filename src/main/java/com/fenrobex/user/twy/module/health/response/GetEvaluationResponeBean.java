/*
 * Wraps one EvaluationBean in the field evalueat. The one-argument constructor stores its
 * evaluation parameter there, and the accessors keep the evalueat spelling.
 */
package com.fenrobex.user.twy.module.health.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.health.bean.EvaluationBean;

public class GetEvaluationResponeBean extends BaseRespone {
	private EvaluationBean evalueat;
	

	public GetEvaluationResponeBean() {
	}


	public GetEvaluationResponeBean(EvaluationBean evaluation) {
		evalueat = evaluation;
	}

	public EvaluationBean getEvalueat() {
		return evalueat;
	}

	public void setEvalueat(EvaluationBean evalueat) {
		this.evalueat = evalueat;
	}
}

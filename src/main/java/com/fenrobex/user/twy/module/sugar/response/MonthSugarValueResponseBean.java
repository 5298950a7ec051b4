/*
 * Carries a server reply with one MonthAnalyseBean added to the BaseRespone fields; the field
 * stays null until its setter runs.
 */
package com.fenrobex.user.twy.module.sugar.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.sugar.bean.MonthAnalyseBean;

public class MonthSugarValueResponseBean extends BaseRespone {
	 private MonthAnalyseBean monthAnalyse;

	public MonthAnalyseBean getMonthAnalyse() {
		return monthAnalyse;
	}

	public void setMonthAnalyse(MonthAnalyseBean monthAnalyse) {
		this.monthAnalyse = monthAnalyse;
	}
	 
 
}

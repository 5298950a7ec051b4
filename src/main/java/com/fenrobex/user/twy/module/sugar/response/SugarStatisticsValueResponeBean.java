/*
 * Carries a server reply with one SugarStatisticsBean added to the BaseRespone fields, and has the
 * same shape as GetSugarStaticsResponseBean.
 */
package com.fenrobex.user.twy.module.sugar.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.sugar.bean.SugarStatisticsBean;

public class SugarStatisticsValueResponeBean extends  BaseRespone{
	
	private SugarStatisticsBean sugarStatisticsBean;

	public SugarStatisticsBean getSugarStatisticsBean() {
		return sugarStatisticsBean;
	}

	public void setSugarStatisticsBean(SugarStatisticsBean sugarStatisticsBean) {
		this.sugarStatisticsBean = sugarStatisticsBean;
	}

}

/*
 * Response wrapping the single diet entry returned for one record id, alongside the shared
 * response fields.
 */
package com.fenrobex.user.twy.module.diet.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.diet.bean.DietBean;

/*
 * 根据recordId获取的recordInfo
 */
public class GetDietRecordResponseBean extends
		BaseRespone {

	private DietBean diet;

	public DietBean getDiet() {
		return diet;
	}

	public void setDiet(DietBean diet) {
		this.diet = diet;
	}

}

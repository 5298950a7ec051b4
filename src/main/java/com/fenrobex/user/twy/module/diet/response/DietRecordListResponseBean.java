/*
 * Response that holds a list of diet entries on top of the shared response fields; the list stays
 * null until it is set.
 */
package com.fenrobex.user.twy.module.diet.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.diet.bean.DietBean;

import java.util.List;

public class DietRecordListResponseBean extends
		BaseRespone {

	private List<DietBean> recordList;

	public List<DietBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<DietBean> recordList) {
		this.recordList = recordList;
	}

}

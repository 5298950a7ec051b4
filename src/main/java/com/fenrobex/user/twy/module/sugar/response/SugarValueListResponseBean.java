/*
 * Carries a server reply with a list of SugarValueBean readings added to the BaseRespone fields;
 * the package-private list is null until set.
 */
package com.fenrobex.user.twy.module.sugar.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;

import java.util.List;

public class SugarValueListResponseBean extends BaseRespone {
	List<SugarValueBean> recordList;

	public List<SugarValueBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<SugarValueBean> recordList) {
		this.recordList = recordList;
	}
	
	

}

/*
 * Response that holds a list of sport records; recordList stays null until setRecordList is
 * called.
 */
package com.fenrobex.user.twy.module.sport.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.sport.bean.SportBean;

import java.util.List;

public class SportRecordListResponseBean extends BaseRespone {
	private List<SportBean> recordList;

	public List<SportBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<SportBean> recordList) {
		this.recordList = recordList;
	}
}

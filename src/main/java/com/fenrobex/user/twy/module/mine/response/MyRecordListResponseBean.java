/*
 * Carries one page of RecordBean entries in recordList; the field has no initial value, so it
 * stays null until setRecordList is called.
 */
package com.fenrobex.user.twy.module.mine.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.mine.bean.RecordBean;

import java.util.List;

/**
 * One page of "my records" (30500).
 */
public class MyRecordListResponseBean extends BaseRespone {

	private List<RecordBean> recordList;

	public MyRecordListResponseBean() {
	}

	public List<RecordBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<RecordBean> recordList) {
		this.recordList = recordList;
	}
}

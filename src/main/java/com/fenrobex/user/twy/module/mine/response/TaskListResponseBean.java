/*
 * Carries the TaskBean list in recordList; the field has no initial value, so it stays null until
 * setRecordList is called.
 */
package com.fenrobex.user.twy.module.mine.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.mine.bean.TaskBean;

import java.util.List;

/**
 * Points tasks (21803).
 */
public class TaskListResponseBean extends BaseRespone {

	private List<TaskBean> recordList;

	public TaskListResponseBean() {
	}

	public List<TaskBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<TaskBean> recordList) {
		this.recordList = recordList;
	}
}

/*
 * Reply body for a page of questions. recordList holds the QuesionBean rows and stays null until
 * it is set, so readers must allow for null.
 */
package com.fenrobex.user.twy.module.ask.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.ask.bean.QuesionBean;

import java.util.List;

/**
 * One page of questions.
 */
public class PatientPublicQuestionListResponseBean extends BaseRespone {

	private static final long serialVersionUID = 1L;

	private List<QuesionBean> recordList;

	public PatientPublicQuestionListResponseBean() {
	}

	public List<QuesionBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<QuesionBean> recordList) {
		this.recordList = recordList;
	}
}

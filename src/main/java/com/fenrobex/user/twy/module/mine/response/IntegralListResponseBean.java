/*
 * Carries one page of PointBean entries in recordList; the field has no initial value, so it stays
 * null until setRecordList is called.
 */
package com.fenrobex.user.twy.module.mine.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.common.bean.PointBean;

import java.util.List;

/**
 * One page of the points history (10302).
 */
public class IntegralListResponseBean extends BaseRespone {

	private List<PointBean> recordList;

	public IntegralListResponseBean() {
	}

	public List<PointBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<PointBean> recordList) {
		this.recordList = recordList;
	}
}

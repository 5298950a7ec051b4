/*
 * Response holder for a list of DeliverBean records; getRecordList returns null until
 * setRecordList has been called, and the setter keeps the reference it is given.
 */
package com.fenrobex.user.twy.module.shop.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;

import java.util.List;

public class DeliverListResponseBean extends BaseRespone {
	/*----------sevResponse -----------*/
	private List<DeliverBean> recordList;

	public List<DeliverBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<DeliverBean> recordList) {
		this.recordList = recordList;
	}
}

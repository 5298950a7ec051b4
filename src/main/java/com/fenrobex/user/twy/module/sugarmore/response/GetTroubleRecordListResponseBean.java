/*
 * Response body that adds a list of TroubleBean records to BaseRespone; recordList stays null
 * until setRecordList assigns it.
 */
package com.fenrobex.user.twy.module.sugarmore.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.sugarmore.bean.TroubleBean;

import java.util.List;

public class GetTroubleRecordListResponseBean extends BaseRespone {
	private List<TroubleBean> recordList;

	public List<TroubleBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<TroubleBean> recordList) {
		this.recordList = recordList;
	}

}

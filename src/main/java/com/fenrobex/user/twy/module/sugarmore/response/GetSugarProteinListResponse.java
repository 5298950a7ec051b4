/*
 * Response body that adds a list of ProteinBean records to BaseRespone; recordList stays null
 * until setRecordList assigns it.
 */
package com.fenrobex.user.twy.module.sugarmore.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.sugarmore.bean.ProteinBean;

import java.util.List;

public class GetSugarProteinListResponse extends BaseRespone {
	private List<ProteinBean> recordList;

	public List<ProteinBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<ProteinBean> recordList) {
		this.recordList = recordList;
	}

}

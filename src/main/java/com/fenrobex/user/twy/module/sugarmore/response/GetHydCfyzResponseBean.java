/*
 * Response body that adds a list of HydcfyzBean records to BaseRespone; recordList stays null
 * until setRecordList assigns it.
 */
package com.fenrobex.user.twy.module.sugarmore.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.sugarmore.bean.HydcfyzBean;

import java.util.List;

public class GetHydCfyzResponseBean extends BaseRespone {
	private List<HydcfyzBean> recordList;

	public List<HydcfyzBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<HydcfyzBean> recordList) {
		this.recordList = recordList;
	}

}

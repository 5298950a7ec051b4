/*
 * Response body that adds a list of BloodFatBean records to BaseRespone; recordList stays null
 * until setRecordList assigns it.
 */
package com.fenrobex.user.twy.module.sugarmore.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodFatBean;

import java.util.List;

public class GetBloodFatListResponseBean extends BaseRespone {
	private List<BloodFatBean> recordList;

	public List<BloodFatBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<BloodFatBean> recordList) {
		this.recordList = recordList;
	}

}

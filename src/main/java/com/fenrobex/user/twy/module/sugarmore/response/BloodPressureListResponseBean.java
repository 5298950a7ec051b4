/*
 * Response body that adds a list of BloodBean records to BaseRespone; recordList stays null until
 * setRecordList assigns it.
 */
package com.fenrobex.user.twy.module.sugarmore.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodBean;

import java.util.List;

public class BloodPressureListResponseBean extends BaseRespone {
	private List<BloodBean> recordList;

	public List<BloodBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<BloodBean> recordList) {
		this.recordList = recordList;
	}

}

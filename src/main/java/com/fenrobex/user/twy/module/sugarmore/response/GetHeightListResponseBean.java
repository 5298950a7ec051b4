/*
 * Response body that adds a list of HeightBean records to BaseRespone; recordList stays null until
 * setRecordList assigns it.
 */
package com.fenrobex.user.twy.module.sugarmore.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.sugarmore.bean.HeightBean;

import java.util.List;

public class GetHeightListResponseBean extends BaseRespone {
	private List<HeightBean> recordList;

	public List<HeightBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<HeightBean> recordList) {
		this.recordList = recordList;
	}

}

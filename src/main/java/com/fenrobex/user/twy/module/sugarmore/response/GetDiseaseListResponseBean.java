/*
 * Response body that adds a list of DiseaseBean records to BaseRespone; recordList stays null
 * until setRecordList assigns it.
 */
package com.fenrobex.user.twy.module.sugarmore.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.sugarmore.bean.DiseaseBean;

import java.util.List;

public class GetDiseaseListResponseBean extends BaseRespone {
	private List<DiseaseBean> recordList;

	public List<DiseaseBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<DiseaseBean> recordList) {
		this.recordList = recordList;
	}

}

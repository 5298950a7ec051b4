/*
 * Response model that adds a list of meter records to the base response; the list is stored and
 * returned as given.
 */
package com.fenrobex.user.twy.module.device.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.device.bean.MioGlucoseMeterBean;

import java.util.List;

public class MioBoxGlucoseMeterResponseBean extends BaseRespone {

 
	private List<MioGlucoseMeterBean> recordList;

	public List<MioGlucoseMeterBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<MioGlucoseMeterBean> recordList) {
		this.recordList = recordList;
	}
 
	
}

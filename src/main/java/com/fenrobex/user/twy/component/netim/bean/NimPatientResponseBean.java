/*
 * Response bean that adds a list of DoctorBean records to the fields of BaseRespone; the
 * no-argument constructor leaves the list null until setRecordList is called.
 */
package com.fenrobex.user.twy.component.netim.bean;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.common.bean.DoctorBean;

import java.util.List;

public class NimPatientResponseBean extends BaseRespone {
	private List<DoctorBean> recordList;
	
	public NimPatientResponseBean() {
		super();
	}
	
	public NimPatientResponseBean(List<DoctorBean> recordList) {
		super();
		this.recordList = recordList;
	}

	public List<DoctorBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<DoctorBean> recordList) {
		this.recordList = recordList;
	}

}

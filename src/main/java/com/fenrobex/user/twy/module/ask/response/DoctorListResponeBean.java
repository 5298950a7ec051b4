/*
 * Reply body for one page of doctors, read by MyDoctorActivity for both 21205 and 21206; a null or
 * empty recordList tells the list that paging has ended.
 */
package com.fenrobex.user.twy.module.ask.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.common.bean.DoctorBean;

import java.util.List;

/**
 * One page of doctors.
 */
public class DoctorListResponeBean extends BaseRespone {

	private static final long serialVersionUID = 1L;

	private List<DoctorBean> recordList;

	public DoctorListResponeBean() {
	}

	public List<DoctorBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<DoctorBean> recordList) {
		this.recordList = recordList;
	}
}

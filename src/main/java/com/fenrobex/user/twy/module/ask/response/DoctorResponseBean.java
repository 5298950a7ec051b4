/*
 * Wraps one DoctorBean for a single-doctor reply. getDoctor returns null when nothing was set, so
 * callers must check it.
 */
package com.fenrobex.user.twy.module.ask.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.common.bean.DoctorBean;

/**
 * One doctor (30106).
 */
public class DoctorResponseBean extends BaseRespone {

	private static final long serialVersionUID = 1L;

	private DoctorBean doctor;

	public DoctorResponseBean() {
	}

	public DoctorBean getDoctor() {
		return doctor;
	}

	public void setDoctor(DoctorBean doctor) {
		this.doctor = doctor;
	}
}

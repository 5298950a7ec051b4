/*
 * Request payload for verifying and binding a box: its serial, an int flag and an int status, with
 * patient and doctor ids in the inherited base request.
 */
package com.fenrobex.user.twy.module.device.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

public class MioBoxVerifyAndBindingRequestBean extends BaesRequest {

	/**
	 * 病人id
		医生id
		血糖盒子SN
	 */
	
	private int isdepartment;
	private String boxSn;
	private int status;
	
 
	public MioBoxVerifyAndBindingRequestBean() {
		super();
	}
 
	public MioBoxVerifyAndBindingRequestBean(int patientId, int doctorId,
			int isdepartment, String boxSn, int status) {
		super();
		setPatientId(patientId);
		setDoctorId(doctorId);
		setIsdepartment(isdepartment);
		setBoxSn(boxSn);
		setStatus(status);
	}

	public int getIsdepartment() {
		return isdepartment;
	}

	public void setIsdepartment(int isdepartment) {
		this.isdepartment = isdepartment;
	}
	
	public String getBoxSn() {
		return boxSn;
	}
	public void setBoxSn(String boxSn) {
		this.boxSn = boxSn;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	} 
	
	
}

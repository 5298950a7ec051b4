/*
 * Request payload that links a meter to a patient. It holds the box serial, the meter id and
 * serial and an int flag, with patient and doctor ids held by the inherited base request.
 */
package com.fenrobex.user.twy.module.device.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

public class MioBoxUserGlucometerSetRequestBean extends BaesRequest {

	/**
	 * 病人id
		医生id
		是否保存到科室
		血糖盒子sn
		血糖仪id
		血糖仪sn		
	 */
	
	private int isdepartment;
	private String boxSn;
	private String glucometerId;
	private String glucometerSn;
 
	public MioBoxUserGlucometerSetRequestBean() {
		super(); 
	}

	/**
	 * Unlike the binding requests, this constructor sets no activity id.
	 */
	public MioBoxUserGlucometerSetRequestBean(int patientId, int doctorId,
			int isdepartment, String boxSn, String glucometerId,
			String glucometerSn) {
		super();
		setPatientId(patientId);
		setDoctorId(doctorId);
		setIsdepartment(isdepartment);
		setBoxSn(boxSn);
		setGlucometerId(glucometerId);
		setGlucometerSn(glucometerSn);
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

	public String getGlucometerId() {
		return glucometerId;
	}

	public void setGlucometerId(String glucometerId) {
		this.glucometerId = glucometerId;
	}

	public String getGlucometerSn() {
		return glucometerSn;
	}

	public void setGlucometerSn(String glucometerSn) {
		this.glucometerSn = glucometerSn;
	}
	
	
}

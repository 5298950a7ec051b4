/*
 * Request payload for binding a box. It carries a serial number, a meter type and a read mode
 * string, plus activity and patient ids kept by the inherited base request.
 */
package com.fenrobex.user.twy.module.device.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

public class MioBoxBindingRequestBean extends BaesRequest {

	/**
	 * 病人id
		血糖盒子SN
		血糖仪的类型
		血糖仪读数模式
	 */
	
	private String boxSn;
	private String glucoseMeterType;
	private String readNum;
	
  
	public MioBoxBindingRequestBean() {
		super();
	}


	/**
	 * Values are passed straight to the setters without checks; readNum stays a string, so any
	 * format rule is left to whatever consumes the request.
	 */
	public MioBoxBindingRequestBean(int actId, int patientId, String boxSn,
			String glucoseMeterType, String readNum) {
		super();
		setActId(actId);
		setPatientId(patientId);
		setBoxSn(boxSn);
		setGlucoseMeterType(glucoseMeterType);
		setReadNum(readNum);
	}


	public String getBoxSn() {
		return boxSn;
	}


	public void setBoxSn(String boxSn) {
		this.boxSn = boxSn;
	}


	public String getGlucoseMeterType() {
		return glucoseMeterType;
	}


	public void setGlucoseMeterType(String glucoseMeterType) {
		this.glucoseMeterType = glucoseMeterType;
	}


	public String getReadNum() {
		return readNum;
	}


	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}
	
	
	
}

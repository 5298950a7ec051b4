/*
 * Request payload that adds a box serial number to the activity and patient ids held by the
 * inherited base request.
 */
package com.fenrobex.user.twy.module.device.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

public class MioBoxBindingCancelRequestBean extends BaesRequest {

	/**
	 * 病人id	
		血糖盒子SN
	 */
	
	private String boxSn;
 

	public MioBoxBindingCancelRequestBean() {
		super();
	}

	 
	/**
	 * Every value goes through its setter without checks; the two ids are set on the base class.
	 */
	public MioBoxBindingCancelRequestBean(int actId, int patientId,
			String boxSn) {
		super();
		setActId(actId);
		setPatientId(patientId);
		setBoxSn(boxSn);
	}

	public String getBoxSn() {
		return boxSn;
	}

	public void setBoxSn(String boxSn) {
		this.boxSn = boxSn;
	}
	
	
}

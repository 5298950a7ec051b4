/*
 * Request body that carries one BloodFatBean record along with the act and patient ids set through
 * setters inherited from BaesRequest.
 */
package com.fenrobex.user.twy.module.sugarmore.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodFatBean;

public class DoBloodFatRequestBean extends BaesRequest {
	private BloodFatBean bloodFat;

	public DoBloodFatRequestBean(int actId, int patientId, BloodFatBean bloodFat) {
		setActId(actId);
		setPatientId(patientId);
		setBloodFat(bloodFat);
	}

	/**
	 * Leaves bloodFat null until setBloodFat is called; the act and patient ids stay at whatever
	 * BaesRequest starts them with.
	 */
	public DoBloodFatRequestBean() {
		super();
	}

	public BloodFatBean getBloodFat() {
		return bloodFat;
	}

	public void setBloodFat(BloodFatBean bloodFat) {
		this.bloodFat = bloodFat;
	}

}

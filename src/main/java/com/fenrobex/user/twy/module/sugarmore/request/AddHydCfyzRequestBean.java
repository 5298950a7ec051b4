/*
 * Request body that carries one HydcfyzBean record along with the act and patient ids set through
 * setters inherited from BaesRequest.
 */
package com.fenrobex.user.twy.module.sugarmore.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.sugarmore.bean.HydcfyzBean;

public class AddHydCfyzRequestBean extends BaesRequest {
	private HydcfyzBean hydcfyz;

	public AddHydCfyzRequestBean() {

	}

	/**
	 * Fills all three values through the setters, so any setter logic also runs on construction.
	 */
	public AddHydCfyzRequestBean(int actId, int patientId, HydcfyzBean hydcfyz) {
		setActId(actId);
		setPatientId(patientId);
		setHydcfyz(hydcfyz);
	}

	public HydcfyzBean getHydcfyz() {
		return hydcfyz;
	}

	public void setHydcfyz(HydcfyzBean hydcfyz) {
		this.hydcfyz = hydcfyz;
	}

}

/*
 * Request body carrying a list of SugarValueBean readings for one patient.
 */
package com.fenrobex.user.twy.module.sugar.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;

import java.util.List;

public class DoBatchSugarValueRequestBean extends BaesRequest {
	private List<SugarValueBean> sugarList;

	public DoBatchSugarValueRequestBean() {
	}

	/**
	 * Sets only the patient id and the list; the action id is left to the caller through setActId.
	 * The list is stored by reference, not copied.
	 */
	public DoBatchSugarValueRequestBean(int patientId, List<SugarValueBean> sugarList) {
		setPatientId(patientId);
		setSugarList(sugarList);
	}

	public List<SugarValueBean> getSugarList() {
		return sugarList;
	}

	public void setSugarList(List<SugarValueBean> sugarList) {
		this.sugarList = sugarList;
	}

}

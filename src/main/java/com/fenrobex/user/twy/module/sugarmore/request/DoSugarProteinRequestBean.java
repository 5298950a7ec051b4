/*
 * Request body pairing one ProteinBean with the act and patient ids inherited from BaesRequest.
 */
package com.fenrobex.user.twy.module.sugarmore.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.sugarmore.bean.ProteinBean;

/**
 * 添加尿蛋白记录
 */
public class DoSugarProteinRequestBean extends BaesRequest {
	private ProteinBean protein;

	public DoSugarProteinRequestBean() {

	}

	/**
	 * Fills all three values through the setters; with the no-argument constructor, protein stays
	 * null until setProtein is called.
	 */
	public DoSugarProteinRequestBean(int actId, int patientId,
			ProteinBean protein) {
		setActId(actId);
		setPatientId(patientId);
		setProtein(protein);
	}

	public ProteinBean getProtein() {
		return protein;
	}

	public void setProtein(ProteinBean protein) {
		this.protein = protein;
	}

}

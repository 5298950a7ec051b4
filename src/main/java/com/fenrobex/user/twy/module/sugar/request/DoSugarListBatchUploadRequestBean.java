/*
 * Request body for uploading a list of readings, with the action id fixed at 20211.
 */
package com.fenrobex.user.twy.module.sugar.request;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;

import java.util.List;

public class DoSugarListBatchUploadRequestBean extends BaesRequest {
	private List<SugarValueBean> sugarList;
	
	/**
	 * The patient id is read from GlobeConfig when the request is built, so it reflects the
	 * patient set at that moment; the list is kept by reference.
	 */
	public DoSugarListBatchUploadRequestBean(List<SugarValueBean> sugarList) {
		setActId(20211);
		setSugarList(sugarList);
		setPatientId(GlobeConfig.getPatientId());
	}

	public List<SugarValueBean> getSugarList() {
		return sugarList;
	}

	public void setSugarList(List<SugarValueBean> sugarList) {
		this.sugarList = sugarList;
	}

	
}

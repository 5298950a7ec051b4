/*
 * Request body sending a list of UplowValueBean entries for the current patient under action id
 * 20206.
 */
package com.fenrobex.user.twy.module.sugar.request;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.common.bean.UplowValueBean;

import java.util.List;

public class UpdateUplowValueRequestBean extends BaesRequest {
	private List<UplowValueBean> uplowList;
	
	public UpdateUplowValueRequestBean(){
		
	}

	/**
	 * The patient id comes from GlobeConfig at construction; the no-argument constructor leaves
	 * patient id, action id and list for the caller to set.
	 */
	public UpdateUplowValueRequestBean(List<UplowValueBean> uplowList) {
		setPatientId(GlobeConfig.getPatientId());
		setUplowList(uplowList);
		setActId(20206);
	}

	public List<UplowValueBean> getUplowList() {
		return uplowList;
	}

	public void setUplowList(List<UplowValueBean> uplowList) {
		this.uplowList = uplowList;
	}
}

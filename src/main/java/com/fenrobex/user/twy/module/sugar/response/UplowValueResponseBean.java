/*
 * Carries a server reply with a list of UplowValueBean bound entries, the input that
 * SugarUtil.analysisSaveSugarBound reads and saves.
 */
package com.fenrobex.user.twy.module.sugar.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.common.bean.UplowValueBean;

import java.util.List;

public class UplowValueResponseBean extends BaseRespone {
	private List<UplowValueBean> uplowList;

	public List<UplowValueBean> getUplowList() {
		return uplowList;
	}

	public void setUplowList(List<UplowValueBean> uplowList) {
		this.uplowList = uplowList;
	}

}

/*
 * Response model that adds a box serial number to the base response fields.
 */
package com.fenrobex.user.twy.module.device.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

public class MioBoxBindingStateResponseBean extends BaseRespone {

	private String boxSn;

	public String getBoxSn() {
		return boxSn;
	}

	public void setBoxSn(String boxSn) {
		this.boxSn = boxSn;
	}
	
}

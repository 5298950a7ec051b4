package com.fenrobex.user.twy.module.mine.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.login.bean.ClientUpdateBean;

/**
 * Reply to 10102; update is null when the client is current.
 */
public class ClientUpdateResponseBean extends BaseRespone {

	private ClientUpdateBean update;

	public ClientUpdateResponseBean() {
	}

	public ClientUpdateBean getUpdate() {
		return update;
	}

	public void setUpdate(ClientUpdateBean update) {
		this.update = update;
	}
}

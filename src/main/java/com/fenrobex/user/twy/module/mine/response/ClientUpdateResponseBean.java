package com.fenrobex.user.twy.module.mine.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.login.bean.ClientUpdateBean;

/**
 * Reply to 10102 when a newer client exists; a current client is refused with a message instead.
 */
public class ClientUpdateResponseBean extends BaseRespone {

	/**
	 * Details of the newer client; set only in a reply that announces one.
	 */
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

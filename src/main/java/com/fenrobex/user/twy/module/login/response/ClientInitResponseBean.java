/*
 * Carries the whole start-up payload as one nested serverInit object. When the reply lacks it, the
 * getter returns null.
 */
package com.fenrobex.user.twy.module.login.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.login.bean.ServerInitBean;

/**
 * Reply to 10101.
 */
public class ClientInitResponseBean extends BaseRespone {

	private ServerInitBean serverInit;

	public ClientInitResponseBean() {
	}

	public ServerInitBean getServerInit() {
		return serverInit;
	}

	public void setServerInit(ServerInitBean serverInit) {
		this.serverInit = serverInit;
	}
}

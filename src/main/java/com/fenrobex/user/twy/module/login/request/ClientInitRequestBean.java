/*
 * Wraps the client facts for the start-up call. The constructor fixes the actId, and clientInit
 * stays null until setClientInit is called.
 */
package com.fenrobex.user.twy.module.login.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.login.bean.ClientInitBean;

/**
 * Start-up request (actId 10101).
 */
public class ClientInitRequestBean extends BaesRequest {

	private ClientInitBean clientInit;

	public ClientInitRequestBean() {
		setActId(10101);
	}

	public ClientInitBean getClientInit() {
		return clientInit;
	}

	public void setClientInit(ClientInitBean clientInit) {
		this.clientInit = clientInit;
	}
}

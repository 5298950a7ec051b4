package com.fenrobex.user.twy.module.register.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

/**
 * Reply to 10104: only whether the code was sent. The code goes to the phone alone, and the server checks it on
 * registering (20101).
 */
public class SendVerifyResponseBean extends BaseRespone {

	public SendVerifyResponseBean() {
	}
}

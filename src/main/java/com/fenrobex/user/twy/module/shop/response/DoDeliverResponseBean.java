package com.fenrobex.user.twy.module.shop.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

/**
 * Id of the address just added or updated (21411).
 */
public class DoDeliverResponseBean extends BaseRespone {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 when the reply carries no id, since an int defaults to 0.
	 */
	private int id;

	public DoDeliverResponseBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}

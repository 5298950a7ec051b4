package com.fenrobex.user.twy.module.sugar.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

/**
 * Reply to 20203 (register a glucometer); callers read nothing beyond success.
 */
public class AddGlucometerResponseBean extends BaseRespone {

	/**
	 * No fields of its own; only what BaseRespone carries is available.
	 */
	private static final long serialVersionUID = 1L;
}

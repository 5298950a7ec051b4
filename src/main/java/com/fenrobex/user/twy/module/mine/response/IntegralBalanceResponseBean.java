/*
 * Holds the balance as an int in point, which stays 0 until setPoint is called.
 */
package com.fenrobex.user.twy.module.mine.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

/**
 * Points balance (10301).
 */
public class IntegralBalanceResponseBean extends BaseRespone {

	private int point;

	public IntegralBalanceResponseBean() {
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}
}

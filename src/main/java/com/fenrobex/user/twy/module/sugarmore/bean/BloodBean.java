/*
 * Serializable blood pressure reading: a record id plus the high and low values. All three are
 * boxed Integers and may be null.
 */
package com.fenrobex.user.twy.module.sugarmore.bean;

import com.fenrobex.user.twy.common.bean.BaseBean;

import java.io.Serializable;

/**
 * A blood pressure record (mmHg); time is kept in BaseBean.
 */
public class BloodBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * High and low are whole mmHg numbers; the list adapter shows them as high/low.
	 */
	private Integer high;
	private Integer low;

	public BloodBean() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getHigh() {
		return high;
	}

	public void setHigh(Integer high) {
		this.high = high;
	}

	public Integer getLow() {
		return low;
	}

	public void setLow(Integer low) {
		this.low = low;
	}
}

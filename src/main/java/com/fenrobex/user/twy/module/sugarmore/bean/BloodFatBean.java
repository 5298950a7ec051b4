/*
 * Serializable blood lipid record with four measures and a remark. Every measure is a nullable
 * Float, so a missing one stays null instead of 0.
 */
package com.fenrobex.user.twy.module.sugarmore.bean;

import com.fenrobex.user.twy.common.bean.BaseBean;

import java.io.Serializable;

/**
 * A blood lipid record (mmol/L): value is the triglyceride (TG), then total cholesterol, HDL and LDL.
 */
public class BloodFatBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * value is the triglyceride; the list adapter labels it TG and shows it first.
	 */
	private Float value;
	private Float cholesterol;
	private Float hdl;
	private Float ldl;
	/**
	 * Carried with the record but not shown by BlooodFatListAdapter.
	 */
	private String remark;

	public BloodFatBean() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public Float getCholesterol() {
		return cholesterol;
	}

	public void setCholesterol(Float cholesterol) {
		this.cholesterol = cholesterol;
	}

	public Float getHdl() {
		return hdl;
	}

	public void setHdl(Float hdl) {
		this.hdl = hdl;
	}

	public Float getLdl() {
		return ldl;
	}

	public void setLdl(Float ldl) {
		this.ldl = ldl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

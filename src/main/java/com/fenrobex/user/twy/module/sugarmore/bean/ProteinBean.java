/*
 * Serializable HbA1c record: an id, the percentage as a nullable Float, and a remark.
 * Hba1cListAdapter shows the value and remark.
 */
package com.fenrobex.user.twy.module.sugarmore.bean;

import com.fenrobex.user.twy.common.bean.BaseBean;

import java.io.Serializable;

/**
 * A glycated haemoglobin (HbA1c, %) record.
 */
public class ProteinBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Kept as a plain number; the list adapter adds the "%" sign.
	 */
	private Float value;
	private String remark;

	public ProteinBean() {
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

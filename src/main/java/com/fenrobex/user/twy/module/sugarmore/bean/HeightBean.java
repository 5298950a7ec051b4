/*
 * Serializable height/weight record. Height is a whole number, while weight and BMI are Floats.
 */
package com.fenrobex.user.twy.module.sugarmore.bean;

import com.fenrobex.user.twy.common.bean.BaseBean;

import java.io.Serializable;

/**
 * A height (cm) and weight (kg) record with its BMI.
 */
public class HeightBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer height;
	private Float weight;
	/**
	 * Stored as received; nothing in this class computes it from height and weight.
	 */
	private Float bmi;

	public HeightBean() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public Float getBmi() {
		return bmi;
	}

	public void setBmi(Float bmi) {
		this.bmi = bmi;
	}
}

/*
 * Serializable data holder for one glucometer the patient has registered. It records its type,
 * product and name, a default flag, and the id of the system meter it refers to. Every field is
 * boxed, so any of them may be null when the server omits it.
 */
package com.fenrobex.user.twy.module.sugar.bean;

import java.io.Serializable;

/**
 * A glucometer the patient has registered; glucmetersId is the system meter it refers to
 * (0 for one not yet known to the server).
 */
public class PatientGlucometerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String type;
	private String product;
	private String name;
	/**
	 * An Integer flag for the patient's default meter; this class puts no limit on the values it
	 * holds.
	 */
	private Integer isDefaulGlucmeter;
	/**
	 * The system meter id, as opposed to id, which identifies this patient's own registration.
	 */
	private Integer glucmetersId;

	public PatientGlucometerBean() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getIsDefaulGlucmeter() {
		return isDefaulGlucmeter;
	}

	public void setIsDefaulGlucmeter(Integer isDefaulGlucmeter) {
		this.isDefaulGlucmeter = isDefaulGlucmeter;
	}

	public Integer getGlucmetersId() {
		return glucmetersId;
	}

	public void setGlucmetersId(Integer glucmetersId) {
		this.glucmetersId = glucmetersId;
	}

	/**
	 * Prints every field so that a whole registration can be read from one log line.
	 */
	@Override
	public String toString() {
		return "PatientGlucometerBean [id=" + id + ", type=" + type + ", product=" + product
				+ ", name=" + name + ", isDefaulGlucmeter=" + isDefaulGlucmeter
				+ ", glucmetersId=" + glucmetersId + "]";
	}
}

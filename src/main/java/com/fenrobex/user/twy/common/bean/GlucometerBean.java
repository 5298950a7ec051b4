/*
 * Describes one glucometer entry, with its models nested in subglucometers as entries of the same
 * type, giving a tree that each level walks the same way. There is no logic, only getters and
 * setters.
 */
package com.fenrobex.user.twy.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Glucometer dictionary entry ("glucometers"): a maker whose subglucometers are its models.
 */
public class GlucometerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String product;
	private String type;
	/**
	 * This list may be null, so check it before iterating.
	 */
	private List<GlucometerBean> subglucometers;

	public GlucometerBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<GlucometerBean> getSubglucometers() {
		return subglucometers;
	}

	public void setSubglucometers(List<GlucometerBean> subglucometers) {
		this.subglucometers = subglucometers;
	}
}

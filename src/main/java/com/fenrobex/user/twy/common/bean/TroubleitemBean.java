/*
 * Holds the id and name of one discomfort entry, with a readable toString.
 */
package com.fenrobex.user.twy.common.bean;

import java.io.Serializable;

/**
 * Discomfort dictionary entry ("troubleitems").
 */
public class TroubleitemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public TroubleitemBean() {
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

	@Override
	public String toString() {
		// String concatenation prints a missing name as "null" rather than throwing.
		return "TroubleitemBean [id=" + id + ", name=" + name + "]";
	}
}

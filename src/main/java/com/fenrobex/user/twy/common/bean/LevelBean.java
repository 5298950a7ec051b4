/*
 * Holds the id and display name of one hospital level.
 */
package com.fenrobex.user.twy.common.bean;

import java.io.Serializable;

/**
 * Hospital level dictionary entry ("levels").
 */
public class LevelBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public LevelBean() {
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
}

/*
 * Holds an id, a name and an int type for one illness, or for any simple choice list that reuses
 * it.
 */
package com.fenrobex.user.twy.common.bean;

import java.io.Serializable;

/**
 * Illness dictionary entry ("illnesss"), also used for any id/name choice list.
 */
public class IllnessBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * Defaults to 0 when the data leaves it out.
	 */
	private int type;

	public IllnessBean() {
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

package com.fenrobex.user.twy.common.bean;

/**
 * Row of a single-choice list; type carries an extra code (e.g. the district id).
 */
public class SingleSelectionBean {

	private int id;
	private String name;
	/**
	 * Text, so a district id carried here must be parsed back into a number.
	 */
	private String type;

	public SingleSelectionBean() {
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

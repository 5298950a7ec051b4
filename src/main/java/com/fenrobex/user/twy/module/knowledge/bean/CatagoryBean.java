/*
 * Holds one category's id and name; the id is a boxed Integer, so it is null when the reply omits
 * it.
 */
package com.fenrobex.user.twy.module.knowledge.bean;

/**
 * Knowledge category.
 */
public class CatagoryBean {

	private Integer id;
	private String name;

	public CatagoryBean() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

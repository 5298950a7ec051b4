/*
 * Holds a product category's numeric id and display name, filled through the default constructor
 * and the setters.
 */
package com.fenrobex.user.twy.module.shop.bean;

/**
 * Product category.
 */
public class ProductCateGoryBean {

	private int id;
	private String name;

	public ProductCateGoryBean() {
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

/*
 * One food item of a meal. It is Serializable and ordered by category type alone, so sorting
 * groups foods by category.
 */
package com.fenrobex.user.twy.module.diet.bean;

import java.io.Serializable;

/**
 * One food of a meal record: category type 1..8, amount in grams. Natural order is by type, so a
 * stable sort keeps the pick order inside each category.
 */
public class FoodBean implements Serializable, Comparable<FoodBean> {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;
	private Integer count;
	private String unit;
	private Integer type;
	private String typeName;

	public FoodBean() {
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

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public int compareTo(FoodBean o) {
		// A null type counts as 0. Untyped foods therefore sort before category 1, and compareTo
		// does not fail on them.
		int t1 = type == null ? 0 : type;
		int t2 = o.type == null ? 0 : o.type;
		// Compares explicitly rather than subtracting. For example, types 2 and 5 give -1, types 5
		// and 2 give 1, and types 3 and 3 give 0.
		return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
	}

	@Override
	public String toString() {
		return "FoodBean [id=" + id + ", name=" + name + ", count=" + count
				+ ", unit=" + unit + ", type=" + type + ", typeName=" + typeName + "]";
	}
}

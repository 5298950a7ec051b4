package com.fenrobex.user.twy.common.bean;

import java.io.Serializable;

/**
 * One line of the points history: what earned or spent the points, how many (negative = spent) and when.
 */
public class PointBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Signed: 20 would be an earning, -100 a spend.
	 */
	private int point;
	/**
	 * Kept as the text the server sends.
	 */
	private String time;

	public PointBean() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

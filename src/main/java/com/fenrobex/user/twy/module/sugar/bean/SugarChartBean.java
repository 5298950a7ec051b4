/*
 * An immutable-after-construction point for a period line: pixel position, the reading, its period
 * type, and its time and date strings. There are no setters, so the no-argument constructor leaves
 * zeros and nulls.
 */
package com.fenrobex.user.twy.module.sugar.bean;

/**
 * One point of a LineChart2 period line: screen position plus the reading it stands for.
 */
public class SugarChartBean {

	/**
	 * Screen coordinates where the point is drawn, not the reading itself.
	 */
	private float xAxis;
	private float yAxis;
	private float sugarValue;
	/**
	 * Boxed, so it may be null when built through the no-argument constructor.
	 */
	private Integer type;
	private String time;
	private String date;

	public SugarChartBean() {
	}

	/**
	 * Sets every field at once; this is the only way to give a point its values.
	 */
	public SugarChartBean(float xAxis, float yAxis, float sugarValue, Integer type, String time, String date) {
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		this.sugarValue = sugarValue;
		this.type = type;
		this.time = time;
		this.date = date;
	}

	public float getxAxis() {
		return xAxis;
	}

	public float getyAxis() {
		return yAxis;
	}

	public float getSugarValue() {
		return sugarValue;
	}

	public Integer getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getDate() {
		return date;
	}

	@Override
	public String toString() {
		return "SugarChartBean [x=" + xAxis + ", y=" + yAxis + ", value=" + sugarValue + ", type=" + type
				+ ", time=" + time + ", date=" + date + "]";
	}
}

/*
 * Holds one set of health exam indicator readings: two integer pressure values and seven float lab
 * values, each with a getter and setter. It implements Serializable, and
 * HealthExamIndicatorResponseBean carries one instance in its Examination field. All fields are
 * primitives, so an unset reading is 0 and cannot be told apart from a measured zero.
 */
package com.fenrobex.user.twy.module.health.bean;

import java.io.Serializable;

public class HealthExamIndicatorbean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible edits
	 * to the class; changing it makes those instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4635021615711317072L;
	private int highPressure;		//高压
	private int lowVoltage;			//低压
	private float value;			//血糖
	private float cholesterol;		//总胆固醇
	private float highDensityLipoprotein;	//高密度脂蛋白
	private float lowDensityLipoprotein;	//低密度脂蛋白
	private float urinaryAlbumin;	//尿白蛋白
	private float urineCreatinine;	//尿肌酐
	private float serumCreatinine;	//血肌酐
	
	/**
	 * Leaves every reading at 0 (0.0f for the floats).
	 */
	public HealthExamIndicatorbean() {
		super();
	}

	/**
	 * Parameters follow the field declaration order, so swapping two arguments of the same type
	 * still compiles and stores the values in the wrong fields.
	 */
	public HealthExamIndicatorbean(int highPressure, int lowVoltage,
			float value, float cholesterol, float highDensityLipoprotein,
			float lowDensityLipoprotein, float urinaryAlbumin,
			float urineCreatinine, float serumCreatinine) {
		super();
		this.highPressure = highPressure;
		this.lowVoltage = lowVoltage;
		this.value = value;
		this.cholesterol = cholesterol;
		this.highDensityLipoprotein = highDensityLipoprotein;
		this.lowDensityLipoprotein = lowDensityLipoprotein;
		this.urinaryAlbumin = urinaryAlbumin;
		this.urineCreatinine = urineCreatinine;
		this.serumCreatinine = serumCreatinine;
	}

	public int getHighPressure() {
		return highPressure;
	}

	public void setHighPressure(int highPressure) {
		this.highPressure = highPressure;
	}

	public int getLowVoltage() {
		return lowVoltage;
	}

	public void setLowVoltage(int lowVoltage) {
		this.lowVoltage = lowVoltage;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public float getCholesterol() {
		return cholesterol;
	}

	public void setCholesterol(float cholesterol) {
		this.cholesterol = cholesterol;
	}

	public float getHighDensityLipoprotein() {
		return highDensityLipoprotein;
	}

	public void setHighDensityLipoprotein(float highDensityLipoprotein) {
		this.highDensityLipoprotein = highDensityLipoprotein;
	}

	public float getLowDensityLipoprotein() {
		return lowDensityLipoprotein;
	}

	public void setLowDensityLipoprotein(float lowDensityLipoprotein) {
		this.lowDensityLipoprotein = lowDensityLipoprotein;
	}

	public float getUrinaryAlbumin() {
		return urinaryAlbumin;
	}

	public void setUrinaryAlbumin(float urinaryAlbumin) {
		this.urinaryAlbumin = urinaryAlbumin;
	}

	public float getUrineCreatinine() {
		return urineCreatinine;
	}

	public void setUrineCreatinine(float urineCreatinine) {
		this.urineCreatinine = urineCreatinine;
	}

	public float getSerumCreatinine() {
		return serumCreatinine;
	}

	public void setSerumCreatinine(float serumCreatinine) {
		this.serumCreatinine = serumCreatinine;
	}

	@Override
	public String toString() {
		// Lists all nine fields in declaration order.
		return "HealthExamIndicatorbean [highPressure=" + highPressure
				+ ", lowVoltage=" + lowVoltage + ", value=" + value
				+ ", cholesterol=" + cholesterol + ", highDensityLipoprotein="
				+ highDensityLipoprotein + ", lowDensityLipoprotein="
				+ lowDensityLipoprotein + ", urinaryAlbumin=" + urinaryAlbumin
				+ ", urineCreatinine=" + urineCreatinine + ", serumCreatinine="
				+ serumCreatinine + "]";
	}
}

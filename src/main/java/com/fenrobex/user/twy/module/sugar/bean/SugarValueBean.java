/*
 * Holds a single glucose reading with its value, unit, source, meter and patient; time and date
 * live in the BaseBean parent through setTime and setDate. It can be copied between instances and
 * sorted by time in descending order. The getters for value and type substitute defaults for null,
 * so callers reading them never see null, while the fields themselves may still be null.
 */
package com.fenrobex.user.twy.module.sugar.bean;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.BaseBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import java.io.Serializable;

public class SugarValueBean extends BaseBean implements
		Comparable<SugarValueBean>, Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;

	private Float value;

	private Integer unit;

	private String remark;

	// 血糖仪id
	private Integer glucometerId;

	private Integer patientId;

	private Integer type;

	private Integer sourceType;

	private Integer sugarvalueType;

	private String glucometerName;

	public SugarValueBean() {
	}

	/**
	 * Fills only id, unit, meter id and source. patientId is taken from GlobeConfig at
	 * construction time, and value, type and time stay null until set.
	 */
	public SugarValueBean(Integer id, Integer unit, Integer glucometerId,
			Integer sourceType) {
		this.id = id;
		this.unit = unit;
		this.glucometerId = glucometerId;
		this.patientId = GlobeConfig.getPatientId();
		this.sourceType = sourceType;
	}

	public SugarValueBean(Integer id, String time, Float value, Integer unit,
			String remark, Integer glucometerId, Integer patientId,
			Integer type, String date, Integer sourceType,
			Integer sugarvalueType, String glucometerName) {
		super();
		this.id = id;
		this.setTime(time);
		this.value = value;
		this.unit = unit;
		this.remark = remark;
		this.glucometerId = glucometerId;
		this.patientId = patientId;
		this.type = type;
		this.setDate(date);
		this.sourceType = sourceType;
		this.sugarvalueType = sugarvalueType;
		this.glucometerName = glucometerName;
	}

	/**
	 * Copies every field except patientId and type, which keep this bean's existing values;
	 * getData's fresh copy therefore has both null, and its getType reports the default. A null
	 * src throws NullPointerException.
	 */
	public void copyFrom(SugarValueBean src) {
		this.id = src.id;
		this.setTime(src.getTime());
		this.value = src.value;
		this.unit = src.unit;
		this.remark = src.remark;
		this.glucometerId = src.glucometerId;
		this.setDate(src.getDate());
		this.sourceType = src.sourceType;
		this.sugarvalueType = src.sugarvalueType;
		this.glucometerName = src.getGlucometerName();
	}

	public void setData(SugarValueBean src) {
		copyFrom(src);
	}

	public SugarValueBean getData() {
		SugarValueBean dest = new SugarValueBean();
		dest.copyFrom(this);
		return dest;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public void setUnit(Integer unit) {
		this.unit = unit;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setGlucometerId(Integer glucometerId) {
		this.glucometerId = glucometerId;
	}

	public void setPatientId(Integer patientId) {
		this.patientId = patientId;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setSugarvalueType(Integer sugarvalueType) {
		this.sugarvalueType = sugarvalueType;
	}

	public Integer getId() {
		return this.id;
	}

	/**
	 * The ternary unboxes to float, so a missing value reads as 0.0 rather than null.
	 */
	public Float getValue() {
		return value == null ? 0 : value;
	}

	public Integer getUnit() {
		return this.unit;
	}

	public String getRemark() {
		return this.remark;
	}

	public Integer getGlucometerId() {
		return this.glucometerId;
	}

	public Integer getPatientId() {
		return this.patientId;
	}

	/**
	 * A null type falls back to the ordinal of SUGARTYPE_SJ, which also decides where untyped
	 * readings fall when compareTo breaks a time tie.
	 */
	public Integer getType() {
		return type == null ? SugarUtil.SugarType.SUGARTYPE_SJ.ordinal() : type;
	}

	public Integer getSugarvalueType() {
		return this.sugarvalueType;
	}

	public Integer getSourceType() {
		return sourceType;
	}

	public void setSourceType(Integer sourceType) {
		this.sourceType = sourceType;
	}

	public String getGlucometerName() {
		return glucometerName;
	}

	public void setGlucometerName(String glucometerName) {
		this.glucometerName = glucometerName;
	}

	@Override
	public String toString() {
		return "SugarValueBean [id=" + id + " , time = " + getTime()
				+ " , value=" + value + ", unit=" + unit + ", glucometerId="
				+ glucometerId + ", type=" + type + ", sourceType="
				+ sourceType + "]";
	}

	/**
	 * Orders by getTime(), then by getType() when times tie, and negates the result so a sort runs
	 * in descending order. Example: if this time compares below the other's, result is negative, 0
	 * - result is positive, and this bean sorts after it. A null time throws NullPointerException.
	 */
	@Override
	public int compareTo(SugarValueBean another) {
		int result = this.getTime().compareTo(another.getTime());
		if (result == 0) {
			result = this.getType().compareTo(another.getType());
		}
		return 0 - result;
	}

}

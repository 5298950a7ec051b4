/*
 * Holds one patient's sugar statistics: counts of low, normal and high readings, plus the lowest,
 * average and highest values. The bean can be copied and passed between Android components as a
 * Parcelable. copyFrom is the single copy routine: setData pulls another bean's values into this
 * one, and getData pushes this bean's values into a fresh one. writeToParcel and the Parcel
 * constructor must keep the same field order, because values are read back by position.
 */
package com.fenrobex.user.twy.module.sugar.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SugarStatisticsBean implements Parcelable {
	/**
	 * All fields are boxed types, so each can be null; writeValue and readValue carry that null
	 * through a Parcel unchanged.
	 */
	private Integer id;

	private Integer patientId;

	private Integer lowCounts;

	private Integer normalCounts;

	private Integer highCounts;

	private Float lowestValue;

	private Float avgValue;

	private Float highestValue;

	public SugarStatisticsBean() {
	}

	public SugarStatisticsBean(Integer id, Integer patientId,
			Integer lowCounts, Integer normalCounts, Integer highCounts,
			Float lowestValue, Float avgValue, Float highestValue) {
		this.id = id;
		this.patientId = patientId;
		this.lowCounts = lowCounts;
		this.normalCounts = normalCounts;
		this.highCounts = highCounts;
		this.lowestValue = lowestValue;
		this.avgValue = avgValue;
		this.highestValue = highestValue;
	}

	/**
	 * Copies all eight fields one by one; boxed Integer and Float values are immutable, so sharing
	 * the references is enough. A null src throws NullPointerException.
	 */
	public void copyFrom(SugarStatisticsBean src) {
		this.id = src.id;
		this.patientId = src.patientId;
		this.lowCounts = src.lowCounts;
		this.normalCounts = src.normalCounts;
		this.highCounts = src.highCounts;
		this.lowestValue = src.lowestValue;
		this.avgValue = src.avgValue;
		this.highestValue = src.highestValue;
	}

	public void setData(SugarStatisticsBean src) {
		copyFrom(src);
	}

	/**
	 * Returns a new bean holding this bean's current values, so later changes to the result leave
	 * this one untouched.
	 */
	public SugarStatisticsBean getData() {
		SugarStatisticsBean dest = new SugarStatisticsBean();
		dest.copyFrom(this);
		return dest;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getPatientId() {
		return this.patientId;
	}

	public void setPatientId(Integer patientId) {
		this.patientId = patientId;
	}

	public Integer getLowCounts() {
		return this.lowCounts;
	}

	public void setLowCounts(Integer lowCounts) {
		this.lowCounts = lowCounts;
	}

	public Integer getNormalCounts() {
		return this.normalCounts;
	}

	public void setNormalCounts(Integer normalCounts) {
		this.normalCounts = normalCounts;
	}

	public Integer getHighCounts() {
		return this.highCounts;
	}

	public void setHighCounts(Integer highCounts) {
		this.highCounts = highCounts;
	}

	public Float getLowestValue() {
		return this.lowestValue;
	}

	public void setLowestValue(Float lowestValue) {
		this.lowestValue = lowestValue;
	}

	public Float getHighestValue() {
		return this.highestValue;
	}

	public void setHighestValue(Float highestValue) {
		this.highestValue = highestValue;
	}

	public Integer getId() {
		return this.id;
	}

	public Float getAvgValue() {
		return avgValue;
	}

	public void setAvgValue(Float avgValue) {
		this.avgValue = avgValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the eight fields in a fixed order with writeValue, which tags each value with its
	 * type, null included.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.id);
		dest.writeValue(this.patientId);
		dest.writeValue(this.lowCounts);
		dest.writeValue(this.normalCounts);
		dest.writeValue(this.highCounts);
		dest.writeValue(this.lowestValue);
		dest.writeValue(this.avgValue);
		dest.writeValue(this.highestValue);
	}

	/**
	 * Reads the values back in exactly the order writeToParcel wrote them. Swapping two lines on
	 * one side would, for example, land normalCounts in lowCounts, or fail the Float cast when an
	 * Integer arrives.
	 */
	protected SugarStatisticsBean(Parcel in) {
		this.id = (Integer) in.readValue(Integer.class.getClassLoader());
		this.patientId = (Integer) in.readValue(Integer.class.getClassLoader());
		this.lowCounts = (Integer) in.readValue(Integer.class.getClassLoader());
		this.normalCounts = (Integer) in.readValue(Integer.class
				.getClassLoader());
		this.highCounts = (Integer) in.readValue(Integer.class.getClassLoader());
		this.lowestValue = (Float) in.readValue(Float.class.getClassLoader());
		this.avgValue = (Float) in.readValue(Float.class.getClassLoader());
		this.highestValue = (Float) in.readValue(Float.class.getClassLoader());
	}

	/**
	 * The Android framework uses this to rebuild instances from a Parcel and to size typed arrays.
	 */
	public static final Parcelable.Creator<SugarStatisticsBean> CREATOR = new Parcelable.Creator<SugarStatisticsBean>() {
		@Override
		public SugarStatisticsBean createFromParcel(Parcel source) {
			return new SugarStatisticsBean(source);
		}

		@Override
		public SugarStatisticsBean[] newArray(int size) {
			return new SugarStatisticsBean[size];
		}
	};
}

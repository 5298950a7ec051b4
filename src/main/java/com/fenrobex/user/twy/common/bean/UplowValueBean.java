/*
 * Holds one record of nullable upper and lower bound values (as Float), a limit, a time-types
 * string, and patient and doctor ids plus a doctor name. copyFrom copies all eight fields, and
 * setData and getData are built on it. The bean crosses process or component boundaries as a
 * Parcelable: writeToParcel and the Parcel constructor must use the same field order, and CREATOR
 * connects the two.
 */
package com.fenrobex.user.twy.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UplowValueBean implements Parcelable {

	private Integer id;

	private Integer patientId;

	private Integer doctorId;

	private String doctorName;
	private Float upper;

	private Float lower;

	private Integer limit;

	private String timeTypes;

	public UplowValueBean() {
	}

	public UplowValueBean(Integer id, Integer patientId, Integer doctorId, String doctorName, 
            Float upper, Float lower, Integer limit, String timeTypes) {
			this.id = id;
			this.patientId = patientId;
			this.doctorId = doctorId;
			this.doctorName = doctorName;
			this.upper = upper;
			this.lower = lower;
			this.limit = limit;
			this.timeTypes = timeTypes;
		}

	/**
	 * Copies each field by reference. vo must be non-null or this throws NullPointerException. The
	 * fields are Integer, Float and String, which are immutable, so later setter calls on either
	 * bean don't change the other.
	 */
	public void copyFrom(UplowValueBean vo) {
		this.id=vo.id;     
		this.patientId=vo.patientId;
		this.doctorId=vo.doctorId;
		this.doctorName=vo.doctorName;
	
		this.upper=vo.upper;     
		this.lower=vo.lower;
		this.limit=vo.limit;
		this.timeTypes=vo.timeTypes;
		
	}


	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	/**
	 * Overwrites every field of this bean with vo's values, including with nulls.
	 */
	public void setData(UplowValueBean vo) {
		copyFrom(vo);
	}
	
	/**
	 * Returns a new bean filled through copyFrom, so a caller can change the result without
	 * changing this one.
	 */
	public UplowValueBean getData() {
		UplowValueBean vo = new UplowValueBean();
		vo.copyFrom(this);
		return vo;
	}


	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getPatientId() {
		return patientId;
	}

	public void setPatientId(Integer patientId) {
		this.patientId = patientId;
	}

	public Integer getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(Integer doctorId) {
		this.doctorId = doctorId;
	}



	public Float getUpper() {
		return upper;
	}

	public void setUpper(Float upper) {
		this.upper = upper;
	}

	public Float getLower() {
		return lower;
	}

	public void setLower(Float lower) {
		this.lower = lower;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public String getTimeTypes() {
		return timeTypes;
	}

	public void setTimeTypes(String timeTypes) {
		this.timeTypes = timeTypes;
	}

	/**
	 * patientId, doctorId and doctorName are left out of this text.
	 */
	@Override
	public String toString() {
		return "UplowValueBean [id=" + id + ", upper=" + upper + ", lower="
				+ lower + ", limit=" + limit + ", timeTypes=" + timeTypes + "]";
	}

	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue writes a type tag before each boxed field, so a null Integer or Float is
		// written and read back as null. The order here must match the Parcel constructor exactly.
		dest.writeValue(this.id);
		dest.writeValue(this.patientId);
		dest.writeValue(this.doctorId);
		dest.writeString(this.doctorName);
		dest.writeValue(this.upper);
		dest.writeValue(this.lower);
		dest.writeValue(this.limit);
		dest.writeString(this.timeTypes);
	}

	/**
	 * Android uses this static CREATOR to rebuild beans and arrays from a Parcel, so it must stay
	 * public, static and named CREATOR.
	 */
	public static final Creator<UplowValueBean> CREATOR = new Creator<UplowValueBean>() {
		@Override
		public UplowValueBean createFromParcel(Parcel source) {
			return new UplowValueBean(source);
		}

		@Override
		public UplowValueBean[] newArray(int size) {
			return new UplowValueBean[size];
		}
	};

	/**
	 * Reads fields in the order writeToParcel wrote them. If the two orders differ, a cast gets
	 * the wrong type and throws ClassCastException.
	 */
	protected UplowValueBean(Parcel in) {
		this.id = (Integer) in.readValue(Integer.class.getClassLoader());
		this.patientId = (Integer) in.readValue(Integer.class.getClassLoader());
		this.doctorId = (Integer) in.readValue(Integer.class.getClassLoader());
		this.doctorName = in.readString();
		this.upper = (Float) in.readValue(Float.class.getClassLoader());
		this.lower = (Float) in.readValue(Float.class.getClassLoader());
		this.limit = (Integer) in.readValue(Integer.class.getClassLoader());
		this.timeTypes = in.readString();
	}
}

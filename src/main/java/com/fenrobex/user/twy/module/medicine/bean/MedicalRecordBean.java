package com.fenrobex.user.twy.module.medicine.bean;

import com.fenrobex.user.twy.common.bean.BaseBean;

import java.io.Serializable;

/**
 * One medicine intake: which medicine (medicalId, name), the dose and its unit. BaseBean's date
 * ("yyyy-MM-dd", the list groups by it as-is) and time say when. Natural order is newest first.
 */
public class MedicalRecordBean extends BaseBean implements Serializable, Comparable<MedicalRecordBean> {

	private static final long serialVersionUID = 1L;
	private int id;
	private Integer medicalId;
	private String name;
	/**
	 * A Float, so a record can have no dose.
	 */
	private Float dose;
	private String unit;

	public MedicalRecordBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getMedicalId() {
		return medicalId;
	}

	public void setMedicalId(Integer medicalId) {
		this.medicalId = medicalId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Float getDose() {
		return dose;
	}

	public void setDose(Float dose) {
		this.dose = dose;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Descending by date, then by time; a null sorts last.
	 */
	@Override
	public int compareTo(MedicalRecordBean o) {
		// "yyyy-MM-dd" is zero-padded, so string order is day order; the time only breaks ties
		// within one day.
		int c = compareDesc(getDate(), o.getDate());
		return c != 0 ? c : compareDesc(getTime(), o.getTime());
	}

	private static int compareDesc(String a, String b) {
		if (a == null || b == null) {
			// Both null are equal; a null a returns 1, so it sorts after any value.
			return a == b ? 0 : (a == null ? 1 : -1);
		}
		// b before a reverses the natural order, giving newest first.
		return b.compareTo(a);
	}

	@Override
	public String toString() {
		return "MedicalRecordBean [id=" + id + ", medicalId=" + medicalId
				+ ", name=" + name + ", dose=" + dose + ", unit=" + unit
				+ ", date=" + getDate() + ", time=" + getTime() + "]";
	}
}

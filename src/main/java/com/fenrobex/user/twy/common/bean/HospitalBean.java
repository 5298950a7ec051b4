/*
 * Holds one hospital and the region ids that place it. There are plain getters and setters only,
 * with no checks on the values.
 */
package com.fenrobex.user.twy.common.bean;

import java.io.Serializable;

/**
 * Hospital dictionary entry ("hospitals") with the ids of its province, city and district.
 */
public class HospitalBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * These ids are ints, so any of them left out of the data reads as 0.
	 */
	private int provinceId;
	private int cityId;
	private int districtId;

	public HospitalBean() {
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

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}
}

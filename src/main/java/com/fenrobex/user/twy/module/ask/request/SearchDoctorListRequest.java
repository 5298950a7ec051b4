/*
 * Request body for a page of doctor search results with action 21206. The eight-argument
 * constructor sets the patient, page and keyword and the five filters province, city, district,
 * hospital and level.
 */
package com.fenrobex.user.twy.module.ask.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Doctor search page; keyword may be null, a 0 filter means any.
 */
public class SearchDoctorListRequest extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private int page;
	private String keyword;
	private int provinceId;
	private int cityId;
	private int districtId;
	private int hospitalId;
	private int levelId;

	public SearchDoctorListRequest() {
	}

	/**
	 * Arguments run patientId, page, keyword, then the filters; QuickAskListActivity passes null
	 * and five zeros to list every doctor. All the filters are plain ints, so two swapped filters
	 * still compile.
	 */
	public SearchDoctorListRequest(int patientId, int page, String keyword, int provinceId, int cityId, int districtId,
			int hospitalId, int levelId) {
		setPatientId(patientId);
		setPage(page);
		setKeyword(keyword);
		setProvinceId(provinceId);
		setCityId(cityId);
		setDistrictId(districtId);
		setHospitalId(hospitalId);
		setLevelId(levelId);
		setActId(21206);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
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

	public int getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(int hospitalId) {
		this.hospitalId = hospitalId;
	}

	public int getLevelId() {
		return levelId;
	}

	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}
}

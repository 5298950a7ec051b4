package com.fenrobex.user.twy.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Region dictionary entry ("districts"): a province holds its cities, a city its areas.
 * Id 0 stands for "any".
 */
public class DistrictBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An id the JSON leaves out stays 0, which reads as "any".
	 */
	private int id;
	private String name;
	/**
	 * Both lists may be null when never set; check before walking a province's cities or a city's
	 * areas.
	 */
	private List<DistrictBean> citys;
	private List<DistrictBean> areas;

	public DistrictBean() {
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

	public List<DistrictBean> getCitys() {
		return citys;
	}

	public void setCitys(List<DistrictBean> citys) {
		this.citys = citys;
	}

	public List<DistrictBean> getAreas() {
		return areas;
	}

	public void setAreas(List<DistrictBean> areas) {
		this.areas = areas;
	}
}

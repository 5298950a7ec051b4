/*
 * Serializable holder for one delivery address: the receiver, phone, region text and street, the
 * province, city and area as id and name pairs, and the freight fee. Only getFee changes what it
 * returns from what is stored, by turning a null fee into 0.
 */
package com.fenrobex.user.twy.module.shop.bean;

import java.io.Serializable;

/**
 * Delivery address. address holds the region text; street is kept apart. Carried in Bundles
 * and inside OrderBean, so it is Serializable.
 */
public class DeliverBean implements Serializable {

	/**
	 * The explicit serialVersionUID stops the JVM from deriving one from the class shape, so
	 * adding a method does not by itself break reading back a stored copy.
	 */
	private static final long serialVersionUID = 1L;

	private int id;// 地址ID
	private String name;// 收货人
	private String mobile;
	private String address;
	private String street;
	/**
	 * province, city and area are numeric ids, and each is paired with a separate display-name
	 * field.
	 */
	private int province;
	private String provinceName;
	private int city;
	private String cityName;
	private int area;
	private String areaName;
	/**
	 * fee is boxed so that it can be absent; the getter turns that null into 0.
	 */
	private Float fee;// 运费

	public DeliverBean() {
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * Freight; 0 when the server sends none.
	 */
	public Float getFee() {
		return fee == null ? 0f : fee;
	}

	public void setFee(Float fee) {
		this.fee = fee;
	}
}

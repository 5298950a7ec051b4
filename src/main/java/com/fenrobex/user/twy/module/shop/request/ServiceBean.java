/*
 * Request bean for booking a home service. Unlike the shop request beans, the act id is a
 * constructor argument, so the same class carries whichever act the caller passes in. The long
 * constructor sets every field through its own setter, in parameter order, while the empty one
 * leaves every field at its default.
 */
package com.fenrobex.user.twy.module.shop.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Home-service booking, sent as a request. serviceTime is "yyyy-MM-dd HH:mm"; serviceType is
 * one-based (R.array.shopservice_type).
 */
public class ServiceBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private int productId;
	/**
	 * price is a primitive float, so a price that is never set goes out as 0.
	 */
	private float price;
	private int serviceType;
	private int num;
	/**
	 * serviceTime is plain text; nothing in this class checks that it is in the yyyy-MM-dd HH:mm
	 * form.
	 */
	private String serviceTime;
	private String contact;
	private String phone;
	private String address;
	private String remark;

	public ServiceBean() {
	}

	/**
	 * The arguments are positional and several share a type (four ints after price, five Strings
	 * at the end), so swapping contact and phone, for example, still compiles but sends the wrong
	 * data.
	 */
	public ServiceBean(int actId, int patientId, int productId, float price, int serviceType, int num,
			String serviceTime, String contact, String phone, String address, String remark) {
		setActId(actId);
		setPatientId(patientId);
		setProductId(productId);
		setPrice(price);
		setServiceType(serviceType);
		setNum(num);
		setServiceTime(serviceTime);
		setContact(contact);
		setPhone(phone);
		setAddress(address);
		setRemark(remark);
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

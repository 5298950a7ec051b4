/*
 * Holds one cart row as five nullable Integer fields: an id, a count, a status and links to an
 * order and a patient. copyFrom, setData and getData move all five fields at once, and getData
 * returns a new instance, so edits to that copy do not touch this one.
 */
package com.fenrobex.user.twy.module.shop.bean;

import java.io.Serializable;

public class BuycartBean implements Serializable{
	private Integer id;
	private Integer count;
	private Integer status;
	private Integer orderId;
	private Integer patientId;
	
	public BuycartBean(){}
	
	public BuycartBean(Integer id,Integer count,Integer status,Integer orderId,Integer patientId){
		this.id = id;
		this.count = count;
		this.status = status;
		this.orderId = orderId;
		this.patientId = patientId;
	}

	/**
	 * Overwrites every field with the values from vo. A null vo throws NullPointerException on the
	 * first assignment, before any field changes.
	 */
	public void copyFrom(BuycartBean vo){
		this.id = vo.id;
		this.count = vo.count;
		this.status = vo.status;
		this.orderId = vo.orderId;
		this.patientId = vo.patientId;
	}
	
	public void setData(BuycartBean vo){
		copyFrom(vo);
	}
	
	public BuycartBean getData(){
		BuycartBean vo = new BuycartBean();
		vo.copyFrom(this);
		return vo;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public void setPatientId(Integer patientId) {
		this.patientId = patientId;
	}

	public Integer getId() {
		return id;
	}

	public Integer getCount() {
		return count;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public Integer getPatientId() {
		return patientId;
	}
	
}

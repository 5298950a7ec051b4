/*
 * Holds a shipment record as an Integer id, a name string and a number string. It has the same
 * copyFrom, setData and getData methods as the other beans here.
 */
package com.fenrobex.user.twy.module.shop.bean;

import java.io.Serializable;

public class ExpressBean implements Serializable{
	
	private Integer id;
	private String name;
	private String expressNO;
	
	public ExpressBean() {}
	
	public ExpressBean(Integer id,String name,String expressNO){
		this.id = id;
		this.name = name;
		this.expressNO = expressNO;
	}

	public void copyFrom(ExpressBean vo){
		this.id = vo.id;
		this.name = vo.name;
		this.expressNO = vo.expressNO;
	}
	
	public void setData(ExpressBean vo){
		copyFrom(vo);
	}
	
	/**
	 * Returns a detached instance. All three fields are immutable Integer or String values, so the
	 * copy shares nothing that can change.
	 */
	public ExpressBean getData(){
		ExpressBean vo = new ExpressBean();
		vo.copyFrom(this);
		return vo;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setExpressNO(String expressNO) {
		this.expressNO = expressNO;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getExpressNO() {
		return expressNO;
	}
}

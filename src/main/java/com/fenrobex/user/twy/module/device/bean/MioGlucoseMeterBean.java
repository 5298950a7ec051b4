/*
 * Holds one glucometer entry: its id, serial number and display name. It implements Serializable,
 * so instances can be stored in a Bundle or an Intent extra.
 */
package com.fenrobex.user.twy.module.device.bean;

import java.io.Serializable;

/**
 * A glucometer known to a MioBox (MioBoxGlucoseMeterResponseBean.recordList); ids as in
 * MioBoxUserGlucometerSetRequestBean.
 */
public class MioGlucoseMeterBean implements Serializable {

	/**
	 * Fixed serialization version id; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String glucometerId;
	private String glucometerSn;
	private String name;

	public MioGlucoseMeterBean() {
	}

	public String getGlucometerId() {
		return glucometerId;
	}

	public void setGlucometerId(String glucometerId) {
		this.glucometerId = glucometerId;
	}

	public String getGlucometerSn() {
		return glucometerSn;
	}

	public void setGlucometerSn(String glucometerSn) {
		this.glucometerSn = glucometerSn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

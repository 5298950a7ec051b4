/*
 * Carries the fields every request shares: the action id and the patient, doctor and user type
 * ids. toString renders the whole bean, subclass fields included, as the JSON that is sent.
 */
package com.fenrobex.user.twy.base.wapi;

import java.io.Serializable;

import com.alibaba.fastjson.JSON;

/**
 * Base of every request bean: sent as one JSON object, routed by the server on actId.
 */
public class BaesRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private int actId;
	private int patientId;
	private int doctorId;
	private int userType;

	public BaesRequest() {
	}

	public int getActId() {
		return actId;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}

	public int getPatientId() {
		return patientId;
	}

	public void setPatientId(int patientId) {
		this.patientId = patientId;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	@Override
	public String toString() {
		// fastjson writes the bean through its getters, so a field needs a getter to reach the
		// JSON, and unset ints are sent as 0.
		return JSON.toJSONString(this);
	}
}

/*
 * Request body for recommending the app. Both constructors fix the act id to 10105; the full one
 * also sets patient and doctor ids, the phone list and the send mode.
 */
package com.fenrobex.user.twy.module.mine.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

import java.util.List;

/**
 * Recommends the app to phone numbers (actId 10105). send 0: the server sends the SMS; 1: the user does.
 */
public class AddRecomentRequestBean extends BaesRequest {

	private List<String> mobileList;
	private int send;

	public AddRecomentRequestBean() {
		setActId(10105);
	}

	public AddRecomentRequestBean(int patientId, int doctorId, List<String> mobileList, int send) {
		setActId(10105);
		setPatientId(patientId);
		setDoctorId(doctorId);
		// The caller's list object itself is kept, so later changes to it by the caller show up in
		// this request.
		this.mobileList = mobileList;
		this.send = send;
	}

	public List<String> getMobileList() {
		return mobileList;
	}

	public void setMobileList(List<String> mobileList) {
		this.mobileList = mobileList;
	}

	public int getSend() {
		return send;
	}

	public void setSend(int send) {
		this.send = send;
	}
}

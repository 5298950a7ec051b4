/*
 * Carries the client's version name, version code and channel for an update check, together with
 * the patient and doctor ids.
 */
package com.fenrobex.user.twy.module.mine.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Asks whether a newer client exists; the caller passes the act id (10102).
 */
public class ClientUpdateRequestBean extends BaesRequest {

	private String version;
	private int versionCode;
	private String channel;

	public ClientUpdateRequestBean() {
	}

	public ClientUpdateRequestBean(int patientId, int doctorId, String version, int versionCode,
			String channel, int actId) {
		setPatientId(patientId);
		setDoctorId(doctorId);
		this.version = version;
		this.versionCode = versionCode;
		this.channel = channel;
		// The act id is taken from the argument rather than fixed; the no-argument constructor
		// sets neither the act id nor any other field.
		setActId(actId);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}

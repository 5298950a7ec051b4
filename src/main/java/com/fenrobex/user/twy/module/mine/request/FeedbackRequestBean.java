/*
 * The content has no setter, so it is fixed at construction together with the act id and patient
 * id.
 */
package com.fenrobex.user.twy.module.mine.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Sends the user's feedback text (actId 10103).
 */
public class FeedbackRequestBean extends BaesRequest {

	private String content;

	public FeedbackRequestBean(int patientId, String content) {
		setActId(10103);
		setPatientId(patientId);
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}

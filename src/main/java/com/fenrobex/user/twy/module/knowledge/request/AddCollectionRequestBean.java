/*
 * The two-argument constructor sets the article id, the patient id given by the caller and actId
 * 10205 through the setters.
 */
package com.fenrobex.user.twy.module.knowledge.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Collects an article for the patient.
 */
public class AddCollectionRequestBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private int knowledgeId;

	/**
	 * Sets no actId and no ids, so a caller using it must fill them through the setters.
	 */
	public AddCollectionRequestBean() {
	}

	public AddCollectionRequestBean(int knowledgeId, int patientId) {
		setKnowledgeId(knowledgeId);
		setPatientId(patientId);
		setActId(10205);
	}

	public int getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(int knowledgeId) {
		this.knowledgeId = knowledgeId;
	}
}

/*
 * The one-argument constructor sets actId 10213 and reads the patient id from GlobeConfig at
 * construction. The bean therefore holds whoever was logged in when it was built, not when it is
 * sent.
 */
package com.fenrobex.user.twy.module.knowledge.request;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Asks whether the logged-in patient has collected an article.
 */
public class KnowledgeCollectCheckRequestBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private int knowledgeId;

	/**
	 * Leaves actId and the patient id unset.
	 */
	public KnowledgeCollectCheckRequestBean() {
	}

	public KnowledgeCollectCheckRequestBean(int knowledgeId) {
		setKnowledgeId(knowledgeId);
		setPatientId(GlobeConfig.getPatientId());
		setActId(10213);
	}

	public int getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(int knowledgeId) {
		this.knowledgeId = knowledgeId;
	}
}

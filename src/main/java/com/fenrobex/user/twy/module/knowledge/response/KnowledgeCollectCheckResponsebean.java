/*
 * Holds the collected flag as an int. When the reply omits it, the default 0 means not collected.
 */
package com.fenrobex.user.twy.module.knowledge.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

/**
 * isExist 1 = the article is collected.
 */
public class KnowledgeCollectCheckResponsebean extends BaseRespone {

	private static final long serialVersionUID = 1L;

	private int isExist;

	public KnowledgeCollectCheckResponsebean() {
	}

	public int getIsExist() {
		return isExist;
	}

	public void setIsExist(int isExist) {
		this.isExist = isExist;
	}
}

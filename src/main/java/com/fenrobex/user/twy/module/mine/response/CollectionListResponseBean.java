/*
 * Holds one page of KnowledgeBean items in recordList; the field has no initial value, so it is
 * null until setRecordList is called.
 */
package com.fenrobex.user.twy.module.mine.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.knowledge.bean.KnowledgeBean;

import java.util.List;

/**
 * One page of collected articles (10206).
 */
public class CollectionListResponseBean extends BaseRespone {

	private List<KnowledgeBean> recordList;

	public CollectionListResponseBean() {
	}

	public List<KnowledgeBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<KnowledgeBean> recordList) {
		this.recordList = recordList;
	}
}

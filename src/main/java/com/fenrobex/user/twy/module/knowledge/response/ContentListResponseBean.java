/*
 * Wraps one page of articles as recordList, the same ContentBean type that KnowledgeListAdapter
 * draws.
 */
package com.fenrobex.user.twy.module.knowledge.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.knowledge.bean.ContentBean;

import java.util.List;

/**
 * One page of knowledge articles.
 */
public class ContentListResponseBean extends BaseRespone {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as null and stays null if never set, so check it before use.
	 */
	private List<ContentBean> recordList;

	public ContentListResponseBean() {
	}

	public List<ContentBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<ContentBean> recordList) {
		this.recordList = recordList;
	}
}

/*
 * Carries the knowledge home reply as two separate lists, the categories and the articles,
 * alongside whatever BaseRespone holds.
 */
package com.fenrobex.user.twy.module.knowledge.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.knowledge.bean.CatagoryBean;
import com.fenrobex.user.twy.module.knowledge.bean.ContentBean;

import java.util.List;

/**
 * Knowledge home: categories and the article list (10211).
 */
public class CatagoryContentResponseBean extends BaseRespone {

	private static final long serialVersionUID = 1L;

	/**
	 * Both lists start as null and the setters store whatever they receive, so a reader has to
	 * allow for null before iterating either one.
	 */
	private List<CatagoryBean> categoryList;
	private List<ContentBean> contentList;

	public CatagoryContentResponseBean() {
	}

	public List<CatagoryBean> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CatagoryBean> categoryList) {
		this.categoryList = categoryList;
	}

	public List<ContentBean> getContentList() {
		return contentList;
	}

	public void setContentList(List<ContentBean> contentList) {
		this.contentList = contentList;
	}
}

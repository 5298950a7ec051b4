/*
 * Keyword search request: the two-argument constructor sets the patient, the keyword and act id
 * 21416, while the empty constructor leaves the act id unset.
 */
package com.fenrobex.user.twy.module.shop.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Product search by keyword (one shot, no paging).
 */
public class ProductShopSearchRequestBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private String keyword;

	public ProductShopSearchRequestBean() {
	}

	public ProductShopSearchRequestBean(int patientId, String keyword) {
		setPatientId(patientId);
		setKeyword(keyword);
		setActId(21416);
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}

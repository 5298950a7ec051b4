/*
 * Request bean for one page of a category's products. The three-argument constructor fills the
 * patient, category and page and sets act id 21401, while the no-argument constructor leaves all
 * of them, the act id included, at their defaults.
 */
package com.fenrobex.user.twy.module.shop.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * One page of the products of a category.
 */
public class ProductShopRequestBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private int categoryId;
	private int page;

	public ProductShopRequestBean() {
	}

	public ProductShopRequestBean(int patientId, int categoryId, int page) {
		setPatientId(patientId);
		setCategoryId(categoryId);
		setPage(page);
		setActId(21401);
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}

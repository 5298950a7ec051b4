/*
 * Request bean for one page of a brand's products. The three-argument constructor fills the
 * patient, brand and page and sets act id 21415, while the no-argument constructor leaves all of
 * them, the act id included, at their defaults.
 */
package com.fenrobex.user.twy.module.shop.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * One page of the products of a brand.
 */
public class ProductShopBrandRequestBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private int brandId;
	private int page;

	public ProductShopBrandRequestBean() {
	}

	public ProductShopBrandRequestBean(int patientId, int brandId, int page) {
		setPatientId(patientId);
		setBrandId(brandId);
		setPage(page);
		setActId(21415);
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}

/*
 * Response holder for a single product lookup; getProduct returns null until setProduct has been
 * called.
 */
package com.fenrobex.user.twy.module.shop.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;

/**
 * One product (21402).
 */
public class ProductResponseBean extends BaseRespone {

	private static final long serialVersionUID = 1L;

	private ProductBean product;

	public ProductResponseBean() {
	}

	public ProductBean getProduct() {
		return product;
	}

	public void setProduct(ProductBean product) {
		this.product = product;
	}
}

package com.fenrobex.user.twy.module.shop.bean;

/**
 * Brand cell of the shop home; image is a server-relative path.
 */
public class ProductBrandBean {

	/**
	 * Boxed, so it is null until set.
	 */
	private Integer id;
	private String image;

	public ProductBrandBean() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}

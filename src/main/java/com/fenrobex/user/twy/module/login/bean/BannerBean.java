/*
 * Holds one banner as a kind, a name, a picture, a link and a title-bar flag, with getters and
 * setters only.
 */
package com.fenrobex.user.twy.module.login.bean;

import java.io.Serializable;

/**
 * Banner dictionary entry ("banners"). type: 1 sugar, 2 shop, 3 knowledge, 4 patient splash, 5 doctor
 * splash; hiddenTitleBar 1 opens the link without a title bar.
 */
public class BannerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a banner without a type stays null. Code that compares it with an int has to check
	 * for null first, because unboxing null throws.
	 */
	private Integer type;
	private String name;
	private String image;
	private String hyperlink;
	/**
	 * A plain int, so a missing flag reads as 0, not 1.
	 */
	private int hiddenTitleBar;

	public BannerBean() {
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getHyperlink() {
		return hyperlink;
	}

	public void setHyperlink(String hyperlink) {
		this.hyperlink = hyperlink;
	}

	public int getHiddenTitleBar() {
		return hiddenTitleBar;
	}

	public void setHiddenTitleBar(int hiddenTitleBar) {
		this.hiddenTitleBar = hiddenTitleBar;
	}
}

package com.fenrobex.user.twy.module.login.bean;

import java.io.Serializable;

/**
 * A newer client: where to download it, what changed, and whether the update is compulsory (isMust != 0).
 */
public class ClientUpdateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String remark;
	private String updateUrl;
	/**
	 * Boxed, so it is null when absent. Check for null before comparing with 0, because unboxing
	 * null throws.
	 */
	private Integer isMust;

	public ClientUpdateBean() {
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public Integer getIsMust() {
		return isMust;
	}

	public void setIsMust(Integer isMust) {
		this.isMust = isMust;
	}
}

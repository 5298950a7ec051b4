package com.fenrobex.user.twy.module.pub.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

/**
 * Reply to an upload (10106): the absolute URL of the stored file.
 */
public class UploadResponseBean extends BaseRespone {

	/**
	 * Absolute URL of the stored file; null until the reply sets it.
	 */
	private String fileUrl;

	public UploadResponseBean() {
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}

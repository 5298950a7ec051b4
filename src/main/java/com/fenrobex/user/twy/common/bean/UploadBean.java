package com.fenrobex.user.twy.common.bean;

import java.io.Serializable;

/**
 * File sent with an upload request: file is the Base64 content, type the module code (1 head image, ...).
 */
public class UploadBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileType;
	private int type;
	/**
	 * The whole content as Base64 text, about a third larger than the raw bytes, inside one JSON
	 * body.
	 */
	private String file;

	public UploadBean() {
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}

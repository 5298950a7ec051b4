/*
 * Serializable medical history record: content text, a remark, a type and the joined picture URLs.
 * DiseaseListAdapter shows only the content and file.
 */
package com.fenrobex.user.twy.module.sugarmore.bean;

import com.fenrobex.user.twy.common.bean.BaseBean;

import java.io.Serializable;

/**
 * A medical history note; file holds the picture urls joined by "|".
 */
public class DiseaseBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String content;
	private String remark;
	/**
	 * DiseaseListAdapter does not read this; it labels every row the same.
	 */
	private Integer type;
	/**
	 * Split on "|" by PictureRecordAdapter, which skips empty pieces.
	 */
	private String file;

	public DiseaseBean() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}

/*
 * Serializable lab sheet or prescription record: name, remark, type and the joined picture URLs.
 * HydCfyzListAdapter reads type, remark and file.
 */
package com.fenrobex.user.twy.module.sugarmore.bean;

import com.fenrobex.user.twy.common.bean.BaseBean;

import java.io.Serializable;

/**
 * A lab sheet (type 1) or prescription (type 2) record; file holds the picture urls joined by "|".
 */
public class HydcfyzBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Not read by HydCfyzListAdapter, which shows the remark as the row text.
	 */
	private String name;
	private String remark;
	/**
	 * Only 2 selects the prescription label; null or any other value is shown as a lab sheet.
	 */
	private Integer type;
	private String file;

	public HydcfyzBean() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

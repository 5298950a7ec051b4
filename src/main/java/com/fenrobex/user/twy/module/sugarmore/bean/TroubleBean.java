package com.fenrobex.user.twy.module.sugarmore.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrobex.user.twy.common.bean.BaseBean;

import java.io.Serializable;

/**
 * A symptoms record: item is the chosen symptom text.
 */
public class TroubleBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String item;
	private String remark;

	public TroubleBean() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/** True when no symptom text was recorded; such rows are not shown. */
	@JSONField(serialize = false)
	public boolean isEmpty() {
		// Whitespace-only text counts as empty. The annotation keeps this getter out of fastjson
		// output, which would otherwise add an "empty" property.
		return item == null || item.trim().length() == 0;
	}
}

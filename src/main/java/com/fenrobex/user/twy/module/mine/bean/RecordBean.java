package com.fenrobex.user.twy.module.mine.bean;

import com.fenrobex.user.twy.common.bean.BaseBean;

/**
 * One health record in "my records" (30500): type is a RecordType code, value the text to show.
 */
public class RecordBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * A 1-based code into the record_type array; any other value shows no kind.
	 */
	private int type;
	/**
	 * Shown as given, with no unit added.
	 */
	private String value;

	public RecordBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

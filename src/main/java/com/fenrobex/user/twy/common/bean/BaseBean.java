package com.fenrobex.user.twy.common.bean;

import com.fenrobex.user.twy.common.enums.RecordLayoutType;

import java.io.Serializable;

/**
 * Base of record beans. time is the record's own time; date and recordDate hold the day text that
 * PublicUtil.formatData fills in; layoutType tells header rows (TYPE_CATEGORY) from value rows (the default).
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String time;
	private String recordDate;
	private String date;
	/**
	 * Value rows are the default, so only header rows need setting.
	 */
	private RecordLayoutType layoutType = RecordLayoutType.TYPE_VALUE;

	public BaseBean() {
	}

	/**
	 * The layout type is taken as given: passing null leaves it null instead of falling back to
	 * TYPE_VALUE.
	 */
	public BaseBean(String time, String recordDate, String date, RecordLayoutType layoutType) {
		this.time = time;
		this.recordDate = recordDate;
		this.date = date;
		this.layoutType = layoutType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public RecordLayoutType getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(RecordLayoutType layoutType) {
		this.layoutType = layoutType;
	}
}

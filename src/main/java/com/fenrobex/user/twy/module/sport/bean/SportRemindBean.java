package com.fenrobex.user.twy.module.sport.bean;

import java.io.Serializable;

/**
 * A local sport reminder: type 1 walk / 2 run, goal text, "HH:mm" time, 7-char '0'/'1' weekday
 * mask in routing. parentid is 0 for a reminder the user set and the original's id for a
 * postponed copy. toString lists every field, so equal reminders give equal strings.
 */
public class SportRemindBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int type;
	private String content;
	private String time;
	/**
	 * Seven '0'/'1' chars, one per weekday, matched with LIKE by SportRemindDBUtil.
	 */
	private String routing;
	private String remark;
	/**
	 * 0 marks a reminder the user set. Any other value is the id of the reminder that this copy
	 * postpones.
	 */
	private int parentid;

	public SportRemindBean() {
	}

	/**
	 * Copies every field of vo; a null vo leaves this bean unchanged.
	 */
	public void setData(SportRemindBean vo) {
		if (vo == null) {
			return;
		}
		// Strings are shared with vo. Java strings cannot change, so later setter calls on vo do
		// not reach this bean.
		id = vo.id;
		type = vo.type;
		content = vo.content;
		time = vo.time;
		routing = vo.routing;
		remark = vo.remark;
		parentid = vo.parentid;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRouting() {
		return routing;
	}

	public void setRouting(String routing) {
		this.routing = routing;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	@Override
	public String toString() {
		// A new field must be added here too, or beans that differ only in that field print the
		// same.
		return "SportRemindBean [id=" + id + ", type=" + type + ", content="
				+ content + ", time=" + time + ", routing=" + routing
				+ ", remark=" + remark + ", parentid=" + parentid + "]";
	}
}

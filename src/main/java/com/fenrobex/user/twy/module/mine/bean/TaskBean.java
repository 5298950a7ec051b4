package com.fenrobex.user.twy.module.mine.bean;

import java.io.Serializable;

/**
 * Points task (21803). complete 0 = not done yet; url is the class name of the screen that does the
 * task.
 */
public class TaskBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Points earned by the task; always shown with a "+" prefix.
	 */
	private int point;
	/**
	 * Only 0 means not done; every other value is shown as done.
	 */
	private int complete;
	private String url;

	public TaskBean() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

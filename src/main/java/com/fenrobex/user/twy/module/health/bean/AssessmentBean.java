/*
 * Plain data holder for one entry of the self-assessment list. It has only a no-argument
 * constructor and paired getters and setters, so any field the reply leaves out keeps its Java
 * default: 0 for the int fields and null for the rest.
 */
package com.fenrobex.user.twy.module.health.bean;

/**
 * One self-assessment of the list (21602): its page (hyperlink), icon, colour "#rrggbb", when it
 * was last done (null if never) and the last result value (null if none).
 */
public class AssessmentBean {

	private int tableId;
	private String name;
	private String description;
	private String img;
	private String hyperlink;
	private String color;
	private String lastTime;
	/**
	 * Boxed Float rather than float, so an assessment with no result stays distinguishable from
	 * one whose result is 0.
	 */
	private Float value;
	/**
	 * Unlike value, this is a plain int, so a reply that omits it reads as 0.
	 */
	private int completed;

	public AssessmentBean() {
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getHyperlink() {
		return hyperlink;
	}

	public void setHyperlink(String hyperlink) {
		this.hyperlink = hyperlink;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public int getCompleted() {
		return completed;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}
}

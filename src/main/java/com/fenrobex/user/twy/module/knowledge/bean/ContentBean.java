/*
 * Carries one article row of the knowledge lists. KnowledgeListAdapter reads its title, time,
 * image and top to draw the row.
 */
package com.fenrobex.user.twy.module.knowledge.bean;

/**
 * Knowledge article in a list: url is the page shown, image a thumbnail; top 1 = pinned.
 */
public class ContentBean {

	/**
	 * Boxed, so it stays null when absent, unlike top.
	 */
	private Integer contentId;
	private String title;
	private String image;
	private String url;
	private String time;
	/**
	 * Only the value 1 turns the pinned mark on in the adapter. Any other value, including the
	 * default 0 when the reply omits it, leaves the mark hidden.
	 */
	private int top;// 置顶

	public ContentBean() {
	}

	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}
}

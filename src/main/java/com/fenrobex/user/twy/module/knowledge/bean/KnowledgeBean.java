/*
 * Holds the id, title, link and edition of one collected article. id and edition are boxed
 * Integers, so they stay null when the reply leaves them out.
 */
package com.fenrobex.user.twy.module.knowledge.bean;

/**
 * A collected knowledge article; content is the article url.
 */
public class KnowledgeBean {

	private Integer id;
	private String title;
	private String content;
	private Integer edition;

	public KnowledgeBean() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getEdition() {
		return edition;
	}

	public void setEdition(Integer edition) {
		this.edition = edition;
	}
}

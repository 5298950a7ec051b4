package com.fenrobex.user.twy.module.ask.bean;

import com.fenrobex.user.twy.common.bean.BaseBean;

import java.io.Serializable;

/**
 * A patient question and its answer. time is when it was asked (PublicUtil.formatData derives
 * the date header from it); adopt 1 = the answer was adopted.
 */
public class QuesionBean extends BaseBean implements Serializable {

	/**
	 * Fixed because the bean travels as Serializable inside a Bundle to AskDetailsActivity.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id is boxed and can be null. adopt is primitive, so a missing value reads as 0, which means
	 * not adopted.
	 */
	private Integer id;
	private String question;
	private String answer;
	private int adopt;

	public QuesionBean() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getAdopt() {
		return adopt;
	}

	public void setAdopt(int adopt) {
		this.adopt = adopt;
	}
}

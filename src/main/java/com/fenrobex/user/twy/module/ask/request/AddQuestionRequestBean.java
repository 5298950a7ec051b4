/*
 * Request body for posting a question. The four-argument constructor sets the patient, the text
 * and both attachments and fixes action id 21209. The no-argument constructor sets no action id
 * itself, so one must be set before the bean is sent.
 */
package com.fenrobex.user.twy.module.ask.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Posts a question; images and voice are optional attachment urls (null for text only).
 */
public class AddQuestionRequestBean extends BaesRequest {

	private static final long serialVersionUID = 1L;

	private String question;
	private String images;
	private String voice;

	public AddQuestionRequestBean() {
	}

	public AddQuestionRequestBean(int patientId, String question, String images, String voice) {
		setPatientId(patientId);
		setQuestion(question);
		setImages(images);
		setVoice(voice);
		setActId(21209);
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}
}

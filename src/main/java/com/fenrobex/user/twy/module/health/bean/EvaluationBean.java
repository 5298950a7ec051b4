/*
 * Holds one health evaluation as text fields with getters, setters and a toString for logging. The
 * scores are kept as strings, so no number parsing happens here.
 */
package com.fenrobex.user.twy.module.health.bean;

import java.io.Serializable;

/**
 * A health evaluation (20207): total and per-part scores as whole-number percentages, written
 * "85" or "85%", and when it was made.
 */
public class EvaluationBean implements Serializable {

	/**
	 * Pinned to 1L, so the stream version does not change when members are edited; the same value
	 * keeps matching across builds.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text because the value may carry a trailing percent sign. A reader that wants a
	 * number has to strip it first, for example "85%" becomes 85.
	 */
	private String total;
	private String sugar;
	private String diet;
	private String sport;
	private String medical;
	private String evaluationTime;

	public EvaluationBean() {
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getSugar() {
		return sugar;
	}

	public void setSugar(String sugar) {
		this.sugar = sugar;
	}

	public String getDiet() {
		return diet;
	}

	public void setDiet(String diet) {
		this.diet = diet;
	}

	public String getSport() {
		return sport;
	}

	public void setSport(String sport) {
		this.sport = sport;
	}

	public String getMedical() {
		return medical;
	}

	public void setMedical(String medical) {
		this.medical = medical;
	}

	public String getEvaluationTime() {
		return evaluationTime;
	}

	public void setEvaluationTime(String evaluationTime) {
		this.evaluationTime = evaluationTime;
	}

	@Override
	public String toString() {
		// Prints every field, and any unset field prints as "null".
		return "EvaluationBean [total=" + total + ", sugar=" + sugar + ", diet="
				+ diet + ", sport=" + sport + ", medical=" + medical
				+ ", evaluationTime=" + evaluationTime + "]";
	}
}

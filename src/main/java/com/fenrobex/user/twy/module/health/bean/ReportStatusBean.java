package com.fenrobex.user.twy.module.health.bean;

/**
 * Status and score (0..100) of one part of the health report.
 */
public class ReportStatusBean {

	/** Order matters: the report indexes its status images by ordinal. */
	public enum ReportStatusType {
		AnalysisAnalysing, AnalysisError, AnalysisNormal
	}

	private ReportStatusType analysisStatus;
	private int progress;

	/**
	 * A new part starts as analysing, with progress 0 until setProgress is called.
	 */
	public ReportStatusBean() {
		this(ReportStatusType.AnalysisAnalysing);
	}

	public ReportStatusBean(ReportStatusType analysisStatus) {
		this.analysisStatus = analysisStatus;
	}

	public ReportStatusType getAnalysisStatus() {
		return analysisStatus;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Expected within 0..100. Nothing here clamps it.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}
}

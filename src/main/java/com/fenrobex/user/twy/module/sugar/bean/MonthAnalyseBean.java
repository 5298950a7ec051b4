package com.fenrobex.user.twy.module.sugar.bean;

import java.io.Serializable;

/**
 * One month's analysis (MonthSugarValueResponseBean.monthAnalyse); nothing in the app reads its
 * contents yet.
 */
public class MonthAnalyseBean implements Serializable {

	/**
	 * Declared so Java does not derive the id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	public MonthAnalyseBean() {
	}
}

/*
 * Integer codes 1 to 6 for illness-profile fields: diabetes type, onset mode, onset symptoms,
 * insurance type, other diagnoses, and not selected.
 */
package com.fenrobex.user.twy.common.constant;

public class IllnessType {
	//糖尿病类型
	public final static int TANGNIAOBINGLEIXING = 1;
	//起病方式
	public final static int QIBINGFANGSHI = 2;
	//起病症状
	public final static int QIBINGZHENGZHUANG = 3;
	//医保类型
	public final static int YIBAOLEIXING = 4;
	//其他诊断
	public final static int QITAZHENDUAN = 5;
	//未选择
	public final static int WEIXUANZE = 6;
}

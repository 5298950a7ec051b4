/*
 * Integer codes 1 to 5 for log kinds: diet, blood sugar, height and weight, trouble, protein.
 */
package com.fenrobex.user.twy.common.constant;

public class LogType {
	//饮食
	public final static int DIET = 1;
	//血糖
	public final static int BLOOD = 2;
	//身高体重
	public final static int HEIGHT = 3;
	//烦恼
	public final static int TROUBLE = 4;
	//蛋白质
	public final static int PROTEIN = 5;
}

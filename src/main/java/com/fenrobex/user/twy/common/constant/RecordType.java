/*
 * Integer codes 1 to 7 for record types: sugar, sport, medicine, diet, blood pressure, height and
 * weight, glycated hemoglobin. Blood pressure is 5 here but 7 in Record, so the two code sets must
 * not be mixed.
 */
package com.fenrobex.user.twy.common.constant;

public class RecordType {
	//血糖
	public final static int TYPE_SUGAR=1;
	//运动
	public final static int TYPE_SPORT=2;
	//服药
	public final static int TYPE_MEDICINE=3;
	//饮食
	public final static int TYPE_DIET=4;
	//血压
	public final static int TYPE_BLOODPRESSURE=5;
	//体重
	public final static int TYPE_HEIGHT=6;
	//糖化血红蛋白
	public final static int TYPE_HBA1C=7;
}

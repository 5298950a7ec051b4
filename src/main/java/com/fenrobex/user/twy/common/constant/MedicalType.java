/*
 * Integer codes 1 to 4 for medicine classes: glucose-lowering, blood-pressure-lowering,
 * lipid-regulating, insulin.
 */
package com.fenrobex.user.twy.common.constant;

public class MedicalType {
	
	//降糖药
	public static final int JIANGTANGYAO = 1;
	
	//降压药
	public static final int JIANGYAYAO = 2;
	
	//调脂药
	public static final int TIAOZHIYAO = 3;

	//胰岛素
	public static final int YIDAOSU= 4;
	
}

package com.fenrobex.user.twy.common.constant;

public class DiseaseType {
	//1：首诊 2：复诊 3：化验单4:病历5:处方
	
	//首诊
	public static final int SHOUZHEN=1;

	//复诊
	public static final int FUZHEN=2;
	
	//化验单
	public static final int HUAYANDAN = 3;

	//病例
	public static final int BINGLI=4;

	//处方医嘱
	public static final int CHUFANGYIZHU=5;

	//血常规
	public static final int XUECHANGGUI = 6;
}

/*
 * Holds string keys and a few numeric limits as public constants with no behavior, such as a
 * 60-second countdown and a 6-character minimum password length. Several values differ from their
 * constant names or from each other only in spelling or case. Any code that reads or writes an
 * entry must use the constant, not retype the text.
 */
package com.fenrobex.user.twy.common.constant;

public class PubConst {

	/**
	 * Both the name and the value are spelled "falg". Retyping it as "flag" would address a
	 * different entry.
	 */
	public static final String FALG = "falg";

	//默认倒计时60s
	public static final int COUNTDOWN_TIME = 60;

	/**
	 * 血糖推送
	 */
	public static final String MSGPUSH = "msgpush";
	/**
	 * 固件更新
	 */
	public static final String ISUPDATE = "isupdate";

	/**
	 *血糖默认值更新
	 */
	public static final String UPDATESUGAR = "updatesugar";

	/**
	 * 初始化外存储
	 */
	public static final String INITEXTERNALSTORAGE = "initexternalstorage";

	/**
	 * 密码修改后返回
	 */
	public static final String RETURN = "return_app";


	//password最小长度
	public static final int PWDMINLENGTH = 6;

	public static final String KEY_DELIVERID = "deliverId";

	public static final String KEY_ORDERID = "orderId";

	public static final String KEY_USER_PROVINCENAME = "provinceName";
	public static final String KEY_USER_PROVINCEID = "provinceId";

	public static final String KEY_VERIFY = "verify";

	public static final String TYPE = "type";
	/**
	 * Unlike the other keys, this value ends with a colon. Text built from it already includes
	 * that separator.
	 */
	public static final String CMD = "cmd:";
	public static final String KEY_FROM = "from";
	public static final String KEY_CONTENT = "content";

	public static final String KEY_TITLE = "title";

	public final static String KEY_UUID = "uuid";

	public static final String KEY_ISSTARTED = "isstarted";

	public static final String KEY_NAME = "name";

	public static final String KEY_ID = "id";

	public final static String KEY_PARAMS = "params";

	public static final String KEY_POST = "post";

	public static final String KEY_MOBILE = "mobile";

	public static final String DATA = "data";

	public static final String KEY_COLOR = "color";

	/**
	 * The stored key is "session_userid", not the constant's name.
	 */
	public static final String KEY_LOGINED_USERID = "session_userid";
	public static final String KEY_LOGINED_STATUS = "loginStatus";
	public static final String KEY_RIGHT = "right";
	/**
	 * The value is "rongToken", which differs from the constant's name.
	 */
	public static final String KEY_RONGYUN = "rongToken";

	public static final String KEY_USERID = "userId";

	public static final String KEY_PATIENT_ID = "patientId";
	public static final String KEY_PATIENT_NICKNAME = "nickname";

	//缓存的配置文件key
	public static final String GPS = "GPS";
	/**
	 * Both the name and the value carry the extra "t". Lookups must match this spelling exactly.
	 */
	public static final String LONGTITUDE = "longtitude";
	public static final String LATITUDE = "latitude";
	/**
	 * The before and after upper and lower bounds are four separate keys, so updating one leaves
	 * its pair unchanged.
	 */
	public static final String UPBOUND_BEFORE = "upbound_before";
	public static final String DOWNBOUND_BEFORE = "downbound_before";
	public static final String UPBOUND_AFTER = "upbound_after";
	public static final String DOWNBOUND_AFTER = "downbound_after";
	public static final String ADDRESS = "address";
	/**
	 * Login input keys are the plain words "username" and "password".
	 */
	public static final String INPUT_LOGIN_USERNAME = "username";
	public static final String INPUT_LOGIN_PASSWORD = "password";

	/**
	 * "userid" differs from KEY_USERID's "userId" only in case. String keys compare
	 * case-sensitively, so these are two distinct entries.
	 */
	public static final String KEY_USERiD  = "userid";

	public static final String GET_ADDRESS = "get_address";

	public static final String QUICKASK_WINDOW_TIME = "quickask_window_time";

	//字典文件扩展名
	public static final String DICT_FILE_EXT = "dic";
	//字典使用的key
	//任务 地址
	public static final String DICT_DISTRICTS  = "districts";
	//任务 血糖仪器
	public static final String DICT_GLUCOMETERS  = "glucometers";
	//任务 烦恼
	public static final String DICT_TROUBLEITEMS  = "troubleitems";
	//任务 食物种类
	public static final String DICT_FOOD = "foods";
	//药物
	public static final String DICT_MEDICALS = "medicals";


	//医院字典
	public static final String DICT_HOSPITAL = "hospitals";

	//科室
	public static final String DICT_DEPARTMENT = "departments";

	//级别
	public static final String DICT_LEVELS = "levels";

	//头像
	public static final String HEADIMAGE = "headimage";

	/**
	 * A plain "user" key, separate from KEY_USERID and KEY_USERiD.
	 */
	public static final String USER = "user";

	public static final String KEY_DICSN = "dicsn";
	//广告栏url
	public static final String BANNERS = "banners";
	//疾病诊断
	public static final String DICT_ILLNESSS = "illnesss";

	//推荐的 关于我们网址
	public static final String RECOMMENDURL = "recommendurl";

}

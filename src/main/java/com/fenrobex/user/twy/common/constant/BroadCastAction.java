/*
 * Holds the string action names for broadcasts about new messages and medical record updates.
 * Receivers must match these exact values.
 */
package com.fenrobex.user.twy.common.constant;

public class BroadCastAction {

	/**
	 * 接收到新消息
	 */
	public static final String RECEVIED_NEWMSG = "recevied_newmsg";

	/**
	 * 接收到全部新消息
	 */
	public static final String RECEVIED_ALLNEWMSG = "recevied_allnewmsg";

	/**
	 * 更新病历
	 */
	public static final String UPDATE_MEDICALRECORD = "update_medicalrecord";

}

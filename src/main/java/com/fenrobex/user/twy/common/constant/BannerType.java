/*
 * Holds integer banner-type codes from 1 to 5, a banner height, and URL prefixes for custom jump
 * targets.
 */
package com.fenrobex.user.twy.common.constant;

public class BannerType {
	public final static int Banner_Height = 400;

	//1：血糖2：糖币商城3：知识 4:患者启动页 5医生启动页
	public static final int SUGAR = 1;

	public static final int SHOPCITY = 2;

	public static final int KNOWLEDGE = 3;

	public static final int BANNER_TYPE_LAUNCH_PATIENT = 4; // 4:患者启动页

	public static final int BANNER_TYPE_LAUNCH_DOCTOR = 5; // 5医生启动页

	//自定义跳转url开头地址
	public final static String GOTO_PRODUCT = "custom://goto_product/";

	public final static String GOTO_SERVICE = "custom://goto_service/";

	/**
	 * Each constant holds the URL scheme prefix it stands for, read through getType().
	 */
	public enum ClickType {

		HTTP("http://"),
		CUSTOM("custom://"),;


		private String type;

		private ClickType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

}

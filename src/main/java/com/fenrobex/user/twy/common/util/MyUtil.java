/*
 * Both logging overloads have empty bodies, so every showLog call does nothing.
 */
package com.fenrobex.user.twy.common.util;

public class MyUtil {

	public static void showLog(Object strObj) {
	}

	public static void showLog(String tag, Object strObj) {
	}

}

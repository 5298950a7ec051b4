/*
 * Two public static ints, 0 and 1, named for date and page types.
 */
package com.fenrobex.user.twy.module.diet.util;

public class DietUtil {
	public static int TYPE_DATE = 0;
	public static int TYPE_PAGE = 1;
}

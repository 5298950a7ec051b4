package com.fenrobex.user.twy;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	/**
	 * Holds the app's custom permission names as constants so callers can refer to them without
	 * retyping the string.
	 */
	public static final class permission {
		public static final java.lang.String RECEIVE_MSG = "com.fenrobex.user.twy.permission.RECEIVE_MSG";
	}
}

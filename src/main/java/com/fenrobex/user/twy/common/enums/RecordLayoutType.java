package com.fenrobex.user.twy.common.enums;

/**
 * Row kind in record lists: a date header or a value row. Adapters use the ordinals as view types.
 */
public enum RecordLayoutType {
	/**
	 * Reordering or adding constants shifts the view types the adapters use.
	 */
	TYPE_CATEGORY, TYPE_VALUE
}

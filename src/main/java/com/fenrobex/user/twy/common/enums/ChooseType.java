package com.fenrobex.user.twy.common.enums;

/**
 * What a picker dialog chooses; the ordinal travels as the int "type" in the callback bundle.
 */
public enum ChooseType {
	/**
	 * The ordinal is what travels, so reordering or inserting constants changes the meaning of
	 * stored values.
	 */
	TYPE_GENDER, TYPE_YEAR, TYPE_HEIGHT, TYPE_WEIGHT;

	/**
	 * Turns an ordinal back into the constant; an ordinal out of range throws.
	 */
	public static ChooseType valueOf(int ordinal) {
		return values()[ordinal];
	}
}

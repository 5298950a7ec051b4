/*
 * Lets a wheel show the integers from minValue to maxValue, each optionally formatted and followed
 * by the label.
 */
package com.fenrobex.user.twy.common.view.wheelview;

import android.content.Context;

/** Wheel items min..max, each formatted by a String.format pattern and followed by the label. */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final int minValue, maxValue;
	private final String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: 1..12 gives 12 items; a max below min gives none.
		return Math.max(0, maxValue - minValue + 1);
	}

	@Override
	public CharSequence getItemText(int index) {
		int value = minValue + index;
		// Example: format "%02d", label "h", index 4 with min 1 gives "05h".
		return (format == null ? String.valueOf(value) : String.format(format, value)) + label;
	}
}

package com.fenrobex.user.twy.base.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Tag of a multi-choice row: list click handlers toggle cb and then record the state in the
 * adapter's selection.
 */
public class MultiChoiceHolder {
	/**
	 * MultiChoiceAdapter.getView sets cb and tv when the row is inflated.
	 */
	public CheckBox cb;
	public TextView tv;
}

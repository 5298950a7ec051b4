/*
 * Lets a wheel show glucometer entries by name.
 */
package com.fenrobex.user.twy.common.view.wheelview;

import android.content.Context;

import com.fenrobex.user.twy.common.bean.GlucometerBean;

import java.util.List;

/** Glucometer makers by name. */
public class GlucometerWheelAdapter implements WheelViewAdapter {

	/**
	 * Protected so that subclasses can build their own text from the same entries.
	 */
	protected final List<GlucometerBean> list;

	public GlucometerWheelAdapter(Context context, List<GlucometerBean> list) {
		this.list = list;
	}

	@Override
	public int getItemsCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		String name = list.get(index).getName();
		// A missing name shows as empty text.
		return name == null ? "" : name;
	}
}

/*
 * Feeds a wheel view with district names: the item count comes from the list size and each item's
 * text is its name.
 */
package com.fenrobex.user.twy.module.ask.adapter;

import android.content.Context;

import com.fenrobex.user.twy.common.bean.DistrictBean;
import com.fenrobex.user.twy.common.view.wheelview.WheelViewAdapter;

import java.util.List;

/** Provinces, cities or areas on a wheel, by name. */
public class DistrictWheelAdapter implements WheelViewAdapter {

	private final List<DistrictBean> list;

	/**
	 * The context is not kept. A null list gives zero items, and a null name shows as empty text.
	 */
	public DistrictWheelAdapter(Context context, List<DistrictBean> list) {
		this.list = list;
	}

	@Override
	public int getItemsCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		String name = list.get(index).getName();
		return name == null ? "" : name;
	}
}

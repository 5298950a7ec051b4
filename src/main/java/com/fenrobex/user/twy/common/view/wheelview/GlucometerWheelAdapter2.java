package com.fenrobex.user.twy.common.view.wheelview;

import android.content.Context;

import com.fenrobex.user.twy.common.bean.GlucometerBean;

import java.util.List;

/** The models of one glucometer maker: name, or product and type when it has none. */
public class GlucometerWheelAdapter2 extends GlucometerWheelAdapter {

	public GlucometerWheelAdapter2(Context context, List<GlucometerBean> list) {
		super(context, list);
	}

	@Override
	public CharSequence getItemText(int index) {
		GlucometerBean bean = list.get(index);
		// An empty name is treated like a missing one.
		if (bean.getName() != null && bean.getName().length() > 0) {
			return bean.getName();
		}
		// Product and type with a space between, each left out when null: "A" and "B" give "A B";
		// both null give empty text.
		return (bean.getProduct() == null ? "" : bean.getProduct()) + (bean.getType() == null ? "" : " " + bean.getType());
	}
}

/*
 * Fills the value part of a discomfort row with the time, the symptom list and the free remark, on
 * a recycled column row.
 */
package com.fenrobex.user.twy.module.sugarmore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrobex.user.twy.base.adapter.RecordAdapter;
import com.fenrobex.user.twy.module.sugarmore.bean.TroubleBean;

/** Discomfort records by day: time, the symptoms ("|" shown as "、"), the remark. */
public class DiscomfirtListAdapter extends RecordAdapter<TroubleBean> {

	public DiscomfirtListAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getValueView(TroubleBean bean, View convertView, ViewGroup parent) {
		Columns row = columnsRow(convertView, parent);
		row.left.setText(clock(bean.getTime()));
		// A null item gives an empty cell rather than an exception, and "a|b" is shown as "a、b".
		row.middle.setText(bean.getItem() == null ? "" : bean.getItem().replace("|", "、"));
		row.right.setText(bean.getRemark());
		return row.view;
	}
}

/*
 * Fills the value part of a height/weight row: the time, height and weight with units, and the
 * stored BMI, on a recycled column row.
 */
package com.fenrobex.user.twy.module.sugarmore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrobex.user.twy.base.adapter.RecordAdapter;
import com.fenrobex.user.twy.module.sugarmore.bean.HeightBean;

/** Height/weight records by day: time, "cm kg", BMI. */
public class HWRecordListAdapter extends RecordAdapter<HeightBean> {

	public HWRecordListAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getValueView(HeightBean bean, View convertView, ViewGroup parent) {
		Columns row = columnsRow(convertView, parent);
		row.left.setText(clock(bean.getTime()));
		// Two spaces separate the height and weight parts so they stay distinct in one cell.
		row.middle.setText(num(bean.getHeight()) + "cm  " + num(bean.getWeight()) + "kg");
		row.right.setText("BMI " + num(bean.getBmi()));
		return row.view;
	}
}

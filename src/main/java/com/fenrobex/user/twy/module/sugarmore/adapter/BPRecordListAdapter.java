/*
 * Fills the value part of a blood pressure row: the time, then high over low, then the mmHg unit.
 * It reuses the column row that the inherited columnsRow supplies.
 */
package com.fenrobex.user.twy.module.sugarmore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.RecordAdapter;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodBean;

/** Blood pressure records by day: time, "high/low", mmHg. */
public class BPRecordListAdapter extends RecordAdapter<BloodBean> {

	public BPRecordListAdapter(Context context) {
		super(context);
	}

	/**
	 * Each call rewrites all three columns, so a recycled row shows only this record.
	 */
	@Override
	protected View getValueView(BloodBean bean, View convertView, ViewGroup parent) {
		Columns row = columnsRow(convertView, parent);
		row.left.setText(clock(bean.getTime()));
		// For example, high 120 and low 80 read as the two numbers joined by "/", each passed
		// through the inherited num.
		row.middle.setText(num(bean.getHigh()) + "/" + num(bean.getLow()));
		row.right.setText(R.string.bloodpressure_mmhg);
		return row.view;
	}
}

/*
 * Fills the value part of an HbA1c row with the time, the percentage value and the remark, on a
 * recycled column row.
 */
package com.fenrobex.user.twy.module.sugarmore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrobex.user.twy.base.adapter.RecordAdapter;
import com.fenrobex.user.twy.module.sugarmore.bean.ProteinBean;

/** HbA1c records by day: time, value in %, remark. */
public class Hba1cListAdapter extends RecordAdapter<ProteinBean> {

	public Hba1cListAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getValueView(ProteinBean bean, View convertView, ViewGroup parent) {
		Columns row = columnsRow(convertView, parent);
		row.left.setText(clock(bean.getTime()));
		// A "%" sign is appended to the value.
		row.middle.setText(num(bean.getValue()) + "%");
		row.right.setText(bean.getRemark());
		return row.view;
	}
}

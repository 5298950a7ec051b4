/*
 * Supplies the value rows of a RecordAdapter for RecordBean, reading the record kind labels once
 * from a string array at construction.
 */
package com.fenrobex.user.twy.module.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.RecordAdapter;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.mine.bean.RecordBean;

/** All health records by day: kind (RecordType, array record_type), value, time. */
public class MyRecordsAdapter extends RecordAdapter<RecordBean> {

	private final String[] types;

	public MyRecordsAdapter(Context context) {
		super(context);
		types = ResLoader.StringArray(context, R.array.record_type);
	}

	@Override
	protected View getValueView(RecordBean bean, View convertView, ViewGroup parent) {
		Columns row = columnsRow(convertView, parent);
		int type = bean.getType();
		// Types are 1-based into the array: type 1 reads types[0], while 0, negatives or codes
		// past the array's end give an empty label instead of an exception.
		row.left.setText(type >= 1 && type <= types.length ? types[type - 1] : "");
		row.middle.setText(bean.getValue());
		row.right.setText(clock(bean.getTime()));
		return row.view;
	}
}

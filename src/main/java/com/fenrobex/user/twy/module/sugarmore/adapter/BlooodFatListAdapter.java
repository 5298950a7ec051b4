/*
 * Fills the value part of a blood lipid row: the time, then four labelled values stacked in the
 * middle column, then the mmol/L unit on the right.
 */
package com.fenrobex.user.twy.module.sugarmore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.RecordAdapter;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodFatBean;

/** Blood fat records by day: time, TG/CHOL/HDL/LDL a line each, mmol/L. */
public class BlooodFatListAdapter extends RecordAdapter<BloodFatBean> {

	public BlooodFatListAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getValueView(BloodFatBean bean, View convertView, ViewGroup parent) {
		Columns row = columnsRow(convertView, parent);
		row.left.setText(clock(bean.getTime()));
		// The four lines are joined by "\n" in a fixed order: TG from the value field, total
		// cholesterol (bloodfat_ce), HDL, then LDL. The middle cell therefore grows to four lines
		// tall.
		row.middle.setText(context.getString(R.string.bloodfat_tg) + " " + num(bean.getValue()) + "\n"
				+ context.getString(R.string.bloodfat_ce) + " " + num(bean.getCholesterol()) + "\n"
				+ context.getString(R.string.bloodfat_hdl) + " " + num(bean.getHdl()) + "\n"
				+ context.getString(R.string.bloodfat_ldl) + " " + num(bean.getLdl()));
		row.right.setText(R.string.mmol_l);
		return row.view;
	}
}

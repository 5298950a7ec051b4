/*
 * Renders each SugarBean as one table row of ten equal-height cells: the date label, then one cell
 * per reading slot. The row is built in code rather than inflated. Its TextView array is kept as
 * the row's tag so a recycled row is refilled without any lookups. Each reading's colour comes
 * from SugarRecordAdapter.sugarColor, which is given the slot index as its type.
 */
package com.fenrobex.user.twy.module.sugar.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.common.util.ViewUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.sugar.bean.SugarBean;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;

/**
 * One row per day: the date, then the nine periods in SugarType order, each value coloured
 * against the current bounds (notify again after they change).
 */
public class SugarTableListAdapter extends BaseAdapter<SugarBean> {

	public SugarTableListAdapter(Context context) {
		super(context);
	}

	/**
	 * Builds a new row only when the list offers none to recycle; otherwise it takes the cell
	 * array back from the tag. Either way it rewrites every cell, so nothing from the previous
	 * day's row remains visible.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView[] cells;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewUtil.dp2px(36, context)));
			// Ten cells are the date cell plus the nine slots listed below; changing the slot
			// count means changing this size too.
			cells = new TextView[10];
			for (int i = 0; i < cells.length; i++) {
				cells[i] = new TextView(context);
				cells[i].setGravity(Gravity.CENTER);
				cells[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				// The widths come from weights: the date gets 1.4 and each slot gets 1. That makes
				// 10.4 in all, so the date column takes about 13.5% of the row.
				row.addView(cells[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, i == 0 ? 1.4f : 1));
			}
			// Set only once, on creation, because the date cell's colour is never changed per row.
			cells[0].setTextColor(ResLoader.Color(context, R.color.color_text_gray_dark));
			row.setTag(cells);
			convertView = row;
		} else {
			cells = (TextView[]) convertView.getTag();
		}
		SugarBean day = dataList.get(position);
		// The order must match the slot index passed to sugarColor below: index 0 is before
		// breakfast and index 8 is the random record.
		SugarValueBean[] slots = { day.getBeforeBreakfast(), day.getAfterBreakfast(), day.getBeforeLunch(),
				day.getAfterLunch(), day.getBeforeDinner(), day.getAfterDinner(), day.getSleepRecord(),
				day.getMidNight(), day.getSuijiRecord() };
		cells[0].setText(day.getDate());
		for (int type = 0; type < slots.length; type++) {
			TextView cell = cells[type + 1];
			// A missing slot shows an empty cell instead of a value.
			cell.setText(slots[type] == null ? "" : num(slots[type].getValue()));
			// The colour is only changed for a filled slot, since a null slot has no value to
			// judge.
			if (slots[type] != null) {
				cell.setTextColor(SugarRecordAdapter.sugarColor(context, slots[type].getValue(), type));
			}
		}
		return convertView;
	}
}

package com.fenrobex.user.twy.module.sugar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.RecordAdapter;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import java.util.Locale;

/**
 * Blood sugar records by day: period (sugar_type), time, and the value coloured against the
 * before/after-meal bounds.
 */
public class SugarRecordAdapter extends RecordAdapter<SugarValueBean> {

	private final String[] types;

	public SugarRecordAdapter(Context context) {
		super(context);
		types = ResLoader.StringArray(context, R.array.sugar_type);
	}

	@Override
	protected View getValueView(SugarValueBean bean, View convertView, ViewGroup parent) {
		Columns row = columnsRow(convertView, parent);
		int type = bean.getType();
		// The same converted value is both shown and coloured.
		float value = SugarUtil.formatSugarValue(bean);
		// Period types outside sugar_type show no label.
		row.left.setText(type >= 0 && type < types.length ? types[type] : "");
		row.middle.setText(clock(bean.getTime()));
		row.right.setText(String.format(Locale.CHINA, ResLoader.String(context, R.string.format_sugar), value,
				ResLoader.String(context, R.string.mmol_l)));
		row.right.setTextColor(sugarColor(context, value, type));
		return row.view;
	}

	/**
	 * Low/normal/high colour of a reading of period type: even types use the before-meal bounds,
	 * odd types the after-meal ones (SugarUtil.getSugarBound: up, down, up, down).
	 */
	static int sugarColor(Context context, float value, int type) {
		float[] bound = SugarUtil.getSugarBound();
		// For example, with bound {7.0, 4.4, 10.0, 4.4}, a reading of 8.0 is high for type 0 and
		// normal for type 1.
		int i = type % 2 == 0 ? 0 : 2;
		// Low is tested first, so a value at or under the lower bound counts as low even if it
		// also reaches the upper bound.
		int color = value <= bound[i + 1] ? R.color.color_sugar_low
				: value >= bound[i] ? R.color.color_sugar_high : R.color.color_sugar_normal;
		return ResLoader.Color(context, color);
	}
}

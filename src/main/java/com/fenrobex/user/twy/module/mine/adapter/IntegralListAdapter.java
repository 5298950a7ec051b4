/*
 * Renders one PointBean per three-column row taken from the base adapter's columnsRow helper.
 */
package com.fenrobex.user.twy.module.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.common.bean.PointBean;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.view.ResLoader;

/** Point history: what for, when, and the points (+ green, - red). */
public class IntegralListAdapter extends BaseAdapter<PointBean> {

	public IntegralListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Columns row = columnsRow(convertView, parent);
		PointBean bean = dataList.get(position);
		row.left.setText(bean.getName());
		// A null time leaves the middle column empty instead of passing null to formatDate2.
		row.middle.setText(bean.getTime() == null ? "" : TimeUtil.getInstance().formatDate2(bean.getTime()));
		// Only positive values get an explicit plus; negatives already carry their minus, e.g. 5
		// shows "+5", -3 shows "-3" and 0 shows "0".
		row.right.setText((bean.getPoint() > 0 ? "+" : "") + bean.getPoint());
		// Only negative points are red, so a zero entry is shown in green.
		row.right.setTextColor(ResLoader.Color(context,
				bean.getPoint() < 0 ? R.color.color_mine_integral_red : R.color.color_mine_integral_green));
		return row.view;
	}
}

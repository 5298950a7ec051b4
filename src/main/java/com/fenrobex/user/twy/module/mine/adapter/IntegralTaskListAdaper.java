/*
 * Renders one TaskBean per three-column row: the task name, the reward as plus points followed by
 * the points unit string, and a status label.
 */
package com.fenrobex.user.twy.module.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.mine.bean.TaskBean;

/** Point tasks: name, points to earn, and done or "to do" (complete 0, tappable). */
public class IntegralTaskListAdaper extends BaseAdapter<TaskBean> {

	public IntegralTaskListAdaper(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Columns row = columnsRow(convertView, parent);
		TaskBean bean = dataList.get(position);
		// Only complete 0 counts as to do; any other value, not just 1, is shown as done in light
		// gray.
		boolean todo = bean.getComplete() == 0;
		row.left.setText(bean.getName());
		// e.g. point 10 shows "+10" directly followed by the text of R.string.integral.
		row.middle.setText("+" + bean.getPoint() + context.getString(R.string.integral));
		row.right.setText(todo ? R.string.integral_task_todo : R.string.integral_task_done);
		row.right.setTextColor(ResLoader.Color(context,
				todo ? R.color.color_mine_integral_green : R.color.color_text_gray_light));
		return row.view;
	}
}

/*
 * Draws each illness name in a recycled one-text row.
 */
package com.fenrobex.user.twy.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrobex.user.twy.common.bean.IllnessBean;

/** Single-choice list of names (DialogUtil.showSingleChoiceDialog). */
public class SingleAdapter extends BaseAdapter<IllnessBean> {

	public SingleAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = textRow(convertView, parent);
		// super.getView is not called here, so the delete long press is wired only when textRow
		// inflates a new row.
		tv.setText(dataList.get(position).getName());
		return tv;
	}
}

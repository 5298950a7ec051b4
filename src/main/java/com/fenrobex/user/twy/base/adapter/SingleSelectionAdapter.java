/*
 * Draws each SingleSelectionBean's name in a recycled one-text row, the same way SingleAdapter
 * draws illnesses.
 */
package com.fenrobex.user.twy.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrobex.user.twy.common.bean.SingleSelectionBean;

/** Single-choice list of names (hospital and level pickers of DialogUtil). */
public class SingleSelectionAdapter extends BaseAdapter<SingleSelectionBean> {

	public SingleSelectionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// textRow reuses convertView when given and otherwise inflates item_text through the row
		// inflater, which wires the delete long press.
		TextView tv = textRow(convertView, parent);
		tv.setText(dataList.get(position).getName());
		return tv;
	}
}

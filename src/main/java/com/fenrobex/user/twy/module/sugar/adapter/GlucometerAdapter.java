/*
 * getView builds one label string per glucometer and hands it to BaseAdapter's textRow, which
 * supplies the TextView for the given convertView and parent.
 */
package com.fenrobex.user.twy.module.sugar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.module.sugar.bean.PatientGlucometerBean;

/** The patient's glucometers by name (product and type when unnamed), the default one marked. */
public class GlucometerAdapter extends BaseAdapter<PatientGlucometerBean> {

	public GlucometerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PatientGlucometerBean bean = dataList.get(position);
		// For an unnamed meter with product "X" and an empty type, the joined "X " is trimmed to
		// "X"; if both parts are empty the label is empty.
		String name = !TextUtils.isEmpty(bean.getName()) ? bean.getName()
				: (StringUtil.StrTrim(bean.getProduct()) + " " + StringUtil.StrTrim(bean.getType())).trim();
		// Comparing with Integer.valueOf(1).equals treats a null flag as not default instead of
		// throwing on unboxing.
		if (Integer.valueOf(1).equals(bean.getIsDefaulGlucmeter())) {
			name += context.getString(R.string.adapter_default_mark);
		}
		TextView tv = textRow(convertView, parent);
		tv.setText(name);
		return tv;
	}
}

/*
 * Supplies PictureRecordAdapter's hooks for lab sheets and prescriptions. It picks the kind label
 * from the record type and passes on the remark and picture URLs.
 */
package com.fenrobex.user.twy.module.sugarmore.adapter;

import android.content.Context;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.module.sugarmore.bean.HydcfyzBean;

/** Lab sheet (type 1) or prescription (type 2) records by day, with their pictures. */
public class HydCfyzListAdapter extends PictureRecordAdapter<HydcfyzBean> {

	public HydCfyzListAdapter(Context context) {
		super(context);
	}

	@Override
	protected String kindOf(HydcfyzBean bean) {
		// Comparing from Integer.valueOf(2) tolerates a null type. Null, 1 or any other value
		// shows the lab sheet label, and only 2 shows the prescription label.
		return context.getString(Integer.valueOf(2).equals(bean.getType()) ? R.string.sugar_more_rx
				: R.string.sugar_more_labsheet);
	}

	@Override
	protected String textOf(HydcfyzBean bean) {
		return bean.getRemark();
	}

	@Override
	protected String filesOf(HydcfyzBean bean) {
		return bean.getFile();
	}
}

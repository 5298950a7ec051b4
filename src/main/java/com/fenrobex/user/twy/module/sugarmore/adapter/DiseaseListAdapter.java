/*
 * Supplies the three hooks PictureRecordAdapter needs for medical history: a fixed kind label, the
 * content text and the joined picture URLs.
 */
package com.fenrobex.user.twy.module.sugarmore.adapter;

import android.content.Context;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.module.sugarmore.bean.DiseaseBean;

/** Medical history records by day, with their pictures. */
public class DiseaseListAdapter extends PictureRecordAdapter<DiseaseBean> {

	public DiseaseListAdapter(Context context) {
		super(context);
	}

	/**
	 * The same label for every record, because this list holds one kind only.
	 */
	@Override
	protected String kindOf(DiseaseBean bean) {
		return context.getString(R.string.sugar_more_medical);
	}

	@Override
	protected String textOf(DiseaseBean bean) {
		return bean.getContent();
	}

	@Override
	protected String filesOf(DiseaseBean bean) {
		return bean.getFile();
	}
}

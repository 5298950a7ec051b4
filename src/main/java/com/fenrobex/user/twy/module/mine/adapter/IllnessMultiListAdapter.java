/*
 * Feeds the inherited multi-choice behaviour two things per illness: its id as the key that
 * identifies the item and its name as the displayed text.
 */
package com.fenrobex.user.twy.module.mine.adapter;

import android.content.Context;

import com.fenrobex.user.twy.base.adapter.MultiChoiceAdapter;
import com.fenrobex.user.twy.common.bean.IllnessBean;

/** Multi-choice list of illnesses (DialogUtil.showIllnessMultiDialog). */
public class IllnessMultiListAdapter extends MultiChoiceAdapter<IllnessBean> {

	public IllnessMultiListAdapter(Context context) {
		super(context);
	}

	@Override
	protected int keyOf(IllnessBean item) {
		return item.getId();
	}

	@Override
	protected CharSequence textOf(IllnessBean item) {
		return item.getName();
	}
}

/*
 * Adapts discomfort items to the checkbox list, matching saved choices by id and labelling rows by
 * name.
 */
package com.fenrobex.user.twy.base.adapter;

import android.content.Context;

import com.fenrobex.user.twy.common.bean.TroubleitemBean;

import java.util.List;

/** Multi-choice list of discomfort items (DialogUtil.showDiscomfirtMultiDialog). */
public class DiscomfirtMultiListAdapter extends MultiChoiceAdapter<TroubleitemBean> {

	public DiscomfirtMultiListAdapter(Context context) {
		super(context);
	}

	@Override
	protected int keyOf(TroubleitemBean item) {
		return item.getId();
	}

	@Override
	protected CharSequence textOf(TroubleitemBean item) {
		return item.getName();
	}

	/** The chosen names joined by "|", "" when none. */
	public String getSelectedText() {
		StringBuilder text = new StringBuilder();
		List<TroubleitemBean> list = getSelectedItemList();
		for (int i = 0; i < list.size(); i++) {
			// The separator goes before every name but the first, so items A, B, C give "A|B|C"
			// and one item gives just its name.
			text.append(i == 0 ? "" : "|").append(list.get(i).getName());
		}
		return text.toString();
	}
}

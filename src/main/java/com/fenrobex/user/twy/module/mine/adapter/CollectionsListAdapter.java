/*
 * Binds each collected KnowledgeBean to a single text row obtained from the base adapter's textRow
 * helper, filled with the item's title and nothing else from the article.
 */
package com.fenrobex.user.twy.module.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.module.knowledge.bean.KnowledgeBean;

/** Collected articles by title. */
public class CollectionsListAdapter extends BaseAdapter<KnowledgeBean> {

	public CollectionsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = textRow(convertView, parent);
		tv.setText(dataList.get(position).getTitle());
		return tv;
	}
}

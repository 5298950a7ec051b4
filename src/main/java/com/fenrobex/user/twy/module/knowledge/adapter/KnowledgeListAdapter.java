/*
 * Binds a list of knowledge articles to row views and reuses recycled rows through a holder stored
 * in each row's tag. dataList and inflater come from the base adapter. getView takes the article
 * at the given position and sets its title, formatted date, pinned mark and thumbnail. The
 * one-argument constructor passes false for showTop, so the pinned mark is then never shown.
 */
package com.fenrobex.user.twy.module.knowledge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.module.knowledge.bean.ContentBean;

/** Articles: picture, title, date, and (when showTop) the pinned mark of top articles. */
public class KnowledgeListAdapter extends BaseAdapter<ContentBean> {

	private final boolean showTop;

	public KnowledgeListAdapter(Context context) {
		this(context, false);
	}

	public KnowledgeListAdapter(Context context, boolean showTop) {
		super(context);
		this.showTop = showTop;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// attachToRoot is false because the list itself attaches the returned row to parent.
			convertView = inflater.inflate(R.layout.item_knowledge, parent, false);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.knowlist_item_img);
			holder.img_topmark = convertView.findViewById(R.id.knowlist_item_img_topmark);
			holder.tv_title = (TextView) convertView.findViewById(R.id.knowlist_item_tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.knowlist_item_tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ContentBean bean = dataList.get(position);
		holder.tv_title.setText(bean.getTitle());
		// A missing time shows as empty text instead of being handed to the formatter.
		holder.tv_time.setText(bean.getTime() == null ? "" : TimeUtil.getInstance().formatDate2(bean.getTime()));
		// Visibility is set on every bind, not only when the mark is shown. A recycled row may
		// still carry the mark of the pinned article it showed before, and GONE clears it.
		holder.img_topmark.setVisibility(showTop && bean.getTop() == 1 ? View.VISIBLE : View.GONE);
		ImageLoaderUtil.display(bean.getImage(), holder.img, R.drawable.default_image);
		return convertView;
	}

	private static class Holder {
		private ImageView img;
		private View img_topmark;
		private TextView tv_title;
		private TextView tv_time;
	}
}

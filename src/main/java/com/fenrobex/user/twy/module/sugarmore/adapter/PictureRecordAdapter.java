/*
 * Base for record lists whose rows show a kind, text and pictures. Subclasses give three hooks
 * (kind, text, joined URLs), and getValueView inflates item_disease once per recycled row, caching
 * its views in a Holder. On every bind the thumbnail strip is rebuilt from scratch. The strip's
 * container is shown only when at least one picture was added.
 */
package com.fenrobex.user.twy.module.sugarmore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.RecordAdapter;
import com.fenrobex.user.twy.common.bean.BaseBean;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.module.sugarmore.util.SugarMoreUtil;

/**
 * Records with pictures by day (layout item_disease): kind and time, text, and a strip of
 * thumbnails of the "|"-separated picture URLs.
 */
abstract class PictureRecordAdapter<T extends BaseBean> extends RecordAdapter<T> {

	/**
	 * Package-private, like the class, so only adapters in this package can extend it.
	 */
	PictureRecordAdapter(Context context) {
		super(context);
	}

	/**
	 * The label shown before the time in the header line.
	 */
	protected abstract String kindOf(T bean);

	protected abstract String textOf(T bean);

	/**
	 * The picture URLs joined by "|"; null or empty means no pictures.
	 */
	protected abstract String filesOf(T bean);

	@Override
	protected View getValueView(T bean, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates and looks up views only for a new row; a recycled row brings its Holder in its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_disease, parent, false);
			holder = new Holder();
			holder.tv_type = (TextView) convertView.findViewById(R.id.disease_item_tv_type);
			holder.tv_content = (TextView) convertView.findViewById(R.id.disease_item_tv_content);
			holder.lv = convertView.findViewById(R.id.disease_item_lv);
			holder.img_layout = (LinearLayout) convertView.findViewById(R.id.disease_item_img_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_type.setText(kindOf(bean) + "  " + clock(bean.getTime()));
		holder.tv_content.setText(textOf(bean));
		// textOf is called twice here, so it should return the same value both times. An empty or
		// null text hides the content view instead of leaving a blank gap.
		holder.tv_content.setVisibility(TextUtils.isEmpty(textOf(bean)) ? View.GONE : View.VISIBLE);
		// Clearing is required because a recycled row still holds the previous record's
		// thumbnails.
		holder.img_layout.removeAllViews();
		String files = filesOf(bean);
		if (!TextUtils.isEmpty(files)) {
			// The bar is escaped because split takes a regular expression, in which a bare | means
			// alternation.
			for (String url : files.split("\\|")) {
				// Skips empty pieces, such as those from "a||b" or a leading bar, so no blank
				// thumbnail is added.
				if (!TextUtils.isEmpty(url)) {
					ImageView img = SugarMoreUtil.generateImageView(context);
					holder.img_layout.addView(img);
					ImageLoaderUtil.display(url, img, R.drawable.image_download_failure);
				}
			}
		}
		// The visibility is decided from what was actually added, so "|" alone, which yields no
		// pieces, hides the strip.
		holder.lv.setVisibility(holder.img_layout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Caches the four views looked up once for each inflated row.
	 */
	private static class Holder {
		private TextView tv_type;
		private TextView tv_content;
		private View lv;
		private LinearLayout img_layout;
	}
}

/*
 * Fills a list with two kinds of sport-record rows, date headers and value rows, and picks the row
 * kind from each bean's layout type. Views are recycled through holder objects stored as view
 * tags. The view type returned for a row is turned back into the enum in getView, so the two
 * methods must stay in step. Value rows show a sport-kind label, a minutes-and-seconds duration
 * and a distance in metres or kilometres. Header rows show only the record date and are disabled.
 */
package com.fenrobex.user.twy.module.sport.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.sport.bean.SportBean;

import java.util.Locale;

public class SportRecordAdapter extends BaseAdapter<SportBean> {

	private Context context;
	/**
	 * Labels loaded from R.array.sport_kind; getView clamps its index to 0 or 1, so the array
	 * needs at least two entries.
	 */
	private String[] type;

	public SportRecordAdapter(Context context) {
		super(context);
		this.context = context;
		type = ResLoader.StringArray(context, R.array.sport_kind);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any layout type other than TYPE_CATEGORY, null included, becomes a value row; Android
		// requires each returned type to be below getViewTypeCount().
		return RecordLayoutType.TYPE_CATEGORY == dataList.get(position)
				.getLayoutType() ? RecordLayoutType.TYPE_CATEGORY.ordinal()
				: RecordLayoutType.TYPE_VALUE.ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Depends on getItemViewType returning enum ordinals, so values()[...] gives back the
		// row's layout type.
		RecordLayoutType layoutType = RecordLayoutType.values()[getItemViewType(position)];
		ValueHolder valueHolder;
		CategoryHolder categoryHolder;
		switch (layoutType) {
		case TYPE_CATEGORY:
			// ListView hands back only views of the same view type, so the tag cast below always
			// finds the holder kind that was stored.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_recordlist_date_item, parent, false);
				categoryHolder = new CategoryHolder();
				categoryHolder.tv_date = (TextView) convertView
						.findViewById(R.id.recordlist_date_item_tv_date);
				convertView.setTag(categoryHolder);
			} else {
				categoryHolder = (CategoryHolder) convertView.getTag();
			}
			categoryHolder.tv_date.setText(dataList.get(position)
					.getRecordDate());
			break;
		case TYPE_VALUE:
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_recordlist_item, parent, false);
				valueHolder = new ValueHolder();
				valueHolder.tv_left = (TextView) convertView
						.findViewById(R.id.record_item_tv_left);
				valueHolder.tv_middle = (TextView) convertView
						.findViewById(R.id.record_item_tv_middle);
				valueHolder.tv_right = (TextView) convertView
						.findViewById(R.id.record_item_tv_right);
				convertView.setTag(valueHolder);
			} else {
				valueHolder = (ValueHolder) convertView.getTag();
			}
			int index=StringUtil.StrTrimInt(dataList.get(position).getType());
			// The type is clamped into the label range: 3 becomes 1 and -2 becomes 0.
			if(index>=2)
				index=1;
			if(index<0)
				index=0;
			valueHolder.tv_left
					.setText(type[index]);
			valueHolder.tv_middle
					.setText(TextUtils.isEmpty(dataList.get(position).getTime())?"":getTime(dataList.get(position).getTime()));
			Integer distance = dataList.get(position).getDistance();
			if (distance == null) {
				// A missing distance is shown as 1 metre.
				distance = 1;
			}
			String text = null;
			// Exactly 1000 still uses the metre format; 1500 becomes 1.5 for the kilometre format,
			// and Locale.CHINA fixes the decimal point.
			if (distance > 1000) {
				text = String.format(Locale.CHINA,
						ResLoader.String(context, R.string.format_sport_kilometer), ((float)distance) / 1000);
			} else {
				text = String.format(Locale.CHINA,
						ResLoader.String(context, R.string.format_sport_meter), distance);
			}
			valueHolder.tv_right.setText(text);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * 由"分:秒"形式的字符串获取时间（分钟+秒）
	 * 
	 * @param time
	 *            "分:秒"形式的时长
	 * @return 转换后的时间
	 */
	private SpannableStringBuilder getTime(String time) {
		// "5:30" gives 5 minutes and 30 seconds, and "7" gives 7 minutes; a non-numeric part
		// throws NumberFormatException.
		String[] arr = time.split(":");
		int min = Integer.valueOf(arr[0]);
		int sec = 0;
		if (arr.length > 1) {
			sec = Integer.valueOf(arr[1]);
		}

		SpannableStringBuilder sBuilder = new SpannableStringBuilder();
		String minStr = null;
		if (min > 0) {
			minStr = String.valueOf(min);
			sBuilder.append(minStr);
			sBuilder.append("分");
		}
		// "0:0" is shown as 1 second, never as an empty duration.
		if (min == 0 && sec == 0) {
			sec = 1;
		}
		String secStr = String.valueOf(sec);
		sBuilder.append(secStr);
		sBuilder.append("秒");
		// The true flag makes the size 13 dip, not pixels.
		sBuilder.setSpan(new AbsoluteSizeSpan(13, true), 0,
				(minStr == null ? secStr.length()
						: minStr.length() + secStr.length()),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return sBuilder;
	}

	private class ValueHolder {
		private TextView tv_left;
		private TextView tv_middle;
		private TextView tv_right;
	}

	private class CategoryHolder {
		private TextView tv_date;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView ask isEnabled for each row, so header rows are not
		// clickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return RecordLayoutType.TYPE_CATEGORY != dataList.get(position)
				.getLayoutType();
	}
}

package com.fenrobex.user.twy.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.bean.BaseBean;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;

/**
 * Record list as built by PublicUtil.formatData: TYPE_CATEGORY rows are date headers (their date,
 * not clickable), all others are value rows that subclasses draw. View types are the
 * RecordLayoutType ordinals.
 */
public abstract class RecordAdapter<T extends BaseBean> extends BaseAdapter<T> {

	public RecordAdapter(Context context) {
		super(context);
	}

	/** The value row of bean, recycling convertView (always a value row). */
	protected abstract View getValueView(T bean, View convertView, ViewGroup parent);

	@Override
	public int getViewTypeCount() {
		// This must cover every value getItemViewType returns. The ordinals run from 0 to length -
		// 1.
		return RecordLayoutType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return (isHeader(position) ? RecordLayoutType.TYPE_CATEGORY : RecordLayoutType.TYPE_VALUE).ordinal();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// false makes the list ask isEnabled for each row, so headers are skipped.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Disabled headers get no clicks, and BaseAdapter's delete long press ignores them.
		return !isHeader(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isHeader(position)) {
			// The list recycles views per view type, so convertView here is a value row or null.
			return getValueView(dataList.get(position), convertView, parent);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_recordlist_date_item, parent, false);
			// The tag is the date TextView itself.
			convertView.setTag(convertView.findViewById(R.id.recordlist_date_item_tv_date));
		}
		((TextView) convertView.getTag()).setText(dataList.get(position).getDate());
		return convertView;
	}

	private boolean isHeader(int position) {
		// position must be in range of dataList.
		return RecordLayoutType.TYPE_CATEGORY == dataList.get(position).getLayoutType();
	}

	/** The "HH:mm" of a "yyyy-MM-dd HH:mm[:ss]" time; other text as it is, null as "". */
	protected static String clock(String time) {
		if (time == null) {
			return "";
		}
		int space = time.indexOf(' ');
		// At least five characters must follow the space. "x 08:30:15" gives "08:30", while "x
		// 8:3" is returned unchanged.
		return space >= 0 && time.length() >= space + 6 ? time.substring(space + 1, space + 6) : time;
	}
}

package com.fenrobex.user.twy.base.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.pub.StringUtil;

import java.util.List;

/**
 * List adapter over a list the caller owns (setData keeps the instance, callers mutate it and
 * notify). With setDelete(true) and a listener, a long press on an enabled row of the list the rows
 * are inflated for asks for confirmation, then calls deleteData with that row's list position
 * (header views included, as OrderListActivity expects).
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	/**
	 * position is the list position, header views included, not the data index.
	 */
	public interface OnDeleteListener {
		void deleteData(int position);
	}

	protected Context context;
	/** Inflating rows through it with their parent list is what wires the delete long press. */
	protected LayoutInflater inflater;
	protected List<T> dataList;
	private boolean delete;
	private OnDeleteListener deleteListener;

	public BaseAdapter(Context context) {
		this.context = context;
		// Every row inflated through this field with a list as root passes that list to watch.
		this.inflater = new RowInflater(context);
	}

	public Context getContext() {
		return context;
	}

	public void setData(List<T> dataList) {
		// The list itself is kept, not a copy. Later changes by the caller show once it calls
		// notifyDataSetChanged.
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public void setDeleteListener(OnDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		// A position out of range gives null instead of throwing.
		return position >= 0 && position < getCount() ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever rows are inserted or removed.
		return position;
	}

	/** Subclasses that bind convertView themselves may return this. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This covers subclasses that never inflate through inflater.
		watch(parent);
		return convertView;
	}

	/** A one-text row (layout item_text), recycled; the TextView is the row. */
	protected TextView textRow(View convertView, ViewGroup parent) {
		return convertView != null ? (TextView) convertView
				: (TextView) inflater.inflate(R.layout.item_text, parent, false);
	}

	/** A three-column row (layout_recordlist_item), recycled. */
	protected Columns columnsRow(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_recordlist_item, parent, false);
			convertView.setTag(new Columns(convertView));
		}
		return (Columns) convertView.getTag();
	}

	/** A number without needless decimals ("5", "5.25"); null gives "". */
	protected static String num(Number value) {
		return value == null ? "" : StringUtil.formatnum(value.doubleValue(), "0.##");
	}

	protected static class Columns {
		public final View view;
		public final TextView left, middle, right;

		Columns(View view) {
			this.view = view;
			left = (TextView) view.findViewById(R.id.record_item_tv_left);
			middle = (TextView) view.findViewById(R.id.record_item_tv_middle);
			right = (TextView) view.findViewById(R.id.record_item_tv_right);
		}
	}

	private final AdapterView.OnItemLongClickListener longPress = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// A ListView counts its header views in position. With one header, position 3 is data
			// index 2.
			int index = parent instanceof ListView ? position - ((ListView) parent).getHeaderViewsCount() : position;
			// Returning false leaves the long press unhandled for the list's other handling.
			// Disabled rows, such as record date headers, are skipped.
			if (!delete || deleteListener == null || index < 0 || index >= getCount() || !isEnabled(index)) {
				return false;
			}
			new AlertDialog.Builder(parent.getContext())
					.setTitle(R.string.basic_notice)
					.setMessage(R.string.basic_delete_tips)
					.setPositiveButton(R.string.basic_confirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The raw position goes out, not index. Listeners expect header views
							// counted.
							deleteListener.deleteData(position);
						}
					})
					.setNegativeButton(R.string.basic_cancel, null)
					.show();
			return true;
		}
	};

	/** Takes over the long press of the list rows are made for, unless someone else has it. */
	private void watch(ViewGroup parent) {
		// delete is read when rows are made. setDelete(true) after that takes effect only on the
		// next getView or inflate.
		if (delete && parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			// An existing long-press listener is never replaced. Ours is set once, and afterwards
			// this test is false.
			if (list.getOnItemLongClickListener() == null) {
				list.setOnItemLongClickListener(longPress);
			}
		}
	}

	private class RowInflater extends LayoutInflater {
		private final LayoutInflater base;

		RowInflater(Context context) {
			super(context);
			base = LayoutInflater.from(context);
		}

		@Override
		public LayoutInflater cloneInContext(Context newContext) {
			// Inflaters cloned from this one are plain ones and do not call watch.
			return base.cloneInContext(newContext);
		}

		@Override
		public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
			// root may be null; watch ignores anything that is not an AdapterView.
			watch(root);
			return base.inflate(resource, root, attachToRoot);
		}
	}
}

package com.fenrobex.user.twy.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrobex.user.twy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkbox list. The selection is kept by position in getIsSelected (drawn state) and
 * getSelectedItemSparseArray (chosen items); the click handlers of the callers update both.
 */
public abstract class MultiChoiceAdapter<T> extends BaseAdapter<T> {

	/**
	 * Both selections are keyed by position in the list given to setData(list, chosen). The
	 * one-argument setData leaves them as they were.
	 */
	private final Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private final SparseArray<T> selectedItems = new SparseArray<T>();

	public MultiChoiceAdapter(Context context) {
		super(context);
	}

	/** The key chosen items are matched on. */
	protected abstract int keyOf(T item);

	protected abstract CharSequence textOf(T item);

	/** Shows list (may be null) with the items of chosen (matched by key) checked. */
	public void setData(List<T> list, List<T> chosen) {
		// Both are cleared first, so positions from an earlier list do not carry over.
		isSelected.clear();
		selectedItems.clear();
		for (int i = 0; list != null && i < list.size(); i++) {
			// A null chosen list leaves every row unchecked.
			boolean on = contains(chosen, list.get(i));
			isSelected.put(i, on);
			if (on) {
				selectedItems.put(i, list.get(i));
			}
		}
		setData(list);
	}

	private boolean contains(List<T> chosen, T item) {
		if (chosen != null) {
			for (T c : chosen) {
				// Null entries of chosen are skipped. item itself must not be null, since keyOf is
				// called on it.
				if (c != null && keyOf(c) == keyOf(item)) {
					return true;
				}
			}
		}
		return false;
	}

	public Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public SparseArray<T> getSelectedItemSparseArray() {
		return selectedItems;
	}

	/** The chosen items in list order. */
	public ArrayList<T> getSelectedItemList() {
		ArrayList<T> list = new ArrayList<T>();
		// SparseArray keeps its keys sorted, so valueAt order is ascending position, which is list
		// order.
		for (int i = 0; i < selectedItems.size(); i++) {
			list.add(selectedItems.valueAt(i));
		}
		return list;
	}

	/** The row tag; subclasses may hand out a subclass. */
	protected MultiChoiceHolder newHolder() {
		return new MultiChoiceHolder();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MultiChoiceHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_multichoice, parent, false);
			holder = newHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.multichoice_item_tv);
			holder.cb = (CheckBox) convertView.findViewById(R.id.multichoice_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (MultiChoiceHolder) convertView.getTag();
		}
		holder.tv.setText(textOf(dataList.get(position)));
		// A position with no entry reads as unchecked.
		holder.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}
}

/*
 * Lets a wheel show an array, each item by its toString().
 */
package com.fenrobex.user.twy.common.view.wheelview;

import android.content.Context;

/** Wheel items from an array, shown by toString(). */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// A null array gives an empty wheel.
		return items == null ? 0 : items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		T item = items[index];
		// Null entries show as empty text.
		return item == null ? "" : item.toString();
	}
}

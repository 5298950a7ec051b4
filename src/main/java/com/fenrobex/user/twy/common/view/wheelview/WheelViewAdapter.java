package com.fenrobex.user.twy.common.view.wheelview;

/** Items of a {@link WheelView}, shown as text. */
public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);
}

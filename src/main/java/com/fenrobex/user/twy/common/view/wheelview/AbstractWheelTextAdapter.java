package com.fenrobex.user.twy.common.view.wheelview;

import android.content.Context;

/** Base of the text wheel adapters; subclasses give the count and the text of each item. */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected final Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}
}

/*
 * Sends each ACTION_DOWN to the listener as a Bundle before normal dispatch, so children still
 * receive the touch and may consume it.
 */
package com.fenrobex.user.twy.common.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;

/** LinearLayout that reports where each touch starts, as {"type": 4, "x", "y"} in screen pixels, without consuming it. */
public class MyLinearLayout extends LinearLayout {

	private OnClickCallBackListener listener;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnClickCallBackListener(OnClickCallBackListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the first finger down is reported; moves, ups and later fingers are not.
		if (listener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			Bundle data = new Bundle();
			data.putInt("type", 4);
			// Raw coordinates are relative to the screen, not this layout, and are truncated to
			// int.
			data.putInt("x", (int) ev.getRawX());
			data.putInt("y", (int) ev.getRawY());
			listener.onClickCallBack(data);
		}
		return super.dispatchTouchEvent(ev);
	}
}

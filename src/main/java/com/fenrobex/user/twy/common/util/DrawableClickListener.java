package com.fenrobex.user.twy.common.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Touch listeners reacting to a tap on a compound drawable of a TextView. */
public class DrawableClickListener {

	/**
	 * Calls onDrawableClick when a touch is released over the right drawable, and returns its
	 * result. Touches elsewhere go on to the view.
	 */
	public abstract static class RightDrawableClickListener implements View.OnTouchListener {

		private final TextView view;

		public RightDrawableClickListener(TextView view) {
			this.view = view;
		}

		public abstract boolean onDrawableClick();

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Index 2 of getCompoundDrawables is the right drawable.
			Drawable right = view.getCompoundDrawables()[2];
			// Only x is tested: the zone is the drawable's width plus the right padding, over the
			// full height.
			boolean onDrawable = right != null
					&& event.getX() >= view.getWidth() - view.getPaddingRight() - right.getBounds().width();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// claimed so that the release comes here even on a view that is not clickable
				return onDrawable;
			case MotionEvent.ACTION_UP:
				// The position is tested again at release, so a press that slides off the drawable
				// does nothing.
				return onDrawable && onDrawableClick();
			default:
				return false;
			}
		}
	}
}

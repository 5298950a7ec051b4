/*
 * Advances the pager one page each interval while auto scroll is on, by a runnable that reposts
 * itself. Touches pause advancing, and each release restarts the timer, so the next step comes a
 * full interval after the finger lifts. Leaving the window drops the pending runnable; returning
 * restarts it if auto scroll is still on.
 */
package com.fenrobex.user.twy.common.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager that moves to the next page every interval ms while auto scroll is on; a touch pauses it. */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private boolean autoScroll, touching;

	private final Runnable next = new Runnable() {
		public void run() {
			if (!autoScroll) {
				return;
			}
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1 && !touching) {
				// With 3 pages, item 2 moves on to 0.
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing first keeps repeated starts from stacking several runnables.
		removeCallbacks(next);
		postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		removeCallbacks(next);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Any action except up or cancel counts as still touching.
		touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		if (!touching && autoScroll) {
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}
}

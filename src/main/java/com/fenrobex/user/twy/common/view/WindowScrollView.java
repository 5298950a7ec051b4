/*
 * Reports vertical scroll position to a listener. Every touch event reports the current scrollY;
 * after the finger lifts, a handler polls every 5 ms and reports each position until two reads
 * match, so positions during and after a fling are delivered too.
 */
package com.fenrobex.user.twy.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class WindowScrollView extends ScrollView {
	private OnScrollListener onScrollListener;
	private int lastScrollY;

	public WindowScrollView(Context context) {
		this(context, null);
	}

	public WindowScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WindowScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * A message re-posts itself only while scrollY differs from the last read, and every message
	 * calls the listener, including the final one where scrolling has stopped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int scrollY = WindowScrollView.this.getScrollY();
			// 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			// Seeding lastScrollY here means the first poll after lifting compares against the
			// position at lift.
			lastScrollY = this.getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			handler.sendMessageDelayed(handler.obtainMessage(), 5);
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}

}

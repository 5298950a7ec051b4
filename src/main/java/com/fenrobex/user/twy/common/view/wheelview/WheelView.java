/*
 * Vertical picker whose position is currentItem plus offset, the pixel shift of the rows away from
 * rest. Drags feed doScroll directly; on release, a fling or a snap (justify) is run by the
 * Scroller, and computeScroll passes its steps to doScroll. doScroll moves one item each time
 * offset passes half a row and reports every change. After the fling ends, computeScroll snaps to
 * the nearest row, then clears scrolling and tells the scroll listeners the wheel has stopped.
 */
package com.fenrobex.user.twy.common.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker drawing visibleItems rows of its adapter's text, the current item in the middle.
 * Dragging or flinging moves it item by item (each step reported to OnWheelChangedListeners); it
 * then settles on the nearest item and reports the end of scrolling.
 */
public class WheelView extends View {

	private WheelViewAdapter adapter;
	/**
	 * lastScrollY is the previous Scroller y, so each frame passes only the delta to doScroll.
	 */
	private int currentItem, visibleItems = 5, itemHeight, lastScrollY, minFling;
	private boolean cyclic, scrolling, touching;
	/**
	 * After doScroll, offset lies within half a row either side; positive means rows are shifted
	 * down.
	 */
	private float offset, lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker tracker;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		// Example: 18 sp at scaled density 2 is 36 px text, giving rows of (int) 79.2 = 79 px.
		itemHeight = (int) (paint.getTextSize() * 2.2f);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// currentItem is kept; doScroll and onDraw cope with one past the new adapter's end.
		offset = 0;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// Layout is requested because onMeasure sizes the height from this count.
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Out-of-range indexes are ignored unless the wheel is cyclic, where they wrap. */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Example with 10 items: -1 becomes 9 and 23 becomes 3.
			index = (index % count + count) % count;
		}
		offset = 0;
		changeTo(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeTo(int index) {
		// Listeners hear only real changes, with the old and new index.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}

	/** Moves the items by dy px; returns false once a non-cyclic wheel is held at an end. */
	private boolean doScroll(float dy) {
		int count = itemsCount();
		if (count == 0) {
			return false;
		}
		// Pulls back an index left beyond a smaller adapter.
		if (currentItem >= count) {
			changeTo(count - 1);
		}
		offset += dy;
		float half = itemHeight / 2f;
		boolean free = true;
		// Example with rows of 80: offset 30 plus dy 50 is 80, over 40, so it becomes 0 and the
		// previous item is current.
		while (offset > half) {
			if (!cyclic && currentItem == 0) {
				offset = half;
				free = false;
				break;
			}
			offset -= itemHeight;
			// Stepping down past the first item wraps to the last; only a cyclic wheel gets here
			// from item 0.
			changeTo(currentItem == 0 ? count - 1 : currentItem - 1);
		}
		while (offset < -half) {
			if (!cyclic && currentItem == count - 1) {
				offset = -half;
				free = false;
				break;
			}
			offset += itemHeight;
			changeTo(currentItem == count - 1 ? 0 : currentItem + 1);
		}
		invalidate();
		return free;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false means a disabled or empty wheel tracks no gesture.
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(e);
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				// While touching is set, computeScroll does nothing, so a finger stops the fling.
				touching = true;
				lastY = e.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingStarted(this);
					}
				}
				doScroll(e.getY() - lastY);
				lastY = e.getY();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				tracker.computeCurrentVelocity(1000);
				int vy = (int) tracker.getYVelocity();
				tracker.recycle();
				tracker = null;
				// Fling and snap both start from y 0, so computeScroll's deltas start from here.
				lastScrollY = 0;
				if (Math.abs(vy) > minFling) {
					// Fling bounds are 1000 rows either way; doScroll and the end check stop it
					// earlier on a non-cyclic wheel.
					scroller.fling(0, 0, 0, vy, 0, 0, -itemHeight * 1000, itemHeight * 1000);
				} else {
					justify();
				}
				// A tap without movement at rest starts nothing, so no finish event is sent.
				if (!scrolling && offset == 0) {
					return true;
				}
				scrolling = true;
				postInvalidateOnAnimation();
				return true;
		}
		return super.onTouchEvent(e);
	}

	private void justify() {
		lastScrollY = 0;
		// Example: offset 23.6 scrolls by -24 over 200 ms, leaving offset near -0.4, under the 1
		// px limit.
		scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
	}

	@Override
	public void computeScroll() {
		if (!scrolling || touching) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// False means a non-cyclic end is reached, so the fling is cut short.
			if (!doScroll(y - lastScrollY)) {
				scroller.forceFinished(true);
			}
			lastScrollY = y;
		} else if (Math.abs(offset) >= 1) {
			justify();
		} else {
			offset = 0;
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
		// Each branch asks for another frame so the next stage runs; once scrolling is cleared the
		// next call returns at once.
		postInvalidateOnAnimation();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width prefers five text sizes and height visibleItems rows, both within the parent's
		// limits.
		int width = resolveSize((int) (paint.getTextSize() * 5), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setColor(0xFFDDDDDD);
		// These two lines bound the middle row, the current item.
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
		int count = itemsCount();
		// One extra row on each side fills the gap that offset opens: 5 visible items draw rows
		// -3..3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = Math.min(currentItem, count - 1) + i;
			if (cyclic && count > 0) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = cy + i * itemHeight + offset;
			// Example: with cy 200 and rows of 80, a row 160 px from the centre gets 1 - 160/280,
			// about 0.43, alpha 109.
			float fade = Math.max(0f, 1f - Math.abs(y - cy) / (cy + itemHeight));
			paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			paint.setAlpha((int) (255 * fade));
			// A third of the text size below the row centre puts the glyphs roughly in the middle
			// of the row.
			canvas.drawText(adapter.getItemText(index).toString(), cx, y + paint.getTextSize() / 3, paint);
		}
	}
}

/*
 * Turns horizontal drags and flings into a fractional value clamped to min..max and draws a ruler
 * that slides so this value sits under a fixed centre mark. Finger moves and fling steps both go
 * through moveBy, which converts pixels to units through spacing and calls the listener only when
 * the value rounded to 0.1 changes. A release starts a Scroller fling that computeScroll advances
 * frame by frame; the fling stops early once the value reaches min or max.
 */
package com.fenrobex.user.twy.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

/**
 * Horizontal ruler dragged or flung sideways to pick a value: a tick per unit, a long labelled tick
 * every modType units, the value (to 0.1) under the centre mark.
 */
public class RulerWheel extends View {

	/**
	 * Exact position in units; it stays fractional while moving and is rounded to 0.1 only when
	 * read or reported.
	 */
	private float value;
	private int max = 100, min, modType = 10, textColor = 0xFF999999;
	private float spacing;
	/**
	 * Last x that moveBy measured from: the finger x during a drag, then the Scroller x, which
	 * starts at 0, during a fling.
	 */
	private float lastX;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private OnValueChangeListener listener;

	public RulerWheel(Context context) {
		this(context, null);
	}

	public RulerWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		// Default gap between ticks is 10 dp until setChange replaces it.
		spacing = 10 * getResources().getDisplayMetrics().density;
	}

	/** value within min..max; a long tick every modType units; lineDivider dp between ticks. */
	public void setChange(int value, int max, int min, int modType, int lineDivider, int textColor) {
		this.max = max;
		this.min = min;
		// Both floors keep onDraw's modulo by modType and moveBy's division by spacing away from
		// zero.
		this.modType = Math.max(1, modType);
		this.spacing = Math.max(1, lineDivider) * getResources().getDisplayMetrics().density;
		this.textColor = textColor;
		this.value = Math.max(min, Math.min(value, max));
		invalidate();
	}

	public float getValue() {
		// Example: 12.34 gives round(123.4) = 123, returned as 12.3.
		return Math.round(value * 10) / 10f;
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	private void moveBy(float dx) {
		// Dragging right lowers the value: with spacing 20 px, a 40 px move to the right takes 2
		// units off.
		float v = Math.max(min, Math.min(max, value - dx / spacing));
		if (v != value) {
			float old = getValue();
			value = v;
			invalidate();
			if (listener != null && getValue() != old) {
				listener.onValueChange(getValue());
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(e);
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				lastX = e.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				moveBy(e.getX() - lastX);
				lastX = e.getX();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				int vx = (int) velocityTracker.getXVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				lastX = 0;
				// Starts at x 0, matching lastX reset above, so the first computeScroll delta is
				// the fling's own distance.
				scroller.fling(0, 0, vx, 0, -100000, 100000, 0, 0);
				invalidate();
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
		}
		return super.onTouchEvent(e);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			moveBy(scroller.getCurrX() - lastX);
			lastX = scroller.getCurrX();
			if (value == min || value == max) {
				scroller.forceFinished(true);
			}
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		int w = getWidth(), h = getHeight();
		float cx = w / 2f;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * density);
		paint.setStrokeWidth(density);
		// Ticks that fit in half the width, plus one, so ticks sliding in at either edge are drawn
		// too.
		int half = (int) (cx / spacing) + 1;
		for (int i = (int) value - half; i <= (int) value + half + 1; i++) {
			if (i < min || i > max) {
				continue;
			}
			float x = cx + (i - value) * spacing;
			boolean major = (i - min) % modType == 0;
			// Example with min 0 and modType 10: ticks 0, 10 and 20 are long and labelled, 5 and
			// 15 medium, the rest short.
			float len = h * (major ? 0.4f : (i - min) % modType == modType / 2 ? 0.28f : 0.18f);
			paint.setColor(0xFFBBBBBB);
			canvas.drawLine(x, 0, x, len, paint);
			if (major) {
				paint.setColor(textColor);
				canvas.drawText(String.valueOf(i), x, len + 16 * density, paint);
			}
		}
		paint.setColor(0xFF33A1E0);
		paint.setStrokeWidth(3 * density);
		canvas.drawLine(cx, 0, cx, h * 0.5f, paint);
	}

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}
}

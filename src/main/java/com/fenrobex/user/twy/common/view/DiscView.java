/*
 * Turns drags into a clamped glucose value and draws a scale that rotates under a fixed red
 * pointer. Touch handling measures the finger's angle around the centre and adds the change since
 * the last move to degree. setDegree then clamps, redraws and notifies the listener. onDraw
 * converts degree back to a value and draws only the ticks near it, each rotated by its distance
 * from that value.
 */
package com.fenrobex.user.twy.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dial turned by the finger to pick a glucose value: one full turn is 10 mmol/L (3.6 degrees per
 * 0.1), from 0 to 33.3. The tick under the fixed pointer at the top is the current value.
 */
public class DiscView extends View {

	/**
	 * 36 degrees per whole unit, so MAX_VALUE caps degree at 33.3 × 36 = 1198.8.
	 */
	private static final float DEGREE_PER_UNIT = 36f, MAX_VALUE = 33.3f;

	private float degree, lastAngle;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path pointer = new Path();
	private DiscViewOnChangedListener listener;

	public DiscView(Context context) {
		super(context);
	}

	public DiscView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static float degree2value(float degree) {
		return degree / DEGREE_PER_UNIT;
	}

	public static float value2degree(float value) {
		return value * DEGREE_PER_UNIT;
	}

	public void setDiscViewOnChangedListener(DiscViewOnChangedListener listener) {
		this.listener = listener;
	}

	/** Turns the dial to degree (kept within 0..33.3 mmol/L); notify reports it to the listener. */
	public void setDegree(float degree, boolean notify) {
		this.degree = Math.max(0f, Math.min(degree, value2degree(MAX_VALUE)));
		invalidate();
		if (notify && listener != null) {
			listener.onDegreeChanged(this.degree);
		}
	}

	/**
	 * atan2(dx, -dy) measures clockwise from straight up: a touch right of centre gives 90, one
	 * straight below gives 180 or -180.
	 */
	private float angle(MotionEvent e) {
		return (float) Math.toDegrees(Math.atan2(e.getX() - getWidth() / 2f, getHeight() / 2f - e.getY()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastAngle = angle(e);
				// Keeps parent containers from taking over the drag while the dial turns; the hold
				// is released on up or cancel.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				float a = angle(e), d = a - lastAngle;
				// Crossing the ±180 seam would jump a full turn, so the step is wrapped: going
				// from 170 to -175 gives d = -345, corrected to 15.
				if (d > 180) {
					d -= 360;
				} else if (d < -180) {
					d += 360;
				}
				lastAngle = a;
				setDegree(degree + d, true);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
		}
		return super.onTouchEvent(e);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Leaves 12 dp outside the rim for the pointer; a view too small for a positive radius
		// draws nothing.
		float r = Math.min(cx, cy) - 12 * density;
		if (r <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFF2F7FB);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		paint.setColor(0xFF33A1E0);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * density);
		float value = degree2value(degree);
		// Ticks are counted in tenths; only those from 4.9 below to 5.0 above the current value
		// (one turn) are drawn, and ticks outside 0..333 are skipped.
		int cur = Math.round(value * 10);
		for (int t = cur - 49; t <= cur + 50; t++) {
			if (t < 0 || t > Math.round(MAX_VALUE * 10)) {
				continue;
			}
			// Whole units get a 16 dp tick and a label, halves 11 dp, other tenths 6 dp.
			float len = (t % 10 == 0 ? 16 : t % 5 == 0 ? 11 : 6) * density;
			canvas.save();
			// Rotating by the tick's offset from the current value puts the current tick at the
			// top; e.g. with value 5.25, tick 50 rotates by 9 degrees.
			canvas.rotate((value - t / 10f) * DEGREE_PER_UNIT, cx, cy);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth((t % 10 == 0 ? 2 : 1) * density);
			paint.setColor(0xFF888888);
			canvas.drawLine(cx, cy - r + 2 * density, cx, cy - r + len, paint);
			if (t % 10 == 0) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xFF333333);
				canvas.drawText(String.valueOf(t / 10), cx, cy - r + len + 14 * density, paint);
			}
			canvas.restore();
		}
		pointer.reset();
		// A downward triangle whose tip sits 4 dp inside the rim.
		pointer.moveTo(cx, cy - r + 4 * density);
		pointer.lineTo(cx - 7 * density, cy - r - 10 * density);
		pointer.lineTo(cx + 7 * density, cy - r - 10 * density);
		pointer.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFE53935);
		canvas.drawPath(pointer, paint);
	}

	public interface DiscViewOnChangedListener {
		void onDegreeChanged(float degree);
	}
}

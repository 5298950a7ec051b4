/*
 * setData turns readings into (minutes since midnight, value) pairs sorted by time. It sets the Y
 * range to cover the data and the high and low reference values from SugarUtil, padded by 0.5 and
 * kept within 0 to 35. onDraw maps each pair through the same linear scales to draw the axes, hour
 * labels every four hours, seven Y labels, the dashed reference lines, the joined curve and the
 * dots. With no points only the white background is drawn.
 */
package com.fenrobex.user.twy.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One day's glucose curve: the raw readings joined in time order, X = time of day (0-24 h), Y =
 * value, with dashed high/low reference lines and dots coloured by range (frame as in LineChart2).
 */
public class LineChart extends View {

	/**
	 * find() takes the first H:mm or HH:mm anywhere in the string, so a longer timestamp still
	 * yields its hour and minute.
	 */
	private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})");
	private static final int YDIVIDE = 6;

	private final List<float[]> points = new ArrayList<float[]>();
	private float max = 10f, min = 0f, highValue, lowValue;
	private final int colorFrame, colorHigh, colorLow, colorLine;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public LineChart(Context context) {
		super(context);
		colorFrame = context.getResources().getColor(R.color.black_60);
		colorHigh = context.getResources().getColor(R.color.color_sugar_standard_high);
		colorLow = context.getResources().getColor(R.color.color_sugar_standard_low);
		colorLine = Color.parseColor("#FF8000");
		density = context.getResources().getDisplayMetrics().density;
	}

	/** Readings without a value or an HH:mm time are left out. */
	public void setData(List<SugarValueBean> list) {
		points.clear();
		if (list != null) {
			for (SugarValueBean bean : list) {
				Matcher m = bean.getTime() == null ? null : TIME.matcher(bean.getTime());
				if (bean.getValue() != null && m != null && m.find()) {
					// X is minutes since midnight: 08:30 gives 510.
					points.add(new float[] { Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2)), bean.getValue() });
				}
			}
		}
		// Sorting lets onDraw join neighbours in time order whatever order the list came in.
		Collections.sort(points, new Comparator<float[]>() {
			public int compare(float[] a, float[] b) {
				return Float.compare(a[0], b[0]);
			}
		});
		float[] bound = SugarUtil.getSugarBound();
		// Each reference line is the larger of a pair of bound entries: 0 and 2 for high, 1 and 3
		// for low.
		highValue = Math.max(bound[0], bound[2]);
		lowValue = Math.max(bound[1], bound[3]);
		max = highValue;
		min = lowValue;
		for (float[] p : points) {
			max = Math.max(max, p[1]);
			min = Math.min(min, p[1]);
		}
		// Example: references 7.8 and 4.4 with readings from 3.9 to 12.0 give a range of 3.4 to
		// 12.5.
		max = Math.min(max + 0.5f, 35f);
		min = Math.max(min - 0.5f, 0f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (points.isEmpty()) {
			return;
		}
		paint.setTextSize(12 * density);
		paint.setStrokeWidth(density);
		paint.setColor(colorFrame);
		paint.setPathEffect(null);
		// Margins are sized for a four-character label; the same width is kept on the right for
		// the reference-line labels.
		float labelWidth = paint.measureText("00.0");
		float xStart = labelWidth + 10 * density, xEnd = getWidth() - labelWidth - 10 * density;
		float yStart = getHeight() - paint.getTextSize() - 10 * density, yEnd = paint.getTextSize();
		if (xEnd <= xStart || yStart <= yEnd) {
			return;
		}
		canvas.drawLine(xStart, yStart, xStart, yEnd, paint);
		canvas.drawLine(xStart, yStart, xEnd, yStart, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int hour = 0; hour <= 24; hour += 4) {
			// Hour 12 sits halfway along the axis.
			float x = xStart + (xEnd - xStart) * hour / 24f;
			canvas.drawLine(x, yStart, x, yStart - 4 * density, paint);
			canvas.drawText(String.format("%02d:00", hour), x, getHeight() - 4 * density, paint);
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= YDIVIDE; i++) {
			// Six equal steps from min to max give seven labels.
			float v = min + (max - min) * i / YDIVIDE;
			// Adding a third of the text size roughly centres each label on its value's height.
			canvas.drawText(String.format("%.1f", v), xStart - 4 * density, y(v, yStart, yEnd) + paint.getTextSize() / 3, paint);
		}
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setPathEffect(new DashPathEffect(new float[] { 5 * density, 5 * density }, 0));
		for (float ref : new float[] { highValue, lowValue }) {
			float y = y(ref, yStart, yEnd);
			paint.setColor(ref == highValue ? colorHigh : colorLow);
			canvas.drawLine(xStart, y, xEnd, y, paint);
			canvas.drawText(String.valueOf(ref), xEnd + 3 * density, y + paint.getTextSize() / 3, paint);
		}
		paint.setPathEffect(null);
		paint.setStrokeWidth(2 * density);
		float px = 0, py = 0;
		for (int i = 0; i < points.size(); i++) {
			float[] p = points.get(i);
			// A reading at 720 minutes lands at the middle of the X axis.
			float x = xStart + (xEnd - xStart) * p[0] / (24 * 60f), y = y(p[1], yStart, yEnd);
			if (i > 0) {
				paint.setColor(colorLine);
				canvas.drawLine(px, py, x, y, paint);
			}
			px = x;
			py = y;
		}
		for (float[] p : points) {
			// Dots strictly above the high line or below the low line take that line's colour; the
			// rest take the curve colour.
			paint.setColor(p[1] > highValue ? colorHigh : p[1] < lowValue ? colorLow : colorLine);
			canvas.drawCircle(xStart + (xEnd - xStart) * p[0] / (24 * 60f), y(p[1], yStart, yEnd), 4 * density, paint);
		}
	}

	/**
	 * Linear map with min at yStart (bottom) and max at yEnd (top); with the range 3.4 to 12.5,
	 * the value 7.95 lands halfway.
	 */
	private float y(float value, float yStart, float yEnd) {
		return yStart - (value - min) / (max - min) * (yStart - yEnd);
	}
}

/*
 * A custom Android View that draws per-day float readings as up to nine coloured polylines, one
 * for each record slot a SugarBean carries, over dashed reference lines whose values come from
 * SugarUtil.getSugarBound(). setData sorts the beans, indexes their dates and derives the y range.
 * Each onDraw pass then runs drawFrame, which lays out the axes from the view size, fills XCood
 * and rebuilds the per-slot point lists, and then drawPoint, which strokes the enabled lists.
 * drawPoint depends on the lists drawFrame has just filled, so that order must hold. The public
 * setDraw…Line toggles flip visibility flags and request a redraw.
 */
package com.fenrobex.user.twy.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.pub.AppUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ViewUtil;
import com.fenrobex.user.twy.module.sugar.bean.SugarBean;
import com.fenrobex.user.twy.module.sugar.bean.SugarChartBean;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChart2 extends View {
	
	private static final int YDIVIDE = 6;// Y轴刻度

	private int COLOR_FRAME;

	private int COLOR_LINE_LC, COLOR_LINE_KF, COLOR_LINE_ZH,
			COLOR_LINE_WUQ, COLOR_LINE_WUH, COLOR_LINE_WANQ, COLOR_LINE_WANH,
			COLOR_LINE_SQ, COLOR_LINE_SJ;

	private float CIRCLE_RADIUS;

	private int TEXT_SIZE, LINE_WIDTH;

	/**
	 * Y-axis data range; setData replaces these defaults, and calculateHeight maps values linearly
	 * between them.
	 */
	private float max = 10.0f, min = 0.0f;

	/**
	 * Seven tick slots, because the range is split into six equal steps in drawFrame.
	 */
	private float[] yLoc = new float[7];
	private float[] yValue = new float[7];

	/**
	 * Maps each position in the sorted bean list to that bean's date string; calculateWidth
	 * searches it to place a record on the x axis.
	 */
	private SparseArray<String> date = new SparseArray<String>();
	private List<SugarChartBean> lcList = new ArrayList<SugarChartBean>();
	private List<SugarChartBean> kfList = new ArrayList<SugarChartBean>();
	private List<SugarChartBean> zhList = new ArrayList<SugarChartBean>();
	private List<SugarChartBean> wuqList = new ArrayList<SugarChartBean>();
	private List<SugarChartBean> wuhList = new ArrayList<SugarChartBean>();
	private List<SugarChartBean> wanqList = new ArrayList<SugarChartBean>();
	private List<SugarChartBean> wanhList = new ArrayList<SugarChartBean>();
	private List<SugarChartBean> sqList = new ArrayList<SugarChartBean>();
	private List<SugarChartBean> sjList = new ArrayList<SugarChartBean>();

	private int margin = 5;
	private int marginInPx;

	/**
	 * Series visibility flags. KF and ZH start on, and formatShowStaus may turn on one more from
	 * the current hour.
	 */
	private boolean misDrawLCLine = false;
	private boolean misDrawKFLine = true;
	private boolean misDrawZHLine = true;
	private boolean misDrawWUQLine = false;
	private boolean misDrawWUHLine = false;
	private boolean misDrawWANQLine = false;
	private boolean misDrawWANHLine = false;
	private boolean misDrawSQLine = false;
	private boolean misDrawSJLine = false;

	private List<SugarBean> list;

	private Paint framePaint, linePaint;

	/**
	 * Step between labelled x positions; setData sets it and drawFrame may raise it by one.
	 */
	private int _xValueDivide;

	// x轴 0坐标、 结束坐标、X轴长度、X轴偏移量
	float XStart, XLength, Xoffset;
	int XEnd;
	// y轴 控件上端、终端坐标、长度、Y轴偏移量
	int YStart, YEnd, YLength;
	float YOffset;
	// x轴刻度高度
	float xScaleHeight;
	// x轴坐标位置 view的宽度 高度
	float[] XCood;
	int viewWidth, viewHeight;

	 private int COLOR_LOW;
	 private int COLOR_HIGH;
	
	/**
	 * Reference-line values; setData replaces them from SugarUtil.getSugarBound().
	 */
	private float highValue = 6.1f;
	private float lowValue = 3.9f;




	public LineChart2(Context context) {
		super(context);
		init(context);
	}

	public LineChart2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public LineChart2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Sizes are scaled by AppUtil.getRatio against a 540x960 reference; for example a ratio of 2
	 * gives a text size of 46, a radius of 9 and a line width of 6.
	 */
	private void init(Context context) {
		COLOR_LINE_LC = Color.parseColor("#FF0000");
		COLOR_LINE_KF = Color.parseColor("#FF8000");
		COLOR_LINE_ZH = Color.parseColor("#D9D900");
		COLOR_LINE_WUQ = Color.parseColor("#00FF00");
		COLOR_LINE_WUH = Color.parseColor("#00FFFF");
		COLOR_LINE_WANQ = Color.parseColor("#0000FF");
		COLOR_LINE_WANH = Color.parseColor("#BF00FF");
		COLOR_LINE_SQ = Color.parseColor("#000000");
		COLOR_LINE_SJ = Color.parseColor("#EFBFFF");

		CIRCLE_RADIUS = 4.5f;// 坐标圆点半径
		TEXT_SIZE = 23; // 坐标轴、提示框文字
		LINE_WIDTH = 3;// 折线、坐标轴线条宽度

		COLOR_HIGH = context.getResources().getColor(
				R.color.color_sugar_standard_high);
		COLOR_LOW = context.getResources().getColor(
				R.color.color_sugar_standard_low);
		COLOR_FRAME = context.getResources().getColor(R.color.black_60);

		marginInPx = ViewUtil.dip2px(getContext(), margin);

		float ratio = AppUtil.getRatio(context, 540, 960);

		TEXT_SIZE = Math.round(TEXT_SIZE * ratio);
		CIRCLE_RADIUS = Math.round(CIRCLE_RADIUS * ratio);
		LINE_WIDTH = Math.round(LINE_WIDTH * ratio);

		// 判断一下当前时间是哪个历史时段,默认显示对应时段的折线

		formatShowStaus();

	}

	/**
	 * Sorts the caller's list in place, since list holds the same reference. Example steps: 25
	 * beans gives 25/10 = 2, while 12 or fewer always gives 1.
	 */
	public void setData(ArrayList<SugarBean> dataList) {
		// Clears the state left by an earlier data set, so stale dates and coordinates don't leak
		// into the new one.
		if (list != null && list.size() > 0) {
			_xValueDivide = 0;// 清空状态
			date.clear();
			XCood = null;
			max = 0f;
			min = 0f;
		}

		list = dataList;
		// 根据测量时间排序
		Collections.sort(list);
		
		MyUtil.showLog("LineChart2 list "+list.toString());

		// 根据数组长度计算X轴取值间隔
		_xValueDivide = list.size() / 10;

		// 数据量很少只有很短的一部分,那就间隔为 1，都绘制显示
		if (list.size() <= 12) {
			_xValueDivide = 1;
		}

		MyUtil.showLog("X轴取值间隔  " + _xValueDivide);

		// Flattens every value of every bean so that the overall min and max can be read from the
		// ends of the sorted list.
		List<Float> valueList = new ArrayList<Float>();

		for (int i = 0; i < list.size(); i++) {
			date.put(i, list.get(i).getDate());

			List<Float> valuesList = list.get(i).getSugarValuesList();

			if (valuesList != null && valuesList.size() > 0) {
				valueList.addAll(valuesList);
			}

		}

		MyUtil.showLog("  初步计算最大最小值  排序前 " + valueList.toString());

		// 排序 获取最大最小
		Collections.sort(valueList);

		MyUtil.showLog("  初步计算最大最小值  排序后 " + valueList.toString());

		// 得到 最大值 最小值
		max = valueList.get(valueList.size() - 1);
		min = valueList.get(0);

		// Pads the range by 0.2 and clamps it to 0..25; for example, readings of 4.0..9.8 give min
		// 3.8 and max 10.0.
		max = max + 0.2f;
		if (max > 25f) {
			max = 25f;
		}

		min = min - 0.2f;
		if (min < 0f) {
			min = 0f;
		}

		XCood = new float[date.size()];

		// Of the four bounds returned, the larger of indexes 0 and 2 becomes the high line and the
		// larger of indexes 1 and 3 becomes the low line.
		float[] sugarBound = SugarUtil.getSugarBound();

		highValue = Math.max(sugarBound[0], sugarBound[2]);
		lowValue = Math.max(sugarBound[1], sugarBound[3]);

		MyUtil.showLog(" 血糖上下限  high " + highValue + " low " + lowValue);

		// 如果 lowValue 刚好与 min 接近 ，y轴下限值，进行下调
		if (lowValue - min < 0.2f && lowValue > min) {
			min -= 0.1f;
			if (min < 0f) {
				min = 0f;
			}

			MyUtil.showLog("下限值与底线间隔过近  拉大间隔 ");
		}

		// Applies only when the high value sits just above max; for example, max 6.05 with high
		// 6.1 gives max 6.15, which brings the line inside the range.
		if (highValue - max < 0.1f && highValue > max) {
			max += 0.1f;
			if (max > 25f) {
				max = 25f;
			}

			MyUtil.showLog("上限值与上线间隔过近  拉大间隔 ");
		}

		MyUtil.showLog(" 最终max == " + max + " min == " + min);
	}

	/**
	 * 判断一下当前时间是哪个历史时段,默认显示对应时段的折线
	 */
	private void formatShowStaus() {
		int hour = TimeUtil.getInstance().getCurrentHour();

		MyUtil.showLog("LineChart2 formatShowStatus hour " + hour);

		if (hour >= 5 && hour <= 8) {
			misDrawKFLine = true;
		} else if (hour > 8 && hour < 10) {
			misDrawZHLine = true;
		} else if (hour >= 10 && hour < 12) {
			misDrawWUQLine = true;
		} else if (hour >= 12 && hour < 15) {
			misDrawWUHLine = true;
		} else if (hour >= 15 && hour <= 18) {
			misDrawWANQLine = true;
		} else if (hour > 18 && hour <= 21) {
			misDrawWANHLine = true;
		} else if (hour > 21 && hour < 24) {
			misDrawSQLine = true;
		} else {
			misDrawLCLine = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn until setData has supplied a non-empty list.
		if (list == null || list.size() == 0)
			return;

		viewHeight = getHeight();
		viewWidth = getWidth();

		// drawFrame must precede drawPoint because it computes XCood and refills the series lists
		// that drawPoint reads.
		drawBG(canvas);
		drawFrame(canvas);
		drawPoint(canvas);

	}

	private void drawBG(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawPaint(paint);
	}

	/**
	 * Layout uses the width of "00.0" as its unit. For example, with a unit of 40 px and a margin
	 * of 10 px, XStart is 60, XEnd is viewWidth − 80, Xoffset is about 28.6, YEnd is 20 and YStart
	 * is viewHeight − 40.
	 */
	private void drawFrame(Canvas canvas) {
		framePaint = new Paint();
		framePaint.setAntiAlias(true);
		// 注意，这是加粗x和y轴的画笔，所以显示中 特殊处理了一下
		framePaint.setStrokeWidth(LINE_WIDTH * 3 / 4);
		framePaint.setColor(COLOR_FRAME);
		framePaint.setStyle(Paint.Style.FILL);
		framePaint.setTextSize(TEXT_SIZE);

		float width = framePaint.measureText("00.0");

		XStart = width + marginInPx * 2;
		XEnd = (int) (viewWidth - marginInPx * 4 - width);
		XLength = XEnd - XStart;

		Xoffset = 5.0f * width / 7;

		xScaleHeight = width / 4;

		YStart = (int) (viewHeight - marginInPx * 2 - width / 2);
		YEnd = (int) (width / 2);
		YLength = YStart - YEnd;
		YOffset = width;

		// A single date is centred on the axis; otherwise the dates are spread evenly, so three
		// dates on a 600 px axis sit at offsets 0, 300 and 600.
		if (date.size() == 1) {
			XCood[0] = XStart + XLength / 2;
		} else {
			for (int i = 0; i < date.size(); i++) {
				XCood[i] = XStart + (i * XLength / (date.size() - 1));

			}
		}

		// 清空之前数据
		lcList.clear();
		kfList.clear();
		zhList.clear();
		wuqList.clear();
		wuhList.clear();
		wanqList.clear();
		wanhList.clear();
		sqList.clear();
		sjList.clear();

		// Each bean contributes at most one point per slot. x comes from the record's own date and
		// y from its value.
		for (int i = 0; i < list.size(); i++) {

			SugarBean sugarBean = list.get(i);

			if (sugarBean.getSuijiRecord() != null) {
				sjList.add(new SugarChartBean(
						calculateWidth(sugarBean.getSuijiRecord()),
						calculateHeight(sugarBean.getSuijiRecord().getValue()),
						sugarBean.getSuijiRecord().getValue(), sugarBean
								.getSuijiRecord().getType(), sugarBean
								.getSuijiRecord().getTime(), sugarBean
								.getSuijiRecord().getDate()));
			}

			if (sugarBean.getMidNight() != null) {
				lcList.add(new SugarChartBean(
						calculateWidth(sugarBean.getMidNight()),
						calculateHeight(sugarBean.getMidNight().getValue()),
						sugarBean.getMidNight().getValue(), sugarBean
								.getMidNight().getType(), sugarBean
								.getMidNight().getTime(), sugarBean
								.getMidNight().getDate()));
			}

			if (sugarBean.getSleepRecord() != null) {
				sqList.add(new SugarChartBean(
						calculateWidth(sugarBean.getSleepRecord()),
						calculateHeight(sugarBean.getSleepRecord().getValue()),
						sugarBean.getSleepRecord().getValue(), sugarBean
								.getSleepRecord().getType(), sugarBean
								.getSleepRecord().getTime(), sugarBean
								.getSleepRecord().getDate()));
			}

			if (sugarBean.getAfterDinner() != null) {
				wanhList.add(new SugarChartBean(
						calculateWidth(sugarBean.getAfterDinner()),
						calculateHeight(sugarBean.getAfterDinner().getValue()),
						sugarBean.getAfterDinner().getValue(), sugarBean
								.getAfterDinner().getType(), sugarBean
								.getAfterDinner().getTime(), sugarBean
								.getAfterDinner().getDate()));
			}

			if (sugarBean.getBeforeDinner() != null) {
				wanqList.add(new SugarChartBean(
						calculateWidth(sugarBean.getBeforeDinner()),
						calculateHeight(sugarBean.getBeforeDinner().getValue()),
						sugarBean.getBeforeDinner().getValue(), sugarBean
								.getBeforeDinner().getType(), sugarBean
								.getBeforeDinner().getTime(), sugarBean
								.getBeforeDinner().getDate()));
			}
			if (sugarBean.getAfterLunch() != null) {
				wuhList.add(new SugarChartBean(
						calculateWidth(sugarBean.getAfterLunch()),
						calculateHeight(sugarBean.getAfterLunch().getValue()),
						sugarBean.getAfterLunch().getValue(), sugarBean
								.getAfterLunch().getType(), sugarBean
								.getAfterLunch().getTime(), sugarBean
								.getAfterLunch().getDate()));
			}
			if (sugarBean.getBeforeLunch() != null) {
				wuqList.add(new SugarChartBean(
						calculateWidth(sugarBean.getBeforeLunch()),
						calculateHeight(sugarBean.getBeforeLunch().getValue()),
						sugarBean.getBeforeLunch().getValue(), sugarBean
								.getBeforeLunch().getType(), sugarBean
								.getBeforeLunch().getTime(), sugarBean
								.getBeforeLunch().getDate()));
			}
			if (sugarBean.getAfterBreakfast() != null) {
				zhList.add(new SugarChartBean(
						calculateWidth(sugarBean.getAfterBreakfast()),
						calculateHeight(sugarBean.getAfterBreakfast()
								.getValue()),
						sugarBean.getAfterBreakfast().getValue(), sugarBean
								.getAfterBreakfast().getType(), sugarBean
								.getAfterBreakfast().getTime(), sugarBean
								.getAfterBreakfast().getDate()));
			}
			if (sugarBean.getBeforeBreakfast() != null) {
				kfList.add(new SugarChartBean(
						calculateWidth(sugarBean.getBeforeBreakfast()),
						calculateHeight(sugarBean.getBeforeBreakfast()
								.getValue()),
						sugarBean.getBeforeBreakfast().getValue(), sugarBean
								.getBeforeBreakfast().getType(), sugarBean
								.getBeforeBreakfast().getTime(), sugarBean
								.getBeforeBreakfast().getDate()));
			}

		}

	

		MyUtil.showLog(" 空腹 大小 " + kfList.size() + " " + kfList.toString());
		MyUtil.showLog(" 早后 大小 " + zhList.size() + " " + zhList.toString());
		MyUtil.showLog(" 午前 大小 " + wuqList.size() + " " + wuqList.toString());
		MyUtil.showLog(" 午后 大小  " + wuhList.size() + " " + wuhList.toString());
		MyUtil.showLog(" 晚前  大小 " + wanqList.size() + " " + wanqList.toString());
		MyUtil.showLog(" 晚后  大小 " + wanhList.size() + " " + wanhList.toString());
		MyUtil.showLog(" 睡前  大小 " + sqList.size() + " " + sqList.toString());
		MyUtil.showLog(" 凌晨  大小 " + lcList.size() + " " + lcList.toString());
		MyUtil.showLog(" 随机  大小 " + sjList.size() + " " + sjList.toString());

		// For example, min 3.7 and max 10 give a step of 1.05. Each tick value goes through
		// StringUtil.formatnum and is parsed back, so the label text and its position use the same
		// number.
		float ylength = (max - min) / 6;// 分成6段 刻度为7个

		for (int i = 0; i < yLoc.length; i++) {
			String formatnum = StringUtil
					.formatnum(min + i * ylength, ".0f");
			yValue[i] = Float.valueOf(formatnum);
			// The half-margin shift moves each label's baseline down relative to its value's
			// height.
			yLoc[i] = calculateHeight(yValue[i]) + marginInPx / 2;
		}

		// 绘制两坐标轴
		canvas.drawLine(XStart, YStart, XStart, YEnd, framePaint);
		canvas.drawLine(XStart, YStart, XEnd, YStart, framePaint);

		// 绘制两条高血糖、低血糖参考线
		float lowHeight = calculateHeight(lowValue);
		float highHeight = calculateHeight(highValue);

		// A reference line and its label, placed just right of XEnd, are drawn only when the value
		// falls between YEnd and YStart.
		if (isYLocValid(lowHeight)) {
			drawText(canvas, String.valueOf(lowValue), XEnd + 3,
					lowHeight + 10, framePaint, false);
			drawDashLine(XStart, lowHeight, XEnd, lowHeight, framePaint,
					COLOR_LOW, canvas);
		}

		if (isYLocValid(highHeight)) {
			drawText(canvas, String.valueOf(highValue), XEnd + 3, highHeight
					+ 10, framePaint, false);
			drawDashLine(XStart, highHeight, XEnd, highHeight, framePaint,
					COLOR_HIGH, canvas);
		}
		
		MyUtil.showLog(" width == "+width +" "+date.size()/_xValueDivide +" "+date.size()/_xValueDivide * width+
						"  XLEngth-2*XOffset "+(XLength - Xoffset *2));
		
		// Estimates the label run as (date count / step) × unit width and raises the step once if
		// the space left differs from it by no more than Xoffset. For example, 12 dates at step 1
		// with a unit of 40 give 480; with XLength 520 the difference is |520 − 57.2 − 480| = 17.2
		// ≤ 28.6, so the step becomes 2.
		if(Xoffset >= Math.abs(XLength-Xoffset*2-(date.size()/_xValueDivide*width))){
			MyUtil.showLog(" 小于所拥有的  宽度");
			_xValueDivide++;
		}
		
			// Date labels are set in italics only when some dates are skipped.
			boolean	isDrawXItalic = false;
			if(_xValueDivide > 1){
				isDrawXItalic = true;
			}
		
			MyUtil.showLog(" 重新计算得到新的X轴取值间隔  "+_xValueDivide);
			
		// Labels are shifted left by Xoffset to sit under their points. Index 0 gets no tick mark
		// because the y axis is drawn there.
		for (int i = 0; i < date.size(); i += _xValueDivide) {
			drawText(canvas, date.get(i),
					XCood[i] - Xoffset,
					viewHeight - width/4, framePaint, isDrawXItalic);
			
			MyUtil.showLog(" 绘制X坐标   i == " +i +" 间隔 "+_xValueDivide+" 日期  "+date.get(i));
			
			if (i > 0) {
				canvas.drawLine(XCood[i], YStart, XCood[i], YStart
						- xScaleHeight, framePaint);
			}
		}



		// 画Y坐标
		for (int i = 0; i < yLoc.length; i++) {

			String number = String.valueOf(yValue[i]);

			// Right-aligns each y label against the axis by subtracting its measured width plus
			// one margin.
			drawText(canvas, number,
					XStart - framePaint.measureText(String.valueOf(yValue[i])) -marginInPx, yLoc[i],
					framePaint, false);
		}

	}

	/**
	 * One paint is reused with a per-series colour, so later series draw over earlier ones where
	 * they cross.
	 */
	private void drawPoint(Canvas canvas) {

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setStrokeWidth(LINE_WIDTH);
		linePaint.setAntiAlias(true);
		if (misDrawLCLine && lcList.size() > 0) {
			linePaint.setColor(COLOR_LINE_LC);
			drawView(lcList, linePaint, canvas);
		}

		if (misDrawKFLine && kfList.size() > 0) {
			linePaint.setColor(COLOR_LINE_KF);
			drawView(kfList, linePaint, canvas);
		}
		if (misDrawZHLine && zhList.size() > 0) {
			linePaint.setColor(COLOR_LINE_ZH);
			drawView(zhList, linePaint, canvas);
		}
		if (misDrawWUQLine && wuqList.size() > 0) {
			linePaint.setColor(COLOR_LINE_WUQ);
			drawView(wuqList, linePaint, canvas);
		}
		if (misDrawWUHLine && wuhList.size() > 0) {
			linePaint.setColor(COLOR_LINE_WUH);
			drawView(wuhList, linePaint, canvas);
		}
		if (misDrawWANQLine && wanqList.size() > 0) {
			linePaint.setColor(COLOR_LINE_WANQ);
			drawView(wanqList, linePaint, canvas);
		}
		if (misDrawWANHLine && wanhList.size() > 0) {
			linePaint.setColor(COLOR_LINE_WANH);
			drawView(wanhList, linePaint, canvas);
		}
		if (misDrawSQLine && sqList.size() > 0) {
			linePaint.setColor(COLOR_LINE_SQ);
			drawView(sqList, linePaint, canvas);
		}
		if (misDrawSJLine && sjList.size() > 0) {
			linePaint.setColor(COLOR_LINE_SJ);
			drawView(sjList, linePaint, canvas);
		}
	}

	/**
	 * A single point is drawn as a circle. Otherwise each point with a value above 0 gets a
	 * segment to the next point and a circle, and the last point's circle is added together with
	 * the final segment. A point with value ≤ 0 has no outgoing segment or circle, but the segment
	 * coming into it is still drawn.
	 */
	private void drawView(List<SugarChartBean> list, Paint paint, Canvas canvas) {
		if (list.size() == 1) {
			canvas.drawCircle(list.get(0).getxAxis(), list.get(0).getyAxis(),
					CIRCLE_RADIUS, paint);
		} else {
			for (int i = 0; i < list.size() - 1; i++) {
				if (list.get(i).getSugarValue() > 0) {
					canvas.drawLine(list.get(i).getxAxis(),
							list.get(i).getyAxis(), list.get(i + 1).getxAxis(),
							list.get(i + 1).getyAxis(), paint);
					canvas.drawCircle(list.get(i).getxAxis(), list.get(i)
							.getyAxis(), CIRCLE_RADIUS, paint);

					if (i == list.size() - 2) {
						canvas.drawCircle(list.get(i + 1).getxAxis(),
								list.get(i + 1).getyAxis(), CIRCLE_RADIUS,
								paint);
					}
				}
			}
		}
	}

	/**
	 * 绘制虚线
	 * 
	 * @param canvas
	 */
	private void drawDashLine(float X1, float Y1, float X2, float Y2,
			Paint linePaint, int color, Canvas canvas) {
		// Draws a dash pattern of 5 on and 5 off with a phase of 2 on a copy of the given paint,
		// so framePaint's effect and colour stay unchanged.
		Path path = new Path();
		path.moveTo(X1, Y1);
		path.lineTo(X2, Y2);

		// 线段与间隔大小, 相位偏移
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 },
				2);

		Paint pt = new Paint(linePaint);
		pt.setPathEffect(effects);
		pt.setColor(color);
		pt.setStyle(Paint.Style.STROKE);

		canvas.drawPath(path, pt);
	}

	private void drawText(Canvas canvas, String text, float x, float y,
			Paint paint, boolean isSetItalic) {
		// Forces fill style and the frame colour on the shared paint before drawing text.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(COLOR_FRAME);

		if (isSetItalic) {
			Typeface type = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
			paint.setTypeface(type);
		}

		canvas.drawText(text, x, y, paint);
	}

	/**
	 * 根据日期计算图表横坐标位置
	 * 
	 * @param sugar
	 */
	private float calculateWidth(SugarValueBean sugar) {

		// Depends on XCood having been filled earlier in the same drawFrame pass. A date that
		// isn't found falls back to XCood[0], and an empty date returns 0.
		int index = 0;

		if (!TextUtils.isEmpty(sugar.getDate())) {
			for (int i = 0; i < date.size(); i++) {
				if (sugar.getDate().equals(date.get(i))) {
					index = i;
					break;
				}
			}

			return XCood[index];

		}

		return index;
	}

	/**
	 * 获取对应血糖数值的Y坐标值
	 * 
	 * @param value
	 */
	private float calculateHeight(float value) {
		// Maps value linearly onto the axis, with screen y growing downward. For example, with min
		// 3.7, max 10, YStart 560 and YLength 500, a value of 6.85 lands at 560 − 0.5 × 500 = 310.
		return YStart - ((value - min) / (max - min) * YLength);
	}

	private boolean isYLocValid(float yiLoc) {

		// YEnd is the top of the axis and YStart the bottom, because screen y grows downward.
		return yiLoc <= YStart && yiLoc >= YEnd;

	}

	/**
	 * Each toggle calls invalidate so that the next onDraw redraws the series with the new flag.
	 */
	public void setDrawLCLine(boolean isDrawLCLine) {
		misDrawLCLine = isDrawLCLine;
		invalidate();
	}

	public void setDrawKFLine(boolean isDrawKFLine) {
		this.misDrawKFLine = isDrawKFLine;
		invalidate();
	}

	public void setDrawZHLine(boolean isDrawLine) {
		this.misDrawZHLine = isDrawLine;
		invalidate();
	}

	public void setDrawWUQLine(boolean isDrawLine) {
		this.misDrawWUQLine = isDrawLine;
		invalidate();
	}

	public void setDrawWUHLine(boolean isDrawLine) {
		this.misDrawWUHLine = isDrawLine;
		invalidate();
	}

	public void setDrawWANQLine(boolean isDrawLine) {
		this.misDrawWANQLine = isDrawLine;
		invalidate();
	}

	public void setDrawWANHLine(boolean isDrawLine) {
		this.misDrawWANHLine = isDrawLine;
		invalidate();
	}

	public void setDrawSQLine(boolean isDrawLine) {
		this.misDrawSQLine = isDrawLine;
		invalidate();
	}

	public void setDrawSJLine(boolean isDrawLine) {
		this.misDrawSJLine = isDrawLine;
		invalidate();
	}

}

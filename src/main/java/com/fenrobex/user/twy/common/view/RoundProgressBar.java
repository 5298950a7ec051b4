/*
 * Draws a circular progress ring as a custom View. The constructor reads colours, sizes, max,
 * goal, start angle, style, text mode and texts from XML attributes, setters change that state
 * later, and onDraw repaints everything on each pass with one shared Paint. A pass draws a
 * background circle, then centred text (a percentage, or a step count with optional bottom line
 * and title), then the progress arc with an optional bitmap or dot at its leading end. Progress is
 * either set directly against max or derived by setCurrentStepNum as a 0–100 percentage of goal,
 * which also switches the view into step-text mode.
 */
package com.fenrobex.user.twy.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fenrobex.user.twy.R;

public class RoundProgressBar extends View {
	// 图片绘制，优先于圆环绘制
	private Bitmap bitmap = null;
	private int mDefaultTextSize = 16;// 默认字体大小
	private int mDefaultDistance = 0;// 圆环与bitmap的距离,与圆环宽度无关 单位为像素
	private int mDefaultMax = 100;
	private int mDefaultGoal = 5000;
	private int mDefaultStartAngle = 90;// 360度起点角度
	private int mDefaultRoundWidth = 2;// 圆环的宽度 默认单位为像素
	private int mDefaultRoundProgressWidth = 2;

	// 是否绘制图片，默认绘制
	public boolean isDrawBitmapOrCircle = true;
	public boolean isShowGoal = true;// 是否显示步数目标
	public boolean isDrawCircleBoth = false;// 是否绘制圆环进度的起点和终点，目前是画圆点
	private Paint paint = new Paint();

	// 圆环颜色
	private int roundColor;
	// 圆环进度颜色
	private int roundProgressColor;
	// 中间进度百分比的字符串的颜色
	private int textColor;
	// 中间进度百分比的字符串的字体
	private float textSize;
	// 圆环的宽度
	private float roundWidth;
	// 圆环进度的宽度
	private float roundProgressWidth;
	// 最大进度
	private int max;
	// 进度的风格，实心或者空心
	private int style;
	/**
	 * Values of style: only STROKE shows the centre text, FILL draws a filled pie wedge, and
	 * STROKE and STROKE_FILL both draw the same outline arc with an end marker.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;
	public static final int STROKE_FILL = 2;
	// 圆环与bitmap/圆环之间的距离
	private float distance;
	// 起始点的角度，0~360
	private int startAngle;

	// 是否显示中间进度
	private int showTextOrProgress;
	/**
	 * Values of showTextOrProgress: SHOWPROGRESS prints progress as a percentage of max, SHOWTEXT
	 * prints currentStepNum with the bottom text and title.
	 */
	public static final int SHOWPROGRESS = 0;// 显示数字
	public static final int SHOWTEXT = 1;// 显示文字

	private int goal;// 步数目标
	private int progress;// 当前进度
	private String bottomStr;// 底部显示文字
	/**
	 * Text actually drawn on the bottom line: bottomStr followed by goal when isShowGoal is set,
	 * so a bottomStr of "of " with goal 5000 gives "of 5000".
	 */
	private StringBuffer bottomStrSB;
	private String title;// 最上面显示的文字
	private int titleColor;// 顶部字体颜色
	private int bottomColor;// 底部字体颜色
	private float bottomTextSize;// 底部字体大小

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Styleable entries are read by position. String entries first try a resource id and fall back
	 * to a literal string, and the bitmap is decoded only for a positive resource id.
	 */
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 初始化一些基本参数
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		int bitmapResId = mTypedArray.getResourceId(13, 0);
		if (bitmapResId > 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), bitmapResId);
		}
		roundColor = mTypedArray.getColor(0, mDefaultRoundColor);
		roundProgressColor = mTypedArray.getColor(1,
				mDefaultRoundProgressColor);
		textColor = mTypedArray.getColor(4, mDefaultTextColor);
		textSize = mTypedArray.getDimension(5, mDefaultTextSize);
		roundWidth = mTypedArray.getDimension(2, mDefaultRoundWidth);
		roundProgressWidth = mTypedArray.getDimension(3,
				mDefaultRoundProgressWidth);
		// The progress stroke is never thinner than the background ring: widths 4 and 6 stay as
		// they are, but 6 and 4 become 6 and 6.
		if (roundProgressWidth < roundWidth) {
			roundProgressWidth = roundWidth;
		}
		max = mTypedArray.getInteger(7, mDefaultMax);
		style = mTypedArray.getInt(8, 0);
		distance = mTypedArray.getDimension(6, mDefaultDistance);
		startAngle = mTypedArray.getInteger(11, mDefaultStartAngle);
		showTextOrProgress = mTypedArray.getInt(9, 0);

		goal = mTypedArray.getInteger(12, mDefaultGoal);
		isShowGoal = mTypedArray.getBoolean(20, true);

		// Bottom text, title, their colours and the bottom size are read only in step-text mode;
		// otherwise bottomStrSB and title stay null and bottomTextSize stays 0. Title and bottom
		// colours default to textColor, bottom size to half of textSize.
		if (showTextOrProgress == 1) {
			int resId = mTypedArray.getResourceId(14, 0);
			if (resId > 0) {
				bottomStr = mTypedArray.getResources().getString(resId);
			} else {
				bottomStr = mTypedArray.getString(14);
			}
			// Null becomes "" so that bottomStrSB never starts with the text "null".
			if(TextUtils.isEmpty(bottomStr)){
				bottomStr = "";
			}
			bottomStrSB = new StringBuffer();
			bottomStrSB.append(bottomStr);
			if (isShowGoal && goal > 0) {
				bottomStrSB.append(goal);
			}
			
			int resessionTitleId = mTypedArray.getResourceId(15, 0);
			if (resessionTitleId > 0) {
				title = mTypedArray.getResources().getString(resessionTitleId);
			} else {
				title = mTypedArray.getString(15);
			}
			
			titleColor = mTypedArray.getColor(16, textColor);
			bottomColor = mTypedArray.getColor(17, textColor);
			bottomTextSize = mTypedArray.getDimension(18, textSize / 2);
		}
		isDrawBitmapOrCircle = mTypedArray.getBoolean(19, true);
		mTypedArray.recycle();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the width is used, so everything is placed as if the view were a square with side
		// getWidth().
		int centre = getWidth() / 2;
		int radius = 0;// 半径
		if (bitmap != null) {
			// The radius leaves room for the end marker: width 200, distance 10 and a 40-pixel
			// bitmap give 100 - 10 - 20 = 70, so the arc at radius + distance = 80 lets the bitmap
			// reach exactly the edge. Without a bitmap, roundWidth 4 gives 100 - 10 - 2 = 88.
			radius = (int) (centre - distance - bitmap.getWidth() / 2);
		} else {
			radius = (int) (centre - distance - roundWidth / 2);
		}

		/**
		 * 画圆环
		 */
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // roundWidth圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		// The background circle sits at radius while the arc later sits at radius + distance, so
		// distance is the gap between them.
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

		/**
		 * 画字体
		 */
		paint.setColor(textColor);
		// The shared paint is reset here on every pass because the previous pass left another text
		// size, colour and style on it.
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		// Centre text is drawn only in STROKE style.
		if (style == 0) {
			// The percentage truncates: progress 37 with max 200 gives 0.185 * 100 = 18.5, printed
			// as "18%".
			if (showTextOrProgress == 0) {
				// 计算进度百分比
				int percent = (int) (((float) progress / (float) max) * 100);
				// 百分比String
				String progressStr = percent + "%";
				// 获取当前中间百分比String的宽度
				float textWidth = paint.measureText(progressStr);
				// 画出百分比
				canvas.drawText(progressStr, centre - textWidth / 2, centre
						+ textSize / 2, paint);
			} else if (showTextOrProgress == 1) {
				// In step mode the count's baseline is at centre + textSize/2, the bottom line one
				// textSize lower in bottomTextSize, and the title above at centre - 3/4 textSize
				// in half of textSize.
				if (currentStepNum >= 0) {
					String progressStr = String.valueOf(currentStepNum);
					// 获取当前中间String的宽度
					float textWidth = paint.measureText(progressStr);
					// 画出步数
					drawText(canvas, progressStr, centre, centre + textSize / 2, paint);

					paint.setTextSize(bottomTextSize);
					// The test is on bottomStr but the string drawn is bottomStrSB, so an empty
					// bottomStr also hides the goal.
					if (!TextUtils.isEmpty(bottomStr)) {
						paint.setColor(bottomColor);
						drawText(canvas, bottomStrSB.toString(), centre,
								centre + textSize * 1.5f, paint);
					}
					paint.setTextSize(textSize / 2);
					if(!TextUtils.isEmpty(title)){
						paint.setColor(titleColor);
						drawText(canvas, title, centre, centre-textSize *3/ 4, paint);
					}
				}
			}
		}
		/**
		 * 画圆圈进度
		 */
		if (progress > 0) {
			// Nothing of the arc or markers is drawn at zero progress.
			paint.setStrokeWidth(roundProgressWidth);
			paint.setColor(roundProgressColor);
			if (isDrawCircleBoth) {
				// The start dot sits at startAngle on the arc's circle. Angles are in degrees
				// clockwise from the positive x axis because canvas y points down, so the default
				// 90 is the bottom.
				float x = (float) (centre + (radius + distance)
						* Math.cos(startAngle * Math.PI / 180));
				float y = (float) (centre + (radius + distance)
						* Math.sin(startAngle * Math.PI / 180));
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, roundWidth / 2, paint);
			}
			// 圆弧所在的矩形区域
			RectF oval = new RectF(centre - radius - distance, centre - radius
					- distance, centre + radius + distance, centre + radius
					+ distance);
			// The oval spans centre ± (radius + distance): with centre 100 and radius + distance
			// 90 it runs from 2 to 198 on both axes.
			switch (style) {
			// The sweep uses integer arithmetic: progress 37 with max 200 gives 360 * 37 / 200 =
			// 66 degrees.
			case STROKE: {
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawArc(oval, startAngle, 360 * progress / max, false,
						paint); // 根据进度画圆弧
				// The marker goes at startAngle + sweep on the arc's circle; a bitmap is centred
				// there, otherwise a dot of radius roundWidth/2 or 5 pixels is drawn.
				if (isDrawBitmapOrCircle) {
					// 画图片
					double angle = startAngle + 360 * progress / max;
					float x1 = (float) (centre + (radius + distance)
							* Math.cos(angle * Math.PI / 180));
					float y1 = (float) (centre + (radius + distance)
							* Math.sin(angle * Math.PI / 180));
					if (bitmap != null) {
						float resId_left = x1 - (bitmap.getWidth() / 2);
						float resId_top = y1 - (bitmap.getHeight() / 2);
						canvas.drawBitmap(bitmap, resId_left, resId_top, paint);
					} else {
						if (isDrawCircleBoth) {
							paint.setStyle(Paint.Style.FILL);
							canvas.drawCircle(x1, y1, roundWidth / 2, paint);
						} else {
							paint.setStyle(Paint.Style.FILL);
							canvas.drawCircle(x1, y1, 5, paint);
						}

					}
				}
				break;
			}
			case FILL: {
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				if (progress != 0) {
					canvas.drawArc(oval, startAngle, 360 * progress / max,
							true, paint); // 根据进度画圆弧
				}
				break;
			}
			// This case draws exactly what STROKE draws.
			case STROKE_FILL: {
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawArc(oval, startAngle, 360 * progress / max, false,
						paint); // 根据进度画圆弧
				if (isDrawBitmapOrCircle) {
					// 画图片
					double angle = startAngle + 360 * progress / max;
					float x1 = (float) (centre + (radius + distance)
							* Math.cos(angle * Math.PI / 180));
					float y1 = (float) (centre + (radius + distance)
							* Math.sin(angle * Math.PI / 180));
					if (bitmap != null) {
						float resId_left = x1 - (bitmap.getWidth() / 2);
						float resId_top = y1 - (bitmap.getHeight() / 2);
						canvas.drawBitmap(bitmap, resId_left, resId_top, paint);
					} else {
						if (isDrawCircleBoth) {
							paint.setStyle(Paint.Style.FILL);
							canvas.drawCircle(x1, y1, roundWidth / 2, paint);
						} else {
							paint.setStyle(Paint.Style.FILL);
							canvas.drawCircle(x1, y1, 5, paint);
						}

					}
				}
				break;
			}

			default:
				break;
			}
		}
	}

	/**
	 * Centres the text horizontally on centre; y is the baseline, not the top.
	 */
	private void drawText(Canvas canvas, String text, int centre, float y,
			Paint paint) {
		// 获取当前String的宽度
		float textWidth = paint.measureText(text);
		// 水平居中画出文字
		canvas.drawText(text, centre - textWidth / 2, y, paint);
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * Only negative values are rejected, so zero is accepted. postInvalidate lets these setters be
	 * called off the UI thread.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Values above max are clamped: setProgress(150) with max 100 stores 100.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	private int currentStepNum;

	public synchronized int getCurrentStepNum() {
		return currentStepNum;
	}

	/**
	 * Clamps to goal and derives progress as a whole percentage of goal: 1234 of 5000 gives 24.68,
	 * stored as 24. It also forces SHOWTEXT mode so the count is shown.
	 */
	public void setCurrentStepNum(int currentStepNum) {
		if (currentStepNum < 0) {
			throw new IllegalArgumentException("currentStepNum can not less than 0");
		}
		if (currentStepNum > goal) {
			currentStepNum = goal;
		}
		if (currentStepNum <= goal) {
			this.currentStepNum = currentStepNum;
			progress = (int) (((float) currentStepNum / (float) goal) * 100);
			if(showTextOrProgress != SHOWTEXT){
				showTextOrProgress = SHOWTEXT;
			}
			postInvalidate();
		}
	}

	/**
	 * Zero and negative goals are rejected. The bottom line is rebuilt from bottomStr, but no
	 * redraw is requested and progress and currentStepNum are not recomputed.
	 */
	public synchronized void setGoal(int goal) {
		if (goal <= 0) {
			throw new IllegalArgumentException("goal can not less than 0");
		}
		this.goal = goal;
		bottomStrSB = new StringBuffer();
		bottomStrSB.append(bottomStr);
		if (isShowGoal) {
			bottomStrSB.append(goal);
		}
	}

	public synchronized int getGoal() {
		return goal;
	}

	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * This and the other setters without postInvalidate only take effect at the next redraw.
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public int getRoundColor() {
		return roundColor;
	}

	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}

	public int getRoundProgressColor() {
		return roundProgressColor;
	}

	public void setRoundProgressColor(int roundProgressColor) {
		this.roundProgressColor = roundProgressColor;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getShowTextOrProgress() {
		return showTextOrProgress;
	}

	public void setShowTextOrProgress(int showTextOrProgress) {
		this.showTextOrProgress = showTextOrProgress;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
		postInvalidate();
	}

	/**
	 * bottomStrSB is not rebuilt here; bottomStr only decides whether the bottom line is drawn
	 * until setGoal rebuilds it.
	 */
	public void setBottomStr(String bottomStr) {
		this.bottomStr = bottomStr;
		postInvalidate();
	}

	public void setBottomColor(int bottomColor) {
		this.bottomColor = bottomColor;
		postInvalidate();
	}

	public void setTitle(String title) {
		this.title = title;
		postInvalidate();
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
		postInvalidate();
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		postInvalidate();
	}

	/**
	 * Replaces the drawn bottom line directly, bypassing bottomStr and goal.
	 */
	public void setBottomStrSB(StringBuffer bottomStrSB) {
		this.bottomStrSB = bottomStrSB;
	}

	public void setBottomTextSize(float bottomTextSize) {
		this.bottomTextSize = bottomTextSize;
	}

	/**
	 * The mDefault values are read only by the constructor, so changing them afterwards leaves
	 * this view's current values unchanged.
	 */
	public void setmDefaultRoundColor(int mDefaultRoundColor) {
		this.mDefaultRoundColor = mDefaultRoundColor;
	}

	public void setmDefaultRoundProgressColor(int mDefaultRoundProgressColor) {
		this.mDefaultRoundProgressColor = mDefaultRoundProgressColor;
	}

	public void setmDefaultTextColor(int mDefaultTextColor) {
		this.mDefaultTextColor = mDefaultTextColor;
	}

	public void setmDefaultTextSize(int mDefaultTextSize) {
		this.mDefaultTextSize = mDefaultTextSize;
	}

	public void setmDefaultDistance(int mDefaultDistance) {
		this.mDefaultDistance = mDefaultDistance;
	}

	public void setmDefaultMax(int mDefaultMax) {
		this.mDefaultMax = mDefaultMax;
	}

	public void setmDefaultGoal(int mDefaultGoal) {
		this.mDefaultGoal = mDefaultGoal;
	}

	public void setmDefaultStartAngle(int mDefaultStartAngle) {
		this.mDefaultStartAngle = mDefaultStartAngle;
	}

	public void setmDefaultRoundWidth(int mDefaultRoundWidth) {
		this.mDefaultRoundWidth = mDefaultRoundWidth;
	}

	public void setDrawBitmapOrCircle(boolean isDrawBitmapOrCircle) {
		this.isDrawBitmapOrCircle = isDrawBitmapOrCircle;
	}

	public void setShowGoal(boolean isShowGoal) {
		this.isShowGoal = isShowGoal;
	}

	public void setDrawCircleBoth(boolean isDrawCircleBoth) {
		this.isDrawCircleBoth = isDrawCircleBoth;
	}

	/**
	 * Java runs field initialisers after super() but before the constructor body, so these work as
	 * attribute fallbacks even though they are declared last.
	 */
	private int mDefaultRoundColor = Color.parseColor("#c2c2c2");// 圆环颜色
	private int mDefaultRoundProgressColor = Color.YELLOW;// 圆环进度颜色
	private int mDefaultTextColor = Color.GREEN;// 中间进度百分比的字符串的颜色

}

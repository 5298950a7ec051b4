/*
 * Shows a patient's blood sugar readings over a date range as a per-day table, a line chart drawn
 * in a WebView from an asset HTML template, and counts of low, normal and high readings. onCreate
 * builds the views, sets a default seven-day range and starts two requests, codes 20201 (readings)
 * and 20209 (statistics); onSuccessCallBack and onFailureCallBack tell them apart by URL suffix.
 * The tag on chart_layout is shared state: 1 means a tap opens the full-screen chart, 2 means a
 * tap retries both requests. Picking dates in the dialog returns through onClickCallBack, which
 * updates the range and requests again.
 */
package com.fenrobex.user.twy.module.sugar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.pub.AppUtil;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ScrollListView;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugar.adapter.SugarTableListAdapter;
import com.fenrobex.user.twy.module.sugar.bean.SugarBean;
import com.fenrobex.user.twy.module.sugar.bean.SugarStatisticsBean;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.request.GetSugarStaticsRequestBean;
import com.fenrobex.user.twy.module.sugar.request.SugarValueListRequestBean;
import com.fenrobex.user.twy.module.sugar.response.GetSugarStaticsResponseBean;
import com.fenrobex.user.twy.module.sugar.response.SugarValueListResponseBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickCallBackListener so the date dialogs opened in onClick report the picked date
 * back to onClickCallBack.
 */
public class SugarDetailActivity extends BaseActivity implements OnClickCallBackListener {

	private TextView tv_time_from, tv_time_end, tv_sugar_bound, tv_sugar_low, tv_sugar_normal, tv_sugar_high;
	private Button btn_fullsc;
	private WebView webView;
	private ScrollListView listView;
	private SugarTableListAdapter adapter;

	/**
	 * One SugarBean per calendar day, keyed by recordTime in time_format_10. It is handed to the
	 * adapter in initView; loadChart and loadChartFailed clear and refill it in place and replace
	 * it only if it is null, then notify the adapter.
	 */
	private List<SugarBean> dataList = new ArrayList<SugarBean>();
	private ImageView progressBarImageView, chart_img;
	private FrameLayout chart_layout;
	private TextView chartTextView;

	/**
	 * startTime and endTime are sent to both requests; endTime is one day after the last day shown
	 * to the user.
	 */
	private String startTime, endTime, timeStartFormat, timeEndFormat, TIMEMODULE;// 起始时间、结束时间, 时间显示格式,长格式
	/**
	 * The end fields hold the last shown day, not endTime, so the end dialog opens on the day the
	 * label displays.
	 */
	private int startYear, startMonth, startDay, endYear, endMonth, endDay;// 起始时间、结束时间, 以及日历控件数值

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sugardetail);
		initTitle();
		initView();
		initData();
		// Both requests run without waiting for each other; either may finish first.
		requestSugarValueList();
		getSugarStatictics();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void initTitle() {
		setTitleLeft(false);
		this.setTitleRight(this.getString(R.string.basic_record));
		setTitle(this.getString(R.string.sugar_detail_title));
		changeTitleTheme(true);
		setTitleTextWhite(true, true, true);

	}

	@Override
	public void initView() {
		tv_time_from = (TextView) findViewById(R.id.time_tv_from);
		tv_time_end = (TextView) findViewById(R.id.time_tv_end);
		chart_img = (ImageView) findViewById(R.id.chart_img);
		chart_layout = (FrameLayout) findViewById(R.id.chart_layout);
		webView = (WebView) findViewById(R.id.webView);
		// 设置webview 背景色，防止加载每张页面时白屏
		webView.setBackgroundColor(getResources().getColor(R.color.background_color));
		// Stays invisible until onPageFinished, so the loading animation shows in its place.
		webView.setVisibility(View.INVISIBLE);
		int width = AppUtil.getScreenWidth(this);
		// Keeps the chart at 510:1080 of the screen width, e.g. 1080 px wide gives 510 px high,
		// 720 px gives 340 px.
		int height = width * 510 / 1080;// 样式设定的比例
		// 获取控件原始布局属性、值
		FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) webView.getLayoutParams();
		// 重新设定控件的大小
		fllp.height = height;
		progressBarImageView = (ImageView) findViewById(R.id.progressBarImageView);
		chartTextView = (TextView) findViewById(R.id.textView);
		chartTextView.setText(getString(R.string.basic_data_loading));
		chartTextView.setVisibility(View.INVISIBLE);
		chartTextView.setTextColor(getResources().getColor(R.color.color_text_gray_dark));

		btn_fullsc = (Button) findViewById(R.id.sugardetail_btn_fullsc);

		chart_layout.setOnClickListener(this);
		chart_img.setOnClickListener(this);
		btn_fullsc.setOnClickListener(this);
		tv_sugar_bound = (TextView) findViewById(R.id.sugardetail_tv_bound);
		tv_sugar_bound.setOnClickListener(this);
		tv_sugar_low = (TextView) findViewById(R.id.sugar_statistics_tv_low_num);
		tv_sugar_normal = (TextView) findViewById(R.id.sugar_statistics_tv_normal_num);
		tv_sugar_high = (TextView) findViewById(R.id.sugar_statistics_tv_high_num);

		listView = (ScrollListView) findViewById(R.id.sugardetail_list);
		adapter = new SugarTableListAdapter(this);
		adapter.setData(dataList);
		listView.setAdapter(adapter);
		initWebView();
		setListener();

	}

	@Override
	public void initData() {
		// 设置时间显示格式
		timeStartFormat = getString(R.string.format_sugar_starttime);
		timeEndFormat = getString(R.string.format_sugar_endtime);
		TIMEMODULE = getString(R.string.time_format_10);
		String today = TimeUtil.getInstance().getStandardDate(TIMEMODULE);
		// If today is day D, the query runs from D-6 up to D+1, so it spans the seven days D-6
		// through D.
		endTime = TimeUtil.getInstance().dateAdd(1, today, TIMEMODULE, Calendar.DATE);// 默认结束时间为明天
		startTime = TimeUtil.getInstance().dateAdd(-7, endTime, TIMEMODULE, Calendar.DATE);// 默认开始时间为一周前

		startYear = TimeUtil.getInstance().getTimeValueByCalendarType(startTime, Calendar.YEAR, TIMEMODULE);
		startMonth = TimeUtil.getInstance().getTimeValueByCalendarType(startTime, Calendar.MONTH, TIMEMODULE);
		startDay = TimeUtil.getInstance().getTimeValueByCalendarType(startTime, Calendar.DATE, TIMEMODULE);

		// the last day shown (today), also across a month end
		String lastDay = TimeUtil.getInstance().dateAdd(-1, endTime, TIMEMODULE, Calendar.DATE);
		endYear = TimeUtil.getInstance().getTimeValueByCalendarType(lastDay, Calendar.YEAR, TIMEMODULE);
		endMonth = TimeUtil.getInstance().getTimeValueByCalendarType(lastDay, Calendar.MONTH, TIMEMODULE);
		endDay = TimeUtil.getInstance().getTimeValueByCalendarType(lastDay, Calendar.DATE, TIMEMODULE);
		// -1用于显示当日时间,但实际的查询应是至明天
		MyUtil.showLog("  startTime " + startTime + " _startYear " + startYear + " _startMonth " + startMonth + " _startDay " + startDay + " _endTime " + endTime + " _endYear " + endYear + " _endMonth " + endMonth + " _endDay " + endDay);
		tv_time_from.setText(String.format(timeStartFormat, startTime));
		// The end label shows today even though endTime is tomorrow.
		tv_time_end.setText(String.format(timeEndFormat, today));// 显示时间需是当日
		showSugarBound();
	}

	@Override
	public void setListener() {
		this.findViewById(R.id.time_layout_from).setOnClickListener(this);
		this.findViewById(R.id.time_layout_end).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			skip(BloodSugarRecordListActivity.class, false);
			break;
		case R.id.time_layout_from:// 选择起始时间
			// The trailing 1 or 2 comes back as "type" in onClickCallBack and decides which end of
			// the range is updated.
			DialogUtil.showDateDialog(this, R.color.default_titlebar, getString(R.string.basic_cancel), getString(R.string.basic_confirm), this, startYear, startMonth, startDay, 1);
			break;
		case R.id.time_layout_end:// 选择结束时间
			DialogUtil.showDateDialog(this, R.color.default_titlebar, getString(R.string.basic_cancel), getString(R.string.basic_confirm), this, endYear, endMonth, endDay, 2);
			break;
		case R.id.sugardetail_tv_bound:// 血糖界值设定
			// Request code 200 is matched in onActivityResult to redraw the bound text.
			skipForResult(SetSugarBoundActivity.class, 200);
			break;
		case R.id.chart_layout:
		case R.id.sugardetail_btn_fullsc:
		case R.id.chart_img:
			// 点击进入全屏
			// 载入图表时为1
			Integer tag = (Integer) chart_layout.getTag();
			// A null tag means no reading response has arrived yet; it is treated like 1, so the
			// tap opens the full-screen chart.
			if (tag == null)
				tag = 1;
			if (tag == 1) {
				Bundle data = new Bundle();
				// The full-screen chart gets the same range as the requests, including the
				// exclusive next-day endTime.
				data.putString("startTime", startTime);
				data.putString("endTime", endTime);
				skip(SugarLineChartActivity.class, data, false);
				// 失败重新加载
			} else if (tag == 2) {
				// Tag 2 is set only after a failed readings request, so this repeats both requests
				// with the current range.
				getSugarStatictics();
				requestSugarValueList();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the bound description from SugarUtil.getSugarBound: the first string formats bound[1]
	 * then bound[0], the second bound[3] then bound[2]. If both fit on one line they are joined
	 * with a space, otherwise with a line break. Available width is taken as the full screen width
	 * minus the TextView's left padding and right compound padding, e.g. a 1080 px screen with 30
	 * px on each side allows 1020 px.
	 */
	private void showSugarBound() {
		// 最低，最高，临界
		float[] bound = SugarUtil.getSugarBound();
		String before = String.format(Locale.CHINESE, getString(R.string.format_sugar_bound_before), bound[1], bound[0]);
		// 临界，正常
		String after = String.format(Locale.CHINESE, getString(R.string.format_sugar_bound_after), bound[3], bound[2]);
		// 用measureText判断一行是否放得下，放不下则分两行显示
		TextPaint paint = tv_sugar_bound.getPaint();
		float measureText = paint.measureText(before + " " + after);
		// 一行可以显示的长度
		int realWidth = AppUtil.getScreenWidth(this) - tv_sugar_bound.getPaddingLeft() - tv_sugar_bound.getCompoundPaddingRight();
		if (measureText >= realWidth) {
			tv_sugar_bound.setText(before + "\n" + after);
		} else {
			tv_sugar_bound.setText(before + " " + after);
		}

	}

	/**
	 * Hides the chart and any message and starts the animation; onPageFinished or loadChartFailed
	 * stops it again.
	 */
	private void requestSugarValueList() {
		webView.setVisibility(View.INVISIBLE);
		chartTextView.setVisibility(View.INVISIBLE);
		this.showChartLoading(true);
		SugarValueListRequestBean requestBean = new SugarValueListRequestBean(GlobeConfig.getPatientId(), startTime, endTime, 1, 0);
		RequestAPIUtil.requestAPI(this, requestBean, SugarValueListResponseBean.class, true, 20201);
	}

	private void getSugarStatictics() {
		GetSugarStaticsRequestBean requestBean = new GetSugarStaticsRequestBean(startTime, endTime);
		RequestAPIUtil.requestAPI(this, requestBean, GetSugarStaticsResponseBean.class, false, 20209);

	}

	@Override
	public <T> void onSuccessCallBack(T t, String url) {
		super.onSuccessCallBack(t, url);
		// Responses are routed by the request code at the end of the URL passed to requestAPI.
		if (url.endsWith(String.valueOf(20201))) {
			SugarValueListResponseBean responseBean = (SugarValueListResponseBean) t;
			List<SugarValueBean> tmpList = responseBean.getRecordList();
			// A null or empty list is not a failure: loadChartFailed gets tag 1, so the server
			// message is shown and a tap still opens the full-screen chart.
			if (tmpList != null && tmpList.size() > 0) {
				loadChart(tmpList);
			} else {
				// 1表示已加载数据成功 2加载失败

				loadChartFailed(responseBean.getErrMsg(), 1);
			}
		} else if (url.endsWith(String.valueOf(20209))) {
			GetSugarStaticsResponseBean responseBean = (GetSugarStaticsResponseBean) t;
			showSugarStaictics(responseBean.getSugarStatisticsBean());

		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String url) {
		super.onFailureCallBack(failureMsg, url);
		// 1表示已加载数据成功 2加载失败
		if (url.endsWith(String.valueOf(20201))) {
			// Tag 2 turns the next tap on the chart area into a retry.
			loadChartFailed(failureMsg, 2);
		} else if (url.endsWith(String.valueOf(20209))) {
			ToastUtil.showToast(failureMsg);
		}
	}

	/**
	 * Each row combines a count with one value (lowest, average or highest), both passed through
	 * PublicUtil.formatValue before the format string and SugarUtil.formatText.
	 */
	private void showSugarStaictics(SugarStatisticsBean sugarStatisticsBean) {
		tv_sugar_low.setText(SugarUtil.formatText(String.format(this.getString(R.string.format_sugar_statistics_low), PublicUtil.formatValue(sugarStatisticsBean.getLowCounts()), PublicUtil.formatValue(sugarStatisticsBean.getLowestValue()))));
		tv_sugar_normal.setText(SugarUtil.formatText(String.format(this.getString(R.string.format_sugar_statistics_normal), PublicUtil.formatValue(sugarStatisticsBean.getNormalCounts()), PublicUtil.formatValue(sugarStatisticsBean.getAvgValue()))));
		tv_sugar_high.setText(SugarUtil.formatText(String.format(this.getString(R.string.format_sugar_statistics_high), PublicUtil.formatValue(sugarStatisticsBean.getHighCounts()), PublicUtil.formatValue(sugarStatisticsBean.getHighestValue()))));

	}

	/**
	 * Groups the readings by day. Each reading's time_format_19 timestamp is cut to a
	 * time_format_10 day key; getIndexByDate finds that day's SugarBean or a new one is made, and
	 * the reading goes into one of nine slots by type. For example, two readings on the same day
	 * with types 0 and 3 give one row with beforeBreakfast and afterLunch set. A later reading of
	 * the same type and day replaces the earlier one, and a type outside 0..8 leaves the slots
	 * unchanged but the day's row is still added.
	 */
	private void loadChart(List<SugarValueBean> tmpList) {
		// Marks the chart as loaded so a tap opens the full-screen view instead of retrying.
		chart_layout.setTag(1);
		if (dataList == null)
			dataList = new ArrayList<SugarBean>();
		if (dataList.size() > 0)
			dataList.clear();
		SugarValueBean sugarValueBean;
		List<String> dateList = new ArrayList<String>();
		for (int i = 0; i < tmpList.size(); i++) {
			sugarValueBean = tmpList.get(i);
			String recordTime = changeTimeFomrat(sugarValueBean.getTime(), getString(R.string.time_format_19), getString(R.string.time_format_10));
			int index = -1;
			SugarBean sugarBean = null;
			index = getIndexByDate(recordTime);
			// dateList keeps each day once, in the order the server returned the readings.
			if (!dateList.contains(recordTime))
				dateList.add(recordTime);
			if (index >= 0)
				sugarBean = dataList.get(index);
			if (sugarBean == null) {
				sugarBean = new SugarBean();
				// 成员变量date格式化控制
				sugarBean.setDate(TimeUtil.getInstance().changeDateFormat(sugarValueBean.getTime(), getString(R.string.time_format_19), "MM/dd"));
				sugarBean.setRecordTime(recordTime);
			}

			if (sugarValueBean.getType() == null) {
				// A missing type is stored as 0 and lands in the before-breakfast slot.
				sugarValueBean.setType(0);
			}
			// 按类型分列表项
			switch (sugarValueBean.getType()) {
			case 0:
				sugarBean.setBeforeBreakfast(sugarValueBean);
				break;
			case 1:
				sugarBean.setAfterBreakfast(sugarValueBean);
				break;
			case 2:
				sugarBean.setBeforeLunch(sugarValueBean);
				break;
			case 3:
				sugarBean.setAfterLunch(sugarValueBean);
				break;
			case 4:
				sugarBean.setBeforeDinner(sugarValueBean);
				break;
			case 5:
				sugarBean.setAfterDinner(sugarValueBean);
				break;
			case 6:
				sugarBean.setSleepRecord(sugarValueBean);
				break;
			case 7:
				sugarBean.setMidNight(sugarValueBean);
				break;
			case 8:
				sugarBean.setSuijiRecord(sugarValueBean);
				break;
			default:
				break;
			}
			// -1 means the day was new, so its bean is appended; otherwise the existing position
			// is overwritten.
			if (index == -1)
				dataList.add(sugarBean);
			else
				dataList.set(index, sugarBean);
		}
		MyUtil.showLog("列表 处理完毕   得到日期集合   " + dateList);
		// The chart data is built from dataList before the table is refreshed from the same list.
		formatWebData(dateList);
		adapter.notifyDataSetChanged();
	}

	private void formatWebData(List<String> dateList) {
		if (dateList == null) {
			dateList = new ArrayList<String>();
			for (int i = 0; i < dataList.size(); i++) {
				if (!dateList.contains(dataList.get(i).getDate())) {
					dateList.add(dataList.get(i).getRecordTime());
				}
			}
		}
		float maxValue = 0, minValue = 0;
		StringBuffer beforeValueSB = new StringBuffer();
		StringBuffer afterValueSB = new StringBuffer();
		// Walks dateList from last to first, so chart points come out in reverse of the server
		// order. Each day gives one "['MM/dd',value]" entry in each buffer, the maximum in after
		// and the minimum in before. A value of 0, which includes a day with no bean, is written
		// as null so the chart shows no point there. A comma follows every entry except the one
		// for index 0. For example, days A then B in dateList give after =
		// "['B',maxB],['A',maxA]".
		for (int i = dateList.size() - 1; i >= 0; i--) {
			int index = -1;
			index = getIndexByDate(dateList.get(i));
			if (index >= 0) {
				maxValue = dataList.get(index).getMaxValue();
				minValue = dataList.get(index).getMinValue();
			} else {
				// 最大值 , 最小值
				maxValue = 0;
				minValue = 0;
			}
			// 判断数值是否存在，存在则记录供web页面画图
			if (maxValue >= 0) {
				afterValueSB.append("[");
				afterValueSB.append("'" + changeTimeFomrat(dateList.get(i), getString(R.string.time_format_10), "MM/dd") + "'");
				afterValueSB.append(",");
				afterValueSB.append(maxValue == 0 ? "null" : maxValue);
				afterValueSB.append("]");
				if (i > 0)
					afterValueSB.append(",");
			}
			if (minValue >= 0) {
				beforeValueSB.append("[");
				beforeValueSB.append("'" + changeTimeFomrat(dateList.get(i), getString(R.string.time_format_10), "MM/dd") + "'");
				beforeValueSB.append(",");
				beforeValueSB.append(minValue == 0 ? "null" : minValue);
				beforeValueSB.append("]");
				if (i > 0)
					beforeValueSB.append(",");
			}
		}
		// Shows the full-screen button again, since loadChartFailed hides it.
		btn_fullsc.setVisibility(View.VISIBLE);
		// 去掉逗号
		loadChart(StringUtil.formatStringBuffer(beforeValueSB, ","), StringUtil.formatStringBuffer(afterValueSB, ","));
	}

	private String changeTimeFomrat(String time, String sourceFormat, String destFormat) {
		return TimeUtil.getInstance().changeDateFormat(time, sourceFormat, destFormat);
	}

	/**
	 * Fills the template placeholders with the screen width, the WebView's current height and the
	 * two series. The asset base URL lets the page load other asset files by relative path.
	 */
	private void loadChart(String before, String after) {
		int screenWidth = AppUtil.getScreenWidth(this);
		String html = FileUtil.getFromAssets(getResources(), "sugardetail_chart.htm");
		html = html.replace("{$AndroidContainerWidth}", screenWidth + "");
		html = html.replace("{$AndroidContainerHeight}", webView.getHeight() + "");
		html = html.replace("{$before}", before).replace("{$after}", after);
		webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "");
	}

	/**
	 * Linear scan that returns the first day whose recordTime equals date, or -1; date must not be
	 * null.
	 */
	private int getIndexByDate(String date) {
		for (int j = 0; j < dataList.size(); j++) {
			if (date.equals(dataList.get(j).getRecordTime())) {
				return j;
			}
		}
		return -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the bound text and the table are refreshed; the chart and statistics are not
		// requested again.
		if (resultCode == Activity.RESULT_OK && (requestCode == 200)) {
			showSugarBound();
			adapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// The chart template runs JavaScript, and LOAD_NO_CACHE makes each load fetch fresh
		// content.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setEnabled(false);
		webView.setClickable(false);
		// Links open inside this WebView, and onPageFinished reveals the chart and stops the
		// loading animation.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				webView.setVisibility(View.VISIBLE);
				// 加载完毕
				showChartLoading(false);
			};
		});

	}

	/**
	 * Clears the table and shows errMsg in the chart area. The tag is stored on three views, but
	 * onClick reads only chart_layout's tag: 1 for an empty result, 2 for a failed request.
	 */
	private void loadChartFailed(String errMsg, int tag) {
		if (dataList == null)
			dataList = new ArrayList<SugarBean>();
		if (dataList.size() > 0)
			dataList.clear();
		adapter.notifyDataSetChanged();
		chartTextView.setText(errMsg);
		chartTextView.setVisibility(View.VISIBLE);
		chartTextView.setTag(tag);
		chart_layout.setTag(tag);
		chart_img.setTag(tag);
		btn_fullsc.setVisibility(View.INVISIBLE);
		this.showChartLoading(false);
	}

	/**
	 * The background must be an AnimationDrawable, otherwise the cast throws.
	 */
	private void showChartLoading(boolean show) {
		AnimationDrawable ad = (AnimationDrawable) progressBarImageView.getBackground();
		if (show) {
			ad.start();
			progressBarImageView.setVisibility(View.VISIBLE);
		} else {
			progressBarImageView.setVisibility(View.INVISIBLE);
			ad.stop();
		}
	}

	@Override
	public void onClickCallBack(Bundle data) {

		MyUtil.showLog("选择时间日期  反馈    data.toString " + data.toString());
		// 1 起始 ,2 结束
		int type = data.getInt("type");
		int year = data.getInt("year");
		int month = data.getInt("month");
		int day = data.getInt("day");
		StringBuffer sb = new StringBuffer();
		sb.append(year);
		sb.append("-");
		sb.append(StringUtil.formatnum(month, "00"));
		sb.append("-");
		sb.append(StringUtil.formatnum(day, "00"));
		String time = sb.toString();
		sb.setLength(0);

		// 选择时间规则
		// 1.不能选择未来时间
		if (TimeUtil.getInstance().afterToday(time,null)) {
			ToastUtil.showToast(getString(R.string.check_time_future_error));
		} else {
			if (type == 1) {
				// 判断开始时间早于结束时间
				MyUtil.showLog(" 选择起始时间 " + time + " startTime " + startTime + " endTime " + endTime);
				// 选择起始时间和结束时间不能一致
				if (TimeUtil.getInstance().judgeDateTime(time, endTime, TIMEMODULE)) {
					ToastUtil.showToast(getString(R.string.check_time_order_start_error));
				} else if (time.equals(endTime)) {
					ToastUtil.showToast(getString(R.string.check_time_order_start_error));
				} else if (time.equals(startTime)) {
				} else {
					startTime = time;
					startYear = year;
					startMonth = month;
					startDay = day;
					tv_time_from.setText(String.format(timeStartFormat, time));
					requestSugarValueList();
					getSugarStatictics();
				}

			} else {
				MyUtil.showLog(" 选择结束时间 " + time + " startTime " + startTime + " endTime " + endTime);
				// 判断结束时间不早于开始时间
				if (TimeUtil.getInstance().judgeDateTime(time, startTime, TIMEMODULE) || time.equals(startTime)) {
					// 查询截止到所选日期的次日，显示仍为所选日期
					String result = TimeUtil.getInstance().dateAdd(1, time, TIMEMODULE, Calendar.DATE);
					// If the range does not change, no new request is sent.
					if (result.equals(endTime)) {
					} else {
						endTime = result;
						endYear = year;
						endMonth = month;
						endDay = day;
						tv_time_end.setText(String.format(timeEndFormat, time));
						requestSugarValueList();
						getSugarStatictics();
					}

				} else {
					ToastUtil.showToast(getString(R.string.check_time_order_end_error));
				}
			}
		}

	}

}

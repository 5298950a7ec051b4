/*
 * Drives the blood sugar screens under Robolectric against a local ApiServer. Each test starts a
 * server and logs in before it builds any activity. A test acts through views, click handlers or
 * onClickCallBack bundles, then uses pumpUntil until the server's replies have reached the screen.
 * It checks both what the screen shows and what the server stored, reading the server directly
 * with ok(...) requests. Shared helpers seed four readings at fixed offsets from today, read a day
 * range back, and flatten list rows into text. Tests that swap DataModule's logged-in user for an
 * unknown id, to force a refusal, restore the real patient before they go on.
 */
package com.fenrobex.user.twy.module.sugar;

import static com.fenrobex.user.twy.ApiTestSupport.deleteRow;
import static com.fenrobex.user.twy.ApiTestSupport.latestPopup;
import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.nextStarted;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.open;
import static com.fenrobex.user.twy.ApiTestSupport.pumpUntil;
import static com.fenrobex.user.twy.ApiTestSupport.saveDicts;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static com.fenrobex.user.twy.ApiTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.view.DiscView;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.common.view.wheelview.WheelView;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.sugar.activity.AddBloodSugarActivity;
import com.fenrobex.user.twy.module.sugar.activity.BloodSugarRecordListActivity;
import com.fenrobex.user.twy.module.sugar.activity.SetSugarBoundActivity;
import com.fenrobex.user.twy.module.sugar.activity.SugarDetailActivity;
import com.fenrobex.user.twy.module.sugar.activity.SugarLineChartActivity;
import com.fenrobex.user.twy.module.sugar.bean.PatientGlucometerBean;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.request.DoSugarValueRequestBean;
import com.fenrobex.user.twy.module.sugar.request.SugarValueListRequestBean;
import com.fenrobex.user.twy.module.sugar.response.GetPatientGlucometerListResponseBean;
import com.fenrobex.user.twy.module.sugar.response.SugarValueListResponseBean;
import com.fenrobex.user.twy.module.sugar.response.UplowValueResponseBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import apiserver.ApiServer;

/** Blood sugar readings: entry, the week's list, bounds, analysis and the full-screen chart, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SugarScreensTest {

	/**
	 * The analysis table and the chart data label days in this form, for example "03/07", so
	 * expected strings are built with it.
	 */
	private static final DateTimeFormatter MMDD = DateTimeFormatter.ofPattern("MM/dd");

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server from startServer and logs in before any screen is built,
		// because the screens' requests use the logged-in patient.
		server = startServer();
		login("13800138012", "小明");
	}

	@After
	public void tearDown() {
		// Runs after every test, failed or not, so the next test's startServer does not meet a
		// server left running.
		stopServer(server);
	}

	@Test
	public void readingIsSavedWithItsMeterTimeAndRemarks() throws Exception {
		// The meter and remarks pickers list these dictionaries' entries, so they are saved before
		// the screen is created.
		saveDicts("glucometers", "troubleitems");
		// BloodSugarFragment opens the screen with no extras
		AddBloodSugarActivity add = Robolectric.buildActivity(AddBloodSugarActivity.class).setup().get();
		((DiscView) add.findViewById(R.id.discView)).setDegree(DiscView.value2degree(8.6f), true);
		// value2degree turns 8.6 into the dial angle, and the label shows the reading back with
		// one decimal.
		assertEquals("8.6", ((TextView) add.findViewById(R.id.addbs_tv_value_mmol)).getText().toString());

		row(add, R.id.addbs_layout_glu).performClick(); // no meter yet: the makers' models
		// The popup is confirmed without scrolling, so it keeps its initial selection, which the
		// next assertion expects to be this model.
		popup().findViewById(R.id.dialog_btn_ensure).performClick();
		assertEquals("罗氏卓越金采型", row(add, R.id.addbs_layout_glu).getText().toString());

		row(add, R.id.addbs_layout_time).performClick();
		WheelView year = (WheelView) popup().findViewById(R.id.wheel_year);
		// One step back on the year wheel selects last year, so the row's text must start with
		// that year.
		year.setCurrentItem(year.getCurrentItem() - 1);
		popup().findViewById(R.id.dialog_btn_ensure).performClick();
		String time = row(add, R.id.addbs_layout_time).getText().toString();
		assertTrue(time, time.startsWith(String.valueOf(LocalDate.now().getYear() - 1)));

		// Toggling the first two items gives a text of two entries joined by "、".
		pickRemarks(add, 0, 1);
		String remarks = row(add, R.id.addbs_layout_remarks).getText().toString();
		assertEquals(2, remarks.split("、").length);

		assertTrue("the title bar's button keeps off the screen's edge", add.findViewById(R.id.btn_right).getPaddingRight() > 0);
		add.findViewById(R.id.btn_right).performClick();
		// The save reply arrives asynchronously; the notice dialog is recognised by its tv_value
		// view, and the toast is checked only once that dialog exists.
		pumpUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_value) != null);
		assertEquals(add.getString(R.string.basic_save_success), ShadowToast.getTextOfLatestToast());
		Dialog notice = ShadowDialog.getLatestDialog();
		View content = notice.getWindow().getDecorView();
		// 280 dp is converted with the display density, for example 280 at density 1.5 gives 420
		// pixels for the notice's content width.
		assertEquals("the notice keeps its width", Math.round(280 * add.getResources().getDisplayMetrics().density),
				((View) content.findViewById(R.id.tv_value).getParent()).getWidth());
		String period = row(add, R.id.addbs_layout_timetype).getText().toString();
		// The notice title begins with the meal-period row's text followed by a space.
		assertTrue(text(content, R.id.tv_title), text(content, R.id.tv_title).startsWith(period + " "));
		assertEquals("8.6 mmol/L", text(content, R.id.tv_value));
		assertEquals(add.getString(R.string.sugar_notice_high), text(content, R.id.tv_notice));

		// The row text begins with the yyyy-MM-dd date, so its first ten characters select the day
		// the reading was saved on.
		List<SugarValueBean> saved = readings(time.substring(0, 10), 0);
		assertEquals(1, saved.size());
		assertEquals(8.6f, saved.get(0).getValue(), 0.001);
		// The row shows hours and minutes; the stored time adds ":00" seconds.
		assertEquals(time + ":00", saved.get(0).getTime());
		// Remarks are shown joined by "、" but stored joined by "|".
		assertEquals(remarks.replace("、", "|"), saved.get(0).getRemark());
		assertEquals((Object) 11, saved.get(0).getGlucometerId());
		// The patient's meter list is read from the server rather than the screen, to show that
		// saving the reading also registered the model used.
		List<PatientGlucometerBean> meters = ok(new CommonRequestBean(20210, GlobeConfig.getPatientId(), 0),
				GetPatientGlucometerListResponseBean.class).getRecordList();
		assertEquals("罗氏卓越金采型", meters.get(0).getName()); // the model used joins the patient's meters

		// Dismissing the notice's cancel button finishes the add screen.
		notice.findViewById(R.id.center_btn_cancel).performClick();
		assertTrue(add.isFinishing());
	}

	@Test
	public void readingRules() throws Exception {
		saveDicts("troubleitems");
		AddBloodSugarActivity add = Robolectric.buildActivity(AddBloodSugarActivity.class).setup().get();
		// remarks picked again replace the earlier pick
		pickRemarks(add, 0, 1);
		// After picking (0, 1) and then (1), the row's text is recorded so the empty pick below
		// can be compared with it.
		pickRemarks(add, 1);
		String first = row(add, R.id.addbs_layout_remarks).getText().toString();
		// Opening the dialog and confirming without toggling anything leaves the remarks text as
		// it was.
		pickRemarks(add);
		assertEquals(first, row(add, R.id.addbs_layout_remarks).getText().toString());

		// a future time is refused
		String time = row(add, R.id.addbs_layout_time).getText().toString();
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// Same bundle shape as date(), sent straight to onClickCallBack as a picker would, with
		// type 3 and tomorrow's date.
		Bundle pick = new Bundle();
		pick.putInt("type", 3);
		pick.putInt("year", tomorrow.getYear());
		pick.putInt("month", tomorrow.getMonthValue());
		pick.putInt("day", tomorrow.getDayOfMonth());
		add.onClickCallBack(pick);
		assertEquals(add.getString(R.string.check_time_future_error), ShadowToast.getTextOfLatestToast());
		// After the refusal the time row still shows the earlier time.
		assertEquals(time, row(add, R.id.addbs_layout_time).getText().toString());

		// no reading (the dial at 0) is refused by the server, and the user is told
		((DiscView) add.findViewById(R.id.discView)).setDegree(0, true);
		add.findViewById(R.id.btn_right).performClick();
		// The awaited toast text is the server's own refusal message.
		pumpUntil(() -> "记录不完整，缺少value".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_value)); // no notice
		// Reading from yesterday over two days covers yesterday and today, so an empty result
		// shows nothing was stored.
		assertTrue(readings(LocalDate.now().minusDays(1).toString(), 2).isEmpty());

		// a reading on a bound (3.9, the lower one before and after meals) is low, saved and shown alike
		((DiscView) add.findViewById(R.id.discView)).setDegree(DiscView.value2degree(3.9f), true);
		assertEquals("3.9", ((TextView) add.findViewById(R.id.addbs_tv_value_mmol)).getText().toString());
		add.findViewById(R.id.btn_right).performClick();
		pumpUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_value) != null);
		assertEquals(add.getString(R.string.sugar_notice_low), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_notice));
		// The saved reading is found by the day in the time row's text.
		assertEquals((Object) 3, readings(time.substring(0, 10), 0).get(0).getSugarvalueType());
	}

	@Test
	public void weekListByDayWithDelete() throws Exception {
		// Four readings are seeded, one of them ten days ago, which falls outside the list's
		// recent range.
		seedReadings();
		SugarDetailActivity detail = Robolectric.buildActivity(SugarDetailActivity.class).setup().get();
		detail.findViewById(R.id.btn_right).performClick();
		// The detail screen's right button starts the list; open builds that activity from the
		// started intent.
		BloodSugarRecordListActivity list = (BloodSugarRecordListActivity) open(nextStarted(detail));
		// Five rows are today's header, 09:10 and 07:10 (newest first), the header of two days
		// ago, and that day's 07:00 reading.
		pumpUntil(() -> rows(list) == 5 && ((TextView) list.findViewById(R.id.recordlist_title)).length() > 0);
		assertEquals("最近3天，共记录4次血糖", ((TextView) list.findViewById(R.id.recordlist_title)).getText().toString());
		assertEquals(LocalDate.now().toString(), listRow(list, 0));
		assertEquals("早餐后 09:10 11.2 mmol/L", listRow(list, 1));
		assertEquals("空腹 07:10 5.2 mmol/L", listRow(list, 2));
		assertEquals("空腹 07:00 3.1 mmol/L", listRow(list, 4));

		// Deleting a day's only reading also drops that day's header, so five rows become three.
		deleteRow((ListView) list.findViewById(R.id.listView), 4); // the day's only reading
		pumpUntil(() -> rows(list) == 3);
		// From seven days back over eight days takes in today's two readings only; the one ten
		// days back lies outside.
		assertEquals(2, readings(LocalDate.now().minusDays(7).toString(), 8).size());
		// Loading the next page must not bring the deleted reading back; the wait ends when the
		// footer stops loading.
		list.onFooterRefresh(null); // loading more keeps it deleted
		pumpUntil(() -> !((PullToRefreshView) list.findViewById(R.id.refresh_layout)).isFoot());
		assertEquals(3, rows(list));
	}

	@Test
	public void boundsAreSetFromTheAnalysis() throws Exception {
		SugarDetailActivity detail = Robolectric.buildActivity(SugarDetailActivity.class).setup().get();
		pumpUntil(() -> text(detail, R.id.textView).equals("暂无记录")); // its own load answered first
		detail.findViewById(R.id.sugardetail_tv_bound).performClick();
		// The bound screen is started for a result, so it is built from that intent and its result
		// is later fed back with receiveResult.
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		SetSugarBoundActivity bound = Robolectric.buildActivity(SetSugarBoundActivity.class, intent).setup().get();
		// With nothing saved yet, the before-meal lower field starts at 3.9.
		assertEquals("3.9", ((EditText) bound.findViewById(R.id.sugar_bound_et_before_down)).getText().toString());
		setText(bound, R.id.sugar_bound_et_before_down, "4.0");
		setText(bound, R.id.sugar_bound_et_before_up, "7.0");
		bound.findViewById(R.id.btn_right).performClick();
		pumpUntil(bound::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bound).getResultCode());
		assertEquals(bound.getString(R.string.basic_update_success), ShadowToast.getTextOfLatestToast());
		shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
		// Only the before-meal pair changed; the after-meal pair keeps 3.9～7.8.
		assertEquals("餐前：4.0～7.0mmol/L 餐后：3.9～7.8mmol/L",
				((TextView) detail.findViewById(R.id.sugardetail_tv_bound)).getText().toString());
		String stored = ok(new CommonRequestBean(20205, GlobeConfig.getPatientId(), 0), UplowValueResponseBean.class)
				.getUplowList().toString();
		// The stored bounds are checked through the list's toString, which must hold both new
		// values.
		assertTrue(stored, stored.contains("lower=4.0") && stored.contains("upper=7.0"));
	}

	@Test
	public void boundRules() throws Exception {
		SetSugarBoundActivity bound = Robolectric.buildActivity(SetSugarBoundActivity.class).setup().get();
		String format = bound.getString(R.string.sugar_bound_value_format), order = bound.getString(R.string.sugar_bound_value_valid);
		// Each case is before-meal lower, upper and the expected toast: an empty value, 25, 0 and
		// equal bounds.
		String[][] cases = { { "", "6.1", format }, { "3.9", "25", format }, { "0", "6.1", format }, { "6.1", "6.1", order } };
		for (String[] c : cases) {
			setText(bound, R.id.sugar_bound_et_before_down, c[0]);
			setText(bound, R.id.sugar_bound_et_before_up, c[1]);
			bound.findViewById(R.id.btn_right).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// The after-meal lower bound is then set to 8 and the save is checked again.
		setText(bound, R.id.sugar_bound_et_before_up, "6.1");
		setText(bound, R.id.sugar_bound_et_after_down, "8");
		bound.findViewById(R.id.btn_right).performClick();
		assertEquals(order, ShadowToast.getTextOfLatestToast());
		// The screen stays open after every refused save.
		assertFalse(bound.isFinishing());
	}

	@Test
	public void analysisShowsStatisticsTableAndChart() throws Exception {
		seedReadings();
		// the bounds the home screen loads from the server
		SugarUtil.analysisSaveSugarBound(ok(new CommonRequestBean(20205, GlobeConfig.getPatientId(), 0),
				UplowValueResponseBean.class).getUplowList());
		SugarDetailActivity detail = Robolectric.buildActivity(SugarDetailActivity.class).setup().get();
		ListView table = (ListView) detail.findViewById(R.id.sugardetail_list);
		// With bounds 4.4～7.0 before and 4.4～10.0 after meals, fasting 5.2 is normal, 11.2 after
		// breakfast is high and 3.1 is low. The average 6.5 is (5.2 + 11.2 + 3.1) / 3. The table
		// has two day rows, because the ten-day-old reading lies outside the default range.
		pumpUntil(() -> table.getAdapter().getCount() == 2 && text(detail, R.id.sugar_statistics_tv_high_num).length() > 0);
		assertEquals("偏低1次，最低3.1mmol/L", text(detail, R.id.sugar_statistics_tv_low_num));
		assertEquals("正常1次，平均6.5mmol/L", text(detail, R.id.sugar_statistics_tv_normal_num));
		assertEquals("偏高1次，最高11.2mmol/L", text(detail, R.id.sugar_statistics_tv_high_num));
		assertEquals("餐前：4.4～7.0mmol/L 餐后：4.4～10.0mmol/L", text(detail, R.id.sugardetail_tv_bound));
		String today = LocalDate.now().format(MMDD), before = LocalDate.now().minusDays(2).format(MMDD);
		// Today's table row flattens to its date, the fasting 5.2 and the after-breakfast 11.2;
		// runs of spaces are collapsed before comparing.
		assertEquals(today + " 5.2 11.2", texts(table.getAdapter().getView(0, null, table)).trim().replaceAll(" +", " "));
		WebView chart = (WebView) detail.findViewById(R.id.webView);
		// The chart page is loaded with loadDataWithBaseURL, and each series appears as data:
		// [['MM/dd', value], ...].
		String page = shadowOf(chart).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("data: [['" + before + "',3.1],['" + today + "',5.2]]"));
		assertTrue(page, page.contains("data: [['" + before + "',3.1],['" + today + "',11.2]]"));

		// an earlier start takes in the reading of ten days ago
		detail.onClickCallBack(date(1, LocalDate.now().minusDays(12)));
		pumpUntil(() -> table.getAdapter().getCount() == 3);
		assertEquals("从 " + LocalDate.now().minusDays(12), text(detail, R.id.time_tv_from));
		// a future start, and a start after the end, are refused
		detail.onClickCallBack(date(1, LocalDate.now().plusDays(1)));
		assertEquals(detail.getString(R.string.check_time_future_error), ShadowToast.getTextOfLatestToast());
		// The end is first moved to five days back, so a start three days back comes after it and
		// is refused, and the end label is unchanged.
		detail.onClickCallBack(date(2, LocalDate.now().minusDays(5)));
		detail.onClickCallBack(date(1, LocalDate.now().minusDays(3)));
		assertEquals(detail.getString(R.string.check_time_order_start_error), ShadowToast.getTextOfLatestToast());
		assertEquals("至 " + LocalDate.now().minusDays(5), text(detail, R.id.time_tv_end));
		// an end on the start day is a one-day range
		detail.onClickCallBack(date(2, LocalDate.now().minusDays(12)));
		assertEquals("至 " + LocalDate.now().minusDays(12), text(detail, R.id.time_tv_end));
	}

	@Test
	public void analysisWithoutReadingsOrWhenRefused() throws Exception {
		SugarDetailActivity detail = Robolectric.buildActivity(SugarDetailActivity.class).setup().get();
		pumpUntil(() -> text(detail, R.id.textView).equals("暂无记录"));
		detail.findViewById(R.id.chart_layout).performClick(); // no readings: still opens full screen
		assertEquals(SugarLineChartActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// The real patient is kept so it can be restored once the refusal has been seen.
		PatientBean patient = DataModule.getInstance().getLoginUserInfo();
		DataModule.getInstance().saveLoginedUserInfo(stranger());
		SugarDetailActivity refused = Robolectric.buildActivity(SugarDetailActivity.class).setup().get();
		// The server's refusal message appears in the screen's text view.
		pumpUntil(() -> text(refused, R.id.textView).equals("请先登录"));
		DataModule.getInstance().saveLoginedUserInfo(patient);
		// Readings are seeded only after the real patient is back in place.
		seedReadings();
		refused.findViewById(R.id.chart_layout).performClick(); // after a failure a tap reloads
		ListView table = (ListView) refused.findViewById(R.id.sugardetail_list);
		pumpUntil(() -> table.getAdapter().getCount() == 2);
		// A tap after a failure only reloads; it opens nothing, and only the next tap opens the
		// chart.
		assertNull(shadowOf(refused).getNextStartedActivity());
		refused.findViewById(R.id.chart_layout).performClick();
		assertEquals(SugarLineChartActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fullScreenChartOfTheRangeOrOfToday() throws Exception {
		seedReadings();
		SugarDetailActivity detail = Robolectric.buildActivity(SugarDetailActivity.class).setup().get();
		detail.findViewById(R.id.sugardetail_btn_fullsc).performClick();
		Activity range = open(nextStarted(detail));
		// The range chart is visible only after its data has loaded.
		pumpUntil(() -> range.findViewById(R.id.sugarchart_chart).getVisibility() == View.VISIBLE);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, range.getRequestedOrientation());
		// The default range runs from six days back to today, written "MM - dd".
		assertEquals(LocalDate.now().minusDays(6).format(DateTimeFormatter.ofPattern("MM - dd")), text(range, R.id.title_txt_tv_from));
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM - dd")), text(range, R.id.title_txt_tv_end));
		// In range mode the single-curve view stays hidden.
		assertEquals(View.GONE, range.findViewById(R.id.sugarchart_line).getVisibility());
		// an end on the start day is a one-day range
		((SugarLineChartActivity) range).onClickCallBack(date(2, LocalDate.now().minusDays(6)));
		assertEquals(LocalDate.now().minusDays(6).format(DateTimeFormatter.ofPattern("MM - dd")), text(range, R.id.title_txt_tv_end));

		// HealthReportActivity opens it with no extras: today's readings as one curve
		PatientBean patient = DataModule.getInstance().getLoginUserInfo();
		DataModule.getInstance().saveLoginedUserInfo(stranger());
		SugarLineChartActivity today = Robolectric.buildActivity(SugarLineChartActivity.class).setup().get();
		// The failure layout shows the server's refusal message in tv_error.
		pumpUntil(() -> today.findViewById(R.id.layout_failed).getVisibility() == View.VISIBLE);
		assertEquals("请先登录", text(today, R.id.tv_error));
		DataModule.getInstance().saveLoginedUserInfo(patient);
		today.findViewById(R.id.load_error).performClick(); // a failure is retried on a tap
		pumpUntil(() -> today.findViewById(R.id.sugarchart_line).getVisibility() == View.VISIBLE);
		// After a successful retry the failure layout is hidden again.
		assertEquals(View.GONE, today.findViewById(R.id.layout_failed).getVisibility());
	}

	// ---------------------------------------------------------------------------------------------------------------

	/** Today 07:10 fasting 5.2 and 09:10 after breakfast 11.2, two days ago fasting 3.1, ten days ago after lunch 7.0. */
	private static void seedReadings() throws Exception {
		// Each row holds days back from today, clock time, type and value; every reading is sent
		// with id 0 and unit 2.
		Object[][] readings = { { 0, "07:10", 0, 5.2f }, { 0, "09:10", 1, 11.2f }, { 2, "07:00", 0, 3.1f }, { 10, "12:30", 3, 7.0f } };
		for (Object[] r : readings) {
			SugarValueBean s = new SugarValueBean();
			s.setId(0);
			// Builds "yyyy-MM-dd HH:mm:ss" from today minus the row's days.
			s.setTime(LocalDate.now().minusDays((Integer) r[0]) + " " + r[1] + ":00");
			s.setType((Integer) r[2]);
			s.setUnit(2);
			s.setValue((Float) r[3]);
			ok(new DoSugarValueRequestBean(20202, GlobeConfig.getPatientId(), s), CommonResponseBean.class);
		}
	}

	/** The patient's readings from the day on, for the given number of days (0 = one day). */
	private static List<SugarValueBean> readings(String from, int days) throws Exception {
		// The end is from plus at least one day, so days 0 and 1 both ask for one day, and days 8
		// asks for eight days.
		String end = LocalDate.parse(from).plusDays(Math.max(days, 1)).toString();
		return ok(new SugarValueListRequestBean(GlobeConfig.getPatientId(), from, end, 1, 0), SugarValueListResponseBean.class)
				.getRecordList();
	}

	/** A patient the server does not know, so that its requests are refused. */
	private static PatientBean stranger() {
		PatientBean stranger = new PatientBean();
		// An id the server has no patient for.
		stranger.setId(99999);
		return stranger;
	}

	/** The value TextView of one of AddBloodSugarActivity's rows. */
	private static TextView row(Activity add, int rowId) {
		// Each row is a layout whose value sits in its own tv_arrow_right view, so the lookup goes
		// through the row container.
		return (TextView) add.findViewById(rowId).findViewById(R.id.tv_arrow_right);
	}

	private static View popup() {
		// The most recently shown popup holds the wheel or list being confirmed.
		PopupWindow popup = latestPopup();
		return popup.getContentView();
	}

	/** Opens the remarks dialog, toggles the items at the positions and confirms. */
	private static void pickRemarks(Activity add, int... positions) {
		row(add, R.id.addbs_layout_remarks).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView items = (ListView) dialog.findViewById(R.id.multidialog_lv);
		// The list creates its item views only on layout, so it is measured and laid out at
		// 480x1600 before items are clicked.
		items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		items.layout(0, 0, 480, 1600);
		for (int p : positions) {
			// Each position is clicked once, toggling that item.
			shadowOf(items).performItemClick(p);
		}
		dialog.findViewById(R.id.bottom_btn_confirm).performClick();
	}

	/**
	 * Type 1 sets the range start and type 2 the end, as the callbacks in these tests show.
	 */
	private static Bundle date(int type, LocalDate day) {
		Bundle data = new Bundle();
		data.putInt("type", type);
		data.putInt("year", day.getYear());
		data.putInt("month", day.getMonthValue());
		data.putInt("day", day.getDayOfMonth());
		return data;
	}

	private static void setText(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static int rows(Activity list) {
		// The count includes day header rows as well as readings.
		return ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount();
	}

	private static String listRow(Activity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// The row is built fresh from the adapter, and trim drops the trailing space that texts
		// leaves.
		return texts(lv.getAdapter().getView(position, null, lv)).trim();
	}

	private static String texts(View v) {
		// Walks depth first; each TextView adds its text and a space, and other leaf views add
		// nothing. For example, a row gives "早餐后 09:10 11.2 mmol/L ".
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}
}

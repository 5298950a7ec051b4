/*
 * Exercises the "more records" menu and each record screen it opens, each test against its own
 * server with a logged-in patient. open builds the menu, clicks a row, builds the started activity
 * from its intent and waits until the first load has ended. Tests then fill fields or pick items,
 * confirm, wait for the list to change and compare with the server's records, read through records
 * or hydcfyz. List rows include day headers, so a single record gives two rows and deleting it
 * leaves none. Photo tests drive the picture-source dialog and feed the result back with
 * receiveResult.
 */
package com.fenrobex.user.twy.module.sugarmore;

import static com.fenrobex.user.twy.ApiTestSupport.deleteRow;
import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.nextStarted;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.picture;
import static com.fenrobex.user.twy.ApiTestSupport.pumpUntil;
import static com.fenrobex.user.twy.ApiTestSupport.saveDicts;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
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
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.request.DeleteRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.sugarmore.activity.BloodFatActivity;
import com.fenrobex.user.twy.module.sugarmore.activity.BloodPressureActivity;
import com.fenrobex.user.twy.module.sugarmore.activity.DiscomfirtActivity;
import com.fenrobex.user.twy.module.sugarmore.activity.DiseaseRecordActivity;
import com.fenrobex.user.twy.module.sugarmore.activity.HWActivity;
import com.fenrobex.user.twy.module.sugarmore.activity.Hba1cActivity;
import com.fenrobex.user.twy.module.sugarmore.activity.HydCfyzActivity;
import com.fenrobex.user.twy.module.sugarmore.activity.SugarMoreActivity;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodBean;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodFatBean;
import com.fenrobex.user.twy.module.sugarmore.bean.DiseaseBean;
import com.fenrobex.user.twy.module.sugarmore.bean.HeightBean;
import com.fenrobex.user.twy.module.sugarmore.bean.HydcfyzBean;
import com.fenrobex.user.twy.module.sugarmore.bean.ProteinBean;
import com.fenrobex.user.twy.module.sugarmore.bean.TroubleBean;
import com.fenrobex.user.twy.module.sugarmore.request.DoSugarProteinRequestBean;
import com.fenrobex.user.twy.module.sugarmore.request.GetHydCfyzRequestBean;
import com.fenrobex.user.twy.module.sugarmore.response.BloodPressureListResponseBean;
import com.fenrobex.user.twy.module.sugarmore.response.GetBloodFatListResponseBean;
import com.fenrobex.user.twy.module.sugarmore.response.GetDiseaseListResponseBean;
import com.fenrobex.user.twy.module.sugarmore.response.GetHeightListResponseBean;
import com.fenrobex.user.twy.module.sugarmore.response.GetHydCfyzResponseBean;
import com.fenrobex.user.twy.module.sugarmore.response.GetSugarProteinListResponse;
import com.fenrobex.user.twy.module.sugarmore.response.GetTroubleRecordListResponseBean;

import apiserver.ApiServer;

/** The "more records" menu and the record screens it opens: add, list by day and delete against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SugarMoreScreensTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// Each test starts with its own server and logs in, since the screens load the logged-in
		// patient's records.
		server = startServer();
		login("13800138012", "小明");
	}

	@After
	public void tearDown() {
		// Stops the server even when the test failed.
		stopServer(server);
	}

	@Test
	public void menuOpensEachRecordScreen() throws Exception {
		SugarMoreActivity more = Robolectric.buildActivity(SugarMoreActivity.class).setup().get();
		// Each row is the menu view, the screen class it must start, and the "type" expected in
		// its "data" bundle. Lab sheets and prescriptions share one screen and differ only by type
		// 1 or 2.
		Object[][] rows = { { R.id.sugar_more_item_hba1c, Hba1cActivity.class, 0 },
				{ R.id.sugar_more_item_bloodpressure, BloodPressureActivity.class, 0 },
				{ R.id.sugar_more_item_bloodfat, BloodFatActivity.class, 0 },
				{ R.id.sugar_more_item_medical, DiseaseRecordActivity.class, 0 },
				{ R.id.sugar_more_item_labsheet, HydCfyzActivity.class, 1 },
				{ R.id.sugar_more_item_rx, HydCfyzActivity.class, 2 },
				{ R.id.sugar_more_item_weight, HWActivity.class, 0 },
				{ R.id.sugar_more_item_discomfort, DiscomfirtActivity.class, 0 } };
		for (Object[] row : rows) {
			more.findViewById((Integer) row[0]).performClick();
			Intent next = shadowOf(more).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			// An intent without a "data" bundle counts as type 0.
			assertEquals(row[2], next.hasExtra("data") ? next.getBundleExtra("data").getInt("type") : 0);
		}
	}

	/** The pattern the record screens share, through the HbA1c screen. */
	@Test
	public void hba1cIsAddedListedByDayAndDeleted() throws Exception {
		Activity hba1c = open(R.id.sugar_more_item_hba1c);
		EditText value = (EditText) hba1c.findViewById(R.id.tg_etp);
		value.setText("6.5");
		hba1c.findViewById(R.id.center_btn_confirm).performClick();
		// Two rows: the day header and the new record.
		pumpUntil(() -> rows(hba1c) == 2);
		assertEquals(hba1c.getString(R.string.basic_record_save_success), ShadowToast.getTextOfLatestToast());
		// The value field is cleared after a successful save.
		assertEquals("", value.getText().toString());
		// Row 0 is the day header, a yyyy-MM-dd date.
		assertTrue(row(hba1c, 0), row(hba1c, 0).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(row(hba1c, 1), row(hba1c, 1).contains("6.5%"));
		assertEquals(6.5f, records(21001, GetSugarProteinListResponse.class, ProteinBean.class).get(0).getValue(), 0);

		// Deleting the day's only record removes its header too, leaving an empty list.
		deleteRow(list(hba1c), 1);
		pumpUntil(() -> rows(hba1c) == 0);
		assertEquals(hba1c.getString(R.string.basic_delete_success), ShadowToast.getTextOfLatestToast());
		assertTrue(records(21001, GetSugarProteinListResponse.class, ProteinBean.class).isEmpty());
	}

	@Test
	public void hba1cValueMustBeAPercentage() throws Exception {
		Activity hba1c = open(R.id.sugar_more_item_hba1c);
		// Each case is the typed value and the toast expected: empty, 0, and a value above 100.
		String[][] cases = { { "", hba1c.getString(R.string.check_recordvalue_notnull) },
				{ "0", hba1c.getString(R.string.check_hba1c_format) },
				{ "100.5", hba1c.getString(R.string.check_hba1c_format) } };
		for (String[] c : cases) {
			((EditText) hba1c.findViewById(R.id.tg_etp)).setText(c[0]);
			hba1c.findViewById(R.id.center_btn_confirm).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused values reached the server.
		assertTrue(records(21001, GetSugarProteinListResponse.class, ProteinBean.class).isEmpty());
	}

	/** A delete the server refuses keeps the rows; the next delete then removes its own row only. */
	@Test
	public void refusedDeleteLeavesTheListAsItWas() throws Exception {
		// Three records on two days are saved through the server, before the screen exists.
		for (String time : new String[] { "2024-05-01 08:00:00", "2024-05-03 08:00:00", "2024-05-03 09:00:00" }) {
			ProteinBean protein = new ProteinBean();
			protein.setId(0);
			protein.setTime(time);
			protein.setValue(6.1f);
			ok(new DoSugarProteinRequestBean(21002, GlobeConfig.getPatientId(), protein), CommonResponseBean.class);
		}
		Activity hba1c = open(R.id.sugar_more_item_hba1c);
		pumpUntil(() -> rows(hba1c) == 5); // 05-03, 09:00, 08:00, 05-01, 08:00
		List<ProteinBean> stored = records(21001, GetSugarProteinListResponse.class, ProteinBean.class);
		// One record is deleted directly on the server, so the screen still shows it; the row
		// tapped next is that record.
		ok(new DeleteRequestBean(10107, GlobeConfig.getPatientId(), stored.get(2).getId(), 10), CommonResponseBean.class);

		deleteRow(list(hba1c), 4); // already deleted elsewhere
		// The server's refusal message is shown as a toast.
		pumpUntil(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, rows(hba1c));
		// Row 2 is a record the server still has, so this delete succeeds and removes that row
		// only.
		deleteRow(list(hba1c), 2);
		pumpUntil(() -> rows(hba1c) != 5);
		assertEquals(4, rows(hba1c));
		// The other record of that day, 09:00, stays under its header.
		assertTrue(row(hba1c, 1), row(hba1c, 1).startsWith("09:00"));
	}

	@Test
	public void bloodPressureNeedsBothValuesLowNotAboveHigh() throws Exception {
		Activity bp = open(R.id.sugar_more_item_bloodpressure);
		EditText high = (EditText) bp.findViewById(R.id.bloodpressure_et_high);
		EditText low = (EditText) bp.findViewById(R.id.bloodpressure_et_low);
		// A low value above the high value is refused with the format toast.
		high.setText("80");
		low.setText("120");
		bp.findViewById(R.id.center_btn_confirm).performClick();
		assertEquals(bp.getString(R.string.sugar_more_bp_value_format), ShadowToast.getTextOfLatestToast());
		// With low emptied, the missing value is reported instead.
		low.setText("");
		bp.findViewById(R.id.center_btn_confirm).performClick();
		assertEquals(bp.getString(R.string.sugar_more_bp_low_notnull), ShadowToast.getTextOfLatestToast());

		high.setText("130");
		low.setText("85");
		bp.findViewById(R.id.center_btn_confirm).performClick();
		pumpUntil(() -> rows(bp) == 2);
		// The row shows the pair as high/low.
		assertTrue(row(bp, 1), row(bp, 1).contains("130/85"));
		assertEquals((Object) 85, records(20601, BloodPressureListResponseBean.class, BloodBean.class).get(0).getLow());
	}

	@Test
	public void bloodFatTakesFourValues() throws Exception {
		Activity fat = open(R.id.sugar_more_item_bloodfat);
		int[] fields = { R.id.tg_et, R.id.ce_et, R.id.hdl_et, R.id.ldl_et };
		String[] values = { "1.5", "4.8", "1.2", "" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) fat.findViewById(fields[i])).setText(values[i]);
		}
		// With any of the four fields empty, the save is refused.
		fat.findViewById(R.id.center_btn_confirm).performClick();
		assertEquals(fat.getString(R.string.check_recordvalue_correct), ShadowToast.getTextOfLatestToast());

		((EditText) fat.findViewById(R.id.ldl_et)).setText("2.9");
		fat.findViewById(R.id.center_btn_confirm).performClick();
		pumpUntil(() -> rows(fat) == 2);
		// The row puts each value on its own line after its label.
		assertTrue(row(fat, 1), row(fat, 1).contains("\n高密度脂蛋白 1.2\n低密度脂蛋白 2.9 "));
		assertEquals(4.8f, records(21501, GetBloodFatListResponseBean.class, BloodFatBean.class).get(0).getCholesterol(), 0.001);
	}

	@Test
	public void heightFromTheRulerGoesToTheProfile() throws Exception {
		Activity hw = open(R.id.sugar_more_item_weight);
		View ruler = hw.findViewById(R.id.hw_height_ruler);
		float spacing = 10 * hw.getResources().getDisplayMetrics().density; // the ruler's tick spacing
		// The drag moves left by 12 tick spacings from x 300 and is released there, leaving the
		// ruler at 172.
		ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300 - 12 * spacing, 10, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 300 - 12 * spacing, 10, 0));
		assertEquals("172", ((TextView) hw.findViewById(R.id.hw_tv_height)).getText().toString());

		hw.findViewById(R.id.center_btn_confirm).performClick();
		pumpUntil(() -> rows(hw) == 2);
		assertTrue(row(hw, 1), row(hw, 1).contains("172cm") && row(hw, 1).contains("60kg"));
		// Saving the height also updates the logged-in patient held by DataModule.
		assertEquals((Object) 172, DataModule.getInstance().getLoginUserInfo().getHeight());
		assertEquals((Object) 172, records(20701, GetHeightListResponseBean.class, HeightBean.class).get(0).getHeight());
	}

	@Test
	public void symptomsArePickedAndCanBeDeletedRightAway() throws Exception {
		saveDicts("troubleitems");
		Activity symptoms = open(R.id.sugar_more_item_discomfort);
		symptoms.findViewById(R.id.btn_right).performClick();
		Dialog pick = ShadowDialog.getLatestDialog();
		ListView items = (ListView) pick.findViewById(R.id.multidialog_lv);
		// Laid out first so the dialog's list has item views to click.
		layout(items);
		shadowOf(items).performItemClick(0);
		shadowOf(items).performItemClick(2);
		pick.findViewById(R.id.bottom_btn_confirm).performClick();
		pumpUntil(() -> rows(symptoms) == 2);
		String item = records(20801, GetTroubleRecordListResponseBean.class, TroubleBean.class).get(0).getItem();
		// Two items toggled are stored as one "|"-joined string, which the row shows joined by
		// "、".
		assertEquals(2, item.split("\\|").length);
		assertTrue(row(symptoms, 1), row(symptoms, 1).contains(item.replace("|", "、")));

		deleteRow(list(symptoms), 1);
		pumpUntil(() -> rows(symptoms) == 0);
		assertTrue(records(20801, GetTroubleRecordListResponseBean.class, TroubleBean.class).isEmpty());
	}

	@Test
	public void diseaseRecordWithAGalleryPhoto() throws Exception {
		Activity disease = open(R.id.sugar_more_item_medical);
		// Source 0 is the gallery, which starts an ACTION_PICK for a result.
		Intent pick = choosePhotoSource(disease, 0);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result carries the Uri of a test picture, as the gallery would.
		shadowOf(disease).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("photo.jpg")));
		ViewGroup strip = (ViewGroup) disease.findViewById(R.id.disease_img_layout);
		pumpUntil(() -> strip.getChildCount() == 1);
		disease.findViewById(R.id.btn_right).performClick(); // a picture alone is not enough
		assertEquals("请输入病历内容", ShadowToast.getTextOfLatestToast());

		((EditText) disease.findViewById(R.id.disease_et_content)).setText("二型糖尿病十年");
		disease.findViewById(R.id.btn_right).performClick();
		pumpUntil(() -> rows(disease) == 2);
		// The picture strip is emptied once the record is saved.
		assertEquals(0, strip.getChildCount());
		DiseaseBean saved = records(21101, GetDiseaseListResponseBean.class, DiseaseBean.class).get(0);
		assertEquals("二型糖尿病十年", saved.getContent());
		// The server stores the uploaded picture and returns a URL under /files/ on the local
		// address.
		assertTrue(saved.getFile(), saved.getFile().matches("http://127\\.0\\.0\\.1:\\d+/files/\\d+\\.jpg"));
		View row = list(disease).getAdapter().getView(1, null, list(disease));
		// The saved row shows one thumbnail for the record's file.
		assertEquals(1, ((ViewGroup) row.findViewById(R.id.disease_item_img_layout)).getChildCount());

		deleteRow(list(disease), 1);
		pumpUntil(() -> rows(disease) == 0);
		assertTrue(records(21101, GetDiseaseListResponseBean.class, DiseaseBean.class).isEmpty());
	}

	@Test
	public void labSheetsAndPrescriptionsAreKeptApart() throws Exception {
		Activity rx = open(R.id.sugar_more_item_rx);
		// Source 1 is the camera, which writes to the Uri given in EXTRA_OUTPUT.
		Intent camera = choosePhotoSource(rx, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(Paths.get(picture("photo.jpg").getPath()), Paths.get(output.getPath())); // what the camera took
		// The picture is already at the output Uri, so the result carries no data.
		shadowOf(rx).receiveResult(camera, Activity.RESULT_OK, null);
		ViewGroup strip = (ViewGroup) rx.findViewById(R.id.disease_img_layout);
		pumpUntil(() -> strip.getChildCount() == 1);
		((EditText) rx.findViewById(R.id.disease_et_content)).setText("二甲双胍 0.5g 每日两次");
		rx.findViewById(R.id.btn_right).performClick();
		pumpUntil(() -> rows(rx) == 2);
		assertTrue(row(rx, 1), row(rx, 1).contains("二甲双胍"));
		// A prescription is stored under type 2 only, leaving type 1 empty.
		assertEquals(1, hydcfyz(2).size());
		assertTrue(hydcfyz(1).isEmpty());

		Activity lab = open(R.id.sugar_more_item_labsheet);
		((EditText) lab.findViewById(R.id.disease_et_content)).setText("血常规");
		lab.findViewById(R.id.btn_right).performClick();
		pumpUntil(() -> rows(lab) == 2);
		assertTrue(row(lab, 1), row(lab, 1).contains("血常规"));

		// Deleting the prescription leaves the lab sheet in place.
		deleteRow(list(rx), 1);
		pumpUntil(() -> rows(rx) == 0);
		assertTrue(hydcfyz(2).isEmpty());
		assertEquals(1, hydcfyz(1).size());
	}

	// ---------------------------------------------------------------------------------------------------------------

	/** Opens the record screen behind the menu row as the menu does, and waits for its first page. */
	private static Activity open(int menuRow) throws Exception {
		SugarMoreActivity more = Robolectric.buildActivity(SugarMoreActivity.class).setup().get();
		more.findViewById(menuRow).performClick();
		Intent next = nextStarted(more);
		int toasts = ShadowToast.shownToastCount(); // a toast of an earlier screen must not count
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
				next).setup().get();
		// The wait ends on whichever comes first: a new toast, some rows, or the refresh layout
		// finishing its automatic load. An empty list shows no rows, so the row count alone could
		// wait forever.
		pumpUntil(() -> ShadowToast.shownToastCount() > toasts || rows(screen) > 0 || refreshed(screen));
		return screen;
	}

	private static boolean refreshed(Activity screen) {
		// Once the first load has run, the layout no longer allows its automatic refresh, which is
		// taken here as "loaded".
		return !((PullToRefreshView) screen.findViewById(R.id.refresh_layout)).isCanAutoRefresh();
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listView);
	}

	private static int rows(Activity screen) {
		return list(screen).getAdapter().getCount();
	}

	/** The texts of a row, in order. */
	private static String row(Activity screen, int position) {
		// The row's view is built fresh from the adapter, and its texts are joined by spaces.
		return text(list(screen).getAdapter().getView(position, null, list(screen))).trim();
	}

	private static String text(View v) {
		// Same walk as in the blood sugar tests: TextViews add their text and a space, and groups
		// add their children's texts in order.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** Taps the add-picture button and picks gallery (0) or camera (1); returns the intent started for the picture. */
	private static Intent choosePhotoSource(Activity screen, int which) {
		// On these screens center_btn_confirm opens the picture-source dialog; the item clicked by
		// position chooses the source.
		screen.findViewById(R.id.center_btn_confirm).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_list)).performItemClick(null, which, which);
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	private static void layout(View v) {
		// Gives the view a fixed 480x1600 size so a list creates the item views that clicks need.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 1600);
	}

	/** The first page of the patient's records of a list actId, as the server has them. */
	@SuppressWarnings("unchecked")
	private static <T> List<T> records(int actId, Class<?> response, Class<T> type) throws Exception {
		// getRecordList is called by reflection so one helper serves every response class; the
		// cast to List<T> is unchecked.
		Object r = ok(new CommonListRequestBean(actId, GlobeConfig.getPatientId(), 0, 1), response);
		return (List<T>) r.getClass().getMethod("getRecordList").invoke(r);
	}

	private static List<HydcfyzBean> hydcfyz(int type) throws Exception {
		// Type 1 reads lab sheets and type 2 prescriptions, matching the menu's types.
		BaesRequest request = new GetHydCfyzRequestBean(20901, GlobeConfig.getPatientId(), 1, type);
		return ok(request, GetHydCfyzResponseBean.class).getRecordList();
	}
}

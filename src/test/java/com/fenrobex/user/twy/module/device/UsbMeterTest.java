/*
 * Tests importing a USB blood glucose meter by imitating what the system does: the test writes a
 * report CSV into a temporary volume, then sends a media-mounted broadcast for that volume. The
 * receiver starts the analysis service. The test runs that service by hand, and the service opens
 * the data, record or result screen depending on how many new readings it found. Choosing an
 * upload starts the batch upload service, which the test also runs by hand. The stored readings
 * are then read back from the server, along with the last-synced time kept in SugarUtil. The
 * helpers drain Robolectric's queues of started activities and services, so each one sees only
 * what was started since the previous call.
 */
package com.fenrobex.user.twy.module.device;

import static com.fenrobex.user.twy.ApiTestSupport.assertSoon;
import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.pumpUntil;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static com.fenrobex.user.twy.ApiTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.module.device.activity.luoshi.SynBSDataActivity;
import com.fenrobex.user.twy.module.device.activity.luoshi.SynBSRecordActivity;
import com.fenrobex.user.twy.module.device.activity.luoshi.SynBSResultActivity;
import com.fenrobex.user.twy.module.device.services.BatchUploadService;
import com.fenrobex.user.twy.module.device.services.GluDataAnalysisService;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.request.SugarValueListRequestBean;
import com.fenrobex.user.twy.module.sugar.response.SugarValueListResponseBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import apiserver.ApiServer;

/** Importing a USB meter's readings: its volume is mounted, the report CSV is read, the new readings are uploaded. */
@RunWith(RobolectricTestRunner.class)
public class UsbMeterTest {

	/**
	 * The report's first line, with fields separated by semicolons as in every row that report()
	 * writes; an X in a meal column marks the reading as before or after a meal.
	 */
	static final String HEADER = "Date;Time;Result;Unit;Temperature warning;Out of target range;Other;Before meal;After meal;Control test";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ApiServer server;
	private Application app;
	private File volume;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		login("13800138022", "小明");
		app = RuntimeEnvironment.getApplication();
		// Every test writes its report into this folder, and mount() passes the folder to the
		// receiver as the mounted path.
		volume = folder.newFolder("usb");
		// the meter's volume holds more than its report: the service only reads volumes of 256 KB to 2 MB
		Files.write(new File(volume, "manual.pdf").toPath(), new byte[300 * 1024]);
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	@Test
	public void newReadingsAreReadAndUploaded() throws Exception {
		// Three rows, newest first: one before a meal in mmol/L, one after a meal in mg/dL and one
		// with no meal mark.
		report("02.03.2025;07:30;6.5;mmol/L;;;;X;;", "01.03.2025;20:05;202;mg/dL;;;;;X;", "28.02.2025;23:10;7.1;mmol/L;;;;;;");

		Intent found = mount(SynBSDataActivity.class);
		// The analysis hands the parsed readings to the data screen as a serializable list under
		// "data".
		assertEquals(3, ((List<?>) found.getSerializableExtra("data")).size());
		Activity data = Robolectric.buildActivity(SynBSDataActivity.class, found).setup().get();
		assertEquals("从血糖仪读取到3条新的血糖数据，请选择上传方式", text(data, R.id.synbs_tv_tips));
		// The list is expected to hold six rows for the three readings.
		assertEquals(6, ((ListView) data.findViewById(R.id.listView)).getAdapter().getCount());
		// The "all" button uploads every reading offered.
		data.findViewById(R.id.synbs_btn_all).performClick();
		upload("血糖数据同步成功");

		List<SugarValueBean> stored = ok(new SugarValueListRequestBean(GlobeConfig.getPatientId(), null, null, 1, 1),
				SugarValueListResponseBean.class).getRecordList();
		assertEquals(3, stored.size());
		// The expected types follow the row marks: 0 for the before-meal row, 5 for the after-meal
		// row and 6 for the unmarked row.
		assertReading(stored.get(0), "2025-03-02 07:30:00", 6.5f, 0);
		// 202 mg/dL is expected to be stored as 11.2 mmol/L (202 / 18 ≈ 11.2).
		assertReading(stored.get(1), "2025-03-01 20:05:00", 11.2f, 5);
		assertReading(stored.get(2), "2025-02-28 23:10:00", 7.1f, 6);
		// After a successful upload, the last-synced time moves to the newest reading.
		assertEquals("2025-03-02 07:30:00", SugarUtil.getGluACCU_TIME());
	}

	@Test
	public void oneNewReadingIsConfirmedAndAFailedUploadRetried() throws Exception {
		// Setting the last-synced time to the second row's time leaves only the 07:30 reading as
		// new, so the analysis opens the single-reading confirm screen instead of the list.
		SugarUtil.setGluACCU_TIME("2025-03-01 20:05:00");
		SugarUtil.setGluACCU_Remain(0);
		report("02.03.2025;07:30;6.5;mmol/L;;;;X;;", "01.03.2025;20:05;202;mg/dL;;;;;X;");

		// The title combines the meal label with the reading's time, and the value line combines
		// the value with its unit.
		Activity record = Robolectric.buildActivity(SynBSRecordActivity.class, mount(SynBSRecordActivity.class)).setup().get();
		assertEquals("空腹 2025-03-02 07:30:00", text(record, R.id.tv_title));
		assertEquals("6.5 mmol/L", text(record, R.id.tv_value));
		// the server no longer knows the patient: the upload is refused and offered again
		stopServer(server);
		server = startServer();
		record.findViewById(R.id.center_btn_confirm).performClick();
		// The upload fails because the restarted server knows no patient.
		Intent failed = uploadFails();
		Activity result = Robolectric.buildActivity(SynBSResultActivity.class, failed).setup().get();
		assertEquals("同步失败", text(result, R.id.tv_title));
		assertEquals("血糖数据同步失败", text(result, R.id.tv_notice));
		assertEquals("重新上传", text(result, R.id.center_btn_confirm));
		// A failed upload must not move the last-synced time, or the reading would never be
		// offered again.
		assertEquals("2025-03-01 20:05:00", SugarUtil.getGluACCU_TIME());

		// Logging in again puts a patient on the new server, so the retry button's upload can
		// succeed.
		login("13800138023", "小明");
		result.findViewById(R.id.center_btn_confirm).performClick();
		upload("血糖数据同步成功");
		List<SugarValueBean> stored = ok(new SugarValueListRequestBean(GlobeConfig.getPatientId(), null, null, 1, 1),
				SugarValueListResponseBean.class).getRecordList();
		// Only the one new reading is uploaded; the older row at the last-synced time is skipped.
		assertEquals(1, stored.size());
		assertReading(stored.get(0), "2025-03-02 07:30:00", 6.5f, 0);
	}

	@Test
	public void nothingNewOrNoReportIsTold() throws Exception {
		// The newest row's time is already synced, so nothing is new and only the "reading
		// complete" notice is shown.
		SugarUtil.setGluACCU_TIME("2025-03-02 07:30:00");
		SugarUtil.setGluACCU_Remain(0);
		report("02.03.2025;07:30;6.5;mmol/L;;;;X;;", "01.03.2025;20:05;202;mg/dL;;;;;X;");
		Activity result = Robolectric.buildActivity(SynBSResultActivity.class, mount(SynBSResultActivity.class)).setup().get();
		assertEquals("血糖仪数据读取完成", text(result, R.id.tv_notice));

		// With the report gone, the same volume is no longer recognised as a meter.
		for (File f : new File(volume, "ACCU-CHEK Mobile/Reports").listFiles()) {
			f.delete();
		}
		result = Robolectric.buildActivity(SynBSResultActivity.class, mount(SynBSResultActivity.class)).setup().get();
		assertEquals("数据读取失败", text(result, R.id.tv_title));
		assertEquals("未识别到血糖仪，请重新连接", text(result, R.id.tv_notice));
	}

	@Test
	public void aReportWithAnUnreadableReadingGivesNone() throws Exception {
		report("02.03.2025;07:30;HI;mmol/L;;;;X;;", "01.03.2025;20:05;202;mg/dL;;;;;X;");
		Activity result = Robolectric.buildActivity(SynBSResultActivity.class, mount(SynBSResultActivity.class)).setup().get();
		// The second row is readable, yet the screen shows only the "reading complete" notice, so
		// an unreadable value in one row is expected to leave no readings from the report.
		assertEquals("血糖仪数据读取完成", text(result, R.id.tv_notice));
	}

	/** The report as the meter writes it, newest reading first. */
	private void report(String... rows) throws Exception {
		File reports = new File(volume, "ACCU-CHEK Mobile/Reports");
		reports.mkdirs();
		// Rows end in CRLF, including the last row, and the file is written as UTF-8.
		Files.write(new File(reports, "DiaryU1.csv").toPath(),
				(HEADER + "\r\n" + String.join("\r\n", rows) + "\r\n").getBytes(StandardCharsets.UTF_8));
	}

	/** Mounts the volume as the system does and runs the analysis it starts; returns the screen of the given class it opened. */
	private Intent mount(Class<? extends Activity> screen) throws Exception {
		// Robolectric registers manifest receivers without their <data> scheme, so the mount goes to the receiver the
		// package manager resolves for it, as the system delivers it
		Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(volume));
		// Exactly one receiver must match the mount, or the test could not tell which receiver to
		// run.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(mounted, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
				.onReceive(app, mounted);
		// The receiver is expected to start the analysis service rather than do the reading
		// itself.
		Intent analysis = shadowOf(app).getNextStartedService();
		assertNotNull("no analysis started", analysis);
		assertEquals(GluDataAnalysisService.class.getName(), analysis.getComponent().getClassName());
		// The service is created and then given one start command, in the order the system would
		// follow; the command runs the analysis.
		Robolectric.buildService(GluDataAnalysisService.class, analysis).create().startCommand(0, 1);
		// The analysis may start several screens, so started() searches through them for the one
		// the test wants.
		Intent opened = started(screen);
		assertNotNull(screen.getSimpleName() + " not opened", opened);
		return opened;
	}

	/** Takes all the screens started so far; returns the one of the class, or null. */
	private Intent started(Class<? extends Activity> screen) {
		Intent found = null;
		// The loop drains Robolectric's whole queue of started activities. If several intents
		// match, the last one is kept, and none is left behind for the next call.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			// Any started screen of another class is discarded.
			found = screen.getName().equals(started.getComponent().getClassName()) ? started : found;
		}
		return found;
	}

	/** Runs the upload the screen started until it toasts. */
	private void upload(String toast) throws InterruptedException {
		startUpload();
		assertSoon(toast, ShadowToast::getTextOfLatestToast);
	}

	/** Runs the upload the screen started until it opens its retry screen; returns that. */
	private Intent uploadFails() throws InterruptedException {
		startUpload();
		// A one-element array holds the result because the lambda can only write to an effectively
		// final variable.
		Intent[] retry = new Intent[1];
		// Each poll drains the screens started so far, so the retry screen is caught whenever the
		// failing upload opens it.
		pumpUntil(() -> (retry[0] = started(SynBSResultActivity.class)) != null);
		return retry[0];
	}

	private void startUpload() {
		// The upload service is expected to be the next service started after the screen's button
		// is clicked.
		Intent upload = shadowOf(app).getNextStartedService();
		assertEquals(BatchUploadService.class.getName(), upload.getComponent().getClassName());
		// A default of -1 makes a missing "type" extra fail this check; the upload is expected to
		// be of type 0.
		assertEquals(0, upload.getIntExtra("type", -1));
		Robolectric.buildService(BatchUploadService.class, upload).create().startCommand(0, 1);
	}

	private static void assertReading(SugarValueBean reading, String time, float mmol, int type) {
		assertEquals(time, reading.getTime());
		// Values are compared with a tolerance of 0.001 because they are floats, and the mg/dL
		// conversion may not be exact.
		assertEquals(mmol, reading.getValue(), 0.001);
		assertEquals(type, (int) reading.getType());
	}

}

/*
 * Tests binding and syncing a Bluetooth glucose meter from the home tab, on Robolectric's
 * Bluetooth shadows with the Meter class acting as the device. The Meter steps in when the app
 * connects, sits in front of the app's GATT callback, records each characteristic write, and
 * answers a read order with notification packets. A test starts from the home tab, follows the
 * started intents through CamcareActivity to the sync screen, drains the BatchUploadService start,
 * runs the service by hand, and then hands the sync screen's result back to home. After that it
 * checks the home texts, the saved meter state and the readings the server stored.
 */
package com.fenrobex.user.twy.module.device;

import static com.fenrobex.user.twy.ApiTestSupport.assertSoon;
import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.settle;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static com.fenrobex.user.twy.ApiTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.MainTabActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.module.device.activity.camcare.CamcareActivity;
import com.fenrobex.user.twy.module.device.activity.camcare.CamcareServiceActivity;
import com.fenrobex.user.twy.module.device.services.BatchUploadService;
import com.fenrobex.user.twy.module.device.services.BluetoothLeService;
import com.fenrobex.user.twy.module.device.util.CamcareUtil;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.request.SugarValueListRequestBean;
import com.fenrobex.user.twy.module.sugar.response.SugarValueListResponseBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import apiserver.ApiServer;

/** Binding and syncing a Bluetooth meter from the home tab, against a stand-in meter on Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMeterTest {

	/**
	 * The device address that the scan result, the binding and SugarUtil.setBLEDEVICEMAC all use.
	 */
	static final String MAC = "0C:61:CF:30:52:7E";
	static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	static final UUID DATA = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
	/**
	 * The standard Client Characteristic Configuration descriptor UUID; a write to it is what
	 * turns notifications on.
	 */
	static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * The meter as a GATT server: one service with the fff7 characteristic and its CCC descriptor. Written the read
	 * order (0x02, then yy MM dd HH mm), it notifies its readings taken at or after that time, newest first, as 12-byte
	 * packets (length, seq, 0, 0, yy, MM, dd, HH, mm, 0, value x 10 as two bytes), then the 3-byte end packet; like any
	 * GATT server it notifies only a client that enabled notifications in the CCC descriptor.
	 */
	static class Meter extends BluetoothGattCallback {
		/**
		 * Each entry holds yy, MM, dd, HH, mm and the value times ten, kept newest first; one test
		 * inserts at index 0 to keep that order.
		 */
		final List<int[]> readings = new ArrayList<>();
		/**
		 * Every value the app writes to the characteristic, in write order, so a test can check
		 * the exact read order.
		 */
		final List<byte[]> orders = new ArrayList<>();
		BluetoothGattCallback app;
		BluetoothGatt gatt;
		/**
		 * True only between a CCC write that enables notifications and the next connection state
		 * change.
		 */
		boolean notifying;

		Meter(BluetoothAdapter adapter) {
			BluetoothDevice device = adapter.getRemoteDevice(MAC);
			shadowOf(device).setName("BLE Glucose");
			// Any connectGatt to this device runs connected(), which sets up the GATT side.
			shadowOf(device).setGattConnectionInterceptor(this::connected);
		}

		/** A reading taken at 20yy-MM-dd HH:mm. */
		Meter reading(int yy, int month, int day, int hour, int minute, float mmol) {
			// The value is stored times ten and rounded: 6.5 becomes 65 and 11.2 becomes 112.
			readings.add(new int[] { yy, month, day, hour, minute, Math.round(mmol * 10) });
			return this;
		}

		private void connected(BluetoothGatt gatt) {
			BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
			BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA, BluetoothGattCharacteristic.PROPERTY_READ
					| BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
					BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
			data.addDescriptor(new BluetoothGattDescriptor(CCC,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
			service.addCharacteristic(data);
			shadowOf(gatt).addDiscoverableService(service);
			shadowOf(gatt).allowCharacteristicNotification(data);
			this.gatt = gatt;
			// Keeps the app's callback and then installs this one in front of it, so every event
			// passes through the Meter first.
			app = shadowOf(gatt).getGattCallback();
			shadowOf(gatt).setGattCallback(this);
			// Posted rather than called at once, so the app gets the connected event on a later
			// main-looper turn, after connectGatt has returned.
			post(() -> onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Any state change, a drop included, clears notifying, so after a reconnect the app
			// has to enable notifications again before a read order gets any packets.
			notifying = false;
			app.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			app.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(gatt, c, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
			// Set only when the write went to the CCC descriptor and carried the enable value; any
			// other descriptor write turns notifying off.
			notifying = CCC.equals(d.getUuid()) && Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, d.getValue());
			app.onDescriptorWrite(gatt, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			// Cloned because notify() later overwrites the characteristic's value with each
			// packet.
			byte[] order = c.getValue().clone();
			orders.add(order);
			app.onCharacteristicWrite(gatt, c, status);
			// Only a six-byte order that starts with 2 is answered, and only while notifications
			// are on; other writes are just recorded.
			if (order.length == 6 && order[0] == 2 && notifying) {
				// Posted so the write callback finishes before the packets arrive. Sequence
				// numbers start at 1 for each order, and the value goes out high byte first: 112
				// is sent as 0, 112.
				post(() -> {
					int seq = 0;
					for (int[] r : readings) {
						if (compare(r, order) >= 0) {
							notify(gatt, c, new byte[] { 12, (byte) ++seq, 0, 0, (byte) r[0], (byte) r[1], (byte) r[2],
									(byte) r[3], (byte) r[4], 0, (byte) (r[5] >> 8), (byte) r[5] });
						}
					}
					// The end packet is sent even when no reading matched, so an empty or fully
					// synced meter still ends the transfer.
					notify(gatt, c, new byte[] { 3, 0, 0 });
				});
			}
		}

		private void notify(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] packet) {
			c.setValue(packet);
			// The app sees the packet through its own callback, reading the value just set on the
			// characteristic.
			app.onCharacteristicChanged(gatt, c);
		}

		/**
		 * Compares yy, MM, dd, HH and mm in turn with order bytes 1 to 5. For the order
		 * 2,25,3,2,7,30, the reading 25,3,2,7,30 gives 0 and is sent, while 25,3,1,20,5 gives 3-2
		 * = 1 at month... no: it gives 1-2 = -1 at the day and is skipped.
		 */
		private static int compare(int[] reading, byte[] order) {
			for (int i = 0; i < 5; i++) {
				if (reading[i] != order[i + 1]) {
					return reading[i] - order[i + 1];
				}
			}
			return 0;
		}

		private static void post(Runnable r) {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/**
	 * A test may replace this server mid-test, so tearDown stops whichever one is current.
	 */
	private ApiServer server;
	private Application app;
	private BluetoothAdapter adapter;
	private Meter meter;
	/** The sync screen's request from the home tab. */
	private IntentForResult request;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		login("13800138021", "小明");

		app = RuntimeEnvironment.getApplication();
		// Turns on the BLE feature, the scan and connect permissions and the adapter, which the
		// scan screen needs before it can search.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		meter = new Meter(adapter);
		BluetoothLeService ble = Robolectric.buildService(BluetoothLeService.class).create().get();
		// Binding to BluetoothLeService in the app hands back the binder of this service built
		// here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				ble.onBind(null));
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	@Test
	public void bindThenSyncFromHome() throws Exception {
		// Two readings, kept newest first: 6.5 at 07:30 on the 2nd, then 11.2 at 20:05 on the 1st.
		meter.reading(25, 3, 2, 7, 30, 6.5f).reading(25, 3, 1, 20, 5, 11.2f);

		// bind: the home tab opens the scan screen (202), where the meter shows up and is tapped
		MainTabActivity home = home();
		home.findViewById(R.id.home_action).performClick();
		IntentForResult bind = shadowOf(home).getNextStartedActivityForResult();
		CamcareActivity scan = Robolectric.buildActivity(CamcareActivity.class, bind.intent).setup().get();
		// Feeds the meter to every scan callback the app registered, with an RSSI of -60.
		for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
			callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice(MAC), null, -60, 0));
		}
		ListView devices = (ListView) scan.findViewById(R.id.camcare_listview);
		// The ListView has no child views until it is populated, and performItemClick needs them.
		shadowOf(devices).populateItems();
		shadowOf(devices).performItemClick(0);
		// Passes the scan screen's result back to home, which then offers to sync.
		shadowOf(home).receiveResult(bind.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("同步数据", text(home, R.id.home_tv_action));

		// sync after a restart: the home tab (203) goes through CamcareActivity to the sync screen
		home = home();
		CamcareServiceActivity sync = openSync(home);
		upload(sync(sync), "上传成功");
		back(home, sync);
		// Home shows the newest reading and the number of readings synced.
		assertEquals("6.5", text(home, R.id.home_tv_value));
		assertEquals("已同步2条血糖数据", text(home, R.id.home_tv_notice));

		// The server returns the readings newest first, with times expanded to full dates from the
		// two-digit year.
		List<SugarValueBean> stored = ok(new SugarValueListRequestBean(GlobeConfig.getPatientId(), null, null, 1, 1),
				SugarValueListResponseBean.class).getRecordList();
		assertEquals(2, stored.size());
		assertEquals("2025-03-02 07:30:00", stored.get(0).getTime());
		assertEquals(6.5f, stored.get(0).getValue(), 0.001);
		assertEquals("2025-03-01 20:05:00", stored.get(1).getTime());
		assertEquals(11.2f, stored.get(1).getValue(), 0.001);
	}

	@Test
	public void nothingNewAndEmptyMeterUploadNothing() throws Exception {
		meter.reading(25, 3, 2, 7, 30, 6.5f);
		// Binds the meter directly, without going through the scan screen.
		SugarUtil.setBLEDEVICEMAC(MAC);
		MainTabActivity home = home();
		CamcareServiceActivity sync = openSync(home);
		upload(sync(sync), "上传成功");

		// syncing again, the order asks for the readings since the last synced one, which is all the meter sends
		assertNull(sync(sync));
		assertArrayEquals(new byte[] { 2, 25, 3, 2, 7, 30 }, meter.orders.get(1));
		assertEquals("没有新的记录，无需重复上传", ShadowToast.getTextOfLatestToast());
		// The reading that was sent again is not saved a second time; the server still holds one.
		assertEquals(1, ok(new SugarValueListRequestBean(GlobeConfig.getPatientId(), null, null, 1, 1),
				SugarValueListResponseBean.class).getRecordList().size());

		// With no readings, the meter sends only the end packet.
		meter.readings.clear();
		assertNull(sync(sync));
		assertEquals("没有记录数据或数据已全部上传", ShadowToast.getTextOfLatestToast());
		back(home, sync);
		assertEquals("没有记录数据或数据已全部上传", text(home, R.id.home_tv_notice));
	}

	@Test
	public void syncAfterTheLinkDroppedConnectsAgain() throws Exception {
		meter.reading(25, 3, 2, 7, 30, 6.5f);
		SugarUtil.setBLEDEVICEMAC(MAC);
		CamcareServiceActivity sync = openSync(home());
		upload(sync(sync), "上传成功");

		// Tells the app the link dropped; this also clears notifying.
		meter.onConnectionStateChange(meter.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		settle();
		// A new, newer reading is inserted first to keep newest-first order: 59 is 5.9 at 07:30 on
		// the 3rd.
		meter.readings.add(0, new int[] { 25, 3, 3, 7, 30, 59 });
		// This upload succeeds only if the app enables notifications again after the drop; the
		// server then holds both readings.
		upload(sync(sync), "上传成功");
		assertEquals(2, ok(new SugarValueListRequestBean(GlobeConfig.getPatientId(), null, null, 1, 1),
				SugarValueListResponseBean.class).getRecordList().size());
	}

	@Test
	public void failedUploadIsToldAndUnbindForgetsTheMeter() throws Exception {
		meter.reading(25, 3, 2, 7, 30, 6.5f);
		SugarUtil.setBLEDEVICEMAC(MAC);
		MainTabActivity home = home();
		CamcareServiceActivity sync = openSync(home);
		// The upload intent is taken before the server restarts, and the test expects running it
		// against the new server to fail.
		Intent upload = sync(sync);
		stopServer(server);
		server = startServer();
		upload(upload, "上传失败");
		back(home, sync);
		assertEquals(home.getString(R.string.sugar_notice_data_unsynch), text(home, R.id.home_tv_notice));
		assertEquals(CamcareUtil.State.State_Failed.ordinal(), SugarUtil.getCamcareState());
		// After the failure, the saved state is Failed and the last sync date is empty.
		assertEquals("", CamcareUtil.getLastCamcareDate());
		assertEquals("同步数据", text(home, R.id.home_tv_action));

		sync = openSync(home);
		// Unbinding forgets the saved device, closes the sync screen, and the home tab goes back
		// to offering to bind.
		sync.findViewById(R.id.camcare_btn_unbind).performClick();
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertTrue(sync.isFinishing());
		assertNull(SugarUtil.getBLEDevices());
		assertEquals("绑定血糖仪", text(home(), R.id.home_tv_action));
	}

	@Test
	public void scanNeedsBluetoothOnAndPermissions() throws Exception {
		// With the adapter off, the scan screen asks the system to enable it.
		shadowOf(adapter).setEnabled(false);
		CamcareActivity scan = Robolectric.buildActivity(CamcareActivity.class).setup().get();
		assertEquals("请先打开手机蓝牙", text(scan, R.id.camcare_tv_state));
		IntentForResult enable = shadowOf(scan).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		shadowOf(adapter).setEnabled(true);
		shadowOf(scan).receiveResult(enable.intent, Activity.RESULT_OK, null);
		assertEquals("正在搜索附近的蓝牙血糖仪…", text(scan, R.id.camcare_tv_state));
		// Moves the main looper's clock ten seconds ahead, far enough for the search to end
		// without a result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("没有找到蓝牙血糖仪，请打开血糖仪蓝牙后重新搜索", text(scan, R.id.camcare_tv_state));

		shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
		scan.findViewById(R.id.camcare_btn_synchronous_data).performClick();
		// Robolectric does not deliver permission results by itself, so the denial is passed
		// straight to the activity's callback.
		scan.onRequestPermissionsResult(2, new String[] { Manifest.permission.BLUETOOTH_SCAN },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("需要蓝牙权限才能搜索血糖仪", text(scan, R.id.camcare_tv_state));
	}

	private static MainTabActivity home() throws InterruptedException {
		MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Lets home finish its startup work, so its texts are current before they are read.
		settle();
		return home;
	}

	/** Taps the home tab's sync button and follows CamcareActivity to the sync screen; returns it. */
	private CamcareServiceActivity openSync(MainTabActivity home) {
		home.findViewById(R.id.home_action).performClick();
		// Stored in the field so back() can answer this exact request later.
		request = shadowOf(home).getNextStartedActivityForResult();
		Activity forward = Robolectric.buildActivity(CamcareActivity.class, request.intent).setup().get();
		// CamcareActivity forwards to the sync screen with a plain start, which this picks up and
		// builds.
		return Robolectric.buildActivity(CamcareServiceActivity.class, shadowOf(forward).getNextStartedActivity()).setup().get();
	}

	/** Taps sync; returns the upload the screen started, or null. */
	private Intent sync(CamcareServiceActivity sync) throws InterruptedException {
		sync.findViewById(R.id.camcare_btn_synchronous_framelayout).performClick();
		// Lets the connection, the read order and the packets run before the started services are
		// checked.
		settle();
		// Drains every service the app started and skips any that are not the upload service;
		// returns null when no upload was started.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (BatchUploadService.class.getName().equals(started.getComponent().getClassName())) {
				return started;
			}
		}
		return null;
	}

	/** Runs the upload service until it toasts. */
	private static void upload(Intent upload, String toast) throws InterruptedException {
		assertNotNull("nothing to upload", upload);
		// Runs the service by hand: create, then one start command with startId 1.
		Robolectric.buildService(BatchUploadService.class, upload).create().startCommand(0, 1);
		assertSoon(toast, ShadowToast::getTextOfLatestToast);
	}

	/** Leaves the sync screen; its result goes to the home tab, as CamcareActivity forwarded it. */
	private void back(MainTabActivity home, CamcareServiceActivity sync) {
		sync.findViewById(R.id.btn_left).performClick();
		// Hands the sync screen's result to home as the reply to the request stored by openSync.
		shadowOf(home).receiveResult(request.intent, shadowOf(sync).getResultCode(), shadowOf(sync).getResultIntent());
	}

}

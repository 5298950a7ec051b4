/*
 * Either scans for Bluetooth LE devices or, when the caller passes a bound address, hands over to
 * the sync screen and ends without a layout. In scan mode, startScan checks in turn for an
 * adapter, the runtime permissions and Bluetooth being on. When one is missing it asks the user,
 * and onRequestPermissionsResult or onActivityResult start the scan again. A running scan collects
 * devices, one per address, until the handler stops it after SCAN_PERIOD, or a failure, a tap or
 * destruction stops it first. A non-null scanner marks a running scan.
 */
package com.fenrobex.user.twy.module.device.activity.camcare;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth meter. Without a bound address (request 202) it scans for LE devices and returns the
 * tapped one as DEVICE_ADDRESS/DEVICE_NAME. With the bound address (request 203, name not known to
 * the caller) it hands over to CamcareServiceActivity, whose sync result (type, data) then goes
 * straight back to the caller.
 */
public class CamcareActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Scan length in milliseconds: ten seconds.
	 */
	private static final long SCAN_PERIOD = 10000;
	private static final int REQUEST_ENABLE = 1;
	private static final int REQUEST_PERMISSION = 2;

	private TextView tv_state;
	private Button btn_scan;
	private DeviceAdapter adapter;
	/**
	 * Found devices in discovery order, given to the adapter and cleared at each new scan.
	 */
	private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothLeScanner scanner;
	private final Handler handler = new Handler();

	/**
	 * Held in a field so stopScan can cancel this exact runnable with removeCallbacks.
	 */
	private final Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			BluetoothDevice device = result.getDevice();
			// A device advertises again and again, so results are matched by address and only the
			// first is added.
			for (BluetoothDevice d : devices) {
				if (d.getAddress().equals(device.getAddress())) {
					return;
				}
			}
			devices.add(device);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onScanFailed(int errorCode) {
			stopScan();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getIntent().getBundleExtra("data");
		String address = data == null ? null : data.getString("DEVICE_ADDRESS");
		if (!TextUtils.isEmpty(address)) {
			synchronize(address);
			// Returning before setContentView leaves the views uncreated; onDestroy still works
			// because stopScan returns while scanner is null, before it touches any view.
			return;
		}
		setContentView(R.layout.act_camcare_scan);
		initTitle();
		initView();
		initData();
		setListener();
		startScan();
	}

	@Override
	protected void onDestroy() {
		stopScan();
		super.onDestroy();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.camcare_title));
		setTitleLeft();
	}

	@Override
	public void initView() {
		tv_state = (TextView) findViewById(R.id.camcare_tv_state);
		btn_scan = (Button) findViewById(R.id.camcare_btn_synchronous_data);
		ResLoader.setBackgroundDrawable(btn_scan, this, R.drawable.btn_blue_normal, R.drawable.btn_blue_pressed, 0);
		ListView listView = (ListView) findViewById(R.id.camcare_listview);
		adapter = new DeviceAdapter();
		adapter.setData(devices);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		bluetoothAdapter = manager == null ? null : manager.getAdapter();
	}

	@Override
	public void setListener() {
		btn_scan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.camcare_btn_synchronous_data) {
			startScan();
		}
	}

	/** Opens the sync screen for the bound meter; its result is forwarded to this screen's caller. */
	private void synchronize(String address) {
		// The caller gives only the address, so the stored device name is passed, or the screen
		// title when none is stored.
		String name = SugarUtil.getBLEDevicesName();
		Bundle data = new Bundle();
		data.putBoolean("falg", true);
		data.putString("DEVICE_ADDRESS", address);
		data.putString("DEVICE_NAME", TextUtils.isEmpty(name) ? getString(R.string.camcare_title) : name);
		Intent intent = new Intent(this, CamcareServiceActivity.class);
		intent.putExtra("data", data);
		// FORWARD_RESULT hands this activity's result target to the sync screen, so that screen's
		// result goes to whoever started this one; finishing right after keeps this screen out of
		// the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}

	/** Scans for SCAN_PERIOD once the adapter is on and the scan permissions are granted. */
	private void startScan() {
		if (bluetoothAdapter == null) {
			showState(getString(R.string.camcare_bt_unsupported), false);
			return;
		}
		String[] missing = missingPermissions();
		if (missing.length > 0) {
			// Scanning waits for the user's answer, which arrives in onRequestPermissionsResult.
			requestPermissions(missing, REQUEST_PERMISSION);
			return;
		}
		if (!bluetoothAdapter.isEnabled()) {
			showState(getString(R.string.camcare_bt_disabled), true);
			// The dialog's answer comes back in onActivityResult, and only RESULT_OK starts the
			// scan; after a refusal the button stays enabled for another try.
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE);
			return;
		}
		// Ends any earlier scan first, so two scans never share the callback and an old timer
		// cannot cut the new scan short.
		stopScan();
		scanner = bluetoothAdapter.getBluetoothLeScanner();
		// getBluetoothLeScanner returns null while Bluetooth is off, for example when it is
		// switched off between the check above and this call.
		if (scanner == null) {
			showState(getString(R.string.camcare_bt_disabled), true);
			return;
		}
		devices.clear();
		adapter.notifyDataSetChanged();
		scanner.startScan(scanCallback);
		showState(getString(R.string.camcare_scanning), false);
		// The stop is posted once the scan has started, so a scan ends after SCAN_PERIOD, ten
		// seconds, at the latest.
		handler.postDelayed(stopScan, SCAN_PERIOD);
	}

	private void stopScan() {
		// The timer is removed first, so whichever way the scan stops, no late stop is left
		// behind.
		handler.removeCallbacks(stopScan);
		if (scanner == null) {
			return;
		}
		try {
			scanner.stopScan(scanCallback);
		} catch (RuntimeException e) {
			// the adapter was switched off meanwhile
		}
		// Clearing scanner makes a second call do nothing and tells the next startScan that no
		// scan is running.
		scanner = null;
		showState(getString(devices.isEmpty() ? R.string.camcare_scan_none : R.string.camcare_scan_tips), true);
	}

	private void showState(String text, boolean canScan) {
		tv_state.setText(text);
		btn_scan.setEnabled(canScan);
	}

	private String[] missingPermissions() {
		List<String> missing = new ArrayList<String>();
		// Android 12 and later need the scan and connect permissions; 6 to 11 need fine location
		// for LE results; below 6 nothing is checked at runtime.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			for (String p : new String[] { Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT }) {
				if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
					missing.add(p);
				}
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			missing.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		return missing.toArray(new String[0]);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION) {
			// Checks all the permissions again instead of reading grantResults, so a partial grant
			// counts as a denial.
			if (missingPermissions().length == 0) {
				startScan();
			} else {
				showState(getString(R.string.camcare_permission_denied), true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_ENABLE && resultCode == RESULT_OK) {
			startScan();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header views are added to this list, so the position indexes devices directly.
		BluetoothDevice device = devices.get(position);
		stopScan();
		Bundle bundle = new Bundle();
		bundle.putString("DEVICE_ADDRESS", device.getAddress());
		String name = deviceName(device);
		if (!TextUtils.isEmpty(name)) {
			bundle.putString("DEVICE_NAME", name);
		}
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * On Android 12 and later, reading the name without BLUETOOTH_CONNECT throws
	 * SecurityException; null is returned instead, and callers treat it as an unknown name.
	 */
	private static String deviceName(BluetoothDevice device) {
		try {
			return device.getName();
		} catch (SecurityException e) {
			return null;
		}
	}

	private class DeviceAdapter extends BaseAdapter<BluetoothDevice> {

		DeviceAdapter() {
			super(CamcareActivity.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_camcare_device, parent, false);
			}
			BluetoothDevice device = dataList.get(position);
			String name = deviceName(device);
			((TextView) convertView.findViewById(R.id.camcaredevice_item_tv_name))
					.setText(TextUtils.isEmpty(name) ? getString(R.string.basic_unknow_device) : name);
			((TextView) convertView.findViewById(R.id.camcaredevice_item_tv_mac)).setText(device.getAddress());
			return convertView;
		}
	}
}

/*
 * Runs a screen that syncs blood-sugar records from a paired Bluetooth LE meter and hands new
 * records to an upload service. Tapping sync builds a read command from the last synced date and
 * asks the bound BluetoothLeService to connect. Broadcasts from that service then drive the rest:
 * connect, then service discovery, where the command is written to the matching characteristic,
 * then data arrival, where records are compared and uploaded. The upload outcome comes back as
 * further broadcasts. That outcome is stored in resultType/resultData, and finishBack returns it
 * to the caller, while mCurrentState is persisted through CamcareUtil at each step.
 */
package com.fenrobex.user.twy.module.device.activity.camcare;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.device.services.BatchUploadService;
import com.fenrobex.user.twy.module.device.services.BluetoothLeService;
import com.fenrobex.user.twy.module.device.util.CamcareUtil;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.sugar.activity.BloodSugarRecordListActivity;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 功能： 肯耐珂萨血糖仪连接服务
 * 
 */
public class CamcareServiceActivity extends BaseActivity {
	// 同步UI
	private FrameLayout camcare_btn_synchronous_framelayout;
	/**
	 * Spins while a read is in progress; every terminal broadcast branch clears the animation.
	 */
	private ImageView camcare_ima_round;
	// 设备信息UI
	private ImageView blue_tooth_ima;
	private TextView tv_name;
	private TextView tv_mac;
	private RelativeLayout layout_analysis;
	private Button btn_unbind;
	private boolean isFromSugar;

	// 标志位,状态
	private int mCurrentState = 0;
	/**
	 * Set by unbind before disconnecting, so the resulting DISCONNECTED broadcast skips the
	 * "disconnected, retry" toast.
	 */
	private boolean isManualDisconnected = false;
	private BluetoothLeService mBluetoothLeService;
	protected BluetoothGattCharacteristic characteristic;
	/**
	 * Paired with resultType; -1 means no outcome yet, and finishBack only sets a result when
	 * resultType is above -1.
	 */
	private String resultData = null;
	private int resultType = -1;
	/**
	 * 写命令所用特征值的UUID
	 */
	UUID uuid;
	/**
	 * Read when each sync starts; it is compared with the first received record's time to detect
	 * that nothing is new.
	 */
	private String lastCamcareDate;
	// 设备名字和地址
	protected String mDeviceName; // 设备名字
	protected String mDeviceAddress; // 设备地址

	/**
	 * Built from lastCamcareDate before connecting and written only after services are discovered.
	 */
	protected String order; // 读取数据命令码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_camcare);
		initTitle();
		initView();
		initData();
		setListener();

		// Needs initData to have run first, since it prints mDeviceName and mDeviceAddress.
		connectOrDisconnect(true);

		// The binding is asynchronous, so mBluetoothLeService stays null until onServiceConnected
		// runs; BIND_AUTO_CREATE starts the service if needed.
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

		// 注册广播 (once: onDestroy unregisters it)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33, a runtime receiver must declare whether it is exported; NOT_EXPORTED
			// limits it to broadcasts from this app.
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes the labels only once the service connection has arrived.
		if (mBluetoothLeService != null) {
			CamcareUtil.showText(String.format(Locale.getDefault(), getString(R.string.format_bluetooth_devicename),
					mDeviceName), 16, tv_name);
			CamcareUtil.showText(String.format(Locale.getDefault(), getString(R.string.format_bluetooth_deviceaddress),
					mDeviceAddress), 16, tv_mac);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mBluetoothLeService != null) {
			// Disconnects the GATT link before unbinding; any exception from unbindService is
			// swallowed so the cleanup below still runs.
			mBluetoothLeService.disconnect();
		}
		try {
			unbindService(mServiceConnection);
		} catch (Exception e) {

		}
		mBluetoothLeService = null;
		CamcareUtil.saveCurrentState(mCurrentState);

		if (mGattUpdateReceiver != null) {
			unregisterReceiver(mGattUpdateReceiver);
		}

		super.onDestroy();
	}

	/**
	 * 绑定蓝牙服务
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// 连接到服务
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// If the adapter fails to initialize, the screen closes, because no later step can
			// work without it.
			if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
				ToastUtil.showToast("蓝牙适配器服务初始化失败，请返回重试");
				MyUtil.showLog("", "Unable to initialize Bluetooth");
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			MyUtil.showLog("mServiceConnection onServiceDisconnected ");
			mBluetoothLeService = null;
		}
	};

	@Override
	public void initTitle() {
		setTitle(getString(R.string.camcare_title), getResources().getColor(R.color.deep_blue));
		setTitleLeft();

		setTitleTextWhite(true, true, true);
		// btn_right comes from BaseActivity; setListener relies on it being assigned here first.
		btn_right = getRightButton();

		btn_right.setText(getString(R.string.sugar_report_record));
		btn_right.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView() {
		camcare_btn_synchronous_framelayout = (FrameLayout) findViewById(R.id.camcare_btn_synchronous_framelayout);
		camcare_ima_round = (ImageView) findViewById(R.id.camcare_ima_round);
		blue_tooth_ima = (ImageView) findViewById(R.id.blue_tooth_ima);
		blue_tooth_ima.setBackgroundResource(R.drawable.bluetooth_end);
		tv_name = (TextView) findViewById(R.id.camcare_tv_name);
		tv_mac = (TextView) findViewById(R.id.camcare_tv_mac);
		layout_analysis = (RelativeLayout) findViewById(R.id.camcare_layout_analysis);
		layout_analysis.setVisibility(View.VISIBLE);
		btn_unbind = (Button) findViewById(R.id.camcare_btn_unbind);
	}

	@Override
	public void initData() {
		ResLoader.setBackgroundDrawable(btn_unbind, this, R.drawable.camcare_record_btn_normal,
				R.drawable.camcare_record_btn_pressed, 0);

		// 显示的设备
		Bundle data = getIntent().getBundleExtra("data");
		// finish() does not stop the code after it. A null bundle returns early, while an empty
		// bundle falls through to the getString defaults: the name becomes the unknown-device
		// text, and the address "" triggers the second toast and finish.
		if (data == null || data.isEmpty()) {
			ToastUtil.showToast(getString(R.string.basic_data_error));
			finish();
			if (data == null) {
				return;
			}
		}
		mDeviceName = data.getString("DEVICE_NAME", getString(R.string.basic_unknow_device));
		mDeviceAddress = data.getString("DEVICE_ADDRESS", "");
		isFromSugar = data.getBoolean("falg", false);
		if (TextUtils.isEmpty(mDeviceAddress)) {
			ToastUtil.showToast(getString(R.string.basic_data_error));
			finish();
		}

	}

	@Override
	public void setListener() {
		btn_right.setOnClickListener(this);
		btn_unbind.setOnClickListener(this);
		camcare_btn_synchronous_framelayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The rotation keeps running until a broadcast reports a result or a failure, or until
			// startReadBLEData finds no service.
			case R.id.camcare_btn_synchronous_framelayout: { // 读取
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
				LinearInterpolator lin = new LinearInterpolator();
				animation.setInterpolator(lin);
				camcare_ima_round.startAnimation(animation);
				startReadBLEData();
				break;
			}
			case R.id.camcare_btn_unbind: { // 解绑
				// Clears the saved device MAC, name and last sync date, so the next sync starts
				// without a stored date.
				SugarUtil.setBLEDEVICEMAC(null);
				SugarUtil.setBLEDEVICENAME(null);
				CamcareUtil.saveCamcareDate(null);
				isManualDisconnected = true;
				mBluetoothLeService.disconnect();
				ToastUtil.showToast(getString(R.string.basic_unbind_success));
				finish();
				break;
			}
			case R.id.btn_left:
				finishBack();
				break;
			case R.id.btn_right: // 血糖记录
				skip(BloodSugarRecordListActivity.class, false);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finishBack() {
		MyUtil.showLog("finishback resultType " + resultType);
		// Example: after an upload success broadcast, resultType is State_Success.ordinal() and
		// resultData is null, so only "type" goes into the returned bundle.
		if (resultType > -1) {
			SugarUtil.saveCamcareState(resultType);
			SugarUtil.saveCamcareStateStr(resultData);
			Bundle bundle = new Bundle();
			if (!TextUtils.isEmpty(resultData))
				bundle.putString("data", resultData);
			bundle.putInt("type", resultType);
			Intent intent = getIntent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 读取蓝牙数据
	 */
	private void startReadBLEData() {
		// connect() starts the chain CONNECTED, then SERVICES_DISCOVERED, where order is written,
		// then DATA_AVAILABLE, where records arrive.
		lastCamcareDate = CamcareUtil.getLastCamcareDate();
		order = CamcareUtil.formatRecordDate(lastCamcareDate);
		MyUtil.showLog("拼接得到的命令串为   " + order + " " + lastCamcareDate);
		if (mBluetoothLeService == null) {
			camcare_ima_round.clearAnimation();
			ToastUtil.showToast("没有连接到蓝牙血糖仪设备，无法读取同步数据");
		} else {
			mBluetoothLeService.connect(mDeviceAddress);
		}
	}

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles eight actions; each one that ends a read clears the spinner, and the outcome
			// branches record mCurrentState and resultType.
			final String action = intent.getAction();
			if ("com.fenrobex.user.twy.bluetooth.ACTION_ANALYSIS_NULL".equals(action)) {
				camcare_ima_round.clearAnimation();
				ToastUtil.showToast("血糖仪中没有血糖记录");
			} else if ("com.fenrobex.user.twy.bluetooth.ACTION_ORDER_ERROR".equals(action)) {
				camcare_ima_round.clearAnimation();
				ToastUtil.showToast("向血糖仪发送的读取数据命令有误");
			} else if ("com.doctor.user.twy.bluetooth.ACTION_GATT_CONNECTED".equals(action)) {
				MyUtil.showLog("mGattUpdateReceiver ACTION_GATT_CONNECTED 已连接到设备");
				mCurrentState = 3;
				ToastUtil.showToast("已连接到设备");
				// Called with true, so it only re-shows the device labels; it does not close the
				// screen.
				connectOrDisconnect(true);
			} else if ("com.doctor.user.twy.bluetooth.ACTION_GATT_DISCONNECTED".equals(action)) {
				camcare_ima_round.clearAnimation();
				mCurrentState = 1;
				if (!isManualDisconnected) { // 非手动断开
					ToastUtil.showToast("与设备断开连接请重试");
					try {
						MyUtil.showLog("mGattUpdateReceiver ACTION_GATT_DISCONNECTED 断开连接   重新建立连接");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if ("com.doctor.user.twy.bluetooth.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				MyUtil.showLog("mGattUpdateReceiver ACTION_GATT_SERVICES_DISCOVERED 找到并开始解析服务  ");
				// Besides returning the UUID, the call stores the matched characteristic in the
				// field, which the check below reads.
				uuid = analysisGattServices(mBluetoothLeService.getSupportedGattServices());
				if (uuid != null && characteristic != null) {
					// 此时已经得到了characteristic
					int charaProp = characteristic.getProperties();
					// 如果支持向设备写数据，则向设备写数据
					if ((charaProp | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
						MyUtil.showLog("开始写命令");
						mBluetoothLeService.writeCharacteristic(characteristic, order, uuid);
					}
				}
			} else if ("com.doctor.user.twy.bluetooth.ACTION_DATA_AVAILABLE".equals(action)) {
				Bundle bundle = intent.getBundleExtra("data");
				if (bundle != null) {
					// The service delivers records as a serializable ArrayList stored under "data"
					// inside the "data" bundle.
					ArrayList<SugarValueBean> recordList = (ArrayList<SugarValueBean>) bundle.getSerializable("data");
					if (recordList != null) {

						// An empty list yields State_NORecord, and the text message is returned to
						// the caller.
						if (recordList.size() == 0) { // 没有数据或者记录已完全上传
							camcare_ima_round.clearAnimation();
							mCurrentState = 5;
							CamcareUtil.saveCurrentState(mCurrentState);
							ToastUtil.showToast("没有记录数据或数据已全部上传");
							resultData = "没有记录数据或数据已全部上传";
							resultType = CamcareUtil.State.State_NORecord.ordinal();
						} else if (recordList.size() > 0) {
							// Example: if the saved date matches the time of the first received
							// record, nothing is uploaded and State_NONewRecord is recorded.
							if (lastCamcareDate.equals(recordList.get(0).getTime())) {
								camcare_ima_round.clearAnimation();
								mCurrentState = 5;
								CamcareUtil.saveCurrentState(mCurrentState);
								ToastUtil.showToast("没有新的记录，无需重复上传");
								finishLastActivity();
								// 数据不需要上传了
								resultData = "没有新的记录，无需重复上传";
								resultType = CamcareUtil.State.State_NONewRecord.ordinal();
							} else {
								// 有不同的数据再去开始上传
								mCurrentState = 4;
								CamcareUtil.saveCurrentState(mCurrentState);
								// BatchUploadService receives the list with type 1; its result
								// returns through the UPLOADED or UPLOAD_FAILED broadcasts
								// registered in the filter.
								Intent service = new Intent();
								service.setClass(CamcareServiceActivity.this, BatchUploadService.class);
								service.putExtra("recordList", recordList);
								service.putExtra("type", 1);
								startService(service);
							}
						}
					}
					MyUtil.showLog("mGattUpdateReceiver 获取到数据   " + bundle.toString() + " ");
				}
			} else if ("com.fenrobex.user.twy.bluetooth.ACTION_DATA_UPLOADED".endsWith(action)) { // 上传成功
				camcare_ima_round.clearAnimation();
				ToastUtil.showToast(getString(R.string.basic_upload_success));
				mCurrentState = 5;
				CamcareUtil.saveCurrentState(mCurrentState);
				// Finishes whatever Activity DataModule holds under this class name, then records
				// the success for finishBack.
				finishLastActivity();
				// 上传成功赋值
				resultData = null;
				resultType = CamcareUtil.State.State_Success.ordinal();
			} else if ("com.fenrobex.user.twy.bluetooth.ACTION_DATA_UPLOAD_FAILED".endsWith(action)) { // 上传失败
				camcare_ima_round.clearAnimation();
				ToastUtil.showToast(getString(R.string.basic_upload_failed));
				mCurrentState = 6;
				CamcareUtil.saveCurrentState(mCurrentState);
				finishLastActivity();
				// 上传失败赋值
				resultData = null;
				resultType = CamcareUtil.State.State_Failed.ordinal();
			}
		}
	};

	/**
	 * The actions must match the strings tested in mGattUpdateReceiver exactly; an action missing
	 * here never reaches the receiver.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.doctor.user.twy.bluetooth.ACTION_GATT_CONNECTED");// 广播连接
		intentFilter.addAction("com.doctor.user.twy.bluetooth.ACTION_GATT_DISCONNECTED"); // 广播断开
		intentFilter.addAction("com.doctor.user.twy.bluetooth.ACTION_GATT_SERVICES_DISCOVERED");// 广播搜索服务
		intentFilter.addAction("com.doctor.user.twy.bluetooth.ACTION_DATA_AVAILABLE");// 广播开始接收数据
		intentFilter.addAction("com.fenrobex.user.twy.bluetooth.ACTION_DATA_UPLOADED");// 广播上传成功
		intentFilter.addAction("com.fenrobex.user.twy.bluetooth.ACTION_DATA_UPLOAD_FAILED");// 广播上传失败
		intentFilter.addAction("com.fenrobex.user.twy.bluetooth.ACTION_ANALYSIS_NULL");// 广播血糖仪中没有血糖记录
		intentFilter.addAction("com.fenrobex.user.twy.bluetooth.ACTION_ORDER_ERROR"); // 广播向血糖仪发送的读取数据命令有误
		return intentFilter;
	}

	/**
	 * 解析BLE服务,取出UUID含fff7的特征值
	 */
	private UUID analysisGattServices(List<BluetoothGattService> gattServices) {

		// gattServices == null没有连接，返回null
		// 找到特征值的uuid，解析并返回，同时给成员characteristic赋值。如果没有，返回null。
		uuid = null;
		// The uuid field is cleared first, so a null service list leaves it null.
		if (gattServices == null)
			return uuid;
		// This local shadows the uuid field, so the field is reached through this.uuid below.
		String uuid = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString().toLowerCase();
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			// Loops through available Characteristics.
			for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				uuid = gattCharacteristic.getUuid().toString().toLowerCase();
				// The first characteristic whose lowercase UUID string contains fff7 wins,
				// scanning services in list order.
				if (uuid.contains("fff7")) {
					characteristic = gattCharacteristic;
					this.uuid = UUID.fromString(uuid);
					return this.uuid;
				}
			}
		}
		// No match returns null, which makes the caller skip the write.
		return null;
	}

	/**
	 * 断开或连接
	 * 
	 * @param connected 为true时显示设备信息，否则关闭页面
	 */
	private void connectOrDisconnect(boolean connected) {
		// Tag 2 is set on the right button together with its record-list label.
		if (connected) {
			btn_right.setText(getString(R.string.sugar_report_record));
			btn_right.setTag(2);

			CamcareUtil.showText(String.format(Locale.getDefault(), getString(R.string.format_bluetooth_devicename),
					mDeviceName), 16, tv_name);
			CamcareUtil.showText(String.format(Locale.getDefault(), getString(R.string.format_bluetooth_deviceaddress),
					mDeviceAddress), 16, tv_mac);
		} else {
			finish();
		}
	}

	private void finishLastActivity() {
		// Looks up an Activity in the shared DataModule map by this class's name and finishes it
		// only if PublicUtil says it still exists.
		Activity activity = (Activity) DataModule.getInstance().activityMap.get(CamcareServiceActivity.class.getName());
		if (activity != null && PublicUtil.isExistActivity(activity) == true) {
			activity.finish();
		}
	}
}

/*
 * Runs a walk or run session that combines a pedometer service with a Baidu map track. onCreate
 * must call initView, setListener, initMap and initData in that order, because the listeners need
 * the views and initData uses the LocationClient that initMap creates. The start button starts or
 * binds StepService, and the service's callbacks reach mHandler as messages that update the
 * progress ring and the calorie, distance and time labels. Location fixes move a marker or add
 * points to a polyline, depending on bloodMap. Stopping, or reaching the step goal, builds a
 * SportBean, sends it to the server, unbinds and stops the service and stops GPS; a successful
 * response clears the counters and the map.
 */
package com.fenrobex.user.twy.module.sport.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.application.MyApplication;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.SocialSharingUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.RoundProgressBar;
import com.fenrobex.user.twy.component.pedometer.PedometerSettings;
import com.fenrobex.user.twy.component.pedometer.StepService;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.FilePathUtil;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sport.bean.SportBean;
import com.fenrobex.user.twy.module.sport.request.AddSportRecordRequestBean;
import com.fenrobex.user.twy.module.sport.util.SportRemindDBUtil;
import com.fenrobex.user.twy.module.sport.util.SportUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 运动
 */
public class SportActivity extends BaseActivity {

	/**
	 * Set only while the service is connected and cleared when it disconnects, so a null value
	 * means calls into the service are skipped.
	 */
	private StepService mService;
	private PedometerSettings mPedometerSettings;

	/**
	 * Step goals come from the text stored in SportRemindDBUtil minus its last character; run
	 * defaults to 2000 and walk to 5000 when nothing is stored.
	 */
	private int runGoals;//跑步目标的步数
	private int walkGoals;//走路目标的步数

	private RoundProgressBar mRoundProgressBar;

	/**
	 * True while the pedometer service is started or bound; while it is true the back key, title
	 * back button, type switch, settings and record screens only show a toast.
	 */
	private boolean mIsRunning;

	private TextView tv_distance, tv_calory, tv_time;
	private LinearLayout layout_setting;
	private LinearLayout layout_record;
	private LinearLayout linear_step;
	private ImageButton sport_walk;// 步行按钮
	private ImageButton sport_run;// 跑步类型按钮
	private ImageButton map_all_screen;
	private ImageButton sport_prepare;//准备开始
	private ImageButton sport_stop;//结束地图运动图标
	private ImageButton sport_share;// 分享按钮

	private MapView mMapView = null;
	private LocationClient mLocationClient; // 定位相关
	/**
	 * Registered on the LocationClient in initMap and unregistered in onDestroy.
	 */
	public BDLocationListener myListener = new MyLocationListener(); // 定位监听
	private BaiduMap mBaiduMap;
	private Marker mMarkerA;
	private Polyline mMarkerPolyLine;
	/**
	 * Static, so the track list belongs to the class rather than to one activity instance;
	 * startMap and resetMap empty it before a new track is recorded.
	 */
	public static ArrayList<LatLng> points = new ArrayList<LatLng>(); // 存放坐标点集合

	// 覆盖物相关
	private BitmapDescriptor bdA;
	private OverlayOptions ooA;
	private PolylineOptions ooPolyline;
	private MapStatus mMapStatus;// 地图状态相关
	/**
	 * False until the start button is first pressed; before that, fixes only move the marker, and
	 * afterwards every fix is added to the track.
	 */
	private boolean bloodMap = false; // 已经开始地图定位

	private double latitude; // 纬度
	private double longitude; // 经度
	/**
	 * Counts location fixes since the last startMap or resetMap; SETLOCATION uses the value 1 to
	 * spot the first fix.
	 */
	private int index = 0;
	/**
	 * Toggled by the full-screen map button to hide or show the step panel.
	 */
	private Boolean bl = true; // 左侧步数信息可见
	/**
	 * The walk button switches this to 1 and the run button switches it back to 0, so the visible
	 * button shows which type a tap will switch to.
	 */
	private int sportType = 0; //运动类型 0 走路 1 跑步
	private SportBean sportBean;
	private File filePath;
	/**
	 * Lets only the first press of the start button clear the map and begin recording the track.
	 */
	private boolean isfirst = true;

	/**
	 * Message codes handled by mHandler; the location listener sends the literal values 1 and 2,
	 * which match SETLOCATION and DRAWLINEINMAP.
	 */
	private final static int CALORIES_MSG = 6;
	private final static int DISTANCE_MSG = 5;
	private final static int PACE_MSG = 4;
	private final static int STEPS_MSG = 3;
	private final static int SETLOCATION = 1;
	private final static int DRAWLINEINMAP = 2;
	private final static int MOVE_DURATION_MSG = 7;

	/**
	 * Used to turn the service's millisecond durations into whole minutes for the time label.
	 */
	private static final long SECOND = 1000;// 毫秒
	private static final long MINUTE = 60 * SECOND;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport);
		initTitle();
		initView();
		setListener();
		initMap();
		initData();
	}

	/**
	 * Reloads the goals only when SportUtil reports that they changed, for example after returning
	 * from the settings screen, and applies the goal for the current sport type. Clearing the flag
	 * afterwards keeps later resumes from reloading them again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (SportUtil.isStepGoalUpdated()) {
			String walk_content = SportRemindDBUtil.getInstance().getSportContentByType(1);
			String run_content = SportRemindDBUtil.getInstance().getSportContentByType(2);
			MyUtil.showLog("SportActivity onCreate " + walk_content + " " + run_content);
			walkGoals = 5000;
			if (!TextUtils.isEmpty(walk_content)) {
				walkGoals = Integer.valueOf(walk_content.substring(0, walk_content.length() - 1));
			}
			runGoals = 2000;
			if (!TextUtils.isEmpty(run_content)) {
				runGoals = Integer.valueOf(run_content.substring(0, run_content.length() - 1));
			}
			initStep(sportType == 0 ? walkGoals : runGoals);
			SportUtil.setStepGoalUpdated(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void initTitle() {
		setTitle(TimeUtil.getInstance().getStandardDate("MM/dd"), getResources().getColor(R.color.green_light));
		setTitleLeft();
		setTitleTextWhite(true, true, false);
	}

	@Override
	public void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		sport_walk = (ImageButton) findViewById(R.id.sport_walk); // 走路
		sport_run = (ImageButton) findViewById(R.id.sport_run); // 跑步类型
		sport_prepare = (ImageButton) findViewById(R.id.sport_prepare); //准备出发
		sport_stop = (ImageButton) findViewById(R.id.sport_stop); //结束 运动
		tv_calory = (TextView) findViewById(R.id.sport_tv_calory); // 卡路里的值
		tv_distance = (TextView) findViewById(R.id.sport_tv_distance); // 公里数
		tv_time = (TextView) findViewById(R.id.sport_tv_time); // 时间
		layout_setting = (LinearLayout) findViewById(R.id.sport_setting); // 设置页面
		layout_record = (LinearLayout) findViewById(R.id.sport_record); // 记录页面
		linear_step = (LinearLayout) findViewById(R.id.linear_step);
		map_all_screen = (ImageButton) findViewById(R.id.map_all_screen); // 最大化地图按钮
		sport_share = (ImageButton) findViewById(R.id.sport_share);// 分享
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
	}

	/**
	 * Along with loading goals and starting GPS when it is enabled, reads whether a pedometer
	 * service was already running from the saved preferences. The preference is cleared straight
	 * away, so the local mIsRunning is the only remaining record of it.
	 */
	@Override
	public void initData() {
		ThirdPartyUtil.initWechat(getApplicationContext());
		String walk_content = SportRemindDBUtil.getInstance().getSportContentByType(1);
		String run_content = SportRemindDBUtil.getInstance().getSportContentByType(2);
		MyUtil.showLog("SportActivity onCreate " + walk_content + " " + run_content);
		walkGoals = 5000;
		if (!TextUtils.isEmpty(walk_content)) {
			walkGoals = Integer.valueOf(walk_content.substring(0, walk_content.length() - 1));
		}
		runGoals = 2000;
		if (!TextUtils.isEmpty(run_content)) {
			runGoals = Integer.valueOf(run_content.substring(0, run_content.length() - 1));
		}
		initStep(walkGoals);
		if (GlobeConfig.isGPSEnable() && !mLocationClient.isStarted()) {
			startGPS();
		}
		tv_calory.setText("0");
		tv_distance.setText("0");
		tv_time.setText("0");
		mPedometerSettings = new PedometerSettings(PreferenceManager.getDefaultSharedPreferences(this));
		mIsRunning = mPedometerSettings.isServiceRunning();
		mPedometerSettings.clearServiceRunning();
	}

	@Override
	public void setListener() {
		map_all_screen.setOnClickListener(this);
		sport_share.setOnClickListener(this);
		sport_walk.setOnClickListener(this);
		sport_run.setOnClickListener(this);
		sport_prepare.setOnClickListener(this);
		sport_stop.setOnClickListener(this);
		layout_record.setOnClickListener(this);
		layout_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				if (mIsRunning) {
					ToastUtil.showToast("计步器正在运行中，请先停止计步器");
				} else {
					finish();
				}
				break;
			case R.id.sport_walk:
				if (mIsRunning) {
					ToastUtil.showToast("计步器正在运行中，请先停止计步器");
				} else {
					sportType = 1;
					sport_walk.setVisibility(View.INVISIBLE);
					sport_run.setVisibility(View.VISIBLE);
					initStep(runGoals);
				}
				break;
			case R.id.sport_run:
				if (mIsRunning) {
					ToastUtil.showToast("计步器正在运行中，请先停止计步器");
				} else {
					sportType = 0;
					sport_walk.setVisibility(View.VISIBLE);
					sport_run.setVisibility(View.INVISIBLE);
					initStep(walkGoals);
				}
				break;
			// GPS is restarted if it was stopped by an earlier save. If no service is running and
			// the settings call this a new start, the service is started and then bound; if one is
			// already running, the activity only binds to it again.
			case R.id.sport_prepare:
				if (mLocationClient != null && !mLocationClient.isStarted()) {
					startGPS();
				}
				if (isfirst) {
					startMap();
				}
				if (!mIsRunning && mPedometerSettings.isNewStart()) {
					startStepService();
					bindStepService();
				} else if (mIsRunning) {
					bindStepService();
				}
				sport_prepare.setVisibility(View.INVISIBLE);
				sport_stop.setVisibility(View.VISIBLE);
				break;
			// The record is built before saveAndStop so its time is taken before unbinding moves
			// the total duration into mlastDuration.
			case R.id.sport_stop:
				checkInfo();
				saveAndStop("onClick sport_stop ");
				break;
			case R.id.sport_setting:
				if (mIsRunning) {
					ToastUtil.showToast("计步器正在运行中，请先停止计步器");
				} else {
					skip(SportSettingActivity.class, false);
				}
				break;
			case R.id.sport_record:
				if (mIsRunning) {
					ToastUtil.showToast("计步器正在运行中，请先停止计步器");
				} else {
					skip(SportRecordActivity.class, false);
				}
				break;
			case R.id.map_all_screen:
				if (bl) {
					linear_step.setVisibility(View.GONE);
					bl = false;
				} else {
					linear_step.setVisibility(View.VISIBLE);
					bl = true;
				}
				break;
			case R.id.sport_share:
				// A fresh timestamped file name is used for each share so earlier snapshots are
				// not overwritten.
				filePath = new File(FilePathUtil.getImageCachePath(), System.currentTimeMillis() + ".png");
				takeBaiduMapSnapShot();
				break;
		}
	}

	/**
	 * mIsRunning is set before startService, so a second call does nothing.
	 */
	private void startStepService() {
		if (!mIsRunning) {
			MyUtil.showLog(TAG, "[SERVICE] Start");
			mIsRunning = true;
			startService(new Intent(this, StepService.class));
		}
	}

	/**
	 * Passes mlastDuration to the service as the "duration" extra. BIND_AUTO_CREATE also creates
	 * the service if it is not running.
	 */
	private void bindStepService() {
		MyUtil.showLog(TAG, "[SERVICE] Bind");
		Intent intent = new Intent(this, StepService.class);
		intent.putExtra("duration", mlastDuration);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
	}

	/**
	 * Copies the total duration into mlastDuration so that the next bind and the following
	 * timeChanged callbacks carry on from it. unbindService throws when the connection is not
	 * bound, which is why callers wrap this in try/catch.
	 */
	private void unbindStepService(String from) {
		MyUtil.showLog(TAG, "[SERVICE] Unbind " + from);
		mlastDuration = mtotalDuration;
		unbindService(mConnection);
		mIsRunning = false;
	}

	private void stopStepService() {
		// The service is stopped only if a connection was made; mIsRunning is cleared either way.
		if (mService != null) {
			stopService(new Intent(this, StepService.class));
		}
		mIsRunning = false;
	}

	/**
	 * Time is total minus last duration, which is the time reported in the current binding only.
	 * Distance is stored as the float times 1000, truncated: 1.234 becomes 1234.
	 */
	private void checkInfo() {
		sportBean = new SportBean();
		sportBean.setDate(TimeUtil.getInstance().getStandardDate(getString(R.string.time_format_19)));
		sportBean.setTime(TimeUtil.getInstance().long2TimeLength(mtotalDuration - mlastDuration));
		sportBean.setType(sportType);
		sportBean.setDistance((int) (mDistanceValue * 1000));
		sportBean.setKcal(mCaloriesValue);
		sportBean.setStep(mStepValue);
	}

	private void addSportRecord() {
		// The same code is passed as the request code and as the tag; the result arrives in
		// onSuccessCallBack or onFailureCallBack.
		AddSportRecordRequestBean addSportRecordRequestBean = new AddSportRecordRequestBean(20502, GlobeConfig.getPatientId(), sportBean);
		RequestAPIUtil.requestAPI(this, addSportRecordRequestBean, CommonResponseBean.class, false, 20502);
	}

	/**
	 * Every successful response clears the counters and the map, ready for the next session.
	 */
	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		ToastUtil.showToast(getString(R.string.basic_record_save_success));
		resetValues();
	}

	/**
	 * On failure only the base handling runs, so the counters and the track remain on screen.
	 */
	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
	}

	private void resetValues() {
		resetStep();
		resetMap();
	}

	private void resetStep() {
		// Zeroes the local counters and asks a connected service to reset its own counts, so the
		// next callbacks start from zero.
		if (mRoundProgressBar != null) {
			mRoundProgressBar.setCurrentStepNum(0);
		}

		mlastDuration = 0;
		mtotalDuration = 0;
		mlastDuration = 0;
		mCaloriesValue = 0;
		mStepValue = 0;
		mPaceValue = 0;
		mDistanceValue = 0.0f;
		if (mService != null) {
			mService.resetValues();
		}
	}

	private void resetMap() {
		// Leaves bloodMap true, so fixes after a saved session keep being recorded as a new track.
		points.clear();
		index = 0;
		clearLine();
		bloodMap = true;
	}

	/**
	 * While the pedometer runs, the back key shows a toast instead of finishing; false is returned
	 * in every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsRunning) {
				ToastUtil.showToast("计步器正在运行中，请先停止计步器");
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * The request is sent before the service is unbound and stopped. Any exception in the teardown
	 * is logged, and the start and stop buttons are swapped back regardless.
	 */
	private void saveAndStop(String from) {
		addSportRecord();
		try {
			unbindStepService(from);
			stopStepService();
			if (mLocationClient != null && mLocationClient.isStarted()) {
				stopGPS();
			}
		} catch (Exception e) {
			MyUtil.showLog(TAG, "stop StepService error " + e.getMessage());
		}
		sport_prepare.setVisibility(View.VISIBLE);
		sport_stop.setVisibility(View.INVISIBLE);
	}
	//步数

	private void initStep(int goal) {
		// Sets the ring's goal; the shown count is zeroed only when no session is running, so
		// switching goals never hides live progress.
		MyUtil.showLog("initStep goal " + goal);
		mRoundProgressBar.setGoal(goal);
		if (!mIsRunning) {
			mRoundProgressBar.setCurrentStepNum(0);
		}
	}

	/*-------------------------------------计步相关---------------------------------------------*/

	private ServiceConnection mConnection = new ServiceConnection() {
		// On connect, registers mCallback so updates go to mHandler, then has the service reload
		// its settings.
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = ((StepService.StepBinder) service).getService();
			mService.registerCallback(mCallback);
			mService.reloadSettings();
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};
	private String TAG = "SPORT";

	long mlastDuration = 0;
	long mtotalDuration = 0;
	long mDuration = 0;

	/**
	 * These callbacks post their values to mHandler as Message int arguments, so floats are
	 * converted first: distance times 1000, then truncated, and calories truncated.
	 */
	private StepService.ICallback mCallback = new StepService.ICallback() {
		public void stepsChanged(int value) {
			mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
		}

		public void paceChanged(int value) {
			mHandler.sendMessage(mHandler.obtainMessage(PACE_MSG, value, 0));
		}

		public void distanceChanged(float value) {
			mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG, (int) (value * 1000), 0));
		}

		public void caloriesChanged(float value) {
			mHandler.sendMessage(mHandler.obtainMessage(CALORIES_MSG, (int) value, 0));
		}

		@Override
		public void timeChanged(long currentduration) {
			mDuration = currentduration;
			mtotalDuration = mlastDuration + mDuration;
			int minute = (int) (mtotalDuration / MINUTE);
			mHandler.obtainMessage(MOVE_DURATION_MSG, minute, 0).sendToTarget();
		}
	};
	int currentStepNum = 0;

	private int mStepValue;
	private int mPaceValue;
	private float mDistanceValue;
	private int mCaloriesValue;

	boolean falg = true;

	/**
	 * Snapshot result: falg stays true unless writing the file throws, which decides between
	 * opening the share dialog and showing a retry toast.
	 */
	private void takeBaiduMapSnapShot() {
		falg = true;
		mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap bitmap) {
				// Covers a callback that arrives before any file name was chosen.
				if (filePath == null) {
					filePath = new File(FilePathUtil.getImageCachePath(), System.currentTimeMillis() + ".png");
				}
				try {
					FileOutputStream fos = new FileOutputStream(filePath.getAbsolutePath());
					if (null != fos) {
						// PNG is lossless, so the quality of 90 has no effect on the output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
						fos.flush();
						fos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					falg = false;
				} catch (IOException e) {
					e.printStackTrace();
					falg = false;
				}
				if (falg) {
					SocialSharingUtil ssu = new SocialSharingUtil(SportActivity.this);
					// The saved image path is used for both image arguments of the share.
					ssu.setSocialSharingBean("https://app.example/diabetes_web/getapp/",
							getString(R.string.app_name),
							PublicUtil.formatString(getString(R.string.format_sport_share), getString(R.string.app_name)),
							filePath.getAbsolutePath(),
							filePath.getAbsolutePath(), 2);
					ssu.showShareOptionDialog();
				} else {
					ToastUtil.showToast("截图失败，请重试");
				}
			}
		});
	}

	/**
	 * 初始化地图与定位参数
	 */
	private void initMap() {
		// The location client is created and configured here but not started; startGPS is called
		// later from initData or the start button.
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.gps_point1);
		mMapView.removeViewAt(1);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocationClient = new LocationClient(getApplicationContext());// 定位初始化
		mLocationClient.registerLocationListener(myListener);
		ooPolyline = new PolylineOptions();
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		// A fix is requested every 5000 ms, and each fix reaches MyLocationListener.
		option.setScanSpan(5000);// 可选，默认0，即仅定位一次，设置异步定位结果请求发起定位请求的间隔,单位ms
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setNeedDeviceDirect(true);// 可选，设置是否需要设备方向结果
		mLocationClient.setLocOption(option);
		// 缩放地图
		mMapStatus = new MapStatus.Builder().zoom(18).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	/**
	 * Clears all overlays and earlier points and switches fixes from marker moves to track
	 * recording; isfirst keeps this from running twice.
	 */
	private void startMap() {
		points.clear();
		index = 0;
		clearLine();
		bloodMap = true;
		isfirst = false;
	}

	/**
	 * 接受子线程发送的消息，更改UI
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// Built during construction on the main thread, so it runs there and can change views that
		// the location and service callbacks cannot reach directly.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 定位
				case SETLOCATION:
					// Recenters the map on the latest fix. On the first fix, when index is 1, a
					// new marker is added and the break skips moving it; later fixes create a
					// marker only if none exists, then move it.
					LatLng cenpt = new LatLng(latitude, longitude);
					mMapStatus = new MapStatus.Builder().target(cenpt).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
					mBaiduMap.setMapStatus(mMapStatusUpdate);
					// 设置覆盖在mMarkerA的图标
					if (index == 1) {
						ooA = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(bdA);
						mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
						break;
					} else if (mMarkerA == null) {
						ooA = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(bdA);
						mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
					}
					mMarkerA.setPosition(new LatLng(latitude, longitude));
					break;
				// 画线
				case DRAWLINEINMAP:
					drawMapLine();
					break;
				case STEPS_MSG:
					// The goal follows sportType, walk for 0 and run for 1. Reaching or passing it
					// shows a toast and saves and stops the session, just like pressing stop.
					mStepValue = msg.arg1;
					int goals = sportType == 1 ? runGoals : walkGoals;
					MyUtil.showLog(" mHandler Steps_MSG mStepValue = " + mStepValue + " goals == " + goals + " sportType " + sportType);
					if (mStepValue < goals) {
						mRoundProgressBar.setCurrentStepNum(mStepValue);
					} else {
						ToastUtil.showToast(String.format(Locale.getDefault(),getString(R.string.sport_achive_goal), mStepValue, getString(R.string.sport_unit_step)));
						checkInfo();
						saveAndStop(" mHandler msg.what STEPS_MSG");
					}
					break;
				case PACE_MSG:
					mPaceValue = msg.arg1;
					break;
				case CALORIES_MSG:
					mCaloriesValue = msg.arg1;
					if (mCaloriesValue <= 0) {
						tv_calory.setText("0");
					} else {
						tv_calory.setText("" + mCaloriesValue);
					}
					break;
				case DISTANCE_MSG:
					// arg1 holds distance times 1000, so 1234 gives 1.234 here and the label shows
					// 1234 after scaling back by 1000 and formatting with no decimals.
					mDistanceValue = msg.arg1 / 1000.f;
					if (mDistanceValue <= 0) {
						tv_distance.setText("0");
					} else {
						tv_distance.setText(PublicUtil.formatString("%.0f", (mDistanceValue + 0.000001f) * 1000f));
					}
					break;
				case MOVE_DURATION_MSG:// 以分钟为单位的运动时长
					tv_time.setText("" + msg.arg1);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 实现实时位置回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
		/**
		 * Runs for each fix from the LocationClient and hands UI work to mHandler. While
		 * recording, each fix is added to points, and a line is drawn only when there are at least
		 * two; otherwise only the coordinates are kept and the marker is moved.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			MyUtil.showLog("BDLocationListener onReceiveLocation AddrStr " + location.getAddrStr() + " Longitude " + location.getLongitude() + " Altitude " + location.getAltitude());
			index++;
			Message message = new Message();
			if (bloodMap) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				LatLng p1 = new LatLng(latitude, longitude);
				points.add(p1);
				if (points.size() > 1) {
					MyUtil.showLog("BDLocationListener onReceiveLocation 获取到点集合  画线   " + points.size());
					message.what = 2;
					mHandler.sendMessage(message);
				}
			} else {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 画图
	 */
	private void drawMapLine() {
		// Adds a new polyline overlay built from the whole point list on each call, plus a marker
		// at the newest point. Drawing stops once the list reaches 1000 points.
		MyUtil.showLog("drawMapLine ponits " + (points == null ? "is null" : "points.size " + points.size()));
		if (points != null && points.size() > 1 && points.size() < 1000) {
			ooPolyline.width(10).color(0xAAFF0000).points(points); // 线宽
			mMarkerPolyLine = (Polyline) mBaiduMap.addOverlay(ooPolyline);
			mMarkerPolyLine.setPoints(points);
			addCustomElementsDemo(points.get(points.size() - 1));
		}
	}

	/**
	 * 删除路线图层
	 */
	private void clearLine() {
		// Clears every overlay on the map, markers included, not only the track.
		mMapView.getMap().clear();
	}

	private void startGPS() {
		mLocationClient.start();// 开启定位
	}

	private void stopGPS() {
		mLocationClient.stop();// 关闭定位
	}

	/**
	 * 在定位的起点添加需要在地图上表示的地点项
	 */
	public void addCustomElementsDemo(LatLng mlatLng) {
		// Adds a new marker each time and keeps only the latest in mMarkerA; earlier markers stay
		// on the map until it is cleared.
		ooA = new MarkerOptions().position(mlatLng).icon(bdA);
		mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mIsRunning) {
				unbindStepService(" onDestroy ");
				stopStepService();
			}
			if (mLocationClient != null && mLocationClient.isStarted()) {
				stopGPS();
			}
		} catch (Exception e) {
			MyUtil.showLog(TAG, "stop StepService error " + e.getMessage());
		}
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
		}
		mMapView.onDestroy();
	}
}

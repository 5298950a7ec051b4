/*
 * Runs app startup: if there is no network it shows an error prompt that closes the activity;
 * otherwise it sends a client-init request and runs third-party setup on a background thread. A
 * cached launch-ad image is decoded from its local file once the window is up. The init response
 * stores dictionary lists and banners, refreshes the ad file and the patient record, and then
 * either opens an update dialog or finishes, at once or after the ad has been shown for five
 * seconds. The handler, the delayed exit `run`, the ad loader `delayRunnable`, and the `bmp` and
 * `patient` fields link these steps, and every route ends in onInitFinish, which picks the main
 * tabs or login.
 */
package com.fenrobex.user.twy.module.login.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.activity.MainTabActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.FenroBexRequestHttp;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.AppUtil;
import com.fenrobex.user.twy.common.pub.ClientUpgrade;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.ImageUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.view.PromptDialog;
import com.fenrobex.user.twy.module.login.bean.BannerBean;
import com.fenrobex.user.twy.module.login.bean.ClientInitBean;
import com.fenrobex.user.twy.module.login.bean.ClientUpdateBean;
import com.fenrobex.user.twy.module.login.bean.ServerInitBean;
import com.fenrobex.user.twy.module.login.request.ClientInitRequestBean;
import com.fenrobex.user.twy.module.login.response.ClientInitResponseBean;
import com.fenrobex.user.twy.module.login.util.LoginDataUtil;
import com.fenrobex.user.twy.module.pub.service.PollingService;
import com.rh.android.network_common.Interface.IHttpCallBack;
import com.rh.android.network_common.Management.BaseManagment;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.util.List;

public class SplashScreenActivity extends BaseActivity implements IHttpCallBack {

	private ImageView adImageView;
	private TextView adtextview;
	private ClientUpdateBean clientUpdateBean = null;
	/**
	 * Set only from the init response; onInitFinish uses null here to clear the stored login and
	 * open login.
	 */
	private PatientBean patient = null;
	/**
	 * Decoded ad image. Non-null means the ad is on screen, which makes onSuccessCallBack wait
	 * before leaving; it also stops delayRunnable from decoding a second time.
	 */
	private Bitmap bmp;
	private Handler handler = new Handler();
	/**
	 * The timed exit. The ad skip text, an ad click, the update dialog and the error prompt each
	 * remove it from the handler, so the automatic exit does not run after they take over.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			onInitFinish();
		}
	};

	/**
	 * Milliseconds the ad stays up before `run` fires.
	 */
	private static final int delayTime=5000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splashscreen);
		initView();
		initData();
	}

	@Override
	public void initView() {
		adjustBgImageLayout();
		adImageView = (ImageView) findViewById(R.id.adimageview);
		adtextview = (TextView) findViewById(R.id.adtextview);
		
		// Posting to the decor view defers the ad load until the window is attached; the handler
		// post then queues it again on the main looper.
		getWindow().getDecorView().post(new Runnable() {
			
			@Override
			public void run() {
				MyUtil.showLog("Splash getWindow ");
				handler.post(delayRunnable);
			}
		});
	}

	@Override
	public void setListener() {
	}

	/**
	 * Decodes the cached ad at screen width and four fifths of screen height, e.g. 1080x1920 gives
	 * bounds of 1080x1536. The ad stays unclickable until onSuccessCallBack decides to keep it on
	 * screen. Because of the bmp check, running this both from the post and directly from the
	 * response decodes only once.
	 */
	private Runnable delayRunnable = new Runnable() {
		
		@Override
		public void run() {
			String adurl = DataModule.getInstance().getLaunchAd();
			String md5file = getLaunchAdFile(adurl);
			if (md5file != null && bmp == null) {
				int w = AppUtil.getScreenWidth(SplashScreenActivity.this);
				int h = AppUtil.getScreenHeight(SplashScreenActivity.this);
				h = h * 4 / 5;
				bmp = ImageUtil.getSmallCompressBitmap(md5file, w, h);
				if (bmp != null) {
					adImageView.setImageBitmap(bmp);
					adImageView.setVisibility(View.VISIBLE);
					adImageView.setClickable(false);
				}
			}
		}
	};
	/**
	 * Returns the MD5-named local path only when the URL is non-empty and that file exists. It
	 * returns null for an empty URL or for a download that has not been saved yet.
	 */
	protected String getLaunchAdFile(String adurl) {
		String localPath = null;
		if (!TextUtils.isEmpty(adurl)) {
			localPath = FileUtil.getMD5FilenameFromUrl(adurl);
			File file = new File(localPath);
			if (!file.exists()) {
				localPath = null;
			}
		}
		return localPath;
	}

	@Override
	public void initTitle() {
	}

	@Override
	public void initData() {

		// With no network no request is sent; the prompt's buttons only finish the activity.
		if (!AppUtil.isNetworkAvailable(this)) {
			showErrorPrompt(getString(R.string.reterror_network_java_net_error));
		} else {

			// Push setup runs on the main thread, the request completes through the callbacks
			// below, and the remaining SDK setup runs on an AsyncTask. None of these waits for
			// another.
			GlobeConfig.setRestart(1);
			ThirdPartyUtil.initUmengPush(SplashScreenActivity.this);
			requestInitClient();
			 new InitDataAnd3Party().execute();
		}
	}

	@Override
	public void onClick(View v) {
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
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Matches the tag set in requestInitClient.
		if (tag.endsWith(String.valueOf(10101))) {

			ClientInitResponseBean response = (ClientInitResponseBean) t;

			//初始化部分数据
			ServerInitBean serverInitBean = response.getServerInit();
			// Dictionary data and lists are saved only when dictag is 1; banners below are saved
			// every time.
			if (StringUtil.StrTrimInt(serverInitBean.getDictag()) == 1) {
				LoginDataUtil.getInstance().saveDicSN(serverInitBean.getDicsn());
				LoginDataUtil.getInstance().saveIsStarted();
				String zfbBackUrl = StringUtil.StrTrim(serverInitBean.getZfbBackUrl());
				LoginDataUtil.getInstance().saveZfbURl(zfbBackUrl);
				String url = StringUtil.StrTrim(serverInitBean.getRecommendPatientUrl());
				LoginDataUtil.getInstance().saveRecommendUrl(url);
				LoginDataUtil.getInstance().saveList(serverInitBean.getGlucometers(),"glucometers");
				LoginDataUtil.getInstance().saveList(serverInitBean.getIllnesss(),"illnesss");
				LoginDataUtil.getInstance().saveList(serverInitBean.getTroubleitems(),"troubleitems");
				LoginDataUtil.getInstance().saveList(serverInitBean.getDistricts(),"districts");
				LoginDataUtil.getInstance().saveList(serverInitBean.getMedicals(),"medicals");
				LoginDataUtil.getInstance().saveList(serverInitBean.getHospitals(),"hospitals");
				LoginDataUtil.getInstance().saveList(serverInitBean.getLevels(),"levels");
				LoginDataUtil.getInstance().saveList(serverInitBean.getFoods(),"foods");
			}
			LoginDataUtil.getInstance().saveList(serverInitBean.getBanners(),"banners");
			// Takes the first type-4 banner only. Its click does nothing when the hyperlink is
			// empty; otherwise it cancels the timed exit, navigates, then stores the link,
			// title-bar flag and name through saveSplashAd.
			final List<BannerBean> list = serverInitBean.getBanners();
			String adUrl=null;
			if(null!=list){
			for (int i = 0; i < list.size(); i++) {
				final BannerBean banner = list.get(i);
				// type 4 is the splash screen ad
				if (4 == banner.getType().intValue()) {
					adUrl = banner.getImage();
					
					final String name = banner.getName();
					final String hyperlink = banner.getHyperlink();
					final int hiddenTitleBar = banner.getHiddenTitleBar();
					
					adImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(hyperlink)){
								handler.removeCallbacks(run);
								onInitFinish();
								// banners跳转
								LoginDataUtil.getInstance().saveSplashAd(hyperlink,hiddenTitleBar,name,4);
							}
						}
					});
					
					break;
				}
			}
			}
		
			// Downloads again when no URL is cached, the URL changed, or its file is missing. The
			// saved file is what getLaunchAdFile finds on a later launch; this launch keeps
			// whatever bmp was decoded from the old file.
			if (adUrl != null) {
				String adurl = DataModule.getInstance().getLaunchAd();
				if (adurl == null || !adUrl.equals(adurl)
						|| getLaunchAdFile(adurl) == null) {
					ImageLoaderUtil.loadingBitMap(adImageView, WAPI.urlFormatRemote(adUrl), FileUtil.getMD5FilenameFromUrl(adUrl));//重新下载启动图片
					DataModule.getInstance().saveLaunchAd(adUrl);
				}
			}
			// A response without a patient keeps the current value, which starts as null.
			if (serverInitBean.getPatient() != null){
				patient = serverInitBean.getPatient();
			}

			if (patient != null) {
				if (DataModule.getInstance().isLogined()) {
					DataModule.getInstance().saveLoginedUserInfo(patient);
				}
				// An uplowsetSwitch of 0 turns the sugar-update state on; any other value turns it
				// off.
				GlobeConfig.setUpdateSugarState(StringUtil.StrTrimInt(patient.getUplowsetSwitch()) == 0 ? true : false);
			}

			// Zero leaves the existing window time unchanged.
			if(serverInitBean.getQuickask_window_time() != 0) {
				GlobeConfig.setQuickask_window_time(serverInitBean.getQuickask_window_time());
			}

			// Update path: doClientUpdate cancels `run` itself, and its dialog callbacks decide
			// whether to finish or continue.
			if (serverInitBean != null && serverInitBean.getUpdateTag() != null && serverInitBean.getUpdateTag().intValue() == 1 && serverInitBean.getUpdate() != null) {
				clientUpdateBean = serverInitBean.getUpdate();
				doClientUpdate();
			} else {
				if (bmp == null) {
					delayRunnable.run(); // the answer can come before the posted ad load has run
				}
				// No ad leads to an immediate exit. With an ad, the exit waits delayTime, and the
				// skip text cancels the wait and leaves at once.
				if (bmp == null) {
					onInitFinish();
				} else {
					handler.postDelayed(run, delayTime);
					adtextview.setVisibility(View.VISIBLE);
					adImageView.setClickable(true);
					adtextview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handler.removeCallbacks(run);
							onInitFinish();
						}
					});
				}			}
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		// A null message, or one that looks like raw Java error text such as
		// "java.net.SocketTimeoutException", is replaced with the generic network error string.
		if (tag.endsWith(String.valueOf(10101))) {
			if (failureMsg == null
					|| failureMsg.indexOf("java") >= 0
					|| failureMsg.endsWith("Error")
					|| failureMsg.indexOf("Exception") >=0)
			failureMsg = getString(R.string.reterror_network_java_net_error);
			showErrorPrompt(failureMsg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the splash cannot be left with the key during startup.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true; // 消耗掉
		}
		return super.onKeyDown(keyCode, event);
	}

	// -------------------------------------------
	// helper methods

	private void requestInitClient() { //请求初始化客户端
		// getClientInitBean returns null if any field lookup throws, and that null is sent as it
		// is.
		ClientInitRequestBean sendBean = new ClientInitRequestBean();
		sendBean.setClientInit(getClientInitBean());
		sendBean.setPatientId(DataModule.getInstance().getLoginedUserId());
		
		FenroBexRequestHttp request = new FenroBexRequestHttp(
				ClientInitResponseBean.class);
		request.setJsonObject(sendBean);
		// The tag routes the response to the 10101 branches of both callbacks; no progress dialog
		// is shown.
		request.setTag(String.valueOf(10101));
		request.setCallBack(this);
		request.setShowDialog(false);
		BaseManagment.perHttpJsonRequest(request, this);
	}

	/**
	 * onPostExecute does nothing, so navigation never depends on this task finishing.
	 */
	private class InitDataAnd3Party extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			initDataAnd3Party();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}

	/**
	 * A single catch covers all steps, so an exception skips the remaining setup, including the
	 * polling service, without stopping the splash flow.
	 */
	private void initDataAnd3Party() {
		try {
			ThirdPartyUtil.initUmengStat(SplashScreenActivity.this);
			ThirdPartyUtil.initTestin(SplashScreenActivity.this);

			ThirdPartyUtil.initBaiduLocation();
			ThirdPartyUtil.initWechat(getApplicationContext());
			ThirdPartyUtil.initTencent(getApplicationContext());

			// The storage directory is saved only on the first run, when none is stored yet.
			if (TextUtils.isEmpty(DataModule.getInstance()
					.getInitExternalStorageDirectory())) {
				DataModule
						.getInstance()
						.saveInitExternalStorageDirectory(
								FileUtil.getExternalStorageDirectory()
										.toString());
			}
			
			GlobeConfig.init(SplashScreenActivity.this);
			startService();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fits a 1080x1920 image. When the image is at least as wide in ratio as the screen, it fills
	 * the height and is centred. For example, a 720x1600 screen (0.5625 ≥ 0.45) gives h=1600,
	 * w=900 and leftMargin=-90. Otherwise it fills the width: a 1080x1800 screen gives w=1080,
	 * h=1920 and margin 0. A zero screen size falls to the width branch.
	 */
	private void adjustBgImageLayout() {
		ImageView bgImageView = (ImageView)findViewById(R.id.imageView);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bgImageView.getLayoutParams();
		int imgw = 1080, imgh = 1920;
		int sw = AppUtil.getScreenWidth(this);
		int sh = AppUtil.getScreenHeight(this);
		int w, h;
		if (sw > 0 && sh > 0 && ((float)imgw/imgh) >= ((float)sw/sh)) {
			 w = sh*imgw/imgh;
			 h = sh;
		} else {
			w = sw;
			h = sw*imgh/imgw;
		}
		MyUtil.showLog("");
		lp.width = w;
		lp.height = h;
		lp.leftMargin = (sw-w)/2;
		lp.topMargin = 0;
	}
	
	/**
	 * An exception from any getter discards the whole bean and returns null.
	 */
	private ClientInitBean getClientInitBean() {
		ClientInitBean bean = null;
		try {
			bean = new ClientInitBean();
			bean.setUuid(GlobeConfig.getUUID(this));					//唯一标识
			bean.setOs("android_user");									//操作系统
			bean.setIsfirst(GlobeConfig.getIsStarted());				//是否第一次启动
			bean.setLocation(GlobeConfig.getLocation());				//地理位置坐标（经纬度）
			bean.setChannel(GlobeConfig.getChannel());					//渠道编号
			bean.setMobile(GlobeConfig.getMobile());					//手机号
			bean.setDicsn(LoginDataUtil.getInstance().getDicSN());		//字典版本
			// When the local dictionary file is missing, dicsn is sent as 1 and isfirst as 0,
			// overriding the stored values.
			if(!LoginDataUtil.getInstance().checkDictFileExists()){
			bean.setDicsn(1);	
			bean.setIsfirst(0);
			}
			bean.setVersionName(AppUtil.getVersionName(this));			//版本名称
			bean.setVersionCode(AppUtil.getVersionCode(this));			//版本号
			bean.setSdk(AppUtil.getSdkVersion());						//SDK版本
			bean.setBrand(AppUtil.getBrand());							//品牌
			bean.setDevice(AppUtil.getDevice());						//设备型号
			bean.setVersionrelease(AppUtil.getRelease());				//系统版本
			bean.setWidth(AppUtil.getScreenWidth(this));				//屏幕宽度
			bean.setHeight(AppUtil.getScreenHeight(this));				//屏幕高度
			bean.setImei(AppUtil.getIMEI(this));						//设备IMEI
			bean.setImsi(AppUtil.getIMSI(this));						//SIM卡IMSI
			bean.setNettype(AppUtil.getNetType(this));					//网络类型(3G/wifi)
			bean.setUa(AppUtil.getUserAgent(this));						//设备的userAgent   
			bean.setClientsn("twy");									//Client standard number 
			bean.setDeviceTokens(UmengRegistrar.getRegistrationId(this));//友盟deviceToken
			MyUtil.showLog("初始化  deviceToken " + bean.getDeviceTokens());
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * Uses the application context, so the service start does not hold on to this activity.
	 */
	private void startService() {
		MyUtil.showLog("启动轮询闹钟服务");
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), PollingService.class);
		startService(intent);
	}

	/**
	 * Returns without a dialog when finishing or when there is no update data. A non-zero isMust
	 * blanks the second button label. The dialog cannot be cancelled, and each "try again" calls
	 * this method again, which rebuilds the dialog from the same bean.
	 */
	private void doClientUpdate() {
		if (isFinishing())
			return;
		
		if (clientUpdateBean == null)
			return;
		
		handler.removeCallbacks(run);
		String remarks_ = clientUpdateBean.getRemark();
		String upgradeTitle = getString(R.string.update_now);
		String nextupTitle = getString(R.string.basic_next_time);
		final String downloadUrl = clientUpdateBean.getUpdateUrl();
		final int isMust = clientUpdateBean.getIsMust();
		if (clientUpdateBean.getIsMust().intValue() != 0)
			nextupTitle = "";
		PromptDialog.Builder builder = DialogUtil.confirmDialog(this,
				remarks_, upgradeTitle, nextupTitle, new DialogUtil.ConfirmDialog() {

					@Override
					public void onOKClick(Bundle bundle) {
						ClientUpgrade cu = new ClientUpgrade(SplashScreenActivity.this);
						cu.downloadApk(downloadUrl, new ClientUpgrade.ClientUpgradeCallback() {

							@Override
							public void onSuccess() {
								finish();
							}

							@Override
							public void onFailed() {
								// Mandatory update: the failure dialog offers retry or exit.
								// Optional update: it offers retry or continue to onInitFinish.
								if (isMust != 0) {
									DialogUtil.confirmDialog(SplashScreenActivity.this, 
											getString(R.string.update_download_failed), 
											getString(R.string.basic_tryagain),
											getString(R.string.basic_exit),
											new DialogUtil.ConfirmDialog() {
												
												@Override
												public void onOKClick(Bundle data) {
													doClientUpdate();
												}
												
												@Override
												public void onCancleClick() {
													finish();
												}
											}
									).show();
								} else {
									DialogUtil.confirmDialog(SplashScreenActivity.this, 
											getString(R.string.update_download_failed), 
											getString(R.string.basic_tryagain),
											getString(R.string.basic_cancel),
											new DialogUtil.ConfirmDialog() {
												
												@Override
												public void onOKClick(Bundle data) {
													doClientUpdate();
												}
												
												@Override
												public void onCancleClick() {
													onInitFinish();
												}
											}
											
											).show();
								}
							}

							@Override
							public void onCancel() {
								// Cancelling the download exits the app on a mandatory update and
								// continues startup otherwise.
								if (isMust != 0) {
									finish();
								} else {
									onInitFinish();
								}
							}
						});
					}

					@Override
					public void onCancleClick() {
						onInitFinish();
					}
				});
		builder.setCancelable(false).setTitle(getString(R.string.update_title)).show();
	}

	/**
	 * Opens the main tabs only when a patient was received and the user is logged in. Every other
	 * case opens login, and a missing patient also clears the stored login info.
	 */
	private void onInitFinish() {
		if (patient != null) {
			if (DataModule.getInstance().isLogined()) {
				skip(MainTabActivity.class, true);
			} else {
				skip(LoginActivity.class, true);
			}
		} else {
			DataModule.getInstance().saveLoginedUserInfo(null);// 清空登录状态
			skip(LoginActivity.class, true);
		}

	}

	/**
	 * Both buttons finish the activity. The dialog is shown and the timed exit removed only while
	 * the activity is not finishing.
	 */
	private void showErrorPrompt(String error) {
		PromptDialog.Builder builder = DialogUtil.confirmDialog(this, 
				error, getString(R.string.basic_confirm), "", 
				new DialogUtil.ConfirmDialog() {
					
					@Override
					public void onOKClick(Bundle data) {
						finish();
					}
					
					@Override
					public void onCancleClick() {
						finish();
					}
				});
		 builder.setCancelable(false);

	    if (!isFinishing()) {
	    	handler.removeCallbacks(run);
	    	builder.show();
	    }    
	}
}

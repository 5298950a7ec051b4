/*
 * Static entry points that set up and hold the app's third-party services: WeChat and Tencent
 * login clients, Umeng push and statistics, Testin crash reporting, Zhuge user profiles, Baidu
 * location and NetEase IM login and logout. The client objects live in static fields that the init
 * methods and the matching getters share. Each is created lazily when first needed, so whichever
 * method runs first creates the instance. initWechat, initTencent, the Umeng and Testin setups and
 * the getters discard any exception, so a failed setup leaves a field null or unchanged rather
 * than failing the caller. IM login writes the account into the local caches before and after the
 * server call, and logout clears those caches again.
 */
package com.fenrobex.user.twy.common.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.application.MyApplication;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.component.netim.cache.NetIMCache;
import com.fenrobex.user.twy.component.netim.cache.NetIMUserInfoCache;
import com.fenrobex.user.twy.component.netim.data.NetIMDataModule;
import com.fenrobex.user.twy.component.netim.util.NetIMUtil;
import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.testin.agent.TestinAgent;
import com.testin.agent.TestinAgentConfig;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyUtil {
    public static final String  WXAPP_ID                 = "YOUR_WECHAT_APP_ID";
    public static final String  WXAppSecret              = "YOUR_WECHAT_APP_SECRET";
    /**
     * Shared by initWechat and getWechat; it is created once and reused, so a later call with
     * another Context keeps the first instance.
     */
    private static IWXAPI       mwxAPI;
    /**
     * Assigned from the application's client in initBaiduLocation and read by MyLocationListener
     * to stop updates after a fix.
     */
    private static LocationClient mLocationClient;

    /**
     * Cached result of the install check; while false it is queried again on every initWechat, and
     * once true it is never checked again.
     */
    private static boolean      isWXInstalled            = false;
    /**
     * Lazily created push agent shared by initUmengPush and getUmengPushAgent.
     */
    private static PushAgent    mPushAgent;
    // 腾讯开放平台，第三方授权登录
    private static final String TencentKey               = "YOUR_TENCENT_APP_ID";
    /**
     * Replaced on every initTencent call; getTencent creates it only when it is still null.
     */
    private static Tencent      mtencent;

    // 诸葛统计
     private static final String ZGAPP_KEY = "YOUR_ZHUGE_APP_KEY";
     private static final String ZGAPP_SECRET =
     "YOUR_ZHUGE_APP_SECRET";

    private static final String                    MYBOX_APPID             = "YOUR_MYBOX_APP_ID";
    private static final String                    MYBOX_APPKEY            = "YOUR_MYBOX_APP_KEY";

    // Testin,用于检测崩溃报告
    private static final String TESTINAPPKEY             = "YOUR_TESTIN_APP_KEY";

    /**
     * Creates and registers the WeChat API object only once, then checks whether the WeChat app is
     * installed; an exception from either step is discarded and leaves the earlier state in place.
     */
    public static void initWechat(Context context) {
        try {
            if (mwxAPI == null) {
                mwxAPI = WXAPIFactory.createWXAPI(context, WXAPP_ID);
                mwxAPI.registerApp(WXAPP_ID);
            }
            if (!isWXInstalled) {
                isWXInstalled = mwxAPI.isWXAppInstalled();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the Tencent client and restores the saved open id and token from DataModule. The
     * expiry passed on is the remaining lifetime in seconds: a stored expiry 7,200,000 ms after
     * now gives 7200000 / 1000 = "7200", and an expiry already past gives a negative string.
     */
    public static void initTencent(Context context){
        try{
        mtencent = Tencent.createInstance(TencentKey, context);
            mtencent.setOpenId(DataModule.getInstance().getTencentOpenId());
            long expires = DataModule.getInstance().getTencentExpires();
            mtencent.setAccessToken(DataModule.getInstance().getTencentAccessToken(),
                    (expires - System.currentTimeMillis()) / 1000 + "");
        }catch(Exception e){}
    }
    
    /**
     * Turns push on or off according to the saved user setting, then enables notification merging
     * and reports the app start to the push service.
     */
    public static void initUmengPush(Context context) {
        try {
            // 根据设置开启或关闭推送
            if (DataModule.getInstance().isMsgPushEnable()) {
                MyUtil.showLog("UMeng", "开启友盟推送");
                getUmengPushAgent(context).enable();
            } else {
                MyUtil.showLog("UMeng", "关闭友盟推送");
                getUmengPushAgent(context).disable();
            }
            if (mPushAgent == null) {
                mPushAgent = PushAgent.getInstance(context);
            }
            mPushAgent.setMergeNotificaiton(true);
            mPushAgent.onAppStart();
        } catch (Exception e) {
        }
    }

    /**
     * Configures Umeng statistics: crash capture on, a session that continues if the app returns
     * within 120000 ms (two minutes), encrypted logs, and automatic per-activity duration tracking
     * off.
     */
    public static void initUmengStat(Context context) {
        try {
          MobclickAgent.updateOnlineConfig(context);
          MobclickAgent.setCatchUncaughtExceptions(true);
          MobclickAgent.setSessionContinueMillis(120000);
          AnalyticsConfig.enableEncrypt(true);
          // 关闭自动统计界面的打开
          MobclickAgent.openActivityDurationTrack(false);
        } catch (Exception e) {
        }
    }
    
    /**
     * Starts the Testin agent with the context, then applies the full configuration through
     * initTestinConfig; any exception from either step is discarded.
     */
    public static void initTestin(Context context) {
        try {
                TestinAgent.init(context);
            initTestinConfig(context);
        } catch (Exception e) {

        }
    }
    /**
     * Builds the crash-reporting configuration with the channel id from resources: non-debug,
     * native crashes collected, and reports sent only on Wi-Fi. Unlike initTestin, this method
     * lets exceptions propagate.
     */
    public static void initTestinConfig(Context context) {
        TestinAgentConfig testinAgentConfig = new TestinAgentConfig.Builder(context)
                .withAppKey(TESTINAPPKEY)
                .withAppChannel(ResLoader.String(context, R.string.channelID))
                //是否是调试模式
                .withDebugModel(false)
                .withErrorActivity(true)
                //是否收集ndk产生的crash
                .withCollectNDKCrash(true)
                //是否开启崩溃监控
                .withOpenCrash(true)
                //是否只有在wifi状态下上报数据
                .withReportOnlyWifi(true)
                //是否在后台切回前台时上报数据
                .withReportOnBack(true)
                .build();
        //初始化
                TestinAgent.init(testinAgentConfig);
    }
    
    /**
     * Returns the shared WeChat API, creating it from the application context if needed but
     * without the registerApp step that initWechat performs; it returns null if creation threw.
     */
    public static IWXAPI getWechat(Context context, boolean booltag) {
        try {
            if (mwxAPI == null) {
                mwxAPI = WXAPIFactory.createWXAPI(context.getApplicationContext(), WXAPP_ID);
            }
        } catch (Exception e) {
        }
        return mwxAPI;
    }

    /**
     * Returns the shared Tencent client, creating it with the application context if no init has
     * run; this path does not restore the saved open id or token.
     */
    public static Tencent getTencent(Context context){
        try{
            if (mtencent == null) {
                mtencent = Tencent.createInstance(TencentKey, context.getApplicationContext());
            }
        }
        catch (Exception e){

        }
        return mtencent;
    }
    /**
     * Returns the lazily created push agent, or null if creating it threw.
     */
    public static PushAgent getUmengPushAgent(Context context) {
        try {
            if (mPushAgent == null) {
                mPushAgent = PushAgent.getInstance(context);
            }
        } catch (Exception e) {
        }
        return mPushAgent;
    }
    
    /**
     * Sends the patient's profile to Zhuge, keyed by the patient id as a string. Gender maps the
     * sex code "0" to the male label and any other value, including null, to the female label.
     * Only JSONException is caught, so a null patientBean throws.
     */
    public static void saveUserInfo(PatientBean patientBean){
        try{
                JSONObject personObject = new JSONObject();
                personObject.put("avatar", patientBean.getImage());
                personObject.put("name", patientBean.getName());
                personObject.put("gender","0".equals(patientBean.getSex())?"男":"女" );
                personObject.put("birthday", patientBean.getBirthday());
                personObject.put("身高", patientBean.getHeight());
                personObject.put("体重", patientBean.getWeight());
                // 配置身份
                ZhugeSDK.getInstance().identify(MyApplication.getInstance().getApplicationContext(),
                        String.valueOf(patientBean.getId()), personObject);
                ZhugeSDK.getInstance().setDebug(false);
        }
        catch (JSONException e){}
    }

    /**
     * Does nothing when the user has turned GPS off. Otherwise it attaches a new listener to the
     * application's location client, requests high-accuracy bd09ll coordinates with address and
     * direction every 5000 ms, and starts the client. The listener stops the client after the
     * first non-null result, so one call normally stores one location.
     */
    public static void initBaiduLocation() {
        if (DataModule.getInstance().isGPSEnable() == false) {
            return;
        }
        mLocationClient = MyApplication.mLocationClient;
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // 设置扫描间隔
        option.setScanSpan(5000);
        // 需要地址信息
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * A non-null result stores the address, latitude and longitude in DataModule, then stops the
     * client held in mLocationClient and ignores any error from stop.
     */
    public static class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                DataModule.getInstance().saveLocation(location.getAddrStr(),
                        location.getLatitude(), location.getLongitude());
                try {
                    mLocationClient.stop();
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Reports one user action to both analytics services; the Umeng id and the Zhuge name are
     * passed separately because each service uses its own key.
     */
    public static void addEvent(Context context, String eventIdUmeng, String eventNameZhuGe) {
        MobclickAgent.onEvent(context, eventIdUmeng);
        ZhugeSDK.getInstance().onEvent(context, eventNameZhuGe);
        ZhugeSDK.getInstance().setDebug(false);
    }

    /**
     * Logs into NetEase IM with the account and token stored in NetIMDataModule. The login info
     * and account are cached before the request, so local state is set even while the call is
     * pending. On success the callback overwrites them with the returned values, then applies the
     * saved notification toggle and status-bar config.
     */
    public static void doNIMLogin() {
        LoginInfo info = new LoginInfo(NetIMDataModule.getUserAccount(), NetIMDataModule.getUserToken());
        MyUtil.showLog("  登录  " + info.getAccount());
        NetIMUtil.saveLoginInfo(info);
        NetIMCache.setAccount(info.getAccount());
        AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(
                info);
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                if (param != null) {
                    MyUtil.showLog("云信登陆成功  info " + param.getAccount());
                    NetIMUtil.saveLoginInfo(param);
                    NetIMCache.setAccount(param.getAccount());
                }
                NIMClient.toggleNotification(NetIMDataModule.getNotificationToggle());
                NIMClient.updateStatusBarNotificationConfig(NetIMDataModule.getStatusConfig());

            }

            @Override
            public void onFailed(int code) {
                MyUtil.showLog("云信登录失败  失败code " + code);
                // Codes 302 and 404 get an extra log line marking them as a wrong account or
                // password; every other code is only logged.
                if (code == 302 || code == 404) {
                    MyUtil.showLog("云信登录  失败 code 失败原因  账号或密码错误 ");
                }

            }

            @Override
            public void onException(Throwable exception) {
                MyUtil.showLog("云信登录异常  " + exception.getMessage());
                exception.printStackTrace();
            }
        });
    }
    
    /**
     * Signs out of IM, then empties each local IM cache and resets the sync observer, so a
     * following doNIMLogin starts without old account data.
     */
    public static void doNIMLogout(){
        NIMClient.getService(AuthService.class).logout();
        NimUIKit.clearCache();
        // 清理缓存&注销监听
        NetIMCache.clear();
        // 清除云信数据
        NetIMDataModule.clear();
        // 清理数据同步观察者
        NetIMUserInfoCache.getInstance().clear();
        LoginSyncDataStatusObserver.getInstance().reset();
    }
    
}

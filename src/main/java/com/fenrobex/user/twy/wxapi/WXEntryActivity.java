/*
 * Receives the WeChat SDK's results for either a quick login or a share, with the static
 * currentAction (default WX_SHARE) choosing which. initData, run from onCreate, and onNewIntent
 * both pass the intent to the SDK's handleIntent with this activity as the handler, which leads to
 * onResp. For a share, onResp shows a toast and finishes. For login, success passes the auth code
 * to WXHttpHelper together with the handler below, and failures post a message to that handler,
 * which shows the error and may reset WXHttpHelper's flag.
 */
package com.fenrobex.user.twy.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private final static String TAG = WXEntryActivity.class.getName();

	public static final int WX_QUICKLOGIN = 1;
	public static final int WX_SHARE = 2;
	/**
	 * Static, so the value outlives any single instance; every branch of onResp checks it to
	 * decide between login and share handling.
	 */
	public static int currentAction = WX_SHARE;
	/**
	 * Always returns false. Codes 0 and -1 only clear the WXHttpHelper flag, and -2 also toasts
	 * the string in obj. Code -3 toasts the string resource in arg1 without touching the flag, and
	 * -4 toasts obj and finishes.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				WXHttpHelper.getInstance().setFalg(false);
				break;

			case -1:
				WXHttpHelper.getInstance().setFalg(false);
				break;

			case -2:
				ToastUtil.showToast((String) msg.obj);
				WXHttpHelper.getInstance().setFalg(false);
				break;
			case -3:
				// arg1 carries a string resource id such as R.string.wx_login_fail, set in onResp.
				String errorMsg = getResources().getString(msg.arg1);
				ToastUtil.showToast(errorMsg);
				break;
			case -4:
				String msgtmp = (String) msg.obj;
				ToastUtil.showToast(msgtmp);
				finish();
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty RelativeLayout is the whole content; the activity shows no UI of its own.
		RelativeLayout rootView = new RelativeLayout(this);
		setContentView(rootView);

		//////微信分享////////////////////////////////
		PublicUtil.saveCrashLogToFile("微信分享", " onCreate " + currentAction + " Share " + WX_SHARE);
		MyUtil.showLog(TAG, " onCreate " + currentAction + " Share " + WX_SHARE);
		initView();
		initData();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PublicUtil.saveCrashLogToFile("微信分享", " onResume " + currentAction + " Share " + WX_SHARE);
		MyUtil.showLog(TAG, " onResume " + currentAction + " Share " + WX_SHARE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PublicUtil.saveCrashLogToFile("微信分享", " onPause " + currentAction + " Share " + WX_SHARE);
		MyUtil.showLog(TAG, " onPause " + currentAction + " Share " + WX_SHARE);
	}

	@Override
	public void initTitle() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PublicUtil.saveCrashLogToFile("微信分享", " onNewIntent " + currentAction + " Share " + WX_SHARE);
		MyUtil.showLog(TAG, " onNewIntent " + currentAction + " Share " + WX_SHARE);
		// setIntent replaces the stored intent so getIntent returns the new one, which is then
		// handed straight to the SDK.
		setIntent(intent);
		ThirdPartyUtil.getWechat(getApplicationContext(), true).handleIntent(intent, this);// 必须调用此句话
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp baseResp) {

		// The message is obtained first but sent only by the closing check, after the switch has
		// filled in what and arg1.
		Message msg = handler.obtainMessage();
		PublicUtil.saveCrashLogToFile("微信分享", " onResp " + currentAction + " Share " + WX_SHARE + " msg " + msg +
				" baseResp.errCode " + baseResp.errCode + " " + baseResp.toString());
		MyUtil.showLog(TAG, " onResp " + currentAction + " Share " + WX_SHARE + " msg " + msg +
				" baseResp.errCode " + baseResp.errCode + " " + baseResp.toString());
		int result = baseResp.errCode;
		switch (result) {
		case BaseResp.ErrCode.ERR_OK:
			// The login response is cast to SendAuth.Resp to read its code; WXHttpHelper receives
			// the handler before getAccessToken is called with that code.
			if (currentAction == WX_QUICKLOGIN) {
				SendAuth.Resp resp = (SendAuth.Resp) baseResp;
				WXHttpHelper wxHttp = WXHttpHelper.getInstance();
				wxHttp.setHandler(handler);
				wxHttp.getAccessToken(resp.code);
			} else if (currentAction == WX_SHARE) {
				ToastUtil.showToast(getString(R.string.share_success));
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// In login mode, what -4 plus a non-zero arg1 makes the closing check send the
			// message, and the handler then finishes the activity.
			msg.what = -4;
			if (currentAction == WX_QUICKLOGIN) {
				msg.arg1 = R.string.wx_login_cancel;
			} else {
				ToastUtil.showToast(getString(R.string.share_cancel));
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (currentAction == WX_QUICKLOGIN) {
				msg.what = -3;
				msg.arg1 = R.string.wx_login_deny;
			} else if (currentAction == WX_SHARE) {
				ToastUtil.showToast(getString(R.string.share_deny));
				finish();
			}
			break;
		// Send failure, like the unsupported case below, gives wx_login_fail via what -3 for login
		// and the share_deny toast for a share.
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			if (currentAction == WX_QUICKLOGIN) {
				msg.what = -3;
				msg.arg1 = R.string.wx_login_fail;
			} else if (currentAction == WX_SHARE) {
				ToastUtil.showToast(getString(R.string.share_deny));
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			if (currentAction == WX_QUICKLOGIN) {
				msg.what = -3;
				msg.arg1 = R.string.wx_login_fail;
			} else if (currentAction == WX_SHARE) {
				ToastUtil.showToast(getString(R.string.share_deny));
				finish();
			}
			break;
		// Any other error code: login reports wx_login_cancel via what -3, and a share toasts
		// share_fail and finishes.
		default:
			msg.what = -3;
			if (currentAction == WX_QUICKLOGIN) {
				msg.arg1 = R.string.wx_login_cancel;
			} else {
				ToastUtil.showToast(getString(R.string.share_fail));
				finish();
			}
			break;
		}
		// ERR_OK never sets arg1, so a successful login sends nothing here and relies on
		// getAccessToken; in share mode nothing is ever sent.
		if (currentAction == WX_QUICKLOGIN && msg.arg1 != 0) {
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		PublicUtil.saveCrashLogToFile("微信分享", " initData " + currentAction + " Share " + WX_SHARE);
		MyUtil.showLog(TAG, " initData " + currentAction + " Share " + WX_SHARE);
		// The SDK calls back onReq or onResp on this activity; onReq is empty, so only responses
		// have an effect.
		ThirdPartyUtil.getWechat(getApplicationContext(), false).handleIntent(getIntent(), this);// 必须调用此句话
	}

	@Override
	public void setListener() {

	}
}

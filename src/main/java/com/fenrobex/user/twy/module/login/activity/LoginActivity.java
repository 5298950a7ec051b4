/*
 * Runs the login screen. onCreate sets up the title, views, saved data and listeners in that
 * order, and onClick either sends the login request or opens registration. A reply tagged 20102
 * that carries a patient stores the mobile, the patient and the logged-in status, then moves on to
 * MainTabActivity. While registration runs, the activity keeps itself in DataModule's
 * registerInfoMap under KEY_REGIST_FIRST, and it drops that entry on destroy only if the entry
 * still points to this instance.
 */
package com.fenrobex.user.twy.module.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.activity.MainTabActivity;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.constant.PubConst;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.data.SharedUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ClearEditText;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.login.request.LoginRequestBean;
import com.fenrobex.user.twy.module.login.response.LoginResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.register.activity.RegistPhoneActivity;

/**
 * Login with mobile and password (20102), or registration (RegistPhoneActivity, which answers
 * 102 with the new mobile). The last mobile used is remembered.
 */
public class LoginActivity extends BaseActivity implements ClearEditText.OnEdittextFocusChangedListener {

	/**
	 * onActivityResult reacts only when this request code comes back together with RESULT_REGIST.
	 */
	private static final int REQUEST_REGIST = 101;
	/** RegistPhoneActivity's result code, with data{mobile, nickname, patientId}. */
	private static final int RESULT_REGIST = 102;
	/** The key RegistPhotoActivity finishes the first screen of the registration flow by. */
	private static final String KEY_REGIST_FIRST = "104";

	private ImageView img_name, img_pwd;
	private ClearEditText et_mobile, et_pwd;
	private Button btn_login;
	private TextView tv_register;
	/**
	 * Set from the trimmed input when login is requested, and saved as the remembered mobile only
	 * once the reply succeeds. The stored value is therefore the number that was sent, not
	 * whatever the field shows later.
	 */
	private String mobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitle();
		initView();
		// initView must run before this call, because initData and setListener both use the views
		// it looks up.
		initData();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry only if it is still this activity. A newer LoginActivity that put
		// itself there is then not dropped when an older one is destroyed.
		if (DataModule.getInstance().registerInfoMap.get(KEY_REGIST_FIRST) == this) {
			DataModule.getInstance().registerInfoMap.remove(KEY_REGIST_FIRST);
		}
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.login_title));
	}

	@Override
	public void initView() {
		img_name = (ImageView) findViewById(R.id.login_name_img);
		img_pwd = (ImageView) findViewById(R.id.login_pwd_img);
		et_mobile = (ClearEditText) findViewById(R.id.login_et_mobile);
		et_pwd = (ClearEditText) findViewById(R.id.edittext_password);
		btn_login = (Button) findViewById(R.id.login_btn);
		tv_register = (TextView) findViewById(R.id.login_register);
		ResLoader.setBackgroundDrawable(btn_login, this, R.drawable.btn_blue_normal, R.drawable.btn_blue_pressed, 0);
	}

	@Override
	public void initData() {
		et_mobile.setHint(StringUtil.fromatETHint(getString(R.string.et_hint_mobile), 13));
		et_pwd.setHint(StringUtil.fromatETHint(getString(R.string.login_hint_pwd), 13));
		// Prefills the last mobile that logged in successfully, or empty text when none has been
		// saved.
		et_mobile.setText(SharedUtil.getString(PubConst.INPUT_LOGIN_USERNAME, ""));
	}

	@Override
	public void setListener() {
		et_mobile.setOnEdittextFocusChangedListener(this);
		et_pwd.setOnEdittextFocusChangedListener(this);
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first. The switch then covers only the two views
		// registered in setListener.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_btn:
			requestLogin();
			break;
		case R.id.login_register:
			// Stored before registration starts, so the registration flow can find this screen
			// under KEY_REGIST_FIRST and finish it.
			DataModule.getInstance().registerInfoMap.put(KEY_REGIST_FIRST, this);
			skipForResult(RegistPhoneActivity.class, REQUEST_REGIST);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Both fields share this listener, so the view id decides which icon switches between its
		// focus and unfocus image.
		if (view.getId() == R.id.login_et_mobile) {
			img_name.setImageResource(hasFocus ? R.drawable.login_username_focus : R.drawable.login_username_unfocus);
		} else if (view.getId() == R.id.edittext_password) {
			img_pwd.setImageResource(hasFocus ? R.drawable.login_pwd_focus : R.drawable.login_pwd_unfocus);
		}
	}

	private void requestLogin() {
		// Trimmed, so spaces typed around the number do not fail checkPhoneNumber; the password is
		// taken exactly as typed.
		mobile = StringUtil.StrTrim(et_mobile.getText());
		String password = et_pwd.getText().toString();
		// The checks run in order and stop at the first failure. An invalid number shows its
		// message even when the password is also empty, and the request goes out only when both
		// checks pass.
		if (!StringUtil.checkPhoneNumber(mobile)) {
			ToastUtil.showToast(getString(R.string.check_login_phone));
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.showToast(getString(R.string.login_hint_pwd));
		} else {
			// The 20102 passed here is the number onSuccessCallBack looks for at the end of the
			// reply tag.
			RequestAPIUtil.requestAPI(this, new LoginRequestBean(mobile, password), LoginResponseBean.class, true, 20102);
		}
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Compares only the end of the tag. Any other tag that reaches this activity is left to
		// the base-class call above.
		if (tag.endsWith(String.valueOf(20102))) {
			PatientBean patient = ((LoginResponseBean) t).getPatient();
			// A successful call that returns no patient is treated as an error. Nothing is saved
			// and the screen stays open.
			if (patient == null) {
				ToastUtil.showToast(getString(R.string.reterror_error));
				return;
			}
			// The mobile is remembered only here, after the server has returned a patient, so a
			// failed attempt never replaces the saved one. Everything is stored before
			// MainTabActivity is opened.
			SharedUtil.setString(PubConst.INPUT_LOGIN_USERNAME, mobile);
			DataModule.getInstance().saveLoginedUserInfo(patient);
			DataModule.getInstance().setLoginStatus(true);
			ThirdPartyUtil.saveUserInfo(patient);
			skip(MainTabActivity.class, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three conditions must hold: this request code, result code 102 and a non-null
		// intent. A cancelled registration or any other result leaves the field unchanged.
		if (requestCode == REQUEST_REGIST && resultCode == RESULT_REGIST && data != null) {
			// The mobile arrives inside a bundle under the key "data", not as a direct extra; a
			// missing bundle is ignored.
			Bundle b = data.getBundleExtra("data");
			if (b != null) {
				et_mobile.setText(b.getString("mobile"));
			}
		}
	}
}

/*
 * Binds a box serial number to the current patient, or removes that binding, through two server
 * calls. The result is mirrored in shared preferences under KEY_SN plus the patient id. showState
 * drives the whole screen from one value: the saved SN at start, and the server's answer after
 * each call. boxSn holds the typed SN while a bind request is pending and the bound SN afterwards;
 * the unbind request sends it. Success callbacks are told apart by the action id at the end of
 * their tag.
 */
package com.fenrobex.user.twy.module.device.activity.mibox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.data.SharedUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.device.request.MioBoxBindingCancelRequestBean;
import com.fenrobex.user.twy.module.device.request.MioBoxBindingRequestBean;
import com.fenrobex.user.twy.module.device.response.MioBoxBindingStateResponseBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

/**
 * Binds the patient's glucose box by its SN, or unbinds it; the bound SN is kept per patient.
 */
public class MyBoxActivity extends BaseActivity {

	/** Box binding calls; no actId for them appears elsewhere in the app. */
	private static final int ACT_BIND = 22101;
	private static final int ACT_UNBIND = 22102;
	/**
	 * Preference key prefix. The patient id is appended, so each patient on the device keeps a
	 * separate bound SN.
	 */
	private static final String KEY_SN = "mioboxsn";

	private TextView tv_result;
	private EditText et_sn;
	private Button btn_bind, btn_undo;
	private String boxSn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mybox);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.miobox_title));
		setTitleLeft();
	}

	@Override
	public void initView() {
		tv_result = (TextView) findViewById(R.id.miobox_result);
		et_sn = (EditText) findViewById(R.id.miobox_et);
		btn_bind = (Button) findViewById(R.id.miobox_btn_bind);
		btn_undo = (Button) findViewById(R.id.miobox_btn_undo);
		ResLoader.setBackgroundDrawable(btn_bind, this, R.drawable.btn_blue_normal, R.drawable.btn_blue_pressed, 0);
		ResLoader.setBackgroundDrawable(btn_undo, this, R.drawable.camcare_record_btn_normal,
				R.drawable.camcare_record_btn_pressed, 0);
	}

	@Override
	public void initData() {
		// Starts from the locally saved SN rather than asking the server. It is null when this
		// patient has none, which shows the unbound state.
		showState(SharedUtil.getString(KEY_SN + GlobeConfig.getPatientId(), null));
	}

	@Override
	public void setListener() {
		btn_bind.setOnClickListener(this);
		btn_undo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.miobox_btn_bind:
			String sn = et_sn.getText().toString().trim();
			if (TextUtils.isEmpty(sn)) {
				ToastUtil.showToast(getString(R.string.miobox_sn_unknown_tips));
				break;
			}
			// Kept so the success handler still has an SN to store when the response carries none.
			boxSn = sn;
			RequestAPIUtil.requestAPI(this, new MioBoxBindingRequestBean(ACT_BIND, GlobeConfig.getPatientId(), sn, null, null),
					MioBoxBindingStateResponseBean.class, true, ACT_BIND);
			break;
		case R.id.miobox_btn_undo:
			// Sends the SN set by the last showState call, which is the one shown as bound.
			RequestAPIUtil.requestAPI(this, new MioBoxBindingCancelRequestBean(ACT_UNBIND, GlobeConfig.getPatientId(), boxSn),
					CommonResponseBean.class, true, ACT_UNBIND);
			break;
		default:
			break;
		}
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		String key = KEY_SN + GlobeConfig.getPatientId();
		// The tag is matched by its ending against the action id, which is what separates bind
		// answers from unbind answers.
		if (tag.endsWith(String.valueOf(ACT_BIND))) {
			String sn = ((MioBoxBindingStateResponseBean) t).getBoxSn();
			// An empty boxSn in the response falls back to the typed SN. For example, typing "A1"
			// and getting an empty reply stores "A1".
			sn = TextUtils.isEmpty(sn) ? boxSn : sn;
			SharedUtil.setString(key, sn);
			ToastUtil.showToast(getString(R.string.miobox_bind_success));
			showState(sn);
		} else if (tag.endsWith(String.valueOf(ACT_UNBIND))) {
			SharedUtil.removeData(key);
			ToastUtil.showToast(getString(R.string.basic_unbind_success));
			showState(null);
		}
	}

	/** Bound: the SN and the unbind button; unbound: the SN field and the bind button. */
	private void showState(String sn) {
		// boxSn is set here as well, so it is null after unbinding and equals the stored SN after
		// binding.
		boxSn = sn;
		boolean bound = !TextUtils.isEmpty(sn);
		tv_result.setText(bound ? String.format(getString(R.string.miobox_result_bound), sn)
				: getString(R.string.miobox_result_unbound));
		et_sn.setVisibility(bound ? View.GONE : View.VISIBLE);
		btn_bind.setVisibility(bound ? View.GONE : View.VISIBLE);
		btn_undo.setVisibility(bound ? View.VISIBLE : View.GONE);
	}
}

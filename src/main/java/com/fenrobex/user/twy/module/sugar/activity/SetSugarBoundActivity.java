/*
 * Edits the fasting and after-meal blood sugar bounds. The four fields are filled from the locally
 * stored bounds, and when the screen is started with extras, the bounds are also fetched under tag
 * 20205, saved locally and used to refill the fields. Save checks all four values, sends them
 * under tag 20206, and on success stores the sent list locally and finishes with RESULT_OK. Back
 * opens the splash screen instead when GlobeConfig.restart is 0.
 */
package com.fenrobex.user.twy.module.sugar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.UplowValueBean;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.login.activity.SplashScreenActivity;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugar.request.UpdateUplowValueRequestBean;
import com.fenrobex.user.twy.module.sugar.response.UplowValueResponseBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖值边界设置页面
 */
public class SetSugarBoundActivity extends BaseActivity {

	private EditText et_before_down, et_before_up, et_after_down, et_after_up;
	/**
	 * Filled by checkData with two entries, limit 2 for fasting and limit 3 for after meals. It is
	 * sent by updateSugarBound and saved locally once that send succeeds.
	 */
	private List<UplowValueBean> uplowList = new ArrayList<UplowValueBean>();

	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setsugarbound);
		initTitle();
		initView();
		initData();
		setListener();
		printKeyValue();
	}

	protected void onResume () {
		super.onResume();
	}
	protected void onPause () {
		super.onPause();
	}

	public void initTitle () {
		setTitle(getString(R.string.sugar_bound_title));
		setTitleLeft();
		setTitleRight(getString(R.string.basic_save));
		changeTitleTheme(true);
	}

	public void initView () {
		et_before_down = (EditText) this.findViewById(R.id.sugar_bound_et_before_down);
		et_before_up = (EditText) this.findViewById(R.id.sugar_bound_et_before_up);
		et_after_down = (EditText) this.findViewById(R.id.sugar_bound_et_after_down);
		et_after_up = (EditText) this.findViewById(R.id.sugar_bound_et_after_up);
	}

	public void initData () {
		float[] sugarBound = SugarUtil.getSugarBound();
		// Array order as read here: 0 fasting upper, 1 fasting lower, 2 after-meal upper, 3
		// after-meal lower. Values are shown with one decimal in the default locale.
		et_before_down.setText(String.format("%.1f", sugarBound[1]));
		et_before_up.setText(String.format("%.1f", sugarBound[0]));
		et_after_down.setText(String.format("%.1f", sugarBound[3]));
		et_after_up.setText(String.format("%.1f", sugarBound[2]));
	}

	public void setListener () {

	}

	public void onClick (View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_left:
			if (GlobeConfig.restart == 0) {
				intent = new Intent(this, SplashScreenActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.btn_right:
			// Nothing is sent unless all four values pass.
			if (checkData()) {
				updateSugarBound();
			}
			break;
		default:
			break;
		}
	}

	private boolean checkData () {
		// Cleared so entries from an earlier failed attempt are not sent.
		uplowList.clear();
		// 空腹下界
		String before_down = et_before_down.getText().toString().trim();
		if (!isValid(before_down)) {
			ToastUtil.showToast(getString(R.string.sugar_bound_value_format));
			return false;
		}
		UplowValueBean uplowValueBean = new UplowValueBean();
		uplowValueBean.setLower(Float.valueOf(before_down));
		uplowValueBean.setLimit(2);// 空腹2 餐后3

		// 空腹上界
		String before_up = et_before_up.getText().toString().trim();
		if (!isValid(before_up)) {
			ToastUtil.showToast(getString(R.string.sugar_bound_value_format));
			return false;
		}
		// The lower bound must be strictly below the upper one, so 4.0 and 4.0 are rejected.
		if (Float.valueOf(before_down) >= Float.valueOf(before_up)) {
			ToastUtil.showToast(getString(R.string.sugar_bound_value_valid));
			return false;
		}
		uplowValueBean.setUpper(Float.valueOf(before_up));
		uplowList.add(uplowValueBean);

		// 餐后下界
		String after_down = et_after_down.getText().toString().trim();
		if (!isValid(after_down)) {
			ToastUtil.showToast(getString(R.string.sugar_bound_value_format));
			return false;
		}
		UplowValueBean uplowValueBean1 = new UplowValueBean();
		uplowValueBean1.setLower(Float.valueOf(after_down));
		uplowValueBean1.setLimit(3);// 空腹2 餐后3

		// 餐后上界
		String after_up = et_after_up.getText().toString().trim();
		if (!isValid(after_up)) {
			ToastUtil.showToast(getString(R.string.sugar_bound_value_format));
			return false;
		}
		if (Float.valueOf(after_down) >= Float.valueOf(after_up)) {
			ToastUtil.showToast(getString(R.string.sugar_bound_value_valid));
			return false;
		}
		uplowValueBean1.setUpper(Float.valueOf(after_up));
		uplowList.add(uplowValueBean1);
		return true;
	}

	private boolean isValid (String valueStr) {
		// A value must be non-empty, accepted by StringUtil.pureNum, and strictly between 0 and
		// 25. So 0 and 25 fail while 24.9 passes.
		if (TextUtils.isEmpty(valueStr) || !StringUtil.pureNum(valueStr)) {
			return false;
		}

		float value = Float.valueOf(valueStr);
		if (value <= 0 || value >= 25) {
			return false;
		}

		return true;
	}

	private void updateSugarBound () {
		UpdateUplowValueRequestBean bean = new UpdateUplowValueRequestBean(uplowList);
		// The reply arrives in onSuccessCallBack under tag 20206.
		RequestAPIUtil.requestAPI(this, this, bean, CommonResponseBean.class, true, 20206);
	}

	/**
	 * Called only from printKeyValue.
	 */
	private void getUpLowValue () { // 获取血糖高低值
		CommonRequestBean bean = new CommonRequestBean(20205, GlobeConfig.getPatientId(), 0);
		RequestAPIUtil.requestAPI(this, bean, UplowValueResponseBean.class, true, 20205);
	}

	@Override
	public <T> void onSuccessCallBack (T t, String tag) {
		super.onSuccessCallBack(t, tag);
		if (tag.endsWith(String.valueOf(20205))) {
			UplowValueResponseBean responseBean = (UplowValueResponseBean) t;
			List<UplowValueBean> list = responseBean.getUplowList();
			// The fetched bounds are saved locally, and the fields are then refilled from them.
			SugarUtil.analysisSaveSugarBound(list);
			initData();
		} else if (tag.endsWith(String.valueOf(20206))) {
			// Stores the list that was sent, since the reply carries no bounds.
			SugarUtil.analysisSaveSugarBound(uplowList);// 存放偏好
			ToastUtil.showToast(getString(R.string.basic_update_success));
			setResult(RESULT_OK);// 设置返回码
			finish();
		}
	}

	@Override
	public void onFailureCallBack (String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
	}

	private void printKeyValue () {
		// Any extras at all trigger the server fetch; without extras the fields keep the locally
		// stored values.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			getUpLowValue();
		}
	}

}

/*
 * Year, height and weight are picked through DialogUtil.showYearHWDialog, whose result returns in
 * onClickCallBack tagged with a ChooseType. That callback stores the number and rewrites the
 * matching label. The next button sends a PatientRequestBean only once all three values are
 * non-zero. The patient in the 20107 reply is stored in GlobeConfig before RegistPhotoActivity
 * opens with the same patient id.
 */
package com.fenrobex.user.twy.module.register.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.enums.ChooseType;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.login.response.LoginResponseBean;
import com.fenrobex.user.twy.module.pub.request.PatientRequestBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

//注册 第二步  性别、出生年份、身高、体重
public class RegistInformationActivity extends BaseActivity implements OnClickCallBackListener {

	private RadioGroup rg_sex;
	private TextView tv_year, tv_height, tv_weight;
	private Button btn_next;
	private int patientId;
	/**
	 * 0 means not chosen yet: these start at 0, are set only in onClickCallBack, and each current
	 * value is passed to its picker as an argument.
	 */
	private int year, height, weight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_information);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.regist_information_title));
		setTitleLeft();
	}

	@Override
	public void initView() {
		rg_sex = (RadioGroup) findViewById(R.id.regist_rg_sex);
		tv_year = (TextView) findViewById(R.id.regist_tv_year);
		tv_height = (TextView) findViewById(R.id.regist_tv_height);
		tv_weight = (TextView) findViewById(R.id.regist_tv_weight);
		btn_next = (Button) findViewById(R.id.regist_info_next);
		ResLoader.setBackgroundDrawable(btn_next, this, R.drawable.btn_blue_normal, R.drawable.btn_blue_pressed, 0);
	}

	@Override
	public void initData() {
		Bundle data = getIntent().getBundleExtra("data");
		// Uses the id from the "data" bundle when there is one, otherwise the id already in
		// GlobeConfig; a bundle without the key yields 0.
		patientId = data != null ? data.getInt("patientId") : GlobeConfig.getPatientId();
	}

	@Override
	public void setListener() {
		tv_year.setOnClickListener(this);
		tv_height.setOnClickListener(this);
		tv_weight.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String cancel = getString(R.string.basic_cancel);
		String ok = getString(R.string.basic_confirm);
		switch (v.getId()) {
		case R.id.regist_tv_year:
			DialogUtil.showYearHWDialog(this, 0, cancel, ok, this, year, "%d 年", ChooseType.TYPE_YEAR);
			break;
		case R.id.regist_tv_height:
			DialogUtil.showYearHWDialog(this, 0, cancel, ok, this, height, "%d cm", ChooseType.TYPE_HEIGHT);
			break;
		case R.id.regist_tv_weight:
			DialogUtil.showYearHWDialog(this, 0, cancel, ok, this, weight, "%d kg", ChooseType.TYPE_WEIGHT);
			break;
		case R.id.regist_info_next:
			// Checks run in the order year, height, weight, so each tap reports only the first
			// value still missing.
			if (year == 0) {
				ToastUtil.showToast(getString(R.string.mine_basicinfo_year_notnull));
			} else if (height == 0) {
				ToastUtil.showToast(getString(R.string.mine_basicinfo_height_notnull));
			} else if (weight == 0) {
				ToastUtil.showToast(getString(R.string.mine_basicinfo_weight_notnull));
			} else {
				requestSaveInfo();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickCallBack(Bundle data) {
		int value = data.getInt("value");
		// The picker reports which value it set through the "type" int; any type other than these
		// three is ignored.
		switch (ChooseType.valueOf(data.getInt("type"))) {
		case TYPE_YEAR:
			year = value;
			tv_year.setText(getString(R.string.regist_year) + "：" + value + "年");
			break;
		case TYPE_HEIGHT:
			height = value;
			tv_height.setText(getString(R.string.regist_height) + "：" + value + "cm");
			break;
		case TYPE_WEIGHT:
			weight = value;
			tv_weight.setText(getString(R.string.regist_weight) + "：" + value + "kg");
			break;
		default:
			break;
		}
	}

	private void requestSaveInfo() {
		PatientBean patient = new PatientBean();
		// Only the girl button maps to 1; the other button, or no selection at all (id -1), sends
		// 0.
		patient.setSex(rg_sex.getCheckedRadioButtonId() == R.id.regist_rb_girl ? 1 : 0);
		// The birthday field gets only the year as text, e.g. 1990 becomes "1990".
		patient.setBirthday(String.valueOf(year));
		patient.setHeight(height);
		patient.setWeight(weight);
		RequestAPIUtil.requestAPI(this, new PatientRequestBean(patient, patientId, 0), LoginResponseBean.class, true,
				20107);
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		if (tag.endsWith(String.valueOf(20107))) {
			PatientBean patient = ((LoginResponseBean) t).getPatient();
			// A reply without a patient is treated as a failure, and the screen stays open so the
			// user can retry.
			if (patient == null) {
				ToastUtil.showToast(getString(R.string.basic_update_failed));
				return;
			}
			GlobeConfig.setPatient(patient);
			Bundle data = new Bundle();
			data.putInt("patientId", patientId);
			// The same patientId is passed on, so the photo step uses this id whether it came from
			// the bundle or from GlobeConfig.
			skip(RegistPhotoActivity.class, data, true);
		}
	}
}

/*
 * Shows the current patient's health exam indicators (two blood pressure rows, four blood fat rows
 * and three urine and blood rows) and lets the user re-enter blood pressure or blood fat. onCreate
 * finds each row's views, labels them, registers clicks and only then sends request 21805, so
 * every view field and the UNFILLED text are ready before a reply arrives. A reply's examination
 * bean, or zeros when the reply is null, goes through showhealthExamDetail into the show* helpers.
 * Values returned by BloodPressureActivity (code 414) or BloodFatActivity (code 415) refresh only
 * their own rows on screen.
 */
package com.fenrobex.user.twy.module.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.health.bean.HealthExamIndicatorbean;
import com.fenrobex.user.twy.module.health.response.HealthExamIndicatorResponseBean;
import com.fenrobex.user.twy.module.mine.util.MineUtil;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugarmore.activity.BloodFatActivity;
import com.fenrobex.user.twy.module.sugarmore.activity.BloodPressureActivity;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodBean;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodFatBean;
import com.testin.agent.TestinAgent;

import java.io.Serializable;

public class HealthExamIndicatorActivity extends BaseActivity {
	/**
	 * 未填写信息
	 */
	private String UNFILLED;

	private LinearLayout layout_bp_high; // 收缩压
	private TextView tv_bp_high;
	private LinearLayout layout_bp_low; // 舒张压
	private TextView tv_bp_low;

	/**
	 * Group container for the four blood fat rows; only this container gets a click listener, so
	 * any tap inside it opens the blood fat editor.
	 */
	private LinearLayout layout_bloodfat; // 血脂
	private LinearLayout layout_gysz; // 甘油三脂
	private TextView tv_gysz;
	private LinearLayout layout_chol; // 胆固醇
	private TextView tv_chol;
	private LinearLayout layout_hdlc; // 高密度胆固醇
	private TextView tv_hdlc;
	private LinearLayout layout_ldlc; // 低密度胆固醇
	private TextView tv_ldlc;

	private LinearLayout layout_nbdb; // 尿白蛋白
	private TextView tv_nbdn;
	private LinearLayout layout_njg; // 尿酮
	private TextView tv_njg;
	private LinearLayout layout_xqjg; // 血潜结果
	private TextView tv_xqjg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData reads the view fields set in initView, and requestHealthExam
		// runs last so its callback finds views and UNFILLED already set.
		setContentView(R.layout.act_healthexamindicator);
		initTitle();
		initView();
		initData();
		setListener();
		requestHealthExam();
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
	public void initTitle() {
		setTitle(getString(R.string.health_exam_title));
		setTitleLeft();
	}

	@Override
	public void initView() {
		// Every row layout reuses the same child ids (tv_arrow_left, tv_arrow_right,
		// tv_arrow_cuttop), so each lookup goes through that row's own layout to reach that row's
		// views.
		layout_bp_high = (LinearLayout) findViewById(R.id.healthexam_layout_bp_high);
		tv_bp_high = (TextView) layout_bp_high.findViewById(R.id.tv_arrow_right);
		layout_bp_high.findViewById(R.id.tv_arrow_cuttop).setVisibility(View.GONE);
		layout_bp_low = (LinearLayout) findViewById(R.id.healthexam_layout_bp_low);
		tv_bp_low = (TextView) layout_bp_low.findViewById(R.id.tv_arrow_right);
		layout_bp_low.findViewById(R.id.tv_arrow_cuttop).setVisibility(View.GONE);

		layout_bloodfat = (LinearLayout) findViewById(R.id.healthexam_layout_bloodfat);
		layout_gysz = (LinearLayout) findViewById(R.id.healthexam_layout_gysz);
		tv_gysz = (TextView) layout_gysz.findViewById(R.id.tv_arrow_right);
		layout_gysz.findViewById(R.id.tv_arrow_cuttop).setVisibility(View.GONE);
		layout_chol = (LinearLayout) findViewById(R.id.healthexam_layout_chol);
		tv_chol = (TextView) layout_chol.findViewById(R.id.tv_arrow_right);
		layout_chol.findViewById(R.id.tv_arrow_cuttop).setVisibility(View.GONE);
		layout_hdlc = (LinearLayout) findViewById(R.id.healthexam_layout_hdlc);
		tv_hdlc = (TextView) layout_hdlc.findViewById(R.id.tv_arrow_right);
		layout_hdlc.findViewById(R.id.tv_arrow_cuttop).setVisibility(View.GONE);
		layout_ldlc = (LinearLayout) findViewById(R.id.healthexam_layout_ldlc);
		tv_ldlc = (TextView) layout_ldlc.findViewById(R.id.tv_arrow_right);
		layout_ldlc.findViewById(R.id.tv_arrow_cuttop).setVisibility(View.GONE);

		layout_nbdb = (LinearLayout) findViewById(R.id.healthexam_layout_nbdb);
		tv_nbdn = (TextView) layout_nbdb.findViewById(R.id.tv_arrow_right);
		layout_nbdb.findViewById(R.id.tv_arrow_cuttop).setVisibility(View.GONE);
		layout_njg = (LinearLayout) findViewById(R.id.healthexam_layout_njg);
		tv_njg = (TextView) layout_njg.findViewById(R.id.tv_arrow_right);
		layout_njg.findViewById(R.id.tv_arrow_cuttop).setVisibility(View.GONE);
		layout_xqjg = (LinearLayout) findViewById(R.id.healthexam_layout_xqjg);
		tv_xqjg = (TextView) layout_xqjg.findViewById(R.id.tv_arrow_right);
		layout_xqjg.findViewById(R.id.tv_arrow_cuttop).setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// UNFILLED must be set before any show* call uses it as the fallback text; onCreate's
		// order makes sure of this.
		UNFILLED = getString(R.string.basic_unfilled);
		// Every value view gets this red as its hint text color.
		int red = getResources().getColor(R.color.red);
		((TextView) layout_bp_high.findViewById(R.id.tv_arrow_left)).setText(getString(R.string.bloodpressure_high));
		((TextView) layout_bp_low.findViewById(R.id.tv_arrow_left)).setText(getString(R.string.bloodpressure_low));
		tv_bp_high.setHintTextColor(red);
		tv_bp_low.setHintTextColor(red);

		((TextView) layout_gysz.findViewById(R.id.tv_arrow_left)).setText(getString(R.string.bloodfat_tg));
		((TextView) layout_chol.findViewById(R.id.tv_arrow_left)).setText(getString(R.string.bloodfat_ce));
		((TextView) layout_hdlc.findViewById(R.id.tv_arrow_left)).setText(getString(R.string.bloodfat_hdl));
		((TextView) layout_ldlc.findViewById(R.id.tv_arrow_left)).setText(getString(R.string.bloodfat_ldl));
		tv_chol.setHintTextColor(red);
		tv_hdlc.setHintTextColor(red);
		tv_ldlc.setHintTextColor(red);
		tv_gysz.setHintTextColor(red);

		((TextView) layout_nbdb.findViewById(R.id.tv_arrow_left)).setText(getString(R.string.health_exam_nbdb));
		((TextView) layout_njg.findViewById(R.id.tv_arrow_left)).setText(getString(R.string.health_exam_njg));
		tv_nbdn.setHintTextColor(red);
		tv_njg.setHintTextColor(red);
		((TextView) layout_xqjg.findViewById(R.id.tv_arrow_left)).setText(getString(R.string.health_exam_xqjg));
		tv_xqjg.setHintTextColor(red);
	}

	@Override
	public void setListener() {
		// The three urine and blood rows are registered here but have no case in onClick, so
		// tapping them only runs super.onClick.
		layout_bp_high.setOnClickListener(this);
		layout_bp_low.setOnClickListener(this);
		layout_bloodfat.setOnClickListener(this);
		layout_nbdb.setOnClickListener(this);
		layout_njg.setOnClickListener(this);
		layout_xqjg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.healthexam_layout_bp_high:
		case R.id.healthexam_layout_bp_low:
			// High and low rows open the same editor with the same request code 414, which
			// onActivityResult uses to pick the bean type.
			Bundle b = new Bundle();
			b.putBoolean("falg", true);
			skipForResult(BloodPressureActivity.class, b, 414);
			break;
		case R.id.healthexam_layout_bloodfat:
			Bundle b1 = new Bundle();
			b1.putBoolean("falg", true);
			skipForResult(BloodFatActivity.class, b1, 415);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is read from a Bundle under "data", holding a Serializable also under "data".
		// A wrong type throws inside the try, is reported to TestinAgent, and leaves the rows
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Bundle b = data.getBundleExtra("data");
			if (b != null) {
				Serializable result = b.getSerializable("data");
				switch (requestCode) {
				case 414:
					try {
						BloodBean bean = (BloodBean) result;
						// Updates only what is shown; nothing here sends the new values to the
						// server.
						showBP(bean.getHigh(), bean.getLow());
					} catch (Exception e) {
						TestinAgent.uploadException(HealthExamIndicatorActivity.this, e.getMessage(), e.getCause());
					}
					break;
				case 415:
					try {
						BloodFatBean bean = (BloodFatBean) result;
						showBloodFat(bean.getValue(), bean.getCholesterol(), bean.getHdl(), bean.getLdl());
					} catch (Exception e) {
						TestinAgent.uploadException(HealthExamIndicatorActivity.this, e.getMessage(), e.getCause());
					}
					break;
				default:
					break;
				}
			}
		}
	}

	private void requestHealthExam() {
		// 21805 is both the request code and the tag that onSuccessCallBack and onFailureCallBack
		// match against.
		CommonRequestBean requestBean = new CommonRequestBean(21805, GlobeConfig.getPatientId(), 0);
		RequestAPIUtil.requestAPI(HealthExamIndicatorActivity.this, requestBean, HealthExamIndicatorResponseBean.class, true, 21805);
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Matches by suffix of the tag string.
		if (tag.endsWith(String.valueOf(21805))) {
			HealthExamIndicatorResponseBean responseBean = (HealthExamIndicatorResponseBean) t;
			if (responseBean != null) {
				showhealthExamDetail(responseBean.getExamination());
			} else {
				ToastUtil.showToast(getString(R.string.basic_data_error));
				// A null reply goes through the zero branch, so every row is filled as unfilled.
				showhealthExamDetail(null);
			}
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		// On failure nothing changes; the rows keep the labels and hints from initData.
		if (tag.endsWith(String.valueOf(21805))) {
		}
	}

	private void showhealthExamDetail(HealthExamIndicatorbean healthExam) {
		if (healthExam != null) {
			showBP(healthExam.getHighPressure(), healthExam.getLowVoltage());
			showBloodFat(healthExam.getValue(), healthExam.getCholesterol(), healthExam.getHighDensityLipoprotein(), healthExam.getLowDensityLipoprotein());
			// Positional mapping: urinary albumin goes to the nbdb row, urine creatinine to the
			// njg row and serum creatinine to the xqjg row.
			showUrineAndBlood(healthExam.getUrinaryAlbumin(), healthExam.getUrineCreatinine(), healthExam.getSerumCreatinine());
		} else {
			// Zeros make format return "", so each row gets empty text together with the UNFILLED
			// fallback.
			showBP(0, 0);
			showBloodFat(0, 0, 0, 0);
			showUrineAndBlood(0, 0, 0);
		}
	}

	private void showBP(int high, int low) {
		String unit = getString(R.string.bloodpressure_mmhg);
		MineUtil.formatString(tv_bp_high, format(high, unit), UNFILLED);
		MineUtil.formatString(tv_bp_low, format(low, unit), UNFILLED);
	}

	private void showBloodFat(float zysz, float chol, float hdlc, float hldc) {
		String unit = getString(R.string.mmol_l);
		// Parameter order differs from row order: the first argument feeds the gysz row, the
		// second chol, the third hdlc and the fourth the ldlc row.
		MineUtil.formatString(tv_chol, format(chol, unit), UNFILLED);
		MineUtil.formatString(tv_gysz, format(zysz, unit), UNFILLED);
		MineUtil.formatString(tv_hdlc, format(hdlc, unit), UNFILLED);
		MineUtil.formatString(tv_ldlc, format(hldc, unit), UNFILLED);
	}

	/** The three urine and blood results, shown as the server gives them, without a unit. */
	private void showUrineAndBlood(float nbdb, float njg, float xqjg) {
		MineUtil.formatString(tv_nbdn, format(nbdb, ""), UNFILLED);
		MineUtil.formatString(tv_njg, format(njg, ""), UNFILLED);
		MineUtil.formatString(tv_xqjg, format(xqjg, ""), UNFILLED);
	}

	/** The value followed by the unit; a value of exactly 0 gives "". */
	private String format(float value, String unit) {
		// The float overload, used for blood fat and the urine and blood rows, prints Java's float
		// text: 5.2f with unit "U" gives "5.2U", and 6.0f gives "6.0U". The check is exact
		// equality, so 0.001f is still shown.
		return value == 0 ? "" : value + unit;
	};

	private String format(int value, String unit) {
		// The int overload is used for blood pressure because showBP takes ints: 130 with unit "U"
		// gives "130U", and 0 gives "".
		return value == 0 ? "" : value + unit;
	}
}

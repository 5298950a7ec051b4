/*
 * Shows one doctor's profile and lets the patient either apply to add that doctor or open a chat
 * with them. Launch arguments are read into doctorId and the flags in onCreate. Then requestDoctor
 * fetches the profile with code 30106, and onSuccessCallBack hands the result to setData, which
 * fills the views and picks which action button to show. The apply button sends code 30204, but
 * only once both profile-completion flags from GlobeConfig are true. Otherwise the patient is sent
 * to MyInfoActivity, and the flags are read again when it returns with request code 200.
 */
package com.fenrobex.user.twy.module.ask.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.common.bean.DoctorBean;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.component.netim.session.SessionHelper;
import com.fenrobex.user.twy.module.ask.request.AddDoctorRequestBean;
import com.fenrobex.user.twy.module.ask.response.DoctorResponseBean;
import com.fenrobex.user.twy.module.login.activity.SplashScreenActivity;
import com.fenrobex.user.twy.module.mine.activity.MyInfoActivity;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

public class DoctorDetailActivity extends BaseActivity {

	TextView doctor_tv_name, doctor_tv_level, doctor_tv_hospital,doctor_experience,doctor_speciality;
	ImageView doctor_photo;
	Button doctor_ask_for, doctor_ask;
	private DoctorBean doctorBean;

	/**
	 * Doctor to show; printKeyValue reads it first from a top-level string extra, then initData
	 * overwrites it from the "data" bundle when that bundle exists.
	 */
	private int doctorId;
	/**
	 * True only when the "data" bundle carries isAuto equal to 1; start never sets it, so it is
	 * false on that path, and when true setData leaves both action buttons as the layout defines
	 * them.
	 */
	private boolean isAuto;
	private boolean hasRelation = false;

	/**
	 * Snapshots of GlobeConfig profile completion; both must be true before an add request is
	 * sent.
	 */
	private boolean isDetailInfoCompleted = false;
	private boolean isBasicInfoCompleted = false;

	/**
	 * Set when the screen is opened with fromNim true, so the ask button closes this screen
	 * instead of starting another session.
	 */
	private boolean fromNim = false;

	/**
	 * Packs the arguments into a nested Bundle under the "data" key, which is where initData looks
	 * for them.
	 */
	public static void start(Context context, int doctorId, boolean fromNim) {
		Intent intent = new Intent();
		intent.setClass(context, DoctorDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("doctorId", doctorId);
		bundle.putBoolean("fromNim", fromNim);
		intent.putExtra("data", bundle);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctot_detail);
		// printKeyValue runs before initData, so the "data" bundle, when present, has the last
		// word on doctorId; initView must precede setListener, and requestDoctor comes last
		// because it sends the doctorId read above.
		printKeyValue();
		initTitle();
		initData();
		initView();
		setListener();
		requestDoctor();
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
		setTitleLeft(true);
	}

	@Override
	public void initView() {
		doctor_tv_name = (TextView) findViewById(R.id.doctor_tv_name);
		doctor_tv_level = (TextView) findViewById(R.id.doctor_tv_level);
		doctor_tv_hospital = (TextView) findViewById(R.id.doctor_tv_hospital);
		doctor_experience= (TextView) findViewById(R.id.doctor_experience);
		doctor_speciality= (TextView) findViewById(R.id.doctor_speciality);
		doctor_photo = (ImageView) findViewById(R.id.doctor_photo);
		doctor_ask_for = (Button) findViewById(R.id.doctor_ask_for);
		doctor_ask = (Button) findViewById(R.id.doctor_ask);
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getBundleExtra("data");
		if (null != bundle) {
			isAuto = bundle.getInt("isAuto", 0) == 1 ? true : false;
			doctorId = bundle.getInt("doctorId");
			isDetailInfoCompleted = GlobeConfig.isDetailInfoComplete();
			isBasicInfoCompleted = GlobeConfig.isBasicInfoComplete();

			fromNim = bundle.getBoolean("fromNim", false);
		}
	}

	@Override
	public void setListener() {
		doctor_ask_for.setOnClickListener(this);
		doctor_ask.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_left:
			// When GlobeConfig.restart is 0, the splash screen is opened before this activity
			// finishes.
			if(GlobeConfig.restart==0){
				intent=new Intent(this, SplashScreenActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.doctor_ask_for:

			if (isBasicInfoCompleted && isDetailInfoCompleted) {
				requestAskForDoctor();
			} else {
				String title = getString(R.string.basic_notice);
				String msg = getString(R.string.askdoctor_applydoctor_info_uncomplete);
				String btn_positive = getString(R.string.basic_confirm);
				String btn_negative = getString(R.string.basic_cancel);
				DialogUtil.confirmDialog(this, title, msg, btn_positive, btn_negative, new DialogUtil.ConfirmDialog() {

					@Override
					public void onOKClick(Bundle data) {
						Bundle infoData = new Bundle();
						// Tells MyInfoActivity which part to open: 1 when basic info is already
						// complete, 0 otherwise; 200 is the request code onActivityResult checks.
						int type = isBasicInfoCompleted ? 1 : 0;
						infoData.putInt("type", type);
						skipForResult(MyInfoActivity.class, infoData, 200);

					}

					@Override
					public void onCancleClick() {

					}
				}).show();
			}

			break;
		case R.id.doctor_ask: // 问医生

			// doctorBean is only set by the 30106 success callback, so this path relies on the
			// profile having loaded.
			if (fromNim) {
				finish();
			} else {
				SessionHelper.startP2PSession(this, doctorBean.getNeteaseId());
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 200) {
				// The flags are read again only on RESULT_OK, so a cancelled edit keeps the old
				// values and the next tap shows the dialog again.
				isDetailInfoCompleted = GlobeConfig.isDetailInfoComplete();
				isBasicInfoCompleted = GlobeConfig.isBasicInfoComplete();
			}
		}
	}

	@Override
	public <T> void onSuccessCallBack(T response, String tag) {
		super.onSuccessCallBack(response, tag);
		// Responses are told apart by the tag's trailing code, which is the number passed last to
		// RequestAPIUtil.requestAPI in the request methods below.
		if (tag.endsWith(String.valueOf(30106))) {
			DoctorResponseBean respoenBean = (DoctorResponseBean) response;
			doctorBean = respoenBean.getDoctor();
			setData(doctorBean);
		} else if (tag.endsWith(String.valueOf(30204))) {
			CommonResponseBean respoenBean = (CommonResponseBean) response;
			// The add request's outcome is reported only through the server's message.
			ToastUtil.showToast(respoenBean.getErrMsg());
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		if (tag.endsWith(String.valueOf(30106))) {
			MyUtil.showLog("  failue " + tag + " " + failureMsg);
		} else if (tag.endsWith(String.valueOf(30204))) {

		}
	}

	private void requestDoctor() {
		CommonRequestBean bean = new CommonRequestBean(30106, GlobeConfig.getPatientId(), doctorId);
		RequestAPIUtil.requestAPI(this, bean, DoctorResponseBean.class, true, 30106);
	}

	private void requestAskForDoctor() {
		AddDoctorRequestBean requestBean = new AddDoctorRequestBean(GlobeConfig.getPatientId(), doctorId,1);
		RequestAPIUtil.requestAPI(this, requestBean, CommonResponseBean.class, true, 30204);
	}

	protected void setData(DoctorBean data) {
		if (data != null) {
			// hasRelation is true only when relation is non-null and equals 1; a null relation
			// counts as no relation, which shows the apply button.
			hasRelation = data.getRelation() == null ? false : data.getRelation().intValue() == 1 ? true : false;
			if (!isAuto) {
				if (hasRelation) {
					doctor_ask.setVisibility(View.VISIBLE);
					doctor_ask_for.setVisibility(View.GONE);
				} else {
					doctor_ask.setVisibility(View.GONE);
					doctor_ask_for.setVisibility(View.VISIBLE);
				}
			}
			doctor_tv_name.setText(data.getName());
			doctor_tv_level.setText(data.getLevel());
			doctor_tv_hospital.setText(data.getHospital());
			// An empty or null description or skill falls back to the unfilled placeholder text.
			doctor_experience.setText(TextUtils.isEmpty(data.getDesc())?getString(R.string.basic_unfilled):data.getDesc());
			doctor_speciality.setText(TextUtils.isEmpty(data.getSkill())?getString(R.string.basic_unfilled):data.getSkill());
			
			int head_res = R.drawable.default_head_man_doctor;
			String gender = data.getSex();
			// Sex "1" picks the female default head; any other value, including null, keeps the
			// male one, which is passed to the loader as the default image.
			if ("1".equals(gender)) {
				head_res = R.drawable.default_head_woman_doctor;
			} 
			ImageLoaderUtil.displayRoundedCorner(WAPI.urlFormatRemote(data.getImage()), doctor_photo, 150, head_res, null);
		}
	}

	private void printKeyValue() {
		if (getIntent().getExtras() != null) {
			// Reads doctorId as a string extra at the top level, not inside the "data" bundle, and
			// parses it with StringUtil.StrTrimInt.
			String doctorIdStr = getIntent().getExtras().getString("doctorId");
			doctorId = StringUtil.StrTrimInt(doctorIdStr);
			isDetailInfoCompleted = GlobeConfig.isDetailInfoComplete();
			isBasicInfoCompleted = GlobeConfig.isBasicInfoComplete();
		}
	}
}

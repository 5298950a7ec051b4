/*
 * Screen showing the patient's health file: a profile taken from the cached global patient, plus
 * sport, blood sugar, HbA1c and record counts from one server request. onCreate binds the views,
 * fills the profile and then fires the health-record request. Pull-to-refresh and an OK return
 * from the record-editing screens repeat that request. Success and failure callbacks are routed by
 * tag suffix: the record tag fills the summary views and ends the refresh spinner, and the upload
 * tag stores the new head image URL. Changing the head runs gallery or camera, then crop, then
 * upload, and fixed temp file names from PublicUtil link those steps.
 */
package com.fenrobex.user.twy.module.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.FenroBexRequestHttp;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.ImageUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.health.bean.HealthRecordBean;
import com.fenrobex.user.twy.module.health.util.HealthUtil;
import com.fenrobex.user.twy.module.mine.activity.MyInfoActivity;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.request.UploadRequestBean;
import com.fenrobex.user.twy.module.pub.response.UploadResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sport.activity.SportRecordActivity;
import com.fenrobex.user.twy.module.sport.util.SportUtil;
import com.fenrobex.user.twy.module.sugar.activity.SugarDetailActivity;
import com.fenrobex.user.twy.module.sugarmore.activity.DiseaseRecordActivity;
import com.fenrobex.user.twy.module.sugarmore.activity.HWActivity;
import com.fenrobex.user.twy.module.sugarmore.activity.Hba1cActivity;
import com.fenrobex.user.twy.module.sugarmore.activity.HydCfyzActivity;
import com.rh.android.network_common.Management.BaseManagment;

import java.io.File;
import java.util.Locale;

/**
 * 类描述：健康档案
 */
public class HealthDocActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {

	private PullToRefreshView refreshLayout;
	private ImageView img_head;
	private TextView tv_info;// 基本信息
	private TextView tv_hw;// 身高体重
	private TextView tv_sport;// 运动
	private TextView tv_sugar_more;// 血糖详情
	private TextView tv_sugar_low, tv_sugar_high, tv_sugar_normal;// 血糖-低、高、正常
	private TextView tv_hba1c;
	private TextView tv_cfd;// 处方单
	private TextView tv_disease;// 病情记录
	private TextView tv_hyd;// 化验单
	private LinearLayout layout_more;
	/**
	 * Cropped head image kept between the crop result in onActivityResult and requestUpload; it is
	 * set only after a crop file loads successfully.
	 */
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_healthdoc);

		initTitle();
		initView();
		initData();
		setListener();
		// Runs after initData, so the cached profile is shown at once while the record summary
		// loads.
		requestHealthRecord();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logs an analytics event every time the screen becomes visible, not only when it is first
		// created.
		ThirdPartyUtil.addEvent(this, "100521", "2-健康档案");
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
		setTitle(getString(R.string.mine_healthdoc));
		setTitleLeft();
	}

	@Override
	public void initView() {
		refreshLayout = (PullToRefreshView) findViewById(R.id.refresh_layout);
		img_head = (ImageView) findViewById(R.id.healthdoc_img_head);
		tv_info = (TextView) findViewById(R.id.healthdoc_tv_info);
		tv_hw = (TextView) findViewById(R.id.healthdoc_tv_hw);
		tv_sport = (TextView) findViewById(R.id.healthdoc_tv_sport);
		tv_sugar_more = (TextView) findViewById(R.id.healthdoc_tv_sugar_more);
		tv_sugar_low = (TextView) findViewById(R.id.healthdoc_tv_sugar_low);
		tv_sugar_high = (TextView) findViewById(R.id.healthdoc_tv_sugar_high);
		tv_sugar_normal = (TextView) findViewById(R.id.healthdoc_tv_sugar_normal);
		tv_hba1c = (TextView) findViewById(R.id.healthdoc_tv_hba1c);
		tv_cfd = (TextView) findViewById(R.id.healthdoc_tv_cfd);
		tv_disease = (TextView) findViewById(R.id.healthdoc_tv_disease);
		tv_hyd = (TextView) findViewById(R.id.healthdoc_tv_hyd);
		layout_more = (LinearLayout) findViewById(R.id.healthdoc_layout_more);
		// The more-exams row is an included layout; its left text view is relabelled here and
		// given a 16sp size and a left icon.
		TextView tv = (TextView) layout_more.findViewById(R.id.tv_arrow_left);
		tv.setText(getString(R.string.health_doc_moreexam));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setCompoundDrawablesWithIntrinsicBounds(
				ResLoader.Drawable(this, R.drawable.healthdoc_more), null,
				null, null);
	}

	@Override
	public void initData() {
		showUserInfo();
	}

	// 显示个人信息
	private void showUserInfo() {
		// With no cached patient, the profile and height/weight views keep whatever the layout
		// gives them.
		PatientBean patient = GlobeConfig.getPatient();
		if (patient != null) {
			// The male head and label are the default; sex code 1 switches both to female, and any
			// other value is shown as male.
			int headRes = R.drawable.default_head_man;
			StringBuffer sb = new StringBuffer();
			sb.append(patient.getName());
			sb.append("\n");
			if (patient.getSex() == 1) {
				headRes = R.drawable.default_head_woman;
				sb.append(getString(R.string.basic_sex_female));
			} else {
				sb.append(getString(R.string.basic_sex_male));
			}
			sb.append("，");
			sb.append(patient.getAge() + "岁");
			tv_info.setText(sb.toString());
			// Loads the remote head image, passing the sex-specific default drawable chosen above.
			ImageLoaderUtil.displayRoundedCorner(
					WAPI.urlFormatRemote(patient.getImage()), img_head, 150,
					headRes);

			int height = patient.getHeight();
			float weight = patient.getWeight();
			// DataModule computes the BMI from height and weight and then judges it into a label.
			float bmi = DataModule.getInstance().getBMI(height, weight);

			// The format string receives height, weight, BMI and the BMI label, in that order.
			tv_hw.setText(String.format(Locale.getDefault(),
					getString(R.string.format_healthdoc_hw), height, weight,
					bmi, DataModule.getInstance().judgeBMI(bmi)));
		}
	}

	@Override
	public void setListener() {
		// Only the header pull is used; footer loading and auto refresh are switched off.
		refreshLayout.setOnHeaderRefreshListener(this);
		refreshLayout.setmFooterAble(false);
		refreshLayout.setCanAutoRefresh(false);
		img_head.setOnClickListener(this);
		tv_info.setOnClickListener(this);
		tv_hw.setOnClickListener(this);
		tv_sport.setOnClickListener(this);
		tv_sugar_more.setOnClickListener(this);
		tv_sugar_low.setOnClickListener(this);
		tv_sugar_high.setOnClickListener(this);
		tv_sugar_normal.setOnClickListener(this);
		tv_hba1c.setOnClickListener(this);
		tv_cfd.setOnClickListener(this);
		tv_disease.setOnClickListener(this);
		tv_hyd.setOnClickListener(this);
		layout_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every target screen receives the same boolean extra under the key "falg", spelled
		// exactly as here.
		Bundle data = new Bundle();
		data.putBoolean("falg", true);
		switch (v.getId()) {
		case R.id.healthdoc_img_head:
			selectHeadImage();
			break;
		case R.id.healthdoc_tv_info:
			// Request code 911 makes onActivityResult redraw the profile from the global patient
			// when the info or height/weight screen returns OK.
			skipForResult(MyInfoActivity.class, data, 911);
			break;
		case R.id.healthdoc_tv_hw:
			skipForResult(HWActivity.class, data, 911);
			break;
		case R.id.healthdoc_tv_sport:
			// The sport and sugar screens are opened without a result, so their changes appear
			// only after a pull-to-refresh or a new visit.
			skip(SportRecordActivity.class, false);
			break;
		case R.id.healthdoc_tv_sugar_more:
		// All four sugar views open the same detail screen.
		case R.id.healthdoc_tv_sugar_low:
		case R.id.healthdoc_tv_sugar_normal:
		case R.id.healthdoc_tv_sugar_high:
			skip(SugarDetailActivity.class, false);
			break;
		case R.id.healthdoc_tv_hba1c:
			skipForResult(Hba1cActivity.class, data, 420);
			break;
		case R.id.healthdoc_tv_cfd:
			// Prescriptions and lab sheets share HydCfyzActivity and request code 418; the "type"
			// extra (2 here, 1 for lab sheets) tells them apart.
			data.putInt("type", 2);
			skipForResult(HydCfyzActivity.class, data, 418);
			break;
		case R.id.healthdoc_tv_disease:
			// Request codes 418, 419 and 420 all reload the health record when the screen returns
			// OK.
			skipForResult(DiseaseRecordActivity.class, data, 419);
			break;
		case R.id.healthdoc_tv_hyd:
			data.putInt("type", 1);
			skipForResult(HydCfyzActivity.class, data, 418);
			break;
		case R.id.healthdoc_layout_more:
			skip(HealthExamIndicatorActivity.class, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any return that is not OK is ignored, including a cancelled pick, photo or crop.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 图库选定图片
		case 107: {
			// A gallery pick returns the chosen image as the intent data Uri; without it there is
			// nothing to crop.
			if (intent == null || intent.getData() == null) {
				return;
			}
			startPhotoCrop(intent.getData());
			break;
		}
		// 相机拍摄完毕
		case 108: {
			// The camera wrote to the "head" temp file chosen in selectHeadImage, so the result
			// intent itself is not read.
			String filename = PublicUtil.getTakePhotoTempFilename("head");
			File f = new File(filename);
			if (!f.exists()) {
				ToastUtil.showToast(getString(R.string.basic_data_load_pic_error));
				return;
			}
			startPhotoCrop(Uri.fromFile(f));
			break;
		}
		// 裁剪返回,并开始上传
		case 109: {
			// The cropper writes its result to the "head-crop" temp file set in startPhotoCrop;
			// the extras are only checked for presence before that file is loaded.
			if (intent == null) {
				return;
			}
			Bundle b = intent.getExtras();
			if (b == null) {
				return;
			}
			Bitmap bmp = ImageUtil.loadBitmapFromFile(PublicUtil
					.getTakePhotoTempFilename("head-crop"));
			if (bmp == null) {
				return;
			}
			// Only the raw "head" file is deleted here; the "head-crop" file stays on disk.
			FileUtil.deleteFile(PublicUtil.getTakePhotoTempFilename("head"));
			bitmap = bmp;
			requestUpload();
			break;
		}
		case 911:
			showUserInfo();
			break;
		case 418:
		case 419:
		case 420:
			requestHealthRecord();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 刷新数据
		requestHealthRecord();
	}

	/**
	 * 21804 serves both as the API id and as the tag, and the suffix checks in both callbacks rely
	 * on that.
	 */
	private void requestHealthRecord() {
		CommonRequestBean requestBean = new CommonRequestBean(
				21804, GlobeConfig.getPatientId(), 0);
		RequestAPIUtil.requestAPI(this, this, requestBean,
				HealthRecordBean.class, true, 21804);
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Tags are matched by the suffix of the request code's string form, so the two request
		// paths must use codes whose endings differ.
		if (tag.endsWith(String.valueOf(21804))) {
			// Ends the spinner before the null check, so an empty body still stops the refresh.
			refreshLayout.onHeaderRefreshComplete();
			HealthRecordBean recordBean = (HealthRecordBean) t;
			if (recordBean != null) {
				showRecordDetail(recordBean);
			}
		} else if (tag.endsWith(String.valueOf(10106)) && GlobeConfig.getPatient() != null) {
			// the uploaded head becomes the patient's image
			PatientBean patient = GlobeConfig.getPatient();
			// The file URL returned by the upload replaces the cached image and is written back
			// through setPatient, then showUserInfo loads the new head. With no cached patient,
			// the result is dropped.
			patient.setImage(((UploadResponseBean) t).getFileUrl());
			GlobeConfig.setPatient(patient);
			showUserInfo();
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		// Only a failed record request stops the refresh header; an upload failure is left to the
		// base class.
		if (tag.endsWith(String.valueOf(21804))) {
			refreshLayout.onHeaderRefreshComplete();
		}
	}

	private void showRecordDetail(HealthRecordBean recordBean) {
		// Both the last-week and the total sport values are converted to step counts by SportUtil
		// before display.
		int laseweek = SportUtil.countStepsBydistance(recordBean.getLastWeekSportSpeedNum(),
				this);
		String lastweek = new StringBuilder(laseweek + "").toString();
		// Counts above 1000 are formatted with the grouping pattern "#,000"; smaller ones stay
		// plain integers.
		if (laseweek > 1000)
			lastweek = StringUtil.formatnum(laseweek, "#,000");

		float sportspeednum = SportUtil.countStepsBydistance(recordBean
				.getSportSpeedNum(), HealthDocActivity.this);
		StringBuffer sb = new StringBuffer();
		// Totals under 10000 show as whole steps. From 10000 up they are divided by 10000 and
		// shown with pattern "#.00" plus the 万步 unit; for example, 25000 is passed on as 2.5.
		if (sportspeednum < 10000) {
			sb.append((int) sportspeednum);
			sb.append(getString(R.string.sport_unit_step));
		} else {
			sb.append(StringUtil.formatnum(sportspeednum / 10000, "#.00"));
			sb.append("万步");
		}
		MyUtil.showLog("最近一周步数  " + lastweek + "  运动总步数   " + sb.toString());
		tv_sport.setText(String.format(Locale.getDefault(), getString(R.string.format_healthdoc_sport),
				lastweek, sb.toString()));

		// Gray used by formatText for the non-highlighted part of each sugar line.
		int colorDark = getResources().getColor(R.color.color_text_gray_light);

		String low = getString(R.string.sugar_low);
		String normal = getString(R.string.sugar_normal);
		String high = getString(R.string.sugar_high);

		// Each sugar line is built the same way: count and label go into the shared format string,
		// then HealthUtil.formatText colours it with the category colour and the gray.
		String source = String.format(Locale.getDefault(),
				getString(R.string.format_healthdoc_sugar_count),
				recordBean.getLowNum(), low);
		tv_sugar_low.setText(HealthUtil.formatText(
				recordBean.getLowNum(),
				low,
				source,
				getResources().getColor(R.color.color_sugar_standard_low),
				colorDark));
		source = String.format(Locale.getDefault(),
				getString(R.string.format_healthdoc_sugar_count),
				recordBean.getNormalNum(), normal);
		tv_sugar_normal.setText(HealthUtil.formatText(
				recordBean.getNormalNum(),
				normal,
				source,
				getResources().getColor(R.color.color_sugar_standard_normal),
				colorDark));
		source = String.format(Locale.getDefault(),
				getString(R.string.format_healthdoc_sugar_count),
				recordBean.getHighNum(), high);
		tv_sugar_high.setText(HealthUtil.formatText(
				recordBean.getHighNum(),
				high,
				source,
				getResources().getColor(R.color.color_sugar_standard_high),
				colorDark));

		// HbA1c is shown as the raw value with a percent sign appended; no rounding is done here.
		tv_hba1c.setText(new StringBuilder(recordBean.getProteinValue() + "")
				.append("%").toString());
		// The three record counts share one format string.
		tv_cfd.setText(PublicUtil.formatString(getString(R.string.format_healthdoc_recordnum),
				recordBean.getPrescriptionNum()));
		tv_disease.setText(PublicUtil.formatString(getString(R.string.format_healthdoc_recordnum),
				recordBean.getMedicalNum()));
		tv_hyd.setText(PublicUtil.formatString(getString(R.string.format_healthdoc_recordnum),
				recordBean.getAssayNum()));
	}

	private void selectHeadImage() {
		// Item order matters: index 0 opens the gallery, and any other index opens the camera.
		String[] items = { getString(R.string.basic_pic_gallery),
				getString(R.string.basic_pic_camera), };
		DialogUtil.createListDialog(this, items, new DialogUtil.ListDialogCallback() {
			@Override
			public void onItemClick(int which) {
				if (which == 0) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					startActivityForResult(intent, 107);
				} else {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The old temp file is removed first, so a stale picture cannot pass the
					// existence check in the 108 handler if the camera saves nothing.
					String filename = PublicUtil
							.getTakePhotoTempFilename("head");
					File f = new File(filename);
					if (f.exists()) {
						f.delete();
					}
					Uri uri = Uri.fromFile(f);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, 108);
				}
			}
		}).show();
	}

	/**
	 * 启动裁剪图片的Activity
	 */
	public void startPhotoCrop(Uri uri) {
		// Uses the platform crop action with a 1:1 aspect and 300x300 output, written to the
		// "head-crop" temp file that the 109 handler loads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra(
				"output",
				Uri.fromFile(new File(PublicUtil
						.getTakePhotoTempFilename("head-crop"))));
		intent.putExtra("return-data", true);
		// If no app handles the crop action, nothing is started and the picked image goes no
		// further.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, 109);
		}
	}

	private void requestUpload() {
		// Uploads the bitmap held in the field; tag 10106 routes the reply to the head-image
		// branch of onSuccessCallBack.
		UploadRequestBean sendBean = new UploadRequestBean();
		sendBean.setPatientId(GlobeConfig.getPatientId());
		sendBean.setUpload(PublicUtil.getUpload(bitmap, 1));
		FenroBexRequestHttp request = new FenroBexRequestHttp(
				UploadResponseBean.class);
		request.setJsonObject(sendBean);
		request.setCallBack(this);
		request.setTag(10106);
		BaseManagment.perHttpJsonRequest(request, this);
	}
}

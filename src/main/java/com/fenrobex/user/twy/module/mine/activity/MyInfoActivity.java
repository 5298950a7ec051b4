/*
 * Shows the signed-in patient's profile for editing and saves it back to the server. onCreate
 * wires the views, then initData takes the patient from GlobeConfig and fills the fields through
 * showUser. Picker dialogs report back through onClickCallBack, which updates both the visible
 * text and the current* fields. Save runs checkInfo, which copies the fields into the patient
 * object before requestUpdatePatientInfo sends it; the reply tagged 20107 stores the returned
 * patient and closes the screen. The avatar goes from pick or capture (107/108) to crop (109) to
 * upload (tag 10106), passing images through temp files named "head" and "head-crop".
 */
package com.fenrobex.user.twy.module.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.base.wapi.FenroBexRequestHttp;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.enums.ChooseType;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.ImageUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.CharacterInputFilterUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.login.response.LoginResponseBean;
import com.fenrobex.user.twy.module.mine.util.MineUtil;
import com.fenrobex.user.twy.module.pub.request.PatientRequestBean;
import com.fenrobex.user.twy.module.pub.request.UploadRequestBean;
import com.fenrobex.user.twy.module.pub.response.UploadResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.rh.android.network_common.Management.BaseManagment;

import java.io.File;

/**
 * 我的信息
 * 
 */
public class MyInfoActivity extends BaseActivity implements
		OnClickCallBackListener {

	private EditText et_id;
	private EditText et_name;

	private ImageView img_head;
	private EditText et_nickname;
	private TextView tv_year;
	private TextView tv_sex;
	private TextView tv_height;
	private TextView tv_weight;
	private LinearLayout layout_diabetes;
	private TextView tv_diabetes_state;

	/**
	 * Last chosen year, weight and height. showUser seeds them from the patient, onClickCallBack
	 * replaces them, and they are passed to the picker dialogs as starting values.
	 */
	private int currentYear = 0;
	private float currentWeight = 0;
	private int currentHeight = 0;
	/**
	 * Taken from GlobeConfig in initData; checkInfo writes the edited fields into this object
	 * before it is sent.
	 */
	private PatientBean patient;
	private int noticeColor;
	/**
	 * Read from the launching intent, 0 when absent, and sent along with the update request.
	 */
	private int voucherId = 0;
	/**
	 * Holds the cropped avatar from the crop result until requestUpload encodes it; set back to
	 * null once the upload succeeds.
	 */
	private Bitmap bitmap;

	/**
	 * When true, leaving through finishBack reports RESULT_OK to the caller.
	 */
	private boolean isSetResult = false;
	/**
	 * Placeholder passed with each trimmed text value to MineUtil.formatString in showUser.
	 */
	private String UNFILLED;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myinfo);
		initTitle();
		// initView must run before initData, because showUser writes into the views looked up
		// here.
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logs an analytics event each time the screen becomes visible.
		ThirdPartyUtil.addEvent(this, "100520", "2-我的信息");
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
		setTitle(getResources().getString(R.string.mine_info));
		setTitleLeft();
		// The right title button is Save; its click arrives in onClick as btn_right.
		setTitleRight(getResources().getString(R.string.basic_save));
	}

	@Override
	public void initView() {
		img_head = (ImageView) findViewById(R.id.myinfo_img_head);
		et_id = (EditText) findViewById(R.id.myinfo_et_id);
		et_name = (EditText) findViewById(R.id.myinfo_et_name);
		et_nickname = (EditText) findViewById(R.id.myinfo_et_nickname);

		tv_sex = (TextView) findViewById(R.id.myinfo_tv_sex);
		tv_year = (TextView) findViewById(R.id.myinfo_tv_year);
		tv_height = (TextView) findViewById(R.id.myinfo_tv_height);
		tv_weight = (TextView) findViewById(R.id.myinfo_tv_weight);

		// The diabetes row is an arrow-row layout: the left label is set here, and the right text
		// view acts as both the status display and the click target.
		layout_diabetes = (LinearLayout) findViewById(R.id.myinfo_layout_diabetes);
		((TextView) layout_diabetes.findViewById(R.id.tv_arrow_left))
				.setText("糖尿病信息");
		tv_diabetes_state = (TextView) layout_diabetes
				.findViewById(R.id.tv_arrow_right);

	}

	@Override
	public void initData() {
		Bundle data = getIntent().getBundleExtra("data");
		if (data != null) {
			// The key is read as "falg" exactly; without the bundle or the key, the flag stays
			// false.
			isSetResult = data.getBoolean("falg", false);
		}
		voucherId = getIntent().getIntExtra("voucherId", 0);
		noticeColor = getResources().getColor(R.color.red);
		UNFILLED = getString(R.string.basic_unfilled);

		patient = GlobeConfig.getPatient();
		// Without a patient the screen shows an error and closes, so showUser never runs.
		if (patient != null) {
			showUser();
		} else {
			ToastUtil.showToast(getString(R.string.basic_data_error));
			finish();
		}
	}

	@Override
	public void setListener() {
		// 姓名输入框的字符过滤
		et_name.addTextChangedListener(new CharacterInputFilterUtil(et_name));

		// All these clicks go to onClick, which also handles the btn_left and btn_right ids.
		img_head.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		tv_year.setOnClickListener(this);
		tv_height.setOnClickListener(this);
		tv_weight.setOnClickListener(this);
		tv_diabetes_state.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finishBack();
			break;
		case R.id.btn_right:
			// checkInfo both validates the fields and, on success, copies them into patient, so
			// the request carries the edited values.
			if (checkInfo()) {
				requestUpdatePatientInfo(patient, voucherId);
			}

			break;
		case R.id.myinfo_img_head:
			selectHeadImage();
			break;
		case R.id.myinfo_tv_sex:
			// The chosen item comes back through onClickCallBack with the TYPE_GENDER ordinal as
			// its type.
			DialogUtil.showSingleChoiceDialog(this,
					DialogUtil.generateData(getResources().getStringArray(
							R.array.sex)), this, ChooseType.TYPE_GENDER
							.ordinal(), null, true);
			break;
		case R.id.myinfo_tv_year:
			DialogUtil.showYearHWDialog(this, 0,
					getString(R.string.basic_cancel),
					getString(R.string.basic_confirm), this, currentYear,
					"%d 年", ChooseType.TYPE_YEAR);
			break;
		case R.id.myinfo_tv_height:
			DialogUtil.showYearHWDialog(this, 0,
					getString(R.string.basic_cancel),
					getString(R.string.basic_confirm), this, currentHeight,
					"%d cm", ChooseType.TYPE_HEIGHT);
			break;
		case R.id.myinfo_tv_weight:
			DialogUtil.showYearHWDialog(this, 0,
					getString(R.string.basic_cancel),
					getString(R.string.basic_confirm), this,
					(int) currentWeight, "%d kg", ChooseType.TYPE_WEIGHT);
			break;
		case R.id.tv_arrow_right:
			// Request code 200 is handled in onActivityResult to refresh the completion status.
			skipForResult(DiabetesInfoActivity.class, 200);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishBack so that the caller still receives the result when
		// isSetResult is set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finishBack() {
		if (isSetResult) {
			setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * 显示用户信息
	 */
	private void showUser() {
		int head_res = R.drawable.default_head_man_big;
		// Sex code 1 selects the female default head; any other value keeps the male one.
		if (1 == patient.getSex()) {
			head_res = R.drawable.default_head_woman_big;
		}
		ImageLoaderUtil.displayRoundedCorner(
				WAPI.urlFormatRemote(patient.getImage()), img_head, 150,
				head_res);
		MineUtil.formatString(et_id, StringUtil.StrTrim(patient.getIdcard()),
				UNFILLED);
		MineUtil.formatString(et_name, StringUtil.StrTrim(patient.getName()),
				UNFILLED);

		MineUtil.formatString(et_nickname,
				StringUtil.StrTrim(patient.getNickName()), UNFILLED);

		// A height of 170 shows as "170cm"; checkInfo later strips the two-letter unit to get
		// "170" back.
		tv_height.setText(String.format("%dcm", patient.getHeight()));
		tv_sex.setText(patient.getSex() == 0 ? getString(R.string.basic_sex_male)
				: getString(R.string.basic_sex_female));
		// The raw sex code is kept as the tag, and checkInfo reads it back from there.
		tv_sex.setTag(patient.getSex());
		// "%.0f" rounds for display, so 62.6 shows as "63kg".
		tv_weight.setText(String.format("%.0fkg", patient.getWeight()));

		String year = StringUtil.StrTrim(patient.getBirthday());
		// Only the first four characters are kept as the year, so "1985-03-12" becomes "1985";
		// non-numeric text falls back to the current year.
		year = year.length() > 4 ? year.substring(0, 4) : year;
		if (StringUtil.pureNum(year)) {
			currentYear = Integer.valueOf(year);
		} else {
			currentYear = TimeUtil.getInstance().getCurrentYear();
		}
		tv_year.setText(String.valueOf(currentYear));

		currentHeight = patient.getHeight();
		currentWeight = patient.getWeight();
		// The same status logic runs again in onActivityResult when the diabetes screen returns.
		if (GlobeConfig.isDetailInfoComplete()) {
			tv_diabetes_state.setText("已完善");
		} else {
			tv_diabetes_state.setTextColor(noticeColor);
			tv_diabetes_state.setText("未完善");
		}
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Tags are matched by suffix against the numeric codes given to the requests (20107 for
		// the profile update, 10106 for the upload).
		if (tag.endsWith(String.valueOf(20107))) {
			LoginResponseBean response = (LoginResponseBean) t;
			PatientBean patient = response.getPatient();
			if (patient != null) {
				ToastUtil.showToast(getString(R.string.basic_update_success));
				// 保存登录用户身份信息
				DataModule.getInstance().saveLoginedUserInfo(patient);
				// 保存当前用户身份信息到内存
				GlobeConfig.setPatient(patient);
			} else {
				ToastUtil.showToast(getString(R.string.basic_update_failed));
			}
			// 返回重新加载
			setResult(RESULT_OK);
			// The screen closes whether or not the response carried a patient.
			finish();
		}
		// 上传成功回调
		else if (tag.endsWith(String.valueOf(10106))) {
			// The crop temp file is no longer needed once the server has the image.
			FileUtil.deleteFile(PublicUtil.getTakePhotoTempFilename("head-crop"));
			bitmap = null;
			UploadResponseBean response = (UploadResponseBean) t;
			String fileUrl = StringUtil.StrTrim(response.getFileUrl());
			// The avatar is redrawn only for a non-empty URL, but the stored image field is set in
			// either case.
			if (!"".equals(fileUrl)) {
				ImageLoaderUtil.displayRoundedCorner(fileUrl, img_head, 150,
						R.drawable.default_protrait, null);
			}
			GlobeConfig.getPatient().setImage(fileUrl);
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		if (tag.endsWith(String.valueOf(20107))) {

		}
	}

	private void requestUpdatePatientInfo(PatientBean patientBean, int voucherId) {
		// Wraps the edited patient, its id and the voucher id; code 20107 ties the reply to
		// onSuccessCallBack.
		PatientRequestBean sendBean = new PatientRequestBean(patientBean,
				patient.getId(), voucherId);
		RequestAPIUtil
				.requestAPI(this, sendBean, LoginResponseBean.class, true,
						20107);
	}

	/**
	 * 检查信息
	 */
	private boolean checkInfo() {
		String nickname = et_nickname.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			ToastUtil.showToast(getString(R.string.mine_detailinfo_nickname_notnull));
			return false;
		}

		String name = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast(getString(R.string.mine_detailinfo_name_notnull));
			return false;
		}

		// The ID card number has no check, so an empty value is saved as it is.
		String id = et_id.getText().toString().trim();

		String year = tv_year.getText().toString();
		// The year text comes from showUser or the year picker and must be all digits.
		if (!StringUtil.pureNum(year)) {
			ToastUtil.showToast(getString(R.string.mine_basicinfo_year_notnull));
			return false;
		}

		String height = tv_height.getText().toString();
		if (TextUtils.isEmpty(height)) {
			ToastUtil.showToast(getString(R.string.mine_basicinfo_height_notnull));
			return false;
		} else {
			// Removes the "cm" suffix, e.g. "170cm" becomes "170".
			height = height.substring(0, height.length() - 2);
		}

		String weight = tv_weight.getText().toString();
		if (TextUtils.isEmpty(weight)) {
			ToastUtil.showToast(getString(R.string.mine_basicinfo_weight_notnull));
			return false;
		} else {
			weight = weight.substring(0, weight.length() - 2);
		}

		patient.setIdcard(id);
		patient.setNickName(nickname);
		patient.setName(name);

		patient.setBirthday(year);
		// Age is derived from the birth year through PublicUtil.
		patient.setAge(PublicUtil.getUserAge(year));
		patient.setHeight(Integer.valueOf(height));
		// The shown weight is rounded, so the picked or stored value is saved instead of the text.
		patient.setWeight(currentWeight);

		// The tag is an Integer set by showUser or by the gender callback.
		patient.setSex((Integer) tv_sex.getTag());

		return true;
	}

	@Override
	public void onClickCallBack(Bundle data) {
		// The dialogs return type (a ChooseType ordinal), name, value and, for gender, id.
		int type = data.getInt("type");
		String name = data.getString("name");
		ChooseType chooseType = ChooseType.valueOf(type);
		switch (chooseType) {
		case TYPE_YEAR:
			currentYear = data.getInt("value");
			tv_year.setText(String.valueOf(currentYear));
			break;
		case TYPE_HEIGHT:
			currentHeight = data.getInt("value");
			tv_height.setText(String.format("%dcm", currentHeight));
			break;
		case TYPE_WEIGHT:
			// The picker returns an int, so any fractional part of the stored weight is replaced.
			currentWeight = data.getInt("value");
			tv_weight.setText(String.format("%dkg", (int) currentWeight));
			break;
		case TYPE_GENDER:
			// The chosen item id becomes the sex code that checkInfo saves.
			int id = data.getInt("id");
			tv_sex.setText(name);
			tv_sex.setTag(id);
			break;
		}
	}

	/**
	 * 从系统提供的使用gallary or camera选择一张图片
	 * 
	 */
	private void selectHeadImage() {

		String[] items = { getString(R.string.basic_pic_gallery),
				getString(R.string.basic_pic_camera) };

		DialogUtil.createListDialog(this, items,
				new DialogUtil.ListDialogCallback() {
					@Override
					public void onItemClick(int which) {
						// Index 0 is the gallery and any other index is the camera, matching the
						// order of items.
						if (which == 0) {
							Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							intent.setType("image/*");
							/* 使用Intent.ACTION_PICK这个Action */
							intent.setAction(Intent.ACTION_PICK);
							/* 取得相片后返回本画面 */
							startActivityForResult(intent, 107);
						} else {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							String filename = PublicUtil
									.getTakePhotoTempFilename("head");
							// The old capture is deleted so that the existence check for code 108
							// reflects only this capture.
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

	/*
	 * 启动裁剪
	 */
	public void startPhotoCrop(Uri uri) {
		// Asks a crop app for a 1:1 crop at 300x300, written to the "head-crop" temp file; the
		// result arrives as code 109.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX , aspectY :裁剪框宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX, outputY: 裁剪后生成图显示的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(
						PublicUtil.getTakePhotoTempFilename("head-crop"))));
		intent.putExtra("return-data", true);

		// If no app handles the crop action, nothing is started and the avatar flow stops here.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, 109);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// Any result other than RESULT_OK is ignored for every request code.
		if (responseCode == RESULT_OK) {
			// 糖尿病信息返回后刷新完善状态
			if (requestCode == 200) {
				// Reloads the patient, which the diabetes screen may have changed.
				patient = GlobeConfig.getPatient();
				if (GlobeConfig.isDetailInfoComplete()) {
					tv_diabetes_state.setText("已完善");
				} else {
					tv_diabetes_state.setTextColor(noticeColor);
					tv_diabetes_state.setText("未完善");
				}
			}

			// A gallery pick delivers its image as the result data URI, which goes straight to
			// cropping.
			if (requestCode == 107) {
				if (data == null || data.getData() == null) {
					return;
				}
				startPhotoCrop(data.getData());
			} else if (requestCode == 108) {
				// The camera wrote to the "head" temp file set in selectHeadImage, so the file
				// must exist here.
				String filename = PublicUtil.getTakePhotoTempFilename("head");
				File f = new File(filename);
				if (!f.exists()) {
					ToastUtil.showToast(getString(R.string.basic_data_load_pic_error));
					return;
				}
				Uri uri = Uri.fromFile(f);
				startPhotoCrop(uri);
			} else if (requestCode == 109) {
				if (data == null) {
					return;
				}
				// Extras must be present, but the bitmap itself is loaded from the crop output
				// file.
				Bundle b = data.getExtras();
				if (b != null) {
					Bitmap bmp = ImageUtil
							.loadBitmapFromFile(PublicUtil
									.getTakePhotoTempFilename("head-crop"));
					if (bmp != null) {
						// Once the crop has loaded, the camera capture file is removed.
						FileUtil.deleteFile(PublicUtil
								.getTakePhotoTempFilename("head"));
						bitmap = bmp;
						requestUpload();
					}
				}
			}
		}
	}

	/**
	 * 上传图片
	 */
	private void requestUpload() {
		UploadRequestBean sendBean = new UploadRequestBean();
		sendBean.setPatientId(GlobeConfig.getPatientId());
		// Encodes the cropped bitmap held in the field set by onActivityResult.
		sendBean.setUpload(PublicUtil.getUpload(bitmap, 1));
		FenroBexRequestHttp request = new FenroBexRequestHttp(
				UploadResponseBean.class);
		request.setJsonObject(sendBean);
		request.setCallBack(this);
		// Code 10106 routes the reply to the upload branch of onSuccessCallBack.
		request.setTag(10106);
		BaseManagment.perHttpJsonRequest(request, this);
	}

}

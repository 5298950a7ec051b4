/*
 * Builds the profile tab: the patient's head image and name, three counters (points, orders,
 * collections), and rows that open other screens. A summary request sent when the view is created
 * fills the counters. onSuccessCallBack routes each reply by its tag suffix to
 * showIntegralOrderCollect, where -1 means "leave this counter alone". On each resume, order and
 * collection deltas that other screens stored in MineUtil are applied to the cached counts and
 * then reset to zero. Changing the head image chains a gallery pick or camera shot, a crop and an
 * upload through onActivityResult request codes 107, 108 and 109.
 */
package com.fenrobex.user.twy.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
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
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.health.activity.HealthDocActivity;
import com.fenrobex.user.twy.module.health.activity.HealthEvaluationActivity;
import com.fenrobex.user.twy.module.mine.activity.MyCollectsActivity;
import com.fenrobex.user.twy.module.mine.activity.MyDeviceActivity;
import com.fenrobex.user.twy.module.mine.activity.MyInfoActivity;
import com.fenrobex.user.twy.module.mine.activity.MyIntegralActivity;
import com.fenrobex.user.twy.module.mine.activity.MyRecommendsActivity;
import com.fenrobex.user.twy.module.mine.activity.MyRecordsActivity;
import com.fenrobex.user.twy.module.mine.activity.MySettingsActivity;
import com.fenrobex.user.twy.module.mine.response.IntegralBalanceResponseBean;
import com.fenrobex.user.twy.module.mine.response.MyTotalRecordResponseBean;
import com.fenrobex.user.twy.module.mine.util.MineUtil;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.request.UploadRequestBean;
import com.fenrobex.user.twy.module.pub.response.UploadResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.shop.activity.OrderListActivity;
import com.fenrobex.user.twy.module.shop.activity.ShopAddressListActivity;
import com.rh.android.network_common.Management.BaseManagment;

import java.io.File;

public class MineFragment extends BaseFragment {

	/**
	 * Root of the inflated layout; initView finds every child through it, so onCreateView must
	 * have run first.
	 */
	private View contentView;
	private ImageView mine_head_img;
	private TextView mine_tv_name, mine_tv_integral, mine_tv_order, mine_tv_collects;
	private TextView mine_tv_info_notice;
	private ImageView mine_img_info_notice;
	private LinearLayout mine_layout_healthdoc, mine_layout_address, mine_layout_device, mine_layout_recommend, mine_layout_settings;
	private LinearLayout mine_layout_healthreport, mine_layout_records;
	private RelativeLayout mine_info_layout;
	
	/**
	 * Cropped head image waiting to be uploaded; set from the crop result and set back to null
	 * once the upload reply arrives.
	 */
	private Bitmap bitmap;
	/**
	 * Last known points balance; it is handed to the points screen on click and redrawn when the
	 * summary request fails.
	 */
	private int integralValue = 0;
	/**
	 * -1 means no count has arrived from the server yet; while it holds, onResume discards pending
	 * deltas instead of applying them.
	 */
	private int orderNum = -1, collectNum = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container is not used for the root's layout params and
		// the view is not attached here.
		contentView = inflater.inflate(R.layout.fragment_mine, null);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: views must be looked up before setListener attaches click handlers to
		// them.
		initTitle();
		initView();
		initData();
		setListener();
		// Loads points, orders and collections without a progress dialog; the reply comes back
		// through onSuccessCallBack or onFailureCallBack.
		requestMyTotalRecord(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no patient, the head image, name and info notice are left as they were.
		PatientBean patientBean = GlobeConfig.getPatient();
		if (patientBean != null) {
			// A null sex fails the equals test below without unboxing, so it falls back to the man
			// placeholder.
			int head_res = R.drawable.default_head_man_big;
			if (Integer.valueOf(1).equals(patientBean.getSex())) {
				head_res = R.drawable.default_head_woman_big;
			}
			MyUtil.showLog("MineFragment onResume 显示头像  " + patientBean.getImage());
			ImageLoaderUtil.displayRoundedCorner(WAPI.urlFormatRemote(patientBean.getImage()), mine_head_img, 150, head_res);
			mine_tv_name.setText(patientBean.getName());
			
			// The notice icon is hidden only when both the basic and the detail info are complete.
			if (GlobeConfig.isBasicInfoComplete() && GlobeConfig.isDetailInfoComplete()) {
				if (mine_img_info_notice.getVisibility() != View.GONE) {
					mine_img_info_notice.setVisibility(View.GONE);
				}
				mine_tv_info_notice.setVisibility(View.GONE);
			} else {
				if (mine_img_info_notice.getVisibility() != View.VISIBLE) {
					mine_img_info_notice.setVisibility(View.VISIBLE);
				}
				mine_tv_info_notice.setText("资料未完善");
			}
		}
		
		// An order delta is only applied once a server count is known; before that it is dropped
		// by resetting it to zero.
		if (orderNum != -1) {
			int orderChangedNum = MineUtil.getMineOrderChangedNum();
			MyUtil.showLog("MineFragment orderChangeNum " + orderChangedNum);
			
			if (orderChangedNum == 0) {
				// 未改变
			} else {
				// Worked case: orderNum 5 with a delta of -7 gives -2, which is clamped to 0.
				int num = orderNum + orderChangedNum;
				if (num < 0) {
					num = 0;
				}
				// -1 for points and collections leaves those counters and their cached fields
				// untouched.
				showIntegralOrderCollect(-1, num, -1);
				
				MineUtil.setMineOrderChangedNum(0);
			}
			
		} else {
			MineUtil.setMineOrderChangedNum(0);
		}
		
		if (collectNum != -1) {
			int collectChangedNum = MineUtil.getCollectChangedNum();
			// A positive collection delta triggers a full refetch of the summary, while a negative
			// one is subtracted locally.
			if (collectChangedNum > 0) {
				requestMyTotalRecord(false);
				MineUtil.setCollectChangedNum(0);
			} else if (collectChangedNum < 0) {
				// Worked case: collectNum 3 with a delta of -1 shows 2.
				int result = collectNum + collectChangedNum;
				if (collectChangedNum == Integer.MIN_VALUE || result < 0) {
					result = 0;
				}
				showIntegralOrderCollect(-1, -1, result);
				MineUtil.setCollectChangedNum(0);
			}
		} else {
			MineUtil.setCollectChangedNum(0);
		}
		
		// Points are refetched only when MineUtil reports a change; the flag is not cleared here.
		if (MineUtil.isIntegralChanged()) {
			requestGetIntegralBalance();
		}
		
	}

	@Override
	public void initTitle() {
		setTitle(mActivity.getString(R.string.mine_title));
	}

	@Override
	public void initView() {
		mine_head_img = (ImageView) contentView.findViewById(R.id.mine_head_img);
		mine_tv_name = (TextView) contentView.findViewById(R.id.mine_tv_name);
		mine_tv_info_notice = (TextView) contentView.findViewById(R.id.mine_tv_info);
		mine_img_info_notice = (ImageView) contentView.findViewById(R.id.mine_img_notice);
		mine_info_layout = (RelativeLayout) contentView.findViewById(R.id.mine_layout_info);
		
		mine_tv_integral = (TextView) contentView.findViewById(R.id.mine_tv_integral);
		mine_tv_order = (TextView) contentView.findViewById(R.id.mine_tv_order);
		mine_tv_collects = (TextView) contentView.findViewById(R.id.mine_tv_collections);
		
		mine_layout_healthdoc = (LinearLayout) contentView.findViewById(R.id.mine_layout_health);
		// Each row includes a shared layout with a child tv_arrow_left, so the lookup is scoped to
		// the row to get that row's own label.
		TextView tv_healthdoc = (TextView) mine_layout_healthdoc.findViewById(R.id.tv_arrow_left);
		tv_healthdoc.setText(mActivity.getString(R.string.mine_healthdoc));
		tv_healthdoc.setCompoundDrawablesWithIntrinsicBounds(ResLoader.Drawable(mActivity, R.drawable.mine_healthdoc), null, null, null);

		mine_layout_healthreport = (LinearLayout) contentView.findViewById(R.id.mine_layout_healthreport);
		TextView tv_healthreport = (TextView) mine_layout_healthreport.findViewById(R.id.tv_arrow_left);
		tv_healthreport.setText(mActivity.getString(R.string.mine_healthreport));
		tv_healthreport.setCompoundDrawablesWithIntrinsicBounds(ResLoader.Drawable(mActivity, R.drawable.mine_healthreport), null, null, null);

		mine_layout_records = (LinearLayout) contentView.findViewById(R.id.mine_layout_records);
		TextView tv_records = (TextView) mine_layout_records.findViewById(R.id.tv_arrow_left);
		tv_records.setText(mActivity.getString(R.string.mine_records));
		tv_records.setCompoundDrawablesWithIntrinsicBounds(ResLoader.Drawable(mActivity, R.drawable.mine_records), null, null, null);

		mine_layout_address = (LinearLayout) contentView.findViewById(R.id.mine_layout_address);
		TextView tv_address = (TextView) mine_layout_address.findViewById(R.id.tv_arrow_left);
		tv_address.setText(getString(R.string.mine_address));
		tv_address.setCompoundDrawablesWithIntrinsicBounds(ResLoader.Drawable(mActivity, R.drawable.mine_address), null, null, null);
		
		mine_layout_device = (LinearLayout) contentView.findViewById(R.id.mine_layout_device);
		TextView tv_device = (TextView) mine_layout_device.findViewById(R.id.tv_arrow_left);
		tv_device.setText(mActivity.getString(R.string.mine_device));
		tv_device.setCompoundDrawablesWithIntrinsicBounds(ResLoader.Drawable(mActivity, R.drawable.mine_device), null, null, null);
		
		mine_layout_recommend = (LinearLayout) contentView.findViewById(R.id.mine_layout_recommend);
		TextView tv_recommend = (TextView) mine_layout_recommend.findViewById(R.id.tv_arrow_left);
		tv_recommend.setText(mActivity.getString(R.string.mine_recommend));
		tv_recommend.setCompoundDrawablesWithIntrinsicBounds(ResLoader.Drawable(mActivity, R.drawable.mine_recommend), null, null, null);
		
		mine_layout_settings = (LinearLayout) contentView.findViewById(R.id.mine_layout_settings);
		TextView tv_settings = (TextView) mine_layout_settings.findViewById(R.id.tv_arrow_left);
		tv_settings.setText(mActivity.getString(R.string.mine_settings));
		tv_settings.setCompoundDrawablesWithIntrinsicBounds(ResLoader.Drawable(mActivity, R.drawable.mine_settings), null, null, null);
		
	}

	@Override
	public void initData() {

	}

	@Override
	public void setListener() {
		// All clicks land in this fragment's onClick, which calls BaseFragment's onClick before
		// switching on the view id.
		mine_head_img.setOnClickListener(this);
		mine_info_layout.setOnClickListener(this);
		
		mine_tv_integral.setOnClickListener(this);
		mine_tv_order.setOnClickListener(this);
		mine_tv_collects.setOnClickListener(this);
		
		mine_layout_healthdoc.setOnClickListener(this);
		mine_layout_healthreport.setOnClickListener(this);
		mine_layout_records.setOnClickListener(this);
		mine_layout_address.setOnClickListener(this);
		mine_layout_device.setOnClickListener(this);
		mine_layout_recommend.setOnClickListener(this);
		mine_layout_settings.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mine_head_img:
			selectHeadImage();
			break;
		case R.id.mine_layout_info:
			{
				Intent intent = new Intent();
				intent.setClass(mActivity, MyInfoActivity.class);
				// Request code 200: on RESULT_OK, onActivityResult refetches the points balance.
				startActivityForResult(intent, 200);
			}
			break;
		case R.id.mine_tv_integral:
			{
				Bundle data = new Bundle();
				// Passes the cached balance under the key "data", so it shows 0 until a reply has
				// arrived.
				data.putInt("data", integralValue);
				skip(MyIntegralActivity.class, data, false);
			}
			break;
		case R.id.mine_tv_order:
			skip(OrderListActivity.class, false);
			break;
		case R.id.mine_tv_collections:
			skip(MyCollectsActivity.class, false);
			break;
		case R.id.mine_layout_health:
			skip(HealthDocActivity.class, false);
			break;
		case R.id.mine_layout_healthreport:
			skip(HealthEvaluationActivity.class, false);
			break;
		case R.id.mine_layout_records:
			skip(MyRecordsActivity.class, false);
			break;
		case R.id.mine_layout_address:
			skip(ShopAddressListActivity.class, false);
			break;
		case R.id.mine_layout_device:
			skip(MyDeviceActivity.class, false);
			break;
		case R.id.mine_layout_recommend:
			skip(MyRecommendsActivity.class, false);
			break;
		case R.id.mine_layout_settings:
			// Stores the hosting activity in DataModule's shared map under the settings screen's
			// class name before opening it.
			DataModule.getInstance().activityMap.put(MySettingsActivity.class.getName(), mActivity);
			skip(MySettingsActivity.class, false);
			break;
		default:
			break;
		}
	}
	
	// 请求我的页面统计数据
	private void requestMyTotalRecord(boolean showDialog) {
		// The same code is passed as the request type and as the tag, so onSuccessCallBack can
		// match the reply by tag suffix.
		CommonRequestBean requestBean = new CommonRequestBean(21802, GlobeConfig.getPatientId(), 0);
		RequestAPIUtil.requestAPI(this, mActivity, requestBean, MyTotalRecordResponseBean.class, showDialog, 21802);
	}
	
	// 请求获取用户所有积分
	private void requestGetIntegralBalance() {
		// Tag 10301 routes the reply to the points-only branch of onSuccessCallBack.
		CommonRequestBean intedralBean = new CommonRequestBean(10301, GlobeConfig.getPatientId(), 0);
		RequestAPIUtil.requestAPI(this, mActivity, intedralBean, IntegralBalanceResponseBean.class, false, 10301);
	}
	
	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Tags are matched with endsWith on the code's decimal string.
		if (tag.endsWith(String.valueOf(21802))) {
			MyTotalRecordResponseBean responseBean = (MyTotalRecordResponseBean) t;
			integralValue = responseBean.getPoint();
			orderNum = responseBean.getOrderNum();
			collectNum = responseBean.getCollectionNum();
			showIntegralOrderCollect(integralValue, orderNum, collectNum);
			
		} else if (tag.endsWith(String.valueOf(10106))) {
			// Upload succeeded: the cropped temp file is removed and the held bitmap is released.
			FileUtil.deleteFile(PublicUtil.getTakePhotoTempFilename("head-crop")); // 删除裁剪后的图片
			bitmap = null;
			
			UploadResponseBean response = (UploadResponseBean) t;
			String fileUrl = StringUtil.StrTrim(response.getFileUrl());
			// The image is redrawn only for a non-empty URL, but the patient's image is updated
			// either way, so the next onResume shows the stored value.
			if (!"".equals(fileUrl)) {
				ImageLoaderUtil.displayRoundedCorner(fileUrl, mine_head_img, 150, R.drawable.default_protrait, null);
			}
			GlobeConfig.getPatient().setImage(fileUrl);
			MyUtil.showLog("MineFragment onSuccess 个人头像地址  " + fileUrl);
		} else if (tag.endsWith(String.valueOf(10301))) {
			IntegralBalanceResponseBean resp = (IntegralBalanceResponseBean) t;
			integralValue = resp.getPoint();
			// Only the points counter is redrawn; orders and collections pass -1.
			showIntegralOrderCollect(integralValue, -1, -1);
		}
	}
	
	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		// On summary failure the cached values are redrawn. On a first failed load, points show 0
		// while orders and collections stay untouched as -1.
		if (tag.endsWith(String.valueOf(21802))) {
			showIntegralOrderCollect(integralValue, orderNum, collectNum);
		}
	}
	
	/**
	 * For each argument that is not -1, renders the number, a newline and its label through
	 * MineUtil.formatText, then caches that number in the matching field.
	 */
	private void showIntegralOrderCollect(int integralValue, int orderNum, int collectNum) {
		MyUtil.showLog("显示积分总额   " + integralValue);
		String suffix, source;
		
		if (integralValue != -1) {
			suffix = mActivity.getString(R.string.integral);
			source = String.valueOf(integralValue) + "\n" + suffix;
			mine_tv_integral.setText(MineUtil.formatText(source, integralValue, suffix));
			this.integralValue = integralValue;
		}
		
		if (orderNum != -1) {
			MyUtil.showLog("MineFragment 显示   订单数量  " + orderNum);
			suffix = mActivity.getString(R.string.order);
			source = String.valueOf(orderNum) + "\n" + suffix;
			mine_tv_order.setText(MineUtil.formatText(source, orderNum, suffix));
			this.orderNum = orderNum;
		}
		
		if (collectNum != -1) {
			suffix = mActivity.getString(R.string.collection);
			source = String.valueOf(collectNum) + "\n" + suffix;
			mine_tv_collects.setText(MineUtil.formatText(source, collectNum, suffix));
			this.collectNum = collectNum;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pick, camera and crop results are handled unless the user cancelled.
		if (resultCode != Activity.RESULT_CANCELED) {
			// 选图片
			if (requestCode == 107) {    
				// Gallery result: the chosen image's uri goes straight to cropping.
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					startPhotoCrop(uri);
				}
			} else if (requestCode == 108) { // 拍照
                // The camera was told to write to this fixed temp path in selectHeadImage, so the
                // photo is read from the file rather than from the result intent.
                String filename = PublicUtil.getTakePhotoTempFilename("head");
                File f = new File(filename);
                if (f.exists()) {
                	Uri uri = Uri.fromFile(f);
                	startPhotoCrop(uri);
                } else {
                	ToastUtil.showToast(mActivity.getString(R.string.basic_data_load_pic_error));
                }
            } else if (requestCode == 109 && data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					Bitmap bmp = ImageUtil.loadBitmapFromFile(PublicUtil.getTakePhotoTempFilename("head-crop"));
					if (bmp != null) {
						// The original camera file is deleted only after a cropped image has been
						// loaded.
						FileUtil.deleteFile(PublicUtil.getTakePhotoTempFilename("head")); // 删除原图
						bitmap = bmp;
						requestUpload();
					}
				}
			}
		}
		
		// Checked separately from the block above, so a result for code 200 is handled here
		// regardless of the image branches.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 200) { // 从个人资料界面返回后重新请求积分值
				requestGetIntegralBalance();
			}
		}
		
		// super runs after this fragment's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 图片裁剪
    public void startPhotoCrop(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 300 by 300 and written to the
		// "head-crop" temp file. If no activity resolves the intent, nothing starts and no message
		// is shown.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("output", Uri.fromFile(new File(PublicUtil.getTakePhotoTempFilename("head-crop"))));
		intent.putExtra("return-data", true);
		if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
			startActivityForResult(intent, 109); //激活系统截图
		}
    }
	
	private void selectHeadImage() {
		// Item 0 opens the gallery; any other index opens the camera.
		String[] items = new String[] { getString(R.string.basic_pic_gallery), getString(R.string.basic_pic_camera) };
		DialogUtil.createListDialog(mActivity, items, new DialogUtil.ListDialogCallback() {
					@Override
					public void onItemClick(int which) {
						if (which == 0) {
							Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							intent.setType("image/*");
							/* 使用Intent.ACTION_PICK这个Action */
							intent.setAction(Intent.ACTION_PICK);
							/* 取得相片后返回本画面 */
							startActivityForResult(intent, 107);
						} else {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							String filename = PublicUtil.getTakePhotoTempFilename("head");
							File f = new File(filename);
							// An old capture is deleted so that the f.exists() check on the camera
							// result reflects a new photo.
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

	// 上传图片
	private void requestUpload() {
		// 图片类型 1：个人头像图
		UploadRequestBean sendBean = new UploadRequestBean();
		sendBean.setPatientId(GlobeConfig.getPatientId());
		// Type 1 marks the upload as the personal head image.
		sendBean.setUpload(PublicUtil.getUpload(bitmap, 1));
		FenroBexRequestHttp request = new FenroBexRequestHttp(UploadResponseBean.class);
		request.setJsonObject(sendBean);
		request.setCallBack(this);
		// Tag 10106 routes the reply to the head-image branch of onSuccessCallBack.
		request.setTag(10106);
		BaseManagment.perHttpJsonRequest(request, mActivity);
	}

}

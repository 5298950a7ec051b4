/*
 * Runs a screen where the user writes a text record, attaches up to eight uploaded pictures, saves
 * it, and browses and deletes past records in a paged pull-to-refresh list. A picked or captured
 * picture goes through onActivityResult, is resized and uploaded by requestUploadPhoto (tag
 * 10106), and the success callback stores its URL in urlList and adds a thumbnail. The save button
 * runs checkInfo, which builds diseaseBean, and then addDiseaseRecord (tag 21102); on success the
 * form is cleared and page 1 is reloaded. List pages (tag 21101) accumulate in resultList, and
 * dataList is rebuilt from it for the adapter; deletes remove rows from both lists. hasOperation
 * and isSetResult together decide whether finishBack reports RESULT_OK.
 */
package com.fenrobex.user.twy.module.sugarmore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.ImageUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.medicine.util.DeleteUtil;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.request.UploadRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.response.UploadResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugarmore.adapter.DiseaseListAdapter;
import com.fenrobex.user.twy.module.sugarmore.bean.DiseaseBean;
import com.fenrobex.user.twy.module.sugarmore.request.DoDiseaseRequestBean;
import com.fenrobex.user.twy.module.sugarmore.response.GetDiseaseListResponseBean;
import com.fenrobex.user.twy.module.sugarmore.util.SugarMoreUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiseaseRecordActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnScrollBottomListener, BaseAdapter.OnDeleteListener {
	private TextView mtv_type;
	private LinearLayout img_layout;
	/**
	 * Thumbnails in upload order; its size stays equal to currentImgIndex, and both are reset
	 * together after a save.
	 */
	private List<ImageView> imgList = new ArrayList<ImageView>();
	/**
	 * Uploaded URLs keyed 0..n-1 by upload index; checkInfo reads them with get(i) for i below
	 * size(), so the keys must stay contiguous from zero.
	 */
	private SparseArray<String> urlList = new SparseArray<String>();
	private Button mbtn_pic;
	private EditText met_content;
	private DiseaseListAdapter adapter;
	private PullToRefreshView refresh_layout;
	private ListView listView;
	/**
	 * Next page to request: starts at 1, advances only after a non-empty page, and is reset to 1
	 * on header refresh and after a save.
	 */
	private int pageNum = 1;
	/**
	 * Rows the adapter shows, rebuilt by PublicUtil.formatData from resultList and possibly
	 * holding TYPE_CATEGORY header rows; it is only mutated in place, never reassigned.
	 */
	private List<DiseaseBean> dataList = new ArrayList<DiseaseBean>();
	/**
	 * Raw records from every page loaded so far; it is cleared only when page 1 arrives.
	 */
	private List<DiseaseBean> resultList = new ArrayList<DiseaseBean>();
	/**
	 * Built by checkInfo and sent by addDiseaseRecord, so checkInfo must run first.
	 */
	private DiseaseBean diseaseBean;
	/**
	 * Number of pictures uploaded, and also the key under which the next URL is stored.
	 */
	private int currentImgIndex = 0;
	private HorizontalScrollView hScrollView;
	/**
	 * Last bitmap handed to the upload; it is recycled when the next one replaces it.
	 */
	private Bitmap bitmap = null;
	/**
	 * Set by deleteData when the deleted row is the only value under its header, so that do_delete
	 * also removes the header.
	 */
	private boolean isDeleteLastPosition = false;
	/**
	 * Starts as the resource text and is replaced by the server's errMsg when a page comes back
	 * empty; do_delete shows it when the list empties.
	 */
	private String noDataTips;
	/**
	 * Read from the "falg" key of the "data" bundle in initData.
	 */
	private boolean isSetResult = false;
	private boolean hasOperation = false;// 是否有操作

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_diseaselist);
		// initView must run before setListener, which attaches listeners to the views it finds.
		initTitle();
		initView();
		initData();
		setListener();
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
		setTitle(getString(R.string.sugar_more_medical));
		setTitleLeft();
		setTitleRight(getString(R.string.basic_save));
	}

	@Override
	public void initView() {
		mtv_type = (TextView) findViewById(R.id.disease_tv_type);
		mtv_type.setText(getString(R.string.sugar_more_medical));

		met_content = (EditText) findViewById(R.id.disease_et_content);

		mbtn_pic = (Button) findViewById(R.id.center_btn_confirm);
		ResLoader.setBackgroundDrawable(mbtn_pic, this, R.drawable.btn_blue_normal,
				R.drawable.btn_blue_pressed, 0);
		mbtn_pic.setText(getString(R.string.basic_add_picture));
		// Hides the cancel button, so the two-button bar shows only the add-picture button.
		findViewById(R.id.center_btn_cancel).setVisibility(View.GONE);

		hScrollView = (HorizontalScrollView) findViewById(R.id.disease_lv);
		img_layout = (LinearLayout) findViewById(R.id.disease_img_layout);

		refresh_layout = (PullToRefreshView) findViewById(R.id.refresh_layout);
		listView = (ListView) findViewById(R.id.listView);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		adapter = new DiseaseListAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(dataList);
		adapter.setDelete(true);
		adapter.setDeleteListener(this);

	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getBundleExtra("data");
		if (bundle != null) {
			// Missing bundle or key leaves it false, and then finishBack never sets a result.
			isSetResult = bundle.getBoolean("falg", false);
		}
		noDataTips = getString(R.string.basic_norecord_tips);
	}

	@Override
	public void setListener() {
		mbtn_pic.setOnClickListener(this);
		mtv_type.setOnClickListener(this);
		refresh_layout.setOnHeaderRefreshListener(this);
		refresh_layout.setOnFooterRefreshListener(this);
		refresh_layout.setOnScrollBottomListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finishBack();
			break;
		case R.id.btn_right:
			// Saving proceeds only if checkInfo accepted the text and filled diseaseBean.
			if (checkInfo()) {
				addDiseaseRecord();
			}
			break;
		case R.id.center_btn_confirm:
			// currentImgIndex counts finished uploads, so the chooser is offered only while fewer
			// than eight are attached.
			if (currentImgIndex < 8) {
				String[] items = {
						getString(R.string.basic_pic_gallery),
						getString(R.string.basic_pic_camera) };
				DialogUtil.createListDialog(this, items,
						new DialogUtil.ListDialogCallback() {

							@Override
							public void onItemClick(int which) {
								// Item 0 picks from the gallery with request code 0; the other
								// item captures with the camera using request code 1, and
								// onActivityResult branches on those codes.
								if (which == 0) {
									Intent intent = new Intent();
									intent.setType("image/*");
									intent.setAction(Intent.ACTION_PICK);
									startActivityForResult(intent, 0);
								} else {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									String filename = PublicUtil
											.getTakePhotoTempFilename("disease");
									File photoFile = new File(filename);
									// Removes any earlier capture, so the exists() check in
									// onActivityResult reflects only this capture.
									if (photoFile.exists()) {
										photoFile.delete();
									}
									Uri uri = Uri.fromFile(photoFile);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											uri);
									startActivityForResult(intent, 1);
								}
							}
						}).show();

			} else {
				ToastUtil.showToast(getString(R.string.basic_reach_pic_maxnum_toast));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through finishBack so it sets the same result as the left title
			// button.
			finishBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finishBack() {
		// RESULT_OK only when the caller asked for it and a save or delete succeeded.
		if (hasOperation && isSetResult) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Responses are told apart by the tag's request-code suffix: 21101 list page, 21102 save,
		// 10106 upload.
		if (tag.endsWith(String.valueOf(21101))) {
			// dataList is rebuilt from all of resultList on each page; e.g. page 1 with 10 records
			// and page 2 with 5 gives 15 records, and pageNum becomes 3.
			dataList.clear();
			if (pageNum == 1) {
				resultList.clear();
			}
			if (refresh_layout.isHead()) {
				refresh_layout.onHeaderRefreshComplete();
			}
			if (refresh_layout.isFoot()) {
				refresh_layout.onFooterRefreshComplete();
			}
			GetDiseaseListResponseBean response = (GetDiseaseListResponseBean) t;
			List<DiseaseBean> list = response.getRecordList();
			if (list != null && !list.isEmpty()) {
				resultList.addAll(list);
				dataList.addAll(PublicUtil.formatData(resultList,
						DiseaseBean.class));
				adapter.notifyDataSetChanged();
				pageNum++;
				refresh_layout.setCanRefresh();
			} else {
				// An empty page stops auto-loading and shows the done message; since dataList was
				// just cleared, pages after the first re-add the earlier results, while on page 1
				// the list stays empty.
				noDataTips = response.getErrMsg();
				refresh_layout.setCanAutoRefresh(false);
				refresh_layout.setDoneRefresh(noDataTips);
				if (pageNum > 1) {
					dataList.addAll(PublicUtil.formatData(resultList,
							DiseaseBean.class));
				}
				adapter.notifyDataSetChanged();
			}
		} else if (tag.endsWith(String.valueOf(21102))) {
			hasOperation = true;
			met_content.setText("");
			urlList.clear();
			img_layout.removeAllViews();
			imgList.clear();
			currentImgIndex = 0;
			hScrollView.setVisibility(View.GONE);
			// Reloads page 1, so the new record comes with the id the server gave it (a delete needs it).
			pageNum = 1;
			requestDisease(false, pageNum);
		} else if (tag.endsWith(String.valueOf(10106))) {
			// Clears the camera temp file after every successful upload, gallery ones included.
			FileUtil.deleteFile(PublicUtil
					.getTakePhotoTempFilename("disease"));
			UploadResponseBean response = (UploadResponseBean) t;
			String fileUrl = response.getFileUrl();
			// The URL is stored under the index before it is incremented, so the first picture is
			// key 0.
			urlList.append(currentImgIndex, fileUrl);
			if (hScrollView.getVisibility() != View.VISIBLE) {
				hScrollView.setVisibility(View.VISIBLE);
			}
			ImageView imageView = SugarMoreUtil.generateImageView(this);
			img_layout.addView(imageView);
			imgList.add(imageView);
			// imgList.get(currentImgIndex) is the view just added, because its size equalled
			// currentImgIndex before the add.
			ImageLoaderUtil.display(fileUrl,
					imgList.get(currentImgIndex),
					R.drawable.image_download_failure);

			currentImgIndex++;
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		if (tag.endsWith(String.valueOf(21101))) {
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
			// A failed first page shows the tip inside the list; a failed later page only toasts,
			// keeping the rows already loaded.
			if (pageNum == 1) {
				refresh_layout.showNoDataTips(failureMsg, 0);
			}else{
				ToastUtil.showToast(failureMsg);
			}
			
		} else if (tag.endsWith(String.valueOf(21102))) {

		}else if (tag.endsWith(String.valueOf(10106))) {

		}
	}
	
	private void addDiseaseRecord() {
		DoDiseaseRequestBean sendBean = new DoDiseaseRequestBean(21102,
				GlobeConfig.getPatientId(), diseaseBean);
		// The true argument shows a progress dialog during the save.
		RequestAPIUtil.requestAPI(this, sendBean, CommonResponseBean.class,
				true, 21102);
	}

	private void requestDisease(boolean isShowDialog, int pageNum) {
		CommonListRequestBean sendBean = new CommonListRequestBean(21101,
				GlobeConfig.getPatientId(), 0, pageNum);
		RequestAPIUtil.requestAPI(this, sendBean,
				GetDiseaseListResponseBean.class, isShowDialog,
				21101);
	}

	private boolean checkInfo() {
		// A fresh bean with id 0 is made on every attempt; an empty trimmed text makes it fail
		// with a toast.
		diseaseBean = new DiseaseBean();
		diseaseBean.setId(0);
		String content = met_content.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			diseaseBean.setContent(content);
			diseaseBean.setRemark("");
			diseaseBean.setTime(TimeUtil.getInstance().getStandardDate(
					getString(R.string.time_format_19)));
			diseaseBean.setType(4);
			String url = "";
			// URLs are joined with "|" and the trailing one is cut, e.g. a and b become "a|b|" and
			// then "a|b"; with no pictures the file field is "".
			if (urlList != null && urlList.size() > 0) {
				StringBuffer s = new StringBuffer();
				for (int i = 0; i < urlList.size(); i++) {
					s.append(urlList.get(i));
					s.append("|");
				}
				url = s.toString();
			}
			if (url != null && url.endsWith("|")) {
				url = url.substring(0, url.length() - 1);
			}
			diseaseBean.setFile(url);
		} else {
			ToastUtil.showToast(getString(R.string.sugar_more_diseaserecord_value_notnull));
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancel is handled; gallery picks come with request code 0 and
		// camera captures with code 1.
		if (resultCode != Activity.RESULT_CANCELED) {
			if (requestCode == 0) {
				// 选择相册图片
				if (data != null && data.getData() != null) {
					// The picked Uri is resolved to a path, decoded, resized and uploaded; any
					// exception only shows a toast.
					String img_path = ImageUtil.getPathFromUri(this,
							data.getData());
					try {
						requestUploadPhoto(ImageUtil
								.resizeImage(ImageUtil.loadBitmapFromFile(
										img_path), 500));
					} catch (Exception e) {
						ToastUtil.showToast(getString(R.string.basic_data_load_pic_error));
					}
				}
			} else if (requestCode == 1) {
				String filename = PublicUtil
						.getTakePhotoTempFilename("disease");
				File photoFile = new File(filename);
				// The camera wrote into the temp file passed as EXTRA_OUTPUT; if it is missing,
				// nothing is uploaded.
				if (photoFile.exists()) {
					try {
						requestUploadPhoto(ImageUtil
								.resizeImage(ImageUtil.loadBitmapFromFile(
										photoFile.getAbsolutePath()), 500));
					} catch (Exception e) {
						ToastUtil.showToast(getString(R.string.basic_data_load_pic_error));
					}
				} else {
					ToastUtil.showToast(getString(R.string.basic_data_load_pic_error));
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void requestUploadPhoto(Bitmap bitmap) {
		// Recycles the previous bitmap before holding the new one, so at most one decoded upload
		// bitmap is kept.
		if (this.bitmap != null) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
		this.bitmap = bitmap;
		UploadRequestBean sendBean = new UploadRequestBean(PublicUtil.getUpload(
				this.bitmap, 6), GlobeConfig.getPatientId());
		RequestAPIUtil.requestAPI(this, sendBean, UploadResponseBean.class,
				true, 10106);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Re-enables auto-loading that an empty page switched off.
		if (!refresh_layout.isCanAutoRefresh()) {
			refresh_layout.setCanAutoRefresh(true);
		}
		pageNum = 1;
		requestDisease(false, pageNum);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// pageNum was already advanced by the last non-empty page, so this requests the next one.
		requestDisease(false, pageNum);
	}

	@Override
	public void onScrollBottomRefresh(int firstVisibleItem) {
		MyUtil.showLog("onScrollBottomRefresh 自动加载  pageNUm " + pageNum);
		requestDisease(false, pageNum);
	}

	@Override
	public void deleteData(final int position) {
		isDeleteLastPosition = false; // a refused delete may have left it set
		// 当删除的是该标题下的最后一条数据
		int id = 0;
		// Checks the row above; if it is a header and the row below is missing or another header,
		// the row is its section's only value. E.g. in [header, A, header, B], deleting B at 3
		// sets the flag.
		if (RecordLayoutType.TYPE_CATEGORY == dataList.get(position - 1)
				.getLayoutType()) {
			DiseaseBean medicalRecordBean = null;
			try {
				// At the end of the list this get throws, which is treated as no row below.
				medicalRecordBean = dataList.get(position + 1);
			} catch (Exception e) {
				medicalRecordBean = null;
			} finally {
				id = dataList.get(position).getId();
				if (medicalRecordBean == null
						|| RecordLayoutType.TYPE_CATEGORY == medicalRecordBean
								.getLayoutType()) {
					isDeleteLastPosition = true;
				}
			}
		} else {
			id = dataList.get(position).getId();
		}

		// do_delete runs only from this callback, so nothing is removed locally unless the request
		// reports back.
		DeleteUtil.requestDeleteCollection(this, id, 11, 0,
				new OnClickCallBackListener() {

			@Override
			public void onClickCallBack(Bundle bundle) {
				do_delete(position);
			}

		});
	}

	private void do_delete(int position) {
		hasOperation = true;
		DiseaseBean bean = dataList.get(position);
		// Only value rows come from resultList; header rows exist only in dataList.
		if (bean != null && RecordLayoutType.TYPE_VALUE == bean.getLayoutType()) {
			resultList.remove(bean);
		}
		dataList.remove(position);
		if (isDeleteLastPosition) {
			// After the removal, the header sits at position - 1; in the example, [header, A,
			// header, B] becomes [header, A].
			DiseaseBean bean2 = dataList.get(position - 1);
			if (bean2 != null
					&& RecordLayoutType.TYPE_VALUE == bean2.getLayoutType()) {
				resultList.remove(bean2);
			}
			dataList.remove(position - 1);
			isDeleteLastPosition = false;
		}
		adapter.notifyDataSetChanged();
		// An emptied list shows noDataTips in place of rows.
		if (dataList.isEmpty()) {
			MyUtil.showLog("删除记录时  noDatatips " + noDataTips);
			refresh_layout.setDoneRefresh(noDataTips);
		}
		ToastUtil.showToast(getString(R.string.basic_delete_success));
	}
}

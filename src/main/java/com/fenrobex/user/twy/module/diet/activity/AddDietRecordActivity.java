/*
 * Adds or edits one meal's diet record. The user picks foods through a selection dialog, and the
 * screen keeps running totals of energy, protein and fat, moving a marker along an energy bar to
 * match. Up to four photos are uploaded as Base64 JPEG data, and the whole record is submitted in
 * one request. When editing, the existing record is fetched and rebuilt into the same lists, and
 * rotation or process death is survived by saving the working fields in the instance state. Every
 * network reply arrives through onSuccessCallBack and is routed by the numeric code at the end of
 * its tag: 20403 for details, 20402 for saving and 10106 for a photo upload.
 */
package com.fenrobex.user.twy.module.diet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.bean.UploadBean;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.ImageUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.diet.bean.DietBean;
import com.fenrobex.user.twy.module.diet.bean.EnergyBean;
import com.fenrobex.user.twy.module.diet.bean.FoodBean;
import com.fenrobex.user.twy.module.diet.bean.FoodNutritionBean;
import com.fenrobex.user.twy.module.diet.request.DoDietRecordRequestBean;
import com.fenrobex.user.twy.module.diet.request.GetDietRecordRequestBean;
import com.fenrobex.user.twy.module.diet.response.GetDietRecordResponseBean;
import com.fenrobex.user.twy.module.pub.activity.PhotoViewActivity;
import com.fenrobex.user.twy.module.pub.request.UploadRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.response.UploadResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 新增或修改饮食列表
 */
public class AddDietRecordActivity extends BaseActivity implements
		OnClickCallBackListener {

	/**
	 * Energy, in kcal, at the bound label on the bar. Intake up to this value moves the marker
	 * over the part of the bar before the label.
	 */
	private int BoundValue = 2000;// 计算条上第一个坐标

	/**
	 * Energy at the far end of the bar. Intake between BoundValue and this value is spread over
	 * the width of the bound label, and at or above it the marker only moves again when the total
	 * first crosses it.
	 */
	private int UpValue = 5000;// 计算条上第二个坐标

	// 本地变量
	private boolean canMove = true;// 捕捉前状态的能量值是否超过实际上限值

	// 界面控件声明
	private ImageView img_loc;// 浮动按钮
	private ImageView img_back;// 计算条背景

	private TextView tv_bound;// 二级菜单距离右边的能量值
	private TextView tv_value;// 浮动按钮上显示的能量值

	private EditText et_remark;// 备注文本框

	private ImageButton imgBtnAdd;// 增添图片按钮

	private HorizontalScrollView _hsc;// 图片容器

	/**
	 * Four fixed photo slots, matching the four-photo limit checked in onClick and
	 * on_task_finished.
	 */
	private ImageView[] imgArray = new ImageView[4];

	/**
	 * Uploaded photo URLs, in slot order. Position i is shown in imgArray[i], and the list is
	 * joined with "|" into the record's file field.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();

	/**
	 * Number of photos shown so far, which is also the next free slot index. Reaching 4 hides the
	 * add-photo button.
	 */
	private int currentImgIndex = 0;

	protected int index;

	private Button btn_add;// 添加食物记录按钮

	private LinearLayout record_layout;// 食物记录容器

	// 业务属性声明
	private ArrayList<FoodBean> resultList = new ArrayList<FoodBean>();// 返回结果列表

	/**
	 * Food category names, read from a resource array. Position i is the category with type id i +
	 * 1.
	 */
	private String[] foodNameArray;// 获取食物名称数组

	/**
	 * Meal names, indexed by mealType - 1, used for the title and the record name.
	 */
	private String[] meal;// 每餐类型

	/**
	 * One-based meal type, taken from the launching intent or the saved state.
	 */
	private Integer mealType = 1;

	/**
	 * Zero means a new record. Any other value is the id of the record being edited, and it is
	 * sent back unchanged when saving.
	 */
	private int dietId = 0;

	/**
	 * Record as last loaded from the server. It is non-null after a rebuild, which stops the
	 * details being fetched twice.
	 */
	private DietBean sourceBean;

	private boolean isUpdate = false;

	/**
	 * Set when the global nutrition list is missing or empty. Food selection is then refused, and
	 * a save needs a remark or a photo instead of foods.
	 */
	private boolean isDataError = false;

	/**
	 * Most recent bitmap handed to the upload. It is kept here so the next upload can recycle it.
	 */
	private Bitmap _bitmap = null;

	/**
	 * Nutrition entries grouped by category name. Only non-empty categories get a key.
	 */
	private Map<String, FoodNutritionBean[]> nameArray;
	/**
	 * One-based type id to category name, holding only the non-empty categories. Being a TreeMap,
	 * it iterates in id order.
	 */
	private TreeMap<Integer, String> typeMap;

	/**
	 * Running totals for the selected foods. calculateEnergy changes them by signed amounts, and a
	 * loaded record sets only the energy.
	 */
	private float _energy;

	private float _protein;

	private float _fat;

	/**
	 * Energy total before the latest change. calculateLength uses it to tell whether the total has
	 * just crossed UpValue.
	 */
	private float currentEnergy;

	/**
	 * Widths, in pixels, of the bar background, the marker and the bound label. They are saved
	 * with the state so the marker can be placed again before layout has measured the views.
	 */
	private int back_length;

	private int loc_length;

	private int bound_length;

	/**
	 * Saves the working fields so that onCreate can restore them before initData runs. The keys
	 * must match the reads in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("id", dietId);
		outState.putInt("type", mealType);
		outState.putSerializable("data", sourceBean);
		outState.putStringArrayList("url", urlList);
		outState.putSerializable("result", resultList);
		outState.putFloat("energy", _energy);
		outState.putFloat("protein", _protein);
		outState.putFloat("fat", _fat);
		outState.putFloat("_currentEnergy", currentEnergy);

		outState.putInt("back_length", back_length);
		outState.putInt("loc_length", loc_length);
		outState.putInt("bound_length", bound_length);
		super.onSaveInstanceState(outState);
		MyUtil.showLog(
				"AddDietRecordActivity onSaveInstanceState 页面被销毁  保存数据   "
						+ outState.toString());
	}

	/**
	 * Restores any saved state first, so that initData sees sourceBean and skips the details
	 * request, and so that showOldData can redraw the photos, foods and marker from the restored
	 * fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			MyUtil.showLog("AdddietRecordActivity  onCreate 页面被销毁后自动重建   "
					+ savedInstanceState.toString());
			dietId = savedInstanceState.getInt("id", 0);
			mealType = savedInstanceState.getInt("type");
			sourceBean = (DietBean) savedInstanceState.getSerializable("data");
			urlList = savedInstanceState.getStringArrayList("url");
			currentImgIndex = urlList.size();
			resultList = (ArrayList<FoodBean>) savedInstanceState
					.getSerializable("result");

			_energy = savedInstanceState.getFloat("energy", 0);
			_protein = savedInstanceState.getFloat("protein", 0);
			_fat = savedInstanceState.getFloat("fat", 0);
			currentEnergy = savedInstanceState.getFloat("_currentEnergy", 0);

			back_length = savedInstanceState.getInt("back_length", 0);
			loc_length = savedInstanceState.getInt("loc_length", 0);
			bound_length = savedInstanceState.getInt("bound_length", 0);

		}
		// Order matters here. initData fills meal, which initTitle reads. initView must run before
		// showOldData touches the views.
		setContentView(R.layout.act_add_dietrecord2);
		initData();
		initTitle();
		initView();
		showOldData();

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
		setTitleLeft();
		setTitleRight(getResources().getString(R.string.basic_save));
		setTitleBackground(getResources().getColor(R.color.color_diet_title));
		setTitleTextWhite(true, true, true);
		// An out-of-range mealType makes the array lookup throw. The exception is swallowed, so
		// the title is simply left unset.
		try {
			setTitle(meal[mealType - 1]);
		} catch (Exception e) {
		}
	}

	@Override
	public void initView() {
		tv_bound = (TextView) findViewById(R.id.tv_bound);
		tv_bound.setText(String.format(Locale.CHINESE, "%dkcal", BoundValue));

		tv_value = (TextView) findViewById(R.id.tv_value);
		img_loc = (ImageView) findViewById(R.id.img_loc);
		img_back = (ImageView) findViewById(R.id.img_back);
		et_remark = (EditText) findViewById(R.id.et_remark);

		imgBtnAdd = (ImageButton) findViewById(R.id.diet_add_record_img_add);

		_hsc = (HorizontalScrollView) findViewById(R.id.disease_lv);

		imgArray[0] = (ImageView) findViewById(R.id.disease_img1);
		imgArray[1] = (ImageView) findViewById(R.id.disease_img2);
		imgArray[2] = (ImageView) findViewById(R.id.disease_img3);
		imgArray[3] = (ImageView) findViewById(R.id.disease_img4);

		btn_add = (Button) findViewById(R.id.diet_add_record_btn);

		record_layout = (LinearLayout) findViewById(R.id.diet_add_record_layout);

		setListener();
	}

	/**
	 * Reads the id and meal type from the intent's "data" bundle. It then groups the global
	 * nutrition list into nameArray and typeMap for the food dialog, and starts loading the
	 * record's details when editing.
	 */
	@Override
	public void initData() {

		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getBundleExtra("data");
			if (data != null) {
				dietId = data.getInt("id", 0);
				mealType = data.getInt("type", 1);
				MyUtil.showLog("", "接收到的数据  " + data.toString());
			}

		}

		// Meal names, category names and the nutrition list are loaded before the editing check,
		// because the later rendering code reads them.
		meal = getResources().getStringArray(R.array.meal_type);

		List<FoodNutritionBean> list = GlobeConfig.getFoodNutritionList();

		if (list == null || list.size() == 0) {
			isDataError = true;
		}
		if (isDataError == false) {

			foodNameArray = ResLoader.StringArray(this, R.array.foodmaterial_type);
			nameArray = new HashMap<String, FoodNutritionBean[]>();

			// One empty bucket is created per category name, so a food can be placed by position
			// without a null check.
			SparseArray<List<FoodNutritionBean>> nameList = new SparseArray<List<FoodNutritionBean>>();

			for (int i = 0; i < foodNameArray.length; i++) {
				List<FoodNutritionBean> list3 = new ArrayList<FoodNutritionBean>();
				nameList.append(i, list3);
			}
			FoodNutritionBean[] fb = null;
			FoodNutritionBean fnb = null;
			Integer foodType = 1;
			for (int i = 0; i < list.size(); i++) {
				fnb = list.get(i);
				foodType = fnb.getFoodType();
				// A food with no type goes into the first category. For example, foodType 3 lands
				// in bucket 2, and typeMap then maps 3 to foodNameArray[2].
				if (foodType == null) {
					foodType = 1;

				}
				nameList.get(foodType - 1).add(list.get(i));
			}

			// Only categories that received foods are registered, so a category with no entries is
			// missing from both maps.
			typeMap = new TreeMap<Integer, String>();
			List<FoodNutritionBean> list2 = null;

			for (int i = 0; i < nameList.size(); i++) {
				list2 = nameList.get(i);
				if (list2 != null && list2.size() > 0) {
					fb = new FoodNutritionBean[list2.size()];
					list2.toArray(fb);
					nameArray.put(foodNameArray[i], fb);
					typeMap.put(i + 1, foodNameArray[i]);
				}
			}
			MyUtil.showLog("typeMap " + typeMap.toString());

		}

		// A non-zero id means editing an existing record. Details are fetched and applied
		// asynchronously in onSuccessCallBack, after the views exist; a recreated screen already
		// has them back from its saved state.
		if (dietId != 0) {
			if (sourceBean == null) {
				getDietDetail();
			}
			isUpdate = true;
		}

	}

	@Override
	public void setListener() {
		imgBtnAdd.setOnClickListener(this);
		btn_add.setOnClickListener(this);
	}

	/**
	 * Redraws the photos, the marker and the food rows from restored fields after a rebuild. With
	 * fresh fields every check fails, and nothing is drawn.
	 */
	private void showOldData() {
		if (urlList.size() > 0) {
			_hsc.setVisibility(View.VISIBLE);
			for (int i = 0; i < urlList.size(); i++) {
				index = i;
				final int current = i;
				imgArray[i].setVisibility(View.VISIBLE);
				ImageLoaderUtil.displayListener(urlList.get(i), imgArray[i],
						R.drawable.image_download_failure,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {

							}

							// Fixes the thumbnail at 100 pixels wide and keeps the aspect ratio.
							// For example, a 400 by 300 bitmap gets a height of 100 * 300 / 400 =
							// 75.
							@Override
							public void onLoadingComplete(String arg0, View view,
									Bitmap bitmap) {
								if (view != null && bitmap != null) {
									ViewGroup.LayoutParams params = view
											.getLayoutParams();
									params.width = 100;
									params.height = params.width
											* bitmap.getHeight()
											/ bitmap.getWidth();
								}

							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {

							}
						});

				// The tapped slot index and the whole URL list are passed on, so the viewer can
				// open at the same photo.
				imgArray[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(AddDietRecordActivity.this,
								PhotoViewActivity.class);
						intent.putExtra("current", current);
						intent.putExtra("data", urlList);
						startActivity(intent);
					}
				});

			}
		}

		// A restored total at or above UpValue blocks the marker from moving, unless
		// calculateLength finds the total has just crossed the limit.
		if (_energy > 0) {
			if (_energy >= UpValue) {
				canMove = false;
			} else {
				canMove = true;
			}
			MyUtil.showLog(" onCreate 页面重建   _energy  " + _energy
					+ " _canMove = " + canMove);
			tv_value.setText(String.format(Locale.CHINESE, "%dkcal",
					(int) Math.ceil(_energy)));
			calculateLength();
		}

		if (resultList.size() > 0) {
			showResult();
		}
	}

	/**
	 * Handles the three buttons: add photo, add food, and the title's save button.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.diet_add_record_img_add:
				// The count covers both uploaded and loaded photos, so a fifth photo is refused
				// with a toast.
				if (currentImgIndex < 4) {
					String[] items = {getString(R.string.basic_pic_gallery),
							getString(R.string.basic_pic_camera)};
					DialogUtil.createListDialog(AddDietRecordActivity.this,items,
							new DialogUtil.ListDialogCallback() {
								@Override
								public void onItemClick(int which) {
									if (which == 0) {
										Intent intent = new Intent();
										intent.setType("image/*");
										intent.setAction(Intent.ACTION_PICK);
										startActivityForResult(intent, 0);
									} else {
										// Camera capture writes to a fixed temp file. Any old copy
										// is deleted first, so onActivityResult only finds a file
										// when the camera produced one.
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										String filename = PublicUtil
												.getTakePhotoTempFilename("diet");
										File f = new File(filename);
										if (f.exists()) {
											f.delete();
										}
										Uri uri = Uri.fromFile(f);
										intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
										startActivityForResult(intent, 1);
									}
								}
							}).show();
				} else {
					ToastUtil.showToast("很抱歉，最多添加四张图片");
				}
				break;
			case R.id.diet_add_record_btn:
				// Widths are taken here, after layout, so that calculateLength has non-zero sizes
				// when the chosen food comes back through onClickCallBack.
				back_length=img_back.getWidth();
				loc_length=img_loc.getWidth();
				bound_length=tv_bound.getWidth();
				if (isDataError == false) {
					DialogUtil.foodSelectDialog(this, typeMap, nameArray,
							getResources().getColor(R.color.color_diet_title),
							this);
				} else {
					ToastUtil.showToast("数据异常，暂时无法添加");
				}
				break;
			// checkData both validates and builds dietBean, which managerDietRecord then sends.
			case R.id.btn_right:
				if (checkData()) {
					managerDietRecord();
				}
				break;

		}
	}

	// 获取饮食详情
	private void getDietDetail() {

		// The request code 20403 is also the tag that onSuccessCallBack checks to route the reply
		// to showData.
		GetDietRecordRequestBean requestBean = new GetDietRecordRequestBean(
				GlobeConfig.getPatientId(), dietId, 20403);

		RequestAPIUtil.requestAPI(AddDietRecordActivity.this, requestBean,
				GetDietRecordResponseBean.class, true, 20403);
	}

	/**
	 * Record built by checkData. It is sent by managerDietRecord and returned to the caller after
	 * a successful save.
	 */
	private DietBean dietBean;

	/**
	 * Returns false with a toast when nothing can be saved. Otherwise it fills dietBean from the
	 * foods, totals, photos, remark and the current time.
	 */
	private boolean checkData() {

		dietBean = new DietBean();
		List<FoodBean> daDouList = new ArrayList<FoodBean>();
		List<FoodBean> guShuList = new ArrayList<FoodBean>();
		List<FoodBean> shuCaiList = new ArrayList<FoodBean>();
		List<FoodBean> shuiGuoList = new ArrayList<FoodBean>();
		List<FoodBean> ruList = new ArrayList<FoodBean>();
		List<FoodBean> rouDanList = new ArrayList<FoodBean>();
		List<FoodBean> yingGuoList = new ArrayList<FoodBean>();
		List<FoodBean> youZhiList = new ArrayList<FoodBean>();

		// With a nutrition table loaded, a zero energy total means no food was chosen, so the save
		// is refused.
		if (isDataError == false) {
			if (_energy == 0) {
				ToastUtil.showToast(getString(R.string.diet_add_nofood_tips));
				return false;
			}

			if (resultList != null && resultList.size() > 0) {
				FoodBean fb;
				for (int i = 0; i < resultList.size(); i++) {
					fb = resultList.get(i);
					// Foods are split into the eight server lists by type id. Any type outside 1
					// to 8 goes into no list.
					switch (fb.getType()) {
						case 1://谷薯类
							guShuList.add(fb);
							break;
						case 2://蔬菜类
							shuCaiList.add(fb);
							break;
						case 3://水果类
							shuiGuoList.add(fb);
							break;
						case 4://大豆类
							daDouList.add(fb);
							break;
						case 5://乳制品
							ruList.add(fb);
							break;
						case 6://肉蛋类
							rouDanList.add(fb);
							break;
						case 7://硬果类
							yingGuoList.add(fb);
							break;
						case 8://油脂类
							youZhiList.add(fb);
							break;

					}
				}

			} else {
				ToastUtil.showToast("");
			}
		}

		dietBean.setDaDouList(daDouList);
		dietBean.setGuShuList(guShuList);
		dietBean.setShuCaiList(shuCaiList);
		dietBean.setShuiGuoList(shuiGuoList);
		dietBean.setRuList(ruList);
		dietBean.setRouDanList(rouDanList);
		dietBean.setYingGuoList(yingGuoList);
		dietBean.setYouZhiList(youZhiList);

		// Energy is rounded up to whole kcal, so 512.3 is saved as 513.
		dietBean.setHeat((int) Math.ceil(_energy));
		dietBean.setSugar(0);

		dietBean.setId(dietId);

		dietBean.setName(meal[mealType - 1]);
		dietBean.setType(mealType);

		String fileUrl = "";
		// The URLs are joined with "|" and the trailing separator is then cut. For example, a and
		// b become "a|b", and no photos gives an empty string.
		if (urlList != null && urlList.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < urlList.size(); i++) {
				sb.append(urlList.get(i));
				sb.append("|");
			}
			fileUrl = sb.toString();
		}

		if (fileUrl != null && fileUrl.endsWith("|")) {
			fileUrl = fileUrl.substring(0, fileUrl.length() - 1);
		}

		dietBean.setFile(fileUrl);

		// Without nutrition data no foods can exist, so the record must have at least a remark or
		// a photo.
		if (isDataError) {
			String remark = et_remark.getText().toString().trim();
			if (TextUtils.isEmpty(remark)
					&& (TextUtils.isEmpty(fileUrl))) {
				ToastUtil.showToast(getString(R.string.diet_add_nothing_tips));
				return false;
			}
		}
		dietBean.setRemark(et_remark.getText().toString().trim());

		dietBean.setTime(TimeUtil.getInstance().getStandardDate(
				getString(R.string.time_format_19)));

		MyUtil.showLog("提交饮食记录   " + dietBean.toString());

		return true;
	}

	// 请求接口 修改饮食记录接口
	private void managerDietRecord() {
		// Must only run after checkData has returned true, since it sends the dietBean field that
		// checkData built.
		DoDietRecordRequestBean requestBean = new DoDietRecordRequestBean(
				dietBean);
		RequestAPIUtil.requestAPI(this, requestBean, CommonResponseBean.class,
				true, 20402);
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Tags are matched by their ending, using the same codes passed to requestAPI.
		if (tag.endsWith(String.valueOf(20403))) {
			GetDietRecordResponseBean responseBean = (GetDietRecordResponseBean) t;

			sourceBean = responseBean.getDiet();

			if (sourceBean != null) {
				showData();
			}

		} else if (tag.endsWith(String.valueOf(20402))) {
			if (isUpdate) {
				ToastUtil.showToast(getString(R.string.basic_update_success));
			} else {
				ToastUtil.showToast(getString(R.string.basic_save_success));
			}
			// Hands the saved record back through the launching intent and then closes the screen.
			Intent intent = getIntent().putExtra("data", dietBean);
			setResult(RESULT_OK, intent);
			this.finish();
		} else if (tag.endsWith(String.valueOf(10106))) {

			UploadResponseBean responseBean = (UploadResponseBean) t;
			if (responseBean != null) {
				on_task_finished(responseBean);
			}
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
	}

	/**
	 * Tags each loaded food with its category and appends it to resultList. A null or empty list
	 * is ignored.
	 */
	private void addAll(List<FoodBean> list, int type) {

		if (list != null && list.size() > 0) {
			formatList((ArrayList<FoodBean>) list, type);
			resultList.addAll(list);
		}
		
	}

	/**
	 * Sets each food's type and typeName from typeMap. When type 7 has no category registered, its
	 * foods are moved to type 8 with the eighth category name. Other unregistered types are left
	 * as they are, and with no typeMap nothing changes.
	 */
	private void formatList(ArrayList<FoodBean> list, int type) {
		if (typeMap == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			String typeName = typeMap.get(type);
			if(TextUtils.isEmpty(typeName)){
				if(type == 7){
					list.get(i).setType(8);
					list.get(i).setTypeName(foodNameArray[7]);
				}
				continue;
			}
			list.get(i).setType(type);
			list.get(i).setTypeName(typeName);
		}
	}

	/**
	 * Applies a loaded record to the screen. The photos come from the "|"-joined file field, and
	 * the foods from the eight lists. The energy total is taken from the stored heat rather than
	 * summed from the foods.
	 */
	protected void showData() {
		String file = sourceBean.getFile();

		if (!TextUtils.isEmpty(file)) {
			// Each split URL takes the next image slot, starting at slot 0.
			String[] imgUrl = file.split("\\|");
			if (imgUrl.length > 0) {
				currentImgIndex = imgUrl.length;
				_hsc.setVisibility(View.VISIBLE);
				for (int i = 0; i < imgUrl.length; i++) {
					urlList.add(imgUrl[i]);
					imgArray[i].setVisibility(View.VISIBLE);
					ImageLoaderUtil.display(imgUrl[i], imgArray[i],
							R.drawable.image_download_failure);
				}
			}
		}

		// The lists are read in a fixed order, and the combined list is then sorted, so the order
		// of the display does not depend on the order of reading.
		addAll(sourceBean.getDaDouList(), 4);
		addAll(sourceBean.getGuShuList(), 1);
		addAll(sourceBean.getRouDanList(), 6);
		addAll(sourceBean.getRuList(), 5);

		addAll(sourceBean.getShuCaiList(), 2);
		addAll(sourceBean.getShuiGuoList(), 3);

		addAll(sourceBean.getYingGuoList(), 7);
		addAll(sourceBean.getYouZhiList(), 8);

		MyUtil.showLog("处理完毕  " + resultList);
		Collections.sort(resultList);

		showResult();

		// A null heat counts as zero, which leaves the marker and the value text untouched.
		_energy = sourceBean.getHeat() == null ? 0 : sourceBean.getHeat();
		if (_energy > 0) {
			if (_energy >= UpValue) {

			} else {
				canMove = true;
			}

			tv_value.setText(String.format(Locale.CHINESE, "%dkcal",
					(int) _energy));
			calculateLength();
		}

		et_remark.setText(sourceBean.getRemark());

	}

	/**
	 * Request 0 is the gallery pick and request 1 is the camera capture. Each image is loaded,
	 * resized with 500 as the limit and uploaded, and a load failure only shows a toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filename, img_path;
		Bitmap bmp;
		MyUtil.showLog("requestCode=" + requestCode + " resultCode="
				+ resultCode);
		if (resultCode != RESULT_CANCELED) {// 不等于取消情况
			if (requestCode == 0) {
				if (data != null && data.getData() != null) {
					MyUtil.showLog("  " + data.getData());
					img_path = ImageUtil.getPathFromUri(this, data.getData());
					try {
						bmp = ImageUtil.loadBitmapFromFile(img_path);
						onUploadPhoto(ImageUtil.resizeImage(bmp, 500));
					} catch (Exception e) {
						ToastUtil.showToast(getString(R.string.basic_data_load_pic_error));
					}

				}
			} else if (requestCode == 1) {
				// The temp filename is built again with the same "diet" key as in onClick, so it
				// points at the file the camera wrote.
				filename = PublicUtil.getTakePhotoTempFilename("diet");
				File f = new File(filename);
				if (f.exists()) {
					try {
						bmp = ImageUtil.loadBitmapFromFile(f.getAbsolutePath());
						onUploadPhoto(ImageUtil.resizeImage(bmp, 500));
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

	/**
	 * The previous bitmap is recycled before the new one is kept, so only the latest upload's
	 * bitmap is held.
	 */
	private void onUploadPhoto(Bitmap bmp) {
		if (_bitmap != null) {
			_bitmap.recycle();
			_bitmap = null;
		}
		_bitmap = bmp;
		UploadBean uploadBean = new UploadBean();
		uploadBean.setFileType("jpg");
		uploadBean.setType(1 << 4);// 16：饮食记录图片
		// The image bytes are sent as Base64 text. The result comes back tagged 10106 and goes to
		// on_task_finished.
		String s_data = Base64.encodeToString(ImageUtil.Bitmap2Bytes(bmp),
				Base64.DEFAULT);
		uploadBean.setFile(s_data);
		UploadRequestBean requestBean = new UploadRequestBean(uploadBean);
		RequestAPIUtil.requestAPI(this, requestBean, UploadResponseBean.class,
				true, 10106);
	}

	/**
	 * Puts the uploaded URL into the next free slot, shows it and moves the counter on.
	 */
	private void on_task_finished(UploadResponseBean responseBean) {
		MyUtil.showLog("on_task_finished");
		String fileUrl = responseBean.getFileUrl();
		MyUtil.showLog(fileUrl);
		urlList.add(currentImgIndex, fileUrl);
		if (_hsc.getVisibility() != View.VISIBLE) {
			_hsc.setVisibility(View.VISIBLE);
		}
		imgArray[currentImgIndex].setVisibility(View.VISIBLE);
		ImageLoaderUtil.display(fileUrl, imgArray[currentImgIndex],
				R.drawable.image_download_failure);
		currentImgIndex++;
		MyUtil.showLog("上传图片成功  图片索引   " + currentImgIndex);
		// At four photos the add button is hidden, which matches the limit checked in onClick.
		if (currentImgIndex == 4) {
			imgBtnAdd.setVisibility(View.GONE);
		}
	}

	/**
	 * Per-food nutrition shares, keyed by food id. A row's delete button looks up its share here
	 * to subtract it from the totals.
	 */
	private SparseArray<EnergyBean> energyList = new SparseArray<EnergyBean>();// 食物营养记录

	/**
	 * Marker offset applied so far, in pixels. moveLength is the change still to apply to reach
	 * the new target.
	 */
	private int leftMargin = 0;// 左边距
	private int moveLength = 0;// 移动距离

	/**
	 * Target offset for totals above BoundValue. It is kept for logging.
	 */
	private int dest = 0;

	int length = 0;

	/**
	 * Finds fb's nutrition entry by exact name and scales it by weight. The result is stored as
	 * fb's share in energyList, and the running totals are not changed. For example, 150 g of a
	 * food listed at 100 g and 120 kcal gives uw = 1.5 and an energy of 180.
	 */
	private void calculteEnergyByName(FoodNutritionBean[] fnbArray,
			FoodBean fb, EnergyBean energyBean) {

		if (fnbArray == null || fnbArray.length == 0) {
			MyUtil.showLog("calculteEnergyByName  fb  " + fb.toString()
					+ "fnbArray is null return ");
			return;
		}

		// Minus one means no name matched, and then nothing is recorded.
		int index = -1;
		for (int i1 = 0; i1 < fnbArray.length; i1++) {
			if (fnbArray[i1].getFoodName().equals(fb.getName())) {
				index = i1;
				break;
			}
		}

		if (index >= 0 && index < fnbArray.length) {
			FoodNutritionBean fnb = fnbArray[index];
			Integer weight = fnb.getFoodWeight();

			float uw = ((float) fb.getCount()) / weight;
			float energy = uw
					* (fnb.getFoodEnergy() == null ? 0 : fnb.getFoodEnergy());

			float protein = uw
					* (fnb.getFoodProtein() == null ? 0 : fnb.getFoodProtein());

			float fat = uw * (fnb.getFoodFat() == null ? 0 : fnb.getFoodFat());

			energyBean.setEnergy(energy);
			energyBean.setProtein(protein);
			energyBean.setFat(fat);
			energyBean.setFbid(fb.getId());

			MyUtil.showLog(" calculateEnergyByName fnb " + fnb.toString()
					+ " fb " + fb.toString() + " energyBean "
					+ energyBean.toString());

			// 添加至能量集合
			energyList.append(energyBean.getFbid(), energyBean);
		}
	}

	/**
	 * Rebuilds every food row from resultList. Because every food's share is computed again here,
	 * deleting any row can subtract the right amount.
	 */
	private void showResult() {
		// Rows are rebuilt from scratch, so stale rows from an earlier call never remain.
		record_layout.removeAllViews();
		for (int i = 0; i < resultList.size(); i++) {

			if (nameArray != null) {
				FoodBean fb = resultList.get(i);

				EnergyBean energyBean = new EnergyBean();

				// Whenever the nutrition table is loaded: per-food energy records are rebuilt from
				// the table keyed by type name, so that deleting a listed food can subtract its share.
				// The loaded total itself comes from getHeat in showData.
				FoodNutritionBean[] fnb = nameArray.get(fb.getTypeName());

				// 计算出能量值，该能量记录作为，重量没有变化做计算
				calculteEnergyByName(fnb, fb, energyBean);
			}

			// The position argument is passed along but is not read by generateDataLayout.
			record_layout.addView(generateDataLayout(resultList.get(i), i));
		}
		if (record_layout.getVisibility() != View.VISIBLE) {
			record_layout.setVisibility(View.VISIBLE);
		}

		// Only switches the button from its empty-state text to the continue-adding style. Later
		// calls keep the current text.
		if ("点击添加".equals(btn_add.getText())) {
			btn_add.setBackgroundResource(R.drawable.diet_add);
			btn_add.setTextColor(getResources().getColor(R.color.white));
			btn_add.setText(getResources().getString(R.string.continue_add));
		}
	}

	/**
	 * Inflates one food row showing the category, the name and the amount, such as "150g". Its
	 * delete button removes the row and takes the food's share off the totals.
	 */
	private View generateDataLayout(final FoodBean fb, int position) {
		final LinearLayout chileLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.layout_record_item_nodelete, null);

		ImageView img_del = (ImageView) chileLayout
				.findViewById(R.id.record_item_img_del);
		img_del.setVisibility(View.VISIBLE);

		TextView tv_type = (TextView) chileLayout
				.findViewById(R.id.record_item_nodelete_tv_left);
		tv_type.setVisibility(View.VISIBLE);

		TextView tv_name = (TextView) chileLayout
				.findViewById(R.id.record_item_nodelete_tv_middle);
		tv_name.setVisibility(View.VISIBLE);

		TextView tv_unit = (TextView) chileLayout
				.findViewById(R.id.record_item_nodelete_tv_right);
		tv_unit.setVisibility(View.VISIBLE);

		String type = getFoodTypeByTypeId(fb.getType());
		tv_type.setText(type);
		tv_name.setText(fb.getName());

		tv_unit.setText(fb.getCount() + fb.getUnit());

		MyUtil.showLog("type " + type + " " + fb.toString());

		img_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share is looked up by food id. If no share was recorded, the row is removed
				// and the totals stay unchanged.
				EnergyBean energyBean = energyList.get(fb.getId());
				MyUtil.showLog(" 删除对应能量记录  "
						+ (energyBean == null ? " energyean is null "
								: energyBean.toString()));
				if (energyBean != null) {
					calculateEnergy(fb.getId(), 0 - energyBean.getEnergy(), 0
							- energyBean.getProtein(), 0 - energyBean.getFat());
				}
				record_layout.removeView(chileLayout);
				resultList.remove(fb);
				MyUtil.showLog(" 删除记录 " + fb.toString() + " 剩余记录  "
						+ resultList.toString());
				// Deleting the last row hides the list and puts back the empty-state text and
				// colours on the add button.
				if (record_layout.getChildCount() == 0) {
					record_layout.setVisibility(View.GONE);
					btn_add.setBackgroundResource(R.drawable.diet_record_bg);
					btn_add.setTextColor(getResources().getColor(
							R.color.color_text_gray_dark));
					btn_add.setText(getResources().getString(
							R.string.click_to_add));
				}
			}
		});

		return chileLayout;
	}

	/**
	 * A null id is read as category 1, and an id with no registered category gives an empty
	 * string.
	 */
	public String getFoodTypeByTypeId(Integer typeId) {
		typeId = typeId == null ? 1 : typeId;
		String type = typeMap == null ? null : typeMap.get(typeId);
		type = type == null ? "" : type;
		return type;
	}

	/**
	 * Reverse lookup by exact name. Zero means no match, and the method needs typeMap to be built.
	 */
	public int getTypeIdByTypeName(String typeName) {
		for (Map.Entry<Integer, String> entry : typeMap.entrySet()) {
			MyUtil.showLog("typeName " + typeName + " " + entry.getValue()
					+ " " + String.valueOf(entry.getKey()));
			if (entry.getValue().equals(typeName)) {
				return entry.getKey();
			}
		}
		return 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the position of an existing food with the same id, or else with the same name. As
	 * the loop never stops early, the last match wins. It returns -1 for a null food or an empty
	 * list.
	 */
	private int isContains(FoodBean fb, List<FoodBean> list) {
		int index = -1;
		if (fb == null) {
			return index;
		}
		if (list == null || list.size() <= 0) {
			return index;
		}
		for (int i = 0; i < list.size(); i++) {
			if (fb.getId() != null && fb.getId().equals(list.get(i).getId())) {
				index = i;
			} else if ((fb.getName() != null && fb.getName().equals(
					list.get(i).getName()))) {
				index = i;
			}
		}

		return index;
	}

	// 能量值变化
	private void calculateEnergy(Integer fbid, float energy, float protein,
			float fat) {
		// 1、能量值发生变化 对应的营养元素也在发生变化，能量值变换幅度与营养元素变化幅度一致
		// 2、改变文本框中显示的值
		// 3、移动img和textView
		currentEnergy = _energy;
		// The arguments are deltas. Positive values add food, and negative values remove it.
		MyUtil.showLog(" 计算结果  能量  " + energy + "  蛋白值   " + protein + "  脂肪   "
				+ fat);
		_energy += energy;
		_protein += protein;
		_fat += fat;

		MyUtil.showLog("calculateEnergy  计算能量值完毕显示结果  能量值  = " + (int) _energy + " 格式化字符串   "
				+ String.format("%dkcal", (int) _energy));

		MyUtil.showLog(" 设置完毕   _tv_value.getWidth = " + tv_value.getWidth());

		tv_value.setText(String.format("%dkcal", (int) _energy));

		MyUtil.showLog(" 显示完毕   _tv_value.getText() = "
				+ tv_value.getText().toString());

		// A new record stores absolute values, while an existing record adds the signed delta. So
		// a delete that passes the negated share brings that record to zero.
		EnergyBean energyBean = new EnergyBean();
		energyBean.setFbid(fbid);
		energyBean.setEnergy(Math.abs(energy));
		energyBean.setProtein(Math.abs(protein));
		energyBean.setFat(Math.abs(fat));
		MyUtil.showLog(" 新纪录 calculateEnergy " + energyBean.toString());

		if (energyList.get(fbid) != null) {
			EnergyBean energyBean2 = energyList.get(fbid);
			energyBean2.setEnergy(energyBean2.getEnergy() + energy);
			energyBean2.setProtein(energyBean2.getProtein() + protein);
			energyBean2.setFat(energyBean2.getFat() + fat);
			MyUtil.showLog(" 替换已存在记录 calculateEnergy "
					+ energyBean2.toString());
			energyList.put(fbid, energyBean2);
		} else {
			energyList.append(fbid, energyBean);
		}

		MyUtil.showLog(" 准备移动  _energy " + _energy + " ");
		// At or above UpValue, and at zero or below, canMove keeps its earlier value.
		// calculateLength decides the final state.
		if (_energy >= UpValue || _energy <= 0) {
			// 移动到上限值，该最大值已经算过， 如不算，最终比较太靠近二级菜单
			// 移动到0，完全没有位移，_leftMatgin 理论值为0
			;
		} else {
			canMove = true;
		}
		calculateLength();
	}

	/**
	 * Moves the marker and its value text to the position that matches _energy. It works out the
	 * target offset, keeps only the difference from leftMargin in moveLength, clamps it to the
	 * bar, and applies it when canMove allows.
	 */
	private void calculateLength() {
		// Widths are zero before layout or restore, so they are read again from the views at this
		// point.
		if (back_length == 0 || loc_length == 0 || bound_length == 0) {
			back_length = img_back.getWidth();
			loc_length = img_loc.getWidth();
			bound_length = tv_bound.getWidth();
		}

		// 计算整条进度条的长度 == 背景图片长度 - 边界的长度
		int bblength = back_length - bound_length;
		// 浮动图标图片宽度的一半
		int loc_length2 = (loc_length / 2);
		// Below the bound label the target is a share of the bar before the label. For example,
		// with back 600, bound 100 and marker 40, bblength is 500. Then 1000 kcal gives ceil(0.5 *
		// 480) = 240.
		if (_energy <= BoundValue) {
			// 未到达边界刻度 摄入量所占进度条的距离所占比例 就是移动距离
			moveLength = (int) Math.ceil(_energy / BoundValue
					* (bblength - loc_length2))
					- leftMargin;
			MyUtil.showLog("<2000   _energy == " + _energy + " _leftMargin == "
					+ leftMargin + "  _moveLength " + moveLength);
		} else {

			// 已经到达边界刻度 摄入量所占 进度条 边界刻度所占 进度条的百分比 就是移动的百分比
			// 进度条总长度 - 已占据长度 = 进度条 边界刻度后面的长度 乘以 摄入量所占百分比 = 移动的距离
			// 曾经移动的距离 加上 移动的距离 = 当前目标距离 手机上看到的距离为 当前目标距离 - 已经移动的距离

			dest = (int) Math
					.ceil((_energy - BoundValue) / (UpValue - BoundValue)
							* (bound_length - loc_length2))
					+ bblength;
			// Beyond the bound the marker moves over the label's width. With the same sizes, 3500
			// kcal gives ceil(1500 / 3000 * 80) + 500 = 540.
			moveLength = (int) Math
					.ceil((_energy - BoundValue) / (UpValue - BoundValue)
							* (bound_length - loc_length2))
					+ bblength - leftMargin;
			MyUtil.showLog(" 大于2000  _energy == " + _energy + " leftMargin == "
					+ leftMargin
					+ "  dest ==  "
					+ dest
					+ " _moveLength == "
					+ moveLength + " (dest-leftMargin) == "
					+ (dest - leftMargin));

		}

		// The marker and its text share the same left margin, so they move together.
		RelativeLayout.LayoutParams imgparams = (RelativeLayout.LayoutParams) img_loc
				.getLayoutParams();

		RelativeLayout.LayoutParams tvparams = (RelativeLayout.LayoutParams) tv_value
				.getLayoutParams();

		MyUtil.showLog(" 初始时左边距为   img_loc.leftMargin " + imgparams.leftMargin
				+ " tv.leftmargin " + tvparams.leftMargin);

		// The marker's right edge never goes past the end of the background. With the example
		// sizes, the offset is capped at 600 - 40 = 560.
		if ((moveLength + leftMargin) >= (back_length - loc_length)) {
			// 不允许动画超过背景图片
			moveLength = back_length - loc_length - leftMargin;
		}

		if (_energy < UpValue) {
			canMove = true;
		}

		// A total that has just crossed UpValue is still allowed one move to the end. Later
		// increases at or above the limit depend on the existing canMove value.
		if (_energy >= UpValue && currentEnergy < UpValue) {
			canMove = true;
		}

		if (canMove) {
			leftMargin += moveLength;
			imgparams.setMargins(leftMargin, 0, 0, 0);
			tvparams.setMargins(leftMargin, 0, 0, 0);
			img_loc.requestLayout();
			tv_value.requestLayout();
			
			
			 // The text is made at least as wide as a ten-digit kcal string measured with a
			 // default Paint, so that long values are not cut off.
			 Paint paint = new Paint();
		        float measureText = paint.measureText("0000000000kcal");
		        MyUtil.showLog("设置前 measureText "+measureText+" "+"_tv_value.getWidth "+tv_value.getWidth());
		        
		        if (tv_value.getWidth()<measureText) {
		        	tvparams.width = (int)measureText;
				}
		        
		        MyUtil.showLog("设置后 _tv_value.getWidth "+tv_value.getWidth()+" "+tv_value.getText().toString());
		        
		}

	}

	/**
	 * Receives a food chosen in the selection dialog. It adds the food or replaces an existing
	 * entry, then applies only the change in weight to the totals before sorting and redrawing.
	 */
	@Override
	public void onClickCallBack(Bundle data) {
		String typeName = data.getString("typename");
		FoodNutritionBean fnb = (FoodNutritionBean) data.getSerializable("data");
		String unit = data.getString("unit");

		// The unit text ends in one character, which is cut before parsing, so "150g" gives 150.
		// Any other format throws here.
		Integer unitValue = Integer.valueOf(unit.substring(0, unit.length() - 1));

		FoodBean fb = new FoodBean();

		fb.setId(fnb.getId());
		fb.setCount(unitValue);
		fb.setName(fnb.getFoodName());
		fb.setUnit("g");

		fb.setType(getTypeIdByTypeName(typeName));
		fb.setTypeName(typeName);

		// A food is counted as already present when its id or its name matches an entry in
		// resultList.
		int index = isContains(fb, resultList);
		MyUtil.showLog("onClickCallBack data " + data.toString()
				+ " typeName " + typeName + " " + fb.toString());

		boolean donothing = false;
		if (index == -1) {
			resultList.add(fb);
		} else {
			// An identical entry, compared through its getter values, changes nothing and does not
			// touch the totals.
			if (domainEquals(fb, resultList.get(index))) {
				// 如果完全相等，不需要后续操作;同时也是最后能量不变的处理之一
				donothing = true;
				MyUtil.showLog("选择的食物已存在 且 摄取的分量一致   不做操作");
			} else {
				// For a changed amount only the difference is used. For example, a change from 100
				// g to 150 g adds the energy of 50 g, and a smaller amount subtracts.
				Integer unitBefroe = resultList.get(index).getCount();
				unitValue = unitValue - unitBefroe;
				resultList.set(index, fb);// 替换已经存在的数量，在已经存在重量基础上，再做能量添加处理
			}
		}

		if (!donothing) {
			// The weight-scaled nutrition values use the same formula as calculteEnergyByName.
			Integer weight = fnb.getFoodWeight();

			float uw = ((float) unitValue) / weight;
			float energy = uw
					* (fnb.getFoodEnergy() == null ? 0 : fnb.getFoodEnergy());

			float protein = uw
					* (fnb.getFoodProtein() == null ? 0 : fnb.getFoodProtein());

			float fat = uw * (fnb.getFoodFat() == null ? 0 : fnb.getFoodFat());

			calculateEnergy(fnb.getId(), energy, protein, fat);
			Collections.sort(resultList);
			showResult();
		}

	}

	/**
	 * Compares two objects by the string forms of their getter values. It returns false when
	 * either one is null.
	 */
	public static boolean domainEquals(Object source, Object target) {
		if (source == null || target == null) {
			return false;
		}
		boolean rv = true;
		return classOfSrc(source, target, rv);
	}

	/**
	 * The classes must declare the same number of fields. Then each declared field of the source
	 * is compared by the string form of its getter value, with null read as an empty string, and
	 * the first difference gives false.
	 */
	private static boolean classOfSrc(Object source, Object target,
			boolean isequals) {
		boolean rv = isequals;

		Class srcClass = source.getClass();
		Field[] fields = srcClass.getDeclaredFields();

		Class tarClass = target.getClass();
		Field[] fields2 = tarClass.getDeclaredFields();

		if (fields.length != fields2.length) {
			rv = false;
		} else {
			for (Field field : fields) {
				String name = field.getName();
				String value1 = getClassValue(source, name) == null ? ""
						: getClassValue(source, name).toString();
				String value2 = getClassValue(target, name) == null ? ""
						: getClassValue(target, name).toString();

				if (!value1.equals(value2)) {
					rv = false;
					break;
				}
			}
		}
		return rv;
	}

	/**
	 * Finds a field's value by calling public "get" methods with no arguments. It returns the
	 * first non-null result whose method name, with or without "get", matches fieldName ignoring
	 * case. A field named sid also matches getId.
	 */
	public static Object getClassValue(Object obj, String fieldName) {
		if (obj == null) {
			return null;
		}
		try {
			Class beanClass = obj.getClass();
			Method[] ms = beanClass.getMethods();
			for (int i = 0; i < ms.length; i++) {
				// 非get方法不取
				if (!ms[i].getName().startsWith("get")) {
					continue;
				}
				Object objValue = null;
				try {
					// Getters that need arguments or that throw are skipped. Null results are also
					// skipped, so the search goes on and may end by returning null.
					objValue = ms[i].invoke(obj);
				} catch (Exception e) {
					continue;
				}
				if (objValue != null) {
					if (ms[i].getName().toUpperCase()
							.equals(fieldName.toUpperCase())
							|| ms[i].getName().substring(3).toUpperCase()
									.equals(fieldName.toUpperCase())
							|| (fieldName.toUpperCase().equals("SID") && (ms[i]
									.getName().toUpperCase().equals("ID") || ms[i]
									.getName().substring(3).toUpperCase().equals("ID")))) {
						return objValue;
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}

/*
 * Drives a home screen for blood sugar: it shows whether a meter is bound, offers binding or
 * syncing it over Bluetooth LE, and shows the last synced reading in a ring colored against stored
 * bounds. onViewCreated builds the views, draws the first state and asks the server for the upper
 * and lower bounds, which onSuccessCallBack stores through SugarUtil for later coloring. Clicks on
 * the action area start a bind or sync activity chosen by the integer tag on layout_action.
 * onActivityResult and onResume read the outcome and redraw through showSynchOrBind. That tag (0
 * unbound, 1 bound) is the state shared between the drawing code and the click handler.
 */
package com.fenrobex.user.twy.base.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.UplowValueBean;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.DrawableClickListener;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.common.view.RoundProgressBar;
import com.fenrobex.user.twy.module.device.activity.camcare.CamcareActivity;
import com.fenrobex.user.twy.module.device.activity.camcare.CamcareServiceActivity;
import com.fenrobex.user.twy.module.device.util.CamcareUtil;
import com.fenrobex.user.twy.module.diet.activity.DietActivity;
import com.fenrobex.user.twy.module.login.util.LoginDataUtil;
import com.fenrobex.user.twy.module.medicine.activity.MedicineActivity;
import com.fenrobex.user.twy.module.pub.activity.WebViewActivity2;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sport.activity.SportActivity;
import com.fenrobex.user.twy.module.sugar.activity.AddBloodSugarActivity;
import com.fenrobex.user.twy.module.sugar.activity.SugarDetailActivity;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.response.UplowValueResponseBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;
import com.fenrobex.user.twy.module.sugarmore.activity.SugarMoreActivity;

import java.util.List;

public class BloodSugarFragment extends BaseFragment {

	private View contentView;
	private RoundProgressBar rpb;
	private TextView tv_timetype;
	private TextView tv_value;
	private TextView tv_unit;
	private TextView tv_action;
	private ImageView img_action;
	private LinearLayout layout_action_show;
	/**
	 * Its tag holds 0 or 1, written by showSynchOrBind and onResume, and read in onClick to choose
	 * between binding and syncing.
	 */
	private FrameLayout layout_action; // 连接血糖 or 同步数据
	private TextView tv_notice;
	private RelativeLayout layout_addbs;
	private RelativeLayout layout_analysis;
	private LinearLayout layout_diet;
	private LinearLayout layout_sport;
	private LinearLayout layout_medical;
	private LinearLayout layout_more;
	/**
	 * MAC of the bound meter read from SugarUtil; onResume treats a null or empty value as no
	 * meter bound.
	 */
	private String bleMAc;
	/**
	 * Set only after a bind result in this fragment and cleared in onResume when no MAC is stored,
	 * so after a fresh start it stays null and a sync goes through CamcareActivity with request
	 * 203 rather than CamcareServiceActivity.
	 */
	private String bleName;
	/**
	 * Filled once in initView; when false, onClick refuses the action and disables it.
	 */
	private boolean bleEnable; // 手机是否支持低功耗蓝牙
	/**
	 * Used as the ring progress whenever a reading is shown, whatever its value.
	 */
	private static final int GOAL = 77;// 圆环的进度 固定假数据


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not resolved against the
		// container; the view is kept for the findViewById calls in the init methods.
		contentView = inflater.inflate(R.layout.fragment_home, null);
		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 弹框 是否跳转到 云聊
		if(LoginDataUtil.getInstance().isShowNIMDialog() == 0){
			LoginDataUtil.getInstance().saveNIMDialogState();
			DialogUtil.confirmDialog(mActivity, mActivity.getString(R.string.basic_notice),mActivity.getString(R.string.nim_notice),  mActivity.getString(R.string.nim_connect),
					mActivity.getString(R.string.basic_cancel), new DialogUtil.ConfirmDialog() {
				
				@Override
				public void onOKClick(Bundle b) {
					Bundle bundle = new Bundle();
					bundle.putString("content", "http://health.example/hmc_diabetes_server/mainDataEntrance");
					bundle.putBoolean("post", true);
					bundle.putString("title", null);
					bundle.putInt("first", 2);
					WebViewActivity2.start(mActivity, bundle);
				}
				
				@Override
				public void onCancleClick() {
					
				}
			}).show();
			
			
		}
		
		// Redraws from the stored meter and sync state on each resume; on return from a bind or
		// sync this runs after onActivityResult, so it can draw over what that method showed.
		bleMAc = SugarUtil.getBLEDevices();
		if (TextUtils.isEmpty(bleMAc)) {
			bleName = null;
			// 00 is the int 0, the tag that makes onClick start binding.
			layout_action.setTag(00);
			showSynchOrBind(0, null);
		} else {

			int type = SugarUtil.getCamcareState();
			CamcareUtil.State state = CamcareUtil.State.valueOf(type);
			MyUtil.showLog("type "+type+" state "+state+" statestr "+SugarUtil.getCamcareStateStr());
			// With State_NONE nothing is redrawn, and the screen keeps what initData or an earlier
			// call drew.
			if (state != CamcareUtil.State.State_NONE) {
				switch (state) {
				case State_Success:
					// Success shows the last record, with the last synced count formatted into
					// format_sugar_datasynch as the notice.
					showSynchOrBind(2, PublicUtil.formatString(mActivity.getString(R.string.format_sugar_datasynch), CamcareUtil.getLastSynchCount()));
					MyUtil.showLog("BloodFragment onActivityResult 同步成功 "+CamcareUtil.getLastSugarRecord().toString());
					break;
				case State_Failed:
					// Failed, no record and no new record all keep the bound layout and show the
					// stored state text, falling back to the unsynced message when it is empty.
					showSynchOrBind(1, SugarUtil.getCamcareStateStr());
					// 血糖仪同步失败
					MyUtil.showLog("BloodFragment onActivityResult 同步失败 ");
					break;
				case State_NORecord:
					//同步结束   没有解析得到记录
					MyUtil.showLog("BloodFragment onActivityResult 同步结束   没有解析得到记录 ");
					showSynchOrBind(1, SugarUtil.getCamcareStateStr());
					break;
				case State_NONewRecord:
					// 同步结束  没有新纪录
					MyUtil.showLog("BloodFragment onActivityResult 同步结束  没有新纪录 ");
					showSynchOrBind(1, SugarUtil.getCamcareStateStr());
					break;
				default:
					break;
				}

			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initView must find the views before initData draws into them and before
		// setListener attaches to them.
		initTitle();
		initView();
		initData();
		setListener();
		getUpLowValue();
	}

	@Override
	public void initTitle() {
		
		// The title bar may be absent from this layout, hence the null check.
		LinearLayout rl = (LinearLayout) contentView.findViewById(R.id.titlebar);
		if(rl != null)
			rl.setBackgroundColor(mActivity.getResources().getColor(R.color.default_titlebar_blue));
		setTitle(mActivity.getString(R.string.app_name), mActivity.getResources().getColor(R.color.white));
	}

	@Override
	public void initView() {
		rpb = (RoundProgressBar) contentView.findViewById(R.id.home_roundprogress);
		rpb.setDrawCircleBoth(true);
		rpb.setDrawBitmapOrCircle(true);
		tv_timetype = (TextView) contentView.findViewById(R.id.home_tv_timetype);
		tv_value = (TextView) contentView.findViewById(R.id.home_tv_value);
		tv_unit = (TextView) contentView.findViewById(R.id.home_tv_unit);
		tv_action = (TextView) contentView.findViewById(R.id.home_tv_action);
		img_action = (ImageView) contentView.findViewById(R.id.home_img_action);
		layout_action_show = (LinearLayout) contentView.findViewById(R.id.home_layout_action);
		layout_action = (FrameLayout) contentView.findViewById(R.id.home_action);
		tv_notice = (TextView) contentView.findViewById(R.id.home_tv_notice);
		layout_addbs = (RelativeLayout) contentView.findViewById(R.id.home_layout_addbs);
		layout_analysis = (RelativeLayout) contentView.findViewById(R.id.home_layout_analysis);
		layout_diet = (LinearLayout) contentView.findViewById(R.id.home_layout_diet);
		layout_sport = (LinearLayout) contentView.findViewById(R.id.home_layout_sport);
		layout_medical = (LinearLayout) contentView.findViewById(R.id.home_layout_medical);
		layout_more = (LinearLayout) contentView.findViewById(R.id.home_layout_more);
		// onClick reads this before starting any Bluetooth activity.
		bleEnable = mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

	}

	@Override
	public void initData() {
		bleMAc = SugarUtil.getBLEDevices();
		// Only a null MAC counts as unbound here, while onResume also treats an empty one as
		// unbound; onResume runs later and may redraw.
		showSynchOrBind(bleMAc == null ? 0 : 1, null);
	}

	@Override
	public void setListener() {
		layout_action.setOnClickListener(this);
		layout_addbs.setOnClickListener(this);
		layout_analysis.setOnClickListener(this);
		layout_diet.setOnClickListener(this);
		layout_sport.setOnClickListener(this);
		layout_medical.setOnClickListener(this);
		layout_more.setOnClickListener(this);
		// Only a touch on the right-hand drawable hides the notice; INVISIBLE keeps its space, so
		// the layout does not shift.
		tv_notice.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(tv_notice) {

			@Override
			public boolean onDrawableClick() {
				tv_notice.setVisibility(View.INVISIBLE);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.home_action: // 血糖同步 or 同步
			// Without BLE support the action view is disabled, so later taps no longer reach this
			// listener.
			if (!bleEnable) {
				ToastUtil.showToast("很抱歉，您的手机不支持蓝牙4.0，无法使用该功能");
				layout_action.setEnabled(false);
				return;
			}
			ThirdPartyUtil.addEvent(mActivity, "100121",
					"2-血糖同步");
			Intent in = new Intent();
			Bundle data = new Bundle();
			data.putBoolean("falg", true);
			int requestCode = 202;
			// The tag picks the path: 0 binds through CamcareActivity with request 202; 1 syncs,
			// using CamcareServiceActivity with request 204 when a name is known, or
			// CamcareActivity with request 203 when only the MAC is.
			int judge = StringUtil.StrTrimInt(layout_action.getTag());
			//绑定血糖仪
			if (judge == 0) {
				
				requestCode = 202;
				in.setClass(mActivity, CamcareActivity.class);
			}
			//同步血糖仪数据
			else if (judge == 1) {
				data.putString("DEVICE_ADDRESS", bleMAc);
				if (!TextUtils.isEmpty(bleName)) {
					requestCode = 204;
					data.putString("DEVICE_NAME", bleName);
					in.setClass(mActivity, CamcareServiceActivity.class);
				} else {
					//血糖仪未绑定的情况
					requestCode = 203;
					in.setClass(mActivity, CamcareActivity.class);
				}
			}
			// Both extras travel inside one nested bundle under the key data.
			in.putExtra("data", data);
			startActivityForResult(in, requestCode);
			break;
		case R.id.home_layout_addbs: // 添加记录
			// Each remaining tile logs its own event id and label, then opens its screen through
			// skip with false as the second argument.
			ThirdPartyUtil.addEvent(mActivity, "100122",
					"2-手动录入");
			skip(AddBloodSugarActivity.class, false);
			break;
		case R.id.home_layout_analysis: // 血糖分析
			ThirdPartyUtil.addEvent(mActivity, "100123",
					"2-血糖分析");
			skip(SugarDetailActivity.class, false);
			break;
		case R.id.home_layout_diet: // 饮食记录
			ThirdPartyUtil.addEvent(mActivity, "100125",
					"2-饮食记录");
			skip(DietActivity.class, false);
			break;
		case R.id.home_layout_sport: // 运动记录
			ThirdPartyUtil.addEvent(mActivity, "100124",
					"2-运动记录");
			skip(SportActivity.class, false);
			break;
		case R.id.home_layout_medical: // 用药记录
			ThirdPartyUtil.addEvent(mActivity, "100126",
					"2-用药记录");
			skip(MedicineActivity.class, false);
			break;
		case R.id.home_layout_more: // 更多
			ThirdPartyUtil.addEvent(mActivity, "100127",
					"2-其他");
			skip(SugarMoreActivity.class, false);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取血糖的设置值
	 */
	
	private void getUpLowValue() {
		// Request and tag both use 20205, which onSuccessCallBack matches as a tag suffix to
		// recognize this reply.
		CommonRequestBean requestBean = new CommonRequestBean(20205,
				GlobeConfig.getPatientId(), 0);
		RequestAPIUtil.requestAPI(this, mActivity, requestBean, UplowValueResponseBean.class,false, 20205);
	}
	
	
	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		MyUtil.showLog("onSuccess tag " +tag);
		if (tag.endsWith(String.valueOf(20205))) {
			UplowValueResponseBean responseBean = (UplowValueResponseBean) t;
			
			List<UplowValueBean> list = responseBean.getUplowList();
			// A null or empty list leaves the stored bounds as they were.
			if (null != list && list.size() > 0) {
				
					for (int i = 0; i < list.size(); i++) {
						UplowValueBean valueBean = list.get(i);
						// Limit 3 sets the after bounds and limit 2 the before bounds; other
						// limits are skipped. Later entries with the same limit overwrite earlier
						// ones. The doctor name is updated only when the doctor id parses to
						// non-zero, so the last such entry wins.
						if (3 == StringUtil.StrTrimInt(valueBean.getLimit())) {
							if (StringUtil.StrTrimInt(valueBean.getDoctorId()) != 0) {
								SugarUtil.setDoctorName(valueBean.getDoctorName());
							}
							
							SugarUtil.setSugarBoundAfter(valueBean.getUpper(), valueBean.getLower());
						}
						else if (2 == StringUtil.StrTrimInt(valueBean
								.getLimit())) {
							if (StringUtil.StrTrimInt(valueBean.getDoctorId()) != 0) {
								SugarUtil.setDoctorName(valueBean.getDoctorName());
							}
						
							SugarUtil.setSugarBoundBefore(valueBean.getUpper(), valueBean.getLower());
						}
					}
			}
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result other than RESULT_OK, or one without extras, leaves the screen unchanged.
		if (resultCode == mActivity.RESULT_OK) {
			Bundle data = intent.getExtras();
			if (null == data) {
				return;
			}
			switch (requestCode) {
			case 202:
				// A bind result must carry DEVICE_ADDRESS; if it is empty, the toast asks for a
				// rebind and nothing is stored.
				String mac = data.getString("DEVICE_ADDRESS");
				if (TextUtils.isEmpty(mac)) {
					ToastUtil.showToast("血糖仪设备地址异常，请重新扫描绑定");
					return;
				}
				ToastUtil.showToast(getString(R.string.miobox_bind_success));
				bleMAc = mac;
				// A missing name falls back to camcare_title, so after a bind bleName is non-empty
				// and the next sync goes to CamcareServiceActivity with request 204.
				bleName = data.getString("DEVICE_NAME", mActivity.getString(R.string.camcare_title));
				SugarUtil.setBLEDEVICENAME(bleName);
				SugarUtil.setBLEDEVICEMAC(mac);
				showSynchOrBind(1, null);
				break;
			case 204:
			case 203:
				// Both sync requests report the outcome as an int state under type and an optional
				// notice under data; State_NONE redraws nothing.
				int type = data.getInt("type");
				CamcareUtil.State state = CamcareUtil.State.valueOf(type);
				if (state != CamcareUtil.State.State_NONE) {
					switch (state) {
					case State_Success:
						showSynchOrBind(2,
								PublicUtil.formatString(
										mActivity.getString(R.string.format_sugar_datasynch),
										CamcareUtil
												.getLastSynchCount()));
						MyUtil.showLog("BloodFragment onActivityResult 同步成功 "+CamcareUtil.getLastSugarRecord().toString());
						break;
					case State_Failed:
						// With no text in the result, the default unsynced notice is shown.
						showSynchOrBind(1, data.getString("data", ""));
						// 血糖仪同步失败
						MyUtil.showLog("BloodFragment onActivityResult 同步失败 ");
						break;
					case State_NORecord:
						//同步结束   没有解析得到记录
						MyUtil.showLog("BloodFragment onActivityResult 同步结束   没有解析得到记录 ");
						showSynchOrBind(1, data.getString("data", ""));
						break;
					case State_NONewRecord:
						// 同步结束  没有新纪录
						MyUtil.showLog("BloodFragment onActivityResult 同步结束  没有新纪录 ");
						showSynchOrBind(1, data.getString("data", ""));
						break;
					default:
						break;
					}

				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 血糖绑定和同步界面显示
	 * 
	 * 0 绑定 1同步 2同步数据
	 */
	private void showSynchOrBind(int type, String notice) {
		// Type 0 = not bound, 1 = bound with nothing to show, 2 = show the last synced reading. A
		// null or empty notice falls back to the unsynced message, but only for types 1 and 2.
		if (type == 0) {
			img_action.setImageResource(R.drawable.sugar_link);
			tv_action.setText(getString(R.string.sugar_bindglu));
			setVisibleOrGone(View.GONE, tv_value);
			setVisibleOrGone(View.GONE, tv_unit);
			setVisibleOrGone(View.GONE, tv_timetype);
			setVisibleOrGone(View.VISIBLE, layout_action_show);
			tv_notice.setText(getString(R.string.sugar_notice_glu_unbind));
			setVisibleOrGone(View.VISIBLE, tv_notice);
			layout_action.setTag(00);
			// The ring is cleared only when it holds progress.
			if (rpb.getProgress() > 0) {
				rpb.setProgress(0);
			}
		} else {
			// 01 is an octal literal equal to 1, the tag onClick treats as sync.
			layout_action.setTag(01);
			if (type == 1) {
				img_action.setImageResource(R.drawable.sugar_plus);
				tv_action.setText(getString(R.string.sugar_synch));
				setVisibleOrGone(View.GONE, tv_value);
				setVisibleOrGone(View.GONE, tv_unit);
				setVisibleOrGone(View.GONE, tv_timetype);
				setVisibleOrGone(View.VISIBLE, layout_action_show);
			} else if (type == 2) {
				// The reading's value and time type come from the last synced record; the type
				// both indexes the sugar_type string array and picks the bounds pair.
				SugarValueBean rec = CamcareUtil.getLastSugarRecord();
				float value = rec.getValue();
				tv_value.setText(value+"");
				String[] typestr = ResLoader.StringArray(mActivity, R.array.sugar_type);
				int timetype = StringUtil.StrTrimInt(rec.getType());
				tv_timetype.setText(typestr[timetype]);
				setVisibleOrGone(View.VISIBLE, tv_value);
				setVisibleOrGone(View.VISIBLE, tv_unit);
				setVisibleOrGone(View.VISIBLE, tv_timetype);
				setVisibleOrGone(View.GONE, layout_action_show);
				
				//设置圆环颜色
				float[] bounds = SugarUtil.getSugarBound(); 
				int color = mActivity.getResources().getColor(R.color.color_sugar_circle_normal);
				float upBound, lowBound;
				if (timetype % 2 == 0) {
					upBound = bounds[0];
					lowBound = bounds[1];
				} else {
					upBound = bounds[2];
					lowBound = bounds[3];
				}
				if(value <= lowBound){
					color = mActivity.getResources().getColor(R.color.color_sugar_circle_low);
				}else if(value >= upBound){
					color = mActivity.getResources().getColor(R.color.color_sugar_circle_high);
				}
				rpb.setRoundProgressColor(color);
				// Progress is fixed at GOAL, so only the color reflects the reading's range.
				rpb.setProgress(GOAL);
			}
			tv_notice.setText(TextUtils.isEmpty(notice) ? getString(R.string.sugar_notice_data_unsynch) : notice);
			setVisibleOrGone(View.VISIBLE, tv_notice);
		}
	}

	/**
	 * 设置对象的显隐
	 * 
	 * @param visibility
	 * @param view
	 */
	private void setVisibleOrGone(int visibility, View view) {
		// Visibility is set only on change, so redrawing the same state makes no redundant calls.
		if (view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}
	
}

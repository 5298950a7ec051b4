/*
 * Builds the app's prompts and pickers. Confirmation and list dialogs come from
 * PromptDialog.Builder. Bottom-anchored PopupWindows hold WheelView columns for dates, times,
 * numbers, food portions, glucometer models and regions, and other popups hold lists or
 * multi-choice checklists for illnesses, discomforts, glucometers, hospitals and levels. Most
 * popups dim the host Activity through setAlpha and restore full opacity in their dismiss
 * listener. A confirmed choice is packed into a Bundle and handed to an OnClickCallBackListener,
 * usually with the caller's type echoed back so one listener can serve several pickers. The
 * glucometer list chains into the model wheel and then a free-text entry popup, and static fields
 * hold picker state between setup and click time.
 */
package com.fenrobex.user.twy.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.DiscomfirtMultiListAdapter;
import com.fenrobex.user.twy.base.adapter.MultiChoiceHolder;
import com.fenrobex.user.twy.base.adapter.SingleAdapter;
import com.fenrobex.user.twy.base.adapter.SingleSelectionAdapter;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.bean.DistrictBean;
import com.fenrobex.user.twy.common.bean.GlucometerBean;
import com.fenrobex.user.twy.common.bean.HospitalBean;
import com.fenrobex.user.twy.common.bean.IllnessBean;
import com.fenrobex.user.twy.common.bean.LevelBean;
import com.fenrobex.user.twy.common.bean.SingleSelectionBean;
import com.fenrobex.user.twy.common.bean.TroubleitemBean;
import com.fenrobex.user.twy.common.enums.ChooseType;
import com.fenrobex.user.twy.common.pub.AppUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.view.PromptDialog;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.common.view.wheelview.ArrayWheelAdapter;
import com.fenrobex.user.twy.common.view.wheelview.GlucometerWheelAdapter;
import com.fenrobex.user.twy.common.view.wheelview.GlucometerWheelAdapter2;
import com.fenrobex.user.twy.common.view.wheelview.NumericWheelAdapter;
import com.fenrobex.user.twy.common.view.wheelview.OnWheelChangedListener;
import com.fenrobex.user.twy.common.view.wheelview.OnWheelScrollListener;
import com.fenrobex.user.twy.common.view.wheelview.WheelView;
import com.fenrobex.user.twy.module.ask.adapter.DistrictWheelAdapter;
import com.fenrobex.user.twy.module.diet.bean.FoodNutritionBean;
import com.fenrobex.user.twy.module.mine.adapter.IllnessMultiListAdapter;
import com.fenrobex.user.twy.module.pub.request.DeleteRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugar.adapter.GlucometerAdapter;
import com.fenrobex.user.twy.module.sugar.bean.PatientGlucometerBean;
import com.rh.android.network_common.Interface.IHttpCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each layout is inflated with a null root because it becomes the whole content of a PopupWindow
 * or Dialog, which is the case this lint warning flags.
 */
@SuppressLint("InflateParams")
public class DialogUtil {

	/**
	 * Alpha given to the host window while a popup is open; every dismiss listener in this class
	 * sets it back to 1.
	 */
	private static final float WINDOW_ALPHA_DARK = 0.5f;
	/**
	 * Lowest value of the showYearHWDialog wheel. Wheel index 0 maps to it both when the wheel is
	 * set up and when confirm converts the index back to a value. Being static, it keeps the value
	 * from the latest call.
	 */
	private static int startValue = 0;
	/**
	 * Highest value of that wheel, handed to NumericWheelAdapter as the upper bound. A chooseType
	 * outside the three handled cases reuses whatever the previous call left here.
	 */
	private static int maxValue = 0;
	/**
	 * Value preselected when the wheel opens; subtracting startValue turns it into a wheel index.
	 */
	private static int curValue = 0;

	/**
	 * 自定义dialog的回调方法
	 */
	public interface ConfirmDialog {
		/**
		 * Called after the dialog is dismissed by its second button, which exists only when a
		 * non-empty cancel text was given.
		 */
		void onCancleClick();

		/**
		 * Called after the first button dismisses the dialog; confirmDialog always passes null for
		 * data.
		 */
		void onOKClick(Bundle data);
	}

	/**
	 * 列表对话框的回调，只有一个点击事件
	 */
	public interface ListDialogCallback {
		/**
		 * Receives the zero-based position of the tapped row, after the dialog has already been
		 * dismissed.
		 */
		void onItemClick(int type);
	}

	/**
	 * 弹出提示对话框
	 * 
	 * @param txtCancle
	 *            取消按钮可为空
	 */
	public static PromptDialog.Builder confirmDialog(Context context, String content, String txtOk, String txtCancle, final ConfirmDialog callBack) {
		// An empty title makes the full overload fall back to the basic_notice string.
		return DialogUtil.confirmDialog(context, "", content, txtOk, txtCancle, callBack);
	}

	public static PromptDialog.Builder confirmDialog(Context context, String title, String content, String txtOk, String txtCancel, final ConfirmDialog callBack) {
		PromptDialog.Builder dialog = new PromptDialog.Builder(context);

		// Only the exact empty string selects the default title; any other value, null included,
		// is passed through unchanged.
		if ("".equals(title)) {
			dialog.setTitle(context.getResources().getString(R.string.basic_notice));
		} else {
			dialog.setTitle(title);
		}
		dialog.setViewStyle(2);

		dialog.setMessage(content);
		dialog.setButton1(txtOk, new PromptDialog.OnClickListener() {

			@Override
			public void onClick(Dialog dialog, int which) {
				// The dialog is dismissed before the callback runs, so the callback sees it
				// already closed.
				dialog.dismiss();
				callBack.onOKClick(null);
			}
		});
		// With a null or empty cancel text no second button is added, so onCancleClick can't fire.
		// The builder comes back unshown, and the caller must show it.
		if (txtCancel != null && !"".equals(txtCancel)) {
			dialog.setButton2(txtCancel, new PromptDialog.OnClickListener() {

				@Override
				public void onClick(Dialog dialog, int which) {
					dialog.dismiss();
					callBack.onCancleClick();
				}
			});
		}
		return dialog;
	}

	/**
	 * Returns an unshown builder that lists the strings under a fixed title with a single cancel
	 * button. Tapping a row dismisses the dialog and reports the row's index.
	 */
	public static PromptDialog.Builder createListDialog(Context context, List<String> dataList, final ListDialogCallback callBack) {
		PromptDialog.Builder dialog = new PromptDialog.Builder(context);
		dialog.setTitle("请选择");
		dialog.setViewStyle(4);

		dialog.setListTextGravity(3);

		dialog.setDataList(dataList);
		dialog.setOnItemClickListener(new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
				// A null callback is tolerated here: a row tap then only closes the dialog.
				if (callBack != null) {
					callBack.onItemClick(which);
				}
			}
		});

		dialog.setMessage("");
		// The only button dismisses without reporting anything to the callback.
		dialog.setButton1(ResLoader.String(context, R.string.basic_cancel), new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Copies the array into a list in order and delegates to the list overload, so the row index
	 * reported equals the array index.
	 */
	public static PromptDialog.Builder createListDialog(Context context, String[] stringList, final ListDialogCallback callBack) {
		List<String> dataList = new ArrayList<String>();
		for (int i = 0; i < stringList.length; i++) {
			dataList.add(stringList[i]);
		}

		return createListDialog(context, dataList, callBack);
	}

	/**
	 * Wraps each string in an IllnessBean whose id is its array index. For example, {"A","B"}
	 * gives ids 0 and 1, and those ids become the "id" reported by the single-choice popup.
	 */
	public static List<IllnessBean> generateData(String[] arrays) {
		final List<IllnessBean> list = new ArrayList<IllnessBean>();
		for (int i = 0; i < arrays.length; i++) {
			IllnessBean illnessBean = new IllnessBean();
			illnessBean.setId(i);
			illnessBean.setName(arrays[i]);
			list.add(illnessBean);
		}
		return list;
	}

	/**
	 * Shows one numeric wheel for a year, weight or height. Confirm reports "type" as
	 * chooseType.ordinal() and "value" as the wheel index plus startValue.
	 */
	public static void showYearHWDialog(final Activity context, int color, String left, String right, final OnClickCallBackListener onClickCallBackListener,
			int currentValue, String format, final ChooseType chooseType) {
		View view = View.inflate(context, R.layout.layout_dialog_date_time, null);

		// Each case sets the range and the default. Year runs from 1920 to this year and defaults
		// to this year; weight runs 30–300 and defaults to 60; height runs 50–280 and defaults to
		// 160. A currentValue of 0 means "use the default".
		switch (chooseType) {
		case TYPE_YEAR:
			final int curYearDefault = TimeUtil.getInstance().getCurrentYear();
			int curYear = currentValue == 0 ? curYearDefault : currentValue;
			curValue = curYear;
			startValue = 1920;
			maxValue = curYearDefault;
			break;
		case TYPE_WEIGHT:
			curValue = currentValue == 0 ? 60 : currentValue;
			startValue = 30;
			maxValue = 300;
			break;
		case TYPE_HEIGHT:
			curValue = currentValue == 0 ? 160 : currentValue;
			startValue = 50;
			maxValue = 280;
			break;
		default:
			break;
		}

		// Making the popup focusable and giving it a background drawable lets the back key or an
		// outside touch close it.
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());

		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		// Dimming is applied after the popup is shown and undone in the dismiss listener. That way
		// every exit, whether a button, the back key or an outside touch, restores the window.
		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1f);
			}
		});

		final WheelView wheel_year = (WheelView) view.findViewById(R.id.wheel_year);
		wheel_year.setVisibility(View.VISIBLE);

		// Each button is made visible and wired only when its label is non-empty. With an empty
		// right label there is no way to report a value, and the popup can only be dismissed.
		if (!TextUtils.isEmpty(left)) {
			Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
			dialog_btn_cancel.setVisibility(View.VISIBLE);
			dialog_btn_cancel.setText(left);

			dialog_btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});
		}
		if (!TextUtils.isEmpty(right)) {
			Button dialog_btn_ensure = (Button) view.findViewById(R.id.dialog_btn_ensure);
			dialog_btn_ensure.setVisibility(View.VISIBLE);
			dialog_btn_ensure.setText(right);

			dialog_btn_ensure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// startValue is read when the button is tapped, not captured at setup, so it
					// holds the value from the latest showYearHWDialog call. For example, a height
					// wheel with startValue 50 at index 120 reports 170.
					int value = wheel_year.getCurrentItem() + startValue;

					Bundle data = new Bundle();
					data.putInt("type", chooseType.ordinal());
					data.putInt("value", value);
					onClickCallBackListener.onClickCallBack(data);
					popupWindow.dismiss();
				}
			});
		}
		// color is a colour resource id resolved through getColor; 0 keeps the layout's own bar
		// colour.
		if (color != 0) {
			View rl = view.findViewById(R.id.dialogBar);
			rl.setBackgroundColor(context.getResources().getColor(color));
		}
		// format is handed straight to the adapter to render each number. The range comes from the
		// static fields set in the switch above.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, startValue, maxValue, format);
		wheel_year.setViewAdapter(numericWheelAdapter1);
		wheel_year.setCyclic(false);// 禁止循环滚动
		wheel_year.setVisibleItems(7);// 设置显示行数

		// Converts the preselected value to an index: weight 60 with startValue 30 lands on index
		// 30.
		wheel_year.setCurrentItem(curValue - startValue);
	}

	/**
	 * Changes the alpha in the Activity window's own layout attributes, which dims everything
	 * behind a popup. Callers pass WINDOW_ALPHA_DARK when showing and 1 when dismissing.
	 */
	private static void setAlpha(Activity context, float alpha) {
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = alpha;
		context.getWindow().setAttributes(params);
	}

	/**
	 * 在指定view的下面弹出，parent 为空时从底部弹出
	 */
	public static void showSingleChoiceDialog(final Activity context, final List<IllnessBean> list, final OnClickCallBackListener onClickCallBackListener, final int type, View parent,
			boolean showTop) {
		// The list popup uses the shared single-choice layout, whose cancel and ensure buttons are
		// set up further down depending on showTop.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_singlechoice_dialog, null);
		int height = LayoutParams.WRAP_CONTENT;
		// Lists of five or more items get a fixed height of a third of the screen so the list
		// scrolls; shorter lists wrap their content.
		if (list.size() >= 5) {
			height = AppUtil.getScreenHeight(context) / 3;
		}
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, height);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		// With a parent view the popup drops down directly under it; without one it is pinned to
		// the bottom of the screen.
		if (parent != null) {
			popupWindow.showAsDropDown(parent, 0, 0);
		} else {
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1.0f);
			}
		});
		// showTop shows a cancel button and hides the ensure button, because a row tap already
		// confirms and closes the popup.
		if (showTop) {

			Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
			dialog_btn_cancel.setVisibility(View.VISIBLE);
			dialog_btn_cancel.setText(context.getResources().getString(R.string.basic_cancel));

			dialog_btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});
			Button dialog_btn_ensure = (Button) view.findViewById(R.id.dialog_btn_ensure);
			dialog_btn_ensure.setVisibility(View.GONE);
		}
		final ListView lv = (ListView) view.findViewById(R.id.single_lv);

		final SingleAdapter adapter = new SingleAdapter(context);
		adapter.setData(list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Header rows are subtracted so the position indexes list. The reported "id" is
				// the bean's own id, not the row position.
				int dataIndex = arg2 - lv.getHeaderViewsCount();

				Bundle data = new Bundle();
				data.putInt("type", type);
				data.putInt("id", list.get(dataIndex).getId());
				data.putString("name", list.get(dataIndex).getName());

				onClickCallBackListener.onClickCallBack(data);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 疾病多选提示框
	 */
	public static void showIllnessMultiDialog(Context context, List<IllnessBean> list, final List<IllnessBean> chosed, final OnClickCallBackListener onClickCallBackListener,
			final int type) {

		// A NoTitleDialog-styled Dialog holds the multi-choice layout. All items and the already
		// chosen items are both handed to the adapter.
		final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_multichoice_dialog, null);

		final TextView tv_title = (TextView) view.findViewById(R.id.multidialog_tv_title);
		final ListView lv = (ListView) view.findViewById(R.id.multidialog_lv);
		Button btn_confirm = (Button) view.findViewById(R.id.bottom_btn_confirm);
		Button btn_cancel = (Button) view.findViewById(R.id.bottom_btn_cancel);

		tv_title.setText("请选择");
		final IllnessMultiListAdapter adapter = new IllnessMultiListAdapter(context);
		adapter.setData(list, chosed);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The row's tag is its MultiChoiceHolder. Toggling its checkbox and mirroring the
				// new state into the adapter's isSelected map and selected-item sparse array, both
				// keyed by position, keeps all three in step.
				MultiChoiceHolder holder = (MultiChoiceHolder) view.getTag();
				holder.cb.toggle();
				adapter.getIsSelected().put(position, holder.cb.isChecked());
				if (holder.cb.isChecked()) {
					adapter.getSelectedItemSparseArray().put(position, list.get(position));
				} else
					adapter.getSelectedItemSparseArray().delete(position);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				List<IllnessBean> list2 = adapter.getSelectedItemList();
				// Names and ids are joined with "、" and the trailing separator is then removed.
				// For example, items A (id 3) and B (id 7) give name "A、B" and id "3、7".
				StringBuffer nameStr = new StringBuffer();
				StringBuffer idsStr = new StringBuffer();
				if (list2 != null && list2.size() > 0) {
					for (int i = 0; i < list2.size(); i++) {
						IllnessBean illnessBean = list2.get(i);
						nameStr.append(illnessBean.getName());
						nameStr.append("、");
						idsStr.append(illnessBean.getId());
						idsStr.append("、");
					}
					String name = nameStr.toString();
					String ids = idsStr.toString();

					if (name.endsWith("、")) {
						name = name.substring(0, name.length() - 1);
					}
					if (ids.endsWith("、")) {
						ids = ids.substring(0, ids.length() - 1);
					}

					data.putString("name", name);
					data.putString("id", ids);
				} else {
					// With nothing selected, name is the empty string and id is the fixed string
					// "43". Unlike in the single-choice popup, id is always sent as a String here.
					idsStr.append("43");// 未选择时使用默认 id
					data.putString("name", nameStr.toString());
					data.putString("id", idsStr.toString());
				}

				data.putInt("type", type);

				onClickCallBackListener.onClickCallBack(data);
				dialog.dismiss();
			}
		});

		// Bottom gravity and cancelable true let back or an outside touch close the dialog without
		// a callback.
		showDialog(dialog, view, Gravity.BOTTOM, true);
	}

	/**
	 * Shared setup for the Dialog-based pickers. It anchors the window by gravity at full width
	 * and wrap height, sets the content view, then applies the same cancelable flag to both
	 * back-key and outside-touch cancelling before showing.
	 */
	private static void showDialog(Dialog dialog, View view, int gravity, boolean cancelable) {
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}

	/**
	 * Shows year, month and day wheels, with years counted from 1920. Zero arguments fall back to
	 * today, and confirm reports year, month and day along with the caller's type.
	 */
	public static void showDateDialog(final Activity context, int color, String left, String right, final OnClickCallBackListener onClickCallBackListener, int currentYear,
			int currentMonth, int currentDay, final int type) {
		View view = View.inflate(context, R.layout.layout_dialog_date_time, null);

		final int curYearDefault = TimeUtil.getInstance().getCurrentYear();
		final int curMonthDefault = TimeUtil.getInstance().getCurrentMonth();
		final int curDayDefault = TimeUtil.getInstance().getCurrentDay();

		// Each zero part is replaced on its own: for example, (0, 5, 0) means this year, month 5,
		// and today's day of the month.
		int curYear = currentYear == 0 ? curYearDefault : currentYear;
		int curMonth = currentMonth == 0 ? curMonthDefault : currentMonth;
		int curDay = currentDay == 0 ? curDayDefault : currentDay;

		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());

		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1f);
			}
		});

		final WheelView wheel_year = (WheelView) view.findViewById(R.id.wheel_year);
		wheel_year.setVisibility(View.VISIBLE);
		final WheelView wheel_mouth = (WheelView) view.findViewById(R.id.wheel_mouth);
		wheel_mouth.setVisibility(View.VISIBLE);
		final WheelView wheel_day = (WheelView) view.findViewById(R.id.wheel_day);
		wheel_day.setVisibility(View.VISIBLE);
		// When scrolling stops on the year or month wheel, the day wheel is rebuilt for the newly
		// selected month so its length matches. For example, moving to month 2 shrinks it to 28 or
		// 29 days.
		OnWheelScrollListener wheelscoll = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

				// Indices map back to values by adding each wheel's first value: 1920 for years
				// and 1 for months.
				int n_year = wheel_year.getCurrentItem() + 1920;
				int n_month = wheel_mouth.getCurrentItem() + 1;
				initDay(context, wheel_day, n_year, n_month);
			}
		};

		if (!TextUtils.isEmpty(left)) {
			Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
			dialog_btn_cancel.setVisibility(View.VISIBLE);
			dialog_btn_cancel.setText(left);

			dialog_btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});
		}
		if (!TextUtils.isEmpty(right)) {
			Button dialog_btn_ensure = (Button) view.findViewById(R.id.dialog_btn_ensure);
			dialog_btn_ensure.setVisibility(View.VISIBLE);
			dialog_btn_ensure.setText(right);

			dialog_btn_ensure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The reported day is index+1; initDay clamps the index after each scroll, so
					// it stays within the selected month.
					int year = wheel_year.getCurrentItem() + 1920;
					int month = wheel_mouth.getCurrentItem() + 1;
					int day = wheel_day.getCurrentItem() + 1;
					Bundle data = new Bundle();
					data.putInt("type", type);
					data.putInt("year", year);
					data.putInt("month", month);
					data.putInt("day", day);
					onClickCallBackListener.onClickCallBack(data);
					popupWindow.dismiss();
				}
			});
		}
		if (color != 0) {
			View rl = view.findViewById(R.id.dialogBar);
			rl.setBackgroundColor(context.getResources().getColor(color));
		}
		// Years run from 1920 to the current year, so the newest year is the last item on the
		// wheel.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, 1920, TimeUtil.getInstance().getCurrentYear());
		numericWheelAdapter1.setLabel(" 年");
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12, "%02d");
		numericWheelAdapter2.setLabel(" 月");

		// The day wheel is built before its current item is set, so the preselected day falls
		// inside a wheel sized for the starting month.
		initDay(context, wheel_day, curYear, curMonth);

		wheel_year.setViewAdapter(numericWheelAdapter1);
		wheel_year.setCyclic(false);// 禁止循环滚动
		wheel_mouth.setViewAdapter(numericWheelAdapter2);
		wheel_mouth.setCyclic(false);
		wheel_day.setCyclic(false);
		wheel_year.addScrollingListener(wheelscoll);
		wheel_mouth.addScrollingListener(wheelscoll);

		wheel_year.setVisibleItems(7);// 设置显示行数
		wheel_mouth.setVisibleItems(7);
		wheel_day.setVisibleItems(7);

		// Values become indices by subtracting each wheel's first value; for example, month 5 is
		// index 4 and day 1 is index 0.
		wheel_year.setCurrentItem(curYear - 1920);
		wheel_mouth.setCurrentItem(curMonth - 1);
		wheel_day.setCurrentItem(curDay - 1);
	}

	/**
	 * Replaces the day wheel's adapter with days 1 to the month's length. If the selected index is
	 * past the end, it is pulled back to the last day: index 30 (day 31) moving to a 30-day month
	 * becomes index 29.
	 */
	private static void initDay(Context context, WheelView wheel_day, int curYear, int curMonth) {
		int maxdays = getDay(curYear, curMonth);// 动态改变参数
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, maxdays, "%02d");
		numericWheelAdapter3.setLabel("日");
		wheel_day.setViewAdapter(numericWheelAdapter3);
		if (wheel_day.getCurrentItem() >= maxdays) {// 防止选中的日期超出当月天数
			wheel_day.setCurrentItem(maxdays - 1);
		}
	}

	/**
	 * Returns the number of days in a month. Months 1, 3, 5, 7, 8, 10 and 12 get 31. Month 2 gets
	 * 29 when year % 4 is 0 and 28 otherwise. Every other value, including out-of-range ones such
	 * as 0 or 13, gets 30.
	 */
	private static int getDay(int year, int month) {
		boolean dissextile;
		int day = 30;
		switch (year % 4) {
		case 0:
			dissextile = true;
			break;
		default:
			dissextile = false;

		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			if (dissextile) {
				day = 29;
			} else {
				day = 28;
			}
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * Shows hour 0–23 and minute 0–59 wheels preset to the current time. Both wheels start at 0,
	 * so the reported hour and minute equal the wheel indices, and type is always 0.
	 */
	public static void creatTimeDialog(final Activity context, int color, String left, String right, final OnClickCallBackListener onClickCallBackListener) {
		View view = View.inflate(context, R.layout.layout_dialog_date_time, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());

		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1f);
			}
		});

		final WheelView wl_hour = (WheelView) view.findViewById(R.id.wheel_hour);
		wl_hour.setVisibility(View.VISIBLE);
		final WheelView wl_min = (WheelView) view.findViewById(R.id.wheel_min);
		wl_min.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(left)) {
			Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
			dialog_btn_cancel.setVisibility(View.VISIBLE);
			dialog_btn_cancel.setText(left);

			dialog_btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});
		}
		if (!TextUtils.isEmpty(right)) {
			Button dialog_btn_ensure = (Button) view.findViewById(R.id.dialog_btn_ensure);
			dialog_btn_ensure.setVisibility(View.VISIBLE);
			dialog_btn_ensure.setText(right);

			dialog_btn_ensure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Bundle data = new Bundle();
					data.putInt("type", 0);
					data.putInt("hour", wl_hour.getCurrentItem());
					data.putInt("minute", wl_min.getCurrentItem());

					onClickCallBackListener.onClickCallBack(data);
					popupWindow.dismiss();
				}
			});
		}
		if (color != 0) {
			View rl = view.findViewById(R.id.dialogBar);
			rl.setBackgroundColor(context.getResources().getColor(color));
		}
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 0, 23, "%02d");
		numericWheelAdapter3.setLabel(" 时");
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(context, 0, 59, "%02d");
		numericWheelAdapter4.setLabel(" 分");

		wl_hour.setViewAdapter(numericWheelAdapter3);
		wl_hour.setCyclic(false);
		wl_min.setViewAdapter(numericWheelAdapter4);
		wl_min.setCyclic(false);

		// Because each wheel starts at 0, the current hour and minute can be used directly as
		// indices.
		wl_hour.setCurrentItem(TimeUtil.getInstance().getCurrentHour());
		wl_min.setCurrentItem(TimeUtil.getInstance().getCurrentMinute());

		wl_hour.setVisibleItems(7);// 设置显示行数
		wl_min.setVisibleItems(7);
	}

	/**
	 * Edits a seven-day schedule held as a string of '1' and '0' characters, one per checkbox in
	 * order. routing must be non-null with at least seven characters, and left and right must be
	 * non-null because equals is called on them.
	 */
	public static void creatWeekDialog(final Activity context, int color, String left, String right, final OnClickCallBackListener onClickCallBackListener,
			String routing) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_set_day, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());

		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1f);
			}
		});

		if (color != 0) {
			View rl = view.findViewById(R.id.dialogBar);
			rl.setBackgroundColor(context.getResources().getColor(color));
		}
		final CheckBox cb1 = (CheckBox) view.findViewById(R.id.check1);
		CheckBox cb2 = (CheckBox) view.findViewById(R.id.check2);
		CheckBox cb3 = (CheckBox) view.findViewById(R.id.check3);
		CheckBox cb4 = (CheckBox) view.findViewById(R.id.check4);
		CheckBox cb5 = (CheckBox) view.findViewById(R.id.check5);
		CheckBox cb6 = (CheckBox) view.findViewById(R.id.check6);
		CheckBox cb7 = (CheckBox) view.findViewById(R.id.check7);
		MyUtil.showLog("  weekDialog routing " + routing);
		// Only the character '1' checks a box; any other character leaves it unchecked.
		cb1.setChecked('1' == routing.charAt(0));
		cb2.setChecked('1' == routing.charAt(1));
		cb3.setChecked('1' == routing.charAt(2));
		cb4.setChecked('1' == routing.charAt(3));
		cb5.setChecked('1' == routing.charAt(4));
		cb6.setChecked('1' == routing.charAt(5));
		cb7.setChecked('1' == routing.charAt(6));

		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.routing_layout1);
		LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.routing_layout2);
		LinearLayout layout3 = (LinearLayout) view.findViewById(R.id.routing_layout3);
		LinearLayout layout4 = (LinearLayout) view.findViewById(R.id.routing_layout4);
		LinearLayout layout5 = (LinearLayout) view.findViewById(R.id.routing_layout5);
		LinearLayout layout6 = (LinearLayout) view.findViewById(R.id.routing_layout6);
		LinearLayout layout7 = (LinearLayout) view.findViewById(R.id.routing_layout7);

		// One listener serves all seven rows and both buttons, telling them apart by view id.
		// Tapping anywhere on a row flips that row's checkbox.
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.routing_layout1:
					cb1.setChecked(cb1.isChecked() ? false : true);
					break;
				case R.id.routing_layout2:
					cb2.setChecked(cb2.isChecked() ? false : true);
					break;
				case R.id.routing_layout3:
					cb3.setChecked(cb3.isChecked() ? false : true);
					break;
				case R.id.routing_layout4:
					cb4.setChecked(cb4.isChecked() ? false : true);
					break;
				case R.id.routing_layout5:
					cb5.setChecked(cb5.isChecked() ? false : true);
					break;
				case R.id.routing_layout6:
					cb6.setChecked(cb6.isChecked() ? false : true);
					break;
				case R.id.routing_layout7:
					cb7.setChecked(cb7.isChecked() ? false : true);
					break;
				case R.id.dialog_btn_cancel:
					popupWindow.dismiss();
					break;
				case R.id.dialog_btn_ensure:
					// Confirm rebuilds the string in checkbox order: for example, only boxes one
					// and three checked gives "1010000". The result is reported under key "data"
					// with no type.
					StringBuffer sb = new StringBuffer();
					sb.append(cb1.isChecked() ? 1 : 0);
					sb.append(cb2.isChecked() ? 1 : 0);
					sb.append(cb3.isChecked() ? 1 : 0);
					sb.append(cb4.isChecked() ? 1 : 0);
					sb.append(cb5.isChecked() ? 1 : 0);
					sb.append(cb6.isChecked() ? 1 : 0);
					sb.append(cb7.isChecked() ? 1 : 0);
					Bundle data = new Bundle();
					data.putString("data", sb.toString());
					onClickCallBackListener.onClickCallBack(data);
					popupWindow.dismiss();
					break;
				default:
					break;
				}

			}
		};

		layout1.setOnClickListener(onClickListener);
		layout2.setOnClickListener(onClickListener);
		layout3.setOnClickListener(onClickListener);
		layout4.setOnClickListener(onClickListener);
		layout5.setOnClickListener(onClickListener);
		layout6.setOnClickListener(onClickListener);
		layout7.setOnClickListener(onClickListener);

		// Buttons are attached to the shared listener only when a label is given; without a right
		// label the schedule can't be reported.
		if (!left.equals("")) {
			Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
			dialog_btn_cancel.setVisibility(View.VISIBLE);
			dialog_btn_cancel.setText(left);

			dialog_btn_cancel.setOnClickListener(onClickListener);
		}
		if (!right.equals("")) {
			Button dialog_btn_ensure = (Button) view.findViewById(R.id.dialog_btn_ensure);
			dialog_btn_ensure.setVisibility(View.VISIBLE);
			dialog_btn_ensure.setText(right);
			dialog_btn_ensure.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 选择记录类型的下拉菜单
	 */
	public static void changeRecordList(final Activity context, View parent, final OnClickCallBackListener onClickCallBackListener) {
		// Does nothing at all when the listener is null. Otherwise it drops a screen-wide menu 10
		// pixels below parent, offering four record types.
		if (onClickCallBackListener != null) {

			View view = View.inflate(context, R.layout.layout_change_recordlist, null);
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
			// Making the content view focusable in touch mode lets the key listener below receive
			// the back key and close the popup.
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			final PopupWindow popupWindow = new PopupWindow(view, AppUtil.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new PaintDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAsDropDown(parent, 0, 10);
			popupWindow.update();
			setAlpha(context, WINDOW_ALPHA_DARK);
			popupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					setAlpha(context, 1f);
				}
			});

			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						popupWindow.dismiss();
						return true;
					}
					return false;
				}
			});

			TextView tv_report = (TextView) view.findViewById(R.id.record_report);
			TextView tv_diet = (TextView) view.findViewById(R.id.record_diet);
			TextView tv_sport = (TextView) view.findViewById(R.id.record_sport);
			TextView tv_medical = (TextView) view.findViewById(R.id.record_medical);

			// One Bundle is shared by all four entries. Each tap overwrites "type" with 1 for
			// report, 2 for diet, 3 for sport or 4 for medical, then calls back and dismisses.
			final Bundle data = new Bundle();
			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					case R.id.record_report:
						data.putInt("type", 1);
						onClickCallBackListener.onClickCallBack(data);
						popupWindow.dismiss();
						break;
					case R.id.record_diet:
						data.putInt("type", 2);
						onClickCallBackListener.onClickCallBack(data);
						popupWindow.dismiss();
						break;
					case R.id.record_sport:
						data.putInt("type", 3);
						onClickCallBackListener.onClickCallBack(data);
						popupWindow.dismiss();
						break;
					case R.id.record_medical:
						data.putInt("type", 4);
						onClickCallBackListener.onClickCallBack(data);
						popupWindow.dismiss();
						break;
					default:
						break;
					}

				}
			};

			tv_report.setOnClickListener(onClickListener);
			tv_diet.setOnClickListener(onClickListener);
			tv_sport.setOnClickListener(onClickListener);
			tv_medical.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 饮食营养的选择框：食物类型、该类型下的食物和份量（50g 到 400g）
	 * nameArray 是一个map：食物类型名称 ----> 该类型的食物数组
	 */
	public static void foodSelectDialog(final Activity context, final TreeMap<Integer, String> typeMap, Map<String, FoodNutritionBean[]> nameArray, int titleBgColor,
			final OnClickCallBackListener onClickCallBackListener) {
		// Builds eight portion labels in 50g steps: i=0 gives "50g" and i=7 gives "400g".
		final int maxImgIndex = 8;
		final String[] unit = new String[maxImgIndex];
		for (int i = 0; i < maxImgIndex; i++) {
			unit[i] = String.format("%dg", (i + 1) * 50);
		}
		// Type names come out of the TreeMap in ascending key order, so wheel index i is the name
		// of the i-th smallest key. These names are then used as keys into nameArray.
		final String[] typeName = new String[typeMap.size()];
		typeMap.values().toArray(typeName);

		View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_date_time, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());

		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1f);
			}
		});
		// The date-time layout is reused: its year, month and day wheels become the type, food and
		// portion wheels.
		final WheelView wl_type = (WheelView) view.findViewById(R.id.wheel_year);
		wl_type.setVisibility(View.VISIBLE);
		final WheelView wl_name = (WheelView) view.findViewById(R.id.wheel_mouth);
		wl_name.setVisibility(View.VISIBLE);
		final WheelView wl_unit = (WheelView) view.findViewById(R.id.wheel_day);
		wl_unit.setVisibility(View.VISIBLE);

		Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
		dialog_btn_cancel.setVisibility(View.VISIBLE);
		dialog_btn_cancel.setText(context.getResources().getString(R.string.basic_cancel));

		dialog_btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});

		Button dialog_btn_ensure = (Button) view.findViewById(R.id.dialog_btn_ensure);
		dialog_btn_ensure.setVisibility(View.VISIBLE);
		dialog_btn_ensure.setText(context.getResources().getString(R.string.basic_confirm));

		dialog_btn_ensure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle data = new Bundle();
				// The food bean is found first by type name and then by the food wheel's index,
				// and is sent as a Serializable under "data". The type name and the portion label
				// go along as strings.
				data.putString("typename", typeName[wl_type.getCurrentItem()]);
				data.putString("unit", unit[wl_unit.getCurrentItem()]);
				data.putSerializable("data", nameArray.get(typeName[wl_type.getCurrentItem()])[wl_name.getCurrentItem()]);

				onClickCallBackListener.onClickCallBack(data);
				popupWindow.dismiss();
			}
		});

		// Unlike the other pickers, this colour is a colour value rather than a resource id; 0
		// selects the default_titlebar resource.
		final int titleBgColorFinal = titleBgColor == 0 ? context.getResources().getColor(R.color.default_titlebar) : titleBgColor;
		View rl = view.findViewById(R.id.dialogBar);
		rl.setBackgroundColor(titleBgColorFinal);

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, typeName);
		wl_type.setViewAdapter(adapter);
		wl_type.setCurrentItem(0);
		wl_type.setVisibleItems(7);// 设置显示行数

		// The food wheel starts on the foods of the first type, matching the type wheel's initial
		// index 0.
		ArrayWheelAdapter<FoodNutritionBean> adapter2 = new ArrayWheelAdapter<FoodNutritionBean>(context, nameArray.get(typeName[0]));
		wl_name.setViewAdapter(adapter2);
		wl_name.setCurrentItem(0);
		wl_name.setVisibleItems(7);

		ArrayWheelAdapter<String> adapter3 = new ArrayWheelAdapter<String>(context, unit);
		wl_unit.setViewAdapter(adapter3);
		wl_unit.setCurrentItem(0);
		wl_unit.setVisibleItems(7);

		// Changing the type swaps in that type's foods, resets to the first food, and shows five
		// rows. A type with no foods leaves the previous food list on the wheel.
		wl_type.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int currentItem = wl_type.getCurrentItem();
				FoodNutritionBean[] fnbArray = nameArray.get(typeName[currentItem]);
				if (fnbArray != null && fnbArray.length > 0) {
					wl_name.setViewAdapter(new ArrayWheelAdapter<FoodNutritionBean>(context, fnbArray));
					wl_name.setCurrentItem(0);
					wl_name.setVisibleItems(5);
				}
			}
		});
		// Any food change resets the portion wheel to its first entry, 50g.
		wl_name.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wl_unit.setCurrentItem(0);
			}
		});

	}

	/**
	 * Like showDateDialog with hour and minute wheels added. It always opens on the current date
	 * and time and reports year, month, day, hour and minute along with type.
	 */
	public static void showDateTimeDialog(final Activity context, int color, String left, String right, final OnClickCallBackListener onClickCallBackListener, final int type) {
		View view = View.inflate(context, R.layout.layout_dialog_date_time, null);
		int curYear = TimeUtil.getInstance().getCurrentYear();
		int curMonth = TimeUtil.getInstance().getCurrentMonth();
		int curDate = TimeUtil.getInstance().getCurrentDay();
		int curhour = TimeUtil.getInstance().getCurrentHour();
		int curmin = TimeUtil.getInstance().getCurrentMinute();
		int maxYear = TimeUtil.getInstance().getCurrentYear();

		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());

		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1.0f);
			}
		});

		final WheelView wheel_year = (WheelView) view.findViewById(R.id.wheel_year);
		wheel_year.setVisibility(View.VISIBLE);
		final WheelView wheel_mouth = (WheelView) view.findViewById(R.id.wheel_mouth);
		wheel_mouth.setVisibility(View.VISIBLE);
		final WheelView wheel_day = (WheelView) view.findViewById(R.id.wheel_day);
		wheel_day.setVisibility(View.VISIBLE);
		final WheelView wheel_hour = (WheelView) view.findViewById(R.id.wheel_hour);
		wheel_hour.setVisibility(View.VISIBLE);
		final WheelView wheel_min = (WheelView) view.findViewById(R.id.wheel_min);
		wheel_min.setVisibility(View.VISIBLE);

		OnWheelScrollListener wheelscoll = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

				int n_year = wheel_year.getCurrentItem() + 1920;
				int n_month = wheel_mouth.getCurrentItem() + 1;
				initDay(context, wheel_day, n_year, n_month);
			}
		};

		// left and right must be non-null here because equals is called on them.
		if (!left.equals("")) {
			Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
			dialog_btn_cancel.setVisibility(View.VISIBLE);
			dialog_btn_cancel.setText(left);

			dialog_btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});
		}
		if (!right.equals("")) {
			Button dialog_btn_ensure = (Button) view.findViewById(R.id.dialog_btn_ensure);
			dialog_btn_ensure.setVisibility(View.VISIBLE);
			dialog_btn_ensure.setText(right);

			dialog_btn_ensure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Year and month add their wheel starts; hour and minute wheels begin at 0, so
					// their indices are the values themselves.
					int year = wheel_year.getCurrentItem() + 1920;
					int month = wheel_mouth.getCurrentItem() + 1;
					int day = wheel_day.getCurrentItem() + 1;
					int hour = wheel_hour.getCurrentItem();
					int minute = wheel_min.getCurrentItem();

					Bundle data = new Bundle();
					data.putInt("type", type);
					data.putInt("year", year);
					data.putInt("month", month);
					data.putInt("day", day);
					data.putInt("hour", hour);
					data.putInt("minute", minute);

					onClickCallBackListener.onClickCallBack(data);
					popupWindow.dismiss();
				}
			});
		}
		if (color != 0) {
			View rl = view.findViewById(R.id.dialogBar);
			rl.setBackgroundColor(context.getResources().getColor(color));
		}
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, 1920, maxYear);
		numericWheelAdapter1.setLabel("年");
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");

		initDay(context, wheel_day, curYear, curMonth);

		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(context, 0, 23, "%02d");
		numericWheelAdapter4.setLabel("时");
		NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(context, 0, 59, "%02d");
		numericWheelAdapter5.setLabel("分");

		wheel_year.setViewAdapter(numericWheelAdapter1);
		wheel_year.setCyclic(false);
		wheel_year.addScrollingListener(wheelscoll);
		wheel_mouth.setViewAdapter(numericWheelAdapter2);
		wheel_mouth.setCyclic(false);
		wheel_mouth.addScrollingListener(wheelscoll);
		wheel_day.setCyclic(false);
		wheel_hour.setViewAdapter(numericWheelAdapter4);
		wheel_hour.setCyclic(false);
		wheel_min.setViewAdapter(numericWheelAdapter5);
		wheel_min.setCyclic(false);

		wheel_year.setVisibleItems(7);// 设置显示行数
		wheel_mouth.setVisibleItems(7);
		wheel_day.setVisibleItems(7);
		wheel_hour.setVisibleItems(7);
		wheel_min.setVisibleItems(7);

		wheel_year.setCurrentItem(curYear - 1920);
		wheel_mouth.setCurrentItem(curMonth - 1);
		wheel_day.setCurrentItem(curDate - 1);
		// The current hour and minute are used directly as indices because those wheels start at
		// 0.
		wheel_hour.setCurrentItem(curhour);
		wheel_min.setCurrentItem(curmin);
	}

	/**
	 * 选择从今年起两年内的日期时间，小时范围为 8 点到 20 点，默认选中当前时间。
	 */
	public static void showDateTimeDialogafter(final Activity context, int color, String left, String right, final OnClickCallBackListener onClickCallBackListener, final int type) {
		// The year wheel holds only this year up to two years later. Both the scroll listener and
		// confirm add startYear, not 1920, to turn an index back into a year.
		View view = View.inflate(context, R.layout.layout_dialog_date_time, null);
		int curYear = TimeUtil.getInstance().getCurrentYear();
		int curMonth = TimeUtil.getInstance().getCurrentMonth();
		int curDate = TimeUtil.getInstance().getCurrentDay();
		int curhour = TimeUtil.getInstance().getCurrentHour();
		int curmin = TimeUtil.getInstance().getCurrentMinute();
		int startYear = TimeUtil.getInstance().getCurrentYear();
		int maxYear = TimeUtil.getInstance().getCurrentYear() + 2;

		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());

		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1.0f);
			}
		});

		final WheelView wheel_year = (WheelView) view.findViewById(R.id.wheel_year);
		wheel_year.setVisibility(View.VISIBLE);
		final WheelView wheel_mouth = (WheelView) view.findViewById(R.id.wheel_mouth);
		wheel_mouth.setVisibility(View.VISIBLE);
		final WheelView wheel_day = (WheelView) view.findViewById(R.id.wheel_day);
		wheel_day.setVisibility(View.VISIBLE);
		final WheelView wheel_hour = (WheelView) view.findViewById(R.id.wheel_hour);
		wheel_hour.setVisibility(View.VISIBLE);
		final WheelView wheel_min = (WheelView) view.findViewById(R.id.wheel_min);
		wheel_min.setVisibility(View.VISIBLE);

		OnWheelScrollListener wheelscoll = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

				// Adding startYear sizes the day wheel for the year actually shown on the wheel.
				int n_year = wheel_year.getCurrentItem() + startYear;
				int n_month = wheel_mouth.getCurrentItem() + 1;
				initDay(context, wheel_day, n_year, n_month);
			}
		};

		if (!left.equals("")) {
			Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
			dialog_btn_cancel.setVisibility(View.VISIBLE);
			dialog_btn_cancel.setText(left);

			dialog_btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});
		}
		if (!right.equals("")) {
			Button dialog_btn_ensure = (Button) view.findViewById(R.id.dialog_btn_ensure);
			dialog_btn_ensure.setVisibility(View.VISIBLE);
			dialog_btn_ensure.setText(right);

			dialog_btn_ensure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int year = wheel_year.getCurrentItem() + startYear;
					int month = wheel_mouth.getCurrentItem() + 1;
					int day = wheel_day.getCurrentItem() + 1;
					int hour = wheel_hour.getCurrentItem();
					int minute = wheel_min.getCurrentItem();

					Bundle data = new Bundle();
					data.putInt("type", type);
					data.putInt("year", year);
					data.putInt("month", month);
					data.putInt("day", day);
					data.putInt("hour", hour);
					data.putInt("minute", minute);

					onClickCallBackListener.onClickCallBack(data);
					popupWindow.dismiss();
				}
			});
		}
		if (color != 0) {
			// The bar is cast to RelativeLayout here, so the layout's dialogBar has to be one.
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.dialogBar);
			rl.setBackgroundColor(context.getResources().getColor(color));
		}
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, startYear, maxYear);
		numericWheelAdapter1.setLabel("年");
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		MyUtil.showLog(" curMonth " + curMonth + " curyear " + curYear);
		initDay(context, wheel_day, curYear, curMonth);

		// Hours run from 8 to 20, so wheel index 0 shows 08 and index 12 shows 20.
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(context, 8, 20, "%02d");
		numericWheelAdapter4.setLabel("时");
		NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(context, 0, 59, "%02d");
		numericWheelAdapter5.setLabel("分");

		wheel_year.setViewAdapter(numericWheelAdapter1);
		wheel_year.setCyclic(false);
		wheel_year.addScrollingListener(wheelscoll);
		wheel_mouth.setViewAdapter(numericWheelAdapter2);
		wheel_mouth.setCyclic(false);
		wheel_mouth.addScrollingListener(wheelscoll);
		wheel_day.setCyclic(false);
		wheel_hour.setViewAdapter(numericWheelAdapter4);
		wheel_hour.setCyclic(false);
		wheel_min.setViewAdapter(numericWheelAdapter5);
		wheel_min.setCyclic(false);

		wheel_year.setVisibleItems(7);
		wheel_mouth.setVisibleItems(7);
		wheel_day.setVisibleItems(7);
		wheel_hour.setVisibleItems(7);
		wheel_min.setVisibleItems(7);

		wheel_year.setCurrentItem(curYear - startYear);
		wheel_mouth.setCurrentItem(curMonth - 1);
		wheel_day.setCurrentItem(curDate - 1);
		// Maps the current hour into that range. Before 8 selects 08, after 20 selects 20, and
		// otherwise the index is hour−8; for example, hour 14 gives index 6.
		wheel_hour.setCurrentItem(curhour < 8 ? 0 : curhour > 20 ? 12 : curhour - 8);
		wheel_min.setCurrentItem(curmin);
	}

	/**
	 * Multi-choice of discomfort items in a centred dialog. Rows toggle the same way as in the
	 * illness picker, and confirm needs at least one selection.
	 */
	public static void showDiscomfirtMultiDialog(Context context, List<TroubleitemBean> list, final List<TroubleitemBean> chosed, final OnClickCallBackListener onClickCallBackListener,
			final int type) {
		final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_multichoice_dialog, null);
		final TextView tv_title = (TextView) view.findViewById(R.id.multidialog_tv_title);
		final ListView lv = (ListView) view.findViewById(R.id.multidialog_lv);
		Button btn_confirm = (Button) view.findViewById(R.id.bottom_btn_confirm);
		Button btn_cancel = (Button) view.findViewById(R.id.bottom_btn_cancel);

		tv_title.setText("不适选项");
		final DiscomfirtMultiListAdapter adapter = new DiscomfirtMultiListAdapter(context);
		adapter.setData(list, chosed);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				MultiChoiceHolder holder = (MultiChoiceHolder) view.getTag();
				holder.cb.toggle();
				adapter.getIsSelected().put(position, holder.cb.isChecked());
				if (holder.cb.isChecked()) {
					adapter.getSelectedItemSparseArray().put(position, list.get(position));
				} else
					adapter.getSelectedItemSparseArray().delete(position);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the selected text is empty, confirm shows a toast and keeps the dialog open.
				// Otherwise the text goes under "data" and the selected beans go under "list" as a
				// Serializable.
				String selectedText = adapter.getSelectedText();
				if (TextUtils.isEmpty(selectedText)) {
					ToastUtil.showToast("请先选择不适信息");
				} else {
					MyUtil.showLog("", "  " + adapter.getSelectedText() + " " + adapter.getSelectedItemList().toString());
					Bundle data = new Bundle();
					data.putInt("type", type);
					data.putString("data", selectedText);
                    data.putSerializable("list",adapter.getSelectedItemList());

					onClickCallBackListener.onClickCallBack(data);
					dialog.dismiss();
				}

			}
		});
		showDialog(dialog, view, Gravity.CENTER, true);
	}

	/**
	 * 已添加的血糖仪列表选择
	 */
	public static void showGlucometerChoiceDialog(final Activity context, final List<PatientGlucometerBean> list, final OnClickCallBackListener onClickCallBackListener, final int type) {

		View view = LayoutInflater.from(context).inflate(R.layout.layout_singlechoice_dialog, null);
		// Half the screen height is used whatever the list length.
		int height = AppUtil.getScreenHeight(context) / 2;
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, height);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1.0f);
			}
		});

		Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
		dialog_btn_cancel.setVisibility(View.VISIBLE);
		dialog_btn_cancel.setText(context.getResources().getString(R.string.basic_cancel));

		dialog_btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		Button dialog_btn_ensure = (Button) view.findViewById(R.id.dialog_btn_ensure);
		// Only row taps confirm here, so the ensure button is hidden.
		dialog_btn_ensure.setVisibility(View.GONE);
		final ListView lv = (ListView) view.findViewById(R.id.single_lv);
		final TextView tv_norecord = (TextView) view.findViewById(R.id.tv_norecord);
		FrameLayout bottom = (FrameLayout) view.findViewById(R.id.bottom);

		final GlucometerAdapter adapter = new GlucometerAdapter(context);
		// With no saved glucometers the list view is hidden and the adapter never receives data,
		// leaving only the prompt below.
		if (list == null || list.size() == 0) {
			lv.setVisibility(View.GONE);
		} else {
			adapter.setData(list);
			lv.setAdapter(adapter);
		}

		// The prompt is shown in every case, in red 16sp text. Tapping it closes this popup and
		// opens the model wheel with the same listener and type, so the caller may receive a
		// result from either path.
		bottom.setVisibility(View.VISIBLE);
		tv_norecord.setVisibility(View.VISIBLE);
		tv_norecord.setTextColor(context.getResources().getColor(R.color.red));
		tv_norecord.setText(ResLoader.String(context, R.string.sugar_noused_glu_tips));
		tv_norecord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_norecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				showSystemGluDialog(context, 0, ResLoader.String(context, R.string.basic_cancel), ResLoader.String(context, R.string.basic_confirm), onClickCallBackListener,
						type);

			}
		});

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions at or past the end of the data only dismiss the popup without calling
				// back.
				int dataIdx = position - lv.getHeaderViewsCount();
				if (dataIdx >= list.size()) {
					popupWindow.dismiss();
				} else {
					Bundle data = new Bundle();
					data.putInt("type", type);
					data.putInt("id", list.get(dataIdx).getGlucmetersId());
					data.putString("name", list.get(dataIdx).getName());
					onClickCallBackListener.onClickCallBack(data);
					popupWindow.dismiss();

				}
			}
		});

		lv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				int dataIdx = position - lv.getHeaderViewsCount();
				MyUtil.showLog("  dataIdx  " + dataIdx + "  list.size()" + list.size());

				// Only rows inside the data open the menu, and they consume the long press by
				// returning true. Other positions return false and leave the press to default
				// handling.
				if (dataIdx < list.size() && dataIdx >= 0) {

					final PatientGlucometerBean kb = list.get(dataIdx);

					DropListDialog.createDateTypeMenu(context, new DropListDialog.ListDialogCallback() {

						@Override
						public void onItemClick(int ix) {
							// Menu entry 0 deletes this glucometer; any other entry does nothing.
							switch (ix) {

							case 0:
								// 删除这个血糖仪
								deletePatientGlucometer(context, kb, list, adapter);
								break;

							default:
								break;
							}
						}
					}).show();
					return true;
				}

				return false;
			}
		});
	}

	/**
	 * 删除血糖仪
	 */
	static void deletePatientGlucometer(final Activity context, final PatientGlucometerBean kb, final List<PatientGlucometerBean> list, final GlucometerAdapter adapter) {

		// Builds a delete request for this bean's own id under the current patient id, and passes
		// 10107 both in the request and to requestAPI. On success the same bean is removed from
		// the list shared with the open popup's adapter.
		DeleteRequestBean requestBean = new DeleteRequestBean(10107, GlobeConfig.getPatientId(), kb.getId(),
				26);

		IHttpCallBack callback = new IHttpCallBack() {

			@Override
			public <T> void onSuccessCallBack(T results, String tag) {
				// List.remove matches by equals. When nothing matches, the list stays the same but
				// the adapter is still notified and the success toast still shows.
				list.remove(kb);
				adapter.notifyDataSetChanged();
				ToastUtil.showToast(context.getString(R.string.basic_delete_success));
			}

			@Override
			public void onFailureCallBack(String message, String tag) {
				// On failure the message from the callback is shown and the list is left
				// untouched.
				ToastUtil.showToast(message);
			}

			@Override
			public void onStartCallBack(String tag) {
			}

			@Override
			public void onCancelCallBack(String tag) {
			}
		};

		RequestAPIUtil.requestAPI(callback, context, requestBean, CommonResponseBean.class, true, 10107);
	}

	/**
	 * Two linked wheels pick a maker and then one of its models from GlobeConfig.getGlucometer().
	 * Confirm reports the model's id and name along with type.
	 */
	public static void showSystemGluDialog(final Activity context, int color, String left, String right, final OnClickCallBackListener onClickCallBackListener, final int type) {
		View view = View.inflate(context, R.layout.layout_dialog_glucometer, null);
		final List<GlucometerBean> listFactory = GlobeConfig.getGlucometer();

		// A null catalogue shows a data-error toast and returns before any popup is created or the
		// window is dimmed.
		if (listFactory == null) {
			ToastUtil.showToast(ResLoader.String(context, R.string.basic_data_error));
			return;
		}

		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());

		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1f);
			}
		});

		final WheelView wl_factory = (WheelView) view.findViewById(R.id.wheel_factory);
		wl_factory.setVisibility(View.VISIBLE);
		final WheelView wl_kind = (WheelView) view.findViewById(R.id.wheel_kind);
		wl_kind.setVisibility(View.VISIBLE);
		TextView add_glucometer = (TextView) view.findViewById(R.id.add_glucometer);
		// The add link swaps this popup for the free-text entry popup, passing on the same type
		// and listener.
		add_glucometer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				addGlucometerDialog(context, type, onClickCallBackListener);
			}
		});

		if (!TextUtils.isEmpty(left)) {
			Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
			dialog_btn_cancel.setVisibility(View.VISIBLE);
			dialog_btn_cancel.setText(left);

			dialog_btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});
		}
		if (!TextUtils.isEmpty(right)) {
			Button dialog_btn_ensure = (Button) view.findViewById(R.id.dialog_btn_ensure);
			dialog_btn_ensure.setVisibility(View.VISIBLE);
			dialog_btn_ensure.setText(right);
			dialog_btn_ensure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Any exception while reading the selection, such as an index past a shorter
					// model list, shows a data-error toast instead of calling back. The finally
					// block dismisses the popup on both paths, even after the return.
					try {

						PatientGlucometerBean pgb = new PatientGlucometerBean();
						List<GlucometerBean> listKind = listFactory.get(wl_factory.getCurrentItem()).getSubglucometers();
						pgb.setId(listKind.get(wl_kind.getCurrentItem()).getId());
						pgb.setProduct(listKind.get(wl_kind.getCurrentItem()).getProduct());
						pgb.setType(listKind.get(wl_kind.getCurrentItem()).getType());
						pgb.setName(listKind.get(wl_kind.getCurrentItem()).getName());
						pgb.setGlucmetersId(listKind.get(wl_kind.getCurrentItem()).getId());
						pgb.setIsDefaulGlucmeter(1);
						MyUtil.showLog(" 添加血糖仪 " + pgb.toString());

						Bundle data = new Bundle();
						data.putInt("type", type);
						data.putInt("id", listKind.get(wl_kind.getCurrentItem()).getId());
						data.putString("name", listKind.get(wl_kind.getCurrentItem()).getName());
						onClickCallBackListener.onClickCallBack(data);
						popupWindow.dismiss();

					} catch (Exception e) {
						ToastUtil.showToast(ResLoader.String(context, R.string.basic_data_error));
						return;
					} finally {
						popupWindow.dismiss();
					}
				}
			});
		}
		if (color != 0) {
			View rl = view.findViewById(R.id.dialogBar);
			rl.setBackgroundColor(context.getResources().getColor(color));
		}

		GlucometerWheelAdapter glucometerWheelAdapter1 = new GlucometerWheelAdapter(context, listFactory);
		// The model wheel starts on the first maker's models, which requires the catalogue to hold
		// at least one maker.
		GlucometerWheelAdapter2 glucometerWheelAdapter2 = new GlucometerWheelAdapter2(context, listFactory.get(0).getSubglucometers());
		wl_factory.setViewAdapter(glucometerWheelAdapter1);
		wl_factory.setCyclic(false);
		wl_kind.setViewAdapter(glucometerWheelAdapter2);
		wl_kind.setCyclic(false);

		wl_factory.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A maker change replaces the model adapter with that maker's models and resets to
				// the first model, keeping both wheels in step with listFactory.
				wl_kind.setViewAdapter(new GlucometerWheelAdapter2(context, listFactory.get(newValue).getSubglucometers()));
				wl_kind.setCurrentItem(0);
			}
		});
		wl_factory.setVisibleItems(7);// 设置显示行数
		wl_kind.setVisibleItems(7);
	}

	/**
	 * 添加血糖仪
	 */
	private static void addGlucometerDialog(final Activity context, final int type, final OnClickCallBackListener onClickCallBackListener) {
		// Shows a centred popup with three text fields. Confirm needs all three non-empty after
		// trimming and then reports id 0 with the name, kind and factory strings; otherwise it
		// shows a toast and stays open.
		View v = LayoutInflater.from(context).inflate(R.layout.layout_add_glucomet, null);
		final PopupWindow popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		final EditText et_factory = (EditText) v.findViewById(R.id.et_factory);
		final EditText et_kind = (EditText) v.findViewById(R.id.et_kind);
		final EditText et_name = (EditText) v.findViewById(R.id.et_name);

		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1f);
			}
		});

		Button dialog_btn_cancel = (Button) v.findViewById(R.id.dialog_btn_cancel);
		dialog_btn_cancel.setVisibility(View.VISIBLE);
		dialog_btn_cancel.setText(ResLoader.String(context, R.string.basic_cancel));

		dialog_btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		Button dialog_btn_ensure = (Button) v.findViewById(R.id.dialog_btn_ensure);
		dialog_btn_ensure.setVisibility(View.VISIBLE);
		dialog_btn_ensure.setText(ResLoader.String(context, R.string.basic_confirm));

		dialog_btn_ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String factory = et_factory.getText().toString().trim();
				String kind = et_kind.getText().toString().trim();
				String name = et_name.getText().toString().trim();

				if (factory.length() > 0 && kind.length() > 0 && name.length() > 0) {

					Bundle data = new Bundle();
					data.putInt("type", type);
					data.putInt("id", 0);
					data.putString("name", name);
					data.putString("kind", kind);
					data.putString("factory", factory);

					onClickCallBackListener.onClickCallBack(data);
					popupWindow.dismiss();
				} else {
					ToastUtil.showToast("请补全数据");
				}
			}
		});

	}

	/**
	 * Index of the province whose cities currently fill the city wheel. It is static so the city
	 * listener can read it, and it is reset to 0 on dismiss so the next opening starts clean.
	 */
	private static int currentProvince = 0;
	/**
	 * 系统地区选择
	 */
	public static void showSystemDistrictialog(final Activity context, int color, String left, String right, final OnClickCallBackListener onClickCallBackListener, final int type) {
		// Three linked wheels pick a province, a city and an area. Type 0 reads
		// GlobeConfig.getDistrictForSelect(); any other type reads GlobeConfig.getDistrict().
		View view = View.inflate(context, R.layout.layout_dialog_district, null);

		List<DistrictBean> listProvince;
		// A failure loading the table logs, shows a data-error toast, and returns before any popup
		// appears.
		try {
			MyUtil.showLog("showSystemDistrictialog  选择地区   type " + type + " currentProvince " + currentProvince);

			if (type == 0) {
				listProvince = GlobeConfig.getDistrictForSelect();
			} else {
				listProvince = GlobeConfig.getDistrict();
			}
		} catch (Exception e) {
			MyUtil.showLog("选择系统地区表出错 " + e.getMessage());
			ToastUtil.showToast(ResLoader.String(context, R.string.basic_data_error));
			return;
		}
		final List<DistrictBean> list = listProvince;

		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());

		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Resetting here lines the next opening up with the wheels' initial adapters,
				// which always start from the first province.
				currentProvince = 0;
				setAlpha(context, 1f);
			}
		});

		final WheelView wheel_province = (WheelView) view.findViewById(R.id.wheel_province);
		wheel_province.setVisibility(View.VISIBLE);
		final WheelView wheel_city = (WheelView) view.findViewById(R.id.wheel_city);
		wheel_city.setVisibility(View.VISIBLE);
		final WheelView wheel_district = (WheelView) view.findViewById(R.id.wheel_district);
		wheel_district.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(left)) {
			Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
			dialog_btn_cancel.setVisibility(View.VISIBLE);
			dialog_btn_cancel.setText(left);

			dialog_btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});
		}
		if (!TextUtils.isEmpty(right)) {
			Button dialog_btn_ensure = (Button) view.findViewById(R.id.dialog_btn_ensure);
			dialog_btn_ensure.setVisibility(View.VISIBLE);
			dialog_btn_ensure.setText(right);
			dialog_btn_ensure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Reads ids and names at all three levels using the current wheel indices. A
					// missing or short city or area list throws into the catch, which shows a
					// toast instead of calling back; the finally block dismisses the popup either
					// way.
					try {

						int provinceId = list.get(wheel_province.getCurrentItem()).getId();
						int cityId = list.get(wheel_province.getCurrentItem()).getCitys().get(wheel_city.getCurrentItem()).getId();
						int districtId = list.get(wheel_province.getCurrentItem()).getCitys().get(wheel_city.getCurrentItem()).getAreas().get(wheel_district.getCurrentItem()).getId();

						String provinceName = list.get(wheel_province.getCurrentItem()).getName();
						String cityName = list.get(wheel_province.getCurrentItem()).getCitys().get(wheel_city.getCurrentItem()).getName();
						String districtName = list.get(wheel_province.getCurrentItem()).getCitys().get(wheel_city.getCurrentItem()).getAreas().get(wheel_district.getCurrentItem()).getName();
						// The display name is the most specific level with a non-zero id. For
						// example, city id 5 with area id 0 gives the city name, and both 0 gives
						// the province name.
						String selectName = provinceName;
						if (cityId != 0) {
							selectName = cityName;
						}
						if (districtId != 0) {
							selectName = districtName;
						}
						Bundle data = new Bundle();
						data.putInt("type", type);
						data.putInt("provinceId", provinceId);
						data.putInt("cityId", cityId);
						data.putInt("districtId", districtId);
						data.putString("provinceName", provinceName);
						data.putString("cityName", cityName);
						data.putString("districtName", districtName);
						data.putString("name", selectName);
						onClickCallBackListener.onClickCallBack(data);

						popupWindow.dismiss();

					} catch (Exception e) {
						ToastUtil.showToast(ResLoader.String(context, R.string.basic_data_error));
						return;
					} finally {
						popupWindow.dismiss();
					}
				}
			});
		}
		if (color != 0) {
			View rl = view.findViewById(R.id.dialogBar);
			rl.setBackgroundColor(context.getResources().getColor(color));
		}

		// If the table is empty or its first province has no cities, the popup stays open but its
		// wheels get no adapters.
		if (list == null || list.size() == 0 || list.get(0).getCitys() == null || list.get(0).getCitys().size() == 0) {
			return;
		}
		// 省级表
		DistrictWheelAdapter provinceAdapter = new DistrictWheelAdapter(context, list);
		DistrictWheelAdapter cityAdapter = new DistrictWheelAdapter(context, list.get(0).getCitys());
		DistrictWheelAdapter districtAdapter = new DistrictWheelAdapter(context, list.get(0).getCitys().get(0).getAreas());

		wheel_province.setViewAdapter(provinceAdapter);
		wheel_province.setCyclic(false);
		wheel_province.setVisibleItems(10);

		wheel_city.setViewAdapter(cityAdapter);
		wheel_city.setCyclic(false);
		wheel_city.setVisibleItems(10);

		wheel_district.setViewAdapter(districtAdapter);
		wheel_district.setCyclic(false);
		wheel_district.setVisibleItems(10);

		wheel_province.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// A province without cities leaves the city wheel, the area wheel and
				// currentProvince unchanged.
				if (list.get(newValue).getCitys() == null || list.get(newValue).getCitys().size() <= 0) {
					return;
				}
				// Recording the index here makes the city listener resolve cities against this
				// province.
				currentProvince = newValue;
				wheel_city.setViewAdapter(new DistrictWheelAdapter(context, list.get(newValue).getCitys()));
				wheel_city.setCurrentItem(0);

				// If the first city has no areas, the area wheel keeps its previous adapter.
				if (list.get(newValue).getCitys().get(0).getAreas() == null || list.get(newValue).getCitys().get(0).getAreas().size() <= 0) {
					return;
				}
				wheel_district.setViewAdapter(new DistrictWheelAdapter(context, list.get(newValue).getCitys().get(0).getAreas()));
				wheel_district.setCurrentItem(0);
			}
		});

		wheel_city.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// Cities are looked up through currentProvince, the last province whose cities
				// were loaded, rather than the province wheel's own position.
				List<DistrictBean> citys = list.get(currentProvince).getCitys();
				if (citys == null || citys.size() <= 0) {
					return;
				}
				// A city without areas keeps the previous district wheel.
				List<DistrictBean> areas = citys.get(newValue).getAreas();
				if (areas == null || areas.size() <= 0) {
					return;
				}
				wheel_district.setViewAdapter(new DistrictWheelAdapter(context, citys.get(newValue).getAreas()));
				wheel_district.setCurrentItem(0);
			}
		});

	}

	/**
	 * Filters GlobeConfig.getHospital() by the most specific non-zero id: area first, then city,
	 * then province, and with all three at 0 it keeps every hospital. Returns null when there are
	 * no hospitals at all; otherwise the list starts with a "不限" entry with id 0 and type "0".
	 */
	private static List<SingleSelectionBean> getHospitalByDistrictId(int provinceId, int cityId, int districtId) {
		List<HospitalBean> allList = GlobeConfig.getHospital();

		List<SingleSelectionBean> list = new ArrayList<SingleSelectionBean>();
		if (allList == null || allList.size() == 0) {
			list = null;
		} else {

			SingleSelectionBean first = new SingleSelectionBean();
			first.setId(0);
			first.setName("不限");
			first.setType("0");
			list.add(first);

			for (int i = 0; i < allList.size(); i++) {
				HospitalBean hospital = allList.get(i);
				// Hospital region ids are strings, parsed with StringUtil.StrTrimInt before they
				// are compared.
				int thisDistrictId = StringUtil.StrTrimInt(hospital.getDistrictId());
				int thisCityId = StringUtil.StrTrimInt(hospital.getCityId());
				int thisProvinceId = StringUtil.StrTrimInt(hospital.getProvinceId());
				if (districtId != 0) {
					if (thisDistrictId == districtId) {
						SingleSelectionBean single = new SingleSelectionBean();
						single.setId(hospital.getId());
						single.setName(hospital.getName());
						// Every added entry's type is the requested districtId as text, so it is
						// "0" whenever the filter is by city or province.
						single.setType(districtId + "");
						list.add(single);
					}
				} else {
					if (cityId != 0) {
						if (thisCityId == cityId) {

							SingleSelectionBean single = new SingleSelectionBean();
							single.setId(hospital.getId());
							single.setName(hospital.getName());
							single.setType(districtId + "");
							list.add(single);
						}
					} else {
						if (provinceId == 0) {// 未选省份时列出全部医院
							SingleSelectionBean single = new SingleSelectionBean();
							single.setId(hospital.getId());
							single.setName(hospital.getName());
							single.setType(districtId + "");
							list.add(single);
						} else {

							if (thisProvinceId == provinceId) {

								SingleSelectionBean single = new SingleSelectionBean();
								single.setId(hospital.getId());
								single.setName(hospital.getName());
								single.setType(districtId + "");
								list.add(single);
							}
						}

					}
				}
			}
		}
		return list;
	}

	/**
	 * Lists hospitals for the given region in a tap-to-choose popup. It reports the hospital id
	 * and name together with the three region ids exactly as passed in.
	 */
	public static void showSystemHospitalialog(final Activity context, int color, String left, String right, final OnClickCallBackListener onClickCallBackListener, final int type,
			final int provinceId, final int cityId, final int districtId) {
		final List<SingleSelectionBean> list = getHospitalByDistrictId(provinceId, cityId, districtId);
		// When there is no list, the toast depends on districtId: 0 gives the
		// askdoctor_query_hospital text, and anything else gives a data error.
		if (list == null || list.size() == 0) {
			String tip = districtId == 0 ? ResLoader.String(context, R.string.askdoctor_query_hospital) : ResLoader.String(context, R.string.basic_data_error);
			ToastUtil.showToast(tip);
			return;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.layout_singlechoice_dialog, null);
		int height = LayoutParams.WRAP_CONTENT;
		// Five or more rows fix the height at half the screen so the list scrolls.
		if (list.size() >= 5) {
			height = AppUtil.getScreenHeight(context) / 2;
		}
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, height);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1.0f);
			}
		});

		Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
		dialog_btn_cancel.setVisibility(View.VISIBLE);
		dialog_btn_cancel.setText(context.getResources().getString(R.string.basic_cancel));

		dialog_btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		Button dialog_btn_ensure = (Button) view.findViewById(R.id.dialog_btn_ensure);
		dialog_btn_ensure.setVisibility(View.GONE);
		final ListView lv = (ListView) view.findViewById(R.id.single_lv);

		final SingleSelectionAdapter adapter = new SingleSelectionAdapter(context);
		adapter.setData(list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Tapping the leading "不限" row reports hospitalId 0.
				int dataIndex = arg2 - lv.getHeaderViewsCount();

				Bundle data = new Bundle();
				data.putInt("type", type);
				data.putInt("hospitalId", list.get(dataIndex).getId());
				data.putString("name", list.get(dataIndex).getName());
				data.putInt("districtId", districtId);
				data.putInt("cityId", cityId);
				data.putInt("provinceId", provinceId);

				onClickCallBackListener.onClickCallBack(data);
				popupWindow.dismiss();

			}
		});
	}

	/**
	 * Converts GlobeConfig.getLevel() into selection beans, led by a "不限" entry with id 0. With no
	 * levels it returns an empty list rather than null, so the caller's size check catches it.
	 */
	private static List<SingleSelectionBean> getLevel() {
		List<LevelBean> levels = GlobeConfig.getLevel();
		List<SingleSelectionBean> list = new ArrayList<SingleSelectionBean>();
		if (levels == null || levels.size() <= 0) {
			return list;
		}
		SingleSelectionBean first = new SingleSelectionBean();
		first.setId(0);// 不限级别
		first.setName("不限");
		list.add(first);

		for (int i = 0; i < levels.size(); i++) {
			SingleSelectionBean single = new SingleSelectionBean();
			single.setId(levels.get(i).getId());
			single.setName(levels.get(i).getName());
			list.add(single);
		}
		return list;
	}

	/**
	 * Tap-to-choose popup over getLevel(). A row tap reports levelId and name with type, and the
	 * cancel button only dismisses.
	 */
	public static void showSystemLevelDialog(final Activity context, int color, String left, String right,
	                                         final OnClickCallBackListener onClickCallBackListener, final int type) {
		final List<SingleSelectionBean> list = getLevel();
		// An empty level table shows a data-error toast before anything is inflated or dimmed.
		if (list == null || list.size() == 0) {
			ToastUtil.showToast(ResLoader.String(context, R.string.basic_data_error));
			return;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.layout_singlechoice_dialog, null);
		int height = LayoutParams.WRAP_CONTENT;
		if (list.size() >= 5) {
			height = AppUtil.getScreenHeight(context) / 2;
		}
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, height);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		setAlpha(context, WINDOW_ALPHA_DARK);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(context, 1.0f);
			}
		});

		Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
		dialog_btn_cancel.setVisibility(View.VISIBLE);
		dialog_btn_cancel.setText(context.getResources().getString(R.string.basic_cancel));

		dialog_btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		Button dialog_btn_ensure = (Button) view.findViewById(R.id.dialog_btn_ensure);
		dialog_btn_ensure.setVisibility(View.GONE);
		final ListView lv = (ListView) view.findViewById(R.id.single_lv);

		final SingleSelectionAdapter adapter = new SingleSelectionAdapter(context);
		adapter.setData(list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int dataIndex = arg2 - lv.getHeaderViewsCount();

				Bundle data = new Bundle();
				data.putInt("type", type);
				// Choosing the leading "不限" row reports levelId 0.
				data.putInt("levelId", list.get(dataIndex).getId());
				data.putString("name", list.get(dataIndex).getName());

				onClickCallBackListener.onClickCallBack(data);
				popupWindow.dismiss();

			}
		});
	}

}

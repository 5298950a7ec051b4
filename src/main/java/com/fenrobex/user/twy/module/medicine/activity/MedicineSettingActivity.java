/*
 * Builds a new medicine reminder, or edits a stored one, in a form and stores it through
 * MedicalDBUtil. initData lists the stored reminders as tappable rows, and edit copies a tapped
 * one into the fields. The time and week dialogs both report to onClickCallBack and are told apart
 * by clickType; medicines come back from MedicalListActivity in onActivityResult. The medicals
 * list and the rows in layout_medicals are kept in step, each row removing its own bean. save
 * checks time, repeat days and medicines in that order and writes only when all three are set.
 */
package com.fenrobex.user.twy.module.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRemindBean;
import com.fenrobex.user.twy.module.medicine.util.MedicalDBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a medicine reminder to the local table, or edits one picked from the reminders listed on
 * top: time, repeat days, the medicines with their doses (picked in MedicalListActivity) and a
 * remark. Answers RESULT_OK once one is saved.
 */
public class MedicineSettingActivity extends BaseActivity implements OnClickCallBackListener {

	/**
	 * Request code that onActivityResult matches to accept a picked medicine.
	 */
	private static final int REQUEST_MEDICAL = 1;
	/**
	 * Values for clickType, since both dialogs call back into the same listener.
	 */
	private static final int TYPE_TIME = 1;
	private static final int TYPE_ROUTING = 2;

	private TextView tv_time, tv_set_time, tv_routing;
	private LinearLayout layout_medicals;
	private EditText et_remark;
	/**
	 * Day names; week[i] names the day of routing's i-th character.
	 */
	private String[] week;
	/**
	 * Set just before a dialog is opened, so the shared callback knows whether it got a time or a
	 * day mask.
	 */
	private int clickType;
	/**
	 * "HH:mm", null until a time is picked or a reminder is edited; save refuses while it is
	 * empty.
	 */
	private String time;
	/**
	 * A string of '0' and '1' flags in week order; save needs at least one '1'.
	 */
	private String routing;
	/**
	 * The medicines of the form, one per row in layout_medicals; save hands this list to the bean.
	 */
	private final List<MedicalRecordBean> medicals = new ArrayList<MedicalRecordBean>();
	/** The reminder being edited, null for a new one. */
	private MedicalRemindBean editing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine_setting);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.life_medicine_remind_set), getResources().getColor(R.color.color_medical_title));
		setTitleLeft();
		setTitleRight(getString(R.string.basic_save));
		setTitleTextWhite(true, true, true);
	}

	@Override
	public void initView() {
		tv_time = (TextView) findViewById(R.id.medicine_remind_tv_time);
		tv_set_time = (TextView) findViewById(R.id.medicine_remind_tv_set_time);
		tv_routing = (TextView) findViewById(R.id.medicine_remind_tv_routing);
		layout_medicals = (LinearLayout) findViewById(R.id.medicine_layout_medicals);
		et_remark = (EditText) findViewById(R.id.medicine_remind_et_remark);
	}

	@Override
	public void initData() {
		week = getResources().getStringArray(R.array.week);
		// The default mask from resources is shown at once, with the prompt text if it marks no
		// day.
		routing = getString(R.string.basic_remind_routing_default);
		showRouting();
		LinearLayout layout_reminds = (LinearLayout) findViewById(R.id.medicine_layout_reminds);
		// The rows are built only here, in onCreate; the activity finishes after a save, so they
		// never need refreshing.
		for (final MedicalRemindBean bean : MedicalDBUtil.getIntance().selectAllMedicalRemind()) {
			View row = getLayoutInflater().inflate(R.layout.layout_recordlist_item, layout_reminds, false);
			((TextView) row.findViewById(R.id.record_item_tv_left)).setText(bean.getTime());
			((TextView) row.findViewById(R.id.record_item_tv_middle)).setText(days(bean.getRouting()));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each row captures its own bean, so a tap loads that stored reminder and sets
					// editing to it.
					edit(bean);
				}
			});
			layout_reminds.addView(row);
		}
	}

	/** Puts the reminder into the form; saving then updates it. */
	private void edit(MedicalRemindBean bean) {
		editing = bean;
		time = bean.getTime();
		tv_time.setText(time);
		tv_time.setVisibility(View.VISIBLE);
		tv_set_time.setVisibility(View.GONE);
		routing = bean.getRouting();
		showRouting();
		// List and rows are both emptied before refilling, to keep them in step.
		medicals.clear();
		layout_medicals.removeAllViews();
		// A reminder with a null dataList loads with no medicines.
		for (int i = 0; bean.getDataList() != null && i < bean.getDataList().size(); i++) {
			medicals.add(bean.getDataList().get(i));
			addMedicalRow(bean.getDataList().get(i));
		}
		et_remark.setText(bean.getRemark());
	}

	@Override
	public void setListener() {
		findViewById(R.id.medicine_layout_time).setOnClickListener(this);
		findViewById(R.id.medicine_layout_routing).setOnClickListener(this);
		findViewById(R.id.medicine_btn_add_medical).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			save();
			break;
		case R.id.medicine_layout_time:
			clickType = TYPE_TIME;
			DialogUtil.creatTimeDialog(this, R.color.color_medical_title, getString(R.string.basic_cancel),
					getString(R.string.basic_confirm), this);
			break;
		case R.id.medicine_layout_routing:
			clickType = TYPE_ROUTING;
			DialogUtil.creatWeekDialog(this, R.color.color_medical_title, getString(R.string.basic_cancel),
					getString(R.string.basic_confirm), this, routing);
			break;
		case R.id.medicine_btn_add_medical:
			skipForResult(MedicalListActivity.class, REQUEST_MEDICAL);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickCallBack(Bundle bundle) {
		if (clickType == TYPE_TIME) {
			// Hour and minute are formatted with the pattern "00"; e.g. hour 8 and minute 5 give
			// "08:05", the same "HH:mm" shape the stored reminders use.
			time = StringUtil.formatnum(bundle.getInt("hour"), "00") + ":" + StringUtil.formatnum(bundle.getInt("minute"), "00");
			tv_time.setText(time);
			tv_time.setVisibility(View.VISIBLE);
			tv_set_time.setVisibility(View.GONE);
		} else if (clickType == TYPE_ROUTING) {
			// The week dialog returns its new mask under "data".
			routing = bundle.getString("data");
			showRouting();
		}
	}

	private void showRouting() {
		String days = days(routing);
		// An empty day list means no day is marked, so the prompt text is shown instead.
		tv_routing.setText(days.length() == 0 ? getString(R.string.life_click_set) : days);
	}

	/** The days of a routing mask, e.g. "周一、周三"; "" when none. */
	private String days(String routing) {
		StringBuilder sb = new StringBuilder();
		// Reading stops at the shorter of the mask and the week array, and a null mask gives "";
		// e.g. mask "0100001" gives week[1], then "、", then week[6].
		for (int i = 0; routing != null && i < routing.length() && i < week.length; i++) {
			if (routing.charAt(i) == '1') {
				// The separator goes only between names, never before the first.
				sb.append(sb.length() == 0 ? "" : "、").append(week[i]);
			}
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a reply without data is ignored.
		if (requestCode == REQUEST_MEDICAL && resultCode == RESULT_OK && data != null) {
			MedicalRecordBean medical = (MedicalRecordBean) data.getSerializableExtra("data");
			if (medical != null) {
				// Picking the same medicine twice adds two entries and two rows.
				medicals.add(medical);
				addMedicalRow(medical);
			}
		}
	}

	/** A row of a chosen medicine, removed with its delete mark. */
	private void addMedicalRow(final MedicalRecordBean medical) {
		final View row = getLayoutInflater().inflate(R.layout.layout_record_item_nodelete, layout_medicals, false);
		((TextView) row.findViewById(R.id.record_item_nodelete_tv_left)).setText(medical.getName());
		((TextView) row.findViewById(R.id.record_item_nodelete_tv_right)).setText(RemindDialogActivity.dose(medical));
		View del = row.findViewById(R.id.record_item_img_del);
		del.setVisibility(View.VISIBLE);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// List.remove uses equals and drops the first equal element, then this row is
				// taken out of the layout.
				medicals.remove(medical);
				layout_medicals.removeView(row);
			}
		});
		layout_medicals.addView(row);
	}

	private void save() {
		// The checks run in order and only the first failing one is reported.
		if (TextUtils.isEmpty(time)) {
			ToastUtil.showToast(getString(R.string.sport_settings_time_notnull));
		} else if (routing == null || !routing.contains("1")) {
			ToastUtil.showToast(getString(R.string.sport_settings_routing_notnull));
		} else if (medicals.isEmpty()) {
			ToastUtil.showToast(getString(R.string.life_medicine_medical_notnull));
		} else {
			// Reusing the edited bean keeps its id, which is what makes the save update that
			// reminder instead of adding a new one.
			MedicalRemindBean bean = editing != null ? editing : new MedicalRemindBean();
			bean.setTime(time);
			bean.setRouting(routing);
			bean.setRemark(et_remark.getText().toString().trim());
			bean.setDataList(medicals);
			if (MedicalDBUtil.getIntance().managerMedicalRemind(bean)) {
				ToastUtil.showToast(getString(R.string.basic_save_success));
				// RESULT_OK tells the caller a reminder was stored.
				setResult(RESULT_OK);
				finish();
			} else {
				// On a failed write the form stays open with its data.
				ToastUtil.showToast(getString(R.string.basic_operation_failed));
			}
		}
	}
}

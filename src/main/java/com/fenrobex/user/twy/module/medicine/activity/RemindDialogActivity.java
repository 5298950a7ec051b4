/*
 * Shows due medicine reminders in a dialog that cannot be cancelled and vibrates until the
 * activity is destroyed. onCreate reads the reminders, builds the message, starts the vibrator and
 * opens the dialog; each button runs taken or later and then close. The static dialogInstance
 * points at the live activity for getInstance and is cleared by close and onDestroy. Postponed
 * reminders are stored as copies whose parentid holds the original's id, and both taken and later
 * depend on that link.
 */
package com.fenrobex.user.twy.module.medicine.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.widget.LinearLayout;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRemindBean;
import com.fenrobex.user.twy.module.medicine.request.AddMedicalRecordRequestBean;
import com.fenrobex.user.twy.module.medicine.util.MedicalDBUtil;
import com.fenrobex.user.twy.module.medicine.util.MedicineUtil;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.rh.android.network_common.Interface.IHttpCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent activity showing the due medicine reminders (extra "data", a list of
 * MedicalRemindBean) in a dialog while vibrating. "Taken" records the intakes and marks today's
 * dose taken; "later" repeats the reminders in 5 minutes.
 */
public class RemindDialogActivity extends Activity {

	/**
	 * Minutes added by each postponement.
	 */
	private static final int REMINDLATER = 5;
	/**
	 * onDestroy clears this only when it still points at that activity, so a finishing older
	 * instance cannot clear a newer one.
	 */
	private static RemindDialogActivity dialogInstance = null;
	private Dialog dialog;
	private Vibrator vibrator;
	private ArrayList<MedicalRemindBean> dataList;

	public static RemindDialogActivity getInstance() {
		return dialogInstance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before content is set, which is why it comes before super.onCreate and
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		dialogInstance = this;
		setContentView(new LinearLayout(this));
		dataList = (ArrayList<MedicalRemindBean>) getIntent().getSerializableExtra("data");
		if (dataList == null || dataList.isEmpty()) {
			// With nothing to show, the activity closes before the vibrator or dialog are created.
			close();
			return;
		}
		// E.g. a reminder at "08:00" with medicine A, dose 2 and unit 片 adds "08:00\nA 2片\n"; trim
		// drops the final newline.
		StringBuilder sb = new StringBuilder();
		for (MedicalRemindBean bean : dataList) {
			sb.append(bean.getTime());
			if (bean.getDataList() != null) {
				for (MedicalRecordBean record : bean.getDataList()) {
					sb.append("\n").append(record.getName()).append(' ').append(dose(record));
				}
			}
			sb.append("\n");
		}
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// The pattern alternates off and on in milliseconds; repeat index 2 loops from the third
		// value, so vibrating goes on until cancel in onDestroy.
		vibrator.vibrate(new long[] { 200, 600, 200, 600 }, 2);
		dialog = DialogUtil.confirmDialog(this, getString(R.string.life_medicine_remind_content), sb.toString().trim(),
				getString(R.string.life_medicine_remind_taken), getString(R.string.sport_remind_dialog_later),
				new DialogUtil.ConfirmDialog() {
					@Override
					public void onOKClick(Bundle data) {
						taken();
						close();
					}

					@Override
					public void onCancleClick() {
						later();
						ToastUtil.showToast(getString(R.string.sport_remind_dialog_later_toast));
						close();
					}
				}).setTitle(getString(R.string.life_medicine_remind_title)).show();
		// Not cancelable, so the back key cannot dismiss the reminder without a choice.
		dialog.setCancelable(false);
	}

	/** "2片": the dose of a medicine with its unit. */
	static String dose(MedicalRecordBean record) {
		// A null dose or unit adds nothing; the dose is formatted with the pattern "0.##".
		return (record.getDose() == null ? "" : StringUtil.formatnum(record.getDose(), "0.##"))
				+ (record.getUnit() == null ? "" : record.getUnit());
	}

	/** Posts the medicines of the reminders as taken now, marks today's dose taken, drops postponed copies. */
	private void taken() {
		List<MedicalRecordBean> records = new ArrayList<MedicalRecordBean>();
		for (MedicalRemindBean bean : dataList) {
			// A postponed copy marks its original (parentid) as taken, so the same reminder is
			// marked whether the original or the copy fired.
			MedicineUtil.setEated(bean.getParentid() != 0 ? bean.getParentid() : bean.getId());
			if (bean.getParentid() != 0) {
				// A copy is deleted once taken; the original stays for its next due day.
				MedicalDBUtil.getIntance().deleteMedicalRemind(bean.getId());
			}
			if (bean.getDataList() != null) {
				records.addAll(bean.getDataList());
			}
		}
		// Without medicines no request is sent, though the marking above has already run.
		if (records.isEmpty()) {
			return;
		}
		// The application context is used because close finishes this activity right away, and the
		// reply can arrive after that.
		final Context app = getApplicationContext();
		RequestAPIUtil.requestAPI(new IHttpCallBack() {
			@Override
			public <T> void onSuccessCallBack(T response, String tag) {
				// Same action MedicalListActivity sends, so listeners reload the intake history.
				app.sendBroadcast(new Intent("update_medicalrecord"));
			}

			@Override
			public void onFailureCallBack(String failureMsg, String tag) {
				ToastUtil.showToast(failureMsg);
			}

			@Override
			public void onStartCallBack(String tag) {
			}

			@Override
			public void onCancelCallBack(String tag) {
			}
		}, app, new AddMedicalRecordRequestBean(records), CommonResponseBean.class, false, 20302);
	}

	/** Moves each reminder 5 minutes on: a first postponement adds a copy, a later one moves the copy. */
	private void later() {
		for (MedicalRemindBean bean : dataList) {
			bean.setTime(TimeUtil.getInstance().minuteAdd(REMINDLATER, bean.getTime(), "HH:mm"));
			// On a first postponement the original's id moves to parentid and id becomes 0, so a
			// new copy is stored; a copy keeps its id and is updated. E.g. reminder 7 at 08:00
			// gives a copy with parentid 7 at 08:05, and postponing that copy again moves it to
			// 08:10.
			if (bean.getParentid() == 0) {
				bean.setParentid(bean.getId());
				bean.setId(0);
			}
			MedicalDBUtil.getIntance().managerMedicalRemind(bean);
		}
	}

	private void close() {
		// Cleared before finish so getInstance stops returning an activity that is closing.
		dialogInstance = null;
		finish();
	}

	@Override
	protected void onDestroy() {
		if (dialogInstance == this) {
			dialogInstance = null;
		}
		if (dialog != null) {
			// The dialog is dismissed and the vibrator stopped here, so they end however the
			// activity ends.
			dialog.dismiss();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		super.onDestroy();
	}
}

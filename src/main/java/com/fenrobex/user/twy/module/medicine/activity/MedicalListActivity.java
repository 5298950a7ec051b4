/*
 * Lists the medicines from the local dictionary, asks for a dose when one is tapped, and passes
 * the resulting record on by one of two paths. onCreate runs initTitle, initView, initData and
 * setListener in that order, so the ListView exists before initData gives it an adapter. The
 * medicals list and the adapter's labels are built in the same order, which lets onItemClick index
 * medicals by the tapped position. chosen picks the path, and onSuccessCallBack ends the posting
 * path once the add request answers.
 */
package com.fenrobex.user.twy.module.medicine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.common.constant.PubConst;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;
import com.fenrobex.user.twy.module.medicine.request.AddMedicalRecordRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The medicines of the dictionary; tapping one asks for the dose. Started for a result (by
 * MedicineSettingActivity) it returns the medicine with its dose as Serializable "data"; started
 * plainly it records that the medicine was taken now (20302) and tells MedicineActivity by the
 * "update_medicalrecord" broadcast.
 */
public class MedicalListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Dictionary entries in list order; never null after initData, so an empty or missing
	 * dictionary just gives an empty list.
	 */
	private List<MedicalRecordBean> medicals;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_list);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.life_medicine_list), getResources().getColor(R.color.color_medical_title));
		setTitleLeft();
		setTitleTextWhite(true, true, true);
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.listView);
		// The empty view replaces the list whenever the adapter has no rows, as happens when the
		// dictionary is empty.
		listView.setEmptyView(findViewById(R.id.medical_tv_empty));
	}

	@Override
	public void initData() {
		medicals = DataModule.loadDict(PubConst.DICT_MEDICALS, MedicalRecordBean.class);
		// A missing dictionary counts as empty, so the label loop and the later get(position) need
		// no null checks.
		if (medicals == null) {
			medicals = new ArrayList<MedicalRecordBean>();
		}
		List<String> names = new ArrayList<String>();
		for (MedicalRecordBean bean : medicals) {
			// The unit goes in full-width brackets only when present; e.g. name "A" with unit "mg"
			// gives "A（mg）", and with no unit just "A".
			names.add(bean.getName() + (TextUtils.isEmpty(bean.getUnit()) ? "" : "（" + bean.getUnit() + "）"));
		}
		// Labels are added in the same order as medicals, so an adapter position is also an index
		// into medicals.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_text, names));
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the label list and medicals sharing one order, as set up in initData.
		showDoseDialog(medicals.get(position));
	}

	/** Asks for the dose of a dictionary medicine (its id becomes the record's medicalId). */
	private void showDoseDialog(final MedicalRecordBean medical) {
		// A new dialog is built on every tap, bound to this medicine through the final parameter.
		final Dialog dialog = new Dialog(this, R.style.NoTitleDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_sport_remind_anim, null);
		((TextView) view.findViewById(R.id.dialog_tv_title)).setText(medical.getName());
		((TextView) view.findViewById(R.id.dialog_tv_unit)).setText(medical.getUnit());
		final EditText et_input = (EditText) view.findViewById(R.id.dialog_et_input);
		// The keyboard is limited to digits and a decimal point, but the field can still be left
		// empty, so the confirm handler checks the text again.
		et_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		et_input.setHint(R.string.life_medicine_dose_hint);
		Button btn_confirm = (Button) view.findViewById(R.id.bottom_btn_confirm);
		btn_confirm.setBackgroundColor(getResources().getColor(R.color.color_medical_title));
		view.findViewById(R.id.bottom_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dose = et_input.getText().toString().trim();
				// The || short-circuits, so parseFloat only runs on text pureNum accepts; a dose
				// that parses to 0 is refused as well, and the dialog stays open.
				if (!StringUtil.pureNum(dose) || Float.parseFloat(dose) <= 0) {
					ToastUtil.showToast(getString(R.string.check_recordvalue_correct));
					return;
				}
				// The dialog closes only after the value has passed the check, so a bad value can
				// be corrected in place.
				dialog.dismiss();
				// A fresh bean is filled rather than passing the dictionary entry on, so the
				// dictionary id lands in medicalId and the dose is kept off the dictionary object.
				MedicalRecordBean record = new MedicalRecordBean();
				record.setMedicalId(medical.getId());
				record.setName(medical.getName());
				record.setUnit(medical.getUnit());
				record.setDose(Float.parseFloat(dose));
				chosen(record);
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void chosen(MedicalRecordBean record) {
		// getCallingActivity is non-null only when this activity was started for a result; that
		// caller then gets the record and no request is sent.
		if (getCallingActivity() != null) {
			// The bean is put as a Serializable extra, which MedicineSettingActivity reads back
			// with getSerializableExtra("data").
			setResult(RESULT_OK, new Intent().putExtra("data", record));
			finish();
			return;
		}
		// Date and time are stamped only on the posting path; each is read from the clock in its
		// own call, once with the time_format_10 pattern and once with "HH:mm".
		record.setDate(TimeUtil.getInstance().getStandardDate(getString(R.string.time_format_10)));
		record.setTime(TimeUtil.getInstance().getStandardDate("HH:mm"));
		// The add request takes a list, so the single record is wrapped in one.
		List<MedicalRecordBean> list = new ArrayList<MedicalRecordBean>();
		list.add(record);
		RequestAPIUtil.requestAPI(this, new AddMedicalRecordRequestBean(list), CommonResponseBean.class, true, 20302);
	}

	@Override
	public <T> void onSuccessCallBack(T response, String tag) {
		super.onSuccessCallBack(response, tag);
		// Replies are matched on the end of the tag, so only the answer to the add request above
		// triggers the toast, the broadcast and finish.
		if (tag.endsWith(String.valueOf(20302))) {
			ToastUtil.showToast(getString(R.string.basic_record_save_success));
			// Same action that RemindDialogActivity sends after posting intakes, so either path
			// makes listeners reload.
			sendBroadcast(new Intent("update_medicalrecord"));
			finish();
		}
	}
}

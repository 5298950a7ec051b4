/*
 * Fits medicine records into RecordListActivity. The constructor passes the kind, the record type,
 * the page request tag, the title and kind strings, the colour and the bean and reply classes. The
 * overrides build the adapter and each page request, read the records out of a reply, and give a
 * record's id for deleting.
 */
package com.fenrobex.user.twy.module.medicine.activity;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.common.constant.Record;
import com.fenrobex.user.twy.module.medicine.adapter.MedicineRecordAdapter;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;
import com.fenrobex.user.twy.module.medicine.request.GetMedicalRecordRequestBean;
import com.fenrobex.user.twy.module.medicine.response.GetMedicalRecordResponseBean;

import java.util.List;

/**
 * Medicine intake history (20301), paged, with delete. Answers result code 100 once a record is
 * deleted, which makes MedicineActivity reload.
 */
public class MedicineRecordActivity extends RecordListActivity<MedicalRecordBean> {

	public MedicineRecordActivity() {
		// KIND_MEDICAL is also the value the switcher compares against, so picking medicine while
		// on this list does nothing.
		super(KIND_MEDICAL, Record.MEDICAL_RECORD, 20301, R.string.dialog_record_medical, R.string.title_activity_medicine,
				R.color.color_medical_title, MedicalRecordBean.class, GetMedicalRecordResponseBean.class);
	}

	@Override
	protected BaseAdapter<MedicalRecordBean> createAdapter() {
		return new MedicineRecordAdapter(this);
	}

	@Override
	protected BaesRequest pageRequest(int pageNum) {
		return new GetMedicalRecordRequestBean(pageNum);
	}

	@Override
	protected List<MedicalRecordBean> records(Object response) {
		return ((GetMedicalRecordResponseBean) response).getRecordList();
	}

	@Override
	protected int recordId(MedicalRecordBean bean) {
		return bean.getId();
	}

	@Override
	protected void onRecordsChanged() {
		// Only the result code is set; finishing is left to the user, and any number of deletes
		// leave it at 100.
		setResult(100);
	}
}

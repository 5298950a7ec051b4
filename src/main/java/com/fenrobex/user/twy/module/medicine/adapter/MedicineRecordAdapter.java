/*
 * Fills each row of the record list with the medicine name, its dose and the clock time. The
 * static dose() is also used by the reminder grid to label each medicine.
 */
package com.fenrobex.user.twy.module.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrobex.user.twy.base.adapter.RecordAdapter;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;

/** Medicine intakes by day: medicine, dose with unit, time. */
public class MedicineRecordAdapter extends RecordAdapter<MedicalRecordBean> {

	public MedicineRecordAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getValueView(MedicalRecordBean bean, View convertView, ViewGroup parent) {
		Columns row = columnsRow(convertView, parent);
		row.left.setText(bean.getName());
		row.middle.setText(dose(bean));
		row.right.setText(clock(bean.getTime()));
		return row.view;
	}

	/** "2片": the dose and its unit. */
	static String dose(MedicalRecordBean bean) {
		// A null unit appends nothing, leaving only the formatted dose.
		return num(bean.getDose()) + (bean.getUnit() == null ? "" : bean.getUnit());
	}
}

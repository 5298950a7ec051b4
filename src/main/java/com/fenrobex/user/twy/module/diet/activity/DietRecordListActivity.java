/*
 * Plugs diet records into the generic RecordListActivity. The constructor passes the kind, the
 * record constant, action id 20401 and the diet styling. The overrides supply the adapter, the
 * page request, the list of records in a response, and a record's id. Tapping a row opens
 * AddDietRecordActivity with that record's id and type, and a RESULT_OK return reloads the list.
 */
package com.fenrobex.user.twy.module.diet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.adapter.RecordAdapter;
import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.common.constant.Record;
import com.fenrobex.user.twy.module.diet.bean.DietBean;
import com.fenrobex.user.twy.module.diet.request.DietRecordListRequestBean;
import com.fenrobex.user.twy.module.diet.response.DietRecordListResponseBean;
import com.fenrobex.user.twy.module.medicine.activity.RecordListActivity;

import java.util.List;

/**
 * Diet history (20401), paged, with delete; tapping a meal opens it in AddDietRecordActivity.
 */
public class DietRecordListActivity extends RecordListActivity<DietBean> {

	/**
	 * Request code for editing. Only a return with this code and RESULT_OK triggers reload.
	 */
	private static final int REQUEST_EDIT = 1;

	public DietRecordListActivity() {
		super(KIND_DIET, Record.DIET_RECORD, 20401, R.string.dialog_record_diet, R.string.life_diet, R.color.color_diet_title,
				DietBean.class, DietRecordListResponseBean.class);
	}

	@Override
	public void initView() {
		super.initView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DietBean bean = dataList.get(position);
				Bundle data = new Bundle();
				data.putInt("id", bean.getId());
				// A record without a type is opened as type 1.
				data.putInt("type", bean.getType() == null ? 1 : bean.getType());
				skipForResult(AddDietRecordActivity.class, data, REQUEST_EDIT);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			reload();
		}
	}

	@Override
	protected BaseAdapter<DietBean> createAdapter() {
		return new DietRecordAdapter(this);
	}

	@Override
	protected BaesRequest pageRequest(int pageNum) {
		// No date is sent here, whereas DietActivity sends today's date. pageNum comes from the
		// base class's paging.
		return new DietRecordListRequestBean(pageNum, null);
	}

	@Override
	protected List<DietBean> records(Object response) {
		return ((DietRecordListResponseBean) response).getRecordList();
	}

	@Override
	protected int recordId(DietBean bean) {
		// Gives the base class the record's server id.
		return bean.getId();
	}

	/** Meals by day: meal, energy, time. */
	static class DietRecordAdapter extends RecordAdapter<DietBean> {

		DietRecordAdapter(Context context) {
			super(context);
		}

		@Override
		protected View getValueView(DietBean bean, View convertView, ViewGroup parent) {
			Columns row = columnsRow(convertView, parent);
			row.left.setText(bean.getName());
			row.middle.setText(kcal(context, bean));
			row.right.setText(clock(bean.getTime()));
			return row.view;
		}
	}

	/** "650千卡", or "" when the meal has no energy. */
	static String kcal(Context context, DietBean bean) {
		// A null heat gives an empty string rather than "null" followed by the unit.
		return bean.getHeat() == null ? "" : bean.getHeat() + context.getString(R.string.life_sport_unit_kcal);
	}
}

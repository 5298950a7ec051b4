/*
 * Lists today's meals as one row per entry of the meal_type array, filled from a 20401 request for
 * today's date. initView builds the rows once and shows them empty. Each success callback rebuilds
 * mealRecords and total, then refreshes the rows in place. Row i stands for type i + 1. Tapping a
 * row sends that type and the shown record's id (0 when none) to AddDietRecordActivity, and a
 * RESULT_OK return reloads the day.
 */
package com.fenrobex.user.twy.module.diet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.module.diet.bean.DietBean;
import com.fenrobex.user.twy.module.diet.request.DietRecordListRequestBean;
import com.fenrobex.user.twy.module.diet.response.DietRecordListResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.List;

/**
 * Today's meals (20401 by date): one row per meal type with its energy and time, and the day's
 * total. Tapping a meal opens it in AddDietRecordActivity (a new one when not recorded yet);
 * btn_right opens the diet history.
 */
public class DietActivity extends BaseActivity {

	/**
	 * Request code for AddDietRecordActivity. Only a return with this code and RESULT_OK triggers
	 * a reload.
	 */
	private static final int REQUEST_MEAL = 1;

	private TextView tv_total;
	private LinearLayout layout_meals;
	private String[] meals;
	/** Today's latest record of each meal type (index type - 1), null when none. */
	private DietBean[] mealRecords;
	/** Today's energy of all meals. */
	private int total;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diet);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.life_diet), getResources().getColor(R.color.color_diet_title));
		setTitleLeft();
		setTitleRight(getString(R.string.basic_record));
		setTitleTextWhite(true, true, true);
	}

	@Override
	public void initView() {
		tv_total = (TextView) findViewById(R.id.diet_tv_total);
		layout_meals = (LinearLayout) findViewById(R.id.diet_layout_meals);
		((TextView) findViewById(R.id.diet_tv_date)).setText(TimeUtil.getInstance().getStandardDate(
				getString(R.string.time_format_10)));
		meals = getResources().getStringArray(R.array.meal_type);
		// Sized to the number of meal types, so the index type - 1 fits for types 1..meals.length.
		// Every slot starts null.
		mealRecords = new DietBean[meals.length];
		for (int i = 0; i < meals.length; i++) {
			// Captured per row so each listener knows its meal type; for example, the third row is
			// type 3.
			final int type = i + 1;
			View row = getLayoutInflater().inflate(R.layout.layout_recordlist_item, layout_meals, false);
			row.setBackgroundResource(R.drawable.list_selector);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read at click time, so a tap opens whatever record the latest response put
					// in this slot.
					DietBean bean = mealRecords[type - 1];
					Bundle data = new Bundle();
					data.putInt("id", bean == null ? 0 : bean.getId());
					data.putInt("type", type);
					skipForResult(AddDietRecordActivity.class, data, REQUEST_MEAL);
				}
			});
			layout_meals.addView(row);
		}
		// Before the request answers, every row shows "click to add" and the total shows 0.
		showMeals();
	}

	@Override
	public void initData() {
		String today = TimeUtil.getInstance().getStandardDate(getString(R.string.time_format_10));
		// Requests page 0 for today's date. Its last argument, 20401, is the id that
		// onSuccessCallBack matches at the end of the tag.
		RequestAPIUtil.requestAPI(this, new DietRecordListRequestBean(0, today), DietRecordListResponseBean.class, true, 20401);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_right) {
			skip(DietRecordListActivity.class, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_MEAL && resultCode == RESULT_OK) {
			initData();
		}
	}

	@Override
	public <T> void onSuccessCallBack(T bean, String tag) {
		super.onSuccessCallBack(bean, tag);
		if (tag.endsWith(String.valueOf(20401))) {
			// Both values are reset before counting, so a reload after an edit does not add the
			// day's energy twice.
			mealRecords = new DietBean[meals.length];
			total = 0;
			List<DietBean> list = ((DietRecordListResponseBean) bean).getRecordList();
			// Newest first: the first record of a type is the one shown and opened.
			for (int i = 0; list != null && i < list.size(); i++) {
				Integer type = list.get(i).getType();
				// Every record counts toward the total, including extra records of one type and
				// records with a type out of range. A null heat adds 0.
				total += list.get(i).getHeat() == null ? 0 : list.get(i).getHeat();
				// Null types and types outside 1..meals.length are left out of the rows, but they
				// still count in the total.
				if (type != null && type >= 1 && type <= meals.length && mealRecords[type - 1] == null) {
					mealRecords[type - 1] = list.get(i);
				}
			}
			showMeals();
		}
	}

	/** Fills the meal rows and the total. */
	private void showMeals() {
		for (int i = 0; i < meals.length; i++) {
			// Assumes the child at position i is the row added for type i + 1 in initView.
			View row = layout_meals.getChildAt(i);
			DietBean bean = mealRecords[i];
			((TextView) row.findViewById(R.id.record_item_tv_left)).setText(meals[i]);
			((TextView) row.findViewById(R.id.record_item_tv_middle)).setText(bean == null ? getString(R.string.click_to_add)
					: DietRecordListActivity.kcal(this, bean));
			((TextView) row.findViewById(R.id.record_item_tv_right)).setText(bean == null ? ""
					: TimeUtil.getInstance().changeDateFormat(bean.getTime(), getString(R.string.time_format_19), "HH:mm"));
		}
		tv_total.setText(String.valueOf(total));
	}
}

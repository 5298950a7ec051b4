/*
 * Lists the patient's vouchers from a single server request and lets the user tick some of them,
 * returning the ticked ones to the caller. The "right" extra names the title button that returns
 * the result, "coupon" is passed to the adapter, and "chosed" holds vouchers already picked. The
 * item click listener keeps the adapter's checked map and selected-item array in step by position,
 * and the right button reads that array back.
 */
package com.fenrobex.user.twy.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.shop.adapter.CouponListAdapter;
import com.fenrobex.user.twy.module.shop.bean.VoucherBean;
import com.fenrobex.user.twy.module.shop.response.VoucherListResponeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的代金券 和 选择可使用的代金券
 * 根据 INTENT EXTRA 来判断是那个功能
 */
public class MyCouponActivity extends BaseActivity {
	private CouponListAdapter adapter;
	private ListView listView;
	private TextView tv_nodata;
	private List<VoucherBean> voucherList = new ArrayList<VoucherBean>();
	/**
	 * May be null when the caller sends no "chosed" extra; this class only hands it to the
	 * adapter.
	 */
	private ArrayList<VoucherBean> chosedList; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon_list);
		initTitle();
		initView();
		initData();
		setListener();
		
		requestGetCouponList();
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
		setTitle(getString(R.string.mine_coupon));
		setTitleLeft();
		String right=getIntent().getStringExtra("right");
		// The right title button, which returns the selection, gets its text only when a non-empty
		// "right" extra is passed.
		if (!TextUtils.isEmpty(right)) {
			setTitleRight(right);			
		}
	}
	@Override
	public void initView() {
		tv_nodata=(TextView)findViewById(R.id.tv_norecord);
		tv_nodata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		listView = (ListView)findViewById(R.id.listView);
		listView.setEmptyView(tv_nodata);
		adapter = new CouponListAdapter(this,getIntent().getBooleanExtra("coupon", false));		
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		chosedList=(ArrayList<VoucherBean>) getIntent().getSerializableExtra("chosed");
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the adapter's holder. Toggling its checkbox and recording the new
				// state by position keeps the row's look and the selection in step.
				CouponListAdapter.ViewHolder holder=(CouponListAdapter.ViewHolder) view.getTag();
				holder.cb.toggle();
				adapter.getIsSelected().put(position, holder.cb.isChecked());

				if (holder.cb.isChecked()) {
					// Positions index voucherList, which holds the same records the adapter
					// received, in the same order.
					adapter.getSelectedItemSparseArray().put(position, voucherList.get(position));
				}
				else {
					adapter.getSelectedItemSparseArray().delete(position);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			Intent it=getIntent();
			// Returns the launching intent itself, with the selection added under "list".
			it.putExtra("list", adapter.getSelectedItemList());
			setResult(RESULT_OK,it);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public <T> void onSuccessCallBack(T response,String tag) {
		super.onSuccessCallBack(response,tag);
		if (tag.endsWith(String.valueOf(21412))) {
			VoucherListResponeBean bean=(VoucherListResponeBean) response;
			List<VoucherBean> recordList = bean.getRecordList();
			if (recordList!=null) {				
				voucherList.addAll(recordList);
			}
			// recordList may be null here; voucherList grows only when it is not.
			adapter.setData(recordList,chosedList);

			// The no-data text is set only after the answer arrives, so the empty view shows
			// nothing while loading.
			tv_nodata.setText(getString(R.string.mine_coupon_nodata));
		}
	}

	@Override
	public void onFailureCallBack(String errorMsg, String tag) {
		super.onFailureCallBack(errorMsg, tag);
	}
	
	private void requestGetCouponList() {
		CommonListRequestBean sendBean = new CommonListRequestBean(21412,GlobeConfig.getPatientId(),0,0);
		RequestAPIUtil.requestAPI(this, sendBean, VoucherListResponeBean.class, true, 21412);
	}
}

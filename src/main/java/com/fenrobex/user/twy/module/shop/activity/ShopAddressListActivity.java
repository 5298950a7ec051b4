/*
 * Lets the user view, pick, add, edit and bulk-delete delivery addresses. onCreate hides the list
 * and sends request 21409, and its success callback wraps each DeliverBean in a MyDeliverBean and
 * reveals the list. The tag on the title's right button holds the mode, 0 for browsing and 1 for
 * editing, and decides whether the bottom button adds an address or deletes the checked rows.
 * Deletion runs in two steps: onBtnDel stores the checked ids in records and sends request 10110,
 * and only the success callback removes the rows locally. When launched with a data bundle,
 * tapping a row returns that address to the caller instead of opening the editor.
 */
package com.fenrobex.user.twy.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.request.DeleteAllRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.shop.adapter.AddressListAdapter;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;
import com.fenrobex.user.twy.module.shop.bean.MyDeliverBean;
import com.fenrobex.user.twy.module.shop.response.DeliverListResponseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopAddressListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Rows shown by the adapter; each change here is followed by notifyDataSetChanged so the list
	 * redraws.
	 */
	private List<MyDeliverBean> deliverList = new ArrayList<MyDeliverBean>();;
	/**
	 * Stays -1 when no data bundle came in, while a bundle without deliverId gives 0; any value
	 * other than -1 puts row taps into pick-and-return mode.
	 */
	private int currentId = -1; // current selected deliver id

	/**
	 * Set when a confirmed delete included currentId, so finishBack reports an empty address to
	 * the caller.
	 */
	private boolean isCurrentAddressDel = false; // if user delete current
													// address
	private Button btn_right; // right button on title
	private Button bottom_button;
	private ListView listView;
	private TextView tv_norecord;
	private AddressListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_addresslist);

		initTitle();
		initView();
		initData();
		setListener();

		// List and button bar stay hidden until the list request succeeds.
		showContentUI(false);

		reqeustDeliverList();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ThirdPartyUtil.addEvent(this,"100522","2-收货地址");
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
		setTitle(getString(R.string.shop_addressmanager));
		setTitleLeft();
		setTitleRight(getString(R.string.basic_edit));
	}

	@Override
	public void initView() {
		btn_right = (Button) findViewById(R.id.btn_right);
		bottom_button = (Button) findViewById(R.id.btn_add);
		bottom_button.setText(getResources().getString(
				R.string.shop_addnewaddress));
		listView = (ListView) findViewById(R.id.listView);
		tv_norecord = (TextView) findViewById(R.id.tv_norecord);

		// Tag 0 means browse mode; onBtnEdit toggles it to 1 for edit mode and back.
		btn_right.setTag(Integer.valueOf(0));
		tv_norecord.setVisibility(View.INVISIBLE);
		// The ListView shows tv_norecord on its own whenever the adapter is empty.
		listView.setEmptyView(tv_norecord);
	}

	@Override
	public void initData() {
		Bundle data = getIntent().getBundleExtra("data");
		if (data != null) {
			currentId = data.getInt("deliverId", 0);
		}

		adapter = new AddressListAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(deliverList);
	}

	@Override
	public void setListener() {
		bottom_button.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finishBack();
			break;
		case R.id.btn_right:
			// With no addresses loaded, edit mode is refused with a toast.
			if (deliverList != null && deliverList.size() == 0) {
				ToastUtil.showToast(getString(R.string.shop_deliver_notexist));
			} else {
				onBtnEdit();
			}
			break;
		case R.id.btn_add:
			// The same bottom button deletes the checked rows in edit mode and adds an address
			// otherwise.
			if ((Integer) btn_right.getTag() == 1) {
				onBtnDel();
			} else {
				onBtnAdd();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finishBack() {
		// The result carries del=true plus a bean with id 0 and empty strings so the caller can
		// clear the address it shows; if the current address was not deleted, no result is set.
		if (isCurrentAddressDel) { // if current address was deleted
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putBoolean("del", isCurrentAddressDel);
			// if current address is deleted, just return a empty bean for UI
			// display
			DeliverBean deliverBean = new DeliverBean();
			deliverBean.setId(0);
			deliverBean.setName("");
			deliverBean.setMobile("");
			deliverBean.setAddress("");
			b.putSerializable("data", deliverBean);
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	private void showContentUI(boolean show) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.buttonBarLayout);
		if (show) {
			rl.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		} else {
			rl.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Tags are matched by suffix against the request codes passed to requestAPI.
		if (tag.endsWith(String.valueOf(21409))) {
			DeliverListResponseBean response = (DeliverListResponseBean) t;
			List<DeliverBean> recordList = response.getRecordList();

			// A null list shows the server's message in tv_norecord and leaves list and button bar
			// hidden.
			if (recordList != null) {
				deliverList.clear();
				for (int i = 0; i < recordList.size(); i++) {
					MyDeliverBean mdb = new MyDeliverBean();
					mdb.deliverBean = recordList.get(i);
					mdb.bSelected = false;
					deliverList.add(mdb);
				}
				adapter.notifyDataSetChanged();
				showContentUI(true);
			} else {
				tv_norecord.setText(response.getErrMsg());
				tv_norecord.setVisibility(View.VISIBLE);
			}
		} else if (tag.endsWith(String.valueOf(10110))) {
			// compare whole ids, not substrings of the comma separated list
			if (Arrays.asList(records.split(",")).contains(String.valueOf(currentId))) {
				isCurrentAddressDel = true;
			}

			// Rows are removed only after the server confirms, using the selection still marked in
			// deliverList.
			doDelete();
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		if (tag.endsWith(String.valueOf(21409))) {
		} else if (tag.endsWith(String.valueOf(10110))) {
		}
	}

	/***
	 * request deliver list
	 */
	private void reqeustDeliverList() {
		CommonRequestBean sendBean = new CommonRequestBean(
				21409, GlobeConfig.getPatientId(), 0);
		RequestAPIUtil.requestAPI(this, sendBean, DeliverListResponseBean.class,
				true, 21409);
	}

	/***
	 * delete deliver
	 */
	private void requestDeleteDeliver() {
		// records must already hold the ids; onBtnDel sets it just before calling here.
		DeleteAllRequestBean sendBean = new DeleteAllRequestBean(10110, GlobeConfig.getPatientId(), records, 17);
		RequestAPIUtil.requestAPI(this, sendBean, CommonResponseBean.class, true,
				10110);
	}

	/*****
	 * titlebar right button(Edit) click event
	 */
	private void onBtnEdit() {
		// Entering edit mode shows checkboxes and clears the selection; leaving it hides them and
		// also clears the selection, so no stale check survives a mode change.
		int flag = (Integer) btn_right.getTag();
		if (flag == 0) { // when edit
			btn_right.setTag(Integer.valueOf(1));
			btn_right.setText(getString(R.string.basic_finish));
			bottom_button.setText(getString(R.string.basic_delete));

			for (int i = 0; i < deliverList.size(); i++) {
				deliverList.get(i).bShowCheckbox = true;
				deliverList.get(i).bSelected = false;
			}
		} else { // when finished
			btn_right.setTag(Integer.valueOf(0));
			btn_right.setText(getString(R.string.basic_edit));
			bottom_button.setText(getResources().getString(
					R.string.shop_addnewaddress));

			for (int i = 0; i < deliverList.size(); i++) {
				deliverList.get(i).bShowCheckbox = false;
				deliverList.get(i).bSelected = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/****
	 * comma separated ids of the records being deleted
	 */
	private String records;

	/****
	 * bottomBar button(Delete) click event
	 */
	private void onBtnDel() {
		StringBuffer idList = new StringBuffer();
		// Joins the ids of checked rows with commas, e.g. checked ids 5 and 9 give "5,9"; with
		// nothing checked the buffer stays empty and a toast asks for a choice.
		for (int i = 0; i < deliverList.size(); i++) {
			if (deliverList.get(i).bSelected == true) {
				if (idList.length() > 0) {
					idList.append(",");
				}
				idList.append("" + deliverList.get(i).deliverBean.getId());
			}
		}

		if (idList.length() == 0) {
			ToastUtil.showToast(getString(R.string.shop_deliverlist_chooseitem2delete));
		} else {
			records = idList.toString();
			requestDeleteDeliver();
		}
	}

	private void doDelete() {
		// delete selected items
		int cnt = deliverList.size();
		// Walks backwards so removing index i does not shift rows that have not been checked yet.
		for (int i = cnt - 1; i >= 0; i--) {
			if (deliverList.get(i).bSelected == true) {
				deliverList.remove(i);
			}
		}

		adapter.notifyDataSetChanged();
		ToastUtil.showToast(getString(R.string.basic_delete_success));

		// Once the list is empty, setting tag 1 makes onBtnEdit flip back to browse mode,
		// restoring the Edit and Add labels and hiding checkboxes.
		if (deliverList == null || deliverList.size() == 0) {
			btn_right.setTag(Integer.valueOf(1)); // force setTag to selected
													// mode
			onBtnEdit(); // click edit
		}
	}

	/*****
	 * bottomBar button(Add) click event
	 */
	private void onBtnAdd() {
		skipForResult(AddressManagerActivity.class, 200);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyDeliverBean mdb = deliverList.get(position);

		int n = (Integer) btn_right.getTag();
		if (n == 1) {
			mdb.bSelected = !mdb.bSelected;
			adapter.notifyDataSetChanged();
		} else {
			// Launched with a data bundle: return the tapped address; otherwise open it in
			// AddressManagerActivity for editing.
			if (currentId != -1) {
				// return the chosen address to the caller
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("data", mdb.deliverBean);
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Bundle data = new Bundle();
				data.putSerializable("data", mdb.deliverBean);
				skipForResult(AddressManagerActivity.class, data, 200);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A long press toggles edit mode the same way the Edit button does; returning true
		// consumes the event so no item click follows.
		onBtnEdit();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from either AddressManagerActivity launch lands here, whatever the
		// requestCode.
		if (resultCode == RESULT_OK) {
			DeliverBean db = (DeliverBean) data.getExtras().getSerializable(
					"data");
			if (db != null) {
				MyDeliverBean mdb = new MyDeliverBean();
				mdb.bSelected = false;
				mdb.deliverBean = db;

				// an edited address replaces its old row
				for (int i = deliverList.size() - 1; i >= 0; i--) {
					// Removes the old row with the same id before the bean is put at the top, e.g.
					// rows [7, 5] and a result with id 5 give [5, 7]; a new id is simply
					// prepended.
					if (deliverList.get(i).deliverBean.getId() == db.getId()) {
						deliverList.remove(i);
					}
				}
				// new record is inserted on the 1st
				deliverList.add(0, mdb);
				adapter.notifyDataSetChanged();
			}
		}
	}
}

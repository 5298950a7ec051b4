/*
 * Edits or creates one delivery address and submits it to the server. If the launching intent
 * carries a DeliverBean, initData prefills the form and switches to update mode; otherwise every
 * id starts at 0. Region ids and names come from the district dialog through onClickCallBack. The
 * save button runs checkInfo and then requestDeliver, and onSuccessCallBack hands the submitted
 * bean back to the caller via setResult. The deliver field links those last two steps:
 * requestDeliver builds it and onSuccessCallBack reads it again.
 */
package com.fenrobex.user.twy.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;
import com.fenrobex.user.twy.module.shop.request.AddAndUpdateDeliverRequestBean;
import com.fenrobex.user.twy.module.shop.response.DoDeliverResponseBean;

public class AddressManagerActivity extends BaseActivity implements OnClickCallBackListener{
	private TextView tv_address;
	private RelativeLayout relative_layoutl;
	private EditText et_street,et_name,et_phone;
	private Button btn_save;
	/**
	 * Set only when initData finds a bean; it picks the success toast and is returned to the
	 * caller as the "isupdate" extra.
	 */
	private boolean isUpdate=false;
	/**
	 * Ints default to 0, so a new address is sent with id 0, and its region ids stay 0 until the
	 * district dialog fills them.
	 */
	private int provinceId,cityId,districtId,deliverId;
	private String street,name,phone;
	private String provinceName,cityName,districtName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_address);
		initTitle();
		initView();
		initData();
		setListener();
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
		setTitle(getResources().getString(R.string.shop_addressmanager));
		setTitleLeft();
	}
	@Override
	public void initView() {
		relative_layoutl=(RelativeLayout)findViewById(R.id.rl_address_info);
		tv_address=(TextView)findViewById(R.id.tv_address_info);
		et_street=(EditText)findViewById(R.id.addressmanager_et_input_street);
		et_name=(EditText)findViewById(R.id.addressmanager_et_input_name);
		et_phone=(EditText)findViewById(R.id.addressmanager_et_input_phone);
		btn_save = (Button)findViewById(R.id.bottom_red_center_btn);
		btn_save.setText(getResources().getString(R.string.basic_save));
		ResLoader.setBackgroundDrawable(btn_save, this, 
				R.drawable.btn_buynow_normal, R.drawable.btn_buynow_pressed, 0);
	}
	
	@Override
	public void initData() {
		// The caller nests a bundle under "data" whose own "data" entry holds the DeliverBean.
		Bundle saveBundle = getIntent().getBundleExtra("data");
		if (saveBundle!=null) {
			DeliverBean deliver=(DeliverBean) saveBundle.getSerializable("data");
			if (deliver!=null) {
				provinceId=deliver.getProvince();
				provinceName=deliver.getProvinceName();
				cityId=deliver.getCity();
				cityName=deliver.getCityName();
				districtId=deliver.getArea();
				districtName=deliver.getAreaName();
				deliverId=deliver.getId();
				et_name.setText(deliver.getName());
				et_phone.setText(deliver.getMobile());
				et_street.setText(deliver.getStreet());
				// Names are joined with no separator, so province "A", city "B" and district "C"
				// show as "ABC"; requestDeliver builds the address string the same way.
				tv_address.setText(provinceName+cityName+districtName);
				
				isUpdate=true;
			}
		}
	}
	@Override
	public void setListener() {
		btn_save.setOnClickListener(this);
		relative_layoutl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_address_info:
			// Passes this activity as the callback, so the chosen region arrives in
			// onClickCallBack.
			DialogUtil.showSystemDistrictialog(this, 0, getString(R.string.basic_cancel), getString(R.string.basic_confirm), this, 5);
			break;
		case R.id.bottom_red_center_btn:
			if (checkInfo()) {
				requestDeliver();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Checks the region, then the street, then the name, then the phone. Only the first failing
	 * field gets a toast, and the method returns true only when all four pass. The trimmed values
	 * are stored in the fields that requestDeliver reads.
	 */
	private boolean checkInfo() {
		if (StringUtil.isBlank(provinceName)||StringUtil.isBlank(cityName)||StringUtil.isBlank(districtName)) {
			ToastUtil.showToast(getString(R.string.shop_address_click_province));
		}else {			
			street=et_street.getText().toString().trim();
			if (street.length()<1) {
				ToastUtil.showToast(getString(R.string.shop_input_street));
			}else {
				name=et_name.getText().toString().trim();
				if (name.length()<1) {
					ToastUtil.showToast(getString(R.string.shop_input_name));
				}else {
					phone=et_phone.getText().toString().trim();
					if (!StringUtil.checkPhoneNumber(phone)) {
						ToastUtil.showToast(getString(R.string.check_login_phone));
					}else {
						return true;
					}
				}				
			}
		}
		return false;
	}

	public <T> void onSuccessCallBack(T response,String tag) {
		super.onSuccessCallBack(response,tag);
		// Matched by suffix against the same code that requestDeliver sends.
		if (tag.endsWith(String.valueOf(21411))) {
			DoDeliverResponseBean doDeliverResponseBean=(DoDeliverResponseBean) response;
			ToastUtil.showToast(getString(isUpdate?R.string.basic_update_success:R.string.basic_add_success));
			Intent intent=new Intent();
			Bundle b=new Bundle();
			// Reuses the bean requestDeliver built, now carrying the id the server returned, so
			// the caller gets the saved record.
			deliver.setId(doDeliverResponseBean.getId());
			b.putSerializable("data", deliver);
			b.putBoolean("isupdate", isUpdate);
			intent.putExtras(b);
			this.setResult(RESULT_OK, intent);
			finish();			
		}
	}

	public void onFailureCallBack(String errorMsg, String tag) {
		super.onFailureCallBack(errorMsg, tag);
		if (tag.endsWith(String.valueOf(21411))) {
			
		}
	}
	
	private DeliverBean deliver;
	/**
	 * Stores the request bean in the deliver field before sending, because the success callback
	 * reads it back.
	 */
	private void requestDeliver() {
		deliver=new DeliverBean();
		deliver.setId(deliverId);
		deliver.setName(name);
		deliver.setMobile(phone);
		deliver.setStreet(street);
		deliver.setAddress(provinceName+cityName+districtName);

		deliver.setProvinceName(provinceName);
		deliver.setProvince(provinceId);
		deliver.setCityName(cityName);
		deliver.setCity(cityId);
		deliver.setAreaName(districtName);
		deliver.setArea(districtId);
		AddAndUpdateDeliverRequestBean sendBean=new AddAndUpdateDeliverRequestBean(GlobeConfig.getPatientId(), deliver);
		RequestAPIUtil.requestAPI(this, sendBean, DoDeliverResponseBean.class, true, 21411);
	}

	/**
	 * Receives the district dialog's choice; both the ids and the names replace earlier values, so
	 * checkInfo then sees a region.
	 */
	public void onClickCallBack(Bundle bundle) {
		provinceId=bundle.getInt("provinceId");
		cityId=bundle.getInt("cityId");
		districtId=bundle.getInt("districtId");
		provinceName=bundle.getString("provinceName");
		cityName=bundle.getString("cityName");
		districtName=bundle.getString("districtName");
		String adress =provinceName+cityName+districtName;
		tv_address.setText(adress);
	}
}

/*
 * Books an at-home service for one product. The product comes either as a bean in the launching
 * intent or is fetched by ID through request 21402. The user picks a service plan and a time from
 * dialogs, whose results return through onClickCallBack. Address, contact and phone can be typed
 * or filled from the address list screen, which returns under request code 412. On submit, the
 * quantity, time, address, contact and phone are validated, then the order goes out as request
 * 21417. The shared fields product, serviceType and serviceTime are read at submit time, so
 * whatever the callbacks last stored is what gets sent.
 */
package com.fenrobex.user.twy.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.DrawableClickListener;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.NoneZeroInputFilterUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.mine.util.MineUtil;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.request.ProductRequestBean;
import com.fenrobex.user.twy.module.shop.request.ServiceBean;
import com.fenrobex.user.twy.module.shop.response.ProductResponseBean;

/** 
 * desc   : 到家服务
 */

public class ServiceGoHomeActivity extends BaseActivity implements OnClickCallBackListener
{

	private TextView tv_name, tv_price, tv_type, tv_time;
	private ImageView img_product;
	private EditText et_num, et_address, et_contact, et_phone, et_remark;
	private Button btn_submit;
	/**
	 * These tags are set on the two arrow TextViews and come back as "type" from the dialogs, so
	 * one value picks the dialog in onClick and also picks the branch in onClickCallBack.
	 */
	private final int CallBackType_Time = 0;
	private final int CallBackType_SERVICE = 1;

	//请求的商品
	private ProductBean product;
	//商品ID
	private int productId;
	//服务方案
	private String[] typeArray;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// initView must run before initData and setListener, because both of them dereference the
		// views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shopservice);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle()
	{
		setTitleLeft();
		setTitle(getString(R.string.service_title));
	}

	@Override
	public void initView()
	{
		tv_name = (TextView) findViewById(R.id.shopservice_tv_name);
		tv_price = (TextView) findViewById(R.id.shopservice_tv_price);
		img_product = (ImageView) findViewById(R.id.shopservice_img_product);

		View view = findViewById(R.id.shopservice_layout_type);
		tv_type = (TextView) view.findViewById(R.id.tv_arrow_right);
		// Both rows share the layout id tv_arrow_right, so onClick cannot tell them apart by id;
		// this tag is the only thing that distinguishes the plan row from the time row.
		tv_type.setTag(CallBackType_SERVICE);
		tv_type.setTextColor(getResources().getColor(R.color.color_service_orange));
		TextView tv_type_left = (TextView) view.findViewById(R.id.tv_arrow_left);
		tv_type_left.setText(getString(R.string.shop_service_type));

		view = findViewById(R.id.shopservice_layout_time);
		tv_time = (TextView) view.findViewById(R.id.tv_arrow_right);
		tv_time.setTag(CallBackType_Time);
		tv_time.setTextColor(getResources().getColor(R.color.color_service_orange));
		TextView tv_time_left = (TextView) view.findViewById(R.id.tv_arrow_left);
		tv_time_left.setText(getString(R.string.shop_service_time));

		et_num = (EditText) findViewById(R.id.shopservice_et_num);
		et_address = (EditText) findViewById(R.id.shopservice_et_address);
		et_contact = (EditText) findViewById(R.id.shopservice_et_contact);
		et_phone = (EditText) findViewById(R.id.shopservice_et_phone);
		et_remark = (EditText) findViewById(R.id.shopservice_et_remark);
		btn_submit = (Button) findViewById(R.id.shopservice_btn_submit);

	}

	//上一次选的服务类型
	private int serviceType = 1;
	//上一次选的时间
	private String serviceTime = null;

	@Override
	public void initData()
	{
		//默认选中第一个服务方案
		typeArray = getResources().getStringArray(R.array.shopservice_type);
		// Index 0 is shown by default, which matches the serviceType default of 1, because a
		// chosen plan is stored as its index plus one.
		tv_type.setText(typeArray[0]);
		//默认选中当前时间
		serviceTime = TimeUtil.getInstance().getStandardDate(getString(R.string.time_format_16));
		tv_time.setText(serviceTime);

		// When a ProductBean is present it wins and no network call is made; productId is only
		// used when the bean is absent.
		Bundle data = getIntent().getBundleExtra("data");
		if (data != null)
		{
			product = (ProductBean) data.getSerializable("data");
			productId = data.getInt("productId", 0);
		}

		//显示上一页传过来的商品信息
		if (product != null)
		{
			showServiceDetail();
		}
		//根据商品ID请求商品详情
		else if (productId > 0)
		{
			getGoodsDetail(productId);
		}
		//数据解析有问题
		else
		{
			ToastUtil.showToast(getString(R.string.shop_goodsdetail_data_error));
			finish();
		}

	}

	@Override
	public void setListener()
	{
		tv_type.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		// Tapping the right-hand drawable of the address, contact or phone field opens the same
		// address list with deliverId 0. The chosen entry then fills all three fields in
		// onActivityResult under request code 412.
		et_address.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(et_address)
		{

			@Override
			public boolean onDrawableClick()
			{
				Bundle data = new Bundle();
				data.putInt("deliverId", 0);
				skipForResult(ShopAddressListActivity.class, data, 412);
				return false;
			}
		});
		et_contact.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(et_contact)
		{

			@Override
			public boolean onDrawableClick()
			{
				Bundle data = new Bundle();
				data.putInt("deliverId", 0);
				skipForResult(ShopAddressListActivity.class, data, 412);
				return false;
			}
		});
		et_phone.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(et_phone)
		{

			@Override
			public boolean onDrawableClick()
			{
				Bundle data = new Bundle();
				data.putInt("deliverId", 0);
				skipForResult(ShopAddressListActivity.class, data, 412);
				return false;
			}
		});
		
		et_num.addTextChangedListener(new NoneZeroInputFilterUtil(et_num));
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Both arrow rows arrive under the same case here, and their tags route them to the right
		// dialog.
		switch (v.getId())
		{
			case R.id.shopservice_btn_submit:
				onBtnSubmit();
				break;
			case R.id.tv_arrow_right:
				Integer type = (Integer) v.getTag();
				if (type != null)
				{
					switch (type)
					{
						case CallBackType_Time:
							DialogUtil.showDateTimeDialogafter(this, 0, getString(R.string.basic_cancel),
									getString(R.string.basic_confirm), this, CallBackType_Time);
							break;
						case CallBackType_SERVICE:
							DialogUtil.showSingleChoiceDialog(this, DialogUtil.generateData(typeArray), this,
									CallBackType_SERVICE, null, true);
							break;
						default:
							break;
					}
				}

				break;
			default:
				break;
		}
	}

	private void onBtnSubmit()
	{
		// The quantity must pass MineUtil.isValid against the bounds 1.0 and 100.0 before any
		// other field is checked. The checks stop at the first failure, so only one toast is
		// shown.
		int num = StringUtil.StrTrimInt(et_num.getText().toString().trim());
		if (!MineUtil.isValid(num, 1.0, 100.0, true, true))
		{
			ToastUtil.showToast(getString(R.string.check_num_beyond));
			return;
		}
		//只比较到小时
		if (TimeUtil.getInstance().judgeDate(serviceTime, null, "yyyy-MM-dd HH") < 0)
		{
			ToastUtil.showToast(getString(R.string.check_time_future_limit));
			return;
		}
		String address = StringUtil.StrTrim(et_address.getText().toString().trim());
		if (TextUtils.isEmpty(address))
		{
			ToastUtil.showToast(getString(R.string.shop_deliver_add_notnull));
			return;
		}
		String contact = StringUtil.StrTrim(et_contact.getText().toString().trim());
		if (TextUtils.isEmpty(contact))
		{
			ToastUtil.showToast(getString(R.string.shop_deliver_add_linkman));
			return;
		}
		String phonenumber = et_phone.getText().toString().trim();
		if (!StringUtil.checkPhoneNumber(phonenumber))
		{
			ToastUtil.showToast(getString(R.string.check_login_phone));
			return;
		}
		// The literal 21417 is both the API id and the tag suffix that onSuccessCallBack and
		// onFailureCallBack match on. The price sent is product.getPrice(), while the screen
		// displays product.getDiscount().
		ServiceBean sendBean = new ServiceBean(21417, GlobeConfig.getPatientId(), product.getId().intValue(),
				product.getPrice().floatValue(), serviceType, num, serviceTime, contact, phonenumber, address, et_remark
						.getText().toString().trim());
		RequestAPIUtil.requestAPI(this, sendBean, CommonResponseBean.class, true, 21417);
	}

	@Override
	public void onClickCallBack(Bundle data)
	{
		switch (data.getInt("type"))
		{
			case CallBackType_Time:

				int year = data.getInt("year");
				int month = data.getInt("month");
				int day = data.getInt("day");
				int hour = data.getInt("hour") + 8;
				int minute = data.getInt("minute");
				// The string is built without minutes first so that it can be checked at hour
				// precision. For example, month 3 and day 7 become "03" and "07" through formatnum
				// with the pattern "00".
				StringBuffer sb = new StringBuffer();
				sb.append(year);
				sb.append("-");
				String monthStr = StringUtil.formatnum(month, "00");
				sb.append(monthStr);
				sb.append("-");
				String dayStr = StringUtil.formatnum(day, "00");
				sb.append(dayStr);
				sb.append(" ");
				sb.append(StringUtil.formatnum(hour, "00"));
				MyUtil.showLog(" 选择的时间  " + sb.toString());
				// When the hour is rejected, the method returns before serviceTime and tv_time are
				// touched, so the previous choice stays in effect.
				if (TimeUtil.getInstance().judgeDate(sb.toString(), null, "yyyy-MM-dd HH") < 0)
				{
					ToastUtil.showToast(getString(R.string.check_time_old_error));
					sb.setLength(0);
					return;
				}

				// Minutes are appended only after the check passes, so the stored value has the
				// form "yyyy-MM-dd HH:mm".
				sb.append(":");
				sb.append(StringUtil.formatnum(minute, "00"));
				serviceTime = sb.toString();

				tv_time.setText(serviceTime);
				sb.setLength(0);
				break;
			case CallBackType_SERVICE:

				tv_type.setText(data.getString("name"));
				// The dialog reports a zero-based index into typeArray; adding one makes the first
				// plan 1, the second 2, and so on.
				serviceType = data.getInt("id") + 1;

				break;
			default:
				break;
		}
	}

	// 显示商品
	private void showServiceDetail()
	{
		tv_name.setText(product.getName());
		// The displayed price is the discount value, formatted through the format_price string.
		tv_price.setText(PublicUtil.formatString(getString(R.string.format_price), product.getDiscount()));
		// The stored image path goes through WAPI.urlFormatRemote before loading, with
		// default_image as the fallback drawable.
		ImageLoaderUtil.display(WAPI.urlFormatRemote(product.getImage()), img_product, R.drawable.default_image);
	}

	private void getGoodsDetail(int productId)
	{
		// The response arrives in onSuccessCallBack or onFailureCallBack, with a tag ending in
		// 21402.
		ProductRequestBean sendBean = new ProductRequestBean(GlobeConfig.getPatientId(), productId);
		RequestAPIUtil.requestAPI(this, sendBean, ProductResponseBean.class, true, 21402);
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag)
	{
		super.onSuccessCallBack(t, tag);
		// Responses are routed by the suffix of their tag, which carries the request code that was
		// passed to requestAPI.
		if (tag.endsWith(String.valueOf(21417)))
		{
			// The screen closes only when the user confirms this dialog; the cancel handler is
			// empty.
			DialogUtil.confirmDialog(this, getString(R.string.shop_service_order_submit_success),
					getString(R.string.basic_confirm), "", new DialogUtil.ConfirmDialog()
					{

						@Override
						public void onOKClick(Bundle data)
						{
							finish();
						}

						@Override
						public void onCancleClick()
						{

						}
					}).show();
		}
		else if (tag.endsWith(String.valueOf(21402)))
		{
			ProductResponseBean response = (ProductResponseBean) t;
			// A response without a product is handled like the missing-data case in initData: a
			// toast is shown and the screen closes.
			product = response.getProduct();
			if (product != null)
			{
				showServiceDetail();
			}
			else
			{
				ToastUtil.showToast(getString(R.string.shop_goodsdetail_data_error));
				finish();
			}
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag)
	{
		// A failed order submit is reported; a failed product-detail load (21402) closes the screen,
		// which cannot book without a product.
		if (tag.endsWith(String.valueOf(21417)))
		{
			ToastUtil.showToast(getString(R.string.shop_order_submit_fail));
		}
		else if (tag.endsWith(String.valueOf(21402)))
		{
			ToastUtil.showToast(getString(R.string.shop_goodsdetail_data_error));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		super.onActivityResult(requestCode, responseCode, intent);
		MyUtil.showLog("responseCode " + responseCode + " requestCode " + requestCode + " ");
		// Only a successful return from the address list is handled; any other request or result
		// code is ignored.
		if (responseCode == RESULT_OK && requestCode == 412)
		{
			Bundle data = intent.getExtras();
			MyUtil.showLog(" onActivityResult " + data);
			if (data != null)
			{
				DeliverBean db = (DeliverBean) data.getSerializable("data");
				if (db != null)
				{
					// Address and street are each trimmed and then joined with no separator. The
					// contact and phone fields are overwritten as well, replacing anything the
					// user typed.
					et_address.setText(StringUtil.StrTrim(db.getAddress()) + StringUtil.StrTrim(db.getStreet()));
					et_contact.setText(db.getName());
					et_phone.setText(db.getMobile());
				}
			}
		}
	}
}

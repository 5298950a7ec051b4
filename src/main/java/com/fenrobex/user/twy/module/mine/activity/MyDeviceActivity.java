/*
 * Shows the user's devices: one box entry that opens MyBoxActivity and one Bluetooth blood-sugar
 * meter entry. The meter row's view tag records whether a meter address is stored through
 * SugarUtil. initData sets the tag from the saved address, onResume sets it back to unbound when
 * the address is empty, and onActivityResult marks it bound after a bind or a sync. A tap on the
 * meter row uses the tag and bleName to choose the next screen and request code. The result
 * handler saves a newly bound meter's address and name.
 */
package com.fenrobex.user.twy.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.device.activity.camcare.CamcareActivity;
import com.fenrobex.user.twy.module.device.activity.camcare.CamcareServiceActivity;
import com.fenrobex.user.twy.module.device.activity.mibox.MyBoxActivity;
import com.fenrobex.user.twy.module.device.util.CamcareUtil;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

public class MyDeviceActivity extends BaseActivity
{
	private LinearLayout layout_mibox, layout_bluetooth;
	/**
	 * True when the phone reports Bluetooth LE support; it is checked before any meter screen
	 * opens.
	 */
	private boolean bleEnable;
	private String bleMAc;
	/**
	 * Set only by a bind result in this activity, so in a new instance it starts as null and a tap
	 * on a bound meter uses code 203.
	 */
	private String bleName;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mydevice);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ThirdPartyUtil.addEvent(this, "100525", "2-我的设备");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The stored address is read again on every resume, so an address cleared while this
		// screen was paused is picked up.
		bleMAc = SugarUtil.getBLEDevices();
		if (TextUtils.isEmpty(bleMAc))
		{
			bleName = null;
			// Tag 0 means unbound, 1 bound; clicks read it back as an int.
			layout_bluetooth.setTag(0);
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void initTitle()
	{
		setTitle(getString(R.string.mine_device));
		setTitleLeft();
	}

	@Override
	public void initView()
	{
		layout_mibox = (LinearLayout) findViewById(R.id.device_layout_mibox);
		layout_bluetooth = (LinearLayout) findViewById(R.id.device_layout_bluetooth);
	}

	@Override
	public void initData()
	{
		bleEnable = getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
		bleMAc = SugarUtil.getBLEDevices();
		layout_bluetooth.setTag(bleMAc == null ? 0 : 1);
	}

	@Override
	public void setListener()
	{
		layout_mibox.setOnClickListener(this);
		layout_bluetooth.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.device_layout_mibox:
			skip(MyBoxActivity.class, false);
			break;
		case R.id.device_layout_bluetooth:
			if (!bleEnable)
			{
				ToastUtil.showToast("很抱歉，您的手机不支持蓝牙4.0，无法使用该功能");
				// The row is disabled after the first tap on a phone without Bluetooth LE, so the
				// toast appears only once.
				layout_bluetooth.setEnabled(false);
				return;
			}

			// The tag is read back as an int through StringUtil.StrTrimInt.
			int tag = StringUtil.StrTrimInt(layout_bluetooth.getTag());
			int requestCode = 202;
			Intent in = new Intent();
			Bundle data = new Bundle();
			data.putBoolean("falg", true);
			// Codes: 202 binds a new meter, 203 reconnects a bound meter with no known name, 204
			// opens the service screen with a known name.
			if (tag == 0)
			{// 未绑定
				requestCode = 202;
				in.setClass(this, CamcareActivity.class);

			} else if (tag == 1)
			{// 已绑定
				data.putString("DEVICE_ADDRESS", bleMAc);
				if (!TextUtils.isEmpty(bleName))
				{
					requestCode = 204;
					data.putString("DEVICE_NAME", bleName);
					in.setClass(this, CamcareServiceActivity.class);
				} else
				{
					requestCode = 203;
					in.setClass(this, CamcareActivity.class);
				}
			}
			in.putExtra("data", data);
			startActivityForResult(in, requestCode);
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Results that are not RESULT_OK, or that have no extras, leave the state as it is.
		if (resultCode != RESULT_OK)
			return;
		// 血糖连接
		Bundle data = intent.getExtras();
		if (data == null)
			return;
		switch (requestCode)
		{
		case 202: {
			String mac = data.getString("DEVICE_ADDRESS");
			// An empty address shows a toast and leaves the row marked unbound.
			if (TextUtils.isEmpty(mac))
			{
				ToastUtil.showToast("血糖仪设备地址异常，请重新扫描绑定");
				break;
			}
			ToastUtil.showToast(getString(R.string.miobox_bind_success));
			bleMAc = mac;
			// If the result has no DEVICE_NAME, the camcare_title string is used. Saving a
			// non-empty name and setting the tag to 1 means the next tap uses code 204.
			bleName = data.getString("DEVICE_NAME", getString(R.string.camcare_title));
			SugarUtil.setBLEDEVICENAME(bleName);
			SugarUtil.setBLEDEVICEMAC(mac);
			layout_bluetooth.setTag(1);
		}
			break;
		case 203:
		case 204: {
			int type = data.getInt("type");
			// The int type extra is turned into a CamcareUtil.State value.
			CamcareUtil.State state = CamcareUtil.State.valueOf(type);
			// State_NONE leaves the tag unchanged; any other outcome sets it to bound (1), so the
			// next tap syncs again.
			if (state != CamcareUtil.State.State_NONE)
			{
				switch (state)
				{
				case State_Success:
					layout_bluetooth.setTag(1);
					MyUtil.showLog("BloodFragment onActivityResult 同步成功 " + CamcareUtil.getLastSugarRecord().toString());
					break;

				case State_Failed:
					layout_bluetooth.setTag(1);
					MyUtil.showLog("BloodFragment onActivityResult 同步失败 ");
					break;

				case State_NORecord:
					layout_bluetooth.setTag(1);
					MyUtil.showLog("BloodFragment onActivityResult 同步结束   没有解析得到记录 ");
					break;
				case State_NONewRecord:
					layout_bluetooth.setTag(1);
					MyUtil.showLog("BloodFragment onActivityResult 同步结束  没有新纪录 ");
					break;
				default:
					break;
				}

			}
		}
			break;
		}

	}

}

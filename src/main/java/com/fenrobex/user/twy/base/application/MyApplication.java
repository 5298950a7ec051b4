package com.fenrobex.user.twy.base.application;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.view.FenroBexConnectDialog;
import com.fenrobex.user.twy.component.netim.data.NetIMDataModule;
import com.fenrobex.user.twy.module.pub.util.FilePathUtil;
import com.rh.android.network_common.Management.BaseManagment;

/**
 * The application: starts the image loader, the location client, the network library's loading
 * dialog and the IM login of a signed-in patient.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/** The shared Baidu location client (options are set by ThirdPartyUtil.initBaiduLocation). */
	public static LocationClient mLocationClient;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set before anything else here, so code reached from these calls can use
		// getInstance.
		instance = this;
		ImageLoaderUtil.initImageLoader(this, FilePathUtil.getImageCachePath());
		// There is one client per process, shared through this field.
		mLocationClient = new LocationClient(this);
		// This is the dialog shown for requests whose showDialog is true.
		BaseManagment.setLoadinDialog(FenroBexConnectDialog.getInstanceDialog());
		// Automatic IM login with the stored account, as at the end of the last session.
		if (DataModule.getInstance().isLogined() && !TextUtils.isEmpty(NetIMDataModule.getUserAccount())
				&& !TextUtils.isEmpty(NetIMDataModule.getUserToken())) {
			// Login runs only when signed in and both the stored account and token are non-empty.
			ThirdPartyUtil.doNIMLogin();
		}
	}
}

/*
 * Reacts to storage being mounted: it marks the OTG search as done and starts
 * GluDataAnalysisService with the mount path taken from the broadcast's data URI. An eject
 * broadcast does nothing.
 */
package com.fenrobex.user.twy.module.device.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

public class OTGRecevier extends BroadcastReceiver {

	public OTGRecevier() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			synchronized (this) {
				SugarUtil.setOTGSearchedState(true);
				String path = intent.getDataString();
				if (!TextUtils.isEmpty(path)) {
					String[] strings = path.split("//");
					String temp = "";
					if (strings.length >= 2) {
						temp = strings[1];
					}
					Intent intentService = new Intent();
					intentService.setClass(context,
							GluDataAnalysisService.class);
					intentService.putExtra("path", temp);
					context.startService(intentService);
				}
			}
		}

		if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
			synchronized (this) {
			}
		}
	}

}

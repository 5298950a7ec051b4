/*
 * Background service that checks once a minute for sport and medicine reminders due now and opens
 * a dialog for each kind found. onStartCommand posts the polling runnable on a Handler after a
 * 60-second delay. The runnable reposts itself on every run, so polling goes on until onDestroy
 * removes it. When a patient is set, each run looks up reminders for the current HH:mm and weekday
 * label. It then compares each list's text with the last one shown, so an unchanged list does not
 * open a dialog again.
 */
package com.fenrobex.user.twy.module.pub.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.module.medicine.activity.RemindDialogActivity;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRemindBean;
import com.fenrobex.user.twy.module.medicine.util.MedicalDBUtil;
import com.fenrobex.user.twy.module.sport.activity.SportRemindDialogActivity;
import com.fenrobex.user.twy.module.sport.bean.SportRemindBean;
import com.fenrobex.user.twy.module.sport.util.SportRemindDBUtil;

import java.util.ArrayList;

/**
 * 
 * 轮询服务
 * 
 */
@SuppressLint("InflateParams")
public class PollingService extends Service {
	private Context context;
	private Handler handler;
	/**
	 * One minute, matching the HH:mm precision of the lookups.
	 */
	private static final int SLEEPTIME = 60 * 1000;
	// 查询时去掉秒，和上次轮询时间不同时才查询。
	private String[] selectlikes;
	/**
	 * Text form of the last medicine list found; a dialog opens only when the new list's text
	 * differs.
	 */
	private String lastMedicalString = null;
	private String lastSearchTime = null;
	private String lastSportString = null;

	@Override
	public IBinder onBind(Intent arg0) {

		// Returning null means the service can be started but not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyUtil.showLog("服务启动时间  "
				+ TimeUtil.getInstance().getStandardDate("yyyy-MM-dd HH:mm:ss.S"));
		context = getApplicationContext();
		selectlikes = context.getResources().getStringArray(R.array.day_in_week);
		handler = new Handler();
	}

	private Runnable pollingRunnable = new Runnable() {

		public void run() {

			// A patient id of 0 skips all lookups, but the runnable still reposts itself below.
			if (GlobeConfig.getPatientId() != 0) {
				// 显示运动闹钟
				String currentTime = TimeUtil.getInstance().getStandardDate("HH:mm");
				// Runs at 08:30:05 and 08:30:59 both give 08:30, so the second run queries
				// nothing.
				if (!TextUtils.equals(currentTime, lastSearchTime)) {
					int week = TimeUtil.getInstance().getCurrentDayOfWeek();
					// Expects a day number starting at 1; for example, 1 selects selectlikes[0].
					String selectlike = selectlikes[week - 1];
					ArrayList<SportRemindBean> list = SportRemindDBUtil.getInstance().selectSportRemind(
							currentTime, selectlike);

					if (list != null && list.size() > 0) {
						String toString = list.toString();
						MyUtil.showLog( " 查询时间 " + currentTime + " 运动提醒   " + toString );
						// The stored text is updated even when no dialog is shown, so the next
						// comparison uses the latest list.
						if (!toString.equals(lastSportString)) {
							showSportAlarm(list, null, null);
						}
						lastSportString = toString;
					}
					// 显示用药闹钟
					ArrayList<MedicalRemindBean> medicalRemind = MedicalDBUtil.getIntance().selectMedicalRemindByTime(
							currentTime, selectlike);
					if (medicalRemind != null && medicalRemind.size() > 0) {
						String toString = medicalRemind.toString();
						MyUtil.showLog("查询时间 " + currentTime + " 用药提醒  " + toString + " lastMedicalString "
								+ lastMedicalString + " lastSearchTime " + lastSearchTime);
						if (!toString.equals(lastMedicalString)) {
							showMedicalAlarm(medicalRemind, null, null);
						}
						lastMedicalString = toString;
					}
				}
				// Saved on every run with a patient set, whether or not the lookups ran.
				lastSearchTime = currentTime;
			}
			// Reposting from inside run keeps the loop going, and removing pollingRunnable's
			// callbacks ends it.
			handler.postDelayed(this, SLEEPTIME);

		}
	};

	@SuppressWarnings("unchecked")
	public void showMedicalAlarm(ArrayList<MedicalRemindBean> list, String leftStr, String rightStr) {
		// Closes any open medicine dialog first, so the new list replaces it instead of adding a
		// second one.
		if( RemindDialogActivity.getInstance() != null ){
			RemindDialogActivity.getInstance().finish();
		}
		
		Intent intent = new Intent(getApplicationContext(), RemindDialogActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("data", list);
		intent.putExtras(b);
		// NEW_TASK is required to start an activity from a service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	public void showSportAlarm(ArrayList<SportRemindBean> list, String leftStr, String rightStr) {
		// Same replace-not-stack step as for the medicine dialog.
		if( SportRemindDialogActivity.getInstance() != null ){
			SportRemindDialogActivity.getInstance().finish();
		}
		Intent intent = new Intent(getApplicationContext(), SportRemindDialogActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("data", list);
		intent.putExtras(b);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onCreate normally sets these fields; these checks fill any that are still null when a
		// start command arrives.
		if (handler == null) {
			handler = new Handler();
		}
		if (context == null) {
			context = getApplicationContext();
		}
		if (selectlikes == null) {
			selectlikes = context.getResources().getStringArray(R.array.day_in_week);
		}
		 
		handler.postDelayed(pollingRunnable, SLEEPTIME);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public boolean stopService(Intent name) {
		try {
			handler.removeCallbacks(pollingRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.stopService(name);
	}

	@Override
	public void onDestroy() {
		// Removes the pending runnable so polling stops with the service.
		if (handler != null) {
			handler.removeCallbacks(pollingRunnable);
		}
		super.onDestroy();
	}
}

/*
 * Shows a dialog over an empty transparent activity that lists the due sport reminders and
 * vibrates in a loop until the user answers. The reminders arrive as a serializable list under the
 * "data" extra. "Close" turns off each reminder's alarm in the database. "Later" moves each
 * reminder REMINDLATER minutes on: the first time, a copy whose parentid is the original id is
 * inserted, and after that the existing copy's time is updated. The static dialogInstance exposes
 * the live activity through getInstance; it is set in onCreate and cleared by either button, while
 * onDestroy dismisses the dialog and stops vibration.
 */
package com.fenrobex.user.twy.module.sport.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.widget.LinearLayout;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.sport.bean.SportRemindBean;
import com.fenrobex.user.twy.module.sport.util.SportRemindDBUtil;

import java.util.ArrayList;

public class SportRemindDialogActivity extends Activity
	{
		private Dialog dialog = null;
		private Vibrator vibrator = null;
		/**
		 * Minutes added to a reminder when the user picks "later".
		 */
		private static final int REMINDLATER = 5;
		/**
		 * Set in onCreate and cleared only by the two dialog buttons, not in onDestroy.
		 */
		public static SportRemindDialogActivity dialogInstance = null;
		private ArrayList<SportRemindBean> dataList;

		public static SportRemindDialogActivity getInstance(){
			return dialogInstance;
		}

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			// Window features must be requested before any content is set, so this comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			dialogInstance = this;
			vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			// Background color 0 makes the host layout fully transparent, so only the dialog
			// shows.
			LinearLayout ll = new LinearLayout(this);
			ll.setBackgroundColor(0);
			setContentView(ll);

			// Needs extras carrying "data"; the cast assumes the sender put an ArrayList of
			// SportRemindBean.
			dataList = (ArrayList<SportRemindBean>) getIntent().getExtras().getSerializable("data");

			StringBuffer sb = new StringBuffer();
			// Lists the reminders as numbered lines, e.g. "1、content " then a newline for each
			// one.
			for (int i = 0; i < dataList.size(); i++) {
				SportRemindBean sportRemindBean = dataList.get(i);
				sb.append((i + 1) + "、");
				sb.append(sportRemindBean.getContent() + " ");
				sb.append("\n");
			}

			// Pattern is 200 ms off, 600 on, 200 off, 600 on; repeat index 2 loops from the third
			// value until cancel() is called.
			vibrator.vibrate(new long[] { 200, 600, 200, 600}, 2);
			dialog = DialogUtil.confirmDialog(this,getString(R.string.sport_remind_dialog_content), sb.toString(), getString(R.string.sport_remind_dialog_close), getString
											(R.string.sport_remind_dialog_later), new DialogUtil.ConfirmDialog()
							{
								public void onOKClick(Bundle data)
								{
									// Each alarm is shut by its own id together with its parentid.
									for(int i =0;i<dataList.size();i++) {
										SportRemindDBUtil.getInstance().shutSportAlarmById(dataList.get(i).getId(),dataList.get(i).getParentid());
									}
									dialogInstance = null;
									vibrator.cancel();
									finish();
								}

								public void onCancleClick()
								{
									for(int i =0;i<dataList.size();i++) {
										SportRemindBean sportRemindBean = dataList.get(i);
										String newTime = sportRemindBean.getTime();
										String TIME_FORMAT = "HH:mm";
										// The format follows the stored separator, so times saved
										// as "HH-mm" are parsed with the matching pattern.
										if (newTime.contains("-"))
											TIME_FORMAT = "HH-mm";
										newTime = TimeUtil.getInstance().minuteAdd(REMINDLATER, newTime, TIME_FORMAT);
										sportRemindBean.setTime(newTime);
										// parentid 0 marks an original reminder; the bean is
										// changed in place to point at itself as parent before the
										// insert, so the original row is left as it was.
										if (dataList.get(i).getParentid() == 0){
											sportRemindBean.setParentid(sportRemindBean.getId());
											//首次推迟时以当前提醒为父项插入一条推迟后的提醒
											SportRemindDBUtil.getInstance().insertSportRemind(sportRemindBean);
										}else{
											SportRemindDBUtil.getInstance().updateSportRemindTimeById(newTime, sportRemindBean.getId());
										}
									}
									ToastUtil.showToast(getString(R.string.sport_remind_dialog_later_toast));
									dialogInstance = null;
									vibrator.cancel();
									finish();
								}
							}
			).setTitle(getString(R.string.sport_remind_dialog_title)).show();
		}
		@Override
		protected void onResume()
		{
			super.onResume();

		}
		@Override
		protected void onPause()
		{
			super.onPause();
		}

		@Override
		protected void onDestroy(){
			if (dialog != null)
				dialog.dismiss();
				// Vibration is cancelled on every destroy, whether or not a dialog exists.
				vibrator.cancel();
			super.onDestroy();
		}
}

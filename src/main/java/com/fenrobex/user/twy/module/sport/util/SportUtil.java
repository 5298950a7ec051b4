/*
 * Keeps a process-wide flag that records whether the step goal was changed. It also estimates a
 * step count from a distance, using the step length saved in the default shared preferences.
 */
package com.fenrobex.user.twy.module.sport.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fenrobex.user.twy.component.pedometer.PedometerSettings;

public class SportUtil {
	// 是否修改计步目标
	private static boolean stepGoalUpdated = false;

	public static void setStepGoalUpdated(boolean stepGoalUpdated) {
		SportUtil.stepGoalUpdated = stepGoalUpdated;
	}

	public static boolean isStepGoalUpdated() {
		return stepGoalUpdated;
	}
   
	/**
	 *
	 * @param distance 距离
	 * @param context 上下文
	 * @return 步数
	 */
	public static int countStepsBydistance(int distance,Context context){
		PedometerSettings ps = new PedometerSettings(
				PreferenceManager.getDefaultSharedPreferences(context));
		float toughness=ps.getStepLength();
		// Int distance divided by the float step length, times 100, then truncated: distance 150
		// with step length 75 gives 200; a zero step length yields Integer.MAX_VALUE.
		return (int) ((distance/toughness)*100);
	}
	
}

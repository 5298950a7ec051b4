package com.fenrobex.user.twy.component.pedometer;

import android.content.SharedPreferences;

/**
 * Pedometer settings and run state, kept in the given preferences.
 */
public class PedometerSettings {

	private static final String KEY_STEP_LENGTH = "step_length";
	private static final String KEY_SERVICE_RUNNING = "service_running";
	private static final String KEY_LAST_SEEN = "last_seen";
	/** Default step length in cm. */
	private static final float DEFAULT_STEP_LENGTH = 70f;
	/** A run last seen longer ago than this is over: the next start is a new one. */
	private static final long NEW_START_GAP = 10 * 60 * 1000L;

	private final SharedPreferences mSettings;

	public PedometerSettings(SharedPreferences settings) {
		mSettings = settings;
	}

	/** Step length in cm; always greater than 0. */
	public float getStepLength() {
		try {
			// The length is kept as text. A missing or unparsable value, or one stored as another
			// type, throws and falls back to 70 cm.
			float length = Float.parseFloat(mSettings.getString(KEY_STEP_LENGTH, "").trim());
			// Zero, negative and NaN lengths also give the default.
			return length > 0 ? length : DEFAULT_STEP_LENGTH;
		} catch (RuntimeException e) {
			return DEFAULT_STEP_LENGTH;
		}
	}

	public boolean isServiceRunning() {
		return mSettings.getBoolean(KEY_SERVICE_RUNNING, false);
	}

	public void clearServiceRunning() {
		mSettings.edit().putBoolean(KEY_SERVICE_RUNNING, false).apply();
	}

	/** Whether counting should start afresh: the last run was not seen in the last 10 minutes. */
	public boolean isNewStart() {
		// A run never seen (stored 0) always counts as new. The gap is 600000 ms.
		return mSettings.getLong(KEY_LAST_SEEN, 0) < System.currentTimeMillis() - NEW_START_GAP;
	}
}

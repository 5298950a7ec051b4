package com.fenrobex.user.twy.component.pedometer;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.util.MyUtil;

/**
 * Counts steps from the step counter sensor (or the step detector when there is none) since the
 * service started or was reset, and reports steps, pace, distance, calories and the elapsed time
 * to the bound screen.
 */
public class StepService extends Service implements SensorEventListener {

	public interface ICallback {
		void stepsChanged(int value);

		/** Steps per minute. */
		void paceChanged(int value);

		/** Kilometres. */
		void distanceChanged(float value);

		/** Kilocalories. */
		void caloriesChanged(float value);

		/** Milliseconds since the counting started. */
		void timeChanged(long duration);
	}

	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	private static final long TICK = 1000;
	/** Kilocalories burnt per kilogram of body weight per kilometre walked. */
	private static final float KCAL_PER_KG_KM = 1.036f;
	private static final float DEFAULT_WEIGHT = 60f;

	private final IBinder mBinder = new StepBinder();
	private final Handler mHandler = new Handler();
	private SensorManager mSensorManager;
	private ICallback mCallback;
	private float mStepLength;
	private float mBodyWeight;
	private int mSteps;
	/** Counter value the count starts from; -1 until the first counter event after a start or reset. */
	private float mCounterBase = -1;
	private long mStartTime;

	/**
	 * Re-posts itself every second until onDestroy removes it, so elapsed time is reported even
	 * without steps.
	 */
	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			if (mCallback != null) {
				mCallback.timeChanged(SystemClock.elapsedRealtime() - mStartTime);
			}
			mHandler.postDelayed(this, TICK);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// No callback can be registered yet at this point, so this notifySteps reports nothing.
		reloadSettings();
		mStartTime = SystemClock.elapsedRealtime();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		if (sensor == null) {
			sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
		}
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			MyUtil.showLog("StepService no step sensor");
		}
		mHandler.postDelayed(mTicker, TICK);
	}

	@Override
	public void onDestroy() {
		// Stops the ticker and the sensor, so neither calls back after destruction.
		mHandler.removeCallbacks(mTicker);
		mSensorManager.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void registerCallback(ICallback callback) {
		mCallback = callback;
	}

	/** Re-reads the step length and the patient's weight, then reports the current values. */
	public void reloadSettings() {
		mStepLength = new PedometerSettings(PreferenceManager.getDefaultSharedPreferences(this)).getStepLength();
		PatientBean patient = GlobeConfig.getPatient();
		// Falls back to 60 kg when there is no patient or the weight is not positive.
		mBodyWeight = patient != null && patient.getWeight() > 0 ? patient.getWeight() : DEFAULT_WEIGHT;
		notifySteps();
	}

	/** Starts counting again from zero. */
	public void resetValues() {
		mSteps = 0;
		// -1 makes the next counter event the new base, since the counter keeps counting since
		// boot.
		mCounterBase = -1;
		mStartTime = SystemClock.elapsedRealtime();
		notifySteps();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
			// The counter counts since boot: steps are taken from the first value seen.
			if (mCounterBase < 0) {
				// Counter at 5000 with 0 steps gives base 5000; a later reading of 5030 gives 30
				// steps.
				mCounterBase = event.values[0] - mSteps;
			}
			mSteps = (int) (event.values[0] - mCounterBase);
		} else {
			// The step detector sends one event per step; each value counts as one step.
			mSteps += event.values.length;
		}
		notifySteps();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void notifySteps() {
		if (mCallback == null) {
			return;
		}
		// Step length is in cm, and a km is 100000 cm: 1000 steps of 70 cm give 0.7 km.
		float km = mSteps * mStepLength / 100000f;
		long minutes = (SystemClock.elapsedRealtime() - mStartTime) / 60000;
		// Pace uses whole minutes: 300 steps after 2.5 minutes give 150. Within the first minute
		// the raw step count is reported.
		mCallback.paceChanged(minutes > 0 ? (int) (mSteps / minutes) : mSteps);
		mCallback.distanceChanged(km);
		// 0.7 km at 60 kg gives about 43.5 kcal.
		mCallback.caloriesChanged(km * mBodyWeight * KCAL_PER_KG_KM);
		mCallback.stepsChanged(mSteps);
	}
}

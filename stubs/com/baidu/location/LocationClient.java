// Stand-in for the Baidu location SDK: reports the position set in System properties twy.location.lat/lng/addr, or nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Once started, delivers a fix on the main thread, then again every scan span (a span under 1000 ms
 * means one fix). Without both properties set (or with unparsable ones) no fix is delivered.
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			BDLocation location = currentLocation();
			if (location != null) {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	private BDLocation currentLocation() {
		String lat = System.getProperty("twy.location.lat");
		String lng = System.getProperty("twy.location.lng");
		if (lat == null || lng == null) {
			return null;
		}
		try {
			return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
					option.needAddress ? System.getProperty("twy.location.addr") : null);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

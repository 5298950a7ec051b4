// Stand-in for the Baidu location SDK: reports the position set in System properties twy.location.lat/lng/addr, or nothing.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String addrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	/** Null when no address was set or none was asked for. */
	public String getAddrStr() {
		return addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** No altitude is known to the stand-in. */
	public double getAltitude() {
		return 0;
	}
}

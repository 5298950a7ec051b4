// Stand-in for the Baidu map SDK: the map draws nothing of its own and keeps the overlays it is given.
package com.baidu.mapapi.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}

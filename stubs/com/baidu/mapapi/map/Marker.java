// Stand-in for the Baidu map SDK: the map draws nothing of its own and keeps the overlays it is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}
}

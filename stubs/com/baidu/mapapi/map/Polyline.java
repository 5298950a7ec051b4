// Stand-in for the Baidu map SDK: the map draws nothing of its own and keeps the overlays it is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
	private List<LatLng> points;
	private final int width;
	private final int color;

	Polyline(List<LatLng> points, int width, int color) {
		setPoints(points);
		this.width = width;
		this.color = color;
	}

	/** Keeps a copy, so later changes to the caller's list do not move the line. */
	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<>(points);
	}
}

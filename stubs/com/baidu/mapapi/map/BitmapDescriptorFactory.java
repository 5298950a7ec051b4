// Stand-in for the Baidu map SDK: the map draws nothing of its own and keeps the overlays it is given.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}

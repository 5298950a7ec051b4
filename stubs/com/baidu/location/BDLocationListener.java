// Stand-in for the Baidu location SDK: reports the position set in System properties twy.location.lat/lng/addr, or nothing.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

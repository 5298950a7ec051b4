// Stand-in for the Baidu location SDK: reports the position set in System properties twy.location.lat/lng/addr, or nothing.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDirect) {
	}

	public enum LocationMode {
		Hight_Accuracy
	}
}

package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served by a registry): the options that the app sets,
 * accepted and not kept, as the stand-in reports one fix whatever they say.
 */
public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setIsNeedAltitude(boolean isNeedAltitude) {
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
	}
}

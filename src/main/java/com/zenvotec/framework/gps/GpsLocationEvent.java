/*
 * Event codes passed to GpsLocationListener.onEvent: new position or new satellite data.
 */
package com.zenvotec.framework.gps;

public interface GpsLocationEvent
{
	/** 定位信息更新事件 */
	public static final int EVENT_NEW_LOCATION       = 0x00002000;
	
	/** 卫星信息更新事件 */
    public static final int EVENT_NEW_SATELLITE_INFO = 0x00001000;
	
}

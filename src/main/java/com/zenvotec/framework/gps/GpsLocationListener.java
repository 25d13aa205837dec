/*
 * Base class for GpsLocation callbacks; add/removeEventListener set mIsRunning, which gates
 * delivery.
 */
package com.zenvotec.framework.gps;

/**
 * GPS定位监听器接口
 * 
 */
public abstract class GpsLocationListener
{
	public boolean mIsRunning;
	/** 定位事件回调函数 */
    public abstract void onEvent(int event);
    
    public GpsLocationListener()
    {
        mIsRunning = false;
    }
}

/*
 * Mutable holder for one satellite's status. GpsLocation's status listener fills it field by
 * field, and instances are reused across updates.
 */
package com.zenvotec.framework.gps;

/**
 * 卫星信息
 * 
 */
public class GpsSatelliteInfo
{
	/**
	 * GpsLocation writes these public fields directly; the getters only read them.
	 */
	public int mPrn;
	public int mAzimuth;
	public int mElevation;
	public int mSnr;
	public boolean mIsHasAlmanac;
	public boolean mIsHasEphemeris;
	public boolean mIsUsedInFix;
	
	public GpsSatelliteInfo()
	{
		
	}
	//卫星Prn信息
	public int getPrn()
	{
		return mPrn;
	}
	//卫星方位角
	public int getAzimuth()
	{
		return mAzimuth;
	}
	
	//卫星高度角
	public int getElevation()
	{
		return mElevation;
	}
	
	//卫星信噪比
	public int getSnr()
	{
		return mSnr;
	}
	
	//此颗卫星是否有历书数据
	public boolean hasAlmanac()
	{
		return mIsHasAlmanac;
	}

	//此颗卫星是否有星历数据
	public boolean hasEphemeris()
	{
		return mIsHasEphemeris;
	}

	 //此卫星是否用于当前定位
	public boolean usedInFix()
	{
		return mIsUsedInFix;
	}
}

/*
 * A single listener that turns GpsLocation fixes into the app's stored position. On each new
 * location while fixed, it takes the converted coordinates and keeps only positive in-range
 * values. It damps low-speed jumps through reqPosFilter, then writes longitude, latitude and time
 * to PrefsSys. startGps and stopGps switch the device GPS setting through gpsControl and register
 * or remove this listener, which starts or stops GpsLocation's hardware updates. The remaining
 * getters read the stored position back or forward to GpsLocation.
 */
package com.zenvotec.framework.gps;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.map.utils.MathUtils;

public class GpsWork extends GpsLocationListener
{
    /** 静态实例 */
    private static GpsWork mGpsListener = null;

    // 位置信息区域设定
    private static final int MAX_SPACE = 7;
    /** 允许静态漂移最大跳变距离 */
    private static final int MAX_HOP = 6;
    /** 停车后第一次点速度上限 */
    private static final int MAX_VECTOR = 15;
    
    /**
     * mLastLon/mLastLat follow every input. mRevisedLon/mRevisedLat hold the position reported
     * while jumps are being held back.
     */
    private int mLastLon;
    private int mLastLat;
    private int mRevisedLon;
    private int mRevisedLat;
    
    /**
     * @return Gps数据管理模块实例
     */
    public static GpsWork getInstance()
    {
        if (mGpsListener == null)
        {
            mGpsListener = new GpsWork();
        }
        return mGpsListener;
    }

    @Override
    public void onEvent(int event)
    {
        
        // Satellite events are ignored; a location is saved only while isFixed holds.
        if ((event == GpsLocationEvent.EVENT_NEW_LOCATION) && ( isGpsValid()))
        {
            int lon = GpsLocation.getInstance().getLongitude(true);
            int lat = GpsLocation.getInstance().getLatitude(true);
            int vector = GpsLocation.getInstance().getSpeed();

            if (isLongitudeValid(lon) && isLatitudeValid(lat))
            {
                // When the filter holds a jump, the revised point is stored instead of the new
                // one.
                boolean filtered = reqPosFilter(lon,lat,vector);
                if (filtered)
                {
                    lon = mRevisedLon;
                    lat = mRevisedLat;
                }

                // 正式, 更新经纬度.
                PrefsSys.setLon(lon);
                PrefsSys.setLat(lat);
                String strGpsTime = GpsLocation.getInstance().getGpsTimeString();
                PrefsSys.setGpstime(strGpsTime);
            }
        }
        
    }
    
    /**
     * 注册控件监听器
     */
    private void registerGpsListener()
    {
        // removeGpsListner nulls the static field, so this restores it before registering;
        // addEventListener ignores a repeat registration.
        if (mGpsListener == null)
        {
            mGpsListener = this;
        }
        GpsLocation.getInstance().addEventListener(mGpsListener);
    }

    /**
     * 移除控件监听器
     */
    private void removeGpsListner()
    {
        if (mGpsListener != null)
        {
            GpsLocation.getInstance().removeEventListener(mGpsListener);
            mGpsListener = null;
        }
    }
    
    /**
     * 开启或关闭GPS位置信息输出 控制GPS开关
     * 
     * @param
     *            [in] context 应用上下文
     */
    public void gpsControl(Context context)
    {

        // When the HardWare check passes, a settings broadcast is also sent; the application
        // toggle runs in every case.
        if (HardWare.isZenvotecMobie())
        {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            intent.setData(Uri.parse("custom:3"));
            context.sendBroadcast(intent);
        }

        // This toggles the state, so startGps and stopGps check the current state before calling.
        CrmApplication.getApp().gpsControlToggle();

    }
    
    /**
     * 判断设备能否使用gps定位
     * 
     * @return 是否可用
     */
    public boolean isGpsEnable(Context context)
    {
        return GpsLocation.isAvailable(context);
    }
    
    /**
     * 判断GPS是否启用
     * 
     * @return 是否启用
     */
    public boolean isGPSInService(Context context)
    {
        return GpsLocation.isGPSInService(context);
    }
    
    /**
     * 启动GPS
     */
    public void startGps(Context context)
    {
        // Toggles only when GPS is disabled, because gpsControl flips the state.
        if (!isGpsEnable(context))
        {
            gpsControl(context);
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null)
        {
            registerGpsListener();
        }
    }
    
    /**
     * 停止GPS
     */
    public void stopGps(Context context)
    {
        removeGpsListner();
        // Removes the listener first, then toggles only if GPS is currently enabled.
        if (isGpsEnable(context))
        {
            gpsControl(context);
        }
    }

    /**
     * GPS是否已定位
     * 
     * @return 是否已定位
     */
    public boolean isGpsValid()
    {
        return GpsLocation.getInstance().isFixed();
    }

    public int getGpsStatus()
    {
        return GpsLocation.getInstance().getLocationStatus();
    }

    /**
     * 检查当前日期是否有效。
     * 
     * @param year
     *            ：参数取值是多个字节的分量之一；
     * @param month
     *            ：参数取值是多个字节的分量之一；
     * @param day
     *            ：参数取值是多个字节的分量之一；
     * @return 当前日期是否有效
     */

    public boolean isDateValid(int year, int month, int day)
    {
        // Accepts years 2013 to 2053, months 1..12 and days 1..31, all inclusive.
        return year >= 2013 && year <= (2013 + 40) && month <= 12 && month >= 1 && day <= 31 && day >= 1;
    }

    // 检查时间是否有效
    public boolean isTimeValid(int hour, int minute, int second)
    {
        // Bounds are inclusive, so hour 24, minute 60 and second 60 pass.
        return hour <= 24 && hour >= 0 && minute <= 60 && minute >= 0 && second <= 60 && second >= 0;
    }

    // 检查经度是否有效 180度 * 3600(秒) * 1024 = 663552000
    public boolean isLongitudeValid(int longitude)
    {
        // Only positive values pass, so zero and negative (western) longitudes are rejected and
        // onEvent stores nothing for them.
        return longitude <= (180 * 3600 * 1024) && longitude > 0;
    }

    // 检查纬度是否有效 90度 * 3600(秒) * 1024 = 331776000
    public boolean isLatitudeValid(int latitude)
    {
        return latitude <= (90 * 3600 * 1024) && latitude > 0;
    }
    
    /**
     * Returns true when the new point should be held back, in which case onEvent stores
     * mRevisedLon/mRevisedLat. Above MAX_VECTOR speed, or before any revised point exists, the
     * input is accepted and becomes both the last and the revised point. Otherwise the distance
     * from the last input decides, and a hop over MAX_HOP/2 (3, by integer division) is held.
     * Example at speed 5: a hop of 2 is accepted and moves the revised point, while a hop of 5 or
     * 9 is held and the stored position stays put.
     */
    private boolean reqPosFilter(int longitude, int latitude, int vector)
    {
        boolean isChanged = false;
        int hopLength = 0;

        if (vector > MAX_VECTOR)
        {
            isChanged = false;
        }
        else if ((mRevisedLon ==0) || (mRevisedLat ==0))
        {
            isChanged = false;
        }
        else
        {
            // Measured from the previous input, not from the revised point, so after a held jump
            // the next step is judged from where that jump landed.
            hopLength = MathUtils.calcEarthSpace(longitude, latitude, mLastLon, mLastLat);
            if (hopLength <= MAX_SPACE )   //不超过位置信息区域设定
            {
                if (hopLength > (MAX_HOP / 2))
                {
                    isChanged = true;
                }
            }
            else if (hopLength > MAX_HOP)
            {
                isChanged = true;
            }
     
            if (!isChanged)
            {
                hopLength = MathUtils.calcEarthSpace(mRevisedLon, mRevisedLat, longitude, latitude);
                if (hopLength > MAX_SPACE )  
                {
                    isChanged = false;
                }
            }
        }

        if (isChanged)
        {
            mLastLon = longitude;
            mLastLat = latitude;
        }
       
        else
        {
            // Accepted points update both pairs, which also seeds the filter on its first call.
            mLastLon = mRevisedLon = longitude;
            mLastLat = mRevisedLat = latitude;

        }

        return isChanged;
    }
    
    public int getLon()
    {
        // Reads the last value onEvent stored, not the live fix.
        return PrefsSys.getLon();
    }
    
    public int getLat()
    {
        return PrefsSys.getLat();
    }
    
    public String getGpsTime() {
    	return PrefsSys.getGpstime();
    }
    
    public int getChangedLon()
    {
        // 0.9765625 is 1000/1024, so a stored value of 1024 becomes 1000; the int cast truncates.
        return (int) (PrefsSys.getLon() * 0.9765625f);
    }
    
    public int getChangedLat()
    {
        return (int) (PrefsSys.getLat() * 0.9765625f);
    }
    
    public int getSpeed()
    {
        return GpsLocation.getInstance().getSpeed();
    }
    
    public int getDirection()
    {
        return GpsLocation.getInstance().getDirection();
    }
}

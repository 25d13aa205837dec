/*
 * Keeps one shared GPS state for the app. It holds a fix from the platform location provider,
 * satellite details from GPS status callbacks, and fix validity, 2D/3D mode and PDOP read from
 * NMEA sentences. The NMEA listener sets mIsLocationStatusValid, and that flag decides whether
 * onLocationChanged stores a new position and notifies listeners. Positions are kept as integers
 * in 1/1024 arc-seconds, both raw and as converted through Distortion. Registering the first
 * GpsLocationListener starts the hardware listeners, and the listener set becoming empty stops
 * them. Adds and removes made while listeners are being notified are queued and applied after the
 * dispatch.
 */
package com.zenvotec.framework.gps;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.framework.debug.ExceptionHandler;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * GPS数据接口，获取可用的GPS信息
 * 
 */
public class GpsLocation
{
    /**
     * Subtracted from Unix seconds so that utc counts from the GPS epoch before it is split into
     * week and second-of-week.
     */
    private static final int DIFF = 315964800; //06/01/1980 - 01/01/1970
    /**
     * A fix whose reported accuracy is worse than this clears the validity flag, so it is neither
     * stored nor announced.
     */
    private static final int MAX_ACCURACY = 500; // m

    /**
     * Reported speeds above this are treated as bad readings and stored as 0.
     */
    private static final int MAX_SPEED = 50; // m/s

    //GPS控制参数，定位间隔(s)，取自PrefsSys
    private int mIntervalTime = 3;

    /**
     * 定位模块实例
     */
    private static GpsLocation mGpsLocation = null;

    /**
     * Raw position from the last valid fix, in degrees times 3600*1024 (3.6864e6); for example
     * 116.0 degrees is stored as 427622400.
     */
    private int mLongitude = 0; // 1/1024 s
    private int mLatitude = 0; // 1/1024 s
    /**
     * Position at which the datum conversion last ran. A new fix is converted only when both
     * coordinates differ from these.
     */
    private int mPreLongitude = 0; // 1/1024 s
    private int mPreLatitude = 0; // 1/1024 s
    /**
     * Converted position returned by getLongitude(true) and getLatitude(true). It equals the raw
     * position when the conversion reports a nonzero flag.
     */
    private int mDLongitude = 0; // 1/1024 s
    private int mDLatitude = 0; // 1/1024 s
    private int mAltitude = 0; // m
    private int mSpeed = 0; // m/s
    private int mDirection = 0; // degree
    private int mAccuracy = 0; // m
    /**
     * Count of valid entries at the front of mSatelliteInfos; iteration from getSatellites stops
     * here.
     */
    private int mNumOfInfo = 0; // number of satellite
    private int mNumOfUsedInFix = 0; // number of satellite valid
    /**
     * Used to detect a gap between fixes: more than 2*mIntervalTime seconds after this value
     * resets the conversion state.
     */
    private int mPreUtc = 0; // s, utc of last position
    /**
     * True while listeners are being notified. During that time, add and remove calls go into
     * mAddLists/mDelLists instead of changing mUsedLists, which is being iterated.
     */
    private boolean mIsHandling = false; // event is occurring
    /**
     * Wall-clock millis of the last location callback. isFixed treats the fix as stale once this
     * is older than 2*mIntervalTime seconds.
     */
    private long mSystime = 0;
    /**
     * Time of the last valid fix, formatted by getGpsTimeString. It stays at epoch millis 0 until
     * the first valid fix arrives.
     */
    private Date mCurDate = new Date(0);
    /**
     * Result holder reused by every conversion call instead of being allocated per fix.
     */
    private DistortionResult mDistortionResult = new DistortionResult();

    // 卫星列表，容量固定，与实际数目不相等
    private GpsSatelliteInfo[] mSatelliteInfos = new GpsSatelliteInfo[50];

    // 事件监听列表
    private LinkedList<GpsLocationListener> mUsedLists = new LinkedList<GpsLocationListener>();
    /**
     * Listeners added during a dispatch; handleAddAndDel merges them into mUsedLists.
     */
    private LinkedList<GpsLocationListener> mAddLists = new LinkedList<GpsLocationListener>();
    /**
     * Listeners removed during a dispatch; handleAddAndDel takes them out of mUsedLists.
     */
    private LinkedList<GpsLocationListener> mDelLists = new LinkedList<GpsLocationListener>();

    /**
     * Set to true only by RMC sentences with status A, and read by onLocationChanged, isFixed and
     * the GSA parsing.
     */
    private boolean mIsLocationStatusValid = false;
    /**
     * Fix mode parsed from GSA sentences. It is reset to 1 at the start of each GSA parse and when
     * isFixed finds the fix stale.
     */
    private int mLoactionStatus = 1;
    /**
     * PDOP text taken from the GSA sentence; null until one has been parsed.
     */
    private String mPDOP = null;
    /**
     * Fix time in epoch millis from Location.getTime, returned by getGpsTime.
     */
    private long mTime = 0;

    /**
     * GPS定位监听对象，监听Location动作
     */
    private LocationListener mLocationListener = new LocationListener()
    {
        // Called by LocationManager about every mIntervalTime seconds. Accuracy is stored for
        // every fix. Position, time, speed and direction are updated, and listeners notified, only
        // while the NMEA status is valid and accuracy is within MAX_ACCURACY.
        public void onLocationChanged(Location location)
        {
            {
                mAccuracy = (int) location.getAccuracy();

                // A coarse fix also cancels the NMEA validity, so the flag stays false until the
                // next RMC sentence with status A.
                if (mAccuracy > MAX_ACCURACY)
                {
                    mIsLocationStatusValid = false;
                }
                mSystime = System.currentTimeMillis();
                if (mIsLocationStatusValid)
                {
                    mTime = location.getTime();
                    mCurDate.setTime(mTime);
                    int utc = (int) (location.getTime() / 1000);
                    // Example with mIntervalTime 3: fixes at utc 1000 and 1007 differ by 7, which
                    // is more than 6, so the conversion is reset. Right after startLocation
                    // mPreUtc is 0, so the first fix also resets it.
                    boolean isReset = (utc - mPreUtc > (mIntervalTime * 2));
                    mPreUtc = utc;

                    if (location.hasBearing())
                    {
                        mDirection = (int) location.getBearing();
                        if (mDirection > 360)
                            mDirection = 360;
                    }
                    else
                    {
                        mDirection = 0;
                    }
                    // 3.6864e6 is 3600*1024, turning degrees into 1/1024 arc-seconds; the int cast
                    // truncates toward zero.
                    mLongitude = (int) (location.getLongitude() * 3.6864e6);
                    mLatitude = (int) (location.getLatitude() * 3.6864e6);

                    if (location.hasSpeed())
                    {
                        mSpeed = (int) (location.getSpeed());
                        if (mSpeed > MAX_SPEED)
                            mSpeed = 0;
                    }
                    else
                    {
                        mSpeed = 0;
                    }

                    if (location.hasAltitude())
                    {
                        mAltitude = (int) location.getAltitude();
                    }
                    else
                    {
                        mAltitude = 0;
                    }

                    // Only calc when position changed
                    if ((mPreLongitude != mLongitude) && (mPreLatitude != mLatitude))
                    {
                        // seconds since the GPS epoch
                        utc -= DIFF;
                        if (utc < 0)
                        {
                            utc = 0;
                        }
                        // Example: utc 604900 gives week 1 (604800 s per week) and second 100.
                        int week = utc / (86400 * 7);
                        int second = utc % (86400 * 7);
                        //GPS interval reset 
                        if (isReset)
                        {
                            // Mode 0 runs ahead of mode 1 whenever isReset holds, the same pairing
                            // that the retry below uses.
                            Distortion.wgtochina(mDistortionResult, 0, mLongitude, mLatitude, mAltitude, week, second);
                        }
                        Distortion.wgtochina(mDistortionResult, 1, mLongitude, mLatitude, mAltitude, week, second);
                        // retry with a reset when conversion fails
                        if (mDistortionResult.flag != 0)
                        {
                            Distortion.wgtochina(mDistortionResult, 0, mLongitude, mLatitude, mAltitude, week, second);
                            Distortion.wgtochina(mDistortionResult, 1, mLongitude, mLatitude, mAltitude, week, second);
                        }
                        // If the conversion still reports failure, the raw position is published
                        // as the converted one for this fix.
                        if (mDistortionResult.flag != 0)
                        {
                            mDLongitude = mLongitude;
                            mDLatitude = mLatitude;
                        }
                        else
                        {
                            mDLongitude = mDistortionResult.lon;
                            mDLatitude = mDistortionResult.lat;
                        }

                        // Recorded only after conversion, so a fix with an unchanged position
                        // skips conversion and keeps the previous mDLongitude/mDLatitude.
                        mPreLongitude = mLongitude;
                        mPreLatitude = mLatitude;
                    }
                }
            }
            // Notification is skipped when the fix was rejected, but pending add/remove queues are
            // still applied.
            if (mIsLocationStatusValid)
            {
                // The flag is set around the loop so that addEventListener/removeEventListener
                // called from a callback queue their change. Changing the LinkedList during the
                // for-each would throw ConcurrentModificationException.
                mIsHandling = true;
                for (GpsLocationListener lis : mUsedLists)
                {
                    // Listeners removed during this dispatch already have mIsRunning false, so
                    // they are skipped even though they are still in the list.
                    if (lis.mIsRunning)
                    {
                        lis.onEvent(GpsLocationEvent.EVENT_NEW_LOCATION);
                    }
                }
                mIsHandling = false;
            }
            // Applies queued changes; if this leaves no listeners, location updates stop here.
            handleAddAndDel();
        }

        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

        public void onProviderEnabled(String provider)
        {
        }

        public void onProviderDisabled(String provider)
        {
        }
    };

    /**
     * 该状态监听对象对gps卫星状态进行监听，并更新卫星信息
     */
    private GpsStatus.Listener statusListener = new GpsStatus.Listener()
    {
        // Refreshes the satellite array in place on each satellite status event, then notifies
        // running listeners with EVENT_NEW_SATELLITE_INFO.
        public void onGpsStatusChanged(int event)
        {
            //-- 事件：卫星状态发生变化
            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS)
            {
                LocationManager locationManager = (LocationManager) CrmApplication.getApp().getSystemService(
                        Context.LOCATION_SERVICE);
                
                if(null != locationManager){
                    //update satellite count in fix
                    int index = 0;
                    mNumOfUsedInFix = 0;
                    GpsStatus gpsStatus = locationManager.getGpsStatus(null); // 获取卫星状态
                    Iterable<GpsSatellite> list = gpsStatus.getSatellites(); // 获取卫星列表
                    for (GpsSatellite gpsSatellite : list)
                    {
                        // At most 50 satellites are kept; any further ones are dropped and
                        // mNumOfInfo is then 50.
                        if (index >= mSatelliteInfos.length)
                        {
                            break;
                        }
                        // Entries are overwritten in place, so GpsSatelliteInfo objects handed out
                        // earlier by getSatellites change with each event.
                        mSatelliteInfos[index].mPrn = gpsSatellite.getPrn();
                        mSatelliteInfos[index].mAzimuth = (int) gpsSatellite.getAzimuth();
                        mSatelliteInfos[index].mElevation = (int) gpsSatellite.getElevation();
                        mSatelliteInfos[index].mSnr = (int) gpsSatellite.getSnr();
                        mSatelliteInfos[index].mIsHasAlmanac = gpsSatellite.hasAlmanac();
                        mSatelliteInfos[index].mIsHasEphemeris = gpsSatellite.hasEphemeris();
                        mSatelliteInfos[index].mIsUsedInFix = gpsSatellite.usedInFix();
                        if (gpsSatellite.usedInFix())
                        {
                            mNumOfUsedInFix++;
                        }
                        index++;
                    }
                    // Slots beyond index keep older values but are hidden by mNumOfInfo.
                    mNumOfInfo = index;
                    mIsHandling = true;
                    for (GpsLocationListener lis : mUsedLists)
                    {
                        if (lis.mIsRunning)
                        {
                            lis.onEvent(GpsLocationEvent.EVENT_NEW_SATELLITE_INFO);
                        }
                    }
                    mIsHandling = false;
                    handleAddAndDel();
                }
            }
        }
    };

    /**
     * @return Gps数据模块实例
     */
    public static GpsLocation getInstance()
    {
        // Lazily creates the single shared instance on the first call; later calls return the same
        // object.
        if (mGpsLocation == null)
        {
            mGpsLocation = new GpsLocation();
        }
        return mGpsLocation;
    }

    /**
     * 私有构造函数
     */
    private GpsLocation()
    {
        // Interval in seconds from preferences, clamped to 3..180; for example 1 becomes 3 and 300
        // becomes 180. It sets both the update request rate and the 2x staleness windows.
        mIntervalTime = PrefsSys.getGpsInterval();
        if (mIntervalTime < 3)
        {
            mIntervalTime = 3;
        }
        if (mIntervalTime > 180)
        {
            mIntervalTime = 180;
        }

        // Slots are allocated once, so the status listener can fill them without allocating.
        for (int i = 0; i < mSatelliteInfos.length; i++)
        {
            mSatelliteInfos[i] = new GpsSatelliteInfo();
        }
    }

    /**
     *使用迭代器，遍历获得卫星信息
     */
    public Iterable<GpsSatelliteInfo> getSatellites()
    {
        // Returns a live view. Each iterator walks the first mNumOfInfo shared entries and rereads
        // the count on every hasNext, so a status event between calls changes what is seen.
        return new Iterable<GpsSatelliteInfo>()
        {
            public Iterator<GpsSatelliteInfo> iterator()
            {
                return new Iterator<GpsSatelliteInfo>()
                {
                    // cursor of iteration
                    private int idx = 0;

                    public boolean hasNext()
                    {
                        return idx < mNumOfInfo;
                    }

                    public GpsSatelliteInfo next()
                    {
                        if (idx >= mNumOfInfo)
                        {
                            return null;
                        }
                        return mSatelliteInfos[idx++];
                    }

                    public void remove()
                    {
                        // Removal is not supported; it reports a RuntimeException through
                        // ExceptionHandler.
                        ExceptionHandler.handle(new RuntimeException());
                    }
                };
            }
        };
    }

    /**
     * @return 定位的卫星个数
     */
    public int getNumOfUsedInFix()
    {
        return mNumOfUsedInFix;
    }

    /**
     * 获取是否定位成功
     */
    public boolean isFixed()
    {
        // The fix counts only if the NMEA status is valid and the last location callback came
        // within 2*mIntervalTime seconds. With interval 3, a callback 6001 ms ago fails and also
        // clears validity and the fix mode. Getters that call this can therefore change state.
        if (!mIsLocationStatusValid)
        {
            return false;
        }
        if (System.currentTimeMillis() - mSystime > (mIntervalTime * 2) * 1000)
        {
            mIsLocationStatusValid = false;
            mLoactionStatus = 1;
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * 经度(经度*3600*1024 单位“；”)
     * 
     * @param isCharDatum 是否转换到中国标准
     * @return 经度
     */
    public int getLongitude(boolean isCharDatum)
    {
        // true selects the converted coordinates, false the raw ones. Both keep their last values
        // after the fix goes stale.
        return (isCharDatum ? mDLongitude : mLongitude);
    }

    /**
     * 维度(纬度*3600*1024 单位“；”)
     * 
     * @param isCharDatum 是否转换到中国标准
     * @return 纬度
     */
    public int getLatitude(boolean isCharDatum)
    {
        return (isCharDatum ? mDLatitude : mLatitude);
    }

    /**
     * 高度m
     * 
     * @return 海拔高度
     */
    public int getAltitude()
    {
        return mAltitude;
    }

    /**
     * 速度m/s
     * 
     * @return 当前速度
     */
    public int getSpeed()
    {
        // Speed, accuracy, PDOP and location status pass through isFixed and return fallbacks when
        // the fix is stale; position, altitude and direction do not.
        return (isFixed() ? mSpeed : 0);
    }

    /**
     * 方向°
     * 
     * @return 当前方向
     */
    public int getDirection()
    {
        return mDirection;
    }

    /**
     * 精度m
     * 
     * @return 定位精度
     */
    public int getAccuracy()
    {
        // 10000 m marks no usable fix, far above MAX_ACCURACY.
        return (isFixed() ? mAccuracy : 10000);
    }

    /**
     * 获取当前时间 年
     */
    public int getYear()
    {
        // Each date/time getter formats mCurDate and splits the string again with
        // GpsUtils.getDateTimeBytes. Indexes 0..5 are year through second, and fallbacks apply
        // when fewer than six parts come back.
        String strdate = getGpsTimeString();
        int[] iArray = GpsUtils.getDateTimeBytes(strdate);
        if (iArray != null && iArray.length >= 6)
        {
            return iArray[0]; //年
        }
        else
        {

            return 2000;
        }
    }

    /**
     * 获取当前时间 月
     */
    public byte getMonth()
    {
        String strdate = getGpsTimeString();
        int[] iArray = GpsUtils.getDateTimeBytes(strdate);
        if (iArray != null && iArray.length >= 6)
        {
            return (byte) iArray[1]; //月
        }
        else
        {

            return 1;
        }
    }

    /**
     * 获取当前时间 日
     */
    public byte getDate()
    {
        String strdate = getGpsTimeString();
        int[] iArray = GpsUtils.getDateTimeBytes(strdate);
        if (iArray != null && iArray.length >= 6)
        {
            return (byte) iArray[2]; //日
        }
        else
        {

            return 1;
        }
    }

    /**
     * 获取当前时间 周日
     */
    public byte getDay()
    {
        // Parses only the leading yyyy-MM-dd of the time string, because DateFormat.parse stops
        // there and ignores the rest. On ParseException the calendar keeps the current time, so
        // today's weekday is returned. The result follows Calendar: 1 is Sunday and 7 is Saturday.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try
        {
            calendar.setTime(sdf.parse(getGpsTimeString()));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return (byte) calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 获取当前时间 时
     */
    public byte getHours()
    {
        String strdate = getGpsTimeString();
        int[] iArray = GpsUtils.getDateTimeBytes(strdate);
        if (iArray != null && iArray.length >= 6)
        {
            return (byte) iArray[3]; //时
        }
        else
        {

            return 0;
        }
    }

    /**
     * 获取当前时间 分
     */
    public byte getMinutes()
    {
        String strdate = getGpsTimeString();
        int[] iArray = GpsUtils.getDateTimeBytes(strdate);
        if (iArray != null && iArray.length >= 6)
        {
            return (byte) iArray[4]; //分
        }
        else
        {

            return 0;
        }
    }

    /**
     * 获取当前时间 秒
     */
    public byte getSeconds()
    {
        String strdate = getGpsTimeString();
        int[] iArray = GpsUtils.getDateTimeBytes(strdate);
        if (iArray != null && iArray.length >= 6)
        {
            return (byte) iArray[5]; //秒
        }
        else
        {

            return 0;
        }
    }

    /**
     * 获取当前时间
     * 
     * @return 当前时间
     */
    public String getGpsTimeString()
    {
        // Formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(mCurDate);
    }

    /**
     * 获取当前时间戳
     * 
     * @return 时间戳
     */
    public long getGpsTime()
    {
        // Epoch millis of the last valid fix, or 0 before one has arrived.
        return mTime;
    }

    /**
     * PDOP变化参考值 小于1意味着定位好，1-2定位较好，大于2定位较差
     * 
     * @return PDOP
     */
    public String getPDOP()
    {
        // null when the fix is stale or before any GSA sentence has been parsed.
        return (isFixed() ? mPDOP : null);
    }

    /**
     * @return 定位状态，1无效定位，2二维定位，3三维定位
     */
    public int getLocationStatus()
    {
        // Falls back to 1 whenever isFixed fails.
        return (isFixed() ? mLoactionStatus : 1);
    }

    /**
     * 添加定位事件监听器
     * 
     * @param [in] listener 监听器
     * @return 成功标志
     */
    public boolean addEventListener(GpsLocationListener listener)
    {
        // Marks the listener as running. Outside a dispatch it goes straight into mUsedLists.
        // During a dispatch it either cancels a pending removal or is queued for addition. Returns
        // false when the listener is already present or queued.
        boolean bRet = false;
        if (listener == null)
        {
            ExceptionHandler.handle(new RuntimeException());
        }
        listener.mIsRunning = true;
        if (!mIsHandling)
        {
            if (mUsedLists.indexOf(listener) < 0)
            {
                mUsedLists.add(listener);
                // Only the change from zero to one listener starts the hardware; later listeners
                // share the running updates.
                if (mUsedLists.size() == 1)
                {
                    startLocation();
                }
                bRet = true;
            }
        }
        else
        {
            // Re-adding a listener removed in the same dispatch only cancels the removal, leaving
            // it in mUsedLists.
            if (mDelLists.remove(listener))
            {
                bRet = true;
            }
            else if (mUsedLists.indexOf(listener) < 0)
            {
                if (mAddLists.indexOf(listener) < 0)
                {
                    mAddLists.add(listener);
                    bRet = true;
                }
            }
        }
        return bRet;
    }

    /**
     * 移除定位事件监听器
     * 
     * @param [in] listener 监听器
     * @return 成功标志
     */
    public boolean removeEventListener(GpsLocationListener listener)
    {
        // Clears mIsRunning at once so an ongoing dispatch skips the listener. Removal outside a
        // dispatch does not stop the hardware; that happens in handleAddAndDel after the next
        // callback.
        boolean bRet = false;
        if (listener == null)
        {
            ExceptionHandler.handle(new RuntimeException());
        }
        listener.mIsRunning = false;
        if (!mIsHandling)
        {
            bRet = mUsedLists.remove(listener);
        }
        else
        {
            // Cancelling a queued add counts as success. A listener already queued for removal, or
            // not present at all, returns false.
            if (mAddLists.remove(listener))
            {
                bRet = true;
            }
            else if (mDelLists.indexOf(listener) >= 0)
            {
                bRet = false;
            }
            else if (mUsedLists.indexOf(listener) < 0)
            {
                bRet = false;
            }
            else
            {
                mDelLists.add(listener);
                bRet = true;
            }
        }
        return bRet;
    }

    /** NMEA报文输出类 */
    private class GpsStatusNMEAListener implements GpsStatus.NmeaListener
    {
        /**
         * RMC sentences set validity from the character after the comma that findCharPos locates:
         * 'A' means valid, and anything else means invalid. Every other sentence is ignored while
         * invalid, so GSA data is read only during a valid fix.
         */
        public void onNmeaReceived(long timestamp, String nema)
        {
            if (nema.startsWith("$GPRMC") || nema.startsWith("$GNRMC"))
            {
                int s1 = GpsUtils.findCharPos(nema.getBytes(), ',', 1);
                if ((s1 != -1) && (s1 != nema.getBytes().length))
                {
                    char statusFlag = nema.charAt(s1 + 1);
                    if ('A' == statusFlag)
                    {
                        mIsLocationStatusValid = true;
                    }
                    else
                    {
                        mIsLocationStatusValid = false;
                    }
                }
            }
            if (!mIsLocationStatusValid)
                return;
            //$GPGSA, $GNGSA
            if (nema.startsWith("$GPGSA") || nema.startsWith("$GNGSA"))
            {
                // Reset first, so a GSA sentence without the field leaves the mode at 1.
                mLoactionStatus = 1;
                int s1 = GpsUtils.findCharPos(nema.getBytes(), ',', 1);
                int s2 = GpsUtils.findCharPos(nema.getBytes(), ',', 2);
                if ((s1 != -1) && (s2 != -1))
                {
                    String strstatus = nema.substring(s1 + 1, s2);
                    mLoactionStatus = Integer.valueOf(strstatus);
                }

                // PDOP is the third field from the end
                int ncount = GpsUtils.findCharNum(nema.getBytes(), ',');
                // Counting commas from the end finds PDOP however many satellite fields come
                // before it.
                s1 = GpsUtils.findCharPos(nema.getBytes(), ',', ncount - 3);
                s2 = GpsUtils.findCharPos(nema.getBytes(), ',', ncount - 2);
                if ((s1 != -1) && (s2 != -1))
                {
                    mPDOP = nema.substring(s1 + 1, s2);
                }
            }
        }
    }

    /**
     * 处理待添加和待移除的监听器
     */
    private void handleAddAndDel()
    {
        // Runs only after dispatch loops end, when mIsHandling is false. Adds are applied before
        // removals, and an empty list afterwards stops location updates.
        for (GpsLocationListener lis : mAddLists)
        {
            mUsedLists.add(lis);
        }
        mAddLists.clear();
        for (GpsLocationListener lis : mDelLists)
        {
            mUsedLists.remove(lis);
        }
        mDelLists.clear();
        if (mUsedLists.size() == 0)
        {
            stopLocation();
        }
    }

    /**
     * 启动硬件GPS定位，注册监听器
     */
    private void startLocation()
    {
        // Clears fix-related counters so values from an earlier session are not reported. It also
        // sets mPreUtc to 0 so the first fix forces a conversion reset. A new NMEA listener is
        // kept in mGpsStatusNMEAListener so stopLocation removes the same object.
        mPreUtc = 0;
        mAccuracy = 0;
        mNumOfInfo = 0;
        mNumOfUsedInFix = 0;
        mGpsStatusNMEAListener = new GpsStatusNMEAListener();

        LocationManager locationManager = (LocationManager) CrmApplication.getApp().getSystemService(
                Context.LOCATION_SERVICE);
        
        if (locationManager != null)
        {
            //interval use ms
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mIntervalTime * 1000, 0,
                    mLocationListener);
            try {
                locationManager.addGpsStatusListener(statusListener);
            } catch (UnsupportedOperationException e) {
                // Android 12+ refuse GpsStatus listeners: no satellite count then
                e.printStackTrace();
            }
            locationManager.addNmeaListener(mGpsStatusNMEAListener);
        }
    }

    /**
     * 停止GPS定位，移除监听器
     */
    private void stopLocation()
    {
        // Does not clear mIsLocationStatusValid; isFixed turns false once the last callback is
        // older than 2*mIntervalTime seconds.
        mPreUtc = 0;
        mAccuracy = 0;
        mNumOfInfo = 0;
        mNumOfUsedInFix = 0;

        LocationManager locationManager = (LocationManager) CrmApplication.getApp().getSystemService(
                Context.LOCATION_SERVICE);
        if (locationManager != null)
        {
            locationManager.removeUpdates(mLocationListener);
            try {
                locationManager.removeGpsStatusListener(statusListener);
            } catch (UnsupportedOperationException e) {
                // refused as the add was (Android 12+): nothing was registered
            }
            locationManager.removeNmeaListener(mGpsStatusNMEAListener);
        }
    }

    /** NMEA报文接口 */
    private GpsStatusNMEAListener mGpsStatusNMEAListener;

    /**
     * 判断设备能否使用gps定位
     * 
     * @param [in] context 应用上下文
     * @return 是否可用
     */
    public static boolean isAvailable(Context context)
    {
        // Only reports whether the GPS provider is enabled; it starts nothing.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
        {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 判断GPS是否启用
     * 
     * @param [in] context 应用上下文
     * @return 是否启用
     */
    public static boolean isGPSInService(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
        {
            return false;
        }
        // True only if the provider is enabled and GpsStatus lists at least one satellite.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            GpsStatus gpsStatus;
            try {
                gpsStatus = locationManager.getGpsStatus(null);
            } catch (UnsupportedOperationException e) {
                // Android 12+ refuse GpsStatus: no satellites are reported there
                return false;
            }
            if (gpsStatus.getSatellites().iterator().hasNext())
                return true;
            else
                return false;
        }
        else
        {
            return false;
        }

    }

}

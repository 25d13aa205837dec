/*
 * Builds JSON snapshots of the device position from three sources: the GpsWork receiver state, the
 * GpsBaidu source and the serving cell read through Phone. It can also pick a single FormPosition
 * from whichever source is usable. getPosJSONObject() reads live values from the GpsWork and
 * GpsBaidu singletons. The three-argument overload instead writes caller-given coordinates into
 * one source block. Both add "gt" and, depending on Phone.getMobBaseStationType, a "cdma" or "gsm"
 * cell block. getPosJSONArray wraps one live snapshot, and getPoiFromPos reads the "p" address
 * back out of a stored snapshot string.
 */
package com.zenvotec.crm.common;

import android.content.Context;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsLocation;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Position
{
    private static final String TAG = Position.class.getSimpleName();

    /**
     * A private constructor, so the class is used only through its static methods.
     */
    private Position()
    {

    }

    // 生成当前位置对象
    public static JSONObject getPosJSONObject()
    {
        JSONObject posItem = new JSONObject();

        Context context = CrmApplication.getAppContext();
        // The station type is read once and decides which cell block, if any, is added further
        // down.
        int stationType = Phone.getMobBaseStationType(context);

        // A JSONException stops filling at that point. The method still logs and returns whatever
        // keys were put before it.
        try
        {
            // GPS
            JSONObject gps = new JSONObject();
            int status = GpsWork.getInstance().getGpsStatus();
            // A GpsWork status of 1 is written as 0, so "s" never carries 1. getCurPos likewise
            // treats only statuses above 1 as a usable receiver fix.
            if (status == 1)
            {
                status = 0;
            }
            gps.put("s", status); /* GPS定位状态 */
            gps.put("lt", GpsWork.getInstance().getGpsTime()); /* GPS时间日期 */
            gps.put("x", GpsWork.getInstance().getChangedLon()); /* GPS经度 */
            gps.put("y", GpsWork.getInstance().getChangedLat()); /* GPS纬度 */
            gps.put("v", GpsWork.getInstance().getSpeed()); /* GPS速度 */
            gps.put("d", GpsWork.getInstance().getDirection()); /* GPS方向 */
            posItem.put("gps", gps);

            // 时间
            posItem.put("t", GpsUtils.getDateTime());

            // 是否设置了Gps来源
            posItem.put("isGpsEnable", GpsWork.getInstance().isGpsEnable(CrmApplication.getAppContext()) ? 1 : 0);
            // 是否设置了百度来源
            posItem.put("isBDEnable", 1);
            // 百度GPS
            JSONObject bd = new JSONObject();
            // These are live GpsBaidu values, including the address text "p" that getPoiFromPos
            // later reads back.
            bd.put("s", GpsBaidu.getInstance().getBaiduGpsStatus()); /* 百度定位状态 */
            bd.put("lt", GpsBaidu.getInstance().getBaiduGpsTime()); /* 百度GPS时间日期 */
            bd.put("x", GpsBaidu.getInstance().getBaiduLon()); /* 百度GPS经度 */
            bd.put("y", GpsBaidu.getInstance().getBaiduLat()); /* 百度GPS纬度 */
            bd.put("p", GpsBaidu.getInstance().getPositionAddress());
            posItem.put("bd", bd);

            // 网络类型
            posItem.put("gt", stationType);
            // CDMA网络--CDMA定位校准数据
            if (stationType == 4)
            {
                // This is the branch labelled CDMA (type 4). If Phone returns no CDMA location, no
                // "cdma" key is written.
                CdmaCellLocation cc = Phone.CDMACellLocation(context);
                if (cc != null)
                {
                    JSONObject cdma = new JSONObject();
                    cdma.put("sid", cc.getSystemId());/* 系统标识SID */
                    cdma.put("nid", cc.getNetworkId());/* 网络标识NID */
                    cdma.put("bsid", GpsUtils.changeCellId(cc.getBaseStationId()));/* 基站编号 */
                    JSONArray pe1Array = new JSONArray();
                    JSONObject pe1Obj = new JSONObject();
                    cdma.put("pe1", pe1Array);

                    // 基站地址
                    double dlon = cc.getBaseStationLongitude() * 0.25 / 3600;
                    double dlat = cc.getBaseStationLatitude() * 0.25 / 3600;
                    // The station coordinates come in quarter arc-seconds, as CdmaCellLocation
                    // reports them. Dividing by 3600 gives degrees, and multiplying by 3600*1000
                    // gives thousandths of an arc-second, so the net result is raw*250. For
                    // example, a raw 4 becomes 1/3600 degree and then 1000.
                    int lon = (int) (dlon * 3600 * 1000);
                    int lat = (int) (dlat * 3600 * 1000);

                    // pe1Obj goes into the array before its fields are set. org.json keeps the
                    // reference, so the later puts still appear in the output.
                    pe1Array.put(pe1Obj);
                    pe1Obj.put("pn", lon);/* 基站的经度值，精确到千分之秒（10^-3 s） */
                    pe1Obj.put("ecio", lat); /* 基站的纬度值，精确到千分之秒（10^-3 s） */
                    posItem.put("cdma", cdma);
                }
            }
            // GSM网络 --GSM定位校准数据
            else if (stationType == 1 || stationType == 5 || stationType == 2 || stationType == 6)
            {
                // The GSM-labelled branch covers types 1, 2, 5 and 6; any other type adds no cell
                // block. "gsm" holds a one-element array, unlike the plain "cdma" object.
                GsmCellLocation gc = Phone.GSMCellLocation(context);
                if (gc != null)
                {
                    JSONArray gsmArray = new JSONArray();
                    JSONObject gsm = new JSONObject();
                    gsm.put("t", 0);
                    gsm.put("l", gc.getLac());/* 基站区域 */
                    gsm.put("c", GpsUtils.changeCellId(gc.getCid()));/* 小区编号 */
                    gsmArray.put(gsm);

                    posItem.put("gsm", gsmArray);
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        YXLog.i(TAG, posItem.toString());
        return posItem;
    }

    /**
     * 在门店shopId处取当前位置（另一版本的调用形式），内容与getPosJSONObject()相同
     */
    public static JSONObject getPosJSONObject(int shopId)
    {
        // shopId is not used, so the result is the same as the no-argument version.
        return getPosJSONObject();
    }

    public static JSONArray getPosJSONArray()
    {
        JSONArray posArray = new JSONArray();
        JSONObject positem = getPosJSONObject();
        posArray.put(positem);

        return posArray;
    }

    /**
     * 用传入的定位状态和经纬度生成位置对象
     */
    public static JSONObject getPosJSONObject(int gpsStatus, int lon, int lat)
    {
        // Unlike the live version, the CDMA block here has no "pe1" and nothing is logged.
        JSONObject posItem = new JSONObject();

        Context context = CrmApplication.getAppContext();
        int stationType = Phone.getMobBaseStationType(context);

        try
        {
            // GPS
            JSONObject gps = new JSONObject();
            // 时间
            posItem.put("t", GpsUtils.getDateTime());

            // 是否设置了Gps来源
            posItem.put("isGpsEnable", GpsWork.getInstance().isGpsEnable(CrmApplication.getAppContext()) ? 1 : 0);
            // 是否设置了百度来源
            posItem.put("isBDEnable", 1);
            // gpsStatus 1 writes only "gps" and 2 writes only "bd"; any other value writes
            // neither. lon and lat are stored as given, while time, speed and direction still come
            // from the live singletons.
            if (gpsStatus == 1)
            {
                gps.put("s", gpsStatus); /* GPS定位状态 */
                gps.put("lt", GpsWork.getInstance().getGpsTime()); /* GPS时间日期 */
                gps.put("x", lon); /* GPS经度 */
                gps.put("y", lat); /* GPS纬度 */
                gps.put("v", GpsWork.getInstance().getSpeed()); /* GPS速度 */
                gps.put("d", GpsWork.getInstance().getDirection()); /* GPS方向 */
                posItem.put("gps", gps);
            }

            if (gpsStatus == 2)
            {
                // 百度GPS
                JSONObject bd = new JSONObject();
                bd.put("s", gpsStatus); /* 百度定位状态 */
                bd.put("lt", GpsBaidu.getInstance().getBaiduGpsTime()); /* 百度GPS时间日期 */
                bd.put("x", lon); /* 百度GPS经度 */
                bd.put("y", lat); /* 百度GPS纬度 */
                // The address is left empty, so getPoiFromPos returns "" for such a snapshot.
                bd.put("p", "");
                posItem.put("bd", bd);
            }

            // 网络类型
            posItem.put("gt", stationType);
            // CDMA网络--CDMA定位校准数据
            if (stationType == 4)
            {
                CdmaCellLocation cc = Phone.CDMACellLocation(context);
                if (cc != null)
                {
                    JSONObject cdma = new JSONObject();
                    cdma.put("sid", cc.getSystemId());/* 系统标识SID */
                    cdma.put("nid", cc.getNetworkId());/* 网络标识NID */
                    cdma.put("bsid", GpsUtils.changeCellId(cc.getBaseStationId()));/* 基站编号 */

                    posItem.put("cdma", cdma);
                }
            }
            // GSM网络 --GSM定位校准数据
            else if (stationType == 1 || stationType == 5 || stationType == 2 || stationType == 6)
            {
                GsmCellLocation gc = Phone.GSMCellLocation(context);
                if (gc != null)
                {
                    JSONArray gsmarray = new JSONArray();
                    JSONObject gsm = new JSONObject();
                    gsm.put("t", 0);
                    gsm.put("l", gc.getLac());/* 基站区域 */
                    gsm.put("c", GpsUtils.changeCellId(gc.getCid()));/* 小区编号 */
                    gsmarray.put(gsm);

                    posItem.put("gsm", gsmarray);
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return posItem;
    }

    /**
     * Picks one source in priority order: a GpsWork status above 1, then a GpsBaidu status of 2,
     * else the last position in PrefsSys. Status is set to 1, 2 or 0 to match.
     */
    public static FormPosition getCurPos()
    {
        FormPosition pos = new FormPosition();

        /* 如果GPS有效Gps优先 */
        int status = GpsWork.getInstance().getGpsStatus();
        if (status > 1)
        {
            pos.setStatus(1);
            double longitude = GpsLocation.getInstance().getLongitude(true);
            double latitude = GpsLocation.getInstance().getLatitude(true);
            // The divisor is 60*60*1024 = 3686400, so a stored 3686400 becomes 1.0.
            longitude /= 60 * 60 * 1024;
            latitude /= 60 * 60 * 1024;

            pos.setLon(longitude);
            pos.setLat(latitude);
        } else if (GpsBaidu.getInstance().getBaiduGpsStatus() == 2)
        {
            pos.setStatus(2);
            double longitude = GpsBaidu.getInstance().getBaiduLon();
            double latitude = GpsBaidu.getInstance().getBaiduLat();
            // This source uses a divisor of 3600000, not the GPS one, so a raw 3600000 becomes
            // 1.0.
            longitude /= 1000 * 60 * 60;
            latitude /= 1000 * 60 * 60;

            pos.setLon(longitude);
            pos.setLat(latitude);
        } else
        {
            pos.setStatus(0);
            double longitude = PrefsSys.getLon();
            double latitude = PrefsSys.getLat();
            // The saved values are scaled with the same divisor as the GPS branch.
            longitude /= 60 * 60 * 1024;
            latitude /= 60 * 60 * 1024;

            pos.setLon(longitude);
            pos.setLat(latitude);
        }

        return pos;
    }

    public static String getPoiFromPos(String pos)
    {
        String posStr = "";
        // Null input, malformed JSON (trace printed) or a missing "bd" object all give "". A
        // missing "p" also gives "" through optString.
        if (pos != null)
        {
            try
            {
                JSONObject posObj = new JSONObject(pos);
                if (posObj != null)
                {
                    JSONObject bdObj = posObj.optJSONObject("bd");
                    if (bdObj != null)
                    {
                        posStr = bdObj.optString("p");
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return posStr;
    }
}

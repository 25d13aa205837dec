/*
 * Lazily created singleton that drives the Baidu location client. startGpsBaidu starts the client
 * once, then replaces a 30-second Timer whose ticks request a fix, or write a worklog entry when
 * the client is missing or stopped. The inner listener turns each result into a status code,
 * milliarcsecond coordinates, address and timestamp stored in PrefsSys. The getters read those
 * values back from PrefsSys, not from fields. stopGpsBaidu discards both client and timer, so a
 * later start builds new ones.
 */
package com.zenvotec.framework.gps;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

public class GpsBaidu {
	private static final String TAG = "BaiduLocation";
	
	private static final int GPSREQUIRE_PERIOD = 30 * 1000;
	
	private static GpsBaidu mGpsBaidu = null;
	
	public LocationClient mLocationClient = null;
	public LocationListener mLocationListener = new LocationListener();
	private int mLoactionStatus = 0;
	private Timer mGpsTimer = null;
	
	public static GpsBaidu getInstance() {
		if(mGpsBaidu == null) {
			mGpsBaidu = new GpsBaidu();
		}
		return mGpsBaidu;
	}
	
	public void startGpsBaidu(Context context) {
		// The client is built only on the first start after construction or stopGpsBaidu; later
		// calls reuse it and only rebuild the timer.
		if(mLocationClient == null) {
			mLocationClient = new LocationClient(context);
			mLocationClient.registerLocationListener(mLocationListener);
			setLocationOption();
			mLocationClient.start();
			
			YXLog.i(TAG, mLocationClient.getVersion());
		}
		
		// The old timer is stopped before being replaced, so repeated starts do not leave it
		// ticking alongside the new one.
		if(mGpsTimer != null && mGpsTimer.isRunning()) {
			mGpsTimer.stop();
		}
		mGpsTimer = new Timer(new TimerListener() {
			
			@Override
			public void onPeriod(Object data) {
				if(mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.requestLocation();
				} else {
					YXLog.d(TAG, "mLocationClient is null or not started");
					WorklogManage.saveWorklog(7, 0, "百度定位未启动", 2);
				}
			}
		});
		mGpsTimer.start(GPSREQUIRE_PERIOD);
	}
	
	public void stopGpsBaidu(Context context) {
		if(mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mLocationListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
		
		if(mGpsTimer != null) {
			if(mGpsTimer.isRunning()) {
				mGpsTimer.stop();
			}
			mGpsTimer = null;
		}
	}
	
	/**
	 * Stops the timer but keeps it and the client, so restartGpsBaidu can resume the same timer.
	 */
	public void pauseGpsBaidu() {
		if(mGpsTimer != null) {
			mGpsTimer.stop();
		}
	}
	
	/** 立即请求一次定位，结果由监听器存入 PrefsSys */
	public void requestLocation() {
		if(mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}
	
	/**
	 * Does nothing before startGpsBaidu or after stopGpsBaidu, because the timer is null then.
	 */
	public void restartGpsBaidu() {
		if(mGpsTimer != null && !mGpsTimer.isRunning()) {
			mGpsTimer.start(GPSREQUIRE_PERIOD);
		}
	}
	
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		// Asks for GCJ-02 coordinates with addresses, a 500 ms scan span, GPS off and
		// battery-saving mode; the listener stores those coordinates as delivered.
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		option.setScanSpan(500);
		option.setProdName("crm");
		option.setOpenGps(false);
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		mLocationClient.setLocOption(option);
	}
	
	private class LocationListener implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation lbsd) {
			if (lbsd != null) {
				// Status starts at 0, so failure codes 162 to 167, codes above 500 and any other
				// type leave it 0; only a GPS fix gives 1 and a network fix gives 2.
				mLoactionStatus = 0;
				
				int status = lbsd.getLocType();
				
				if(status == BDLocation.TypeGpsLocation){  
					mLoactionStatus = 1;
				}else if(status == BDLocation.TypeNetWorkLocation){  
					mLoactionStatus = 2;
					lbsd.getNetworkLocationType();
					lbsd.getOperators();
					
				}else if(162 <= status &&  status <=  167){
					YXLog.e(TAG, "服务端定位失败");
				}else if(status > 500){  
					YXLog.e(TAG, "key验证失败");  
				}  
				PrefsSys.setBaiduGpsStatus(mLoactionStatus);
				
				// Degrees are scaled to milliarcseconds and truncated, for example 116.5 × 3600 ×
				// 1000 = 419400000.
				int baiduLon = (int) (lbsd.getLongitude()*3600*1000);
				int baiduLat = (int) (lbsd.getLatitude()*3600*1000);
				// An out-of-range value is not stored, so the previously saved coordinate stays.
				if(isLongitudeValid(baiduLon)) {
					PrefsSys.setBaiduLon(baiduLon);
				}
				if(isLatitudeValid(baiduLat)) {
					PrefsSys.setBaiduLat(baiduLat);
				}
				
				if(lbsd.hasAddr()) {
					PrefsSys.setBaiduGpsAdress(lbsd.getAddrStr());
					PrefsSys.setBaiduGpsCity(lbsd.getCity());
					PrefsSys.setBaiduGpsCityId(lbsd.getCityCode());
				} else {
					// Without an address only the address is cleared; the city and city id keep
					// their earlier values.
					PrefsSys.setBaiduGpsAdress("");
				}
				
				lbsd.getRadius();
				
				// The timestamp moves only on a GPS or network fix, and getBaiduGpsStatus measures
				// staleness against it.
				if(mLoactionStatus > 0) {
					PrefsSys.setBaiduGpstime(GpsUtils.getDateTime());
				}
			}
		}
		
	}
	
	/**
	 * Accepts 1 to 648000000, which is above 0 and up to 180 degrees; zero and negative longitudes
	 * fail, and the same rule applies to latitude with 324000000 for 90 degrees.
	 */
	private boolean isLongitudeValid(int baiduLon) {
		if(baiduLon > 648000000 || baiduLon <= 0) {
			return false;
		}
		return true;
	}
	
	private boolean isLatitudeValid(int baiduLat) {
		if(baiduLat > 324000000 || baiduLat <= 0) {
			return false;
		}
		return true;
	}
	
	public String getBaiduGpsTime() {
		return PrefsSys.getBaiduGpstime();
	}
	
	public int getBaiduLon() {
		return PrefsSys.getBaiduLon();
	}
	
	public int getBaiduLat() {
		return PrefsSys.getBaiduLat();
	}
	
	public String getBaiduAddress() {
		return PrefsSys.getBaiduGpsAdress();
	}
	
	public int getBaiduGpsStatus() {
		int status = PrefsSys.getBaiduGpsStatus();
		String curTime = GpsUtils.getDateTime();
		String gpsTime = getBaiduGpsTime();
		long interval = GpsUtils.getDateTimeDiffer(curTime, gpsTime);
		
		// When GpsUtils.getDateTimeDiffer gives more than 300 between now and the last fix, 0 is
		// returned while PrefsSys still holds the old status.
		if(interval > 300) {
			status = 0;
		}
		return status;
	}
	
	/**
	 * Yields the stored address only while getBaiduGpsStatus reports a recent fix, otherwise an
	 * empty string.
	 */
	public String getPositionAddress() {
		String address = "";
		if(getBaiduGpsStatus() > 0)
			address = PrefsSys.getBaiduGpsAdress();
		return address;
	}
		
}

// Stand-in for the Baidu LocationClient: reports the position set in system property "baidu.location" ("lat,lon" in degrees, default 30.274100,120.155100; "off" reports a server failure), with the nearest offline-map city as its city, to the registered listeners on the main thread, once on start and on each requestLocation.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.offline.CityCatalog;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private static final String PROPERTY = "baidu.location";
	private static final String DEFAULT_POSITION = "30.274100,120.155100";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public String getVersion() {
		return "stand-in";
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			postLocation();
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** 0 when a report is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		postLocation();
		return 0;
	}

	private void postLocation() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				BDLocation location = readLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** A GPS fix when the option opens GPS, else a network fix; a malformed setting counts as "off". */
	private BDLocation readLocation() {
		String value = System.getProperty(PROPERTY, DEFAULT_POSITION).trim();
		String[] parts = value.split(",");
		if (parts.length == 2) {
			try {
				double lat = Double.parseDouble(parts[0].trim());
				double lon = Double.parseDouble(parts[1].trim());
				String addr = null;
				String city = null;
				String cityCode = null;
				if (mOption.mIsNeedAddress) {
					addr = String.format(Locale.US, "%s%.5f度 %s%.5f度", lat >= 0 ? "北纬" : "南纬", Math.abs(lat),
							lon >= 0 ? "东经" : "西经", Math.abs(lon));
					MKOLSearchRecord nearest = CityCatalog.nearestCity(lat, lon);
					if (nearest != null) {
						city = nearest.cityName;
						cityCode = String.valueOf(nearest.cityID);
					}
				}
				int type = mOption.mOpenGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
				return new BDLocation(type, lat, lon, addr, city, cityCode);
			} catch (NumberFormatException e) {
				// falls through to the failure report
			}
		}
		return new BDLocation(BDLocation.TypeServerError, 0, 0, null, null, null);
	}
}

// Stand-in for the Baidu GeoCoder: answers a reverse geocode on the main thread with an address text built from the coordinates (no address database).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/** False when the option has no location; else the answer is posted to the listener. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng point = option.mLocation;
		if (point == null) {
			return false;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				String address = String.format(Locale.US, "%s%.5f度 %s%.5f度",
						point.latitude >= 0 ? "北纬" : "南纬", Math.abs(point.latitude),
						point.longitude >= 0 ? "东经" : "西经", Math.abs(point.longitude));
				ReverseGeoCodeResult result = new ReverseGeoCodeResult(point, address);
				result.error = SearchResult.ERRORNO.NO_ERROR;
				mListener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
	}
}

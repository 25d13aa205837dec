// Stand-in for the Baidu offline map manager: offers a fixed list of cities and "downloads" one by raising its progress to 100 in steps, telling the listener of each step; no map data is fetched.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_VER_UPDATE = 4;
	public static final int TYPE_NEW_OFFLINE = 6;

	/** Progress added per step, and the time between steps. */
	private static final int STEP_RATIO = 10;
	private static final long STEP_MS = 200;

	/** The cities' download state, kept for the process like the real map files on storage. */
	private static final Map<Integer, MKOLUpdateElement> sLocal = new LinkedHashMap<Integer, MKOLUpdateElement>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MKOfflineMapListener mListener;
	private Integer mRunning;

	public void init(MKOfflineMapListener listener) {
		mListener = listener;
	}

	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		if (mRunning != null) {
			sLocal.get(mRunning).status = MKOLUpdateElement.SUSPENDED;
			mRunning = null;
		}
		mListener = null;
	}

	/** Number of finished cities; they already belong to the map, so nothing needs moving. */
	public int importOfflineData() {
		int count = 0;
		for (MKOLUpdateElement e : sLocal.values()) {
			if (e.status == MKOLUpdateElement.FINISHED) {
				count++;
			}
		}
		return count;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return CityCatalog.records();
	}

	/** The cities started so far, or null when none was. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		if (sLocal.isEmpty()) {
			return null;
		}
		return new ArrayList<MKOLUpdateElement>(sLocal.values());
	}

	public MKOLUpdateElement getUpdateInfo(int cityId) {
		return sLocal.get(cityId);
	}

	/** Starts or resumes a city; one downloads at a time, the others wait. */
	public boolean start(int cityId) {
		MKOLSearchRecord rec = findCity(cityId);
		if (rec == null || rec.childCities != null) {
			return false;
		}
		MKOLUpdateElement e = sLocal.get(cityId);
		if (e == null) {
			e = new MKOLUpdateElement();
			e.cityID = rec.cityID;
			e.cityName = rec.cityName;
			e.size = rec.size;
			e.geoPt = CityCatalog.centre(cityId);
			sLocal.put(cityId, e);
		}
		if (e.status == MKOLUpdateElement.FINISHED || e.status == MKOLUpdateElement.DOWNLOADING) {
			return true;
		}
		e.status = MKOLUpdateElement.WAITING;
		runNext();
		return true;
	}

	public boolean pause(int cityId) {
		MKOLUpdateElement e = sLocal.get(cityId);
		if (e == null || (e.status != MKOLUpdateElement.DOWNLOADING && e.status != MKOLUpdateElement.WAITING)) {
			return false;
		}
		e.status = MKOLUpdateElement.SUSPENDED;
		if (Integer.valueOf(cityId).equals(mRunning)) {
			mHandler.removeCallbacksAndMessages(null);
			mRunning = null;
			runNext();
		}
		return true;
	}

	public boolean remove(int cityId) {
		if (sLocal.remove(cityId) == null) {
			return false;
		}
		if (Integer.valueOf(cityId).equals(mRunning)) {
			mHandler.removeCallbacksAndMessages(null);
			mRunning = null;
			runNext();
		}
		return true;
	}

	/** Begins the first waiting city when none is downloading. */
	private void runNext() {
		if (mRunning != null) {
			return;
		}
		for (MKOLUpdateElement e : sLocal.values()) {
			if (e.status == MKOLUpdateElement.WAITING) {
				e.status = MKOLUpdateElement.DOWNLOADING;
				mRunning = e.cityID;
				mHandler.postDelayed(mStep, STEP_MS);
				return;
			}
		}
	}

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			MKOLUpdateElement e = sLocal.get(mRunning);
			e.ratio = Math.min(100, e.ratio + STEP_RATIO);
			if (e.ratio == 100) {
				e.status = MKOLUpdateElement.FINISHED;
				mRunning = null;
			} else {
				mHandler.postDelayed(this, STEP_MS);
			}
			if (mListener != null) {
				mListener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
			}
			runNext();
		}
	};

	private MKOLSearchRecord findCity(int cityId) {
		for (MKOLSearchRecord rec : getOfflineCityList()) {
			if (rec.cityID == cityId) {
				return rec;
			}
			if (rec.childCities != null) {
				for (MKOLSearchRecord c : rec.childCities) {
					if (c.cityID == cityId) {
						return c;
					}
				}
			}
		}
		return null;
	}
}

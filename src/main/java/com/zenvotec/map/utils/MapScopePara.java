/*
 * Lazily created singleton holding the current map operation parameters and a two-element device
 * size array. getMapOpPara and updateMapOpPara are synchronized against each other. The first
 * getMapOpPara fills in defaults through initMapOpPara.
 */
package com.zenvotec.map.utils;

import com.zenvotec.engine.map.MapScope;

public class MapScopePara {
	public static MapScopePara mapScopePara = null;
	private MapOpPara mMapOpPara = null;
	private MapScope mLastMapScope = null;
	private int[] mSizes = new int[2];

	private MapScopePara() {

	}

	public static MapScopePara getInstance() {
		if (mapScopePara == null) {
			mapScopePara = new MapScopePara();
		}
		return mapScopePara;
	}

	public MapScope getLastMapScope(int[] sizes) {

		// Each call replaces the stored scope with a fresh one, fixed at percent 50 and ratio 1.
		mLastMapScope = new MapScope();
		mLastMapScope.percent = 50;
		mLastMapScope.ratio = 1;
		int width = sizes[0];
		int height = sizes[1];
		mLastMapScope.pWidth = width / 2;
		// Computes half the height in two parts. For height 1283: 12*50 + 83*50/100 = 600 + 41 =
		// 641, the same as height*50/100.
		mLastMapScope.pHeight = height / 100 * 50 + height % 100 * 50 / 100;

		return mLastMapScope;
	}

	public int[] getDeviceSize() {
		return mSizes;
	}

	public synchronized MapOpPara getMapOpPara() {

		if (mMapOpPara == null) {
			mMapOpPara = initMapOpPara();
		}
		return mMapOpPara;
	}

	public synchronized void updateMapOpPara(MapOpPara mapOpPara) {
		this.mMapOpPara = mapOpPara;
	}

	public MapOpPara initMapOpPara() {
		mMapOpPara = new MapOpPara();
		mMapOpPara.angle = 0;
		mMapOpPara.currentRatio = 2;
		mMapOpPara.multiple = 2;
		mMapOpPara.opType = 3;
		mMapOpPara.screenPercent = 50;
		mMapOpPara.isRotate = false;
		mMapOpPara.gpsRatio = 1;
		mMapOpPara.k_div = 2;
		return mMapOpPara;
	}
}

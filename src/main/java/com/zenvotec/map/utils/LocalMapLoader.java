/*
 * Loads map grids from local storage for a map scope and reports them through the callback. load
 * stores the scope and callback and fails with a message when no SD card is present. Otherwise it
 * computes the grid ids and asks a lazily created engine loader for them. The loader's notifier
 * then fetches each grid with non-negative ids and passes those found to downloadFinished.
 * searchName finds the grid holding a point and returns the GB2312 name of the first POI within 10
 * units.
 */
package com.zenvotec.map.utils;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.engine.map.MapElement;
import com.zenvotec.engine.map.MapGrid;
import com.zenvotec.engine.map.MapGridId;
import com.zenvotec.engine.map.MapGridManager;
import com.zenvotec.engine.map.MapScope;
import com.zenvotec.engine.map.MapUtils;
import com.zenvotec.framework.hardware.HardWare;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

/**
 * 本地地图加载器
 */
public class LocalMapLoader implements MapLoader {

	private CrmApplication mApp;
	private MapScope mMapScope;
	private MapLoadCallback mCallback;
	private MapGridManager.Loader mLoader;
	private MapGrid[] mMapgrids;

	private MapGridId[] mGridArrays = null;

	public LocalMapLoader(CrmApplication app) {
		mApp = app;
	}

	@Override
	public void load(final MapScope mapScope, final MapLoadCallback callback) {

		mMapScope = mapScope;
		mCallback = callback;
		if (!HardWare.isSDCardAvailable()) {
			InsertSDCard();
			return;
		}

		mGridArrays = mapScope.calcGridIdArray();
		if (mLoader == null) {
			createLoader();
		}
		// The notifier reads mGridArrays, mMapScope and mCallback from fields later. A second load
		// before the notification arrives replaces the ids and callback it will use.
		mLoader.reqLoad(false, (byte) 2, mapScope.ratio,
				mGridArrays);
	}

	private void InsertSDCard() {
		if (!HardWare.isSDCardAvailable()) {
			mCallback.downloadFailure("请插入sd卡");
			return;
		}
	}

	public void createLoader() {

		mLoader = MapGridManager.createLoader(false,
				new MapGridManager.ILoadNotifier() {
					@Override
					public void notifyResult(boolean succeed) {
						// The succeed flag is not read, so downloadFinished is reached on every
						// notification, possibly with an empty array.
						mMapgrids = new MapGrid[mGridArrays.length];
						List<MapGrid> lsGrids = new LinkedList<MapGrid>();
						for (int i = 0; i < mGridArrays.length; i++) {
							if ((mGridArrays[i].idLat >= 0)
									&& ((mGridArrays[i].idLon >= 0))) {
								MapGrid mapgrid = mLoader.getMapGrid(
										(byte) 0, mMapScope.ratio,
										mGridArrays[i]);
								if (mapgrid != null) {
									lsGrids.add(mapgrid);
								}
							}
						}

						mCallback.downloadFinished(lsGrids
								.toArray(new MapGrid[0]));
						mMapgrids = null;
					}
				});
		mLoader.setApplication(mApp);
	}

	@Override
	public String searchName(byte ratio, int lon, int lat) {
		MapGridId gid = MapUtils.calcGridId(ratio, lon, lat);
		int[] pt = MapUtils.calcGridPos(ratio, lon, lat);
		// mLoader is only set by createLoader, so searchName needs a prior load or createLoader
		// call.
		MapGrid grid = mLoader.getMapGrid((byte) 0, ratio, gid);
		if (grid == null) {
			return null;
		}
		MapElement[] pois = grid.poiObj;

		for (MapElement poi : pois)
			if (near(poi.points, pt)) {
				try {
					return new String(poi.name, "gb2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			}
		return null;
	}

	/** 判断两点之间的距离小于X(10像素) */
	private boolean near(byte[] pt1, int[] pt2) {
		// Comparing squared distance with 100 avoids a square root. For example, offsets (6,8)
		// give 36+64=100, which counts as near.
		return (pt1[0] - pt2[0]) * (pt1[0] - pt2[0]) + (pt1[1] - pt2[1])
				* (pt1[1] - pt2[1]) <= 10 * 10;
	}

}

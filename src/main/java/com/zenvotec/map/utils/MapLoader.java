package com.zenvotec.map.utils;

import com.zenvotec.engine.map.MapGrid;
import com.zenvotec.engine.map.MapScope;

public interface MapLoader {

	public interface MapLoadCallback {

		/**
		 * The local loader passes only the grids it found, possibly fewer than requested. The
		 * failure message is text for display.
		 */
		void downloadFinished(MapGrid[] gridObj);

		void downloadFailure(String msg);
	}

	/**
	 * 载入地图
	 * 
	 * @param mapScope
	 * @param callback
	 */
	void load(MapScope mapScope, MapLoadCallback callback);

	/**
	 * 搜索地址
	 * 
	 * @param mapratio
	 * @param mapx
	 * @param mapy
	 * @return
	 */
	String searchName(byte mapratio, int mapx, int mapy);

}

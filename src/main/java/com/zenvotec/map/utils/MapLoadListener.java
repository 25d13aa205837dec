package com.zenvotec.map.utils;

import com.zenvotec.engine.map.MapScope;

/**
 * Ratios are passed as byte, matching the ratio fields of MapScope and MapOpPara.
 */
public interface MapLoadListener {

	/**
	 * 显示弹出视图
	 * 
	 * @param mapScope
	 * @param mapx
	 * @param mapy
	 */
	void showPopupView(MapScope mapScope, int mapx, int mapy);

	/**
	 * 读取地图
	 * 
	 * @param mapScope
	 */
	void beginLoad(MapScope mapScope);

	/**
	 * 地图缩放至指定比例
	 * 
	 * @param ratio
	 *            目标比例
	 */
	void zoomToRatio(byte ratio);
}

package com.zenvotec.map.utils;

/**
 * 地图标示类型枚举类
 */
public enum MapIconType {
	NAVSTART, // 所规划的路径的始点
	NAVEND, // 所规划的路径的终点
	FIXED_POINT, // 网络定点图标
	/**
	 * Car icons in 20-degree steps from NAV0 through NAV340, eighteen headings in all.
	 */
	NAV0, // 车标 方向 0-360
	NAV20,
	NAV40,
	NAV60,
	NAV80,
	NAV100,
	NAV120,
	NAV140,
	NAV160,
	NAV180,
	NAV200,
	NAV220,
	NAV240,
	NAV260,
	NAV280,
	NAV300,
	NAV320,
	NAV340,
	NAVDIS, // 漂移
	EEYE, // 电子眼
	LINKPOINT, // 交叉点
	SELFDRIVEBOY, // 自主上报标识男
	SELFDRIVEGIRL, // 自主上报标识女
	POI_MARKER, // POI信息上报标识
	POI_MARKER_BIG; // 放大后的POI信息上报标识

}

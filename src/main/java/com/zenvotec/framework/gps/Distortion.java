package com.zenvotec.framework.gps;

/**
 * 执行加偏和解偏功能的类
 */
class Distortion {

	/**
	 * 加偏函数（本地实现）
	 * @param res  计算结果
	 * @param lon  经度
	 * @param lat  纬度
	 */
	static final native void wgtochina(DistortionResult res,int lon,int lat,int flag,int unit_Offset_lon,int unit_Offset_lat,int distortion_interval);
	static {
		// Loads the native library so wgtochina can be called.
		System.loadLibrary("engine");
	}
}

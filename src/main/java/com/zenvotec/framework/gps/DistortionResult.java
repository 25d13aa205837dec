package com.zenvotec.framework.gps;

/**
 * 加偏和解偏结果类
 */
class DistortionResult {
	/**
	 * 经度
	 */
	int lon;
	
	/**
	 * 纬度
	 */
	int lat;
	
	/**
	 * 标志
	 */
	int flag;
}

package com.zenvotec.map.utils;

/**
 * Only the flag is passed: true means forbidden, false means enabled.
 */
public interface GpsStatusListener {
	/**
	 * 返回状态，接收反馈。
	 *         isFobid   true 禁止， false开启。
	 */
	void onGpsStatusChanged(boolean isFobid);
}

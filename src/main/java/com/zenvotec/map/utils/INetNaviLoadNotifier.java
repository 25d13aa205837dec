/*
 * Reports a navigation load's success, with message and manager, or its failure.
 */
package com.zenvotec.map.utils;

public interface INetNaviLoadNotifier {

	void loadsucceed(Object msg, Object naviManager);

	void loadfailure(Object msg);
}

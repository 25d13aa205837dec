// Stand-in for the Baidu offline-map listener: told of each download progress step (type, city id).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}

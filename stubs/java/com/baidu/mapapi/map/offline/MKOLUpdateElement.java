// Stand-in for the Baidu offline download state of one city: status, progress ratio (0-100), size and centre.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {
	public static final int UNDEFINED = 0;
	public static final int DOWNLOADING = 1;
	public static final int WAITING = 2;
	public static final int SUSPENDED = 3;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	public int status = UNDEFINED;
	public int ratio;
	public int size;
	public LatLng geoPt;
	/** True when a newer package is offered for a finished city; this stand-in offers none. */
	public boolean update;
}

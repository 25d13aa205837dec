// Stand-in for the Baidu overlay utility base: puts a group of overlays on a map, takes them off again and zooms the map to them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected BaiduMap mBaiduMap;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** The overlays this group consists of. */
	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		if (mBaiduMap == null) {
			return;
		}
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			mOverlays.addAll(mBaiduMap.addOverlays(options));
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : mOverlays) {
			overlay.remove();
		}
		mOverlays.clear();
	}

	/** Centres the map on the group's markers with a zoom at which they all fit (about 512 pixels). */
	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		boolean any = false;
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null) {
				LatLng p = ((Marker) overlay).getPosition();
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
				minLon = Math.min(minLon, p.longitude);
				maxLon = Math.max(maxLon, p.longitude);
				any = true;
			}
		}
		if (mBaiduMap == null || !any) {
			return;
		}
		double span = Math.max(Math.max(maxLat - minLat, maxLon - minLon), 1e-6);
		float zoom = (float) Math.floor(Math.log(360.0 * 2 / span) / Math.log(2));
		zoom = Math.max(3, Math.min(19, zoom));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2)).zoom(zoom).build()));
	}

	/** Taps on the group's markers are not handled here. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}

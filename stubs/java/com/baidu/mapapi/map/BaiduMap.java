// Stand-in for the Baidu map object: keeps the overlays and map status it is given and reports status changes to its listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	/** Reason given to OnMapStatusChangeListener for a change made through animateMapStatus. */
	private static final int REASON_API_ANIMATION = 2;
	/** Reason given for a change made through setMapStatus. */
	private static final int REASON_DEVELOPER = 3;

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12);
	private int mMapType = MAP_TYPE_NORMAL;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapClickListener mMapClickListener;
	private OnMapLongClickListener mMapLongClickListener;
	private OnMapStatusChangeListener mStatusChangeListener;

	BaiduMap() {
	}

	public void setMapType(int type) {
		mMapType = type;
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update, REASON_DEVELOPER);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update, REASON_API_ANIMATION);
	}

	private void changeStatus(MapStatusUpdate update, int reason) {
		OnMapStatusChangeListener listener = mStatusChangeListener;
		if (listener != null) {
			listener.onMapStatusChangeStart(mStatus);
			listener.onMapStatusChangeStart(mStatus, reason);
		}
		mStatus = update.applyTo(mStatus);
		if (listener != null) {
			listener.onMapStatusChange(mStatus);
			listener.onMapStatusChangeFinish(mStatus);
		}
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.mMap = this;
		mOverlays.add(overlay);
		return overlay;
	}

	public List<Overlay> addOverlays(List<OverlayOptions> options) {
		List<Overlay> added = new ArrayList<Overlay>();
		for (OverlayOptions option : options) {
			added.add(addOverlay(option));
		}
		return added;
	}

	/** The overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(mOverlays);
	}

	void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
	}

	public void clear() {
		for (Overlay overlay : mOverlays) {
			overlay.mMap = null;
		}
		mOverlays.clear();
	}

	/**
	 * A tap at point (from MapView): the newest marker within tolerance degrees of it gets the
	 * marker listener, else the map click listener gets the point.
	 */
	void performTap(LatLng point, double tolerance) {
		for (int i = mOverlays.size() - 1; i >= 0; i--) {
			Overlay overlay = mOverlays.get(i);
			if (overlay instanceof Marker) {
				LatLng position = ((Marker) overlay).getPosition();
				if (position != null && Math.abs(position.latitude - point.latitude) <= tolerance
						&& Math.abs(position.longitude - point.longitude) <= tolerance) {
					if (mMarkerClickListener != null) {
						mMarkerClickListener.onMarkerClick((Marker) overlay);
					}
					return;
				}
			}
		}
		if (mMapClickListener != null) {
			mMapClickListener.onMapClick(point);
		}
	}

	void performLongPress(LatLng point) {
		if (mMapLongClickListener != null) {
			mMapLongClickListener.onMapLongClick(point);
		}
	}

	/** No info window is ever shown by this stand-in, so there is nothing to hide. */
	public void hideInfoWindow() {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mMapLongClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusChangeListener = listener;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}

// Stand-in for the Baidu MapView: a plain View (draws no map) that owns one BaiduMap and turns taps and long presses into map, marker and long-click events.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	/** How near (in pixels) a tap must be to a marker to hit it. */
	private static final float TOUCH_SLOP_PX = 24;

	private final BaiduMap mMap = new BaiduMap();
	private GestureDetector mGestures;
	private boolean mShowZoomControls = true;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				mMap.performTap(toLatLng(e.getX(), e.getY()), TOUCH_SLOP_PX * degreesPerPixel());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				mMap.performLongPress(toLatLng(e.getX(), e.getY()));
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestures.onTouchEvent(event);
	}

	/** 256 pixels span the whole 360 degrees at zoom 0, twice as many at each level. */
	private double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, mMap.getMapStatus().zoom));
	}

	/** The point under (x, y), the view's centre being the map status target. */
	private LatLng toLatLng(float x, float y) {
		LatLng center = mMap.getMapStatus().target;
		double scale = degreesPerPixel();
		return new LatLng(center.latitude - (y - getHeight() / 2f) * scale,
				center.longitude + (x - getWidth() / 2f) * scale);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
		mShowZoomControls = show;
	}

	/** Lifecycle hook of the real renderer; nothing is rendered here. */
	public void onResume() {
	}

	/** Lifecycle hook of the real renderer; nothing is rendered here. */
	public void onPause() {
	}

	/** Drops what the map holds, as the destroyed renderer would. */
	public void onDestroy() {
		mMap.clear();
	}
}

// Stand-in for the Baidu MarkerOptions: builder of a Marker (position, icon, z-order, extra info and display flags).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Marker copies only position, icon and extra info; z-index, drag, flat, alpha and animation are
 * kept but never read.
 */
public class MarkerOptions extends OverlayOptions {
	public enum MarkerAnimateType {
		none, grow
	}

	LatLng mPosition;
	BitmapDescriptor mIcon;
	Bundle mExtraInfo;
	int mZIndex;
	boolean mDraggable;
	boolean mFlat;
	float mAlpha = 1.0f;
	MarkerAnimateType mAnimateType = MarkerAnimateType.none;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		mDraggable = draggable;
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType type) {
		mAnimateType = type;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
		return this;
	}

	public MarkerOptions flat(boolean flat) {
		mFlat = flat;
		return this;
	}

	public MarkerOptions alpha(float alpha) {
		mAlpha = alpha;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Marker(this);
	}
}

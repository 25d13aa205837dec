// Stand-in for the ArcSoft face info: where one detected face is in the image and its tracking id; this stand-in's engine detects none.
package com.arcsoft.face;

import android.graphics.Rect;

public class FaceInfo {
	private final Rect mRect;
	private final int mFaceId;

	FaceInfo(Rect rect, int faceId) {
		mRect = rect;
		mFaceId = faceId;
	}

	public Rect getRect() {
		return mRect;
	}

	public int getFaceId() {
		return mFaceId;
	}
}

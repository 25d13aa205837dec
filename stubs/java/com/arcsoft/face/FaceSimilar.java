// Stand-in for the ArcSoft face similarity that FaceEngine.compareFaceFeature fills; this stand-in's engine never compares, so the score stays 0.
package com.arcsoft.face;

public class FaceSimilar {
	private float mScore = 0f;

	public float getScore() {
		return mScore;
	}
}

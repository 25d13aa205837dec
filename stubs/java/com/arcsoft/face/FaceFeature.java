// Stand-in for the ArcSoft face feature: the feature data of one face, filled by FaceEngine.extractFaceFeature; this stand-in's engine never extracts one, so it stays empty.
package com.arcsoft.face;

public class FaceFeature {
	private final byte[] mFeatureData;

	public FaceFeature() {
		mFeatureData = new byte[0];
	}

	/** A stored feature read back, e.g. from the app's face library. */
	public FaceFeature(byte[] featureData) {
		mFeatureData = featureData;
	}

	public byte[] getFeatureData() {
		return mFeatureData;
	}
}

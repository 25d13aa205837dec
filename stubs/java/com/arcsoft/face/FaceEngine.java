// Stand-in for the ArcSoft face engine: there is no face library here, so init fails with error code 3 (unsupported), which the callers report, and detection and feature extraction give the same error with no face.
package com.arcsoft.face;

import android.content.Context;

import java.util.List;

public class FaceEngine {
	/** Image format of camera preview frames (NV21). */
	public static final int CP_PAF_NV21 = 2050;
	/** Engine functions to enable in init's mask: detection, and feature extraction with comparison. */
	public static final int ASF_FACE_DETECT = 1;
	public static final int ASF_FACE_RECOGNITION = 4;

	private static final int OK = 0;
	private static final int ERROR_UNSUPPORTED = 3;

	public int init(Context context, long detectMode, int orientPriority, int scale, int maxFaceNum, int mask) {
		return ERROR_UNSUPPORTED;
	}

	public int getVersion(VersionInfo versionInfo) {
		versionInfo.version = "stand-in (no face library)";
		return OK;
	}

	/** Adds no face to faceInfoList: there is no library to find one. */
	public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
		return ERROR_UNSUPPORTED;
	}

	/** Leaves feature empty: there is no library to extract it. */
	public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo, FaceFeature feature) {
		return ERROR_UNSUPPORTED;
	}

	/** Leaves the similarity at 0: there is no library to compare features. */
	public int compareFaceFeature(FaceFeature feature1, FaceFeature feature2, FaceSimilar faceSimilar) {
		return ERROR_UNSUPPORTED;
	}

	/** Nothing was initialised, so there is nothing to release. */
	public int unInit() {
		return ERROR_UNSUPPORTED;
	}
}

// Stand-in for the ArcSoft face engine: there is no face library here, so init fails with error code 3 (unsupported), which the callers report, and no face is ever detected.
package com.arcsoft.face;

import android.content.Context;

public class FaceEngine {
	private static final int OK = 0;
	private static final int ERROR_UNSUPPORTED = 3;

	public int init(Context context, long detectMode, int orientPriority, int scale, int maxFaceNum, int mask) {
		return ERROR_UNSUPPORTED;
	}

	public int getVersion(VersionInfo versionInfo) {
		versionInfo.version = "stand-in (no face library)";
		return OK;
	}

	/** Nothing was initialised, so there is nothing to release. */
	public int unInit() {
		return ERROR_UNSUPPORTED;
	}
}

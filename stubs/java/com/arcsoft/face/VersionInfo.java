// Stand-in for the ArcSoft version info that FaceEngine.getVersion fills.
package com.arcsoft.face;

public class VersionInfo {
	String version;

	public String getVersion() {
		return version;
	}
}

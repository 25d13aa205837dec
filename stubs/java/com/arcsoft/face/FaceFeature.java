// Stand-in for the ArcSoft face feature: the feature data of one face; this stand-in's engine never extracts one.
package com.arcsoft.face;

public class FaceFeature {
	private FaceFeature() {
	}
}

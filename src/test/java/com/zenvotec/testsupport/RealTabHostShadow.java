package com.zenvotec.testsupport;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: Robolectric's ShadowTabHost puts each tab indicator into the TabHost itself instead of
 * its TabWidget, which leaves TabWidget empty for the screens that restyle their tabs. With this
 * shadow (and the tab spec's below) in its place the platform's own TabHost code runs.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	/** The tab spec keeps its indicator and content in the platform's fields. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {
	}
}

package com.zenvotec.testsupport;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: Robolectric's ShadowViewAnimator keeps its own displayed index without the platform's
 * wrap-around, so a ViewFlipper whose first child is added at index 0 (the calendars) hides that
 * child. With this shadow in its place the platform's own ViewAnimator code runs.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimatorShadow extends ShadowViewGroup {
}

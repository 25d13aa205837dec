package com.zenvotec.testsupport;

import android.app.Activity;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host fix: Robolectric's ShadowActivity answers getParent() from its own field, which
 * LocalActivityManager never sets, so the screens a group screen embeds saw no parent. This one
 * answers the parent that Activity.attach stored.
 */
@Implements(Activity.class)
public class GroupChildShadow extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Override
	@Implementation
	protected Activity getParent() {
		Activity parent = super.getParent();
		if (parent != null) {
			return parent;
		}
		try {
			Field field = Activity.class.getDeclaredField("mParent");
			field.setAccessible(true);
			return (Activity) field.get(realActivity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

package com.zenvotec.testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix: Robolectric's showDialog asks the screen only for onCreateDialog(int), while the
 * platform's asks for onCreateDialog(int, Bundle), which by default asks for onCreateDialog(int);
 * the screens that override the Bundle form showed nothing. With this shadow the platform's own
 * managed dialogs run (show, dismiss, remove); the id shown last is still noted for the tests.
 * It keeps the group-parent fix of the shadow it extends.
 */
@Implements(Activity.class)
public class PlatformDialogShadow extends GroupChildShadow {
	@RealObject
	private Activity realActivity;

	@Override
	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		try {
			Field field = ShadowActivity.class.getDeclaredField("lastShownDialogId");
			field.setAccessible(true);
			field.set(this, id);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return reflector(PlatformActivity.class, realActivity).showDialog(id, args);
	}

	@Override
	@Implementation
	protected void dismissDialog(int id) {
		reflector(PlatformActivity.class, realActivity).dismissDialog(id);
	}

	@Override
	@Implementation
	protected void removeDialog(int id) {
		reflector(PlatformActivity.class, realActivity).removeDialog(id);
	}

	/** The platform's own code of these methods. */
	@ForType(Activity.class)
	interface PlatformActivity {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}

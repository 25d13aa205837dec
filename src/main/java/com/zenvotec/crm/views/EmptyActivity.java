/*
 * Activity with no behavior of its own beyond the platform defaults.
 */
package com.zenvotec.crm.views;

import android.app.Activity;

public class EmptyActivity extends Activity{
	
}

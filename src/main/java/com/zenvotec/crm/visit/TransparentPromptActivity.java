/*
 * Shows a full-screen prompt layout and records through PrefsSys.setMapIsPrompt(1) that it has
 * been shown. It closes on the first touch anywhere, using the out_to_left exit animation.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.zenvotec.crm.R;
import com.zenvotec.crm.preferences.PrefsSys;

public class TransparentPromptActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		PrefsSys.setMapIsPrompt(1);

		setContentView(R.layout.map_is_prompt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {//这个用来监听点击事件,主要是用来监听点击之后的事件
		super.onTouchEvent(event);
		// Finishes on any touch event, even the first press. The transition is set right after
		// finish so the exit animation applies; 0 means no enter animation.
		finish();
		overridePendingTransition(0, R.anim.out_to_left);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

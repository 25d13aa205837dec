package com.zenvotec.crm.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.testsupport.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** B5: the screen WeChat opens to get a message; no crash log to mail is refused before any mail. */
@RunWith(RobolectricTestRunner.class)
public class GetFromWXTest {

	@Test
	public void answersWeChatAndRefusesToMailNoLog() throws Exception {
		Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), GetFromWXActivity.class).putExtra("transaction", "t1");
		Activity screen = AppStart.start(fromWeChat);
		// no crash log on the phone (the mail would go to the code's fixed SMTP host)
		FileManager.deleteDir(Constant.FILE_CRASH_DIR);
		tap(screen, "发送掌务通异常日志");
		assertEquals("手持端无错误日志", ShadowToast.getTextOfLatestToast());
		tap(screen, "发送掌务通帐号信息");
		assertTrue(screen.isFinishing());
	}

	/** Taps the table row with this title. */
	private static void tap(Activity screen, String title) {
		List<TextView> texts = new ArrayList<TextView>();
		AppStart.collect(screen.getWindow().getDecorView(), TextView.class, texts);
		for (TextView t : texts) {
			if (title.equals(t.getText().toString())) {
				View v = t;
				while (!(v.getParent() instanceof AdapterView)) {
					v = (View) v.getParent();
				}
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, pos);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}
}

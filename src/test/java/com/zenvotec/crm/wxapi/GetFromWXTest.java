package com.zenvotec.crm.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.debug.YXFile;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen WeChat opens to get a message; no crash log to mail is refused before any mail; a crash
 * log is mailed (SMTP with login, to the host the hosts file maps to the stand-in) and the stand-in keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class GetFromWXTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void answersWeChatAndRefusesToMailNoLog() throws Exception {
		Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), GetFromWXActivity.class).putExtra("transaction", "t1");
		Activity screen = AppStart.start(fromWeChat);
		// no crash log on the phone
		FileManager.deleteDir(Constant.FILE_CRASH_DIR);
		tap(screen, "发送掌务通异常日志");
		assertEquals("手持端无错误日志", ShadowToast.getTextOfLatestToast());
		tap(screen, "发送掌务通帐号信息");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void mailsTheCrashLog() throws Exception {
		FileManager.deleteDir(Constant.FILE_CRASH_DIR);
		YXFile.saveException(new IllegalStateException("测试崩溃"));
		File crash = new File(Constant.FILE_CRASH_DIR).listFiles()[0];
		Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), GetFromWXActivity.class).putExtra("transaction", "t2");
		Activity screen = AppStart.start(fromWeChat);

		// a mailbox whose password is not the app's: the login is refused, and the screen says so
		File other = store.newFolder("other");
		new File(other, "tables").mkdirs();
		Files.write(new File(other, "tables/MailAccount.json").toPath(),
				"[{\"user\":\"alerts@mailer.example\",\"password\":\"other\"}]".getBytes("UTF-8"));
		StubServer.start(0, "stubs/server/data", other.getPath());
		StubServer.startMail();
		tap(screen, "发送掌务通异常日志");
		assertTrue(AppStart.waitFor(() -> "邮箱验证失败, 请联系客服".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertFalse(new File(other, "tables/Mail.json").exists());

		StubServer.start(0, "stubs/server/data", store.getRoot().getPath());
		StubServer.startMail();
		tap(screen, "发送掌务通异常日志");
		assertTrue(AppStart.waitFor(() -> "文件发送成功".equals(ShadowToast.getTextOfLatestToast()), 30000));

		File table = new File(store.getRoot(), "tables/Mail.json");
		JSONObject mail = JSON.parseArray(new String(Files.readAllBytes(table.toPath()), "UTF-8")).getJSONObject(0);
		assertEquals("alerts@mailer.example", mail.getString("account"));
		assertEquals(crash.getName(), mail.getJSONArray("attachments").getString(0));
		// a text attachment travels with CRLF line ends (MIME's text form)
		File kept = new File(store.getRoot(), "mail/" + mail.getIntValue("id") + "/" + crash.getName());
		assertEquals(new String(Files.readAllBytes(crash.toPath()), "GBK"),
				new String(Files.readAllBytes(kept.toPath()), "GBK").replace("\r\n", "\n"));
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

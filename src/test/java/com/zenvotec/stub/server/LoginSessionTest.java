package com.zenvotec.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.zenvotec.crm.MainTabActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.UpTodayWorkQueryProtocol;
import com.zenvotec.crm.basicinfo.AutoSynDataProtocol;
import com.zenvotec.crm.basicinfo.DnSynDataProtocol;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.CrmRightInfo;
import com.zenvotec.crm.update.UpdateActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Login and session jobs through the app's own login screen and protocols, against the
 * server stand-in started here and reached by the app's login-URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();
	private int port;

	@Before
	public void startServer() throws Exception {
		port = StubServer.start(0, "stubs/server/data", store.getRoot().getPath());
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	private Activity loginScreen() throws Exception {
		Activity screen = AppStart.launch();
		AppStart.asPhone("860000000000001");
		AppStart.useServer("http://127.0.0.1:" + port);
		return screen;
	}

	/** Taps login and waits until the login reply was handled (no next screen is opened). */
	private static boolean tapLogin(Activity screen, String user, String password) throws Exception {
		((EditText) screen.findViewById(R.id.edit_name)).setText(user);
		((EditText) screen.findViewById(R.id.edit_password)).setText(password);
		// tapShown waits out the login button's 500 ms guard against a second tap
		AppStart.tapShown(screen.findViewById(R.id.login_btn));
		// Another user than the stored one: the app asks to switch users first; confirm.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return true;
			}
		}, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.button_dialog_confirm) != null) {
			AppStart.tapShown(dialog.findViewById(R.id.button_dialog_confirm));
		}
		return AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PrefsSys.getIsWebLogin() || ShadowToast.getLatestToast() != null;
			}
		}, 20000);
	}

	/** Sends one request through a protocol of the app and returns the code its informer got. */
	private static int informedCode(Callable<Boolean> send) throws Exception {
		final int[] code = {-1};
		InformerHolder.code = code;
		assertTrue(send.call());
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code[0] != -1 && code[0] != 4;
			}
		}, 30000);
		return code[0];
	}

	private static class InformerHolder implements Informer {
		static int[] code;

		@Override
		public void informer(int result, AppType obj) {
			code[0] = result;
		}
	}

	@Test
	public void loginOpensTheMenuOfEveryRightAndSyncsBaseInfo() throws Exception {
		Activity next = AppStart.login(loginScreen(), "zhangsan", "123456", 30000);

		assertTrue(String.valueOf(next), next instanceof MainTabActivity);
		assertEquals(1001, PrefsSys.getUserId());
		assertEquals("http://127.0.0.1:" + port + "/json", PrefsSys.getJsonUrl());
		JSONArray rights = new JSONArray(PrefsSys.getRight());
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < rights.length(); i++) {
			codes.append(rights.getJSONObject(i).getString("code")).append(';');
		}
		for (CrmRightInfo info : Constant.CRM_RIGHT_ARRAY) {
			assertTrue(info.getFunctionStr(), codes.indexOf(info.getFunctionStr() + ";") >= 0);
		}
		assertTrue(codes.indexOf("M_D_CXBF;") >= 0 && codes.indexOf("M_F_SCDC;") >= 0);
		// The main screen's session start syncs the base info; success moves the old stamp up.
		assertTrue(AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PrefsSys.getNewTimeStamp().equals(PrefsSys.getOldTimeStamp());
			}
		}, 60000));
	}

	@Test
	public void wrongPasswordAndOutsideWorkingHoursAreRefused() throws Exception {
		Activity screen = loginScreen();
		assertTrue(tapLogin(screen, "zhangsan", "wrong"));
		assertEquals(screen.getString(R.string.login_loginactivity_password_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, PrefsSys.getUserId());
		assertEquals("", ((EditText) screen.findViewById(R.id.edit_password)).getText().toString());

		ShadowToast.reset();
		assertTrue(tapLogin(screen, "lisi", "123456"));
		assertEquals("非工作时间无法登录系统", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PrefsSys.getUserId());
		assertNull(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aSessionTheServerNoLongerKnowsGetsDnException() throws Exception {
		assertTrue(tapLogin(loginScreen(), "zhangsan", "123456"));
		assertTrue(PrefsSys.getIsWebLogin());
		// The server restarts: the app's session id is stale.
		StubServer.stop();
		StubServer.start(port, "stubs/server/data", store.getRoot().getPath());

		int code = informedCode(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UpTodayWorkQueryProtocol.getInstance().start(new InformerHolder());
			}
		});
		assertEquals(106, code);
	}

	@Test
	public void aSyncFileWithABadChecksumIsRejected() throws Exception {
		assertTrue(tapLogin(loginScreen(), "zhangsan", "123456"));
		// A damaged partial download of this stamp's file: the app resumes it and the whole-file sum no longer fits.
		String name = PrefsSys.getNewTimeStamp().replace(" ", "-").replace(":", "-") + ".log";
		new File(Constant.FILE_BASEINFO_DIR).mkdirs();
		byte[] junk = new byte[100];
		Arrays.fill(junk, (byte) 0x55);
		FileOutputStream out = new FileOutputStream(Constant.FILE_BASEINFO_DIR + name);
		out.write(junk);
		out.close();

		// The earlier attempt of this session already knows the file's total, so the partial file is resumed.
		final DnSynDataProtocol interrupted = new DnSynDataProtocol();
		interrupted.setTotalLen(Integer.MAX_VALUE);
		int code = informedCode(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AutoSynDataProtocol.getInstance().startSendQuery(interrupted, new InformerHolder());
			}
		});
		assertEquals(101, code);
		assertTrue(!PrefsSys.getIsBaseInfoParserFinish());
	}

	@Test
	public void anOfferedUpdateIsDownloadedFromTheUpgradeAddress() throws Exception {
		// A phone with free storage (the update checks for 20 MB).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		// The data offers JingPai V2.0.4 to wangwu only: his login check opens the update screen.
		final Activity update = AppStart.login(loginScreen(), "wangwu", "123456", 30000);
		assertTrue(String.valueOf(update), update instanceof UpdateActivity);
		AppStart.tapShown(update.findViewById(R.id.btn_update_now));

		final File apk = new File(Constant.UPDATE_DIR + "crm_v2.0.4.apk");
		final Intent[] install = new Intent[1];
		assertTrue(AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				install[0] = org.robolectric.Shadows.shadowOf(update).getNextStartedActivity();
				return install[0] != null;
			}
		}, 60000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals(new File("stubs/server/data/update/crm_v2.0.4.apk").length(), apk.length());
	}
}

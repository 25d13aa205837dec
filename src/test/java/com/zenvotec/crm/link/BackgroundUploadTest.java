package com.zenvotec.crm.link;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.worklog.WorklogService;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The heartbeat UpLA (LinkService), the crash report UpMobileException and the previous day's work log UpLog, from the session start. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUploadTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Runs the service of this class that the session start started, as the system would. */
	private static <S extends Service> S run(Class<S> type) {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
			if (type.getName().equals(next.getComponent().getClassName())) {
				return Robolectric.buildService(type, next).create().startCommand(0, 1).get();
			}
		}
		throw new AssertionError(type.getSimpleName() + " not started");
	}

	@Test
	public void sessionSendsPositionsCrashesAndYesterdaysLog() throws Exception {
		final File crash = new File(Constant.FILE_CRASH_DIR + "crash-2026-12-16-10-20-30.log");
		crash.getParentFile().mkdirs();
		Files.write(crash.toPath(), "java.lang.NullPointerException".getBytes("GB2312"));
		AppStart.asPhone("860000000000005");
		AppStart.loginToMain(AppStart.startServer(), "zhangsan", "123456");

		// the end of the base-info sync reports the crash; its ack deletes the file
		assertTrue(AppStart.waitFor(() -> !crash.exists(), 30000));

		// the day's first start flags the earlier log: WorklogService sends yesterday's and clears the flag
		File log = new File(Constant.FILE_LOG_DIR + LocalDate.now().minusDays(1) + ".log");
		Files.write(log.toPath(), "2026-12-16 09:00:00|0|0|1|login\n".getBytes("UTF-8"));
		assertEquals(1, PrefsSys.getUpPrevLog());
		run(WorklogService.class);
		assertTrue(AppStart.waitFor(() -> PrefsSys.getUpPrevLog() == 0, 30000));

		// the heartbeat sends the collected position; the ack removes what was sent
		run(LinkService.class);
		assertNotNull(LinkPosDB.getInstance().getDataFromDB(true));
		assertTrue(AppStart.waitFor(() -> LinkPosDB.getInstance().getDataFromDB(true) == null, 30000));
	}
}

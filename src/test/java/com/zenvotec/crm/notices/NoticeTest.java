package com.zenvotec.crm.notices;

import static com.zenvotec.crm.memomanage.NotesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** 信息公告: the notice list, reading one (UpReadNotice) and fetching its attachment (UpLoadFile). */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	private int mPort;

	@Before
	public void setUp() throws Exception {
		mPort = startServer();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void noticeIsReadAndItsAttachmentOpened() throws Exception {
		NoticeActivity list = openTile(login(mPort, "zhangsan"), "信息公告");
		final ListView lv = (ListView) list.findViewById(R.id.listview);
		// The list fills only after the server reply, so the test polls the adapter instead of
		// reading it at once.
		waitFor(() -> lv.getAdapter().getCount() == 2, 30000);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		NoticeDetailActivity detail = next(list);
		// stored() gives an empty array until the app changes the table, so this wait sees both
		// notices written back with the first one marked read.
		waitFor(() -> stored("Notice").size() == 2 && stored("Notice").getJSONObject(0).getIntValue("readState") == 1, 30000);

		// a phone with room for the attachment
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for external storage so the download has room to save the
		// attachment.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		tap(detail.findViewById(R.id.button_bottom_1));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		// The annex screen starts only after the transfer replies, so next() must wait until a
		// start is pending.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 30000);
		NoticeAnnexDetailActivity annex = next(detail);
		assertTrue(texts(annex).toString().contains("每购10箱赠送1箱"));
	}

	@Test
	public void pdfAttachmentOpensInAReader() throws Exception {
		// one notice with a pdf attachment, on a phone (targetSdk 34) with a pdf reader
		new File(sStore, "tables").mkdirs();
		Files.write(new File(sStore, "tables/Notice.json").toPath(), ("[{\"id\": 1, \"title\": \"规章\", \"content\": \"见附件\","
				+ " \"date\": \"2024-01-02 09:00:00\", \"file\": \"规章.pdf,1,0,notice/promotion.txt\", \"readState\": 0}]").getBytes("UTF-8"));
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("application/pdf");
		ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.ReaderActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(reader);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(reader, filter);
		// as Android does for an app that targets 24 or later
		ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		NoticeActivity list = openTile(login(mPort, "zhangsan"), "信息公告");
		final ListView lv = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == 1, 30000);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// Built through a controller instead of next() so the finally block can pause, stop and
		// destroy this screen.
		ActivityController<NoticeDetailActivity> screen = Robolectric.buildActivity(NoticeDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().visible();
		NoticeDetailActivity detail = screen.get();
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
			tap(detail.findViewById(R.id.button_bottom_1));
			tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
			waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 30000);
			// The type comes from the pdf mapping registered above; the intent is not started,
			// only inspected.
			assertEquals("application/pdf", shadowOf(detail).getNextStartedActivity().getType());
		} finally {
			// StrictMode's VM policy is process-wide, so it is reset here even when an assertion
			// fails.
			ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
			screen.pause().stop().destroy();	// leaving the screen ends its transfer
		}
	}
}

package com.zenvotec.crm.notices;

import static com.zenvotec.crm.memomanage.NotesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListView;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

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
		waitFor(() -> lv.getAdapter().getCount() == 2, 30000);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		NoticeDetailActivity detail = next(list);
		waitFor(() -> stored("Notice").size() == 2 && stored("Notice").getJSONObject(0).getIntValue("readState") == 1, 30000);

		// a phone with room for the attachment
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		tap(detail.findViewById(R.id.button_bottom_1));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 30000);
		NoticeAnnexDetailActivity annex = next(detail);
		assertTrue(texts(annex).toString().contains("每购10箱赠送1箱"));
	}
}

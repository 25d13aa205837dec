/*
 * Adds a memo from the 記事本 screen's title-right button with both dates picked. It checks that
 * saving with no content is refused, and that a typed memo closes the editor and appears in the
 * list.
 */
package com.zenvotec.crm.memomanage;

import static com.zenvotec.crm.memomanage.NotesTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 记事本: add a memo from the menu tile and find it in the list; an empty memo is refused. */
@RunWith(RobolectricTestRunner.class)
public class MemoListTest {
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
	public void addedMemoIsListed() throws Exception {
		MemoListActivity list = openTile(login(mPort, "zhangsan"), "记事本");
		clickTitleRight(list);
		MemoDetailActivity add = next(list);
		pickDate(add, add.getString(R.string.start_date));
		pickDate(add, add.getString(R.string.end_date));

		// no content yet: refused, the screen stays
		clickTitleRight(add);
		assertEquals(add.getString(R.string.please_input_memo_content), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		edits(add).get(0).setText("拜访王老板");
		clickTitleRight(add);
		assertTrue(add.isFinishing());

		// The list screen is resumed by hand, as returning to it would do, so its rows can be read
		// straight after the editor finishes.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// Exactly one row also shows that the refused save stored nothing.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("拜访王老板", ((MemoInfo) lv.getAdapter().getItem(0)).getmContent());
	}
}

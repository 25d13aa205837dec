package com.zenvotec.crm.memomanage;

import static com.zenvotec.crm.memomanage.NotesTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Failed replies: with the server gone, each list query shows the error, keeps the screen and shows no rows. */
@RunWith(RobolectricTestRunner.class)
public class NotesFailedReplyTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void failedQueriesKeepTheScreen() throws Exception {
		Activity main = login(startServer(), "zhangsan");
		// Stopping only after login lets the session's base-info sync finish, so only the list
		// queries meet the missing server.
		StubServer.stop();
		for (String tile : new String[] {"早会记录", "日常提案", "计划总结"}) {
			// Reset for each tile so the wait below sees this tile's toast, not the one left by
			// the tile before.
			ShadowToast.reset();
			final Activity list = openTile(main, tile);
			waitFor(() -> ShadowToast.getLatestToast() != null, 90000);
			assertNotEquals(list.getString(R.string.result_success), ShadowToast.getTextOfLatestToast());
			assertFalse(list.isFinishing());
			assertEquals(0, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
		}
	}
}

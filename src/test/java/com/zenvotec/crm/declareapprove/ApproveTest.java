package com.zenvotec.crm.declareapprove;

import static com.zenvotec.crm.declaresign.AttendanceTestSupport.*;
import static com.zenvotec.testsupport.AppStart.tapRow;
import static com.zenvotec.testsupport.AppStart.tapShown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.link.LinkService;
import com.zenvotec.crm.views.ShowPromptDialogActivity;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * 考勤审批 with its prompt: pending reports are announced by the 5-minute poll, listed, approved or
 * rejected; one already decided is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** The list row whose applicant is this person (rows show name, reason, date). */
	private static int rowOf(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (name.equals(((TextView) row.findViewById(R.id.text_two_line_item_1)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** Opens the row of this applicant in the list, taps the button and hands the detail's result back. */
	private static Intent decide(WaitApproveListActivity list, ListView lv, String name, int button) throws Exception {
		int index = rowOf(lv, name);
		assertTrue(index >= 0);
		tapRow(lv, index);
		Intent detailIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		final ApproveDetailActivity detail = start(detailIntent);
		tapShown(detail.findViewById(button));
		waitFor(detail::isFinishing, 30000);
		shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals(-1, rowOf(lv, name));
		return detailIntent;
	}

	@Test
	public void pendingReportsArePromptedApprovedAndRejected() throws Exception {
		Activity main = login(startServer(), "zhangsan", "123456");

		// the 5-minute poll of LinkService finds the pending reports and prompts; the prompt opens the list
		final Application app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStartedActivity() != null) {
			// what the login and the main screen started
		}
		ServiceController<LinkService> link = Robolectric.buildService(LinkService.class).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// the same poll may also prompt for notices or plan checks: take the approval prompt
		final Intent[] prompt = new Intent[1];
		waitFor(() -> {
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				if (ShowPromptDialogActivity.class.getName().equals(next.getComponent().getClassName())
						&& next.getIntExtra("PromptType", -1) == 1) {
					prompt[0] = next;
				}
			}
			return prompt[0] != null;
		}, 30000);
		ShowPromptDialogActivity dialog = start(prompt[0]);
		tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		Intent fromPrompt = shadowOf(dialog).getNextStartedActivity();
		while (ShowPromptDialogActivity.class.getName().equals(fromPrompt.getComponent().getClassName())) {
			fromPrompt = shadowOf(dialog).getNextStartedActivity(); // a later prompt of the same poll
		}
		assertEquals(WaitApproveListActivity.class.getName(), fromPrompt.getComponent().getClassName());
		link.destroy();

		// the tile's list: approve one (通过), reject the other (驳回)
		Intent tile = clickTile(main, "考勤审批");
		WaitApproveListActivity list = start(tile);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		Intent approved = decide(list, lv, "李四", R.id.button_inside_3);
		decide(list, lv, "王五", R.id.button_inside_1);

		// the server holds both: a fresh list is empty, and deciding again is refused
		WaitApproveListActivity list2 = start(tile);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		assertEquals(0, ((ListView) list2.findViewById(R.id.listview)).getAdapter().getCount());
		ApproveDetailActivity again = start(approved);
		tapShown(again.findViewById(R.id.button_inside_3));
		waitFor(again::isFinishing, 30000);
		assertEquals(again.getString(R.string.approve_waitapprovelistactivity_already_approved), ShadowToast.getTextOfLatestToast());
		// the list is told, so it drops the entry
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
	}
}

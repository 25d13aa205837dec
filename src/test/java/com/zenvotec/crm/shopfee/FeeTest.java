/*
 * Drives the fee-application list (费用管理) and the approval list (费用审批). Screens opened for a result
 * are found with next, which skips intents of other classes, and their results are handed back
 * with returnTo, since Robolectric does not deliver them. fillNewFee fills the new-fee form, whose
 * fields have small numeric view ids, choosing a shop and two dates and typing an amount and
 * remark. The test checks list counts and row text after each submit, approves a fee, and then
 * checks a required field and a submit with StubServer stopped.
 */
package com.zenvotec.crm.shopfee;

import static com.zenvotec.testsupport.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.wheelview.WheelView;
import com.zenvotec.stub.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 费用管理 / 费用审批: apply for a fee from the list, approve it, and the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class FeeTest {
	private Activity mMain;

	@Before
	public void setUp() throws Exception {
		asPhone("860000000000007");
		// Starts StubServer for this test and logs in through it; clickTile on the returned screen
		// opens both fee lists.
		mMain = loginToMain(startServer(), "zhangsan", "123456");
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Opens the tile's fee list and waits for its query. */
	private FeeListActivity openList(String tile) throws Exception {
		FeeListActivity list = (FeeListActivity) start(clickTile(mMain, tile));
		// Each list opens with a query under a progress dialog; waiting for it to close means the
		// rows are loaded.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		return list;
	}

	private static ListView listView(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/** Starts the screen of this class that the activity opened for a result; returns it with its request. */
	private static Object[] next(Activity from, Class<?> screen) throws Exception {
		IntentForResult r;
		// Consumes the intents started for a result until one names this screen class; the
		// assertion fails once the queue runs out.
		do {
			r = shadowOf(from).getNextStartedActivityForResult();
			assertNotNull("no " + screen.getSimpleName() + " started", r);
		} while (!screen.getName().equals(r.intent.getComponent().getClassName()));
		// Returns the started screen and its request; returnTo needs both to deliver the result.
		return new Object[] { start(r.intent), r };
	}

	private static void returnTo(Activity caller, Object[] opened) {
		Activity callee = (Activity) opened[0];
		// The callee must already have finished, so a result code and intent have been set.
		assertTrue(callee.isFinishing());
		// Delivers the callee's result against the caller's original request intent, as the system
		// would on return.
		shadowOf(caller).receiveResult(((IntentForResult) opened[1]).intent, shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	private static Button button(Activity a, String text) {
		List<Button> buttons = new ArrayList<Button>();
		collect(a.getWindow().getDecorView(), Button.class, buttons);
		for (Button b : buttons) {
			if (b.isShown() && text.equals(b.getText().toString())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Picks a date in the date dialog the view opens, years after today when later is set. */
	private static void pickDate(Activity a, int viewId, int later) throws Exception {
		tapShown(a.findViewById(viewId));
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) d.findViewById(R.id.view_wheelview_year);
		// A later of 0 keeps the default year; each step moves the year wheel one item on.
		year.setCurrentItem(year.getCurrentItem() + later);
		tapShown(d.findViewById(R.id.button_datetime_sure));
	}

	/** New fee form from the list's "费用申请" with a shop chosen on the shop screen and dates set. */
	private Object[] fillNewFee(FeeListActivity list) throws Exception {
		tapShown(list.findViewById(R.id.button_common_right));
		Object[] form = next(list, ShopFeeDetailActivity.class);
		ShopFeeDetailActivity detail = (ShopFeeDetailActivity) form[0];
		// View id 1 is the customer field; tapping it opens the shop chooser for a result.
		tapShown(detail.findViewById(1));
		Object[] shops = next(detail, com.zenvotec.crm.views.SelectShopActivity.class);
		ListView shopList = listView((Activity) shops[0]);
		tapRow(shopList, 0);
		// Tapping a shop finishes the chooser, which returnTo asserts before passing the shop back
		// to the form.
		returnTo(detail, shops);
		pickDate(detail, 2, 0);
		// The field with id 3 gets a date one year on, so it falls after the date in id 2.
		pickDate(detail, 3, 1);
		((EditText) detail.findViewById(5)).setText("300.50");
		((EditText) detail.findViewById(6)).setText("端架陈列");
		// Returns the form and its request so the caller can hand its result back to the list.
		return form;
	}

	/** A fee is applied for from the list and queried again, then approved; the form's required fields;
	 * a failed reply keeps the form. */
	@Test
	public void appliedFeeIsListedAndApproved() throws Exception {
		FeeListActivity first = openList("费用管理");
		// the list is searched from the field above it
		EditText key = (EditText) first.findViewById(R.id.edit_key);
		ShadowLooper.idleMainLooper();
		// After layout the search field must have a height and sit fully above the list.
		assertTrue(key.isShown() && key.getHeight() > 0 && key.getBottom() <= listView(first).getTop());
		key.setText("家乐福");
		// Typing the key filters the rows down to exactly one.
		assertEquals(1, listView(first).getAdapter().getCount());
		tapShown(first.findViewById(R.id.button_common_right));
		ShopFeeDetailActivity empty = (ShopFeeDetailActivity) next(first, ShopFeeDetailActivity.class)[0];
		tapShown(button(empty, "提交"));
		// Submitting an empty form is refused with the customer prompt and the form stays open.
		assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());

		FeeListActivity list = openList("费用管理");
		int before = listView(list).getAdapter().getCount();
		Object[] form = fillNewFee(list);
		ShopFeeDetailActivity detail = (ShopFeeDetailActivity) form[0];
		tapShown(button(detail, "提交"));
		waitFor(detail::isFinishing, 30000);
		// Hands the new fee back to the list, which must then show one row more than before.
		returnTo(list, form);

		assertEquals(before + 1, listView(list).getAdapter().getCount());
		FeeListActivity again = openList("费用管理");
		ListView lv = listView(again);
		boolean found = false;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Scans fresh views of every row for the amount typed in fillNewFee.
			if ("300.50".equals(((TextView) row.findViewById(R.id.text_two_line_item_7)).getText().toString())) {
				found = true;
			}
		}
		assertTrue("the applied fee is queried again", found);

		FeeListActivity approvals = openList("费用审批");
		ListView waiting = listView(approvals);
		int awaiting = waiting.getAdapter().getCount();
		assertTrue("a fee awaits approval", awaiting > 0);
		tapRow(waiting, 0);
		Object[] opened = next(approvals, ShopFeeDetailActivity.class);
		ShopFeeDetailActivity approve = (ShopFeeDetailActivity) opened[0];
		tapShown(button(approve, "审批通过"));
		waitFor(approve::isFinishing, 30000);
		FormShopFee fee = (FormShopFee) shadowOf(approve).getResultIntent().getSerializableExtra("ShopFee");
		// The result intent carries the fee with status 2 after approval.
		assertEquals(2, fee.getFeeStatus());

		// A new approval query must list one fee fewer.
		assertEquals(awaiting - 1, listView(openList("费用审批")).getAdapter().getCount());

		ShopFeeDetailActivity failing = (ShopFeeDetailActivity) fillNewFee(openList("费用管理"))[0];
		((EditText) failing.findViewById(5)).setText("");
		tapShown(button(failing, "提交"));
		// A blank amount is refused with its own toast.
		assertEquals("请输入费用金额", ShadowToast.getTextOfLatestToast());

		((EditText) failing.findViewById(5)).setText("300.50");
		StubServer.stop();
		// Resets the toasts so the wait below sees only a toast raised by this submit.
		ShadowToast.reset();
		tapShown(button(failing, "提交"));
		waitFor(() -> ShadowToast.getLatestToast() != null, 60000);
		assertFalse(failing.isFinishing());
		// After the failed reply the form stays open and keeps the typed remark.
		assertEquals("端架陈列", ((EditText) failing.findViewById(6)).getText().toString());
	}
}

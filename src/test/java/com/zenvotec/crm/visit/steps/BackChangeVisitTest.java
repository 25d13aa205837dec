/*
 * Tests the return and exchange forms reached from the popup behind a vehicle-sales visit's
 * right-hand button. openOther picks a popup row by index (1 for return, 2 for exchange) and
 * starts the group screen that row requests. Each group hosts the entry form as local activity
 * test1 and the saved list as test2. The first test saves a return and finds its batch number in
 * the list. It then scrolls an exchange form's target goods into view, chooses them and saves. The
 * second test checks that reopening a saved return restores its own sort.
 */
package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.gm.backcommodityquery.BackChangeCommodityGroupActivity;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 退货 and 换货 from the visit menu 其它 of the GUANGMING organisation (C0855, user zhaoliu): a return is entered and kept for the visit; an exchange's target goods are chosen (scrolled into view) and it saves. */
@RunWith(RobolectricTestRunner.class)
public class BackChangeVisitTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
		VisitJobs.closeMain();
	}

	/**
	 * Opens the date dialog of the given view and confirms it unchanged, so the field takes the
	 * date the dialog starts with.
	 */
	private static void pickDate(Activity form, int id) throws Exception {
		AppStart.tapShown(form.findViewById(id));
		AppStart.tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_datetime_sure));
	}

	/**
	 * Reads the popup as the application's latest popup window and starts the intent the tapped
	 * row requested on the visit screen.
	 */
	private static BackChangeCommodityGroupActivity openOther(VisitStepActivity visit, int item) throws Exception {
		VisitJobs.tap(visit, R.id.button_common_right);
		AppStart.tapRow((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list_popupwindow), item);
		return (BackChangeCommodityGroupActivity) AppStart.start(shadowOf(visit).getNextStartedActivity());
	}

	@Test
	public void aReturnAndAnExchangeAreEnteredFromTheOtherMenu() throws Exception {
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot(), "zhaoliu"), "车销拜访");
		Button other = (Button) visit.findViewById(R.id.button_common_right);
		assertEquals("其它", other.getText().toString());
		BackChangeCommodityGroupActivity group = openOther(visit, 1);

		Activity form = group.getLocalActivityManager().getActivity("test1");
		Spinner sort = (Spinner) form.findViewById(R.id.sort_spinner);
		// A new return form starts with the spinner on its first sort.
		assertEquals(sort.getItemAtPosition(0), ((TextView) sort.getSelectedView()).getText().toString());
		((EditText) form.findViewById(R.id.batch_edittext)).setText("TH001");
		pickDate(form, R.id.date_textview);
		pickDate(form, R.id.returndate_textview);
		((EditText) form.findViewById(R.id.big_num)).setText("2");
		((EditText) form.findViewById(R.id.big_price)).setText("60");
		// The return needs a batch number, both dates, a box count and a price before it saves
		// with the success toast.
		VisitJobs.tap(form, R.id.button_bottom_1);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// comeToPage1 switches the group to the list page, where the saved return shows its batch
		// number in its header text.
		group.comeToPage1();
		Activity total = group.getLocalActivityManager().getActivity("test2");
		assertEquals("卖场退货编号: TH001", ((TextView) total.findViewById(R.id.text_text1)).getText().toString());
		// The return group is finished before the exchange group is opened from the same visit
		// screen.
		group.finish();

		// 换货: the target goods lie below the first item's fields; the form scrolls them into view above 保存
		Activity change = openOther(visit, 2).getLocalActivityManager().getActivity("test1");
		View target = change.findViewById(R.id.commodity_choose_view2).findViewById(R.id.name_view);
		View scroll = target;
		// Climbs parents from the target until a ScrollView is met or there is no parent view
		// left; the next assertion fails if none was found.
		while (!(scroll instanceof ScrollView) && scroll.getParent() instanceof View) {
			scroll = (View) scroll.getParent();
		}
		assertTrue("the form does not scroll", scroll instanceof ScrollView);
		// The target's own bounds are mapped into the scroll view's coordinates, so at.top is its
		// offset inside the scrolled content.
		Rect at = new Rect(0, 0, target.getWidth(), target.getHeight());
		((ScrollView) scroll).offsetDescendantRectToMyCoords(target, at);
		// Scrolling to that offset puts the target's top at the upper edge of the visible area.
		scroll.scrollTo(0, at.top);
		ShadowLooper.idleMainLooper();
		int[] view = new int[2];
		int[] seen = new int[2];
		scroll.getLocationOnScreen(view);
		target.getLocationOnScreen(seen);
		// Compares on-screen positions: the target must have height and lie wholly between the
		// scroll view's top and bottom before it is tapped.
		assertTrue(target.getHeight() > 0 && seen[1] >= view[1] && seen[1] + target.getHeight() <= view[1] + scroll.getHeight());
		AppStart.tapShown(target);
		// The chooser's intent is kept, because the result must be delivered back against this
		// same request.
		Intent choose = shadowOf(change).getNextStartedActivity();
		Activity goods = AppStart.start(choose);
		ExpandableListView list = (ExpandableListView) goods.findViewById(R.id.expandablelistview);
		AppStart.tapRow(list, 1);
		AppStart.tapRow(list, 2);
		// The chooser's result intent is handed to the exchange form as an OK result, as if the
		// chooser had returned.
		shadowOf(change).receiveResult(choose, Activity.RESULT_OK, shadowOf(goods).getResultIntent());
		assertEquals("柠檬汽水", ((TextView) change.findViewById(R.id.commodity_choose_view2).findViewById(R.id.choose_name_textview)).getText().toString());

		// Both sides of the exchange each need a date, a box count and a price before saving.
		pickDate(change, R.id.product_date1);
		((EditText) change.findViewById(R.id.big_num1)).setText("1");
		((EditText) change.findViewById(R.id.big_price1)).setText("3");
		pickDate(change, R.id.product_date2);
		((EditText) change.findViewById(R.id.big_num2)).setText("1");
		((EditText) change.findViewById(R.id.big_price2)).setText("3");
		VisitJobs.tap(change, R.id.button_bottom_1);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	/** A return of the first sort is saved, another sort is chosen, then the return is opened from the list: the sort box shows the first sort again. */
	@Test
	public void anOpenedReturnShowsItsOwnSort() throws Exception {
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot(), "zhaoliu"), "车销拜访");
		BackChangeCommodityGroupActivity group = openOther(visit, 1);

		Activity form = group.getLocalActivityManager().getActivity("test1");
		Spinner sort = (Spinner) form.findViewById(R.id.sort_spinner);
		// The goods name shown after the first save is kept, so the reopened return can be
		// compared against it.
		String name = ((TextView) form.findViewById(R.id.choose_name_textview)).getText().toString();
		((EditText) form.findViewById(R.id.batch_edittext)).setText("TH002");
		pickDate(form, R.id.date_textview);
		pickDate(form, R.id.returndate_textview);
		((EditText) form.findViewById(R.id.big_num)).setText("1");
		((EditText) form.findViewById(R.id.big_price)).setText("60");
		VisitJobs.tap(form, R.id.button_bottom_1);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// The sort is changed on the form after saving; the saved return itself keeps the first
		// sort.
		sort.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals(1, sort.getSelectedItemPosition());

		group.comeToPage1();
		// Tapping the first saved row loads it back into the same form, so the name and spinner
		// read earlier show the reloaded values.
		AppStart.tapRow((AdapterView<?>) group.getLocalActivityManager().getActivity("test2").findViewById(R.id.listview), 0);
		assertEquals(name, ((TextView) form.findViewById(R.id.choose_name_textview)).getText().toString());
		assertEquals(0, sort.getSelectedItemPosition());
	}
}

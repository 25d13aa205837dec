/*
 * Drives the route-management screens under Robolectric against StubServer, logged in once per
 * test in setUp. The helpers find views by walking the decor view: section picks a CornerListView
 * by its id, type fills the first EditText of a form row, button finds a shown Button by its
 * label, and route looks a route up in RouteDB by name. addWithShop chains the list, the add form,
 * the shop picker and the adjust screen, then backs out so the add form is ready to submit. After
 * each submit the tests wait for the screen to finish and read RouteDB, and one test stops
 * StubServer before submitting to check a failed add.
 */
package com.zenvotec.crm.routemanage;

import static com.zenvotec.testsupport.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.stub.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 线路管理: add a route with a shop, rename it, delete it, and the add form's rules. */
@RunWith(RobolectricTestRunner.class)
public class RouteManageTest {
	/**
	 * The screen reached by login; every test opens the route screens from its tiles, and tearDown
	 * destroys it.
	 */
	private Activity mMain;

	@Before
	public void setUp() throws Exception {
		asPhone("860000000000007");
		// Starts StubServer for this test and logs in through it; clickTile on the returned screen
		// is how every route screen is reached.
		mMain = loginToMain(startServer(), "zhangsan", "123456");
	}

	@After
	public void tearDown() {
		// The main screen is destroyed before StubServer stops, the reverse of the order setUp
		// built them in.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mMain);
		StubServer.stop();
	}

	private RouteManageListActivity openList() throws Exception {
		return (RouteManageListActivity) start(clickTile(mMain, "线路管理"));
	}

	private static Activity next(Activity from) throws Exception {
		// getNextStartedActivity consumes the most recent intent the screen started, so each call
		// moves one screen on and a second call sees no repeat.
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** Section of a table screen (BaseActivity rows): one list per section, id = section. */
	private static ListView section(Activity a, int section) {
		// Gathers every CornerListView in the window; a table screen builds one per section, with
		// the section number as its view id.
		List<CornerListView> lists = new ArrayList<CornerListView>();
		collect(a.getWindow().getDecorView(), CornerListView.class, lists);
		for (CornerListView l : lists) {
			if (l.getId() == section) {
				return l;
			}
		}
		// Failing with the section number makes a wrong layout show up plainly instead of as a
		// NullPointerException later.
		throw new AssertionError("no section " + section);
	}

	private static void type(Activity a, int row, String text) {
		ListView rows = section(a, 0);
		List<EditText> edits = new ArrayList<EditText>();
		// Asks the adapter of section 0 for a fresh view of this row, with no view to reuse, and
		// types into its first EditText; callers use row 0 for the route code and row 1 for the
		// name.
		collect(rows.getAdapter().getView(row, null, rows), EditText.class, edits);
		edits.get(0).setText(text);
	}

	private static Button button(Activity a, String text) {
		List<Button> buttons = new ArrayList<Button>();
		collect(a.getWindow().getDecorView(), Button.class, buttons);
		for (Button b : buttons) {
			// Hidden buttons are skipped, so a button with the same label on a screen that isn't
			// shown is never matched; the first shown match in tree order wins.
			if (b.isShown() && text.equals(b.getText().toString())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static FormRoute route(String name) {
		for (FormRoute r : RouteDB.getInstance().getAllRouteInfo()) {
			if (name.equals(r.getName())) {
				return r;
			}
		}
		// Null means no route of that name in RouteDB; the tests use it to check a delete and a
		// failed add.
		return null;
	}

	/** Add form with code and name typed and the first shop picked (pick, then adjust, back). */
	private AddNewRouteActivity addWithShop(String code, String name) throws Exception {
		RouteManageListActivity list = openList();
		tapShown(list.findViewById(R.id.button_common_right));
		AddNewRouteActivity add = (AddNewRouteActivity) next(list);
		type(add, 0, code);
		type(add, 1, name);
		// Row 0 of section 1 is the shop row; tapping it opens the shop picker.
		tapRow(section(add, 1), 0);
		PickRouteShopActivity pick = (PickRouteShopActivity) next(add);
		// every shop is on a route already: show all, not only the unarranged ones
		((Spinner) pick.findViewById(R.id.spinner_status)).setSelection(2);
		// Runs the main looper so the spinner's selection change is handled and the list refilled
		// before row 0 is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		tapRow((ListView) pick.findViewById(R.id.listview), 0);
		tapShown(button(pick, pick.getString(R.string.add)));
		AdjustShopActivity adjust = (AdjustShopActivity) next(pick);
		// The back key goes straight to onKeyDown; the adjust screen must finish on it, which
		// returns control to the add form.
		adjust.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(adjust.isFinishing());
		return add;
	}

	/** The pick screen made anew (the phone turned), then 全部 picked: its shops are listed and one is added. */
	@Test
	public void statusPickedAfterTurnListsShops() throws Exception {
		RouteManageListActivity list = openList();
		tapShown(list.findViewById(R.id.button_common_right));
		AddNewRouteActivity add = (AddNewRouteActivity) next(list);
		type(add, 0, "XL011");
		type(add, 1, "转屏线");
		tapRow(section(add, 1), 0);
		PickRouteShopActivity pick = (PickRouteShopActivity) next(add);
		Bundle saved = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(pick, saved);
		// Building a new picker from the same intent and the saved bundle repeats what the system
		// does when it recreates the screen.
		PickRouteShopActivity again = Robolectric.buildActivity(PickRouteShopActivity.class, pick.getIntent()).setup(saved).visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) again.findViewById(R.id.spinner_status)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		tapRow((ListView) again.findViewById(R.id.listview), 0);
		tapShown(button(again, again.getString(R.string.add)));
		AdjustShopActivity adjust = (AdjustShopActivity) next(again);
		// A non-empty mShopIds extra shows that the recreated picker listed shops and passed the
		// picked one on.
		assertFalse(adjust.getIntent().getStringExtra("mShopIds").isEmpty());
	}

	/** A route of id 0, reordered and submitted, is added and kept locally in the submitted order. */
	@Test
	public void newRouteIsKeptInTheSubmittedOrder() throws Exception {
		Intent in = new Intent(mMain, AdjustShopActivity.class);
		in.putExtra("RouteCode", "XL012");
		in.putExtra("RouteName", "调序线");
		// A route id of 0 makes this the adjust screen of a route not yet added; the shop ids are
		// a semicolon list.
		in.putExtra("mRouteId", 0);
		in.putExtra("mIsModifyRouteFlag", true);
		in.putExtra("mShopIds", "1;2");
		AdjustShopActivity adjust = (AdjustShopActivity) start(in);
		// Selecting the second row (shop 2) and moving it up turns the order 1;2 into 2;1, which
		// the last assertion expects.
		tapRow((ListView) adjust.findViewById(R.id.listview), 1);
		tapShown(button(adjust, adjust.getString(R.string.routemanage_adjustshopactivity_up)));
		tapShown(button(adjust, adjust.getString(R.string.submit)));
		waitFor(adjust::isFinishing, 30000);
		assertEquals("2;1", route("调序线").getShopIds());
	}

	/** A new route whose shops are all deleted again on the adjust screen is added without them. */
	@Test
	public void shopsDeletedFromANewRouteStayDeleted() throws Exception {
		AddNewRouteActivity add = addWithShop("XL013", "空店线");
		// The shop row now holds the picked shop; tapping it again opens the adjust screen for it.
		tapRow(section(add, 1), 0);
		AdjustShopActivity adjust = (AdjustShopActivity) next(add);
		tapRow((ListView) adjust.findViewById(R.id.listview), 0);
		tapShown(button(adjust, adjust.getString(R.string.delete)));
		adjust.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tapShown(button(add, add.getString(R.string.submit)));
		waitFor(add::isFinishing, 30000);
		// An empty string, not null, shows the route was stored with no shops at all.
		assertEquals("", route("空店线").getShopIds());
	}

	/** A route needs a name; one added with a shop is renamed and deleted; a failed add keeps the form. */
	@Test
	public void addedRouteIsRenamedAndDeleted() throws Exception {
		RouteManageListActivity first = openList();
		tapShown(first.findViewById(R.id.button_common_right));
		AddNewRouteActivity empty = (AddNewRouteActivity) next(first);
		tapShown(button(empty, empty.getString(R.string.submit)));
		// Submitting with nothing typed must be refused with the missing-name toast before any
		// request is made.
		assertEquals(empty.getString(R.string.routemanage_addnewrouteactivity_no_routename_hint), ShadowToast.getTextOfLatestToast());

		AddNewRouteActivity add = addWithShop("XL009", "西湖线");
		tapShown(button(add, add.getString(R.string.submit)));
		waitFor(add::isFinishing, 30000);
		FormRoute added = route("西湖线");
		assertNotNull(added);
		// A positive id marks the route as committed; the last part of the test treats a negative
		// id as not committed.
		assertTrue(added.getId() > 0);
		assertFalse(added.getShopIds().isEmpty());

		RouteManageListActivity list = openList();
		ListView routes = (ListView) list.findViewById(R.id.listview);
		// Row positions are taken to follow the order of RouteDB.getAllRouteInfo; the index stays
		// -1 if no id matches.
		int index = -1;
		for (int i = 0; i < routes.getAdapter().getCount(); i++) {
			if (RouteDB.getInstance().getAllRouteInfo().get(i).getId() == added.getId()) {
				index = i;
			}
		}
		tapRow(routes, index);
		RouteDetailActivity detail = (RouteDetailActivity) next(list);
		((EditText) detail.findViewById(R.id.text_route_name)).setText("西湖新线");
		tapShown(detail.findViewById(R.id.button_common_right));
		waitFor(detail::isFinishing, 30000);
		assertNotNull(route("西湖新线"));

		ListView fresh = (ListView) openList().findViewById(R.id.listview);
		// The long-click listener is called directly with the row's view, passing index as both
		// position and id.
		fresh.getOnItemLongClickListener().onItemLongClick(fresh, shownRow(fresh, index), index, index);
		tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		waitFor(() -> route("西湖新线") == null, 30000);
		assertEquals(ShadowToast.getTextOfLatestToast(), list.getString(R.string.routemanage_routemanagelistactivity_delete_success));

		AddNewRouteActivity failing = addWithShop("XL010", "断网线");
		// StubServer is stopped only after the form is filled, so just the submit request finds no
		// server.
		StubServer.stop();
		tapShown(button(failing, failing.getString(R.string.submit)));
		// Waits up to 60 seconds for the progress dialog of the submit to close after the request
		// fails.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 60000);
		assertFalse(failing.isFinishing());
		FormRoute pending = route("断网线");
		// Either nothing was stored or only an uncommitted route with a negative id.
		assertTrue("not committed", pending == null || pending.getId() < 0);
	}
}

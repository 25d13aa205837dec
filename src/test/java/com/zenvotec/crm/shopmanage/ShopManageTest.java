/*
 * Robolectric tests that drive the shop screens through their shown views, the way a user would.
 * setUp logs in against a freshly started test server and keeps the main screen in mMain; each
 * test opens a tile from it, acts on the embedded pages of a tab or group screen, and checks the
 * outcome in the ShopDB and AddNewShopDB singletons or in the activities and toasts that were
 * started. The row, shownRow and tapRow helpers find list rows by their text, and field finds a
 * modify-form control by its mark id. tearDown stops the server and then destroys the main screen.
 */
package com.zenvotec.crm.shopmanage;

import static com.zenvotec.crm.shopmanage.ShopAddTest.button;
import static com.zenvotec.testsupport.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.views.diycontrol.DIYCompositeModuleCtrl;
import com.zenvotec.crm.views.pulllistview.PullToRefreshListView;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** 门店管理 (local list searched from its field, modify with contacts, delete, advanced and online search) and 设备维修. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ShopManageTest {
	/**
	 * The main screen reached by login; every test opens its tiles from here, and tearDown
	 * destroys it.
	 */
	private Activity mMain;

	@Before
	public void setUp() throws Exception {
		// The phone identity is set before login, so the login and sync that follow run as this
		// device.
		asPhone("860000000000007");
		mMain = loginToMain(startServer(), "zhangsan", "123456");
	}

	@After
	public void tearDown() {
		// Stops the server that this test's login used; the next setUp starts a new one.
		StubServer.stop();
		// the main screen closes as the system closes it, so the next test's login syncs again
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mMain);
	}

	/**
	 * The tab page hosts its pages under the local ids "test1" (the local list) and "test2" (the
	 * online search), which the tests fetch with getLocalActivityManager.
	 */
	private QueryShopListTabActivity openTabs() throws Exception {
		return (QueryShopListTabActivity) start(clickTile(mMain, "门店管理"));
	}

	/**
	 * Builds each row's view from the adapter instead of reading shown children, so rows scrolled
	 * out of sight are found too; returns -1 when no shop name starts with shopName. Callers reuse
	 * this position as an index into getAllShopInfo, so they rely on the list and the database
	 * having the same order.
	 */
	private static int row(ListView list, String shopName) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.shop_name_tv);
			if (name.getText().toString().startsWith(shopName)) {
				return i;
			}
		}
		return -1;
	}

	/** The list's row that a user sees showing this text (at its start) in the view of this id. */
	public static View shownRow(ListView list, int textId, String text) {
		// Only children that are currently laid out are searched, unlike row, so a match proves
		// that the user can see it.
		assertShown(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView shown = (TextView) list.getChildAt(i).findViewById(textId);
			if (shown != null && shown.getText().toString().startsWith(text)) {
				assertShown(shown);
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shown with " + text);
	}

	/** Taps that row as a user would, at its real position in the list (header rows counted). */
	public static void tapRow(ListView list, int textId, String text) throws Exception {
		// getPositionForView turns the shown child into its adapter position, which counts header
		// rows, so the tap lands on the same item a finger would.
		AppStart.tapRow(list, list.getPositionForView(shownRow(list, textId, text)));
	}

	/**
	 * mFieldDefInfos and mCompositCtlList are parallel lists: definition i belongs to control i.
	 * An unknown mark id fails the test instead of returning null.
	 */
	private static DIYCompositeModuleCtrl field(ModifyShopBasicInfoActivity basic, String markId) {
		for (int i = 0; i < basic.mFieldDefInfos.size(); i++) {
			if (markId.equals(basic.mFieldDefInfos.get(i).getMarkId())) {
				return basic.mCompositCtlList.get(i);
			}
		}
		throw new AssertionError("no field " + markId);
	}

	/** Device repair for a listed shop; a local shop searched, modified with a contact, deleted; online search. */
	@Test
	public void shopsAreRepairedSearchedModifiedAndDeleted() throws Exception {
		// 设备维修 opens the shop list as a screen of its own. Tapping row 0 must start the repair
		// screen for the first stored shop, carrying its id and name.
		QueryShopListActivity shops = (QueryShopListActivity) start(clickTile(mMain, "设备维修"));
		AppStart.tapRow((ListView) shops.findViewById(R.id.listview), 0);
		Intent repair = shadowOf(shops).getNextStartedActivity();
		assertEquals("com.zenvotec.crm.gm.devicemaintain.GMDeviceMaintainActivity", repair.getComponent().getClassName());
		FormShop first = ShopDB.getInstance().getAllShopInfo().get(0);
		assertEquals(first.getId(), repair.getIntExtra("ShopId", 0));
		assertEquals(first.getCustomerName(), repair.getStringExtra("ShopName"));

		// This stand-alone list shows its own title bar, which is the contrast to the embedded
		// list checked next.
		assertShown(shops.findViewById(R.id.title_layout));
		QueryShopListActivity local = (QueryShopListActivity) openTabs().getLocalActivityManager().getActivity("test1");
		// the tab page's title bar is the only one: the embedded list builds none of its own
		assertFalse(local.findViewById(R.id.title_layout).isShown());
		ListView list = (ListView) local.findViewById(R.id.listview);
		EditText key = (EditText) local.findViewById(R.id.edit_key);
		assertShown(key);
		// Typing filters the adapter at once, and 湖滨 matches exactly one shop; the key is cleared
		// again so that row() can see the full list.
		key.setText("湖滨");
		assertEquals(1, list.getAdapter().getCount());
		assertShown(list.getChildAt(0));
		key.setText("");

		int index = row(list, "家乐福");
		int shopId = ShopDB.getInstance().getAllShopInfo().get(index).getId();
		tapRow(list, R.id.shop_name_tv, "家乐福");
		// The modify group is started for a result, which is handed back to the list later in the
		// test.
		IntentForResult modify = shadowOf(local).getNextStartedActivityForResult();
		OperShopGroupActivity group = (OperShopGroupActivity) start(modify.intent);
		ModifyShopBasicInfoActivity basic = (ModifyShopBasicInfoActivity) group.getLocalActivityManager().getActivity("test1");
		field(basic, "linkMobile").getObj().setText("13988887777");
		// The group's "test1" page holds the basic fields and "test2" holds the contacts; both are
		// edited before the single save below.
		LinkManActivity contacts = (LinkManActivity) group.getLocalActivityManager().getActivity("test2");
		tapShown(contacts.findViewById(R.id.relativelayout_addlinkman));
		IntentForResult addContact = shadowOf(contacts).getNextStartedActivityForResult();
		AddLinkManActivity add = (AddLinkManActivity) start(addContact.intent);
		// the contact's rows (table section 0): name, job, mobile, phone
		List<CornerListView> sections = new ArrayList<CornerListView>();
		collect(add.getWindow().getDecorView(), CornerListView.class, sections);
		// The first section's four rows take name, job, mobile and phone in that order; each row's
		// first EditText gets its value, and the empty phone leaves that row blank.
		ListView fields = sections.get(0);
		String[] values = { "孙主管", "采购", "13700001111", "" };
		for (int i = 0; i < values.length; i++) {
			List<EditText> edits = new ArrayList<EditText>();
			collect(fields.getAdapter().getView(i, null, fields), EditText.class, edits);
			edits.get(0).setText(values[i]);
		}
		tapShown(button(add, add.getString(R.string.save), false));
		// Robolectric does not deliver results between activities, so the add screen's result is
		// passed to the contacts page by hand.
		shadowOf(contacts).receiveResult(addContact.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		tapShown(button(group, group.getString(R.string.save), false));
		// The save is sent to the server, and the group finishes only after the reply, hence the
		// wait before the database is read.
		waitFor(group::isFinishing, 30000);
		FormShop shop = ShopDB.getInstance().getShopDetailInfo(shopId);
		assertEquals("13988887777", shop.getLinkMobile());
		assertTrue(shop.getOneselfLinkman(), shop.getOneselfLinkman().contains("孙主管"));

		// Hands the group's result code to the list, as the system would, before the list is used
		// again.
		shadowOf(local).receiveResult(modify.intent, shadowOf(group).getResultCode(), null);
		// The listener is called directly with the shown row, with index as both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, shownRow(list, R.id.shop_name_tv, "家乐福"), index, index);
		tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		assertEquals("请输入删除原因！", ShadowToast.getTextOfLatestToast());
		// the confirm closes the dialog: the shop is long-pressed again for a new one
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		list.getOnItemLongClickListener().onItemLongClick(list, shownRow(list, R.id.shop_name_tv, "家乐福"), index, index);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_reason)).setText("门店关闭");
		tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		waitFor(() -> "门店删除成功，等待中心审核".equals(ShadowToast.getTextOfLatestToast()), 30000);
		// Status 2 marks a deletion waiting for approval; in that state a tap on the row only
		// shows a toast and opens nothing.
		assertEquals(2, ShopDB.getInstance().getShopDetailInfo(shopId).getStatus());
		tapRow(list, R.id.shop_name_tv, "家乐福");
		assertEquals("该门店处于删除待审核状态", ShadowToast.getTextOfLatestToast());
		// the shop query schemes of the base info offer the advanced query
		View highLevel = button(local, "高级查询", false);
		tapShown(highLevel);
		Intent opened;
		// Other activities may have been started before it, so the loop skips them until the
		// advanced query shows up, and it fails if the queue runs dry first.
		do {
			opened = shadowOf(local).getNextStartedActivity();
			assertNotNull("高级查询 opened nothing", opened);
		} while (!HighLevelQueryShopActivity.class.getName().equals(opened.getComponent().getClassName()));

		QueryShopListTabActivity tabs = openTabs();
		// text_2 switches the tab page to its online search page.
		tapShown(tabs.findViewById(R.id.text_2));
		HighLevelQueryShopActivity online = (HighLevelQueryShopActivity) tabs.getLocalActivityManager().getActivity("test2");
		online.mCompositCtlList.get(0).getObj().setText("湖滨");
		// the 在线搜索 page shows its 查询 under the form
		tapShown(online.findViewById(R.id.button_search));
		ListView result = ((PullToRefreshListView) online.findViewById(R.id.listview_result)).getRefreshableView();
		// The adapter counts header rows, so a count above them means at least one result row has
		// arrived.
		waitFor(() -> result.getAdapter().getCount() > result.getHeaderViewsCount(), 30000);
		// the one shop found, tapped on its shown row, opens its detail
		tapRow(result, R.id.text_two_line_item_1, "联华超市(湖滨店)");
		Intent detail = shadowOf(online).getNextStartedActivity();
		assertEquals("com.zenvotec.crm.visit.ShopDetailActivity", detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("ShopId", 0));

		// With the server gone, a second search must close its progress dialog and report the
		// failure in a toast.
		StubServer.stop();
		tapShown(online.findViewById(R.id.button_search));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 60000);
		assertNotNull(ShadowToast.getLatestToast());
	}

	/** A contact kept with 保存并新增 is still returned after the screen is recreated (rotation). */
	@Test
	public void contactSavedAndAddedSurvivesRecreate() throws Exception {
		QueryShopListActivity local = (QueryShopListActivity) openTabs().getLocalActivityManager().getActivity("test1");
		tapRow((ListView) local.findViewById(R.id.listview), R.id.shop_name_tv, "家乐福");
		OperShopGroupActivity group = (OperShopGroupActivity) start(shadowOf(local).getNextStartedActivityForResult().intent);
		LinkManActivity contacts = (LinkManActivity) group.getLocalActivityManager().getActivity("test2");
		tapShown(contacts.findViewById(R.id.relativelayout_addlinkman));
		// An ActivityController is used so that recreate() can rebuild the add screen from its
		// saved state.
		ActivityController<AddLinkManActivity> screen = Robolectric.buildActivity(AddLinkManActivity.class,
				shadowOf(contacts).getNextStartedActivityForResult().intent).setup().visible();
		String[][] people = { { "孙主管", "采购", "13700001111", "" }, { "周店长", "店长", "13700002222", "" } };
		for (int p = 0; p < people.length; p++) {
			AddLinkManActivity add = screen.get();
			List<CornerListView> sections = new ArrayList<CornerListView>();
			collect(add.getWindow().getDecorView(), CornerListView.class, sections);
			ListView fields = sections.get(0);
			for (int i = 0; i < people[p].length; i++) {
				List<EditText> edits = new ArrayList<EditText>();
				collect(fields.getAdapter().getView(i, null, fields), EditText.class, edits);
				edits.get(0).setText(people[p][i]);
			}
			// The first person is kept with 保存并新增 and the screen is then recreated; the second is
			// saved normally. The returned array must hold both names, which only happens if the
			// first one survived the recreate.
			if (p == 0) {
				tapShown(button(add, add.getString(R.string.save_add), false));
				screen.recreate();
			} else {
				tapShown(button(add, add.getString(R.string.save), false));
			}
		}
		// The result is read from the recreated instance, screen.get(), not from the one built
		// first.
		String returned = shadowOf(screen.get()).getResultIntent().getStringExtra("LinkManArray");
		assertTrue(returned, returned.contains("孙主管"));
		assertTrue(returned, returned.contains("周店长"));
	}

	/** The approval screen shows the photo of the record it is opened for, kept on the phone already. */
	@Test
	public void checkScreenShowsTheRecordsPhoto() throws Exception {
		// The photo file is named after the record's photo id with a .dat ending under
		// FILE_LOAD_IMAGE_DIR. The check below compares the bitmap's source path with it, which
		// proves the screen loaded this file from the phone.
		File photo = new File(Constant.FILE_LOAD_IMAGE_DIR + "77.dat");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CheckShopInfo record = new CheckShopInfo();
		record.setCustomerName("联华超市(湖滨店)");
		record.setPhotoIds("77");
		Activity check = start(new Intent(mMain, CheckShopInfoActivity.class).putExtra("CheckShopInfo", record));
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) check.findViewById(R.id.shoppic)).getDrawable();
		assertNotNull(shown);
		assertEquals(photo.getPath(), shadowOf(shown.getBitmap()).getCreatedFromPath());
	}

	/** An online search that finds no shop after one that found a shop leaves the result list empty. */
	@Test
	public void onlineSearchWithNoMatchEmptiesTheList() throws Exception {
		QueryShopListTabActivity tabs = openTabs();
		tapShown(tabs.findViewById(R.id.text_2));
		HighLevelQueryShopActivity online = (HighLevelQueryShopActivity) tabs.getLocalActivityManager().getActivity("test2");
		ListView result = ((PullToRefreshListView) online.findViewById(R.id.listview_result)).getRefreshableView();
		online.mCompositCtlList.get(0).getObj().setText("湖滨");
		tapShown(online.findViewById(R.id.button_search));
		waitFor(() -> result.getAdapter().getCount() > result.getHeaderViewsCount(), 30000);
		// After a search that found shops, a second one with no match runs. Once its dialog
		// closes, the adapter may count only header and footer rows.
		online.mCompositCtlList.get(0).getObj().setText("无此门店");
		tapShown(online.findViewById(R.id.button_search));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		assertEquals(result.getHeaderViewsCount() + result.getFooterViewsCount(), result.getAdapter().getCount());
	}

	/** The advanced query opened outside a tab page searches from the 查询 in its action bar. */
	@Test
	public void queryOutsideTabPageSearchesFromActionBar() throws Exception {
		// A plain FragmentActivity hosts the fragment in its content view. commitNow and then
		// idling the looper let the options menu build, so 查询 appears in the action bar.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		HighLevelQueryShopFragment query = new HighLevelQueryShopFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, query).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		query.mCompositCtlList.get(0).getObj().setText("湖滨");
		TextView action = null;
		// No loop break, so the last shown TextView with the 查询 text is the one chosen.
		for (TextView t : findAll(host.getWindow().getDecorView(), TextView.class)) {
			if (t.isShown() && host.getString(R.string.query).equals(t.getText().toString())) {
				action = t;
			}
		}
		assertNotNull("查询 in the action bar", action);
		tapShown(action);
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null, 30000);
		// Outside a tab page, the search opens a separate result screen.
		assertEquals(HighLeverQueryResultActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	/** A modify whose wait the user cancels stays queued, and the shop service sends it when it starts. */
	@Test
	public void cancelledModifyIsSentByTheShopService() throws Exception {
		QueryShopListActivity local = (QueryShopListActivity) openTabs().getLocalActivityManager().getActivity("test1");
		ListView list = (ListView) local.findViewById(R.id.listview);
		int shopId = ShopDB.getInstance().getAllShopInfo().get(row(list, "家乐福")).getId();
		tapRow(list, R.id.shop_name_tv, "家乐福");
		OperShopGroupActivity group = (OperShopGroupActivity) start(shadowOf(local).getNextStartedActivityForResult().intent);
		ModifyShopBasicInfoActivity basic = (ModifyShopBasicInfoActivity) group.getLocalActivityManager().getActivity("test1");
		field(basic, "linkMobile").getObj().setText("13988887777");
		// the reply is still out when the user backs out of the wait
		ShadowPausedAsyncTask.overrideExecutor(r -> { });
		tapShown(button(group, group.getString(R.string.save), false));
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowPausedAsyncTask.reset();
		// A stored id above 0 shows the modify is still queued in AddNewShopDB. runService runs
		// OperShopService until that row's id reads 0, and the assertion needs it to report that
		// this condition was met.
		assertTrue(AddNewShopDB.getInstance().getAddNewShopInfo(shopId).getId() > 0);
		assertTrue("modify sent", VisitJobs.runService(mMain, OperShopService.class,
				() -> AddNewShopDB.getInstance().getAddNewShopInfo(shopId).getId() == 0));
	}
}

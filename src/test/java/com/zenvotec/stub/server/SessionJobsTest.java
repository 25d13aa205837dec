package com.zenvotec.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.ContactListActivity;
import com.zenvotec.crm.MainNewStyleActivity;
import com.zenvotec.crm.MainTabActivity;
import com.zenvotec.crm.OrgListActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.update.UpdateActivity;
import com.zenvotec.crm.views.LinkManInfoActivity;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Session jobs after login: my page, phone book, screenshot, avatar, logout, offline login, switch user. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stopServer() {
		StubServer.stop();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		assertTrue(AppStart.waitFor(condition, 60000));
	}

	private static void tapDialog(int buttonId) throws Exception {
		ShadowLooper.idleMainLooper();
		AppStart.tapShown(ShadowDialog.getLatestDialog().findViewById(buttonId));
	}

	/** Drops the screens started so far (the album, the crop) that the test answered itself. */
	private static void drain(Activity activity) {
		while (shadowOf(activity).getNextStartedActivity() != null) {
			continue;
		}
	}

	/** The data rows of the my page's tables with this id, each row's texts joined by "|". */
	private static List<String> figures(Activity main, int tableId) {
		List<TableView> tables = new ArrayList<TableView>();
		AppStart.collect(main.getWindow().getDecorView(), TableView.class, tables);
		List<ListView> lists = new ArrayList<ListView>();
		for (TableView table : tables) {
			if (table.getId() == tableId) {
				AppStart.collect(table, ListView.class, lists);
			}
		}
		List<String> rows = new ArrayList<String>();
		for (ListView lv : lists) {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				List<TextView> texts = new ArrayList<TextView>();
				AppStart.collect(lv.getAdapter().getView(i, null, lv), TextView.class, texts);
				StringBuilder row = new StringBuilder();
				for (TextView t : texts) {
					row.append(t.getText()).append('|');
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	public void sessionJobs() throws Exception {
		String url = "http://127.0.0.1:" + StubServer.start(0, "stubs/server/data", store.getRoot().getPath());
		Activity login = AppStart.launch();
		AppStart.asPhone("860000000000001");
		AppStart.useServer(url);
		// remember the password (the offline login compares with it)
		AppStart.tapShown(login.findViewById(R.id.linearlayout_select));
		final Activity main = AppStart.login(login, "zhangsan", "123456", 30000);
		assertTrue(String.valueOf(main), main instanceof MainTabActivity);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PrefsSys.getIsBaseInfoParserFinish();
			}
		});

		// my page: today's figures (UpTodayWorkQuery), counted by the stand-in: today's route 湖滨线 (3
		// shops), no visit of zhangsan today, his 2 orders of today (738.00), the core SKUs over his 5 shops
		await(() -> figures(main, R.id.table_today_summary).contains("3|0|2|738.00|"));
		assertEquals("清爽可乐500ml|5|100%|", figures(main, R.id.table_commodity_summary).get(0));
		// a route shop skipped (closed) is a visit stored today: 已拜访 follows on the next refresh
		Activity route = AppStart.start(AppStart.clickTile(main, "门店拜访"));
		ListView shops = (ListView) route.findViewById(R.id.listview_route);
		AppStart.tapRow(shops, 0);
		Activity detail = AppStart.followNext(route, 5000);
		AppStart.tapShown(detail.findViewById(R.id.button_bottom_3));
		Activity jump = AppStart.followNext(detail, 5000);
		AppStart.tapShown(jump.findViewById(R.id.radio_jump_closedoor));
		AppStart.tapShown(jump.findViewById(R.id.button_common_right));
		VisitJobs.runService(jump, VisitService.class, () -> new File(store.getRoot(), "tables/Visit.json").exists());
		// back to the my page (the tile's page was shown), tap its refresh text
		List<ViewPager> pager = new ArrayList<ViewPager>();
		AppStart.collect(main.getWindow().getDecorView(), ViewPager.class, pager);
		pager.get(0).setCurrentItem(0);
		AppStart.tapShown(AppStart.shownView(main.getWindow().getDecorView(), R.id.text_achievement_refresh));
		await(() -> figures(main, R.id.table_today_summary).contains("3|1|2|738.00|"));

		// phone book: contact list, a person's card, the org list
		AppStart.tapShown(AppStart.shownView(main.getWindow().getDecorView(), R.id.image_phonebook));
		Activity contacts = AppStart.followNext(main, 2000);
		assertTrue(contacts instanceof ContactListActivity);
		ListView people = (ListView) contacts.findViewById(R.id.list_view);
		assertTrue(people.getAdapter().getCount() > 0);
		AppStart.tapRow(people, 0);
		Activity card = AppStart.followNext(contacts, 2000);
		assertTrue(card instanceof LinkManInfoActivity);
		// the card's call icon can be seen and tapped: it dials the person's phone
		View call = card.findViewById(R.id.call_mobile);
		assertTrue(call.isShown() && call.getWidth() > 0 && call.getHeight() > 0);
		AppStart.tapShown(call);
		assertEquals(Intent.ACTION_DIAL, shadowOf(card).getNextStartedActivity().getAction());
		AppStart.tapShown(contacts.findViewById(R.id.queryby_org));
		assertTrue(AppStart.followNext(contacts, 2000) instanceof OrgListActivity);

		// screenshot: volume-down twice, save the preview
		contacts.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		contacts.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		tapDialog(R.id.button_dialog_confirm);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("截图已保存"));

		// avatar: pick from the album, crop, upload (UpPhoto); the person gets the stand-in's photo id
		// the my page whose person the session start refreshed (the tab host keeps a second one)
		List<TextView> posts = new ArrayList<TextView>();
		AppStart.collect(main.getWindow().getDecorView(), TextView.class, posts);
		View page = null;
		for (TextView post : posts) {
			if (post.getId() == R.id.text_personpost && post.getText().toString().startsWith("业务员")) {
				page = post;
			}
		}
		while (page.findViewById(R.id.image_photo) == null) {
			page = (View) page.getParent();
		}
		AppStart.tapShown(page.findViewById(R.id.image_photo));
		AppStart.tapRow((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list_popupwindow), 0);
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888));
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return GroupPersonDB.getInstance().getPersonById(PrefsSys.getUserId()).getPhotoId().length() == 24;
			}
		});

		// logout (UpRunLog) back to the login screen
		drain(main);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tapDialog(R.id.button_dialog_middle);
		Activity again = AppStart.followNext(main, 2000);
		assertTrue(again instanceof LoginActivity);
		assertTrue(main.isFinishing() && !PrefsSys.getIsWebLogin());

		// offline login: no network, decline the network settings, confirm the offline login
		ConnectivityManager cm = (ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		AppStart.tapShown(again.findViewById(R.id.login_btn));
		tapDialog(R.id.button_dialog_cancel);
		tapDialog(R.id.button_dialog_confirm);
		assertTrue(AppStart.followNext(again, 2000) instanceof MainNewStyleActivity);
		assertTrue(PrefsSys.getIsOfflineLogin());

		// switch user: another name wipes the user's data, then logs in (wangwu is offered an update)
		shadowOf(cm).setActiveNetworkInfo(network);
		Activity third = AppStart.start(new Intent(again, LoginActivity.class));
		drain(third);
		((EditText) third.findViewById(R.id.edit_name)).setText("wangwu");
		((EditText) third.findViewById(R.id.edit_password)).setText("123456");
		AppStart.tapShown(third.findViewById(R.id.login_btn));
		tapDialog(R.id.button_dialog_confirm);
		assertEquals(0, PrefsSys.getUserId());
		Activity update = AppStart.followNext(third, 30000);
		assertTrue(String.valueOf(update), update instanceof UpdateActivity);
	}
}

/*
 * Robolectric tests of start-up. They cover launching to the login screen, and the main screens
 * building their tabs and tile grids from rights and menu groups stored in PrefsSys. They also
 * check tab switching and recreation, the personal page after a login against StubServer, the main
 * screen chosen when a login brings no menu groups, and parsing of the web login reply's sales
 * ranking. Several tests share the RIGHTS fixture and the same two menu groups, while tabTexts and
 * tileNames walk view trees to read what the screens show.
 */
package com.zenvotec.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.login.LoginWebParser;
import com.zenvotec.crm.login.SalesTopInfo;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Start: the launcher reaches the login screen; the main screens build their menus from
 * the stored rights and keep their page titles when the screen turns; after a login the my page
 * at 320dp shows the name on one line, the post on at most two; a login without menu groups opens the
 * main screen of the interface style; the web login reply keeps each sales-ranking item's rank and sale.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Four rights: one in group 考勤, one with no group, one in group 工作, and code M_NONE, which the
	 * app has no function for. The tests expect the ungrouped right under the first group and no
	 * tile for M_NONE.
	 */
	private static final String RIGHTS = "[{\"code\":\"M_KQDK\",\"tag\":\"\",\"groupName\":\"考勤\"},"
			+ "{\"code\":\"M_XXGG\",\"tag\":\"公告\",\"groupName\":\"\"},"
			+ "{\"code\":\"M_BWGL\",\"tag\":\"\",\"groupName\":\"工作\"},"
			+ "{\"code\":\"M_NONE\",\"tag\":\"无此功能\",\"groupName\":\"工作\"}]";

	@Test
	public void launcherReachesLoginScreenWithItsFields() throws Exception {
		Activity screen = AppStart.launch();
		// The manifest's launcher must land on LoginActivity.
		assertTrue(screen instanceof LoginActivity);
		EditText name = (EditText) screen.findViewById(R.id.edit_name);
		EditText pwd = (EditText) screen.findViewById(R.id.edit_password);
		assertTrue(name.isShown() && pwd.isShown() && screen.findViewById(R.id.login_btn).isShown());

		// Both fields empty: the login asks for them and opens nothing.
		name.setText("");
		pwd.setText("");
		AppStart.tapShown(screen.findViewById(R.id.login_btn));
		// Idling the main looper lets the click run and post its toast before the toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals(screen.getString(R.string.login_loginactivity_input_namepassword), ShadowToast.getTextOfLatestToast());
		// A null next-started activity shows that the refused login started no intent.
		assertEquals(null, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void mainScreensBuildMenusFromStoredRights() {
		PrefsSys.setRight(RIGHTS);
		// Group indices 1 and 2 order the group tabs after the fixed 我的 tab, as the tab text
		// assertion below expects.
		PrefsSys.setMenuGroup("[{\"name\":\"考勤\",\"index\":1},{\"name\":\"工作\",\"index\":2}]");
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
		assertEquals(Arrays.asList("我的", "考勤", "工作"), tabTexts(tabs.findViewById(android.R.id.tabhost)));
		// build the third page without selecting it
		((ViewPager) tabs.findViewById(R.id.id_viewpager)).setOffscreenPageLimit(2);
		ShadowLooper.idleMainLooper();
		// One list per function_gv grid in the window, that is, one per built group page.
		List<List<String>> grids = tileNames(tabs.getWindow().getDecorView(), R.id.function_gv);
		// The first group also takes the rights without a group; unknown codes get no tile.
		assertTrue(grids.toString(), grids.contains(Arrays.asList("考勤打卡", "公告")));
		assertTrue(grids.toString(), grids.contains(Arrays.asList("记事本")));

		// The new-style main screen is expected to put every known right into a single grid_home
		// grid, in RIGHTS order, with no group split.
		MainNewStyleActivity paged = Robolectric.buildActivity(MainNewStyleActivity.class).setup().visible().get();
		List<List<String>> pages = tileNames(paged.getWindow().getDecorView(), R.id.grid_home);
		assertEquals(Arrays.asList(Arrays.asList("考勤打卡", "公告", "记事本")), pages);
	}

	@Test
	public void switchingTabsShowsOnlyThePagersOwnPages() throws Exception {
		PrefsSys.setRight(RIGHTS);
		PrefsSys.setMenuGroup("[{\"name\":\"考勤\",\"index\":1},{\"name\":\"工作\",\"index\":2}]");
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
		// Taps the third tab indicator, index 2 (工作), through the tab widget.
		AppStart.tapShown(((TabHost) tabs.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2));
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.id_viewpager);
		// The tab host must have moved the pager to the matching page.
		assertEquals(2, pager.getCurrentItem());
		// every view in the pager is one of the pages its adapter gave, no copy made by the tab host
		List<View> pages = new ArrayList<View>();
		// Gathers the view of the fragment the adapter gives for each position; the check below
		// expects getItem to return the fragment actually shown.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pages.add(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView());
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertTrue("page " + i + " of " + pager.getChildCount() + " is no page of the pager", pages.contains(pager.getChildAt(i)));
		}
	}

	@Test
	public void mainPagesKeepTheirTitlesWhenTheScreenTurns() {
		PrefsSys.setRight(RIGHTS);
		PrefsSys.setMenuGroup("[{\"name\":\"考勤\",\"index\":1},{\"name\":\"工作\",\"index\":2}]");
		// With the default offscreen limit of 1 only pages 0 and 1 are built; the limit of 2 set
		// next also builds the 工作 page, both before and after recreation.
		ActivityController<MainTabActivity> screen = Robolectric.buildActivity(MainTabActivity.class).setup().visible();
		((ViewPager) screen.get().findViewById(R.id.id_viewpager)).setOffscreenPageLimit(2);
		ShadowLooper.idleMainLooper();
		// recreate tears the activity down and builds it again as a configuration change does, so
		// the titles must survive that rebuild.
		screen.recreate();
		((ViewPager) screen.get().findViewById(R.id.id_viewpager)).setOffscreenPageLimit(2);
		ShadowLooper.idleMainLooper();
		List<String> titles = new ArrayList<String>();
		List<TextView> views = new ArrayList<TextView>();
		AppStart.collect(screen.get().getWindow().getDecorView(), TextView.class, views);
		for (TextView tv : views) {
			// Only the common title bar's text counts; tab indicators carry textview_tab instead.
			if (tv.getId() == R.id.commontitle_textview) {
				titles.add(tv.getText().toString());
			}
		}
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("考勤", "工作")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the name and post take the real widths of their texts
	public void myPageShowsNameOnOneLineAt320dp() throws Exception {
		AppStart.asPhone("860000000000001"); // a simulator skips the login check
		// Logs in against StubServer and waits for the main screen; the server is stopped straight
		// after, since the rest only reads views.
		View page = AppStart.loginToMain(AppStart.startServer(), "zhangsan", "123456").getWindow().getDecorView();
		StubServer.stop();
		TextView name = (TextView) AppStart.shownView(page, R.id.text_personname);
		TextView post = (TextView) AppStart.shownView(page, R.id.text_personpost);
		assertEquals("张三", name.getText().toString());
		// The name must fit on a single line at this width, while the post may wrap to at most
		// two.
		assertEquals("name split over lines", 1, name.getLineCount());
		assertEquals("业务员(杭州一组)", post.getText().toString());
		assertTrue("post split over " + post.getLineCount() + " lines", post.getLineCount() <= 2);
		// Each header button is looked up with shownView, the same call that fetched the name and
		// post.
		for (int button : new int[] { R.id.image_phonebook, R.id.image_msg, R.id.image_more }) {
			AppStart.shownView(page, button);
		}
	}

	@Test
	public void loginWithoutMenuGroupsOpensMainScreenForAnyInterfaceStyle() throws Exception {
		// the stand-in's data, with no menu groups and an interface style other than 1 or 2
		Path from = Paths.get("stubs/server/data");
		// The data files are copied to a temp directory so that the edits below leave
		// stubs/server/data untouched.
		Path data = Files.createTempDirectory("server-data");
		// Files.walk lists a directory before its contents, so each directory is created before
		// the files inside it are copied.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, data.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		JSONObject settings = JSON.parseObject(new String(Files.readAllBytes(data.resolve("server.json")), StandardCharsets.UTF_8));
		// An empty menuGroups array is the case under test.
		settings.put("menuGroups", new JSONArray());
		Files.write(data.resolve("server.json"), settings.toJSONString().getBytes(StandardCharsets.UTF_8));
		Path users = data.resolve("tables/User.json");
		// The text replace only matches "interFaceStyle": 2 spelled with exactly one space; any
		// other spelling is left as it was.
		Files.write(users, new String(Files.readAllBytes(users), StandardCharsets.UTF_8)
				.replace("\"interFaceStyle\": 2", "\"interFaceStyle\": 0").getBytes(StandardCharsets.UTF_8));
		// start returns the port in use, and the login URL below is built from it.
		int port = StubServer.start(0, data.toString(), Files.createTempDirectory("server-store").toString());
		AppStart.asPhone("860000000000001");
		try {
			// With no menu groups and style 0, the login must open MainNewStyleActivity.
			assertTrue(AppStart.loginToMain("http://127.0.0.1:" + port, "zhangsan", "123456") instanceof MainNewStyleActivity);
		} finally {
			StubServer.stop();
		}
	}

	@Test
	public void webLoginReplyKeepsRankAndSaleOfSalesTop() throws Exception {
		org.json.JSONObject reply = new org.json.JSONObject("{\"T\":\"Dn_LoginAck\",\"B\":{\"AckType\":1,"
				+ "\"SaleTop\":[{\"No\":1,\"Name\":\"张三\",\"Sale\":5600},{\"No\":2,\"Name\":\"李四\",\"Sale\":4200}]}}");
		List<SalesTopInfo> top = new LoginWebParser().parser(reply).getSalesTopInfos();
		// The second item must carry its own No, Name and Sale: 2 and 4200 here.
		assertEquals(2, top.get(1).getNo());
		assertEquals("李四", top.get(1).getName());
		assertEquals(4200, top.get(1).getSale());
	}

	/** The texts of the tab indicators in the tab host, in order. */
	private static List<String> tabTexts(View tabHost) {
		List<TextView> views = new ArrayList<TextView>();
		AppStart.collect(tabHost, TextView.class, views);
		List<String> texts = new ArrayList<String>();
		for (TextView tv : views) {
			// Only tab indicator text views count, in the order AppStart.collect gives.
			if (tv.getId() == R.id.textview_tab) {
				texts.add(tv.getText().toString());
			}
		}
		return texts;
	}

	/** The tile names of every grid with the given id, one list per grid. */
	private static List<List<String>> tileNames(View v, int gridId) {
		List<List<String>> result = new ArrayList<List<String>>();
		// A matching grid ends the descent. Its tiles come from the adapter rather than the views
		// on screen, so tiles not laid out are still listed.
		if (v instanceof GridView && v.getId() == gridId) {
			GridView grid = (GridView) v;
			ListAdapter adapter = grid.getAdapter();
			List<String> names = new ArrayList<String>();
			// A grid with no adapter yields an empty list rather than being skipped.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// Each tile is built with no recycled view and must hold a text_name TextView;
				// otherwise a NullPointerException or ClassCastException fails the test.
				View tile = adapter.getView(i, null, grid);
				names.add(((TextView) tile.findViewById(R.id.text_name)).getText().toString());
			}
			result.add(names);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				result.addAll(tileNames(((ViewGroup) v).getChildAt(i), gridId));
			}
		}
		return result;
	}
}

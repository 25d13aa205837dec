package com.zenvotec.crm.shopmanage;

import static com.zenvotec.testsupport.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.pulllistview.PullToRefreshListView;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 门店管理's 在线搜索 page, paged by pulling its list, against a stand-in that holds 12 shops named 测试店01 to 测试店12. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ShopOnlinePagingTest {
	private Activity mMain;

	@Before
	public void setUp() throws Exception {
		asPhone("860000000000007");
		JSONArray shops = JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/tables/Shop.json")), StandardCharsets.UTF_8));
		for (int i = 1; i <= 12; i++) {
			JSONObject shop = (JSONObject) shops.getJSONObject(0).clone();
			shop.put("id", 200 + i);
			shop.put("customerCode", String.format("MD02%02d", i));
			shop.put("customerName", String.format("测试店%02d", i));
			shops.add(shop);
		}
		File store = Files.createTempDirectory("shops").toFile();
		new File(store, "tables").mkdirs();
		Files.write(new File(store, "tables/Shop.json").toPath(), shops.toJSONString().getBytes(StandardCharsets.UTF_8));
		mMain = loginToMain("http://127.0.0.1:" + StubServer.start(0, "stubs/server/data", store.getPath()), "zhangsan", "123456");
	}

	@After
	public void tearDown() {
		StubServer.stop();
		// the main screen closes as the system closes it, so the next test's login syncs again
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mMain);
	}

	/** Shop rows of the result list (its pull label row left out). */
	private static int rows(ListView result) {
		return result.getAdapter().getCount() - result.getHeaderViewsCount() - result.getFooterViewsCount();
	}

	/** A drag on the list by dy pixels (down when positive), released where it ends. */
	private static void pull(PullToRefreshListView list, float dy) {
		float y = list.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, y + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 20, y + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 20, y + dy, 0));
	}

	/** Scrolls the list to the end of its last row (taller than the list here) and pulls it up. */
	private static void pullUp(PullToRefreshListView list) {
		ListView result = list.getRefreshableView();
		result.setSelection(result.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View last = result.getChildAt(result.getChildCount() - 1);
		result.scrollListBy(last.getBottom() - result.getHeight() + result.getPaddingBottom());
		shadowOf(Looper.getMainLooper()).idle();
		pull(list, -300);
	}

	/** A pull-up that fails for want of a network asks for the same page again at the next pull-up. */
	@Test
	public void failedPullUpLoadsTheSamePageOnRetry() throws Exception {
		QueryShopListTabActivity tabs = (QueryShopListTabActivity) start(clickTile(mMain, "门店管理"));
		tapShown(tabs.findViewById(R.id.text_2));
		HighLevelQueryShopActivity online = (HighLevelQueryShopActivity) tabs.getLocalActivityManager().getActivity("test2");
		PullToRefreshListView pulled = (PullToRefreshListView) online.findViewById(R.id.listview_result);
		ListView result = pulled.getRefreshableView();
		online.mCompositCtlList.get(0).getObj().setText("测试店");
		tapShown(online.findViewById(R.id.button_search));
		assertTrue(waitFor(() -> rows(result) == 12, 30000));
		// a pull-down loads the first page again, of 10 shops
		pull(pulled, 300);
		assertTrue(waitFor(() -> rows(result) == 10, 30000));

		// with the network gone the pull-up fails
		String server = PrefsSys.getJsonUrl();
		PrefsSys.setJsonUrl("http://127.0.0.1:1/");
		ShadowToast.reset();
		pullUp(pulled);
		assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null, 60000));
		assertEquals(10, rows(result));

		// back on the network, the next pull-up brings the two shops left
		PrefsSys.setJsonUrl(server);
		ShadowToast.reset();
		pullUp(pulled);
		waitFor(() -> rows(result) > 10 || ShadowToast.getLatestToast() != null, 30000);
		assertEquals(12, rows(result));
	}
}

/*
 * Checks that 活动巡查's map mode marks only the shops with scheme registrations near the phone. The
 * test stores a last GPS fix by 联华超市(湖滨店) in PrefsSys and opens the map through the title's right
 * button and the third pop-up row. It waits for the query-success toast, then collects the shop
 * name from every map marker that carries extra info. The list must be exactly that one shop.
 */
package com.zenvotec.crm.policycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 活动巡查 地图模式: the shops with scheme registrations near the phone's position are marked on the map. */
@RunWith(RobolectricTestRunner.class)
public class PolicyMapTest {
	/**
	 * The folder's root is the storage passed to loginAndSync.
	 */
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void tearDown() {
		// Stopping the StubServer after each test keeps later tests from reaching it.
		StubServer.stop();
	}

	@Test
	public void mapModeShowsTheRegisteredShopsNearby() throws Exception {
		// Logs in and syncs before the position is set, so the fix is in place when the map screen
		// reads it.
		Activity main = VisitJobs.loginAndSync(store.getRoot());
		// the phone's last GPS fix, as GpsWork keeps it (1/1024 s): by 联华超市(湖滨店), whose 堆头 is registered
		PrefsSys.setLon((int) (120.1551 * 3686400));
		// 30.2741 × 3686400 ≈ 111602442.24, cut to 111602442.
		PrefsSys.setLat((int) (30.2741 * 3686400));
		PolicyInspectActivity inspect = (PolicyInspectActivity) AppStart.start(AppStart.clickTile(main, "活动巡查"));
		VisitJobs.tap(inspect, R.id.button_common_right);
		AppStart.tapRow((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list_popupwindow), 2);
		PolicyMapActivity map = (PolicyMapActivity) AppStart.followNext(inspect, 5000);
		// The map's markers are placed after the query reply, so the test polls up to 30 s for the
		// success toast before reading the overlays.
		assertTrue(AppStart.waitFor(() -> "数据查询成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
		List<String> shops = new ArrayList<String>();
		for (Overlay o : ((MapView) map.findViewById(R.id.mapview)).getMap().getOverlays()) {
			// Only markers with extra info carry a ShopInfo form; other overlays and bare markers
			// are skipped.
			if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) {
				shops.add(((GroupPolicyRegisterQueryForm) ((Marker) o).getExtraInfo().getSerializable("ShopInfo")).getShopName());
			}
		}
		// Comparing whole lists checks both that exactly one shop is marked and which one.
		assertEquals(Arrays.asList("联华超市(湖滨店)"), shops);
	}
}

package com.zenvotec.crm.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.map.baidu.BaseMapDemo;
import com.zenvotec.testsupport.AppStart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Tools ("更多"): the screens the tools page opens from the my page (版本信息, 流量统计, 卫星状态, the settings, 百度地图下载). */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/** Logs in as zhangsan against the stand-in and opens the tools page from the my page's "more". */
	static Activity openTools() throws Exception {
		// A phone with free storage, as a device has it.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		// a phone (a simulator skips the login check and so never logs in)
		AppStart.asPhone("860000000000001");
		Activity main = AppStart.loginToMain(AppStart.startServer(), "zhangsan", "123456");
		// the tab host puts its own copy of the my page into the pager, laid out at no size: tap the pager's page
		AppStart.tapShown(AppStart.shownView(main.getWindow().getDecorView(), R.id.image_more));
		Activity tools = AppStart.followNext(main, 2000);
		assertTrue(String.valueOf(tools), tools instanceof ToolsActivity);
		return tools;
	}

	@Test
	public void toolsScreens() throws Exception {
		Activity tools = openTools();
		// about and version history
		tapRow(tools, "版本信息");
		Activity about = AppStart.followNext(tools, 2000);
		assertTrue(((TextView) about.findViewById(R.id.txt_version)).getText().toString().contains("V2.0.3"));
		AppStart.tapShown(about.findViewById(R.id.button_common_right));
		List<TextView> history = new ArrayList<TextView>();
		AppStart.collect(AppStart.followNext(about, 2000).getWindow().getDecorView(), TextView.class, history);
		StringBuilder texts = new StringBuilder();
		for (TextView t : history) {
			texts.append(t.getText());
		}
		assertTrue(texts.toString().contains("V2.0.3 版本说明"));

		// traffic statistics
		tapRow(tools, "流量统计");
		Activity flow = AppStart.followNext(tools, 2000);
		assertNotNull(findByText(flow.getWindow().getDecorView(), "本月流量统计"));

		// GPS satellite view; GPS off: the hint to switch it on
		LocationManager lm = (LocationManager) tools.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		tapRow(tools, "卫星状态");
		Activity gps = AppStart.followNext(tools, 2000);
		assertEquals(View.VISIBLE, gps.findViewById(R.id.text_gps_enable).getVisibility());
		assertEquals(gps.getString(R.string.tools_satellitestatusactivity_GPS_disabled), ShadowToast.getTextOfLatestToast());
		// GPS on: the GPS sends its NMEA, a fix and the satellites; the screen shows them
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		tapRow(tools, "卫星状态");
		ActivityController<SatelliteStatusActivity> on = Robolectric.buildActivity(SatelliteStatusActivity.class,
				shadowOf(tools).getNextStartedActivity()).setup();
		assertEquals(View.GONE, on.get().findViewById(R.id.text_gps_enable).getVisibility());
		long time = System.currentTimeMillis() / 1000 * 1000;
		shadowOf(lm).simulateNmeaMessage("$GPRMC,020000.00,A,3016.446,N,12009.306,E,0.0,0.0,171226,,,A*50", time);
		shadowOf(lm).simulateNmeaMessage("$GPGSA,A,3,05,12,,,,,,,,,,,1.8,1.0,1.5*38", time);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.2741);
		fix.setLongitude(120.1551);
		fix.setAltitude(12);
		fix.setAccuracy(5);
		fix.setTime(time);
		shadowOf(lm).simulateLocation(fix);
		GnssStatus satellites = new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40, 60, 120, true, true, true, false, 0, false, 0)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 35, 30, 200, true, true, true, false, 0, false, 0)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 20, 15, 10, 300, false, false, false, false, 0, false, 0).build();
		shadowOf(lm).simulateGnssStatus(satellites);
		ShadowLooper.idleMainLooper();
		assertEquals("3D定位", text(on.get(), R.id.text_satellite_fix));
		assertEquals("30度16分26.7秒", text(on.get(), R.id.text_satellite_lat));
		assertEquals("120度9分18.3秒", text(on.get(), R.id.text_satellite_lon));
		assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(time)), text(on.get(), R.id.text_satellite_time));
		assertEquals("1.8", text(on.get(), R.id.text_satellite_pdop));
		assertEquals("3颗", text(on.get(), R.id.text_satellite_num));
		assertEquals("2颗", text(on.get(), R.id.text_satellite_trace));
		// a GPS+GLONASS receiver sends $GN sentences: it loses the fix, then has a 2D one
		shadowOf(lm).simulateNmeaMessage("$GNRMC,020001.00,V,,,,,,,171226,,,N*61", time);
		shadowOf(lm).simulateGnssStatus(satellites);
		ShadowLooper.idleMainLooper();
		assertEquals("未定位", text(on.get(), R.id.text_satellite_fix));
		shadowOf(lm).simulateNmeaMessage("$GNRMC,020002.00,A,3016.446,N,12009.306,E,0.0,0.0,171226,,,A*4C", time);
		shadowOf(lm).simulateNmeaMessage("$GNGSA,A,2,05,12,70,,,,,,,,,,2.4,1.2,2.1*2A", time);
		shadowOf(lm).simulateGnssStatus(satellites);
		ShadowLooper.idleMainLooper();
		assertEquals("2D定位", text(on.get(), R.id.text_satellite_fix));
		assertEquals("2.4", text(on.get(), R.id.text_satellite_pdop));
		on.pause().stop().destroy();

		// printer setting, Wi-Fi settings, map and camera switches
		tapRow(tools, "打印设置");
		Activity printer = AppStart.followNext(tools, 2000);
		List<EditText> edits = new ArrayList<EditText>();
		AppStart.collect(printer.getWindow().getDecorView(), EditText.class, edits);
		edits.get(0).setText("2");
		printer.onBackPressed();
		assertEquals(2, PrefsSys.getPrintingNum());
		tapRow(tools, "WLAN设置");
		assertEquals("android.settings.WIFI_SETTINGS", shadowOf(tools).getNextStartedActivity().getAction());
		int map = PrefsSys.getBaiduMapSwitch();
		boolean camera = PrefsSys.getIsZenvotecCamera();
		tapRow(tools, "地图设置");
		tapRow(tools, "内置相机");
		assertEquals(1 - map, PrefsSys.getBaiduMapSwitch());
		assertEquals(!camera, PrefsSys.getIsZenvotecCamera());

		// offline map: open the first city's group, download it (not on Wi-Fi: confirm the warning), then view it
		tapRow(tools, "百度地图下载");
		Activity cities = AppStart.followNext(tools, 2000);
		ExpandableListView list = (ExpandableListView) cities.findViewById(R.id.expandablelistview);
		AppStart.assertShown(list.getChildAt(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		AppStart.tapShown(list.getChildAt(1).findViewById(R.id.text_one_line_item_3));
		confirmDialog();
		// the stand-in downloads in steps of the main looper's clock
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		TextView status = (TextView) list.getChildAt(1).findViewById(R.id.text_one_line_item_3);
		assertEquals("已下载", status.getText().toString());
		AppStart.tapShown(status);
		assertEquals(BaseMapDemo.class.getName(), shadowOf(cities).getNextStartedActivity().getComponent().getClassName());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps confirm on the dialog showing now. */
	static void confirmDialog() throws Exception {
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppStart.tapShown(dialog.findViewById(R.id.button_dialog_confirm));
	}

	/** Taps the table row whose title is the given text. */
	static void tapRow(Activity activity, String title) {
		View v = findByText(activity.getWindow().getDecorView(), title);
		AppStart.assertShown(v);
		ViewParent p = v.getParent();
		while (!(p instanceof AdapterView)) {
			v = (View) p;
			p = p.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) p;
		int pos = list.getPositionForView(v);
		list.performItemClick(v, pos, pos);
		ShadowLooper.idleMainLooper();
	}

	static View findByText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findByText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the latest toast is this text. */
	static void awaitToast(final String text) throws Exception {
		assertTrue(text, AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 30000));
		ShadowToast.reset();
	}
}

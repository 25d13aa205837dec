package com.zenvotec.crm.realreport;

import static com.zenvotec.crm.memomanage.NotesTestSupport.*;
import static com.zenvotec.testsupport.AppStart.assertShown;
import static com.zenvotec.testsupport.AppStart.tapShown;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.declaresign.SignService;
import com.zenvotec.crm.photomanage.PhotoStepTest;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * 实时汇报: two reports in a row from the menu tile, a photo each, are listed and sent (UpRealReport)
 * through SignService's queue, each with its own photo; the form's time rows, content box and photo row are
 * shown to tap.
 */
@RunWith(RobolectricTestRunner.class)
public class RealReportTest {
	private int mPort;

	@Before
	public void setUp() throws Exception {
		mPort = startServer();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** A time row, shown to tap, set to this hour. */
	private static void pickShown(View row, int hour) {
		assertShown(row);
		pickTime(row, hour);
	}

	@Test
	public void twoReportsInARowAreListedAndSentEachWithItsPhoto() throws Exception {
		RealReportGroupActivity group = openTile(login(mPort, "zhangsan"), "实时汇报");
		AddNewReportActivity add = page(group, "test1");
		AlreadyReportedActivity list = page(group, "test2");
		tapShown(group.findViewById(R.id.text_1));
		assertShown(group.findViewById(R.id.image_slider_line));

		// no times yet, then an empty time span: refused
		tapShown(add.findViewById(R.id.button_inside_2));
		assertEquals(add.getString(R.string.declare_please_input_time_interval), ShadowToast.getTextOfLatestToast());
		pickShown(add.findViewById(R.id.relativelayout_starttime), 9);
		pickShown(add.findViewById(R.id.relativelayout_endtime), 9);
		tapShown(add.findViewById(R.id.button_inside_2));
		assertEquals(add.getString(R.string.declare_please_modify_time_interval), ShadowToast.getTextOfLatestToast());

		pickShown(add.findViewById(R.id.relativelayout_endtime), 11);
		EditText content = (EditText) add.findViewById(R.id.edit_realreport_content);
		assertShown(content);
		content.setText("门店断货");
		assertEquals("4", ((TextView) add.findViewById(R.id.text_alterable_num)).getText().toString());
		PhotoStepTest.takePhoto(add, add.findViewById(R.id.relativelayout_take_pic));
		// 提交并继续添加 stays on the form: the second report takes its own photo on an empty photo screen
		tapShown(add.findViewById(R.id.button_inside_1));
		pickShown(add.findViewById(R.id.relativelayout_starttime), 13);
		pickShown(add.findViewById(R.id.relativelayout_endtime), 14);
		content.setText("货架补齐");
		PhotoStepTest.takePhoto(add, add.findViewById(R.id.relativelayout_take_pic));
		tapShown(add.findViewById(R.id.button_inside_2));
		ListView reports = (ListView) list.findViewById(R.id.listview);
		assertEquals(2, reports.getAdapter().getCount());

		Intent intent = startedService(SignService.class);
		ServiceController<SignService> service = Robolectric.buildService(SignService.class, intent).create().startCommand(0, 1);
		waitFor(() -> stored("RealReport").size() == 2, 30000);
		JSONObject first = stored("RealReport").getJSONObject(0);
		assertEquals("门店断货", first.getString("content"));
		assertTrue(first.getString("beginTime").contains(" 09:"));
		assertEquals("货架补齐", lastStored("RealReport").getString("content"));
		String photo = lastStored("RealReport").getString("photoId");
		assertTrue(photo, photo.length() > 0 && !photo.contains(";") && !photo.equals(first.getString("photoId")));
		service.destroy();
		// the second report's detail (listed first) shows its photo
		AppStart.tapRow(reports, 0);
		List<String> detail = texts(next(list));
		assertTrue(detail.contains("货架补齐") && !detail.contains("无"));
	}
}

package com.zenvotec.crm.realreport;

import static com.zenvotec.crm.memomanage.NotesTestSupport.*;
import static com.zenvotec.testsupport.AppStart.assertShown;
import static com.zenvotec.testsupport.AppStart.tapShown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.declaresign.SignService;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * N6 实时汇报: a report from the menu tile is listed and sent (UpRealReport) through SignService's queue;
 * the form's time rows, content box and photo row are shown to tap.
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
	public void reportIsListedAndSent() throws Exception {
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
		// the photo row opens the photo screen
		tapShown(add.findViewById(R.id.relativelayout_take_pic));
		assertEquals(MultiPhotoActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		tapShown(add.findViewById(R.id.button_inside_2));
		assertEquals(1, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());

		Intent intent = startedService(SignService.class);
		ServiceController<SignService> service = Robolectric.buildService(SignService.class, intent).create().startCommand(0, 1);
		waitFor(() -> stored("RealReport").size() == 1, 30000);
		assertEquals("门店断货", lastStored("RealReport").getString("content"));
		assertTrue(lastStored("RealReport").getString("beginTime").contains(" 09:"));
		service.destroy();
	}
}

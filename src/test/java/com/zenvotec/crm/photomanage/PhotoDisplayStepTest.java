/*
 * Reaches the 陈列照片 visit step and takes a photo for one display kind. It logs in and syncs into a
 * temporary folder, picks the first shop on the 门店拜访 route and follows bottom button 5 into the
 * visit's steps. It finds the step by scanning cell texts, then opens the row whose multi-photo
 * screen is titled 堆头陈列 and photographs it with PhotoStepTest.shoot. Finally it checks PhotoMsgDB
 * for a record of the intent's PicSum with the DISPLAY type, object id 2 and a non-empty file.
 */
package com.zenvotec.crm.photomanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.visit.PhotoDisplayActivity;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The display photo step (陈列照片): one row a display kind, each taking up to two photos on the
 * multi-photo screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoDisplayStepTest {
	/**
	 * The folder's root is handed to loginAndSync as the app's storage, so each test starts from
	 * an empty store.
	 */
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aDisplayPhotoIsSavedForItsKind() throws Exception {
		// Sets up a mounted SD card with room before anything opens the camera, which checks
		// storage first.
		PhotoStepTest.sdCard();
		Activity route = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		ListView list = (ListView) route.findViewById(R.id.listview_route);
		// Clicks position 0 with a freshly built row view, which opens that shop's screen;
		// followNext then waits up to 5 s for it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		VisitStepActivity visit = (VisitStepActivity) VisitJobs.clickAndFollow(AppStart.followNext(route, 5000),
				R.id.button_bottom_5);
		// 陈列照片 sits in the folder step 更多步骤.
		YXIndexPath step = new YXIndexPath();
		// Selecting section 7 first opens the folder, so the cells scanned below include the steps
		// inside it.
		step.setSection(7);
		visit.didSelectRowAtIndexPath(step);
		String name = "";
		// Each pass builds section i's cell and joins its texts with '|'; the loop stops at the
		// first cell naming 陈列照片, and step is left on that section.
		for (int i = 0; !name.contains("陈列照片"); i++) {
			List<TextView> texts = new ArrayList<TextView>();
			step.setSection(i);
			AppStart.collect(visit.cellForRowAtIndexPath(step), TextView.class, texts);
			// name is cleared every pass so only the current cell's texts are tested.
			name = "";
			for (TextView t : texts) {
				name += t.getText() + "|";
			}
		}
		// Selecting the found section again starts the display screen, read from the visit's
		// started-intent queue.
		visit.didSelectRowAtIndexPath(step);
		PhotoDisplayActivity display = (PhotoDisplayActivity) AppStart.start(shadowOf(visit).getNextStartedActivity());
		YXIndexPath row = new YXIndexPath();
		// Row 1 is the display kind whose multi-photo screen must carry the Title 堆头陈列, checked on
		// the started intent.
		row.setRow(1);
		display.didSelectRowAtIndexPath(row);
		Intent open = shadowOf(display).getNextStartedActivity();
		assertEquals("堆头陈列", open.getStringExtra("Title"));
		MultiPhotoActivity multi = (MultiPhotoActivity) AppStart.start(open);
		// Tapping the shown no-picture target makes the screen start the camera; shoot then writes
		// the file and answers RESULT_OK.
		AppStart.tapShown(multi.findViewById(R.id.image_no_pic));
		PhotoStepTest.shoot(multi);
		// The image switcher appears only once a photo is shown.
		AppStart.assertShown(multi.findViewById(R.id.imageview_switcher));

		PicSumInfo sum = (PicSumInfo) open.getSerializableExtra("PicSum");
		// The PicSum sent to the multi-photo screen is the key of the saved record; an id of 0 or
		// less means nothing was stored.
		int id = PhotoMsgDB.getInstance().getPhotoId(sum);
		assertTrue("no photo saved", id > 0);
		PhotoMsgDBInfo info = PhotoMsgDB.getInstance().getPhotoUploadInfo(id);
		assertEquals(PhotoType.DISPLAY.ordinal(), info.getPicType());
		// The record for this display kind is expected to carry object id 2.
		assertEquals(2, info.getObjId());
		assertTrue(PhotoUtil.getInstance().getPhotoSize(id) > 0);
	}
}

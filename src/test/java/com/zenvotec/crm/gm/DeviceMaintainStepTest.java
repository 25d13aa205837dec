/*
 * Runs a 车销拜访 visit to its device-maintenance step, scans an unknown code and then a known one,
 * and marks the found device's item with a typed remark and a photo. It then reads back the row
 * the step stores for upload. That row is looked up by the ShopId and StepId extras of the step's
 * intent and the visit id from PrefsSys, so the checks see what the visit keeps for this step.
 */
package com.zenvotec.crm.gm;

import static com.zenvotec.testsupport.AppStart.tapShown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.gm.devicemaintain.DeviceMaintainDB;
import com.zenvotec.crm.gm.devicemaintain.GMDeviceMaintainActivity;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoStepTest;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 设备维护 (EquitmentManage, 车销拜访): a scanned device is opened; its typed remark and its photo are what the visit keeps for it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMaintainStepTest {
	/**
	 * JUnit gives each test a fresh folder under this rule and deletes it afterwards; its root is
	 * handed to loginAndSync.
	 */
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void theTypedRemarkAndAPhotoAreKept() throws Exception {
		PhotoStepTest.sdCard();
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot()), "车销拜访");
		Intent open = VisitJobs.tapStep(visit, 14);
		// The step is built from the intent the visit started, not through the visit, so the test
		// holds its controller and can pause and resume it after the photo.
		ActivityController<GMDeviceMaintainActivity> screen = Robolectric.buildActivity(GMDeviceMaintainActivity.class, open).setup().visible();
		GMDeviceMaintainActivity step = screen.get();
		ExpandableListView list = (ExpandableListView) step.findViewById(R.id.expandablelistview);

		VisitJobs.tap(step, R.id.button_highlevel);
		shadowOf(step).receiveResult(shadowOf(step).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("scancode", "NO-DEVICE"));
		assertEquals("未找到和扫描条码匹配的设备", ShadowToast.getTextOfLatestToast());
		VisitJobs.tap(step, R.id.button_highlevel);
		shadowOf(step).receiveResult(shadowOf(step).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("scancode", "BG0001"));
		// Queued main-thread work runs before the group's expansion is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(list.isGroupExpanded(0));

		// With group 0 expanded at the top, child view 0 is the group's own row and child view 1
		// is its first item.
		tapShown(list.getChildAt(0).findViewById(R.id.image_is_select));
		tapShown(list.getChildAt(1).findViewById(R.id.image_yes));
		assertFalse(list.getChildAt(1).findViewById(R.id.spn_reason).isShown());
		EditText remark = (EditText) list.getChildAt(1).findViewById(R.id.edt_remark);
		assertTrue(remark.isShown());
		remark.setText("灯管不亮");
		tapShown(list.getChildAt(1).findViewById(R.id.image_photo));
		Intent shoot = shadowOf(step).getNextStartedActivity();
		MultiPhotoActivity photo = (MultiPhotoActivity) AppStart.start(shoot);
		tapShown(photo.findViewById(R.id.image_no_pic));
		PhotoStepTest.shoot(photo);
		AppStart.assertShown(photo.findViewById(R.id.imageview_switcher));
		photo.finish();
		screen.pause().resume();
		ShadowLooper.idleMainLooper();

		JSONObject kept = DeviceMaintainDB.getInstance().getDeviceMaintainUploadData(open.getIntExtra("ShopId", 0), open.getIntExtra("StepId", 0), PrefsSys.getVisitId()).getJSONObject(0);
		// The item chosen with image_yes is kept as isError 1, with the typed remark as its
		// errorReason.
		assertEquals(1, kept.getInt("isError"));
		assertEquals("灯管不亮", kept.getString("errorReason"));
		assertTrue("no device photo", PhotoMsgDB.getInstance().getPhotoId((PicSumInfo) shoot.getSerializableExtra("PicSum")) > 0);
	}
}

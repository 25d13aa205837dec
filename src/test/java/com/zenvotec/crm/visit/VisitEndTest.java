package com.zenvotec.crm.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoStepTest;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Ending a visit: with its must door photo taken, the visit can be cancelled or ended; the
 * ended visit goes up once, and its photo after it.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitEndTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	/** The stand-in's rows of a table whose field has the value, whole uploads only. */
	private static int stored(String table, String field, String value) throws Exception {
		int n = 0;
		for (Object o : VisitJobs.stored(table)) {
			JSONObject row = (JSONObject) o;
			n += value.equals(row.getString(field)) && row.getIntValue("received") == row.getIntValue("total") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aVisitWithItsMustPhotoTakenIsEndedAndGoesUpWithThePhoto() throws Exception {
		PhotoStepTest.sdCard();
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		final String visitId = PrefsSys.getVisitId();
		// The must steps: the door photo (taken, then back to the visit) and 陈列检查's must field.
		Intent open = VisitJobs.doMustSteps(visit);

		// Back offers to cancel the visit; that is declined, and the visit is ended.
		visit.onBackPressed();
		Dialog cancel = ShadowDialog.getLatestDialog();
		assertTrue(ShadowToast.getTextOfLatestToast(), cancel instanceof DialogView && cancel.isShowing());
		cancel.dismiss();
		VisitJobs.tap(visit, R.id.button_bottom_4);
		VisitJobs.confirmDialog();
		assertTrue(visit.isFinishing());

		final String uploadId = PhotoMsgDB.getInstance().getUploadIdByPhotoId(
				PhotoMsgDB.getInstance().getPhotoId((PicSumInfo) open.getSerializableExtra("PicSum")));
		VisitJobs.runService(visit, VisitService.class, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return stored("Visit", "inTime", visitId) > 0;
			}
		});
		VisitJobs.runService(visit, UploadPhotoService.class, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				return stored("Photo", "uploadId", uploadId) > 0;
			}
		});
		assertEquals(1, stored("Visit", "inTime", visitId));
		// its leapPhoto field goes up under that name (empty here)
		assertEquals(1, stored("Visit", "leapPhoto", ""));
		assertEquals(uploadId, 1, stored("Photo", "uploadId", uploadId));
	}
}

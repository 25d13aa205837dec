/*
 * Two tests run the fleeing-goods step, opened as step 16 after step 7 of a shop visit. The query
 * helper types a batch code, taps search and waits up to 30 seconds for the latest dialog to stop
 * showing, so each later assertion sees that batch's answer. The first test queries a batch with a
 * known sender and then one without, picks the second distributor in the chooser and hands its
 * result back, answers 是 with a remark and a photo, uploads and reads the stored record. The
 * second checks that a new query hides the remark box left from an earlier 是.
 */
package com.zenvotec.crm.visit.steps;

import static com.zenvotec.testsupport.AppStart.tapShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.PhotoStepTest;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.crm.visit.managercheck.FleeingGoodsActivity;
import com.zenvotec.crm.visit.managercheck.FleeingGoodsDb;
import com.zenvotec.crm.visit.managercheck.FleeingGoodsInfo;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 窜货登记 (FleeingGoods, 门店拜访 -> 更多步骤): a batch is queried, the shop's distributor chosen, the answer given; the record keeps the distributor. */
@RunWith(RobolectricTestRunner.class)
public class FleeingGoodsStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	/**
	 * Both the stub server and the main screen opened through loginAndSync are closed after each
	 * test.
	 */
	@After
	public void stop() {
		StubServer.stop();
		VisitJobs.closeMain();
	}

	private static void query(Activity step, String batch) throws Exception {
		((EditText) step.findViewById(R.id.barcode_edit)).setText(batch);
		tapShown(step.findViewById(R.id.search_btn));
		// Returns only once the search's dialog is no longer showing, or after 30 seconds.
		AppStart.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
	}

	@Test
	public void theRecordKeepsTheChosenDistributor() throws Exception {
		// Only this test calls sdCard, and only this test takes a photo.
		PhotoStepTest.sdCard();
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		CarVisit.tap(visit, 7);
		FleeingGoodsActivity step = (FleeingGoodsActivity) AppStart.start(CarVisit.tap(visit, 16));

		query(step, "6901234500011");
		TextView sender = (TextView) step.findViewById(R.id.distributor_tv);
		assertTrue(sender.isShown());
		assertEquals("杭州西湖饮品经销部", sender.getText().toString());
		// A second batch without a sender must hide the sender line shown for the first.
		query(step, "6900000000000");
		assertFalse(sender.isShown());

		tapShown(step.findViewById(R.id.shop_distributor_tv));
		// The Intent is kept because receiveResult needs the same request Intent to route the
		// result back to the step.
		Intent choose = shadowOf(step).getNextStartedActivity();
		Activity chooser = AppStart.start(choose);
		ListView list = (ListView) chooser.findViewById(R.id.listview);
		// Row 1 is the second distributor; the stored record later holds franchiser id 2 for it.
		AppStart.tapRow(list, 1);
		Intent chosen = shadowOf(chooser).getResultIntent();
		// The chooser was started by hand, so its result Intent is handed to the step explicitly.
		shadowOf(step).receiveResult(choose, Activity.RESULT_OK, chosen);
		assertEquals("拱墅商贸有限公司", ((TextView) step.findViewById(R.id.shop_distributor_tv)).getText().toString());

		tapShown(step.findViewById(R.id.barcode_yes_tv));
		assertTrue(step.findViewById(R.id.edit_remark).isShown());
		((EditText) step.findViewById(R.id.edit_remark)).setText("外区批号");
		tapShown(step.findViewById(R.id.photograph_iv));
		// The photo screen is built from the Intent the step started, so it gets that Intent's
		// extras; setup and visible bring it to a resumed, attached state.
		ActivityController<SinglePhotoActivity> photo = Robolectric.buildActivity(SinglePhotoActivity.class,
				shadowOf(step).getNextStartedActivity()).setup().visible();
		PhotoStepTest.shoot(photo.get());
		// Back leaves the photo screen, and its lifecycle is then taken down to destroyed before
		// the upload.
		photo.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		photo.pause().stop().destroy();
		tapShown(step.findViewById(R.id.upload_btn));
		// A finishing step is the sign that the upload was accepted; the record is read only after
		// this.
		assertTrue(step.isFinishing());

		FleeingGoodsInfo kept = FleeingGoodsDb.getInstance().getFleeingGoodsList(PrefsSys.getVisitId()).get(0);
		// 2 is the distributor picked in row 1, and isFleeing 1 is the 是 answer given above.
		assertEquals(2, kept.getFranchiserId());
		assertEquals(1, kept.getIsFleeing());
		assertEquals("外区批号", kept.getRemark());
	}

	@Test
	public void aNewBatchShowsTheAnswerNo() throws Exception {
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		CarVisit.tap(visit, 7);
		FleeingGoodsActivity step = (FleeingGoodsActivity) AppStart.start(CarVisit.tap(visit, 16));

		query(step, "6901234500011");
		tapShown(step.findViewById(R.id.barcode_yes_tv));
		assertTrue(step.findViewById(R.id.edit_remark).isShown());
		// 是 with its remark box would be left on screen while the record holds 否
		query(step, "6900000000000");
		assertFalse(step.findViewById(R.id.edit_remark).isShown());
	}
}

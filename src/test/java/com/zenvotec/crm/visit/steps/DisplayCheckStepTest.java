package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Spinner;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 陈列检核 (DisplayCheck, 门店拜访 -> 更多步骤): the items of the shop's 签约类型 are listed, each with its rating; one Back press with an item unrated warns once. */
@RunWith(RobolectricTestRunner.class)
public class DisplayCheckStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void theShopsItemsAreListed() throws Exception {
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		CarVisit.tap(visit, 7);
		Activity check = AppStart.start(CarVisit.tap(visit, 11));
		// shop 1 has 签约类型 1, whose one item is 端架陈列
		List<Spinner> ratings = new ArrayList<Spinner>();
		AppStart.collect(check.getWindow().getDecorView(), Spinner.class, ratings);
		assertEquals(1, ratings.size());

		// one Back press (key down, then key up) with the item unrated warns once and stays open
		int toasts = ShadowToast.shownToastCount();
		check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("请对检查项目进行评价", ShadowToast.getTextOfLatestToast());
		assertFalse(check.isFinishing());
	}
}

package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.gm.backcommodityquery.BackChangeCommodityGroupActivity;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 退货 from the visit menu 其它 of the GUANGMING organisation (C0855, user zhaoliu): a return is entered and kept for the visit. */
@RunWith(RobolectricTestRunner.class)
public class BackChangeVisitTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	private static void pickDate(Activity form, int id) throws Exception {
		form.findViewById(id).performClick();
		Thread.sleep(600);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_datetime_sure).performClick();
	}

	@Test
	public void aReturnIsEnteredFromTheOtherMenu() throws Exception {
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot(), "zhaoliu"), "车销拜访");
		Button other = (Button) visit.findViewById(R.id.button_common_right);
		assertEquals("其它", other.getText().toString());
		VisitJobs.tap(visit, R.id.button_common_right);
		((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list_popupwindow)).performItemClick(null, 1, 1);
		BackChangeCommodityGroupActivity group = (BackChangeCommodityGroupActivity) AppStart.start(shadowOf(visit).getNextStartedActivity());

		Activity form = group.getLocalActivityManager().getActivity("test1");
		Spinner sort = (Spinner) form.findViewById(R.id.sort_spinner);
		assertEquals(sort.getItemAtPosition(0), ((TextView) sort.getSelectedView()).getText().toString());
		((EditText) form.findViewById(R.id.batch_edittext)).setText("TH001");
		pickDate(form, R.id.date_textview);
		pickDate(form, R.id.returndate_textview);
		((EditText) form.findViewById(R.id.big_num)).setText("2");
		((EditText) form.findViewById(R.id.big_price)).setText("60");
		VisitJobs.tap(form, R.id.button_bottom_1);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		group.comeToPage1();
		Activity total = group.getLocalActivityManager().getActivity("test2");
		assertEquals("卖场退货编号: TH001", ((TextView) total.findViewById(R.id.text_text1)).getText().toString());
	}
}

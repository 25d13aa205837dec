package com.zenvotec.crm.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.shopmanage.ChooseChannelActivity;
import com.zenvotec.crm.shopmanage.ShopManageTest;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rows of a generic form step (门店调查's tab 竞品情况): 渠道, the 灯箱 table and 自定义控件
 * show their labels, and each stores its own value (渠道 picked in the chooser of all channels); 渠道 reopens
 * showing the channel stored; a time picked in 调查时间 is stored with its seconds once.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitFormRowsTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
		VisitJobs.closeMain();
	}

	@Test
	public void theChannelLightBoxAndUserCodeRowsShowTheirLabelsAndStoreTheirOwnValues() throws Exception {
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		VisitSelfDefineGroupActivity group = (VisitSelfDefineGroupActivity) AppStart.start(VisitJobs.tapStep(visit, 6));
		Activity tab1 = group.getLocalActivityManager().getActivity("test1");
		Activity tab2 = group.getLocalActivityManager().getActivity("test2");
		List<String> shown = VisitJobs.texts(tab2.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("渠道", "灯箱", "数量", "海报", "自定义控件")));

		VisitJobs.firstEdit(tab1.getWindow().getDecorView()).setText("12");
		List<Spinner> spinners = new ArrayList<Spinner>();
		AppStart.collect(tab2.getWindow().getDecorView(), Spinner.class, spinners);
		spinners.get(1).setSelection(1);
		// 渠道: its last entry, 全部渠道, opens the chooser of all channels: 传统渠道, then its 便利店, stored by its id
		Spinner channel = spinners.get(0);
		channel.setSelection(channel.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult choose = shadowOf(tab2).getNextStartedActivityForResult();
		ChooseChannelActivity chooser = (ChooseChannelActivity) AppStart.start(choose.intent);
		ListView channels = (ListView) chooser.findViewById(R.id.listview_record);
		ShopManageTest.tapRow(channels, R.id.name, "传统渠道");
		ShopManageTest.tapRow(channels, R.id.name, "便利店");
		assertTrue(chooser.isFinishing());
		shadowOf(tab2).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("便利店", channel.getSelectedItem());
		// the 灯箱 table's first row (海报), column 数量
		((EditText) tab2.findViewById(100001)).setText("2");
		VisitJobs.tap(group, R.id.button_bottom_4);
		assertTrue(group.isFinishing());

		String visitId = PrefsSys.getVisitId();
		assertEquals("[[\"海报\",\"2\"],[\"吊旗\",\"\"],[\"堆头牌\",\"\"]]",
				VisitSchemeDB.getInstance().getVisitFieldData(visitId, "m100107_19"));
		assertEquals("冰柜", VisitSchemeDB.getInstance().getVisitFieldData(visitId, "m100107_20"));
		assertEquals("21", VisitSchemeDB.getInstance().getVisitFieldData(visitId, "m100107_17"));
		// the form reopens showing the channel
		group = (VisitSelfDefineGroupActivity) AppStart.start(VisitJobs.tapStep(visit, 6));
		spinners.clear();
		AppStart.collect(group.getLocalActivityManager().getActivity("test2").getWindow().getDecorView(), Spinner.class, spinners);
		assertEquals("便利店", spinners.get(0).getSelectedItem());
	}

	/** 调查时间: a time picked in its picker is stored as hours, minutes and seconds, the seconds once. */
	@Test
	public void aTimePickedInTheTimeRowIsStoredWithSecondsOnce() throws Exception {
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		VisitSelfDefineGroupActivity group = (VisitSelfDefineGroupActivity) AppStart.start(VisitJobs.tapStep(visit, 6));
		// the first tab's 陈列面数 must be filled for the step to save
		VisitJobs.firstEdit(group.getLocalActivityManager().getActivity("test1").getWindow().getDecorView()).setText("12");
		AppStart.tapShown(group.findViewById(R.id.text_2));
		Activity tab2 = group.getLocalActivityManager().getActivity("test2");
		// 调查时间: its row opens the time picker, confirmed at the time it offers
		View row = null;
		for (TextView t : AppStart.findAll(tab2.getWindow().getDecorView(), TextView.class)) {
			if ("调查时间".equals(t.getText().toString())) {
				row = t;
			}
		}
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		AppStart.tapShown(row);
		Dialog picker = ShadowDialog.getLatestDialog();
		AppStart.tapShown(picker.findViewById(R.id.button_datetime_sure));
		VisitJobs.tap(group, R.id.button_bottom_4);
		assertTrue(group.isFinishing());

		String time = VisitSchemeDB.getInstance().getVisitFieldData(PrefsSys.getVisitId(), "m100107_13");
		assertTrue(time, time.matches("\\d\\d:\\d\\d:00"));
	}
}

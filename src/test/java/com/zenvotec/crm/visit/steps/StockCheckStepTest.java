package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 库存检查 (门店拜访): beside the defined brands the goods list keeps the 必备品项 group of the primary goods; the count
 * dialog paged from a goods of one unit to one of two shows the small-unit price again.
 */
@RunWith(RobolectricTestRunner.class)
public class StockCheckStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void thePrimaryGoodsAreListedAndTheDialogPagesOnToTheSmallUnitPrice() throws Exception {
		Activity main = VisitJobs.loginAndSync(store.getRoot());
		SQLiteDatabase db = ((CrmApplication) main.getApplication()).getSQLDatabase();
		// 柠檬汽水, first of the 新品 list, is counted in 箱 only
		db.execSQL("UPDATE table_basic_commodity SET smallunit=? WHERE id=?", new Object[] {"", 103});
		CheckStoreGroupActivity group = (CheckStoreGroupActivity) AppStart.start(VisitJobs.tapStep(VisitJobs.startVisit(main, "门店拜访"), 3));
		Activity stock = group.getLocalActivityManager().getActivity("test1");
		ExpandableListView list = AppStart.findAll(stock.getWindow().getDecorView(), ExpandableListView.class).get(0);
		assertEquals("必备品项 (4)", ((TextView) AppStart.shownRow(list, 0).findViewById(R.id.text_text)).getText().toString());
		assertEquals("清爽可乐(500ml)", ((TextView) AppStart.shownChild(list, 0, 0).findViewById(R.id.text_text)).getText().toString());

		int news = list.getExpandableListAdapter().getGroupCount() - 1;
		AppStart.shownChild(list, news, 0);
		AppStart.tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(news, 0)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.edit_botprice).getVisibility());
		// on to 苹果汁, in 箱 and 瓶
		AppStart.tapShown(dialog.findViewById(R.id.common_btn_right));
		AppStart.assertShown(dialog.findViewById(R.id.edit_botprice));
		AppStart.assertShown(dialog.findViewById(R.id.text_price_unit_small));
	}
}

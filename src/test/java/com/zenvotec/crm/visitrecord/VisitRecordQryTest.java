package com.zenvotec.crm.visitrecord;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.wheelview.WheelView;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 拜访记录: the query form opened from the main menu tile, a start date of yesterday (not tomorrow), the visits listed. */
@RunWith(RobolectricTestRunner.class)
public class VisitRecordQryTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void listsOwnVisitsSinceYesterday() throws Exception {
		AppStart.asPhone("863222000012345");
		Activity main = AppStart.loginToMain(AppStart.startServer(), "zhangsan", "123456");
		VisitRecordQryActivity qry = (VisitRecordQryActivity) AppStart.start(AppStart.clickTile(main, "拜访记录"));

		// a start date after today is refused; one day back is taken
		pickStartDate(qry, 1);
		assertEquals("开始日期不能大于今天!", ShadowToast.getTextOfLatestToast());
		pickStartDate(qry, -1);

		AppStart.tapShown(qry.findViewById(R.id.button_inside_3));
		VisitRecordInstantListActivity list = (VisitRecordInstantListActivity) AppStart.followNext(qry, 5000);
		final ListView lv = ((com.zenvotec.crm.views.pulllistview.PullToRefreshListView) list.findViewById(R.id.listview_result)).getRefreshableView();
		assertTrue(AppStart.waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 30000));
		// the stand-in holds one visit of 张三, yesterday in shop 2
		TextView name = (TextView) AppStart.shownRow(lv, lv.getHeaderViewsCount()).findViewById(R.id.name_tv);
		assertTrue(name.getText().toString(), name.getText().toString().contains("家乐福"));
	}

	/** Taps the start-date row and confirms the picker moved by days from today (where it opens). */
	private static void pickStartDate(VisitRecordQryActivity qry, int days) throws Exception {
		// section 0's rows: their list has the section's number as id
		AppStart.tapRow((AdapterView<?>) AppStart.shownView(qry.getWindow().getDecorView(), 0), 2);
		Dialog picker = ShadowDialog.getLatestDialog();
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		WheelView year = (WheelView) picker.findViewById(R.id.view_wheelview_year);
		year.setCurrentItem(year.getCurrentItem() + day.get(Calendar.YEAR) - today.get(Calendar.YEAR));
		WheelView month = (WheelView) picker.findViewById(R.id.view_wheelview_month);
		month.setCurrentItem(month.getCurrentItem() + day.get(Calendar.MONTH) - today.get(Calendar.MONTH));
		((WheelView) picker.findViewById(R.id.view_wheelview_day)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
		AppStart.tapShown(picker.findViewById(R.id.button_datetime_sure));
	}
}

package com.zenvotec.crm.achievequery;

import static com.zenvotec.testsupport.AppStart.findAll;
import static com.zenvotec.crm.ordermanager.OrdersTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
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

/**
 * 业绩: a right's achievements of the salesman and month asked for (the reply's first row is the table
 * header), and the GM achievements.
 */
@RunWith(RobolectricTestRunner.class)
public class AchieveQueryTest {
	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Picks the salesman by name in the form's spinner. */
	private static void pickSalesman(Activity screen, String name) {
		Spinner spinner = findAll(screen.getWindow().getDecorView(), Spinner.class).get(0);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (name.equals(spinner.getAdapter().getItem(i).toString())) {
				spinner.setSelection(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no salesman " + name);
	}

	/** Picks a day of last month in the date row's picker. */
	private static void pickLastMonth(AchieveQueryActivity query) throws Exception {
		openDate(query);
		Dialog picker = ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, -1);
		((WheelView) picker.findViewById(R.id.view_wheelview_year)).setCurrentItem(day.get(Calendar.YEAR) - 1900);
		((WheelView) picker.findViewById(R.id.view_wheelview_month)).setCurrentItem(day.get(Calendar.MONTH));
		AppStart.tapShown(picker.findViewById(R.id.button_datetime_sure));
	}

	/** Taps the date row, which opens its picker. */
	private static void openDate(Activity query) throws Exception {
		View v = null;
		for (TextView t : findAll(query.getWindow().getDecorView(), TextView.class)) {
			if (t.isShown() && "日期".equals(t.getText().toString())) {
				v = t;
			}
		}
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		AppStart.tapRow(list, list.getPositionForView(v));
	}

	/** Taps the date row and confirms the picker (today). */
	private static void tapDate(Activity query) throws Exception {
		openDate(query);
		AppStart.tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_datetime_sure));
	}

	/** The texts of a data row of the table, joined by "|". */
	private static String row(Activity table, int i) {
		ListView lv = findAll(table.findViewById(R.id.table_collect), ListView.class).get(0);
		View v = AppStart.shownRow(lv, i);
		StringBuilder sb = new StringBuilder();
		for (TextView t : findAll(v, TextView.class)) {
			sb.append(t.getText()).append('|');
		}
		return sb.toString();
	}

	@Test
	public void achievementsOfThePersonAndMonthAsked() throws Exception {
		Activity main = login();
		AchieveQueryActivity query = openTile(main, "业务业绩");
		// the salesman picked stays picked when the date is picked after him
		pickSalesman(query, "王五");
		tapDate(query);
		click(query, "查询");
		assertEquals("销售额|10000|10500|", row(awaitNext(query), 0));

		pickSalesman(query, "李四");
		click(query, "查询");
		AchieveTableActivity table = awaitNext(query);
		assertEquals("M_YWYJCX", table.getIntent().getStringExtra("RightCode"));
		assertEquals(2, tableRows(table, R.id.table_collect));
		assertEquals("销售额|12000|9600|", row(table, 0));

		pickLastMonth(query);
		pickSalesman(query, "张三");
		click(query, "查询");
		table = awaitNext(query);
		assertEquals("销售额|15000|14100|", row(table, 0));

		AchieveQueryActivity gm = openTile(main, "业绩查询");
		click(gm, "查询");
		table = awaitNext(gm);
		assertTrue(texts(table).contains("数值"));
		assertEquals("销售额|12800|", row(table, 0));
		// 业绩报表 shows no button that does nothing
		for (Button b : findAll(table.getWindow().getDecorView(), Button.class)) {
			assertTrue(b.getText() + " does nothing", !b.isShown() || b.hasOnClickListeners());
		}
	}
}

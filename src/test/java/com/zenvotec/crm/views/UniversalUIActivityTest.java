/*
 * Tests the shared screen parts. The add-contact screen is used for title, buttons, a required
 * field and back. The reply-code toast is tried with a hint and without one. The horizontal table
 * is checked for refreshed values and a header drawn above its rows, including when header and
 * body are set twice as on each resume. The number keypad is tested with no start value. Most
 * tests build a bare visible activity and place the view in it, and a plain Application keeps the
 * app's own start-up out of these tests.
 */
package com.zenvotec.crm.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.shopmanage.AddLinkManActivity;
import com.zenvotec.testsupport.AppStart;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The common screen frame (title bar, table, inside buttons) as the add-contact screen uses it,
 * and the reply-code prompts every request shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UniversalUIActivityTest {

	/**
	 * The screen is started directly with an intent, without the app's earlier screens.
	 */
	@Test
	public void screenShowsTitleTableAndButtonsAndChecksRequiredField() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLinkManActivity.class);
		// The contact list is passed as a JSON array text; an empty array starts the screen with
		// no contacts.
		intent.putExtra("LinkManArray", "[]");
		AddLinkManActivity screen = Robolectric.buildActivity(AddLinkManActivity.class, intent).setup().visible().get();
		assertEquals("新增联系人", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
		// No right listener: the right button keeps its place but is not shown.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.button_common_right).getVisibility());
		// The inside button without a listener is hidden, the others carry their texts.
		assertEquals(View.GONE, screen.findViewById(R.id.button_inside_2).getVisibility());
		assertEquals("保存并新增", ((Button) screen.findViewById(R.id.button_inside_1)).getText().toString());
		Button save = (Button) screen.findViewById(R.id.button_inside_3);
		assertEquals("保存", save.getText().toString());
		// The name field is shown, so the save check below runs on a real, empty field.
		assertTrue(screen.findViewById(R.id.edit_text).isShown());

		// Name empty: the save asks for it and the screen stays.
		AppStart.tapShown(save);
		assertEquals(screen.getString(R.string.shopmanage_addlinkmanactivity_input_name),
				ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// The title bar's back button runs the screen's own back listener.
		AppStart.tapShown(screen.findViewById(R.id.button_common_left));
		assertTrue(screen.isFinishing());
		// Going back returns the contact list unchanged, still the empty array passed in.
		assertEquals("[]", shadowOf(screen).getResultIntent().getStringExtra("LinkManArray"));
	}

	@Test
	public void replyCodesShowTheirPrompt() {
		Context context = RuntimeEnvironment.getApplication();
		// The warning view is created without any screen, since only a context is needed to toast.
		WarningView warning = new WarningView();
		// Code 3 maps to the timeout prompt.
		warning.toast(context, 3, null);
		assertEquals("请求超时", ShadowToast.getTextOfLatestToast());
		warning.toast(context, 490, null);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		// A given hint wins over the code.
		warning.toast(context, 2, "终端注册验证失败");
		assertEquals("终端注册验证失败", ShadowToast.getTextOfLatestToast());
		// Codes without a prompt of their own show the code.
		warning.toast(context, 999, null);
		assertEquals("服务器错误(999)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tableKeepsItsHeaderAboveTheRows() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
		// The table is the activity's whole content, so its cells get real positions on screen.
		NewHorizontalTableView table = new NewHorizontalTableView(screen);
		screen.setContentView(table);
		// One width for each of the two columns in every row below.
		table.setColumnsWidth(new int[] { 120, 60 });
		table.setTitle(tableRows("项目", "分数"));
		table.addCellViews(tableRows("陈列", "5"));
		// The refresh replaces the body values in place: the 5 added just before must read 8
		// afterwards.
		table.refreshCellViews(tableRows("陈列", "8"));
		TextView header = table.getTextView(0, 0);
		AppStart.assertShown(header);
		assertEquals("项目", header.getText().toString());
		// The tag "0x1" picks the body cell that holds the second value.
		View cell = table.findViewWithTag("0x1");
		AppStart.assertShown(cell);
		assertEquals("8", ((TextView) cell).getText().toString());
		int[] headerAt = new int[2];
		int[] cellAt = new int[2];
		header.getLocationOnScreen(headerAt);
		cell.getLocationOnScreen(cellAt);
		// The header's bottom edge is at or above the cell's top edge, so the header is never
		// drawn over the rows.
		assertTrue(headerAt[1] + header.getHeight() <= cellAt[1]);
	}

	@Test
	public void tableTakesItsHeaderAndBodyAgainOnTheNextResume() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
		NewHorizontalTableView table = new NewHorizontalTableView(screen);
		screen.setContentView(table);
		table.setColumnsWidth(new int[] { 120, 60 });
		// the shelf screen fills its table this way on each resume
		table.setTitle(tableRows("项目", "分数"));
		table.addCellViews(tableRows("陈列", "5"));
		table.setTitle(tableRows("项目", "得分"));
		table.addCellViews(tableRows("陈列", "8"));
		// Layout work posted by the repeated calls runs only once the main looper idles.
		ShadowLooper.idleMainLooper();
		TextView header = table.getTextView(0, 1);
		AppStart.assertShown(header);
		assertEquals("得分", header.getText().toString());
		View cell = table.findViewWithTag("0x1");
		assertEquals("8", ((TextView) cell).getText().toString());
		int[] headerAt = new int[2];
		int[] cellAt = new int[2];
		header.getLocationOnScreen(headerAt);
		cell.getLocationOnScreen(cellAt);
		assertTrue(headerAt[1] + header.getHeight() <= cellAt[1]);
	}

	@Test
	public void numberKeypadWithoutStartValueHandsOnTheTypedNumber() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
		final ArrayList<String> confirmed = new ArrayList<String>();
		// Width 480, height wrap content, integers only, and null for no start value.
		NumKeyboardPopupWindow keypad = new NumKeyboardPopupWindow(screen, new NumKeyboardPopupWindow.NumChangedNotifier() {
			@Override
			public void change(String value) {
				confirmed.add(value);
			}
		}, 480, ViewGroup.LayoutParams.WRAP_CONTENT, NumKeyboardPopupWindow.NUM_TYPE_INTEGER, null);
		View keys = keypad.getContentView();
		AppStart.tapShown(keys.findViewById(R.id.one));
		AppStart.tapShown(keys.findViewById(R.id.two));
		// Each digit key appends to the shown value, so one then two gives "12".
		assertEquals("12", ((TextView) keys.findViewById(R.id.edit)).getText().toString());
		// The exit key closes the keypad and hands the typed value to the notifier.
		AppStart.tapShown(keys.findViewById(R.id.exit));
		assertFalse(keypad.isShowing());
		// The notifier got one call, with the typed text and nothing else.
		assertEquals("[12]", confirmed.toString());
	}

	/**
	 * Builds a table of one row. Each cell spans one row and one column with colour 0, in the keys
	 * the table reads.
	 */
	private static ArrayList<ArrayList<ContentValues>> tableRows(String... values) {
		ArrayList<ContentValues> row = new ArrayList<ContentValues>();
		for (String value : values) {
			ContentValues cell = new ContentValues();
			cell.put(NewHorizontalTableView.TABLE_CELL_VALUE, value);
			cell.put(NewHorizontalTableView.TABLE_CELL_ROW_NUM, 1);
			cell.put(NewHorizontalTableView.TABLE_CELL_COL_NUM, 1);
			cell.put(NewHorizontalTableView.TABLE_CELL_COLOR, 0);
			row.add(cell);
		}
		ArrayList<ArrayList<ContentValues>> rows = new ArrayList<ArrayList<ContentValues>>();
		rows.add(row);
		return rows;
	}
}

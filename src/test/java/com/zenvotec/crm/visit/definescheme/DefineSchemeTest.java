/*
 * Tests the 自定义表单 tile with scheme 2001. The tile opens DefineTransparentActivity, which goes on
 * to a shop list, and the first shop opens DefineSchemeActivity. The first test checks that an
 * empty required field blocks the save, then saves and runs VisitService until the server stored a
 * DefinedForm row. The other tests rewrite one of the scheme's rows in the app's SQLite after
 * login and before openForm, so the opened form is built from the changed layout, event or field.
 * Each test logs in afresh.
 */
package com.zenvotec.crm.visit.definescheme;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 自定义表单: M_F_ZDYBD needs a shop, so its tile lists shops; the form for one shop refuses an
 * empty required field, then is saved and sent as UpDefinedForm.
 */
@RunWith(RobolectricTestRunner.class)
public class DefineSchemeTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
		// The main screen is kept in a static field of VisitJobs, so it is destroyed here along
		// with the server.
		VisitJobs.closeMain();
	}

	@Test
	public void aShopFormIsFilledAndSent() throws Exception {
		Activity route = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "自定义表单");
		assertTrue(String.valueOf(route), route instanceof DefineTransparentActivity);
		Activity shops = AppStart.followNext(route, 5000);
		assertTrue(String.valueOf(shops), shops instanceof DefineQueryShopListActivity);
		ListView list = (ListView) shops.findViewById(R.id.listview);
		// Clicks position 0 with id 0, using a row view built fresh from the adapter.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity form = AppStart.followNext(shops, 5000);
		assertTrue(String.valueOf(form), form instanceof DefineSchemeActivity);

		// 检查项目 is required: an empty form is not saved.
		VisitJobs.tap(form, R.id.button_bottom_4);
		// 检查项目 is left empty, so the save tap must leave the form open.
		assertTrue(!form.isFinishing());

		VisitJobs.firstEdit(form.getWindow().getDecorView()).setText("冷柜卫生");
		VisitJobs.tap(form, R.id.button_bottom_4);
		assertTrue(form.isFinishing());
		// Waits until any DefinedForm row is stored. waitStored then picks the row whose schemeId,
		// compared as text, equals "2001".
		VisitJobs.runService(form, VisitService.class, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return VisitJobs.stored("DefinedForm").size() > 0;
			}
		});
		JSONObject sent = VisitJobs.waitStored("DefinedForm", "schemeId", 2001);
		assertNotNull(sent);
		assertTrue(sent.toJSONString(), sent.getJSONArray("defined").toJSONString().contains("冷柜卫生"));
	}

	@Test
	public void theSchemeLayoutPutsTwoFieldsInOneRow() throws Exception {
		Activity main = VisitJobs.loginAndSync(store.getRoot());
		// Three layout rows, the first holding ff2001_0 and ff2001_1 at weight 1 each. The row is
		// written after the login's sync and before the form is opened.
		db(main).execSQL("UPDATE table_basic_formscheme SET layout=? WHERE schemeid=?", new Object[] {
				"[{\"row\":[{\"identifier\":\"ff2001_0\",\"weight\":1},{\"identifier\":\"ff2001_1\",\"weight\":1}]},"
						+ "{\"row\":[{\"identifier\":\"ff2001_2\",\"weight\":1}]},{\"row\":[{\"identifier\":\"ff2001_3\",\"weight\":1}]}]",
				2001});
		Activity form = openForm(main);

		// 检查项目 and 得分 share one horizontal row, as the layout says.
		View root = form.getWindow().getDecorView();
		// The nearest view holding both labels must be a horizontal LinearLayout.
		View row = commonParent(label(root, "检查项目"), label(root, "得分"));
		assertTrue(String.valueOf(row), row instanceof LinearLayout && ((LinearLayout) row).getOrientation() == LinearLayout.HORIZONTAL);
	}

	@Test
	public void aSchemeWithInitAndFiniEventsOpensAndSaves() throws Exception {
		Activity main = VisitJobs.loginAndSync(store.getRoot());
		// Names one function for InitEvent and one for FiniEvent in the scheme's event list.
		db(main).execSQL("UPDATE table_basic_formscheme SET event=? WHERE schemeid=?", new Object[] {
				"[{\"type\":\"InitEvent\",\"fun\":\"onInit\"},{\"type\":\"FiniEvent\",\"fun\":\"onFini\"}]", 2001});
		Activity form = openForm(main);

		// InitEvent ran as the form opened; FiniEvent runs on save.
		assertTrue(!form.isFinishing());
		// Throws if 检查项目 is not shown.
		label(form.getWindow().getDecorView(), "检查项目");
		VisitJobs.firstEdit(form.getWindow().getDecorView()).setText("冷柜卫生");
		// Nothing is asserted after the save; the test fails only if the tap throws.
		VisitJobs.tap(form, R.id.button_bottom_4);
	}

	@Test
	public void aRadioPickHidesTheFieldItsControlModeNames() throws Exception {
		Activity main = VisitJobs.loginAndSync(store.getRoot());
		// Turns field fm2001_2 into a RadioBox with the items 合格 and 不合格 and a controlMode entry.
		db(main).execSQL("UPDATE table_basic_schemefield SET type=?, args=? WHERE schemeid=? AND markid=?", new Object[] {"RadioBox",
				"{\"item\":[\"合格\",\"不合格\"],\"controlMode\":[\"1;fm2001_1;2\"]}", 2001, "fm2001_2"});
		Activity form = openForm(main);
		View root = form.getWindow().getDecorView();
		TextView score = label(root, "得分");

		// 不合格 hides 得分; 合格 shows it again.
		for (RadioButton b : AppStart.findAll(root, RadioButton.class)) {
			if (b.getText().toString().equals("不合格")) {
				b.performClick();
			}
		}
		assertTrue(!score.isShown());
		for (RadioButton b : AppStart.findAll(root, RadioButton.class)) {
			if (b.getText().toString().equals("合格")) {
				b.performClick();
			}
		}
		assertTrue(score.isShown());
	}

	/** From the main screen: the 自定义表单 tile, the first shop; returns the form. */
	private static Activity openForm(Activity main) throws Exception {
		// The same path as the first test, without the type checks on the tile's screen and the
		// shop list.
		Activity shops = AppStart.followNext(VisitJobs.openTile(main, "自定义表单"), 5000);
		ListView list = (ListView) shops.findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity form = AppStart.followNext(shops, 5000);
		assertTrue(String.valueOf(form), form instanceof DefineSchemeActivity);
		return form;
	}

	private static SQLiteDatabase db(Activity a) {
		// The app's own SQLite database, the one the form reads its scheme rows from.
		return ((CrmApplication) a.getApplication()).getSQLDatabase();
	}

	/** The shown text view whose text ends with this field name (a required one starts with "*"). */
	private static TextView label(View root, String name) {
		// The first shown match wins. endsWith lets "*检查项目" match "检查项目".
		List<TextView> all = AppStart.findAll(root, TextView.class);
		for (TextView t : all) {
			if (t.isShown() && t.getText().toString().endsWith(name)) {
				return t;
			}
		}
		throw new AssertionError("no field " + name + " shown");
	}

	/** The nearest view holding both. */
	private static View commonParent(View a, View b) {
		// Walks a's ancestors from the nearest outward and, for each one, all of b's, so the first
		// match is the nearest shared ancestor. The walk stops at the first parent that is not a
		// View, and null means none was shared.
		for (ViewParent p = a.getParent(); p instanceof View; p = p.getParent()) {
			for (ViewParent q = b.getParent(); q instanceof View; q = q.getParent()) {
				if (p == q) {
					return (View) p;
				}
			}
		}
		return null;
	}
}

/*
 * Lets the user pick a commodity name from the local database and returns it to the caller with
 * its scale names and ids. The intent's "type" picks the source: 1 reads skutype from the SKU
 * table, any other value reads commodityname from the commodity table, and getScaleName follows
 * the same switch. initCommodityList builds the list and its adapter once, and updateListView
 * later refills that same list as the keyword changes. A tap looks up every row with the chosen
 * name and ends the activity with name, ScaleName and commodityId extras.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityListActivity extends Activity {

	private ListView listView;
	private SimpleAdapter listAdapter;
	private EditText mKeyword;
	private String[] mColumnNames = new String[] { "index",
			"name" };
	private List<Map<String, String>> mItems = null;
	private final int[] mViewIds = { R.id.index, R.id.name };
	private int miCount;
	/**
	 * Ids matching the scalename entries position by position. getScaleName fills this array as a
	 * side effect, and setResultData reads it.
	 */
	private int[] commmodityIdArray;
	private String itemName;
	/**
	 * 1 selects the SKU table; any other value selects the commodity table.
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commdity_list);
		type = getIntent().getIntExtra("type", 0);
		initTitleBar();

		listView = (ListView) findViewById(R.id.commodity_listview);
		mItems = new ArrayList<Map<String, String>>();

		// Must be set before initCommodityList, which queries it at once.
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		initCommodityList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// pos indexes mItems, the list backing the adapter.
				itemName = mItems.get(pos).get(mColumnNames[1]);
				setResultData(itemName);
			}

		});

		mKeyword = (EditText) findViewById(R.id.keyword);
		mKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// An empty or all-space keyword becomes null, which restores the unfiltered list.
				updateListView(mKeyword.getText().toString().trim().length() == 0 ? null
						: mKeyword.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
		});
	}

	/**
	 * Clears and refills mItems in place rather than replacing it, because the adapter keeps a
	 * reference to this list. A keyword matches anywhere in the name through LIKE %keyword%, and
	 * the query asks for distinct rows.
	 */
	protected void updateListView(String string) {
		Cursor cur = null;
		mItems.clear();

		if (type == 1) {
			if (string == null) {
				cur = mSQLiteDatabase.query(
						"table_dn_querydeliversku", null, null,
						null, null, null, null);
			} else {
				cur = mSQLiteDatabase.query(true,
						"table_dn_querydeliversku", null,
						"skutype like ?",
						new String[] { "%" + string + "%" }, null, null, null,
						null);
			}
			miCount = cur.getCount();
			if (cur != null && miCount > 0) {
				int index = 1;
				if (cur.moveToFirst()) {
					do {
						String name = cur.getString(cur
								.getColumnIndex("skutype"));
						addItem(index, name);
						index++;
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} else {
			if (string == null) {
				cur = mSQLiteDatabase.query(
						"table_dn_querybasiccommodityack",
						null, null, null, null, null, null);
			} else {
				cur = mSQLiteDatabase.query(true,
						"table_dn_querybasiccommodityack",
						null, "commodityname like ?",
						new String[] { "%" + string + "%" }, null, null, null,
						null);
			}
			miCount = cur.getCount();
			if (cur != null && miCount > 0) {
				int index = 1;
				if (cur.moveToFirst()) {
					do {
						String name = cur.getString(cur
								.getColumnIndex("commodityname"));
						cur.getInt(cur
								.getColumnIndex("nameid"));
						addItem(index, name);
						index++;
					} while (cur.moveToNext());
				}
			}
			cur.close();
		}

		// Relies on listAdapter having been built by initCommodityList.
		listAdapter.notifyDataSetChanged();
	}

	private void initTitleBar() {
		// 初期化结束按钮
		Button btnFinish = (Button) findViewById(R.id.common_btn_left);
		btnFinish.setVisibility(View.VISIBLE);

		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Leaving through this button sets no result, so the caller gets RESULT_CANCELED.
				finish();
			}
		});

		// 设置标题内容
		TextView textTitle = (TextView) findViewById(R.id.commontitle_textview);
		textTitle.setText("商品列表");

		Button btnSelect = (Button) findViewById(R.id.common_btn_right);
		btnSelect.setVisibility(View.INVISIBLE);

	}

	private SQLiteDatabase mSQLiteDatabase = null;

	/**
	 * Replaces mItems with a fresh list and builds the adapter on it. updateListView depends on
	 * the adapter created here.
	 */
	public void initCommodityList() {
		Cursor cur = null;
		mItems = new ArrayList<Map<String, String>>();
		if (type == 1) {
			cur = mSQLiteDatabase.query(
					"table_dn_querydeliversku", null, null,
					null, null, null, null);
			miCount = cur.getCount();
			if (cur != null && miCount > 0) {
				// The row counter advances even when addItem drops a duplicate, so numbers can
				// skip: rows A, A, B show A as 1 and B as 3.
				int index = 1;
				if (cur.moveToFirst()) {
					do {
						String name = cur.getString(cur
								.getColumnIndex("skutype"));
						addItem(index, name);
						index++;
					} while (cur.moveToNext());
				}
			}
			cur.close();
		} else {
			cur = mSQLiteDatabase.query(
					"table_dn_querybasiccommodityack", null,
					null, null, null, null, null);
			miCount = cur.getCount();
			if (cur != null && miCount > 0) {
				int index = 1;
				if (cur.moveToFirst()) {
					do {
						String name = cur.getString(cur
								.getColumnIndex("commodityname"));
						cur.getInt(cur
								.getColumnIndex("nameid"));
						addItem(index, name);
						index++;
					} while (cur.moveToNext());
				}
			}
			cur.close();
		}

		listAdapter = new SimpleAdapter(this, mItems,
				R.layout.commodity_listview_item, mColumnNames, mViewIds);

		listView.setAdapter(listAdapter);
	}

	/**
	 * Keeps names unique with a linear scan, so the first row for a name keeps its index. Each
	 * item maps the "index" and "name" keys, which mColumnNames pairs with the R.id.index and
	 * R.id.name views.
	 */
	private void addItem(int index, String name) {
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).get(mColumnNames[1]).equals(name)) {
				return;
			}
		}
		Map<String, String> item = new HashMap<String, String>();
		item.put(mColumnNames[0], index + "");
		item.put(mColumnNames[1], name);
		mItems.add(item);
	}

	/**
	 * Returns one scale name per row whose name equals the given one, with ids at the same
	 * positions in commmodityIdArray (the id column for type 1, commodityid otherwise). With no
	 * match it returns null and leaves commmodityIdArray as it was.
	 */
	String[] getScaleName(String name) {
		Cursor cur = null;
		String[] scalename = null;
		if (type == 1) {
			cur = mSQLiteDatabase.query(
					"table_dn_querydeliversku", null,
					"skutype = ?", new String[] { name }, null, null,
					null);
			if (cur != null && cur.getCount() > 0) {
				scalename = new String[cur.getCount()];
				commmodityIdArray = new int[cur.getCount()];
				int index = 0;
				if (cur.moveToFirst()) {
					do {
						String scale = cur.getString(cur
								.getColumnIndex("scalename"));
						scalename[index] = scale;
						commmodityIdArray[index] = cur.getInt(cur
								.getColumnIndex("id"));
						index++;
					} while (cur.moveToNext());

				}
			}
			if (cur != null)
				cur.close();

		} else {
			cur = mSQLiteDatabase
					.query("table_dn_querybasiccommodityack",
							null, "commodityname = ?",
							new String[] { name }, null, null, null);

			if (cur != null && cur.getCount() > 0) {
				scalename = new String[cur.getCount()];
				commmodityIdArray = new int[cur.getCount()];
				int index = 0;
				if (cur.moveToFirst()) {
					do {
						String scale = cur.getString(cur
								.getColumnIndex("scalename"));
						scalename[index] = scale;

						commmodityIdArray[index] = cur.getInt(cur
								.getColumnIndex("commodityid"));
						index++;
					} while (cur.moveToNext());

				}
			}
			if (cur != null)
				cur.close();
		}

		return scalename;
	}

	protected void setResultData(String name) {
		Bundle resultBundle = new Bundle();
		Intent resultIntent = new Intent();

		resultBundle.putString("name", name);
		// getScaleName must run before commmodityIdArray is read on the next line, since it fills
		// that array.
		resultBundle.putStringArray("ScaleName", getScaleName(name));
		resultBundle.putIntArray("commodityId", commmodityIdArray);

		resultIntent.putExtras(resultBundle);
		CommodityListActivity.this.setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the list was already built from the intent's type before the
		// saved type is restored here.
		miCount = savedInstanceState.getInt("miCount");
		commmodityIdArray = savedInstanceState
				.getIntArray("commmodityIdArray");
		itemName = savedInstanceState.getString("itemName");
		type = savedInstanceState.getInt("type");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("miCount", miCount);
		outState.putIntArray("commmodityIdArray", commmodityIdArray);
		outState.putString("itemName", itemName);
		outState.putInt("type", type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mItems = null;
		commmodityIdArray = null;
		listAdapter = null;
	}

}

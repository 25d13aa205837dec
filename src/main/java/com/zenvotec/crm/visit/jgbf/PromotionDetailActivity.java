/*
 * Shows one promotion policy, chosen by the "PolicyId" extra, from
 * table_dn_querypolicypromotionack: its title, time range and content in text views, plus a
 * four-column table of purchase items and gifts. onCreate must read the row before initTitleBar
 * and initTableData, because the title text uses titleStr and addTableData parses StrCommodity and
 * StrPromotionGift. Each of those strings is made of ';'-separated rows of ','-separated fields:
 * sort id, name id, scale id, big count and small count. A row whose name and scale ids are both
 * zero becomes one category-level table row; otherwise each commodity matching the triple gets its
 * own row.
 */
package com.zenvotec.crm.visit.jgbf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class PromotionDetailActivity extends Activity {
	private SQLiteDatabase mSQLiteDatabase;
	private CrmApplication crmApplication;
	private TextView txtTitle, txtTime, txtDescribe;
	private TableView tableView;
	private int policyId;
	private String strCommodity;
	private String strGift;
	private String titleStr;
	/**
	 * Column headers; every row built in addTableData has four cells in this same order.
	 */
	private final String title[] = new String[] { "产品名称", "规格", "数量", "类型"};
	private ArrayList<ArrayList<String>> tableData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jgbf_promotion_detail_activity);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		policyId = getIntent().getIntExtra("PolicyId", 0);
		txtTitle = (TextView) findViewById(R.id.title);
		txtTime = (TextView) findViewById(R.id.time);
		txtDescribe = (TextView) findViewById(R.id.describe);
		Cursor cur = null;
		// The where clause is built by joining the int policyId into the text. If the query
		// throws, cur stays null, the fields below stay null and the table gets no rows.
		try {
			cur = mSQLiteDatabase.query(true, "table_dn_querypolicypromotionack", null, "PromotionID"
			        + "=" + policyId, null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			// Only the first matching row is used.
			cur.moveToFirst();
			strCommodity = cur.getString(cur.getColumnIndex("StrCommodity"));
			titleStr = cur.getString(cur.getColumnIndex("Title"));
			txtTitle.setText(titleStr);
			txtTime.setText(cur.getString(cur.getColumnIndex("BeginTime")) + "--"
			        + cur.getString(cur.getColumnIndex("EndTime")));
			txtDescribe.setText(cur.getString(cur.getColumnIndex("Content")));
			strGift = cur.getString(cur.getColumnIndex("StrPromotionGift"));
		}
		if (cur != null) {
			cur.close();
		}
		// Must run after the cursor read, because the title is titleStr followed by "详情".
		initTitleBar();
		tableView = (TableView) findViewById(R.id.tableview);
		initTableData();
	}

	private void initTitleBar() {
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.INVISIBLE);
		btnFinish.setText("保存");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
			}
		});
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText(titleStr + "详情");
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				PromotionDetailActivity.this.finish();
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tableData != null) {
			tableData = null;
		}
	}

	private void initTableData() {
		// The name column gets 2/5 of the window width and the other three get 1/5 each; a width
		// of 1000 gives 400, 200, 200 and 200.
		int colwidths[] = {Global.G.getWinWidth() * 2 / 5, Global.G.getWinWidth() / 5, Global.G.getWinWidth() / 5,
		        Global.G.getWinWidth() / 5};
		tableView.setColumeWidth(colwidths);
		tableView.setTitle(title);
		tableData = new ArrayList<ArrayList<String>>();
		// Rows must be in place before buildListView builds the list.
		addTableData();
		tableView.buildListView();
	}

	private void addTableData() {
		// Clearing first lets a repeated call rebuild the table instead of appending to it.
		tableData.clear();
		if (strCommodity != null && strCommodity.length() > 0) {
			String rowStr[] = strCommodity.split(";");
			for (int i = 0; i < rowStr.length; i++) {
				ArrayList<String> dataArray = new ArrayList<String>();
				// For example, "5,0,0,2,6" gives sort id 5 with zero name and scale ids, so it
				// becomes one row: the sort name, a blank spec, "2件\n6瓶" and "购买品". The counts
				// stay as text and are not parsed.
				String columnStr[] = rowStr[i].split(",");
				int sortid = GpsUtils.strToInt(columnStr[0]);
				int nameid = GpsUtils.strToInt(columnStr[1]);
				int scaleid = GpsUtils.strToInt(columnStr[2]);
				String bignum = columnStr[3];
				String smallnum = columnStr[4];
				// A category-level entry has no single commodity to take units from, so the fixed
				// units 件 and 瓶 are used.
				if (nameid == 0 && scaleid == 0) {
					dataArray.add(BaseInfoReferUtil.getSortName(mSQLiteDatabase, sortid));
					dataArray.add(" ");
					dataArray.add(bignum + "件" + '\n' + smallnum + "瓶");
					dataArray.add("购买品");
					tableData.add(dataArray);
				} else {
					// Each id returned for the sort/name/scale triple gets its own row with its
					// name and scale, the big count with units[0] and the small count with
					// units[1].
					int idArray[] = Commodity.getCommodityId(mSQLiteDatabase, sortid, nameid, scaleid);
					for (int j = 0; j < idArray.length; j++) {
						// 每个商品单独一行
						dataArray = new ArrayList<String>();
						String[] nameScale = Commodity.getCommodityNameScale(mSQLiteDatabase, idArray[j]);
						String[] units = Commodity.getUnits(mSQLiteDatabase, idArray[j]);
						dataArray.add(nameScale[0]);
						dataArray.add(nameScale[1]);
						String data = bignum + units[0] + '\n' + smallnum + units[1];
						dataArray.add(data);
						dataArray.add("购买品");
						tableData.add(dataArray);
					}
				}
			}
		}
		// Gifts are parsed the same way and labelled 赠品, so they appear after all purchase rows.
		if (strGift != null && strGift.length() > 0) {
			String rowStr[] = strGift.split(";");
			for (int i = 0; i < rowStr.length; i++) {
				ArrayList<String> dataArray = new ArrayList<String>();
				String columnStr[] = rowStr[i].split(",");
				int sortid = GpsUtils.strToInt(columnStr[0]);
				int nameid = GpsUtils.strToInt(columnStr[1]);
				int scaleid = GpsUtils.strToInt(columnStr[2]);
				String bignum = columnStr[3];
				String smallnum = columnStr[4];
				if (nameid == 0 && scaleid == 0) {
					dataArray.add(BaseInfoReferUtil.getSortName(mSQLiteDatabase, sortid));
					dataArray.add(" ");
					dataArray.add(bignum + "件" + '\n' + smallnum + "瓶");
					dataArray.add("赠品");
					tableData.add(dataArray);
				} else {
					int idArray[] = Commodity.getCommodityId(mSQLiteDatabase, sortid, nameid, scaleid);
					for (int j = 0; j < idArray.length; j++) {
						// 每个商品单独一行
						dataArray = new ArrayList<String>();
						String[] nameScale = Commodity.getCommodityNameScale(mSQLiteDatabase, idArray[j]);
						String[] units = Commodity.getUnits(mSQLiteDatabase, idArray[j]);
						dataArray.add(nameScale[0]);
						dataArray.add(nameScale[1]);
						String data = bignum + units[0] + '\n' + smallnum + units[1];
						dataArray.add(data);
						dataArray.add("赠品");
						tableData.add(dataArray);
					}
				}
			}
		}
		// The finished list goes to the table view only after both strings are processed.
		tableView.setDatasArray(tableData);
	}
}

/*
 * Lists the shops that match a selection and its arguments passed in the Intent by the query form,
 * and opens a shop when its row is tapped. addData reads the rows into mData, a list the adapter
 * shares by reference. Each reload therefore clears and refills that same list and then notifies
 * the adapter. In temp mode a tap leads to the visit detail screen unless the shop is already on
 * today's route; otherwise it opens the shop information screen. The selection, its arguments and
 * isTemp survive recreation through the saved-instance Bundle.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class ExactitudeQueryListActivity extends Activity {
	private SQLiteDatabase mSQLiteDatabase = null;

	private TextView textViewTitle;
	private ListView mListView;
	private boolean isTemp;

	private ExactitudeQueryListAdapter mAdapter;

	private ArrayList<ShopInfo> mData; // 门店数据
	private ShopInfo mShopInfo; // 门店写入数据

	/**
	 * A null selection with null arguments lists every row of the table. This is what the form
	 * sends for an empty search in temp mode.
	 */
	private String selection;
	private String[] selectionArgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exactitude_query_result);
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		initTitleBar();
		mListView = (ListView) findViewById(R.id.exactitude_query_result_listview);
		isTemp = getIntent().getBooleanExtra("isTemp", false);
		selection = getIntent().getStringExtra("selection");
		selectionArgs = getIntent().getStringArrayExtra("selectionArgs");
		{
			// position indexes mData directly. This holds because the adapter draws its rows from
			// the same list in the same order.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					if (isTemp) {
						int shopId = mData.get(position).getShopID();
						// The route check is skipped for the YK_DDLR visit type, so those shops
						// open even when they are on today's route.
						if(Global.G.getVisitType() != Config.VisitType.YK_DDLR && isExistTodayRoute(shopId)){
							new ShowWarningDialog().openAlertWin(ExactitudeQueryListActivity.this,"该门店存在于今天的路线列表中",false);
							return;
						}
						// A visit status of 1 from VisitDataUtil makes the detail screen open with
						// IsJump set.
						if(VisitDataUtil.getVisitType(mSQLiteDatabase, shopId, Global.G.getVisitType().ordinal()) == 1) // 已拜访而未提交门店
							intent.putExtra("IsJump", true);
						intent.putExtra("IsCurShop", true);
						intent.putExtra("ShopId", shopId);
						intent.putExtra("IsTemp",isTemp);
						intent.setClass(ExactitudeQueryListActivity.this, com.zenvotec.crm.visit.ShopDetailActivity.class);
						
					} else {
						// Outside temp mode, ShopInfoActivity receives type 1 together with the
						// shop name and id.
						intent.putExtra("type", 1);
						intent.putExtra("shopName", mData.get(position).getShopName());
						intent.putExtra("shopId", mData.get(position).getShopID());
						intent.setClass(ExactitudeQueryListActivity.this,
								ShopInfoActivity.class);
					}
					startActivity(intent);

				}
			});
		}

		// The list is created before the adapter, so the adapter holds this same instance for its
		// whole life.
		mData = new ArrayList<ShopInfo>();
		addData();
		mAdapter = new ExactitudeQueryListAdapter(mData, mSQLiteDatabase,
				isTemp, this);
		mListView.setAdapter(mAdapter);
	}

	// 初始化标题栏
	private void initTitleBar() {
		Button right = (Button) findViewById(R.id.common_btn_right);
		right.setVisibility(View.GONE);

		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("精确查询结果");

		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time this screen returns to the front, the temporary-visit flag is reset, but only
		// for visit types ordered before RCGL.
		if(Global.G.getVisitType().ordinal() < Config.VisitType.RCGL.ordinal()) {
			Global.G.setTempVisitType(false, null); // 初始化临时标志
		}
		// Reloading here refreshes the list after returning from a detail screen. It also runs
		// right after onCreate. Because onRestoreInstanceState is called before onResume, this
		// reload uses the restored selection.
		addData();
		mAdapter.notifyDataSetChanged();
	}

	private void addData() {
		// Clearing first keeps the shared list from growing on each reload.
		mData.clear();
		
		Cursor cur = mSQLiteDatabase.query(true, 
										   "table_dn_queryshopitemack",
				                		   null, 
				                		   selection, 
				                		   selectionArgs, 
				                		   null, 
				                		   null, 
				                		   null, 
				                		   null);
		
		if (cur == null || cur.getCount() <= 0) {
		} else {
			int colIndex = 0;
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				mShopInfo = new ShopInfo();
				colIndex = cur.getColumnIndex("shopid");
				mShopInfo.setShopID(cur.getInt(colIndex));
				colIndex = cur.getColumnIndex("shortname");
				mShopInfo.setShopName(cur.getString(colIndex));
				mData.add(mShopInfo);
			}
			cur.close();
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	// 判断该门店是否存在于今天的路线里
	private boolean isExistTodayRoute(int shopid) {
		// Routes are matched by the weekday number from GpsUtils.getWeekday, not by calendar date.
		String selection = "weektype=" + GpsUtils.getWeekday();
		Cursor cur = mSQLiteDatabase.query(true, 
										   "table_dn_queryrouteack",
				                		   null, 
				                		   selection, 
				                		   null, 
				                		   null, 
				                		   null, 
				                		   null, 
				                		   null);
		
		if (cur == null || cur.getCount() <= 0) {
			if (cur != null) {
				cur.close();
			}
			return false;
		}

		// Only the first route row is checked. Its ';'-separated strshopid text is tested for
		// containing the whole id, so 12 does not match 112 and -5 still matches.
		cur.moveToFirst();
		String strshopid = cur.getString(cur.getColumnIndex("strshopid"));
		if ((";" + strshopid + ";").contains(";" + shopid + ";")) {
			cur.close();
			return true;
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("selection", selection);
		savedInstanceState.putStringArray("selectionArgs", selectionArgs);
		savedInstanceState.putBoolean("isTemp", isTemp);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the filter that the following onResume reload will use.
		selection = savedInstanceState.getString("selection");
		selectionArgs = savedInstanceState.getStringArray("selectionArgs");
		isTemp = savedInstanceState.getBoolean("isTemp");
	}

	protected void onDestroy() {
		mData = null;
		super.onDestroy();
	}
}

/*
 * Lets a user pick a commodity sort and query a remote service for the names and barcodes of goods
 * in that sort for the shop's channel. onCreate sets the layout and step title, loads the sort
 * list from the local database with an "all" entry at index 0, binds it to the spinner and builds
 * an empty two-column table. The query action shows a cancelable progress dialog and starts the
 * request; the Informer callback replaces queryList, rebuilds the rows and refreshes the table.
 * mIndex, shared by the spinner listener and the query action, holds the chosen sort position.
 */
package com.zenvotec.crm.visit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.PageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MarketBarcodeQueryActivity extends CommonActivity {
	private ArrayAdapter<String> mAdapter;
	private int mStepId, mShopId;
	private VisitStepInfo mStepInfo;
	private TableView mTableView;
	private ArrayList<ArrayList<String>> mTableData;
	private Dialog mProgressDialog;
	private Spinner sortTypeSpinner;
	/**
	 * Position of the chosen sort in mFirstID and mFirstNames; it is kept across state saves under
	 * the key "mIndex".
	 */
	private int mIndex = -1; 
	protected ArrayList<String> mFirstNames = new ArrayList<String>();
	protected ArrayList<Integer> mFirstID = new ArrayList<Integer>();
	private PageUtil mPage = new PageUtil();
	private int channelId;
	private int sortId;
	private boolean mIsSingleStep ;
	private List<DnMarketBarcodeQueryProtocol> queryList = new ArrayList<DnMarketBarcodeQueryProtocol>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		// initParam must run first because it sets the layout and loads mStepInfo.
		setCustomTitle(mStepInfo.getName());
		findViews();
		readCommdityInfoFromDB();	
		initListener();
		initTableData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ActionMenuItemId.ID1.ordinal(), 0, "查询").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			if(mIsSingleStep) {
				openQueryEndVisitDialog();
			} else {
				finish();
			}
		} else if (item.getItemId() == ActionMenuItemId.ID1.ordinal()) {
			// Cancelling this dialog, whether by the user or through cancel() in the callback or
			// onDestroy, runs the listener that stops the query.
			mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources()
					.getString(R.string.querying));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					MarketBarcodeQueryProtocol.getInstance().stopMarketBarcodeQuery();
				}
			});		
			
			// Position 0 holds the sentinel id -1 added for the "全部" entry, so that choice sends
			// -1 as the sort id.
			sortId = mFirstID.get(mIndex);
			channelId = ShopDB.getInstance().getShopIntSection(mShopId, "channelid");
			// The page start and end come from mPage, whose page size initParam sets.
			MarketBarcodeQueryProtocol.getInstance().startMarketBarcodeQuery(channelId,sortId,mPage.getStart(),mPage.getEnd(),new QueryMarkBarcodeInformer());		
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private class QueryMarkBarcodeInformer implements Informer {
		
		@Override
		public void informer(int ack, AppType obj) throws IOException {			
			// An ack of 1 is the success path; any other code is passed to WarningView to show.
			if (ack == 1) {		
				DnMarketBarcodeQueryInfoArray queryResult = (DnMarketBarcodeQueryInfoArray) obj;	
				if (queryResult != null) {
					queryList = queryResult.getQueryMarketBarcodeResultList();
					if (queryList.size() == 0) {
						String hint = getResources().getString(
								R.string.shopmanage_highleverqueryactivity_querynoshop);
						hint += "商品";
						new WarningView().toast(MarketBarcodeQueryActivity.this, hint);
					} else {
						new WarningView().toast(MarketBarcodeQueryActivity.this, "已查到"
								+ queryList.size() + "个商品!");
					}
					// The table is rebuilt from the new list even when it is empty, so an empty
					// result clears the rows of an earlier query.
					addTableData();
					mTableView.refreshTableView();
				} else if (queryResult == null) {
					String hint = getResources().getString(
							R.string.shopmanage_highleverqueryactivity_querynoshop);
					hint += "商品";
					new WarningView().toast(MarketBarcodeQueryActivity.this, hint);
				}
			} else {
				new WarningView().toast(MarketBarcodeQueryActivity.this, ack, null);
			}
			// The dialog is closed on every path, including failures, once the callback has
			// handled the result.
			if(mProgressDialog!=null){
				mProgressDialog.cancel();
				mProgressDialog=null;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if(mIsSingleStep) {
			openQueryEndVisitDialog();
		}else {
			super.onBackPressed();
		}
	}
	
	private void openQueryEndVisitDialog() {
		String hint = getResources().getString(
				R.string.visit_query_endvisit);
		hint +=SystemCodeDB.getInstance().getVisitTag();
		new DialogView(this, new CommonDialog.ConfirmListener() {

			@Override
			public void onClick() {				
				finish();
			}
		}, hint).show();
	}
	
	private void initParam() {
		setContentView(R.layout.visit_marketbarcodequery_activity);
		mPage.setPageSize(500);

		mShopId = getIntent().getIntExtra("ShopId", 0);
		int mSchemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);	
		mStepInfo =  VisitSchemeDB.getInstance().getStepData(mSchemeId, mStepId);
		mTableData = new ArrayList<ArrayList<String>>();
		// This second call runs last, so the page size in effect is 100.
		mPage.setPageSize(100);
	}

	public void findViews() {
		sortTypeSpinner = (Spinner) findViewById(R.id.spinner_sort);
		mTableView = (TableView) findViewById(R.id.table_marketbarcode);
	}

	public void initListener() {
		mAdapter = new ArrayAdapter<String>(this, R.layout.common_spinner,
				mFirstNames);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortTypeSpinner.setAdapter(mAdapter);
		if (mIndex >= 0) {
			sortTypeSpinner.setSelection(mIndex);
		}
		sortTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int pos,long arg3) {
				mIndex = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	public void initTableData() {
		// Splits the screen width into two equal columns with two pixels spare each; a 720 pixel
		// width gives 358 per column.
		int width = HardWare.getScreenHorizWidth() / 2 - 2;
		int[] columnwidth = { width, width };
		String[] title = { "产品名称", "商超码" };
		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);
		// queryList is empty at this point, so the table is built with its titles and no rows.
		addTableData();
		mTableView.buildListView();
	}

	/**
	 * Turns each query result into one row of name and barcode and hands the whole list to the
	 * table; callers must refresh or build the table view to show it.
	 */
	public void addTableData() {
		mTableData.clear();
		for (int i = 0; i < queryList.size(); i++) {
			ArrayList<String> dataArray = new ArrayList<String>();
			DnMarketBarcodeQueryProtocol barcodeQueryProtocol = queryList.get(i);
			dataArray.add(barcodeQueryProtocol.getName());
			dataArray.add(barcodeQueryProtocol.getBarcode());
			mTableData.add(dataArray);
		}
		mTableView.setDatasArray(mTableData);
	}

	private void readCommdityInfoFromDB() {
		mFirstNames.clear();
		mFirstID.clear();
		// The lists were just cleared, so the sort route map is always loaded here.
		if (mFirstID == null || mFirstID.size() == 0) {
			CommoditySortDB.getInstance().getLeafSortRouteMap(mFirstID, mFirstNames);
		}
		if (mFirstID != null) {
			// Prepends the "all" choice at index 0, which moves every loaded sort one position
			// later.
			mFirstID.add(0, -1);
			mFirstNames.add(0, "全部");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mIndex", mIndex);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate, so the value arrives after initListener has already
		// run.
		mIndex = savedInstanceState.getInt("mIndex");
	}
	

}

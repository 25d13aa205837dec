/*
 * Shows a three-level expandable list of commodities for one shop during a visit and writes each
 * edit of stock counts, order quantities, gift quantities and prices straight into local SQLite
 * tables. Top-level sort names are read once at creation. The second and third levels arrive
 * through CommoditySearchAsyncTask, whose result goes to NewOrderQueryHandler; the handler
 * replaces secondNameMap and thirdNameMap or, while scanning barcodes, merges into them.
 * firstExpandableListAdapter shows each sort as a group whose single child is a nested list driven
 * by secondExpandableListAdapter, with one group per commodity and one editable detail row beneath
 * it. Text watchers on that row copy input into the matching thirdNameMap entry and call
 * stockSaveData or orderSaveData, which update or insert rows keyed by commodity and visit start
 * time.
 */
package com.zenvotec.crm.visit.jgbf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.db.DatabaseAccessor;
import com.zenvotec.crm.views.CustomExpandableListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.YXNumInuptPopupWindow;
import com.zenvotec.crm.visit.xlbf.GLJNewOrderLayout;
import com.zenvotec.crm.visit.xlbf.GLJSearchResultForm;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class StockManagerActivity extends Activity implements
		GLJNewOrderLayout.SearchBarListener {

	/**
	 * SQLite handle taken from the application object; every query, insert, update and delete in
	 * this activity goes through it.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private Database db = new Database();
	private CrmApplication crmApplication;
	private Spinner spinner;
	private ArrayList<String> firstNames; // 第一层名字
	/**
	 * Parallel to firstNames: index i in both lists describes the same top-level group, and this
	 * list is handed to every CommoditySearchAsyncTask.
	 */
	private ArrayList<Integer> firstSortID;
	/**
	 * Keys are top-level group positions (0 to firstNames.size()-1), because both adapters look
	 * lists up by group position; the handler swaps this reference for the search result's map.
	 */
	private HashMap<Integer, List<ContentValues>> secondNameMap; // 第二层信息
	/**
	 * Parallel to secondNameMap: entry j of the list under key i holds the editable values of the
	 * commodity at entry j of secondNameMap under i, and the text watchers write user input into
	 * it.
	 */
	private HashMap<Integer, List<ContentValues>> thirdNameMap; // 第三层信息
	private LayoutInflater inflater;
	private ExpandableListView expandList;
	private firstExpandableListAdapter firstAdapter;
	/**
	 * Flat commodity list passed to each new search task and reassigned from each search result.
	 */
	private List<ContentValues> commdityInfo;
	private GLJNewOrderLayout newOrderLayout;

	/**
	 * Read from the "ShopId" intent extra, 0 when the extra is absent; it filters the shop queries
	 * and is written into every saved row.
	 */
	private int shopId;

	/**
	 * Handler for the latest search; a new one is made before each search starts, and cancelling
	 * the progress dialog sets this to null.
	 */
	private NewOrderQueryHandler mHandler;
	private CommoditySearchAsyncTask searchTask;
	private ProgressDialog progressDialog;
	/**
	 * Last text from the search bar, passed to every search; it stays null until updateByKeyWord
	 * runs.
	 */
	private String keyword;
	/**
	 * Spinner selection passed to each search; it is saved and restored across activity
	 * recreation.
	 */
	private int orderType = 0;
	/**
	 * Both startTime and mVisitTime hold the current visit's start time; startTime goes to the
	 * search task, mVisitTime keys the saved rows.
	 */
	private String startTime;
	private String mVisitTime;

	/**
	 * Request code that onActivityResult matches to recognise a scanner result.
	 */
	private static final int REQUEST_SCANCODE = 500;
	/**
	 * While true, new search results are merged into the shown lists instead of replacing them.
	 */
	private boolean isScanning; // 是否在扫描过程中
	private String scanBarCode; // 扫描得到的条形码
	private DatabaseAccessor databaseAccessor; // 数据访问器
	/**
	 * Number-pad callback, rebuilt for every touched field so the pad writes into that field.
	 */
	private YXNumInuptPopupWindow.NumberListener listener;

	/**
	 * At most one pad is kept here; each touch on an input field dismisses the previous pad before
	 * building another.
	 */
	private YXNumInuptPopupWindow yxPopupWindow;

	/* 订货箱数 */
	public static final String ORDER_BIGNUM = "orderbig";
	/* 订货瓶数 */
	public static final String ORDER_SMALLNUM = "ordersmall";
	/* 赠品箱数 */
	public static final String GIFT_BIGNUM = "giftbignum";
	/* 赠品瓶数*/
	public static final String GIFT_SMALLNUM = "giftsmallnum";

	/**
	 * Host activity; it receives the modified flag when a pad opens and shows the exit prompt on
	 * back.
	 */
	private StockAndOrderGroupActivity parent;
	// 是否展示对话框
	private DialogView dialogView;
	/**
	 * True until the first scan result is shown; keyword and order-type changes set it back so the
	 * next scan replaces the list instead of merging.
	 */
	private boolean isFirstScan = true;
	/**
	 * Adapter most recently created by firstExpandableListAdapter.getChildView; the save methods
	 * notify it after writing.
	 */
	private secondExpandableListAdapter secondAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.glj_lxbf_neworder);
		crmApplication = (CrmApplication) this.getApplication();
		// The rest of onCreate reads from the application object, so the database and visit
		// information must already be set up there.
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopId", 0);
		startTime = crmApplication.getVisitInfo().getStartTime();
		databaseAccessor = CrmApplication.getApp().getDatabaseAccessor();
		// The cast throws unless this activity is hosted inside a StockAndOrderGroupActivity.
		parent = (StockAndOrderGroupActivity) this.getParent();
		
		mVisitTime = crmApplication.getVisitInfo().getStartTime();

		// initControlView must run first because it creates the lists that getFirstSortName fills
		// and the adapter reads.
		initControlView();
		getFirstSortName();
	}

	/**
	 * Loads top-level sorts, the rows with psortid=0, into firstNames and firstSortID in query
	 * order; with no rows both lists stay empty and the outer list shows no groups.
	 */
	private void getFirstSortName() {
		Cursor cur = null;
		try {
			// A distinct query, so identical rows in the sort table appear once.
			cur = mSQLiteDatabase.query(true, "table_dn_querycommoditysortack",
					null, "psortid=0", null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}

		// The count check keeps the do-while from reading an empty cursor, since the loop body
		// runs once before moveToNext is tested.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String commodityName = cur.getString(cur
						.getColumnIndex("sortname"));
				int sortID = cur.getInt(cur.getColumnIndex("sortid"));
				firstNames.add(commodityName);
				firstSortID.add(sortID);
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
		try {
			cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack",
					null, "shopid=" + shopId, null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
		}

		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * Creates the data containers before the adapter is set, because the adapter reads firstNames
	 * and secondNameMap directly whenever the list draws.
	 */
	private void initControlView() {
		inflater = LayoutInflater.from(this);

		commdityInfo = new LinkedList<ContentValues>();
		firstNames = new ArrayList<String>();
		firstSortID = new ArrayList<Integer>();
		secondNameMap = new HashMap<Integer, List<ContentValues>>();
		thirdNameMap = new HashMap<Integer, List<ContentValues>>();

		firstAdapter = new firstExpandableListAdapter(this);

		newOrderLayout = (GLJNewOrderLayout) this.findViewById(R.id.neworder);
		newOrderLayout.setSearchBarListener(this);

		spinner = newOrderLayout.getSpinnerView();
		expandList = newOrderLayout.getExpandableListView();
		expandList.setAdapter(firstAdapter);
		expandList.expandGroup(0);
		expandList
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					// Accordion behaviour: expanding one top-level group collapses every other
					// group and scrolls the expanded one into view.
					public void onGroupExpand(int groupPosition) {
						int count = firstNames.size();
						for (int i = 0; i < count; i++) {
							if (i != groupPosition) {
								expandList.collapseGroup(i);
							}
						}

						expandList.setSelectedGroup(groupPosition);
					}
				});

		// 设置不显示底部按钮
		newOrderLayout.getBottomBtnView().setVisibility(View.GONE);

	}

    /**
     * Removes every gifts_order_msg row of this visit with ischeckstock=1, for all commodities and
     * not only the one being edited.
     */
    private void deleteGiftTableCommodity() {
        String selection = "visittime=? and ischeckstock=?";
        String[] selectionArgs = {mVisitTime, String.valueOf(1)};
        Database.delete(mSQLiteDatabase, "gifts_order_msg", selection, selectionArgs);
    }

    /**
     * Builds a number-pad popup bound to one EditText; the pad's result is written into the field,
     * which fires that field's TextWatcher and so saves the value.
     */
    private void buildYXPopupWindow(final EditText edit, final boolean isDecimal) {

		listener = new YXNumInuptPopupWindow.NumberListener() {

			@Override
			public void onDataChanged(String result) {
				// Count fields reject any result containing a decimal point with a short message
				// and leave the field unchanged.
				if(!isDecimal && result.contains("."))
				{
					/** 不可输入小数 **/
					Toast.makeText(StockManagerActivity.this, "不能输入小数 ", Toast.LENGTH_SHORT).show();
					return;
				}
				// An empty result resets the field to zero, "0.00" for prices and "0" for counts,
				// so the watcher sees a zero instead of nothing.
				if(result == null || result.length() == 0)
				{
					if(isDecimal)
					{
						edit.setText("0.00");
					}
					else
					{
						edit.setText("0");
					}
				}
				else
				{
					if(isDecimal)
					{
						// Prices are reformatted to two decimals, so a result of "3.5" becomes
						// "3.50" in the field.
						edit.setText(String.format("%.2f", GpsUtils.strToFloat(result)));
					}
					else
					{
						edit.setText(result);
					}
				}
			}
		};
		// The parent is marked as modified as soon as a pad is built, even if the user enters
		// nothing.
		parent.setOrderModifyFlag(true);
		// The pad spans the full window width and wraps its content height.
		yxPopupWindow = new YXNumInuptPopupWindow(this, listener,
				Global.G.getWinWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

		// Empty, zero or negative current text opens the pad blank; "0" or "0.00" give an empty
		// start value, while "12" starts the pad at "12".
		if(edit.getText().toString().length() == 0 || GpsUtils.strToFloat(edit.getText().toString()) <= 0)
		{
			yxPopupWindow.setInitValue("");
		}
		else
		{
			yxPopupWindow.setInitValue(edit.getText().toString());
		}

	}

	/**
	 * Returns true when at least one row of tablename matches both integer columns and the string
	 * column; the ids are placed in the SQL text and the string is passed as a bound argument. A
	 * query that throws yields false.
	 */
	private boolean isExistby3Id(SQLiteDatabase sqlite, String tablename,
								 String columnname, int id, String columnname2, int id2, String columnname3, String orderNO) {
		Cursor cur = null;
		try {
			cur = sqlite.query(true, tablename, null, columnname + "=" + id
					+ " and " + columnname2 + "=" + id2 + " and " + columnname3
					+ " = ?", new String[]{orderNO}, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}

		// The cursor is closed before returning so no open cursor is left behind on the match
		// path.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			cur.close();
			return true;
		}

		if (cur != null) {
			cur.close();
		}
		return false;
	}

	/**
	 * Writes one sales_order_msg row of type 1 for a commodity; num selects the kind, 0 for order
	 * quantities from orderbig/ordersmall and 1 for gift quantities from giftbignum/giftsmallnum.
	 * Both prices are copied from the same entry for either kind.
	 */
	private void orderSaveData(int groupPosition, int parentGroupPosition, int num) {
		// groupPosition indexes the commodity inside the list of top-level group
		// parentGroupPosition.
		ContentValues cv = thirdNameMap.get(parentGroupPosition)
				.get(groupPosition);
		int commodityID = cv.getAsInteger("commodityid");
		String stockBig = cv.getAsString(ORDER_BIGNUM);
		String stockSmall = cv.getAsString(ORDER_SMALLNUM);
		String giftBig = cv.getAsString(GIFT_BIGNUM);
		String giftSmall = cv.getAsString(GIFT_SMALLNUM);
		String visitTime = crmApplication.getVisitInfo().getStartTime();
		String bigPrice = cv.getAsString("boxprice");
		String smallPrice = cv.getAsString("botprice");
		// 判断是否输入的都是空字符串，若都是则不保存到数据库
		if (num == 0) /* 判断订货 */
		{
			// A pair whose two counts are both empty or parse to zero is not saved; order counts
			// "" and "0" return here without touching the table, while "2" and "" go on. Existing
			// rows are left as they are, so callers delete them themselves.
			if ((stockBig == null || stockBig.length() == 0 || GpsUtils.strToInt(stockBig) == 0)
					&& (stockSmall == null || stockSmall.length() == 0 || GpsUtils.strToInt(stockSmall) == 0)) {
				return;
			}
		} else /* 判断赠品 */
		{
			if ((giftBig == null || giftBig.length() == 0 || GpsUtils.strToInt(giftBig) == 0)
					&& (giftSmall == null || giftSmall.length() == 0 || GpsUtils.strToInt(giftSmall) == 0)) {
				return;
			}
		}

		ContentValues resultcv = new ContentValues();
		resultcv.put("visittime", visitTime);
		// The table column is commdityid while the in-memory key is commodityid; both spellings
		// must be kept exactly as written.
		resultcv.put("commdityid", commodityID);
		resultcv.put("shopid", shopId);
		resultcv.put("type", 1);
		resultcv.put("num", num);
		resultcv.put("ischeckstock", 1);
		resultcv.put("bigprice", bigPrice);
		resultcv.put("smallprice", smallPrice);
		// 判断是赠送订单还是订货订单
		if(num == 1){
			/** 保存赠送商品 */
			resultcv.put("bignum", giftBig);
			resultcv.put("smallnum", giftSmall);

		}
		else {
			/** 保存订货商品 */
			resultcv.put("bignum", stockBig);
			resultcv.put("smallnum", stockSmall);

		}
		// Updates the row when one exists for this commodity, kind, type 1 and visit time, and
		// inserts otherwise, so each combination keeps a single row.
		if (isExistby4Id(mSQLiteDatabase, "sales_order_msg", "commdityid",
				commodityID, "num", num, "type", 1, "visittime", mVisitTime)) {
			mSQLiteDatabase
					.update("sales_order_msg",
							resultcv,
							"commdityid="
									+ commodityID
									+ " and num="
									+ num
									+ " and type=1 and visittime = ?",
							new String[]{mVisitTime});
			
		} else {
			db.AddData(mSQLiteDatabase, resultcv, "sales_order_msg");
			
		}

		// Redraws the nested list through the most recently created second-level adapter.
		secondAdapter.notifyDataSetChanged();
	}

	/**
	 * Saves the stock counts, bignum and smallnum, of one commodity into check_store_msg for this
	 * shop and visit.
	 */
	private void stockSaveData(int groupPosition, int parentGroupPosition) {
		ContentValues cv = thirdNameMap.get(parentGroupPosition).get(
				groupPosition);
		int commodityID = cv.getAsInteger("commodityid");
		String stockBig = cv.getAsString("bignum");
		String stockSmall = cv.getAsString("smallnum");
		String visitTime = crmApplication.getVisitInfo().getStartTime();

		// An empty half of the pair is stored as "0": big "3" with small "" saves 3 and 0, and big
		// "" with small "5" saves 0 and 5.
		if (stockBig != null && stockBig.length() != 0) {
			if (stockSmall == null || stockSmall.length() == 0) {
				stockSmall = "0";
			}
		} else {
			// Only when both halves are empty is the row deleted; "0" and "0" are not empty, so
			// they are still saved as a row of zeros.
			if (stockSmall == null || stockSmall.length() == 0) {
				// 删除数据
				mSQLiteDatabase.execSQL("DELETE FROM "
						+ "check_store_msg"
						+ " WHERE shopid="
						+ Integer.toString(shopId)
						+ " and commdityid="
						+ commodityID
						+ " and visittime = ?",
						new String[]{visitTime});
				return;
			}
			stockBig = "0";
		}

		ContentValues resultcv = new ContentValues();
		resultcv.put("visittime", visitTime);
		resultcv.put("bignum", stockBig);
		resultcv.put("smallnum", stockSmall);
		resultcv.put("commdityid", commodityID);
		resultcv.put("shopid", shopId);

		// Update or insert keyed by commodity, shop and visit time, so each commodity keeps one
		// stock row per shop and visit.
		if (isExistby3Id(mSQLiteDatabase, "check_store_msg", "commdityid",
				commodityID, "shopid", shopId, "visittime", visitTime)) {
			mSQLiteDatabase.update("check_store_msg", resultcv,
					"commdityid=" + commodityID + " and shopid=" + shopId
							+ " and visittime = ?", new String[]{visitTime});
		} else {
			db.AddData(mSQLiteDatabase, resultcv, "check_store_msg");
		}
		secondAdapter.notifyDataSetChanged();
	}

	/**
	 * Works like isExistby3Id with three integer columns; the SQL puts columname5 before
	 * columname2, which does not change which rows match. A throwing query yields false.
	 */
	protected boolean isExistby4Id(SQLiteDatabase sqlite, String tablename,
								   String columnname, int id, String columname2, int id2,
								   String columname5, int id5, String columnname3, String visitTime) {
		Cursor cur = null;
		try {
			cur = sqlite.query(true, tablename, null, columnname + "=" + id
					+ " and " + columname5 + "=" + id5 + " and " + columname2
					+ "=" + id2 + " and " + columnname3 + " = ?",
					new String[]{visitTime}, null, null, null, null);

		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			cur.close();
			return true;
		}

		if (cur != null) {
			cur.close();
		}
		return false;
	}

	// 响应后退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (yxPopupWindow != null && yxPopupWindow.isShowing()) {
				yxPopupWindow.dismiss();
				yxPopupWindow = null;
			} else {
				parent.openQueryExit(this);
			}
		} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Open dialogs are dismissed before their references are dropped, and any running search task
	 * is cancelled with interruption allowed.
	 */
	protected void onDestroy() {
		super.onDestroy();

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (dialogView != null && dialogView.isShowing()) {
			dialogView.dismiss();
			dialogView = null;
		}
		db = null;
		databaseAccessor = null;
		firstAdapter = null;
		firstNames = null;
		firstSortID = null;
		mHandler = null;
		secondAdapter = null;

		secondNameMap = null;
		thirdNameMap = null;

		commdityInfo = null;
		yxPopupWindow = null;
		parent = null;

		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, "请等待", "正在获取数据");
			progressDialog.setCancelable(true);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// Cancelling the dialog cancels the running task and drops the handler
						// reference.
						public void onCancel(DialogInterface dialog) {
							if (searchTask != null) {
								searchTask.cancel(true);
								searchTask = null;
							}

							if (mHandler != null) {
								mHandler = null;
							}
						}

					});
		}

		// A new handler is made for each search; when the result arrives it dismisses the progress
		// dialog and rebuilds the maps.
		mHandler = new NewOrderQueryHandler();
		// Any earlier task is cancelled before the new one starts.
		if (searchTask != null) {
			searchTask.cancel(true);
		}

		searchTask = new CommoditySearchAsyncTask(this, mHandler, shopId,
				firstSortID, startTime, mSQLiteDatabase, databaseAccessor);
		searchTask.execute(keyword, isScanning, orderType, scanBarCode,
				commdityInfo);

	}

	// 重建
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Puts back the values stored in onSaveInstanceState and moves the spinner to the saved
		// order type.
		super.onRestoreInstanceState(savedInstanceState);

		orderType = savedInstanceState.getInt("orderType");
		isScanning = savedInstanceState.getBoolean("isScanning");
		isFirstScan = savedInstanceState.getBoolean("isFirstScan");

		setSpinnerSelectItem(orderType);
	}

	public void setSpinnerSelectItem(int index) {
		this.spinner.setSelection(index);
	}

	// 记录
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only these three values are kept; the lists themselves are reloaded by the search that
		// onResume starts.
		outState.putInt("orderType", orderType);
		outState.putBoolean("isScanning", isScanning);
		outState.putBoolean("isFirstScan", isFirstScan);
	}

	@Override
	public void updateByKeyWord(final String keyWord) {
		keyword = keyWord;

		// Set before the branch so that the next scan after this search replaces the list instead
		// of merging into it.
		isFirstScan = true;

		if (isScanning) {
			String mMsgHint = "此操作会清空扫描结果，是否继续操作？";

			// No second prompt is stacked on one that is already showing.
			if (dialogView == null || !dialogView.isShowing()) {
				dialogView = new DialogView(this,
						new DialogView.ConfirmListener() {
							public void onClick() {
								// isScanning is cleared before it is passed to the task and later
								// read by the handler, so the result replaces both maps.
								isScanning = false;

								if (progressDialog != null) {
									progressDialog.isShowing();
								}

								if (searchTask != null) {
									searchTask.cancel(true);
								}
								mHandler = new NewOrderQueryHandler();
								searchTask = new CommoditySearchAsyncTask(
										StockManagerActivity.this, mHandler,
										shopId, firstSortID, startTime,
										mSQLiteDatabase, databaseAccessor);
								searchTask.execute(keyword, isScanning,
										orderType, scanBarCode, commdityInfo);

							}
						}, new DialogView.CancelListener() {
							public void onClick() {

							}
						}, mMsgHint);
				dialogView.show();
			}
		} else {
			// Unlike updateByOrderType and onResume, this path starts the search without opening a
			// progress dialog.
			isScanning = false;

			if (searchTask != null) {
				searchTask.cancel(true);
			}
			mHandler = new NewOrderQueryHandler();
			searchTask = new CommoditySearchAsyncTask(this, mHandler, shopId,
					firstSortID, startTime, mSQLiteDatabase, databaseAccessor);
			searchTask.execute(keyword, isScanning, orderType, scanBarCode,
					commdityInfo);

		}
	}

	@Override
	public void updateByOrderType(int type) {
		orderType = type;

		isFirstScan = true;

		if (isScanning) {
			String mMsgHint = "此操作会清空扫描结果，是否继续操作？";

			if (dialogView == null || !dialogView.isShowing()) {
				dialogView = new DialogView(this,
						new DialogView.ConfirmListener() {
							public void onClick() {
								// Clearing the scan flag here makes the handler replace the lists
								// with the new order type's result.
								isScanning = false;

								if (progressDialog == null
										|| !progressDialog.isShowing()) {
									progressDialog = ProgressDialog.show(
											StockManagerActivity.this, "请等待",
											"正在获取数据");
									progressDialog.setCancelable(true);
									progressDialog
											.setOnCancelListener(new DialogInterface.OnCancelListener() {
												public void onCancel(
														DialogInterface dialog) {
													if (searchTask != null) {
														searchTask.cancel(true);
														searchTask = null;
													}

													if (mHandler != null) {
														mHandler = null;
													}
												}

											});
								}

								if (searchTask != null) {
									searchTask.cancel(true);
								}
								mHandler = new NewOrderQueryHandler();
								searchTask = new CommoditySearchAsyncTask(
										StockManagerActivity.this, mHandler,
										shopId, firstSortID, startTime,
										mSQLiteDatabase, databaseAccessor);
								searchTask.execute(keyword, isScanning,
										orderType, scanBarCode, commdityInfo);

							}
						}, new DialogView.CancelListener() {
							public void onClick() {

							}
						}, mMsgHint);
				dialogView.show();
			}
		} else {
			isScanning = false;

			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(this, "请等待", "正在获取数据");
				progressDialog.setCancelable(true);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								if (searchTask != null) {
									searchTask.cancel(true);
									searchTask = null;
								}

								if (mHandler != null) {
									mHandler = null;
								}
							}

						});
			}

			mHandler = new NewOrderQueryHandler();
			if (searchTask != null) {
				searchTask.cancel(true);
			}
			searchTask = new CommoditySearchAsyncTask(this, mHandler, shopId,
					firstSortID, startTime, mSQLiteDatabase, databaseAccessor);
			searchTask.execute(keyword, isScanning, orderType, scanBarCode,
					commdityInfo);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == StockManagerActivity.REQUEST_SCANCODE) {
			// A missing result intent is reported as a failed scan and leaves the scan state
			// unchanged.
			if (data == null) {
				Toast.makeText(this, "扫描失败，请重试", Toast.LENGTH_LONG).show();
			} else {
				scanBarCode = data.getStringExtra("scancode");
				if (scanBarCode != null && scanBarCode.length() > 0) {
					isScanning = true;

					if (progressDialog != null) {

						progressDialog.isShowing();

					}

					mHandler = new NewOrderQueryHandler();

					searchTask = new CommoditySearchAsyncTask(this, mHandler,
							shopId, firstSortID, startTime, mSQLiteDatabase,
							databaseAccessor);
					searchTask.execute(keyword, isScanning, orderType,
							scanBarCode, commdityInfo);
				} else {
					// An empty or absent code ends scan mode, so the next search result replaces
					// the lists.
					isScanning = false;
					Toast.makeText(this, "扫描失败，请重试", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Handles search results posted as msg.what 0 with a GLJSearchResultForm; it is created from
	 * the activity's callbacks, so it runs on the main thread and can touch views and the maps the
	 * adapters read.
	 */
	public class NewOrderQueryHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The progress dialog is dismissed on every message, whatever its outcome.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == 0) {
				GLJSearchResultForm mSearchInfo = (GLJSearchResultForm) msg.obj;

				// A null result shows a warning and leaves the current lists as they are.
				if (mSearchInfo == null) {
					new ShowWarningDialog().openAlertWin(
							StockManagerActivity.this, "查找失败！", false);
				} else {
					if (isScanning) {
						// The first scan after a reset, or any scan while nothing is loaded,
						// replaces both maps outright.
						if (secondNameMap == null || secondNameMap.isEmpty()
								|| isFirstScan) {
							secondNameMap.clear();
							thirdNameMap.clear();
							secondNameMap = mSearchInfo.getCommodityName();
							thirdNameMap = mSearchInfo.getCommodityDetailMap();
						} else {
							// Later scans merge: for each top-level index with a hit, only the
							// first commodity of the new result is used, and it is appended to
							// both maps unless one with the same barcode is already listed. If
							// group 2 holds barcodes A and B, a scan returning C under group 2
							// appends C, while one returning A changes nothing.
							HashMap<Integer, List<ContentValues>> newSecond = mSearchInfo
									.getCommodityName();
							HashMap<Integer, List<ContentValues>> newThird = mSearchInfo
									.getCommodityDetailMap();

							if (newSecond == null || newSecond.isEmpty()) {

							} else {
								int count = firstNames.size();
								for (int i = 0; i < count; i++) {
									if (newSecond.get(i) == null
											|| newSecond.get(i).isEmpty()) {
										continue;
									} else {
										if (secondNameMap.containsKey(i)) {
											int j = 0;
											int countSecond = secondNameMap.get(
													i).size();
											for (; j < countSecond; j++) {
												String BarCode = newSecond
														.get(i)
														.get(0)
														.getAsString("barcode");

												if (BarCode
														.equals(secondNameMap
																.get(i).get(j)
																.getAsString(
																		"barcode"))) {
													break;
												}
											}

											if (j >= countSecond) {
												secondNameMap
														.get(i)
														.add(newSecond.get(i)
																.get(0));
												thirdNameMap.get(i).add(
														newThird.get(i).get(0));
											}
										} else {
											// A top-level index not yet present takes the whole
											// new list for that index.
											secondNameMap.put(i,
													newSecond.get(i));
											thirdNameMap
													.put(i, newThird.get(i));
										}
									}
								}
							}
						}

						// From here on, scans merge until a keyword or order-type change sets
						// isFirstScan back to true.
						isFirstScan = false;
					} else {
						secondNameMap.clear();
						thirdNameMap.clear();
						secondNameMap = mSearchInfo.getCommodityName();
						thirdNameMap = mSearchInfo.getCommodityDetailMap();
					}

					commdityInfo = mSearchInfo.getCommodityDetail();

					// Only the outer adapter is notified; the nested lists get new adapters when
					// the outer list rebinds its child rows.
					firstAdapter.notifyDataSetChanged();

					if (secondNameMap == null || secondNameMap.isEmpty()) {
						return;
					} else {
						// Expands the first top-level group, in index order, that has commodities,
						// then stops; the expand listener collapses the others.
						int countName = firstNames.size();
						for (int t = 0; t < countName; t++) {
							if (secondNameMap.containsKey(t)) {
								expandList.expandGroup(t);
								return;
							}
						}
					}
				}
			}
		}
	}

	

	/**
	 * Outer adapter: one group per top-level sort, labelled with its name and commodity count. A
	 * group with commodities has exactly one child, a nested CustomExpandableListView that lists
	 * that group's commodities.
	 */
	public class firstExpandableListAdapter extends BaseExpandableListAdapter {
		private Context parentContext;

		public firstExpandableListAdapter(Context context) {
			parentContext = context;
		}

		public firstExpandableListAdapter(StockManagerActivity context) {
			parentContext = context;
		}

		/**
		 * Child position 0, the only child, maps to the group's first commodity entry.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			return secondNameMap.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildType(int groupPosition, int childPosition) {
			return super.getChildType(groupPosition, childPosition);
		}

		/**
		 * Set on each getChildView call to the holder of the view being bound.
		 */
		private ChildContainer holder = null;

		public int getChildTypeCount() {
			return super.getChildTypeCount();
		}

		/**
		 * Binds the nested list: a new secondExpandableListAdapter is created on every call, even
		 * for a reused view, and stored in secondAdapter so the save methods can refresh it.
		 */
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				CustomExpandableListView twoExpandListView = new CustomExpandableListView(
						parentContext);

				holder = new ChildContainer();
				holder.tv = twoExpandListView;
				convertView = twoExpandListView;
				convertView.setTag(holder);
			} else {
				holder = (ChildContainer) convertView.getTag();
			}

			{
				secondAdapter = new secondExpandableListAdapter(parentContext, groupPosition);
				holder.tv.setAdapter(secondAdapter);
				holder.tv
						.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
							// Inner accordion: expanding one commodity collapses the other
							// commodities in the same top-level group.
							public void onGroupExpand(int twochildPosition) {
								int count = secondNameMap.get(groupPosition).size();
								for (int i = 0; i < count; i++) {
									if (i != twochildPosition) {
										holder.tv.collapseGroup(i);
									}
								}

								holder.tv.setSelectedGroup(twochildPosition);
							}
						});

			}

			return convertView;

		}

		/**
		 * Returns 1 when the group has a non-empty list in secondNameMap and 0 otherwise, so empty
		 * sorts show no nested list.
		 */
		public int getChildrenCount(int groupPosition) {
			return secondNameMap != null && !secondNameMap.isEmpty() ? (secondNameMap
					.get(groupPosition) != null && !secondNameMap.get(
					groupPosition).isEmpty() ? 1
					: 0) : 0;
		}

		public Object getGroup(int groupPosition) {
			return firstNames.get(groupPosition);
		}

		public int getGroupCount() {
			return firstNames.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * The label is the sort name followed by its commodity count in parentheses; a sort with 3
		 * entries shows "name(3)", and a missing or empty list shows "(0)".
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupContainer holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.common_listview_item,
						null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.text);

				ImageView image = (ImageView) convertView
						.findViewById(R.id.image);
				holder = new GroupContainer();
				holder.tv = textView;
				holder.image = image;
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer) convertView.getTag();
			}

			String s = firstNames.get(groupPosition);
			int num = 0;

			if (secondNameMap == null || secondNameMap.isEmpty()) {

			} else {
				if (secondNameMap.get(groupPosition) == null
						|| secondNameMap.get(groupPosition).isEmpty()) {

				} else {
					num = secondNameMap.get(groupPosition).size();
				}
			}

			s += "(" + num + ")";

			holder.tv.setText(s);
			// The same arrow image is set whether the group is expanded or not.
			holder.image.setBackgroundResource(R.drawable.down_arrow);
			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private class ChildContainer {

			public CustomExpandableListView tv;

		}

		private class GroupContainer {
			public TextView tv;
			public ImageView image;
		}

	}

	/**
	 * Inner adapter for one top-level group: each commodity in secondNameMap under
	 * parentGroupPosition is a group, and its one child is an editable detail row built from the
	 * matching thirdNameMap entry.
	 */
	public class secondExpandableListAdapter extends BaseExpandableListAdapter {
		private final int parentGroupPosition;

		/**
		 * The context argument is not stored; views are inflated through the activity's inflater.
		 */
		public secondExpandableListAdapter(Context context, int groupPosition) {
			parentGroupPosition = groupPosition;
		}

		/**
		 * childPosition is ignored because every commodity has a single child; groupPosition picks
		 * the matching third-level entry.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			return thirdNameMap.get(parentGroupPosition).get(groupPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildType(int groupPosition, int childPosition) {
			// Returning the group position as the view type, together with a type count equal to
			// the number of entries, gives each commodity its own view type, so a reused row view
			// is only handed back for the same commodity index.
			return groupPosition;
		}

		private ChildContainer holder = null;

		public int getChildTypeCount() {
			return thirdNameMap.get(parentGroupPosition).size();
		}

		/**
		 * Builds or reuses the detail row, detaches old watchers before filling the fields, then
		 * attaches new touch listeners and watchers bound to this commodity's indices.
		 */
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
                convertView = inflater.inflate(R.layout.jgbf_order_manager, null);
				TextView realNum = (TextView) convertView.findViewById(R.id.actual_num);
                TextView orderNum = (TextView)convertView.findViewById(R.id.order_num);
                TextView storeBigUnit = (TextView) convertView.findViewById(R.id.store_big_unit);
                TextView storeSmallUnit = (TextView)convertView.findViewById(R.id.store_small_unit);
                TextView orderBigUnit = (TextView)convertView.findViewById(R.id.order_big_unit);
                TextView orderSmallUnit = (TextView)convertView.findViewById(R.id.order_small_unit);
                TextView priceBigUnit = (TextView)convertView.findViewById(R.id.price_big_unit);
                TextView priceSmallUnit = (TextView)convertView.findViewById(R.id.price_small_unit);
                TextView giftBigUnit = (TextView)convertView.findViewById(R.id.text_gift_bigunit);
                TextView giftSmallUnit = (TextView)convertView.findViewById(R.id.text_gift_smallunit);

                EditText stockBigNum = (EditText)convertView.findViewById(R.id.store_bignum);
                EditText stockSmallNum = (EditText)convertView.findViewById(R.id.store_smallnum);
                EditText orderBigNum = (EditText)convertView.findViewById(R.id.order_bignum);
                EditText orderSmallNum = (EditText)convertView.findViewById(R.id.order_smallnum);
                EditText bigPrice = (EditText)convertView.findViewById(R.id.price_bignum);
                EditText smallPrice = (EditText)convertView.findViewById(R.id.price_smallnum);
				EditText giftBigNum = (EditText)convertView.findViewById(R.id.edit_gift_bignum);
				EditText giftSmallNum = (EditText)convertView.findViewById(R.id.edit_gift_smallnum);


				holder = new ChildContainer();
				holder.realNum = realNum;
                holder.orderNum = orderNum;
                holder.storeBigUnit = storeBigUnit;
                holder.storeSmallUnit = storeSmallUnit;
                holder.orderBigUnit = orderBigUnit;
                holder.orderSmallUnit = orderSmallUnit;
                holder.priceBigUnit = priceBigUnit;
                holder.priceSmallUnit = priceSmallUnit;
                holder.giftBigUnit = giftBigUnit;
                holder.giftSmallUnit = giftSmallUnit;
                holder.stockBigNum = stockBigNum;
                holder.stockSmallNum = stockSmallNum;
                holder.orderBigNum = orderBigNum;
                holder.orderSmallNum = orderSmallNum;
                holder.giftBigNum = giftBigNum;
                holder.giftSmallNum = giftSmallNum;
                holder.bigPrice = bigPrice;
                holder.smallPrice = smallPrice;
                convertView.setTag(holder);
			} else {
				holder = (ChildContainer) convertView.getTag();
			}

			// Detaching first keeps the setText calls below from firing watchers of an earlier
			// binding, which would write these values into another commodity's entry and database
			// rows.
			detachWatcher(holder.stockBigNum);
			detachWatcher(holder.stockSmallNum);
			detachWatcher(holder.orderBigNum);
			detachWatcher(holder.orderSmallNum);
			detachWatcher(holder.giftBigNum);
			detachWatcher(holder.giftSmallNum);
			detachWatcher(holder.bigPrice);
			detachWatcher(holder.smallPrice);

			ContentValues contentValues = (ContentValues) getChild(groupPosition, childPosition);
            // The unit text is split on ";" and two equal halves collapse to one unit: "X;X" gives
            // one unit and hides every small-unit field, while "X;Y" shows both. When the split
            // yields no parts, two default unit names are used.
            String[] unitarray = contentValues.getAsString("unit").split(";");
            if(unitarray ==null || unitarray.length==0){
                unitarray = new String[2];
                unitarray[0] = "箱";
                unitarray[1] = "瓶";
            }
            else if(unitarray.length == 2 && unitarray[0].equals(unitarray[1])){
                String unitStr = unitarray[0];
                unitarray =  new String[1];
                unitarray[0] = unitStr;
            }
            String actualBigNum= contentValues.getAsString("competebignum");
            String actualSmallNum = contentValues.getAsString("competesmallnum");

            // Both price fields are editable only when TermialChannelPriceModify is 1.
            int isModity = contentValues.getAsInteger("TermialChannelPriceModify");
            if(isModity == 1){
                holder.bigPrice.setEnabled(true);
                holder.smallPrice.setEnabled(true);
            }
            else{
                holder.bigPrice.setEnabled(false);
                holder.smallPrice.setEnabled(false);
            }
            if(unitarray.length == 1){
                // The actual count is shown as stored, and the order suggestion is 1.5 times the
                // parsed count, so "4" shows as 6.0 followed by the unit.
                holder.realNum.setText(actualBigNum+unitarray[0]);
                holder.orderNum.setText(GpsUtils.strToInt(actualBigNum)*1.5 + unitarray[0]);
                // INVISIBLE hides the small-unit fields but keeps their space, so the row layout
                // stays aligned with two-unit rows.
                holder.stockSmallNum.setVisibility(View.INVISIBLE);
				holder.orderSmallNum.setVisibility(View.INVISIBLE);
				holder.giftSmallNum.setVisibility(View.INVISIBLE);
                holder.orderSmallUnit.setVisibility(View.INVISIBLE);
                holder.storeSmallUnit.setVisibility(View.INVISIBLE);
                holder.priceSmallUnit.setVisibility(View.INVISIBLE);
                holder.giftSmallUnit.setVisibility(View.INVISIBLE);
                holder.smallPrice.setVisibility(View.INVISIBLE);
            }
            else{
			// With two units both halves are shown, and the suggestion scales each half: "2" and
			// "4" become 3.0 and 6.0 with their units.
			holder.realNum.setText(actualBigNum + unitarray[0] + actualSmallNum + unitarray[1]);
                holder.orderNum.setText(GpsUtils.strToInt(actualBigNum)*1.5 + unitarray[0] + GpsUtils.strToInt(actualSmallNum)*1.5 +unitarray[1]);
                holder.storeSmallUnit.setText(unitarray[1]);
                holder.orderSmallUnit.setText(unitarray[1]);
				holder.giftSmallUnit.setText(unitarray[1]);
                holder.priceSmallUnit.setText("元/"+unitarray[1]);
				holder.stockSmallNum.setText(contentValues.getAsString("smallnum"));
				holder.orderSmallNum.setText(contentValues.getAsString("ordersmall"));
				holder.giftSmallNum.setText(contentValues.getAsString("giftsmallnum"));
                holder.smallPrice.setText(contentValues.getAsString("botprice"));
                // Small-unit views are made visible again because a reused row may have been
                // hidden by the single-unit branch.
                holder.stockSmallNum.setVisibility(View.VISIBLE);
                holder.orderSmallNum.setVisibility(View.VISIBLE);
                holder.giftSmallNum.setVisibility(View.VISIBLE);
                holder.orderSmallUnit.setVisibility(View.VISIBLE);
                holder.storeSmallUnit.setVisibility(View.VISIBLE);
                holder.priceSmallUnit.setVisibility(View.VISIBLE);
                holder.giftSmallUnit.setVisibility(View.VISIBLE);
                holder.smallPrice.setVisibility(View.VISIBLE);
            }
			holder.storeBigUnit.setText(unitarray[0]);
            holder.orderBigUnit.setText(unitarray[0]);
            holder.giftBigUnit.setText(unitarray[0]);
            holder.priceBigUnit.setText("元/"+unitarray[0]);

			// Each field is filled from its own key in the entry: bignum, orderbig, giftbignum and
			// boxprice.
			holder.stockBigNum.setText(contentValues.getAsString("bignum"));
            holder.orderBigNum.setText(contentValues.getAsString("orderbig"));
			holder.giftBigNum.setText(contentValues.getAsString("giftbignum"));
            holder.bigPrice.setText(contentValues.getAsString("boxprice"));

			// Touch opens the number pad instead of the soft keyboard: ACTION_DOWN closes any open
			// pad and builds a new one, and returning true consumes every touch event so the
			// EditText's own touch handling does not run.
			holder.stockBigNum.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (yxPopupWindow != null)
						{
							yxPopupWindow.dismiss();
							yxPopupWindow = null;
						}
						buildYXPopupWindow(holder.stockBigNum, false);
					}

					return true;
				}
			});

			// Stores the field's final text under bignum in this commodity's entry, then saves the
			// stock row through stockSaveData.
			attachWatcher(holder.stockBigNum, new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// temp holds the CharSequence passed to onTextChanged, which for an EditText
					// is the live editable text, so toString gives the text after the change.
					String content = temp.toString();
					thirdNameMap.get(parentGroupPosition).get(groupPosition).put("bignum", content);

					stockSaveData(groupPosition, parentGroupPosition);
				}
			});

			holder.stockSmallNum.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (yxPopupWindow != null) {
							yxPopupWindow.dismiss();
							yxPopupWindow = null;
						}
						buildYXPopupWindow(holder.stockSmallNum, false);
					}

					return true;
				}
			});

			// Same as the big stock field, but the text goes under smallnum before stockSaveData
			// runs.
			attachWatcher(holder.stockSmallNum, new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String content = temp.toString();
					thirdNameMap.get(parentGroupPosition).get(groupPosition).
							put("smallnum", content);

					stockSaveData(groupPosition, parentGroupPosition);
				}
			});

			holder.orderBigNum.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (yxPopupWindow != null)
						{
							yxPopupWindow.dismiss();
							yxPopupWindow = null;
						}
						buildYXPopupWindow(holder.orderBigNum, false);
					}

					return true;
				}
			});

			attachWatcher(holder.orderBigNum, new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// A cleared or zero big order count is stored as "", and if the small order
					// count is also empty or zero, this commodity's order row (num 0) for the
					// visit is deleted; otherwise orderSaveData rewrites the row. Big "0" with
					// small "6" saves bignum "" and smallnum "6".
					String content = temp.toString();
					thirdNameMap.get(parentGroupPosition).get(groupPosition).
							put(ORDER_BIGNUM, content);

					if (content == null || content.length() <= 0 || GpsUtils.strToInt(content) == 0) {
						thirdNameMap.get(parentGroupPosition).get(groupPosition).
								put(ORDER_BIGNUM, "");
						ContentValues cv = thirdNameMap.get(parentGroupPosition).get(groupPosition);
						// The entry was just written above, so this check only matters if the list
						// holds a null at this position.
						if (cv != null) {
							int commodityID = cv.getAsInteger("commodityid");

							String orderSmall = cv.getAsString(ORDER_SMALLNUM);

							if (orderSmall == null || orderSmall.length() <= 0 || GpsUtils.strToInt(orderSmall) == 0) {
								mSQLiteDatabase.execSQL("DELETE FROM " + "sales_order_msg" + " WHERE commdityid=" + commodityID
										+ " and type=1 and num=0 and visittime= ?", new String[]{mVisitTime});
							} else {
								orderSaveData(groupPosition, parentGroupPosition, 0);
							}
						}

					} else {
						orderSaveData(groupPosition, parentGroupPosition, 0);
					}
				}
			});

			holder.orderSmallNum.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (yxPopupWindow != null)
						{
							yxPopupWindow.dismiss();
							yxPopupWindow = null;
						}
						buildYXPopupWindow(holder.orderSmallNum, false);
					}

					return true;
				}
			});

			attachWatcher(holder.orderSmallNum, new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Mirrors the big order watcher: an empty or zero small count is stored as "",
					// and the order row is deleted only when the big order count is also empty or
					// zero.
					String content = temp.toString();
					thirdNameMap.get(parentGroupPosition).get(
							groupPosition).put(ORDER_SMALLNUM, content);

					if (content == null || content.length() <= 0 || GpsUtils.strToInt(content) == 0) {
						thirdNameMap.get(parentGroupPosition).get(groupPosition).
								put(ORDER_SMALLNUM, "");
						ContentValues cv = thirdNameMap.get(parentGroupPosition).get(groupPosition);
						if (cv != null) {
							int commodityID = cv.getAsInteger("commodityid");

							String orderBig = cv.getAsString(ORDER_BIGNUM);

							if (orderBig == null || orderBig.length() <= 0 || GpsUtils.strToInt(orderBig) == 0) {
								mSQLiteDatabase.execSQL("DELETE FROM " + "sales_order_msg" + " WHERE commdityid=" + commodityID
										+ " and type=1 and num=0 and visittime= ?", new String[]{mVisitTime});
							} else {
								orderSaveData(groupPosition, parentGroupPosition, 0);
							}
						}

					} else {
						orderSaveData(groupPosition, parentGroupPosition, 0);
					}

				}
			});

			holder.giftBigNum.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (yxPopupWindow != null)
						{
							yxPopupWindow.dismiss();
							yxPopupWindow = null;
						}
						buildYXPopupWindow(holder.giftBigNum, false);
					}

					return true;
				}
			});

			attachWatcher(holder.giftBigNum, new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Any gift edit first clears this visit's gifts_order_msg rows through
					// deleteGiftTableCommodity; then the gift row (num 1) in sales_order_msg is
					// deleted when both gift counts are empty or zero, and rewritten otherwise.
					String content = temp.toString();
					thirdNameMap.get(parentGroupPosition).get(groupPosition).
							put(GIFT_BIGNUM, content);

					if ((content == null || content.length() <= 0 || GpsUtils.strToInt(content) == 0)) {
						thirdNameMap.get(parentGroupPosition).get(groupPosition).
								put(GIFT_BIGNUM, "");
						ContentValues cv = thirdNameMap.get(parentGroupPosition).get(groupPosition);
						if (cv != null) {
							deleteGiftTableCommodity();

							String giftSmall = cv.getAsString(GIFT_SMALLNUM);

							if ((giftSmall == null || giftSmall.length() <= 0 || GpsUtils.strToInt(giftSmall) == 0)) {
								int commodityID = cv.getAsInteger("commodityid");
								mSQLiteDatabase.execSQL("DELETE FROM " + "sales_order_msg" + " WHERE commdityid=" + commodityID
										+ " and type=1 and num=1 and visittime= ?", new String[]{mVisitTime});

							} else {
								orderSaveData(groupPosition, parentGroupPosition, 1);
							}
						}

					} else {
						deleteGiftTableCommodity();
						orderSaveData(groupPosition, parentGroupPosition, 1);
					}
				}
			});

			holder.giftSmallNum.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (yxPopupWindow != null)
						{
							yxPopupWindow.dismiss();
							yxPopupWindow = null;
						}
						buildYXPopupWindow(holder.giftSmallNum, false);
					}

					return true;
				}
			});

			attachWatcher(holder.giftSmallNum, new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Mirrors the big gift watcher, with the small gift count deciding together
					// with the big one whether the num 1 row is deleted or rewritten.
					String content = temp.toString();
					thirdNameMap.get(parentGroupPosition).get(
							groupPosition).put(GIFT_SMALLNUM, content);

					if ((content == null || content.length() <= 0 || GpsUtils.strToInt(content) == 0)) {
						thirdNameMap.get(parentGroupPosition).get(groupPosition).
								put(GIFT_SMALLNUM, "");
						ContentValues cv = thirdNameMap.get(parentGroupPosition).get(groupPosition);
						if (cv != null) {
							deleteGiftTableCommodity();
							String giftBig = cv.getAsString(GIFT_BIGNUM);

							if ((giftBig == null || giftBig.length() <= 0 || GpsUtils.strToInt(giftBig) == 0)) {
								int commodityID = cv.getAsInteger("commodityid");
								mSQLiteDatabase.execSQL("DELETE FROM " + "sales_order_msg" + " WHERE commdityid=" + commodityID
										+ " and type=1 and num=1 and visittime= ?", new String[]{mVisitTime});

							} else {
								orderSaveData(groupPosition, parentGroupPosition, 1);

							}
						}
					}
					else {
						deleteGiftTableCommodity();
						orderSaveData(groupPosition, parentGroupPosition, 1);
					}
				}
			});

			holder.bigPrice
                    .setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (yxPopupWindow != null) {
                                    yxPopupWindow.dismiss();
                                    yxPopupWindow = null;
                                }
                                // Price fields open the pad in decimal mode, which formats the
                                // result to two decimals.
                                buildYXPopupWindow(holder.bigPrice, true);
                            }
                            return true;
                        }
                    });
            attachWatcher(holder.bigPrice, new TextWatcher() {

				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// A price edit re-saves both kinds; orderSaveData skips any kind whose counts
					// are empty or zero, so only kinds with quantities in memory pick up the new
					// price.
					String content = temp.toString();
					thirdNameMap.get(parentGroupPosition).get(groupPosition).
							put("boxprice", content);
					/**修改价格之后更新商品的订货和赠送记录 **/
					orderSaveData(groupPosition, parentGroupPosition, 0);
					orderSaveData(groupPosition, parentGroupPosition, 1);
				}
			});
            holder.smallPrice
                    .setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (yxPopupWindow != null) {
                                    yxPopupWindow.dismiss();
                                    yxPopupWindow = null;
                                }
                                buildYXPopupWindow(holder.smallPrice, true);
                            }
                            return true;
                        }
                    });
            attachWatcher(holder.smallPrice, new TextWatcher() {

				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Same as the big price watcher, but the new value is stored under botprice
					// before both kinds are re-saved.
					String content = temp.toString();
					thirdNameMap.get(parentGroupPosition).get(groupPosition)
							.put("botprice", content);

					/**修改价格之后更新商品的订货和赠送记录 **/
					orderSaveData(groupPosition, parentGroupPosition, 0);
					orderSaveData(groupPosition, parentGroupPosition, 1);
				}
			});

			return convertView;

		}

		/**
		 * Each EditText's tag holds its current watcher so a later binding can remove it; a tag of
		 * any other type is left untouched.
		 */
		private void detachWatcher(EditText edit) {
			if (edit.getTag() instanceof TextWatcher) {
				edit.removeTextChangedListener((TextWatcher) edit.getTag());
				edit.setTag(null);
			}
		}

		/**
		 * Removing before adding keeps at most one watcher from this adapter on each field.
		 */
		private void attachWatcher(EditText edit, TextWatcher watcher) {
			detachWatcher(edit);
			edit.setTag(watcher);
			edit.addTextChangedListener(watcher);
		}

		/**
		 * Each commodity has exactly one detail row.
		 */
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		public Object getGroup(int groupPosition) {
			return secondNameMap.get(parentGroupPosition).get(groupPosition);
		}

		/**
		 * Returns 0 when the whole map or this group's list is empty, and the list size otherwise.
		 */
		public int getGroupCount() {
			return secondNameMap.isEmpty() ? 0 : secondNameMap.get(parentGroupPosition).isEmpty() ? 0
					: secondNameMap.get(parentGroupPosition).size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * The commodity name is followed directly by its scale name with no separator, so name "N"
		 * and scale "S" give "NS".
		 */
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupContainer holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.glj_lxbf_firstitem,
						null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.commodityname);
				holder = new GroupContainer();
				holder.tv = textView;

				convertView.setTag(holder);
			} else {
				holder = (GroupContainer) convertView.getTag();
			}
            ContentValues contentValues = (ContentValues) getGroup(groupPosition);
            String s = contentValues.getAsString("commodityname");

            String scaleName = contentValues.getAsString("scalename");
                s = s + scaleName;

			holder.tv.setText(s);

			return convertView;

		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private class GroupContainer {
			public TextView tv;
		}

        /**
         * Holds the row's labels and input fields so a reused view does not repeat its
         * findViewById lookups.
         */
        private class ChildContainer {
            public TextView realNum;
            public TextView orderNum;
            public TextView storeBigUnit;
            public TextView storeSmallUnit;
            public TextView orderBigUnit;
            public TextView orderSmallUnit;
            public TextView priceBigUnit;
            public TextView priceSmallUnit;
			public TextView giftBigUnit;
			public TextView giftSmallUnit;

            private EditText stockBigNum;
            private EditText stockSmallNum;
            private EditText orderBigNum;
            private EditText orderSmallNum;
            private EditText bigPrice;
            private EditText smallPrice;
			private EditText giftBigNum;
			private EditText giftSmallNum;
        }

	}

	/**
	 * The search bar's sign callbacks have no effect on this screen.
	 */
	@Override
	public void signSureListener() {
	}

	@Override
	public void unsignSureListener() {

	}

	/**
	 * Reports every order click as handled without doing anything.
	 */
	@Override
	public boolean clickByOrder(int index) {

		return true;
	}
}

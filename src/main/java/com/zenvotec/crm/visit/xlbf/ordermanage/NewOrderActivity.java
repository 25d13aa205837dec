/*
 * Builds an order for one shop. Commodity data, with a computed type, price, stock and suggested
 * quantity, is loaded into commdityInfo. A background task filters that list by keyword and view
 * type, and the result is shown as an expandable list of category headers, commodity rows and one
 * price-and-quantity detail row per commodity. NewOrderQueryHandler swaps the task's result into
 * mFirstSaveNameMap, mFirstNameMap and secondNameMap, then expands each header. Every edit in a
 * detail row is written at once to order_manager_msg under the shop and order number, and the sign
 * and no-sign actions read that table back.
 */
package com.zenvotec.crm.visit.xlbf.ordermanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.db.DatabaseAccessor;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.NewNumKeyboardPopupWindow;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.LastOrderInfo;
import com.zenvotec.crm.visit.QueryLastVisitData;
import com.zenvotec.crm.visit.xlbf.GLJNewOrderLayout;
import com.zenvotec.crm.visit.xlbf.GLJSearchResultForm;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Runs as a child screen of GLJNewOrderManagerActivity and receives search, view-type and sign
 * callbacks through GLJNewOrderLayout.SearchBarListener. The list state lives in three linked
 * structures. mFirstSaveNameMap holds every header and commodity row from the last search, and
 * mFirstNameMap holds the rows now shown. secondNameMap maps a row position in mFirstNameMap to
 * its detail children, so any change to mFirstNameMap must be followed by rebuilding
 * secondNameMap.
 */
@SuppressLint({ "ClickableViewAccessibility", "UseSparseArrays", "DefaultLocale", "InflateParams", "HandlerLeak" })
public class NewOrderActivity extends Activity implements GLJNewOrderLayout.SearchBarListener {
	// Application-wide database taken from CrmApplication in onCreate; every query and write of
	// this screen, including those made by the background task, goes through it.
	private SQLiteDatabase mSQLiteDatabase = null; // 用于保存数据
	private CrmApplication crmApplication;
	// Helper whose AddData and UpData insert or update order rows; set to null in onDestroy.
	private Database db = new Database();
	private DatabaseAccessor databaseAccessor;
	// Order number from the intent. It keys every row of order_manager_msg this screen writes, and
	// an empty value makes the price and quantity fields show a warning instead of a keypad.
	private String orderNum;
	// Shop from the intent extra ShopId, 0 when absent; it selects the shop row in getChannelId
	// and scopes the saved order rows.
	private int shopId;
	// True unless the intent says otherwise; stored as isvisit 1 or 0 on each saved row, and when
	// false the sign button is hidden.
	private boolean isVisit;
	// Ordered flag and tab position returned by the confirmation or signature screens; both are
	// passed to the host's setSelectedTab and kept across state saves.
	private boolean isOrdered = false;
	private int curPage = 0;
	private ProgressDialog progressDialog;
	private DialogView dialogView;
	private LayoutInflater inflater;
	private GLJNewOrderLayout newOrderLayout;
	// Price or quantity field last highlighted in blue, so the next touch can turn it back to
	// white.
	private View mLastView;
	// Quantity keypad built by buildGLJCalculatorWindow; yxPopupWindow below is the price keypad
	// from buildYXPopupWindow. Both touch handlers dismiss both keypads before building a new one,
	// so at most one is open.
	public NewNumKeyboardPopupWindow popupWindow;
	public NewNumKeyboardPopupWindow yxPopupWindow;
	private Spinner spinner;
	private ExpandableListView expandList;
	private ArrayList<String> firstNames; // 一级名称
	private ArrayList<Integer> firstIds; // 一级ID
	// Entries of the assortment menu: index 0 is the all entry added in init, followed by the
	// categories loaded once. The entry at index k selects category id k.
	private ArrayList<String> newFirstNames;
	// Detail children keyed by row position in mFirstNameMap, not by commodity id; a header maps
	// to an empty list and a commodity row to a single detail row.
	private HashMap<Integer, List<ContentValues>> secondNameMap; // 二级名称
	// Master commodity list built by readCommdityInfoFromDB. Searches only filter it, so it is
	// read from the database in onCreate and again only if a task finds it null.
	private List<ContentValues> commdityInfo;
	// Set from the shop row by getChannelId; they keep these defaults when the shop has no row.
	private int channelId = 0, necessaryConfigId, franchinerId = 0;
	// Non-zero only when the shop row has iska 1; it then makes getCommodityType consult the KA
	// channel table instead of the must-distribute config.
	private int kaID = 0;
	// Handler for the newest search; a fresh one is made for each task started.
	private NewOrderQueryHandler mHandler;
	// From the intent extra OrderType, default 1; clickByOrder uses it to choose which first-order
	// flag of the host it checks and clears.
	private int mOrderType;
	private GLJNewOrderManagerActivity activity;
	private int firstInterfaceSort = 1;
	// True until updateByOrderType first runs. While it is true that call shows no progress
	// dialog, and onResume does not rerun the search.
	private boolean isTypeFirst = true;
	// Current search inputs. The background task reads these fields directly when it runs, not the
	// values passed to execute.
	private String keyword;
	private int orderType = 0;
	private GLJCommoditySearchAsyncTask searchTask;
	private NewNumKeyboardPopupWindow.NumChangedNotifier listener;
	private NewNumKeyboardPopupWindow.NumChangedNotifier notifier;
	public firstExpandableListAdapter firstAdapter;
	private String commdityName;
	private TextView assortmentTv;
	private TextView orderbyTv;
	private PopupWindow assortPopupWindow;
	private PopupWindow orderbyPopupWindow;
	private ArrayList<String> orderByStr;
	// Semicolon list of commodity ids ordered in the last six months, taken from the shop row;
	// readCommdityInfoFromDB parses it to set flag 1.
	private String lastSixMonthOrder;
	private boolean isFirstScan = true;
	// Lines of the shop's previous order. They supply the price of previously ordered items and
	// the last quantity and price shown in each detail row.
	private ArrayList<LastOrderInfo> mLastOrderList;

	// Rows now shown as list groups: category headers (sort_type 1) and, under each expanded
	// header, its commodity rows (sort_type 2).
	public List<ContentValues> mFirstNameMap = new ArrayList<ContentValues>();
	// Every header and commodity row from the last search, including those under collapsed
	// headers. Expanding copies rows from here, and header counts are taken from it.
	private List<ContentValues> mFirstSaveNameMap = new ArrayList<ContentValues>();
	// Progress of the required selection order in clickByOrder, set once view types 0, 1 and 2
	// have been accepted.
	private boolean mIsFirst = false;
	private boolean mIsSecond = false;
	private boolean mIsThird = false;
	// Request codes checked in onActivityResult; both results are handled the same way.
	private static final int REQUEST_SUREORDER = 501;
	private static final int REQUEST_SIGN = 502;
	// One detail-row holder shared by every child view: getChildView overwrites its fields on each
	// call, and onKeyDown uses it to reset the text colours.
	private ChildContainer holder = new ChildContainer();
	//重点品项
	List<ContentValues> mImportantNameMap = new ArrayList<ContentValues>();
	//二级查询的所有重点品项
	List<ContentValues> importantNameMap = new ArrayList<ContentValues>();
	//已经下的订单
	List<ContentValues> mAlreadyOrder = new ArrayList<ContentValues>();
	

	// Ordinals 0 to 4 are compared with orderType, the selected view: must-distribute items,
	// promotion items, all items, items ordered in the last six months, and items already in the
	// current order.
	public enum CommodityType {
		COMMODITY_MUST, COMMODITY_PROMOTION, COMMODITY_ALL, COMMODITY_LASTSIXMONTHORDER, ORDER
	}

	// The intent extras are read first because init uses commdityName and isVisit. init must come
	// next, since it creates the lists the later steps fill. getChannelId must precede
	// readCommdityInfoFromDB, which reads kaID, channelId, necessaryConfigId, franchinerId and
	// lastSixMonthOrder from it.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_lxbf_neworder);
		orderNum = getIntent().getStringExtra("orderNum");
		shopId = getIntent().getIntExtra("ShopId", 0);
		isVisit = getIntent().getBooleanExtra("isVisit", true);
		mOrderType = getIntent().getIntExtra("OrderType", 1);
		commdityName = getIntent().getStringExtra("CommdityName");
		crmApplication = (CrmApplication) (getApplication());
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		databaseAccessor = CrmApplication.getApp().getDatabaseAccessor();
		// The screen must be embedded in a GLJNewOrderManagerActivity; resume, back key, view-type
		// and result handling all call into it.
		activity = (GLJNewOrderManagerActivity) getParent();
		init();
		getFirstSortNameByCom();
		getChannelId();
		readCommdityInfoFromDB();
	}

	// Reloads every category from Auxinfo into the parallel lists firstIds and firstNames and
	// records the first id. It is used when the all entry of the assortment menu is picked.
	private void getFirstSortName() {

		firstNames.clear();
		firstIds.clear();
		Auxinfo.getUserCode(mSQLiteDatabase, firstIds, firstNames,
				"InterfaceSort");
		if (firstIds.size() > 0) {
			firstInterfaceSort = firstIds.get(0);
		}

		// newFirstNames is filled only while it holds just the all entry, so repeated calls add no
		// duplicate menu entries; with no categories found it stays at one entry and the next call
		// tries again.
		if (newFirstNames.size() < 2) {
			for (String item : firstNames) {
				newFirstNames.add(item);
			}
		}

	}

	/**
	 * 获取一级分类信息，若传入了分类名称则只保留该分类
	 */
	private void getFirstSortNameByCom() {

		firstNames.clear();
		firstIds.clear();
		Auxinfo.getUserCode(mSQLiteDatabase, firstIds, firstNames,
				"InterfaceSort");
		if (firstIds.size() > 0) {
			firstInterfaceSort = firstIds.get(0);
		}

		if (newFirstNames.size() < 2) {
			for (String item : firstNames) {
				newFirstNames.add(item);
			}
		}
		// The three recognised names map to fixed ids 1, 2 and 3. The same name is shown on the
		// assortment label by init.
		if (commdityName != null) {
			firstNames.clear();
			firstNames.add(commdityName);
			firstIds.clear();
			if (commdityName.equals("牙膏"))
				firstIds.add(1);
			else if (commdityName.equals("牙刷"))
				firstIds.add(2);
			else if (commdityName.equals("其他"))
				firstIds.add(3);

		}

	}

	// Reads the shop's row from table_dn_queryshopitemack and sets the channel, the
	// must-distribute config id, the distributor, the six-month id list and the KA id. With no
	// row, or a query that throws, every field keeps its earlier value.
	private void getChannelId() {
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack",
					null, "shopid=" + shopId, null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}

		String franchinerStr;

		// Only the first row is read when the shop has several.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			channelId = cur.getInt(cur.getColumnIndex("channelid"));
			necessaryConfigId = cur.getInt(cur
					.getColumnIndex("necessaryconfigid"));
			// 取得某家网点下的的授权经销商 如果多个经销商 取第一个
			franchinerStr = cur
					.getString(cur.getColumnIndex("strfranchiserid"));
			lastSixMonthOrder = cur.getString(cur
					.getColumnIndex("ordercommodityid"));
			int iskaId = cur.getInt(cur.getColumnIndex("iska"));

			if (iskaId == 1) {
				kaID = cur.getInt(cur.getColumnIndex("linkage"));
			} else {
				kaID = 0;
			}

			// Only the first of several semicolon-separated distributors is used, e.g. "17;23"
			// gives 17.
			String[] franshierarrray = franchinerStr == null ? new String[0] : franchinerStr.split(";");
			if (franshierarrray != null && franshierarrray.length > 0) {
				franchinerId = GpsUtils.strToInt(franshierarrray[0]);
			}

		}
		if (cur != null) {
			cur.close();
		}
	}

	// Returns true when at least one row of tablename matches both integer columns and the string
	// column. The two ids are concatenated into the SQL, and only the third value is bound as an
	// argument. A query that throws counts as no match.
	private boolean isExistby3Id(SQLiteDatabase sqlite, String tablename,
			String columnname, int id, String columnname2, int id2,
			String columnname3, String orderNO) {
		Cursor cur = null;
		try {
			cur = sqlite.query(true, tablename, null, columnname + "=" + id
					+ " and " + columnname2 + "=" + id2 + " and "
					+ columnname3 + " = ?", new String[] { orderNO }, null,
					null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			cur.close();
			return true;
		} else {
			if (cur != null) {
				cur.close();
			}
			return false;
		}
	}

	// iType 商品类型，1代表促销商品
	// 返回值：0必须分销，1促销，2其他，3必须分销且促销
	// commodityID 商品ID
	private int getCommodityType(int iType, int commodityID) {
		// Starts from 1 for promotion items (iType 1) and 2 for others. For a KA shop whose KA and
		// channel pair is listed, that table alone decides: 0 when the commodity is listed for the
		// pair, otherwise 2, whatever iType is. Otherwise the must-distribute list of the shop's
		// config decides.
		int ret = iType == 1 ? 1 : 2;
		// 通过kaID和channelId 判断是否是特价商品
		if (kaID != 0 && BaseInfoReferUtil.isExistby2Id(mSQLiteDatabase,
				"table_dn_querykachannel", "kaid", kaID, "channelid",
				channelId)) {
			Cursor cur = null;
			try {
				cur = mSQLiteDatabase.query(true, "table_dn_querykachannel",
						null, "kaid=" + kaID + " and channelid="
								+ channelId + " and commodityid="
								+ commodityID, null, null, null, null, null);
			} catch (Exception e) {
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0) {// 特价商品
				ret = 0;
				cur.close();
			} else {
				ret = 2;
				if (cur != null) {
					cur.close();
				}
			}
		} else {
			// commoditydetail holds entries separated by ';' (0x3b), each with fields separated by
			// ',' (0x2c), and the first field is the commodity id. For example, "11,2;12,5" gives
			// ids 11 and 12.
			String commodityDetail = null;
			ArrayList<Integer> commodityIDs = new ArrayList<Integer>();
			String selection = "configid=?";
			String[] selectionArgs = { String.valueOf(necessaryConfigId) };
			Cursor cur = Database.query(mSQLiteDatabase, false,
					"table_dn_glj_querynecessaryconfigack", null, selection,
					selectionArgs, null, null, null, null);
			if (null != cur && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					commodityDetail = cur.getString(cur
							.getColumnIndex("commoditydetail"));
				}
			}
			if (null != cur) {
				cur.close();
				cur = null;
			}
			String[] commodityStr = GpsUtils.yxStringSplit(commodityDetail,
					(char) 0x3b);
			if (commodityStr != null && !"".equals(commodityStr)) {
				for (int i = 0; i < commodityStr.length; i++) {
					String[] commodityData = GpsUtils.yxStringSplit(
							commodityStr[i], (char) 0x2c);
					int necessaryCommodityID = GpsUtils
							.strToInt(commodityData[0]);
					commodityIDs.add(necessaryCommodityID);
				}
			}
			if (commodityIDs.size() > 0) {
				// A matching id stops the scan with 3 or 0. A non-matching id sets 1 or 2 from
				// iType alone, so an unlisted promotion item returns 1 and any other unlisted item
				// returns 2. An empty id list keeps the starting value, the same 1 or 2.
				for (int mCommodityID : commodityIDs) {
					if (mCommodityID == commodityID) {
						if (iType == 1) {// 商品为促销商品
							ret = 3;
							break;
						} else {
							ret = 0;
							break;
						}
					} else if (iType == 1) {
						ret = 1;
					} else {
						ret = 2;
					}
				}

			}

		}

		return ret;
	}

	// Turns the semicolon list into ids and skips empty entries: "12;34;;56" gives [12, 34, 56].
	// Null or empty input gives an empty list.
	private ArrayList<Integer> parserLastSixMonthOrder(String orderStr) {
		ArrayList<Integer> commdityID = new ArrayList<Integer>();
		commdityID.clear();
		String[] rowStr;
		if (orderStr != null && orderStr.length() > 0) {
			rowStr = orderStr.split(";");
			if (rowStr != null && rowStr.length > 0) {

				for (int i = 0; i < rowStr.length; i++) {
					if (rowStr[i].length() > 0) {
						commdityID.add(GpsUtils.strToInt(rowStr[i]));
					}
				}
			}
		}
		return commdityID;
	}

	// 分割订单接口返回的商品ID和该商品的订货量
	private void getLastSixOrder(ArrayList<Integer> commdityID,
			ArrayList<Integer> orderNum, String orderStr) {
		// Appends one id and one count per row of "id,count;id,count" to the two parallel lists,
		// so index i of each belongs together. A row without a count reuses the count of the row
		// before it, or 0 for the first: "101,5;102;103,7" gives ids [101, 102, 103] and counts
		// [5, 5, 7]. orderStr must not be null.
		int num = 0;
		String[] rowStr;
		rowStr = orderStr.split(";");
		for (int i = 0; i < rowStr.length; i++) {
			String[] columnStr = rowStr[i].split(",");
			if (columnStr != null && columnStr[0].length() != 0) {
				commdityID.add(GpsUtils.strToInt(columnStr[0]));
				if (columnStr.length > 1 && columnStr[1].length() != 0) {
					num = GpsUtils.strToInt(columnStr[1]);
				}
				orderNum.add(num);
			}
		}
	}

	/** 读取商品及订单以及库存 */
	private void readCommdityInfoFromDB() {
		// Builds one ContentValues per commodity and appends it to commdityInfo after clearing the
		// list. Each holds the id, code, name, computed type, importance flag, category, price,
		// ratio, unit, barcode, stock, suggested quantity (bignum) and six-month flag. It relies
		// on the shop fields set by getChannelId, and it adds important items to
		// mImportantNameMap.
		Cursor cur = null;
		ContentValues contentValues;
		ArrayList<Integer> orderCommdityID = new ArrayList<Integer>();
		ArrayList<Integer> orderCount = new ArrayList<Integer>();
		ArrayList<Integer> stockCommdityID = new ArrayList<Integer>();
		ArrayList<Integer> stockNum = new ArrayList<Integer>();
		ArrayList<Integer> stockRatio = new ArrayList<Integer>();
		String lastSixOrder = "";

		orderCommdityID.clear();
		orderCount.clear();
		stockCommdityID.clear();
		stockNum.clear();
		stockRatio.clear();
		commdityInfo.clear();

		lastSixOrder = QueryLastVisitData.getLastSixTimesAvgOrderData(
				mSQLiteDatabase, shopId);

		if (lastSixOrder != null && lastSixOrder.length() > 0) {
			getLastSixOrder(orderCommdityID, orderCount, lastSixOrder);
		}

		if (lastSixOrder != null && lastSixOrder.length() > 0) {
			getLastSixOrder(orderCommdityID, orderCount, lastSixOrder);
		}
		
		//获得上一次订单信息如：商品编码，商品数量，商品单价等
		mLastOrderList = QueryLastVisitData.getLastOrderData(mSQLiteDatabase,shopId);
		
		//获得最近一次库存
		try {
			// Stock rows of the shop's first distributor; cid, stock and ratio go into three
			// parallel lists used in step 8.
			cur = mSQLiteDatabase.query(true, "table_dn_queryfranchiserstockack", null,
					"FranchiserID=" + franchinerId, null, null, null, null,
					null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				stockCommdityID.add(cur.getInt(cur.getColumnIndex("cid")));
				stockNum.add(cur.getInt(cur.getColumnIndex("stock")));
				stockRatio.add(cur.getInt(cur.getColumnIndex("ratio")));
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		// 近六个月订购过的商品
		ArrayList<Integer> lastSixMonthOrderID = parserLastSixMonthOrder(lastSixMonthOrder);

		/** 读取商品基本信息 */
		ArrayList<BasicCommodityForm> formList = Commodity
				.getAllCommodityInfo(mSQLiteDatabase);
		int size = formList.size();
		for (int t = 0; t < size; ++t) {
			// 1.获取商品信息
			BasicCommodityForm form = formList.get(t);
			contentValues = new ContentValues();
			// 2.获取商品id、商品编码
			int commdityID = form.getCommodityID();
			contentValues.put("commodityid", commdityID);

			String commdityCode = form.getCommodityCode();
			contentValues.put("commoditycode", commdityCode);

			String name = form.getCommodityName();
			contentValues.put("commodityname", name);

			// 3.计算商品类型
			int type = form.getType();
			int commodityType = getCommodityType(type, commdityID);
			contentValues.put("type", commodityType);
			int importantFlag = form.getmImportantFlag();
			contentValues.put("importantflag", importantFlag);
			
			// Items flagged important are collected once each. isInsideImportantMap with false
			// only checks, so an id already present is not added again.
			if (importantFlag == 1) {
					if (!isInsideImportantMap(contentValues, mImportantNameMap,
							false)) {
						mImportantNameMap.add(contentValues);

					}

				}
			// 4.获取一级分类id
			int sortid = form.getInterSortID();
			contentValues.put("interfacesortid", sortid);
			
				//获取订单的当月的价格
				String price = form.getPrice();
				int ratio = form.getRadio();
				boolean isexist = false;
				// A price from the shop's previous order takes precedence over the catalogue
				// price. With a ratio above 1, the previous unit price is divided by that order
				// line's ratio, so the stored price is per single unit: "30" with ratio 12 stores
				// 2.5. getThirdDetailInfo multiplies it back to a pack price.
				if (mLastOrderList != null && mLastOrderList.size() > 0) {
					for (int i = 0; i < mLastOrderList.size(); i++) {
						LastOrderInfo info = mLastOrderList.get(i);
						if (info.getCommodityId() == commdityID) {
							isexist = true;
							if (info.getUnitPrice() != null && info.getUnitPrice().length() > 0) {
								
								if (ratio > 1) {
									
									float priceMoney = GpsUtils
											.strToFloat(info.getUnitPrice())/info.getRatio();
									
									contentValues.put("price", priceMoney+"");
								} else {
									contentValues.put("price",info.getUnitPrice() );
								}
							}
							break;
						}
					}
				}
				// With no previous order line the catalogue price is used, and "0.00" becomes
				// empty. The detail price then starts empty, and saveData writes nothing until a
				// price is typed.
				if (!isexist) {
					if (form.getPrice().equals("0.00")) {
						price = "";
					}
					contentValues.put("price", price);
				}
				contentValues.put("ratio", ratio);
			
			// 6.获取单位
			contentValues.put("unit", form.getUnit());

			// 7.获取条形码
			contentValues.put("barcode", form.getBarCode());

			// 8.从经销商库存里面取出每个商品的库存和比例
			int x;
			int count = stockCommdityID.size();
			for (x = 0; x < count; x++) {

				// Stock is converted from the distributor's units to this commodity's units with
				// integer division. A stock of 5 at ratio 24, with a commodity ratio of 12, gives
				// 5 × 24 / 12 = 10; a stock of 5 at ratio 10 gives 50 / 12 = 4.
				if (stockCommdityID.get(x) == commdityID) {
					int num = stockNum.get(x);
					int stocks = num * stockRatio.get(x) / ratio;
					contentValues.put("stock", stocks);
					break;
				}
			}

			// 9.如果该商品在库存里面不存在
			if (x >= count) {
				contentValues.put("stock", 0);
			}

			// 10.上一次订单量
			int countOrder = orderCommdityID.size();
			for (x = 0; x < countOrder; x++) {
				if (orderCommdityID.get(x) == commdityID) {
					contentValues.put("bignum", orderCount.get(x));
					break;
				}
			}

			// 11.上一次无订单
			if (x >= countOrder) {
				contentValues.put("bignum", 0);
			}

			// 12.计算近六个月订单标志
			int lastSixMonthOrderSize = lastSixMonthOrderID.size();
			// flag is 1 when the id is in the six-month list. It is 2 when the id is absent there
			// and the item is must-distribute only (type 0), and 0 otherwise. The six-month view
			// selects flag 1.
			contentValues.put("flag", 0);
			for (x = 0; x < lastSixMonthOrderSize; x++) {
				if (lastSixMonthOrderID.get(x) == commdityID) {
					contentValues.put("flag", 1);
					break;
				}
			}

			// 13. 如果该商品从来未出现在近六个月订单
			if (x >= lastSixMonthOrderSize) {
				if (commodityType == 0) {
					contentValues.put("flag", 2);
				}

			}
			commdityInfo.add(contentValues);
		}

	}

	/** 初始化一些值 */
	private void init() {
		// Creates the lists and the adapter before any data is read. It also sets the assortment
		// label from the intent's category name, hides the sign button outside a visit and binds
		// the list.
		inflater = LayoutInflater.from(this);
		commdityInfo = new LinkedList<ContentValues>();
		firstNames = new ArrayList<String>();
		newFirstNames = new ArrayList<String>();
		newFirstNames.add("全部");
		firstIds = new ArrayList<Integer>();
		secondNameMap = new HashMap<Integer, List<ContentValues>>();
		firstAdapter = new firstExpandableListAdapter();

		newOrderLayout = (GLJNewOrderLayout) findViewById(R.id.neworder);
		spinner = newOrderLayout.getSpinnerView();
		
		assortmentTv = newOrderLayout.getAssortmentTextView();
		if (commdityName != null) {
			assortmentTv.setText(commdityName);
		} else {
			assortmentTv.setText("全部");
		}

		assortmentTv.setOnClickListener(assortListener);
		orderbyTv = newOrderLayout.getOrderbyTextView();
		orderbyTv.setOnClickListener(orderbyListener);
		newOrderLayout.setSearchBarListener(this);
		expandList = newOrderLayout.getExpandableListView();
		Button sureSign = newOrderLayout.getSureSignButton();

		if (!isVisit) {
			sureSign.setVisibility(View.GONE);
		} else {
			sureSign.setVisibility(View.VISIBLE);
		}
		expandList.setAdapter(firstAdapter);
		expandList.expandGroup(0);
		// Group clicks are handled here instead of by the list. Any open keypad is closed,
		// groupExpandAndCollapse updates the row data, and returning true stops ExpandableListView
		// from toggling the group itself.
		expandList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						if (yxPopupWindow != null && yxPopupWindow.isShowing()) {
							yxPopupWindow.dismiss();
							yxPopupWindow = null;
						}
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}

						groupExpandAndCollapse(groupPosition);

						return true;
					}
				});
	}

	/**
	 * 保存商品的订单数据
	 */
	private void saveData(int groupPosition, int parentGroupPosition) {
		// The first parameter is the child position and the second the group position, and callers
		// pass them in that order. Nothing is written until the row has both a price and a
		// quantity. The row is updated when one already exists for this commodity, shop and order,
		// and otherwise inserted with db.AddData.
		String price = secondNameMap.get(parentGroupPosition)
				.get(groupPosition).getAsString("price");
		if (price == null || price.length() == 0) {
			return;
		}
		String numstr = secondNameMap.get(parentGroupPosition)
				.get(groupPosition).getAsString("num");
		if (numstr == null || numstr.length() == 0) {
			return;
		}
		ContentValues cv = secondNameMap.get(parentGroupPosition).get(
				groupPosition);
		int commodityID = cv.getAsInteger("commdityid");
		ContentValues resultcv = new ContentValues();
		if (isVisit) {

			resultcv.put("isvisit", 1);
		} else {
			resultcv.put("isvisit", 0);
		}
		// visittime is the start time of the current visit held by CrmApplication.
		resultcv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		resultcv.put("code", cv.getAsString("barcode"));
		resultcv.put("unit", cv.getAsString("unit"));
		resultcv.put("type", cv.getAsInteger("type"));
		resultcv.put("orderno", orderNum);
		resultcv.put("ratio", cv.getAsInteger("ratio"));
		resultcv.put("commdityid", commodityID);
		resultcv.put("num", cv.getAsString("num"));
		resultcv.put("price", cv.getAsString("price"));
		resultcv.put("total", cv.getAsString("total"));
		resultcv.put("shopid", shopId);

		if (isExistby3Id(mSQLiteDatabase, "order_manager_msg", "commdityid",
				commodityID, "shopid", shopId, "orderno", orderNum)) {
			mSQLiteDatabase.update("order_manager_msg", resultcv,
					"commdityid=" + commodityID
							+ " and orderno = ?",
					new String[] { orderNum });
		} else {
			db.AddData(mSQLiteDatabase, resultcv, "order_manager_msg");
		}
	}

	/** 构建键盘 */
	private void buildYXPopupWindow(final EditText edit) {

		// Builds the price keypad for one field. Each value it reports replaces the field's text
		// in red, and the field's TextWatcher then stores and saves it. The keypad starts from the
		// current text only when that parses to more than 0, so an empty or zero price opens
		// blank.
		listener = new NewNumKeyboardPopupWindow.NumChangedNotifier() {
			@Override
			public void change(String value) {
				edit.setText(value);
				edit.setTextColor(getResources().getColor(R.color.red));
			}
		};

		String text = "";
		if(edit.getText().toString().length()!=0 && GpsUtils.strToFloat(edit.getText().toString())>0)
			text = edit.getText().toString();
		yxPopupWindow = new NewNumKeyboardPopupWindow(this, listener,
				Global.G.getWinWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
				1, 0 ,text);
	}

	/** 构建键盘 */
	private void buildGLJCalculatorWindow(final EditText edit) {

		// Quantity keypad. A value longer than six characters only shows a toast, and a non-empty
		// value that parses to 0 or less shows a warning and clears the keypad. Any other value,
		// including an empty one, goes into the field, and its TextWatcher then saves the row or
		// deletes the saved one.
		notifier = new NewNumKeyboardPopupWindow.NumChangedNotifier() {

			@Override
			public void change(String value) {
				if (value != null) {
					if (value.length() > 6) {
						Toast toast = Toast.makeText(NewOrderActivity.this,
								"订单数量不能超过六位数 ", Toast.LENGTH_SHORT);
						toast.show();
					} else {
						if (value.length() > 0 && GpsUtils.strToInt(value) <= 0) {
							 new ShowWarningDialog().openAlertWin(NewOrderActivity.this, "对不起数量不能为零或者负数，请重输!", false);
							 popupWindow.setInitValue("");
						} else {
							edit.setText(value);
						}
					}
				}
			}

		};
		
		String text = "";
		if(edit.getText().toString().length()!=0 && GpsUtils.strToFloat(edit.getText().toString())>0)
			text = edit.getText().toString();
		popupWindow = new NewNumKeyboardPopupWindow(this, notifier,
				Global.G.getWinWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
				0, 0,text);
	}

	// Maps each ASCII space to the ideographic space U+3000, and every other character below 127
	// to its full-width form by adding 65248: 'A' (65) becomes 65313, U+FF21. Characters from 127
	// up are kept as they are.
	public String halfTOFullString(String string) {
		char[] c = string.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {// 全角空格
				c[i] = '\u3000';
			} else if (c[i] < '\177') {
				c[i] = (char) (c[i] + 65248);

			}

		}
		return new String(c);
	}

	// 依附父类把商品详情的信息获取到专门组装
	private void getThirdDetailInfo() {

		// Rebuilds secondNameMap from the current mFirstNameMap, so it must run after every
		// insert, removal or sort of rows, because each key is a row position. Headers get an
		// empty list. Each commodity gets one detail row with the saved price, quantity and total
		// when order_manager_msg has a row for it. Otherwise it gets the catalogue price scaled to
		// the pack, with quantity and total left empty.
		int size = 0;
		Cursor cur = null;
		secondNameMap.clear();

		size = mFirstNameMap.size();

		for (int i = 0; i < size; i++) {
			ContentValues cv = mFirstNameMap.get(i);
			int sortType = cv.getAsInteger("sort_type");
			ContentValues childValues;
			List<ContentValues> listArray = new ArrayList<ContentValues>();

			if (sortType == 1) {
				secondNameMap.put(i, listArray);
			} else {
				int commodityId = cv.getAsInteger("commodityid");
				try {
					cur = mSQLiteDatabase.query(true, "order_manager_msg",
							null, "commdityid=? and orderno =? and shopid =?",
							new String[] { Integer.toString(commodityId),
									orderNum, Integer.toString(shopId) }, null,
							null, null, null);
				} catch (Exception e) {
					if (cur != null) {
						cur.close();
						cur = null;
					}
				}
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					
					// When several saved rows match, each pass replaces childValues, so only the
					// last one is added below.
					do {
						childValues = new ContentValues();
						childValues.put("commdityid", commodityId);
						childValues.put("shopid", shopId);
						childValues.put("bignum", cv.getAsString("bignum"));
						
						String prices = cur.getString(cur.getColumnIndex("price"));
						childValues.put("price", prices);
						childValues.put("stock", cv.getAsString("stock"));
						childValues.put("barcode",
								cv.getAsString("barcode"));
						childValues.put("type", cv.getAsInteger("type"));
						childValues.put("num", cur.getString(cur.getColumnIndex("num")));
						childValues.put("total",
								cur.getString(cur.getColumnIndex("total")));
						childValues.put("unit", cv.getAsString("unit"));
						childValues.put("ratio", cv.getAsInteger("ratio"));
					} while (cur.moveToNext());

					listArray.add(childValues);

				} else {
					childValues = new ContentValues();
					// Prices are worked in hundredths. With ratio 12 and a stored unit price
					// "2.5", 12 × 2.5 × 100 rounds to 3000, which is turned back into a price
					// string; a result of 0 leaves the price empty.
					long priceMoney = 0;
					int ratio = cv.getAsInteger("ratio");
					if (cv.getAsString("price").length() > 0) {
						if (ratio > 1) {
							float price = GpsUtils.strToFloat(cv.getAsString("price"));
							priceMoney = Math.round(ratio * price * 100);
						} else {
							priceMoney = GpsUtils.priceStrToLong(cv.getAsString("price"));
						}
					}
					if (priceMoney == 0) {
						childValues.put("price", "");
					} else {
						childValues.put("price",GpsUtils.longToPriceStr(priceMoney));
					}
					childValues.put("commdityid", commodityId);
					childValues.put("shopid", shopId);
					childValues.put("bignum", cv.getAsString("bignum"));
					childValues.put("stock", cv.getAsString("stock"));
					childValues.put("barcode", cv.getAsString("barcode"));
					childValues.put("type", cv.getAsInteger("type"));
					childValues.put("num", "");
					childValues.put("total", "");
					childValues.put("unit", cv.getAsString("unit"));
					childValues.put("ratio", cv.getAsInteger("ratio"));
					listArray.add(childValues);

				}
				if (cur != null) {
					cur.close();
					cur = null;
				}
				
				secondNameMap.put(i, listArray);
			}
		}
	}

	// 依附父类key获取所有的孩子数量
	public int getCommodityNumByParentID(int parentID) {
		// Counts rows in mFirstSaveNameMap whose parent_id matches, that is the commodities of one
		// category from the last search, whether or not its header is expanded.
		int num = 0;

		int size = mFirstSaveNameMap.size();

		for (int i = 0; i < size; i++) {
			ContentValues cv = mFirstSaveNameMap.get(i);
			int id = cv.getAsInteger("parent_id");
			if (id == parentID) {
				num++;
			}
		}

		return num;
	}

	// Closes only the quantity keypad here; the price keypad is closed in onDestroy.
	@Override
	protected void onStop() {
		super.onStop();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	// Dismisses every window and dialog and cancels a running search, so its result is not
	// delivered; then it drops the lists and helpers.
	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (dialogView != null && dialogView.isShowing()) {
			dialogView.dismiss();
			dialogView = null;
		}

		db = null;
		commdityInfo = null;
		databaseAccessor = null;
		firstAdapter = null;
		firstNames = null;
		mHandler = null;
		secondNameMap = null;
		if (yxPopupWindow != null) {
			yxPopupWindow.dismiss();
		}
		yxPopupWindow = null;
		if (assortPopupWindow != null) {
			assortPopupWindow.dismiss();
			assortPopupWindow = null;
		}
		if (orderbyPopupWindow != null) {
			orderbyPopupWindow.dismiss();
			orderbyPopupWindow = null;
		}
		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}
		if (mImportantNameMap != null) {
			mImportantNameMap.clear();
			mImportantNameMap = null;
		}
		if (mAlreadyOrder != null) {
			mAlreadyOrder.clear();
			mAlreadyOrder = null;
		}
	}

	// Closes any popup of the host. It then reruns the current search when the shared preference
	// asks for a refresh, but only after the first search has run (isTypeFirst false).
	@Override
	protected void onResume() {
		super.onResume();
		activity.closePopupWindow();
		if (PrefsSys.getIsOrderNeedRefresh()) {
			if (!isTypeFirst) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.isShowing();
				}
				if (PrefsSys.getIsOrderNeedRefresh()) {
					mHandler = new NewOrderQueryHandler();
					searchTask = new GLJCommoditySearchAsyncTask(NewOrderActivity.this, mHandler, 
							shopId, firstInterfaceSort, orderNum, 
							mSQLiteDatabase, databaseAccessor, firstNames, firstIds);
					searchTask.execute(keyword, orderType, commdityInfo);
				}
			}
		}
	}

	/** 刷新商品列表 */
	public void refreshSpinner() {
		// Redraws the list from the current row data without querying again.
		firstAdapter.notifyDataSetChanged();
	}

	// Selects the spinner entry at selectType; onRestoreInstanceState uses it to bring back the
	// saved view type.
	public void setSpinnerSelectItem(int selectType) {
		spinner.setSelection(selectType);
	}

	// Decides whether the user may switch to view selectType. While the host marks this as the
	// first visit order (mOrderType 1) or the first temporary order (any other value), types 0, 1,
	// 2 and 3 must be chosen in that order. An early pick warns about the step still due and
	// returns false; picking 2 after only 0, for example, warns about step 1. Passing type 3
	// clears the host's flag, after which any choice is allowed. Type 4 is always allowed.
	@Override
	public boolean clickByOrder(int selectType) {
		boolean flag = true;
		if (mOrderType == 1) {
			if (activity.getIsFirstVisitOrder() == true) {
				if (selectType == 0) {
					mIsFirst = true;
					flag = true;
				} else if (selectType == 1) {
					if (mIsFirst) {
						mIsSecond = true;
						flag = true;
					} else {
						new ShowWarningDialog().openAlertWin(this, "请先选择“必须分销单品”",
								false);
						flag = false;
					}
				} else if (selectType == 2) {
					if (mIsFirst) {
						if (mIsSecond) {
							mIsThird = true;
							flag = true;
						} else {
							new ShowWarningDialog().openAlertWin(this, "请先选择“当月促销单品”",
									false);
							flag = false;
						}
					} else {
						new ShowWarningDialog().openAlertWin(this, "请先选择“必须分销单品”",
								false);
						flag = false;
					}
				} else if (selectType == 3) {//所有商品
					if (mIsFirst) {
						if (mIsSecond) {
							if (mIsThird) {
								flag = true;
								activity.setIsFirstVisitOrder(false);
							} else {
								new ShowWarningDialog().openAlertWin(this, "请先选择“所有单品”",
										false);
								flag = false;
							}
						} else {
							new ShowWarningDialog().openAlertWin(this, "请先选择“当月促销单品”",
									false);
							flag = false;
						}
					} else {
						new ShowWarningDialog().openAlertWin(this, "请先选择“必须分销单品”",
								false);
						flag = false;
					}
				}
			} else {
				flag = true;
			}
		} else {
			if (activity.getIsFirstTempOrder() == true) {
				if (selectType == 0) {
					mIsFirst = true;
					flag = true;
				} else if (selectType == 1) {
					if (mIsFirst) {
						mIsSecond = true;
						flag = true;
					} else {
						new ShowWarningDialog().openAlertWin(this, "请先选择“必须分销单品”",
								false);
						flag = false;
					}
				} else if (selectType == 2) {
					if (mIsFirst) {
						if (mIsSecond) {
							mIsThird = true;
							flag = true;
						} else {
							new ShowWarningDialog().openAlertWin(this, "请先选择“当月促销单品”",
									false);
							flag = false;
						}
					} else {
						new ShowWarningDialog().openAlertWin(this, "请先选择“必须分销单品”",
								false);
						flag = false;
					}
				} else if (selectType == 3) {
					if (mIsFirst) {
						if (mIsSecond) {
							if (mIsThird) {
								flag = true;
								activity.setIsFirstTempOrder(false);
							} else {
								new ShowWarningDialog().openAlertWin(this, "请先选择“所有单品”",
										false);
								flag = false;
							}
						} else {
							new ShowWarningDialog().openAlertWin(this, "请先选择“当月促销单品”",
									false);
							flag = false;
						}
					} else {
						new ShowWarningDialog().openAlertWin(this, "请先选择“必须分销单品”",
								false);
						flag = false;
					}
				}
			} else {
				flag = true;
			}
		}

		return flag;
	}

	// Starts a new search for view type type. The first call runs without a progress dialog; later
	// calls show a cancelable one whose cancel stops the task. Any running task is cancelled
	// first. AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so an
	// older search cannot overwrite the newer result.
	@Override
	public void updateByOrderType(int type) {
		orderType = type;
		isFirstScan = true;
		if (!isTypeFirst) {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(NewOrderActivity.this,
						"请等待", "正在获取数据");
				progressDialog.setCancelable(true);
				progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (searchTask != null) {
							searchTask.cancel(true);
							searchTask = null;
						}
						if (mHandler != null)
							mHandler = null;
					}
				});
			}else{
				if (progressDialog != null) {
					progressDialog.isShowing();
				}
			}
		}
		// Cleared after the dialog check, so only the very first call skips the dialog.
		isTypeFirst = false;
		
		mHandler = new NewOrderQueryHandler();

		if (searchTask != null) {
			searchTask.cancel(true);
		}

		searchTask = new GLJCommoditySearchAsyncTask(NewOrderActivity.this, mHandler, 
				shopId, firstInterfaceSort, orderNum, 
				mSQLiteDatabase, databaseAccessor, firstNames, firstIds);
		searchTask.execute(keyword, orderType, commdityInfo);
	}

	// Stores the keyword and reruns the search with the current view type, cancelling any older
	// task; unlike a type change, it shows no progress dialog.
	@Override
	public void updateByKeyWord(String keyword) {
		this.keyword = keyword;
		isFirstScan = true;
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		mHandler = new NewOrderQueryHandler();
		searchTask = new GLJCommoditySearchAsyncTask(NewOrderActivity.this, mHandler, 
				shopId, firstInterfaceSort, orderNum, 
				mSQLiteDatabase, databaseAccessor, firstNames, firstIds);
		searchTask.execute(keyword, orderType, commdityInfo);

	}

	// Results from the confirmation and signature screens both carry the tab to show and whether
	// the order was placed, and they are forwarded to the host. A result without data changes
	// nothing.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SUREORDER) {
			if (data != null) {
				curPage = data.getIntExtra("curPage", 0);
				isOrdered = data.getBooleanExtra("isOrdered", false);
				activity.setSelectedTab(curPage, isOrdered);
			}
		} else if (requestCode == REQUEST_SIGN) {
			if (data != null) {
				curPage = data.getIntExtra("curPage", 0);
				isOrdered = data.getBooleanExtra("isOrdered", false);
				activity.setSelectedTab(curPage, isOrdered);
			}
		}
	}

	// Back first resets the detail row's text colours. It then closes the price keypad, or else
	// the quantity keypad, and only with no keypad open does it ask the host to show
	// important-item info. Back and Enter are consumed (true), so the default back handling does
	// not finish this screen; other keys go to the default handler.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(holder.singlePrice != null && holder.orderNumValue != null){
				holder.singlePrice.setTextColor(getResources().getColor(R.color.black));
				holder.orderNumValue.setTextColor(getResources().getColor(R.color.black));
			}
			
			if (yxPopupWindow != null && yxPopupWindow.isShowing()) {
				yxPopupWindow.dismiss();
				yxPopupWindow = null;
			} else if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				activity.showImportantItemsInfo();
			}			
			break;

		case KeyEvent.KEYCODE_ENTER:
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}

		return bRet;
	}

	// 组装未下单重点品项的提示信息
	/**
	 * 获取已订货单品
	 */
	protected void getAlreadyOrders() {
		// Appends the commodity id of every saved row for this shop, under any order number, to
		// mAlreadyOrder without clearing the list first.
		Cursor cursor = mSQLiteDatabase.query("order_manager_msg", null, "shopid = ? ",
				new String[] { "" + shopId }, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ContentValues cv = new ContentValues();
				cv.put("commodityid", cursor.getInt(cursor.getColumnIndex("commdityid")));
				mAlreadyOrder.add(cv);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
	}

	// Builds the leave-warning text with the count and a numbered line per item. With more than
	// three items, only the first three are listed, followed by "……": for 5 items the text names
	// items 1 to 3. The list must hold at least the smaller of the count and 3 entries.
	protected String getImportantItem(int mImportRantItemNum,
			List<ContentValues> mImportantNameMap) {
		String mMsgHint = "您有以下" + mImportRantItemNum + "个 重点品项没有下单，是否离开?\n";
		if (mImportRantItemNum > 3) {
			for (int j = 0; j < 4; j++) {
				if (j == 3) {
					mMsgHint = mMsgHint + "……";
				} else {
					mMsgHint = mMsgHint + (j + 1) + "、";
					mMsgHint = mMsgHint + mImportantNameMap.get(j).getAsString("commodityname")
							+ "\n";
				}

			}

			return mMsgHint;
		} else {
			for (int i = 0; i < mImportRantItemNum; i++) {
				// 显示该二级重点品项
				mMsgHint = mMsgHint + (i + 1) + "、";
				mMsgHint = mMsgHint + mImportantNameMap.get(i).getAsString("commodityname") + "\n";
			}
			return mMsgHint;
		}
	}

	// Adds up the totals of every saved row of this order in hundredths, so "12.50" and "3.00"
	// give 1550. With no rows it warns and stops. Otherwise any earlier signature photo and its
	// table_photo_msg row are removed, and SignatureActivity opens with the total under
	// REQUEST_SIGN. The spinner then moves to entry 4, the same number as CommodityType.ORDER's
	// ordinal.
	@Override
	public void signSureListener() {
		Cursor cur = null;
		isFirstScan = true;
		long totalMoney = 0;
		try {
			cur = mSQLiteDatabase.query(true, "order_manager_msg", null,
					"orderno = ?", new String[] { orderNum }, null, null, null,
					null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String money = cur.getString(cur.getColumnIndex("total"));
				totalMoney += GpsUtils.priceStrToLong(money);
			} while (cur.moveToNext());
		} else {
			if (cur != null) {
				cur.close();
			}
			new ShowWarningDialog().openAlertWin(NewOrderActivity.this,
					"对不起您当前并没有新增订单的商品！", false);
			return;
		}
		if (cur != null) {
			cur.close();
		}
		SignatureActivity.deletePhoto(orderNum);
		mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?",
				new Object[] { orderNum });
		Intent intent = new Intent();
		// An empty order number falls back to a fixed name for the signature image.
		if (orderNum.length() > 0) {
			intent.putExtra("ImagePath", orderNum);
		} else {
			intent.putExtra("ImagePath", "签名文件");
		}
		intent.putExtra("shopId", shopId);
		intent.putExtra("isVisit", isVisit);
		intent.setClass(NewOrderActivity.this, SignatureActivity.class);
		intent.putExtra("totalprice", GpsUtils.longToPriceStr(totalMoney));
		startActivityForResult(intent, REQUEST_SIGN);
		spinner.setSelection(4);

	}

	// Confirms the order without a signature, which requires at least one saved row for this
	// order. Any earlier signature photo and its row are removed, issure is set to 1 on every row
	// of the order, success is reported and the spinner moves to entry 4.
	@Override
	public void unsignSureListener() {


		isFirstScan = true;
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "order_manager_msg", null,
					"orderno = ?", new String[] { orderNum }, null, null, null,
					null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() != 0) {

		} else {
			if (cur != null) {
				cur.close();
			}
			new ShowWarningDialog().openAlertWin(this, "对不起您当前并没有新增订单的商品！",
					false);
			return;
		}
		if (cur != null) {
			cur.close();
		}
		SignatureActivity.deletePhoto(orderNum);
		mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?",
				new Object[] { orderNum });
		ContentValues cv = new ContentValues();
		cv.put("issure", 1);
		db.UpData(mSQLiteDatabase, cv, "order_manager_msg", "orderno", orderNum);
		new ShowWarningDialog().openAlertWin(NewOrderActivity.this, "不签名确认成功",
				false);
		spinner.setSelection(4);
	}

/**
 * 控制group的展开和收起
 * @param groupPosition
 */
	protected void groupExpandAndCollapse(int groupPosition) {
		// Toggles expand_status of row groupPosition. For a category header it changes
		// mFirstNameMap itself: collapsing removes the header's commodity rows, and expanding
		// inserts them from mFirstSaveNameMap right after the header. Both then rebuild
		// secondNameMap, because row positions shift. For a commodity row it only opens or closes
		// the detail child, and opening one closes every other commodity row, so one detail is
		// open at a time.
		if (mFirstNameMap != null && mFirstNameMap.size() > 0) {
			ContentValues cv = mFirstNameMap.get(groupPosition);
			boolean isExpand = mFirstNameMap.get(groupPosition).getAsBoolean("expand_status");
			int type = cv.getAsInteger("sort_type");

			if (isExpand) {
				mFirstNameMap.get(groupPosition).put("expand_status", false);
				if (type == 1) {
					int parentid = cv.getAsInteger("commodityid");
					for (int i = 0; i < mFirstNameMap.size(); i++) {
						ContentValues cv1 = mFirstNameMap.get(i);
						int id1 = cv1.getAsInteger("parent_id");
						if (id1 == parentid) {
							// Stepping i back after a removal re-examines the row that moved into
							// slot i; without it, the next commodity row would be skipped.
							mFirstNameMap.remove(i);
							i--;
						} else {
							if (cv1.getAsBoolean("expand_status")) {
								// Both branches collapse the group at i, so the remaining rows end
								// up collapsed in the view whatever their flag says.
								expandList.collapseGroup(i);
							} else {
								expandList.collapseGroup(i);
							}
						}
					}

					getThirdDetailInfo();
					firstAdapter.notifyDataSetChanged();
					return;
				} else {
					expandList.collapseGroup(groupPosition);
				}
			} else {
				mFirstNameMap.get(groupPosition).put("expand_status", true);
				if (type == 1) {
					int parentid = cv.getAsInteger("commodityid");
					int count = 0;

					for (int i = 0; i < mFirstSaveNameMap.size(); i++) {
						ContentValues cv1 = mFirstSaveNameMap.get(i);
						int id1 = cv1.getAsInteger("parent_id");
						if (id1 == parentid) {
							// Rows are inserted in mFirstSaveNameMap's order right after the
							// header: with the header at 4 and three children, they land at 5, 6
							// and 7.
							mFirstNameMap.add(groupPosition + count + 1, cv1);
							count++;
						}
					}

					getThirdDetailInfo();
					firstAdapter.notifyDataSetChanged();
					expandList.expandGroup(groupPosition);
					// After a header expands, every commodity row is marked collapsed, including
					// any that were open before.
					for (int j = 0; j < mFirstNameMap.size(); j++) {
						int sortType = mFirstNameMap.get(j).getAsInteger(
								"sort_type");
						if (sortType == 2) {
							mFirstNameMap.get(j).put("expand_status", false);
							expandList.collapseGroup(j);
						}
					}
					return;
				} else {
					expandList.expandGroup(groupPosition);
					for (int j = 0; j < mFirstNameMap.size(); j++) {
						int sortType = mFirstNameMap.get(j).getAsInteger(
								"sort_type");
						if (sortType == 2 && j != groupPosition) {
							mFirstNameMap.get(j).put("expand_status", false);
							expandList.collapseGroup(j);
						}
					}
				}
			}
		}
	}

	/** 恢复Spinner的状态信息 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the view type, tab and flags saved in onSaveInstanceState under the same keys,
		// then reapplies the tab and the spinner selection.
		super.onRestoreInstanceState(savedInstanceState);

		orderType = savedInstanceState.getInt("orderType");
		curPage = savedInstanceState.getInt("curPage");
		isOrdered = savedInstanceState.getBoolean("isOrdered");
		isFirstScan = savedInstanceState.getBoolean("isFirstScan");
		isTypeFirst = savedInstanceState.getBoolean("isTypeFirst");

		activity.setSelectedTab(curPage, isOrdered);
		setSpinnerSelectItem(orderType);
	}

	/** 保存Spinner的状态信息 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("orderType", orderType);
		outState.putInt("curPage", curPage);
		outState.putBoolean("isOrdered", isOrdered);
		outState.putBoolean("isFirstScan", isFirstScan);
		outState.putBoolean("isTypeFirst", isTypeFirst);
	}

/**
 * 首先初始化分类的PopupWindow
 */
	private void initAssortPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindowView = getLayoutInflater().inflate(
				R.layout.common_listview_activity, null, false);
		popupWindowView.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		// 创建PopupWindow实例
		int width = HardWare.getScreenWidth(this) / 3;// 窗口宽度
		// Width is a third of the screen, and height is one row per menu entry of 40 dp plus 1 px,
		// so five entries take 5 × (dip2px(40) + 1).
		int height = newFirstNames.size()
				* (GpsUtils.dip2px(40) + 1);// 窗口高度
		assortPopupWindow = new PopupWindow(popupWindowView, width, height, true);
		assortPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.corners_bg));
		// 获取焦点
		assortPopupWindow.setFocusable(true);
		assortPopupWindow.setTouchable(true);
		assortPopupWindow.setOutsideTouchable(true);
		// A touch reaching the root view closes the window and clears the field, so the next click
		// builds a new one.
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (assortPopupWindow != null && assortPopupWindow.isShowing()) {
					assortPopupWindow.dismiss();
					assortPopupWindow = null;
				}

				return false;

			}
		});

		ListView listView = (ListView) popupWindowView
				.findViewById(R.id.listview);
		final ArrayAdapter<String> mAdapter;
		if (newFirstNames != null && newFirstNames.size() > 0) {
			mAdapter = new ArrayAdapter<String>(this,
					R.layout.popuplistview_item, newFirstNames);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {

					String strOption = mAdapter.getItem(position);

					assortmentTv.setText(strOption);
					// Entry 0 is the all entry added in init and reloads every category. Entry k
					// selects just that category with id k; the entry at index 2, for example,
					// searches category 2 only. Each pick starts a new search through
					// queryByAssort.
					if (position == 0) {
						firstNames.clear();
						firstIds.clear();
						getFirstSortName();
						queryByAssort();
					} else {
						firstNames.clear();
						firstIds.clear();
						firstNames.add(strOption);
						firstIds.add(position);
						queryByAssort();
					}
					firstAdapter.notifyDataSetChanged();
					if (assortPopupWindow != null
							&& assortPopupWindow.isShowing()) {
						assortPopupWindow.dismiss();
						assortPopupWindow = null;
					}
				}

			});
		}
	}

	// Builds the menu on first use; when one exists, it is dismissed and shown again at the
	// clicked view. Closing by touch or by selection sets the field to null, so the menu is
	// rebuilt next time.
	private ZenvotecOnClickListener assortListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if (assortPopupWindow != null) {
				assortPopupWindow.dismiss();
			} else {
				initAssortPopuptWindow();
			}

			assortPopupWindow.showAsDropDown(v);

		}

	};
	
/**
 * 判断该ID是否存在重点品项中
 * @param contentValues
 * @param list
 * @param isDelete
 * @return
 */

	protected boolean isInsideImportantMap(ContentValues contentValues,
			List<ContentValues> list, boolean isDelete) {
		// Looks for a row with the same commodityid by testing whether the difference is 0. With
		// isDelete true the match is also removed, and the loop stops after the first match either
		// way.
		boolean flag = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAsInteger("commodityid") - contentValues.getAsInteger("commodityid") == 0) {
				flag = true;
				if (isDelete) {
					list.remove(i);
					i--;
				}
				break;
			} else
				continue;
		}

		return flag;
	}
/**
 * 点击排序按钮的PopupWindow
 */
	private void initOrderbyPopuptWindow() {
		// Same window set-up as the assortment menu, listing the sort choices from orderByStr,
		// which orderbyListener fills before calling this.
		LayoutInflater inflater = getLayoutInflater();
		// 获取自定义布局文件的视图
		final View popupWindowView = inflater.inflate(
				R.layout.common_listview_activity, null, false);

		popupWindowView.setBackgroundColor(getResources().getColor(R.color.transparent));
		// 创建PopupWindow实例
		int width = HardWare.getScreenWidth(this) / 3;// 窗口宽度
		int height = orderByStr.size()
				* (GpsUtils.dip2px(40) + 1);// 窗口高度
		orderbyPopupWindow = new PopupWindow(popupWindowView, width, height, true);
		orderbyPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg));
		// 获取焦点
		orderbyPopupWindow.setFocusable(true);
		orderbyPopupWindow.setTouchable(true);
		orderbyPopupWindow.setOutsideTouchable(true);
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("InflateParams")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (orderbyPopupWindow != null && orderbyPopupWindow.isShowing()) {
					orderbyPopupWindow.dismiss();
					orderbyPopupWindow = null;
				}

				return false;

			}
		});

		ListView listView = (ListView) popupWindowView
				.findViewById(R.id.listview);
		final ArrayAdapter<String> mAdapter;
		if (orderByStr != null && orderByStr.size() > 0) {
			mAdapter = new ArrayAdapter<String>(this,
					R.layout.popuplistview_item, orderByStr);
			listView.setAdapter(mAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						final int position, long arg3) {

					String strOption = mAdapter.getItem(position);

					orderbyTv.setText(strOption);
					// Sorting reorders mFirstNameMap, the visible rows, so getThirdDetailInfo must
					// rebuild secondNameMap afterwards, or detail rows would stay keyed to the old
					// positions.
					switch (position) {
					case 0:// 按名称排序
						if (mFirstNameMap != null && mFirstNameMap.size() > 0) {
							Collections.sort(mFirstNameMap, new MyComparator());
						}
						getThirdDetailInfo();
						break;
					case 1:// 按编码排序
						if (mFirstNameMap != null && mFirstNameMap.size() > 0) {
							Collections.sort(mFirstNameMap,
									new MyComparatorOrderByCode());
						}
						getThirdDetailInfo();
						break;

					default:
						break;
					}

					firstAdapter.notifyDataSetChanged();
					if (orderbyPopupWindow != null && orderbyPopupWindow.isShowing()) {
						orderbyPopupWindow.dismiss();
						orderbyPopupWindow = null;
					}

				}
			});
		}

	}

	// The option list is created once, with name and code in that order, matching positions 0 and
	// 1 in the sort switch.
	private ZenvotecOnClickListener orderbyListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if (orderByStr == null) {// 初始化下数据
				orderByStr = new ArrayList<String>();
				orderByStr.add("商品名称");
				orderByStr.add("商品编码");
			}
			if (orderbyPopupWindow != null) {
				orderbyPopupWindow.dismiss();
			} else {
				initOrderbyPopuptWindow();
			}
			orderbyPopupWindow.showAsDropDown(v);
		}
	};
/**
 * 刷新查询界面
 */
	private void queryByAssort() {
		// Shows a cancelable progress dialog unless one is already showing, cancels any running
		// search and starts a new one with the category lists the menu has just set.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(NewOrderActivity.this,
					"请等待", "正在获取数据");
			progressDialog.setCancelable(true);
			progressDialog
			.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (searchTask != null) {
						searchTask.cancel(true);
						searchTask = null;
					}
					if (mHandler != null)
						mHandler = null;
				}
			});
		}else{
			if (progressDialog != null) {
				progressDialog.isShowing();
			}
		}
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		mHandler = new NewOrderQueryHandler();
		searchTask = new GLJCommoditySearchAsyncTask(NewOrderActivity.this, mHandler, 
				shopId, firstInterfaceSort, orderNum, 
				mSQLiteDatabase, databaseAccessor, firstNames, firstIds);
		searchTask.execute(keyword, orderType, commdityInfo);
	}
/**
 * 同一分类下按商品名称比较
 *
 */
	public class MyComparator implements Comparator<ContentValues> {
		/**
		 * Rows keep their category order from firstIds, each header before its own commodity
		 * rows, which are ordered by name with a Chinese collator.
		 */
		@Override
		public int compare(ContentValues object1, ContentValues object2) {
			int type1 = object1.getAsInteger("sort_type");
			int type2 = object2.getAsInteger("sort_type");
			int id1 = object1.getAsInteger("parent_id");
			int id2 = object2.getAsInteger("parent_id");
			// A header takes its group from its own commodityid and a commodity row from its
			// parent_id; an id missing from firstIds gives -1 and sorts first.
			int group1 = firstIds.indexOf(type1 == 1 ? object1.getAsInteger("commodityid") : id1);
			int group2 = firstIds.indexOf(type2 == 1 ? object2.getAsInteger("commodityid") : id2);
			if (group1 != group2) {
				return group1 < group2 ? -1 : 1;
			}
			if (type1 == 1 || type2 == 1) {
				return type1 == type2 ? 0 : (type1 == 1 ? -1 : 1);
			}
			String key1 = object1.getAsString("commodityname");
			String key2 = object2.getAsString("commodityname");
			// The Chinese-locale Collator orders names by the platform's Chinese collation rules,
			// and it is fetched anew on every comparison.
			Collator myCollator = Collator.getInstance(Locale.CHINESE);
			return myCollator.compare(key1, key2);
		}
	}
/**
 * 同一分类下按商品编码比较
 *
 */
	public class MyComparatorOrderByCode implements Comparator<ContentValues> {
		/**
		 * Compares commodity codes as plain strings, and only for two rows with the same
		 * parent_id, so "100" sorts before "20". Rows of different parents, or a null code,
		 * compare equal. Collections.sort is stable, so equal rows keep their current order.
		 */
		@Override
		public int compare(ContentValues object1, ContentValues object2) {
			int id1 = object1.getAsInteger("parent_id");
			int id2 = object2.getAsInteger("parent_id");
			String barCode1 = object1.getAsString("commoditycode");
			String barCode2 = object2.getAsString("commoditycode");
			if (barCode1 != null && barCode2 != null) {
				if (id1 == id2) {
					return barCode1.compareTo(barCode2);
				}
			}
			return 0;
		}
	}
	
/**
 * 刷新下订单信息
 */

	public class NewOrderQueryHandler extends Handler {
		/**
		 * Runs on the main thread with the task's result in msg.obj. The dialog is dismissed for
		 * any message, and a null result shows a failure warning. On success the three row
		 * structures are replaced, and each header is expanded in turn. Header t sits at t plus
		 * the children already inserted above it, so three categories of 3, 2 and 4 items are
		 * expanded at 0, 4 and 7.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				GLJSearchResultForm mSearchInfo = (GLJSearchResultForm) msg.obj;
				if (mSearchInfo != null) {
					secondNameMap.clear();
					secondNameMap = mSearchInfo.getCommodityName();
					mFirstSaveNameMap = mSearchInfo.getCommodityInfo();
					mFirstNameMap = mSearchInfo.getCommodityDetail();
					
					firstAdapter.notifyDataSetChanged();
					if (secondNameMap == null || secondNameMap.isEmpty()) {
						return;
					} else {
						int countName = firstNames.size();
						int preNum = 0;
						for (int t = 0; t < countName; t++) {
							groupExpandAndCollapse(t + preNum);
							preNum += getCommodityNumByParentID(firstIds.get(t));
						}
					}
					
					
					if (yxPopupWindow != null && yxPopupWindow.isShowing()) {
						yxPopupWindow.dismiss();
						yxPopupWindow = null;
					}
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				} else {
					new ShowWarningDialog().openAlertWin(NewOrderActivity.this, "查找失败！", false);
				}
			}

		}
	}
	
	// Filters the master list off the main thread and returns rows for the list. As an inner class
	// it reads the activity's current keyword, orderType, commdityInfo, category lists, shopId,
	// orderNum and database directly. The constructor keeps only the context and the handler, and
	// the values passed to execute are not read.
	public class GLJCommoditySearchAsyncTask extends
	AsyncTask<Object, Void, GLJSearchResultForm> {

		private Context context;
		private Handler handler;
		private List<ContentValues> secondtNames;
		private HashMap<Integer, List<ContentValues>> secondMap;
		private boolean isQueryBar = false;
		/**
		 * Result lists built per run: mFirstSaveMap gets headers and matching commodity rows, and
		 * mFirstNameMap only the headers. Inside the task this mFirstNameMap hides the activity
		 * field of the same name.
		 */
		private List<ContentValues> mFirstSaveMap = new ArrayList<ContentValues>();
		private List<ContentValues> mFirstNameMap = new ArrayList<ContentValues>();

		/**
		 * Keys shared with groupExpandAndCollapse and the adapter, which read the same strings
		 * literally.
		 */
		public static final String PARENT_ID = "parent_id";
		public static final String SORT_TYPE = "sort_type";
		public static final String EXPAND_STATUS = "expand_status";
		
		public GLJCommoditySearchAsyncTask(Context context, Handler handler,
				int shopId, int firstInterfaceSort, String orderNum,
				SQLiteDatabase mSQLiteDatabase,
				DatabaseAccessor databaseAccessor,
				ArrayList<String> firstNames, ArrayList<Integer> firstIds) {
			this.context = context;
			this.handler = handler;
			secondtNames = new LinkedList<ContentValues>();
			secondMap = new HashMap<Integer, List<ContentValues>>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Same check as the activity's isExistby3Id; the task uses this copy when keeping only
		 * items already in the order.
		 */
		private boolean isExistby3Id(SQLiteDatabase sqlite, String tablename,
				String columnname, int id, String columnname2, int id2,
				String columnname3, String orderNO) {
			Cursor cur = null;
			try {
				cur = sqlite.query(true, tablename, null, columnname + "=" + id
						+ " and " + columnname2 + "=" + id2 + " and "
						+ columnname3 + " = ?", new String[] { orderNO }, null,
						null, null, null);
			} catch (Exception e) {
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				cur.close();
				return true;
			} else {
				if (cur != null) {
					cur.close();
				}
				return false;
			}
		}

		/**
		 * 依据查询条件过滤查询商品信息
		 * @return
		 */
		private GLJSearchResultForm filterData() {
			// Works in two stages. First, commdityInfo is narrowed into secondtNames by keyword
			// and view type. Then one header per entry of firstNames is added, with the matching
			// rows under it. A keyword starting with an ASCII letter is matched in the second
			// stage against pinyin initials and codes. Other non-empty keywords are matched in the
			// first stage against names and codes, and an empty keyword filters by view type only.
			int infoCount = 0;
			boolean isSZM = false;
			// A null master list is recreated and reloaded before filtering.
			if (commdityInfo == null) {
				commdityInfo = new LinkedList<ContentValues>();
				readCommdityInfoFromDB();
			}

			infoCount = commdityInfo.size();
			GLJSearchResultForm mCommodityForm = new GLJSearchResultForm();
			secondtNames.clear();
			secondMap.clear();
			mFirstSaveMap.clear();
			mFirstNameMap.clear();

			//判断关键字首字符是否为字母
			if (!TextUtils.isEmpty(keyword)
					&& ((keyword.getBytes()[0] >= 97 && keyword.getBytes()[0] <= 122) ? true
							: ((keyword.getBytes()[0] >= 65 
							&& keyword.getBytes()[0] <= 90) ? true : false))) {
				// The test requires the first byte of the keyword's encoding to lie in 97–122 or
				// 65–90, an ASCII letter; a keyword starting with a Chinese character has a
				// negative first byte and goes to later branches. Here only the view type applies:
				// promotion takes types 1 and 3, the all and order views take everything,
				// six-month takes flag 1, and must-distribute takes types 0 and 3.
				isSZM = true;
				//促销单品
				if (orderType == CommodityType.COMMODITY_PROMOTION.ordinal()) {
					for (int i = 0; i < infoCount; i++) {
						if (commdityInfo.get(i).getAsInteger("type") == 1
								|| commdityInfo.get(i).getAsInteger("type") == 3) {
							secondtNames.add(commdityInfo.get(i));
						}
					}
				//所有单品
				} else if (orderType == CommodityType.COMMODITY_ALL.ordinal() || orderType == CommodityType.ORDER.ordinal()) {
					for (int i = 0; i < infoCount; i++) {
						secondtNames.add(commdityInfo.get(i));
					}
				//上六个月单品	
				} else if (orderType == CommodityType.COMMODITY_LASTSIXMONTHORDER
						.ordinal()) {
					for (int i = 0; i < infoCount; i++) {
						if (commdityInfo.get(i).getAsInteger("flag") == 1) {
							secondtNames.add(commdityInfo.get(i));
						}
					}

				//必须分销单品	
				} else if (orderType == CommodityType.COMMODITY_MUST.ordinal()) {
					for (int i = 0; i < infoCount; i++) {
						if (commdityInfo.get(i).getAsInteger("type") == 0
								|| commdityInfo.get(i).getAsInteger("type") == 3) {
							secondtNames.add(commdityInfo.get(i));
						}
					}
				}
				
			//按类型过滤的关键字查询
			} else if (!TextUtils.isEmpty(keyword)
					&& (orderType == CommodityType.COMMODITY_LASTSIXMONTHORDER
							.ordinal()
							|| orderType == CommodityType.COMMODITY_PROMOTION
									.ordinal() || orderType == CommodityType.COMMODITY_MUST
									.ordinal())) {
				//所有的信息
				for (int i = 0; i < infoCount; i++) {
					//依次取出每一个商品的信息
					ContentValues mInfo = commdityInfo.get(i);
					//促销单品
					if (orderType == CommodityType.COMMODITY_PROMOTION.ordinal()) {
						// The keyword is split on single spaces and blank pieces are skipped.
						// Every remaining piece must appear in the name or the code, along with
						// the type condition. "牙膏 12" keeps a promotion item whose name contains
						// 牙膏 and whose name or code contains 12, and a keyword of spaces only
						// matches nothing.
						if (!isQueryBar) {
							String[] keyWordStr = keyword.split(" ");
							boolean isContain = false;
							for (int j = 0; j < keyWordStr.length; j++) {
								if (keyWordStr[j].trim().length() == 0) {
									continue;
								} else {
									if ((mInfo.getAsString("commodityname")
											.contains(keyWordStr[j]) || mInfo.getAsString(
													"commoditycode")
													.contains(keyWordStr[j]))
													&& (mInfo.getAsInteger("type") == 1 || mInfo.getAsInteger("type") == 3)) {
										isContain = true;
									} else {
										isContain = false;
										break;
									}
								}
							}
							if (isContain) {
								secondtNames.add(commdityInfo.get(i));
							}
						} else {
							// With isQueryBar set, the whole keyword must appear in the barcode or
							// the code instead.
							if ((mInfo.getAsString("barcode").contains(keyword) 
									|| mInfo.getAsString("commoditycode").contains(keyword)) 
									&& (mInfo.getAsInteger("type") == 1 || mInfo.getAsInteger("type") == 3)) {
								secondtNames.add(mInfo);
							}
						}
						
					} else if (orderType == CommodityType.COMMODITY_MUST.ordinal()) {
						if (!isQueryBar) {
							String[] keyWordStr = keyword.split(" ");
							boolean isContain = false;
							for (int j = 0; j < keyWordStr.length; j++) {
								if (keyWordStr[j].trim().length() == 0) {
									continue;
								} else {
									if ((mInfo.getAsString("commodityname")
											.contains(keyWordStr[j]) || mInfo.getAsString(
											"commoditycode")
											.contains(keyWordStr[j]))
											&& (mInfo.getAsInteger("type") == 0 || mInfo
											.getAsInteger("type") == 3)) {
										isContain = true;
									} else {
										isContain = false;
										break;
									}
								}
							}
							if (isContain) {
								secondtNames.add(mInfo);
							}
						} else {
							if ((mInfo.getAsString("barcode").contains(keyword) 
									|| mInfo.getAsString("commoditycode").contains(keyword)) 
									&& (mInfo.getAsInteger("type") == 0 
									|| mInfo.getAsInteger("type") == 3)) {
								secondtNames.add(mInfo);
							}
						}
						
					} else if (orderType == CommodityType.COMMODITY_LASTSIXMONTHORDER
							.ordinal()) {
						// This branch is entered only for the six-month view, so action ends as 1
						// and matching rows need flag 1.
						int action = 0;
						if (orderType == CommodityType.COMMODITY_LASTSIXMONTHORDER
								.ordinal()) {
							action = 1;
						} else if (orderType == CommodityType.COMMODITY_MUST
								.ordinal()) {
							action = 2;
						}
						if (!isQueryBar) {
							String[] keyWordStr = keyword.split(" ");
							boolean isContain = false;
							for (int j = 0; j < keyWordStr.length; j++) {
								if (keyWordStr[j].trim().length() == 0) {
									continue;
								} else {
									if ((mInfo.getAsString("commodityname")
											.contains(keyWordStr[j]) || mInfo.getAsString(
											"commoditycode")
											.contains(keyWordStr[j]))
											&& mInfo.getAsInteger("flag") == action) {
										isContain = true;
									} else {
										isContain = false;
										break;
									}
								}
							}
							if (isContain) {
								secondtNames.add(mInfo);
							}
						} else {
							if ((mInfo.getAsString("barcode").contains(keyword) || mInfo
									.getAsString("commoditycode").contains(
											keyword))
											&& mInfo.getAsInteger("flag") == action) {
								secondtNames.add(mInfo);
							}
						}
						
					}
				}
				
			} else if (!TextUtils.isEmpty(keyword)) {
				//所有的信息
				for (int i = 0; i < infoCount; i++) {
					//所有商品的信息
					ContentValues mInfo = commdityInfo.get(i);
					//商品基本信息
					if (!isQueryBar) {
						// All-items and order views with a non-letter keyword use the same word or
						// barcode match without a type condition; the order view is narrowed later
						// by the saved-row check.
						String[] keyWordStr = keyword.split(" ");
						boolean isContain = false;
						for (int j = 0; j < keyWordStr.length; j++) {
							if (keyWordStr[j].trim().length() == 0) {
								continue;
							} else {
								if (mInfo.getAsString("commodityname")
										.contains(keyWordStr[j])
										|| mInfo.getAsString("commoditycode")
												.contains(keyWordStr[j])) {
									isContain = true;
								} else {
									isContain = false;
									break;
								}
							}
						}
						if (isContain) {
							secondtNames.add(commdityInfo.get(i));
						}
					} else {
						if (mInfo.getAsString("barcode").contains(keyword)
								|| mInfo.getAsString("commoditycode").contains(
										keyword)) {
							secondtNames.add(mInfo);
						}
					}
					
				}
			} else {
				//不带条件查询
				if (orderType == CommodityType.COMMODITY_LASTSIXMONTHORDER
						.ordinal()
						|| orderType == CommodityType.COMMODITY_PROMOTION
								.ordinal()
						|| orderType == CommodityType.COMMODITY_MUST.ordinal()) {
					// Without a keyword, the six-month, promotion and must-distribute views filter
					// by flag or type, and every other view takes the whole list.
					for (int i = 0; i < infoCount; i++) {
						ContentValues mInfo = commdityInfo.get(i);
						if (orderType == CommodityType.COMMODITY_PROMOTION
								.ordinal()) {
							if (mInfo.getAsInteger("type") == 1
									|| mInfo.getAsInteger("type") == 3) {
								secondtNames.add(commdityInfo.get(i));
							}
						} else if (orderType == CommodityType.COMMODITY_MUST
								.ordinal()) {
							if (mInfo.getAsInteger("type") == 0
									|| mInfo.getAsInteger("type") == 3) {
								secondtNames.add(commdityInfo.get(i));
							}
						} else if (orderType == CommodityType.COMMODITY_LASTSIXMONTHORDER
								.ordinal()) {
							int action = 0;
							if (orderType == CommodityType.COMMODITY_LASTSIXMONTHORDER
									.ordinal()) {
								action = 1;
							}
							if (mInfo.getAsInteger("flag") == action) {
								secondtNames.add(commdityInfo.get(i));
							}
						}
					}
				} else {
					for (int i = 0; i < infoCount; i++) {
						secondtNames.add(commdityInfo.get(i));
					}
				}
			}

			int secondSize = secondtNames.size();

			int firstSize = firstNames.size();

			//单品信息
			for (int i = 0; i < firstSize; i++) {
				// One header per category in firstNames, with its id taken from firstIds at the
				// same index. Each header goes into both lists but commodity rows only into
				// mFirstSaveMap, so the returned visible list starts with headers only.
				int parentID = firstIds.get(i);
				ContentValues firstContent = new ContentValues();
				firstContent.put("commodityname", firstNames.get(i));
				firstContent.put("commodityid", parentID);
				firstContent.put("scalename", "");
				firstContent.put(EXPAND_STATUS, false);
				firstContent.put(SORT_TYPE, 1);
				firstContent.put(PARENT_ID, 0);

				mFirstNameMap.add(firstContent);
				mFirstSaveMap.add(firstContent);
				for (int j = 0; j < secondSize; j++) {
					ContentValues secondInfo = secondtNames.get(j);
					// 重新封装需要的数据
					ContentValues contentValues = new ContentValues();
					int interfaceID = secondInfo.getAsInteger("interfacesortid");

					// A row belongs under the header whose id equals its interfacesortid; a row
					// whose category is not in firstIds appears nowhere.
					if (interfaceID == parentID) {
						if (isSZM) {
							String[] keyWordStr = keyword.split(" ");
							boolean isContain = false;
							// Each non-blank word is upper-cased before the test, so "ab" and "AB"
							// match alike, and every word must match.
							String pingyin = GpsUtils
									.GB2PinyinSzmStr(secondInfo.getAsString("commodityname"));
							String cpCode = secondInfo
									.getAsString("commoditycode");

							//通过商品名称拼音首字母和商品编码进行查询
							for (int k = 0; k < keyWordStr.length; k++) {
								if (keyWordStr[k].trim().length() == 0) {
									continue;
								} else {
									if (pingyin.contains(keyWordStr[k]
											.toUpperCase())
											|| cpCode.contains(keyWordStr[k]
													.toUpperCase())) {
										isContain = true;
									} else {
										isContain = false;
										break;
									}
								}
							}
							if (isContain) {
								// 仅显示已下单商品时，只保留已下单的商品
								if (orderType == CommodityType.ORDER.ordinal()) {
									int commodityId = secondInfo.getAsInteger("commodityid");
									// The saved-row check runs one query per candidate commodity.
									if (isExistby3Id(mSQLiteDatabase,"order_manager_msg","commdityid",
											commodityId,"shopid",shopId,"orderno",orderNum)) {
										String commodityCode = secondInfo
										.getAsString("commoditycode");

										// The copied row carries the fields read by the adapter
										// and getThirdDetailInfo, plus SORT_TYPE 2, PARENT_ID set
										// to the category and EXPAND_STATUS false.
										contentValues.put("commodityid",
												commodityId);
										contentValues
										.put("sortid", interfaceID);
										contentValues.put("commoditycode",
												commodityCode);
										String code = secondInfo
										.getAsString("barcode");
										contentValues.put("barcode", code);
										contentValues.put("ratio", secondInfo
												.getAsInteger("ratio"));
										contentValues.put("commodityname",
												secondInfo
												.getAsString("commodityname"));
										contentValues.put("scalename",
												secondInfo
												.getAsString("scalename"));
										contentValues.put("unit", secondInfo
												.getAsString("unit"));
										contentValues
										.put("price", secondInfo.getAsString("price"));
										contentValues.put("type", secondInfo
												.getAsInteger("type"));
										contentValues.put("importantflag", secondInfo
												.getAsInteger("importantflag"));
										String stockStr = secondInfo
										.getAsString("stock");
										contentValues
										.put("stock", stockStr);

										String orderStr = secondInfo
										.getAsString("bignum");
										contentValues.put("bignum", orderStr);
										contentValues.put(SORT_TYPE, 2);
										contentValues.put(PARENT_ID, interfaceID);
										contentValues.put(EXPAND_STATUS, false);
										mFirstSaveMap.add(contentValues);
									}
								} else {

									int commodityId = secondInfo.getAsInteger("commodityid");
									String commodityCode = secondInfo
									.getAsString("commoditycode");

									contentValues.put("commodityid",
											commodityId);
									contentValues
									.put("sortid", interfaceID);
									contentValues.put("commoditycode",
											commodityCode);
									String code = secondInfo
									.getAsString("barcode");
									contentValues.put("barcode", code);
									contentValues.put("ratio", secondInfo
											.getAsInteger("ratio"));
									contentValues.put("commodityname",
											secondInfo
											.getAsString("commodityname"));
									contentValues.put("scalename", secondInfo
											.getAsString("scalename"));
									contentValues.put("unit", secondInfo
											.getAsString("unit"));
									contentValues
									.put("price", secondInfo.getAsString("price"));
									contentValues.put("type", secondInfo
											.getAsInteger("type"));
									contentValues.put("importantflag", secondInfo
											.getAsInteger("importantflag"));
									String stockStr = secondInfo
									.getAsString("stock");
									contentValues
									.put("stock", stockStr);

									String orderStr = secondInfo
									.getAsString("bignum");
									contentValues.put("bignum", orderStr);
									contentValues.put(SORT_TYPE, 2);
									contentValues.put(PARENT_ID, interfaceID);
									contentValues.put(EXPAND_STATUS, false);
									mFirstSaveMap.add(contentValues);
								}
							}
						} else {
							// 仅显示已下单商品时，只保留已下单的商品
							if (orderType == CommodityType.ORDER.ordinal()) {
								int commodityId = secondInfo.getAsInteger("commodityid");

								if (isExistby3Id(mSQLiteDatabase,
										"order_manager_msg", "commdityid",
										commodityId, "shopid", shopId,
										"orderno", orderNum)) {
									String commodityCode = secondInfo
									.getAsString("commoditycode");
									contentValues.put("commodityid",
											commodityId);
									contentValues.put("sortid", interfaceID);
									contentValues.put("commoditycode",
											commodityCode);
									String code = secondInfo
									.getAsString("barcode");
									contentValues.put("barcode", code);
									contentValues.put("ratio", secondInfo
											.getAsInteger("ratio"));
									contentValues.put("commodityname",
											secondInfo
											.getAsString("commodityname"));
									contentValues.put("scalename",
											secondInfo
											.getAsString("scalename"));
									contentValues.put("unit", secondInfo
											.getAsString("unit"));
									contentValues
									.put("price", secondInfo.getAsString("price"));
									contentValues.put("type", secondInfo
											.getAsInteger("type"));
									contentValues.put("importantflag", secondInfo
											.getAsInteger("importantflag"));
									String stockStr = secondInfo
									.getAsString("stock");
									contentValues.put("stock", stockStr);

									String orderStr = secondInfo.getAsString("bignum");
									contentValues.put("bignum", orderStr);
									contentValues.put(SORT_TYPE, 2);
									contentValues.put(PARENT_ID, interfaceID);
									contentValues.put(EXPAND_STATUS, false);
									mFirstSaveMap.add(contentValues);
								}
							} else {
								int commodityId = secondInfo.getAsInteger("commodityid");
								String commodityCode = secondInfo
								.getAsString("commoditycode");
								contentValues.put("commodityid", commodityId);
								contentValues.put("sortid", interfaceID);
								contentValues.put("commoditycode",
										commodityCode);
								String code = secondInfo
								.getAsString("barcode");
								contentValues.put("barcode", code);
								contentValues.put("ratio", secondInfo
										.getAsInteger("ratio"));
								contentValues.put("commodityname", secondInfo
										.getAsString("commodityname"));
								contentValues.put("scalename", secondInfo
										.getAsString("scalename"));
								contentValues.put("unit", secondInfo
										.getAsString("unit"));
								contentValues
								.put("price", secondInfo.getAsString("price"));
								contentValues.put("type", secondInfo
										.getAsInteger("type"));
								contentValues.put("importantflag", secondInfo
										.getAsInteger("importantflag"));
								String stockStr = secondInfo.getAsString("stock");
								contentValues.put("stock", stockStr);

								String orderStr = secondInfo.getAsString("bignum");
								contentValues.put("bignum", orderStr);
								contentValues.put(SORT_TYPE, 2);
								contentValues.put(PARENT_ID, interfaceID);
								contentValues.put(EXPAND_STATUS, false);
								mFirstSaveMap.add(contentValues);
							}
						}

					}
				}
			}
			
			//获得每个商品的订单详细信息
			getThirdDetailInfo();
			
			// On the main thread, secondMap becomes secondNameMap, mFirstSaveMap becomes
			// mFirstSaveNameMap and the header list becomes mFirstNameMap.
			mCommodityForm.setCommodityName(secondMap);
			mCommodityForm.setCommodityInfo(mFirstSaveMap);
			mCommodityForm.setCommodityDetail(mFirstNameMap);
		return mCommodityForm;
	}

	// 依附父类把商品详情的信息获取到专门组装
	private void getThirdDetailInfo() {
		// Same construction as the activity's getThirdDetailInfo, but into secondMap and with
		// importantflag copied as well. filterData calls it while the task's mFirstNameMap holds
		// only headers, so each header index maps to an empty list.
		int size = 0;
		Cursor cur = null;
		secondMap.clear();
		size = mFirstNameMap.size();
		
		
		for (int i = 0; i < size; i++) {

			ContentValues cv = mFirstNameMap.get(i);
			int sortType = cv.getAsInteger("sort_type");
			ContentValues childValues;
			List<ContentValues> listArray = new ArrayList<ContentValues>();

			if (sortType == 1) {
				secondMap.put(i, listArray);
			} else {
				int commodityId = cv.getAsInteger("commodityid");
				try {
					cur = mSQLiteDatabase.query(true, "order_manager_msg",
							null, "commdityid=? and orderno =? and shopid =?",
							new String[] { Integer.toString(commodityId),
									orderNum, Integer.toString(shopId) }, null,
									null, null, null);
				} catch (Exception e) {
					if (cur != null) {
						cur.close();
						cur = null;
					}
				}
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					
					do {
						childValues = new ContentValues();
						childValues.put("commdityid", commodityId);
						childValues.put("shopid", shopId);
						childValues.put("bignum", cv.getAsString("bignum"));
						
						String prices = cur.getString(cur.getColumnIndex("price"));
						childValues.put("price", prices);
						childValues.put("stock", cv.getAsString("stock"));
						childValues.put("barcode", cv.getAsString("barcode"));
						childValues.put("type", cv.getAsInteger("type"));
						childValues.put("importantflag", cv.getAsInteger("importantflag"));
						childValues.put("num", cur.getString(cur.getColumnIndex("num")));
						childValues.put("total", cur.getString(cur.getColumnIndex("total")));
						childValues.put("unit", cv.getAsString("unit"));
						childValues.put("ratio", cv.getAsInteger("ratio"));
						
					} while (cur.moveToNext());

					listArray.add(childValues);
				} else {
					childValues = new ContentValues();
					long priceMoney = 0;
					int ratio = cv.getAsInteger("ratio");
					if (cv.getAsString("price").length() > 0) {
						if (ratio > 1) {
							float price = GpsUtils.strToFloat(cv.getAsString("price"));
							priceMoney = Math.round(cv.getAsInteger("ratio") * price * 100);
						} else {
							priceMoney = GpsUtils.priceStrToLong(cv.getAsString("price"));
						}
					}
					if (priceMoney == 0) {
						childValues.put("price", "");
					} else {
						childValues.put("price",GpsUtils.longToPriceStr(priceMoney));
					}
					childValues.put("commdityid", commodityId);
					childValues.put("shopid", shopId);
					childValues.put("bignum", cv.getAsString("bignum"));
					childValues.put("stock", cv.getAsString("stock"));
					childValues.put("barcode", cv.getAsString("barcode"));
					childValues.put("type", cv.getAsInteger("type"));
					childValues.put("importantflag", cv.getAsInteger("importantflag"));
					childValues.put("num", "");
					childValues.put("total", "");
					childValues.put("unit", cv.getAsString("unit"));
					childValues.put("ratio", cv.getAsInteger("ratio"));
					listArray.add(childValues);

				}
				if (cur != null) {
					cur.close();
					cur = null;
				}
				secondMap.put(i, listArray);
			}
		}
	}

		/**
		 * isQueryBar comes from GpsUtils.isAllDigitalByNum(keyword, 4), and when set it switches
		 * the keyword filters to whole-keyword barcode and code matching. Any exception is printed
		 * and yields null, which the handler reports as a failed search.
		 */
		@Override
		protected GLJSearchResultForm doInBackground(Object... params) {
			GLJSearchResultForm mSearchInfo = null;
			try {
				isQueryBar = GpsUtils.isAllDigitalByNum(keyword, 4);
				mSearchInfo = filterData();
				return mSearchInfo;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Hands the result to the handler as message 0 on the main thread; AsyncTask does not call
		 * this for a cancelled task.
		 */
		@Override
		protected void onPostExecute(GLJSearchResultForm result) {
			super.onPostExecute(result);
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
		}

		/**
		 * Drops the context, the handler and the working lists once the task is cancelled, so a
		 * cancelled task delivers no result.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (context != null) {
				context = null;
			}
			if (handler != null) {
				handler = null;
			}
			secondMap = null;
			secondtNames = null;
		}

	}
	
/**
 * 商品列表的adapter
 *
 */
	public class firstExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * Detail children come from secondNameMap at the group's row position. getChild returns
		 * the stored object itself, so changes made through it are seen by saveData and by the
		 * other field's watcher.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return secondNameMap.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Builds the detail row for one commodity: barcode, unit, stock, suggested quantity,
		 * price, quantity, total, and the last order's quantity and price. A new view is inflated
		 * on each call and the shared holder is rebound to it, so the handlers below act on the
		 * views of the row built last.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			
			View view = inflater.inflate(R.layout.glj_lxbf_seconditem, null);
			TextView codeValue = (TextView) view.findViewById(R.id.code_bar);
			TextView unitValue = (TextView) view.findViewById(R.id.unitvalue);
			TextView storeValue = (TextView) view.findViewById(R.id.storevalue);
			TextView suggestOrderNum = (TextView) view.findViewById(R.id.suggestordernumvalue);
			EditText singlePrice = (EditText) view.findViewById(R.id.singlepricevalue);
			EditText orderNumValue = (EditText) view.findViewById(R.id.ordernumvalue);
			TextView txttotalPrice = (TextView) view.findViewById(R.id.totalpricevalue);
			holder.codeValue = codeValue;
			holder.unitValue = unitValue;
			holder.storeValue = storeValue;
			holder.suggestOrderNum = suggestOrderNum;
			holder.singlePrice = singlePrice;
			holder.orderNumValue = orderNumValue;
			holder.txttotalPrice = txttotalPrice;
			holder.txtLastNumber = (TextView) view.findViewById(R.id.text_lastnumber);
			holder.txtLastPrice = (TextView) view.findViewById(R.id.text_lastprice);
			view.setTag(holder);
			final ContentValues contentValues = (ContentValues) getChild(groupPosition, childPosition);
			holder.codeValue.setText(contentValues.getAsString("barcode"));
			holder.unitValue.setText(contentValues.getAsString("unit"));
			holder.storeValue.setText(contentValues.getAsString("stock"));
			holder.suggestOrderNum.setText(contentValues.getAsString("bignum"));
			holder.singlePrice.setText(contentValues.getAsString("price"));
			holder.orderNumValue.setText(contentValues.getAsString("num"));
			holder.txttotalPrice.setText(contentValues.getAsString("total"));

			int commodityID = contentValues.getAsInteger("commdityid");
			// The last order's quantity and price come from the first matching line of
			// mLastOrderList; with no match those fields keep the layout's text.
			if (mLastOrderList != null && mLastOrderList.size() > 0) {
				for (int i = 0; i < mLastOrderList.size(); i++) {
					LastOrderInfo info = mLastOrderList.get(i);
					if (info.getCommodityId() == commodityID) {
						holder.txtLastNumber.setText(info.getNum()+"");
						holder.txtLastPrice.setText(info.getUnitPrice());
						break;
					}
				}
			}
			// Touching the price closes both keypads, moves the blue highlight from mLastView to
			// this field, turns the price text red and opens the price keypad. With an empty order
			// number only a warning appears. Returning true consumes the touch, so the EditText
			// does not handle it itself.
			holder.singlePrice.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (orderNum.length() == 0) {
							new ShowWarningDialog().openAlertWin(
									NewOrderActivity.this,
									"对不起您的销售员代码为空，不能进行新增订单。", false);
						} else {
							if (yxPopupWindow != null) {
								yxPopupWindow.dismiss();
								yxPopupWindow = null;
							}
							if (popupWindow != null) {
								popupWindow.dismiss();
								popupWindow = null;
							}

							if (mLastView != null) {
								mLastView.setBackgroundColor(getResources()
										.getColor(R.color.white));
							}
							if (v != null) {
								v.setBackgroundColor(getResources().getColor(
										R.color.blue));
								mLastView = v;
							}
							holder.orderNumValue.setTextColor(getResources()
									.getColor(R.color.black));
							holder.singlePrice.setTextColor(getResources()
									.getColor(R.color.red));
							buildYXPopupWindow(holder.singlePrice);
						}
					}
					return true;
				}
			});
			holder.singlePrice.addTextChangedListener(new TextWatcher() {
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
					// Each change stores the price in the child row. With a quantity also present,
					// the total is the price in hundredths times the quantity, so "2.50" and "4"
					// give 250 × 4 = 1000, which is shown and saved. Clearing the price empties
					// the total and deletes the saved row for this commodity, shop and order.
					String content = temp.toString();

					long priceNum = GpsUtils.priceStrToLong(content);
					secondNameMap.get(groupPosition).get(childPosition)
							.put("price", content);

					if (content != null && content.length() > 0) {
						String value = contentValues.getAsString("num");
						if (value != null && value.length() > 0) {
							long total = priceNum * GpsUtils.strToInt(value);
							String totalPrice = GpsUtils.longToPriceStr(total);

							holder.txttotalPrice.setText(totalPrice);
							secondNameMap.get(groupPosition)
									.get(childPosition).put("total", totalPrice);
							// 保存资料
							saveData(childPosition, groupPosition);
						}
					} else {
						holder.txttotalPrice.setText("");

						secondNameMap.get(groupPosition).get(childPosition)
								.put("total", "");
						int commodityID = secondNameMap.get(groupPosition)
								.get(childPosition).getAsInteger("commdityid");
						mSQLiteDatabase
								.execSQL(
										"DELETE FROM order_manager_msg WHERE shopid="
												+ Integer
														.toString(shopId)
												+ " and commdityid="
												+ commodityID
												+ " and orderno = ?",
										new String[] { orderNum });

					}
				}
			});

			// Same touch handling as the price field, but it highlights the quantity and opens the
			// quantity keypad.
			holder.orderNumValue.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (orderNum.length() == 0) {
							new ShowWarningDialog().openAlertWin(
									NewOrderActivity.this,
									"对不起您的销售员代码为空，不能进行新增订单。", false);
						} else {
							if (popupWindow != null) {
								popupWindow.dismiss();
								popupWindow = null;
							}
							if (yxPopupWindow != null) {
								yxPopupWindow.dismiss();
								yxPopupWindow = null;
							}

							if (mLastView != null) {
								mLastView.setBackgroundColor(getResources()
										.getColor(R.color.white));
							}
							if (v != null) {
								v.setBackgroundColor(getResources().getColor(
										R.color.blue));
								mLastView = v;
							}
							holder.orderNumValue.setTextColor(getResources()
									.getColor(R.color.red));
							holder.singlePrice.setTextColor(getResources()
									.getColor(R.color.black));
							buildGLJCalculatorWindow(holder.orderNumValue);
						}

					}
					return true;
				}
			});
			holder.orderNumValue.addTextChangedListener(new TextWatcher() {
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
					// Mirrors the price watcher. The quantity is stored, a total is computed and
					// saved only when a price exists, and an empty quantity deletes the saved row.
					String value = temp.toString();

					secondNameMap.get(groupPosition).get(childPosition)
							.put("num", value);

					if (value != null && value.length() > 0) {
						String price = secondNameMap.get(groupPosition)
								.get(childPosition).getAsString("price");
						if (price != null && price.length() != 0) {
							long total = GpsUtils.priceStrToLong(price)
									* GpsUtils.strToInt(value);
							String totalPrice = GpsUtils.longToPriceStr(total);
							holder.txttotalPrice.setText(totalPrice);
							secondNameMap.get(groupPosition)
									.get(childPosition).put("total", totalPrice);

							saveData(childPosition, groupPosition);
						}
					} else {

						secondNameMap.get(groupPosition).get(childPosition)
								.put("total", "");
						holder.txttotalPrice.setText("");
						int commodityID = secondNameMap.get(groupPosition)
								.get(childPosition).getAsInteger("commdityid");
						mSQLiteDatabase
								.execSQL(
										"DELETE FROM order_manager_msg WHERE shopid="
												+ Integer
														.toString(shopId)
												+ " and commdityid="
												+ commodityID
												+ " and orderno = ?",
										new String[] { orderNum });

					}

				}
			});
			return view;
		}

		/**
		 * Returns 0 for a header, a missing key or an empty map, and otherwise the size of the
		 * row's list, which is 1 for a commodity.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {

			if (secondNameMap != null && !secondNameMap.isEmpty()) {
				if (secondNameMap.get(groupPosition) == null
						|| secondNameMap.get(groupPosition).isEmpty())
					return 0;
				return secondNameMap.get(groupPosition).size();
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {

			return mFirstNameMap.get(groupPosition);
		}

		/**
		 * Groups are the rows of mFirstNameMap, so the count changes as headers expand and
		 * collapse.
		 */
		@Override
		public int getGroupCount() {
			return mFirstNameMap.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Reuses the row view and its GroupContainer when one is given. A header shows its name
		 * with the number of its commodities from the last search, such as "name(12)". A commodity
		 * row adds a type marker and the barcode tail, and turns red for types 0 and 3. It turns
		 * green with a check mark when the order already holds a saved row for it.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			GroupContainer holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.glj_lxbf_firstitem, null);

				TextView textView = (TextView) convertView.findViewById(R.id.commodityname);
				ImageView image = (ImageView) convertView.findViewById(R.id.arrow);
				ImageView choose = (ImageView) convertView.findViewById(R.id.choose);
				TextView flag = (TextView) convertView.findViewById(R.id.flag);
				holder = new GroupContainer();
				holder.tv = textView;
				holder.image = image;
				holder.choose = choose;
				holder.flag = flag;

				convertView.setTag(holder);
			} else {
				holder = ((GroupContainer) convertView.getTag());
			}
			String s = "";
			ContentValues contentValues = (ContentValues) getGroup(groupPosition);
			s = contentValues.getAsString("commodityname");
			int sortType = contentValues.getAsInteger("sort_type");
			// The flag and the background are reset first, because a reused view may still show
			// another row's red or green state.
			holder.flag.setVisibility(View.INVISIBLE);
			convertView.setBackgroundResource(R.drawable.item_bk);

			if (sortType == 1) {
				int parentID = contentValues.getAsInteger("commodityid");
				int num = getCommodityNumByParentID(parentID);
				s = s + "(" + num + ")";
				holder.choose.setVisibility(View.INVISIBLE);
				holder.tv.setText(s);
				holder.tv.setTextSize(16);

			} else {
				holder.tv.setTextSize(18);
				String barCode = contentValues.getAsString("barcode");
				String barTail = barCode == null ? "" : barCode.substring(Math.max(0, barCode.length() - 4));
				ColorStateList.valueOf(0xFF5D9101);
				int type = contentValues.getAsInteger("type");
				int commodityID = contentValues.getAsInteger("commodityid");
				// Types 0, 1 and 3 show at most the last four barcode characters; the plain
				// branch requires more than four. Each span
				// covers only the marker: "(必)" is 3 characters and "(必)(促)" is 6.
				if (type == 0) {
					s = s
							+ "(必)  "
							+ barTail;
					int index = s.indexOf("(必)");
					SpannableStringBuilder ss = new SpannableStringBuilder(s);
					ColorStateList blackColors = ColorStateList
							.valueOf(0xFF000000);
					ss.setSpan(new TextAppearanceSpan(null, 0, 0, blackColors,
							null), index, index + 3,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.tv.setText(ss);
					holder.flag.setVisibility(View.VISIBLE);
					convertView.setBackgroundColor(getResources().getColor(
							R.color.red));
				} else if (type == 1) {
					s = s
							+ "(促)  "
							+ barTail;
					int index = s.indexOf("(促)");
					SpannableStringBuilder ss = new SpannableStringBuilder(s);
					ColorStateList redColors = ColorStateList
							.valueOf(0xFFFF0000);
					ss.setSpan(
							new TextAppearanceSpan(null, 0, 0, redColors, null),
							index, index + 3,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.tv.setText(ss);
				} else if (type == 3) {
					s = s
							+ "(必)(促)  "
							+ barTail;
					int index = s.indexOf("(必)(促)");
					ColorStateList orangeColors = ColorStateList
							.valueOf(0xFFFD7202);
					SpannableStringBuilder ss = new SpannableStringBuilder(s);

					ss.setSpan(new TextAppearanceSpan(null, 0, 0,
							orangeColors, null), index, index + 6,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.tv.setText(ss);
					holder.flag.setVisibility(View.VISIBLE);
					convertView.setBackgroundColor(getResources().getColor(
							R.color.red));
				} else if (barCode.length() > 4) {
					s = s
							+ "  "
							+ barCode.substring(barCode.length() - 4,
									barCode.length());
					holder.tv.setText(s);
				} else {
					holder.tv.setText(s);
				}

				// A saved row for this commodity overrides the red state: green background, check
				// mark visible, flag hidden.
				if (isExistby3Id(mSQLiteDatabase, "order_manager_msg",
						"commdityid", commodityID, "shopid", shopId, "orderno",
						orderNum)) {
					holder.choose.setVisibility(View.VISIBLE);
					holder.flag.setVisibility(View.INVISIBLE);

					convertView.setBackgroundColor(getResources().getColor(
							R.color.green));
				} else {
					holder.choose.setVisibility(View.INVISIBLE);
				}
			}

			// The arrow images differ for headers and commodity rows, and they follow
			// expand_status rather than the isExpanded argument.
			boolean isExpand = contentValues.getAsBoolean("expand_status");
			if (isExpand) {
				if (sortType == 1) {
					holder.image.setImageResource(R.drawable.down_arrow1);
				} else {
					holder.image.setImageResource(R.drawable.common_arrow_down);
				}
			} else {
				if (sortType == 1) {
					holder.image.setImageResource(R.drawable.arrows);
				} else {
					holder.image
							.setImageResource(R.drawable.common_arrow_right);
				}
			}

			return convertView;
		}

		/**
		 * Ids are row positions, which change as headers expand or collapse, so they are not
		 * stable.
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * View holder stored as the tag of a reused group view.
		 */
		private class GroupContainer {
			public TextView tv;
			public ImageView image;
			public ImageView choose;
			public TextView flag;
		}

		/**
		 * Returning false keeps detail rows from being selected; their fields handle touches
		 * themselves.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

	// Views of one detail row; the shared instance in holder is rebound on each getChildView call.
	private class ChildContainer {
		public TextView codeValue;
		public TextView unitValue;
		public TextView storeValue;
		public TextView suggestOrderNum;
		private EditText singlePrice;
		private EditText orderNumValue;
		public TextView txttotalPrice;
		public TextView txtLastNumber;
		public TextView txtLastPrice;
	}
}

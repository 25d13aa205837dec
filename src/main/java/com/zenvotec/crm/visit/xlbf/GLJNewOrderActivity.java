/*
 * Runs the new-order screen for one shop. It loads the whole commodity catalogue from SQLite once,
 * adding to each item its KA or must-distribute type, last-order price, distributor stock,
 * suggested quantity and last-month flag. GLJCommoditySearchAsyncTask then filters that list in
 * the background by category mode, keyword and first-level category. NewOrderQueryHandler swaps
 * the task's rows into mFirstNameMap (visible rows), mFirstSaveNameMap (every matching row) and
 * secondNameMap (children per visible row), and firstExpandableListAdapter draws them: category
 * rows open into commodity rows, and each commodity row opens one price and quantity editor. Every
 * edit is written to order_manager_msg at once, keyed by commodity, shop and order number. The
 * back key runs the important-item check before the exit dialogs.
 */
package com.zenvotec.crm.visit.xlbf;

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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.zenvotec.crm.common.Config;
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
import com.zenvotec.crm.visit.VisitService;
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

//new order
public class GLJNewOrderActivity extends Activity implements GLJNewOrderLayout.SearchBarListener{

	/**
	 * Only the ordinals are used, compared with orderType, so the constant order must match the
	 * index that clickByOrder and updateByOrderType receive: 0 must-distribute, 1 promotion, 2
	 * all, 3 last-month order, 4 current order.
	 */
	public enum CommodityType {
		COMMODITY_MUST,      //必须分销单品
		COMMODITY_PROMOTION, //当月促销单品
		COMMODITY_ALL,       //所有单品
		COMMODITY_LASTSIXMONTHORDER, //上月订单
		ORDER                //订单
	}

	/**
	 * Database handle taken from CrmApplication in onCreate and shared by every query here,
	 * including the ones run from the background task.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseAccessor databaseAccessor;
	/**
	 * Helper used for AddData and UpData on order_manager_msg; onDestroy sets it to null.
	 */
	private Database db = new Database();
	private CrmApplication crmApplication;
	/**
	 * Hosting activity, read through getParent(). It holds the first-entry flags that clickByOrder
	 * checks and receives the selected tab after confirmation, so this screen expects to be
	 * embedded in a GLJOrderManagerActivity.
	 */
	private GLJOrderManagerActivity activity;

	private LayoutInflater inflater;
	private GLJNewOrderLayout newOrderLayout;
	public  firstExpandableListAdapter firstAdapter;
	private Spinner spinner;
	private TextView assortmentTv;
	private TextView orderbyTv;
	private ExpandableListView expandList;
	private PopupWindow assortPopupWindow;
	private PopupWindow orderbyPopupWindow;
	private DialogView dialogView;
	/**
	 * Price or quantity field touched last. It is painted blue while active and reset to white
	 * when another field is touched.
	 */
	private View mLastView;
	/**
	 * Category name passed by the caller. When present, the screen starts restricted to that
	 * single first-level category.
	 */
	private String commdityName;

	/**
	 * One ContentValues per catalogue commodity, with the keys commodityid, commoditycode,
	 * commodityname, type, importantflag, interfacesortid, price, ratio, unit, barcode, stock,
	 * bignum and flag. readCommdityInfoFromDB fills it, and every search reads it without changing
	 * it.
	 */
	private List<ContentValues> commdityInfo;
	private ProgressDialog progressDialog;

	/**
	 * At most one search runs at a time, because every caller cancels the previous task before
	 * starting a new one.
	 */
	private GLJCommoditySearchAsyncTask searchTask;
	/**
	 * Maps a row index in mFirstNameMap to that row's children: an empty list for a category row
	 * and a single editable child for a commodity row. Indices shift whenever rows are inserted,
	 * removed or sorted, so getThirdDetailInfo rebuilds the map after each such change.
	 */
	private HashMap<Integer, List<ContentValues>> secondNameMap;  //内存已经回显的数据
	/**
	 * firstNames and firstIds are parallel lists: position i of each describes the same
	 * first-level category, and filterData emits one category row per position.
	 */
	private ArrayList<String> firstNames;         //存放一级目录名称
	/**
	 * Entries shown in the category popup. Position 0 is the "全部" entry added in init, followed by
	 * the names loaded from Auxinfo.
	 */
	private ArrayList<String> newFirstNames;      //存放真实的一级目录名称
	private ArrayList<Integer> firstIds;          //存放一级目录里的sortid
	private ArrayList<String> orderByStr;

	private int shopId;
	private String keyword;
	private String orderNum;
	public NewNumKeyboardPopupWindow popupWindow;
	public NewNumKeyboardPopupWindow yxPopupWindow; 
	private NewOrderQueryHandler mHandler;
	private int mOrderType;

	private boolean isOrdered = false;
	private boolean isCollect = true;
	private int orderType = 0;//0:必须分销单品; 1:当月促销单品; 2:所有单品; 3:上月订单; 4:订单
	private int channelId = 0;//渠道id
	private int necessaryConfigId =0;//必须分销的配置id 
	private int franchinerId = 0;//经销商id
	private int kaID = 0;//KAID
	/**
	 * Overwritten with the first id that Auxinfo returns. The search task receives it as a
	 * constructor argument but does not keep it.
	 */
	private int firstInterfaceSort = 1;//1:牙膏 2:牙刷 3:其他

	private boolean isVisit; 
	/**
	 * The first updateByOrderType call clears it without showing a progress dialog, and onResume
	 * refreshes only once it is false.
	 */
	private boolean isTypeFirst = true; //是否第一次进入新订单界面
	private boolean isFirstScan = true; //是否第一次扫描
	/**
	 * Rows currently shown as groups: category rows (SORT_TYPE 1) and, once a category is opened,
	 * its commodity rows (SORT_TYPE 2) inserted right after it. The adapter reads this list by
	 * position.
	 */
	public  List<ContentValues> mFirstNameMap = new ArrayList<ContentValues>();  //存放所有数据
	/**
	 * Every row from the last search, category and commodity alike, in category order. Opening a
	 * category copies commodity rows out of it, and category headers count its rows.
	 */
	private List<ContentValues> mFirstSaveNameMap = new ArrayList<ContentValues>();//存放所有单品信息

	private ArrayList<LastOrderInfo> mLastOrderList;//存放上月订单信息
	private String lastSixMonthOrder;//存放上个月订单中的单品id

	/**
	 * These three flags record which category modes have been opened during the first entry;
	 * clickByOrder checks them.
	 */
	private boolean mIsFirst = false;//是否选择了必须分销单品
	private boolean mIsSecond = false;//是否选择了当月促销单品
	private boolean mIsThird = false;//是否选择了所有单品

	/**
	 * One holder shared by all child rows. getChildView overwrites its fields each time a child is
	 * bound, and the touch, text and back-key handlers read the fields at the moment they run.
	 */
	private ChildContainer holder = new ChildContainer();
	
	/**
	 * onActivityResult handles both request codes the same way; REQUEST_SIGN is used when starting
	 * SignatureActivity.
	 */
	private static final int REQUEST_SUREORDER = 501;
	private static final int REQUEST_SIGN = 502;
	
	private NewNumKeyboardPopupWindow.NumChangedNotifier listener;
	private NewNumKeyboardPopupWindow.NumChangedNotifier notifier;
	
	/**
	 * Important commodities collected while loading, with no repeated commodity id. It is copied
	 * into importantNameMap and never filtered itself.
	 */
	List<ContentValues> mImportantNameMap = new ArrayList<ContentValues>();//存放重点品项的信息
	/**
	 * Working copy rebuilt on each back press. It is reduced to the important items that have no
	 * saved order row for this shop.
	 */
	List<ContentValues> importantNameMap = new ArrayList<ContentValues>();	//存放重点品项的信息
	/**
	 * Commodity ids, under the key commodityid, of every order_manager_msg row for this shop;
	 * getAlreadyOrders refills it.
	 */
	List<ContentValues> mAlreadyOrder = new ArrayList<ContentValues>();//已订货的单品信息 

	//分类选择
	private ZenvotecOnClickListener assortListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// The first click builds the popup. A later click on a popup that still exists
			// dismisses it and shows it again at the anchor. A choice sets the field to null, so
			// the click after a choice rebuilds the popup.
			if(assortPopupWindow != null)
				assortPopupWindow.dismiss();
			else
				initAssortPopuptWindow();
			assortPopupWindow.showAsDropDown(v);
		}
	};

	//排序选择
	private ZenvotecOnClickListener orderbyListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Built on first use. Position 0 (name) and position 1 (code) select the comparator in
			// initOrderbyPopuptWindow.
			if(orderByStr == null){
				orderByStr = new ArrayList<String>();
				orderByStr.add("商品名称");
				orderByStr.add("商品编码");
			}
			if(orderbyPopupWindow != null)
				orderbyPopupWindow.dismiss();
			else
				initOrderbyPopuptWindow();
			orderbyPopupWindow.showAsDropDown(v);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_lxbf_neworder);
		// Order number that keys every order_manager_msg row and the signature photo. When it is
		// empty, the touch handlers block editing.
		orderNum = getIntent().getStringExtra("orderNum");
		shopId = getIntent().getIntExtra("ShopId", 0);
		isVisit = getIntent().getBooleanExtra("isVisit", true);
		// Defaults to 1. The value 1 makes clickByOrder use the visit-order first-entry flag; any
		// other value uses the temporary-order flag.
		mOrderType = getIntent().getIntExtra("OrderType", 1);
		commdityName = getIntent().getStringExtra("CommdityName");

		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase(); 
		databaseAccessor = CrmApplication.getApp().getDatabaseAccessor();
		activity = (GLJOrderManagerActivity) getParent();
		// init must run first because it allocates firstNames, firstIds, newFirstNames,
		// secondNameMap and commdityInfo, which the next three calls fill.
		init();
 
		getFirstSortNameByCom();
		// getChannelId must run before readCommdityInfoFromDB, which needs channelId, kaID,
		// necessaryConfigId, franchinerId and lastSixMonthOrder for types, stock and flags.
		getChannelId();
		readCommdityInfoFromDB();

	}
	
	/**
	 * Reloads every first-level category from the InterfaceSort auxiliary codes. The category
	 * popup calls it when "全部" is chosen, to undo a single-category filter.
	 */
	private void getFirstSortName()
	{
		firstNames.clear();
		firstIds.clear();
		Auxinfo.getUserCode(mSQLiteDatabase, firstIds, firstNames, "InterfaceSort");
		if(firstIds.size()>0)
			firstInterfaceSort = firstIds.get(0);
		
		// newFirstNames starts with just "全部", so names are appended only the first time and
		// repeated calls add no duplicate popup entries.
		if(newFirstNames.size()<2){
			for(String item : firstNames)
				newFirstNames.add(item);
		}
	}
	
	/**
	 * Loads the categories the same way as getFirstSortName, so the popup gets the full list. It
	 * then narrows firstNames and firstIds to the caller's category when one was passed.
	 */
	private void getFirstSortNameByCom(){
		firstNames.clear();
		firstIds.clear();
		Auxinfo.getUserCode(mSQLiteDatabase, firstIds, firstNames, "InterfaceSort");
		if(firstIds.size()>0)
			firstInterfaceSort = firstIds.get(0);
		if(newFirstNames.size()<2){
			for(String item : firstNames)
				newFirstNames.add(item);
		}
		
		if(commdityName!=null){
			firstNames.clear();
			firstNames.add(commdityName);
			firstIds.clear();
			// Only these three names map to an id (1, 2 or 3). These are the same ids the category
			// popup assigns by position.
			if(commdityName.equals("牙膏")){//牙膏
				firstIds.add(1);
			}else if(commdityName.equals("牙刷")){//牙刷
				firstIds.add(2);
			}else if(commdityName.equals("其他")){//其他
				firstIds.add(3);
			}
		}
		
	}

	/**
	 * 获取渠道id，经销商id联动表id，KAIDid
	 */
	private void getChannelId()
	{
		// Reads the first table_dn_queryshopitemack row for shopId. A failed query or a missing
		// row leaves channelId, necessaryConfigId, kaID and franchinerId at 0 and
		// lastSixMonthOrder null.
		Cursor cur = null;
		try
		{
			cur = mSQLiteDatabase.query(true,"table_dn_queryshopitemack",null,
					"shopid="+shopId,null,null,null,null,null);

		}
		catch(Exception ex)
		{
			if(cur != null)
				cur.close();
		}
		if(cur!=null && cur.getCount()>0)
		{
			cur.moveToFirst();
			channelId = cur.getInt(cur.getColumnIndex("channelid")); 
			necessaryConfigId = cur.getInt(cur.getColumnIndex("necessaryconfigid")); 
			String franchinerStr = cur.getString(cur.getColumnIndex("strfranchiserid"));
			// Semicolon-separated commodity ids from last month's order, parsed by
			// parserLastSixMonthOrder.
			lastSixMonthOrder = cur.getString(cur.getColumnIndex("ordercommodityid"));
			
			boolean isKA = cur.getInt(cur.getColumnIndex("iska"))==1;
			//查询KAID的方式为：根据isKa是否为1作为判断 如果非1则KAID为0  否则KAID则为“联动id”字段的内容
			if(isKA)
			{
				kaID = cur.getInt(cur.getColumnIndex("linkage"));
			}
			else
			{
				kaID = 0;
			}
		
			// Only the first distributor counts: "12;34" gives franchinerId 12, and a null column
			// leaves the id at 0.
			String[] franshierarrray = franchinerStr != null ? franchinerStr.split(";") : null;
			if(franshierarrray!= null && franshierarrray.length>0)
			{			
				franchinerId = GpsUtils.strToInt(franshierarrray[0]); 
			}

		}
		if(cur!=null)
			cur.close();
	}
	
	/**
	 * Reports whether at least one row of tablename matches two integer columns and a third, bound
	 * string column. Every caller here passes commdityid, shopid and orderno. A query exception is
	 * swallowed and reported as false.
	 */
	private boolean isExistby3Id(SQLiteDatabase sqlite,String tablename,
			String columnname,int id,String columnname2,int id2,String columnname3,String orderNO)
	{
		boolean exists= false;
		Cursor cur = null;
		try
		{
			String sqlstr = columnname+"="+id+" and "+columnname2+"="+id2+" and "+columnname3+" = ?"; 
			cur = sqlite.query(true,tablename,null,sqlstr,new String[]{orderNO},null,null,null,null);
		}
		catch(Exception ex)
		{
			if(cur != null)
				cur.close();
		}
		if(cur!=null&&cur.getCount()>0)
		{
			exists = true;
			cur.moveToFirst();
			cur.close();
		}
		else
		{
			if(cur!=null)
				cur.close();
			
		}
		return exists;
	}
	
	/**
	 * 根据KA渠道或必须分销配置确定单品类型
	 * @return 0:必须分销 1:促销 2:其他 3:必须分销且促销
	 */
	private int getCommodityType(int type,int commodityID){
		int commodityType = type == 1 ? 1 : 2;
		if(kaID!=0 && BaseInfoReferUtil.isExistby2Id(mSQLiteDatabase, "table_dn_querykachannel", "kaid", kaID,
				"channelid", channelId)==true){ //KAID不为空，而且存在KAID对应的渠道
			Cursor cur = null;
			try
			{
				cur = mSQLiteDatabase.query(true,"table_dn_querykachannel",null,
						"kaid="+kaID+" and channelid="+ channelId+" and commodityid="+commodityID,null,null,null,null,null);
			}
			catch(Exception ex)
			{
				if(cur != null)
					cur.close();
			}
			if(cur!=null&&cur.getCount()>0)
			{
				commodityType = 0;
				cur.close();
			}
			else
			{
				if(cur!=null)
					cur.close();
				commodityType = 2;
			}
			
		}
		else
		{   
			String commodityDetail = null;//内容，保存单品id集合
			ArrayList<Integer> commodityIDs = new ArrayList<Integer>();
			String selection = "configid=?";
			String[] selectionArgs = { String.valueOf(necessaryConfigId) };
			Cursor cur = Database.query(mSQLiteDatabase, false,
					"table_dn_glj_querynecessaryconfigack", null, selection,
					selectionArgs, null, null, null, null);
			if(cur != null && cur.getCount() > 0 && cur.moveToFirst())
			{
				commodityDetail = cur.getString(cur.getColumnIndex("commoditydetail"));
			}
			if(cur != null)
				cur.close();
			
			// commoditydetail holds "id,rest" entries separated by ';'. Example: "5,a;9,b" with
			// type 1 and commodity 9. The first entry misses and sets 1; the second matches and
			// yields 3.
			String[] commodityStr = GpsUtils.yxStringSplit(commodityDetail, ';');
			if(commodityStr != null && !"".equals(commodityStr))
			{
				for(int i = 0; i < commodityStr.length; i++)
				{
					int necessaryCommodityID = GpsUtils.strToInt(GpsUtils.yxStringSplit(commodityStr[i], ',')[0]);
					commodityIDs.add(necessaryCommodityID);
				}
			}
			
			if(commodityIDs != null && commodityIDs.size() > 0)
			{
				// A match sets 0, or 3 when type is 1, and stops the loop. Each miss overwrites
				// the result with 1 (type 1) or 2, so an unlisted item ends as 1 or 2. An empty id
				// list keeps the starting value, the same 1 or 2.
				for(int mCommodityID : commodityIDs)
				{
					if(mCommodityID == commodityID)
					{	
						commodityType = 0;
						
						if(type == 1)
							commodityType = 3;
						break;
					}
					else
					{
						if(type==1)
							commodityType = 1;//促销
						else{
							commodityType = 2;
						}
					}
				}
			}
		} 
		
		return commodityType;

	}
	/**
	 * 判断是否插入重点品项的信息
	 * @param contentValues
	 * @param list
	 * @param isDeleteContentValues
	 * @return
	 */
	protected boolean isInsideImportantMap(ContentValues contentValues,
			List<ContentValues> list, boolean isDeleteContentValues) {
		// Linear search by commodityid that stops at the first match. With isDeleteContentValues,
		// that match is removed from the list: ids [4, 7, 7] with target 7 become [4, 7], and the
		// call returns true.
		int length = list.size();
		int i = 0;
		while(i<length){
	
			int value = list.get(i).getAsInteger("commodityid")
					         -contentValues.getAsInteger("commodityid");
			if(value==0){
				if (isDeleteContentValues) {
					list.remove(i);
					length--;
					i--;
				} 
				return true;
			}
			i++;
		}

		return false;
	}


	/**
	 * 解析上个月订单中的单品id
	 * @param orderStr
	 */
	private ArrayList<Integer> parserLastSixMonthOrder(String orderStr) {
		ArrayList<Integer> commdityID = new ArrayList<Integer>();

		commdityID.clear();
		// A null or empty string yields an empty list. Empty segments are skipped, so "3;;7" gives
		// [3, 7].
		if(orderStr==null||orderStr.length()<=0)
			return commdityID;
		String[] rowStr = orderStr.split(";");

		if(rowStr!=null&&rowStr.length>0)
		{
			for(int i=0;i<rowStr.length;i++)
			{
				if(rowStr[i].length()>0)
					commdityID.add(GpsUtils.strToInt(rowStr[i])); 
			}
		}
		return commdityID;
	}
  
	/**
	 * Each row has the form "id,quantity", and rows with an empty id are skipped. A row without a
	 * quantity reuses the previous row's value, so "4,10;6" yields ids [4, 6] and quantities [10,
	 * 10]. The two lists are filled in parallel.
	 */
	private void getLastSixOrder(ArrayList<Integer> commdityID,
			ArrayList<Integer> orderNum, String orderStr) {
		int num=0;
		String[] rowStr = orderStr.split(";");
		for(int i=0;i<rowStr.length;i++)
		{
			String[] columnStr = rowStr[i].split(",");
			if(columnStr == null || columnStr[0].length() == 0)
				continue;
			
			int Id = GpsUtils.strToInt(columnStr[0]);
			commdityID.add(Id);

			if(columnStr.length>1&&columnStr[1].length()!=0)
				num = GpsUtils.strToInt(columnStr[1]);
			orderNum.add(num);
		}
	}

	/**
	 * 从数据库中读取所有单品信息
	 */
	private void readCommdityInfoFromDB() {
		Cursor cur = null;
		
		ArrayList<Integer> orderCommdityID = new ArrayList<Integer>();///大单量单品id
		ArrayList<Integer> orderCount = new ArrayList<Integer>();//大单量推荐数量
		ArrayList<Integer> stockCommdityID = new ArrayList<Integer>();//库存单品id
		ArrayList<Integer> stockNum=new ArrayList<Integer>();//库存数量
		ArrayList<Integer> stockRatio=new ArrayList<Integer>();//单品规格
		orderCommdityID.clear();
		orderCount.clear();
		stockCommdityID.clear();
		stockNum.clear();
		stockRatio.clear();
		commdityInfo.clear();
		// The averaged data has the "id,quantity;..." form read by getLastSixOrder, and its
		// quantity becomes each commodity's bignum.
		String lastSixOrder = QueryLastVisitData.getLastSixTimesAvgOrderData(mSQLiteDatabase, shopId);
		if(lastSixOrder!=null&&lastSixOrder.length()>0)
			getLastSixOrder(orderCommdityID,orderCount,lastSixOrder);
		
		if(lastSixOrder!=null&&lastSixOrder.length()>0)
			getLastSixOrder(orderCommdityID,orderCount,lastSixOrder);
		// Last order lines for the shop. They are used here for prices and again in each child row
		// for the last-number and last-price columns.
		mLastOrderList = QueryLastVisitData.getLastOrderData(mSQLiteDatabase, shopId);
		
		//库存数据 
		try
		{
			cur = mSQLiteDatabase.query(true,"table_dn_queryfranchiserstockack",null,
					"FranchiserID="+franchinerId,null,null,null,null,null);
		}
		catch(Exception ex)
		{
			if(cur != null)
				cur.close();
		}
		if(cur!=null && cur.getCount()>0)
		{
			cur.moveToFirst();
			do{
			stockCommdityID.add(cur.getInt(cur.getColumnIndex("cid")));
			stockNum.add(cur.getInt(cur.getColumnIndex("stock")));
			stockRatio.add(cur.getInt(cur.getColumnIndex("ratio")));
			}while(cur.moveToNext());
			
		}
		if(cur!=null)
			cur.close();
	
		// Ids taken from the shop row; they are used only to set flag 1 below.
		ArrayList<Integer> lastSixMonthOrderID = parserLastSixMonthOrder(lastSixMonthOrder);

		ArrayList<BasicCommodityForm> formList = Commodity.getAllCommodityInfo(mSQLiteDatabase); //获得所有单品信息 
		final int size = formList.size();
		
		for (int formIndex = 0; formIndex < size; formIndex++) {
			BasicCommodityForm form = formList.get(formIndex);
			ContentValues contentValues = new ContentValues();
			int commdityID = form.getCommodityID();
			contentValues.put("commodityid", commdityID);//id 

			String commdityCode = form.getCommodityCode();
			contentValues.put("commoditycode", commdityCode);//单品编码

			String	name = form.getCommodityName();
			contentValues.put("commodityname", name);//名称

			int type = form.getType();
			// Stored as 0 (must-distribute), 1 (promotion), 2 (other) or 3 (both); filterData
			// selects on these codes.
			int commodityType = getCommodityType(type ,commdityID);
			contentValues.put("type", commodityType);//单品类型
			
			//重点品项标志
			int importantFlag = form.getmImportantFlag();
			contentValues.put("importantflag", importantFlag);//是否属于：1:重点品项
			if(importantFlag == 1){
				if(!isInsideImportantMap(contentValues,mImportantNameMap,false))
					mImportantNameMap.add(contentValues);
			}

			contentValues.put("interfacesortid", form.getInterSortID()); //一级分类id
 
			String price = form.getPrice();//参考价格
			boolean isexist = false;
			int ratio = form.getRadio();
			// A matching last-order line with a unit price wins over the catalogue price. When the
			// commodity comes in cases (ratio above 1), that unit price is divided by the last
			// order's ratio: "24.00" with ratio 12 gives "2.0".
			if(mLastOrderList!=null &&mLastOrderList.size()>0){ 
				for(int i=0;i<mLastOrderList.size();i++)
				{
					LastOrderInfo info = mLastOrderList.get(i);
					if(info.getCommodityId()==commdityID){
						isexist = true;
						if(info.getUnitPrice()!=null&&info.getUnitPrice().length()>0){
							if(ratio>1){
								
								float priceMoney = GpsUtils.strToFloat(info.getUnitPrice())/info.getRatio(); 
								contentValues.put("price", priceMoney+ "");
							}else{
								contentValues.put("price", info.getUnitPrice());
							}
						}
						
						break;
					}
				}
			}
		
			//求单品价格 
			if(!isexist)
			{
				// Catalogue fallback. A price of "0.00" is stored as an empty string, which
				// getThirdDetailInfo later shows as a blank price.
				if(form.getPrice().equals("0.00"))
					price="";
				contentValues.put("price", price);
			}

			contentValues.put("ratio", ratio);//箱装 
			contentValues.put("unit", form.getUnit());
			contentValues.put("barcode", form.getBarCode());

			//库存
			{ 
				// i is declared outside the loop, so i >= count afterwards means no stock row
				// matched.
				int i;  
				final int count= stockCommdityID.size();
				for(i=0;i<count;i++)
				{
					if(stockCommdityID.get(i)==commdityID)
					{ 
						int intValue = stockNum.get(i);
						// Converts distributor stock to this commodity's units with integer
						// division: stock 5 at ratio 3, against commodity ratio 12, gives 15 / 12
						// = 1.
						contentValues.put("stock",stockRatio.get(i)*intValue/ratio );
						break;
					}
				}
				if(i>=count)
					contentValues.put("stock", 0); //库存
			}

			//预约客户大单量
			{
				int i;
				final int count= orderCommdityID.size();
				for(i=0;i<count;i++)
				{
					if(orderCommdityID.get(i)==commdityID)
					{
						contentValues.put("bignum",orderCount.get(i)); //大单量
						break;
					}
				}
				if(i>=count)
					contentValues.put("bignum", 0);
			}
			
		
			//确定商品的flag
			int i;
			int count = lastSixMonthOrderID.size();
			// flag 1 marks last month's order. flag 2 marks type-0 must-distribute items that are
			// not in it. Type 3 and all other items keep 0.
			contentValues.put("flag", 0);
			for(i=0;i<count;i++){
				if(lastSixMonthOrderID.get(i)==commdityID){
					contentValues.put("flag", 1);//上月订单1
					break;
				}
			}
			//设置flag类型2
			if(i>=count&&commodityType==0){//不是上月订单并且是必须分销单品
				contentValues.put("flag",  2);// 2
			}
			
			commdityInfo.add(contentValues);
		}
	}

	/**
	 * Allocates the shared lists, wires the search bar, category and sort controls, and installs
	 * the adapter. It runs before any data exists, so every list starts empty.
	 */
	private void init() {
		inflater = LayoutInflater.from(this);
		commdityInfo = new LinkedList<ContentValues>();
		firstNames = new ArrayList<String>();
		newFirstNames = new ArrayList<String>();
		// Position 0 of the category popup. Choosing it reloads all categories instead of
		// filtering by position.
		newFirstNames.add("全部");
		firstIds = new ArrayList<Integer>();
		secondNameMap = new HashMap<Integer, List<ContentValues>>();

		firstAdapter = new firstExpandableListAdapter();
		newOrderLayout = (GLJNewOrderLayout) findViewById(R.id.neworder);
		spinner = newOrderLayout.getSpinnerView();
		assortmentTv = newOrderLayout.getAssortmentTextView();
		
		if(commdityName!=null)
			assortmentTv.setText(commdityName);
		else
			assortmentTv.setText("全部");
		assortmentTv.setOnClickListener(assortListener);
		orderbyTv = newOrderLayout.getOrderbyTextView();
		orderbyTv.setOnClickListener(orderbyListener);
		
		newOrderLayout.setSearchBarListener(this); 
		expandList = newOrderLayout.getExpandableListView();
		Button sureSign = newOrderLayout.getSureSignButton();
		// The sign button is shown only for visit orders.
		if(!isVisit){
			sureSign.setVisibility(View.GONE);
		}else{
			sureSign.setVisibility(View.VISIBLE);
		}
		expandList.setAdapter(firstAdapter);
		// Called while the adapter still has no rows.
		expandList.expandGroup(0);
		// The listener closes any open keyboard popup and toggles the row through
		// groupExpandAndCollapse. Returning true stops the list's own expand handling, so
		// EXPAND_STATUS stays in step with the view.
		expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				if(yxPopupWindow!=null&&yxPopupWindow.isShowing()){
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
	 * 保存单品订单信息到order_manager_msg
	 * 
	 * @param childPosition
	 * @param groupPosition
	 */
	private void saveData(int childPosition, int groupPosition) {
		
		// Nothing is saved until the child has both a price and a quantity. The text watchers call
		// this method after writing the new value into the child.
		String price = secondNameMap.get(groupPosition).get(childPosition).getAsString("price");
		if(price==null||price.length()==0){
			return;
		}
		String numstr = secondNameMap.get(groupPosition).get(childPosition).getAsString("num");
		if(numstr==null||numstr.length()==0){
			return;
		}
		// The child uses the key commdityid, as written by getThirdDetailInfo.
		ContentValues cv = secondNameMap.get(groupPosition).get(childPosition);
		ContentValues resultcv = new ContentValues();
		
		int commodityID = cv.getAsInteger("commdityid");
		if(isVisit)
			resultcv.put("isvisit", 1);
		else
			resultcv.put("isvisit", 0);
		resultcv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		resultcv.put("code", cv.getAsString("barcode"));
		resultcv.put("unit", cv.getAsString("unit"));
		resultcv.put("type", cv.getAsInteger("type"));
		resultcv.put("orderno", orderNum); //订单号
		resultcv.put("ratio", cv.getAsInteger("ratio")); //规格

		//save commodityid
		resultcv.put("commdityid", commodityID);

		//save num
		resultcv.put("num", cv.getAsString("num"));

		//save price
		resultcv.put("price", cv.getAsString("price"));

		//save total
		resultcv.put("total", cv.getAsString("total"));

		// If a row already exists for this commodity, shop and order number, it is updated;
		// otherwise a new row is added. This keeps one row per commodity per order.
		resultcv.put("shopid", shopId);

		//save 
		if(isExistby3Id(mSQLiteDatabase,"order_manager_msg","commdityid",commodityID,"shopid",shopId,"orderno",orderNum))
			mSQLiteDatabase.update("order_manager_msg", resultcv, "commdityid="+commodityID+" and orderno = ?",new String[]{orderNum});
		else
			db.AddData(mSQLiteDatabase, resultcv, "order_manager_msg");  
	}
 
	/**
	 * Builds the price keyboard. Its callback writes the value into the field and colours it red,
	 * and the field's TextWatcher then stores the price and total. The keyboard starts from the
	 * current text only when that text parses to a positive number.
	 */
	private void buildYXPopupWindow(final EditText edit) {
		listener = new NewNumKeyboardPopupWindow.NumChangedNotifier() {
			@Override
			public void change(String value) {
				edit.setText(value);
				edit.setTextColor(getResources().getColor(R.color.red));
			}
		};
		
		String text = "";
		if(edit.getText().toString().length()!=0&&
				GpsUtils.strToFloat(edit.getText().toString())>0)
			text = edit.getText().toString();
		
		yxPopupWindow = new NewNumKeyboardPopupWindow(this, listener, Global.G.getWinWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, 1 ,0,text);
	}

	/**
	 * Builds the quantity keyboard. Values longer than six characters are refused with a toast. A
	 * non-empty value that parses to zero or less shows a warning and resets the keyboard.
	 * Anything else, including an empty string, is written to the field, and an empty value there
	 * deletes the saved row.
	 */
	private void buildGLJCalculatorWindow(final EditText edit) {
		
		notifier = new NewNumKeyboardPopupWindow.NumChangedNotifier() { 
			@Override
			public void change(String value) {
				if(value!=null)
				{
					if (value.length() > 6) {
						Toast.makeText(GLJNewOrderActivity.this, "订单数量不能超过六位数 ", Toast.LENGTH_SHORT).show();
					}
					else if(value.length()>0&&GpsUtils.strToInt(value)<=0){
						ShowWarningDialog show = new ShowWarningDialog();
						show.openAlertWin(GLJNewOrderActivity.this, "对不起数量不能为零或者负数，请重输!",false);
						popupWindow.setInitValue("");
					} else {
						edit.setText(value);
					}
				}
			}
		};

		String text = "";
		if(edit.getText().toString().length()!=0&&
				GpsUtils.strToFloat(edit.getText().toString())>0)
			text = edit.getText().toString();
		
		popupWindow = new NewNumKeyboardPopupWindow(this, notifier,Global.G.getWinWidth(),ViewGroup.LayoutParams.WRAP_CONTENT,0,0,text);
	}

	/**
	 * Converts a string to full-width form: a space becomes U+3000, and every other character
	 * below 0x7F is shifted by 65248, so 'A' (U+0041) becomes U+FF21.
	 */
	public String halfTOFullString(String input)
	{
		char[] c = input.toCharArray();
		for(int i=0;i<c.length;i++){
			if(c[i]==' '){
				c[i]='\u3000';
			}else if(c[i]<'\177'){
				c[i]=(char)(c[i]+65248);
			}
		}
		return new String(c); 
	}

	/*
	 * 根据当前一级目录数据生成各单品的订单明细
	 */
	private void getThirdDetailInfo() {
		
		// Rebuilds secondNameMap for the rows now in mFirstNameMap. The row index is the key, so
		// this must run after every insertion, removal or sort of those rows.
		secondNameMap.clear();
		final int size = mFirstNameMap.size();
		for(int i=0;i<size;i++)
		{
			ContentValues cv = mFirstNameMap.get(i);
			int sortType = cv.getAsInteger(GLJCommoditySearchAsyncTask.SORT_TYPE);
			
			List<ContentValues> listArray = new ArrayList<ContentValues>();
			if(sortType==1)
			{
				secondNameMap.put(i, listArray);
			}
			else
			{
				Cursor cur = null;
				int commodityId = cv.getAsInteger("commodityid");
				try 
				{
					// A commodity already saved for this order number and shop takes its price,
					// quantity and total from that saved row, so typed values survive closing and
					// reopening the category.
					cur = mSQLiteDatabase.query(true,"order_manager_msg",null,"commdityid=? and orderno =? and shopid =?" ,
							new String[]{Integer.toString(commodityId),orderNum,Integer.toString(shopId)}, null,null,null, null);
				}
				catch(Exception ex)
				{
					if(cur != null)
						cur.close();
				} 
				if(cur!=null&&cur.getCount()>0)//本地已经有数据了
				{
					cur.moveToFirst();
					ContentValues childValues = new ContentValues(); 
					// Each further row overwrites the same child, which leaves one child per
					// commodity.
					do{
					childValues.put("commdityid", commodityId);
					childValues.put("shopid", shopId);
					childValues.put("bignum",cv.getAsString("bignum"));
					childValues.put("price", cur.getString(cur.getColumnIndex("price")));
					childValues.put("stock", cv.getAsString("stock"));
					childValues.put("barcode", cv.getAsString("barcode"));
					childValues.put("type", cv.getAsInteger("type"));
					childValues.put("num", cur.getString(cur.getColumnIndex("num")));
					childValues.put("total", cur.getString(cur.getColumnIndex("total")));
					childValues.put("unit", cv.getAsString("unit"));
					childValues.put("ratio", cv.getAsInteger("ratio"));
					}while(cur.moveToNext());
					listArray.add(childValues);
				}
				else
				{
					// For an unsaved commodity with ratio above 1, the unit price becomes a case
					// price in hundredths: "2.0" with ratio 12 gives round(12 * 2.0 * 100) = 2400.
					// A zero result leaves the price blank.
					ContentValues childValues = new ContentValues();
					long priceMoney = 0;
					int ratio = cv.getAsInteger("ratio");

					if(cv.getAsString("price").length()>0)
					{
						if(ratio>1){
							float price = GpsUtils.strToFloat(cv.getAsString("price"));
							priceMoney = Math.round(ratio*price*100);
						}else{
							priceMoney = GpsUtils.priceStrToLong(cv.getAsString("price"));
						}
					}
					if (priceMoney == 0) {
						childValues.put("price", "");
					} else {
						childValues.put("price", GpsUtils.longToPriceStr(priceMoney));
					}
					childValues.put("commdityid", commodityId);
					childValues.put("shopid", shopId);
					childValues.put("bignum", cv.getAsString("bignum"));
					childValues.put("stock",cv.getAsString("stock"));
					childValues.put("barcode", cv.getAsString("barcode"));
					childValues.put("type", cv.getAsInteger("type"));
					
					childValues.put("num", "");
					childValues.put("total", "");
					childValues.put("unit", cv.getAsString("unit"));
					childValues.put("ratio", cv.getAsInteger("ratio"));
					listArray.add(childValues);
				}
				if(cur != null)
				{
					cur.close();
				}
				secondNameMap.put(i,listArray);
			}
		}
	}
	
	/**
	 * Background search. filterData reads commdityInfo, keyword, orderType, firstNames, firstIds
	 * and the database directly from the enclosing activity and returns rows in a
	 * GLJSearchResultForm. onPostExecute posts that form to the handler as message 0. The
	 * constructor keeps only context and handler.
	 */
	public class GLJCommoditySearchAsyncTask extends AsyncTask<Object, Void, GLJSearchResultForm> {

		private Context context;
		private Handler handler;
		private boolean isQueryBar = false;

		/**
		 * This field shadows the activity field of the same name and receives only category rows.
		 */
		private List<ContentValues> mFirstNameMap;  //存放数据
		/**
		 * Commodities that passed the category and keyword filters, before they are grouped by
		 * category.
		 */
		private List<ContentValues> secondtNames;
		/**
		 * Category rows, each followed by its matching commodity rows; this list becomes the
		 * activity's mFirstSaveNameMap.
		 */
		private List<ContentValues> mFirstSaveMap;
		private HashMap<Integer, List<ContentValues>> mCommodityName;
		/**
		 * Keys of the row ContentValues. PARENT_ID holds the category id for commodity rows and 0
		 * for category rows. SORT_TYPE is 1 for category rows and 2 for commodity rows.
		 * EXPAND_STATUS records whether the row is open.
		 */
		public static final String PARENT_ID = "parent_id"; //区别一级目录全部单品
		public static final String SORT_TYPE = "sort_type";
		public static final String EXPAND_STATUS = "expand_status";

		public GLJCommoditySearchAsyncTask(Context context, Handler handler,int shopId,int firstInterfaceSort,String orderNum,
				SQLiteDatabase mSQLiteDatabase,DatabaseAccessor databaseAccessor,ArrayList<String> firstNames,ArrayList<Integer> firstIds) {
			this.context = context;
			this.handler = handler;
			mFirstNameMap = new ArrayList<ContentValues>();
			secondtNames = new LinkedList<ContentValues>();
			mCommodityName = new HashMap<Integer, List<ContentValues>>();
			mFirstSaveMap = new ArrayList<ContentValues>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		
		private boolean isExistby3Id(SQLiteDatabase sqlite,String tablename,
				String columnname,int id,String columnname2,int id2,String columnname3,String orderNO)
		{
			boolean exists= false;
			Cursor cur = null;
			try 
			{
				String sqlstr = columnname+"="+id+" and "+columnname2+"="+id2+" and "+columnname3+" = ?";
				cur = sqlite.query(true,tablename,null,sqlstr,new String[]{orderNO},null,null,null,null);
			}
			catch(Exception ex)
			{
				if(cur != null)
					cur.close();
			} 
			if(cur!=null&&cur.getCount()>0)
			{
				exists = true;
				cur.moveToFirst();
				cur.close();
			}
			else
			{
				if(cur!=null)
					cur.close();
			}
			return exists;
		}
		
		/**
		 * Works in three steps. It picks candidate commodities from commdityInfo by keyword and
		 * orderType, groups them under each category in firstIds order, then builds the child map
		 * for the category rows. Types 1 and 3 count as promotion, types 0 and 3 as
		 * must-distribute, and flag 1 as last month's order. Current-order mode keeps only
		 * commodities that have a saved row.
		 */
		private GLJSearchResultForm filterData() { 
 
			// commdityInfo is null only after onDestroy, in which case the catalogue is read
			// again.
			if (commdityInfo == null) {
				commdityInfo = new LinkedList<ContentValues>();
				readCommdityInfoFromDB();
			}
			int infoCount = commdityInfo.size();
			GLJSearchResultForm mCommodityForm = new GLJSearchResultForm();
			secondtNames.clear();
			mCommodityName.clear();
			mFirstSaveMap.clear();
			mFirstNameMap.clear();
			
			boolean isSZM = false;
			
			// A keyword that starts with an ASCII letter switches to initial-letter mode. Here
			// only the orderType filter applies; the keyword is matched per category below.
			// Example: "yg" sets isSZM, while a keyword starting with a Chinese character or a
			// digit does not.
			if(!TextUtils.isEmpty(keyword)&&
					(keyword.getBytes()[0]>='a'&&keyword.getBytes()[0]<='z'||keyword.getBytes()[0]>='A'&&keyword.getBytes()[0]<='Z')){
				isSZM = true;
				if(orderType == CommodityType.COMMODITY_PROMOTION.ordinal())
				{
					for(int i=0;i<infoCount;i++)
					{
						if(commdityInfo.get(i).getAsInteger("type")==1||commdityInfo.get(i).getAsInteger("type")==3)
							secondtNames.add(commdityInfo.get(i));
					}
				}
				else if(orderType==CommodityType.COMMODITY_ALL.ordinal()||orderType==CommodityType.ORDER.ordinal())//全部单品
				{
					for(int i=0;i<infoCount;i++)
					{
						secondtNames.add(commdityInfo.get(i));
					}
				}
				else if(orderType==CommodityType.COMMODITY_LASTSIXMONTHORDER.ordinal())
				{		

					for(int i=0;i<infoCount;i++)
					{
						if(commdityInfo.get(i).getAsInteger("flag")==1)
							secondtNames.add(commdityInfo.get(i));
					}
				} 
				else if(orderType==CommodityType.COMMODITY_MUST.ordinal())//必须分销
				{
					for(int i=0;i<infoCount;i++)
					{
						if(commdityInfo.get(i).getAsInteger("type")==0||commdityInfo.get(i).getAsInteger("type")==3)
							secondtNames.add(commdityInfo.get(i));
					}
				}
			}
			else if(!TextUtils.isEmpty(keyword) && (orderType==CommodityType.COMMODITY_LASTSIXMONTHORDER.ordinal()
					||orderType==CommodityType.COMMODITY_PROMOTION.ordinal()||orderType==CommodityType.COMMODITY_MUST.ordinal()))
			{
				// Other keywords in the promotion, must-distribute and last-month modes. In text
				// mode, every non-blank space-separated token must occur in the name or code, and
				// the type or flag must qualify, so "牙膏 120" keeps only items that contain both. A
				// keyword made only of blanks keeps nothing.
				for(int i=0;i<infoCount;i++)
				{ 
					ContentValues mInfo = commdityInfo.get(i);
					if(orderType == CommodityType.COMMODITY_PROMOTION.ordinal())
					{
						if(!isQueryBar)
						{
							String[] keyWordStr = keyword.split(" ");
							boolean isContain = false;
							for(int k=0;k<keyWordStr.length;k++)
							{
								if(keyWordStr[k].trim().length()!=0)
								{ 
										if(!mInfo.getAsString("commodityname").contains(keyWordStr[k])&&
												!mInfo.getAsString("commoditycode").contains(keyWordStr[k])
												||!(mInfo.getAsInteger("type")==1||mInfo.getAsInteger("type")==3)){
											isContain = false;
											break; 
										}
										isContain = true;
								}
							}
							if(isContain)
								secondtNames.add(commdityInfo.get(i));
						}
						else
						{
							// Barcode mode (isQueryBar) looks for the whole keyword as a substring
							// of the barcode or code, with the same type condition.
							if((mInfo.getAsString("barcode").contains(keyword)||mInfo.getAsString("commoditycode").contains(keyword))
									&&(mInfo.getAsInteger("type")==1||mInfo.getAsInteger("type")==3))
								secondtNames.add(mInfo);
						}
					}
					else if(orderType == CommodityType.COMMODITY_MUST.ordinal())//必须分销单品
					{
						if(!isQueryBar)
						{
							String[] keyWordStr = keyword.split(" ");
							boolean isContain = false;
							for(int k=0;k<keyWordStr.length;k++)
							{ 
								if(keyWordStr[k].trim().length()!=0)
								{
										if(!mInfo.getAsString("commodityname").contains(keyWordStr[k])&&
												!mInfo.getAsString("commoditycode").contains(keyWordStr[k])
												||mInfo.getAsInteger("type")!=0&&mInfo.getAsInteger("type")!=3){
											isContain = false;
											break; 
										}
										isContain = true;
								}
								
							}
							if(isContain)
								secondtNames.add(mInfo);
						}
						else
						{
							//必须分销单品
							if((mInfo.getAsString("barcode").contains(keyword)||mInfo.getAsString("commoditycode").contains(keyword))
									&&(mInfo.getAsInteger("type")==0||mInfo.getAsInteger("type")==3))
								secondtNames.add(mInfo);
						}
					}
					else if(orderType == CommodityType.COMMODITY_LASTSIXMONTHORDER.ordinal())
					{
						int flag = 0;
						// In this branch orderType is always the last-month mode, so flag is 1.
						if(orderType==CommodityType.COMMODITY_LASTSIXMONTHORDER.ordinal())
							flag = 1;//上月订单
						else if(orderType==CommodityType.COMMODITY_MUST.ordinal())
							flag = 2;
						if(!isQueryBar)
						{
							String[] keyWordStr = keyword.split(" ");
							boolean isContain = false;  
							for(int k=0;k<keyWordStr.length;k++)
							{
								if(keyWordStr[k].trim().length()!=0)
								{ 
										if(!mInfo.getAsString("commodityname").contains(keyWordStr[k])&&
												!mInfo.getAsString("commoditycode").contains(keyWordStr[k])
												||!(mInfo.getAsInteger("flag")==flag)){
											isContain = false;
											break; 
										}
										
										isContain=true;
								}
								 
							}
							if(isContain)
								secondtNames.add(mInfo); 
						}
						else
						{
							if((mInfo.getAsString("barcode").contains(keyword)||mInfo.getAsString("commoditycode").contains(keyword))
									&&(mInfo.getAsInteger("flag")==flag)){
								secondtNames.add(mInfo);
							}
								
						}
					}
				}
			}
			else if(!TextUtils.isEmpty(keyword))
			{
				// All-items and current-order modes with a keyword that does not start with a
				// letter: the same token or barcode matching, without a type condition.
				for(int i=0;i<infoCount;i++)
				{ 
					ContentValues mInfo = commdityInfo.get(i);
					if(!isQueryBar)
					{
						String[] keyWordStr = keyword.split(" ");
						boolean isContain = false;  
						for(int k=0;k<keyWordStr.length;k++)
						{
							if(keyWordStr[k].trim().length()!=0)
							{
								if(!mInfo.getAsString("commodityname").contains(keyWordStr[k])&&
										!mInfo.getAsString("commoditycode").contains(keyWordStr[k])){
									isContain = false;
									break; 
								}
								isContain=true;
							}
						}
						if(isContain)
							secondtNames.add(commdityInfo.get(i)); 
					}
					else
					{
						if(mInfo.getAsString("barcode").contains(keyword)||mInfo.getAsString("commoditycode").contains(keyword))
							secondtNames.add(mInfo);
					}
				}
			}
			else if(orderType == CommodityType.COMMODITY_LASTSIXMONTHORDER.ordinal()
					||orderType==CommodityType.COMMODITY_PROMOTION.ordinal()||orderType==CommodityType.COMMODITY_MUST.ordinal())
			{   
				// With no keyword, only the mode decides.
				for(int i=0;i<infoCount;i++)
				{
					ContentValues mInfo = commdityInfo.get(i);
					if(orderType==CommodityType.COMMODITY_PROMOTION.ordinal())
					{					
						if(mInfo.getAsInteger("type")==1||mInfo.getAsInteger("type")==3)
							secondtNames.add(commdityInfo.get(i));
					}
					else if(orderType==CommodityType.COMMODITY_MUST.ordinal())//必须分销
					{ 
						if(mInfo.getAsInteger("type")==0||mInfo.getAsInteger("type")==3)
							secondtNames.add(commdityInfo.get(i));
					}
					else if(orderType==CommodityType.COMMODITY_LASTSIXMONTHORDER.ordinal())
					{
						int flag = 0;
						if(orderType==CommodityType.COMMODITY_LASTSIXMONTHORDER.ordinal())
							flag = 1;
						if(mInfo.getAsInteger("flag")==flag)
							secondtNames.add(commdityInfo.get(i));
					}
				}
			}
			else
			{
				// With no keyword in all-items or current-order mode, every commodity is kept;
				// current-order rows are narrowed during grouping.
				for(int i=0;i<infoCount;i++)
				{
					secondtNames.add(commdityInfo.get(i));
				}
			} 
			final int secondSize = secondtNames.size();
			ContentValues firstContent = null;
			int parentID = 0;
			ContentValues secondInfo = null;
			ContentValues contentValues = null;
			final int firstSize = firstNames.size();
			// Each category gets one row. In mFirstSaveMap it is followed by each candidate whose
			// interfacesortid equals the category id. Only category rows go to mFirstNameMap, so
			// every category starts closed.
			for (int i = 0; i < firstSize; i++) {
				parentID = firstIds.get(i); 
				firstContent = new ContentValues();
				firstContent.put("commodityname",firstNames.get(i));
				firstContent.put("commodityid", parentID);//FirstID 
				firstContent.put("scalename", ""); 
				firstContent.put(EXPAND_STATUS, false);// 默认关闭状态
				firstContent.put(SORT_TYPE, 1);// 一级目录
				firstContent.put(PARENT_ID, 0);// 
				mFirstNameMap.add(firstContent);
				mFirstSaveMap.add(firstContent);//用于存放存全部数据，主要用于变动后数据处理

				for (int j = 0; j < secondSize; j++) {

					secondInfo = secondtNames.get(j);
					contentValues = new ContentValues();
					int interfaceID = secondInfo.getAsInteger("interfacesortid");
					if (interfaceID == parentID) {
						
						// Initial-letter match. Every non-blank token, upper-cased, must occur
						// either in the string GpsUtils.GB2PinyinSzmStr returns for the name or in
						// the commodity code; otherwise the commodity is skipped.
						if (isSZM) {
							String[]  keyWordStr = keyword.split(" ");
							boolean  isContain = false;
							String pingyin = GpsUtils.GB2PinyinSzmStr(secondInfo.getAsString("commodityname"));
							String cpCode =  secondInfo.getAsString("commoditycode");
							for (int k = 0; k < keyWordStr.length; k++) {
								if (keyWordStr[k].trim().length() != 0) {
									if (pingyin.contains(keyWordStr[k]
											.toUpperCase())
											|| cpCode.contains(keyWordStr[k]
													.toUpperCase())) {
										isContain = true;
									}else{
										isContain = false;break;
									}
								
								}
							}
							if(!isContain){
								continue;
							}
						
						
						}
						
						// Current-order mode keeps only commodities already saved for this shop
						// and order number, at the cost of one query per candidate.
						if(orderType==CommodityType.ORDER.ordinal()){
							if(!isExistby3Id(mSQLiteDatabase,"order_manager_msg","commdityid",secondInfo.getAsInteger("commodityid")
									,"shopid",shopId,"orderno",orderNum))
								continue;
						}
						
						
						int commodityId = secondInfo.getAsInteger("commodityid");
						String commodityCode = secondInfo.getAsString("commoditycode");
						contentValues.put("commodityid", commodityId);
						contentValues.put("sortid", interfaceID);
						contentValues.put("commoditycode", commodityCode);//单品编码  

						String code = secondInfo.getAsString("barcode");
						contentValues.put("barcode", code);

						contentValues.put("ratio", secondInfo.getAsInteger("ratio"));
						contentValues.put("commodityname", secondInfo.getAsString("commodityname"));
						contentValues.put("scalename", secondInfo.getAsString("scalename"));

						contentValues.put("unit", secondInfo.getAsString("unit"));
						contentValues.put("price", secondInfo.getAsString("price"));
						contentValues.put("type", secondInfo.getAsInteger("type"));
						contentValues.put("importantflag", secondInfo.getAsInteger("importantflag"));
						
						String stockStr = secondInfo.getAsString("stock");
						contentValues.put("stock", stockStr);
						String orderStr = secondInfo.getAsString("bignum");
						contentValues.put("bignum", orderStr);

						contentValues.put(SORT_TYPE, 2);// 子目录
						contentValues.put(PARENT_ID, interfaceID);// 
						contentValues.put(EXPAND_STATUS, false);// 默认关闭状态
						mFirstSaveMap.add(contentValues);
						
					}
				}
			}

			// The rows here are all category rows, so every child list produced is empty.
			getThirdDetailInfo();
			// NewOrderQueryHandler puts getCommodityName into secondNameMap, getCommodityInfo into
			// mFirstSaveNameMap and getCommodityDetail into mFirstNameMap.
			mCommodityForm.setCommodityName(mCommodityName);
			mCommodityForm.setCommodityInfo(mFirstSaveMap);
			mCommodityForm.setCommodityDetail(mFirstNameMap);
			return mCommodityForm;
		}

		/*
		 * 根据当前一级目录数据生成各单品的订单明细
		 */
		private void getThirdDetailInfo() {
			
			// Builds children the same way as the activity's getThirdDetailInfo, but from the
			// task's own lists, and also copies importantflag into each child.
			mCommodityName.clear();
			final int size = mFirstNameMap.size();
			for(int i=0;i<size;i++)
			{
				 
				ContentValues cv = mFirstNameMap.get(i);
				int sortType = cv.getAsInteger(GLJCommoditySearchAsyncTask.SORT_TYPE);
				
				List<ContentValues> listArray = new ArrayList<ContentValues>();
				if(sortType==1)
				{
					mCommodityName.put(i, listArray);
				}
				else
				{
					Cursor cur = null;
					int commodityId = cv.getAsInteger("commodityid");
					try 
					{
						cur = mSQLiteDatabase.query(true,"order_manager_msg",null,"commdityid=? and orderno =? and shopid =?" ,
								new String[]{Integer.toString(commodityId),orderNum,Integer.toString(shopId)}, null,null,null, null);
					}
					catch(Exception ex)
					{
						if(cur != null)
							cur.close();
					} 
					if(cur!=null&&cur.getCount()>0)//本地已经有数据了
					{
						cur.moveToFirst();
						ContentValues childValues = new ContentValues(); 
						do{ //理论上此处只有一项数据
						childValues.put("commdityid", commodityId);
						childValues.put("shopid", shopId);
						childValues.put("bignum",cv.getAsString("bignum"));
						childValues.put("price", cur.getString(cur.getColumnIndex("price")));
						childValues.put("stock", cv.getAsString("stock"));
						childValues.put("barcode", cv.getAsString("barcode"));
						childValues.put("type", cv.getAsInteger("type"));
						childValues.put("importantflag", cv.getAsInteger("importantflag"));
						childValues.put("num", cur.getString(cur.getColumnIndex("num")));
						childValues.put("total", cur.getString(cur.getColumnIndex("total")));
						childValues.put("unit", cv.getAsString("unit"));
						childValues.put("ratio", cv.getAsInteger("ratio"));
						}while(cur.moveToNext());
						listArray.add(childValues);
					}
					else
					{
						ContentValues childValues = new ContentValues();
						long priceMoney = 0;
						int ratio = cv.getAsInteger("ratio");

						if(cv.getAsString("price").length()>0)
						{
							if(ratio>1){
								float price = GpsUtils.strToFloat(cv.getAsString("price"));							
							priceMoney = Math.round(cv.getAsInteger("ratio")*price*100);
							}else{
								priceMoney = GpsUtils.priceStrToLong(cv.getAsString("price"));
							}
						}
						if (priceMoney == 0) {
							childValues.put("price", "");
						} else {
							childValues.put("price", GpsUtils.longToPriceStr(priceMoney));
						}
						childValues.put("commdityid", commodityId);
						childValues.put("shopid", shopId);
						childValues.put("bignum", cv.getAsString("bignum"));
						childValues.put("stock",cv.getAsString("stock"));
						childValues.put("barcode", cv.getAsString("barcode"));
						childValues.put("type", cv.getAsInteger("type"));
						childValues.put("importantflag", cv.getAsInteger("importantflag"));
						
						childValues.put("num", "");
						childValues.put("total", "");
						childValues.put("unit", cv.getAsString("unit"));
						childValues.put("ratio", cv.getAsInteger("ratio"));
						listArray.add(childValues);
					}
					if(cur != null)
					{
						cur.close();
					}
					mCommodityName.put(i,listArray);
				}
			}
		}

		@Override
		protected GLJSearchResultForm doInBackground(Object... params) {
			// The execute arguments are not read. GpsUtils.isAllDigitalByNum(keyword, 4)
			// classifies the keyword and decides whether barcode matching applies. Any exception
			// yields null, which the handler reports as a failed search.
			GLJSearchResultForm mSearchForm = null;
			try {
				isQueryBar = GpsUtils.isAllDigitalByNum(keyword, 4);
				
				mSearchForm = filterData();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return mSearchForm;
		}

		@Override
		protected void onPostExecute(GLJSearchResultForm result) {
			// Not reached once the task is cancelled; onCancelled runs instead and nothing is
			// posted.
			super.onPostExecute(result);

			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
		}

		@Override
		protected void onCancelled() {
			// Drops the task's references, so a cancelled task keeps no handler, context or lists.
			super.onCancelled();
			if (context != null)
			{
				context = null;
			}
			if(handler != null)
			{
				handler = null;
			}
			if(mCommodityName != null)
			{
				mCommodityName = null;
			}
			if(secondtNames != null)
			{
				secondtNames = null;
			}
		}
		

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the quantity keyboard is closed here.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		 
	}

	@Override
	protected void onDestroy() {
		// Releases dialogs, popups and lists, and cancels any running search so that its
		// onPostExecute does not run.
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
		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}
		if(mImportantNameMap != null)
		{
			mImportantNameMap.clear();
			mImportantNameMap = null;
		}
		
		if(mAlreadyOrder != null)
		{
			mAlreadyOrder.clear();
			mAlreadyOrder = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshes only when PrefsSys reports changed order quantities and the first order-type
		// load has happened. The query reruns with the current keyword and mode.
		if( (!PrefsSys.getIsScreenOn() || !PrefsSys.getIsScreenOff() || PrefsSys.getIsOrderNeedRefresh())
				&&!isTypeFirst) {
			if (progressDialog != null) {
				progressDialog.isShowing();
			}
			
			if(PrefsSys.getIsOrderNeedRefresh()){ //订单数量变化
				mHandler = new NewOrderQueryHandler();
				searchTask = new GLJCommoditySearchAsyncTask(this, mHandler,
						shopId, firstInterfaceSort, orderNum, mSQLiteDatabase,
						databaseAccessor, firstNames, firstIds);
				searchTask.execute(keyword,orderType,commdityInfo);
			}
	 
		}
	}
	
	/**
	 * onRestoreInstanceState uses this to reselect the saved mode.
	 */
	public void setSpinnerSelectItem(int index)
	{
		spinner.setSelection(index);
	}

	/**
	 * While the parent reports a first entry (the visit order when mOrderType is 1, otherwise the
	 * temporary order), the modes must be opened in the order 0, 1, 2, 3. A skipped step shows a
	 * warning and returns false. Opening 3 after the other three ends the first entry on the
	 * parent; index 4 has no restriction.
	 */
	@Override
	public boolean clickByOrder(int index) { 
		
		if(mOrderType==1?activity.getIsFirstVisitOrder():activity.getIsFirstTempOrder()) {
			if(index == 0){
				mIsFirst= true;
			} else if(index == 1){
				if(mIsFirst!=true){
					new ShowWarningDialog().openAlertWin(this, "请先选择“必须分销单品”", false);
					return false;
				}
				else
					mIsSecond = true;	
			} else if(index == 2){	
				if(mIsFirst!=true){
					new ShowWarningDialog().openAlertWin(this, "请先选择“必须分销单品”", false);
					return false;
					}else if(mIsSecond!=true){
					new ShowWarningDialog().openAlertWin(this, "请先选择“当月促销单品”", false);
					return false;
					}else{
					mIsThird = true;
					}
			} else if(index == 3){
				
				if(mIsFirst!=true){
					new ShowWarningDialog().openAlertWin(this, "请先选择“必须分销单品”", false);
					return false;
				}
			   else if(mIsSecond!=true){
					new ShowWarningDialog().openAlertWin(this, "请先选择“当月促销单品”", false);
					return false;
				}else if(mIsThird!=true){
					new ShowWarningDialog().openAlertWin(this, "请先选择“所有单品”", false);
					return false;
				}else{
					if(mOrderType==1)//
						activity.setIsFirstVisitOrder(false);//表示第一次进入结束了
					else
						activity.setIsFirstTempOrder(false);//表示临时订单第一次进入结束了
				}
			}
		}
		return true;
	}

	/**
	 * Switches the category mode and restarts the search. The first call, made while isTypeFirst
	 * is true, shows no dialog. Later calls show a cancellable progress dialog, and cancelling it
	 * stops the task.
	 */
	@Override
	public void updateByOrderType(int index) {
		orderType = index;  
		isFirstScan = true;
		
		if(!isTypeFirst){
			if (progressDialog == null|| !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(GLJNewOrderActivity.this, "请等待", "正在获取数据");
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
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
		}else{
			if (progressDialog != null) {
				progressDialog.isShowing();
			}
		}
		isTypeFirst = false;
		mHandler = new NewOrderQueryHandler();
		if(searchTask!=null)
			searchTask.cancel(true);
		searchTask = new GLJCommoditySearchAsyncTask(this, mHandler,
				shopId, firstInterfaceSort, orderNum, mSQLiteDatabase,
				databaseAccessor, firstNames, firstIds);
		searchTask.execute(keyword,orderType,commdityInfo);
		
	}
	/**
	 * 根据输入的关键字查询处单品信息 
	 */
	@Override
	public void updateByKeyWord(String text) {
		// Stores the keyword that filterData reads, then restarts the search without a progress
		// dialog.
		keyword = text;
		isFirstScan = true;

		if(searchTask!=null)
			searchTask.cancel(true);
		mHandler = new NewOrderQueryHandler();
		searchTask = new GLJCommoditySearchAsyncTask(this, mHandler,
				shopId, firstInterfaceSort, orderNum, mSQLiteDatabase,
				databaseAccessor, firstNames, firstIds);
		searchTask.execute(keyword,orderType,commdityInfo);
	}
 
	/**
	 * Receives the search result on the main thread. It replaces the three row lists, refreshes
	 * the adapter, then opens every category and closes any keyboard.
	 */
	public class NewOrderQueryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == 0) {
				GLJSearchResultForm mSearchInfo = (GLJSearchResultForm) msg.obj;

				
				// A null result comes from an exception in doInBackground.
				if (mSearchInfo == null) { 
					ShowWarningDialog show = new ShowWarningDialog();
					show.openAlertWin(GLJNewOrderActivity.this, "查找失败！", false);
 
				} else { 
					
					secondNameMap.clear(); 
					secondNameMap = mSearchInfo.getCommodityName();
					mFirstSaveNameMap = mSearchInfo.getCommodityInfo(); 
					mFirstNameMap = mSearchInfo.getCommodityDetail(); 
					firstAdapter.notifyDataSetChanged();
					if (secondNameMap != null && !secondNameMap.isEmpty()) {

						final int countName = firstNames.size();
						int preNum = 0;
						for (int groupIndex = 0; groupIndex < countName; groupIndex++) {		
							
							// Opening a category inserts its commodity rows after it, so each
							// later category moves down by the rows already inserted. Example:
							// categories with 3 and 5 matches are opened at positions 0 and 4.
							groupExpandAndCollapse(groupIndex+preNum);
							preNum+=getCommodityNumByParentID(firstIds.get(groupIndex)); 
						}
						if(yxPopupWindow!=null&&yxPopupWindow.isShowing()){
							yxPopupWindow.dismiss();
							yxPopupWindow = null;
						}			
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Views of the child row bound most recently.
	 */
	private class ChildContainer { 
		public TextView unitValue;
		public TextView storeValue; 
		public TextView codeValue; 
		public TextView suggestOrderNum ;
		private EditText singlePrice;
		private EditText orderNumValue ;
		public TextView txttotalPrice ; 
		public TextView txtLastNumber; 
		public TextView txtLastPrice; 
	}
	
	/**
	 * Groups are the rows of mFirstNameMap, both category and commodity rows. Children come from
	 * secondNameMap at the same position: none under a category row, one editor under a commodity
	 * row.
	 */
	public class firstExpandableListAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return secondNameMap.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) { 

			// Inflates a new view on every call and ignores convertView, so each view receives its
			// listeners exactly once.
			View view = inflater.inflate(R.layout.glj_lxbf_seconditem, null);

			TextView codeValue = (TextView) view.findViewById(R.id.code_bar); 
			TextView unitValue = (TextView) view.findViewById(R.id.unitvalue);
			TextView storeValue = (TextView) view.findViewById(R.id.storevalue); 
			TextView suggestOrderNum = (TextView) view .findViewById(R.id.suggestordernumvalue);
			final EditText singlePrice = (EditText) view.findViewById(R.id.singlepricevalue);
			final EditText orderNumValue = (EditText) view .findViewById(R.id.ordernumvalue);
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

			// getChild returns the ContentValues held in secondNameMap itself, so writing through
			// contentValues or through secondNameMap changes the same child.
			final ContentValues contentValues = (ContentValues) getChild(groupPosition, childPosition);
 
			// Values are set before the text watchers are attached, so binding a row neither saves
			// nor deletes anything.
			holder.codeValue.setText(contentValues.getAsString("barcode"));
			holder.unitValue.setText(contentValues.getAsString("unit"));
			holder.storeValue.setText(contentValues.getAsString("stock"));
			holder.suggestOrderNum.setText(contentValues.getAsString("bignum"));
			holder.singlePrice.setText(contentValues.getAsString("price"));
			holder.orderNumValue.setText(contentValues.getAsString("num"));
			holder.txttotalPrice.setText(contentValues.getAsString("total")); 	
			int commodityID = contentValues.getAsInteger("commdityid");
			
			//设置上个月的数据和参考价格
			if(mLastOrderList!=null&&mLastOrderList.size()>0) { 
				for(int i=0;i<mLastOrderList.size();i++) { 
					LastOrderInfo info = mLastOrderList.get(i);
					if(info.getCommodityId()==commodityID) {
						holder.txtLastNumber.setText(info.getNum()+"");
						holder.txtLastPrice.setText(info.getUnitPrice()); 
						break;
					}
				}
			}
			
			// Returning true for every touch keeps the EditText's own touch handling from running,
			// so the value is changed only through the price keyboard. With an empty order number,
			// only the warning appears.
			holder.singlePrice.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						if (orderNum.length() == 0) {
							ShowWarningDialog show = new ShowWarningDialog();
							show.openAlertWin(GLJNewOrderActivity.this, "对不起您的销售员代码为空，不能进行新增订单。", false);
						} else {
							if(yxPopupWindow!=null){
								yxPopupWindow.dismiss();
								yxPopupWindow = null;
							}			
							if (popupWindow != null) {
								popupWindow.dismiss();
								popupWindow = null;
							} 
							if (mLastView != null) {
								mLastView.setBackgroundColor(getResources().getColor( R.color.white));
							}
							if (v != null) {
								v.setBackgroundColor(getResources().getColor(R.color.blue));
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
			holder.singlePrice.addTextChangedListener(new TextWatcher(){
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

					// temp holds the text last passed to onTextChanged, which is the field's full
					// current text.
					String content = temp.toString(); 

					long priceNum = GpsUtils.priceStrToLong(content);
					
					secondNameMap.get(groupPosition).get(childPosition).put("price", content);

					// Totals are kept in hundredths: price "2.50" gives 250, and quantity 4 gives
					// 1000, which longToPriceStr formats. Clearing the price clears the total and
					// deletes the saved row for this shop, commodity and order number.
					if(content!=null&&content.length()>0){ 
						String value = contentValues.getAsString("num");
						if(value==null||value.length()==0)
							return;
						long total = priceNum*GpsUtils.strToInt(value);
						String totalPrice = GpsUtils.longToPriceStr(total);
						holder.txttotalPrice.setText(totalPrice);
						secondNameMap.get(groupPosition).get(childPosition).put("total", totalPrice);
						saveData(childPosition,groupPosition);

					}else{
						holder.txttotalPrice.setText("");
						secondNameMap.get(groupPosition).get(childPosition).put("total", "");
						
						int commodityID = secondNameMap.get(groupPosition).get(childPosition).getAsInteger("commdityid");
						mSQLiteDatabase.execSQL("DELETE FROM order_manager_msg WHERE shopid="+Integer.toString(shopId)+" and commdityid="+commodityID+" and orderno = ?",new String[]{orderNum});
					
					}
				}

			});
			// Works like the price field, but opens the quantity keyboard and shows the quantity
			// in red.
			holder.orderNumValue.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						if (orderNum.length() == 0) {
							ShowWarningDialog show = new ShowWarningDialog();
							show.openAlertWin(GLJNewOrderActivity.this, "对不起您的销售员代码为空，不能进行新增订单。", false);
						} else {
							if (popupWindow != null) {
								popupWindow.dismiss();
								popupWindow = null;
							}
							if(yxPopupWindow!=null){
								yxPopupWindow.dismiss();
								yxPopupWindow = null;
							}			 
							if (mLastView != null) {
								mLastView.setBackgroundColor(getResources().getColor(R.color.white));
							}
							if (v != null) {
								v.setBackgroundColor(getResources().getColor(R.color.blue));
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
			holder.orderNumValue.addTextChangedListener(new TextWatcher(){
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
					String value = temp.toString();
					secondNameMap.get(groupPosition).get(childPosition).put("num", value);
					
					
					// Mirrors the price watcher. With a price set, the total is the price in
					// hundredths times the quantity, and the row is saved. An empty quantity
					// clears the total and deletes the saved row.
					if(value!=null&&value.length()>0){
						String price = secondNameMap.get(groupPosition).get(childPosition).getAsString("price");
						if(price==null||price.length()==0)
							return;
						long total = GpsUtils.priceStrToLong(price)*GpsUtils.strToInt(value);
						String totalPrice = GpsUtils.longToPriceStr(total);
						holder.txttotalPrice.setText(totalPrice);
						secondNameMap.get(groupPosition).get(childPosition).put("total", totalPrice);
						saveData(childPosition,groupPosition);
						
					}else{
						secondNameMap.get(groupPosition).get(childPosition).put("total", "");
						holder.txttotalPrice.setText("");
						
						int commodityID = secondNameMap.get(groupPosition).get(childPosition).getAsInteger("commdityid");
						mSQLiteDatabase.execSQL("DELETE FROM order_manager_msg WHERE shopid="+Integer.toString(shopId)+" and commdityid="+commodityID+" and orderno = ?",new String[]{orderNum});
					}
				}

			});

			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// There are no children before the first search result arrives, and none under a
			// category row, whose list is empty.
			if (secondNameMap == null || secondNameMap.isEmpty()) {
				return 0;
			}
			return secondNameMap.get(groupPosition) == null
					|| secondNameMap.get(groupPosition).isEmpty() ? 0 : secondNameMap.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mFirstNameMap.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// Counts both levels, since commodity rows are inserted among the category rows when a
			// category opens.
			return mFirstNameMap.size() ;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@SuppressLint("InflateParams") @Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// Group views are reused through GroupContainer, unlike child views.
			GroupContainer holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.glj_lxbf_firstitem, null);
				TextView textView = (TextView) convertView .findViewById(R.id.commodityname);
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
				holder = (GroupContainer) convertView.getTag();
			}
			
			ContentValues contentValues = (ContentValues) getGroup(groupPosition);
			String s = contentValues.getAsString("commodityname");
			int sortType = contentValues.getAsInteger(GLJCommoditySearchAsyncTask.SORT_TYPE);
			
			holder.flag.setVisibility(View.INVISIBLE);
			convertView.setBackgroundResource(R.drawable.item_bk);
			
			// A category row shows the number of matching commodities from the last search, e.g.
			// "牙膏(12)", whether or not the category is open.
			if (sortType == 1) {
				int parentID = contentValues.getAsInteger("commodityid");
				int num = getCommodityNumByParentID(parentID);
				s += "(" + num + ")";
				holder.choose.setVisibility(View.INVISIBLE);
				holder.tv.setText(s);
				
				holder.tv.setTextSize(16);
			} else {
				holder.tv.setTextSize(18);
				String barCode = contentValues.getAsString("barcode");
				String barTail = barCode.length() >= 4 ? barCode.substring(barCode.length() - 4) : barCode;
				//单品类型：0：必须分销单品；1：促销单品；3：必须分销且促销
				ColorStateList.valueOf(0xff5D9101);
				// Must-distribute rows (types 0 and 3) get a red background and the flag view;
				// type 1 only gets its coloured marker.
				int type = contentValues.getAsInteger("type");
				int commodityID = contentValues.getAsInteger("commodityid");
				if (type == 0) {
					// Types 0, 1 and 3 take the last four barcode characters, or the whole barcode
					// when it is shorter. The span covers the 3-char
					// "(必)" marker.
					s += "(必)  " +barTail;
					int index = s.indexOf("(必)");
					ColorStateList blackColors = ColorStateList.valueOf(0xff000000);
					SpannableStringBuilder ss = new SpannableStringBuilder(s);
					ss.setSpan(new TextAppearanceSpan(null, 0, 0, blackColors, null), index, index + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.tv.setText(ss);
					holder.flag.setVisibility(View.VISIBLE);
					convertView.setBackgroundColor(getResources().getColor(R.color.red));
				} else if(type == 1){
					s += "(促)  " +barTail;
					int index = s.indexOf("(促)");
					ColorStateList redColors = ColorStateList.valueOf(0xffff0000);   
					SpannableStringBuilder ss = new SpannableStringBuilder(s);
					ss.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), index, index + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.tv.setText(ss); 
				}else if(type == 3){
					s += "(必)(促)  " +barTail;
					int index = s.indexOf("(必)(促)");
					ColorStateList redColors = ColorStateList.valueOf(0xfffD7202);   
					SpannableStringBuilder ss = new SpannableStringBuilder(s);
					// The span covers the six characters of "(必)(促)".
					ss.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), index, index + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.tv.setText(ss); 
					holder.flag.setVisibility(View.VISIBLE);
					convertView.setBackgroundColor(getResources().getColor(R.color.red));
				}else{
				
				// Other types append the last four barcode characters only when the barcode is
				// longer than four.
				if(barCode.length()>4)
					s+= "  "+barCode.substring(barCode.length() - 4, barCode.length()); 
				holder.tv.setText(s);
				}
				
				// A saved row for this commodity, shop and order number overrides the type
				// styling: green background, check mark shown, flag hidden. This costs one query
				// per drawn row.
				if(isExistby3Id(mSQLiteDatabase,"order_manager_msg","commdityid",commodityID,"shopid",shopId,"orderno",orderNum)){//已经下单
					holder.choose.setVisibility(View.VISIBLE);
					holder.flag.setVisibility(View.INVISIBLE);
					convertView.setBackgroundColor(getResources().getColor(R.color.green));
				}
				else
					holder.choose.setVisibility(View.INVISIBLE);
			}

			// The arrow follows EXPAND_STATUS, which groupExpandAndCollapse keeps in step with the
			// list.
			if (contentValues.getAsBoolean(GLJCommoditySearchAsyncTask.EXPAND_STATUS)) {
				if (sortType == 1)
					holder.image.setImageResource(R.drawable.down_arrow1);
				else
					holder.image.setImageResource(R.drawable.common_arrow_down);
			} else {
				if (sortType == 1)
					holder.image.setImageResource(R.drawable.arrows);
				else
					holder.image.setImageResource(R.drawable.common_arrow_right);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which change as rows are inserted and removed.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private class GroupContainer {
			public TextView tv;
			public ImageView image;
			public ImageView choose;
			public TextView flag;
		}
	}

	/**
	 * Only redraws the list from its current rows.
	 */
	public void refreshSpinner(){
		
		firstAdapter.notifyDataSetChanged();
        
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The confirm result and the signature result both pass isCollect and isOrdered to the
		// parent's tab selection. A null result intent is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_SUREORDER){
			if (data != null) {
				isCollect=data.getBooleanExtra("isCollect",true);
				isOrdered=data.getBooleanExtra("isOrdered",false);
				activity.setSelectedTab(isCollect,isOrdered);
			}
		}else if(requestCode == REQUEST_SIGN){//签名返回
			if (data != null) {
				isCollect=data.getBooleanExtra("isCollect",true);
				isOrdered=data.getBooleanExtra("isOrdered",false);
				activity.setSelectedTab(isCollect,isOrdered);
			}
		}
	}

	//key down
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the price keyboard first, then the quantity keyboard. Only when neither is
		// open does it start the important-item check that leads to leaving. Both back and enter
		// are consumed.
		boolean bRet = true;
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:
		{
			// Resets the colours of the child bound last, through the shared holder.
			if (holder.singlePrice!=null&&holder.orderNumValue!=null) {
				holder.singlePrice.setTextColor(getResources().getColor(R.color.black));
				holder.orderNumValue.setTextColor(getResources().getColor(R.color.black));
			}
			if (yxPopupWindow != null && yxPopupWindow.isShowing()) {
				yxPopupWindow.dismiss();
				yxPopupWindow = null;
			}else if (popupWindow!= null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}else{
				
				//判断是否存在重点品项是否订购
				showImportantItemsInfo();
			}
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
	//离开订单
	private void openQueryExit()
	{
		// Visit orders simply close. Temporary orders check the first order_manager_msg row for
		// this order number. issure 1, set by unsignSureListener, leads to an upload prompt; any
		// other value, or no rows, leads to a discard prompt. Cancelling either prompt stays on
		// the screen.
		if(isVisit)
			finish();
		else
		{
			Cursor cur = null;
			try 
			{
				cur = mSQLiteDatabase.query(true,"order_manager_msg",null,"orderno = ?" ,
						new String[]{orderNum}, null, null, null, null);
			}
			catch(Exception ex)
			{
				if(cur != null)
					cur.close();
			}
			if(cur != null && cur.getCount() > 0)
			{
				cur.moveToFirst();
				int isSure = cur.getInt(cur.getColumnIndex("issure"));
				if(isSure == 1)
				{
					cur.close();
					String mMsgHint = "确定离开临时订单并上传订单么？";
					//开启询问框
					new DialogView(this, new DialogView.ConfirmListener()
					{
						public void onClick()
						{
							if(Global.G.getVisitType() == Config.VisitType.GLJ_LSDD)
							{
								//特殊处理一下，确认订单界面切换终端，visittype会更改
								crmApplication.getVisitInfo().visitType = Config.VisitType.GLJ_LSDD.ordinal();
							}

							// The visit is closed and stored before the order rows are marked for
							// upload. Those rows are matched by the visit info's own order number.
							crmApplication.getVisitInfo().endTime = GpsUtils.getDateTime();
							BaseInfoReferUtil.setVisitData(mSQLiteDatabase, shopId, crmApplication.getVisitInfo());
							BaseInfoReferUtil.storeVisitData(mSQLiteDatabase, 0);

							//修改订单状态
							Database db = new Database();
							ContentValues cv = new ContentValues();
							cv.put("isupload", 1);
							db.UpData(mSQLiteDatabase, cv, "order_manager_msg", "orderno", crmApplication.getVisitInfo().orderNo);

							//webservice提交
							if(crmApplication.getVisitInfo().newShopId > 0 && Global.G.getIsWebLogin())
							{
								// The service is started only for a visit with a positive
								// newShopId while logged in through the web.
								Intent serviceIntent = new Intent();
								serviceIntent.putExtra("ShopID", crmApplication.getVisitInfo().shopId);
								serviceIntent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
								serviceIntent.setClass(GLJNewOrderActivity.this, VisitService.class);
								startService(serviceIntent);
							}
							finish();

							// A new order number is taken after finish is called.
							crmApplication.setOrderNum();
						}
					}, new DialogView.CancelListener(){
						public void onClick()
						{
						}
					}, mMsgHint).show();
				}
				else
				{
					cur.close();
					String  mMsgHint = "确定离开临时订单并放弃订单么";
					//开启询问框
					new DialogView(this, new DialogView.ConfirmListener()
					{
						public void onClick()
						{
							// Discarding deletes this order's non-visit rows one at a time by _id.
							Cursor cur = mSQLiteDatabase.query(true,"order_manager_msg",null,"isvisit=0 and orderno = ?" ,
									new String[]{orderNum}, null, null, null,null);
							if(cur != null && cur.getCount() > 0)
							{
								cur.moveToFirst();
								do
								{
									int primary = cur.getInt(cur.getColumnIndex("_id"));
									//删除order_manager_msg表中的数据
									Database db = new Database();
									db.DeleteData(mSQLiteDatabase, "order_manager_msg", primary);

								}while(cur.moveToNext());
							}
							if(cur!=null)
								cur.close();
							finish();
						}
					}, new DialogView.CancelListener(){
						public void onClick()
						{
						}
					}, mMsgHint).show();
				}
			}
			else
			{	
				if(cur != null)
					cur.close();
				String  mMsgHint = "确定离开临时订单并放弃订单么";
				//开启询问框
				new DialogView(this, new DialogView.ConfirmListener()
				{
					public void onClick()
					{
						//删除订单
						Cursor cur = mSQLiteDatabase.query(true,"order_manager_msg",null,"isvisit=0 and orderno = ?" ,
								new String[]{orderNum}, null, null, null,null);
						if(cur != null && cur.getCount() > 0)
						{
							cur.moveToFirst();
							do
							{
								int primary = cur.getInt(cur.getColumnIndex("_id"));
								//删除order_manager_msg表中的数据
								Database db = new Database();
								db.DeleteData(mSQLiteDatabase, "order_manager_msg", primary);
							}while(cur.moveToNext());
						}
						if(cur!=null)
							cur.close();
						finish();
					}
				}, new DialogView.CancelListener(){
					public void onClick()
					{
					}
				}, mMsgHint).show();
			}
		}
	}
	//重点品项
	public void showImportantItemsInfo() {
		
		//重点品项清空
		importantNameMap.clear();
		
		//已经订货的清空
		mAlreadyOrder.clear();
		
		// mAlreadyOrder receives every saved row of the shop, whatever its order number, so an
		// important item counts as ordered if any order of this shop holds it.
		getAlreadyOrders();
		
		importantNameMap.addAll(mImportantNameMap);
		
		//过滤重点品项中已经订货的信息
		for(int i=0;i<mAlreadyOrder.size();i++){
			// Each saved row removes at most one matching entry from the copy.
			isInsideImportantMap(mAlreadyOrder.get(i),importantNameMap,true);
		}
		
		int count = importantNameMap.size();
		// If important items remain unordered, the user must confirm before the exit flow in
		// openQueryExit continues; otherwise it continues at once.
		if(count>0){
			String mMsgHint = getImportantItem(count,importantNameMap);
			new DialogView(this, new DialogView.ConfirmListener()
			{
				public void onClick()
				{
					openQueryExit();
				}
			}, new DialogView.CancelListener(){
				public void onClick()
				{
				}
			}, mMsgHint).show();
		}else{
			openQueryExit();
		}
		
		
	}

	/**
	 * 获取已订货单品
	 */
	protected void getAlreadyOrders() {

		// The saved column is commdityid. It is copied under the key commodityid so that
		// isInsideImportantMap can compare it with the catalogue records.
		Cursor cursor = mSQLiteDatabase.query("order_manager_msg",
				null,
				"shopid = ? ",
				new String[] { "" + shopId },
				null,
				null,
				null,
				null);
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst(); 
			do{
				ContentValues cv = new ContentValues();
				cv.put("commodityid",cursor.getInt(cursor.getColumnIndex("commdityid")));
				mAlreadyOrder.add(cv);
			} while (cursor.moveToNext());
		}
		if(cursor!=null)
			cursor.close();
	}

	protected String getImportantItem(int count, List<ContentValues> importantNameMap) {
		
		// Lists at most three names. With four or more items, the fourth line is "……": a count of
		// 5 shows items 1 to 3 and then "……", while a count of 2 shows both.
		String mMsgHint = "您有以下"+count+"个 重点品项没有下单，是否离开?\n";
		
		if(count>3){
			for(int i=0;i<4;i++){
				if(i==3){
					mMsgHint += "……";
				}else{
					mMsgHint += (i+1)+"、";
					mMsgHint += importantNameMap.get(i).getAsString("commodityname")+"\n";
				}	
				
			}
			return mMsgHint;
		}else{
			for(int i=0;i<count;i++){
				mMsgHint += (i+1)+"、";
				mMsgHint += importantNameMap.get(i).getAsString("commodityname")+"\n";	
			}
			return mMsgHint;
		}
	}

	@Override
	public void signSureListener() { 
		// Signed confirmation. It sums the totals of every row of this order in hundredths and
		// deletes any earlier signature photo and its table_photo_msg row. It then opens
		// SignatureActivity with the order number as image name and the formatted total, and
		// selects spinner entry 4, the current order. Without rows, only a warning appears.
		Cursor cur = null;
		isFirstScan = true;
		long totalMoney = 0;
		try 
		{
			cur = mSQLiteDatabase.query(true,"order_manager_msg",null,"orderno = ?" ,
					new String[]{orderNum}, null, null, null, null);
		}
		catch(Exception ex)
		{
			if(cur != null)
				cur.close();
		}
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do
			{
				String money = cur.getString(cur.getColumnIndex("total"));			
				totalMoney += GpsUtils.priceStrToLong(money);
			}while(cur.moveToNext());
			
			if(cur != null)
				cur.close();
			
			//删除图片
			SignatureActivity.deletePhoto(orderNum);
			mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?",new String[]{orderNum});
			Intent intent = new Intent();
			if(orderNum.length()>0)
				intent.putExtra("ImagePath", orderNum);
			else
				intent.putExtra("ImagePath", "签名文件");
			intent.putExtra("shopId", shopId);
			intent.putExtra("isVisit", isVisit);
			intent.setClass(this, SignatureActivity.class);
			intent.putExtra("totalprice", GpsUtils.longToPriceStr(totalMoney));
			this.startActivityForResult(intent, REQUEST_SIGN);
			spinner.setSelection(4);
		}
		else
		{
			if(cur != null)
				cur.close();
			ShowWarningDialog show = new ShowWarningDialog();
			show.openAlertWin(this, "对不起您当前并没有新增订单的商品！", false);
		}
	}

	@Override
	public void unsignSureListener() {  
		// Unsigned confirmation. It sets issure to 1 on every row of this order, which is the
		// value openQueryExit reads to offer upload. It also removes any signature photo and
		// selects spinner entry 4.
		Cursor cur = null;
		isFirstScan = true;
 
		try 
		{
			cur = mSQLiteDatabase.query(true,"order_manager_msg",null,"orderno = ?" ,
					new String[]{orderNum}, null, null, null, null);
		}
		catch(Exception ex)
		{
			if(cur != null)
				cur.close();
		}
		if(cur != null && cur.getCount() != 0)
		{
			if(cur != null)
				cur.close();
			 
			//删除图片
			SignatureActivity.deletePhoto(orderNum);
			mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?",new String[]{orderNum});
			ContentValues cv = new ContentValues();
			cv.put("issure", 1);
			db.UpData(mSQLiteDatabase, cv, "order_manager_msg", "orderno", orderNum);
			ShowWarningDialog show = new ShowWarningDialog();
			show.openAlertWin(this, "不签名确认成功", false);
			spinner.setSelection(4);
		}
		else
		{	
			if(cur != null)
				cur.close();
			ShowWarningDialog show = new ShowWarningDialog();
			show.openAlertWin(this, "对不起您当前并没有新增订单的商品！", false);
		}
	}

	/**
	 * Toggles one row. Opening a category row inserts its commodity rows from mFirstSaveNameMap
	 * right after it, in saved order, and closes every commodity row; closing it removes every row
	 * whose PARENT_ID equals its id. Opening a commodity row shows its editor and closes every
	 * other commodity row, so only one editor is open at a time. Example: [A, B], where A holds x
	 * and y, becomes [A, x, y, B].
	 */
	protected void groupExpandAndCollapse(int groupPosition) {
		
		if(mFirstNameMap!= null && mFirstNameMap.size()>0)
		{
			ContentValues cv = mFirstNameMap.get(groupPosition);
			
			boolean isExpand = mFirstNameMap.get(groupPosition).getAsBoolean(GLJCommoditySearchAsyncTask.EXPAND_STATUS);
			int type = cv.getAsInteger(GLJCommoditySearchAsyncTask.SORT_TYPE);

			if (isExpand) {
				mFirstNameMap.get(groupPosition).put(GLJCommoditySearchAsyncTask.EXPAND_STATUS, false);// 关闭状态
				if(type==1){
					int parentid = cv.getAsInteger("commodityid");
					for(int i = 0; i< mFirstNameMap.size();i++)
					{
						ContentValues  cv1 =  mFirstNameMap.get(i);
						int id1 = cv1.getAsInteger(GLJCommoditySearchAsyncTask.PARENT_ID);
						if (id1 == parentid) {
							// Stepping i back makes the scan recheck the row that slid into this
							// position after the removal.
							mFirstNameMap.remove(i);
							i--;
						} else if (cv1.getAsBoolean(GLJCommoditySearchAsyncTask.EXPAND_STATUS)) {
							expandList.collapseGroup(i);
						}else{
							expandList.collapseGroup(i);
						} 
					}
					// Rows have moved, so the position-keyed child map is rebuilt before
					// redrawing.
					getThirdDetailInfo();
					firstAdapter.notifyDataSetChanged();
				}else{
					expandList.collapseGroup(groupPosition);
				}
			}else{
				mFirstNameMap.get(groupPosition).put(GLJCommoditySearchAsyncTask.EXPAND_STATUS, true);// 展开状态
				
				if(type==1){
					int parentid = cv.getAsInteger("commodityid");
					int count = 0;
					for(int i = 0; i< mFirstSaveNameMap.size();i++)
					{
						ContentValues  cv1 =  mFirstSaveNameMap.get(i);
						int id1 = cv1.getAsInteger(GLJCommoditySearchAsyncTask.PARENT_ID);
						if (id1 == parentid) {
							mFirstNameMap.add(groupPosition+count+1,cv1);
							count++;
						} 
					}
					getThirdDetailInfo();
					firstAdapter.notifyDataSetChanged();
					expandList.expandGroup(groupPosition);
					for(int j=0;j<mFirstNameMap.size();j++){
						if(mFirstNameMap.get(j).getAsInteger(GLJCommoditySearchAsyncTask.SORT_TYPE)==2){
							mFirstNameMap.get(j).put(GLJCommoditySearchAsyncTask.EXPAND_STATUS, false);
							expandList.collapseGroup(j);
						}
					}
				}else{
					expandList.expandGroup(groupPosition);
					for(int j=0;j<mFirstNameMap.size();j++){
						if(mFirstNameMap.get(j).getAsInteger(GLJCommoditySearchAsyncTask.SORT_TYPE)==2){
							if(j!=groupPosition){
								mFirstNameMap.get(j).put(GLJCommoditySearchAsyncTask.EXPAND_STATUS, false);
								expandList.collapseGroup(j);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Counts the commodity rows of one category in the last search result, whether shown or not.
	 * Category rows have PARENT_ID 0, so they are counted only for id 0.
	 */
	public int getCommodityNumByParentID(int parentID)
	{
		int num = 0; 
		for(int i = 0;i < mFirstSaveNameMap.size(); i++ )
		{
			ContentValues cv = mFirstSaveNameMap.get(i);
			int id = cv.getAsInteger(GLJCommoditySearchAsyncTask.PARENT_ID);
			if(id == parentID)
			{
				num++;
			}
		}
		return num;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the mode and flags saved by onSaveInstanceState, then reselects the spinner at
		// orderType.
		orderType =savedInstanceState.getInt("orderType");
		isCollect=savedInstanceState.getBoolean("isCollect");
		isOrdered=savedInstanceState.getBoolean("isOrdered");
		isFirstScan=savedInstanceState.getBoolean("isFirstScan");
		isTypeFirst=savedInstanceState.getBoolean("isTypeFirst");
		activity.setSelectedTab(isCollect,isOrdered);
		setSpinnerSelectItem(orderType);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) { 
		super.onSaveInstanceState(outState);
		outState.putInt("orderType",orderType);
		outState.putBoolean("isCollect",isCollect);
		outState.putBoolean("isOrdered",isOrdered);
		outState.putBoolean("isFirstScan",isFirstScan);
		outState.putBoolean("isTypeFirst",isTypeFirst);
	}

	/**
	 * Builds the category popup. It is a third of the screen wide, and each entry adds a 40dp row
	 * plus a 1px divider, so three entries give 3 × (dip2px(40) + 1) pixels of height. Touching
	 * its content dismisses it, and returning false lets the list still see the touch.
	 */
	private void initAssortPopuptWindow() {
		View popupWindowView = null;
		popupWindowView = getLayoutInflater().inflate(R.layout.common_listview_activity, null, false);
		popupWindowView.setBackgroundColor(getResources().getColor(R.color.transparent));
		int popupWindowWidth =  HardWare.getScreenWidth(this)/3;
		int popupWindowHeight = newFirstNames.size() * (GpsUtils.dip2px(40) + 1);//高度:条目高度+竖线
		assortPopupWindow = new PopupWindow(popupWindowView, popupWindowWidth, popupWindowHeight, true);
		assortPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg));
		assortPopupWindow.setFocusable(true);
		assortPopupWindow.setTouchable(true);
		assortPopupWindow.setOutsideTouchable(true);
		//点击弹框内容区域时关闭弹框
		popupWindowView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(assortPopupWindow != null && assortPopupWindow.isShowing())
				{
					assortPopupWindow.dismiss();
					assortPopupWindow = null;
				}
				return false;
			}
		});

		ListView listView = (ListView)popupWindowView.findViewById(R.id.listview);
		if(newFirstNames != null && newFirstNames.size() > 0)
		{
			final ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.popuplistview_item, newFirstNames);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String queryName = mAdapter.getItem(position); //真实的一级目录名称
					assortmentTv.setText(queryName);
					// Position 0 reloads every category. Any other position filters on one
					// category whose id equals the position, so the second name after "全部" gets id
					// 2.
					if(position==0){
						firstNames.clear();
						firstIds.clear();
						getFirstSortName();
						queryByAssort();
					}else{
						// firstNames and firstIds are rewritten before the search starts, because
						// the task reads them from this activity.
						firstNames.clear();
						firstIds.clear();
						firstNames.add(queryName);
						firstIds.add(position);
						queryByAssort();
					}
					firstAdapter.notifyDataSetChanged();
					if(assortPopupWindow != null && assortPopupWindow.isShowing())
					{
						assortPopupWindow.dismiss();
						assortPopupWindow = null;
					}
				}

			});
		}
	}
	
	/**
	 * Builds the sort popup the same way. Choosing an entry sorts mFirstNameMap in place, rebuilds
	 * secondNameMap for the new positions, and redraws.
	 */
	private void initOrderbyPopuptWindow(){
		View popupWindowView = null;
		popupWindowView = getLayoutInflater().inflate(R.layout.common_listview_activity, null, false);
		popupWindowView.setBackgroundColor(getResources().getColor(R.color.transparent));
		int popupWindowWidth =  HardWare.getScreenWidth(this)/3;
		int popupWindowHeight = orderByStr.size() * (GpsUtils.dip2px(40) + 1);//高度:条目高度+竖线
		orderbyPopupWindow = new PopupWindow(popupWindowView, popupWindowWidth, popupWindowHeight, true);
		orderbyPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg));
		orderbyPopupWindow.setFocusable(true);
		orderbyPopupWindow.setTouchable(true);
		orderbyPopupWindow.setOutsideTouchable(true);
		//点击弹框内容区域时关闭弹框
		popupWindowView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(orderbyPopupWindow != null && orderbyPopupWindow.isShowing())
				{
					orderbyPopupWindow.dismiss();
					orderbyPopupWindow = null;
				}
				return false;
			}
		});

		ListView listView = (ListView)popupWindowView.findViewById(R.id.listview);
		if(orderByStr != null && orderByStr.size() > 0)
		{
			final ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.popuplistview_item, orderByStr);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String queryName = mAdapter.getItem(position); //排序方式名称

					orderbyTv.setText(queryName);
					switch(position){
						case 0:
							if(mFirstNameMap!= null && mFirstNameMap.size()>0)
					           Collections.sort(mFirstNameMap, new MyComparator());
							getThirdDetailInfo();
							break;
							case 1:
								if(mFirstNameMap!= null && mFirstNameMap.size()>0)
							    Collections.sort(mFirstNameMap, new MyComparatorOrderByCode());
							    getThirdDetailInfo();
						break;
					
					}
					
					firstAdapter.notifyDataSetChanged();
					if(orderbyPopupWindow != null && orderbyPopupWindow.isShowing())
					{
						orderbyPopupWindow.dismiss();
						orderbyPopupWindow = null;
					}
				}

			});
		}
	}
    /**
     * 商品名称拼音排序
     */
	 public class MyComparator implements Comparator<ContentValues> {

		/**
		 * Only commodity rows with the same parent are compared, by name, using a Chinese
		 * Collator. Any pair involving a category row, or rows with different parents, compares as
		 * equal.
		 */
		@Override
		public int compare(ContentValues object1, ContentValues object2) {
			
			int int1 = object1.getAsInteger(GLJCommoditySearchAsyncTask.SORT_TYPE);
            int int2 = object2.getAsInteger(GLJCommoditySearchAsyncTask.SORT_TYPE);
            
            int id1 = object1.getAsInteger(GLJCommoditySearchAsyncTask.PARENT_ID);
            int id2 = object2.getAsInteger(GLJCommoditySearchAsyncTask.PARENT_ID);
            
            if(int1 != 1&&int2 != 1&&(id1==id2))
            {
            String key1 = object1.getAsString("commodityname");
            String key2 = object2.getAsString("commodityname");
            
            return Collator.getInstance(Locale.CHINESE).compare(key1,key2);
            }
            else {
            return 0;
            }
		}
	    }
	
	/*
	 * 编码排序
	 */
	public class MyComparatorOrderByCode implements Comparator<ContentValues>{

		/**
		 * Compares the commodity codes of rows with the same parent, in lexicographic order. A
		 * null code or different parents compares as equal.
		 */
		@Override
		public int compare(ContentValues object1, ContentValues object2) {
            
            int id1 = object1.getAsInteger(GLJCommoditySearchAsyncTask.PARENT_ID);
            int id2 = object2.getAsInteger(GLJCommoditySearchAsyncTask.PARENT_ID);
            String barCode1 = object1.getAsString("commoditycode");
            String barCode2 = object2.getAsString("commoditycode");
            
            if(barCode1!=null&&barCode2!=null&&id1==id2)
            {
            return barCode1.compareTo(barCode2);
            }
            else {
            return 0;
            }
		}
	}

	/**
	 * Shows the cancellable progress dialog unless one is already showing, cancels the running
	 * search, and starts a new search for the current firstNames and firstIds.
	 */
	private void queryByAssort() {
			if (progressDialog != null && progressDialog.isShowing()) {
				if(progressDialog != null){
					progressDialog.isShowing();
				}
			}else{
				progressDialog = ProgressDialog.show(GLJNewOrderActivity.this, "请等待", "正在获取数据");
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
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

		if(searchTask!=null)
			searchTask.cancel(true);
		mHandler = new NewOrderQueryHandler();
		searchTask = new GLJCommoditySearchAsyncTask(this, mHandler,
				shopId, firstInterfaceSort, orderNum, mSQLiteDatabase,
				databaseAccessor, firstNames, firstIds);
		searchTask.execute(keyword,orderType,commdityInfo);
	}
	

}

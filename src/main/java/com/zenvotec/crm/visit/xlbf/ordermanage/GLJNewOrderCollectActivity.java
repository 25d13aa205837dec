/*
 * Shows a summary of the current shop's orders for today and the item list of one order. The data
 * comes from SQLite tables, or in read-only mode from a saved ".dat" file. onCreate picks the
 * source from the "noEdit" extra and fills parallel lists that the inner adapter reads by
 * position. It then sets up the views and confirm buttons and starts a network query. A locally
 * stored goal gives a daily target, and the query reply, handled by OrderQueryHandler, fills the
 * planned and remaining amounts. Delete and modify actions are only wired while isSure is 0, and
 * onResume rebuilds the lists and views each time the screen returns.
 */
package com.zenvotec.crm.visit.xlbf.ordermanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.orderquery.CommodityInfo;
import com.zenvotec.crm.orderquery.GLJOrderQueryAsynTask;
import com.zenvotec.crm.orderquery.OrderForm;
import com.zenvotec.crm.orderquery.OrderInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 订单汇总界面
 * */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "HandlerLeak" })
public class GLJNewOrderCollectActivity extends Activity {

	// Matched in onActivityResult; only results that come back with this code and a non-null
	// Intent are forwarded to the parent tab.
	private final static int REQUEST_ORDERLIST = 1;//查单返回请求CODE
	// Sent as the second argument of GLJOrderQueryAsynTask in todayQuery.
	public static String DATATYPE = "Up_GLJ_QueryOrder";//今日拜访查单
	
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase = null;
	private GLJNewOrderManagerActivity activity;
	private ListView mListView;
	private GLJOrderCollectAdpter mListAdapter;
	private Button signSure;//签名确认按钮
	private Button unsignSure;//不签名确认按钮
	private TextView orderNumber;//订单号
	private TextView totalNumTv;//总数
	private TextView countPriceTv;//总价
	private LinearLayout simleLayout;//显示简单信息布局
	private LinearLayout totalLayout;//显示统计信息布局
	private TextView orderShop;//日均单
	private TextView orderPlan;//已作计划
	private TextView orderComplete;//剩余单
	
	private String orderNum;//订单号
	private int curPage = 1;//当前页
	private boolean isOrdered = false;//是否下过订单
	// Overwritten from the "issure" column in resetAdpter; initControlView and getView only
	// install delete and modify listeners while it is 0.
	private int isSure = 1;//是否确认了0:未确认；1:已确认
	private int shopId;//当前客户网点id
	private Database db = new Database();//数据库
	private int totalNum;//商品总数量
	private boolean isVisit;//是否在拜访当中
	// orderNumList, orderCommdityList and orderMoneyList are parallel: index i holds an order
	// number, its item count and its money in the long units of GpsUtils.priceStrToLong.
	private ArrayList<String> orderNumList = new ArrayList<String>();
	private ArrayList<Integer> orderCommdityList = new ArrayList<Integer>();
	private ArrayList<Long> orderMoneyList = new ArrayList<Long>();
	// commdityName, commdityType, commdityNum and commdityPrice are read by the adapter at the
	// same position, so each item must add exactly one entry to each of them in the same order.
	private ArrayList<String> commdityName = new ArrayList<String>();
	private ArrayList<Integer> commdityType = new ArrayList<Integer>();
	private ArrayList<String> commdityNum = new ArrayList<String>();
	private ArrayList<String> commdityPrice = new ArrayList<String>();
	private ArrayList<String> commdityMoney = new ArrayList<String>();
	private ArrayList<Integer> commdityId = new ArrayList<Integer>();
	// Set by a long press and read later inside the delete confirm callback to pick the matching
	// entry of commdityId.
	private int listIndex;//列表中选中的项
	private String totalMoney;//总价
	private boolean noEdit = false;//是否只看不修改
	private String date = "";//订单日期
	private OrderQueryHandler mHandler;
	private GLJOrderQueryAsynTask asynTask;
	
	// Stays "0.00" when the sales table has no row, which makes the daily target come out as zero
	// or less.
	private String mGoal = "0.00";
	private Float mFinishedMoney = 0.0F;//已完成
	// Computed in initDate before the query starts, then read by OrderQueryHandler to derive the
	// remaining amount.
	private Float dayOfMoney;
	private int maxiDay;
	private int day;
	// Filled by OrderQueryHandler right before getTotalMoney iterates it.
	private ArrayList<OrderForm> mData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the reset methods fill totalNum and totalMoney before initControlView
		// writes them into views, and initDate must follow initControlView because it and its
		// async reply write orderShop, orderPlan and orderComplete.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_new_order_collect);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		orderNum = getIntent().getStringExtra("orderNum");
		// Defaults to true; in edit mode resetAdpter overwrites it from the "isvisit" column of
		// the current order's rows.
		isVisit = getIntent().getBooleanExtra("isVisit", true);
		shopId = getIntent().getIntExtra("ShopId", 0);
		
		simleLayout = (LinearLayout) findViewById(R.id.smile);
		totalLayout = (LinearLayout) findViewById(R.id.total_layout);
		// This screen must be embedded in a GLJNewOrderManagerActivity, since onResume,
		// onBackPressed and onActivityResult call into the parent.
		activity = (GLJNewOrderManagerActivity) getParent();
		date = getIntent().getStringExtra("date");
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		
		// noEdit selects the read-only path that reads the completed-visit folder for the given
		// date instead of the order tables.
		if(!noEdit) {
			resetAdpter();
		} else {
			resetAdpterNoEdit();
		}
		initControlView();
		initBtnListener();
		
		initDate();
	}
	
	// Reads the monthly goal and finished amount, derives today's target and starts today's order
	// query.
	private void initDate() {
		// 获取需要的数据
		Cursor cur = null;
		try {
			// Queries the whole table; only its first row is used.
			cur = mSQLiteDatabase.query(true,
					"table_dn_glj_querypersonalsalesack",
					null, null, null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) {
				cur.close();
				cur = null;
			}
			
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			mFinishedMoney = GpsUtils.strToFloat(cur.getString(cur
					.getColumnIndex("finishedorder")));
			
			mGoal = cur.getString(cur.getColumnIndex("goals"));
		}
		if (cur != null) {
			cur.close();
		}
		
		// Covers all of today, e.g. "<today> 00:00:00" to "<today> 23:59:59", and is passed as the
		// query's date range.
		String tPstarDate = GpsUtils.getDate() + " " + "00:00:00";
		String tPendDate = GpsUtils.getDate() + " " + "23:59:59";
		// For a 30-day month maxiDay is 30, and day is today's day of the month.
		Calendar aCalendar = Calendar.getInstance(Locale.CHINA);
		// 获取某月最大天数
		maxiDay = aCalendar.getActualMaximum(Calendar.DATE);
		// 获取今天几号
		day = aCalendar.get(Calendar.DATE);
		
		// Remaining target spread over the days left in the month, e.g. goal 3000, finished 1000,
		// day 20 of 30 gives 2000 / 10 = 200.00. On the last day the whole rest is due that day.
		dayOfMoney = (GpsUtils.strToFloat(mGoal) - mFinishedMoney) / Math.max(maxiDay - day, 1);
		
		// Shows the daily target with two decimals, e.g. 200.00.
		orderShop.setText(String.format("%.2f", dayOfMoney));
		
		// Runs asynchronously; orderPlan and orderComplete are only set once OrderQueryHandler
		// receives the reply.
		todayQuery(tPstarDate, tPendDate);
		
	}
	
	/**
	 * 重置底部按钮
	 */
	private void initBtnListener() {
		// Signature confirmation: after removing any earlier signature, it opens SignatureActivity
		// for this order.
		signSure.setOnClickListener(new ZenvotecOnClickListener(){

			@Override
			public void onNewClick(View v) {
					// An empty name list means neither the order table nor the combo table
					// produced an item for this order.
					if(commdityName.size() == 0){
						new ShowWarningDialog().openAlertWin(GLJNewOrderCollectActivity.this,
								"对不起您当前并没有新增订单的商品！", false);
						return;
					}
					
					// The old signature image and its table_photo_msg row are removed first, so
					// only the new signature is stored under this name.
					SignatureActivity.deletePhoto(orderNum);
					//清空图片库表中当前订单的签名图片信息
					mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?", new String[] { orderNum });

					Intent intent = new Intent();
					// The order number names the signature image; an empty order number falls back
					// to a fixed name.
					if(orderNum.length()>0){
						intent.putExtra("ImagePath", orderNum);
					}else{
						intent.putExtra("ImagePath", "签名文件");
					}
					intent.putExtra("shopId", shopId);
					intent.putExtra("isVisit", isVisit);
					intent.putExtra("isNewActivity", false);
					intent.setClass(GLJNewOrderCollectActivity.this, SignatureActivity.class);
					// Passes the formatted total built by resetAdpter.
					intent.putExtra("totalprice", totalMoney);
					startActivity(intent);
			}
			
		});
		
		//不签名确定
		unsignSure.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				// Confirms without a signature only when order_manager_msg has rows for this order
				// number; the cursor is used just as an existence check and is closed before any
				// write.
				Cursor cur = null;
				//从订单表中查询当前订单号的订单信息
				try {
					cur = mSQLiteDatabase.query(true,
							"order_manager_msg",
							null,
							"orderno = ?",
							new String[] { orderNum },
							null, null, null, null);
				} catch (Exception e) {
					if (null != cur) {
						cur.close();
						cur = null;
					}
				}

				//获得物品列表
				if (!(null == cur || cur.getCount() == 0)) {
					if (cur != null) {
						cur.close();//调用close释放内存
						cur = null;
					}
					SignatureActivity.deletePhoto(orderNum);
					//清空图片库表中当前订单的签名图片信息
					mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?", new String[] { orderNum });
					ContentValues cv = new ContentValues();
					//更新订单表中的确认状态
					cv.put("issure", 1);
					// Sets issure to 1 through Database.UpData, keyed on the orderno column with
					// this order number.
					db.UpData(mSQLiteDatabase, cv, "order_manager_msg", "orderno", orderNum);
					new ShowWarningDialog().openAlertWin(GLJNewOrderCollectActivity.this,
							"不签名确认成功", false);
					// Only the in-memory flag changes here; the listeners installed for
					// unconfirmed orders stay until initControlView runs again.
					isSure = 1;
				}
				else{//订单表中没有信息
					if (cur != null) {
						cur.close();//调用close释放内存
						cur = null;
					}
					new ShowWarningDialog().openAlertWin(GLJNewOrderCollectActivity.this,
							"对不起您当前并没有新增订单的商品！", false);
				}
			}
			
		});
	}

	// Rebuilds every list and total from SQLite in four passes. The first two summarize today's
	// orders for this shop. The last two list the items of the current order from the order table
	// and the combo table. Money is summed as long values and only turned back into a price string
	// at the end.
	private void resetAdpter() {
		// Formats combo item amounts, e.g. 12.5 becomes "12.50" and 0.5 becomes ".50" because the
		// integer part is optional.
		DecimalFormat df=new DecimalFormat("#.00");
		orderNumList.clear();
		orderCommdityList.clear();
		orderMoneyList.clear();
		commdityName.clear();
		commdityType.clear();
		commdityNum.clear();
		commdityPrice.clear();
		commdityMoney.clear();
		commdityId.clear();
		totalMoney="0.00";
		long tmpTotalMoney=0;
		totalNum=0;
		// Reads every row of this shop; rows from other days are skipped in the loop.
		Cursor cur = mSQLiteDatabase.query(true,
				"order_manager_msg",
				null,
				"shopid=" + shopId,
				null,
				null, null, null, null);

		boolean isDifferent;
		if (!(cur == null || cur.getCount() <= 0)) {
			simleLayout.setVisibility(View.GONE);
			totalLayout.setVisibility(View.VISIBLE);
			cur.moveToFirst();

			do {
				isDifferent = true;
				// continue inside a do-while jumps to the moveToNext test, so skipped rows do not
				// end the loop.
				boolean flag = GpsUtils.isTimeownToday(cur.getString(cur
					.getColumnIndex("visittime")));
				if(!flag){
					continue;
				}
				String orderNum = cur.getString(cur.getColumnIndex("orderno"));
				String num = cur.getString(cur.getColumnIndex("num"));
				String price = cur.getString(cur.getColumnIndex("price"));
				// Groups rows by order number with a linear search. Example: rows (A, 2, p) and
				// (A, 3, q) give count 2 and money 2·P + 3·Q, where P and Q are the prices in long
				// units.
				for (int i = 0; i < orderNumList.size(); i++) {
					if (orderNum.equals(orderNumList.get(i))) {
						isDifferent = false;
						int temp = orderCommdityList.get(i);
						temp++;
						orderCommdityList.set(i, temp);

						long totalPrice = GpsUtils.strToInt(num) * GpsUtils.priceStrToLong(price);
						orderMoneyList.set(i, (orderMoneyList.get(i) + totalPrice));

						break;
					}
				}
				if (isDifferent) {
					orderNumList.add(orderNum);
					orderCommdityList.add(1);

					long totalPrice = GpsUtils.strToInt(num) * GpsUtils.priceStrToLong(price);
					orderMoneyList.add(totalPrice);
				}
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();//调用close释放内存
			cur = null;
		}

		// Adds today's combo rows for the same shop to the order summary.
		cur = mSQLiteDatabase.query(true,
				"table_glj_combo_data", 
				null, 
				"shopid=?", 
				new String[]{String.valueOf(shopId)}, 
				null, 
				null, 
				null, 
				null);

		if (!(cur == null || cur.getCount() <= 0)) {
			simleLayout.setVisibility(View.GONE);
			totalLayout.setVisibility(View.VISIBLE);
			cur.moveToFirst();
			do {
				isDifferent = true;
				boolean flag = GpsUtils.isTimeownToday(cur.getString(cur
					.getColumnIndex("visittime")));
				if(!flag){
					continue;
				}
				String orderNum = cur.getString(cur.getColumnIndex("orderno"));
				String num = cur.getString(cur.getColumnIndex("num"));
				String price = cur.getString(cur.getColumnIndex("price"));
				String detail = cur.getString(cur.getColumnIndex("detail"));
				for (int i = 0; i < orderNumList.size(); i++) {
					if (orderNum.equals(orderNumList.get(i))) {
						isDifferent = false;

						// A combo row for an order already listed adds one to its count for each
						// ';' part of detail, e.g. "x;y;z" adds 3; an empty detail changes
						// nothing, not even the money.
						if (TextUtils.isEmpty(detail)) {
							break;
						}

						String[] comboStr = GpsUtils.yxStringSplit(detail, ';');
						if (comboStr == null || comboStr.length <= 0) {
							break;
						}

						int temp = orderCommdityList.get(i);
						temp = temp + comboStr.length;
						orderCommdityList.set(i, temp);

						long totalPrice = GpsUtils.strToInt(num) * GpsUtils.priceStrToLong(price);
						orderMoneyList.set(i, (orderMoneyList.get(i) + totalPrice));
						break;
					}
				}

				// A combo row for an order not seen yet is counted as one item whatever its detail
				// holds.
				if (isDifferent) {
					orderNumList.add(orderNum);
					orderCommdityList.add(1);

					long totalPrice = GpsUtils.strToInt(num) * GpsUtils.priceStrToLong(price);
					orderMoneyList.add(totalPrice);
				}
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();//调用close释放内存
			cur = null;
		}

		// Loads the rows of the current order only, in query order, which is the order of the list
		// rows.
		cur = mSQLiteDatabase.query(true,
					"order_manager_msg",
					null,
					"orderno = ?",
					new String[] { orderNum },
					null, null, null, null);

		if (!(null == cur || cur.getCount() <= 0)) {
			cur.moveToFirst();

			do {
				// Both isSure and isVisit end up with the values of the last row read.
				isSure = cur.getInt(cur.getColumnIndex("issure"));

				int isVisitInt = cur.getInt(cur.getColumnIndex("isvisit"));
				int commdityID = cur.getInt(cur.getColumnIndex("commdityid"));

				commdityId.add(commdityID);

				// Only element 0 of the returned array, the name, is used.
				String[] result = Commodity.getCommodityNameScale(mSQLiteDatabase, commdityID);

				int type = cur.getInt(cur.getColumnIndex("type"));
				//0:必卖，1:促销，2:套餐，3:必卖+促销
				commdityType.add(type);
				if (isVisitInt == 1) {
					isVisit = true;
				} else {
					isVisit = false;
				}
				// These name suffixes are the markers getView looks up with indexOf to color the
				// row, so both places must use the same text.
				if (type == 0) {
					commdityName.add(result[0] + "(必)");
				} else if (type == 1) {
					commdityName.add(result[0] + "(促)");
				} else if (type == 3) {
					commdityName.add(result[0] + "(必)(促)");
				} else {
					commdityName.add(result[0]);
				}

				String num = cur.getString(cur.getColumnIndex("num"));
				commdityNum.add(num);
				totalNum += GpsUtils.strToInt(num);

				String price = cur.getString(cur.getColumnIndex("price"));
				commdityPrice.add(price);

				String money = cur.getString(cur.getColumnIndex("total"));
				commdityMoney.add(money);
				// The stored "total" column is summed, not num × price.
				tmpTotalMoney+= GpsUtils.priceStrToLong(money);
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();//调用close释放内存
			cur = null;
		}
		
		// Only the first combo row for this order is read.
		cur = mSQLiteDatabase.query(true,
				"table_glj_combo_data", 
				null, 
				"orderno=?", 
				new String[]{orderNum}, 
				null, 
				null, 
				null, 
				null);

		if (!(cur == null || cur.getCount() <= 0)) {
			
			cur.moveToFirst();
			
			// detail holds items separated by ';' and fields by ','; the code uses id at 0, name
			// at 1, per-combo quantity at 3 and price at 4, and skips items that do not have
			// exactly five fields.
			String detail = cur.getString(cur.getColumnIndex("detail"));
			int count = cur.getInt(cur.getColumnIndex("num"));
			
			if (!TextUtils.isEmpty(detail)) {
				String[] comboStr = GpsUtils.yxStringSplit(detail, ';');
				if (comboStr != null && comboStr.length > 0) {
					for (int i = 0; i < comboStr.length; i++) {

						String[] item = GpsUtils.yxStringSplit(comboStr[i], ',');
						if (item == null || item.length != 5) {
							continue;
						}

						// Integer.valueOf throws NumberFormatException if the id field is not a
						// plain integer.
						int commdityID = Integer.valueOf(item[0]);
						commdityId.add(commdityID);

						commdityType.add(2);

						StringBuffer tmpBuf = new StringBuffer("(套餐)");
						tmpBuf.append(item[1]);

						String name = tmpBuf.toString();
						commdityName.add(name);

						// Quantity is the per-combo quantity times the combo count, e.g. 2 per
						// combo and 3 combos gives 6.
						int allNum = GpsUtils.strToInt(item[3])*count;
						commdityNum.add(String.valueOf(allNum));
						totalNum += allNum;

						String price = item[4];
						commdityPrice.add(price);

						// Example: price "1.5" and 6 units give 9.0, formatted as "9.00" and added
						// to the total as a long.
						float total = Float.valueOf(price);
						total = total * allNum;
						
						String money = df.format(total);
						commdityMoney.add(money);
						tmpTotalMoney+= GpsUtils.priceStrToLong(money);
					}
				}
			}
		}

		if (cur != null) {
			cur.close();
			cur = null;
		}
		
		// The earlier passes may already have shown the summary layout for rows that were later
		// skipped by date; this switches back to the simple layout only when no order and no item
		// was found.
		if (orderNumList.size() <= 0 && commdityId.size() <= 0) {
			//默认为订单未填写
			simleLayout.setVisibility(View.VISIBLE);
			totalLayout.setVisibility(View.GONE);
		}
		
		// Converts the long sum back to a price string for the total view and SignatureActivity.
		totalMoney = GpsUtils.longToPriceStr(tmpTotalMoney);
	}
	
	/**
	 * 适配列表
	 * */
	private void resetAdpterNoEdit() {
		// Read-only path: order numbers come from file names in the shop's completed folder for
		// the given date, and items come from the current order's .dat file; commdityId stays
		// empty here.
		orderNumList.clear();
		orderCommdityList.clear();
		orderMoneyList.clear();
		commdityName.clear();
		commdityNum.clear();
		commdityPrice.clear();
		commdityMoney.clear();
		commdityId.clear();
		commdityType.clear();
		totalMoney="0.00";
		totalNum=0;
		List<String> items = new ArrayList<String>();
		ArrayList<String> itemsTemp = new ArrayList<String>();
		File file = new File(Constant.FILE_VISITED_DIR + date + "/"
				+ "已完成" + shopId + "/");
		File[] files = file.listFiles();
		if(files != null){
			// Walks listFiles in reverse; File.listFiles gives no guaranteed order, so the
			// resulting order depends on the file system.
			for (int i = files.length-1; i >= 0; i--) {
				itemsTemp.add(files[i].getName());
			}
			for (int i = 0; i < itemsTemp.size(); i++) {
				if (itemsTemp.get(i).startsWith("订单号")) {
					int length = itemsTemp.get(i).length();
					// Strips the three-character "订单号" prefix and the four-character ".dat"
					// suffix, e.g. "订单号123.dat" gives "123".
					orderNumList.add(itemsTemp.get(i).substring(3, length-4));
					items.add(itemsTemp.get(i));
				}
			}

			try {
				String strFileName = Constant.FILE_VISITED_DIR + date
						+ "/" + "已完成" + shopId
						+ "/" + "订单号" + orderNum + ".dat";
				
				File file1 = new File(strFileName);
				FileInputStream fis = new FileInputStream(file1);
				StringBuffer sBuffer = new StringBuffer();
				BufferedReader dataIO = new BufferedReader(
						new InputStreamReader(fis, "UTF-8"));
				// Lines are joined without a separator, so line breaks in the file carry no
				// meaning.
				while (true) {
					String content = dataIO.readLine();
					if (content == null)
						break;
					sBuffer.append(content);
				}
				dataIO.close();
				dataIO = null;
				fis.close();
				fis = null;
				
				String content = sBuffer.toString();
				// Example: "a,...;b,...##12.00" gives 2 ';' parts, and the last part split on "##"
				// yields "12.00" as the order money.
				String[] contentArray = content.split(";");
				orderCommdityList.add(contentArray.length);
				long money = GpsUtils.priceStrToLong(contentArray[contentArray.length-1].split("##")[1]);
				orderMoneyList.add(money);
				
				String[] contentDataArray = content.split("##");
				
				// The text after the first "##" is shown as the total as-is.
				totalMoney = contentDataArray[1];
				
				String[] contentArray1 = contentDataArray[0].split(";");
				
				// Each item's ',' fields are used as name at 0, quantity at 3, price at 4, type at
				// 5 and amount at 6.
				for (int j = 0; j < contentArray1.length; j++) {
					String[] contentSingleArray=contentArray1[j].split(",");
					commdityName.add(contentSingleArray[0]);
					commdityNum.add(contentSingleArray[3]);
					commdityPrice.add(contentSingleArray[4]);
					commdityType.add(GpsUtils.strToInt(contentSingleArray[5]));
					commdityMoney.add(contentSingleArray[6]);
					totalNum += GpsUtils
							.strToInt(contentSingleArray[3]);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Runs only when the folder exists; if listFiles returned null, neither layout's
			// visibility is changed.
			if(orderNumList != null && orderNumList.size() > 0) {
				simleLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.VISIBLE);
			} else {
				simleLayout.setVisibility(View.VISIBLE);
				totalLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initControlView() {
		// Called from onCreate and every onResume: it looks up the views again, sets a new adapter
		// and reapplies button visibility from isVisit, noEdit and isSure.
		orderNumber = ((TextView)findViewById(R.id.order_number));
		orderNumber.setText("订单号：" + orderNum);
		totalNumTv = ((TextView)findViewById(R.id.total_num));
		countPriceTv = ((TextView)findViewById(R.id.count_price));
		totalNumTv.setText(String.valueOf(totalNum));
		countPriceTv.setText(totalMoney);
		orderShop = ((TextView)findViewById(R.id.order_shop));
		
		orderPlan = ((TextView)findViewById(R.id.order_plan));
		
		orderComplete = ((TextView)findViewById(R.id.order_complete));
		
		mListView = ((ListView)findViewById(R.id.collect_list));
		mListAdapter = new GLJOrderCollectAdpter();
		mListView.setAdapter(mListAdapter);
		signSure = ((Button)findViewById(R.id.bottom_btn1));
		signSure.setText("签名确认");
		unsignSure = ((Button)findViewById(R.id.bottom_btn4));
		unsignSure.setText("不签名确认");
		if(isVisit) {//如果在拜访当中，则确认按钮可用，否则确认按钮不可用
			signSure.setVisibility(View.VISIBLE);
		} else {
			signSure.setVisibility(View.GONE);
		}
		// Read-only mode hides both buttons whatever isVisit is.
		if (noEdit) {
			signSure.setVisibility(View.GONE);
			unsignSure.setVisibility(View.GONE);
		}
		
		// Listeners are only attached when the order is unconfirmed; listeners attached on an
		// earlier call stay on the ListView.
		if(isSure == 0){//添加列表项时事件
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
				}
			});
			//删除列表项时事件
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int index,
						long arg3) {
					// The row position maps into commdityId only in edit mode, where resetAdpter
					// fills names and ids in the same order.
					listIndex = index;
					String mMsgHint;
					if(isSure == 1){
						mMsgHint = "订单已确认，确定要删除该单品么?";
					} else {
						mMsgHint = "确定要删除该单品么?";
					}
					DialogView dv = new DialogView(GLJNewOrderCollectActivity.this, new DialogView.ConfirmListener(){
						public void onClick() {
							// Deletes this commodity's rows for this order from order_manager_msg,
							// then resets issure to 0 for the rest of the order, reloads the lists
							// and refreshes the totals.
							mSQLiteDatabase.execSQL("DELETE FROM order_manager_msg WHERE commdityid="+commdityId.get(listIndex)+" and orderno = ?",
									new String[] { orderNum });
							ContentValues cv = new ContentValues();
							cv.put("issure", 0);
							db.UpData(mSQLiteDatabase, cv, "order_manager_msg", "orderno", orderNum);
							
							resetAdpter();
							mListAdapter.notifyDataSetChanged();
							totalNumTv.setText(String.valueOf(totalNum));
							countPriceTv.setText(totalMoney);
							//删除签字的图片
							SignatureActivity.deletePhoto(orderNum);
							mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?", new String[] { orderNum });
							// After a change both buttons are shown again, except that signature
							// confirmation stays hidden outside a visit.
							if(isVisit) {
								signSure.setVisibility(View.VISIBLE);
								unsignSure.setVisibility(View.VISIBLE);
							} else {
								signSure.setVisibility(View.GONE);
								unsignSure.setVisibility(View.VISIBLE);
							}
							
							// Flags that the stored orders changed so other screens reading this
							// preference can reload.
							PrefsSys.setIsOrderNeedRefresh(true);
						}
					}, mMsgHint);
					dv.show();
					dv.setConfirmBtnText("删除");
					WindowManager.LayoutParams lp = dv.getWindow().getAttributes();
					WindowManager windowManager = getWindowManager();
				    Display display = windowManager.getDefaultDisplay();
				    // Widens the dialog to the full display width.
				    lp.width = display.getWidth();
					dv.getWindow().setAttributes(lp);
					
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		// Forwards the page and ordered flag from the order list screen to the parent's tab
		// selection.
		if (data != null 
				&& requestCode == REQUEST_ORDERLIST) {
			curPage = data.getIntExtra("curPage", 1);
			isOrdered = data.getBooleanExtra("isOrdered", false);
			activity.setSelectedTab(curPage, isOrdered);	
	   }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the lists after super.onDestroy; any callback that runs later would find them
		// null.
		orderNumList = null;
		orderCommdityList = null;
		orderMoneyList = null;
		mListAdapter = null;
		commdityName = null;
		commdityId = null;
		commdityMoney = null;
		commdityNum = null;
		commdityPrice = null;
		commdityType = null;
		db = null;
		mListAdapter = null;
	}
	
	@Override
	protected void onResume() {
		// Runs on first show and after returning from SignatureActivity; edit mode reloads from
		// the database, read-only mode keeps what onCreate read.
		super.onResume();
		activity.closePopupWindow();
		curPage = 1;
		if(!noEdit) {
			resetAdpter();
			mListAdapter.notifyDataSetChanged();
		}
		initControlView();
		// The totals are written again after initControlView, which also sets them from the same
		// fields.
		totalNumTv.setText(String.valueOf(totalNum));
		countPriceTv.setText(totalMoney);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// In edit mode onResume runs after this and resetAdpter recomputes totalNum, totalMoney
		// and isSure from the database.
		curPage = savedInstanceState.getInt("curPage");
		isOrdered = savedInstanceState.getBoolean("isOrdered");
		activity.setSelectedTab(curPage, isOrdered);
		totalNum = savedInstanceState.getInt("totalNum");
		listIndex = savedInstanceState.getInt("listIndex");
		totalMoney = savedInstanceState.getString("totalMoney");
		isSure = savedInstanceState.getInt("isSure");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the same keys that onRestoreInstanceState reads back.
		outState.putInt("curPage", curPage);
		outState.putBoolean("isOrdered", isOrdered);
		outState.putInt("totalNum", totalNum);
		outState.putInt("listIndex", listIndex);
		outState.putString("totalMoney", totalMoney);
		outState.putInt("isSure", isSure);
	}
	
	@Override
	public void onBackPressed() {
		// Back does not finish this screen; the parent decides what to show.
		activity.showImportantItemsInfo();
	}
	
	/**
	 *订单汇总列表adapter
	 */
	private class GLJOrderCollectAdpter extends BaseAdapter {
		/**
		 * Rows come from the item lists filled by resetAdpter or resetAdpterNoEdit.
		 */
		@Override
		public int getCount() {
			// The name list sets the row count, so the type, quantity and price lists must be at
			// least as long.
			return commdityName.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed; callers work by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when there is none to reuse; reused rows keep their
			// ViewHolder in the tag.
			if(convertView == null) {
				convertView = LayoutInflater.from(GLJNewOrderCollectActivity.this).inflate(R.layout.glj_new_order_collect_list, null);
				holder = new ViewHolder();
				holder.orderNum = ((TextView)convertView.findViewById(R.id.order_num));
				holder.commdityNum = ((TextView)convertView.findViewById(R.id.commodity_num));
				holder.orderCount = ((TextView)convertView.findViewById(R.id.count_num));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ColorStateList orangeColors; 
			// The span colors the name from the type marker to its end; for type 2 the marker
			// "(套餐)" starts at index 0, so the whole name is colored.
			SpannableStringBuilder ss=new SpannableStringBuilder(commdityName.get(position));
			if(commdityType.get(position) == 0){
				int index = commdityName.get(position).indexOf("(必)");
				orangeColors=ColorStateList.valueOf(0xFF5D9101);
				ss.setSpan(new TextAppearanceSpan(null, 0, 0,orangeColors, null), index, commdityName.get(position).length(), 34);
				holder.orderNum.setText(ss);
			}
			else if(commdityType.get(position) == 1){
				int index = commdityName.get(position).indexOf("(促)");
				orangeColors=ColorStateList.valueOf(0xFFFF0000);
				ss.setSpan(new TextAppearanceSpan(null, 0, 0,orangeColors, null), index, commdityName.get(position).length(), 34);
				holder.orderNum.setText(ss);
			}
			else if(commdityType.get(position) == 2){
				int index = commdityName.get(position).indexOf("(套餐)");
				orangeColors=ColorStateList.valueOf(0xFFFD7202);
				ss.setSpan(new TextAppearanceSpan(null, 0, 0,orangeColors, null), index, commdityName.get(position).length(), 34);
				holder.orderNum.setText(ss);
			}
			else if(commdityType.get(position) == 3){
				int index = commdityName.get(position).indexOf("(必)(促)");
				orangeColors=ColorStateList.valueOf(0xFFFD7202);
				ss.setSpan(new TextAppearanceSpan(null, 0, 0,orangeColors, null), index, commdityName.get(position).length(), 34);
				holder.orderNum.setText(ss);
			}else{
				holder.orderNum.setText(commdityName.get(position));
			}
			holder.commdityNum.setText(commdityNum.get(position));
			// orderCount shows the unit price, not a count.
			holder.orderCount.setText(commdityPrice.get(position));
			
			// 修改商品数量弹框
			if (isSure == 0) {
				holder.orderCount.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						openModifyNumPubwin();
						return false;
					}
				});
				holder.orderCount.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						openModifyNumPubwin();
						return false;
					}
				});
			} 
			return convertView;
		}
		
		/**
		 * 列表项控件缓存
		 */
		class ViewHolder {
			/**
			 * Holds the name, quantity and price views of one row.
			 */
			TextView orderNum;//商品名称
			TextView commdityNum;//商品数量
			TextView orderCount;//商品价格
		}
	}
	
	// 修改数量
	private void openModifyNumPubwin() {
		// Asks before editing; confirming resets the confirmed flag, deletes the signature,
		// returns to the order page with isOrdered true and finishes this screen.
		String mMsgHint;
		if(isSure == 1) {
			mMsgHint = "订单已确认，确定要修改么？";
		} else {
			mMsgHint = "确定要修改么?";
		}
		DialogView dv = new DialogView(this, new DialogView.ConfirmListener(){
			public void onClick() {
				Database db = new Database();
				ContentValues cv = new ContentValues();
				cv.put("issure", 0);
				// The confirmed flag is reset for the order number of the current visit from
				// CrmApplication, while the signature is deleted for this screen's orderNum.
				db.UpData(mSQLiteDatabase, cv, "order_manager_msg", "orderno", crmApplication.getVisitInfo().orderNo);
				//删除签字的图片
				SignatureActivity.deletePhoto(orderNum);
				mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?", new String[] { orderNum });
				Intent resultIntent = new Intent();
				resultIntent.putExtra("curPage", curPage);
				resultIntent.putExtra("isOrdered", true);
				// RESULT_OK with curPage and isOrdered is sent back to whoever started this screen
				// for a result.
				GLJNewOrderCollectActivity.this.setResult(Activity.RESULT_OK, resultIntent);
				GLJNewOrderCollectActivity.this.finish();
				
				PrefsSys.setIsOrderNeedRefresh(true);
			}
		},
		new DialogView.CancelListener(){
			public void onClick() {
			}
		}, mMsgHint);
		// The confirm text is set after show() and the width is changed through the window's
		// layout attributes.
		dv.show();
		dv.setConfirmBtnText("修改订单");
		WindowManager.LayoutParams lp = dv.getWindow().getAttributes();
		WindowManager windowManager = getWindowManager();
	    Display display = windowManager.getDefaultDisplay();
	    lp.width = display.getWidth();
		dv.getWindow().setAttributes(lp);
	}
	
	/**
	 * 今日拜访查单
	 */
	private void todayQuery(String tPstarDate, String tPendDate) {
		
		// A new handler and task are created for each call, since an AsyncTask instance can be
		// executed only once.
		mHandler = new GLJNewOrderCollectActivity.OrderQueryHandler();
		asynTask = new GLJOrderQueryAsynTask(GLJNewOrderCollectActivity.this,
				mHandler);
		
		// Sends the service URL, DATATYPE, two integers, today's start and end times, an empty
		// string and 0, in the order GLJOrderQueryAsynTask takes them.
		asynTask.execute(Global.G.getJsonUrl(),
				DATATYPE,
				Integer.valueOf(1),
				Integer.valueOf(1000),
				tPstarDate,
				tPendDate, "",
				Integer.valueOf(0));
		
	}
	
	// Sums quantity × price over every commodity of every form in mData, shows it in orderPlan and
	// returns it; e.g. 2 × 3.5 and 1 × 10 give 17.00. Forms with no commodity list are skipped.
	private float getTotalMoney() {
		Float total = Float.valueOf(0);
		
		for (int i = 0; i < mData.size(); i++) {
			ArrayList<CommodityInfo> commodityInfos = new ArrayList<CommodityInfo>();
			Float sum1 = Float.valueOf(0);
			commodityInfos = mData.get(i).getCommodityInfos();
			
			if (commodityInfos == null) {
				continue;
			}
			
			if (commodityInfos.size() > 0) {
				for (int j = 0; j < commodityInfos.size(); j++) {
					Float gg = GpsUtils.strToFloat(commodityInfos.get(j).getOrderNum());
					// Quantity goes through GpsUtils.strToFloat, but price uses Float.valueOf,
					// which throws NumberFormatException on a price that is not a number.
					sum1 += gg * Float.valueOf(commodityInfos.get(j).getOrderPrice());
				}
			} else {
				sum1 = Float.valueOf(0);
			}

			total += sum1;
			
			
		}
		
		orderPlan.setText(String.format("%.2f", total));
		
		return total;
	}
	
// Receives the query reply on the main thread. It sets the planned amount and then the remaining
// one, which depends on dayOfMoney from initDate.
private class OrderQueryHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Float total = Float.valueOf(0);
			
			// Only message 0 carries an OrderInfo; for other codes orderPlan is left as is and the
			// planned total counts as 0.
			if (msg.what == 0) {
				OrderInfo mOrderInfo = (OrderInfo) msg.obj;
				if (mOrderInfo != null) {
					if (mOrderInfo.getAckType() == 1) {
						mData = mOrderInfo.getForms();
						// The forms are only summed when the reply reports a positive total;
						// otherwise the plan shows 0.00.
						if (mOrderInfo.getTotal() > 0) {
							total = getTotalMoney();
							
							
						} else {
							orderPlan.setText("0.00");
						}
					}  else {
						orderPlan.setText("0.00");
					}
				}  else {
					orderPlan.setText("0.00");
				}
			}
			
			//设置剩余单
			Float notComplet = dayOfMoney - total;
			orderComplete.setText(String.format("%.2f", notComplet));
		}
	}
}

/*
 * Shows a summary of one shop's current order and lets the user confirm, edit, sign or leave it.
 * In edit mode, resetAdpter reads the order_manager_msg table. In read-only mode,
 * resetAdpterNoEdit parses a saved .dat file. Both fill parallel lists that GLJOrderCollectAdpter
 * reads by position, and isSure, loaded with that data, decides whether rows can be deleted or
 * modified. onCreate must load data before initControlView, which shows totalNum and totalMoney
 * and creates the adapter, and initControlView must run before initDate, which writes the daily
 * target into orderShop. initDate then starts an async query for today's orders, whose result
 * OrderQueryHandler turns into the planned and remaining amounts.
 */
package com.zenvotec.crm.visit.xlbf;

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
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Config;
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
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**立项管理汇总*/
public class GLJOrderCollectActivity extends Activity
{
	private String orderNum; 			/**订单号*/
	private int totalNum; 				/**商品总数*/
	private boolean isVisit; 			/**是否回访*/
	private int shopId; 				/**店号*/
	private ListView mListView; 
	private LinearLayout simleLayout;   /**布局文件，无订单时的*/
	private RelativeLayout totalLayout; /**布局文件，有订单时的*/
	private GLJOrderCollectAdpter mListAdapter = null; /**适配器*/
	private SQLiteDatabase mSQLiteDatabase = null; 
	private CrmApplication crmApplication;
	private Button signSure; 	/**签名确认按钮*/
	private Button unsignSure; 	/**不签名确认按钮*/
	private TextView orderNumber; 	/**订单号*/
	private TextView totalNumTv;  	/**下单总数*/
	private TextView countPriceTv; 	/**下单总金额*/
	private boolean isCollect = true; 	/**标签是否为汇总*/
	private boolean isOrdered = false; 	/**标签是否完成*/
	/**
	 * Parent tab host, used to switch between the summary and order tabs when a result or saved
	 * state arrives.
	 */
	private GLJOrderManagerActivity activity;
	/**
	 * Mirrors the issure column of the current order: 0 enables long-press delete and
	 * touch-to-modify, 1 means confirmed. resetAdpter overwrites it with the value from the last
	 * row it reads.
	 */
	private int isSure = 1; 			/**是否确认*/
	private Database db = new Database();
	/**
	 * One entry per distinct order placed today at this shop; orderNumList, orderCommdityList and
	 * orderMoneyList are kept at matching indexes.
	 */
	private ArrayList<String> orderNumList = new ArrayList<String>();  /**订单号*/
	private ArrayList<Integer> orderCommdityList = new ArrayList<Integer>(); /**商品总数*/
	private ArrayList<Long> orderMoneyList = new ArrayList<Long>();    /**商品总金额*/
	/**
	 * Rows of the current order; index i in each of these lists describes the same row, and the
	 * adapter reads them by position. The database load adds to all six lists, but the file load
	 * leaves commdityId empty.
	 */
	private ArrayList<String> commdityName = new ArrayList<String>();  /**商品名字*/
	private ArrayList<Integer> commdityType = new ArrayList<Integer>();/**商品类型*/
	private ArrayList<String> commdityNum = new ArrayList<String>();   /**商品数量*/
	private ArrayList<String> commdityPrice = new ArrayList<String>(); /**商品单价*/
	private ArrayList<String> commdityMoney = new ArrayList<String>(); /**商品总价*/
	private ArrayList<Integer> commdityId = new ArrayList<Integer>();  /**商品ID*/
	/**
	 * Position of the row last long-pressed, read later inside the delete dialog's callback.
	 */
	private int listIndex; /**list索引*/
	private String totalMoney; /**总金额，字符串格式*/
	/**
	 * Request type sent with today's order query.
	 */
	public static String DATATYPE = "Up_GLJ_QueryOrder";
	private TextView orderShop,orderPlan,orderComplete;
	private OrderQueryHandler mHandler;
	private GLJOrderQueryAsynTask asynTask;
	private boolean noEdit = false;
	private String date = "";
	/**
	 * Request code that onActivityResult matches before forwarding tab selection to the parent.
	 */
	private final static int REQUEST_ORDERLIST = 1;
	private ArrayList<OrderForm> mData;
	/**
	 * Monthly goal as text; stays "0.00" when the sales table has no row.
	 */
	private String mGoal = "0.00";
	private Float mFinishedMoney = 0.0f;
	private int maxiDay ;
	private int day;
	/**
	 * Amount still needed per remaining day of the month, computed in initDate and reused by
	 * OrderQueryHandler.
	 */
	private Float dayOfMoney;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.glj_lxbf_ordercollect);

		// The shared database comes from the application object, so every query here goes through
		// the same connection.
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		orderNum = getIntent().getStringExtra("orderNum");
		isVisit = getIntent().getBooleanExtra("isVisit", true);
		shopId = getIntent().getIntExtra("ShopId", 0);
		simleLayout = (LinearLayout)findViewById(R.id.smile);
		totalLayout = (RelativeLayout)findViewById(R.id.total_layout);

		// getParent returns the hosting activity, so this screen relies on being embedded in
		// GLJOrderManagerActivity.
		activity = (GLJOrderManagerActivity)getParent();
		date = getIntent().getStringExtra("date");
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		// noEdit selects the data source: the live table for editing, or the saved file of a
		// finished visit for read-only viewing.
		if ( !noEdit )
		{
			resetAdpter();
		}
		else
		{
			resetAdpterNoEdit();
		}

		// Must run after the data load above, since it shows totalNum and totalMoney and binds the
		// adapter to the filled lists.
		initControlView();

		initBtnListener();

		// Runs last because it writes into orderShop, which initControlView looks up.
		initDate();

	}

	private void initDate() {
		Cursor cur = null;
		try
		{
			// Only the first row is used: finishedorder becomes mFinishedMoney and goals becomes
			// mGoal.
			cur = mSQLiteDatabase.query ( true, "table_dn_glj_querypersonalsalesack", null, 
					null, null, null, null, null, null);
		}catch (Exception e){
			if(cur!=null){
				cur.close(); 
			}
		}
		if (cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();

			mFinishedMoney = GpsUtils.strToFloat(cur.getString(cur.getColumnIndex("finishedorder")));

			mGoal = cur.getString(cur.getColumnIndex("goals"));
		}
		if(cur!=null){
			cur.close();
		}
		// Today's full-day window, sent to the order query below.
		String startTime = GpsUtils.getDate() + " " + "00:00:00";
        String endTime = GpsUtils.getDate() + " " + "23:59:59";
        
     // Example: goal "3000.00", finished 1200, a 30-day month on day 20 gives (3000 - 1200) / 10 =
     // 180.00 per day. On the last day the difference is 0, and Math.max turns it into 1 so the
     // whole remainder is shown instead of dividing by zero.
     Calendar aCalendar = Calendar.getInstance(Locale.CHINA); 
       maxiDay = aCalendar.getActualMaximum(Calendar.DATE);  
       day = aCalendar.get(Calendar.DATE); 
		dayOfMoney = (GpsUtils.strToFloat(mGoal) - mFinishedMoney)/Math.max(maxiDay - day, 1);
		orderShop.setText(String.format("%.2f", dayOfMoney));
		
		// The query runs asynchronously, and its result reaches OrderQueryHandler, which uses
		// dayOfMoney computed just above.
		todayQuery(startTime, endTime);

	}

	private void initBtnListener()
	{
		/*签名确认按钮监听事件*/
		signSure.setOnClickListener(new ZenvotecOnClickListener()
		{
			public void onNewClick(View v)
			{
				// An empty in-memory row list means there is nothing to sign.
				if ( GLJOrderCollectActivity.this.commdityName.size() == 0 )
				{
					new ShowWarningDialog().openAlertWin(GLJOrderCollectActivity.this,
							"对不起您当前并没有新增订单的商品！", false);
				}
				else
				{
					// Any earlier signature file and its photo record are removed before signing
					// again, so a fresh signature replaces the old one.
					SignatureActivity.deletePhoto(orderNum);
					
					/*清空数据库中该订单的签名照片记录*/
					mSQLiteDatabase.execSQL(
							"DELETE FROM table_photo_msg WHERE name = ?"
							, new String[]{orderNum});
					
					/*设置签名照片名称*/				
					Intent intent = new Intent();
					// An empty order number falls back to a fixed image name.
					if ( orderNum.length() > 0 )
					{
						intent.putExtra("ImagePath", orderNum);
					}
					else
					{
						intent.putExtra("ImagePath", "签名文件");
					}
					intent.putExtra("shopId", GLJOrderCollectActivity.this.shopId);
					intent.putExtra("isVisit", GLJOrderCollectActivity.this.isVisit);
					intent.putExtra("isNewActivity", false);
					intent.setClass(GLJOrderCollectActivity.this, SignatureActivity.class);
					// The order total is passed along so the signature screen can show it.
					intent.putExtra("totalprice", totalMoney);
					startActivity(intent);
				}
			}
		});

		unsignSure.setOnClickListener(new ZenvotecOnClickListener()
		{

			@Override
			public void onNewClick(View v)
			{
				Cursor cur = null;
				try{
					// Unlike the sign button, this checks the database rows for the order rather
					// than the in-memory list.
					cur = mSQLiteDatabase.query(true, "order_manager_msg", null, "orderno = ?", 
							new String[]{orderNum}, null, null, null, null);

				}catch (Exception e){
					if(cur!=null){
						cur.close(); 
					}
				}
				if(cur == null || cur.getCount()==0){
					if(cur!=null){
						cur.close(); 
					}
					new ShowWarningDialog().openAlertWin(GLJOrderCollectActivity.this, "对不起您当前并没有新增订单的商品！", false);
				}else{
					if(cur!=null){
						cur.close(); 
					}
					SignatureActivity.deletePhoto(orderNum);
					
					/*清空数据库中该订单的签名照片记录*/
					mSQLiteDatabase.execSQL(
							"DELETE FROM table_photo_msg WHERE name = ?"
							, new String[]{orderNum});
					
					// Marks the order as confirmed through db.UpData, keyed on orderno, without
					// collecting a signature.
					ContentValues cv = new ContentValues();
					cv.put("issure", 1);
					db.UpData(mSQLiteDatabase, cv, "order_manager_msg", "orderno", orderNum);
					new ShowWarningDialog().openAlertWin(GLJOrderCollectActivity.this, "不签名确认成功", false);
					// Keeps the local flag in step with the table. A long-press listener
					// registered earlier stays attached, and its prompt reads this flag to choose
					// its message.
					isSure = 1;
				}

			}

		});
	}

	/*重置适配器，更新订单商品列表*/
	private void resetAdpter()
	{
		// Works in two passes. The first builds per-order summaries for today's rows at this shop,
		// and the second builds the item rows and totals of the current orderNum.
		Cursor cur = null;
		orderNumList.clear();
		orderCommdityList.clear();
		orderMoneyList.clear();
		commdityName.clear();
		commdityType.clear();
		commdityNum.clear();
		commdityPrice.clear();
		commdityMoney.clear();
		commdityId.clear();
		// All lists and totals are reset first, because this method runs again after each delete
		// and on every onResume.
		totalMoney = "0.00";
		long tmpTotalMoney = 0;
		totalNum = 0;
		try
		{
			cur = mSQLiteDatabase.query(true, "order_manager_msg", null, "shopid=" + shopId, null, null
					, null, null, null);
		}catch (Exception e){
			if(cur!=null){
				cur.close(); 
			}
		}
		// The layouts are switched on whether the shop has any rows at all, not just rows from
		// today.
		if ( cur != null && cur.getCount() > 0 )
		{
			simleLayout.setVisibility(View.GONE);
			totalLayout.setVisibility(View.VISIBLE);

			cur.moveToFirst();

			// Linear search over the orders seen so far. A matching number increments that order's
			// item count and adds num times price to its money. A new number appends a fresh entry
			// with count 1, so three rows of one order give count 3.
			boolean isDifferent = true;
			int i = 0;
			do
			{
				String startTime;
				startTime = cur.getString(cur.getColumnIndex("visittime"));

				if ( GpsUtils.isTimeownToday(startTime) )
				{
					String orderNum = cur.getString(cur.getColumnIndex("orderno"));
					String num = cur.getString(cur.getColumnIndex("num"));
					String price = cur.getString(cur.getColumnIndex("price"));
					for ( i = 0; i < orderNumList.size(); i++ )
					{
						if (orderNum.equals(orderNumList.get(i)) )
						{
							isDifferent = false;
							orderCommdityList.set(i, orderCommdityList.get(i) +1);
							// Line money is num times the long value of price, so rows "2" and "3"
							// of the same price p add 2p and 3p to that order.
							long totalPrice = GpsUtils.strToInt(num)*GpsUtils.priceStrToLong(price);
							orderMoneyList.set(i, orderMoneyList.get(i)+totalPrice);
							break;
						}
					}
					if ( isDifferent )
					{
						orderNumList.add(orderNum);
						orderCommdityList.add(1);
						long totalPrice = GpsUtils.strToInt(num)*GpsUtils.priceStrToLong(price);
						orderMoneyList.add(totalPrice);
					}
					// Reset for the next row, because a match leaves it false.
					isDifferent = true;
				}
			} while (cur.moveToNext());
		}
		else
		{
			simleLayout.setVisibility(View.VISIBLE);
			totalLayout.setVisibility(View.GONE);
		}

		if(cur!=null){
			cur.close(); 
		}
		try
		{
			// Second pass: every row of the order shown on screen, whatever its date.
			cur = mSQLiteDatabase.query(true, "order_manager_msg", null, "orderno = ?", 
					new String[]{orderNum}, null, null, null, null);
		}catch (Exception e){
			if(cur!=null){
				cur.close(); 
			}
		}
		if ( cur != null && cur.getCount() > 0 )
		{


			cur.moveToFirst();
			do
			{
				// isSure and isVisit are overwritten on each row, so the last row read decides
				// both.
				isSure = cur.getInt(cur.getColumnIndex("issure"));
				int isVisitInt = cur.getInt(cur.getColumnIndex("isvisit"));
				int commdityID = cur.getInt(cur.getColumnIndex("commdityid"));
				commdityId.add(commdityID);
				String[] result = Commodity.getCommodityNameScale(mSQLiteDatabase, commdityID);
				int type = cur.getInt(cur.getColumnIndex("type"));
				commdityType.add(type);
				if ( 1 == isVisitInt )
				{
					isVisit = true;
				}
				else
				{
					isVisit = false;
				}

				// Types 0, 1 and 3 get the markers "(必)", "(促)" and "(必)(促)", and any other type
				// gets none. The adapter finds these markers to color them.
				if ( type == 0 )
				{
					commdityName.add(result[0]+"(必)");
				}
				else if ( type == 1 )
				{
					commdityName.add(result[0]+"(促)");
				}
				else if ( type == 3 )
				{
					commdityName.add(result[0]+"(必)(促)");
				}
				else
				{
					commdityName.add(result[0]);
				}

				String num = cur.getString(cur.getColumnIndex("num"));
				commdityNum.add(num);
				// Sums quantities, so rows with num "2" and "5" give totalNum 7.
				totalNum = totalNum + GpsUtils.strToInt(num);

				String price =  cur.getString(cur.getColumnIndex("price"));
				commdityPrice.add(price);

				String money =  cur.getString(cur.getColumnIndex("total"));
				commdityMoney.add(money);

				// Money is summed from the stored total column, not recomputed as num times price.
				tmpTotalMoney += GpsUtils.priceStrToLong(money);
			} while (cur.moveToNext());

			// Converts back to text; with no rows totalMoney keeps "0.00" from the reset above.
			totalMoney = GpsUtils.longToPriceStr(tmpTotalMoney);
		}
		if(cur!=null){
			cur.close(); 
		}
	}

	/**
	 * Read-only variant: it lists the saved files of a finished visit for this date and shop and
	 * parses the file of the current order.
	 */
	private void resetAdpterNoEdit()
	{
		orderNumList.clear();
		orderCommdityList.clear();
		orderMoneyList.clear();
		commdityName.clear();
		commdityNum.clear();
		commdityPrice.clear();
		commdityMoney.clear();
		commdityId.clear();
		commdityType.clear();
		totalMoney = "0.00";
		totalNum = 0;

		List<String> items = new ArrayList<String>();

		ArrayList<String> itemsTemp = new ArrayList<String>();

		File file = new File(Constant.FILE_VISITED_DIR + date + "/" +  "已完成" + shopId+"/");
		File[] files = file.listFiles();
		if(files!=null){
			// Names are collected in reverse of the order listFiles returns.
			for (int i = files.length-1; i >=0; i--)
			{
				itemsTemp.add(files[i].getName());
			}
			for ( int i = 0; i < itemsTemp.size(); i++ )
			{
				if ( itemsTemp.get(i).startsWith("订单号") )
				{
					int length = itemsTemp.get(i).length();
					// Strips the three-character prefix and the four-character extension, so
					// "订单号123.dat" yields "123".
					String string = itemsTemp.get(i).substring(3, length-4); 
					orderNumList.add(string);

					items.add(itemsTemp.get(i));
				}
			}

			String strFileName;
			try
			{
				// Only the current orderNum's file is parsed for rows and totals; the other names
				// only mark that orders exist.
				strFileName = Constant.FILE_VISITED_DIR + date + "/" +  "已完成" + shopId +"/"+"订单号"+orderNum+".dat";

				File file1 = new File(strFileName);
				FileInputStream fis = new FileInputStream(file1);

				StringBuffer sBuffer = new StringBuffer();
				BufferedReader dataIO = new BufferedReader(new InputStreamReader(fis,"UTF-8"));
				String content="";
				// Lines are joined with no separator, so the record format must not depend on line
				// breaks.
				while((content = dataIO.readLine()) != null){
					sBuffer.append(content);
				}
				dataIO.close();
				fis.close();
				content = sBuffer.toString();

				// Format as parsed: rows are separated by ";", fields by ",", and "##" precedes
				// the order total. For "A,x,y,2,1.50,0,3.00;B,x,y,1,2.00,1,2.00##5.00" there are 2
				// rows, and the text after "##" in the last piece, "5.00", becomes the money.
				String[] contentArray = content.split(";");
				orderCommdityList.add(contentArray.length);

				long money = GpsUtils.priceStrToLong(contentArray[contentArray.length-1].split("##")[1]);
				orderMoneyList.add(money);

				String[] contentDataArray = content.split("##");

				totalMoney = contentDataArray[1];

				// Fields 0, 3, 4, 5 and 6 are name, quantity, price, type and money; fields 1 and
				// 2 are not used.
				String[] contentArray1 = contentDataArray[0].split(";");
				for ( int j = 0; j < contentArray1.length; j++ )
				{
					String[] contentSingleArray = contentArray1[j].split(",");
					commdityName.add(contentSingleArray[0]);
					commdityNum.add(contentSingleArray[3]);
					commdityPrice.add(contentSingleArray[4]);
					commdityType.add(GpsUtils.strToInt(contentSingleArray[5]));
					commdityMoney.add(contentSingleArray[6]);

					totalNum = totalNum + GpsUtils.strToInt(contentSingleArray[3]);
				}

			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			// The layouts change only when the directory listing succeeded; otherwise their state
			// from the layout file stays.
			if ( null != orderNumList && orderNumList.size() > 0 )
			{
				simleLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				simleLayout.setVisibility(View.VISIBLE);
				totalLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called from onCreate and again from every onResume, so views are looked up again and a new
	 * adapter is bound each time.
	 */
	private void initControlView()
	{
		orderNumber = (TextView)findViewById(R.id.order_number);
		orderNumber.setText("订单号："+orderNum);

		totalNumTv = (TextView)findViewById(R.id.total_num);
		countPriceTv = (TextView)findViewById(R.id.count_price);

		totalNumTv.setText(String.valueOf(totalNum));
		countPriceTv.setText(totalMoney);

		orderShop = (TextView)findViewById(R.id.order_shop);
		orderPlan = (TextView)findViewById(R.id.order_plan);
		orderComplete = (TextView)findViewById(R.id.order_complete);

		mListView = (ListView)findViewById(R.id.collect_list);

		mListAdapter = new GLJOrderCollectAdpter();
		mListView.setAdapter(mListAdapter);

		signSure = (Button)findViewById(R.id.bottom_btn1);
		signSure.setText("签名确认");
		unsignSure = (Button)findViewById(R.id.bottom_btn4);
		unsignSure.setText("不签名确认");
		// The sign button appears only for visits, and noEdit hides both confirm buttons whatever
		// isVisit is.
		if ( isVisit )
		{
			signSure.setVisibility(View.VISIBLE);
		}
		else
		{
			signSure.setVisibility(View.GONE);
		}
		if ( noEdit )
		{
			signSure.setVisibility(View.GONE);
			unsignSure.setVisibility(View.GONE);
		}
		// Listeners are added only while the order is unconfirmed at call time. Once added, they
		// stay even after isSure later becomes 1.
		if ( isSure == 0 )
		{
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				}
			});
			/*List长点击事件监听*/
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3)
				{
					DialogView dv;
					// Saved to a field because the dialog callback runs later and needs the
					// pressed row.
					listIndex = index;
					String mMsgHint;
					if ( isSure == 1 )
					{
						mMsgHint = "订单已确认，确定要删除该单品么?";
					}
					else
					{
						mMsgHint = "确定要删除该单品么?";
					}
					dv = new DialogView(GLJOrderCollectActivity.this, new
							DialogView.ConfirmListener()
							{

						@Override
						public void onClick()
						{
								// Deletes the pressed row by matching its commdityid and orderno;
								// listIndex indexes commdityId, which only the database load
								// fills.
								mSQLiteDatabase.execSQL(
										"DELETE FROM order_manager_msg WHERE commdityid="
												+ String.valueOf(commdityId.get(listIndex))
												+" and orderno = ?"
										, new String[]{orderNum});

								// Any deletion makes the whole order unconfirmed again.
								ContentValues cv = new ContentValues();
								cv.put("issure", 0);
								db.UpData(mSQLiteDatabase, cv, "order_manager_msg", "orderno", orderNum);

								// Reloads the lists from the table, then refreshes the adapter and
								// both totals to match.
								resetAdpter();
								mListAdapter.notifyDataSetChanged();
								totalNumTv.setText(String.valueOf(GLJOrderCollectActivity.this.totalNum));
								countPriceTv.setText(totalMoney);

								// The signature no longer matches the changed order, so its file
								// and record are dropped.
								SignatureActivity.deletePhoto(orderNum);
								
								/*清空数据库中该订单的签名照片记录*/
								mSQLiteDatabase.execSQL(
										"DELETE FROM table_photo_msg WHERE name = ?"
										, new String[]{orderNum});
								
								// Re-shows the confirm buttons so the changed order can be
								// confirmed again; the sign button only for visits.
								if ( isVisit )
								{
									signSure.setVisibility(View.VISIBLE);
									unsignSure.setVisibility(View.VISIBLE);
								}
								else
								{
									signSure.setVisibility(View.GONE);
									unsignSure.setVisibility(View.VISIBLE);
								}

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


					// Returning false leaves the event unconsumed, so the empty item-click
					// listener may also run.
					return false;
				}
			});
		}
	}

	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Results without data are ignored.
		if ( null == data )
		{
			return;
		}

		switch (requestCode)
		{
		case REQUEST_ORDERLIST:
			Log.v("onactivity", "collect");
			this.isCollect = data.getBooleanExtra("isCollect", true);
			this.isOrdered = data.getBooleanExtra("isOrdered", false);
			// Forwards the returned tab choice to the parent host.
			activity.setSelectedTab(this.isCollect, this.isOrdered);
			break;
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Drops references to the lists and adapter once the screen is gone.
		orderNumList = null;
		orderCommdityList = null;
		orderMoneyList = null;
		mListAdapter =null;
		commdityName = null;
		commdityId = null;
		commdityMoney = null;
		commdityNum = null;
		commdityPrice = null;
		commdityType = null;

		db =null;

		mListAdapter = null;
	}

	protected void onResume()
	{
		super.onResume();
		// Read-only data never changes, so only edit mode reloads, picking up changes made on
		// other screens such as signing.
		if ( noEdit ) 
		{}
		else
		{
			resetAdpter();
			mListAdapter.notifyDataSetChanged();
		}

		// Rerun so button visibility and list listeners follow the isVisit and isSure just
		// reloaded.
		initControlView();
		totalNumTv.setText(String.valueOf(GLJOrderCollectActivity.this.totalNum));
		countPriceTv.setText(totalMoney);
	}

	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		// This runs before onResume, so in edit mode the reload there replaces the restored totals
		// and isSure.
		super.onRestoreInstanceState(savedInstanceState);

		isCollect = savedInstanceState.getBoolean("isCollect");
		isOrdered = savedInstanceState.getBoolean("isOrdered");
		activity.setSelectedTab(this.isCollect, this.isOrdered);

		totalNum = savedInstanceState.getInt("totalNum");
		listIndex= savedInstanceState.getInt("listIndex");
		totalMoney = savedInstanceState.getString("totalMoney");
		isSure = savedInstanceState.getInt("isSure");
	}

	protected void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState(outState);

		outState.putBoolean("isCollect", isCollect);
		outState.putBoolean("isOrdered", isOrdered);
		outState.putInt("totalNum", totalNum);
		outState.putInt("listIndex", listIndex);
		outState.putString("totalMoney", totalMoney);
		outState.putInt("isSure", isSure);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed (returns true) so the default finish is skipped and openQueryExit
		// decides how to leave.
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			openQueryExit();
			bRet = true;
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}

	/**离开界面对话框*/
	private void openQueryExit()
	{
		// During a visit, leaving needs no prompt; otherwise the temporary order is either
		// uploaded or discarded.
		if ( isVisit )
		{
			finish();
		}
		else
		{
			Cursor cur = null;
			try
			{
				cur = mSQLiteDatabase.query(true, "order_manager_msg", null, "orderno = ?", 
						new String[]{orderNum}, null, null, null, null);
			}catch (Exception e){
				if(cur!=null){
					cur.close(); 
				}
			}
			// Only the first row's issure is checked.
			if ( cur != null && cur.getCount() > 0 )
			{
				cur.moveToFirst();
				int isSure = cur.getInt(cur.getColumnIndex("issure"));
				if ( isSure == 1 )
				{
					cur.close();
					String mMsgHint;

					mMsgHint = "确定离开临时订单并上传订单么？";

					new DialogView(GLJOrderCollectActivity.this, new DialogView.ConfirmListener()
					{
						public void onClick()
						{
							// Records the visit type, then the end time, and stores the visit data
							// before flagging the order for upload.
							if(Global.G.getVisitType() == Config.VisitType.GLJ_LSDD){ 
								crmApplication.getVisitInfo().visitType = Config.VisitType.GLJ_LSDD.ordinal();
							}
							crmApplication.getVisitInfo().endTime = GpsUtils.getDateTime();
							BaseInfoReferUtil.setVisitData(mSQLiteDatabase, shopId, crmApplication.getVisitInfo());
							BaseInfoReferUtil.storeVisitData(mSQLiteDatabase, 0);

							Database db = new Database();
							ContentValues cv = new ContentValues();
							cv.put("isupload", 1);
							// Sets isupload to 1 for the order number held in the visit info.
							db.UpData(mSQLiteDatabase, cv, "order_manager_msg", "orderno", crmApplication.getVisitInfo().orderNo);


							// The visit service starts only when the visit info has a positive
							// newShopId and the user is logged in over the web.
							if(crmApplication.getVisitInfo().newShopId > 0 && Global.G.getIsWebLogin()){
								Intent serviceIntent = new Intent();
								serviceIntent.putExtra("ShopID", crmApplication.getVisitInfo().shopId);
								serviceIntent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
								serviceIntent.setClass(GLJOrderCollectActivity.this, VisitService.class);
								startService(serviceIntent);
							}

							finish();
							// finish() does not end this method, so the order number is still
							// reset after it.
							crmApplication.setOrderNum();
						}
					}, new DialogView.CancelListener()
					{
						public void onClick()
						{

						}
					}, mMsgHint).show();
				}
				else
				{
					if(cur!=null){
						cur.close(); 
					}
					String mMsgHint;

					// An unconfirmed order is discarded: on confirm, its rows with isvisit 0 are
					// deleted one by one by _id.
					mMsgHint = "确定离开临时订单并放弃订单么";

					new DialogView(GLJOrderCollectActivity.this, new DialogView.ConfirmListener()
					{
						public void onClick()
						{
							Cursor cur = null;
							cur = mSQLiteDatabase.query(true, "order_manager_msg", null, 
									"isvisit=0 and orderno = ?", new String[]{orderNum}, 
									null, null, null, null);
							if(cur != null && cur.getCount()>0){
								cur.moveToFirst();
								 do
								 {
									 int index = cur.getInt(cur.getColumnIndex("_id"));
									Database db = new Database();
									db.DeleteData(mSQLiteDatabase, "order_manager_msg", index);
								 }while (cur.moveToNext());
							}
							if(cur!=null){
								cur.close(); 
							}
							finish();
						}
					}, new DialogView.CancelListener()
					{
						public void onClick()
						{

						}
					}, mMsgHint).show();
				}
			}
			else
			{
				// With no rows, the same discard prompt is shown, and its delete then finds
				// nothing.
				if(cur!=null){
					cur.close(); 
				}
				String mMsgHint;

				mMsgHint = "确定离开临时订单并放弃订单么";

				new DialogView(GLJOrderCollectActivity.this, new DialogView.ConfirmListener()
				{
					public void onClick()
					{
						Cursor cur = null;
						cur = mSQLiteDatabase.query(true, "order_manager_msg", null, 
								"isvisit=0 and orderno = ?", new String[]{orderNum}, null, null, null, null);
						if(cur != null && cur.getCount()>0){
							cur.moveToFirst();
							 do
							 {
								 int index = cur.getInt(cur.getColumnIndex("_id"));
								Database db = new Database();
								db.DeleteData(mSQLiteDatabase, "order_manager_msg", index);
							 }while (cur.moveToNext());
						}
						if(cur!=null){
							cur.close(); 
						}
						finish();
					}
				}, new DialogView.CancelListener()
				{
					public void onClick()
					{

					}
				}, mMsgHint).show();
			}

		}
	}

	/**
	 * Opened by touching a row's price cell while the order is unconfirmed.
	 */
	private void openModifyNumPubwin()
	{
		DialogView dv;
		String mMsgHint;
		if ( isSure == 1 )
		{
			mMsgHint = "订单已确认，确定要修改么？";
		}
		else
		{
			mMsgHint = "确定要修改么?";
		}
		dv = new DialogView(this, new DialogView.ConfirmListener()
		{

			@Override
			public void onClick()
			{
				Database db = new Database();
				ContentValues cv = new ContentValues();
				// Clears confirmation for the order number held in the visit info, because the
				// order is about to change.
				cv.put("issure", 0);
				db.UpData(mSQLiteDatabase, cv, "order_manager_msg", "orderno", crmApplication.getVisitInfo().orderNo);

				SignatureActivity.deletePhoto(orderNum);
				
				/*清空数据库中该订单的签名照片记录*/
				mSQLiteDatabase.execSQL(
						"DELETE FROM table_photo_msg WHERE name = ?"
						, new String[]{orderNum});
				
				// Returns the same extras that onActivityResult reads, asking for the order tab
				// instead of the summary.
				Intent intent = new Intent();
				intent.putExtra("isCollect", false);
				intent.putExtra("isOrdered", true);
				setResult(RESULT_OK, intent);
				finish();

				PrefsSys.setIsOrderNeedRefresh(true);
			}
		}, new DialogView.CancelListener()
		{

			@Override
			public void onClick()
			{

			}
		}, mMsgHint);

		dv.show();
		dv.setConfirmBtnText("修改订单");

		WindowManager.LayoutParams lp = dv.getWindow().getAttributes();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		lp.width = display.getWidth();
		dv.getWindow().setAttributes(lp);
	}


	//适配器
	private class GLJOrderCollectAdpter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Row count follows commdityName, so the other row lists must be at least as long.
			return commdityName.size();
		}

		@Override
		public Object getItem( int position )
		{
			return null;
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent )
		{
			ViewHolder holder;
			// Standard view-holder reuse: the three text views are looked up once per inflated row
			// and kept in its tag.
			if( null == convertView ){
				convertView = LayoutInflater.from(GLJOrderCollectActivity.this).inflate(R.layout.glj_lxbf_ordercollect_list, null);
				holder = new ViewHolder();
				holder.orderNum = (TextView)convertView.findViewById(R.id.order_num);
				holder.commdityNum = (TextView)convertView.findViewById(R.id.commodity_num);
				holder.orderCount = (TextView)convertView.findViewById(R.id.count_num);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			int index;
			// Each type gets its own color. The span runs from the marker to the end of the name,
			// so for "Tea(促)" indexOf gives 3 and characters 3 to 6 are colored.
			ColorStateList orangeColors = ColorStateList.valueOf(0xFF5D9101);

			SpannableStringBuilder ss = new SpannableStringBuilder(commdityName.get(position));
			if ( commdityType.get(position) == 0 )
			{

				index = commdityName.get(position).indexOf("(必)");
				ss.setSpan(new TextAppearanceSpan(null, 0, 0, orangeColors, null),
						index, commdityName.get(position).length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.orderNum.setText(ss);
			}
			else
			{
				if ( commdityType.get(position) == 1 )
				{
					index = commdityName.get(position).indexOf("(促)");
					orangeColors = ColorStateList.valueOf(0xFFFF0000);
					ss.setSpan(new TextAppearanceSpan(null, 0, 0, orangeColors, null),
							index, commdityName.get(position).length(),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.orderNum.setText(ss);
				}
				else if ( commdityType.get(position) == 3 )
				{
					index = commdityName.get(position).indexOf("(必)(促)");
					orangeColors = ColorStateList.valueOf(0xFFFD7202);
					ss.setSpan(new TextAppearanceSpan(null, 0, 0, orangeColors, null),
							index, commdityName.get(position).length(),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.orderNum.setText(ss);
				}
				else
				{
					holder.orderNum.setText(commdityName.get(position));
				}
			}
			holder.commdityNum.setText(commdityNum.get(position));
			// The third column shows the unit price.
			holder.orderCount.setText(commdityPrice.get(position));

			// Touching the price opens the modify prompt only while the order is unconfirmed.
			// Returning false leaves the event unconsumed.
			if ( isSure == 0 )
			{
				holder.orderCount.setOnTouchListener(new View.OnTouchListener()
				{

					@Override
					public boolean onTouch( View v, MotionEvent event )
					{
						openModifyNumPubwin();
						return false;
					}
				});
				holder.orderCount.setOnTouchListener(new View.OnTouchListener()
				{

					@Override
					public boolean onTouch( View v, MotionEvent event )
					{
						openModifyNumPubwin();
						return false;
					}
				});
			}
			return convertView;
		}

		class ViewHolder
		{
			TextView orderNum;
			TextView commdityNum;
			TextView orderCount;
		}

	}

	  /**
	   * Created in todayQuery on the main thread, so its messages run on the UI thread and can
	   * update views.
	   */
	  private class OrderQueryHandler extends Handler {
		  
	        @Override
	        public void handleMessage(Message msg) 
	        {
	            super.handleMessage(msg);
	            Float total = 0.0f;
	            // Only what 0 with ackType 1 and a positive total leads to summing; the other
	            // cases show a planned amount of "0.00".
	            if(msg.what == 0 )
	            {
	            	OrderInfo mOrderInfo = (OrderInfo)msg.obj;
					if (mOrderInfo != null) 
					{
						int ackType = mOrderInfo.getAckType();
						if(ackType == 1)
						{
							mData = mOrderInfo.getForms();
		                	if(mOrderInfo.getTotal() > 0)
		                	{
		                		total = getTotalMoney();
		                	}
		                	else
		                	{
		                		orderPlan.setText("0.00");
		                	}
						}
						else
						{
							orderPlan.setText("0.00");
						}
					}
					else
					{
						orderPlan.setText("0.00");
					}
	            }
	            // Remaining equals the daily target minus today's ordered amount: 180 - 50.5 shows
	            // 129.50. It can be negative once the target is exceeded, and total stays 0 when
	            // nothing was summed.
	            Float notComplet = dayOfMoney - total;
	            orderComplete.setText(String.format("%.2f", notComplet));
	        }
	    }
	  
	/**
	 * Sends the URL, request type and today's time window along with fixed arguments; the reply
	 * reaches mHandler.
	 */
	private void todayQuery(String startTime, String endTime) {
		mHandler = new OrderQueryHandler();
		asynTask = new GLJOrderQueryAsynTask(this, mHandler);
		asynTask.execute(Global.G.getJsonUrl(), DATATYPE, 1, 1000, startTime, endTime, "", 0);
		
	}
	
	/**
	 * Adds up price times quantity for each item of every returned order and also shows the sum in
	 * orderPlan. For example, items 2 × 3.5 and 1 × 4 give 11.00.
	 */
	private float getTotalMoney()
    {
    	/*首先定义要返回的总金额*/
        Float total = 0.0f;
		int i = 0;
		for(i = 0; i<mData.size(); i++)
		{
            /*定义存储商品信息的列表对象*/
            ArrayList<CommodityInfo> commodityInfos = new ArrayList<CommodityInfo>();
            /*定义用来存放单个订单总金额的变量*/
            float sum1 = 0.0f;
            /*先取商品信息列表*/
            commodityInfos =  mData.get(i).getCommodityInfos();
            /*再判断商品个数*/
            if(commodityInfos != null && commodityInfos.size() > 0)
            {
                int n = 0;
                
                for(n =0; n < commodityInfos.size();n++ )
                {
                    float lastSum = sum1;
                    /*取出单个商品的数量*/
                    float number = GpsUtils.strToFloat(commodityInfos.get(n).getOrderNum());
                    /*累加单个商品的金额*/
                    sum1 = lastSum+(Float.valueOf(commodityInfos.get(n).getOrderPrice()))*number;
                }
                // Orders with no item list add nothing.
                total = total+sum1;
            }
        }
		orderPlan.setText(String.format("%.2f", total));
        return total;
    }
}

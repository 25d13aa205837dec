/*
 * Hosts two child screens inside one ActivityGroup, an order summary and a new-order entry, and
 * shows one at a time when the two tab buttons are pressed. onCreate reads shop, visit and edit
 * flags from the launching Intent and the order number from the application's visit info. It then
 * runs initTitleBar, which finds the tab buttons, before createTab, which starts the child
 * activities and styles those buttons. The isCollect and isOrdered flags record the shown tab and
 * whether the spinner should jump to item 4; onResume and onRestoreInstanceState reapply them.
 * Leaving first lists important items, then openQueryExit uses the order's issure value to upload,
 * discard or just close.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.ActivityGroup;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainTabActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.VisittingShop;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GLJOrderManagerActivity extends ActivityGroup {

	private Button btnNew;//新增按钮
	private Button btnCollect;//订单汇总按钮
	private LinearLayout newLayout;//新增订单Layout
	private LinearLayout collectLayout;//订单汇总Layout
	private GLJNewOrderActivity neworderActivity;
	private GLJOrderCollectActivity collectActivity;
	/**
	 * True while the summary view is shown. onResume reads it back and onSaveInstanceState saves
	 * it.
	 */
	private boolean isCollect = true;
	/**
	 * Set only through setSelectedTab. When it is true and the new-order view is shown, resume and
	 * restore select spinner item 4.
	 */
	private boolean isOrdered = false;
	/**
	 * View-only mode. No new-order child is started, so neworderActivity and collectActivity stay
	 * null.
	 */
	private boolean noEdit = false;
	private boolean isVisit;
	private int shopId;
	private String commdityName;
	private int mOrderType;
	private String orderNum;//订单号
	/**
	 * Static, so the value is shared by every instance of this activity; the static default
	 * methods reset it to true.
	 */
	private static boolean mIsFirstVisitOrder = true;//是否首次登陆拜访订单
	private static boolean mIsFirstTempOrder = true;//是否首次登陆临时订单
	private ScreenReceiver receiver;//广播接收者
	
	private SQLiteDatabase mSQLiteDatabase;
	private CrmApplication crmApplication;
	/**
	 * Names the per-day folder that write uses.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * formOrderStr appends to this field; it starts empty for each instance.
	 */
	private String orderStr = "";//订单商品串
	private String date="";//日期

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_xlbf_ordermanager);
		//注册广播，监听屏幕的关闭和开启
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		receiver = new ScreenReceiver();
		registerReceiver(receiver, filter);
		// onResume takes its screen branch only when both flags are true, so clearing them here
		// keeps a fresh start out of that branch.
		PrefsSys.setIsScreenOff(false);
		PrefsSys.setIsScreenOn(false);
		
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();

		// Defaults when extras are missing: shop 0, visit mode on, editing allowed, order type 1.
		shopId = getIntent().getIntExtra("ShopId", 0);			
		isVisit = getIntent().getBooleanExtra("isVisit", true);
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		date=getIntent().getStringExtra("date");
		commdityName = getIntent().getStringExtra("CommdityName");
		mOrderType = getIntent().getIntExtra("OrderType", 1);
		
		// Key used by both children and by every order_manager_msg query in this class.
		orderNum = crmApplication.getVisitInfo().orderNo;
		// Must run before createTab, which sets backgrounds and visibility on the btnNew and
		// btnCollect fields found in initTitleBar.
		initTitleBar();
		createTab();
	}

	/**
	 * 创建tab
	 */
	private void createTab() {
		Window subActivity;
		collectLayout = (LinearLayout) findViewById(R.id.layout_collect);

		// The summary child is started first but kept hidden; in edit mode the new-order view is
		// the one shown.
		collectLayout.setVisibility(View.INVISIBLE);
		isCollect = false;
		Intent intent1 = new Intent(this, GLJOrderCollectActivity.class);
		intent1.putExtra("orderNum", orderNum);
		intent1.putExtra("ShopId", shopId);			
		intent1.putExtra("isVisit", isVisit);
		intent1.putExtra("noEdit", noEdit);
		intent1.putExtra("date", date);
		// Runs the child under the id "collect" in the local activity manager and embeds its decor
		// view, so both children live in this window.
		subActivity = getLocalActivityManager().startActivity("collect", intent1);
		collectLayout.addView(subActivity.getDecorView(), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		newLayout = (LinearLayout) findViewById(R.id.layout_new);
		newLayout.setVisibility(View.VISIBLE);
		if (!noEdit) {
			Intent intent2 = new Intent(this, GLJNewOrderActivity.class);
			intent2.putExtra("OrderType", mOrderType);
			intent2.putExtra("orderNum", orderNum);
			intent2.putExtra("ShopId", shopId);	
			intent2.putExtra("isVisit", isVisit);
			intent2.putExtra("CommdityName", commdityName);
			subActivity = getLocalActivityManager().startActivity("neworder", intent2);
			newLayout.addView(subActivity.getDecorView(), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			btnNew.setBackgroundResource(R.drawable.cx_tab_select_bg);
			btnCollect.setBackgroundResource(R.drawable.cx_tab_normal_bg);
			
			// Looked up only after both children have started. The tab handlers, onResume and
			// closePopupWindow call into them directly.
			collectActivity = (GLJOrderCollectActivity) getLocalActivityManager().getActivity("collect");
			neworderActivity = (GLJNewOrderActivity) getLocalActivityManager().getActivity("neworder");
		} else {//是否查看订单，查看订单不显示新增订单
			// Without a new-order child the summary is the only view. neworderActivity stays null,
			// which showImportantItemsInfo checks for.
			collectLayout.setVisibility(View.VISIBLE);
			btnNew.setVisibility(View.INVISIBLE);
			isCollect = true;
			btnCollect.setBackgroundResource(R.drawable.cx_tab_select_bg);
		}
	}

	private void initTitleBar() {
		//标题条
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		// The right button becomes a home button only for visits or view-only mode; otherwise it
		// is blank and has no listener.
		if (isVisit || noEdit) {
			btnFinish.setWidth(Global.G.getTwoWidth());
			btnFinish.setText("首页");
			btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					// Acts only for the GLJ_XLBF visit type; for other types the click does
					// nothing.
					if (Global.G.getVisitType() == Config.VisitType.GLJ_XLBF) {
						if (!noEdit) {
							// In edit mode the visiting shop info is recorded with the value 3
							// before going home.
							VisittingShop.setVisittingShopInfo(3, mSQLiteDatabase);
							
						}
						Intent intent = new Intent();
						// CLEAR_TOP with SINGLE_TOP brings an existing MainTabActivity to the
						// front and drops the activities above it, instead of stacking a new copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setClass(GLJOrderManagerActivity.this, MainTabActivity.class);
						startActivity(intent);
					}
				}
			});
		} else {
			btnFinish.setWidth(Global.G.getTwoWidth());
			btnFinish.setText("");	
		}
		
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);//设置为可见
		btnSearch.setWidth(Global.G.getTwoWidth());
		// The left button and the back key both go through showImportantItemsInfo.
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {				
				showImportantItemsInfo();
			}
		});

		// For example, a window width of 720 with a two-width of 100 gives 140. A two-width of 240
		// or more gives zero or less, so the width falls back to 720/4 = 180.
		int btnWidth = Global.G.getWinWidth() / 3 - Global.G.getTwoWidth();
		if (btnWidth <= 0) {
			btnWidth = Global.G.getWinWidth() / 4;
		}
		
		btnCollect = (Button) findViewById(R.id.order_collect);
        btnCollect.setVisibility(View.VISIBLE);//设置为可见
        // isCollect is set true here and false a few lines below, so it ends false, which matches
        // the view createTab shows first.
        isCollect = true;
        btnCollect.setWidth(btnWidth);

		btnNew = (Button) findViewById(R.id.order_new);
		btnNew.setVisibility(View.VISIBLE);//设置为可见
		isCollect = false;
		btnNew.setWidth(btnWidth);

		// Tab listeners are attached only in edit mode; in view-only mode the buttons do nothing.
		if (!noEdit) {
			btnCollect.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					// Calls the child's onResume directly so the summary is refreshed before it is
					// shown.
					collectActivity.onResume();
					closePopupWindow();
					btnNew.setBackgroundResource(R.drawable.cx_tab_normal_bg);
					btnCollect.setBackgroundResource(R.drawable.cx_tab_select_bg);
					collectLayout.setVisibility(View.VISIBLE);
					newLayout.setVisibility(View.INVISIBLE);
					isCollect = true;
				}
			});
			
			btnNew.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					closePopupWindow();
					Cursor cur = null;
					try {
						// If the query throws, cur stays null and the no-rows branch runs,
						// selecting item 0.
						cur = mSQLiteDatabase.query(true, "order_manager_msg", null, "orderno = ?", 
								new String[]{orderNum}, null, null, null, null);
					} catch (Exception e) {
						if (cur != null) cur.close();
					}
					if (cur!=null&&cur.getCount() > 0) {
						cur.moveToFirst();
						// Only the first matching row's issure is read; 1 means the order was
						// confirmed.
						int isSure = cur.getInt(cur.getColumnIndex("issure"));
						if (isSure == 1) {
							if (cur != null)
								cur.close();
							String mMsgHint = "订单已确认，确定要修改么？";
							// On confirm, issure is reset to 0 for the order, the spinner moves to
							// item 4, the view switches to new-order, and the old signature photo
							// and its table_photo_msg rows are deleted.
							DialogView dv = new DialogView(GLJOrderManagerActivity.this, new DialogView.ConfirmListener() {
								@Override
								public void onClick() {
									Database db = new Database();
									ContentValues cv = new ContentValues();
									cv.put("issure", 0);
									// The update uses the visit info's order number at click time,
									// while the photo deletion uses the orderNum captured in
									// onCreate.
									db.UpData(mSQLiteDatabase, cv, "order_manager_msg",
											"orderno", crmApplication.getVisitInfo().orderNo);
									neworderActivity.setSpinnerSelectItem(4);
									collectActivity.onResume();
									btnNew.setBackgroundResource(R.drawable.cx_tab_select_bg);
									btnCollect.setBackgroundResource(R.drawable.cx_tab_normal_bg);
									collectLayout.setVisibility(View.INVISIBLE);
									newLayout.setVisibility(View.VISIBLE);
									isCollect = false;
									//删除之前的签名图片
									SignatureActivity.deletePhoto(orderNum);
									//删除之前表格里面的记录
									mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?", 
											new String[]{orderNum});
								}
							}, new DialogView.CancelListener() {
								@Override
								public void onClick() {
								}
							}, mMsgHint);
							dv.show();
							dv.setConfirmBtnText("修改订单");
							// Returning skips the close at the end of the method; this cursor was
							// already closed above.
							return;
						} else {
							// An existing unconfirmed order opens with spinner item 4 and the view
							// refreshed for type 4.
							neworderActivity.setSpinnerSelectItem(4);
							neworderActivity.updateByOrderType(4);
							btnNew.setBackgroundResource(R.drawable.cx_tab_select_bg);
							btnCollect.setBackgroundResource(R.drawable.cx_tab_normal_bg);
							collectLayout.setVisibility(View.INVISIBLE);
							newLayout.setVisibility(View.VISIBLE);
							isCollect = false;
						}
					} else {
						// With no rows, or a failed query, the new-order view opens at item 0 and
						// type 0.
						neworderActivity.setSpinnerSelectItem(0);
						neworderActivity.updateByOrderType(0);
						btnNew.setBackgroundResource(R.drawable.cx_tab_select_bg);
						btnCollect.setBackgroundResource(R.drawable.cx_tab_normal_bg);
						collectLayout.setVisibility(View.INVISIBLE);
						newLayout.setVisibility(View.VISIBLE);
						isCollect = false;
					}
					if (cur != null) {
						cur.close();
					}
				}
			});
		}
	}

	/**
	 * 返回执行
	 */
	private void openQueryExit() {
		// A visit or view-only screen just closes; a temporary order asks first, with a choice
		// based on the order's state.
		if (isVisit || noEdit) {
			finish();
		} else {
			Cursor cur = null;
			try {
				cur = mSQLiteDatabase.query(true, "order_manager_msg", null, "orderno = ?", 
						new String[]{orderNum}, null, null, null, null);
			} catch (Exception e) {
				if (cur != null) cur.close();
			}
			if (cur!=null&&cur.getCount() > 0) {
				cur.moveToFirst();
				int isSure = cur.getInt(cur.getColumnIndex("issure"));
				// For a confirmed order, confirming records the GLJ_LSDD visit type when active,
				// stamps the end time, stores the visit data, marks the rows isupload 1, and
				// writes the summary file.
				if (isSure == 1) {
					if (cur != null) cur.close();
					String mMsgHint = "确定离开临时订单并上传订单么？";
					new DialogView(this, new DialogView.ConfirmListener() {
						@Override
						public void onClick() {
							if(Global.G.getVisitType() == Config.VisitType.GLJ_LSDD)
								crmApplication.getVisitInfo().visitType = Config.VisitType.GLJ_LSDD.ordinal();
							crmApplication.getVisitInfo().endTime = GpsUtils.getDateTime();
							BaseInfoReferUtil.setVisitData(mSQLiteDatabase, shopId, crmApplication.getVisitInfo());
							BaseInfoReferUtil.storeVisitData(mSQLiteDatabase,0);
							Database db = new Database();
							ContentValues cv = new ContentValues();
							cv.put("isupload", 1);
							db.UpData(mSQLiteDatabase, cv, "order_manager_msg",
									"orderno", crmApplication.getVisitInfo().orderNo);
							write(crmApplication.getVisitInfo());//将订单信息写入文件
							// VisitService is started only when a new shop id is set and the user
							// is logged in on the web.
							if (crmApplication.getVisitInfo().newShopId > 0 && Global.G.getIsWebLogin()) {
								Intent serviceIntent = new Intent();
								serviceIntent.putExtra("ShopID", crmApplication.getVisitInfo().shopId);
								serviceIntent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
								serviceIntent.setClass(GLJOrderManagerActivity.this, VisitService.class);
								startService(serviceIntent);
							}
							// finish() does not stop the remaining code. The order number and
							// visit info are reset only after the file and service intent have
							// read the old values.
							finish();
							crmApplication.setOrderNum();
							crmApplication.initVisitInfoData();
						}
					}, new DialogView.CancelListener() {
						@Override
						public void onClick() {
						}
					}, mMsgHint).show();
				} else {
					if (cur != null)
						cur.close();
					String mMsgHint = "确定离开临时订单并放弃订单么";
					new DialogView(this, new DialogView.ConfirmListener() {
						@Override
						public void onClick() {
							// Discarding deletes only this order's rows with isvisit=0, one at a
							// time by _id. This local cursor hides the outer one.
							Cursor cur = mSQLiteDatabase.query(true, "order_manager_msg",
									null, "isvisit=0 and orderno = ?", 
									new String[]{orderNum}, null, null, null, null);
							if (cur!=null&&cur.getCount() > 0) {
								cur.moveToFirst();
								do {
									int index = cur.getInt(cur.getColumnIndex("_id"));
									Database db = new Database();
									db.DeleteData(mSQLiteDatabase, "order_manager_msg", index);
								} while (cur.moveToNext());
							}
							if (cur != null) cur.close();
							finish();
						}
					}, new DialogView.CancelListener() {
						@Override
						public void onClick() {
						}
					}, mMsgHint).show();
				}
			} else {
				if (cur != null) cur.close();
				String mMsgHint = "确定离开临时订单么";
				// When the order has no rows there is nothing to upload or discard, so confirming
				// just closes.
				new DialogView(this, new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						finish();
					}
				}, new DialogView.CancelListener() {
					@Override
					public void onClick() {
					}
				}, mMsgHint).show();
			}
		}
	}

	/**
	 * 存储订单信息
	 * @param visitDataInfo 
	 */
	private void write(VisitDataInfo visitDataInfo) {
		try {
			// The folder is the visited directory plus today's date and a status prefix with the
			// shop id. For example, shop 12 gives 已完成12 under that day's folder.
			String time=formatter.format(new Date());
			
			File dirori = new File(Constant.FILE_VISITED_DIR+time+"/"+"已取消"+ crmApplication.getVisitInfo().getShopId()+"/");//文件目录
	        // Nothing is written when a cancelled folder already exists for the shop. Otherwise
	        // the file goes into the completed folder if it exists, or else into a newly created
	        // temporary-completed folder.
	        if (!dirori.exists()) {//如果走访完成中已经有取消的商店，不重复生成
	        	File shopIdDir1 = new File(Constant.FILE_VISITED_DIR+time+"/"+"已完成"+ crmApplication.getVisitInfo().getShopId()+"/");
	        	if (shopIdDir1.exists()) {//已经生成过已完成商店
	        		// The file is named 订单号 plus the order number and .dat. Its content is
	        		// orderStr, then "##", then the order money.
	        		FileOutputStream fos = new FileOutputStream(Constant.FILE_VISITED_DIR+time+"/"+"已完成"+ crmApplication.getVisitInfo().getShopId()+"/"+"订单号"+visitDataInfo.orderNo+".dat");
		    		try {
		    		formOrderStr();//获得所点的商品
		    		StringBuffer visitStr=new StringBuffer();//:Key=OrderStr##OrderMoney
		    		visitStr.append(orderStr).append("##").append(visitDataInfo.orderMoney);
		    		fos.write(visitStr.toString().getBytes());
		    		} finally {
		    		fos.close();
		    		}
				}
	        	
	            else {//没有生成已完成商店,即是该商店第一次生成
	            	File shopIdDir0 = new File(Constant.FILE_VISITED_DIR+time+"/"+"临时已完成"+ crmApplication.getVisitInfo().getShopId()+"/");
	            	if (!shopIdDir0.exists())
	            		shopIdDir0.mkdirs();
	            	FileOutputStream fos = new FileOutputStream(Constant.FILE_VISITED_DIR+time+"/"+"临时已完成"+ crmApplication.getVisitInfo().getShopId()+"/"+"订单号"+visitDataInfo.orderNo+".dat");
		    		try {
		    		formOrderStr();//获得所点的商品
		    		StringBuffer visitStr=new StringBuffer();//:Key=OrderStr##OrderMoney
		    		visitStr.append(orderStr).append("##").append(visitDataInfo.orderMoney);
		    		fos.write(visitStr.toString().getBytes());
		    		} finally {
		    		fos.close();
		    		}
				}
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * 拼接所点商品内容，用分号隔开
	 * @return orderStr
	 */
	private String formOrderStr(){
		int commdityID;
		Cursor cur = null;//订单汇总查询
		try {
			// If the query throws, cur stays null and the current orderStr is returned unchanged.
			cur = mSQLiteDatabase.query(true, "order_manager_msg", null, "orderno = ?", 
					new String[]{crmApplication.getVisitInfo().orderNo}, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) cur.close();
		}
		if (cur!=null&&cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				commdityID = cur.getInt(cur.getColumnIndex("commdityid"));
				String[] result = Commodity.getCommodityNameScale(mSQLiteDatabase, commdityID);
				String orderStr1;
				int type=cur.getInt(cur.getColumnIndex("type"));
				// The type sets a mark after the name: 0 gives (必), 1 gives (促), 3 gives both, and
				// any other value gives no mark.
				if (type==0) 
					orderStr1=result[0]+"(必)"+",";
				else if(type==1) 
					orderStr1=result[0]+"(促)"+",";
				else if(type==3) 
					orderStr1=result[0]+"(必)(促)"+",";
				else 
					orderStr1=result[0]+",";
				// Each entry is the marked name, code, unit, num, price, type and total, ending in
				// ';'. For example, name A, type 1, code 01, unit 箱, num 2, price 5 and total 10
				// give "A(促),01,箱,2,5,1,10;".
				orderStr1=orderStr1+cur.getString(cur.getColumnIndex("code"))+","+cur.getString(cur.getColumnIndex("unit"))+","
						+cur.getString(cur.getColumnIndex("num"))+","+cur.getString(cur.getColumnIndex("price"))+","+
						cur.getString(cur.getColumnIndex("type"))+","+cur.getString(cur.getColumnIndex("total"))+";";
				// Appends to the field, not to a local, so the result builds on whatever orderStr
				// already held.
				this.orderStr=this.orderStr+orderStr1;
			} while (cur.moveToNext());
			// Removes the trailing ';' left by the last entry.
			if (this.orderStr.length() > 0)
				this.orderStr = this.orderStr.substring(0, this.orderStr.length()-1);
			if (cur != null) cur.close();
		}
		return this.orderStr;
	}

	private boolean getSelectedTab() {
		return isCollect;
	}
	
	private boolean getSpinnerOrdered() {
		return isOrdered;
	}

	/**
	 * Records the tab and spinner state that onResume reads back and onSaveInstanceState saves.
	 */
	public void setSelectedTab(boolean status, boolean spinnerRefresh) {
		this.isCollect = status;
		this.isOrdered = spinnerRefresh;
	}

	/**
	 * Reads a static flag through an instance method, so every instance sees the same value.
	 */
	public boolean getIsFirstVisitOrder()
	{	
		return mIsFirstVisitOrder;
	}
	
	public void setIsFirstVisitOrder( boolean isFirstVisitOrder)
	{
		mIsFirstVisitOrder = isFirstVisitOrder;
	}
	
	public boolean getIsFirstTempOrder()
	{	
		return mIsFirstTempOrder;
	}
	
	public void setIsFirstTempOrder( boolean isFirstTempOrder)
	{
		mIsFirstTempOrder = isFirstTempOrder;
	}
	
	/**
	 * Static, so the flag can be reset without an instance of this activity.
	 */
	public static void defaultFirstVisitOrder()
	{
		mIsFirstVisitOrder = true;
	}
	
	public static void defaultFirstTempOrder(){
		mIsFirstTempOrder=true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs; the result is not otherwise used.
		Log.v("onactivity", "result");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so leaving always goes through the important-items check.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showImportantItemsInfo();//用于处理back键
			return true;
		}	
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the saved flags, then redraws the tab visibility and button backgrounds to
		// match them.
		mIsFirstVisitOrder = savedInstanceState.getBoolean("isFirstVisitOrder");
		mIsFirstTempOrder = savedInstanceState.getBoolean("isFirstTempOrder");
		isCollect = savedInstanceState.getBoolean("isCollect");
		isOrdered = savedInstanceState.getBoolean("isOrdered");
		if (isCollect) {
			collectLayout.setVisibility(View.VISIBLE);
			btnCollect.setBackgroundResource(R.drawable.cx_tab_select_bg);
			btnNew.setBackgroundResource(R.drawable.cx_tab_normal_bg);
			newLayout.setVisibility(View.INVISIBLE);
		} else {
			collectLayout.setVisibility(View.INVISIBLE);
			btnCollect.setBackgroundResource(R.drawable.cx_tab_normal_bg);
			btnNew.setBackgroundResource(R.drawable.cx_tab_select_bg);
			newLayout.setVisibility(View.VISIBLE);
			if (isOrdered) {
				neworderActivity.setSpinnerSelectItem(4);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFirstVisitOrder", mIsFirstVisitOrder);
		outState.putBoolean("isFirstTempOrder", mIsFirstTempOrder);
		outState.putBoolean("isCollect", isCollect);
		outState.putBoolean("isOrdered", isOrdered);
		// Also asks the application to persist the current visit info.
		crmApplication.saveVisitInfoData();//保存拜访信息
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After a screen off-and-on with no refresh pending, both flags are cleared, and the view
		// is redrawn only if the summary tab was selected in edit mode.
		if (PrefsSys.getIsScreenOff() && PrefsSys.getIsScreenOn() && !PrefsSys.getIsOrderNeedRefresh()) {
			PrefsSys.setIsScreenOff(false);
			PrefsSys.setIsScreenOn(false);
			getSelectedTab();
			if (isCollect && !noEdit) {
				collectActivity.onResume();
				collectLayout.setVisibility(View.VISIBLE);
				newLayout.setVisibility(View.INVISIBLE);
				btnNew.setBackgroundResource(R.drawable.cx_tab_normal_bg);
				btnCollect.setBackgroundResource(R.drawable.cx_tab_select_bg);
			}
		} else {
			// Otherwise any pending refresh flag is cleared, and in edit mode the summary is
			// refreshed and the tab saved in isCollect is reapplied.
			if (PrefsSys.getIsOrderNeedRefresh()) {
				PrefsSys.setIsOrderNeedRefresh(false);
			}
			if (!noEdit) {
				collectActivity.onResume();
				getSelectedTab();
				if (isCollect) {
					collectLayout.setVisibility(View.VISIBLE);
					newLayout.setVisibility(View.INVISIBLE);
					btnNew.setBackgroundResource(R.drawable.cx_tab_normal_bg);
					btnCollect.setBackgroundResource(R.drawable.cx_tab_select_bg);
				} else {
					collectLayout.setVisibility(View.INVISIBLE);
					newLayout.setVisibility(View.VISIBLE);
					btnNew.setBackgroundResource(R.drawable.cx_tab_select_bg);
					btnCollect.setBackgroundResource(R.drawable.cx_tab_normal_bg);
					getSpinnerOrdered();
					// A pending spinner refresh moves the new-order spinner to item 4.
					if (isOrdered) {
						neworderActivity.setSpinnerSelectItem(4);
					}
				}
			}
		}
	}
	
	private void closePopupWindow(){
		// Dismisses whichever popup of the new-order child is showing and clears the reference. It
		// needs neworderActivity to be set, which holds only in edit mode.
		if (neworderActivity.yxPopupWindow != null&&neworderActivity.yxPopupWindow.isShowing()) {
			neworderActivity.yxPopupWindow.dismiss();
			neworderActivity.yxPopupWindow = null;
		}
		if (neworderActivity.popupWindow != null&&neworderActivity.popupWindow.isShowing()) {
			neworderActivity.popupWindow.dismiss();
			neworderActivity.popupWindow = null;
		}
	}
	
	/**
	 * 将订单中必点，促销，和非重点商品用列表表示出来，确认后退出
	 */
	public void showImportantItemsInfo(){
		//查看订单时没有新增订单页面，直接退出
		if (neworderActivity == null) {
			// Without a new-order child the exit flow runs directly.
			openQueryExit();
			return;
		}
		List<ContentValues> mAlreadyOrder = neworderActivity.mAlreadyOrder;//已经点好的商品
		List<ContentValues> mImportantNameMap = neworderActivity.mImportantNameMap;//重点商品
		// The ordered list is cleared and refilled by the child, then each ordered item is checked
		// against the important-items list.
		mAlreadyOrder.clear();
		neworderActivity.getAlreadyOrders();
		for(int i = 0; i < mAlreadyOrder.size(); i ++){
			neworderActivity.isInsideImportantMap(mAlreadyOrder.get(i), mImportantNameMap, true);
		}
		int count = mImportantNameMap.size();
		// When important items remain, leaving waits for the user to confirm the listed message;
		// otherwise the exit flow starts at once.
		if(count > 0){
			String mMsgHint = neworderActivity.getImportantItem(count, mImportantNameMap);//将必点，促销，和非重点商品用列表表示出来
			new DialogView(GLJOrderManagerActivity.this, new DialogView.ConfirmListener() {
				@Override
				public void onClick() {
					openQueryExit();
				}
			}, new DialogView.CancelListener() {
				@Override
				public void onClick() {
				}
			}, mMsgHint).show();
		}else{
			openQueryExit();
		}
	}
}

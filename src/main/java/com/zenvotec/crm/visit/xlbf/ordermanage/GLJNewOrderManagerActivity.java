/*
 * Hosts one shop's order screens as three child tabs inside an activity group: new-order entry,
 * order summary and package. It also controls how the user leaves those screens. onCreate reads
 * the shop id, visit and edit flags, date, commodity name and order type from the launching
 * intent, and takes the order number from the application's current visit info. It then builds the
 * title bar and the tabs and passes those values to each child as extras. Leaving, by the back key
 * or the left button, first checks with the new-order child for key items not yet ordered. For
 * editable non-visit orders it then reads order_manager_msg and either stores and uploads a
 * finished order or deletes an unfinished one.
 */
package com.zenvotec.crm.visit.xlbf.ordermanage;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainTabActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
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

/**
 * 订单管理
 */
@SuppressLint("SimpleDateFormat")
public class GLJNewOrderManagerActivity extends ActivityGroup {
	/**
	 * Static, so the value is shared by every instance and outlives a finished activity; it
	 * returns to true only through defaultFirstVisitOrder or a restored bundle.
	 */
	private static boolean mIsFirstVisitOrder = true;
	private static boolean mIsFirstTempOrder = true;
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private LocalActivityManager localActivityManager;
	private TabHost tabHost;
	private TextView orderSummaryView, newOrderView, packageView;
	/**
	 * A value of 1 selects the visit-order title and 2 the temporary-order title; it defaults to 1
	 * when the intent carries no extra.
	 */
	private int mOrderType;

	/**
	 * Set only after the tabs exist; showImportantItemsInfo, closePopupWindow and
	 * onRestoreInstanceState dereference it directly, so they need the "order" child to have been
	 * created.
	 */
	private NewOrderActivity newOrderActivity;

	private int shopId;
	private String orderNum, commdityName;
	/**
	 * curPage and isOrdered are written only by setSelectedTab and state restore, and are read
	 * back in onRestoreInstanceState.
	 */
	private int curPage;
	private boolean isVisit = true;// 是否可拜访
	private boolean isOrdered = false;// 拜访订单界面的综合查询是否查询订单
	private boolean noEdit = false;// 是否不可编辑

	//格式化当前系统时间.
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Built by formOrderStr with fields joined by "," and rows by ";"; it is assigned only when
	 * rows are found, so otherwise it keeps its earlier value.
	 */
	private String orderStr = "";// 订单的字符串
	/**
	 * Comes straight from the intent and may be null; it is only forwarded to the summary tab.
	 */
	private String date = "";// 拜访时间
	/*** 标题栏 ****/
	private TextView tvTitle = null;
	//左边重点商品按钮，右边首页按钮
	private Button btnleft = null, btnRight = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_tabhost_view);
		// initData must run before initView because the title, the tab visibility and the tab
		// intents all read the fields it fills.
		initData();
		initView();
	}

	private void initView() {
		initTitleBar();
		createTab();
		// Must follow createTab: the "order" child activity exists in the LocalActivityManager
		// only once its tab has been added.
		initTabActivityInstance();
	}

	/*** 初始化TabActivity实例 ****/
	private void initTabActivityInstance() {
		if (localActivityManager != null) {
			// The cast holds because setNewOrderChildTab registers NewOrderActivity under the tag
			// "order".
			newOrderActivity = (NewOrderActivity) localActivityManager
					.getActivity("order");
		}
	}

	@SuppressLint("InflateParams")
	private void createTab() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent so that its three TextViews can be taken out and used as tab
		// indicators.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.common_tabwidget_view1, null);
		//订单汇总
		orderSummaryView = (TextView) layout
				.findViewById(R.id.tab1);
		//新订单
		newOrderView = (TextView) layout
				.findViewById(R.id.tab2);
		//套餐
		packageView = (TextView) layout.findViewById(R.id.tab3);

		setTabView();

		tabHost = (TabHost) findViewById(R.id.tabhost_top);
		// Passing the local activity manager lets each tab host an activity started from an
		// intent.
		tabHost.setup(getLocalActivityManager());
		// Detaching the TextViews from the inflated layout is required, since a view with a parent
		// cannot be added again as an indicator.
		layout.removeAllViews();
		// The add order sets the tab indices: order is 0, summary is 1, package is 2. TabHost
		// selects index 0 when the first tab is added.
		setNewOrderChildTab();
		setOrderSummaryChildTab();
		setPackageChildTab();
	}

	private void setPackageChildTab() {
		// The package child receives only the shop id and the order number.
		Intent packgeIntent = new Intent(this, GLJNewPackageActivity.class);
		packgeIntent.putExtra("ShopId", shopId);
		packgeIntent.putExtra("orderNum", orderNum);
		tabHost.addTab(tabHost.newTabSpec("package").setIndicator(packageView)
				.setContent(packgeIntent));
	}

	private void setNewOrderChildTab() {
		Intent newIntent = new Intent(this, NewOrderActivity.class);
		// The new-order child gets the order type, order number, shop id, visit flag and commodity
		// name that initData read.
		newIntent.putExtra("OrderType", mOrderType);
		newIntent.putExtra("orderNum", orderNum);
		newIntent.putExtra("ShopId", shopId);
		newIntent.putExtra("isVisit", isVisit);
		newIntent.putExtra("CommdityName", commdityName);
		tabHost.addTab(tabHost.newTabSpec("order").setIndicator(newOrderView)
				.setContent(newIntent));
	}

	private void setOrderSummaryChildTab() {
		Intent orderSummaryIntent = new Intent(this,
				GLJNewOrderCollectActivity.class);
		orderSummaryIntent.putExtra("orderNum", orderNum);
		orderSummaryIntent.putExtra("ShopId", shopId);
		orderSummaryIntent.putExtra("isVisit", isVisit);
		orderSummaryIntent.putExtra("noEdit", noEdit);
		orderSummaryIntent.putExtra("date", date);
		tabHost.addTab(tabHost.newTabSpec("summary")
				.setIndicator(orderSummaryView).setContent(orderSummaryIntent));
	}

	/*** 设置TabView的属性 ****/
	private void setTabView() {
		orderSummaryView.setText("订单汇总");
		newOrderView.setText("新订单");
		packageView.setText("套餐");
		// Each indicator takes a third of the window width, so the three tabs fill one row.
		orderSummaryView.setWidth(Global.G.getWinWidth() / 3);
		newOrderView.setWidth(Global.G.getWinWidth() / 3);
		packageView.setWidth(Global.G.getWinWidth() / 3);
		// Read-only mode hides two indicators, leaving only the summary visible; all three tabs
		// are still added.
		if (noEdit) {
			newOrderView.setVisibility(View.GONE);
			packageView.setVisibility(View.GONE);
		}
	}

	private void initTitleBar() {
		tvTitle = (TextView) findViewById(R.id.commontitle_textview);
		// Any other order type leaves the title text as the layout set it.
		if (mOrderType == 1)
			tvTitle.setText("拜访订单");
		else if (mOrderType == 2)
			tvTitle.setText("临时订单");

		btnRight = (Button) findViewById(R.id.common_btn_right);
		// Only an editable non-visit order hides the right button. INVISIBLE keeps its space, so
		// the title row does not shift. In every other case the button becomes a home button.
		if (!isVisit && !noEdit) {
			btnRight.setWidth(Global.G.getTwoWidth());
			btnRight.setVisibility(View.INVISIBLE);
		} else {
			btnRight.setWidth(Global.G.getTwoWidth());
			btnRight.setText("首页");
			btnRight.setOnClickListener(rightListener);
		}

		btnleft = (Button) findViewById(R.id.common_btn_left);
		// The left button is always shown and runs the same key-item check as the back key.
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setWidth(Global.G.getTwoWidth());
		btnleft.setOnClickListener(leftListener);
	}

	private void initData() {
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		localActivityManager = getLocalActivityManager();
		// The shop id defaults to 0 when the extra is missing; it is used in tab extras and in the
		// combo-data delete.
		shopId = getIntent().getIntExtra("ShopId", 0);
		isVisit = getIntent().getBooleanExtra("isVisit", true);
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		date = getIntent().getStringExtra("date");
		commdityName = getIntent().getStringExtra("CommdityName");
		mOrderType = getIntent().getIntExtra("OrderType", 1);
		// The order number comes from the application's visit info rather than the intent; every
		// child tab and every query here uses it.
		orderNum = crmApplication.getVisitInfo().orderNo;
	}

	/**
	 * 提示添加重要商品
	 */
	public void showImportantItemsInfo() {
		// Both lists belong to the new-order child and are changed in place here.
		List<ContentValues> mAlreadyOrder = newOrderActivity.mAlreadyOrder;
		List<ContentValues> mImportantNameMap = newOrderActivity.mImportantNameMap;
		int count;
		String mMsgHint;
		// Cleared first so that entries left from an earlier check are dropped before
		// getAlreadyOrders runs.
		mAlreadyOrder.clear();
		//获取已定商品
		newOrderActivity.getAlreadyOrders();
		// Each ordered item is passed to isInsideImportantMap with the key-item list. Whatever
		// stays in mImportantNameMap afterwards is treated as still unordered.
		for (int i = 0; i < mAlreadyOrder.size(); i++) {
			//判断重点商品是否定货
			newOrderActivity.isInsideImportantMap(mAlreadyOrder.get(i),mImportantNameMap, true);
		}
		count = mImportantNameMap.size();
		// With 2 entries left, a dialog with the text from getImportantItem(2, list) appears;
		// confirming goes on to openQueryExit and cancelling stays. With 0 entries the exit runs
		// at once.
		if (count > 0) {
			//如果存在未定货的重点商品弹出提示框
			mMsgHint = newOrderActivity.getImportantItem(count,mImportantNameMap);
			DialogView dialog = new DialogView(GLJNewOrderManagerActivity.this,
					//确定
					new DialogView.ConfirmListener() {
						@Override
						public void onClick() {
							openQueryExit();
						}
					},
					//取消
					new DialogView.CancelListener() {
						@Override
						public void onClick() {

						}
					}, mMsgHint);
			dialog.show();
		} else {
			openQueryExit();
		}
	}

	// 万能查询，退出
	private void openQueryExit() {
		// Visit orders and read-only views finish without any database work.
		if (isVisit || noEdit) {
			finish();
			return;
		} else {
			//判断是否拜访
			Cursor cur = mSQLiteDatabase.query(true,
					"order_manager_msg", null,
					"orderno = ? and visittime=?",
					new String[] { orderNum,
							crmApplication.getVisitInfo().getStartTime() },
					null, null, null, null);
			// 已经拜访且可编辑
			if (null != cur && cur.getCount() > 0) {
				// Only the first row that matches the order number and the visit start time is
				// read; its issure value chooses between the upload prompt and the discard prompt.
				cur.moveToFirst();
				String mMsgHint;
				//表示已经完成iIsSure = 1, 未完成iIsSure = 0
				int isSure = cur
						.getInt(cur
								.getColumnIndex("issure"));
				// The cursor is closed before the dialogs open, because their confirm handlers run
				// later and query again themselves.
				cur.close();
				if (isSure == 1) {
					mMsgHint = "确定离开临时订单并上传订单么？";
					DialogView dialog = new DialogView(GLJNewOrderManagerActivity.this,
							//确定
							new DialogView.ConfirmListener() {
								@Override
								public void onClick() {
									// 如果销售的时候不记录拜访时间，在这里就要记录
									if (Global.G.getVisitType() == Config.VisitType.GLJ_LSDD) {
										// When the global visit type is the temporary-order type,
										// the visit info is tagged with that type's ordinal before
										// it is stored.
										crmApplication.getVisitInfo().visitType = Config.VisitType.GLJ_LSDD
												.ordinal();
									}

									// The end time is stamped when the user confirms, not when the
									// dialog opens.
									crmApplication.getVisitInfo().endTime = GpsUtils
											.getDateTime();
									BaseInfoReferUtil.setVisitData(
											mSQLiteDatabase, shopId,
											crmApplication.getVisitInfo());
									BaseInfoReferUtil.storeVisitData(
											mSQLiteDatabase, 0);
									Database comdatabase = new Database();
									ContentValues cv = new ContentValues();
									// isupload is set to 1 through Database.UpData, matched on the
									// orderno column against the visit's order number.
									cv.put("isupload", 1);
									comdatabase.UpData(mSQLiteDatabase, cv,
											"order_manager_msg",
											"orderno",
											crmApplication.getVisitInfo().orderNo);
									// write swallows its own file errors, so the upload and the
									// reset below still run if the file cannot be written.
									write(crmApplication.getVisitInfo());

									// The upload service starts only when newShopId is positive
									// and web login is on; otherwise no service is started here.
									if (crmApplication.getVisitInfo().newShopId > 0) {
										if (Global.G.getIsWebLogin()) {
											Intent uploadService = new Intent();
											uploadService
													.putExtra(
															"ShopID",
															crmApplication
																	.getVisitInfo().shopId);
											uploadService
													.putExtra(
															"VisitType",
															crmApplication
																	.getVisitInfo().visitType);
											uploadService
													.setClass(
															GLJNewOrderManagerActivity.this,
															VisitService.class);
											startService(uploadService);
										}
									}
									// These two calls come last because every earlier step reads
									// getVisitInfo() and its order number.
									crmApplication.setOrderNum();
									crmApplication.initVisitInfoData();
									finish();
								}
							},
							//取消
							new DialogView.CancelListener() {
								@Override
								public void onClick() {

								}
							}, mMsgHint);
					dialog.show();
				} else {
					mMsgHint = "确定离开临时订单并放弃订单么";
					DialogView dialog = new DialogView(GLJNewOrderManagerActivity.this,
							//确定
							new DialogView.ConfirmListener() {
								@Override
								public void onClick() {
									// Discarding removes the order rows with isvisit=0 for this
									// order number one by one, using DeleteData by _id. It then
									// removes the combo rows that match the visit start time, shop
									// id and order number.
									Database comdatabase = new Database();
									Cursor cur = mSQLiteDatabase.query(true,
											"order_manager_msg",
											null,
											"isvisit=0 and orderno =?", new String[] { orderNum },
											null, null, null, null);
									// The do-while runs only when the count is positive, so
									// moveToFirst always lands on a row.
									if (null != cur && cur.getCount() > 0) {
										cur.moveToFirst();
										do {
											int ID = cur
													.getInt(cur
															.getColumnIndex("_id"));
											comdatabase.DeleteData(mSQLiteDatabase,
													"order_manager_msg",
													ID);
										} while (cur.moveToNext());
									}
									if (cur != null)
										cur.close();
									// The shop id is turned into a string because selection
									// arguments are strings.
									cur = mSQLiteDatabase.query(true,
											"table_glj_combo_data", null,
											"visittime= ? and shopid= ? and orderno=?",
											new String[] {
													crmApplication
															.getVisitInfo().getStartTime(),
													String.valueOf(shopId), orderNum },
											null, null, null, null);
									if (null != cur && cur.getCount() > 0) {
										cur.moveToFirst();
										do {
											int ID = cur
													.getInt(cur
															.getColumnIndex("_id"));
											comdatabase.DeleteData(mSQLiteDatabase,
													"table_glj_combo_data", ID);
										} while (cur.moveToNext());
									}
									if (cur != null)
										cur.close();
									finish();
								}
							},
							//取消
							new DialogView.CancelListener() {
								@Override
								public void onClick() {

								}
							}, mMsgHint);
					dialog.show();
				}
			} else {
				// No matching row means nothing was saved for this visit time, so the user only
				// confirms leaving.
				if (cur != null)
					cur.close();
				String mMsgHint = "确定离开临时订单么";
				DialogView dialog = new DialogView(GLJNewOrderManagerActivity.this,
						//确定
						new DialogView.ConfirmListener() {
							@Override
							public void onClick() {
								finish();
							}
						},
						//取消
						new DialogView.CancelListener() {
							@Override
							public void onClick() {

							}
						}, mMsgHint);
				dialog.show();
			}
		}

	}

	/**
	 * Writes the order to a per-day, per-shop folder: FILE_VISITED_DIR + day + a status prefix +
	 * shop id. The file is named with the order number plus ".dat" and holds orderStr, "##", then
	 * the order money.
	 */
	private void write(VisitDataInfo visitDataInfo) {
		try {
			String time = formatter.format(new Date());
			File dirori = new File(Constant.FILE_VISITED_DIR + time + "/已取消"
					+ crmApplication.getVisitInfo().getShopId() + "/");
			// If the cancelled folder already exists for this day and shop, nothing is written.
			if (dirori.exists())
				return;
			File dir = new File(Constant.FILE_VISITED_DIR + time + "/已完成"
					+ crmApplication.getVisitInfo().getShopId() + "/");
			// 临时订单用的目录
			File dir1 = new File(Constant.FILE_VISITED_DIR + time + "/临时已完成"
					+ crmApplication.getVisitInfo().getShopId() + "/");
			// 如果存在完成订单用的目录
			if (dir.exists()) {
				// The completed folder is only written into when it already exists; it is never
				// created here.
				FileOutputStream fos = new FileOutputStream(
						Constant.FILE_VISITED_DIR + time
								+ "/已完成"
								+ crmApplication.getVisitInfo().getShopId()
								+ "/订单号"
								+ visitDataInfo.orderNo + ".dat");
				try {
					// formOrderStr is called just before each write, so orderStr reflects the rows
					// stored at that moment.
					formOrderStr();
					fos.write((orderStr + "##" + visitDataInfo.orderMoney).getBytes());
				} finally {
					fos.close();
				}
			} else {
				// 既不是取消订单用的目录也不是完成订单用的目录，就是临时订单用的目录
				if (!dir1.exists()) {
					// 创建临时完成的订单目录
					dir1.mkdirs();
				}
				// If mkdirs fails, this constructor throws and the outer catch ends the method
				// without writing.
				FileOutputStream fos = new FileOutputStream(
						Constant.FILE_VISITED_DIR + time
						+ "/临时已完成"
						+ crmApplication.getVisitInfo().getShopId()
						+ "/订单号"
						+ visitDataInfo.orderNo + ".dat");
				try {
					formOrderStr();
					StringBuffer visitStr = new StringBuffer();
					visitStr.append(orderStr);
					visitStr.append("##");
					visitStr.append(visitDataInfo.orderMoney);
					// getBytes uses the platform default charset.
					fos.write(visitStr.toString().getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			//写入SD卡不成功，不提示
		}
	}

	/**
	 * Each row becomes: name plus a type marker, code, unit, num, price, type, total. For example,
	 * a row of type 1 named X with code C, unit U, num 2, price 3 and total 6 gives
	 * "X(促),C,U,2,3,1,6". Types 0 and 3 get "(必)" and "(必)(促)", and any other type gets no marker.
	 */
	private void formOrderStr() {
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "order_manager_msg",
					null, "orderno = ?",
					new String[] { crmApplication.getVisitInfo().orderNo },
					null, null, null, null);
		} catch (Exception ex) {
			// If query throws, cur is still null, so the block below is skipped and orderStr keeps
			// its earlier value.
			if (cur != null)
				cur.close();
		}
		//如果存在已定的订单
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			StringBuilder sb = new StringBuilder();
			do {
				int commdityID = cur.getInt(cur.getColumnIndex("commdityid"));
				// Only the first element of the returned array is used, as the commodity name.
				String[] result = Commodity.getCommodityNameScale(mSQLiteDatabase, commdityID);
				int type = cur.getInt(cur.getColumnIndex("type"));
				sb.append(result[0]);
				if (type == 0)
					sb.append("(必)").append(",").toString();
				else if (type == 1)
					sb.append("(促)").append(",").toString();
				else if (type == 3)
					sb.append("(必)(促)").append(",").toString();
				else
					sb.append(",").toString();
				sb.append(cur.getString(cur.getColumnIndex("code"))).append(",");
				sb.append(cur.getString(cur.getColumnIndex("unit"))).append(",");
				sb.append(cur.getString(cur.getColumnIndex("num"))).append(",");
				sb.append(cur.getString(cur.getColumnIndex("price"))).append(",");
				sb.append(cur.getString(cur.getColumnIndex("type"))).append(",");
				// isLast decides the separator: the last row's total gets no trailing ";", and
				// orderStr is assigned only at that point.
				if (cur.isLast()) {
					sb.append(cur.getString(cur.getColumnIndex("total")));
					orderStr = sb.toString();
				} else {
					sb.append(cur.getString(cur.getColumnIndex("total"))).append(";");
				}
			} while (cur.moveToNext());
			if (cur != null)
				cur.close();
		}
	}

	/** 关闭PopupWindow窗口 */
	public void closePopupWindow() {
		// Each popup of the new-order child is dismissed only if it is showing, and then nulled,
		// so a second call does nothing.
		if (newOrderActivity.yxPopupWindow != null&& newOrderActivity.yxPopupWindow.isShowing()) {
			newOrderActivity.yxPopupWindow.dismiss();
			newOrderActivity.yxPopupWindow = null;
		}
		if (newOrderActivity.popupWindow != null
				&& newOrderActivity.popupWindow.isShowing()) {
			newOrderActivity.popupWindow.dismiss();
			newOrderActivity.popupWindow = null;
		}
	}

	/**
	 * 设置选中的Tab
	 * 
	 * @param curIndex
	 *            当前要切换到
	 * @param spinnerRefresh
	 *            是否查询
	 */
	public void setSelectedTab(int curIndex, boolean spinnerRefresh) {
		// Only records the values for onSaveInstanceState; it does not switch the visible tab.
		curPage = curIndex;
		isOrdered = spinnerRefresh;
	}

	public boolean getIsFirstVisitOrder() {
		return mIsFirstVisitOrder;
	}

	/*** 判断是否是第一次进入该页面 ****/
	public void setIsFirstVisitOrder(boolean isFirstVisitOrder) {
		mIsFirstVisitOrder = isFirstVisitOrder;
	}

	public boolean getIsFirstTempOrder() {
		return mIsFirstTempOrder;
	}

	/*** 判断是否是第一次进入该页面 ****/
	public void setIsFirstTempOrder(boolean isFirstTempOrder) {
		mIsFirstTempOrder = isFirstTempOrder;
	}

	/*** 每次拜访新订单后，把flag重置为true ****/
	public static void defaultFirstVisitOrder() {
		// Static, so it can be called before any instance exists, for example when a new visit
		// order starts.
		mIsFirstVisitOrder = true;
	}

	/*** 每次临时新订单后，把flag重置为true ****/
	public static void defaultFirstTempOrder() {
		mIsFirstTempOrder = true;
	}

	private ZenvotecOnClickListener leftListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			showImportantItemsInfo();
		}
	};

	private ZenvotecOnClickListener rightListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			
			// The home button acts only when the global visit type is GLJ_XLBF; for other types
			// the click does nothing.
			if (Global.G.getVisitType() == Config.VisitType.GLJ_XLBF) {
				if(!noEdit){
					VisittingShop.setVisittingShopInfo(3, mSQLiteDatabase);
				}

				Intent intent = new Intent();
				// CLEAR_TOP with SINGLE_TOP returns to the existing MainTabActivity in the task,
				// finishing the activities above it, instead of creating a new instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(GLJNewOrderManagerActivity.this,
						MainTabActivity.class);
				startActivity(intent);
			}
		}
	};
	@Override
	public void onBackPressed() {
		// super is not called, so the back key never closes the screen directly; leaving always
		// goes through the key-item check and openQueryExit.
		showImportantItemsInfo();
	}

	/*** 数据的恢复 ****/
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The static flags are overwritten from the bundle, so a restored instance brings back the
		// values that were saved.
		mIsFirstVisitOrder = savedInstanceState.getBoolean("isFirstVisitOrder");
		mIsFirstTempOrder = savedInstanceState.getBoolean("isFirstTempOrder");
		curPage = savedInstanceState.getInt("curPage");
		isOrdered = savedInstanceState.getBoolean("isOrdered");
		// newOrderActivity is already set here because onCreate runs before
		// onRestoreInstanceState; when curPage is 1 and isOrdered is true, spinner item 4 of the
		// new-order child is selected.
		if (curPage == 1 && isOrdered) {
			newOrderActivity.setSpinnerSelectItem(4);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFirstVisitOrder", mIsFirstVisitOrder);
		outState.putBoolean("isFirstTempOrder", mIsFirstTempOrder);
		outState.putInt("curPage", curPage);
		outState.putBoolean("isOrdered", isOrdered);
		// Besides this activity's own fields, the application's current visit info is saved too.
		crmApplication.saveVisitInfoData();
	}

}

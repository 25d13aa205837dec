/*
 * Shows one of three shop lists chosen by the visitState extra: completed (0), cancelled (1) or
 * not yet visited (2). From it the user can switch lists, open a shop's visit screens, pick
 * another date or plot the planned route on a map. resetAdapter rebuilds the parallel shopID and
 * shopName lists from visitedshop_msg for today, from per-date file names for other days, or from
 * the planned route table, and ShopListAdapter draws them. onResume refreshes the header counts
 * and the list. In the not-visited state onCreate also starts two background queries whose
 * handlers fill the fee table.
 */
package com.zenvotec.crm.visit.mdbf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.orderquery.GLJOrderQueryAsynTask;
import com.zenvotec.crm.orderquery.OrderForm;
import com.zenvotec.crm.orderquery.OrderInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.ShopVisitInfoActivityGroup;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.VisittingShop;
import com.zenvotec.crm.visit.mdbf.asycTask.OrderFeeQueryAsynTask;
import com.zenvotec.crm.visit.mdbf.bean.OrderBaseBean;
import com.zenvotec.crm.visit.mdbf.bean.OrderFeeBean;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.baidu.BDMapDrawPointActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GLJShopListActivity extends Activity {

	//用途判断
	private static boolean isMDBF = true;
	/**
	 * Together with isMDBF these static flags record which visit right getVisitType picked. Being
	 * static, the choice carries over to the next instance this activity starts of itself. They
	 * start with only isMDBF set, and getVisitType either leaves them alone or sets exactly one,
	 * so exactly one is true at any time.
	 */
	private static boolean isCXZGBF = false;
	private static boolean isNBFWYBF = false;//内部服务员拜访
	private LinearLayout alreadyComplete;
	private LinearLayout alreadyCancel;
	private LinearLayout toVisit;
	private LinearLayout visiTing;
	private TextView tvAlreadyComplete;
	private TextView tvAlreadyCancel;
	private TextView tvVisiTing;
	private TextView tvToVisit;
	private ListView listview;
	private TextView startDateChoose;
	private TextView startDataTex;
	private View startDate;
	private View TopDateChoose;
	private ImageButton buttonAddVisit;
	private Button addNewShop;
	private Button tmpVisit;
	/**
	 * True when the shown date equals today's date from GpsUtils; saved and restored with the
	 * instance state.
	 */
	private boolean isCurday;
	private boolean isCurShop;
	private String shopIdStr = "";
	private String strStartDate = "";
	private String[] shopIdArray;
	/**
	 * shopName and shopID are parallel: index i of each describes the same shop. Every loader
	 * therefore clears both and adds to both in the same step. The adapter's row count comes from
	 * shopID while its row text and the click handler read shopName at the same index.
	 */
	private ArrayList<String> shopName = new ArrayList<String>();
	private ArrayList<String> shopID = new ArrayList<String>();
	private ShopListAdapter mAdapter = new ShopListAdapter();
	private Calendar c;
	/**
	 * 0 means completed, 1 cancelled, 2 not yet visited, matching the titles set in initTitleBar.
	 * It is read once from the intent and never changes, because switching lists starts a new
	 * instance with a new value.
	 */
	private int visitState;
	/**
	 * Rights passed in the RightStr extra. getVisitType scans them, and they are forwarded
	 * unchanged whenever this activity restarts itself in another state.
	 */
	private String[] rightStr;
	/**
	 * The date whose list is shown. The picker overwrites it, and the loaders compare it with
	 * GpsUtils.getDate() to choose between the database and the per-date files.
	 */
	private String date = "";

	private LinearLayout visitButtonLayout;//添加临时拜访布局
    private TableLayout table_fee_info;//费用信息
    
    private TextView day_finish_customer;//当天完成客户数
    private TextView day_finish_fee;//当天完成费用
    private TextView month_order_fee;//月订单额
    private TextView month_plan_fee;//月计划费用
    
    //已拜访列表：查询订单
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private OrderQueryHandler mHandler;
	/**
	 * Data type name sent with today's order query in getAlreadyOrderShop.
	 */
	public static String DATATYPE = "Up_GLJ_QueryOrder";
	/**
	 * Filled together with nameList by BaseInfoReferUtil.getShopIdsAndNames in getOrderInfo.
	 * OrderQueryHandler counts how many of these ids received an order.
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	/**
	 * Ids of shops with an order of type 1, filled by OrderQueryHandler. It is never cleared, so
	 * each query result adds to it for the life of the activity.
	 */
	private ArrayList<Integer> orderShopId = new ArrayList<Integer>();
	private ArrayList<String> nameList = new ArrayList<String>();
	
	/**
	 * Two decimal places, e.g. 1234.5 becomes 1234.50; used for the monthly plan fee.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onevisitline);
		initData();
		initTitleBar();
		initControlView();
		setListener();
		// Only the not-visited screen shows the fee table, so only it starts the order and fee
		// queries.
		if(visitState == 2) {
		    getOrderInfo();
		}
	}

	private void initData() {
	    crmApplication = (CrmApplication) this.getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
		visitState = getIntent().getIntExtra("visitState", 0);
		// Without a date extra the screen shows today's list.
		date = getIntent().getStringExtra("date") == null ? GpsUtils.getDate() : getIntent().getStringExtra("date");
		rightStr = getIntent().getStringArrayExtra("RightStr");
		c = Calendar.getInstance();
		if(date.equals(GpsUtils.getDate())){
			isCurday = true;
		}else{
			isCurday = false;
		}
	}

	private void initTitleBar() {
		Button btnFinish = (Button) this.findViewById(R.id.common_btn_right);
		// The route map button is shown only for the planned list. INVISIBLE rather than GONE
		// keeps its space in the title bar in the other states.
		if (visitState == 2) {
			btnFinish.setVisibility(View.VISIBLE);
			btnFinish.setWidth(Global.G.getTwoWidth());
			btnFinish.setText("线路图");
			btnFinish.setOnClickListener(toMapClickListener);
		} else {
			btnFinish.setVisibility(View.INVISIBLE);
		}
		
		TextView textViewTitle = (TextView) this.findViewById(R.id.commontitle_textview);
		if (visitState == 0) {
			textViewTitle.setText("已完成");
		} else if(visitState == 1){
			textViewTitle.setText("已取消");
		} else if(visitState == 2) {
			textViewTitle.setText("未拜访");
		}

		Button btnSearch = (Button) this.findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		// The left title button just closes this screen.
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				GLJShopListActivity.this.finish();
			}
		});
	}
	
	private void initControlView() {
		TopDateChoose = this.findViewById(R.id.test1);
		TopDateChoose.setVisibility(View.VISIBLE);
		alreadyComplete = (LinearLayout) this.findViewById(R.id.already_complete);
		alreadyCancel = (LinearLayout) this.findViewById(R.id.already_cancel);
		visiTing = (LinearLayout) this.findViewById(R.id.visiting);
		toVisit = (LinearLayout) this.findViewById(R.id.to_visit);
		tvAlreadyComplete = (TextView) this.findViewById(R.id.tv_already_complete);
		tvAlreadyCancel = (TextView) this.findViewById(R.id.tv_already_cancel);
		tvVisiTing = (TextView) this.findViewById(R.id.tv_visiting);
		tvToVisit = (TextView) this.findViewById(R.id.tv_to_visit);
		startDateChoose = (TextView)this.findViewById(R.id.please_choose);
		// The picker label starts at today. Choosing a valid date hides it and shows the chosen
		// date in plan_date_set instead.
		startDateChoose.setText(GpsUtils.getDate());
		startDataTex = (TextView)this.findViewById(R.id.plan_date_set);
		startDate = this.findViewById(R.id.data_set);
		buttonAddVisit = (ImageButton)this.findViewById(R.id.button_add_visit);

		visitButtonLayout = (LinearLayout) this.findViewById(R.id.visit_button);
		visitButtonLayout.setVisibility(View.VISIBLE);
		//初始显示信息
		table_fee_info = (TableLayout) this.findViewById(R.id.table_fee_info);
		month_plan_fee = (TextView) this.findViewById(R.id.month_plan_fee);
	    month_order_fee = (TextView) this.findViewById(R.id.month_order_fee);
	    day_finish_fee = (TextView) this.findViewById(R.id.day_finish_fee);
	    day_finish_customer = (TextView) this.findViewById(R.id.day_finish_customer);
		addNewShop = (Button) this.findViewById(R.id.bottom_btn1);
		addNewShop.setVisibility(View.GONE);
		tmpVisit = (Button) this.findViewById(R.id.bottom_btn4);
		tmpVisit.setVisibility(View.GONE);
		// The bottom button bar is hidden in every state; state 2 additionally shows the add-visit
		// button and the fee table.
		if (visitState == 2) {
			findViewById(R.id.bottom_btn).setVisibility(View.GONE);
			buttonAddVisit.setVisibility(View.VISIBLE);
			table_fee_info.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.bottom_btn).setVisibility(View.GONE);
			table_fee_info.setVisibility(View.GONE);
		}

		listview = (ListView) this.findViewById(R.id.listview);
		// The adapter starts empty; the list is first filled by resetAdapter in onResume.
		listview.setAdapter(mAdapter);
	}

	private void setListener() {
		
		startDate.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				// The picker opens on the last accepted date, or on today when none has been
				// picked. The month is passed zero-based, as Calendar.MONTH gives it, so the
				// stored month is reduced by one.
				new ZenvotecDateView(GLJShopListActivity.this, 
						new ZenvotecDateView.DateListener() {
							@Override
							public void onDateChange(int year, int month, int day) {
								// Builds year-month-day with two-digit month and day, e.g. month 3
								// and day 5 become 03 and 05 after the year and a dash.
								String parten = "00";
								DecimalFormat decimal = new DecimalFormat(parten);
								StringBuffer sb = new StringBuffer();
								sb.append(year);sb.append("-");
								sb.append(decimal.format(month));sb.append("-");
								sb.append(decimal.format(day));
								// For the not-visited list the date must fail both GpsUtils checks
								// against today, which the rejection message describes as today
								// and the following 29 days. Only then is the date stored and the
								// list reloaded; otherwise the previous date stays.
								if (visitState == 2) {
									if ((!GpsUtils.isEnddateAfterStartdateAddDays(GpsUtils.getDate(), sb.toString(), 30))
											&& (!GpsUtils.isStartDateBeforeEndDate1(sb.toString(), GpsUtils.getDate()))) {
										startDataTex.setText(sb.toString());
										startDateChoose.setVisibility(View.INVISIBLE);
										strStartDate = sb.toString();
										date = strStartDate;
										resetAdapter();
									} else {
										new DialogView(GLJShopListActivity.this, false, "只可查询当天及之后29天的未拜访门店列表").show();
									}
								} else {
									// For completed and cancelled lists the date must pass both
									// GpsUtils checks, against today and against the day after
									// today. The rejection messages describe this as within one
									// week.
									if (!GpsUtils.isEnddateAfterStartdateAddDays(sb.toString(), GpsUtils.getDate(), 7)
											&& GpsUtils.isStartDateBeforeEndDate1(sb.toString(), GpsUtils.getNextDateString(GpsUtils.getDate(), 1))) {
										startDataTex.setText(sb.toString());
										startDateChoose.setVisibility(View.INVISIBLE);
										strStartDate = sb.toString();
										date = strStartDate;
										resetAdapter();
										// resetAdapter has already reloaded the lists for the new
										// date, so an empty shopID here means nothing was recorded
										// for that day.
										if(shopID==null||shopID.size()==0){
											if(visitState == 0) {
												new DialogView(GLJShopListActivity.this, false, "当天无已拜访门店").show();
											} else if(visitState == 1) {
												new DialogView(GLJShopListActivity.this, false, "当天无已取消门店").show();
											}
										}
									} else {
										if(visitState == 0) {
											new DialogView(GLJShopListActivity.this, false, "只可查询一周内的已完成门店列表").show();
										} else if(visitState == 1) {
											new DialogView(GLJShopListActivity.this, false, "只可查询一周内的已取消门店列表").show();
										}
									}
								}
							}
						},
						strStartDate.length()==0?c.get(Calendar.YEAR):GpsUtils.getDateBytes(strStartDate)[0],
						strStartDate.length()==0?c.get(Calendar.MONTH):GpsUtils.getDateBytes(strStartDate)[1]-1,
						strStartDate.length()==0?c.get(Calendar.DAY_OF_MONTH):GpsUtils.getDateBytes(strStartDate)[2]);
			}
			
		});
		
		buttonAddVisit.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				// Starts TempVisitActivity with Type 2; this button is visible only in state 2.
				intent.putExtra("Type", 2);
				intent.setClass(GLJShopListActivity.this, TempVisitActivity.class);
				startActivity(intent);
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			    Intent intent = new Intent();
				// position indexes shopID and shopName directly, which is why the two lists must
				// stay aligned with what the adapter drew.
				intent.putExtra("ShopId", GpsUtils.strToInt(shopID.get(position)));
				intent.putExtra("date", date);
				intent.putExtra("shopName", shopName.get(position));
				intent.putExtra("Title", shopName.get(position));
				intent.setClass(GLJShopListActivity.this, ShopVisitInfoActivityGroup.class);
				
				// The per-shop visit type decides, for today's planned list, which buttons the
				// visit screen shows.
				int visitType = VisitDataUtil.getVisitType(mSQLiteDatabase, 
	                    GpsUtils.strToInt(shopID.get(position)), Global.G.getVisitType().ordinal());
				
				// 已完成：可查看，不显示底部按钮；已取消：显示拜访按钮和中断状态，跳转到步骤页面；未拜访：分两种情况，当天拜访显示拜访和取消按钮，不跳转；非当天拜访，不显示底部按钮，不跳转
				if (visitState == 0) {
					intent.putExtra("DisplayLookBtn", true);
				} else if (visitState == 1) {
					intent.putExtra("DisplayVisitBtn", true);
					intent.putExtra("IsJump", true);
				} else if (visitState == 2) {
					// Planned shops for any date other than today open with no extra flags, so the
					// visit screen gets no button flags.
					if (date.equals(GpsUtils.getDate())) {
						if (visitType == 0) {
						    intent.putExtra("DisplayVisitBtn", true);
							intent.putExtra("DisplayCancelBtn", true);
						} else if (visitType == 1) {
						    intent.putExtra("IsJump", true);
						    intent.putExtra("DisplayVisitBtn", true);
						}
					}
				}
				startActivity(intent);
			}
		});

		
		alreadyComplete.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (visitState == 0) {
					Toast.makeText(GLJShopListActivity.this, "当前处于已完成界面",
							Toast.LENGTH_SHORT).show();

				} else {
					// Refreshes the static flags from rightStr before switching. A state change
					// starts a new instance of this activity with the new visitState and finishes
					// this one, so only one list screen stays on the back stack.
					getVisitType();
					Intent intent = new Intent();
					intent.putExtra("visitState", 0);
					// The flag just set by getVisitType picks 0 for isMDBF and 1 for either other
					// right.
					intent.putExtra("visitType",isMDBF?0:1);
					intent.putExtra("RightStr", rightStr);
					intent.setClass(GLJShopListActivity.this,
							GLJShopListActivity.class);
					startActivity(intent);
					GLJShopListActivity.this.finish();
				}
			}

		});
		alreadyCancel.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (visitState == 1) {
					Toast.makeText(GLJShopListActivity.this, "当前处于已取消界面",
							Toast.LENGTH_SHORT).show();

				} else {
					getVisitType();
					Intent intent = new Intent();
					intent.putExtra("visitState", 1);
					intent.putExtra("RightStr", rightStr);
					intent.setClass(GLJShopListActivity.this,
							GLJShopListActivity.class);
					startActivity(intent);
					GLJShopListActivity.this.finish();
				}
			}

		});

		visiTing.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Resumes the shop whose visit is in progress, as read from the database. A
				// negative visiting step leaves the user on this screen without a message.
				getVisitType();
				VisittingShop.VisittingShopInfo visittingInfo = VisittingShop
						.getVisittingShopInfo(mSQLiteDatabase);
				if (!visittingInfo.isVisiting()) {
					Toast.makeText(GLJShopListActivity.this,
							"\n当前没有处于拜访中的门店\n", Toast.LENGTH_SHORT).show();
				} else {
					if (visittingInfo.getVisitingStep() >= 0) {
						Intent intent = new Intent();
						intent.putExtra("IsTemp", visittingInfo.isTemp());
						intent.putExtra("ShopId", visittingInfo.getShopId());
						intent.putExtra("Title", visittingInfo.getTitleText());
						intent.putExtra("JumpIndex", visittingInfo.getJumpIndex());
						intent.putExtra("IsJump", visittingInfo.isJump());
						intent.putExtra("RestartVisit", 1);
						intent.setClass(GLJShopListActivity.this, MdbfStepActivity.class);
						startActivity(intent);
						GLJShopListActivity.this.finish();
					}
				}
			}
		});
		toVisit.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (visitState == 2) {
					Toast.makeText(GLJShopListActivity.this, "当前处于未拜访界面",
							Toast.LENGTH_SHORT).show();
				} else {
					// When Config.mIsDebug is false the user must have signed in first; isSignIn
					// shows its own toast when not.
					if (!Config.mIsDebug) {
						if (!isSignIn()) {
							return;
						}
					}
					getVisitType();
					Intent intent = new Intent();
					// The isMDBF right reopens this list in state 2, while the other two rights go
					// straight to MdbfStepActivity with Type 6. Since exactly one flag is true,
					// one branch always sets the target class.
					if(isMDBF){
						intent.putExtra("visitState", 2);
						intent.putExtra("RightStr", rightStr);
						intent.setClass(GLJShopListActivity.this,
								GLJShopListActivity.class);
					} else if(isCXZGBF || isNBFWYBF){
						intent.setClass(GLJShopListActivity.this, MdbfStepActivity.class);
						intent.putExtra("Type", 6);
					}
					startActivity(intent);
					GLJShopListActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Reloads shopID and shopName for the current visitState and date, then redraws. Called from
	 * onResume and after a date is accepted.
	 */
	private void resetAdapter() {
		if (visitState == 0) {
			getVisitedShop();
		} else if (visitState == 1) {
			getCanceledShop();
		} else if (visitState == 2) {
			getUnVisitShop();
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取已拜访门店
	 */
	private void getVisitedShop() {
		// Today's completed visits come from visitedshop_msg rows with hasorder 2 or 3. A row is
		// kept only when VisitDataUtil.isVisitRight accepts its visit type, its start time falls
		// today and an end time is recorded.
		shopID.clear();
		shopName.clear();
		if(date.equals(GpsUtils.getDate())){
			Cursor cur = mSQLiteDatabase.query(true, "visitedshop_msg", null, "hasorder=" + 2 + " or " + "hasorder=3", null, null, null,null, null);
			if(cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					int visitType = cur.getInt(cur.getColumnIndex("visittype"));
					if (!VisitDataUtil.isVisitRight(visitType)) {
						// continue in a do-while jumps to the moveToNext condition, so skipping a
						// row still advances the cursor.
						continue;
					}
					String startTime = cur.getString(cur.getColumnIndex("starttime"));
					if (GpsUtils.isTimeownToday(startTime)) {
						String endTime = cur.getString(cur.getColumnIndex("endtime"));
						if (!TextUtils.isEmpty(endTime)) {
						    int shopId = cur.getInt(cur.getColumnIndex("shopid"));
							shopID.add(new StringBuilder().append(shopId).toString());
							shopName.add(BaseInfoReferUtil.getShopName(mSQLiteDatabase, shopId));
						}
					}
				} while(cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
		}else{
			List<String> items = new ArrayList<String>();
	        // Other days are read from file names in that date's folder under FILE_VISITED_DIR. A
	        // missing folder makes listFiles return null and leaves both lists empty.
	        File file = new File(Constant.FILE_VISITED_DIR + date + "/");

	        File[] files = file.listFiles();
			if (files == null) {
				return;
			}
	        int size = files.length;
	        // Names are collected in reverse of listFiles order, which Java does not guarantee to
	        // be sorted.
	        for (int i = size - 1; i >= 0; i--) {
	        	items.add(files[i].getName());
	        }

			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).startsWith("已完成")) {
					// The status prefix is three characters, so a file named 已完成123 yields shop id
					// 123.
					String strShopId = items.get(i).substring(3, items.get(i).length());
					shopID.add(strShopId);
					shopName.add(BaseInfoReferUtil.getShopName(mSQLiteDatabase, GpsUtils.strToInt(strShopId)));
				}
			}
		}
	}

	/**
	 * 获取已取消门店
	 */
	private void getCanceledShop() {
		shopID.clear();
		shopName.clear();
		
		if(date.equals(GpsUtils.getDate())){
			// Cancelled visits today are rows with hasorder 1 whose start time falls today. No end
			// time or visit-right check is applied here.
			Cursor cur = mSQLiteDatabase.query(true, "visitedshop_msg", null, "hasorder=?", new String[]{String.valueOf(1)}, null, null,null, null);
			if(cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					String startTime = cur.getString(cur.getColumnIndex("starttime"));
					if (GpsUtils.isTimeownToday(startTime)) {
						int shopId = cur.getInt(cur.getColumnIndex("shopid"));
						shopID.add(new StringBuilder().append(shopId).toString());
						shopName.add(BaseInfoReferUtil.getShopName(mSQLiteDatabase, shopId));
					}
				} while(cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
		
		}else{
			List<String> items = new ArrayList<String>();
	        File file = new File(Constant.FILE_VISITED_DIR + date + "/");

	        File[] files = file.listFiles();
			if (files == null) {
				return;
			}
	        int size = files.length;
	        for (int i = size - 1; i >= 0; i--) {
	        	items.add(files[i].getName());
	        }
			for (int i = 0; i < items.size(); i++) {
				// Same file-name scheme as completed visits with the 已取消 prefix, e.g. 已取消45 yields
				// 45.
				if (items.get(i).startsWith("已取消")) {
					String strShopId = items.get(i).substring(3, items.get(i).length());
					shopID.add(strShopId);
					shopName.add(BaseInfoReferUtil.getShopName(mSQLiteDatabase, GpsUtils.strToInt(strShopId)));
				}
			}
		}
	}

	/**
	 * 获取未拜访门店
	 * 从数据库中取得所选日期计划的所有门店，过滤出尚未拜访的门店。
	 */
	public void getUnVisitShop() {
		shopID.clear();
		shopName.clear();
		
		// Reset first so that a date with no route row yields an empty list.
		shopIdStr = "";
		// Only the first row found for the date is used. Its strshopid column holds the planned
		// shop ids separated by semicolons.
		Cursor cur = mSQLiteDatabase.query(true, "table_dn_queryrouteack", null, "datetime = ?", new String[]{date}, null, null, null, null);
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			shopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
		} 

		if (cur != null) {
			cur.close();
		}
		
		if (!TextUtils.isEmpty(shopIdStr)) {
			// e.g. 12;34 yields 12 and 34. A shop is listed only if a name is found for it and its
			// visit type for the current global visit type is 0. The id string is kept as it
			// appeared in the route.
			String[] shopIdArray = shopIdStr.split(";");
			int size = shopIdArray.length;
			for(int i = 0; i < size; i++) {
				int shopId = GpsUtils.strToInt(shopIdArray[i]);
				String name = BaseInfoReferUtil.getShopName(mSQLiteDatabase, shopId);
				if (!TextUtils.isEmpty(name)) {
				    if (VisitDataUtil.getVisitType(mSQLiteDatabase, shopId, Global.G.getVisitType().ordinal())
				            == 0) {
	                    shopID.add(shopIdArray[i]);
	                    shopName.add(name);
				    }
				}
			}
		}
	}
	
	/**
	 * 将取得的门店名称对应的门店id转换成坐标，用于百度地图描点
	 * @param poiList
	 * @param x
	 * @param y
	 */
	private void queryCurPoint(ArrayList<String> poiList, int[] x, int[] y) {
	    // x and y must be at least poiList.size() long. A shop without stored details keeps 0 at
	    // its index, so the point arrays stay aligned with the names passed to the map.
	    for (int i = 0; i < poiList.size(); i++) {
	        FormShopItem formshopItem = BaseInfoReferUtil.getShopDetailInfo(mSQLiteDatabase, 
	                GpsUtils.strToInt(poiList.get(i)));
	        if (formshopItem != null) {
	            x[i] = formshopItem.getX();
	            y[i] = formshopItem.getY();
	        }
	    }
	}
	
	@Override
	protected void onResume() {
		// Runs after onCreate and after any onRestoreInstanceState, so the list is rebuilt from
		// the restored date. Counts and the list are refreshed each time the screen comes back to
		// the foreground.
		super.onResume();
		// 设置门店数
		setVisitNum();
		resetAdapter();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Called before onResume, so restoring date here makes the rebuilt list match the date
		// picked before the activity was recreated.
		isCurday = savedInstanceState.getBoolean("isCurday");
		isCurShop = savedInstanceState.getBoolean("isCurShop");
		shopIdStr = savedInstanceState.getString("shopIdStr");
		strStartDate = savedInstanceState.getString("strStartDate");
		shopIdArray = savedInstanceState.getStringArray("shopIdArray");
		date = savedInstanceState.getString("date");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isCurday", isCurday);
		outState.putBoolean("isCurShop", isCurShop);
		outState.putString("shopIdStr", shopIdStr);
		outState.putString("strStartDate", strStartDate);
		outState.putStringArray("shopIdArray", shopIdArray);
		outState.putString("date", date);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter = null;
		}
	}

	/**
	 * Draws shopID and shopName as numbered rows. getItem returns null, so callers read the lists
	 * by position instead.
	 */
	public class ShopListAdapter extends BaseAdapter {

		public int getCount() {
			return shopID.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled rows through the ViewHolder tag to avoid repeated inflation and view
			// lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(GLJShopListActivity.this).inflate(R.layout.common_listview_item, null);
				holder = new ViewHolder();
				holder.tx = (TextView) convertView.findViewById(R.id.text);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are numbered from 1, e.g. position 0 shows 1、 followed by the shop name.
			holder.tx.setText(new StringBuilder().append(position + 1).append("、").append(shopName.get(position)).toString());
				return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView tx;
		}
	}
	
	/**
	 * 获取拜访类型
	 */
	private void getVisitType() {
		// The first right in array order that matches one of the three visit rights wins and is
		// also stored as the global visit type. If none match, the flags and the global type stay
		// as they were.
		for (int i = 0; i < rightStr.length; i++) {
			String right = rightStr[i];
			if (right.equals("M_GLJ_MDBF")) {
				isMDBF = true;
				isCXZGBF = false;
				isNBFWYBF = false;
				Global.G.setVisitType(right);
				break;
			} else if (right.equals("M_GLJ_CXZGBF")) {
				isMDBF = false;
				isCXZGBF = true;
				isNBFWYBF = false;
				Global.G.setVisitType(right);
				break;
			} else if (right.equals("M_GLJ_NBFWYBF")) {
				Global.G.setVisitType(right);
				isMDBF = false;
				isCXZGBF = false;
				isNBFWYBF = true;
				break;
			}
		}
	}
	
	/**
     * 判断是否签到
     * @return
     */
    private boolean isSignIn() {
        // Signed in means the first count from getSignNum is positive.
        boolean isSignIn = false;
        int[] signNumArray = BaseInfoReferUtil.getSignNum(mSQLiteDatabase);
        if (signNumArray[0] > 0) {
            isSignIn = true;
        } else {
            Toast.makeText(this, "\n请先进行打卡\n", Toast.LENGTH_SHORT).show();
        }
        return isSignIn;
    }
    
    public void setVisitNum() {
		// Counts are always today's, whatever date is shown. Index 0 is treated as the total
		// finished and index 2 as cancelled, so e.g. 10 and 3 give 7 completed and 3 cancelled.
		int[] visitNum = VisitDataUtil.getTodayVisitNum(mSQLiteDatabase);
		int cancelNum = visitNum[2];
		int completeNum = visitNum[0]-visitNum[2];
		int vistitingNum = 0;
		VisittingShop.VisittingShopInfo visittingInfo = VisittingShop.getVisittingShopInfo(mSQLiteDatabase);
		
		// Only one shop is reported as in progress, so this count is 0 or 1.
		if (visittingInfo.isVisiting()) {
			vistitingNum = 1;
		}
		
		if (!isMDBF) {
			visitNum[3] = 0;
		}
		
		int toVisitNum = VisitDataUtil.getToVisitNum(mSQLiteDatabase);

		tvAlreadyComplete.setText(new StringBuilder().append(completeNum).toString());
		tvAlreadyCancel.setText(new StringBuilder().append(cancelNum).toString());
		tvVisiTing.setText(new StringBuilder().append(vistitingNum).toString());
		// For the GLJ_CXZGBF and GLJ_NBFWYBF visit types the planned count is always shown as 0.
		// This matches toVisit sending those types to the step screen rather than to a list.
		if (Global.G.getVisitType() == Config.VisitType.GLJ_CXZGBF || Global.G.getVisitType() == Config.VisitType.GLJ_NBFWYBF) {
			tvToVisit.setText("0");
		} else {
			tvToVisit.setText(new StringBuilder().append(toVisitNum).toString());
		}
	}
	
	/**
     * 在地图上显示线路门店
     */
    private ZenvotecOnClickListener toMapClickListener = new ZenvotecOnClickListener() {
        @Override
        public void onNewClick(View v) {
        	// Builds parallel name, latitude and longitude arrays from the list currently shown
        	// for BDMapDrawPointActivity. Each shop's x goes into lon and its y into lat.
        	if (shopID.size() > 0) {
	            Intent intent = new Intent();
	            int[] lon = new int[shopID.size()];
	            int[] lat = new int[shopID.size()];
	
	            queryCurPoint(shopID, lon, lat);
	            intent.putExtra("POIName", shopName.toArray(new String[shopName.size()]));
	            intent.putExtra("POILat", lat);
	            intent.putExtra("POILon", lon);
	            intent.putExtra("MapType", 2);
	            intent.putExtra("Title", "线路拜访");
	            intent.setClass(GLJShopListActivity.this, BDMapDrawPointActivity.class);
	            startActivity(intent);
	            overridePendingTransition(R.anim.b, R.anim.a);
        	} else {
        		new ShowWarningDialog().openAlertWin(GLJShopListActivity.this, "当前线路无门店！", false);
        	}
        }
    };
    
    private void getOrderInfo() {
        // idList must be filled before the order query runs, because OrderQueryHandler counts
        // against it.
        BaseInfoReferUtil.getShopIdsAndNames(crmApplication.getSQLDatabase(), idList, nameList);
        
        getAlreadyOrderShop();
        getOrderFee();
        
        // The monthly plan fee is read locally from preferences; the other three fee fields are
        // filled later by the handlers.
        month_plan_fee.setText(new StringBuilder().append(df.format(PrefsSys.getMonthPlanFee())).toString());
    }
    
    /**
     * 订单费用查询
     */
    private void getOrderFee() {
    	OrderFeeHandler mOrderFeeHandler = new OrderFeeHandler();
    	// The task reports back through OrderFeeHandler, which was created on the main thread and
    	// so handles messages there.
    	OrderFeeQueryAsynTask mOrderFeeQueryAsynTask = new OrderFeeQueryAsynTask(GLJShopListActivity.this, mOrderFeeHandler);
    	mOrderFeeQueryAsynTask.execute(Global.G.getJsonUrl(), "Up_GLJ_QueryOrderFee", 0, 1);
    }
    
    /**
     * 查询当天订单
     */
    private void getAlreadyOrderShop() {
        // The order query covers all of today, from midnight to the last second.
        String startDates = GpsUtils.getDate() + " " + "00:00:00";
        String endDates = GpsUtils.getDate() + " " + "23:59:59";
        mHandler = new OrderQueryHandler();
        asynTask = new GLJOrderQueryAsynTask(this, mHandler);
        asynTask.execute(Global.G.getJsonUrl(), DATATYPE, 1, 1000,
        		startDates, endDates, "", 0);
    }
    private GLJOrderQueryAsynTask asynTask;
    
    /**
     * 订单费用handler
     */
    private class OrderFeeHandler extends Handler {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// what 0 with ack type 1 is treated as success, and only the first fee form is
    		// displayed. Any other message leaves the fields unchanged.
    		if (msg.what == 0) {
    			OrderBaseBean orderBaseBean = (OrderBaseBean) msg.obj;
    			if (orderBaseBean != null 
                        && orderBaseBean.getAckType() == 1) {
                    ArrayList<OrderFeeBean> order = orderBaseBean.getForms();
                    if (order != null && order.size() > 0) {
                    	month_order_fee.setText(new StringBuilder().append(order.get(0).getMonthOrderFee()).toString());
                    	day_finish_fee.setText(new StringBuilder().append(order.get(0).getDayFinishFee()).toString());
                    }
                }
    		}
    	}
    }
    
    /**
     * 订单Handler
     *
     */
    @SuppressLint("HandlerLeak")
	private class OrderQueryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // num stays 0 unless the query succeeded, so a failed query still writes 0 into the
            // field.
            int num = 0;
            if (msg.what == 0) {
                OrderInfo mOrderInfo = (OrderInfo) msg.obj;
                if (mOrderInfo != null && mOrderInfo.getAckType() == 1) {
                    if (mOrderInfo.getTotal() > 0) {
                        for (OrderForm item : mOrderInfo.getForms()) {
                            if (item.getOrderType() == 1) {
                            	orderShopId.add(Integer.valueOf(item.getShopID()));
                            }
                        }
                    }
                    
                    // Counts shops in idList that had a type 1 order, e.g. idList 5, 8, 9 and
                    // orderShopId 8, 9, 12 give 2.
                    for (int i = 0; i < idList.size(); i++) {
                    	if (orderShopId.contains(idList.get(i))) {
                    		num ++;
                    	}
                    }
                }
            }
            day_finish_customer.setText(new StringBuilder().append(String.valueOf(num)).toString());
        }
    }
    
}

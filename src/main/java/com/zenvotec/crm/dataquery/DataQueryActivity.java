/*
 * Collects query filters from the user (an area, a set of shop ids from a selection screen, and a
 * start and end month) and runs a background query with them. Results come back on DataHandler,
 * which opens DataDetailActivity with the rows or shows a warning. The filter values live in
 * fields shared by the click listeners, onActivityResult and the query button, and mRunning,
 * mHandler, queryTask and progressDialog track the one query allowed at a time. onCreate must call
 * initData before initView, because initView reads the default date strings.
 */
package com.zenvotec.crm.dataquery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.ZenvotecAreaData;
import com.zenvotec.crm.views.CommonSelectListActivity;
import com.zenvotec.crm.views.ZenvotecAreaView;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DataQueryActivity extends Activity {
	/**
	 * Request code sent with startActivityForResult and matched again in onActivityResult.
	 */
	private final static int SHOP = 1;// 经销商选择

	private TextView mTxtArea; // 所属区域
	private TextView mTxtShop; // 经销商
	private TextView mTxtStartDate; // 设置开始时间
	private TextView mTxtEndDate; // 设置结束时间
	private Button mBtnQuery;

	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private ProgressDialog progressDialog;

	private int mAreaId; // 所在区域
	/**
	 * Selected shop ids joined by ";" (e.g. "5;9"), or empty when none are selected; passed
	 * unchanged into the query.
	 */
	private String mStrIds = "";
	/**
	 * Always ends in "-01", because each setter appends the first day of the chosen month.
	 */
	private String mStrStartDate = "";
	/**
	 * Always ends in the last day of the chosen month, so the range covers whole months.
	 */
	private String mStrEndDate = "";
	/**
	 * Area names handed to the area picker; three empty strings until an area is chosen.
	 */
	private String[] mAreaStrArray = new String[3];
	/**
	 * mIdList and mNameList are parallel: the name at index i belongs to the id at index i, which
	 * onActivityResult relies on to label the selection.
	 */
	private ArrayList<Integer> mIdList = new ArrayList<Integer>();
	private ArrayList<String> mNameList = new ArrayList<String>();
	private ArrayList<Integer> mSelectIdList = new ArrayList<Integer>();

	private ArrayList<FormData> mData;
	private DataHandler mHandler;
	private DataQueryAsynTask queryTask;
	private Calendar c;

	/**
	 * True from the query tap until DataHandler receives a result or the progress dialog is
	 * cancelled; taps in between are ignored.
	 */
	private boolean mRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_query_activity);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		initData();
		initTitleBar();
		initView();
		setListener();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		c = Calendar.getInstance();
		String curDate = GpsUtils.getDate();
		
		// Takes the first seven characters of today's date and appends "-01"; for a yyyy-MM-dd
		// date this is the first day of the current month.
		mStrStartDate = curDate.substring(0, 7) + "-01";
		int year = GpsUtils.getCurDate()[0];
		int month = GpsUtils.getCurDate()[1];
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, GpsUtils.getCurDate()[0]);
		// Calendar months are zero-based, hence the minus one; for year 2023 and month 2 the
		// maximum is 28, giving "2023-02-28".
		calendar.set(Calendar.MONTH, GpsUtils.getCurDate()[1]-1);
        int endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		mStrEndDate = String.format("%04d-%02d-%02d", year, month, endDay);
		mAreaStrArray[0]="";
		mAreaStrArray[1]="";
		mAreaStrArray[2]="";
		// areaId is a static field read back in the area callback, so it is reset here to match
		// mAreaId, which starts at 0.
		ZenvotecAreaView.areaId=0;
		// Fills the parallel id and name lists from the local database; both are sent to the
		// selection screen.
		BaseInfoReferUtil.getShopIdsAndNames(mSQLiteDatabase, mIdList, mNameList);
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);

		TextView txtTitle = (TextView) findViewById(R.id.commontitle_textview);
		txtTitle.setText("数据查询");
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				DataQueryActivity.this.finish();
			}
		});
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		// 设置区域选择
		mTxtArea.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The picker is seeded with the current names and id; its callback copies the
				// static areaId and refreshes the names for the next opening.
				new ZenvotecAreaView(DataQueryActivity.this, new ZenvotecAreaView.AreaListener(){
					//重载AreaListener
					public void onDateChange(String province,String city,String county){
						//覆盖父类方法
						  mTxtArea.setText(province+city+county);	//省	市	区县 
						mAreaId = ZenvotecAreaView.areaId;
						mAreaStrArray = ZenvotecAreaData.getAreaInfoByID(mAreaId);
						Log.v("ddd", "区域ID为"+mAreaId);							
					}
				}, mAreaStrArray, mAreaId, false, true);
			}
		});
		// 设置经销商选择
		mTxtShop.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The current selection travels with the full lists; the result arrives in
				// onActivityResult under SHOP.
				Intent intent = new Intent();
				intent.putExtra("SelIdList", mSelectIdList); // 选择的经销商id
				intent.putExtra("IdList", mIdList);
				intent.putExtra("NameList", mNameList);
				intent.setClass(DataQueryActivity.this, CommonSelectListActivity.class);
				startActivityForResult(intent, SHOP);
			}
		});

		// 设置开始日期时间
		mTxtStartDate.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The picker gets a zero-based month, as in the Calendar.MONTH fallback, so the
				// stored month is reduced by one; the callback's month is then formatted as given.
				new ZenvotecDateView(DataQueryActivity.this, new ZenvotecDateView.DateListener(){
					//重载DateListener
					public void onDateChange(final int year,final int month,final int day){
						//覆盖父类方法
						String parten="00";
						// Pads the month to two digits: year 2024 and month 3 display "2024-03"
						// and store "2024-03-01".
						DecimalFormat decimal=new DecimalFormat(parten);
						StringBuffer sb=new StringBuffer();
						sb.append(year);
						sb.append("-");
						sb.append(decimal.format(month));
						mTxtStartDate.setText(sb.toString());
						sb.append("-01");
						mStrStartDate = sb.toString();
						}
					},mStrStartDate.length()==0?c.get(Calendar.YEAR):GpsUtils.getDateBytes(mStrStartDate)[0],
						mStrStartDate.length()==0?c.get(Calendar.MONTH):GpsUtils.getDateBytes(mStrStartDate)[1]-1,
						mStrStartDate.length()==0?c.get(Calendar.DAY_OF_MONTH):GpsUtils.getDateBytes(mStrStartDate)[2],1);
					}
		});
		// 设置结束日期时间
		mTxtEndDate.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				new ZenvotecDateView(DataQueryActivity.this, new ZenvotecDateView.DateListener(){
					//重载DateListener
					public void onDateChange(final int year,final int month,final int day){
						//覆盖父类方法
						String parten="00";
						DecimalFormat decimal=new DecimalFormat(parten);
						StringBuffer sb=new StringBuffer();
						sb.append(year);
						sb.append("-");
						sb.append(decimal.format(month));
						mTxtEndDate.setText(sb.toString());
				        // Day 1 is set before year and month so that a current day of 29 to 31
				        // cannot roll into the next month; year 2024 and month 2 store
				        // "2024-02-29".
				        Calendar calendar = Calendar.getInstance();
				        calendar.set(Calendar.DAY_OF_MONTH, 1);
				        calendar.set(Calendar.YEAR, year);
				        calendar.set(Calendar.MONTH, month-1);
				        int endday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
						sb.append("-");
						sb.append(decimal.format(endday));
						mStrEndDate = sb.toString();
					}
				},mStrEndDate.length()==0?c.get(Calendar.YEAR):GpsUtils.getDateBytes(mStrEndDate)[0],
						mStrEndDate.length()==0?c.get(Calendar.MONTH):GpsUtils.getDateBytes(mStrEndDate)[1]-1,
						mStrEndDate.length()==0?c.get(Calendar.DAY_OF_MONTH):GpsUtils.getDateBytes(mStrEndDate)[2],1);
					}
		});

		mBtnQuery.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The start is checked first against today and then against the end; either
				// failure shows a toast and no query runs.
				if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, GpsUtils.getDate())) {
					Toast.makeText(DataQueryActivity.this, "开始日期不能晚于当前日期", Toast.LENGTH_SHORT).show();
				} else if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {
					Toast.makeText(DataQueryActivity.this, "开始日期不能晚于结束日期", Toast.LENGTH_SHORT).show();
				} else {
					if (!mRunning) {
						mRunning = true;

						progressDialog = ProgressDialog.show(DataQueryActivity.this, "请等待", "正在查询...");
						// Cancelling clears mRunning and cancels the task; a cancelled AsyncTask
						// skips onPostExecute, so no message reaches the handler.
						progressDialog.setCancelable(true);
						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								mRunning = false;
								if (queryTask != null) {
									queryTask.cancel(true);
									queryTask = null;
								}
								if (mHandler != null) {
									mHandler = null;
								}
							}
						});
						// A fresh handler per query; the argument order must match the positional
						// casts in doInBackground, and 1 and 2000 are the requested result range.
						mHandler = new DataHandler();
						queryTask = new DataQueryAsynTask(DataQueryActivity.this, mHandler);
						queryTask.execute(Global.G.getJsonUrl(), "Up_GLJ_QueryData", 1, 2000, mAreaId, mStrIds,
								mStrStartDate, mStrEndDate);
					}
				}
			}
		});
	}

	/**
	 * 找到各控件id
	 */
	private void initView() {
		mTxtArea = (TextView) findViewById(R.id.txt_area);
		mTxtShop = (TextView) findViewById(R.id.txt_franchiser);
		mTxtStartDate = (TextView) findViewById(R.id.txt_starttime);
		// Only the yyyy-MM part is shown; the stored strings keep the day.
		mTxtStartDate.setText(mStrStartDate.substring(0, 7));
		mTxtEndDate = (TextView) findViewById(R.id.txt_endtime);
		mTxtEndDate.setText(mStrEndDate.substring(0, 7));
		mBtnQuery = (Button) findViewById(R.id.query);
	}

	/**
	 * 
	 * 回调函数
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing changes when the selection screen returns no intent or no extras.
		if (data != null) {
			Bundle param = data.getExtras();
			if (param != null) {
				switch (requestCode) {
				case SHOP:
		// 传递ID-List
					mSelectIdList = param.getIntegerArrayList("SelIdList");
					String name = "";
					if (mSelectIdList.size() > 0) {
						mStrIds = "";
						int i;
						// Builds both strings with trailing separators: ids [5, 9] named A and B
						// give "5;9" and "A;B"; an id missing from mIdList adds to the ids but not
						// to the names.
						for (i = 0; i < mSelectIdList.size(); i++) {
							mStrIds += mSelectIdList.get(i) + ";";
							int nameIndex = mIdList.indexOf(mSelectIdList.get(i));
							if (nameIndex > -1) {
								name += mNameList.get(nameIndex) + ";";
							}
						}
						// Drops the trailing ";".
						if (!TextUtils.isEmpty(mStrIds)) {
							mStrIds = mStrIds.substring(0, mStrIds.length() - 1);
						}
						if (!TextUtils.isEmpty(name)) {
							name = name.substring(0, name.length() - 1);
						}
					} else {
						// An empty selection clears the ids, and the label becomes empty because
						// name is still "".
						mStrIds = "";
					}
					mTxtShop.setText(name);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels the running query and dismisses its dialog so no result is handled after the
		// screen is destroyed.
		if (mData != null) {
			mData = null;
		}
		if (mHandler != null) {
			mHandler = null;
		}
		if (queryTask != null) {
			queryTask.cancel(true);
			queryTask = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Created on the main thread, so messages run there; each message ends the query by clearing
	 * mRunning and dismissing the dialog, then only what == 0 is examined.
	 */
	private class DataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			progressDialog.dismiss();
			if (msg.what == 0) {
				DataInfo mDataInfo = (DataInfo) msg.obj;
				if (mDataInfo != null) {
					// AckType 1 with a non-empty list opens the detail screen; an empty list gets
					// the no-data warning; any other ack, or a null DataInfo from a failed request
					// or parse, gets the failure warning.
					if (mDataInfo.getAckType() == 1) {
						mData = mDataInfo.getFormData();
						if ((mData != null) && (mData.size() > 0)) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The list goes through the Bundle as one Serializable extra, which
							// works because ArrayList and FormData are both Serializable.
							bundle.putSerializable("Data", mData);
							intent.putExtras(bundle);
							intent.setClass(DataQueryActivity.this, DataDetailActivity.class);
							startActivity(intent);
						} else {
							ShowWarningDialog showWarnDialog = new ShowWarningDialog();
							showWarnDialog.openAlertWin(DataQueryActivity.this, "您查询的时间段内没有数据", false);
						}
					} else {
						ShowWarningDialog showWarnDialog = new ShowWarningDialog();
						showWarnDialog.openAlertWin(DataQueryActivity.this, "查询失败，请重新查询", false);
					}
				} else {
					ShowWarningDialog showWarnDialog = new ShowWarningDialog();
					showWarnDialog.openAlertWin(DataQueryActivity.this, "查询失败，请重新查询", false);
				}
			}
		}
	}

}

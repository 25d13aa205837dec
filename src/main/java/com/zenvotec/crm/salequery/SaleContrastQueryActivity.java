/*
 * Lets the user pick an area, a set of shops and a start and end month, then runs a remote sales
 * comparison query and opens SaleContrastDetailActivity with the returned rows. onCreate gets the
 * SQLite database from the application, then initData sets default dates and loads shop ids and
 * names, initTitleBar and initView bind views, and setListener wires the pickers and the query
 * button. initView must follow initData because it shows parts of the default date strings. The
 * query button validates the dates, shows a cancelable progress dialog and starts
 * SaleContrastQueryAsynTask with a fresh SaleContrastHandler, which dismisses the dialog and
 * either opens the detail screen or shows a warning.
 */
package com.zenvotec.crm.salequery;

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
import com.zenvotec.crm.dataquery.DataInfo;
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

/**
 *      销量对比查询
 */
public class SaleContrastQueryActivity extends Activity{
	
	private TextView mTxtArea;
	private TextView mTxtShop;
	private TextView mTxtStartDate;
	private TextView mTxtEndDate;
	private Button mBtnQuery;
	
	private SaleContrastHandler mHandler; 
	private SaleContrastQueryAsynTask queryTask;
	private ArrayList<FormSaleContrast> mData;
	private ProgressDialog progressDialog;
	
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Selected shop ids joined by ';' with no trailing separator; it stays empty when none are
	 * selected.
	 */
	private String mStrIds="";
	/**
	 * Both dates are kept as full year-month-day strings for the query, while the text views show
	 * only the year-month part.
	 */
	private String mStrStartDate="";
	private String mStrEndDate="";
	private int    mAreaId;
	/**
	 * Three area strings given to ZenvotecAreaView, replaced by ZenvotecAreaData's result after
	 * each area pick.
	 */
	private String[] mAreaStrArray = new String[3];
	
	/**
	 * Taken once in initData and used only as the picker default when a date string is empty.
	 */
	private Calendar c;
	private CrmApplication crmApplication;
	/**
	 * Parallel lists filled once from the database; onActivityResult relies on the same index in
	 * both naming one shop.
	 */
	private ArrayList<Integer> mIdList = new ArrayList<Integer>();
	private ArrayList<String> mNameList = new ArrayList<String>();
	private ArrayList<Integer> mSelectIdList = new ArrayList<Integer>();
	
	/**
	 * Blocks overlapping queries: set when a query starts, cleared when the handler gets any
	 * message or when the progress dialog is cancelled.
	 */
	private boolean mRunning=false;
	/**
	 * Request code for the shop picker, matched in onActivityResult.
	 */
	private static final int SHOP=1; 
	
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
	
	private void initData() {
		//初始化时间
		c = Calendar.getInstance();
		String current = GpsUtils.getDate();
		//销量对比查询起始日期从当前时间的月初日期开始 
		mStrStartDate = current.substring(0, 7)+"-01";
		int year = GpsUtils.getCurDate()[0];
		int month = GpsUtils.getCurDate()[1];
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, GpsUtils.getCurDate()[0]);
		// Calendar months are zero-based, so the one-based month from getCurDate is lowered by
		// one; getActualMaximum then gives that month's last day, e.g. 30 for the fourth month.
		calendar.set(Calendar.MONTH, GpsUtils.getCurDate()[1] - 1);
		int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		mStrEndDate = String.format("%04d-%02d-%02d", year, month, day);
		//初始化地区对象
		mAreaStrArray[0] = "";
		mAreaStrArray[1] = "";
		mAreaStrArray[2] = "";
		// The area id is a static field of ZenvotecAreaView, so it is reset here before the area
		// callback copies it into mAreaId.
		ZenvotecAreaView.areaId = 0;
		// Fills mIdList and mNameList, which the shop picker and onActivityResult use.
		BaseInfoReferUtil.getShopIdsAndNames(mSQLiteDatabase, mIdList, mNameList);
	
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		Button btnRight = (Button)findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);

		TextView title = (TextView)findViewById(R.id.commontitle_textview);
		title.setText("销量对比查询");
		
		Button btnSearch = (Button)findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				SaleContrastQueryActivity.this.finish();
			}
		});
	}
	/**
	 * 设置相关控件监听
	 */
	private void setListener() {
		mTxtArea.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				new ZenvotecAreaView(SaleContrastQueryActivity.this, new ZenvotecAreaView.AreaListener() {
					@Override
					public void onDateChange(String province, String city, String area) {
						mTxtArea.setText(province+city+area);
						
						// The chosen id is read from the static field, not from the callback's
						// arguments, and mAreaStrArray is rebuilt from it; both are passed into
						// the next area picker.
						mAreaId = ZenvotecAreaView.areaId;
						mAreaStrArray = ZenvotecAreaData.getAreaInfoByID(mAreaId);
						Log.v("ddd", "区域ID为"+mAreaId);	
					}
				}, mAreaStrArray, mAreaId, false, true);
			}
		});
		
		mTxtShop.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				Intent intent=new Intent();
				// Sends the current selection and both full lists; the picker's answer arrives in
				// onActivityResult under request code SHOP.
				intent.putExtra("SelIdList",mSelectIdList);
				intent.putExtra("IdList", mIdList);
				intent.putExtra("NameList", mNameList);
				intent.setClass(SaleContrastQueryActivity.this, CommonSelectListActivity.class);
				startActivityForResult(intent, SHOP);
			}
		});

		mTxtStartDate.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				// Picker defaults come from mStrStartDate split by GpsUtils.getDateBytes, with its
				// month lowered to zero-based; only an empty string falls back to c, whose month
				// is already zero-based.
				new ZenvotecDateView(SaleContrastQueryActivity.this, new ZenvotecDateView.DateListener() {
					@Override
					public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is used as one-based here, as in the end-date handler, and
						// padded by the "00" pattern, e.g. 3 becomes 03; the label gets year-month
						// and mStrStartDate then gets "-01".
						String parten = "00";
						DecimalFormat decimal = new DecimalFormat(parten);
						StringBuffer s = new StringBuffer();
						s.append(year);
						s.append("-");
						s.append(decimal.format(monthOfYear));
						mTxtStartDate.setText(s.toString());
						// 销量对比查询起始日期从当前时间的月初日期开始 
						s.append("-01");
						
						mStrStartDate = s.toString();
					}
				}, mStrStartDate.length() == 0? c.get(Calendar.YEAR):GpsUtils.getDateBytes(mStrStartDate)[0], 
				mStrStartDate.length() == 0? c.get(Calendar.MONTH):GpsUtils.getDateBytes(mStrStartDate)[1] - 1,
				mStrStartDate.length() == 0? c.get(Calendar.DAY_OF_MONTH):GpsUtils.getDateBytes(mStrStartDate)[2],
				1);
			}
		});
		
		mTxtEndDate.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				new ZenvotecDateView(SaleContrastQueryActivity.this, new ZenvotecDateView.DateListener() {
					@Override
					public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
						String parten = "00";
						DecimalFormat decimal = new DecimalFormat(parten);
						StringBuffer s = new StringBuffer();
						s.append(year);
						s.append("-");
						s.append(decimal.format(monthOfYear));
						mTxtEndDate.setText(s.toString());
						//结束日期就是月末
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.DAY_OF_MONTH, 1);
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear - 1);
						int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
						s.append("-");
						s.append(decimal.format(day));
						mStrEndDate = s.toString();
					}
				}, mStrEndDate.length() == 0? c.get(Calendar.YEAR):GpsUtils.getDateBytes(mStrEndDate)[0], 
				mStrEndDate.length() == 0? c.get(Calendar.MONTH):GpsUtils.getDateBytes(mStrEndDate)[1] - 1,
				mStrEndDate.length() == 0? c.get(Calendar.DAY_OF_MONTH):GpsUtils.getDateBytes(mStrEndDate)[2],
				1);
			}
		});
		
		mBtnQuery.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				// Checks run in order and the first failure shows a toast and stops; while a query
				// is running, a click does nothing.
				if(!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, GpsUtils.getDate())){
					Toast.makeText(SaleContrastQueryActivity.this, "开始日期不能晚于当前日期", Toast.LENGTH_SHORT).show();
				}else if(!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)){
					Toast.makeText(SaleContrastQueryActivity.this, "开始日期不能晚于结束日期", Toast.LENGTH_SHORT).show();
				}else if(!mRunning){
					mRunning=true;
					//显示进度条
					progressDialog = ProgressDialog.show(SaleContrastQueryActivity.this, "请等待", "正在查询...");
					progressDialog.setCancelable(true);	
					// Cancelling clears mRunning, cancels the task and nulls both the task and
					// handler fields, so the next click can start a new query.
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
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
					mHandler = new SaleContrastHandler();		
					queryTask = new SaleContrastQueryAsynTask(SaleContrastQueryActivity.this, mHandler);	
					// Arguments in order: the JSON endpoint, the query name, 1, 2000, the area id,
					// the ';'-joined shop ids and both dates; mAreaId is 0 until an area is
					// picked.
					queryTask.execute(Global.G.getJsonUrl(), "Up_GLJ_QuerySaleContrast", 1, 2000, mAreaId,
							mStrIds, mStrStartDate, mStrEndDate);		
				}			
			}
		});
	}
    /**
     * 初始化界面控件
     */
	private void initView() {
		mTxtArea = (TextView)findViewById(R.id.txt_area);
		mTxtShop = (TextView)findViewById(R.id.txt_franchiser);
		mTxtStartDate = (TextView)findViewById(R.id.txt_starttime);
		// Needs initData to have set both date strings; only their first seven characters, the
		// year-month part, are shown.
		mTxtStartDate.setText(mStrStartDate.substring(0, 7));
		mTxtEndDate = (TextView)findViewById(R.id.txt_endtime);
		
		mTxtEndDate.setText(mStrEndDate.substring(0, 7));
		mBtnQuery = (Button)findViewById(R.id.query);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(intent!=null)
		{
			Bundle bundle=intent.getExtras();
			if(bundle!=null)
			{
				if(requestCode==SHOP)
				{
					// Any returned intent with extras under request SHOP replaces the selection,
					// whatever the resultCode; ids are joined by ';' and the trailing one cut,
					// e.g. ids 4 and 9 give "4;9".
					mSelectIdList=bundle.getIntegerArrayList("SelIdList");
					String tempName="";
					int index;
					mStrIds="";
					if(mSelectIdList.size()>0){
						for(int i=0;i<mSelectIdList.size();i++){
							mStrIds+=(mSelectIdList.get(i)+";");
							// A name is added only for ids found in mIdList, so the label can list
							// fewer names than mStrIds has ids.
							index = mIdList.indexOf(mSelectIdList.get(i));
							if(index>-1){
								tempName+=(mNameList.get(index)+";");	
							}
						}
						if(!TextUtils.isEmpty(mStrIds))
							mStrIds=mStrIds.substring(0, mStrIds.length()-1);
						if(!TextUtils.isEmpty(tempName))
							tempName=tempName.substring(0, tempName.length()-1);
					}
					// An empty selection leaves both the label and mStrIds empty.
					mTxtShop.setText(tempName);
				}
			}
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancels a running query and dismisses a showing dialog so nothing from this screen stays
		// up after it is destroyed.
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
		if (progressDialog != null&&progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	//*****************************************数据解析Handler*************************************************
	private class SaleContrastHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message ends the wait and dismisses the dialog first; only what equal to 0 is
			// handled further.
			mRunning = false;
			progressDialog.dismiss();
			if (msg.what==0) {	
				DataInfo dataInfo = (DataInfo) msg.obj;
				if(dataInfo == null){
					//查询失败
					ShowWarningDialog dialog = new ShowWarningDialog();
					dialog.openAlertWin(SaleContrastQueryActivity.this, "查询失败，请重新查询", false);
				}else if(dataInfo.getAckType()==1){
					mData = dataInfo.getFormSaleContrast();
					if(mData!=null&&mData.size()>0){
						Intent intent = new Intent();
						//将集合数据传入下一个Activity中
						Bundle bundle = new Bundle();
						// Stored under "Data", the key SaleContrastDetailActivity.initView reads
						// back.
						bundle.putSerializable("Data", mData);
						intent.putExtras(bundle);
						intent.setClass(SaleContrastQueryActivity.this, SaleContrastDetailActivity.class);
						startActivity(intent);
					}else{
						ShowWarningDialog dialog = new ShowWarningDialog();
						dialog.openAlertWin(SaleContrastQueryActivity.this, "您查询的时间段内没有数据", false);
					}
				}else{
					//查询失败
					ShowWarningDialog dialog = new ShowWarningDialog();
					dialog.openAlertWin(SaleContrastQueryActivity.this, "查询失败，请重新查询", false);
				}
			}
		}
	}

}

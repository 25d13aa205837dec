/*
 * Shows the salesperson's performance for the month, read from one local SQLite table, along with
 * how much of the month has passed, and offers logout and exit buttons. onCreate must call
 * findViews before getPersonalSales, which writes into the views it looks up, and before
 * setListener, which needs the buttons. Both buttons go through openQueryLogOut, which warns if
 * visits, sign records or photos are still unsent and, on confirm, runs logoutApp or exitApp. Each
 * of those saves and uploads the phone status, shows a progress dialog and starts a Timer whose
 * callback finishes the logout or exit.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.declare.SignupService;
import com.zenvotec.crm.login.LinkService;
import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.login.PhoneApplySaveClass;
import com.zenvotec.crm.login.PhoneApplyUploadAsyncTask;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.OperShopService;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.GljTime;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.worklog.WorklogService;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.Calendar;
import java.util.Locale;

public class PersonalSalesActivity extends Activity {
	
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private TextView txtFinishedOrder;
	private TextView txtUnfinishedOrder;
	private TextView txtTotalMoney;
	private TextView txtGoal;
	private TextView averageGoal;
	private TextView txtRate;
	/**
	 * Money figures parsed from the stored row; getPersonalSales resets them to zero first, so a
	 * missing row shows 0.00.
	 */
	private Float mFinishedMoney;
	private Float mUnfinishedMoney;
	private Float mTotalMoney;
	private String mRate;
	private TextView txtProgress;
	private Button btnLogOut;
	private Button btnExit;
	/**
	 * The dialog and timer are shared by logoutApp and exitApp, and their timer callbacks cancel
	 * the dialog and null both fields.
	 */
	private Dialog progressDialog;
	private PhoneApplyUploadAsyncTask phoneApplyTask;
	private Timer mTimer;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_sales_activity);
        crmApplication = (CrmApplication)getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
		findViews();
		initTitleBar();
		getPersonalSales();
		setListener();
	}
	
	private void findViews() {
		txtProgress = (TextView) findViewById(R.id.txt_progress);
    	// Calendar months are 0-based, hence the +1 before year, month and day go to GljTime for
    	// the percentage of time elapsed.
    	Calendar c = Calendar.getInstance();
    	int year = c.get(Calendar.YEAR);
    	int month = c.get(Calendar.MONTH) + 1;
    	int day = c.get(Calendar.DAY_OF_MONTH);
    	GljTime gljTime = new GljTime();
    	int timeProgress = gljTime.getTimeProgress(year,month,day);
    	// Shown as the whole number followed by a percent sign, so 40 becomes 40%.
    	txtProgress.setText(new StringBuilder(String.valueOf(String.valueOf(timeProgress))).append("%").toString());
		txtFinishedOrder = (TextView) findViewById(R.id.finished_order);
		txtUnfinishedOrder = (TextView) findViewById(R.id.unfinished_order);
		txtTotalMoney = (TextView) findViewById(R.id.total_money);
		txtGoal = ((TextView)findViewById(R.id.goal));
		averageGoal = ((TextView)findViewById(R.id.average_goal));
		txtRate = (TextView) findViewById(R.id.rate);
		// Bottom buttons 1 and 4 are reused here as the logout and exit confirmations; setListener
		// attaches their handlers.
		btnLogOut = (Button)findViewById(R.id.bottom_btn1);
    	btnLogOut.setText("确认注销");
		btnExit = (Button)findViewById(R.id.bottom_btn4);
		btnExit.setText("确认退出");
	}

	//配置标题栏参数
	private void initTitleBar(){
		TextView txtTitle = (TextView)findViewById(R.id.commontitle_textview);
		txtTitle.setText("个人绩效目标");
		
		// INVISIBLE rather than GONE keeps the right button's space in the title bar layout.
		Button btnExit = (Button) findViewById(R.id.common_btn_right); 
		btnExit.setVisibility(View.INVISIBLE);
	
		Button btnSearch=(Button)findViewById(R.id.common_btn_left);
		btnSearch.setWidth(Global.G.getTwoWidth());
		// The left button closes only this screen.
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				PersonalSalesActivity.this.finish();
			}
		});
	}
	
    //设置监听器
    private void setListener(){
    	btnLogOut.setOnClickListener(logOutListener);
    	btnExit.setOnClickListener(exitListener);
    }
    
    /**
     * Type 0 means logout and any other value means exit, as read by openQueryLogOut and its
     * confirm listener.
     */
    private View.OnClickListener logOutListener = new View.OnClickListener() {
	
		public void onClick(View v) {
			openQueryLogOut(0);
		}
	};
	
	private View.OnClickListener exitListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			openQueryLogOut(1);
		}
	};
	
	/**
	 * Builds the message from type and three pending-upload counts; if any count is above zero the
	 * message adds a warning that data is not fully uploaded. Confirm runs logoutApp for 0 and
	 * exitApp otherwise, and cancel does nothing.
	 */
	private void openQueryLogOut(final int type) {
		String mMsgHint = "";
		int unSendShopNum = VisitDataUtil.getUnsendVisitedShopNum(mSQLiteDatabase);	
		// Element 1 of the sign counts is the value checked here alongside the other unsent
		// totals.
		int unSendSignNum = BaseInfoReferUtil.getSignNum(mSQLiteDatabase)[1];	
		int unSendPhotoNum = BaseInfoReferUtil.getUnuploadPhotoNum(mSQLiteDatabase);	
		if (unSendShopNum <= 0 && unSendSignNum <= 0 && unSendPhotoNum <= 0) {		
			if (type == 0) {
				mMsgHint = "是否确定要注销？";	
			} else {
				mMsgHint = "是否确定要退出？";
			}							
		} else {
			if (type == 0) {
				mMsgHint = "还有数据未上传完毕，是否确定要注销？";	
			} else {
				mMsgHint = "还有数据未上传完毕，是否确定要退出？";
			}							
		}	
		
		DialogView dv = new DialogView(PersonalSalesActivity.this, new DialogView.ConfirmListener() { 				
			public void onClick() {
				if (type == 0) {
					logoutApp();
				} else {
					exitApp();
				}
			}				
		}, new DialogView.CancelListener() { 				
			public void onClick() {
			
			}				
		}, mMsgHint);		
		dv.show();
	}
	/**
	 * Saves and queues the phone status at once, but the logout steps themselves run only in the
	 * timer callback, after the period passed to start; the progress dialog can be dismissed by
	 * the user.
	 */
	private void logoutApp() {
		PhoneApplySaveClass.savePhoneApplyToDatabase(mSQLiteDatabase, false);
		uploadTelephoneStatus();
		progressDialog= ProgressDialog.show(PersonalSalesActivity.this, "请等待","正在退出保存数据中...");
		progressDialog.setCancelable(true);
		
		mTimer = new Timer(new TimerListener(){
			public void onPeriod(Object obj) { 				
				// Stops the timer if it is still running so a later period cannot repeat the
				// logout steps.
				if (PersonalSalesActivity.this.mTimer.isRunning()) { 
					PersonalSalesActivity.this.mTimer.stop();					
				} 
				PersonalSalesActivity.this.mTimer = null; 
				PersonalSalesActivity.this.progressDialog.cancel();
				PersonalSalesActivity.this.progressDialog=null;	

				// LoginActivity is opened with isNotNeedLoginCheck set, and the web-login flag is
				// cleared.
				Intent intent = new Intent(PersonalSalesActivity.this, LoginActivity.class);
				intent.putExtra("isNotNeedLoginCheck", true);
				startActivity(intent);	
				Global.G.setIsWebLogin(false);

				// Stops each of the six services below: visit, link, photo upload, signup, shop
				// and work log.
				Intent intent1 = new Intent();
				intent1.setClass(PersonalSalesActivity.this, VisitService.class);
				PersonalSalesActivity.this.stopService(intent1);
				
				Intent intent2 = new Intent();
				intent2.setClass(PersonalSalesActivity.this, LinkService.class);
				PersonalSalesActivity.this.stopService(intent2);
				
				Intent intent3 = new Intent();
				intent3.setClass(PersonalSalesActivity.this, UploadPhotoService.class);
				PersonalSalesActivity.this.stopService(intent3);
				
				Intent intent4 = new Intent();
				intent4.setClass(PersonalSalesActivity.this, SignupService.class);
				PersonalSalesActivity.this.stopService(intent4);
				
				Intent intent5 = new Intent();
				intent5.setClass(PersonalSalesActivity.this, OperShopService.class);
				PersonalSalesActivity.this.stopService(intent5);	
				
				Intent intent6 = new Intent();
				intent6.setClass(PersonalSalesActivity.this, WorklogService.class);
				PersonalSalesActivity.this.stopService(intent6);
				
				// Resets the stored time difference to zero before this screen finishes.
				PrefsSys.setDifferTime(0L);
				PersonalSalesActivity.this.finish();             
			}
		});
		mTimer.start(3000);
	}
	
	/**
	 * Same save, upload and wait sequence as logoutApp, but the callback calls
	 * crmApplication.exitApp instead of opening login and stopping services here.
	 */
	private void exitApp() {
		PhoneApplySaveClass.savePhoneApplyToDatabase(mSQLiteDatabase, false);
		uploadTelephoneStatus();

		progressDialog = ProgressDialog.show(PersonalSalesActivity.this, "请等待", "正在退出保存数据中...");
		progressDialog.setCancelable(true);

		mTimer = new Timer(new TimerListener() {
			public void onPeriod(Object obj) {
				if (PersonalSalesActivity.this.mTimer.isRunning()) {
					PersonalSalesActivity.this.mTimer.stop();
				}
				PersonalSalesActivity.this.mTimer = null;
				PersonalSalesActivity.this.progressDialog.cancel();
				PersonalSalesActivity.this.progressDialog = null;
				crmApplication.exitApp();

			}
		});
		mTimer.start(3000);
	}
	/**
	 * Uploads only when the saved status is non-empty; the task gets the JSON URL, the status and
	 * the current date-time, in that order.
	 */
	private void uploadTelephoneStatus() {
		String status = PhoneApplySaveClass.getTelephoneStatusFromDatabase(mSQLiteDatabase);
		if (!status.equals("")) {
			phoneApplyTask = new PhoneApplyUploadAsyncTask(PersonalSalesActivity.this, new Handler());
			phoneApplyTask.execute(Global.G.getJsonUrl(),status, GpsUtils.getDateTime());
		}
	}
		
	//得到个人绩效目标
	private String mGoal = "0.00";
	/**
	 * Average sales still needed per remaining day, set in getPersonalSales; mGoal above stays
	 * "0.00" when no row is read.
	 */
	private Float dayOfMoney;
	/**
	 * Reads the first row of the local performance table into the money, rate and goal fields,
	 * then fills the views. If the query throws, cur stays null and the zero defaults are shown.
	 */
	private void getPersonalSales(){
		mFinishedMoney = 0F;
    	mUnfinishedMoney = 0F;
    	mTotalMoney = 0F;
		String path = "table_dn_glj_querypersonalsalesack";
		Cursor cur = null;
	     	try{
	     		cur=mSQLiteDatabase.query(true, path, null, null, null, null, null, null, null);
	     	}catch(Exception e){
	     		if (cur!=null) {
	     			cur.close();
	     		}
	         }
		
		if(cur != null && cur.getCount() > 0){//不为空，读取个人绩效数据
			cur.moveToFirst();
			// strToFloat turns the stored text columns into numbers for the two-decimal display.
			mFinishedMoney = GpsUtils.strToFloat(cur.getString(cur.getColumnIndex("finishedorder")));
			mUnfinishedMoney = GpsUtils.strToFloat(cur.getString(cur.getColumnIndex("unfinishorder")));
			mTotalMoney = GpsUtils.strToFloat(cur.getString(cur.getColumnIndex("totalorder")));
			mRate = cur.getString(cur.getColumnIndex("finishedrate"));
			mGoal = cur.getString(cur.getColumnIndex("goals"));
		}
		if (cur != null) {
			cur.close();
		}
		Calendar aCalendar = Calendar.getInstance(Locale.CHINA);
		// Days left is the days in the month minus today, and Math.max keeps the divisor at least
		// 1. For example, with goal 3100 and 1000 finished on day 10 of a 31-day month, the
		// average is (3100-1000)/21 = 100.00; on day 31 the divisor is 1, so the whole 2100 falls
		// on one day.
		int maxiDay = aCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = aCalendar.get(Calendar.DAY_OF_MONTH);
		//计算平均每天销售额
		dayOfMoney = ((GpsUtils.strToFloat(mGoal)-mFinishedMoney)/Math.max(maxiDay-day, 1));
		// Money values always show two decimals, while the goal is shown as its stored text.
		txtFinishedOrder.setText(String.format("%.2f",mFinishedMoney));
		txtUnfinishedOrder.setText(String.format("%.2f",mUnfinishedMoney));
		txtTotalMoney.setText(String.format("%.2f",mTotalMoney));
		averageGoal.setText(String.format("%.2f",dayOfMoney));
		txtGoal.setText(mGoal == null ? "0.00" : mGoal);
		// The rate shows 0.00% when missing or empty, is shown as stored if it already has a
		// percent sign, and otherwise gets one appended, so 85.5 becomes 85.5%.
		if(mRate == null || mRate.length() == 0){
			txtRate.setText("0.00%");
		}else{
			if(mRate.contains("%")){
				txtRate.setText(mRate);
			}else{
				txtRate.setText(new StringBuilder(String.valueOf(mRate)).append("%").toString());
			}
		}
	}
	
	
    /**
     * These lifecycle overrides only call super; no figures are saved, so a recreated screen
     * rereads them in onCreate.
     */
    @Override
    protected void onResume() {
    	super.onResume();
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
    }
}

/*
 * Edits the business-support part of a project report: payment terms, signing company, customer
 * service, delivery and tender dates, other notes and required materials. onCreate loads the
 * report by id, keeps both dates in fields and lays out seven rows as one section in mDatas. Each
 * date row opens a picker, and the picker's callback rewrites the field and the row, then redraws
 * section 0. The confirm button runs saveDataToDatabase, which either stops at the first empty
 * value with a toast or writes every value back, saves, reports mStepIndex to
 * ProjectReportManageActivity and closes.
 */
package com.zenvotec.crm.projectreport;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * Row positions in rowItems are fixed: 0 payment, 1 signing company, 2 customer service, 3
 * delivery date, 4 tender date, 5 other, 6 materials. saveDataToDatabase and both date listeners
 * read rows by these indexes, so reordering or inserting a row in loadData means changing those
 * indexes too.
 */
public class ProjectBusinessSupportActivity extends BaseActivity{
	/** 工程表ID*/
    private int mProjectId;
	/** 工程表对象*/
    private FormProjectReport mFormCalendar = null;
	/** 行占位*/
	private LinkedList<BaseData> rowItems = new LinkedList<BaseData>();
	/** 执行状态区分进入哪个步骤进入的*/
	private int mStepIndex; 
	/** 交货日期*/
	private String mDeliveryDate;
	/** 投标日期*/
	private String mTenderDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProjectId = getIntent().getIntExtra("ProjectId", 0);
		// StepIndex defaults to 2 when the caller sends none; it is used only as the argument to
		// ProjectReportManageActivity.setExcuteStatus after a successful save.
		mStepIndex = getIntent().getIntExtra("StepIndex", 2);
		mFormCalendar = ProjectReportDB.getInstance().getProjectReportById(
		    			mProjectId, 1);
		// Both dates are copied into fields, so the pickers and the validation read these fields
		// rather than the rows' mContent.
		mDeliveryDate = mFormCalendar.getProvideDate();
		mTenderDate = mFormCalendar.getBidDate1();
		//初始化资源
		initTitle();
		loadData();
		// These calls come after loadData, so mDatas already holds the section when this activity
		// becomes data source and delegate.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	/**
	 * 初始化标题布局
	 */
	private void initTitle(){
		String titleStr = getResources().getString(R.string.probusinesssupport_activity);
		// The first listener closes without saving; the second, on the confirm button, validates
		// and saves.
		initLayoutAndTitle(titleStr, getResources().getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDataToDatabase();
			}
		});
	}

	/**
	 * 加载数据，供ListView使用
	 */
	private void loadData(){
		// All seven rows go into rowItems, and that same list object is added as section 0. A row
		// reached through mDatas.get(0) is therefore the object saveDataToDatabase reads from
		// rowItems.
		mDatas.clear();
		rowItems.add(new BaseData(getResources().getString(R.string.probusinesssupport_activity_payment),
				mFormCalendar.getPayType(), getResources().getString(R.string.please_input), 0, R.layout.base_edittext_item,
				0, 20));
		rowItems.add(new BaseData(getResources().getString(R.string.probusinesssupport_activity_signup),
				mFormCalendar.getSignCompany(), getResources().getString(R.string.please_input), 0, R.layout.base_edittext_item,
				0, 20));
		rowItems.add(new BaseData(getResources().getString(R.string.probusinesssupport_activity_customerservice),
				mFormCalendar.getCustomerService(), getResources().getString(R.string.please_input), 0, R.layout.base_edittext_item,
				0, 20));
		// The two date rows use an arrow text layout with a click listener instead of an edit box;
		// their values are set by the picker callbacks below.
		rowItems.add(new BaseData(getResources().getString(R.string.probusinesssupport_activity_deliverydate),
				mDeliveryDate, getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_text_image_item,
		        deliveryDateListener));
        rowItems.add(new BaseData(getResources().getString(R.string.probusinesssupport_activity_tenderdate), 
        		mTenderDate, getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_text_image_item,
        		tenderDateListener));
		rowItems.add(new BaseData(getResources().getString(R.string.probusinesssupport_activity_other), 
				mFormCalendar.getOther(), getResources().getString(R.string.please_input), 0, R.layout.base_edittext_item,
				0, 20));
		rowItems.add(new BaseData(getResources().getString(R.string.probusinesssupport_activity_needmaterial),
				mFormCalendar.getAuthorize(), getResources().getString(R.string.please_input), 0, R.layout.base_edittext_item_top,
				0, 50));
		mDatas.add(rowItems);
	}
	
	/**
	 * 保存数据到本地数据库
	 */
	private void saveDataToDatabase(){
		String payMent = rowItems.get(0).mContent;
		String signUp = rowItems.get(1).mContent;
		String customerService = rowItems.get(2).mContent;
		String otherStr = rowItems.get(5).mContent;
		String materialStr = rowItems.get(6).mContent;
		// promptStr stays null unless a check fails, and needMaterial is cleared only in the
		// saving branch, so the toast shows exactly when a value is missing.
		String promptStr = null;
		boolean needMaterial = true;
		// Checks run in row order, and only the first empty value is reported. For example, an
		// empty payment plus an empty tender date give one toast: the input prompt followed by the
		// payment label. The dates are checked from the fields, the other values from row content.
		if(payMent==null || payMent.length()==0){
			promptStr = getResources().getString(R.string.please_input)
		    		    +getResources().getString(R.string.probusinesssupport_activity_payment);
		}
		else if(signUp==null || signUp.length()==0){
			promptStr = getResources().getString(R.string.please_input)
			            +getResources().getString(R.string.probusinesssupport_activity_signup);
		}
		else if(customerService==null || customerService.length()==0){
			promptStr = getResources().getString(R.string.please_input)
		            +getResources().getString(R.string.probusinesssupport_activity_customerservice);
		}
		else if(mDeliveryDate==null || mDeliveryDate.length()==0){
			promptStr = getResources().getString(R.string.please_input)
		            +getResources().getString(R.string.probusinesssupport_activity_deliverydate);
		}
		else if(mTenderDate==null || mTenderDate.length()==0){
			promptStr = getResources().getString(R.string.please_input)
		            +getResources().getString(R.string.probusinesssupport_activity_tenderdate);
		}
		else if(otherStr==null || otherStr.length()==0){
			promptStr = getResources().getString(R.string.please_input)
		            +getResources().getString(R.string.probusinesssupport_activity_other);
		}
		else if(materialStr==null || materialStr.length()==0){
			promptStr = getResources().getString(R.string.please_input)
		            +getResources().getString(R.string.probusinesssupport_activity_needmaterial);
		}
		else{
			needMaterial = false;
			// All seven values are copied onto the loaded report object, which is marked with
			// isTemp 1 and passed to saveProjectBusinessSupport; the step status is set only after
			// that call returns.
			mFormCalendar.setPayType(payMent);
			mFormCalendar.setSignCompany(signUp);
			mFormCalendar.setCustomerService(customerService);
			mFormCalendar.setProvideDate(mDeliveryDate);
			mFormCalendar.setBidDate1(mTenderDate);
			mFormCalendar.setOther(otherStr);
			mFormCalendar.setAuthorize(materialStr);
			mFormCalendar.setIsTemp(1);
			ProjectReportDB.getInstance().saveProjectBusinessSupport(mFormCalendar);
			ProjectReportManageActivity.setExcuteStatus(mStepIndex);
			ProjectBusinessSupportActivity.this.finish();
		}
		if(needMaterial){
			new WarningView().toast(this, promptStr);
		}
	}
	
    /**
     * On each click the picker starts at today when mDeliveryDate is empty, otherwise at the parts
     * returned by GpsUtils.getDateBytes; the year, month and day fields are overwritten every
     * time.
     */
    private View.OnClickListener deliveryDateListener = new View.OnClickListener(){
        int year, month, day;
    	@Override
        public void onClick(View v) {
    		Calendar calendar = Calendar.getInstance();
    		year = mDeliveryDate.length()==0 ? calendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mDeliveryDate)[0];
			// One is subtracted from the stored month to match the zero-based Calendar.MONTH used
			// in the empty case, so a stored month of 3 is passed as 2.
			month = mDeliveryDate.length()==0 ? calendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mDeliveryDate)[1]-1;
			day = mDeliveryDate.length()==0 ? calendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mDeliveryDate)[2];
			new YXDateView(ProjectBusinessSupportActivity.this, new YXDateView.DateListener() {
    			@Override
                public void onDateChange(int year, int month, int day) {
    				// DecimalFormat "00" pads month and day to two digits, so year y with month 3
    				// and day 7 becomes "y-03-07". The month is written exactly as the callback
    				// gives it, with nothing added.
    				String pattern = "00";// 对月份和日期格式化
    				DecimalFormat decimal = new DecimalFormat(pattern);
    				StringBuffer sb = new StringBuffer();
    				sb.append(year).append("-").append(decimal.format(month)).append("-").append(decimal.format(day));
    	    		mDeliveryDate = sb.toString();
    	    		// Row 3 of section 0 shows the new date and its hint is cleared; then only
    	    		// section 0 is redrawn.
    	    		mDatas.get(0).get(3).mContent = mDeliveryDate;
    		    	mDatas.get(0).get(3).mHint = null;
    		    	mScrollView.refreshListView(0);
                }
    		}, year, month, day);
        }
    };
    
    /**
     * Follows the same flow as the delivery-date listener, but reads and writes mTenderDate and
     * row 4.
     */
    private View.OnClickListener tenderDateListener = new View.OnClickListener(){
        int year, month, day;
    	@Override
        public void onClick(View v) {
    		Calendar calendar = Calendar.getInstance();
    		year = mTenderDate.length()==0 ? calendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mTenderDate)[0];
			month = mTenderDate.length()==0 ? calendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mTenderDate)[1]-1;
			day = mTenderDate.length()==0 ? calendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mTenderDate)[2];
			new YXDateView(ProjectBusinessSupportActivity.this, new YXDateView.DateListener() {
    			@Override
                public void onDateChange(int year, int month, int day) {
    				String pattern = "00";// 对月份和日期格式化
    				DecimalFormat decimal = new DecimalFormat(pattern);
    				StringBuffer sb = new StringBuffer();
    				sb.append(year).append("-").append(decimal.format(month)).append("-").append(decimal.format(day));
    	    		mTenderDate = sb.toString();
    	    		mDatas.get(0).get(4).mHint = null;
    		    	mDatas.get(0).get(4).mContent = mTenderDate;
    		    	mScrollView.refreshListView(0);
                }
    		}, year, month, day);
        }
    };
    
	/**
	 * These lifecycle overrides only call the BaseActivity versions and put nothing of their own
	 * into the Bundle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}

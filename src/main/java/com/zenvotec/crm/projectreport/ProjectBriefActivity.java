/*
 * Lets the user view and edit the brief of one project report, then save it back to
 * ProjectReportDB. onCreate loads the form for the intent's ProjectId, and findView builds the
 * project-type lists and views before loadData copies the stored values into them. A separate list
 * activity picks types, and its result is rebuilt into the type text. Four date listeners set both
 * the date strings and their labels. saveData checks the required fields, writes every value into
 * the same form object, marks the step done and closes.
 */
package com.zenvotec.crm.projectreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonSelectListActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * Holds its edit state in fields shared by the listeners, onActivityResult and saveData: the form
 * object, the four date strings and the type lists.
 */
public class ProjectBriefActivity extends UniversalUIActivity {
	private EditText mEditName;
	private EditText mEditAddress;
	private EditText mEditScale;
	private TextView mTxtBeginDate;
	private TextView mTxtEndDate;
	private TextView mTxtBidDate;
	private TextView mTxtSupplyDate;
	private EditText mEditProduct;
	private EditText mEditSituation;
	private TextView mTxtType;
	/**
	 * Request code that onActivityResult matches to recognise the type-selection result.
	 */
	private static final int SELCT_TYPE = 0;
	
	/**
	 * Dates as yyyy-MM-dd text; they start from the stored form and are overwritten only by the
	 * date picker callbacks, not read back from the labels.
	 */
	private String mStrBeginDate;
	private String mStrEndDate;
	private String mStrBidDate;
	private String mStrSupplyDate;
	private Spinner    mSpinnerProgress;
	
	/**
	 * Loaded once in onCreate; saveData mutates this same instance and passes it to
	 * saveProjectBrief.
	 */
	private FormProjectReport mFormCalendar = null;
	private int mProjectId;
	private int mStepIndex;
	
	/**
	 * Parallel lists indexed by type position: ids are the positions 0..4, names are the fixed
	 * labels, and extra-name entries are null where a type takes no extra text.
	 */
	private ArrayList<Integer> mTypeIdList = new ArrayList<Integer>(); 
	/**
	 * Ids of the chosen types; filled by loadData, then replaced by the list returned from the
	 * selection activity.
	 */
	private ArrayList<Integer> mSelIdList = new ArrayList<Integer>(); 
	private ArrayList<String> mTypeNameList = new ArrayList<String>(); 
	private ArrayList<String> mExtraNameList = new ArrayList<String>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both extras default to 0 when absent; StepIndex is only handed back to
		// ProjectReportManageActivity after a save.
		mProjectId = getIntent().getIntExtra("ProjectId", 0);
		mStepIndex = getIntent().getIntExtra("StepIndex", 0);
		
		mFormCalendar = ProjectReportDB.getInstance().
						getProjectReportById(mProjectId, 1);
		
		// initLayout receives the layout resource before findView looks up its views. findView in
		// turn ends with loadData, so the form must be loaded first.
		initLayout();
		findView();
	}

	private void initLayout(){
		// The first listener closes without saving and the second runs saveData, which closes only
		// when validation passes.
		initLayoutAndTitle(R.layout.project_brief_activity, R.string.projectbrief_activity,
			   R.string.sure, new YXOnClickListener(){
				@Override
				public void onNewClick(View v) {
					finish();
				}
			},
			new YXOnClickListener(){
					@Override
					public void onNewClick(View v) {
						saveData();
					}
			}
		);
		
	}
	
    private void findView(){
    	String[] typeAry = {"房地产", "工业", "政府", "商业", "其他"};
    	
    	// Only the last type gets "" instead of null. That non-null extra is what makes
    	// onActivityResult append ':' and its text for that type.
    	for (int i = 0; i < typeAry.length; i++) {
    		mTypeIdList.add(i);
    		mTypeNameList.add(typeAry[i]);
    		if (i == typeAry.length - 1) {
    			mExtraNameList.add("");
    		} else {
    			mExtraNameList.add(null);
    		}
    	}
    	
    	mEditName = (EditText)findViewById(R.id.edit_projectname);
    	mEditAddress = (EditText)findViewById(R.id.edit_projectadress);
    	mEditScale = (EditText)findViewById(R.id.edit_contractscale);
    	mTxtType = (TextView)findViewById(R.id.text_projecttype);
    	mTxtType.setOnClickListener(typeListener);
    	mTxtBeginDate = (TextView)findViewById(R.id.text_begindate);
    	mTxtBeginDate.setOnClickListener(beginDateListener);
    	mTxtEndDate = (TextView)findViewById(R.id.text_enddate);
    	mTxtEndDate.setOnClickListener(endDateListener);
    	mTxtBidDate = (TextView)findViewById(R.id.text_biddate);
    	mTxtBidDate.setOnClickListener(bidDateListener);
    	mTxtSupplyDate = (TextView)findViewById(R.id.text_supplydate);
    	mTxtSupplyDate.setOnClickListener(supplyDateListener);
    	mSpinnerProgress = (Spinner) findViewById(R.id.spinner_projectprogress);	
    	// Three entries: position p is stored as progress p + 1 by saveData and restored as
    	// progress - 1 by loadData.
    	String[] textAry = {"25%,业主方或承包商有实质性的接触并已了解项目的基本情况", 
    			"50%, 提供竞标书、有签约意向、提供样板或现场制作样板的工程",
    			"75%, 签订合同及待续进货的项目"};
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
    			R.layout.common_spinner, textAry);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerProgress.setAdapter(adapter);
    	
    	mEditProduct = (EditText)findViewById(R.id.edit_mainproduct);
    	mEditSituation = (EditText)findViewById(R.id.edit_progresssituation);	
    	
    	loadData();
    }
    
	private YXOnClickListener typeListener =new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("Title", "工程类型选择");
			// The selection activity receives the current selection and extras so it can show
			// them. Its result comes back through onActivityResult with SELCT_TYPE.
			intent.putExtra("IdList", mTypeIdList);
			intent.putExtra("SelIdList", mSelIdList);
			intent.putExtra("NameList", mTypeNameList);
			intent.putExtra("ExtraNameList", mExtraNameList);
			intent.setClass(ProjectBriefActivity.this, CommonSelectListActivity.class);
			startActivityForResult(intent, SELCT_TYPE);
			
		}
	};
    
    private void loadData(){	
    	
    	// Stored type text has the form name|name|name:extra. Each segment is split at ':' and its
    	// name matched to a fixed label. For "label4:abc" this adds id 4 and sets extra entry 4 to
    	// "abc".
    	String type = mFormCalendar.getProjectType();
    	if (type != null && type.length() > 0) {
    		String[] typeAry = GpsUtils.yxStringSplit(type, '|');
    		if (typeAry != null) {
    			boolean isExistExtra = false;
    			for (int i = 0; i < typeAry.length; i++) {
    				String[] typeItem = GpsUtils.yxStringSplit(typeAry[i], ':');
    				if (typeItem.length > 1) {
    					isExistExtra = true;
    				}
    				
    				// Names that match no fixed label are skipped silently. They still appear on
    				// screen, because the raw stored text is shown below.
    				for (int j = 0; j < mTypeNameList.size(); j++) {
    					if (typeItem[0].equals(mTypeNameList.get(j))) {
    						mSelIdList.add(mTypeIdList.get(j));
    						if (isExistExtra) {
    							mExtraNameList.set(j, typeItem[1]);
    						}
    						break;
    					}
    				}
    			}
    		}
    	}
    	
    	mStrBeginDate = mFormCalendar.getBeginDate();
    	mStrEndDate = mFormCalendar.getEndDate();
    	mStrBidDate = mFormCalendar.getBidDate();
    	mStrSupplyDate = mFormCalendar.getSupplyDate();
    	
    	mEditName.setText(mFormCalendar.getProjectName());
    	mEditAddress.setText(mFormCalendar.getProjectAddress());
    	mEditScale.setText(mFormCalendar.getContractScale());
    	// Shows the stored string unchanged, so saveData re-saves it as-is unless the user opens
    	// the selector.
    	mTxtType.setText(type);
    	// A progress of 0 or less keeps the spinner's default first entry. For example, progress 2
    	// selects position 1.
    	if (mFormCalendar.getProjectProgress() > 0)
    	{
    		mSpinnerProgress.setSelection(mFormCalendar.getProjectProgress() - 1);
    	}
    	mTxtBeginDate.setText(mStrBeginDate);
    	mTxtEndDate.setText(mStrEndDate);
    	mTxtBidDate.setText(mStrBidDate);
    	mTxtSupplyDate.setText(mStrSupplyDate);
    	mEditProduct.setText(mFormCalendar.getMainProduct());
    	mEditSituation.setText(mFormCalendar.getProgressSituation());
    	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Any non-null result data is applied; resultCode is not checked.
    	if (requestCode == SELCT_TYPE) {
    		if(null != data){
    			Bundle bundle = data.getExtras();
    			mSelIdList = bundle.getIntegerArrayList("SelIdList");
    			mExtraNameList = bundle.getStringArrayList("ExtraNameList");
    			StringBuffer sb = new StringBuffer();
    			// Output follows the fixed type order, not the order of selection. Selected ids
    			// [4, 0] with extra "x" at position 4 give "label0|label4:x" after the trailing
    			// '|' is cut.
    			for (int i = 0; i < mTypeIdList.size(); i++) {
    				for (int j = 0; j < mSelIdList.size(); j++) {
    					if (mTypeIdList.get(i) == mSelIdList.get(j)) {
    						sb.append(mTypeNameList.get(i));
    						if (mExtraNameList.get(i) != null) {
    							sb.append(':');
    							sb.append(mExtraNameList.get(i));
    						}
    						sb.append('|');
    					}
    				}
    			}
    		
    			// With nothing selected the buffer stays empty, so the previous type text is left
    			// on screen.
    			if (sb != null && sb.length() > 0) {
    				mTxtType.setText(sb.substring(0, sb.length() - 1));
    			}
    		}
    		return;
    	}
    	
    }
    private YXOnClickListener beginDateListener =new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			String date = mStrBeginDate;
			// An unset date opens the picker at the current date from GpsUtils.getDate.
			if (date == null || date.length() == 0) {
				date = GpsUtils.getDate();
			}
			// The parsed array holds year, month and day. The month is passed one lower to
			// YXDateView, while the callback's month is written unchanged into the yyyy-MM-dd
			// text.
			int dateAry[] = GpsUtils.getCurDateBytes(date);
	        YXDateView dateView = new YXDateView(ProjectBriefActivity.this, new YXDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					// The field and label are updated together, so saveData sees exactly what is
					// shown.
					mStrBeginDate = String.format("%04d-%02d-%02d", year, month, day);
	    			mTxtBeginDate.setText(mStrBeginDate);
				}
	        }, dateAry[0], dateAry[1] - 1, dateAry[2], 0);
	        dateView.show();
		}
	};
	
	private YXOnClickListener endDateListener =new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Same flow as beginDateListener, writing to the end-date field and label.
			String date = mStrEndDate;
			if (date == null || date.length() == 0) {
				date = GpsUtils.getDate();
			}
			int dateAry[] = GpsUtils.getCurDateBytes(date);
	        YXDateView dateView = new YXDateView(ProjectBriefActivity.this, new YXDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					mStrEndDate = String.format("%04d-%02d-%02d", year, month, day);
	    			mTxtEndDate.setText(mStrEndDate);
				}
	        }, dateAry[0], dateAry[1] - 1, dateAry[2], 0);
	        dateView.show();
		}
	};
	
	private YXOnClickListener bidDateListener =new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Same flow for the bid date, which saveData treats as optional.
			String date = mStrBidDate;
			if (date == null || date.length() == 0) {
				date = GpsUtils.getDate();
			}
			int dateAry[] = GpsUtils.getCurDateBytes(date);
	        YXDateView dateView = new YXDateView(ProjectBriefActivity.this, new YXDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					mStrBidDate = String.format("%04d-%02d-%02d", year, month, day);
	    			mTxtBidDate.setText(mStrBidDate);
				}
	        }, dateAry[0], dateAry[1] - 1, dateAry[2], 0);
	        dateView.show();
		}
	};
	
	private YXOnClickListener supplyDateListener =new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Same flow for the supply date, also optional when saving.
			String date = mStrSupplyDate;
			if (date == null || date.length() == 0) {
				date = GpsUtils.getDate();
			}
			int dateAry[] = GpsUtils.getCurDateBytes(date);
	        YXDateView dateView = new YXDateView(ProjectBriefActivity.this, new YXDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					mStrSupplyDate = String.format("%04d-%02d-%02d", year, month, day);
	    			mTxtSupplyDate.setText(mStrSupplyDate);
				}
	        }, dateAry[0], dateAry[1] - 1, dateAry[2], 0);
	        dateView.show();
		}
	};
	
	/**
	 * Checks run in order: name, address, type, scale, begin date, end date. The first empty one
	 * shows a toast and returns, leaving the form untouched.
	 */
	private void saveData(){
		String strHint = getResources().getString(R.string.please_input);
		String strSelect = getResources().getString(R.string.please_select);
		String strName = mEditName.getText().toString();
		if (strName == null || strName.length() == 0) {
			new WarningView().toast(this, strHint + getResources().getString(R.string.projectbrief_activity_projectname));
			return;
		}
		
		String strAddress = mEditAddress.getText().toString();
		if (strAddress == null || strAddress.length() == 0) {
			new WarningView().toast(this, strHint + getResources().getString(R.string.projectbrief_activity_projectadress));
			return;
		}
		
		String strType = mTxtType.getText().toString();
		if (strType == null || strType.length() == 0) {
			new WarningView().toast(this, strSelect + getResources().getString(R.string.projectbrief_activity_projecttype));
			return;
		}
		
		
		String strScale = mEditScale.getText().toString();
		if (strScale == null || strScale.length() == 0) {
			new WarningView().toast(this, strHint + getResources().getString(R.string.projectbrief_activity_contractscale));
			return;
		}
		
		if (mStrBeginDate == null || mStrBeginDate.length() == 0) {
			new WarningView().toast(this, strSelect + getResources().getString(R.string.projectbrief_activity_begindate));
			return;
		}
		
		if (mStrEndDate == null || mStrEndDate.length() == 0) {
			new WarningView().toast(this, strSelect + getResources().getString(R.string.projectbrief_activity_enddate));
			return;
		}
		
		// Converts the zero-based spinner position into the one-based progress that loadData
		// expects.
		int progress = mSpinnerProgress.getSelectedItemPosition() + 1 ;
		String strProduct = mEditProduct.getText().toString();
		
		String strSituation = mEditSituation.getText().toString();
    	
		mFormCalendar.setProjectName(strName);
		mFormCalendar.setProjectAddress(strAddress);
		mFormCalendar.setProjectType(strType);
		mFormCalendar.setContractScale(strScale);
		mFormCalendar.setBeginDate(mStrBeginDate);
		mFormCalendar.setEndDate(mStrEndDate);
		// Bid and supply dates have no check here and may be stored as null or empty.
		mFormCalendar.setBidDate(mStrBidDate);
		mFormCalendar.setSupplyDate(mStrSupplyDate);
		mFormCalendar.setProjectProgress(progress);
		mFormCalendar.setMainProduct(strProduct);
		mFormCalendar.setProgressSituation(strSituation);
		// Every save marks the report with temp flag 1 before it is persisted.
		mFormCalendar.setIsTemp(1);
		
    	ProjectReportDB.getInstance().saveProjectBrief(mFormCalendar);
    	
    	// Reports this step as done to the manage screen; it runs only after the save call
    	// returns.
    	ProjectReportManageActivity.setExcuteStatus(mStepIndex);
    	finish();
    	
	}
	
	/**
	 * This and the overrides below only call the superclass, so the back key closes the screen
	 * without calling saveData.
	 */
	@Override
	protected void onResume() {
		super.onResume();	
	}
	
	// 拦截back键
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();		
	}
	
	// 保存activity的数据
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);		
	}
	
	// 回复activity的数据
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
	}
	
}

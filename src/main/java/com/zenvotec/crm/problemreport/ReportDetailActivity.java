/*
 * Shows a saved problem report read-only. The report passed in the "reportBO" extra fills every
 * field, each input is disabled and both commit buttons are hidden. Department choices come from
 * UserCodeDB, and the resolved spinner's position is the report's state. The report's first photo,
 * found by its indexno, is shown on each resume, and tapping the photo area opens
 * MultiPhotoActivity with IsEnable set to false. onCreate runs initView, setListener, the extra
 * read and setValue in that order, because the listeners need the views and setValue needs both
 * the views and the report.
 */
package com.zenvotec.crm.problemreport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.CommonActivity;

import java.util.List;

public class ReportDetailActivity extends CommonActivity{
	protected RelativeLayout mFindTimeLayout,
	                  mResponseDepartmentLayout, mTakePhotoLayout;
    protected TextView mFindTimeText,
                       mDescInputNumText, mSolutionInputNumText, mTakePhotoText; 
    protected EditText mZoneEdit, mAddressOrPhoneEdit, mProblemEdit, mDescArea, mSolutionArea;
    protected Spinner mDepartmentSpinner, mResolveSpinner;
    protected ImageView mTakePicImg;
    protected View.OnClickListener mTakePicListener, timeListener;
    protected Button mCommitAndAddBtn, mCommitBtn;
    protected List<FormUserCode> departmentList;
    /**
     * The report shown here; null until onCreate reads the extra. setPhotoImg and the photo click
     * listener read it later.
     */
    private WorkPromblemReport po;
    /**
     * Last non-empty text seen by the watchers; clearing the field leaves the old value here.
     */
    private String mDescStr = "";
	private String mSolutionStr = "";
    private TextWatcher mSolutionTextWatcher, mDescTextWatcher;
    /**
     * Key for photo lookups: pictype EXCEPTIONREPORT plus an eventflag. The eventflag is first the
     * next unused index, and becomes po's indexno once the photo area is tapped.
     */
    protected PicSumInfo mPicSum = new PicSumInfo();
	protected Bitmap mBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exceptionreport_activity);
		
        mPicSum.setPicType(PhotoType.EXCEPTIONREPORT.ordinal());
        // Starts as the next unused index; the click listener replaces it with po's index before
        // opening the photo screen.
        mPicSum.setEventFlag(ProblemReportDB.getInstance().getExceptionReportIndex());
        mPicSum.setObjId(0);
        initView();
        setListener();
        po = (WorkPromblemReport) getIntent().getSerializableExtra("reportBO");
        // Runs after setListener, so each setText fires the text watchers and the counters show
        // the loaded lengths.
        setValue();
        mCommitAndAddBtn.setVisibility(View.GONE);
        mCommitBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {	
		super.onResume();
		// Reloaded on each resume, so the thumbnail is read again after returning from
		// MultiPhotoActivity.
		setPhotoImg();
	}
	
	private void initView() {
        mFindTimeLayout = (RelativeLayout) findViewById(R.id.relativelayout_starttime);
        mResponseDepartmentLayout = (RelativeLayout) findViewById(R.id.relativelayout_responsedepartment);
        mTakePhotoLayout = (RelativeLayout) findViewById(R.id.relativelayout_take_pic);
        mFindTimeText = (TextView) findViewById(R.id.text_findtime_set);
        mZoneEdit = (EditText) findViewById(R.id.edit_zone);
        mAddressOrPhoneEdit = (EditText) findViewById(R.id.edit_addressorphone);
        mProblemEdit = (EditText) findViewById(R.id.edit_problem);
        mDescArea = (EditText) findViewById(R.id.edit_desc);
        mDepartmentSpinner = (Spinner) findViewById(R.id.responsedepartment_set);
        mSolutionArea = (EditText) findViewById(R.id.edit_solution);
        mResolveSpinner = (Spinner) findViewById(R.id.spinner_resolved);
        mDescInputNumText = (TextView) findViewById(R.id.desc_text_num);
        mSolutionInputNumText = (TextView) findViewById(R.id.text_solution__num);
        mTakePicImg = (ImageView) findViewById(R.id.image_take_pic_image);
        mCommitAndAddBtn = (Button) findViewById(R.id.button_inside_1);
        mCommitBtn = (Button) findViewById(R.id.button_inside_2); 
        mTakePicImg.setImageResource(R.drawable.imageview_take_pic);
        initAdapter();
	}
	
	/**
	 * The resolved spinner has entries at positions 0 and 1, which setValue selects straight from
	 * the report state. The department spinner gets an adapter only when UserCodeDB returns a
	 * list, and the name array keeps list order, so position i matches departmentList.get(i).
	 */
	private void initAdapter()
	{
        /* 初始化是否已解决下拉框*/
        String[] responsedList = new String[] {"否", "是"};
		ArrayAdapter<String> adapt = new ArrayAdapter<String>(this, R.layout.common_spinner, responsedList);
		adapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mResolveSpinner.setAdapter(adapt);
		mResolveSpinner.setPromptId(R.string.please_select);
		departmentList = UserCodeDB.getInstance().getUserCode("Department");
		String[] departmentArray = null;
		if (departmentList != null) {
			departmentArray = new String[departmentList.size()];
			for (int i = 0; i < departmentList.size(); i++) {
				departmentArray[i] = departmentList.get(i).getName();
			}
			
			ArrayAdapter<String> department = new ArrayAdapter<String>(this, R.layout.common_spinner, departmentArray);
			department.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mDepartmentSpinner.setAdapter(department);
			mDepartmentSpinner.setPromptId(R.string.please_select);
		}
	}
	
    protected void setListener() {
		mSolutionTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows the field's length, e.g. 3 for three characters, and 0 once
				// the field is empty.
				if(mSolutionArea.getText().toString().length()!=0){
					mSolutionStr=mSolutionArea.getText().toString();
                    mSolutionInputNumText.setText(mSolutionStr.length() + "");
				}else
                    mSolutionInputNumText.setText("0");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		mDescTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(mDescArea.getText().toString().length()!=0){
					mDescStr = mDescArea.getText().toString();
                    mDescInputNumText.setText(mDescStr.length() + "");
				}else
                mDescInputNumText.setText(0 + "");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		mTakePicListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PicSum", mPicSum);
				intent.putExtras(bundle);
				intent.setClass(ReportDetailActivity.this, MultiPhotoActivity.class);
				startActivity(intent);
			}

		};
		
		/* 设置输入框字数监听*/		
		mSolutionArea.addTextChangedListener(mSolutionTextWatcher);
		mDescArea.addTextChangedListener(mDescTextWatcher);
		mTakePhotoLayout.setOnClickListener(mTakePicListener);
		
		/* 起始时间不响应点击*/
        mFindTimeLayout.setOnClickListener(null);
		
		/*点击图片查看大图监听*/
		mTakePicListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				mPicSum.setPicType(PhotoType.EXCEPTIONREPORT.ordinal());
				// The report's own indexno selects its photos, and IsEnable is passed as false.
				mPicSum.setEventFlag(po.getIndexNo());
	        	bundle.putSerializable("PicSum", mPicSum);
	        	intent.putExtra("IsEnable", false);
				intent.putExtras(bundle);
		        intent.setClass(ReportDetailActivity.this, MultiPhotoActivity.class);	        
		        startActivity(intent);
			}
		};
		
		// This registration replaces the one made above, so taps open the photo screen keyed by
		// po's index.
		mTakePhotoLayout.setOnClickListener(mTakePicListener);
    }
	protected void initLayout() {
		setContentView(R.layout.exceptionreport_activity);
		setCustomTitle("异常报备详情");
	}
	/**
	 * Copies po into the views and disables each one. The department position is that of the first
	 * entry whose id equals po's departmentId: ids 3, 7 and 9 with departmentId 7 give position 1.
	 * With no match or no list, the position stays 0.
	 */
	private void setValue() {
		int departmentSelectedPosition = 0;
		mFindTimeText.setText(po.getTime());
		mZoneEdit.setText(po.getPosition());
		mZoneEdit.setEnabled(false);
		mAddressOrPhoneEdit.setText(po.getAddressAndTel());
		mAddressOrPhoneEdit.setEnabled(false);
		mProblemEdit.setText(po.getProblem());
		mProblemEdit.setEnabled(false);
		mDescArea.setText(po.getDetail());
		mDescArea.setEnabled(false);
		if (null != departmentList) {
			for (int i = 0; i < departmentList.size(); i++) {
				if (departmentList.get(i).getId() == po.getDepartmentId()) {
					departmentSelectedPosition = i;
					break;
				}
			}
		}
		mDepartmentSpinner.setSelection(departmentSelectedPosition);
		mDepartmentSpinner.setEnabled(false);
		mSolutionArea.setText(po.getSolution());
		mSolutionArea.setEnabled(false);
		// The state is used as the spinner position itself, so only 0 and 1 map to an entry.
		mResolveSpinner.setSelection(po.getState());
		mResolveSpinner.setEnabled(false);
	}
	/**
	 * Loads the first photo stored under po's indexno, falling back to the take-photo placeholder
	 * when none is found.
	 */
	protected void setPhotoImg()
	{
		mBitmap = ProblemReportDB.getInstance().getBitmap(po.getIndexNo());
		if (mBitmap == null)
			mTakePicImg.setImageResource(R.drawable.imageview_take_pic);
		else
			mTakePicImg.setImageBitmap(mBitmap);
	}
}

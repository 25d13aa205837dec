/*
 * Fragment holding the form for a new problem report: it binds the layout's fields, fills the two
 * spinners, and on commit checks that the required fields are filled, stores a WorkPromblemReport
 * through ProblemReportDB, queues a JSON copy for upload and starts SignService with the returned
 * upload id. Photos are taken in MultiPhotoActivity, which receives mPicSum, and the thumbnail is
 * reloaded from ProblemReportDB in onResume using the same event flag. onActivityCreated runs
 * initView before setListener because the listeners are attached to the views found there. After
 * each save the form is cleared, and the plain commit button also switches the host activity to
 * page 1.
 */
package com.zenvotec.crm.problemreport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenvotec.crm.declaresign.ModelType;
import com.zenvotec.crm.declaresign.SignService;
import com.zenvotec.crm.declaresign.UploadInstanceDataDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.CommonTabFragmentActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXTimeView;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddProblemReportFragment extends CommonFragment{
	// 发现时间
	protected RelativeLayout mFindTimeLayout;
	protected TextView mFindTimeText;
	/**
	 * Chosen find time as "HH:mm:ss"; empty until the picker is first confirmed, and used
	 * afterwards to preset the picker.
	 */
	private String mFindTimeStr = "";
	// 问题归属地及描述
	protected EditText mZoneEdit;
	protected EditText mAddressOrPhoneEdit;
	protected EditText mDescArea;
	protected TextView mDescInputNumText;
	private String mZoneStr = "";
	private String mAddressAndTel = "";
	private String mDescStr = "";
	// 安排解决部门
	protected RelativeLayout mResponseDepartmentLayout;
	protected Spinner mDepartmentSpinner;
	protected EditText mProblemEdit;
	private String mProblemStr = "";
	/**
	 * Department id used when no department list is loaded; nothing in this class changes it from
	 * 0.
	 */
	private int mResponeseDepartmentId = 0;
	// 拍照
	protected RelativeLayout mTakePhotoLayout;
	protected TextView mTakePhotoText;
	protected ImageView mTakePicImg;
	// 解决方案
	protected EditText mSolutionArea;
	protected TextView mSolutionInputNumText;
	private String mSolutionStr = "";
	// 是否解决
	protected Spinner mResolveSpinner;
	private int mResolveSelectId = 0;
	// 提交按钮
	protected Button mCommitAndAddBtn;
	protected Button mCommitBtn;
	/**
	 * Photo id string returned by ProblemReportDB on commit; it becomes the JSON photoId value in
	 * startUploadData.
	 */
	private String mPhotoIds = "";
	
	/**
	 * Passed to ProblemReportDB.getMultimPhotoIds on commit, then joined with ';' both for the
	 * saved report and for the upload record.
	 */
	private ArrayList<Integer> mPhotoIdArray = new ArrayList<Integer>();
	protected Bitmap mBitmap;
	/**
	 * True when the plain commit button was pressed, so commit also moves the host activity to
	 * page 1; commit-and-add sets it false and stays on the form.
	 */
	private boolean mIsChangePage;
	private Calendar mCalendar;
	/**
	 * Photo grouping handed to MultiPhotoActivity; its event flag is the ProblemReportDB index
	 * read in onActivityCreated and is the key setPhotoImg uses to fetch the thumbnail.
	 */
	protected PicSumInfo mPicSum = new PicSumInfo();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.exceptionreport_activity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Taken once here, so a picker opened before any time is chosen starts at the time this
		// fragment was set up, not at the time of the click.
		mCalendar = Calendar.getInstance();
		//设置图像的SUM
		mPicSum.setPicType(PhotoType.EXCEPTIONREPORT.ordinal());
		// Type and event flag must be set before the photo screen or setPhotoImg reads mPicSum;
		// the object id is left at 0.
		mPicSum.setEventFlag(ProblemReportDB.getInstance().getExceptionReportIndex());
		mPicSum.setObjId(0);
		initView();
		setListener();
	}
	
	private void initView(){
		mFindTimeLayout = (RelativeLayout)getView().findViewById(R.id.relativelayout_starttime);
		mResponseDepartmentLayout = (RelativeLayout)getView().findViewById(R.id.relativelayout_responsedepartment);
		mTakePhotoLayout = (RelativeLayout)getView().findViewById(R.id.relativelayout_take_pic);	
		mFindTimeText = (TextView)getView().findViewById(R.id.text_findtime_set);	
		mZoneEdit = (EditText)getView().findViewById(R.id.edit_zone);
		mAddressOrPhoneEdit = (EditText)getView().findViewById(R.id.edit_addressorphone);
		mProblemEdit = (EditText)getView().findViewById(R.id.edit_problem);	
		mDescArea = (EditText)getView().findViewById(R.id.edit_desc);
		mDepartmentSpinner = (Spinner)getView().findViewById(R.id.responsedepartment_set);	
		mSolutionArea = (EditText)getView().findViewById(R.id.edit_solution);	
		mResolveSpinner = (Spinner)getView().findViewById(R.id.spinner_resolved);
		mDescInputNumText = (TextView)getView().findViewById(R.id.desc_text_num);
		mSolutionInputNumText = (TextView)getView().findViewById(R.id.text_solution__num);
		mTakePicImg = (ImageView)getView().findViewById(R.id.image_take_pic_image);
		mCommitAndAddBtn = (Button)getView().findViewById(R.id.button_inside_1);
		mCommitBtn = (Button)getView().findViewById(R.id.button_inside_2);
		mTakePicImg.setImageResource(R.drawable.imageview_take_pic);	
		initAdapter();
	}
	
	/* 部门，问题解决状况适配器初始化 */
	private void initAdapter(){
		//	是否解决				
		String[] allFormUserCode = new String[]{"否", "是"};
		// The selected position is stored directly as the report state in commit: 0 for the first
		// entry, 1 for the second.
		ArrayAdapter<String> adapt =
			new ArrayAdapter<String>(getActivity(),
						 R.layout.common_spinner, allFormUserCode);
		adapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mResolveSpinner.setAdapter(adapt);		
		mResolveSpinner.setPromptId(R.string.please_select);		
		//	响应部门				
		departmentList = UserCodeDB.getInstance().getUserCode("Department");
		// Entries are built in list order, so a spinner position is also an index into
		// departmentList, which commit relies on; when the lookup returns null the spinner gets no
		// adapter.
		if(departmentList != null ){
			String[] department = new String[departmentList.size()];
			for(int i = 0; i < departmentList.size(); i++){
				department[i] = departmentList.get(i).getName();
			}
			ArrayAdapter<String> departmentAdapter =
				new ArrayAdapter<String>(getActivity(),
							 R.layout.common_spinner, department);
			departmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mDepartmentSpinner.setAdapter(departmentAdapter);		
			mDepartmentSpinner.setPromptId(R.string.please_select);
		}
	}	
	
	/**
	 * Departments loaded in initAdapter; when null or empty, commit keeps mResponeseDepartmentId
	 * as the department id.
	 */
	protected List<FormUserCode> departmentList;
	protected void setListener(){			
		timeListener = new View.OnClickListener(){
			int hour;
			int minute;
			public void onClick(View v) {
				// Presets the picker with the current hour and minute from mCalendar when no time
				// is chosen yet, otherwise with the first two values GpsUtils.getTimeBytes gives
				// for the chosen string.
				hour = mFindTimeStr.length() == 0 ? mCalendar.get(Calendar.HOUR_OF_DAY):GpsUtils.getTimeBytes(mFindTimeStr)[0];
				minute = mFindTimeStr.length() == 0 ? mCalendar.get(Calendar.MINUTE):GpsUtils.getTimeBytes(mFindTimeStr)[1];
				new YXTimeView(getActivity(), new YXTimeView.TimeListener(){
					public void onTimeChange(int hour, int minute) {
						String parent = "00";
						// Pattern "00" pads to two digits, e.g. hour 7 and minute 5 give "07:05",
						// and the appended seconds make "07:05:00", the string both stored and
						// shown.
						DecimalFormat decimal = new DecimalFormat(parent);
						StringBuffer sb = new StringBuffer();
						sb.append(decimal.format(hour));
						sb.append(":");
						sb.append(decimal.format(minute));
						mFindTimeStr = sb.toString();
						sb.append(":");
						sb.append("00");
						mFindTimeStr = sb.toString();
						mFindTimeText.setText(mFindTimeStr);
					}
				},hour, minute);
			}
		};
		mSolutionTextWatcher = new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the counter beside the solution box equal to its length; when the box is
				// emptied the counter shows 0 while mSolutionStr keeps its last non-empty text.
				if(mSolutionArea.getText().toString().length() != 0){
					mSolutionStr = mSolutionArea.getText().toString();
					mSolutionInputNumText.setText(mSolutionStr.length() + "");
				}else {
					mSolutionInputNumText.setText("0");
				}
			}				
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}				
			@Override
			public void afterTextChanged(Editable s) {		
			}
		};
		
		mDescTextWatcher = new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same counting as the solution watcher, applied to the description box and
				// mDescStr.
				if(mDescArea.getText().toString().length() != 0){
					mDescStr = mDescArea.getText().toString();
					mDescInputNumText.setText(mDescStr.length() + "");
				}else {
					mDescInputNumText.setText("0");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		mTakePicListener = new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();			
				Bundle bundle = new Bundle();
				// MultiPhotoActivity gets mPicSum under the key "PicSum"; no result is returned
				// through the activity, the new photo is read back from ProblemReportDB in
				// onResume.
				bundle.putSerializable("PicSum", mPicSum);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), MultiPhotoActivity.class);
				startActivity(intent);
			}
		};
		
		mCommitListener = new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				mIsChangePage = true;
				commit();
			}
		};
		
		mCommitAndAddListener = new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				mIsChangePage = false;
				commit();
			}
		};
		
		mFindTimeLayout.setOnClickListener(timeListener);
		mSolutionArea.addTextChangedListener(mSolutionTextWatcher);
		mDescArea.addTextChangedListener(mDescTextWatcher);
		mTakePhotoLayout.setOnClickListener(mTakePicListener);
		mCommitBtn.setOnClickListener(mCommitListener);
		mCommitAndAddBtn.setOnClickListener(mCommitAndAddListener);
	}
	
	private YXOnClickListener mCommitListener;
	private YXOnClickListener mCommitAndAddListener;
	protected View.OnClickListener timeListener;
	private TextWatcher mSolutionTextWatcher;
	private TextWatcher mDescTextWatcher;
	protected View.OnClickListener mTakePicListener;
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on first display and again when returning from MultiPhotoActivity, so the thumbnail
		// follows the photos stored for this event flag.
		setPhotoImg();
	}
	
	protected void setPhotoImg(){
		// A null bitmap means no photo is stored for this event flag, and the placeholder image is
		// shown again.
		mBitmap = ProblemReportDB.getInstance().getBitmap(mPicSum.getEventFlag());
		if(mBitmap == null) {
			mTakePicImg.setImageResource(R.drawable.imageview_take_pic);
		} else {
			mTakePicImg.setImageBitmap(mBitmap);
		}
	}	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ProblemReportDB.getInstance().clearInstance();
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the form strings and the resolve selection by name; onRestoreInstanceState reads
		// the same keys back.
		outState.putString("mAddressAndTel", mAddressAndTel);
		outState.putString("mDescStr", mDescStr);
		outState.putString("mFindTimeStr", mFindTimeStr);
		outState.putString("mPhotoIds", mPhotoIds);
		outState.putString("mProblemStr", mProblemStr);
		outState.putString("mSolutionStr", mSolutionStr);
		outState.putString("mZoneStr", mZoneStr);
		outState.putInt("mResolveSelectId", mResolveSelectId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores only the fields; the text shown in the views is not set here.
		mAddressAndTel = savedInstanceState.getString("mAddressAndTel");
		mDescStr = savedInstanceState.getString("mDescStr");
		mFindTimeStr = savedInstanceState.getString("mFindTimeStr");
		mPhotoIds = savedInstanceState.getString("mPhotoIds");
		mProblemStr = savedInstanceState.getString("mProblemStr");
		mSolutionStr = savedInstanceState.getString("mSolutionStr");
		mZoneStr = savedInstanceState.getString("mZoneStr");
		mResolveSelectId = savedInstanceState.getInt("mResolveSelectId");
	}

	/**
	 * One report object reused by every commit: each save overwrites its fields, and
	 * startUploadData reads them back.
	 */
	private WorkPromblemReport po = new WorkPromblemReport();
	
	/* 提交按钮的处理，区分是提交并返回和提交并继续添加 */
	private void commit(){
		// Checks run in this order and stop at the first empty field, showing its message and
		// saving nothing; neither spinner is checked.
		if(mFindTimeText.getText().length() == 0){
			new WarningView().toast(getActivity(), getResources().getString(R.string.exception_input_findtime));
		}else if(mAddressOrPhoneEdit.getText().length() == 0){
			new WarningView().toast(getActivity(), getResources().getString(R.string.exception_input_addressortelephone));
		}else if(mDescArea.getText().length() == 0){
			new WarningView().toast(getActivity(), getResources().getString(R.string.exception_input_desc));
		}else if(mZoneEdit.getText().length() == 0){
			new WarningView().toast(getActivity(), getResources().getString(R.string.exception_input_zone));
		}else if(mProblemEdit.getText().length() == 0){		
			new WarningView().toast(getActivity(), getResources().getString(R.string.exception_input_problem));
		}else if(mSolutionArea.getText().length() == 0){
			new WarningView().toast(getActivity(), getResources().getString(R.string.exception_input_solution));
		}else{
			//如果值都填写了，那就保存至数据库
			FormUserCode userCode = (departmentList == null || departmentList.isEmpty()) ? null
					: departmentList.get(mDepartmentSpinner.getSelectedItemPosition());
			po.setAddressAndTel(mAddressOrPhoneEdit.getText().toString());
			// Stored time joins the work date from GpsUtils, a space, and the picker text such as
			// "07:05:00".
			po.setTime(GpsUtils.getWorkDate() + " " +mFindTimeText.getText().toString());
			// Fallback id first; overwritten below with the selected department's id whenever a
			// department list exists.
			po.setDepartmentId(mResponeseDepartmentId);
			po.setDetail(mDescArea.getText().toString());
			po.setPosition(mZoneEdit.getText().toString());
			po.setProblem(mProblemEdit.getText().toString());
			po.setSolution(mSolutionArea.getText().toString());
			po.setState(mResolveSpinner.getSelectedItemPosition());
			if(userCode != null){
				po.setDepartmentId(userCode.getId());
			}
			// The returned string goes into the JSON upload, while the report's own photo field is
			// rebuilt from mPhotoIdArray, e.g. ids 12 and 15 give "12;15;" with a trailing
			// separator.
			mPhotoIds = ProblemReportDB.getInstance().getMultimPhotoIds(mPicSum,mPhotoIdArray);
			String photoIds = "";
			for(Integer photoId:mPhotoIdArray){
				photoIds += photoId+";";
			}
			po.setPhotoId(photoIds);
			//更新这次流程的照片状态
			PhotoMsgDB.getInstance().
			setPhotoStatus(ProblemReportDB.getInstance().getExceptionReportIndex(), 
							1, 4, null);
			
			// Save and upload come before clearViewValue; startUploadData reads back the fields
			// just set on po.
			ProblemReportDB.getInstance().saveData(po);
			startUploadData();
			CommonTabFragmentActivity activity = ((CommonTabFragmentActivity)getActivity());
			// Child 1 of the host activity is called after both buttons; only the plain commit
			// also switches to that page and resets the flag.
			activity.callChildActivity(1, null);
			if(mIsChangePage) {
				activity.comeToPage(1);
				mIsChangePage = false;
			}
			clearViewValue();
		}
	}
	/**
	 * Builds the upload record from po, so it must run after commit has filled po.
	 */
	protected void startUploadData(){
		String photoId = "";
		// Same ';'-joined list as the report's photo field; it goes to saveUpLoadData separately
		// from the JSON.
		for(int i =0;i < mPhotoIdArray.size(); i ++){
			photoId +=mPhotoIdArray.get(i).toString() + ";";
		}
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("time", po.getTime());
			jsonObj.put("position", po.getPosition());
			jsonObj.put("addressAndTel", po.getAddressAndTel());
			jsonObj.put("problem", po.getProblem());
			jsonObj.put("detail", po.getDetail());
			jsonObj.put("departmentId", po.getDepartmentId());
			jsonObj.put("solution", po.getSolution());
			jsonObj.put("state", po.getState());
			jsonObj.put("photoId", mPhotoIds);
		} catch (JSONException e) {
			// A JSONException is only printed; keys put before it stay in the object and the
			// upload still goes ahead.
			e.printStackTrace();
		}
		// The id returned for the stored record is what SignService receives under "UploadId".
		String upLoadId = UploadInstanceDataDB.getInstance().saveUpLoadData(jsonObj.toString(), 
				photoId, ModelType.EXCEPTIONREPORT.ordinal(),ProblemReportDB.getInstance().getExceptionReportIndex());
                Intent _intent = new Intent();
                _intent.putExtra("UploadId", upLoadId);
                _intent.setClass(getActivity(),  SignService.class);
                getActivity().startService(_intent);
	} 
	/**
	 * Resets the views for the next report; emptying the two text areas also drives their watchers
	 * to show 0. mFindTimeStr is kept, so the next picker opens at the last chosen time.
	 */
	private void clearViewValue(){
		mFindTimeText.setText("");
		mZoneEdit.setText("");
		mAddressOrPhoneEdit.setText("");
		mProblemEdit.setText("");
		mDescArea.setText("");
		mDepartmentSpinner.setSelection(0);
		mSolutionArea.setText("");
		mResolveSpinner.setSelection(0);
		mTakePicImg.setImageResource(R.drawable.imageview_take_pic);
	}

}

/*
 * Collects one real-time report and saves and uploads it: start and end times from a time dialog,
 * an optional type from a code table, up to 200 characters of text, and photos taken on a separate
 * screen. onCreate ties the photo bundle mPicSum to the current report index from RealReportDB,
 * findViews loads the type codes and setListener wires the widgets. Both submit buttons run
 * commit, which validates, saves through RealReportDB, queues an upload for SignService, refreshes
 * the sibling list activity in the parent group and clears the form. The time strings and photo
 * ids live in fields shared by the listeners, commit and the saved instance state.
 */
package com.zenvotec.crm.realreport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.declaresign.ModelType;
import com.zenvotec.crm.declaresign.SignService;
import com.zenvotec.crm.declaresign.UploadInstanceDataDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXTimeView;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewReportActivity extends UniversalUIActivity
{

	// 汇报类型id
	private int                  []mTypeIds;
	// 汇报类型码表
   	private ArrayList<FormUserCode> mFormUserCode;
   	// spinner
	private Spinner              mSpinnerType;
	 // 开始时间栏
	private RelativeLayout mStartTimeLayout; 
	// 结束时间栏
	private RelativeLayout mEndTimeLayout;
	// 拍照栏
	private RelativeLayout  mTakePicLayout;
	//开始时间
	private TextView mStartTimeTex;
	// 结束时间
	private TextView mEndTimeTex;
	// 输入的汇报内容字数
	private TextView mInputTextNumTex;
	// 总字数
	private TextView mTextNumTex;
	/**
	 * Cap on report length, enforced by the LengthFilter in setListener and shown as "/200" beside
	 * the live count.
	 */
	private int      mMaxNum = 200;
	
	/**
	 * Picked times as "HH:mm", e.g. "09:05". They stay empty until the user picks one, and while
	 * empty the time listeners offer mCalendar's time instead.
	 */
	private String 	mStrStartTime = "";
	private String 	mStrEndTime = "";
	/**
	 * The same times with ":00" seconds appended, e.g. "09:05:00", used only for the beginTime and
	 * endTime fields of the upload JSON.
	 */
	private String 	mStrStartTimeTxt = "";
	private String 	mStrEndTimeTxt = "";
	/**
	 * Photo id string returned by RealReportDB for the current report in commit, sent as "photoId"
	 * in the upload JSON.
	 */
	private	 String mPhotoIds = "";
	//彩拍
	private PicSumInfo mPicSum = new PicSumInfo();
	/**
	 * Integer photo ids passed to RealReportDB together with mPicSum in commit; startUploadData
	 * joins them and onDestroy unlocks the first one.
	 */
	private ArrayList<Integer> mPhotoIdArray = new  ArrayList<Integer>();
	// 汇报内容
	private EditText      mReportContent;
	// 提交并继续添加按钮
	private Button         mCommitAndAddBtn;
	// 提交按钮
	private Button         mCommitBtn;
	//是否跳转到第一页
	private boolean mIsChangePage;
	private   Calendar mCalendar;
	// 照片
	private ImageView      mTakePicImg;
	private Bitmap mBitmap;
	/**
	 * Starts as an empty array so the spinner adapter gets a valid array even when there are no
	 * type codes.
	 */
	private String[]mTypeStrs = new String[0];
	
	// 汇报数据
	private FormRealReport mReport = new FormRealReport();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		// Read once here, so the default time both pickers offer is when the screen was created,
		// not when the row is clicked.
		mCalendar = Calendar.getInstance(); //初始化日历对象
		this.initLayoutAndTitle( R.layout.realreport_activity, 0, 0, null, null );
		mPicSum.setPicType(PhotoType.REALREPORT.ordinal());
		// Photos taken from this screen are grouped under the index RealReportDB returns now;
		// commit reads the index again after each save.
		mPicSum.setEventFlag(RealReportDB.getInstance().getRealReportIndex());
		mPicSum.setObjId(0);
		//获取控件
		findViews();
		// 设置监听器
		setListener();
	}
	private void findViews()
	{
		mStartTimeLayout = (RelativeLayout)findViewById(R.id.relativelayout_starttime);
		mEndTimeLayout = (RelativeLayout)findViewById(R.id.relativelayout_endtime);
		mTakePicLayout = (RelativeLayout)findViewById(R.id.relativelayout_take_pic);
		mStartTimeTex = (TextView)findViewById(R.id.text_starttime_set);
		mEndTimeTex = (TextView)findViewById(R.id.text_endtime_set);
		mInputTextNumTex = (TextView)findViewById(R.id.text_alterable_num);
		mTextNumTex      =  (TextView)findViewById(R.id.text_num);
		mTextNumTex.setText( "/" + mMaxNum );
		mReportContent   = (EditText)findViewById(R.id.edit_realreport_content);
		mCommitAndAddBtn   = (Button)findViewById(R.id.button_inside_1);
		mCommitBtn       = (Button)findViewById(R.id.button_inside_2);
		// 照片
		mTakePicImg      = (ImageView)findViewById( R.id.image_take_pic_image);
		 //汇报类型
		View typeLayout = findViewById(R.id.relativelayout_type);
		mSpinnerType = (Spinner )findViewById(R.id.spinner_type);
		// 汇报类型码表
		mFormUserCode = UserCodeDB.getInstance().getUserCode("RealReportType");
		// The singleton is cleared right after the codes are read, so the spinner is built from
		// the list obtained on the previous line.
		UserCodeDB.getInstance().clearInstance();
		if(mFormUserCode.size() > 0)
		{
			// Names and ids go into parallel arrays so a spinner position maps straight to a type
			// id in commit. With no codes the row is hidden, mTypeStrs stays empty and mTypeIds
			// stays null, which commit treats as type 0.
			mTypeStrs = new String[mFormUserCode.size()];
			mTypeIds  = new int[mFormUserCode.size()];
			for(int i = 0; i < mFormUserCode.size(); i++)
			{
				mTypeStrs[i] = mFormUserCode.get(i).getName();
				mTypeIds[i]  = mFormUserCode.get(i).getId();
			}
			typeLayout.setVisibility(View.VISIBLE); 
			mSpinnerType.setSelection(0);
		}else
		{
			typeLayout.setVisibility(View.GONE);
		}
		//将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.common_spinner, mTypeStrs);
		//设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//将adapter添加到spinner中
		mSpinnerType.setAdapter(adapter);
		//设置下拉提示
		mSpinnerType.setPromptId(R.string.please_select);
		
	}
	
	// 控件监听器
	private View.OnClickListener mStartTimeListener;
	private View.OnClickListener mEndTimeListener;
	private YXOnClickListener    mCommitListener;
	private YXOnClickListener    mCommitAndAddListener;
	private TextWatcher mTextWatcher;
	private View.OnClickListener mTakePicListener;
	private void setListener(){
		
		mStartTimeListener = new View.OnClickListener()
		{
			int hour;
			int minute;

			public void onClick(View v)
			{
				// Reopening the picker starts from the last chosen time, parsed back from "HH:mm"
				// by GpsUtils; before any pick it uses mCalendar.
				hour = mStrStartTime.length() == 0 ? mCalendar.get(Calendar.HOUR_OF_DAY) : GpsUtils.getTimeBytes(mStrStartTime)[0];
				minute = mStrStartTime.length() == 0 ? mCalendar.get(Calendar.MINUTE) : GpsUtils.getTimeBytes(mStrStartTime)[1];
			
				new YXTimeView(AddNewReportActivity.this,new YXTimeView.TimeListener()
				{
					public void onTimeChange(int hour, int min)
					{
						// Zero-padded formatting turns hour 9, minute 5 into "09:05" for display
						// and "09:05:00" for upload.
						DecimalFormat df = new DecimalFormat("00");
						 StringBuffer buf= new  StringBuffer() ;
		                 buf.append(df.format(hour));
		                 buf.append(":");
		                 buf.append(df.format(min));
		                 mStrStartTime=buf.toString(); 
		                 buf.append(":");
			             buf.append("00");
		                 mStrStartTimeTxt = buf.toString();
						mStartTimeTex.setText( mStrStartTime );
					}
				}, hour, minute);
			}

		};
		
		
		mEndTimeListener = new View.OnClickListener()
		{
			int hour;
			int minute;

			public void onClick(View v)
			{
				hour = mStrEndTime.length() == 0 ? mCalendar.get(Calendar.HOUR_OF_DAY) : GpsUtils.getTimeBytes(mStrEndTime)[0];
				minute = mStrEndTime.length() == 0 ? mCalendar.get(Calendar.MINUTE) : GpsUtils.getTimeBytes(mStrEndTime)[1];
			
				new YXTimeView(AddNewReportActivity.this,new YXTimeView.TimeListener()
				{
					public void onTimeChange(int hour, int min)
					{
						DecimalFormat df = new DecimalFormat("00");
						StringBuffer buf= new  StringBuffer() ;
		                buf.append(df.format(hour));
		                buf.append(":");
		                buf.append(df.format(min));
		                mStrEndTime=buf.toString();
		                buf.append(":");
		                buf.append("00");
		                mStrEndTimeTxt = buf.toString();
		                // The end string is stored before these checks, but the label is set only
		                // once a start exists and the start-before-end check passes.
		                if(mStrStartTime.length() <= 0)
		                {
		                	new WarningView().toast( AddNewReportActivity.this, getResources().getString(R.string.declare_please_input_start_time_interval) ); 
		                }
		                
		                if(mStrStartTime.length() > 0 && mStrEndTime.length() > 0)
		                {
		                	if(!GpsUtils.isStartTimeBeforeEndTime(mStrStartTime, mStrEndTime))
				            {
				            	// 时间段不合理提示
				            	new WarningView().toast( AddNewReportActivity.this, getResources().getString(R.string.declare_please_input_time_err_interval) );
				            }else
							{
								mEndTimeTex.setText( mStrEndTime );
							}
		                }
					}
				}, hour, minute);
			
			}

		};
		
		
		mCommitListener = new YXOnClickListener()
		{
			public void onNewClick(View v)
			{
				// Plain submit sets the flag so commit moves to the first page afterwards; the
				// other button clears it to stay on the form for another report.
				mIsChangePage = true;
				commit();
			}
			
		};
		
		mCommitAndAddListener = new YXOnClickListener()
		{
			public void onNewClick(View v)
			{
				mIsChangePage = false;
				commit();
			}
			
		};
		
		 							
		mTextWatcher = new TextWatcher(){

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count){
		       if(mReportContent.getText().toString().length() != 0)
		       {
		    	   // Shows the current text length, which the 200-character filter keeps between 0
		    	   // and 200.
		    	   mInputTextNumTex.setText( mReportContent.getText().toString().length() +"" );
		       }else
		    	   mInputTextNumTex.setText( "0" );
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){
		           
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
                 // The photo screen receives mPicSum with the type and event flag set in onCreate and after each save.
                 bundle.putSerializable("PicSum", mPicSum); //实现序列化  
                 intent.putExtras(bundle);   
				intent.setClass( AddNewReportActivity.this, MultiPhotoActivity.class );
				startActivity( intent );
			}
		};
		mStartTimeLayout.setOnClickListener(mStartTimeListener);
		mEndTimeLayout.setOnClickListener(mEndTimeListener);
		mTakePicLayout.setOnClickListener( mTakePicListener );
		mCommitBtn.setOnClickListener( mCommitListener );
		mCommitAndAddBtn.setOnClickListener( mCommitAndAddListener );
		
		mReportContent.addTextChangedListener( mTextWatcher );
		mReportContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxNum)}); 
		
	}
	
	private  void commit()
	{
		// 时间都不能为空
		if(mStartTimeTex.getText().length() == 0 || mEndTimeTex.getText().length() == 0)
		{
			new WarningView().toast( AddNewReportActivity.this, getResources().getString(R.string.declare_please_input_time_interval) ); 
			return;
		}
		// 时间段合理性判断
		boolean isValid = GpsUtils.isStartTimeBeforeEndTime(mStrEndTime, mStrStartTime);
		if(isValid)
		{
			// 时间段不合理提示
			new WarningView().toast( AddNewReportActivity.this, getResources().getString(R.string.declare_please_modify_time_interval) );
			return;
		}
		
		//没有汇报内容提示错误，
		if(mReportContent.getText().toString().length() == 0)
		{
			new WarningView().toast( AddNewReportActivity.this, getResources().getString(R.string.please_input_report_content) );
			return;
		}
	  
		// Stays 0 when there are no type codes or the spinner has no selection, and
		// startUploadData then leaves "type" out of the JSON.
		int type = 0;
		// 获取类型
		if(mTypeIds != null)
		{
			int i = mSpinnerType.getSelectedItemPosition();
			if(i != -1)
			{
				type = mTypeIds[i];
			}
		}
		mReport.setContent( mReportContent.getText().toString() );
     	mReport.setEndTime( mStrEndTime );
     	mReport.setStartTime( mStrStartTime );
     	mReport.setType(type);
     	// mPicSum carries this report's event flag to the photo lookup; the stored photo count is
     	// updated only when an id string comes back.
     	mPhotoIds = RealReportDB.getInstance().getMultimPhotoIds( mPicSum ,mPhotoIdArray);
     	if(mPhotoIds.length()>0){
		 	PrefsSys.setStorePhotoNum(mPhotoIdArray.size());
		}
		PhotoMsgDB.getInstance().setPhotoStatus(RealReportDB.getInstance().getRealReportIndex(), 1, 4, null);
		
     // 有汇报内容
		RealReportDB.getInstance().saveData( mStrStartTime, mStrEndTime,  mReport.getContent(),mPhotoIds,type );
		mPicSum.setEventFlag(RealReportDB.getInstance().getRealReportIndex());
		//开启上传服务
		startUploadData();
		mReportContent.setText( "" );
     	//刷新已汇报的界面
     	RealReportGroupActivity realreportGroupActivity = (RealReportGroupActivity) getParent();
     	AlreadyReportedActivity alreadyReport = (AlreadyReportedActivity) realreportGroupActivity.getLocalActivityManager().getActivity( "test2" );
     	alreadyReport.refresh();
     	// 是否跳转
     	if(mIsChangePage)
     	{
     		realreportGroupActivity.comeToPage1();
     		mIsChangePage = false;
     	}
     	
     	// 刷新页面
     	mStartTimeTex.setText( "" );
	 	mEndTimeTex.setText( "" );
	 	mReportContent.setText( "" );
	 	mInputTextNumTex.setText( "0" );
	 	mTakePicImg.setImageResource( R.drawable.imageview_take_pic );
	}
	
	
	  // 开启服务上传实时汇报数据
    protected void startUploadData()
    {
    		// Joins the ids with a trailing separator, e.g. [3, 7] gives "3;7;", for the upload
    		// record, while the JSON carries mPhotoIds as RealReportDB returned it.
    		String photoIds ="";
    		for(int i = 0;i < mPhotoIdArray.size();i++){
    			photoIds+=mPhotoIdArray.get(i).toString()+";";
    		}
    	           JSONObject jsonObj = new JSONObject();
    				try {
						// Each time field is GpsUtils.getWorkDate() plus a space and the
						// "HH:mm:ss" text built by the pickers.
						jsonObj.put("date", GpsUtils.getWorkDate());
						jsonObj.put("beginTime", GpsUtils.getWorkDate()+" "+mStrStartTimeTxt);
						jsonObj.put("endTime", GpsUtils.getWorkDate()+" "+mStrEndTimeTxt);
						jsonObj.put("upTime", GpsUtils.getDateTime());
						jsonObj.put("content", mReport.getContent());
	            		jsonObj.put("photoId", mPhotoIds);	
	            		jsonObj.put("pos", Position.getPosJSONObject());
	            		
						if(mReport.getType() > 0)
						{
							jsonObj.put("type", mReport.getType());
						}
	    				
					} catch (JSONException e) {
						e.printStackTrace();
					}
    				
    				// The upload row is stored first and only its id is handed to SignService
    				// under "UploadId".
    				String upLoadId = UploadInstanceDataDB.getInstance().saveUpLoadData(jsonObj.toString(),photoIds,ModelType.INSTANCEREPORT.ordinal(),RealReportDB.getInstance().getRealReportIndex()); 
    	            //启动服务，上传数据
    	            Intent intent = new Intent();
    	            intent.putExtra( "UploadId", upLoadId );
    	            intent.setClass(this, SignService.class);
    	            startService(intent);
    }
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Keeps the picked times, photo ids and page flag across recreation;
		// onRestoreInstanceState reads them back under the same keys.
		outState.putString( "mStrStartTime", mStrStartTime );
		outState.putString( "mStrEndTime", mStrEndTime );
		outState.putString( "mStrStartTimeTxt", mStrStartTimeTxt );
		outState.putString( "mStrEndTimeTxt", mStrEndTimeTxt );
		outState.putString( "mPhotoIds", mPhotoIds);
		outState.putBoolean( "mIsChangePage", mIsChangePage );
		outState.putIntegerArrayList("mPhotoIdArray", mPhotoIdArray); 
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		mStrStartTime = savedInstanceState.getString( "mStrStartTime" );
		mStrEndTime   = savedInstanceState.getString( "mStrEndTime" );
		mStrStartTimeTxt = savedInstanceState.getString( "mStrStartTimeTxt");
		mStrEndTimeTxt   = savedInstanceState.getString( "mStrEndTimeTxt" );
		mPhotoIds     = savedInstanceState.getString( "mPhotoIds");
		mIsChangePage = savedInstanceState.getBoolean( "mIsChangePage" );
		mPhotoIdArray = savedInstanceState.getIntegerArrayList("mPhotoIdArray");	
		
	}
	@Override
	 protected void onResume()
	 {
		super.onResume();
		// Also runs on return from MultiPhotoActivity, so the thumbnail shows the bitmap for the
		// current event flag, or the placeholder when there is none.
		mBitmap = RealReportDB.getInstance().getBitmap( mPicSum.getEventFlag() );
		if(mBitmap == null)
		{
			mTakePicImg.setImageResource( R.drawable.imageview_take_pic );
		}else
		{
			mTakePicImg.setImageBitmap( mBitmap );
		}
	 }
	
	 @Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases only the first collected photo id from PhotoUtil's lock list, then clears the
		// RealReportDB singleton.
		int size = mPhotoIdArray.size();
		if(size > 0){
			int id = mPhotoIdArray.get(0);
			PhotoUtil.getInstance().removeId2LockList(id);
		}
		RealReportDB.getInstance().clearInstance();
	}
	/**
	 * Plain accessors for the picked time strings and their labels, for use by other classes.
	 */
	public String getmStrStartTime() {
		return mStrStartTime;
	}
	public void setmStrStartTime(String mStrStartTime) {
		this.mStrStartTime = mStrStartTime;
	}
	public String getmStrEndTime() {
		return mStrEndTime;
	}
	public void setmStrEndTime(String mStrEndTime) {
		this.mStrEndTime = mStrEndTime;
	}
	public TextView getmStartTimeTex() {
		return mStartTimeTex;
	}
	public void setmStartTimeTex(TextView mStartTimeTex) {
		this.mStartTimeTex = mStartTimeTex;
	}
	public TextView getmEndTimeTex() {
		return mEndTimeTex;
	}
	public void setmEndTimeTex(TextView mEndTimeTex) {
		this.mEndTimeTex = mEndTimeTex;
	}
}

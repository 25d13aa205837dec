/*
 * Collects one timed report and queues it for upload: start and end times picked in a time dialog,
 * free text capped at mMaxNum characters, an optional type from the "RealReportType" user codes,
 * and photos attached through MultiPhotoActivity. onCreate runs initParam, initView and
 * setListener in that order, because the listeners are attached to views found in initView and
 * mPicSum must be set before onResume or the photo screen reads it. Each time is kept twice, as
 * hh:mm for display and checks and as hh:mm:ss for the upload JSON. commit validates the form and
 * saves it through RealReportDB. startUploadData then builds the JSON, stores it in
 * UploadInstanceDataDB and starts SignService with the returned id.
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

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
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
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXTimeView;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RealReportActivity extends CommonActivity
{
	private RelativeLayout mStartTimeLayout;
	private RelativeLayout mEndTimeLayout;
	private RelativeLayout mTakePicLayout;
	private TextView mInputTextNumTex;		// 输入文本计数
	private TextView mTextNumTex;			// 最大输入文本数
	private EditText mReportContent;		// 输入内容
	private TextView mStartTimeTex;
	private TextView mEndTimeTex;
	private ImageView mTakePicImg;
	/**
	 * Captured once in initParam, so a time dialog with no earlier pick opens at the moment the
	 * screen was created, not the moment of the click.
	 */
	private Calendar mCalendar;				// 日历
	
	private Button mCommitBtn;
	private Button mCommitAndAddBtn;
	
	private View.OnClickListener mStartTimeListener;
	private View.OnClickListener mEndTimeListener;
	private YXOnClickListener mCommitListener;
	private YXOnClickListener mCommitAndAddListener;
	private View.OnClickListener mTakePicListener;
	private TextWatcher mTextWatcher;	// 输入文字改变监听
	
	/**
	 * Used both for the LengthFilter on the content box and for the "/200" counter label, so
	 * changing it keeps the two in step.
	 */
	private int mMaxNum = 200;
	/**
	 * An empty value means no start time has been picked yet, and the time listener then seeds its
	 * dialog from mCalendar.
	 */
	private String mStrStartTime = "";			// 保存开始时间，并格式化(hh:mm)
	private String mStrEndTime = "";				// 保存结束时间
	private String mStrStartTimeTxt = ""; 		// 保存时间(hh:mm:ss)，上传时用
	private String mStrEndTimeTxt = "";   		// 保存时间(hh:mm:ss)，上传时用
	/**
	 * Filled by RealReportDB.getMultimPhotoIds in commit and sent as the photoId field of the
	 * upload JSON.
	 */
	private String mPhotoIds = "";				// 照片Id
    /**
     * Ties this report's photos together: type REALREPORT, event flag from the current report
     * index and object id 0; onResume and the photo screen both use it.
     */
    private PicSumInfo mPicSum = new PicSumInfo();
	private Bitmap mBitmap;
	/**
	 * Handed to getMultimPhotoIds with mPicSum in commit; startUploadData joins its entries into a
	 * ';'-terminated id string.
	 */
	private ArrayList<Integer> mPhotoIdArray = new ArrayList<Integer>();
	
	//类型
	private Spinner mSpinnerType;
	private ArrayList<FormUserCode> mFormUserCode;
	/**
	 * Starts empty so the spinner adapter in initView can still be built when no type codes exist.
	 */
	private String[] mTypeStrs = new String[0];
	/**
	 * Stays null when there are no type codes, and commit then falls back to type 0; otherwise
	 * index i matches spinner position i.
	 */
	private int[] mTypeIds;
	
	//上传数据结构
	private FormRealReport mReport = new FormRealReport();
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initParam();
        initView();
        setListener();
    }
	
	public void initParam()
	{
		mCalendar = Calendar.getInstance();
        mPicSum.setPicType(PhotoType.REALREPORT.ordinal());
		// The same report index is used later by commit for the photo status and by
		// startUploadData for the upload record.
		mPicSum.setEventFlag(RealReportDB.getInstance().getRealReportIndex());
		mPicSum.setObjId(0);       
	}
	
	public void initView()
	{
		setContentView(R.layout.realreport_activity);		// 使用对应的布局文件
		setCustomTitle(R.string.realreport_addnewreportactivity_realreport);
		
		mStartTimeLayout = (RelativeLayout)findViewById(R.id.relativelayout_starttime);
		mEndTimeLayout = (RelativeLayout)findViewById(R.id.relativelayout_endtime);
		mTakePicLayout = (RelativeLayout)findViewById(R.id.relativelayout_take_pic);
		
		mStartTimeTex = (TextView)findViewById(R.id.text_starttime_set);
		mEndTimeTex = (TextView)findViewById(R.id.text_endtime_set);
		mInputTextNumTex = (TextView)findViewById(R.id.text_alterable_num);
		mTextNumTex = (TextView)findViewById(R.id.text_num);
		mTextNumTex.setText("/" + mMaxNum);
		
		mReportContent = (EditText)findViewById(R.id.edit_realreport_content);
		mCommitAndAddBtn = (Button)findViewById(R.id.button_inside_1);
		mCommitBtn = (Button)findViewById(R.id.button_inside_2);
		mTakePicImg = (ImageView)findViewById(R.id.image_take_pic_image);
		
		//类型
		View typeLayout = findViewById(R.id.relativelayout_type);
		mSpinnerType = (Spinner)findViewById(R.id.spinner_type);
		
        mFormUserCode = UserCodeDB.getInstance().getUserCode("RealReportType");
        UserCodeDB.getInstance().clearInstance();	      
        if(mFormUserCode.size() > 0) 
        {
        	mTypeStrs = new String[mFormUserCode.size()];
        	mTypeIds = new int[mFormUserCode.size()];
        	
        	// Copies names and ids into parallel arrays so spinner position i maps to the type id
        	// mTypeIds[i].
        	for(int i = 0; i < mFormUserCode.size(); i++)
        	{
        		mTypeStrs[i] = mFormUserCode.get(i).getName();
        		mTypeIds[i] = mFormUserCode.get(i).getId();
        	}
        	typeLayout.setVisibility(View.VISIBLE);
        	mSpinnerType.setSelection(0);
        }
        else
        {
        	// With no codes the type row is hidden and mTypeIds stays null, so the report goes out
        	// with type 0.
        	typeLayout.setVisibility(View.GONE);
        }
		
		ArrayAdapter<String> adapterUseState = new ArrayAdapter<String>(this,
				R.layout.common_spinner, mTypeStrs);
		adapterUseState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerType.setAdapter(adapterUseState);
		mSpinnerType.setPromptId(R.string.please_select);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Runs on every return to the screen, including coming back from MultiPhotoActivity, so
		// the thumbnail shows the latest bitmap for this event flag, or the placeholder when there
		// is none.
		mBitmap = RealReportDB.getInstance().getBitmap(mPicSum.getEventFlag());	
		if(mBitmap == null)
		{
			mTakePicImg.setImageResource(R.drawable.imageview_take_pic);
		}
		else
		{
			mTakePicImg.setImageBitmap(mBitmap);
		}			
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret = true;
        // The single added action item opens ReportSearchActivity with issalesman set to true; any
        // other item is handled by the base class.
        if(item.getItemId() == ActionMenuItemId.ID1.ordinal()) 
        {
            Intent intent = new Intent();
            intent.putExtra("issalesman", true);
            intent.setClass(this, ReportSearchActivity.class);
            startActivity(intent);		
        }
        else
        {
            ret = super.onOptionsItemSelected(item);
        }
        
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, ActionMenuItemId.ID1.ordinal(),0, "\u641c\u7d22").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        return super.onCreateOptionsMenu(menu);
    }
	
	private void setListener()
	{
		// 申报开始时间监听器
		mStartTimeListener = new View.OnClickListener()
		{
			int hour;		// 小时
			int minute;		// 分钟
			
			@Override
			public void onClick(View arg0)
			{
				// Seeds the dialog with the last pick when one exists, otherwise with mCalendar;
				// for example, "08:05" opens at hour 8 and minute 5 through getTimeBytes indices 0
				// and 1.
				hour = mStrStartTime.length() == 0 ? mCalendar.get(Calendar.HOUR_OF_DAY) : 
					 GpsUtils.getTimeBytes(mStrStartTime)[0];
				minute = mStrStartTime.length() == 0 ? mCalendar.get(Calendar.MINUTE) :
					 GpsUtils.getTimeBytes(mStrStartTime)[1];

				new YXTimeView(RealReportActivity.this, new YXTimeView.TimeListener()
					{
						public void onTimeChange(int hour, int minute)
						{
							// The "00" pattern pads to two digits: hour 8 and minute 5 give
							// "08:05", and the appended ":00" makes "08:05:00" for the upload
							// field.
							String pattern = "00";
							DecimalFormat decimal = new DecimalFormat(pattern);
							StringBuffer sb = new StringBuffer();
							sb.append(decimal.format(hour));
							sb.append(":");
							sb.append(decimal.format(minute));
							mStrStartTime = sb.toString();
							
							sb.append(":");
							sb.append("00");
							mStrStartTimeTxt = sb.toString();
							// The start label is set without any ordering check; the start/end
							// order is checked when the end time is picked and again in commit.
							mStartTimeTex.setText(mStrStartTime);
						}
					}, hour, minute);
			}
		};
		
		// 申报结束时间监听器
		mEndTimeListener = new View.OnClickListener()
		{
			int hour;		// 小时
			int minute;		// 分钟
			
			@Override
			public void onClick(View arg0)
			{
				hour = mStrEndTime.length() == 0 ? mCalendar.get(Calendar.HOUR_OF_DAY) : 
					 GpsUtils.getTimeBytes(mStrEndTime)[0];
				minute = mStrEndTime.length() == 0 ? mCalendar.get(Calendar.MINUTE) :
					 GpsUtils.getTimeBytes(mStrEndTime)[1];

				new YXTimeView(RealReportActivity.this, new YXTimeView.TimeListener()
					{
						public void onTimeChange(int hour, int minute)
						{
							String pattern = "00";
							DecimalFormat decimal = new DecimalFormat(pattern);
							StringBuffer sb = new StringBuffer();
							sb.append(decimal.format(hour));
							sb.append(":");
							sb.append(decimal.format(minute));
							mStrEndTime = sb.toString();
							
							sb.append(":");
							sb.append("00");
							mStrEndTimeTxt = sb.toString();
							// Without a start time the user is warned and the end label is left
							// unchanged, because the comparison below needs both values.
							if(mStrStartTime.length() <= 0)
							{
								// Toast出请输入开始时间
								new WarningView().toast(RealReportActivity.this, 
										RealReportActivity.this.getResources().getString(R.string.declare_please_input_start_time_interval));
							}
							
							if(mStrStartTime.length() > 0 && mStrEndTime.length() > 0)
							{
								// The end label is filled only when GpsUtils reports the start
								// time as before the end time.
								if (!GpsUtils.isStartTimeBeforeEndTime(mStrStartTime, mStrEndTime))
								{
									//结束时间小于开始时间，请选择正确的申报时间段
									new WarningView().toast(RealReportActivity.this, 
											RealReportActivity.this.getResources().getString(R.string.declare_please_input_time_err_interval));
								}	
								else
								{
									mEndTimeTex.setText(mStrEndTime);
								}	
							}
						}
					}, hour, minute);
			}
				
		};
		
		// 提交按钮监听
		mCommitListener = new YXOnClickListener()
		{

			@Override
			public void onNewClick(View view)
			{
				commit();
			}
			
		};
		
		// 提交并添加监听
		mCommitAndAddListener = new YXOnClickListener()
		{

			@Override
			public void onNewClick(View view)
			{
				// Runs the same commit as the plain commit button; both buttons clear the form
				// afterwards, which leaves it ready for another entry.
				commit();
			}
			
		};
		
		mTextWatcher = new TextWatcher()
		{

			@Override
			public void afterTextChanged(Editable arg0) 
			{
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3)
			{
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3)
			{
				// Shows the current length; the LengthFilter added in setListener keeps this count
				// at most mMaxNum.
				if(mReportContent.getText().toString().length() != 0)
				{
					mInputTextNumTex.setText(mReportContent.getText().toString().length() + "");
				}
				else
				{
					mInputTextNumTex.setText("0");
				}
			}
			
		};
		
		// 拍照监听器
		mTakePicListener = new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// mPicSum travels as a serializable extra, so the photo screen files its photos
				// under this report's type and event flag.
				bundle.putSerializable("PicSum", mPicSum);
				intent.putExtras(bundle);
				intent.setClass(RealReportActivity.this, MultiPhotoActivity.class);
				startActivity(intent);
			}
		};
		
		mStartTimeLayout.setOnClickListener(mStartTimeListener);
		mEndTimeLayout.setOnClickListener(mEndTimeListener);
		mTakePicLayout.setOnClickListener(mTakePicListener);
		mCommitBtn.setOnClickListener(mCommitListener);
		mCommitAndAddBtn.setOnClickListener(mCommitAndAddListener);
		mReportContent.addTextChangedListener(mTextWatcher);
		
		// Caps the content at mMaxNum characters, so the counter can never exceed the "/mMaxNum"
		// label.
		mReportContent.setFilters(new InputFilter[ ] {new InputFilter.LengthFilter(mMaxNum)});
	}
	
	private void commit()
	{
		// Checks the labels rather than the string fields, since the end label is filled only
		// after a passing start-before-end check.
		if(mStartTimeTex.getText().length() == 0 || mEndTimeTex.getText().length() == 0)
		{
			//请选择开始/结束时间
			new WarningView().toast(this, getResources().getString(R.string.declare_please_input_time_interval));
		}
		else
		{
			// Arguments are passed end first, so the warning shows when GpsUtils reports the end
			// time as before the start time.
			if(GpsUtils.isStartTimeBeforeEndTime(mStrEndTime, mStrStartTime))
			{
				//开始时间应小于结束时间，请选择正确的申报时间段
				new WarningView().toast(this, getResources().getString(R.string.declare_please_modify_time_interval));
			}	
			else if(mReportContent.getText().toString().length() == 0)
			{
				//请输入报事内容
				new WarningView().toast(this, getResources().getString(R.string.please_input_report_content));
			}
			else
			{
				// Type falls back to 0 when there are no codes or the spinner has no selection;
				// startUploadData sends the type only when it is positive.
				int type = 0;
				if(mTypeIds != null)
				{
					int i = mSpinnerType.getSelectedItemPosition();
					if(i != Spinner.INVALID_POSITION)
					{
						type = mTypeIds[i];
					}
				}
				
				mReport.setContent(mReportContent.getText().toString());
				mReport.setEndTime(mStrEndTime);
				mReport.setBeginTime(mStrStartTime);
				mReport.setType(type);
            
				// Photo ids are collected first because both saveData and the upload JSON use
				// mPhotoIds.
				mPhotoIds = RealReportDB.getInstance().getMultimPhotoIds(mPicSum, mPhotoIdArray);
			
				PhotoMsgDB.getInstance().setPhotoStatus(RealReportDB.getInstance().getRealReportIndex(),
						1, 4, null);
				RealReportDB.getInstance().saveData(mStrStartTime, mStrEndTime, 
						mReport.getContent(), mPhotoIds, type);

				// The upload is queued before the form is reset, because startUploadData reads
				// mReport, the hh:mm:ss fields and mPhotoIdArray.
				startUploadData();
				
				// Clearing the time labels makes the next commit require freshly picked times.
				mReportContent.setText("");
				mStartTimeTex.setText("");
				mEndTimeTex.setText("");			
				mReportContent.setText("");
				mInputTextNumTex.setText("0");
				mTakePicImg.setImageResource(R.drawable.imageview_take_pic);
			}
		}	
	}
	
	protected void startUploadData() 
	{
		// Joins the ids with a trailing ';': [3, 7] becomes "3;7;", and an empty list gives "".
		String photoIds = "";
        for(int i = 0; i < mPhotoIdArray.size(); i++)
        {
        	photoIds = photoIds + mPhotoIdArray.get(i).toString() + ";";
        }
		JSONObject jsonObj = new JSONObject();
		try
		{
            jsonObj.put("date", GpsUtils.getWorkDate());
            // Both times are the work date, a space, then the hh:mm:ss text built in the time
            // listeners.
            jsonObj.put("beginTime", GpsUtils.getWorkDate()+" " + mStrStartTimeTxt);
            jsonObj.put("endTime", GpsUtils.getWorkDate()+" " + mStrEndTimeTxt);
            jsonObj.put("upTime", GpsUtils.getDateTime());
            jsonObj.put("content", mReport.getContent());
            jsonObj.put("photoId", mPhotoIds);
            jsonObj.put("pos", Position.getPosJSONObject());
            if(mReport.getType() > 0)
            {
            	jsonObj.put("type", mReport.getType());
            }
		} 
		catch (JSONException e)
		{
			// A JSON failure is only logged; whatever the object holds at that point is still
			// saved and uploaded.
			e.printStackTrace();
		}

		// The id returned here is the only value passed to SignService in the intent.
		String upLoadId = UploadInstanceDataDB.getInstance().saveUpLoadData(jsonObj.toString(),
				photoIds, ModelType.INSTANCEREPORT.ordinal(), RealReportDB.getInstance().getRealReportIndex());
		
        Intent intent = new Intent();
        intent.putExtra("UploadId", upLoadId);
        intent.setClass(this, SignService.class);
		startService(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Only the time strings and photo ids are saved, under keys that onRestoreInstanceState
		// reads back by the same names.
		outState.putString("mStrStartTime", mStrStartTime);
		outState.putString("mStrEndTime", mStrEndTime);
		outState.putString("mStrStartTimeTxt", mStrStartTimeTxt);
		outState.putString("mStrEndTimeTxt", mStrEndTimeTxt);
		outState.putString("mPhotoIds",mPhotoIds);
		outState.putIntegerArrayList("mPhotoIdArray", mPhotoIdArray);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);		
		// Runs after onCreate has rebuilt the views, so these fields again hold the earlier picks
		// for the time dialogs and the upload.
		mStrStartTime = savedInstanceState.getString("mStrStartTime");
		mStrEndTime = savedInstanceState.getString("mStrEndTime");
		mStrStartTimeTxt = savedInstanceState.getString("mStrStartTimeTxt");
		mStrEndTimeTxt = savedInstanceState.getString("mStrEndTimeTxt");	
		mPhotoIds = savedInstanceState.getString("mPhotoIds");		
		mPhotoIdArray = savedInstanceState.getIntegerArrayList("mPhotoIdArray");
	}
}

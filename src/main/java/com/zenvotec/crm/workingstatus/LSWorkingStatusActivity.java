/*
 * Lets the user report work status at up to four daily time points by taking a photo at each.
 * onCreate loads the points from WorkPointTimeDB and finishes when there are none. loadData then
 * builds one row per point, showing the saved time, address and photo for reported points. A
 * one-second timer keeps a label pointing at the first point not yet more than 15 minutes past.
 * Tapping a row runs a GPS check, a reported check, a time-window check and a confirmation, then
 * opens SinglePhotoActivity. The photo result saves a WorkState and sends the report, whose
 * callback either refreshes the rows and starts the photo upload or deletes the saved record.
 */
package com.zenvotec.crm.workingstatus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LSWorkingStatusActivity extends BaseActivity{
	private static final int TAKE_PHOTO = 101;
	private String mDate = "";
	private PicSumInfo mPicSum = new PicSumInfo();
	/**
	 * The 1-based time point being reported. It is set only when the user confirms, and is read
	 * again in onActivityResult and in ReportWorkStateInformer. It survives recreation through the
	 * instance state.
	 */
	private int mType;
	private Dialog mProgressDialog;
	private TextView nearestPoint;
	/**
	 * Ids of bitmaps fetched from PhotoUtil by loadData and refresh. onDestroy releases them, and
	 * the informer passes them to UploadPhotoService.
	 */
	private ArrayList<Integer> mPhotoIdList = new ArrayList<Integer>();
	private List<FormWorkPointTime> timePointList;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取日期
        mDate = GpsUtils.getWorkDate();
        // 加载数据库中的时间点
        timePointList = WorkPointTimeDB.getInsatance().getAllPointTimeInfo();
        // Returning here also skips setTimedRefresh, so timer stays null; onDestroy checks for
        // that.
        if(timePointList==null||timePointList.size()==0){
        	new WarningView().toast(this, "未获取到工作状态上报时间点");
        	finish();
        	return;
        }
        initLayoutTitle(R.string.work_condition);
        loadData();
        // The first tick is sent at once from the timer thread but handled on the main thread
        // after onCreate returns. nearestPoint must already be set by loadData by then.
        setTimedRefresh();
        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
    }    
    
    /**
     * Refresh period in milliseconds.
     */
    private int TIME_SPAN = 1000;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
	 * @Title: setTimedRefresh
	 * @Description: 动态刷界面
	 * @return: void
	 */
    private void setTimedRefresh() {
    	timer = new Timer ();
    	timerTask = new TimerTask () {
            @Override
            public void run () {
                // The timer thread does not touch views; it only posts message 102, which the
                // handler applies on the main thread.
                handler.sendEmptyMessage(102);
            }
        };
        timer.schedule(timerTask, 0, TIME_SPAN);
	
    }
    /**
     *设置刷新界面的消息
     */
    @SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 102:
                    nearestPoint.setText(getNearestTimePoint());
                    break;

                default:
                    break;
            }
        }
    };
    /**
	 * @Title: loadData
	 * @Description: 加载界面数据
	 * @return: void
	 */
    private void loadData() {
    	Bitmap mPhoto;
    	// Reuses the text_gone view as the nearest-point label, with wrap-content height, a 4 px
    	// top margin and 15 sp text.
    	nearestPoint = (TextView) findViewById(R.id.text_gone);
    	RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)nearestPoint.getLayoutParams();
		lps.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lps.setMargins(0, 4, 0, 0);
		nearestPoint.setLayoutParams(lps);
		nearestPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    	LinkedList<BaseData> list = new LinkedList<BaseData>();
    	mPhotoIdList.clear();
    	for(int i=0;i<timePointList.size();i++){
    		int type = i+1;
    		// Only the first four points get rows, so row r of section 0 always stands for type
    		// r+1. Both didSelectRowAtIndexPath and refresh rely on this.
    		if(type>=1&&type<=4){
    			WorkState info = WorkStateDB.getInstance().getReportByType(type);
    			if(info != null){
    				// Drops the first 11 characters, the "yyyy-MM-dd " date part of the format
    				// parsed elsewhere, to leave only the time of day.
    				String reportTimeStr = info.getReportedTime().substring(11);
    				String address = info.getPosition();
    				mPhoto = null;
    				int photoId = WorkStateDB.getInstance().getPhotoId(type);
    				// Only positive ids are fetched and tracked for release. A report without a
    				// photo shows a null image.
    				if(photoId >0){
    					mPhoto = PhotoUtil.getInstance().getBitmap(photoId);
    					mPhotoIdList.add(photoId);
    				}
    				list.add(new BaseData("时间点："+ timePointList.get(i).getWorkPoint(),reportTimeStr,
    						address,mPhoto,R.layout.base_self_photo_item_2));
    			}else{
    				list.add(new BaseData("时间点："+ timePointList.get(i).getWorkPoint(),"",
        			R.drawable.image_camera,R.layout.base_text_image_item));
    			}	
    		}
    	} 
    	// Section 0 is added only when at least one row exists.
    	if(list != null && list.size()>0){
    		mDatas.add(list);
    	}
    	WorkStateDB.getInstance().clearInstance();
    }
    
    /**
	 * @Title: goToSiglePhoto
	 * @Description: 拍照
	 * @return: void
	 * @param type 代表拍照是哪个时间点的工作状态
	 */
    private void goToSiglePhoto(int type){
    	mPicSum.setPicType(PhotoType.WORKINGSTATUS.ordinal());
		mPicSum.setEventFlag(type);
		// The point's time text is stored as the visit id, so the photo record carries which time
		// point it belongs to.
		mPicSum.setVisitId(timePointList.get(type - 1).getWorkPoint());//拍照的时间点
    	Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("minNum", 1);
		bundle.putSerializable("PicSum", mPicSum);
		intent.putExtras(bundle);
		intent.setClass(this, SinglePhotoActivity.class);
		startActivityForResult(intent, TAKE_PHOTO);
    }
    
    /**
	 * @Title: didSelectRowAtIndexPath
	 * @Description: 点击事件的回调函数，select的值是当前的列表的项
	 * @return: void
	 * @param select 当前的列表的一项
	 */
    @Override
    public void didSelectRowAtIndexPath(YXIndexPath select) {
		if(select.getSection() == 0){
			// Reporting is blocked when GpsWork reports status 1 and GpsBaidu reports 0; otherwise
			// row r opens the dialog for type r+1.
			if (GpsWork.getInstance().getGpsStatus() == 1 && GpsBaidu.getInstance().getBaiduGpsStatus() == 0) {
    			new WarningView().toast(LSWorkingStatusActivity.this, "当前无法获取定位信息，请打开手机GPS、数据网络、允许掌务通定位权限后重试；" +
    					"如果一直获取不了定位信息，请使用【事由申报】功能上报未打卡原因。");
    		} else {
    			int position = select.getRow();
    			openQueryDialog(position+1);
    		}
		}
    }
    /**
	 * @Title: openQueryDialog
	 * @Description: 弹出确认上报dialog
	 * @return: void
	 * @param type 代表 是哪个时间点的工作状态
	 */
    private void openQueryDialog(final int type) {
    	if(type<1||type>4){
    		new WarningView().toast(this, "时间点类型异常");
    		return;
    	}
		// A point already reported (its report saved and its photo taken) shows that photo
		// instead, and the time window is checked only for unreported points.
		if(!isQuery(type)){
			if(isLegalTime(type)){
				String hint = "您确认要上报" + timePointList.get(type -1).getWorkPoint() + "时间点工作状态吗？";
				new DialogView(this, 
					new CommonDialog.ConfirmListener() {
						@Override
						public void onClick() {
							// mType is assigned only on confirmation; onActivityResult reads it
							// after the photo activity returns.
							mType = type;
							goToSiglePhoto(mType);
						}
					}, hint).show();
			}
		}
		
	}
    
    /** 
	 * @Title: isQuery
	 * @Description: 判断该时间点是否已经上报（有上报记录且已拍照）
	 * @return: boolean 是否已经上报
	 */
    private boolean isQuery(int type) {
		boolean isQuery = false;
		// Besides answering the question, a reported point shows a toast and opens
		// ShowPhotoActivity with its photo id. openQueryDialog depends on this to display the
		// photo.
		String hint = "您已经进行过" + timePointList.get(type -1 ).getWorkPoint() + "时间段的上报";
		int photoId = WorkStateDB.getInstance().getPhotoId(type);
		if (photoId > 0 && WorkStateDB.getInstance().getReportByType(type) != null){
			isQuery = true;
			new WarningView().toast(this, hint);
			Intent intent = new Intent(this, ShowPhotoActivity.class);
			intent.putExtra("photoId", photoId);
			startActivity(intent);
		}
		return isQuery;
	}
    
    /** 
	 * @Title: isLegalTime
	 * @Description: 时间点是否符合规定，与时间点误差在15分钟内才符合要求。
	 * @return: boolean 是否符合规定
	 */
    private boolean isLegalTime(int type){
    	boolean isLegal = true;
    	if(!(type>=1&&type<=4)){
    		new WarningView().toast(this, "时间点类型异常");
    		isLegal = false;
    		return isLegal;
    	}
    	String pointTime = timePointList.get(type -1 ).getWorkPoint();
        if(!TextUtils.isEmpty(pointTime)){
		    // getRemindTime returns the seconds until the point minus 900. A positive value means
		    // more than 15 minutes early, and below -1800 means more than 15 minutes late. For a
		    // 09:00 point: at 08:50 the value is -300, which passes; at 08:40 it is 300, which is
		    // rejected; at 09:20 it is -2100, which is rejected. An empty point text skips the
		    // check and counts as legal.
		    long remindTime = LSWorkingStatusActivity.getRemindTime(pointTime,0);
	        if(remindTime>0 || remindTime<-30*60){
	    	    new WarningView().toast(this, "请在规定时间内拍照");
	    	    isLegal = false;
	    	    return isLegal;
	        }
       }
	    return isLegal;
    	
    }
	
	/**
	 * @Title: onActivityResult
	 * @Description: 拍照回来执行的函数
	 * @return: void
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);	
    	// A cancelled photo returns null data, which leaves nothing saved or sent.
    	if(data == null)
    		return;
    	switch (requestCode) {
			case TAKE_PHOTO:{
				PicSumInfo picSum = (PicSumInfo) data.getSerializableExtra("PicSum");
				// An empty upload id ends the handling silently, with no record saved.
				String uploadId = WorkStateDB.getInstance().getUploadId(picSum);
				if (!TextUtils.isEmpty(uploadId)){
					String curTime = GpsUtils.getDateTime();
					String address = GpsBaidu.getInstance().getPositionAddress();
					WorkState info = new WorkState();
					info.setDate(mDate);
					info.setReportedTime(curTime);
					info.setType(mType);
					info.setPhotoId(uploadId);
					info.setPosition(address);
					boolean isSuccess = WorkStateDB.getInstance().saveReportInfo(info);//保存数据
					if (isSuccess){
						PhotoMsgDB.getInstance().setPhotoStatus(mType, 1,
								5, timePointList.get(mType - 1).getWorkPoint());//设置该照片状态
						mProgressDialog = ProgressDialog.show(this, this.getResources().getString(R.string.please_wait), this.getResources().getString(R.string.querying));		
		        		// The dialog cannot be dismissed by the user; ReportWorkStateInformer
		        		// closes it.
		        		mProgressDialog.setCancelable(false);			
						// The server receives today's date joined with the scheduled point time.
						// The actual capture time, curTime, is stored only locally.
						String upTime = GpsUtils.getDate() + " " +timePointList.get(mType -1 ).getWorkPoint() + ":00";
						/**向服务器发送上报信息*/
						WorkPointProtocol.getInstance().startSendData(upTime, timePointList.get(mType-1).getIndexNo(), uploadId, new ReportWorkStateInformer());
					}else{
						new WarningView().toast(this, "保存工作状态数据失败请稍后重试！");
					}
				}
			}
				break;	
			default:
				break;
		}
	}
	
	private String getNearestTimePoint(){
		String pointText;
		long timeDiffer;
		String nearestPoint = "";
		String dateTime = GpsUtils.getDateTime();
		String curDate = GpsUtils.getDate();
		String timeStr;
		// Points are checked in stored order, and the first whose time is less than 15 minutes
		// past wins. For a 09:00 point, at 09:10 the difference is -600 and -600 + 900 = 300 > 0,
		// so it is shown in green. At exactly 09:15 the sum is 0, so the point is skipped. The
		// method also sets the label colour as a side effect.
		for(int i = 0;i<timePointList.size();i++){
			timeStr = curDate + " " + timePointList.get(i).getWorkPoint() + ":00";
			timeDiffer = getDateTimeDiffer(dateTime,timeStr);
			if(timeDiffer + 15*60 >0 ){
				nearestPoint = timePointList.get(i).getWorkPoint();
				this.nearestPoint.setTextColor(getResources().getColor(R.color.green));
				pointText = "最近时间点： " + nearestPoint;
				return pointText;
			}

		}
		this.nearestPoint.setTextColor(getResources().getColor(R.color.orange));
		pointText = "今日时间点都已过期！";
		return pointText;
		
	}

	// type为1时返回毫秒，否则返回秒
	public static long getRemindTime(String pointTime,int type) {
		long remindTime = -1;
		long remindSecond = -1;
		if(!TextUtils.isEmpty(pointTime)){
		    String dateTimes = GpsUtils.getDateTime();
		    String pointDateTimes = GpsUtils.getDate() + " " + pointTime + ":00";
		    remindSecond = getDateTimeDiffer(dateTimes,pointDateTimes);
		    remindSecond = remindSecond - 15 * 60;
		    remindTime = remindSecond * 1000;
		}
		if (type != 1) {
			remindTime = remindSecond;
		}
		return remindTime;
}
	/*
	 * 没有考虑时间格式不存在的问题
	 */
	@SuppressLint("SimpleDateFormat") 
	public static long getDateTimeDiffer(String startTime, String endTime) {
		  SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  long between = 0;
		  try {
		   java.util.Date begin = dfs.parse(startTime);
		   java.util.Date end = dfs.parse(endTime);
		   
		   // Seconds, positive when endTime is later than startTime.
		   between = (end.getTime() - begin.getTime())/1000;
		
		  } catch (ParseException e) {
		   e.printStackTrace();
		  }
		  return between;
   }
	
	/**
	 * @Title: 显示签到成功
	 */
	public void showSignSuccess(int type) {
		if(type<1||type>4){
    		new WarningView().toast(this, "时间点类型异常");
    		return;
    	}
		String hint =  "上报" + timePointList.get(type - 1).getWorkPoint() + "时间点工作状态成功！";
		Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
	}
    
	
	/**返回刷新更新照片 */
	public void refresh() {
		Bitmap mPhoto;
		mPhotoIdList.clear();
		for(int i=0;i<timePointList.size();i++){
			int type = i+1;
    		if(type>=1&&type<=4){
    			WorkState info = WorkStateDB.getInstance().getReportByType(type);
    			if(info != null){
    				String reportTimeStr = info.getReportedTime().substring(11);
    				String address = info.getPosition();
    				mPhoto = null;
    				int photoId = WorkStateDB.getInstance().getPhotoId(type);
    				if(photoId >0){
    					mPhoto = PhotoUtil.getInstance().getBitmap(photoId);
    					mPhotoIdList.add(photoId);
    				}
    				// Only rows that now have a report are replaced in place, at the same index;
    				// rows still unreported keep their camera row.
    				mDatas.get(0).remove(i);
    				mDatas.get(0).add(i,new BaseData("时间点："+ timePointList.get(i).getWorkPoint(),reportTimeStr,
    						address,mPhoto,R.layout.base_self_photo_item_2));
    			}
    		}
		}
		mScrollView.refresh();
		WorkStateDB.getInstance().clearInstance();
	}
	
	  @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        
	        // mDate and mType are saved so that a photo result arriving after recreation still
	        // reports the right day and point.
	        outState.putString("date", mDate);
	        outState.putInt("Type", mType);
	    }
	    
	    @Override
	    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	        
	        mDate = savedInstanceState.getString("date");
	        mType = savedInstanceState.getInt("Type");
	    }
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// 停止定时刷新
	    	if (timer != null) {
	    		// Cancelling stops further ticks from posting refresh messages.
	    		timer.cancel();
	    		timer = null;
	    	}
	    	// Releases every bitmap loaded for the rows, as tracked in mPhotoIdList.
	    	releasePhoto();
	    	mPhotoIdList.clear();
	    }
	    /**退出时，释放照片*/
	    private void releasePhoto() {
			int photoId;
			for (int i = 0; i < mPhotoIdList.size(); i++){
				photoId = mPhotoIdList.get(i);
				if(photoId > 0){				
					PhotoUtil.getInstance().removeBitmaptoMap(photoId);
				}
			}
		}
	
	 /**
     * @Title: ReportWorkStateInformer 
     * @Description: 上报工作状态并启动上传照片的回调函数
     */
	private class ReportWorkStateInformer implements Informer {
		@Override
		public void informer (int ack, AppType obj) throws IOException {
			// Closes the progress dialog opened in onActivityResult.
			if (mProgressDialog != null) {
		    		mProgressDialog.cancel();
		    		mProgressDialog = null;
		    	}
		    	if(ack == 1){				
		    		showSignSuccess(mType);
		    		// refresh runs before the upload intent is built, because it refills
		    		// mPhotoIdList with the photo just reported. The service therefore receives
		    		// the ids of all reported points loaded, the new one included.
		    		refresh();
		    		Intent serviceIntent=new Intent();
					serviceIntent.putExtra("PhotoIds", GpsUtils.getIntegerArraybyArraylist(mPhotoIdList));
					serviceIntent.setClass(LSWorkingStatusActivity.this,UploadPhotoService.class);
					startService(serviceIntent);		    		
		    	}else{
		    		// 上报失败：删除本地保存的上报记录，该时间点可以重新上报
		    		DBUtils.getInstance().DeleteDataByStr(WorkStateDB.TABLE_WORK_STATE, WorkStateDB.WorkStateColumns.TABLE_TYPE, mType,
		    				WorkStateDB.WorkStateColumns.TABLE_DATE, mDate);
		    		new WarningView().toast(LSWorkingStatusActivity.this, "上报工作状态数据失败请稍后重试！！");
		    	}		
		}		
	}	
	
}

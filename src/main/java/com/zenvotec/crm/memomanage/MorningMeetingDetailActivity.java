/*
 * Shows a form for adding a morning meeting record, or for viewing a record passed in. The form is
 * one list of rows whose positions are fixed by the INDEX_ constants. onCreate runs initPara to
 * fill the fields from the launching intent, then initTitle, then loadData to build the rows. The
 * time, participant and photo listeners write the user's choices back into shared fields and rows.
 * In add mode a submit button runs upMeetingInfo, which checks the required values in a fixed
 * order, sends the record through UpMorningMeetingProtocol with MeetingInformer as callback, and
 * starts the photo upload service.
 */
package com.zenvotec.crm.memomanage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXTimeView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

public class MorningMeetingDetailActivity extends BaseActivity {
	/** Row indexes of the detail list. */
	private static	final	int INDEX_TITLE			= 0;
	private static	final	int INDEX_START_TIME	= 1;
	private static	final	int INDEX_END_TIME		= 2;
	private static	final	int INDEX_LOCATION		= 3;
	private static	final	int INDEX_PERSON		= 4;
	private static	final	int INDEX_PHOTO			= 5;
	private static	final	int INDEX_SPEECH		= 6;
	private static	final	int INDEX_DETAIL		= 7;
	private static	final	int INDEX_SUMMARY		= 8;
	/** Request code for selecting participants. */
	private static final	int		SELECT_PARTIPANTS 	= 201;
	/**
	 * Rows in the order given by INDEX_TITLE to INDEX_SUMMARY. upMeetingInfo reads the typed
	 * values back from each row's mContent, so loadData must add rows in exactly this order.
	 */
	private	LinkedList<BaseData> detailItems = new LinkedList<BaseData>();
	/**
	 * Starts as an empty record. When viewing, initPara replaces it with the serialized record
	 * from the intent, and loadData reads its title, speech and summary.
	 */
	private	DnQueryMorningMeeting	mMeetingInfo = null;
	/**
	 * Photo ids joined by ';', rebuilt on each submit from the photos that match mPicSum.
	 */
	private String	mPhotoStr	= "";
	/**
	 * Given the morning meeting photo type in initPara and handed to MultiPhotoActivity, so photos
	 * taken there can be matched back when submitting.
	 */
	private PicSumInfo		mPicSum = new PicSumInfo();
	/** Number of persons in the current group. */
	private int				mTotalParticipantsNum = 0;
	/** Number of selected participants. */
	private int				mParticipantsNum = 0;
	/**
	 * Times are kept as "HH:mm" strings produced by the time listeners; an empty string means not
	 * yet chosen, and both upMeetingInfo and the listeners test for it.
	 */
	private String mStrStartTime;
	private String mStrEndTime;
	private String mMeetingAddress;
	/** Participant ids separated by ';'. */
	private String mParticipants;
	private String mContentStr;
	/**
	 * Shown while a submit is in flight and closed by MeetingInformer when the reply arrives.
	 */
	private Dialog	mProgressDialog;
	/**
	 * Selects add mode or view mode: it sets the title, whether there is a submit button, whether
	 * times and photos can be edited, and whether leaving asks for confirmation.
	 */
	private	boolean	isAdd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initPara must run before loadData, because the rows are built from the fields it fills.
		initPara();
        initTitle();
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	/**
	 * Loads the fields from the intent: an existing record's values in view mode, or empty strings
	 * in add mode, plus the photo type and the group size.
	 */
	private void initPara(){
		mMeetingInfo = new DnQueryMorningMeeting();
		// A missing extra defaults to true, so a plain launch opens in add mode.
		isAdd = getIntent().getBooleanExtra("isAdd", true);
		if(isAdd == false){
			Bundle bundle = getIntent().getExtras();
			if(bundle != null){
				mMeetingInfo = (DnQueryMorningMeeting)bundle.getSerializable("MeetingInfo");
				if(mMeetingInfo != null){
					mStrStartTime = mMeetingInfo.getBeginTime();
					mStrEndTime = mMeetingInfo.getEndTime();
					mMeetingAddress = mMeetingInfo.getLocation();
					mParticipants = mMeetingInfo.getPersonIds();
					// Example: ids "1;5;9" with current user 5 count as 2 participants, because
					// the user and any id of 0 or less are skipped.
					int [] iArraySecletPerson  = GpsUtils.stringToArray(mParticipants, ';');
					if(iArraySecletPerson != null){
						// Count participants other than the current user
						for(int iCount = 0; iCount < iArraySecletPerson.length; iCount++){
							if((iArraySecletPerson[iCount] > 0) && (iArraySecletPerson[iCount] != PrefsSys.getUserId())){
								mParticipantsNum++;
							}
						}
					}
					mContentStr = mMeetingInfo.getDetail();
				}else{
					mStrStartTime = "";
					mStrEndTime = "";
					mMeetingAddress = "";
					mParticipants = "";
					mContentStr = "";
				}
			}
		}else{
			mStrStartTime = "";
			mStrEndTime = "";
			mMeetingAddress = "";
			mParticipants = "";
			mContentStr = "";
		}
		mPicSum.setPicType(PhotoType.MORNING_MEETING.ordinal());
		// Number of members in the user's current group; it is the denominator of the participant
		// row.
		mTotalParticipantsNum = GroupPersonDB.getInstance().getGroupPersonList(PrefsSys.getGroupId()).size();
	}
	private void initTitle(){
		String titleStr = "";
		if(isAdd){
			titleStr = getResources().getString(R.string.morning_record_add_str);
		}else{
			titleStr = getResources().getString(R.string.morning_record_modify_str);
		}
		View	.OnClickListener	leftBtnListeneer  = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isExitAddMeeting();
			}
		};
		// The left title button runs the same exit check as the back key.
		initLayoutAndTitle(titleStr, "", leftBtnListeneer, null);
	}
	/**
	 * Builds the rows from the fields set in initPara and attaches them as a single section; in
	 * add mode it also adds the submit button.
	 */
	private void loadData(){
		mDatas.clear();
		detailItems.add(new BaseData("会议主题" ,mMeetingInfo.getTitle(),this.getResources().getString(R.string.please_input), 0,R.layout.base_edittext_item,1,20));
		detailItems.add(new BaseData(getResources().getString(R.string.start_time),mStrStartTime, 
     			this.getResources().getString(R.string.please_select), 
     			R.drawable.imageview_arrow,
     			R.layout.base_text_image_item,
     			startTimeListener));
		detailItems.add(new BaseData(getResources().getString(R.string.end_time),mStrEndTime, 
     			this.getResources().getString(R.string.please_select), 
     			R.drawable.imageview_arrow,
     			R.layout.base_text_image_item,
     			endTimeListener));
		detailItems.add(new BaseData(getResources().getString(R.string.morning_meeting_address),mMeetingAddress,
				this.getResources().getString(R.string.please_input), 
				0,R.layout.base_edittext_item,0,60,R.color.text_color));
		// The participant row shows "selected/total", for example "2/10", rather than names.
		detailItems.add(new BaseData(getResources().getString(R.string.morning_meeting_person),getParticipantsNum(false),"", 
	     			R.drawable.imageview_arrow,
	     			R.layout.base_text_image_item,
	     			participantsListener));
		// The photo row has no content of its own; tapping it opens the multi-photo screen in add
		// mode.
		detailItems.add(new BaseData(getResources().getString(R.string.take_photo), "", 
     			"", 
     			R.drawable.imageview_take_pic,
     			R.layout.base_text_image_item,
     			takePictureListener));
		detailItems.add(new BaseData(mMeetingInfo.getPresiderSpeech(),R.layout.base_edittext_only_item, 
     			200, "主持人发言"));
		detailItems.add(new BaseData(mContentStr,R.layout.base_edittext_only_item, 	200, getResources().getString(R.string.morning_meeting_content)));
		detailItems.add(new BaseData(mMeetingInfo.getSummary(), R.layout.base_edittext_only_item,200, "散会总结"));
		// All rows go in as one entry of mDatas, which the scroll view reads as its data source.
		mDatas.add(detailItems);
		// View mode gets no submit button, so an existing record cannot be sent again from here.
		if(isAdd){
			initBottomButton(0, null,0, null, 0, null, R.string.submit,
					new YXOnClickListener() {
						public void onNewClick(View v) {
							upMeetingInfo();
						}
					}, 0, null);
		}
	}
	/**
	 * Checks title, start, end, start before end, location, participants, photos and detail, in
	 * that order. The first failure shows a toast and returns without sending anything. Speaker
	 * speech and summary are optional.
	 */
	private	void	upMeetingInfo(){
		DnQueryMorningMeeting upMeeting = new DnQueryMorningMeeting();
		upMeeting.setDate(GpsUtils.getDate());
		String title = detailItems.get(INDEX_TITLE).mContent;
		if(TextUtils.isEmpty(title)){
			new WarningView().toast(this, "请输入会议主题");
			return;
		}
		upMeeting.setTitle(title);
		if(mStrStartTime.equals("")){
        	new WarningView().toast(this,R.string.please_choose_start_time);
        	return;
		}
		if(mStrEndTime.equals("")){
			new WarningView().toast(this,R.string.please_choose_end_time);
        	return;
		}
		// Example: a start of 09:00 with an end of 08:30 is rejected here, even if the pickers
		// somehow let it through.
		if(!GpsUtils.isStartTimeBeforeEndTime(mStrStartTime,mStrEndTime)){
			new WarningView().toast(this,getResources().getString(R.string.declare_please_modify_time_interval));
			return;
		}
		upMeeting.setBeginTime(mStrStartTime);
		upMeeting.setEndTime(mStrEndTime);
		// The location is read from the row, not from the field, because it is typed into an edit
		// row and the field only held the initial value.
		mMeetingAddress = detailItems.get(INDEX_LOCATION).mContent.toString();
		if(TextUtils.isEmpty(mMeetingAddress)){
			new WarningView().toast(this,"请输入早会地点!");
			return;
		}
		upMeeting.setLocation(mMeetingAddress);
		if(TextUtils.isEmpty(mParticipants)){
			new WarningView().toast(this,"请选择参会人员!");
			return;
		}
		// The current user always takes part
		upMeeting.setPersonIds(mParticipants + ";" + PrefsSys.getUserId());
		// At least one photo matched to mPicSum is required; the ids are sent with the record.
		mPhotoStr = GpsUtils.arrayToString(PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(mPicSum), ";");
		if(TextUtils.isEmpty(mPhotoStr)){
			new WarningView().toast(this,getResources().getString(R.string.visit_please_take_one_photo_at_least));
			return;
		}
		mContentStr = detailItems.get(INDEX_DETAIL).mContent;
		if(TextUtils.isEmpty(mContentStr)){
			new WarningView().toast(this,R.string.please_input_morning_meeting_content);
			return;
		}
		
		upMeeting.setDetail(mContentStr);
		upMeeting.setPresiderSpeech(detailItems.get(INDEX_SPEECH).mContent);
		upMeeting.setSummary(detailItems.get(INDEX_SUMMARY).mContent);
		mProgressDialog = ProgressDialog.show(MorningMeetingDetailActivity.this, 
				getResources().getString(R.string.please_wait), getResources().getString(R.string.submitting));
        // Cancelling the dialog stops the pending query through the cancel listener below.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				UpMorningMeetingProtocol.getInstance().stopQuery();
			}
		});
        UpMorningMeetingProtocol.getInstance().upMorningMeeting(upMeeting,mPhotoStr,new MeetingInformer());
        // The photo upload starts straight after the request is sent and does not wait for the
        // server's reply.
        startSendPhoto();
	}
	/**
	 * In view mode this closes at once. In add mode it asks for confirmation first; the cancel
	 * button does nothing, so the form stays open.
	 */
	private void isExitAddMeeting(){
		if(!isAdd){
			finish();
		}else{
			new DialogView(MorningMeetingDetailActivity.this, new DialogView.ConfirmListener() {

				@Override
				public void onClick() {
					finish();
				}
			}, new DialogView.CancelListener() {

				@Override
				public void onClick() {
				}
			}, "确定要取消新增早会记录吗？").show();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			isExitAddMeeting();
		}
		return super.onKeyDown(keyCode, event);
	}
	/** Marks the morning meeting photos as pending and starts the upload service. */
	private void startSendPhoto(){
		ArrayList<Integer> iAllPhotoId = new ArrayList<Integer>();
		// Photo ids are looked up by the morning meeting photo type only.
		iAllPhotoId = PhotoMsgDB.getInstance().getEventInfromPhotoId(PhotoType.MORNING_MEETING.ordinal());
		if(iAllPhotoId.size()>0){
			Intent upPhotoIntent = new Intent();
			int [] iPhotoId = GpsUtils.getIntegerArraybyArraylist(iAllPhotoId);
			upPhotoIntent.putExtra("PhotoIds", iPhotoId);
			upPhotoIntent.setClass(this, UploadPhotoService.class);
			// The count is stored, and each id is set to status 1, before the service is started
			// with the ids.
			PrefsSys.setStorePhotoNum(iAllPhotoId.size());
			for(int iPhotoCount = 0; iPhotoCount < iAllPhotoId.size(); iPhotoCount++ ){
				int iPhotoIdTemp = iAllPhotoId.get(iPhotoCount);
				PhotoMsgDB.getInstance().setPhotoStatus(iPhotoIdTemp, 1);
			}				
			startService(upPhotoIntent);
		}
	}
    /**
     * Opens a picker that starts at the current start time, or at the current clock time if none
     * is set. hour and minute are fields of the listener, so they persist between clicks.
     */
    private	View.OnClickListener startTimeListener = new View.OnClickListener() {
		int hour;
		int minute;
		@Override
		public void onClick(View arg0) {
			if (isAdd) {
				Calendar calendar = Calendar.getInstance();

				if(mStrStartTime.length() == 0)
				{
					hour = calendar.get(Calendar.HOUR_OF_DAY);
					minute = calendar.get(Calendar.MINUTE);
				}
				else
				{
					hour = GpsUtils.getTimeBytes(mStrStartTime)[0];
					minute = GpsUtils.getTimeBytes(mStrStartTime)[1];
				}

				new YXTimeView(
						MorningMeetingDetailActivity.this,
						new YXTimeView.TimeListener() {
							@Override
							public void onTimeChange(int newHour, int newMinutes) {

								String parent = "00";
								// The "00" pattern pads to two digits: 9 and 5 become "09:05".
								DecimalFormat decimal = new DecimalFormat(parent);
								StringBuffer sb = new StringBuffer();

								sb.append(decimal.format(newHour));
								sb.append(":");
								sb.append(decimal.format(newMinutes));
								// The previous value is kept so that a rejected choice can be
								// undone.
								String oldStart = mStrStartTime;
								mStrStartTime = sb.toString();

								// When an end time exists, the new start must come before it or
								// the old start is restored. With no end time yet, any start is
								// accepted.
								if (!TextUtils.isEmpty(mStrStartTime)
										&& !TextUtils.isEmpty(mStrEndTime)) {
									if (GpsUtils.isStartTimeBeforeEndTime(
											mStrStartTime, mStrEndTime)) {
										// Row 1 is INDEX_START_TIME. Clearing the hint lets the
										// chosen time show in place of the placeholder.
										detailItems.get(1).mContent = mStrStartTime;
										detailItems.get(1).mHint = null;
										mScrollView.refreshListView(0);
									} else {
										mStrStartTime = oldStart;
										new WarningView()
												.toast(MorningMeetingDetailActivity.this,
														getResources()
																.getString(R.string.declare_please_input_time_err_interval));
									}
								} else {
									detailItems.get(1).mContent = mStrStartTime;
									detailItems.get(1).mHint = null;
									mScrollView.refreshListView(0);
								}
							}
						}, hour, minute);
			}
		}
	};
    /**
     * Works like startTimeListener, but an end time can only be set after a start time.
     */
    private	View.OnClickListener endTimeListener = new View.OnClickListener() {
		int hour;
		int minute;
		@Override
		public void onClick(View arg0) {
			if (isAdd) {
				Calendar calendar = Calendar.getInstance();

				if(mStrEndTime.length() == 0)
				{
					hour = calendar.get(Calendar.HOUR_OF_DAY);
					minute = calendar.get(Calendar.MINUTE);
				}
				else
				{
					hour = GpsUtils.getTimeBytes(mStrEndTime)[0];
					minute = GpsUtils.getTimeBytes(mStrEndTime)[1];
				}

				new YXTimeView(MorningMeetingDetailActivity.this,
						new YXTimeView.TimeListener() {
							@Override
							public void onTimeChange(int newHour,
									int newMinutes) {
								String parent = "00";
								DecimalFormat decimal = new DecimalFormat(
										parent);
								StringBuffer sb = new StringBuffer();

								sb.append(decimal.format(newHour));
								sb.append(":");
								sb.append(decimal.format(newMinutes));
								String oldEnd = mStrEndTime;
								mStrEndTime = sb.toString();

								// With no start time the end reverts and a warning is shown. The
								// check below is then skipped because the start is still empty.
								if (TextUtils.isEmpty(mStrStartTime))
								{
									mStrEndTime = oldEnd;
									new WarningView().toast(MorningMeetingDetailActivity.this, getResources().getString(R.string.declare_please_input_start_time_interval));
								}

								// Example: a start of 09:00 with an end chosen at 08:00 fails,
								// restores the old end and warns; an end of 10:00 is written to
								// row 2.
								if(mStrStartTime.length() > 0 && mStrEndTime.length() > 0)
								{
									if (GpsUtils.isStartTimeBeforeEndTime(
											mStrStartTime, mStrEndTime)) {
										detailItems.get(2).mContent = mStrEndTime;
										detailItems.get(2).mHint = null;
										mScrollView.refreshListView(0);
									} else {
										mStrEndTime = oldEnd;
										new WarningView()
												.toast(MorningMeetingDetailActivity.this,
														getResources()
																.getString(R.string.declare_please_input_time_err_interval));
									}
								}
							}
						}, hour, minute);
			}
		}
	};
    /**
     * Opens the selector in both modes, passing the current ids. In add mode the result comes back
     * through onActivityResult.
     */
    private	YXOnClickListener participantsListener = new YXOnClickListener()
    {
		@Override
		public void onNewClick(View arg0) {
			Intent selectPersonIntent = new Intent();
			selectPersonIntent.setClass(MorningMeetingDetailActivity.this, CommonSelectPersonActivity.class);
			// Participants are read-only when not adding
			selectPersonIntent.putExtra("IsDetail",!isAdd);
			selectPersonIntent.putExtra("Participants", mParticipants);
			selectPersonIntent.putExtra("Title","参会人员");
			selectPersonIntent.putExtra("CanSelFrozen",true);
			MorningMeetingDetailActivity.this.startActivityForResult(selectPersonIntent, MorningMeetingDetailActivity.SELECT_PARTIPANTS);
		}
    };
    private	YXOnClickListener takePictureListener = new YXOnClickListener()
    {
        @Override
        public void onNewClick(View v)
        {
			// Photos can only be taken in add mode. mPicSum goes along so the new photos are
			// tagged for this record.
			if (isAdd) {
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("PicSum", mPicSum);
				i.putExtras(b);
				i.setClass(MorningMeetingDetailActivity.this,
						MultiPhotoActivity.class);
				MorningMeetingDetailActivity.this.startActivity(i);
			}
        }
    };
	/**
	 * Handles the submit reply: it always closes the progress dialog first, then branches on the
	 * transport ack and on the server's own ack.
	 */
	private class MeetingInformer implements Informer
	{

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if(mProgressDialog != null)
			{
				mProgressDialog.cancel();
			}
			if(ack == 1)
			{
				DnAckErrMsg resultInfo = (DnAckErrMsg)obj;
				// On success it returns RESULT_OK, adds one to the stored morning meeting count,
				// and closes the screen. A server rejection shows the server's message and keeps
				// the form open, so the user can resubmit.
				if(resultInfo.getAck() == 1){
					MorningMeetingDetailActivity.this.setResult(RESULT_OK);
					int upNum = PrefsSys.getMorningMeetingNum();
					PrefsSys.setMorningMeetingNum(upNum+1);
					new WarningView().toast(MorningMeetingDetailActivity.this, "数据提交成功！");
					finish();
				}else{
					new WarningView().toast(MorningMeetingDetailActivity.this, resultInfo.getErrMsg());
				}
			}else{
				// Any transport ack other than 1 is passed to WarningView to choose the message.
				new WarningView().toast(MorningMeetingDetailActivity.this, ack, null);
			}
		}
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the participant selector is handled. It replaces the stored ids
        // and sets the count to the number of ids returned.
        if (requestCode == SELECT_PARTIPANTS && resultCode == RESULT_OK) 
        {
        	mParticipants = data.getExtras().getString("SelectResult");
        	int iSelect[] = GpsUtils.stringToArray(mParticipants, ';');
        	mParticipantsNum = iSelect.length;
        	detailItems.get(INDEX_PERSON).mContent = getParticipantsNum(true);
			mScrollView.refresh();
        }
    }
    /** Returns "selected/total" participant counts. */
    private	String	getParticipantsNum(boolean bActivityResult){
		// Example: 3 selected in a group of 12 gives "3/12".
		return String.valueOf(mParticipantsNum) + "/" + mTotalParticipantsNum;	
	}
}

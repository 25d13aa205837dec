/*
 * Runs the attendance screen. Each configured time-card slot, numbered 1 to 6 for morning,
 * afternoon and evening sign-in and sign-out, becomes a row in section 0 showing its sign time,
 * address and thumbnail, or a fingerprint prompt if unsigned. Tapping an unsigned row asks for
 * confirmation. signSuccess then saves at once or, when photos are required, opens the photo
 * screen and saves in onActivityResult. Each saved sign is queued in UploadInstanceDataDB and
 * passed to SignService by upload id. loadData, refresh and didSelectRowAtIndexPath all skip
 * config entries outside 1 to 6 the same way, which keeps rows and slots aligned.
 */
package com.zenvotec.crm.declaresign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.WorkAreaBoundUtil;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤界面
 *
 */
public class SignActivity extends BaseActivity {
	
	private int mIsSignPhoto = 0; //考勤是否需要拍照
	private String mDate = "";
	/**
	 * Request code for the photo screen; onActivityResult acts only on this code.
	 */
	private static final int TAKE_PHOTO = 0;
	/**
	 * Slot numbers as strings, split from the comma-separated time-card setting. Entries that
	 * strToInt does not turn into 1 to 6 are skipped wherever this array is read.
	 */
	private String[] mTimeType; //考勤点设置
	/**
	 * Empty when no photo is taken; otherwise it is the id found for the photo returned by the
	 * photo screen. It is sent as photoId in every upload.
	 */
	private String mUpLoadPhotoid = "";
	/**
	 * The slot being signed, set in signSuccess and read again when the photo screen returns, so
	 * it is also kept in instance state.
	 */
	private int mType; //考勤点
	/**
	 * Set to 1 when isOut finds the position outside the work area, else 0. It is stored with the
	 * sign and sent in the upload.
	 */
	private int mIsOut = 0; //是否超出工作区域范围
	/**
	 * Reused for every photo request; startUploadData also uses it to look up the photo id.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	/**
	 * Photo ids of the thumbnails shown in rows; onDestroy passes each one to removeId2LockList.
	 */
	private ArrayList<Integer> mPhotoIdList = new ArrayList<Integer>();//记录图片id

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsSignPhoto = PrefsSys.getSignPhoto(); //考勤是否拍照, 0表示不需要拍照, 1表示需要拍照
		mDate = GpsUtils.getWorkDate();
		mTimeType = GpsUtils.yxStringSplit(PrefsSys.getTimecard(), ',');
		// With no slots configured, the screen finishes before any layout is built.
		if(mTimeType == null || mTimeType.length == 0) {
			Toast.makeText(this, "考勤设置为空!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		initLayoutAndTitle(R.string.declaresign_signactivity, 0, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		loadData();
		// The activity is both data source and delegate for the scroll view, so row taps arrive in
		// didSelectRowAtIndexPath.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	private void loadData() {
		LinkedList<BaseData> signDatas = new LinkedList<BaseData>();
		
		int[] textAry = {R.string.declaresign_signactivity_morning_signin, R.string.declaresign_signactivity_morning_signout,
				R.string.declaresign_signactivity_afternoon_signin, R.string.declaresign_signactivity_afternoon_signout,
				R.string.declaresign_signactivity_evening_signin, R.string.declaresign_signactivity_evening_signout};
		
		// Signed rows use the photo layout when sign photos are required, and a text layout
		// otherwise.
		int layoutID;
		if(mIsSignPhoto == 1) {
			layoutID = R.layout.base_self_photo_item_2;
		} else {
			layoutID = R.layout.base_text_item;
		}
		
		String signtime;
		String address;
		mPhotoIdList.clear();//不要忘了加这一句
		for (int i = 0; i < mTimeType.length; i++) {
			// Rows follow the config order of valid slots. For example, a setting of 1,2,7,3 gives
			// three rows for slots 1, 2 and 3, and 7 is skipped.
			int type = GpsUtils.strToInt(mTimeType[i]);
			if(type > 6 || type < 1)
				continue;
			signtime = SignDB.getInstance().getSignTimebyType(mDate, type);
			// Only a sign time of exactly 8 characters counts as signed. Anything else, including
			// null, shows the slot with the fingerprint image.
			if(signtime != null && signtime.length() == 8) {
				address = SignDB.getInstance().getSignPositionbyType(type);
				Bitmap mBitmap = SignDB.getInstance().getBitmap(type);
				if(mBitmap != null) {
					mPhotoIdList.add(SignDB.getInstance().getPhotoId(type));
				}
				// textAry is indexed by slot minus one, so slot 1 takes the first label.
				signDatas.add(new BaseData(getResources().getString(textAry[type - 1]), signtime, address, mBitmap, layoutID));
			} else {
				signDatas.add(new BaseData(getResources().getString(textAry[type - 1]), "", R.drawable.finger_mark, R.layout.base_text_image_item));
			}
		}
		
		if(signDatas != null && signDatas.size() > 0) {
			// All slot rows form one section, section 0, which refresh and didSelectRowAtIndexPath
			// both index into.
			mDatas.add(signDatas);
		}	
		// The SignDB instance is cleared after each batch of queries, here and in isSigned and
		// refresh.
		SignDB.getInstance().clearInstance();
	}
	
	private void gotoSinglePhoto(int type) {
		// The photo request carries the sign photo type, the slot as event flag and the work date
		// as visit id. The photo screen also gets the position-check flag and a minimum of one
		// photo.
		mPicSum.setPicType(PhotoType.SIGNACTIVITY.ordinal());
		mPicSum.setEventFlag(type);
		mPicSum.setVisitId(mDate);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("NeedCheckPos", true);
		bundle.putInt("MinNum", 1);
		bundle.putSerializable("PicSum", mPicSum);
		intent.putExtras(bundle);
		intent.setClass(this, SinglePhotoActivity.class);
		startActivityForResult(intent, TAKE_PHOTO);
	}
	
	private void openQuerySign(final int type) {
		if(type > 6 || type < 1)
			return;
		
		// An already signed slot only shows its notice, and no dialog opens.
		if(isSigned(type))
			return;
		
		// The confirmation text is picked from six messages by slot minus one; signing starts only
		// when the user confirms.
		DialogView dialog = new DialogView(this, new DialogView.ConfirmListener(){
			@Override
			public void onClick() {
				signSuccess(type);
			}
		}, getResources().getString((new int[]{R.string.declaresign_signactivity_verify_morning_signin, R.string.declaresign_signactivity_verify_morning_signout,
				R.string.declaresign_signactivity_verify_afternoon_signin, R.string.declaresign_signactivity_verify_afternoon_signout,
				R.string.declaresign_signactivity_verify_evening_signin, R.string.declaresign_signactivity_verify_evening_signout}) [type - 1]));
		dialog.show();
	}

	
	private void showSignSuccess(int type) {
		// An out-of-range slot shows a data-error notice instead of a success message.
		if(type > 6 || type < 1) {
			Toast.makeText(this, getResources().getString(R.string.declaresign_signactivity_data_error_reset), Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, getResources().getString((new int[]{R.string.declaresign_signactivity_morning_signin_success, R.string.declaresign_signactivity_morning_signout_success,
				R.string.declaresign_signactivity_afternoon_signin_success, R.string.declaresign_signactivity_afternoon_signout_success,
				R.string.declaresign_signactivity_evening_signin_success, R.string.declaresign_signactivity_evening_signout_success}) [type - 1]), Toast.LENGTH_SHORT).show();
	}
	
	private void signSuccess(int type) {
		// isSuccess starts true, so the photo path, which saves later, reports no error here.
		// isGetPhoto stays false on that path, so success is shown later too.
		boolean isSuccess = true;
		boolean isGetPhoto = false;

		JSONObject curPosObj = Position.getPosJSONObject();
		mType = type;
		String curTime = GpsUtils.getDateTime();
		
		// A value of 0 means no photo is needed; any other value takes the photo path.
		if (mIsSignPhoto == 0) {
			mUpLoadPhotoid = ""; 
			isGetPhoto = true;	
			mIsOut = isOut();
			String address = GpsBaidu.getInstance().getPositionAddress();
			// With no located address the user must confirm. On confirm the sign is saved with a
			// fresh time and position and an empty address.
			if(address == null || address.length() == 0) {
				String hint = "当前处于未定位状态, 请确认是否继续考勤操作？";
				DialogView dialog = new DialogView(this, new DialogView.ConfirmListener(){
					@Override
					public void onClick() {
						JSONObject curPosObj = Position.getPosJSONObject();
						String curTime = GpsUtils.getDateTime();
						boolean isSuccess = SignDB.getInstance().saveSignInfo(mUpLoadPhotoid, mDate, mType, curTime, true,
								curPosObj, mIsOut, "");
						if (isSuccess) {
							startUploadData(curTime, curPosObj);
							showSignSuccess(mType);
							refresh();
						}
					}
				}, hint);
				dialog.show();
				dialog.setConfirmBtnText("继续");
				dialog.setCancelBtnText("取消");
				
				return;
			}
			// Saved with the located address and with the time and position read at entry. An
			// upload starts only if the save succeeds.
			isSuccess = SignDB.getInstance().saveSignInfo(mUpLoadPhotoid, mDate, type, curTime, isSuccess,
					curPosObj, mIsOut, address);
			if (isSuccess) {
				startUploadData(curTime, curPosObj);
			}
		} else {
			gotoSinglePhoto(type);
		}
		
		// A failed save shows a retry notice and logs a worklog entry. A success without a photo
		// shows the slot's success notice and updates its row.
		if (!isSuccess) {
			Toast.makeText(this, getResources().getString(R.string.declaresign_signactivity_sign_error_retry), Toast.LENGTH_SHORT).show();
			WorklogManage.saveWorklog(0, type, getResources().getString(R.string.declaresign_signactivity_sign_error_retry), 
					2);
		} else if (isSuccess && isGetPhoto) {
			showSignSuccess(mType);
			refresh();
		}
	
	}

	
	//该考勤点是否已经考勤
	private boolean isSigned(int type) {
		
		boolean result = false;
		boolean issign = SignDB.getInstance().isSigned(type);
		SignDB.getInstance().clearInstance();
		int[] hintAry = {R.string.declaresign_signactivity_morning_signin_over, R.string.declaresign_signactivity_morning_signout_over,
				R.string.declaresign_signactivity_afternoon_signin_over, R.string.declaresign_signactivity_afternoon_signout_over,
				R.string.declaresign_signactivity_evening_signin_over, R.string.declaresign_signactivity_evening_signout_over};
		
		// Returns true only for signed slots from 1 to 6; any other value is reported as unsigned.
		if(issign && type > 0 && type < 7) {
			Toast.makeText(this, getResources().getString(hintAry[type - 1]), Toast.LENGTH_SHORT).show();
			result = true;
		}
		return result;
	}
	
	private void refresh() {
		String signtime;
		String address;
		int[] textAry = {R.string.declaresign_signactivity_morning_signin, R.string.declaresign_signactivity_morning_signout,
				R.string.declaresign_signactivity_afternoon_signin, R.string.declaresign_signactivity_afternoon_signout,
				R.string.declaresign_signactivity_evening_signin, R.string.declaresign_signactivity_evening_signout};
		
		int layoutID;
		if(mIsSignPhoto == 1) { //需要拍照
			layoutID = R.layout.base_self_photo_item_2;
		} else {
			layoutID = R.layout.base_text_item;
		}
		mPhotoIdList.clear();
		// The row counter advances only for valid slots, so it matches the indexes loadData gave
		// those rows. With 1,7,3, slot 3 is row 1.
		int row = -1;
		for (int i = 0; i < mTimeType.length; i++) {
			int type = GpsUtils.strToInt(mTimeType[i]);
			if(type > 6 || type < 1)
				continue; 
			
			row++;
			signtime = SignDB.getInstance().getSignTimebyType(mDate, type);
			address = SignDB.getInstance().getSignPositionbyType(type);
			if (signtime != null && signtime.length() == 8) { //添加新的打卡记录
				Bitmap mBitmap = SignDB.getInstance().getBitmap(type); //获得缩略图
				if(mBitmap != null) {
					mPhotoIdList.add(SignDB.getInstance().getPhotoId(type));
				}
				// Replaces the matching row of section 0 in place. Only rows that now have a valid sign time
				// change.
				mDatas.get(0).remove(row);
				mDatas.get(0).add(row,new BaseData(getResources().getString(textAry[type - 1]), signtime, address, mBitmap, layoutID));
			}
		}

		mScrollView.refresh();
		SignDB.getInstance().clearInstance();
	}
	
	private int isOut() {
		int out = 0;
		int lon = GpsBaidu.getInstance().getBaiduLon();
		int lat = GpsBaidu.getInstance().getBaiduLat();
		String address = PrefsSys.getBaiduGpsAdress();
		// Uses the Baidu coordinates and the stored Baidu address. An over-bound result gives 1,
		// otherwise 0.
		boolean bOut = WorkAreaBoundUtil.getInstance().bOverBound(lon, lat, address);
		if (bOut) {
			out = 1;
		}
		return out;
	}
	
	
	@Override
	protected void  onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, as when the photo screen returns no data, leaves the slot unsigned.
		if (data == null)
			return;
		
		if (requestCode == TAKE_PHOTO){
			PicSumInfo picSum = (PicSumInfo) (data.getSerializableExtra("PicSum"));
			if(mIsSignPhoto == 1) {
				mUpLoadPhotoid = SignDB.getInstance().getSinglePhotoId(picSum);
				// An empty photo id means no photo was found, so nothing is saved.
				if(mUpLoadPhotoid.length() > 0) {
					String curTime = GpsUtils.getDateTime();

					JSONObject curPosObj = Position.getPosJSONObject();
					mIsOut = isOut();

					// The address comes from the photo screen rather than from the current located
					// address.
					String address = data.getStringExtra("PhotoPoi");
					boolean isSuccess = SignDB.getInstance().saveSignInfo(mUpLoadPhotoid, mDate, mType, curTime, true,
							curPosObj, mIsOut, address);
					// On success the row is updated, the stored photo count is set and the photo
					// status is updated before the upload starts.
					if (isSuccess) {
						showSignSuccess(mType);
						refresh();
						PrefsSys.setStorePhotoNum(1);
						PhotoMsgDB.getInstance().setPhotoStatus(mType, 1, 3, mDate);
						startUploadData(curTime, curPosObj);
					}
				}
			}
		}
	}
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		if(indexPath.getSection() == 0){
			// Maps the tapped row back to a slot by counting down over valid entries only. With
			// 1,7,3, a tap on row 1 passes slot 1, skips 7 and opens slot 3.
			int position = indexPath.getRow();
			for (int i = 0; i < mTimeType.length; i++) {
				int type = GpsUtils.strToInt(mTimeType[i]);
				if(type > 6 || type < 1)
					continue;
				if(position-- == 0) {
					openQuerySign(type);
					break;
				}
			}
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("date",mDate);
		// The date and slot are kept so they survive the activity being recreated while the photo
		// screen is open.
		outState.putInt("Type",mType);
	}
	
	@Override
	protected void onRestoreInstanceState (Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mDate = savedInstanceState.getString("date");
		mType = savedInstanceState.getInt("Type");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases each photo id recorded by the last loadData or refresh.
		int size = mPhotoIdList.size();
		for (int i = 0;i < size; i++) {
			int id = mPhotoIdList.get(i);
			PhotoUtil.getInstance().removeId2LockList(id);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 启动上传
	 * @param upTime
	 * @param curPos
	 */
	protected void startUploadData(String upTime, JSONObject curPos) {
		// The photo id is looked up from mPicSum even for signs taken without a photo.
		Integer photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("date", mDate);
			jsonObj.put("upTime", upTime);
			jsonObj.put("type", mType);
			jsonObj.put("pos", curPos);
			// mUpLoadPhotoid, not the photoId looked up above, goes into the JSON body; the
			// looked-up id is stored separately with the record.
			jsonObj.put("photoId", mUpLoadPhotoid);
			jsonObj.put("isOut", mIsOut);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WorklogManage.saveWorklog(0, mType, "sign start signservice", 1);
		// The record is saved first, and the service receives only its returned id in the UploadId
		// extra.
		String upLoadId = UploadInstanceDataDB.getInstance().saveUpLoadData( jsonObj.toString(),photoId.toString(),ModelType.SIGN.ordinal(),mType);
		
		Intent serviceIntent = new Intent();
		serviceIntent.putExtra("UploadId", upLoadId);
		serviceIntent.setClass(this, SignService.class);
		startService(serviceIntent); 
	}
}

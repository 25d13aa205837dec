/*
 * Static helpers look up finished, uploaded photo rows in table_photo_msg by picture type, event
 * and other keys, check whether every photo in a ';'-separated id list already has a file in the
 * local image directory, and open MultiPhotoActivity to view photos. An instance built with a
 * context, database and ConfirmListener runs one fetch: loadPhoto shows a cancelable progress
 * dialog and starts QueryPhotoURLAsyncTask, whose reply reaches ProductPhotoHandler as message 0.
 * On a successful reply each URL goes to AsyncImageLoader, and the first image callback that finds
 * the whole id list on disk closes the dialog and hands its drawable to the listener. mPhotoIds
 * and mIsFinish are shared between loadPhoto and those callbacks, so loadPhoto must run before any
 * callback fires.
 */
package com.zenvotec.crm.visit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class VisitUtil{
	/**
	 * Suffix of a cached photo file, so photo id 42 maps to FILE_LOAD_IMAGE_DIR + "42.dat".
	 */
	private final static String POSTFIX = ".dat";
	private Dialog mProgressDialog;
	private QueryPhotoURLAsyncTask mAsynTask;
	private Context mContext;
	private ProductPhotoHandler mHandler;
	private String mPhotoIds = "";
	private ConfirmListener listener;
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Set by the first image callback that sees all photos on disk and never cleared, so one
	 * instance notifies its listener at most once.
	 */
	private boolean mIsFinish = false;

	public VisitUtil(){
	}

	/**
	 * Constructor needed by loadPhoto; the database is passed on to AsyncImageLoader and the
	 * listener receives the finished drawable.
	 */
	public  VisitUtil(Context context,SQLiteDatabase sqLiteDatabase,ConfirmListener listener) {
		mContext = context;
		mSQLiteDatabase = sqLiteDatabase;
		this.listener = listener;
	}

	/**
	 * True only when photoIds is non-empty and each id split on ';' has a .dat file; a null or
	 * empty string gives false, and the first missing file returns false at once. For example
	 * "5;7" is true only if both 5.dat and 7.dat exist.
	 */
	public static boolean  isDownloadAllPhoto(String photoIds){
		boolean isDownOver = false;
		if (!TextUtils.isEmpty(photoIds)) {
			String[] photoIdArrray = GpsUtils.yxStringSplit(photoIds, ';');
			if(photoIdArrray != null && photoIdArrray.length > 0){
				//循环查看所有照片是否已经下载完成
				boolean isOver = true;//是否下载完
				for(int i = 0;i<photoIdArrray.length ;i++){
					String mstrFilePath = Constant.FILE_LOAD_IMAGE_DIR+photoIdArrray[i]+POSTFIX;
					boolean mbExsit = FileManager.fileIsExist(mstrFilePath);
					if(!mbExsit){
						return isDownOver;
					}
				}
				isDownOver = isOver;
			}else{
				// A non-empty string whose split yields no ids counts as fully downloaded.
				isDownOver = true;
			}
		}
		return isDownOver;
	}
	/**
	 * Reads the cached file for this id; BitmapFactory.decodeFile gives null when the file is
	 * missing or cannot be decoded.
	 */
	public static Bitmap getBitmap(int photoID){
		String mstrFileName = photoID+POSTFIX;
		String mstrFilePath = Constant.FILE_LOAD_IMAGE_DIR+mstrFileName;
		return BitmapFactory.decodeFile(mstrFilePath);	
	}
	/**
	 * Returns the remark of the first row matching type and photo id with isfinish and isupload
	 * both 1, or "" when no row matches or the query throws.
	 */
	public static String getPhotoDescribe(SQLiteDatabase mSQLdb,int picType,int photoId){
		String photoDescrible = "";
		Cursor mcursor = null;
		try {		
			mcursor = mSQLdb.query(true, "table_photo_msg",
					null, "pictype=? and photoid=? and isfinish=? and isupload=?", new String[] { String.valueOf(picType),String.valueOf(photoId),"1","1" }, null, null,
							null, null);
		} catch (Exception e) {
			if (mcursor != null) {
				mcursor.close();				
			}	
		}
		if (mcursor != null && mcursor.getCount() > 0 && mcursor.moveToFirst()) {
			photoDescrible = mcursor.getString(mcursor.getColumnIndex("remark"));
			mcursor.close();
			}
		else {
			if (mcursor != null) {
				mcursor.close();
				}
			}
		return photoDescrible;
		}
	/**
	 * Same finished-and-uploaded filter keyed by event id; returns the photoid of the first match,
	 * or 0 when there is none.
	 */
	public static int getPhotoId(SQLiteDatabase mSQLdb,int picType,int eventId){
		int photoId = 0;
		Cursor mcursor = null;
		try {		
			mcursor = mSQLdb.query(true, "table_photo_msg",
					null, "pictype=? and eventid=? and isfinish=? and isupload=?", new String[] { String.valueOf(picType),String.valueOf(eventId),"1","1" }, null, null,
							null, null);
		} catch (Exception e) {
			if (mcursor != null) {
				mcursor.close();				
			}	
		}
		if (mcursor != null && mcursor.getCount() > 0 && mcursor.moveToFirst()) {
			photoId = mcursor.getInt(mcursor.getColumnIndex("photoid"));
			mcursor.close();
			}
		else {
			if (mcursor != null) {
				mcursor.close();
				}
			}
		return photoId;
		}
	/**
	 * Appends the photoid of every distinct matching row followed by ';', so rows 3 and 8 give
	 * "3;8;" before trimming and "3;8" after; no rows give "".
	 */
	public static String getPhotoIds(SQLiteDatabase mSQLdb,int picType, int eventId){
			String  photoIds = "";
		Cursor mcursor = null;
		try {
			mcursor = mSQLdb.query(true, "table_photo_msg",
					null, "pictype=? and eventid=? and isfinish=? and isupload=?", new String[] { String.valueOf(picType),String.valueOf(eventId),"1","1" }, null, null,
							null, null);
		} catch (Exception e) {
			if (mcursor != null) {
				mcursor.close();
			}
		}
		if (mcursor.moveToFirst()) {
			do {
				int photo_id = mcursor.getInt(mcursor.getColumnIndex("photoid"));
				photoIds = photoIds + photo_id + ";" ;
			} while (mcursor.moveToNext());
		}
			if (mcursor != null) {
				mcursor.close();
			}
			// Drops the trailing separator the loop leaves behind.
			if(photoIds.length() > 0){
				photoIds = photoIds.substring(0, photoIds.length()-1);
			}
		return photoIds;
		}
	/**
	 * Same joining as the two-key overload, with objid also required to match.
	 */
	public static String getPhotoIds(SQLiteDatabase mSQLdb,int picType, int eventId, int objId){
		String  mphotoIds = "";
		Cursor mcursor = null;
		try {
			mcursor = mSQLdb.query(true, "table_photo_msg",
					null, "pictype=? and eventid=? and objid=? and isfinish=? and isupload=?", new String[] { String.valueOf(picType),String.valueOf(eventId),String.valueOf(objId),"1","1" }, null, null,
							null, null);
		} catch (Exception e) {
			if (mcursor != null) {
				mcursor.close();
			}
		}
		if (mcursor.moveToFirst()) {
			do {
				int mphotoId = mcursor.getInt(mcursor.getColumnIndex("photoid"));
				mphotoIds = mphotoIds + mphotoId + ";" ;
			} while (mcursor.moveToNext());
		}
		if (mcursor != null) {
			mcursor.close();
		}
		if(mphotoIds.length() > 0){
			mphotoIds = mphotoIds.substring(0, mphotoIds.length()-1);
		}
		return mphotoIds;
	}
	/**
	 * Adds both otherid and objid to the filter before joining the ids.
	 */
	public static String getPhotoIds(SQLiteDatabase mSQLdb,int picType, int eventId, int otherId, int objId){
		String  mphotoIds = "";
		Cursor mcursor = null;
		try {
			mcursor = mSQLdb.query(true, "table_photo_msg",
					null, "pictype=? and eventid=? and otherid=? and objid=? and isfinish=? and isupload=?", new String[] { String.valueOf(picType),String.valueOf(eventId),String.valueOf(otherId),String.valueOf(objId),"1","1" }, null, null,
							null, null);
		} catch (Exception e) {
			if (mcursor != null) {
				mcursor.close();
			}
		}
		if (mcursor.moveToFirst()) {
			do {
				int mphotoId = mcursor.getInt(mcursor.getColumnIndex("photoid"));
				mphotoIds = mphotoIds + mphotoId + ";" ;
			} while (mcursor.moveToNext());
		}
		if (mcursor != null) {
			mcursor.close();
		}
		if(mphotoIds.length() > 0){
			mphotoIds = mphotoIds.substring(0, mphotoIds.length()-1);
		}
		return mphotoIds;
	}
	/**
	 * Passes the title, PicSum and id list to MultiPhotoActivity under the extras "Title",
	 * "PicSum" and "PhotoIds".
	 */
	public static void lookPhoto(Context context,String title, PicSumInfo picSum, String photoIds){
		Intent  intent = new Intent();
		intent.putExtra("Title", title);
		intent.putExtra("PicSum", picSum);
		intent.putExtra("PhotoIds", photoIds);
		intent.setClass(context, MultiPhotoActivity.class);

		context.startActivity(intent);
	}

	/**
	 * Keeps the id list so the image callbacks can test the full set on disk; the dialog can be
	 * dismissed by the user.
	 */
	public void loadPhoto(String photoIds){	
		mPhotoIds = photoIds;
		mProgressDialog = ProgressDialog.show(mContext,"请等待","正在查询照片中……");
		mProgressDialog.setCancelable(true);

		mHandler = new ProductPhotoHandler();
		mAsynTask = new QueryPhotoURLAsyncTask(mContext, mHandler);
		// The task gets the JSON service URL, the method name "Up_QueryPhotoUrls" and the id list,
		// and posts its reply to mHandler.
		mAsynTask.execute(Global.G.getJsonUrl(), "Up_QueryPhotoUrls",photoIds);
	}		
	/**
	 * Cancels only a showing dialog and clears the reference, so repeated calls do nothing.
	 */
	private void cancelProgressDialog() {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
			mProgressDialog=null;
		}
	}
	/**
	 * Closes the dialog, cancels the task with interruption allowed and drops the handler
	 * reference.
	 */
	public void stopQuery(){
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
			mProgressDialog=null;
		}
		mAsynTask.cancel(true);
		mHandler = null;
	}
	
	/**
	 * Message 0 carries a FeePhotoInfo: null means a timeout, ackType 1 with forms starts the
	 * image loads, and any other case closes the dialog with a toast.
	 */
	private class ProductPhotoHandler extends Handler {// 图片加载
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:	
				FeePhotoInfo feePhotoInfo = (FeePhotoInfo) msg.obj;
				if (feePhotoInfo == null) {
					cancelProgressDialog();
					Toast.makeText(mContext, "查询超时，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					if (feePhotoInfo.getAckType() == 1) {
						if(feePhotoInfo.getForm().size() > 0){
							ArrayList<FeePhotoForm> mData = feePhotoInfo.getForm();
							// The dialog stays open here; it is closed by the image callback once
							// all files exist.
							loadImageDrawable(mData);
						}else{
							cancelProgressDialog();
							Toast.makeText(mContext, "没有照片信息", Toast.LENGTH_SHORT).show();
						}
					} else {
						cancelProgressDialog();
						Toast.makeText(mContext, "照片查询失败，请联系客服", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}

	}

	//异步加载图片
	private void loadImageDrawable(ArrayList<FeePhotoForm> indata) {				
		// Each non-null form with a non-empty URL is requested under its photo id; forms with an
		// empty URL are skipped.
		int showSize = indata.size();
		for (int i = 0; i < showSize; i++) {
			FeePhotoForm feePhotoform = indata.get(i);			
			if (feePhotoform != null) {

				if (!"".equals(feePhotoform.getPhotoUrl())) {		
					Log.e("mdata", feePhotoform.getPhotoUrl());
					AsyncImageLoader.loadDrawable(feePhotoform.getPhotoUrl(),String.valueOf(feePhotoform.getPhotoID()), new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageId) {
							// The callback checks the whole id list, not only this image, so the
							// listener gets whichever drawable completes the set, and mIsFinish
							// stops later callbacks from repeating it.
							if(!mIsFinish && VisitUtil.isDownloadAllPhoto(mPhotoIds)){
								mIsFinish = true;
								cancelProgressDialog();
								if(listener != null)
									listener.onConfirm(imageDrawable);
							}					
						}
					},mSQLiteDatabase);
				}
			}
		}
	}
	
	/**
	 * Receives the drawable of the image that completed the download of the whole list.
	 */
	public interface ConfirmListener  {
		public void onConfirm(Drawable imageDrawable);
	}
}

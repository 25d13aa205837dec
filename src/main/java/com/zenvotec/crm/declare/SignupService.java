/*
 * Retries clock-in records that have not yet been uploaded. openReSend walks table_time_manage and
 * deletes two kinds of row: uploaded rows from other days, and rows without a sign time. For the
 * first pending row it starts a SignAsyncTask and a 50 second timeout. TimeManageHandler marks
 * that row uploaded on success and calls openReSend again, so rows go out one at a time. The timer
 * callback and onStart retry while a network is available, and onDestroy may restart the service.
 */
package com.zenvotec.crm.declare;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.UploadService;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupService extends UploadService{
	/**
	 * Date of the row currently being uploaded; the handler pairs it with the returned type to
	 * find the row to mark.
	 */
	private String date;
	private Handler timerHandler;
	/**
	 * Constructed with the service on the main thread, so its messages run on the main looper
	 * after onDestroy returns.
	 */
	private SignPauseHandler signPauseHandler = new SignPauseHandler();
	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	
	@Override
	public void onCreate() {
		timeListener = new TimerListener() {
			@Override
			public void onPeriod(Object obj) {
				// Each timer period retries pending rows, but only while a mobile connection or
				// Wi-Fi is reported.
				if(NetWork.isConnected(SignupService.this) || NetWork.isWifi(SignupService.this)){
					openReSend();
				}
			}
		};
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(NetWork.isConnected(this) || NetWork.isWifi(this)){
			openReSend();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// When web login is set, a message to SignPauseHandler starts this service again after it
		// is destroyed.
		if(Global.G.getIsWebLogin()){	
			Log.e("SignupService","send msg");
			Message msgMessage = signPauseHandler.obtainMessage();
			msgMessage.what = 0;
			signPauseHandler.sendMessage(msgMessage);
		}
	}
	
	/**
	 *打开表中未上传的打卡
	 */
	protected boolean openReSend() {
		int signtype;
		String signtime;
		String photoid;
		JSONObject singpos;
		// Reads every column of every row with no selection or ordering, so rows are visited in
		// the order the database returns them.
		Cursor cur = sqLiteDatabase.query(true, "table_time_manage",
				null, null, null, null,
				null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
		do {
			int isupload = cur.getInt(cur.getColumnIndex("isupload"));
			signtype = cur.getInt(cur.getColumnIndex("signtype"));
			String tmpdate = cur.getString(cur.getColumnIndex("date"));
			// A row with isupload 1 was accepted by the server; it is deleted once its date
			// differs from GpsUtils.getDate, so only today's uploaded rows remain.
			if(isupload == 1){//已上传的判断日期，过期就删除
				if(tmpdate!=null && !tmpdate.equals( GpsUtils.getDate())){
					Database database = new Database();
					database.DeleteDataBy2Condition(sqLiteDatabase, "table_time_manage", "signtype", Integer.valueOf(signtype),"date",tmpdate);
				}
			}else{
				signtime = cur.getString(cur.getColumnIndex("signtime"));
				if(signtime!=null){
					singpos = null;
					try {
						// The position is stored as a blob of JSON text; a null blob or unparsable
						// text leaves singpos null.
						byte[] posBlob = cur.getBlob(cur.getColumnIndex("singpos"));
						if(posBlob != null)
							singpos = new JSONObject(new String(posBlob));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					photoid = cur.getString(cur.getColumnIndex("photoid"));
					int shopid = cur.getInt(cur.getColumnIndex("shopid"));
					date=tmpdate;
					FormSignItem signItem = new FormSignItem();
					signItem.setPhotoId(photoid);
					signItem.setPosStr(singpos);
					signItem.setTime(signtime);
					signItem.setType(signtype);
					signItem.setShopId(shopid);
					// Resends always use the Up_InOutShop type, so the photo id and shop id are
					// included.
					String  protocolType = "Up_InOutShop";
					timerHandler  = new TimeManageHandler();
					// Only one row is sent per call. The next row is handled when
					// TimeManageHandler receives this reply.
					asyncTask  = new SignAsyncTask(this, timerHandler).execute(Global.G.getJsonUrl(),protocolType,signItem);
					// Timeout of 50 * 1000 = 50000 ms.
					timeoutTimer.start(50*1000);
					if(cur !=null)
						cur.close();
					return true;
				}else{//如果没上传时间
					Database database = new Database();
					// A pending row without a sign time cannot be sent, so it is removed.
					database.DeleteDataBy2Condition(sqLiteDatabase, "table_time_manage", "signtype", Integer.valueOf(signtype),"date",tmpdate);
				}
			}
		} while (cur.moveToNext());
		}
		if(cur != null)
			cur.close();
		return false;
	}
	
	private class TimeManageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that arrives while timeoutTimer is null is ignored; otherwise the timeout is
			// stopped first.
			if(timeoutTimer != null){
				timeoutTimer.stop();
				SignInfo signinfo = (SignInfo) msg.obj;
				if(signinfo != null && signinfo.getAckType() == 1){
					if(signinfo.getForm()!=null){
						ContentValues cvalues = new ContentValues();
						if (signinfo.getForm().getRepeat()==0) {
						}else if(signinfo.getForm().getRepeat()==1){
						}
						// The row is matched by the type echoed in the reply's Form together with
						// the date saved when the send started.
						int  type = signinfo.getForm().getType();
						cvalues.put("isupload", 1);
						Database database = new Database();
						database.UpData(sqLiteDatabase, cvalues, "table_time_manage", "signtype", Integer.valueOf(type),"date",date);
						// Moves on to the next pending row; the row just marked now has isupload 1
						// and is skipped.
						if(NetWork.isConnected(SignupService.this) || NetWork.isWifi(SignupService.this))
							openReSend();
					}
				}
			}	
		}
	}

	public class SignPauseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Restarts the service with an explicit intent for its own class.
			if (msg.what == 0) {
				Log.e("SignupService","recv msg SignPauseHandler");
				Intent serviceIntent = new Intent();
				serviceIntent.setClass(SignupService.this, SignupService.class);
				startService(serviceIntent);
			}
		}
	}
}

/*
 * Uploads one day's worklog as a series of numbered packs, sent one at a time. onStartCommand
 * picks the date from the "Date" extra or, when the up-prev-log preference is 1, from
 * getPrevLogDate. It loads pack 1 and starts the upload with an UpLogInformer. Each matching
 * acknowledgement loads and sends the next pack. After the last pack of a previous-date upload,
 * the preference is reset to 0.
 */
package com.zenvotec.crm.worklog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.Database;
import com.zenvotec.framework.db.RunRecordDatabase;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class WorklogService extends Service {
	private String 				mDate ;
	private WorklogForm 		mLog;
	private boolean 			isPrevDate;
	private UpLogInformer 		mInformer;
	private class UpLogInformer implements Informer{
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if(ack==1&&obj!=null&&obj instanceof DnLogProctocol){
				DnLogProctocol result = (DnLogProctocol)obj;
				int current = result.getCurrent();
				int total = result.getTotal();
				// Only a reply that echoes the pack number and total just sent moves the upload
				// on; any other reply is ignored and nothing more is sent.
				if(current==mLog.getCurPack()&&total==mLog.getTotalPack()){
					if(current<total){
						// For example, an ack for pack 2 of 3 loads pack 3 for the date in the
						// reply and sends it with the same informer.
						mLog = WorklogManage.getWorklog(result.getDate(), current+1);
						UpLogProtocol.getInstance().startUpLog(mLog,mInformer);
					}else{
						if(isPrevDate)
							PrefsSys.setUpPrevLog(0);
					}
			 	}
			}
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isPrevDate = false;
		WorklogManage.init();
	}

	@Override
	public void onDestroy() {
		Database.getInstance().closeSQLiteDatabase() ;	
		RunRecordDatabase.getInstance().closeSQLiteDatabase();
		mDate = null;
		mLog = null;
		mInformer =null;
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if(PrefsSys.getIsWebLogin()){
			isPrevDate =false;
			if(intent!=null){
				// If the intent is null, mDate keeps its value from the previous start.
				mDate = intent.getStringExtra("Date");
			}
			if(mDate==null&&PrefsSys.getUpPrevLog()==1){
				mDate = getPrevLogDate();
				isPrevDate =true;
			}
			// A blank result from getPrevLogDate fails this length check, so no upload starts.
			if(mDate!=null&&mDate.length()==10){
				mLog = WorklogManage.getWorklog(mDate, 1);
				mInformer = new UpLogInformer();
				UpLogProtocol.getInstance().startUpLog(mLog,mInformer);
			}
		}
		return START_STICKY;
	}
	/**
	 * Takes the first ten characters of each log file name longer than ten. It keeps the one that
	 * is largest by string order and is not equal to GpsUtils.getDate(); it returns "" when no
	 * name qualifies.
	 */
	private String getPrevLogDate(){
		String previousDate="",nowDate = GpsUtils.getDate();
		ArrayList<String> nameList = new ArrayList<String>();
		File fileDir = new File(Constant.FILE_LOG_DIR);
		if (fileDir.exists()) {
			File[] list = fileDir.listFiles();
			if (list != null && list.length > 0) {
				for (int i = 0; i < list.length; i++) {
					if(list[i].getName().length()>10)
						nameList.add(list[i].getName().substring(0,10));
				}
			}
		}
		for(int i=0;i<nameList.size();i++){
			String str = nameList.get(i);
			if(str.compareTo(previousDate) > 0&&!str.equals(nowDate))
				previousDate = nameList.get(i);
		}
		return previousDate;
	}
}

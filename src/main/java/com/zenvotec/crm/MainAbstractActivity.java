/*
 * Builds the main menu screen of a CRM app: function tiles are spread over pages of grids, and the
 * concrete subclass supplies the views, adapters and page indicator through four abstract hooks.
 * The user's rights are read from stored JSON by getUserRight and split into pages in mRightStrs,
 * and onCreate then hands those pages to the hooks. On start the screen either switches straight
 * to offline mode or asks AutoSynDataProtocol for base data, and the result arrives in
 * SendSynDataInformer as mAckType. That shared mAckType decides whether tiles show as ready
 * (onResume, resetIconImage) and whether a tile click may open its activity. Exit and logout both
 * stop synchronisation and report phone status; exit delays the shutdown by 3 seconds behind a
 * progress dialog.
 */
package com.zenvotec.crm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.basicinfo.AutoSynDataProtocol;
import com.zenvotec.crm.basicinfo.DnSynDataProtocol;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.CrmRightInfo;
import com.zenvotec.crm.declaresign.DnOverBoundQuery;
import com.zenvotec.crm.declaresign.DnOverBoundQueryList;
import com.zenvotec.crm.declaresign.SignDB;
import com.zenvotec.crm.declaresign.UpNewOverBoundQueryProtocol;
import com.zenvotec.crm.declaresign.UploadInstanceDataDB;
import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.login.RunLogDB;
import com.zenvotec.crm.login.RunLogProtocol;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.crm.visit.definescheme.FormSchemeDB;
import com.zenvotec.crm.worklog.MobileExceptionSend;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.bluetooth.BluetoothManager;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.network.NetworkFlowDB;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class MainAbstractActivity extends CommonActivity{
	/**
	 * Keys of each tile map in mGridItems; the click listener reads index 1 as the title, 2 as the
	 * activity class name and 3 as the right code.
	 */
	protected final String[] mColumnNames = {"icon","name", "packetname", "right"}; 
	
	private Timer mTimer;
	private Dialog mProgressDialog;
	
	private ArrayList<View> mPageViews = new ArrayList<View>();
	private ArrayList<List<Map<String, String>>> mGridItems = new ArrayList<List<Map<String, String>>>();
	private ArrayList<List<String>> mRightStrs = new ArrayList<List<String>>();

	private boolean mIsEnableBlueTooth = false; //保存是否开启过蓝牙		
	/**
	 * Last base-data sync result; 1 marks the tiles ready and unlocks tiles that need base data,
	 * while 0 and 4 are treated as still loading.
	 */
	private int mAckType;
	private DnSynDataProtocol mDnSynDataProtocol;
	private ArrayList<DnOverBoundQuery> mOverBoundQueryInfos = new ArrayList<DnOverBoundQuery>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   // The page count comes from mRightStrs, so getUserRight must already have filled it or no
	   // pages are built. On a fresh instance mAckType is still 0 here, so the adapters start as
	   // not ready.
	   initView(mPageViews, mRightStrs.size());
	   initAdapter(mRightStrs, mPageViews, mGridItems, mAckType == 1);
	   buildPageControlView(mPageViews);
	   if(!GpsWork.getInstance().isGpsEnable(this)){
		   openQueryOpenGPS();
	   }else{
		   GpsWork.getInstance().startGps(this);
	   }	  
	   mIsEnableBlueTooth = BluetoothManager.bluetoothIsEnabled();
	   // After recreation a saved result of 1 only restores the ready icons and skips a new query;
	   // any other saved value falls through and queries again.
	   if(savedInstanceState != null){
		   mAckType = savedInstanceState.getInt("AckType");
		   if(mAckType == 1){
			   resetIconImage(mRightStrs, mPageViews, mGridItems);
			   return;
		   }
	   }
	   // Offline login skips the network query and treats base data as already loaded.
	   if(PrefsSys.getIsOfflineLogin()){
		   mAckType = 1;
		   resetIconImage(mRightStrs, mPageViews, mGridItems);
		   CrmApplication.getApp().startAllService(MainAbstractActivity.this);
	   }else{
		   mDnSynDataProtocol =  new DnSynDataProtocol();
		   AutoSynDataProtocol.getInstance().startSendQuery(mDnSynDataProtocol, new SendSynDataInformer());
		   new WarningView().toast(MainAbstractActivity.this, R.string.mainactivity_startquerybaseinfo);
		   YXLog.v("MainAbstractActivity","acktype is " + mAckType);
		   overBoundQuery();
	   }	   
	}
	
	@Override
	protected void onResume() {
	   super.onResume();
	   //根据用户设置，控制蓝牙是否开启
	   if(!Config.mIsSimulator && mIsEnableBlueTooth == false){
		   BluetoothManager.bluetoothDisEnable();
	   }
	   //每一页，都根据mAckType重置IsSuc
	   GridView gridView;
	   MainAdapter adapter;
	   for(int page =0; page < mRightStrs.size(); page++){
		   // Each page view must hold a GridView backed by a MainAdapter, or the cast fails.
		   gridView = (GridView)mPageViews.get(page).findViewById(R.id.grid_home);
		   adapter = (MainAdapter)gridView.getAdapter();
		   if(mAckType == 1){
	    	  adapter.setIsSuc(true);
		   }else{
			  adapter.setIsSuc(false);
		   }		   
		   adapter.notifyDataSetChanged();
	   }
	}

	protected abstract void initView(ArrayList<View> pageViews, int pageCount);
	
	protected abstract void initAdapter(ArrayList<List<String>> RightStrs,ArrayList<View> pageViews ,
			ArrayList<List<Map<String, String>>> gridItems, boolean IsSucc);
	
	protected abstract void resetIconImage(ArrayList<List<String>> RightStrs,ArrayList<View> pageViews ,
			ArrayList<List<Map<String, String>>> gridItems);
	
	protected abstract void buildPageControlView(ArrayList<View> pageViews);
    
	/**
	 * Fills mRightStrs with pages of right codes; it appends without clearing, so calling it twice
	 * adds the pages again. gridItemsPerPage must be positive.
	 */
	protected void getUserRight(int gridItemsPerPage){
		String rightStr = PrefsSys.getRight();
		JSONArray ja = new JSONArray();
		try {
			// If parsing fails, ja stays an empty array and the method returns without adding
			// pages.
			ja = new JSONArray(rightStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(ja == null || ja.length() == 0){
			return;
		}else{//保存权限
			List<String> new_RightStr = new ArrayList<String>();
			for(int i=0; i<ja.length(); i++){
				String str = "";
				try {
					// A missing "code" gives an empty string, which is kept only if one of the
					// three checks below accepts it.
					str = ja.getJSONObject(i).optString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (Constant.isVisitRightStr(str) == true){
					new_RightStr.add(str);
				}else if (Constant.isSelfDefineRightStr(str) == true){
					new_RightStr.add(str);
				}else if (getRightInfobyStr(str)  != null){
					new_RightStr.add(str);	
				}
			}
			// Page count is (n-1)/size+1, and a short last page holds n%size codes. Example with
			// 10 codes and 4 per page: 3 pages of 4, 4 and 2. With 8 codes: 2 full pages. With no
			// codes, integer division gives one page with no items.
			for(int i = 0; i < (new_RightStr.size()-1)/gridItemsPerPage + 1; i++){
		    	int itemofPage ;
			    if(( i + 1 ) * gridItemsPerPage > new_RightStr.size()){
				    itemofPage = new_RightStr.size() % gridItemsPerPage;//最后一屏余下的格子数
		    	}else{
			       itemofPage = gridItemsPerPage;
		    	}
			    List<String> pageStr = new ArrayList<String>();
			    for(int j = 0; j < itemofPage; j++){
				   pageStr.add(new_RightStr.get(i*gridItemsPerPage + j));
			    }
			    mRightStrs.add(pageStr);
		    }
		}
	}
	
	/**
	 * Returns the "tag" of the stored right whose "code" matches; if several match, the last one
	 * wins, and the result is an empty string when none match or the JSON is unreadable.
	 */
	public String getFunctionNameByCode(String rightcode){
		String functionName = "";
		JSONArray ja = new JSONArray();
		try {
			ja = new JSONArray(PrefsSys.getRight());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(ja == null || ja.length() == 0){
			return functionName;
		}
		for(int i=0; i<ja.length(); i++){
			if(ja.optJSONObject(i).optString("code").equals(rightcode) ){
				functionName = ja.optJSONObject(i).optString("tag");
			}
		}
	    return functionName;
	}
		
    /**
     * Linear search of the fixed right table; the first entry whose function string matches is
     * returned, or null.
     */
    protected CrmRightInfo getRightInfobyStr(String str){
		CrmRightInfo temp = null;
		for (int i = 0; i < Constant.CRM_RIGHT_ARRAY.length; i++){
			temp = Constant.CRM_RIGHT_ARRAY[i];
			if (temp.getFunctionStr().equals(str)){
				return temp;
			}
		}
		return null;
	}	
	
	/**
	 * 退出查询(拜访部分)
	 * */
	protected void openQueryQuit() {
		String mMsgHint= getResources().getString(R.string.mainactivity_query_quit); 
		// The three counts of unsent shops, signs and photos choose the warning text: any count
		// above zero switches to the "has unuploaded data" message.
		int unSendShopNum = VisitedShopDB.getInstance().getUnsendVisitedShopNum();		
		int[] signNumArray = UploadInstanceDataDB.getInstance().getSignNum();
		UploadInstanceDataDB.getInstance().clearInstance();  
		// The second element of the array returned by getSignNum is used as the unsent sign count.
		int unSendSignNum = signNumArray[1];
		int unSendPhotoNum = PhotoMsgDB.getInstance().getUnuploadPhotoNum();
		if(unSendShopNum > 0 || unSendSignNum > 0 || unSendPhotoNum > 0){
			mMsgHint = getResources().getString(R.string.mainactivity_query_quit_hasdata_unupload); 
		}		
		// Confirm exits the whole app; the middle button logs out back to the login screen.
		DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				exitApp();
			}
		},
		new DialogView.MiddleListener() {
			@Override
			public void onClick() {
				logoutApp();
			}	
		},
		mMsgHint);
		dv.show();
		dv.setConfirmBtnText(R.string.exit);
	}
	
	private void exitApp(){
		PrefsSys.setIsBaseInfoParserFinish(false);
		// The last phone status is sent before the delay, so the request has the 3 seconds to go
		// out before the app shuts down.
		JSONArray phoneStatusInfo = RunLogDB.getInstance().getLastPhoneStatusFromDatabase();
		RunLogProtocol.getInstance().startSend(phoneStatusInfo, null);
		//启动进度窗口，等待3s。
		mProgressDialog = ProgressDialog.show( 
				MainAbstractActivity.this, 
				getString(R.string.please_wait), 
				getString(R.string.login_loginactivity_isexiting));
		mProgressDialog.setCancelable(false);
		// The listener refers to mTimer, so it must be assigned before start; the callback stops
		// and clears it first, then cancels the dialog and resets the login flags before exiting.
		mTimer = new Timer(new TimerListener() {
			public void onPeriod(Object o) {//延迟3s退出
				if (mTimer.isRunning()) {
					mTimer.stop();
				}
				mTimer = null;
				mProgressDialog.cancel();
				mProgressDialog = null;
				PrefsSys.setIsWebLogin(false);
				PrefsSys.setIsLoginCheck(false);
				AutoSynDataProtocol.getInstance().stopSynData();
				CrmApplication.getApp().exitApp();
			}
		});
		mTimer.start(3000); //3s
	}
		
	/**
	 * Stops synchronisation, clears login flags, records network flow and a logged-out phone
	 * status, then opens the login screen. Services are stopped and this activity finished after
	 * the new screen is started.
	 */
	private void logoutApp(){
		AutoSynDataProtocol.getInstance().stopSynData();
		PrefsSys.setIsBaseInfoParserFinish(false);
		PrefsSys.setIsWebLogin(false);
		int netType = NetWork.isWifiConnected(this) ? 2 : 1; //Crm:2-WIFI,1-GPRS
		NetworkFlowDB.getInstance().saveNetworkFlow(netType);
		RunLogDB.getInstance().savePhoneStatusToDatabase(false);
		JSONArray phoneStatusInfo = RunLogDB.getInstance().getLastPhoneStatusFromDatabase();
		RunLogProtocol.getInstance().startSend(phoneStatusInfo, null); //登出
		Intent intent = new Intent(MainAbstractActivity.this, LoginActivity.class);
		startActivity(intent);
		
		CrmApplication.getApp().stopAllService(this);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes the screen directly; it always opens the quit confirmation.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			openQueryQuit();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);		
		}
	}
	
	// 打开GPS
	private void openQueryOpenGPS() {
		// Only a confirm action is given; declining leaves GPS off and does not start it here.
		String mMsgHint= "当前GPS不可用，是否立即打开GPS？"; 
		DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				Phone.openGps(MainAbstractActivity.this);
			}
		},
		mMsgHint);
		dv.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu); 
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		int item_id = item.getItemId();
		switch(item_id){
		// Unlike the back key, the menu exits or logs out at once with no confirmation dialog.
		case R.id.exit:
			exitApp();
			break;
		case R.id.logout:
			logoutApp();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Keys here must match those written in onSaveInstanceState and read in onCreate.
		mAckType = savedInstanceState.getInt("AckType");
	    mIsEnableBlueTooth = savedInstanceState.getBoolean("IsEnableBlueTooth");
		return;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	 	super.onSaveInstanceState(outState);
		outState.putInt("AckType", mAckType);
		outState.putBoolean("IsEnableBlueTooth", mIsEnableBlueTooth);	
		return;
	}
	
	public void openReQueryDialog() {
		String mMsgHint= getResources().getString(R.string.mainactivity_query_requery_baseinfo); 
		DialogView dv = new DialogView(MainAbstractActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {			
				// While mAckType is 0, tiles that need base data show the downloading toast until
				// the informer reports a new result.
				mAckType = 0;// 这里mAckType赋值为0和登录时自动获取的值为0。代表重新查询基础信息
				mDnSynDataProtocol =  new DnSynDataProtocol();//每次查询发送一个新的协议对象
				AutoSynDataProtocol.getInstance().startSendManualQuery(mDnSynDataProtocol, new SendSynDataInformer());
				new WarningView().toast(MainAbstractActivity.this, R.string.mainactivity_startquerybaseinfo);
			}
		},
		mMsgHint);
		dv.show();
	}
	
	/**
	 * 预签到（日常考勤）后，在门店签到（巡店签到）之前，检测当天是否有签到
	 * */
	private boolean isSignIn(){
		// The timecard setting is a comma list of sign time types; only values 1 to 6 are checked.
		String[] mTimeType = GpsUtils.yxStringSplit(PrefsSys.getTimecard(), ','); //考勤选择的签到时刻类型(1,2,3,4,5,6)
		boolean result = true;
		// With no configured types the check passes; otherwise at least one of them must be signed
		// today, or a toast is shown and false returned.
		if(mTimeType != null && mTimeType.length != 0){
			int todaySignedNum = 0;
			for (int i=0; i<mTimeType.length; i++) {
				int type = GpsUtils.strToInt(mTimeType[i]);
				if (type < 1 || type > 6){
					continue;
				}
				if (SignDB.getInstance().isSigned(type) == true) {
					todaySignedNum ++;
				}
				// The SignDB instance is released after each lookup.
				SignDB.getInstance().clearInstance();
			}
			if(todaySignedNum  <= 0){
				new WarningView().toast(MainAbstractActivity.this, R.string.mainactivity_waiting_please_signin);
				result = false;
			}
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		// Stops synchronisation so the informers are not called on a destroyed screen.
		AutoSynDataProtocol.getInstance().stopSynData();
		super.onDestroy();
	}
	
	private void startOfflineMode() { //离线模式
		String mMsgHint = getResources().getString(R.string.login_mainactivity_query_offline);
		// Choosing offline stores the flag, so a later onCreate takes the offline branch; it also
		// sets mAckType to 1 and starts all services. Cancel exits the app.
		DialogView dv = new DialogView(this, new DialogView.ConfirmListener() { // 点击离线使用
			@Override
			public void onClick() {
				PrefsSys.setIsOfflineLogin(true); 
				mAckType = 1;
				resetIconImage(mRightStrs, mPageViews, mGridItems);
				CrmApplication.getApp().startAllService(MainAbstractActivity.this);
			}
		}, 
		new DialogView.CancelListener() { // 点击退出
			@Override
			public void onClick() {
				exitApp();
			}
		}, mMsgHint);
		dv.show();
		dv.setConfirmBtnText(R.string.login_loginactivity_offline);
	}


	/**
	 * Each grid gets its own listener bound to its page index, which selects the page list in
	 * mGridItems together with the clicked position.
	 */
	protected class GridViewOnItemClickListener implements AdapterView.OnItemClickListener {
		int page = 0;
		public GridViewOnItemClickListener (int i) {
			page = i;
		}

		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			 String rightcode = mGridItems.get(page).get(pos).get(mColumnNames[3]);

			// Tiles that need base data are blocked while loading (0 or 4); any other result
			// except 1 offers a new query instead of opening the tile.
			if(Constant.isNeedWaitBasicInfo(rightcode) == true){
				if (mAckType == 0 || mAckType == 4){
					Toast.makeText(MainAbstractActivity.this, R.string.mainactivity_downloading_baseinfo, Toast.LENGTH_SHORT).show();
					return;
				} else if (mAckType != 1){
					openReQueryDialog(); 
					return; 
				}
			}
			
			//路线拜访时，路线或门店基本信息为空，不允许操作
			if(Constant.isVisitRightStr(rightcode) == true
					&& VisitSchemeDB.getInstance().getSelfVisitModuleData(rightcode) == null){
				new WarningView().toast(MainAbstractActivity.this, R.string.mainactivity_unable_visit); 
				return;
			}
			if(Constant.isSelfDefineRightStr(rightcode) == true
					&& FormSchemeDB.getInstance().getDefineSchemeDataByRightCode(rightcode) == null){
				new WarningView().toast(MainAbstractActivity.this, R.string.mainactivity_unable_formscheme); 
				return;
			}

			// For these two codes, and only for this enterprise setting, isSignIn must pass first.
			if((rightcode.equals("M_D_JGBF") || rightcode.equals("M_D_KAXC")) && Config.getEnID() == Config.EnID.GUANGMING){//判断是否预签到
				boolean isSign = isSignIn(); 
				if(!isSign){
					return;
				}
			}
			Class<?> clz = null;
			try {
				// The target activity is looked up by the class name stored in the tile; if it is
				// not found, the click does nothing.
				clz =  Class.forName(mGridItems.get(page).get(pos).get(mColumnNames[2]));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (clz != null) {
				Intent intent = new Intent(MainAbstractActivity.this, clz);				
				intent.putExtra("RightCode", rightcode);
				intent.putExtra("Title", mGridItems.get(page).get(pos).get(mColumnNames[1]));
				// The warning tile receives the collected over-boundary list and resets the stored
				// count; the list is cleared after the activity starts, so each batch is handed
				// over once.
				if(rightcode.equals("M_YJTX")){
					Bundle bundle = new Bundle();
					bundle.putSerializable("OverBoundInfos", mOverBoundQueryInfos);
					intent.putExtras(bundle);
					PrefsSys.setOverBoundNum(0);
				}
				startActivity(intent);
				if(mOverBoundQueryInfos != null && rightcode.equals("M_YJTX")){
					mOverBoundQueryInfos.clear();
				}
			}
		}
	}
	
	private class SendSynDataInformer implements Informer {
		public void informer(int result, AppType obj) throws IOException {
			// Results are ignored until the base-data parse flag is set, so mAckType keeps its
			// earlier value until then.
			if(PrefsSys.getIsBaseInfoParserFinish() == false){
				return;
			}
			mAckType = result;
			switch (mAckType) {
			case 0:
			case 4:
				break;
			// On success the new timestamp becomes the old one, which the next over-boundary query
			// sends.
			case 1:
				WorklogManage.saveWorklog(6, PrefsSys.getUserId(), "baseinfo success" , 1);//Crm:基础数据成功
				resetIconImage(mRightStrs, mPageViews, mGridItems);
				PrefsSys.setOldTimeStamp(PrefsSys.getNewTimeStamp());
				if(PrefsSys.getIsWebLogin() == true){
					CrmApplication.getApp().startAllService(MainAbstractActivity.this);
				}	
				if(CrmApplication.getApp().isOnForeGround()){
				   new WarningView().toast(MainAbstractActivity.this, R.string.mainactivity_download_baseinfo_suc);
				}
				new MobileExceptionSend();
				break;
			case 2:
				WorklogManage.saveWorklog(6, PrefsSys.getUserId(), "基础信息更新失败" , 2);//Crm:基础数据操作失败
				if(CrmApplication.getApp().isOnForeGround()){
				    new WarningView().toast(MainAbstractActivity.this, R.string.mainactivity_download_baseinfo_fail);
			    } 
				break;
			// These four result codes offer offline mode instead of an error toast.
			case 3:
			case 400:
			case 410:
			case 420:
				startOfflineMode();
				break;
			default:
				// Any other code is passed to the toast helper as the message value, and only
				// while the app is in the foreground.
				if(CrmApplication.getApp().isOnForeGround()){
				     new WarningView().toast(MainAbstractActivity.this, mAckType, null);		
				}
			}
		}
	}
	
	private void overBoundQuery(){ // 查询超边界信息
		// The query is keyed by the stored old timestamp and runs only on the online path of
		// onCreate.
		UpNewOverBoundQueryProtocol.getInstance().overBoundQuery(PrefsSys.getOldTimeStamp(),new OverBoundInformer());
	}
	
	private class OverBoundInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// Only result 1 with a non-null list replaces the stored entries and updates the count
			// shown to the user; any other result keeps the previous list.
			if (result == 1) { // 检测到超边界信息
				DnOverBoundQueryList resultList = (DnOverBoundQueryList)obj;
				if(resultList != null){
					mOverBoundQueryInfos.clear();
					mOverBoundQueryInfos.addAll(resultList.getmOverBoundQueryInfos());
					PrefsSys.setOverBoundNum(mOverBoundQueryInfos.size());
				}
			}
		}
	}
}

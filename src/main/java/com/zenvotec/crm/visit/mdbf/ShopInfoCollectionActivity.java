/*
 * Collects a shop's position and, unless only the address is wanted, its customer type, cashier
 * count and service mode, then uploads them and moves on to MdbfStepActivity. One button refreshes
 * a candidate position and schedules a map redraw about three seconds later through the handler. A
 * second button confirms that candidate as the shop's position, and the confirm button uploads
 * only after that confirmation and a valid form. On success the server's answer is written to the
 * local shop row before the next activity starts. Separately, on entry a monthly check-target
 * dialog may appear, and its confirmation is sent through CheckTargetProtocol.
 */
package com.zenvotec.crm.visit.mdbf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.CheckShopInfoUploadProtocol;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.shopCollection.bean.ShopCollectionAck;
import com.zenvotec.crm.visit.shopCollection.protocol.ShopCollectInfoUploadProtocol;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ShopInfoCollectionActivity extends Activity implements OnClickListener {

	/** 进入主页所需的参数 */
	private boolean isTemp;
	/**
	 * Shop being collected: used for the position lookup, the upload and log lines, and forwarded
	 * to the next activity.
	 */
	private int shopId;
	/**
	 * titleText, jumpIndex and isJump are only carried through from the intent and forwarded
	 * unchanged to MdbfStepActivity after a successful upload.
	 */
	private String titleText = "";
	private int jumpIndex;
	private boolean isJump;
	/** 上一次必卖产品 */
	private String mLastNecessarySell = "";
	/** 是否首家门店 */
	private boolean isFirst;
	/** 只采集地址信息 */
	private boolean mIsOnlyCollectAddr = false;
	/** 首次门店人脸识别 */
	private boolean IsFromFaceRecognize;
		
	/**
	 * Created in onCreate; it receives message 1001 from TimerRunnable, and onDestroy clears its
	 * queue and nulls it.
	 */
	private Handler mHandler;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * Person position in degrees, derived in getPersonCurLoc; both stay 0 until the first read.
	 */
	private double mMyLat = 0, mMyLon = 0;
	/**
	 * Countdown in seconds for the pending map refresh; 0 or below means no countdown is running.
	 */
	private int PERIOD_TIME = 0;
	private BitmapDescriptor mMarkBitmap;
	/** 获取GPS  设置门店位置 */
	private Button mBtn_get_position,mBtn_shop_position;
	/** 客户类型,服务模式,位置描述,GPS获取提示 */
	private TextView mTv_dialog_customer, mTv_dialog_server,mTv_position_des,mTv_get_GPS;
	/** 收银台数量 */
	private EditText mEt_dialog_nums;
	
	/** 开始进入页面的时间戳(单位:秒) */
	private long mStartTime;
	
	private final String[] SHOP_UPDATE_CUSTOMER_TYPE = { "零售客户", "二分商", "批发客户" }; // 客户类型
	/**
	 * -1 means nothing chosen; otherwise an index into SHOP_UPDATE_CUSTOMER_TYPE, and that index
	 * is what gets uploaded.
	 */
	private int mCustomerType = -1;				// 客户类型索引
	
	/**
	 * -1 until the user types; blank input becomes 0; both are rejected by the upload check.
	 */
	private int mCashierNums = -1;				// 收银台数量
	
	private final String[] SHOP_UPDATE_SERVER_MODE = { "直供", "经销商直接服务", "二分商服务" }; // 服务模式
	private int mServerMode = -1;				// 服务模式
	
	private  JSONObject mShopGPS = null;		//决定采集门店坐标信息
	private  JSONObject mShopGPS2 = null;		//获取坐标信息
	/**
	 * Last address text from Baidu, refreshed by getCurPosInfo; it is uploaded, shown in the label
	 * and forwarded as VisitLocDesc.
	 */
	private String mShopLocDesc = "";
	
	private ProgressDialog mProgressDialog;
	
	private CommonDialog mCheckTargetDialog;
	private CheckTargetAck mCheckTargetAck;
	/**
	 * Record ID from the first check-target row, sent when the user confirms the target dialog.
	 */
	private int mCheckRecordID;
	
	/**
	 * Reads the intent extras, sets up the map with a marker at the current position, wires the
	 * two position buttons and three form inputs, and may show the check-target dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.shop_info_collection_activity);
		initTitleBar();
		
		// 获取跳转传递过来的参数
		final Intent intent = getIntent();
		// Missing extras fall back to the shown defaults; IsFirst is the only flag that defaults
		// to true.
		if (intent != null) {
			isTemp = intent.getBooleanExtra("IsTemp", false);
			shopId = intent.getIntExtra("ShopId", 0);
			titleText = intent.getStringExtra("Title");
			jumpIndex = intent.getIntExtra("JumpIndex", 0);
			isJump = intent.getBooleanExtra("IsJump", false);
			mLastNecessarySell = intent.getStringExtra("LastNecessarySell");
			isFirst = intent.getBooleanExtra("IsFirst", true);
			mIsOnlyCollectAddr = intent.getBooleanExtra("OnlyCollectAddr", false);
			IsFromFaceRecognize = intent.getBooleanExtra("IsFromFaceRecognize", false);
		}
		// Entry time in whole seconds; the upload callback compares it with the current time to
		// enforce the five-minute face-recognition window.
		mStartTime = System.currentTimeMillis()/1000;
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(true);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mMarkBitmap = BitmapDescriptorFactory.fromResource(R.drawable.iconmark);
		// The map opens centred on whatever fix getPersonCurLoc derives at this moment.
		getPersonCurLoc();
		showMapMark(mMyLat, mMyLon);
		
		mBtn_shop_position = (Button) findViewById(R.id.btn_shop_position);
		mBtn_get_position = (Button) findViewById(R.id.btn_get_position);
		mTv_dialog_customer = (TextView) findViewById(R.id.tv_dialog_customer);
		mTv_dialog_server = (TextView) findViewById(R.id.tv_dialog_server);
		mTv_position_des = (TextView) findViewById(R.id.tv_position_des);
		mEt_dialog_nums = (EditText) findViewById(R.id.et_dialog_nums);
		mTv_get_GPS = (TextView) findViewById(R.id.tv_get_GPS);
		
		findViewById(R.id.visit_btn).setOnClickListener(this);
		LinearLayout infoLlyt = (LinearLayout)findViewById(R.id.llyt_info);
		// In address-only mode the form is hidden, and uploadShopUpdateInfo skips checking its
		// three fields.
		if(mIsOnlyCollectAddr)
		{
			infoLlyt.setVisibility(View.GONE);
		}
		
		// Initial candidate so the shop-position button works before any refresh; it is null when
		// the Baidu status is 0.
		mShopGPS2 = getCurPosInfo();
		mBtn_get_position.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Refreshing drops any earlier confirmation, so the user must press the
				// shop-position button again before uploading.
				mShopGPS = null;
				mTv_get_GPS.setVisibility(View.INVISIBLE);
				if(!isGpsOpened())
				{
					WorklogManage.saveWorklog(0, 0, "ShopInfoCollectionActivity GPS no open", 1);
					openQueryOpenGPS();
				}
				else
				{
					// Runtime permission checks apply only from API 23; older releases grant
					// location at install.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
					{
						int permissionRet = PermissionChecker.checkSelfPermission(ShopInfoCollectionActivity.this,
									Manifest.permission.ACCESS_FINE_LOCATION);
						if(permissionRet != PermissionChecker.PERMISSION_GRANTED)
						{
							WorklogManage.saveWorklog(0, 0, "ShopInfoCollectionActivity 没有定位权限", 1);
							openLocationPermisTip();
							return;
						}
					}					
					boolean netConnected = NetWork.isNetWorkConnected();
					if (!netConnected) 
					{
						Toast.makeText(ShopInfoCollectionActivity.this, "当前网络不可用",
								Toast.LENGTH_SHORT).show();
						WorklogManage.saveWorklog(0, 0, "ShopInfoCollectionActivity 当前网络不可用", 1);
					}
					else
					{
						// requestLocation starts the three-second countdown for the map redraw,
						// but getCurPosInfo runs right away and reads whatever Baidu position is
						// current at this moment.
						requestLocation();
						
						mShopGPS2 = getCurPosInfo();
						if (mShopGPS2 != null) 
						{
							Toast.makeText(ShopInfoCollectionActivity.this,"获取成功",Toast.LENGTH_SHORT).show();
						}
						else if(isGpsOpened())
						{
							Toast.makeText(ShopInfoCollectionActivity.this,"无法获取当前位置，请点击刷新按钮",Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		
		mBtn_shop_position.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Confirming copies the latest candidate into mShopGPS, the only position the
				// upload accepts; the visible tip shows the shop position is set.
				if (mShopGPS2 != null) 
				{
					mShopGPS = mShopGPS2;
					mTv_get_GPS.setVisibility(View.VISIBLE);
				}else{
					mTv_get_GPS.setVisibility(View.INVISIBLE);
					Toast.makeText(ShopInfoCollectionActivity.this,"无法获取当前位置，请点击刷新按钮",Toast.LENGTH_SHORT).show();
				}
			}
		});
		mTv_dialog_customer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showCustomerTypeDialog();
				}
		});
		mTv_dialog_server.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showServerModeDialog();
				}
		});
		mEt_dialog_nums.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Blank input counts as 0, which the upload check rejects just like the
					// initial -1.
					String input = s.toString().trim();
					if (TextUtils.isEmpty(input))
					{
						input = "0";
					}
					mCashierNums = Integer.parseInt(input);
				}
		 });
		
		// Message 1001 comes from TimerRunnable when its countdown ends; it re-reads the position
		// and redraws the marker.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					if(msg.what == 1001)
					{
						getPersonCurLoc();
						showMapMark(mMyLat, mMyLon);
					}
				}
			};
		};
		
		// Only characters 5 and 6 of the stored date and of today's GpsUtils date are compared, so
		// the dialog shows when those month digits differ or when no date has been stored yet.
		String lastChecktargetDate = PrefsSys.getLastCheckTargetDate();
		boolean isShow = false;
		if(!TextUtils.isEmpty(lastChecktargetDate))
		{		
			int month1 = Integer.parseInt(lastChecktargetDate.substring(5, 7));
			int month2 = Integer.parseInt(GpsUtils.getDate().substring(5, 7));
			
			if(month1 != month2)
			{
				isShow = true;
			}
		}
		else
		{
			isShow = true;
		}
		
		if(isShow)
		{
			showCheckTargetDialog();
		}

	}
	/**
	 * Reads the first row of the check-target table and shows it in a CommonDialog. Confirming
	 * opens a cancellable progress dialog and sends the record ID with 1 through
	 * CheckTargetProtocol; cancelling that wait calls stop. The reply is handled in
	 * CheckTargetInformer.
	 */
	private void showCheckTargetDialog()
	{
		SQLiteDatabase sqLiteDatabase = CrmApplication.getApp().getSQLDatabase();
		if (sqLiteDatabase != null)
		{
			String mCheckRule = "无";
			String mCheckTarget = "无";
			int mCheckMonth = 0;
			Cursor cur = sqLiteDatabase.query(true, "table_glj_queryCheckTargetdetail", null, null, null, null, null, null, null);
			// Only the first row is used, and its columns are looked up by name.
			if ((cur != null) && (cur.getCount() > 0) && cur.moveToFirst()) 
			{
				
				mCheckRecordID = cur.getInt(cur.getColumnIndex("CheckRecordID"));
				mCheckRule = cur.getString(cur.getColumnIndex("CheckRule"));
				mCheckTarget = cur.getString(cur.getColumnIndex("CheckTarget"));
				mCheckMonth = cur.getInt(cur.getColumnIndex("CheckMonth"));
			}
			if (cur != null) 
			{
				cur.close();
			}
			
			// An empty table also lands here with month 0, since the local default is never
			// replaced, so no dialog is shown.
			if(mCheckMonth != 0)
			{
				LayoutInflater inflater = LayoutInflater.from(this);
				final View dialogView = inflater.inflate(R.layout.checktarget, null);
				
				TextView CheckRule = (TextView) dialogView.findViewById(R.id.CheckRule);
				CheckRule.setText("您的"+mCheckMonth+"月考核机制为:");
				TextView RuleContent = (TextView) dialogView.findViewById(R.id.CheckRuleContent);
				RuleContent.setText(mCheckRule);
				
				TextView Checktips1 = (TextView) dialogView.findViewById(R.id.Checktips1);
				Checktips1.setText("您的"+mCheckMonth+"月考核目标为:");
				TextView  tips1Content= (TextView) dialogView.findViewById(R.id.Checktips1Content);
				tips1Content.setText(mCheckTarget);
				
				TextView  Checktips2= (TextView) dialogView.findViewById(R.id.Checktips2);
				Checktips2.setText("如您对"+mCheckMonth+"月的考核机制和考核目标设定有疑问，请咨询您的上级经理。");
				
				mCheckTargetDialog = new CommonDialog(this, dialogView, "目标确认", "确认",
				    "取消", new CommonDialog.ConfirmListener() {
		
						@Override
						public void onClick() {
							
							mProgressDialog = ProgressDialog.show(ShopInfoCollectionActivity.this, "请等待",
									"正在提交数据信息...");
							mProgressDialog.setCancelable(true);
							mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialogInterface) {
									CheckTargetProtocol.getInstance().stop();
								}
							});
						
							CheckTargetProtocol.getInstance().start(mCheckRecordID, 1, new CheckTargetInformer());
						}
				}, new CommonDialog.CancelListener() {
						
						// Cancel does nothing here; because no date is stored, the dialog shows
						// again on the next entry.
						@Override
						public void onClick() {
														
						}
				});
				mCheckTargetDialog.show();
				
				mCheckTargetDialog.setTitleBgColor(getResources().getColor(
						R.color.common_title));
				mCheckTargetDialog.setTitleTxtColor(getResources().getColor(R.color.white));
			
				// 动态调整弹出框的大小
				dialogView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
				{
			
					@Override
					public void onLayoutChange(View v, int left, int top, int right,
							int bottom, int oldLeft, int oldTop, int oldRight,
							int oldBottom) {
						// 当前布局的高度
						int heightNow = v.getHeight();
						int widthNow = v.getWidth();
						// Targets 80% of the screen width and caps the height at 60%. On a
						// 1080x1920 screen that gives 864 and 1152. A 700x500 view is widened to
						// 864 and the height wraps. A 900x1300 view wraps its width and is held to
						// 1152 tall.
						int needWidth = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
						int needHeight = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.6);
						if (widthNow < needWidth || heightNow > needHeight)
						{
							if (widthNow > needWidth)
							{
								needWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
							}
							if (heightNow < needHeight)
							{
								needHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
							}
							dialogView.setLayoutParams(new LinearLayout.LayoutParams(needWidth, needHeight));
						}
					}
				});
			}
		}
	}
	/**
	 * Counts PERIOD_TIME down once per second. Starting from 3, it reposts at 2 and 1 and sends
	 * message 1001 when it reaches 0, about three seconds after requestLocation.
	 */
	Runnable TimerRunnable = new Runnable() {
		public void run() {
			PERIOD_TIME--;
			if (PERIOD_TIME > 0) 
			{
				mHandler.postDelayed(TimerRunnable, 1000);
			} 
			else 
			{
				mHandler.sendEmptyMessage(1001);
			}
		}
	};
	
	/**
	 * The guard ignores calls while a countdown runs, so repeated taps do not stack timers. It
	 * redraws with the current fix, asks Baidu for a new one and leaves the later redraw to the
	 * countdown.
	 */
	private void requestLocation() {
		if (PERIOD_TIME <= 0) 
		{
			getPersonCurLoc();
			showMapMark(mMyLat, mMyLon);
			PERIOD_TIME = 3;
			GpsBaidu.getInstance().requestLocation();
			mHandler.postDelayed(TimerRunnable, 1000);
		}
	}
	
	/**
	 * The confirm action opens the all-applications settings screen so the user can grant location
	 * to the app.
	 */
	private void openLocationPermisTip() {
		String mMsgHint = "请开启定位权限，并移动到卖场室外便于获取GPS定位";
		DialogView susDialog = new DialogView(ShopInfoCollectionActivity.this,
					new DialogView.ConfirmListener() 
					{	
				@Override
				public void onClick() 
				{
					Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					startActivity(intent);
					Toast.makeText(ShopInfoCollectionActivity.this, "请开启掌务通定位权限",Toast.LENGTH_LONG).show();
				}
					}, mMsgHint);
		susDialog.show();
	}
	
	/**
	 * The confirm action opens the system location settings; the user then taps the refresh button
	 * again.
	 */
	private void openQueryOpenGPS() {
		String mMsgHint = "请开启GPS，并移动到卖场室外便于获取GPS定位";
		DialogView susDialog = new DialogView(ShopInfoCollectionActivity.this,
					new DialogView.ConfirmListener() 
					{	
				@Override
				public void onClick() 
				{
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					startActivity(intent);
					Toast.makeText(ShopInfoCollectionActivity.this, "请开启GPS",
							Toast.LENGTH_LONG).show();
				}
					}, mMsgHint);
		susDialog.show();
	}
		
	/**
	 * Only the GPS provider counts, so network location alone returns false and triggers the
	 * open-GPS prompt.
	 */
	private boolean isGpsOpened() {
		LocationManager locationManager = null;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * Returns null when the Baidu status is 0. Otherwise it builds the position JSON for this shop
	 * and, as a side effect, updates mShopLocDesc and the address label, which the upload later
	 * sends.
	 */
	private JSONObject getCurPosInfo(){
		int baidu = GpsBaidu.getInstance().getBaiduGpsStatus();
		JSONObject posJO = null;
		
		if (baidu != 0)
		{
			posJO = Position.getPosJSONObject(shopId);
			
			mShopLocDesc = GpsBaidu.getInstance().getPositionAddress();
			mTv_position_des.setText("当前位置："+mShopLocDesc);
		}
		return posJO;
	}
	
	/**
	 * Passing mCustomerType as the checked item reopens the list with the last choice marked; -1
	 * marks none. The chosen index, not the text, is kept.
	 */
	private void showCustomerTypeDialog() {
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
		singleChoiceDialog.setCancelable(true);
		singleChoiceDialog.setTitle("请选客户类型");
		// 第二个参数是默认选中项
		singleChoiceDialog.setSingleChoiceItems(SHOP_UPDATE_CUSTOMER_TYPE, mCustomerType,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mCustomerType = which;
						mTv_dialog_customer.setText(SHOP_UPDATE_CUSTOMER_TYPE[which]);
						dialog.dismiss();
					}
				});
		singleChoiceDialog.create().show();
	}

	/**
	 * Works like showCustomerTypeDialog, storing the chosen index into mServerMode.
	 */
	private void showServerModeDialog() {
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
		singleChoiceDialog.setCancelable(true);
		singleChoiceDialog.setTitle("请选择服务模式");
		// 第二个参数是默认选中项
		singleChoiceDialog.setSingleChoiceItems(SHOP_UPDATE_SERVER_MODE, mServerMode,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mServerMode = which;
						mTv_dialog_server.setText(SHOP_UPDATE_SERVER_MODE[which]);
						dialog.dismiss();
					}
				});
		singleChoiceDialog.create().show();
	}
	
	/**
	 * Picks one of two sources by timestamp: between is Baidu time minus GpsWork time, in seconds.
	 * If GpsWork is five seconds newer, between is -5 and the GpsWork fix is used. A parse failure
	 * leaves 0 and also picks GpsWork.
	 */
	private void getPersonCurLoc() {			
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date begin;
		long between = 0;
		try 
		{
			begin = dfs.parse(GpsWork.getInstance().getGpsTime());
			Date end = dfs.parse(GpsBaidu.getInstance().getBaiduGpsTime());
			between = (end.getTime() - begin.getTime()) / 1000; 
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		} 
		String mLocTypeStr = null;
		if (between <= 0) 
		{
			// Raw values are divided in float arithmetic, by 3686400 for GpsWork and by 3600000
			// for Baidu; for example, a Baidu raw value of 414000000 gives 115.0.
			mMyLon = (float) GpsWork.getInstance().getLon()/3686400;
			mMyLat = (float) GpsWork.getInstance().getLat()/3686400;
			mLocTypeStr = "GPS定位";
		} 
		else 
		{
			mMyLon = (float) GpsBaidu.getInstance().getBaiduLon() / 3600000f;
			mMyLat = (float) GpsBaidu.getInstance().getBaiduLat() / 3600000f;
			mLocTypeStr = "百度定位";
		}
		// An out-of-range result is only logged with its source and shop; the map still centres on
		// it.
		if (!GpsUtils.isLatitudeValid(mMyLat) || !GpsUtils.isLongitudeValid(mMyLon)) 
		{
			WorklogManage.saveWorklog(0, 0, "ShopInfoCollectionActivity 采集门店位置异常 mShopId="+ shopId 
					+ " " + mLocTypeStr + " Lat=" + mMyLat + " Lon=" + mMyLon, 2);
		}
	}
	
	/**
	 * Clears earlier overlays, centres the camera on the point at zoom 14 and draws the marker,
	 * recreating the bitmap first if it is null.
	 */
	private void showMapMark(double myLat, double myLon) {
		if (mBaiduMap != null) 
		{
			mBaiduMap.clear();
		}
		if (mMarkBitmap == null) 
		{
			mMarkBitmap = BitmapDescriptorFactory.fromResource(R.drawable.iconmark);
		}
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		
		LatLng myPoint = new LatLng(myLat, myLon);
		MapStatus mMapStatus = new MapStatus.Builder().target(myPoint).zoom(14).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		OverlayOptions myOption = new MarkerOptions().position(myPoint).icon(mMarkBitmap);
		mBaiduMap.addOverlay(myOption);
		options.add(myOption);
		mBaiduMap.addOverlays(options);
	}

	/**
	 * The left button closes the activity without uploading; the right button is hidden.
	 */
	private void initTitleBar() {
		Button btnMap = (Button) findViewById(R.id.common_btn_right);
		btnMap.setVisibility(View.INVISIBLE);
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("请更新门店以下信息");
		
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		// 设置返回键按钮大小
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only the confirm button is routed here; the other views have their own listeners set in
	 * onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.visit_btn: // 确认按钮
			WorklogManage.saveWorklog(0, 0, "ShopVisitInfoActivityGroup 点击确定上报采集信息  uploadShopUpdateInfo shopId=" + shopId, 1);
			uploadShopUpdateInfo();
			break;
		
		}
	}

	/** 上报门店采集信息 */
	private void uploadShopUpdateInfo() {		
			
		// Needs a confirmed shop position. Unless address-only, it also needs a customer type, a
		// positive cashier count and a service mode, checked in that order, and only the first
		// missing one is reported. The reply arrives in ShopCollectionInformer.
		if (mShopGPS == null) //尚未确认当前位置为门店位置
		{
			Toast.makeText(this, "请确认当前位置为门店所在", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(!mIsOnlyCollectAddr)
			{
				if (mCustomerType == -1) {
					Toast.makeText(this, "请选择客户类型", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mCashierNums <= 0) {
					Toast.makeText(this, "请输入收银台数量", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mServerMode == -1) {
					Toast.makeText(this, "请选择服务模式", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Customer type and service mode go out as indices 0 to 2 in the order of their option
			// arrays.
			ShopCollectInfoUploadProtocol.getInstance().start(mShopGPS, shopId, mCustomerType, mCashierNums,
					mServerMode,mShopLocDesc,mIsOnlyCollectAddr, new ShopCollectionInformer());
		}
	}

	/** 门店信息采集数据请求返回处理 */
	private class ShopCollectionInformer implements Informer {

		/**
		 * Stops the protocol first, then succeeds only when ack, ack type and result all equal 1.
		 * Any other outcome shows a retry or server-error alert and stays on this screen.
		 */
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			
			ShopCollectInfoUploadProtocol.getInstance().stop();
			if (ack == 1) {
				ShopCollectionAck shopCollectionAck;
				DnFormProtocol<ShopCollectionAck> uploadAck = (DnFormProtocol<ShopCollectionAck>) obj;
				if (uploadAck != null && uploadAck.getAckType() == 1) {
					shopCollectionAck = uploadAck.getForm();
					if (shopCollectionAck != null && shopCollectionAck.getResult() == 1) {
						Toast.makeText(ShopInfoCollectionActivity.this, "上报成功", Toast.LENGTH_SHORT).show();
						
						// 显示成功后对数据库的shop信息更新 
						String table = "table_dn_queryshopitemack";
						String whereClause = "shopid=?";
						String[] whereArgs = { String.valueOf(shopCollectionAck.getShopID()) };
						ContentValues cv = new ContentValues();
						cv.put("channelid", shopCollectionAck.getChannelID());
						cv.put("areaid", shopCollectionAck.getAreaID());
						cv.put("cashnum", shopCollectionAck.getCashierNum());
						cv.put("supplymode", shopCollectionAck.getSupplyMode());
						cv.put("iska", shopCollectionAck.getIsKA());
						cv.put("linkage", shopCollectionAck.getKAID());
						cv.put("sale", shopCollectionAck.getSale());
						cv.put("necessaryconfigid",shopCollectionAck.getNecessaryConfigID());
						cv.put("IsNeedCollectShopInfo", 0);
						SQLiteDatabase mSQLiteDatabase = CrmApplication.getApp().getSQLDatabase();
						if (mSQLiteDatabase != null) {
							Database.update(mSQLiteDatabase, table, cv, whereClause, whereArgs);
						}
						
						WorklogManage.saveWorklog(0, 0, "ShopInfoCollectionActivity ShopCollectionInformer 信息采集上报成功 shopId="+ shopId 
								+ " form.getShopID()=" + shopCollectionAck.getShopID(), 1); 
						
						if(IsFromFaceRecognize)
						{
							// The upload must finish within 300 seconds of entry. An upload 301
							// seconds after entry closes the screen without continuing the visit,
							// although the server and local data were already updated.
							if((System.currentTimeMillis()/1000 - mStartTime) > (5*60))
							{
								Toast.makeText(ShopInfoCollectionActivity.this, "首家门店人脸识别已超过5分钟,需要重新识别",
										Toast.LENGTH_LONG).show();		
								WorklogManage.saveWorklog(0, 0, "ShopInfoCollectionActivity 首家门店人脸识别已超过5分钟,需要重新识别",
										2); 
								finish();
								return;
							}
							PrefsSys.setLastFaceRecognizeDate(GpsUtils.getDate());
						}
						
						
						// Forwards the entry extras except OnlyCollectAddr and
						// IsFromFaceRecognize, and adds VisitDistance 1 and the collected address.
						Intent mdIntent = new Intent();
						mdIntent.putExtra("IsTemp", isTemp);
						mdIntent.putExtra("ShopId", shopId);
						mdIntent.putExtra("Title", titleText);
						mdIntent.putExtra("JumpIndex", jumpIndex);
						mdIntent.putExtra("IsJump", isJump);
						mdIntent.putExtra("LastNecessarySell", mLastNecessarySell);
						mdIntent.putExtra("IsFirst", isFirst);
						mdIntent.putExtra("VisitDistance", 1);
						mdIntent.putExtra("VisitLocDesc", mShopLocDesc);
						mdIntent.setClass(ShopInfoCollectionActivity.this, MdbfStepActivity.class);
						startActivity(mdIntent);
						
						finish();
					} else {
						new ShowWarningDialog().openAlertWin(ShopInfoCollectionActivity.this, "上报失败,请重试",
								false);
					}
				} else {
					new ShowWarningDialog().openAlertWin(ShopInfoCollectionActivity.this, "上报失败,请重试",
							false);
				}
			} else {
				new ShowWarningDialog().openAlertWin(ShopInfoCollectionActivity.this, "服务器异常",
						false);
			}

		}
	}

	/**
	 * The map view follows the activity's resume and pause, as the Baidu map SDK expects.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Pending TimerRunnable posts and message 1001 are removed first, so no map refresh runs
		// after the map is destroyed.
		if (mHandler != null) 
		{
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
		if (mBaiduMap != null)
		{
			mBaiduMap.clear();
		}
		if (mMapView != null) 
		{
			mMapView.onDestroy();
		}
		if (mMarkBitmap != null) 
		{
			// The marker bitmap is released only after the map that used it is destroyed.
			mMarkBitmap.recycle();
			mMarkBitmap = null;
		}
	
	}

	/**
	 * Saves the entry values and the last position under keys that onRestoreInstanceState must
	 * read back with the same names.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
		outState.putDouble("myLat", mMyLat);
		outState.putDouble("myLon", mMyLon);
		outState.putBoolean("isTemp", isTemp);
		outState.putString("titleText", titleText);
		outState.putInt("jumpIndex", jumpIndex);
		outState.putBoolean("isJump", isJump);
		outState.putString("lastNecessarySell", mLastNecessarySell);
		outState.putBoolean("isFirst", isFirst);
				
		CrmApplication.getApp().saveVisitInfoData();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The system calls this after onCreate, so these values replace the ones taken from the
		// intent.
		super.onRestoreInstanceState(savedInstanceState);
		shopId = savedInstanceState.getInt("shopId");
		mMyLat = savedInstanceState.getDouble("myLat");
		mMyLon = savedInstanceState.getDouble("myLon");
		isTemp = savedInstanceState.getBoolean("isTemp");
		titleText = savedInstanceState.getString("titleText");
		jumpIndex = savedInstanceState.getInt("jumpIndex");
		isJump = savedInstanceState.getBoolean("isJump");
		mLastNecessarySell = savedInstanceState.getString("lastNecessarySell");
		isFirst = savedInstanceState.getBoolean("isFirst");
	}
	
	/**
	 * Every reply hides the progress dialog and stops the protocol. Only a result of 1 stores
	 * today's date, which keeps the dialog away until the month digits change. Any non-null form
	 * closes the dialog, and failed requests show an alert while it stays open.
	 */
	private class CheckTargetInformer implements Informer
	{
		@Override
		public void informer(int ack, AppType obj) throws IOException 
		{
			if (mProgressDialog != null && mProgressDialog.isShowing())
			{
				mProgressDialog.cancel();
			}
			CheckTargetProtocol.getInstance().stop();
			if ((ack == 1) && (obj != null)) 
			{
				DnFormProtocol<CheckTargetAck> ackData = (DnFormProtocol<CheckTargetAck>) obj;
				if (ackData.getAckType() == 1)
				{
						mCheckTargetAck = ackData.getForm();
						if (mCheckTargetAck != null )
						{
							if((mCheckTargetAck.getResult() == 1))
							{
								PrefsSys.setLastCheckTargetDate(GpsUtils.getDate());
							}
							
							if (mCheckTargetDialog != null) 
							{
								mCheckTargetDialog.dismiss();
							}
						}
				}
				else
				{
					new ShowWarningDialog().openAlertWin(ShopInfoCollectionActivity.this, "请求异常，请稍后再试！", false);
				}
			}
			else
			{
				new ShowWarningDialog().openAlertWin(ShopInfoCollectionActivity.this, "请求异常，请稍后再试！", false);
			}
		}
		
	}
	
}

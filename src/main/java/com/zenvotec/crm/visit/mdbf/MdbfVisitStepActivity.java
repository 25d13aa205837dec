/*
 * Runs a shop visit as a numbered list of steps for the GLJ_XLBF, GLJ_CXZGBF and GLJ_NBFWYBF visit
 * types. onCreate reads the intent extras and the shop row, loads or starts the visit record in
 * the application's shared visit info, builds the step labels and starts background queries that
 * fill local temp tables when they hold no rows for the shop. Tapping a step in edit mode first
 * runs a per-type gate that checks the earlier steps' data, then opens that step's screen; view
 * mode (noEdit) skips the gate. The end step, the Back key and the left title button lead through
 * isAcessEnd to the shop info screen, whose result can close this activity. The init calls in
 * onCreate must keep their order, because each one reads fields the one before it sets.
 */
package com.zenvotec.crm.visit.mdbf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormKAChannel;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.promotioner.Promotioner;
import com.zenvotec.crm.basicinfo.promotioner.PromotionerForm;
import com.zenvotec.crm.basicinfo.shoptask.Task;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Config.VisitType;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.DialogView.ConfirmListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.ShopVisitInfoActivityGroup;
import com.zenvotec.crm.visit.TaskManageActivityGroup;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.VisittingShop;
import com.zenvotec.crm.visit.VisittingShop.VisittingShopInfo;
import com.zenvotec.crm.visit.innervisit.GLJInner5PExecuteStepActivity;
import com.zenvotec.crm.visit.innervisit.GLJInnerCancelVisitActivity;
import com.zenvotec.crm.visit.innervisit.InnerVisitUtil;
import com.zenvotec.crm.visit.xlbf.DisplayActivityDB;
import com.zenvotec.crm.visit.xlbf.FormDisplayActivity;
import com.zenvotec.crm.visit.xlbf.GLJ5PExecuteStateActivity;
import com.zenvotec.crm.visit.xlbf.GLJNecessarySellQueryAsynTask;
import com.zenvotec.crm.visit.xlbf.GLJOrderManagerActivity;
import com.zenvotec.crm.visit.xlbf.GLJPromotionerPerformanceListActivity;
import com.zenvotec.crm.visit.xlbf.GLJSRStorePlanActivity;
import com.zenvotec.crm.visit.xlbf.GLJShelfGradeQueryAsynTask;
import com.zenvotec.crm.visit.xlbf.NecessarySellInfo;
import com.zenvotec.crm.visit.xlbf.QueryDisplayActivityProtocol;
import com.zenvotec.crm.visit.xlbf.VisitUtil;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnQueryProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MdbfVisitStepActivity extends Activity {
	
	/**
	 * Holds the shared visit info (getVisitInfo) that this activity reads and writes throughout,
	 * and the database handle.
	 */
	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Shop row loaded in initShopData; when no row exists it stays null and channelId, kaId and
	 * areaId stay 0. It is also handed to the 5P completion checks.
	 */
	FormShopItem formShopItem;
	private int shopId;
	private int jumpIndex;
	private int channelId;
	private int areaId;
	private int kaId;
	private String sale = "";
	/**
	 * After initShopData this is 1 or 2 when the shop row exists, since any value other than 1
	 * becomes 2; without a shop row it stays 0.
	 */
	private int supplyMode;
	/**
	 * Filled from the persisted visiting-shop record in initVisittingShopInfo. onCreate uses it to
	 * reopen step curVisitingStep-1 on a restart.
	 */
	private int curVisitingStep = 0; // 当前已拜访环节，默认为0
	/**
	 * True when opened only to view a finished visit: the bottom bar is hidden, the end step is
	 * dropped from the list and the step gates are skipped.
	 */
	private boolean noEdit = false;
	private boolean isTemp;
	private boolean isJump;
	/**
	 * Day folder name under Constant.FILE_VISITED_DIR where visit photos are looked up. It is also
	 * compared with today's date before 5P data can be viewed.
	 */
	private String date = "";
	private String titleText = "";
	private String shopName = "";
	private String shortName = "";
	private String channelCodeName = "";
	/**
	 * Start time of the current visit. Per-visit rows in the completion checks, the memo update
	 * and the feedback lookup are keyed on it.
	 */
	private String mVisitTime = "";
	private int restartVisit;
	/**
	 * Previous necessary-sell result passed in by the caller. Entries are split on ';' and fields
	 * on ','. Each entry needs at least commodity id, interface sort id, second sort id and second
	 * sort name, in that order.
	 */
	private String mLastNecessarySell = "";
	
	private View bottomLayout;
	private Button mBtn1;
	private Button mBtn4;
	private TextView titleView;
	private TextView leftButton;
	private TextView rightButton;
	private ListView listview;
	
	/**
	 * Step labels. A list position is also the case index used by the per-type Execute methods,
	 * and isAcessEnd passes the array length as a position past every step.
	 */
	private String[] strArr;
	
	/**
	 * The single map key and the view id pair the SimpleAdapter uses to put each label into
	 * R.id.text of the row layout.
	 */
	private String[] mColumnNames = new String[]{"text"};
    private final int[] mViewIds = new int[]{R.id.text};		
	private List<Map<String, String>> mItems = null;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Request codes that onActivityResult tells apart; IS_CLOSE and CANCEL_VISIT are the ones this
	 * class starts activities with.
	 */
	private static final int IS_CLOSE = 1;
	private static final int FEED_BACK = 2;
	private static final int INPUT_MEMO_RESULT = 3;
	private static final int CANCEL_VISIT = 4;
	/**
	 * Copied from Global.G in initShopData; some listeners and the necessary-sell handler read
	 * Global.G again instead of this field.
	 */
	private Config.VisitType mVisitType;
	
	/**
	 * References to the running background queries, kept so that cancelling the progress dialog
	 * and onDestroy can cancel them.
	 */
	private NecessarySellHandler mNecessarySellHandler;
	private PromotionerByShopQueryAsynTask mPromotionerAsynTask;
	private GLJShelfGradeQueryAsynTask mShelfGradeAsynTask;
	private GLJNecessarySellQueryAsynTask mNecessarySellAsynTask;
	
	/**
	 * Photo query key: visit type ordinal, shopId as event flag, and a picture type. The gates use
	 * it to count shop-front photos, the photo screens receive it, and it survives recreation
	 * through the saved instance state.
	 */
	private PicSumInfo picSum = new PicSumInfo(); // 照片信息
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdbf_visit_step);
        
        
		crmApplication = (CrmApplication)getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase(); // 获得数据库
		// Without visit info in the application nothing below runs, so the layout shows with no
		// data and no listeners.
		if (crmApplication.getVisitInfo() != null) {
			/*************检测GPS是否打开************/
			LocationManager alm = (LocationManager) getSystemService(LOCATION_SERVICE);
			String provider = LocationManager.GPS_PROVIDER;
			if (!alm.isProviderEnabled(provider)) {
				openQueryOpenGPS();
			}
			
			// initShopData sets shopId and mVisitType, which initVisitData and initVisitStepData
			// need. The views must exist before setListeners and resetAdapter use them.
			initShopData();
			initVisitData();
			initVisitStepData(mVisitType);
			findViews();
			setListeners();
			resetAdapter();
			
			// Runs after init because the queries use shopId, kaId, channelId, areaId and sale
			// from the shop row.
			queryData();
			
			if (VisittingShop.isHasGoMainRight(mVisitType)) {
				if (!noEdit) { // 拜访界面
					// Must run before the restart check below, since it sets curVisitingStep from
					// the stored record and then resets the stored step to 0.
					initVisittingShopInfo(savedInstanceState == null);
				}
			}
			// Example: a stored step of 3 with RestartVisit 1 reopens ExecuteVisitStep(2), the
			// third step. This happens only on a fresh create, not when the activity is recreated
			// from saved state.
			if (restartVisit == 1 && savedInstanceState == null && curVisitingStep > 0) {
				ExecuteVisitStep(curVisitingStep-1);
			}
			// The visiting flag is set only after VisitService starts. If shopId is not positive
			// or there is no web login, the flag stays false and the worklogs and visit-record
			// store run again on the next create. GLJ_LSDD visits skip this block.
			if(!PrefsSys.getIsVisitting()) {
				if(!noEdit) {
					if(mVisitType != Config.VisitType.GLJ_LSDD) {
						WorklogManage.saveWorklog(3, shopId, "开始拜访"+Global.G.getVisitType(), 0);
						WorklogManage.saveWorklog(4, shopId, "进店后先上传一次拜访记录"+Global.G.getVisitType(), 1);
						
						// Stores the visit with an empty end time and the current position as end
						// position before the first upload.
						crmApplication.getVisitInfo().endTime="";
						crmApplication.getVisitInfo().endpos = Position.getPosJSONObject(crmApplication.getVisitInfo().newShopId);
						BaseInfoReferUtil.storeVisitData(sqLiteDatabase, 2);
						if(shopId > 0 && Global.G.getIsWebLogin()){
							Intent intent = new Intent();
							intent.putExtra("ShopID", shopId);
							intent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
							intent.setClass(this,VisitService.class);
							startService(intent);
							PrefsSys.setIsVisitting(true);
						}
					}
				}
			 }
		}
	}
	
	private void openQueryOpenGPS() {
		String mMsgHint = "当前GPS不可用，是否立即打开GPS？";
 		// Confirming opens the system location settings in a new task and shows a reminder toast;
 		// dismissing the dialog leaves GPS off and the visit goes on.
 		new DialogView(this, new ConfirmListener(){
 			@Override
			public void onClick() {
 				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);   
 			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
 			    startActivity(intent); 
 			   Toast.makeText(MdbfVisitStepActivity.this, "请开启GPS", Toast.LENGTH_LONG).show();
			}			
		}, mMsgHint).show();
	}
	
	/**
	 * Reads the launch extras, then derives the shop, channel and photo-key fields from the
	 * database.
	 */
	private void initShopData() {
		shopId = getIntent().getIntExtra("ShopId", 0);
		jumpIndex = getIntent().getIntExtra("JumpIndex", 0);
		isTemp = getIntent().getBooleanExtra("IsTemp", false);
		isJump = getIntent().getBooleanExtra("IsJump", false);
		titleText = getIntent().getStringExtra("Title");
		restartVisit = getIntent().getIntExtra("RestartVisit", 0);
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		mLastNecessarySell = getIntent().getStringExtra("LastNecessarySell");
		
		date = getIntent().getStringExtra("date");
		// Without a "date" extra the folder date falls back to today as GpsUtils.getDate formats
		// it.
		if(date==null) {
			date = GpsUtils.getDate();
		}
		
		formShopItem = ShopManageUtil.getShopDetail(sqLiteDatabase, shopId);
		if(formShopItem != null) {
			channelId = formShopItem.getChannelID();
			kaId = formShopItem.getKAID();
			sale = formShopItem.getSale();
			areaId = formShopItem.getAreaId();
			shopName = formShopItem.getCustomerName();
			shortName = formShopItem.getShortName();
			// An empty short name falls back to the full customer name.
			if(TextUtils.isEmpty(shortName)) {
				shortName = shopName;
			}
			supplyMode = formShopItem.getSupplyMode();
			// Example: a stored supply mode of 0 or 3 becomes 2, so later checks only compare
			// against 1 and 2.
			if(supplyMode != 1) {
				supplyMode = 2;
			}
		}
		
		// channelId is 0 when the shop row is missing; channelCodeName then stays "" unless a
		// channel is found for 0.
		ChannelForm channelForm = Channel.getChannelInfoByChannelId(sqLiteDatabase, channelId);
        if(channelForm != null) {	
        	channelCodeName = channelForm.getCodeName();
        }
        
        mVisitType = Global.G.getVisitType();
        // Shop-front photos are counted and saved under this visit type, shopId and the JGBF_HWGG
        // photo type.
        picSum.setVisitType(mVisitType.ordinal());
        picSum.setEventFlag(shopId);
        picSum.setPicType(PhotoType.JGBF_HWGG.ordinal());
	}
	
	/**
	 * Fills the shared visit info for this shop and visit type, then takes shopId and start time
	 * back from it.
	 */
	private void initVisitData() {
		// The flag is inverted: IsTemp true stores 0 and false stores 1.
		if (isTemp) {
			crmApplication.getVisitInfo().isTempVisit = 0;
		} else {
			crmApplication.getVisitInfo().isTempVisit = 1;
		}
		
		crmApplication.getVisitInfo().visitType = mVisitType.ordinal();
		
		// 据售点ID和拜访ID，从数据库获取相应的拜访信息
		try {
			// View mode loads the stored visit; edit mode starts or resumes one. A JSONException
			// is only printed, and the code goes on with whatever the visit info already holds.
			if (noEdit) { // 查看
				BaseInfoReferUtil.getVisitedData(sqLiteDatabase, crmApplication, shopId, mVisitType.ordinal(), crmApplication.getVisitInfo());
			} else { // 进入到拜访界面
				BaseInfoReferUtil.setStartVisitData(sqLiteDatabase, crmApplication, shopId, mVisitType.ordinal(), crmApplication.getVisitInfo(), -1, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// shopId is replaced by the value held in the visit info, and every later query and intent
		// uses this value.
		shopId = crmApplication.getVisitInfo().getShopId();
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		
		// A jump visit deletes this shop's visitedshop_msg rows with hasorder 1 and the shop's
		// cancelled-visit folder for the current date.
		if(isJump) {
			sqLiteDatabase.delete("visitedshop_msg", "shopid=" + shopId + " and hasorder=" + 1, null);
			/*****删除文件*****/
			File file = new File(Constant.FILE_VISITED_DIR + date + "/" + "已取消" + shopId + "/");
			FileManager.deleteDir(file);
		}
	}
	
	private void queryData() {
		// CXZGBF and NBFWYBF load necessary-sell and shelf-grade data. Only a new CXZGBF visit in
		// edit mode with no local promotioners also fetches the promotioner list. XLBF loads
		// display activities.
		if (mVisitType == Config.VisitType.GLJ_CXZGBF||mVisitType == Config.VisitType.GLJ_NBFWYBF) {
			if (mVisitType == Config.VisitType.GLJ_CXZGBF && restartVisit == 0 && !noEdit) { // 查看不需要更新
				ArrayList<PromotionerForm> form = Promotioner.getPromotionerFromBasicTable(sqLiteDatabase, shopId);
				if (form == null || form.size() == 0) {
					mPromotionerAsynTask = new PromotionerByShopQueryAsynTask(this, new Handler(), sqLiteDatabase);
					mPromotionerAsynTask.execute(Global.G.getJsonUrl(), 
									 "Up_QueryPromotionerByShop", 
									 Integer.valueOf(1), 
									 Integer.valueOf(1000), 
									 Integer.valueOf(shopId),
									 Integer.valueOf(1));
				}
			}
			
			queryNecessarySellData();
			queryShelfGrade();
		}
		
		if (mVisitType == Config.VisitType.GLJ_XLBF) {
			queryDisplayActivityData();
		}
	}
	
	// 查询是否有必需单品信息
	private void queryNecessarySellData() {
		String selection = "shopId=?";
		String[] selectionArgs = new String[]{String.valueOf(shopId)};
		Cursor cur = Database.query(sqLiteDatabase, true, "glj_temp_necessarysell", null, selection, selectionArgs, null, null, null, null);
		
		if (cur == null || cur.getCount() == 0) { // 无必需单品信息，查询。否则已有此信息
			
			mProgressDialog = ProgressDialog.show(this, "请等待", "正在查询必需单品分销...");
			mProgressDialog.setCancelable(true);
			// Cancelling the dialog cancels the task and drops the handler, so a late reply can no
			// longer reach it through these fields.
			mProgressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mNecessarySellAsynTask != null) {
						mNecessarySellAsynTask.cancel(true);
						mNecessarySellAsynTask = null;
					}
					if (mNecessarySellHandler != null) {
						mNecessarySellHandler = null;
					}
				}
			});
			
			// The query's type argument is 1 for GLJ_NBFWYBF and 0 for the other types.
			int type = 0;
			if(Global.G.getVisitType() == VisitType.GLJ_NBFWYBF) {
				type = 1;
			}
			
			mNecessarySellHandler = new NecessarySellHandler();
			mNecessarySellAsynTask = new GLJNecessarySellQueryAsynTask(this, mNecessarySellHandler, sqLiteDatabase);
			mNecessarySellAsynTask.execute(Global.G.getJsonUrl(),
					"Up_GLJ_QueryNecessarySell",
					Integer.valueOf(1),
					Integer.valueOf(2000),
					Integer.valueOf(kaId),
					Integer.valueOf(channelId),
					Integer.valueOf(areaId),
					Integer.valueOf(type),
					Integer.valueOf(shopId));
		}
		
		if (cur != null) {
			cur.close();
		}
	}	
	
	/**
	 * Receives the necessary-sell task result on the UI thread. Each message closes the progress
	 * dialog. The last result is applied only for CXZGBF, with what 0, ack type 1 and at least one
	 * form.
	 */
	private class NecessarySellHandler extends Handler {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
            	mProgressDialog.dismiss();
            }
            
           if ((Global.G.getVisitType() == Config.VisitType.GLJ_CXZGBF) && (msg.what == 0)) {
        	   NecessarySellInfo necessarySellInfo = (NecessarySellInfo)msg.obj;
	           if (necessarySellInfo != null && necessarySellInfo.getAckType() == 1) {
		          ArrayList<FormKAChannel> data = necessarySellInfo.getForms();	  
		          if (data != null && data.size() > 0) {
		        	  parserLastNecessarySell();
		          }
	           }
           }
		}
	}
	
	// 解析上次履行信息
	private void parserLastNecessarySell() {
		if (!TextUtils.isEmpty(mLastNecessarySell)) {
			List<ContentValues> allNecessarySellList = VisitUtil.getZGNecessarySellCommodity(sqLiteDatabase, shopId, 0);
			
			if (allNecessarySellList != null && allNecessarySellList.size() != 0) { // 无必需单品，不操作
				
				String[] result = GpsUtils.yxStringSplit(mLastNecessarySell, ';');
				if (result != null && result.length > 0) { // 有上次履行
					
					int size = result.length;
					for (int i = 0; i < size; i++) { // 分解每多必需单品
						String[] value = GpsUtils.yxStringSplit(result[i], ',');
						if (value != null && value.length >= 4) {
							int commodityId = GpsUtils.strToInt(value[0]);
							
							// 匹配有必需单品，取上次履行有，进行设置
							boolean isContain = false;
							int totalSize = allNecessarySellList.size();
							for (int j = 0; j < totalSize; j++) {
								// Linear search through the current necessary-sell list; a
								// commodity id missing from it means the previous entry is
								// ignored.
								int id = allNecessarySellList.get(j).getAsInteger("commodityid");
								if (commodityId == id) {
									isContain = true;
									break;
								}
							}
							
							if (isContain) {
								int interfaceSortId = GpsUtils.strToInt(value[1]);
								int secondSortId = GpsUtils.strToInt(value[2]);
								String secondSortName = value[3];
								
								ContentValues cv = new ContentValues();
								cv.put("visittime", mVisitTime);
								cv.put("shopid", shopId);
								cv.put("commodityid", commodityId);
								cv.put("interfacesortid", interfaceSortId);
								cv.put("isupload", 0);
								cv.put("secondsortid", secondSortId);
								cv.put("secondsortname", secondSortName);
								// totalcount is the size of the whole current list, not the number
								// of matched entries.
								cv.put("totalcount", totalSize);
								
								// Upsert keyed on shopid plus commodityid, so running it again
								// overwrites instead of adding duplicates.
								if (BaseInfoReferUtil.isExistby2Id(sqLiteDatabase, "glj_work_common_necessarysell", 
																				   "shopid", 
																				   shopId, 
																				   "commodityid", 
																				   commodityId)) {
									final String condition = "shopid=? and commodityid=?";
									final String[] args = new String[]{String.valueOf(shopId), String.valueOf(commodityId)};
									Database.update(sqLiteDatabase, "glj_work_common_necessarysell", cv, condition, args);
								} else {
									Database.insert(sqLiteDatabase, "glj_work_common_necessarysell", cv);
								}
							}
						}
					}
				}
			}
		}
	}
	
    /**
     * Same check-then-fetch pattern as the necessary-sell query, but with no progress dialog and a
     * bare Handler, so nothing here reacts to the result. It passes the sale string along with the
     * ids.
     */
    private void queryShelfGrade() {
		String selection = "shopId=?";
		String[] selectionArgs = new String[]{String.valueOf(shopId)};
		Cursor cur = Database.query(sqLiteDatabase, true, "glj_temp_shelfgrade", null, selection, selectionArgs, null, null, null, null);
		
		if (cur == null || cur.getCount() == 0) { // 无商品货架等级，查询。否则已有此信息
			
			mShelfGradeAsynTask = new GLJShelfGradeQueryAsynTask(this, new Handler(), sqLiteDatabase);
			mShelfGradeAsynTask.execute(Global.G.getJsonUrl(), 
									 "Up_GLJ_QueryShelfGrade", 
									 Integer.valueOf(1), 
									 Integer.valueOf(1000), 
									 Integer.valueOf(kaId),
									 sale,
									 Integer.valueOf(areaId),
									 Integer.valueOf(shopId));
		}
		
		if (cur != null) {
			cur.close();
		}		
    }
    
	/**
	 * Fetches display activities through the shared protocol instance only when
	 * glj_temp_displayactivity has no row for the shop. Cancelling the dialog stops the protocol.
	 */
	private void queryDisplayActivityData() {
		String selection = "shopId=?";
		String[] selectionArgs = new String[]{String.valueOf(shopId)};
		Cursor cur = Database.query(sqLiteDatabase, true, "glj_temp_displayactivity", null, selection, selectionArgs, null, null, null, null);
		
		if (cur == null || cur.getCount() == 0) { // 无陈列活动信息，查询。否则已有此信息
			
			mProgressDialog = ProgressDialog.show(this, "请等待", "正在查询陈列活动信息...");
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					QueryDisplayActivityProtocol.getInstance().stop();
				}
			});
			
			QueryDisplayActivityProtocol.getInstance().start(shopId, new DisplayActivityInformer());
		}
		
		if (cur != null) {
			cur.close();
		}		
	}
	
    /**
     * Callback for the display-activity query. It closes the dialog and stops the protocol. Forms
     * are saved for the shop only when both the transport ack and the reply's ack type are 1.
     */
    private class DisplayActivityInformer implements Informer{
		@Override
		public void informer(int ack, AppType obj) throws IOException {      	
        	if(mProgressDialog !=null && mProgressDialog.isShowing()){
        		// cancel() also fires the dialog's cancel listener, so stop is called again on the
        		// next line.
        		mProgressDialog.cancel();
    		}
        	QueryDisplayActivityProtocol.getInstance().stop();
			if(ack == 1) {
				DnQueryProtocol<?> ackData = (DnQueryProtocol<?>) obj;
				if(ackData.getAckType() == 1) {
					ArrayList<FormDisplayActivity> formList = (ArrayList<FormDisplayActivity>)ackData.getFormArray();
					DisplayActivityDB.parserForms(sqLiteDatabase, formList, shopId);
				}
			}		
		}
	} 
    
	/**
	 * Builds the step labels for each type. View mode drops the final end-visit label, so the
	 * remaining positions still match the edit-mode cases. Any other type gets an empty list, so
	 * no step can be opened.
	 */
	private void initVisitStepData(VisitType visitType) {
		switch (visitType) {
		case GLJ_XLBF:
			if (!noEdit) {
				strArr = new String[] {
						"1. 门店门头拍照",
						"2. 5P执行追踪",
						"3. Store Plan执行情况",
						"4. 订单管理",
						"5. 结束拜访"
				};
			} else {
				strArr = new String[] {
						"1. 门店门头拍照",
						"2. 5P执行追踪",
						"3. Store Plan执行情况",
						"4. 订单管理"
				};
			}
			break;
		case GLJ_CXZGBF:
			if (!noEdit){
				strArr = new String[] {
					"1. 门店门头拍照",
					"2. 5P执行追踪",
					"3. 促销员表现",
					"4. 结束拜访"
				};
			} else {
				strArr = new String[] {
					"1. 门店门头拍照",
					"2. 5P执行追踪",
					"3. 促销员表现"
				};
			}
			break;

		case GLJ_NBFWYBF:
			if (!noEdit){
				strArr = new String[] {
					"1. 门店门头拍照",
					"2. 5P执行追踪",
					"3. 结束拜访"
				};
			} else {
				strArr = new String[] {
					"1. 门店门头拍照",
					"2. 5P执行追踪",
				};
			}
			break;
		default:
			strArr = new String[]{};
			break;
		}
	}

	private void findViews() {
		initTitleView();
		initBottomBtnView();
		

		listview = (ListView) findViewById(R.id.listview);
		mItems = new ArrayList<Map<String, String>>();
	}
	
	/**
	 * The bottom bar is hidden in view mode. The fourth button opens task management for XLBF, is
	 * hidden for CXZGBF and becomes a cancel-visit button for NBFWYBF.
	 */
	private void initBottomBtnView() {
		bottomLayout = findViewById(R.id.bottom_btn);
		mBtn1 = (Button)findViewById(R.id.bottom_btn1);
		mBtn4 = (Button)findViewById(R.id.bottom_btn4);
		mBtn1.setText("门店详情");
        mBtn4.setText("任务管理");
        if (noEdit) {
	        bottomLayout.setVisibility(View.GONE);
        }
        
        if (mVisitType == VisitType.GLJ_CXZGBF) {
        	mBtn4.setVisibility(View.GONE);
        } else if (mVisitType == VisitType.GLJ_NBFWYBF) {
        	mBtn4.setVisibility(View.VISIBLE);
        	mBtn4.setText("取消拜访");
        }
	}

	private void initTitleView() {
		titleView = (TextView) findViewById(R.id.commontitle_textview);
		titleView.setText(titleText);
		
		leftButton = (TextView) findViewById(R.id.common_btn_left);
		leftButton.setWidth(Global.G.getTwoWidth());
		
		
		rightButton = (TextView) findViewById(R.id.common_btn_right);
		// The right title button is labelled and sized only for visit types that allow returning
		// to the main page. The listener still checks this, so an unlabelled button does nothing.
		if (VisittingShop.isHasGoMainRight(mVisitType)){ // 拜访
			rightButton.setText("首页");
			rightButton.setWidth(Global.G.getTwoWidth());
		}
	}

	private void setListeners() {
		//返回
		leftButton.setOnClickListener(leftListener);
		
		//回到主页面
		rightButton.setOnClickListener(rightListener);
        
        listview.setOnItemClickListener(itemListener);
        
        mBtn1.setOnClickListener(mBtn1Listener);
        mBtn4.setOnClickListener(mBtn4Listener);
	}
	
	/**
	 * Rebuilds the row maps from strArr, one "text" entry per step, and sets a new adapter.
	 */
	private void resetAdapter() {
		
		mItems.clear();
		for (int i = 0; i < strArr.length; ++i) {
			Map<String, String> item = new HashMap<String, String>();
			item.put(mColumnNames[0], strArr[i]);
			mItems.add(item);
		}

        SimpleAdapter poiadapter = new SimpleAdapter(
				this, 
				mItems, 
				R.layout.common_listview_item2, 
				mColumnNames, 
				mViewIds
				);
        
        listview.setAdapter(poiadapter);
	}
	
	/**
	 * XLBF leaves at once and, in edit mode, writes 0 into the visiting-shop record. The other
	 * types in edit mode may leave only through the end-of-visit checks in isAcessEnd. onKeyDown
	 * repeats this logic for the Back key.
	 */
	private OnClickListener leftListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
				if(mVisitType == VisitType.GLJ_XLBF){
					if (!noEdit){
						VisittingShop.setVisittingShopInfo(0, sqLiteDatabase);
					}
					MdbfVisitStepActivity.this.finish();
				}else{
					if(noEdit) {
						finish();
					}else{
						isAcessEnd();
					}
				}
			}
	};
	
	private OnClickListener rightListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if (VisittingShop.isHasGoMainRight(mVisitType)){
				if (!noEdit){
					VisittingShop.setVisittingShopInfo(0, sqLiteDatabase);
				}
				MdbfVisitStepActivity.this.finish();
			}
		}
	};
	
	/**
	 * The step gate runs only in edit mode; view mode opens any row directly.
	 */
	private OnItemClickListener itemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
            int pos, long id) {
        		if (noEdit || (IsVisitStepFinish(pos))) { // 查看, 否则判断其不被锁
		            ExecuteVisitStep(pos);
        		}
            }
	};
	
	// 查看门店详情
	private ZenvotecOnClickListener mBtn1Listener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Opens the shop info screen without the confirm-finish extras, so it is only for
			// viewing details.
			Intent intent = new Intent();
            intent.putExtra("ShopId", crmApplication.getVisitInfo().shopId);
            intent.putExtra("Title", titleText);
            intent.setClass(MdbfVisitStepActivity.this, ShopVisitInfoActivityGroup.class);
            startActivity(intent);
		}
	};
	
	private ZenvotecOnClickListener mBtn4Listener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Branches on Global.G's visit type. Only XLBF and NBFWYBF act, which matches the
			// types for which initBottomBtnView leaves this button visible.
			if(Global.G.getVisitType() == VisitType.GLJ_XLBF) {
            	Intent newInent = new Intent();
	            Intent intent = new Intent();
	            intent.putExtra("ShopId", crmApplication.getVisitInfo().shopId);
	            intent.setClass(MdbfVisitStepActivity.this, TaskManageActivityGroup.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }else if(Global.G.getVisitType() == VisitType.GLJ_NBFWYBF) {
            	String mMsgHint = "确定要取消拜访吗？";
 				// Only after the user confirms does the cancel screen open for a result.
 				// onActivityResult finishes this activity when that screen returns data with
 				// extras.
 				new DialogView(MdbfVisitStepActivity.this, new ConfirmListener(){
 					@Override
					public void onClick() {
							Intent intent = new Intent();
			 				intent.putExtra("ShopId", shopId);
			 				intent.putExtra("shopName", shopName);		
			 				intent.putExtra("IsTemp",isTemp);
			 				intent.setClass(MdbfVisitStepActivity.this, GLJInnerCancelVisitActivity.class);
			 				startActivityForResult(intent,CANCEL_VISIT);
		 				}			
					}, mMsgHint).show();
            	
            }
		}
	};
	
	// 其中某项是否过点
	private boolean IsVisitStepFinish(int pos) {
		boolean ret = true;
		if (!Config.mIsSimulator) { // 非模拟
			if (mVisitType == Config.VisitType.GLJ_XLBF) {
				ret = GLJXLBFIsVisitStepFinish(pos);
			} else if (mVisitType == Config.VisitType.GLJ_CXZGBF) {
				ret = GLJCXZGBFIsVisitStepFinish(pos);
			} else if (mVisitType == Config.VisitType.GLJ_NBFWYBF) {
				ret = GLJNBFWYBFIsVisitStepFinish(pos);
			}
		}
		return ret;
	}
		
	/**
	 * The checks add up with pos: above 0 needs a shop-front photo, above 1 the 5P data, above 2 a
	 * display-activity photo when the activity requires one, and above 3 no pending new task.
	 * Example: opening orders (pos 3) runs the first three groups.
	 */
	private boolean GLJXLBFIsVisitStepFinish(int pos) {
		if (pos > 0) { // 门店门头照
			final int photoNum = PhotoUtil.getPhotoNum(sqLiteDatabase, picSum);
			if (photoNum == 0) {
				new ShowWarningDialog().openAlertWin(this, "请执行门店门头拍照", false);
				return false;
			}
		}
		
		if (pos > 1) {
			// Necessary sell and shelf ratio are checked for supply mode 1, or for supply mode 2
			// when the channel code is one of the three listed. The tool-display check applies
			// only to that mode-2 case.
			if (supplyMode == 1 || 
					supplyMode == 2 && (channelCodeName != null && 
					(channelCodeName.equals("A02020")||
					channelCodeName.equals("A01010")||
					channelCodeName.equals("A02010")))) {
				
				if (!VisitUtil.isNecessarySellFinish(this, sqLiteDatabase, crmApplication.getVisitInfo(), shopId)) {
					return false;
				}
				
				if (!VisitUtil.isGoodsShelfRatioFinish(this, sqLiteDatabase, shopId, mVisitTime)) {
					return false;
				}
				
				if (supplyMode == 2 && (channelCodeName != null && 
						(channelCodeName.equals("A02020")||
						channelCodeName.equals("A01010")||
						channelCodeName.equals("A02010")))) {
					if (!VisitUtil.isToolDisplayExecuteFinish(this, sqLiteDatabase, shopId, mVisitTime)) {
						return false;
					}
				}
			}
			
			// The shelf execution check applies to every shop, whatever its supply mode or
			// channel.
			if (!VisitUtil.isGoodsShelfExecuteFinish(this, sqLiteDatabase, formShopItem, supplyMode, mVisitTime, shopId)) {
				return false;
			}
		}
		
		if (pos > 2) { // 陈列活动要求拍照时必须拍照
			int isMustPhoto = DisplayActivityDB.getIsMustPhoto(sqLiteDatabase, shopId);
			if (isMustPhoto == 1 && !VisitUtil.isDisplayActivityTakePhoto(this, sqLiteDatabase, shopId)) {	
				return false;
			}
		}
							
		if (pos > 3) {
			if (Task.isExistNewTask(sqLiteDatabase, shopId)) {
				Toast.makeText(this, "请执行新任务", Toast.LENGTH_SHORT).show();
				return false;
			}
			
			// The photo is checked again here, though pos above 3 already passed the pos above 0
			// check earlier in this call.
			final int photoNum = PhotoUtil.getPhotoNum(sqLiteDatabase, picSum);
			if (photoNum == 0) {
				new ShowWarningDialog().openAlertWin(this, "请执行门店门头拍照", false);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Same cumulative pattern: above 0 needs the photo, above 1 five 5P checks in order stopping
	 * at the first failure, and above 2 a promoter record for this visit's start time, but only
	 * when the shop has promoters in the basic table.
	 */
	private boolean GLJCXZGBFIsVisitStepFinish(int pos) {
		if (pos > 0) { // 门店门头照
			final int photoNum = PhotoUtil.getPhotoNum(sqLiteDatabase, picSum);
			if (photoNum == 0) {
				new ShowWarningDialog().openAlertWin(this, "请执行门店门头拍照", false);
				return false;
			}
		}

		if (pos > 1) { // 必须履行
			if (!VisitUtil.isNecessarySellFinish(this, sqLiteDatabase, crmApplication.getVisitInfo(), shopId)) {
				return false;
			}
			
			if (!VisitUtil.isGoodsShelfRatioFinish(this, sqLiteDatabase, shopId, mVisitTime)) {
				return false;
			}
		
			if (!VisitUtil.isGoodsShelfExecuteFinish(this, sqLiteDatabase, formShopItem, supplyMode, mVisitTime, shopId)) {
				return false;
			}
			
			if (!VisitUtil.isShelfOutDisplayExecuteFinish(this, sqLiteDatabase, shopId, mVisitTime)) {
				return false;
			}
			
			if (!VisitUtil.isCashNumFinish(this, sqLiteDatabase, shopId, mVisitTime)) {
				return false;
			}			
		}
	
		if (pos > 2) {
			ArrayList<PromotionerForm> mForms = Promotioner.getPromotionerFromBasicTable(sqLiteDatabase, shopId);
			 if (mForms != null && mForms.size() > 0) {
				boolean isSuccess = Promotioner.hasPromotionerInVisitTable(sqLiteDatabase, shopId, crmApplication.getVisitInfo().startTime);
				if (!isSuccess){
					Toast.makeText(this, "请执行促销员表现", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}			
		return true;	
	}

	/**
	 * Above 0 needs the photo. Above 1 the inner-visit checks run with && short-circuit, so they
	 * stop at the first one that fails. Positions 0 and 1 pass once the photo check is done.
	 */
	private boolean GLJNBFWYBFIsVisitStepFinish(int pos) {
		boolean isFinish = false;
		if (pos > 0) { // 门店门头照
			int photoNum = PhotoUtil.getPhotoNum(sqLiteDatabase, picSum);
			if (photoNum == 0) {
				new ShowWarningDialog().openAlertWin(this, "请执行门店门头拍照", false);
				return isFinish;
			}
		}
		
		if (pos <= 1 || 
			InnerVisitUtil.IsNecessarySellFinish(this, sqLiteDatabase, shopId, mVisitTime) && 
			InnerVisitUtil.isInerGoodsShelfRatioFinish(this, sqLiteDatabase, shopId, mVisitTime) && 
			InnerVisitUtil.isGoodsShelfExecuteFinish(this, sqLiteDatabase, formShopItem, mVisitTime) && 
			InnerVisitUtil.isShelfOutDisplayExecuteFinish(this, sqLiteDatabase, shopId, mVisitTime) &&
			InnerVisitUtil.isCashNumFinish(this, sqLiteDatabase, shopId, mVisitTime)) { 
				isFinish = true;
		}
		return isFinish;
	}
	
	/**
	 * Passes strArr.length as the position, which is past every step, so all checks for the type
	 * run. Example: XLBF in edit mode has 5 labels, so pos 5 also runs the new-task check. The
	 * detail screen opens only when the checks pass; when they fail nothing more happens here.
	 */
	private void isAcessEnd() {
		if(Config.mIsSimulator) {
			displayDetail();
			return;
		} 
		if (mVisitType == Config.VisitType.GLJ_XLBF) {
			if (strArr != null && strArr.length > 0 && !GLJXLBFIsVisitStepFinish(strArr.length)) {
					
			} else {
				displayDetail();
			}
		} else if (mVisitType == Config.VisitType.GLJ_CXZGBF) {
			if (strArr == null ||  strArr.length <= 0 || GLJCXZGBFIsVisitStepFinish(strArr.length)) {
				displayDetail();
			}
		} else if (mVisitType == Config.VisitType.GLJ_NBFWYBF) {
			if (strArr == null || strArr.length <= 0 || GLJNBFWYBFIsVisitStepFinish(strArr.length)) {
				displayDetail();
			}
		}
	}

	/**
	 * Opens the shop info screen in confirm-finish mode with the end button shown. It is started
	 * for IS_CLOSE so the result can close this activity.
	 */
	private void displayDetail() {
		Intent intent = new Intent();
        intent.putExtra("ShopId", crmApplication.getVisitInfo().shopId);
        intent.putExtra("Title", titleText);
        intent.putExtra("IsConfirmFinishVisit", true);
        intent.putExtra("DisplayEndBtn", true);
        intent.setClass(MdbfVisitStepActivity.this, ShopVisitInfoActivityGroup.class);
        startActivityForResult(intent, IS_CLOSE);
	}
	
	/**
	 * Sends the list position to the handler for the current visit type; other types do nothing.
	 */
	private void ExecuteVisitStep(int pos) {
		if (mVisitType == VisitType.GLJ_XLBF) {
			GLJXLBFExecuteVisitStep(pos);
		} else if (mVisitType == VisitType.GLJ_CXZGBF){
			GLJCXZGBFExecuteVisitStep(pos);
		} else if (mVisitType == VisitType.GLJ_NBFWYBF) {
			GLJNBFWYExecuteVisitStep(pos);
		}
	}
	
	private void GLJXLBFExecuteVisitStep(int pos) {			
		switch (pos) {
		case 0: { // 门店门头拍照
			Intent intent = new Intent();
			// picSum is shared with the gates, so the type and object id are reset to the
			// shop-front values before each photo screen is opened.
			picSum.setPicType(PhotoType.JGBF_HWGG.ordinal());
			picSum.setObjId(0);
			if (!noEdit) {
				intent.putExtra("Title", "门店门头拍照");
				intent.putExtra("picSum", picSum);
				intent.putExtra("isNeedGoMainBtn", true);
				intent.putExtra("isNeedSaveIntoFile", true);
				intent.setClass(MdbfVisitStepActivity.this, SinglePhotoActivity.class);
				startActivity(intent);
			} else {
				// View mode searches the completed-visit folder for the date and shop. It takes
				// the first file whose name starts with the photo label, in the unspecified order
				// listFiles returns. If the folder is missing nothing is shown, not even the
				// toast.
				List<String> items = new ArrayList<String>();
				
				final File file = new File(Constant.FILE_VISITED_DIR + date + "/" + "已完成" + shopId + "/");
                final File[] files = file.listFiles();
				
                if (files != null){
					for(File f :files) {
		    		String fileName = f.getName();
		    			if(fileName.startsWith("门店门头拍照")) {
		    				items.add(f.getName());
		    			}
		    		}
					if (items!=null && items.size()>0) {
						
						String content = "";
				    	try {
				    		// The description lives in a sibling file whose name is the
				    		// description prefix plus the photo file name. Its lines are joined
				    		// without separators. If the file is missing, content stays "".
				    		String strFileName = Constant.FILE_VISITED_DIR + date + "/" + "已完成" + shopId + "/"
				    				           + "描述信息" + items.get(0);
				    		File file1 = new File(strFileName);
				    		FileInputStream fis = new FileInputStream(file1);
						    StringBuffer sBuffer = new StringBuffer(); 

				    		BufferedReader dataIO = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
				    		while((content = dataIO.readLine())!=null){
				    			sBuffer.append(content);
				    		}
				    		dataIO.close();
				    		fis.close();
				    		content = sBuffer.toString();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						intent.putExtra("Title", "门店门头拍照");
						intent.putExtra("photoName", Constant.FILE_VISITED_DIR + date + "/" + "已完成" + shopId + "/" + items.get(0));
						intent.putExtra("DescribeData", content);				
						intent.putExtra("noEdit", true);
						intent.putExtra("picSum", picSum);
						intent.setClass(MdbfVisitStepActivity.this, SinglePhotoActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(this, "门店门头未拍照！", Toast.LENGTH_SHORT).show();
					}
                }											
			}
		}
		break;
	
		case 1: { // 5P执行追踪
			if (!noEdit) {
	            Intent intent = new Intent();
	            boolean IsShowDTMode = false;
	            
	            // Same supply-mode and channel rule as the XLBF gate; the 5P screen uses the flag
	            // to show the extra mode.
	            if (supplyMode == 1|| 
	    					supplyMode == 2 && (channelCodeName != null && 
	    					(channelCodeName.equals("A02020")||
	    					channelCodeName.equals("A01010")||
	    					channelCodeName.equals("A02010")))) {
	            	IsShowDTMode = true;
	            }
	            
	            intent.putExtra("ShopId", shopId);
	            intent.putExtra("KAId", kaId);
	            intent.putExtra("supplyMode", supplyMode);
	            intent.putExtra("IsShowDTMode", IsShowDTMode);
	            intent.putExtra("noEdit", noEdit);
	            intent.setClass(MdbfVisitStepActivity.this, GLJ5PExecuteStateActivity.class);
	            startActivity(intent);
			} else {
				// Viewing 5P data works only when the visit date equals today, presumably because
				// the 5P data is kept per day rather than per visit.
				if (!date.equals(GpsUtils.getDate())) { // 只允许查看当天的5P执行追踪数据
					Toast.makeText(this, "只支持查看当天的5P执行追踪数据！", Toast.LENGTH_SHORT).show();
				} else {
	            Intent intent = new Intent();
	            boolean IsShowDTMode = false;
	            
	            if (supplyMode == 1|| 
	    					supplyMode == 2 && (channelCodeName != null && 
	    					(channelCodeName.equals("A02020")||
	    					channelCodeName.equals("A01010")||
	    					channelCodeName.equals("A02010")))) {
	            	IsShowDTMode = true;
	            }
	            
	            intent.putExtra("ShopId", shopId);
	            intent.putExtra("KAId", kaId);
	            intent.putExtra("supplyMode", supplyMode);
	            intent.putExtra("IsShowDTMode", IsShowDTMode);
	            intent.putExtra("noEdit", noEdit);
	            intent.setClass(MdbfVisitStepActivity.this, GLJ5PExecuteStateActivity.class);
	            startActivity(intent);
				}
			}
			break;
		}
	
		case 2:
			Intent intent = new Intent();
			intent.putExtra("ShopId", shopId);
			intent.putExtra("isVisit", true);
			intent.putExtra("noEdit", noEdit);
			intent.setClass(MdbfVisitStepActivity.this, GLJSRStorePlanActivity.class);
			startActivity(intent);
			break;
		
		case 3:
			Intent intent1 = new Intent();
			intent1.setClass(MdbfVisitStepActivity.this, GLJOrderManagerActivity.class);
			intent1.putExtra("ShopId", shopId);
			intent1.putExtra("isVisit", true);
			intent1.putExtra("noEdit", noEdit);
			intent1.putExtra("date", date);
			startActivity(intent1);
			break;
		
		// The last edit-mode position ends the visit through the same checks as Back.
		case 4:
			isAcessEnd();
			break;

		default:
			break;
		}
	}
	
	private void GLJNBFWYExecuteVisitStep(int pos) {
		
		Intent intent = new Intent();
		switch (pos) {
		case 0: { // 门店门头拍照
			picSum.setPicType(PhotoType.JGBF_HWGG.ordinal());
			picSum.setObjId(0);
			if (!noEdit) {
				intent.putExtra("Title", "门店门头拍照");
				intent.putExtra("picSum", picSum);
				intent.putExtra("isNeedGoMainBtn", true);
				intent.putExtra("isNeedSaveIntoFile", true);
				// This type uses the multi-photo screen, which allows up to 5 shop-front photos.
				intent.putExtra("maxNum", 5);
				intent.setClass(MdbfVisitStepActivity.this, MultiPhotoActivity.class);
				startActivity(intent);
			} else {
				List<String> items = new ArrayList<String>();
				
				File file = new File(Constant.FILE_VISITED_DIR + date + "/"
						+ "已完成" + shopId + "/");
                File[] files = file.listFiles();
				
                if (files != null){
					for(File f :files) {
		    			if(f.getName().startsWith("门店门头拍照")) {
		    					items.add(f.getName());
		    			}
		    		}
		    		// In view mode the file list only proves that a photo exists; the multi-photo
		    		// screen is given shopID and date rather than a file path.
		    		if (items!=null && items.size()>0) {
		    			intent.putExtra("Title", "门店门头拍照");
		    			intent.putExtra("noEdit", true);
		    			intent.putExtra("maxNum", 5);
		    			intent.putExtra("picSum", picSum);
		    			intent.putExtra("shopID", shopId);
		    			intent.putExtra("date", date);
    					intent.setClass(MdbfVisitStepActivity.this, MultiPhotoActivity.class);
    					startActivity(intent);
		    		} else {
						Toast.makeText(this, "门店门头未拍照！", Toast.LENGTH_SHORT).show();
					}
                }											
			}
		}
		break;
	
		case 1: { // 5P执行追踪
			Intent intent1 = new Intent();
			intent1.putExtra("ShopId", shopId);
			intent1.putExtra("KAId", kaId);
			intent1.putExtra("noEdit", noEdit);
			intent1.setClass(MdbfVisitStepActivity.this, GLJInner5PExecuteStepActivity.class);
			startActivity(intent1);
			break;
		}
		
		case 2:
			isAcessEnd();
			break;

		default:
			break;
		}
	
	}
	
	private void GLJCXZGBFExecuteVisitStep(int pos){
		Intent intent = new Intent();
		switch (pos) {
		case 0: { // 门店门头拍照
			picSum.setPicType(PhotoType.JGBF_HWGG.ordinal());
			picSum.setObjId(0);
			if (!noEdit) {
				intent.putExtra("Title", "门店门头拍照");
				intent.putExtra("picSum", picSum);
				intent.putExtra("isNeedGoMainBtn", true);
				intent.putExtra("isNeedSaveIntoFile", true);
				intent.putExtra("maxNum", 5);
				intent.setClass(MdbfVisitStepActivity.this, MultiPhotoActivity.class);
				startActivity(intent);
			} else {
				List<String> items = new ArrayList<String>();
				
				File file = new File(Constant.FILE_VISITED_DIR + date + "/"
						+ "已完成" + shopId + "/");
                File[] files = file.listFiles();
				
                if (files != null){
					for(File f :files) {
		    			if(f.getName().startsWith("门店门头拍照")) {
		    					items.add(f.getName());
		    			}
		    		}
		    		if (items!=null && items.size()>0) {
		    			intent.putExtra("Title", "门店门头拍照");
		    			intent.putExtra("noEdit", true);
		    			intent.putExtra("maxNum", 5);
		    			intent.putExtra("picSum", picSum);
		    			intent.putExtra("shopID", shopId);
		    			intent.putExtra("date", date);
    					intent.setClass(MdbfVisitStepActivity.this, MultiPhotoActivity.class);
    					startActivity(intent);
		    		} else {
						Toast.makeText(this, "门店门头未拍照！", Toast.LENGTH_SHORT).show();
					}
                }											
			}
		}
		break;
		case 1:{
			 intent = new Intent();
			 intent.putExtra("ShopId", shopId);
	         intent.putExtra("KAId", kaId);
	         intent.putExtra("supplyMode", supplyMode);
	         // CXZGBF always shows the extra 5P mode, unlike XLBF, which works it out from supply
	         // mode and channel.
	         intent.putExtra("IsShowDTMode", true);
	         intent.putExtra("noEdit", noEdit);
	         intent.setClass(MdbfVisitStepActivity.this, GLJ5PExecuteStateActivity.class);
	         startActivity(intent);
	         break;
		}
		case 2:{
			// Promoter performance cannot be viewed in view mode. In edit mode it opens only when
			// the shop has promoters in the basic table, using the intent created at the top of
			// the method.
			if(noEdit) {
				Toast.makeText(MdbfVisitStepActivity.this, "暂未开放促销员表现数据查看！", Toast.LENGTH_SHORT).show();
			} else {
				ArrayList<PromotionerForm> forms = Promotioner.getPromotionerFromBasicTable(sqLiteDatabase, shopId);
				if(forms != null && forms.size() != 0) {
					intent.putExtra("ShopId", shopId);
		            intent.putExtra("noEdit", noEdit);
		            intent.setClass(MdbfVisitStepActivity.this, GLJPromotionerPerformanceListActivity.class);
		            startActivity(intent);
				} else {
					Toast.makeText(MdbfVisitStepActivity.this, "该门店没有在职促销员", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case 3:{
			isAcessEnd();
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data or extras are ignored, so a screen that returns no bundle leaves
		// this activity open.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// Feedback is upserted: feedbackRecordId returns 0 when no row exists for this
				// shop, object 0 and visit time, and otherwise the _id to update.
				if (requestCode == FEED_BACK) {
					String feedbackStr =  bundle.getString("Feedback");
					ContentValues cv = new ContentValues();
					cv.put("shopid", crmApplication.getVisitInfo().shopId);	
					cv.put("objid", 0);
					cv.put("feedback", feedbackStr);
					cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
					Database datebase = new Database();
					int id = feedbackRecordId();
					if (id == 0) {
						datebase.AddData(sqLiteDatabase, cv, "feedback_msg");
					} else {
						sqLiteDatabase.update("feedback_msg", cv, "_id=" + id, null);
					}
				} else if (requestCode == INPUT_MEMO_RESULT) {
					// The memo is written to the visitedshop_msg row whose start time equals this
					// visit's start time.
					String memo = bundle.getString("Content");
					ContentValues cv = new ContentValues();
					cv.put("memo", memo);
					sqLiteDatabase.update("visitedshop_msg", cv, "starttime='" + mVisitTime + "'", null);
				} else if (requestCode == IS_CLOSE) {
					// The visiting-shop record is reset on any returned bundle. The activity
					// finishes only when CloseActivity is 1, and a missing key reads as 0.
					VisittingShop.resetVisitingShopPara(sqLiteDatabase);
					int isClose = bundle.getInt("CloseActivity");
					if (isClose == 1) {
						MdbfVisitStepActivity.this.finish();
					}
				} else if(requestCode == CANCEL_VISIT) {
					this.finish();
				}
			}	
		}
	}
	
	/**
	 * Returns the _id of the first feedback row for this visit, or 0 when there is none.
	 */
	private int feedbackRecordId() {
		int id = 0;
		Cursor cur = sqLiteDatabase.query(true,
										  "feedback_msg", 
										  null,
										  "shopid=" + crmApplication.getVisitInfo().shopId + " and objid=0 and visittime=?", 
										  new String[]{mVisitTime}, 
										  null, null, null, null);
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			id = cur.getInt(cur.getColumnIndex("_id"));
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return id;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mVisitType == VisitType.GLJ_XLBF){
				if (!noEdit){
					VisittingShop.setVisittingShopInfo(0, sqLiteDatabase);
				}
				MdbfVisitStepActivity.this.finish();
			}else{
				if(noEdit) {
					finish();
				}else {
					isAcessEnd();
				}
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the saved date and photo key replace the values onCreate just
		// derived from the intent.
		date = savedInstanceState.getString("date");
		picSum = (PicSumInfo)savedInstanceState.getSerializable("picSum");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("date", date);
		outState.putSerializable("picSum", picSum);
		// Also saves the shared visit info through the application, so it can be restored if the
		// process is killed.
		crmApplication.saveVisitInfoData();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the three tasks and dismisses a dialog that is still showing, because a dialog
		// still attached to a destroyed activity causes a leaked-window error.
		super.onDestroy();
		mItems = null;
		strArr = null;
		picSum = null;
		
		if (mPromotionerAsynTask != null) {
			mPromotionerAsynTask.cancel(true);
			mPromotionerAsynTask = null;
		}	
		if (mShelfGradeAsynTask != null) {
			mShelfGradeAsynTask.cancel(true);
			mShelfGradeAsynTask = null;
		}
		if (mNecessarySellAsynTask != null) {
			mNecessarySellAsynTask.cancel(true);
			mNecessarySellAsynTask = null;
		}
		
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
		
		if (mNecessarySellHandler != null) {
			mNecessarySellHandler = null;
		}
	}
	
	/**
	 * Reads the persisted visiting-shop record, keeps its previous step in curVisitingStep, and
	 * writes it back with the step set to 0 and this visit's shop, flags, title and type.
	 */
	private void initVisittingShopInfo(boolean isNormalCreat) {
		VisittingShop visittingShop = new VisittingShop();
		visittingShop.initVisittingShopInfo();
		VisittingShopInfo visittingInfo = visittingShop.getVisitingShopPara(sqLiteDatabase);
		curVisitingStep = visittingInfo.getVisitingStep();
		visittingInfo.setVisiting(true);
		visittingInfo.setVisitingStep(0);
		visittingInfo.setTemp(isTemp);
		visittingInfo.setShopId(shopId);
		visittingInfo.setTitleText(titleText);
		visittingInfo.setJumpIndex(jumpIndex);
		visittingInfo.setJump(isJump);
		visittingInfo.setConfirm(visittingInfo.isConfirm());
		visittingInfo.setVisitType(Global.G.getVisitType().ordinal());
		// For XLBF, only a fresh, non-restart create takes the application's current order number,
		// stores it in the record and then calls setOrderNum. Every create then reloads orderNo
		// and isConfirm from the record, so a restart keeps the original number.
		if (mVisitType == Config.VisitType.GLJ_XLBF) {
			// UI界面首次初始化时需要保存orderNo
			if (restartVisit == 0 && isNormalCreat) {
				crmApplication.getVisitInfo().orderNo = crmApplication.getOrderNum();
				visittingInfo.setOrderNum(crmApplication.getVisitInfo().orderNo);
				crmApplication.setOrderNum();
			}
			crmApplication.getVisitInfo().orderNo = visittingInfo.getOrderNum();
			crmApplication.getVisitInfo().isConfirm = visittingInfo.isConfirm();
		}
		visittingShop.setVisitingShopPara(sqLiteDatabase, visittingInfo);
	}
	
}

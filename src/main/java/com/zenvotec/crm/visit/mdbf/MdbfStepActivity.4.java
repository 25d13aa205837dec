package com.zenvotec.crm.visit.mdbf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.photoconfig.PhotoConfig;
import com.zenvotec.crm.basicinfo.photoconfig.PhotoConfigForm;
import com.zenvotec.crm.common.Config.VisitType;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.FormNewCommodity;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.VisittingShop;
import com.zenvotec.crm.visit.xlbf.FormDisplayActivity;
import com.zenvotec.crm.visit.xlbf.StorePlanDB;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Suppresses lint warnings for the HashMap<Integer, ...> fields, inflation without a parent and
 * Toast calls not followed by show().
 */
@SuppressLint({"UseSparseArrays", "InflateParams", "ShowToast"})
public class MdbfStepActivity extends Activity{
	
	private Button bottomBtn1, bottomBtn2;
	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;
	private boolean noEdit = false, isFirst = false, isJump = false, isTemp = false;
	private int restartVisit = 0, shopId = 0, channelId = 0,necessaryConfigID = 0, jumpIndex = 0, supplyMode=0;
	private Map<Integer, String> sortMap;
	private List<FormNewCommodity> mAllData  = new ArrayList<FormNewCommodity>();
	
	private VisitType mVisitType;
	private String titleText = "", orderNum, date = "", shopName = "", shortName = "",
			mLastNecessarySell = "", channelCodeName = "", mVisitTime = "";
	private PicSumInfo picSum = new PicSumInfo(), picSum1 = new PicSumInfo(),picSum2 = new PicSumInfo(),
	picSum3 = new PicSumInfo(),
	picSum4 = new PicSumInfo();
	private FormShopItem formShopItem;
	private ArrayList<Integer> executionIdArray = new ArrayList<Integer>();
	private ArrayList<String> executionNameArray = new ArrayList<String>();
	private HashMap<Integer, ContentValues> secondNameMap = new HashMap<Integer, ContentValues>();
	private ArrayList<Integer> executionIdList = new ArrayList<Integer>();
	private ArrayList<Integer> photoItemIdArray = new ArrayList<Integer>();
	private ArrayList<String> photoItemNameArray = new ArrayList<String>();
	private ArrayList<FormDisplayActivity> mFormList = new ArrayList<FormDisplayActivity>(); // 陈列活动
	private Map<Integer, String> map = new HashMap<Integer, String>();
	private ArrayList<FormDisplayActivity> storeFormList = new ArrayList<FormDisplayActivity>(); // 月计划
	private ArrayList<VisitTipInfo> mVisitTipInfoList = new ArrayList<VisitTipInfo>();
	
	private LinearLayout mustLayout, occupiesLayout,orderLayout, layout_must_textview,
	layout_occupies_textview, layout_order_textview;
	private TextView mustTextview, occupiesTextview, orderTextview,must_textview_score;
	private PromotionAdapter mAdapter = null;
	private int curVisitingStep = 0, promotionNum = 0;
	private int[] colorArry = new int[3];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup runs only when the application already holds visit info; without it the screen
		// shows only the bare layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_mdbf_visit_step);
		crmApplication = (CrmApplication)getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();	
		if(crmApplication.getVisitInfo() != null)
		{	
			final String provider = LocationManager.GPS_PROVIDER;
			LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			if(!locationManager.isProviderEnabled(provider))
			{
				openQueryOpenGPS();
			}
			colorArry[0] = getResources().getColor(R.color.visit_color1);
			colorArry[1] = getResources().getColor(R.color.visit_color2);
			colorArry[2] = getResources().getColor(R.color.visit_color3);
			// Order matters: initShopData sets mVisitType and loads executionIdArray, which
			// initVisitData and getGoodsShelfInfo then use.
			initShopData();		
			initVisitData();
			getGoodsShelfInfo();
			queryCommdityInfo();
			if(VisittingShop.isHasGoMainRight(mVisitType)&&!noEdit){
				// Passes false when the activity is recreated from saved state, so an XLBF visit
				// does not take a second order number.
				initVisittingShopInfo(savedInstanceState == null);
			}
			// Read after initVisittingShopInfo, because that call may replace the visit's order
			// number.
			orderNum = crmApplication.getVisitInfo().orderNo;
			initView();  
			// initVisitStepData only changes the visibility of views, so it runs after initView.
			initVisitStepData(mVisitType);
			initData();
			setVisitListener();
			// Resumes from the stored step only on a fresh start of a restarted visit;
			// curVisitingStep is the value read before initVisittingShopInfo reset it to 0.
			if(restartVisit == 1 && savedInstanceState == null && curVisitingStep > 0)
				ExecuteVisitStep();
			
			// The visiting flag is set only when the visit service starts (shopId > 0 and web
			// login), so otherwise this start logging and storing repeats on the next entry.
			if (!PrefsSys.getIsVisitting() && !noEdit && mVisitType != VisitType.GLJ_LSDD) {
				// 新增拜访进度
				WorklogManage.saveWorklog(3, shopId, "开始拜访"+ Global.G.getVisitType(), 0);
				WorklogManage.saveWorklog(4, shopId, "进店后先上传一次拜访记录"+ Global.G.getVisitType(), 1);
				
				// Clears the end time and stamps the current position before the visit record is
				// stored with mode 2.
				crmApplication.getVisitInfo().endTime = "";
				crmApplication.getVisitInfo().endpos = Position.getPosJSONObject(crmApplication.getVisitInfo().newShopId);
				BaseInfoReferUtil.storeVisitData(sqLiteDatabase, 2);
				//开启服务
				if (shopId > 0 && Global.G.getIsWebLogin()) {
					Intent serviceIntent = new Intent();
					serviceIntent.putExtra("ShopID", shopId);
                    serviceIntent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
					serviceIntent.setClass(this, VisitService.class);
					startService(serviceIntent);
					PrefsSys.setIsVisitting(true);
				}
				if (!isHasMorningSignData()) {
					Intent intent = new Intent("android.intent.action.SIGN_BROADCAST");
					intent.putExtra("signTime",crmApplication.getVisitInfo().getStartTime());
					sendBroadcast(intent);
				}
			}
			
			// Tips appear only on a new editable visit, not when viewing one or resuming a
			// restarted visit.
			if (!noEdit && restartVisit != 1) {
				takeVisitTipData();
			}
		}
	}
	
	// Display IDs in each tip are ';'-separated; every non-empty entry goes to Integer.parseInt,
	// which throws on non-numeric text and is not caught here.
	private void takeVisitTipData(){
		mVisitTipInfoList = VisitRemindInfoDB.queryVisitRemindInfo(sqLiteDatabase,
				shopId);
		if (mVisitTipInfoList != null && mVisitTipInfoList.size() > 0) {
			boolean isHaveAddDisplay = false;
			for (int i = 0; i < mVisitTipInfoList.size(); i++) {
				VisitTipInfo item = mVisitTipInfoList.get(i);
				// 活动
				if (!TextUtils.isEmpty(item.getDisplayIDs())) {
					String[] disPlayArray = GpsUtils.stringToArray(item.getDisplayIDs(), ";");
					if (disPlayArray != null && disPlayArray.length > 0) {
						for (int j = 0; j < disPlayArray.length; j++) {
							String typeIdStr = disPlayArray[j];
							if (!TextUtils.isEmpty(typeIdStr)) {
								isHaveAddDisplay = true;
								visitTipAddDisplay(Integer
										.parseInt(typeIdStr));
							}
						}
					}
				}
			}
			showVisitTipDialog();
			if (isHaveAddDisplay) {
				// Rebuilds mFormList so displays added from tips show in the adapter.
				this.getPromotionData();
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void showVisitTipDialog() {	
		WorklogManage.saveWorklog(0, 0, "MdbfStepActivity showVisitTipDialog shopId="+shopId, 1);  		
		VisitTipDialog dialog = new VisitTipDialog(MdbfStepActivity.this,mVisitTipInfoList);
		dialog.setCancelable(false);		
	}
	
	private void initVisittingShopInfo(boolean isNormalCreat)
	{
		VisittingShop.VisittingShopInfo visittingInfo;
		VisittingShop visittingShop = new VisittingShop();
		visittingShop.initVisittingShopInfo();
		visittingInfo = visittingShop.getVisitingShopPara(sqLiteDatabase);
		// Reads the saved step before it is reset to 0 below.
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
		if(mVisitType == VisitType.GLJ_XLBF)
		{
			// Only a brand-new XLBF visit takes the next order number and advances the application
			// counter; restarts and recreations keep the stored number.
			if(restartVisit == 0 && isNormalCreat)
			{
				crmApplication.getVisitInfo().orderNo = crmApplication.getOrderNum();
				visittingInfo.setOrderNum(crmApplication.getVisitInfo().orderNo);
				crmApplication.setOrderNum();
			}
			
			// Copies the stored (or just assigned) order number and confirm state back into the
			// visit info.
			crmApplication.getVisitInfo().orderNo = visittingInfo.getOrderNum();
			crmApplication.getVisitInfo().isConfirm = visittingInfo.isConfirm();
		}
		visittingShop.setVisitingShopPara(sqLiteDatabase, visittingInfo);
	}
	
	private void openQueryOpenGPS() //提示开启GPS模块
	{
		final String mMsgHint = "当前GPS不可用，是否立即打开GPS？";
		
		DialogView mDialogView = new DialogView(this, new DialogView.ConfirmListener(){
			@Override
			public void onClick() {
				Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// NEW_TASK is set on the settings intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				Toast.makeText(MdbfStepActivity.this,"请开启GPS", Toast.LENGTH_LONG).show();		}
			}, mMsgHint);
		mDialogView.show();
	}
	
	private void ExecuteVisitStep()
	{
		//根据不同的拜访类型，从断点执行拜访步骤
		if(mVisitType == VisitType.GLJ_XLBF)
		{
			gljXLBFExecuteVisitStep();
		}
		else if(mVisitType == VisitType.GLJ_CXZGBF)
		{
			
		}
		else if(mVisitType == VisitType.GLJ_NBFWYBF)
		{
			
		}
		else
		{
			
		}
	}

	private void initShopData() {
		// Provisional; initVisitData replaces shopId with the one held in the visit info.
		shopId = getIntent().getIntExtra("ShopId", 0); 
		jumpIndex = getIntent().getIntExtra("JumpIndex", 0);
		isTemp = getIntent().getBooleanExtra("IsTemp", false);
		isJump = getIntent().getBooleanExtra("IsJump", false);
		titleText = getIntent().getStringExtra("Title");
		restartVisit = getIntent().getIntExtra("RestartVisit", 0);
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		mLastNecessarySell = getIntent().getStringExtra("LastNecessarySell");
		isFirst = this.getIntent().getBooleanExtra("IsFirst", false);
		date = this.getIntent().getStringExtra("date");
		// Falls back to today's date when the caller passes none; it names the folder cleared for
		// a skipped visit.
		if (date == null) {
			date = GpsUtils.getDate();
		}
		formShopItem=ShopManageUtil.getShopDetail(sqLiteDatabase, shopId);
		if(formShopItem!=null){
			channelId=formShopItem.getChannelID();
			shopName=formShopItem.getCustomerName();
			shortName=formShopItem.getShortName();
			// Uses the full name when the shop has no short name.
			if (TextUtils.isEmpty(shortName))
				shortName = shopName;
			supplyMode =formShopItem.getSupplyMode();
			// Normalises supply mode to 1 or 2: any value other than 1, including 0 when unset,
			// becomes 2.
			if(supplyMode != 1){
				supplyMode = 2;
			}
			necessaryConfigID=formShopItem.getNecessaryConfigID();
		}
		// channelId stays 0 when the shop is not found, so this lookup may return null and
		// channelCodeName stays "".
		ChannelForm channelForm = Channel.getChannelInfoByChannelId(sqLiteDatabase, channelId);
		if(channelForm!=null){
			channelCodeName=channelForm.getCodeName();	
		}
		mVisitType = Global.G.getVisitType();

		picSum.setVisitType(mVisitType.ordinal());
		picSum.setEventFlag(shopId);
		picSum.setPicType(PhotoType.JGBF_HWGG.ordinal());

		// Visit IDs here are temporary, built from the current date.
		picSum.setVisitId(GpsUtils.getDate());// 临时VisitId
		
		picSum1.setVisitId(GpsUtils.getDate());// 临时VisitId
		
		picSum2.setVisitType(mVisitType.ordinal());
		picSum2.setEventFlag(shopId);
		picSum2.setPicType(PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal());
		picSum2.setVisitId(GpsUtils.getDate());// 临时VisitId
		
		picSum3.setVisitType(mVisitType.ordinal());
		picSum3.setEventFlag(shopId);
		picSum3.setOtherId(0);
		picSum3.setPicType(PhotoType.GLJ_STOREPLAN.ordinal());
		picSum3.setVisitId(GpsUtils.getDate());// 临时VisitId
		
		picSum4.setVisitType(mVisitType.ordinal());
		picSum4.setEventFlag(shopId);
		picSum4.setObjId(0);
		picSum4.setPicType(200);
		picSum4.setVisitId(GpsUtils.getDate());// 临时VisitId
		
		Auxinfo.getUserCode(sqLiteDatabase, executionIdArray, executionNameArray,
				"ShelfExecution"); // 相关配置项对应名称信息表
		Auxinfo.getUserCode(sqLiteDatabase, photoItemIdArray, photoItemNameArray,
				"PhotoItem"); // 陈列照片类型对应名称信息表
		sortMap = Auxinfo.getUserCode(sqLiteDatabase, "InterfaceSort");
	}
	
	private void initVisitData() {
		// Note the inversion: a temporary visit stores isTempVisit = 0, a normal one 1.
		if (isTemp){
			crmApplication.getVisitInfo().isTempVisit = 0;
		}else{
			crmApplication.getVisitInfo().isTempVisit = 1;
		}
		crmApplication.getVisitInfo().visitType = mVisitType.ordinal();
		try {
			if (noEdit) {
				BaseInfoReferUtil.getVisitedData(sqLiteDatabase, crmApplication,
						shopId, mVisitType.ordinal(), crmApplication.getVisitInfo());
			} else {
				Intent intent = getIntent();
				// -1 and "" are used when the caller did not supply distance or location text.
				int distance = -1;
				String locDesc = "";
				if (intent != null) {
					distance = intent.getIntExtra("VisitDistance", -1);
					locDesc = intent.getStringExtra("VisitLocDesc");
				}
				BaseInfoReferUtil.setStartVisitData(sqLiteDatabase,
						crmApplication, shopId, mVisitType.ordinal(),
						crmApplication.getVisitInfo(), distance, locDesc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// From here on shopId comes from the visit info, not the intent.
		shopId = crmApplication.getVisitInfo().getShopId();
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		// 跳过拜访， 删除该被跳过拜访的拜访数据
		if (isJump) {
			sqLiteDatabase.delete("visitedshop_msg", "shopid=" + shopId + " and hasorder=1", null);
			File file = new File(Constant.FILE_VISITED_DIR + date + "/" + "已取消" + shopId + "/");
			FileManager.deleteDir(file);
		}
		
		storeFormList = StorePlanDB.getStorePlanData(sqLiteDatabase, shopId);
		getPromotionData();
		map = Auxinfo.getUserCode(sqLiteDatabase, "DisplayType");
	}
	
	private void getPromotionData() {
		mFormList = BaseInfoReferUtil.getValidShopDisplay(sqLiteDatabase,shopId, mVisitTime);
		// promotionNum counts only the valid shop displays, taken before store plans are added.
		promotionNum = mFormList.size();
		// Store plans go first, then displays; e.g. 2 plans and 3 displays give 5 entries with
		// promotionNum 3.
		mFormList.addAll(0, storeFormList);
		// 不是查看该拜访记录
		if(!noEdit){
			// An editable visit gets one empty trailing entry, so the example list becomes 6.
			FormDisplayActivity myForm = new FormDisplayActivity();
			mFormList.add(myForm);
		}
	}
	
	// 获取商品陈列
	private void getGoodsShelfInfo() {
		// Keys of secondNameMap run 0,1,2... in the order IDs are appended to executionIdList.
		secondNameMap.clear();
		int j = 0;
		// Distinct query; rows whose execution ID is not in the ShelfExecution codes or has no
		// photo config are skipped.
		Cursor cur = sqLiteDatabase.query(true, "table_dn_glj_queryphotoconfigack",null, null, null, null, null, null, null);
		if (cur != null&&cur.getCount()>0) {
			cur.moveToFirst();
			do {
				int executionID = cur.getInt(cur.getColumnIndex("executionid")); // 执行类型
				if(executionIdArray.indexOf(executionID) != -1){
					String executionName = executionNameArray.get(executionIdArray.indexOf(executionID));
					PhotoConfigForm form = PhotoConfig.getPhotoConfig(sqLiteDatabase, executionID);
					if(form!=null){
						ContentValues contentValues = new ContentValues();
						contentValues.put("ExecutionID", executionID);
						contentValues.put("ExecutionName", executionName);
						contentValues.put("DTPhotoItemID", form.getDTPhotoItemID());
						contentValues.put("DTChannelID", form.getDTChannelID());
						contentValues.put("IDTPhotoItemID", form.getIDTPhotoItemID());
						contentValues.put("IDTChannelID", form.getIDTChannelID());
						secondNameMap.put(j, contentValues);
						executionIdList.add(executionID);
						j++;
					}
				}
			} while (cur.moveToNext());
		}
		if(cur != null){
			cur.close();
		}
	}
	
	private void initVisitStepData(VisitType type) {	
		int IsShowDTMode = 0;
		// && binds tighter than ||: supply mode 1 always gives mode 1, supply mode 2 only for the
		// three listed channel codes.
		if(supplyMode == 1
				|| supplyMode == 2
				&& (channelCodeName !=null && (channelCodeName
						.equals("A02020")||channelCodeName.equals("A01010")||channelCodeName.equals("A02010")))){
			IsShowDTMode = 1;
		}else if(channelCodeName != null && channelCodeName.equals("A15010")){
			IsShowDTMode = 2;
		}
		switch (type) {
	    case GLJ_XLBF:
	    	mustTextview.setVisibility(View.VISIBLE);
	    	must_textview_score.setVisibility(View.VISIBLE);
	    	layout_must_textview.setVisibility(View.VISIBLE);
	    	mustLayout.setVisibility(View.VISIBLE);
	    	occupiesTextview.setVisibility(View.VISIBLE);
	    	layout_occupies_textview.setVisibility(View.VISIBLE);
	    	occupiesLayout.setVisibility(View.VISIBLE);
	    	orderTextview.setVisibility(View.VISIBLE);
	    	layout_order_textview.setVisibility(View.VISIBLE);
	    	orderLayout.setVisibility(View.VISIBLE);
	    	// On the first visit each preference flag is set true when its section has nothing: no
	    	// new products, no promotions, no store plans.
	    	if(isFirst)
	    	{
	    		if(mAllData.size() > 0)
		    		PrefsSys.setIsNewProduct(false);    
		    	else
		    		PrefsSys.setIsNewProduct(true);

		    	if(promotionNum > 0)
		    		PrefsSys.setIsMarketingTools(false); 
		    	else
		    		PrefsSys.setIsMarketingTools(true); 
		    	
		    	if(storeFormList.size() > 0)
		    		PrefsSys.setIsStorePlan(false); 
		    	else
		    		PrefsSys.setIsStorePlan(true); 
	    		
				// Order is always reset to not done on the first visit.
				PrefsSys.setIsOrder(false);
	    	}
			break;
	    case GLJ_CXZGBF:
	    	// Mode 1 shows the must and occupies sections, mode 2 only the must section, mode 0
	    	// neither.
	    	if (IsShowDTMode == 1) {
	    		mustTextview.setVisibility(View.VISIBLE);
	    		must_textview_score.setVisibility(View.VISIBLE);
	    		layout_must_textview.setVisibility(View.VISIBLE);
	    		mustLayout.setVisibility(View.VISIBLE);
	    		occupiesTextview.setVisibility(View.VISIBLE);
	    		layout_occupies_textview.setVisibility(View.VISIBLE);
	    		occupiesLayout.setVisibility(View.VISIBLE);
			} else if (IsShowDTMode == 2) {
				mustTextview.setVisibility(View.VISIBLE);
				must_textview_score.setVisibility(View.VISIBLE);
				layout_must_textview.setVisibility(View.VISIBLE);
				mustLayout.setVisibility(View.VISIBLE);
			}
			break;
	    case GLJ_NBFWYBF:
	    	mustTextview.setVisibility(View.VISIBLE);
	    	must_textview_score.setVisibility(View.VISIBLE);
	    	layout_must_textview.setVisibility(View.VISIBLE);
	    	mustLayout.setVisibility(View.VISIBLE);
	    	occupiesTextview.setVisibility(View.VISIBLE);
	    	layout_occupies_textview.setVisibility(View.VISIBLE);
	    	occupiesLayout.setVisibility(View.VISIBLE);
	    	break;
	    default:
	    	break;
		}
	}

	private void initTableView() {
		tableRowToothpaste1 = (EditText) findViewById(R.id.table_row_toothpaste1);
		tableRowToothpaste1.addTextChangedListener(toothpasteWatcher);
		tableRowToothpaste2 = (EditText) findViewById(R.id.table_row_toothpaste2);
		tableRowToothpaste2.addTextChangedListener(toothpasteTotalWatcher);
		tableRowToothpaste3 = (TextView) findViewById(R.id.table_row_toothpaste3);
		tableRowToothbrush1 = (EditText) findViewById(R.id.table_row_toothbrush1);
		tableRowToothbrush1.addTextChangedListener(toothBrushWatcher);
		tableRowToothbrush2 = (EditText) findViewById(R.id.table_row_toothbrush2);
		tableRowToothbrush2.addTextChangedListener(toothBrushTotalWatcher);
		tableRowToothbrush3 = (TextView) findViewById(R.id.table_row_toothbrush3);
		
		tableRowMouthwash1 = (EditText) findViewById(R.id.table_row_mouthwash1);
		tableRowMouthwash1.addTextChangedListener(mouthwashWatcher);
		tableRowMouthwash2 = (EditText) findViewById(R.id.table_row_mouthwash2);
		tableRowMouthwash2.addTextChangedListener(mouthwashTotalWatcher);
		tableRowMouthwash3 = (TextView) findViewById(R.id.table_row_mouthwash3);
		
		bottomBtn1 = (Button) findViewById(R.id.cancel_btn1);
		bottomBtn1.setOnClickListener(cancelButtonListener);
		bottomBtn2 = (Button) findViewById(R.id.confirm_btn2);
		bottomBtn2.setOnClickListener(confirmButtonListener);
		
	}

	private ZenvotecOnClickListener cancelButtonListener = new ZenvotecOnClickListener() {	
		@Override
		public void onNewClick(View v) {
			// Cancel only hides the table; entered values stay in the fields.
			commonTableView.setVisibility(View.GONE);
		}
	};

	private EditText tableRowToothpaste1, tableRowToothpaste2,
			tableRowToothbrush1, tableRowToothbrush2, tableRowMouthwash1, tableRowMouthwash2;
	
	private TextView tableRowToothpaste3, tableRowToothbrush3, tableRowMouthwash3;

}

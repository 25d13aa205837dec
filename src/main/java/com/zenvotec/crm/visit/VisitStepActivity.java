/*
 * Runs one shop visit from start to end: on create it reads the intent extras, loads the shop and
 * the visit scheme for the right code and the shop's channel, opens a visit record whose id is
 * stored in PrefsSys, and lists the scheme's steps one level at a time. Tapping a row either
 * drills into that step's children or, based on the type of the step's first field, starts the
 * screen for that step with ShopId, SchemeId and StepId extras. Per-visit step status flags in
 * VisitSchemeDB gate ordered schemes, and required-field checks gate both ending and cancelling
 * the visit. Ending the visit saves time, position, order flag and field data, then starts
 * VisitService. onResume reloads the current level each time, so status changes made by child
 * screens show up on return.
 */
package com.zenvotec.crm.visit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarDB;
import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.ShopFeeDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.carsale.stockcheck.CarSaleStockDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.coupon.CouponAssignActivity;
import com.zenvotec.crm.datacollect.DataCollectListActivity;
import com.zenvotec.crm.expandelist.DefinedCommodityListActivity;
import com.zenvotec.crm.expandelist.ExpandListGroupActivity;
import com.zenvotec.crm.expandelist.ExpandListRegisterActivity;
import com.zenvotec.crm.gm.backcommodityquery.BackChangeCommodityGroupActivity;
import com.zenvotec.crm.gm.devicemaintain.GMDeviceMaintainActivity;
import com.zenvotec.crm.memomanage.FranchiserCommunicateGroupActivity;
import com.zenvotec.crm.memomanage.OutAndTargetGroupActivity;
import com.zenvotec.crm.ordermanager.UpOrderQueryProtocol;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoFormatDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.shopgrade.ShopGradeActivity;
import com.zenvotec.crm.shopmanage.ShopTempDB;
import com.zenvotec.crm.shopmemo.ShopMemoDB;
import com.zenvotec.crm.shopmemo.VisitShopMemoListActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXPopupWindow;
import com.zenvotec.crm.visit.brandmanage.BrandManageListActivity;
import com.zenvotec.crm.visit.carsale.CarAccountActivity;
import com.zenvotec.crm.visit.carsale.CarDeliveryActivity;
import com.zenvotec.crm.visit.carsale.CarDeliveryQueryProtocol;
import com.zenvotec.crm.visit.carsale.CarPreStoreMoneyActivity;
import com.zenvotec.crm.visit.carsale.DnDeliverQueryInfoArray;
import com.zenvotec.crm.visit.managercheck.FleeingGoodsActivity;
import com.zenvotec.crm.visit.todaycheck.InspectVisitedManage;
import com.zenvotec.crm.web.CommonWebViewActivity;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.bluetooth.BluetoothManager;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitStepActivity extends BaseActivity {
	/**
	 * Request code for the single and multi photo screens; onActivityResult only acts on this
	 * code.
	 */
	private static final int TAKE_PHOTO = 0;							// 拍照相片
	private int mRelatedVisitId;
	private int mRelatedSchemeId;
	private int mShopId;
	private int mIsAddVisit;
	/**
	 * True when the caller marks this as a temporary visit; saved on the visit record as 1 or 0.
	 */
	private boolean mIsTempVisit;
	private String mRightCode;
	private FormShop mFormShop;
	/**
	 * Never null after initParam, which falls back to an empty VisitSchemeInfo when no scheme
	 * matches.
	 */
	private VisitSchemeInfo mVisitSchemeInfo;
	/**
	 * Every step of the scheme at every level; a step's PId is its parent step id, and 0 marks a
	 * top-level step.
	 */
	private ArrayList<VisitStepInfo> mAllStepInfo;
	/**
	 * Visit record started in setVisitProtocol and filled in and saved by overVisit.
	 */
	private VisitedShopInfo mUpDefinedVisitProtocol;
	private YXPopupWindow mPopupwindow;
	/**
	 * Popup entries; listListener maps index 0 to shop detail, 1 to returns (Type 1) and 2 to
	 * exchanges (Type 2).
	 */
	private final String listStr[] =  { "门店详情", "退货", "换货" };
	private InspectVisitedManage mInspectVisitedManage;
	/**
	 * Set on the first overVisit run so a second end request does nothing.
	 */
	private boolean mIsFinish = false;
	private Dialog mProgressDialog;
	/**
	 * Stays true until a delivery query returns rows; after that the Car_Deliver step opens its
	 * screen without querying again.
	 */
	private boolean mIsquery = true;
	/**
	 * Step whose result is pending, either a photo step for onActivityResult or the Car_Deliver
	 * step for QueryOrderInformer.
	 */
	private int mStepId;

	/**
	 * Lets the first onResume skip the automatic end of a one-step level.
	 */
	private boolean mIsFirst = true;
	/**
	 * Set when any stock-check or stock-order step is opened; warnListener refuses to show
	 * warnings until it is set.
	 */
	private boolean mIsDoneStock = false;
	/**
	 * One-shot flag set by stock steps and cleared by the next onResume after it has shown the
	 * storage-life hint.
	 */
	private boolean mIsFromStock = false;
	/**
	 * Passed to the material list as false on the first entry and true on every later entry during
	 * this activity.
	 */
	private boolean mHasEnterMaterial = false;
	private boolean mIsSingleStep;
	/**
	 * -1 at top level; otherwise the parent id of the level being shown, which onBackPressed loads
	 * to go up one level.
	 */
	private int mLastParentId = -1;
	/**
	 * Level currently listed; onResume reloads exactly this level.
	 */
	private int mParentId = 0;
	
	/**
	 * Visible steps of the current level, kept index-for-index with the rows in mDatas, so a row's
	 * section number is its index here.
	 */
	private ArrayList<VisitStepInfo> mVisitStepInfo = new ArrayList<VisitStepInfo>();
	
	private YXPopupWindow.ResultListener listListener = new YXPopupWindow.ResultListener(){
		@Override
		public void onResultChanged(int index) {
			Intent intent = new Intent();
			if (index == 0) {
				intent.putExtra("ShopId", mShopId);
				intent.putExtra("IsCurShop", false);
				intent.putExtra("RightCode", mRightCode);
				intent.setClass(VisitStepActivity.this, ShopDetailActivity.class);
				startActivity(intent);
			} else if (index == 1) {
				intent.putExtra("ShopId", mShopId);
				intent.putExtra("IsVisitStep", true);
				intent.putExtra("Type", 1);
				intent.setClass(VisitStepActivity.this, BackChangeCommodityGroupActivity.class);
				startActivity(intent);
			} else {
				intent.putExtra("ShopId", mShopId);
				intent.putExtra("IsVisitStep", true);
				intent.putExtra("Type", 2);
				intent.setClass(VisitStepActivity.this, BackChangeCommodityGroupActivity.class);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * The first click only constructs the popup anchored to the clicked view; later clicks toggle
	 * it between dismissed and shown below the view.
	 */
	private YXOnClickListener otherListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if (mPopupwindow == null) {
				mPopupwindow = new YXPopupWindow(VisitStepActivity.this, listListener, v,
						listStr);
			} else {
				if (mPopupwindow.isShowing()) {
					mPopupwindow.dismiss();
				} else {
					mPopupwindow.showAsDropDown(v);
				}
			}
		}
	};

	private YXOnClickListener shopDetailListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("IsCurShop", false);
			intent.putExtra("RightCode", mRightCode);
			intent.setClass(VisitStepActivity.this, ShopDetailActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Looks through the visible steps of the current level for the first one named like the
	 * StockOrder module (index 1) or the CheckStock module (index 2), and does nothing if neither
	 * is there.
	 */
	private YXOnClickListener warnListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			int index = 0;
			VisitSchemeDB db = VisitSchemeDB.getInstance();
			String moduleStockOrder = db.getSelfVisitModuleName(mVisitSchemeInfo.getSchemeId(), "StockOrder");
			String moduleCheckStock = db.getSelfVisitModuleName(mVisitSchemeInfo.getSchemeId(), "CheckStock");
			
			// The first match wins, so a level listing the StockOrder step before the CheckStock
			// step takes index 1.
			for (int i = 0; i < mVisitStepInfo.size(); i++) {
				if (mVisitStepInfo.get(i).getName().equals(moduleStockOrder)) {
					index = 1;
					break;
				} else if (mVisitStepInfo.get(i).getName().equals(moduleCheckStock)) {
					index = 2;
					break;
				}
			}
			// Both branches open the storage-life warning screen only after a stock step was
			// opened and the shop has stock-check data with at least one commodity name; they
			// differ only in which module name the hint asks the user to run first.
			String msg = getResources().getString(R.string.visit_visitstepactivity_please_execute_first);
			if (index == 2) {
				if (!mIsDoneStock) {
					new WarningView().toast(VisitStepActivity.this,  msg + moduleCheckStock);
				} else if (CheckStoreDB.getInstance().getInfo(mShopId) != null
						&& CheckStoreDB.getInstance().getInfo(mShopId).mCommodityName.size() != 0) {
					Intent intent = new Intent();
					intent.putExtra("ShopId", mShopId);
					intent.setClass(VisitStepActivity.this, StorageLifeWarningActivity.class);
					startActivity(intent);
				} else {
					new WarningView().toast(VisitStepActivity.this, 
							R.string.visit_storagelifewarningactivity_no_storagelifewarning_hint);
				}
			} else if (index == 1) {
				if (!mIsDoneStock) {
					new WarningView().toast(VisitStepActivity.this, msg + moduleStockOrder);
				} else if (CheckStoreDB.getInstance().getInfo(mShopId) != null
						&& CheckStoreDB.getInstance().getInfo(mShopId).mCommodityName.size() != 0) {
					Intent intent = new Intent();
					intent.putExtra("ShopId", mShopId);
					intent.setClass(VisitStepActivity.this, StorageLifeWarningActivity.class);
					startActivity(intent);
				} else {
					new WarningView().toast(VisitStepActivity.this, 
							R.string.visit_storagelifewarningactivity_no_storagelifewarning_hint);
				}
			}
		}
	};

	private YXOnClickListener overVisitListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// All visible steps of the current level must carry a done flag and every required
			// field of the scheme must be filled before the end dialog opens; each check shows its
			// own hint when it fails.
			if (judgeStepIsHaveContent(mVisitStepInfo.size())) {
				if (isMustPrompt()) {
					openQueryEndVisitDialog();
				}
			}
		}
	};

	private YXOnClickListener returnListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Same path as the hardware back key, so the button also climbs out of child levels
			// before offering to cancel.
			onBackPressed();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initParam supplies the shop, scheme and step list that setVisitProtocol
		// needs, and setVisitProtocol stores the visit id that every later status call reads.
		initParam();							// 初始化参数
		setVisitProtocol();						// 初始化拜访对象
		setVisitedRecord();
		
		// With exactly one step in the scheme, the list is skipped: the step list is copied so
		// section 0 resolves, a transparent layout is used, the step is opened directly with
		// isSingleStep true, and this activity finishes.
		if (mAllStepInfo.size() == 1) {
			mVisitStepInfo = (ArrayList<VisitStepInfo>) mAllStepInfo.clone();
			setLayoutId(R.layout.common_transparent_layout);
			YXIndexPath indexPath = new YXIndexPath();
			indexPath.setSection(0);
			didSelectRowAtIndexPath(indexPath);
			finish();
		} else {
			initView();
		}
	}

	/**
	 * 初始化参数
	 */
	private void initParam() {
		// Missing int extras default to 0, so a zero related visit or scheme id means this is not
		// an inspection of an earlier visit.
		mRelatedVisitId = this.getIntent().getIntExtra("RelatedVisitId", 0);
		mRelatedSchemeId = this.getIntent().getIntExtra("RelatedSchemeId", 0);
		mShopId = this.getIntent().getIntExtra("ShopId", 0);
		mIsAddVisit = this.getIntent().getIntExtra("IsAddVisit", 0);
		mIsTempVisit = this.getIntent().getBooleanExtra("IsTempVisit", false);
		mRightCode = this.getIntent().getStringExtra("RightCode");
		// Falls back to the temporary shop table when the main shop table returns no customer name
		// for this id.
		mFormShop = ShopDB.getInstance().getShopDetailInfo(mShopId);
		if (TextUtils.isEmpty(mFormShop.getCustomerName())) {
			mFormShop = ShopTempDB.getInstance().getShopDetailInfo(mShopId);
		}
				
		// A visit not flagged as added becomes one when the shop's upTime is longer than 10
		// characters and its first 10 characters equal GpsUtils.getDate(), that is, when the shop
		// record was uploaded on the current date.
		if (mIsAddVisit == 0) {
			String upTime = mFormShop.getUpTime();
			if (upTime != null && upTime.length() > 10) {
				String date = upTime.substring(0, 10);
				if (date.equals(GpsUtils.getDate())) {
					mIsAddVisit = 1;
				}
			}
		}

		mVisitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(mRightCode,
				mFormShop.getChannelId());
		if (mVisitSchemeInfo == null) {
			mVisitSchemeInfo = new VisitSchemeInfo();
		}

		// An empty scheme yields whatever step list its scheme id returns; with zero steps
		// onCreate still builds the list view.
		mAllStepInfo = VisitSchemeDB.getInstance().getStepArrayData(mVisitSchemeInfo.getSchemeId());
		
		int state = VisitedShopDB.getInstance().getShopVisitState(mShopId);
		// State 1 removes this shop's entry through deleteJumpShop before the new visit record is
		// started.
		if (state == 1) {
			VisitedShopDB.getInstance().deleteJumpShop(mShopId);
		}
	}

	/**
	 * 设置访问协议
	 */
	private void setVisitProtocol() {
		mUpDefinedVisitProtocol = new VisitedShopInfo();

		mUpDefinedVisitProtocol.setSchemeId(mVisitSchemeInfo.getSchemeId());
		mUpDefinedVisitProtocol.setRightCode(mRightCode);
		mUpDefinedVisitProtocol.setCalendarId(0);
		
		// The route for the current work date comes from the calendar; its shop ids are a ";"
		// separated string, and the visit counts as a route visit only when this shop id appears
		// in it.
		FormRoute formRoute = RouteDB.getInstance().getRouteInfoById(
				CalendarDB.getInstance().getRouteIdByDate(GpsUtils.getWorkDate()));
		ArrayList<Integer> shopAry = GpsUtils.getArrayListByString(formRoute.getShopIds(), ";");
		if (shopAry.contains(mShopId)) {
			mUpDefinedVisitProtocol.setIsRouteVisit(1);
		} else {
			mUpDefinedVisitProtocol.setIsRouteVisit(0);
		}

		// Right codes ending in M_D_FXBF or M_D_KHBF set the YYSBF visit type; every other code
		// sets MDBF.
		if (mRightCode.endsWith("M_D_FXBF") || mRightCode.endsWith("M_D_KHBF")) {
			PrefsSys.setVisitType(Config.VisitType.YYSBF.ordinal());
		} else {
			PrefsSys.setVisitType(Config.VisitType.MDBF.ordinal());
		}
		
		mUpDefinedVisitProtocol.setShopName(mFormShop.getCustomerName());
		mUpDefinedVisitProtocol.setIsAddVisit(mIsAddVisit);
		mUpDefinedVisitProtocol.setIsTempVisit(mIsTempVisit ? 1 : 0);
		
		// setStartVisitData must run before getVisitId is read, since the id stored in PrefsSys is
		// taken from the record after this call.
		VisitedShopDB.getInstance().setStartVisitData(mShopId, mUpDefinedVisitProtocol);
		mUpDefinedVisitProtocol.setRelatedVisitId(mRelatedVisitId);
		PrefsSys.setVisitId(mUpDefinedVisitProtocol.getVisitId());
		
		// Writes per-step status rows for this visit from the step list and any existing status
		// info, then setVisitStatus may flag fee-photo steps as done.
		VisitRecStatusInfo info = VisitSchemeDB.getInstance().getVisitRecStatusInfo(mUpDefinedVisitProtocol.getVisitId());
		VisitSchemeDB.getInstance().writeVisitStatus(mAllStepInfo, info, mUpDefinedVisitProtocol.getVisitId());
		setVisitStatus();
		PrefsSys.setShopBarcode("");
	}
	
	/**
	 * 设置被巡查人员详情
	 */
	private void setVisitedRecord() {
		// Inspection data is only queried when both related ids are nonzero, and only once per
		// activity.
		if (mRelatedVisitId != 0 && mRelatedSchemeId != 0) {
			if (mInspectVisitedManage == null) {
				mInspectVisitedManage = new InspectVisitedManage(this);
				mInspectVisitedManage.queryVisitedData(mRelatedSchemeId, mShopId, mRelatedVisitId);
			}
		}
	}
	
	/**
	 * 门店无费用时，将顶层的费用拍照步骤置为已执行
	 */
	private void setVisitStatus() {
		// Only top-level steps are checked; a step counts as a fee-photo step when its first field
		// has type PhotoFee, and it is flagged done when the shop has no fee records, so the user
		// is not blocked by a step with nothing to photograph.
		for (VisitStepInfo stepInfo : mAllStepInfo) {
			if (stepInfo.getPId() == 0) {
				ArrayList<VisitFieldInfo> fieldarrays = VisitSchemeDB.getInstance().getFieldArrayData(
						mVisitSchemeInfo.getSchemeId(), stepInfo.getId(), 0);
				if (fieldarrays.size() != 0) {
					String type = fieldarrays.get(0).getType();
					if (type != null && type.equals("PhotoFee")) {
						if (ShopFeeDB.getInstance().getInfo(mShopId).size() == 0) {
							VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), stepInfo.getId(), 1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		// The GUANGMING build adds a right title button that toggles the popup with shop detail,
		// returns and exchanges.
		if (Config.getEnID() == Config.EnID.GUANGMING) {
			initLayoutAndTitle(mVisitSchemeInfo.getName(), "其它", returnListener, otherListener);
		} else {
			initLayoutAndTitle(mVisitSchemeInfo.getName(), null, returnListener,null);
		}
		
		// Button labels are the system tags for shop and visit followed by the localized words for
		// detail and end.
		String detail = SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.detail);
		String over = SystemCodeDB.getInstance().getVisitTag() + getResources().getString(R.string.visit_over);
		String warning = "";

		List<String> stepNames = new ArrayList<String>();
		for (int k = 0; k < mAllStepInfo.size(); k++) {
			stepNames.add(mAllStepInfo.get(k).getName());
		}

		VisitSchemeDB db = VisitSchemeDB.getInstance();
		String moduleTermAlarm = db.getSelfVisitModuleName(mVisitSchemeInfo.getSchemeId(),
				"TermAlarm");
		String moduleStockOrder = db.getSelfVisitModuleName(mVisitSchemeInfo.getSchemeId(),
				"StockOrder");
		String moduleCheckStock = db.getSelfVisitModuleName(mVisitSchemeInfo.getSchemeId(),
				"CheckStock");
		
		// The warning button label is set only when the scheme has a TermAlarm step and also a
		// StockOrder or CheckStock step anywhere in its step tree.
		for (int i = 0; i < mAllStepInfo.size(); i++) {
			if (mAllStepInfo.get(i).getName().equals(moduleTermAlarm)) {
				if (stepNames.contains(moduleStockOrder) || stepNames.contains(moduleCheckStock)) {
					warning = getResources().getString(R.string.visit_visitstepactivity_warning);
				}
			}
		}
		
		// GUANGMING shows only the end button; right codes exactly equal to M_D_FXBF or M_D_KHBF
		// get warning and end; all others also get shop detail. An empty warning label gets a null
		// listener.
		if (Config.getEnID() == Config.EnID.GUANGMING) {
			initBottomButton("", null, "", null, null, null, over, overVisitListener, "", null);
		} else if (mRightCode.equals("M_D_FXBF") || mRightCode.equals("M_D_KHBF")) {
			initBottomButton("", null, "", null, warning, (warning.equals("") ? null : warnListener), over, overVisitListener, "", null);
		} else {
			initBottomButton("", null, detail, shopDetailListener, warning, (warning.equals("") ? null : warnListener), over, overVisitListener, "", null);
		}
				
		loadData(0);
	}
	
	/**
	 * Rebuilds the rows for the children of pId and works out where back should go: -1 at top
	 * level, otherwise the parent's own PId.
	 */
	private void loadData(int pId) {
		mParentId = pId;
		if (pId == 0) {
			mLastParentId = -1;
		} else {
			VisitStepInfo parentStep = getStepInfoById(pId);
			if (parentStep != null) {
				mLastParentId = parentStep.getPId();
			}
		}
		
		// Both lists are cleared and refilled together so row sections stay aligned with
		// mVisitStepInfo.
		mDatas.clear();
		mVisitStepInfo.clear();
		
		for (int i = 0; i < mAllStepInfo.size(); i++) {
			if (pId == mAllStepInfo.get(i).getPId()) {
				// Hidden steps are listed only during an inspection visit, that is, when
				// mRelatedVisitId is nonzero.
				if (mAllStepInfo.get(i).getIsHide() == 1 && mRelatedVisitId == 0) {
					continue;
				} else if (mAllStepInfo.get(i).getName().equals(VisitSchemeDB.getInstance().
						getSelfVisitModuleName(mVisitSchemeInfo.getSchemeId(), "TermAlarm"))) {
					continue;
				} else if (Config.getEnID() == Config.EnID.GUANGMING 
						&& (mAllStepInfo.get(i).getName().equals(VisitSchemeDB.getInstance().
						getSelfVisitModuleName(mVisitSchemeInfo.getSchemeId(), "GMBackCommodity"))
						|| mAllStepInfo.get(i).getName().equals(VisitSchemeDB.getInstance().
						getSelfVisitModuleName(mVisitSchemeInfo.getSchemeId(), "GMChangeCommodity")))) {
					continue;
				} else {
					LinkedList<BaseData> rowData = new LinkedList<BaseData>();
					String type = null;
					ArrayList<VisitFieldInfo> fieldarrays = VisitSchemeDB.getInstance().getFieldArrayData(
							mVisitSchemeInfo.getSchemeId(), mAllStepInfo.get(i).getId(), 0);
					if (fieldarrays.size() > 0){
						type = fieldarrays.get(0).getType();
					}
					
					// A ShopMemo step shows "有" in the alert color when the shop already has a
					// memo, otherwise a plain row like every other step.
					if (type != null && type.equals("ShopMemo")) {
						if (ShopMemoDB.getInstance().isExistMemo(mShopId, 0)) {
							rowData.add(new BaseData(mAllStepInfo.get(i).getName(), "有", 0, R.color.alert_color, R.layout.base_text_left_item));
						} else {
							rowData.add(new BaseData(mAllStepInfo.get(i).getName(), "", 0, R.layout.base_text_middle_item));
						}
					} else {
						rowData.add(new BaseData(mAllStepInfo.get(i).getName(), "", 0, R.layout.base_text_middle_item));
					}
					
					mDatas.add(rowData);
					mVisitStepInfo.add(mAllStepInfo.get(i));
				}
			}
		}

		// The data source is set again after every rebuild so the list picks up the new rows.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
		
		TextView txtTitle = (TextView)findViewById(R.id.text_commontitle);
		if (txtTitle != null) {
			// Opening a parent step flags that parent as done for this visit, so a parent counts
			// as executed once its children have been shown.
			if (pId != 0) {
				VisitStepInfo stepInfo = VisitSchemeDB.getInstance().getStepData(mVisitSchemeInfo.getSchemeId(), pId);
				txtTitle.setText(stepInfo.getName());
				VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), pId, 1);
			} else {
				txtTitle.setText(mVisitSchemeInfo.getName());
			}
		}
		
		View bottomView = findViewById(R.id.button_bottom);
		// Bottom buttons appear only at top level; a child of a top-level step gets mLastParentId
		// 0, not -1, so the buttons are hidden there too.
		if (mLastParentId == -1) {
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts fields other than SubmitControl and DataControl; for example Photo plus SubmitControl
	 * gives 1, which lets didSelectRowAtIndexPath open the photo screen directly.
	 */
	private int getVisibleCtrlCount(ArrayList<VisitFieldInfo> fieldarrays) {
		int count = 0;
		for (int i = 0; i < fieldarrays.size(); i++) {
			String type = fieldarrays.get(i).getType();
			if (!type.equals("SubmitControl")
					&& !type.equals("DataControl")) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		boolean isSingleStep = false;
		String type = null;
		PhotoFormatDB photoFormatDB = PhotoFormatDB.getInstance();
		// isSingleStep is true when the current level lists one step; child screens receive it as
		// an extra.
		if (mVisitStepInfo.size() == 1) {
			isSingleStep = true;
		}
		
		Intent intent = new Intent();
		// In an ordered scheme the section number is used as a count, so every row above the
		// tapped one must be flagged done; row 0 always passes.
		if (mVisitSchemeInfo.getIsStepSeq() == 1 && !judgeStepIsHaveContent(indexPath.getSection())) {
			return;
		} else {
			VisitStepInfo stepInfo = mVisitStepInfo.get(indexPath.getSection());
			// A step with children is not opened; its children are listed instead and the method
			// returns.
			if (isExistChildStep(stepInfo.getId())){
				mLastParentId = stepInfo.getPId();
				loadData(stepInfo.getId());
				return;
			}
			
			ArrayList<VisitTabInfo> tabarrays = VisitSchemeDB.getInstance().getTabArrayData(
					mVisitSchemeInfo.getSchemeId(), stepInfo.getId());
			// A step with more than one tab always opens the tab group screen, whatever its field
			// types are.
			if (tabarrays.size() > 1) {
				intent.putExtra("ShopId", mShopId);
				intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
				intent.putExtra("StepId", stepInfo.getId());
				intent.putExtra("IsSingleStep", isSingleStep);
				intent.setClass(this, VisitSelfDefineGroupActivity.class);
				startActivity(intent);
				return;
			} else {
				ArrayList<VisitFieldInfo> fieldarrays = VisitSchemeDB.getInstance().getFieldArrayData(
						mVisitSchemeInfo.getSchemeId(), stepInfo.getId(), 0);
				// A step with no fields is flagged done after a hint so it cannot block ordered or
				// required checks.
				if (fieldarrays.size() > 0) {
					type = fieldarrays.get(0).getType();
				} else {
					new WarningView().toast(this, "该步骤未找到控件，可跳过");
					VisitSchemeDB.getInstance().updateVisitStatus(
							PrefsSys.getVisitId(), stepInfo.getId(), 1);
					return;
				}
				if (type == null) {
					return;
				}

				int count = 0;
				int leastcount = 0;
				JSONObject obj = null;
				String format = null;

				// A Photo step with exactly one visible control reads count, format and least from
				// the field's JSON args; opt calls give 0 or an empty format for missing keys, and
				// bad JSON leaves count at 0.
				if (type.equals("Photo") 
						&& getVisibleCtrlCount(fieldarrays) == 1) {
					try {
						obj = new JSONObject(fieldarrays.get(0).getArgs());
						count = obj.optInt("count");
						format = obj.optString("format");
						leastcount = obj.optInt("least");
						photoFormatDB.savePhotoFormat(PhotoType.VISIT_COMMON.ordinal(), format, count);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Kept so onActivityResult can write the photo ids against this step.
					mStepId = stepInfo.getId();
					intent.putExtra("Title", stepInfo.getName());
					intent.putExtra("MaxNum", count);
					intent.putExtra("MinNum", leastcount);
					intent.putExtra("IsDirect", true);
					intent.putExtra("IsSingleStep", isSingleStep);
					PicSumInfo picsum = new PicSumInfo();
					picsum.setVisitId(PrefsSys.getVisitId());
					picsum.setStepId(stepInfo.getId());
					picsum.setPicType(PhotoType.VISIT_COMMON.ordinal());
					picsum.setOtherItem(fieldarrays.get(0).getMarkId());
					intent.putExtra("PicSum", picsum);
					// count 1 opens the single photo screen and, for steps whose exec claim is
					// MUST_ALLEXEC or MUST_EXEC, raises MinNum to 1; count above 1 opens the multi
					// photo screen; count 0 or less flags the step done and skips it.
					if (count == 1) {
						if (stepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.
								MUST_ALLEXEC.ordinal()
								|| stepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.
								MUST_EXEC.ordinal()) {
							intent.putExtra("MinNum", count);
						}
						intent.setClass(this, SinglePhotoActivity.class);
						startActivityForResult(intent, TAKE_PHOTO);
					} else if (count > 1) {
						intent.setClass(this, MultiPhotoActivity.class);
						startActivityForResult(intent, TAKE_PHOTO);
					} else {
						new WarningView().toast(this,
								R.string.visit_visitmainlineactivity_step_can_jump);
						VisitSchemeDB.getInstance().updateVisitStatus(
								PrefsSys.getVisitId(), stepInfo.getId(), 1);
					}
				} else if (type.equals("PhotoDisplay")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, PhotoDisplayActivity.class);
					startActivity(intent);
				} else if (type.equals("CheckStock")) {
					// Both stock flags are set before the screen opens, so the next onResume may
					// show the storage-life hint and warnListener starts working.
					mIsFromStock = true;
					mIsDoneStock = true;
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("Type", 0);
                    intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
                    intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, CheckStoreGroupActivity.class);
					startActivity(intent);
				} else if (type.equals("AdviceOrder")
						|| type.equals("JingjiuAdviceOrder")) {
					// Ordering needs a franchiser for the shop; without one the step is flagged
					// done after a hint so it does not block the visit.
					if (FranchiserDB.getInstance().isCanOrder(mShopId)) {
						try {
							obj = new JSONObject(fieldarrays.get(0).getArgs());
							// The signature photo count is fixed at 1 here; only the format comes
							// from the args.
							count = 1;
							format = obj.optString("format");
							photoFormatDB.savePhotoFormat(PhotoType.SIGN_ORDER.ordinal(), format, count);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.putExtra("ShopId", mShopId);
						intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
						intent.putExtra("StepId", stepInfo.getId());
						// CheckStoreGroupActivity is shared by several step types and told apart
						// by Type: 0 stock check, 1 advice order, 2 back commodity, 4 shop entry,
						// 5 car order, 6 car sale, 7 car back commodity, 8 car advance order.
						intent.putExtra("Type", 1);
						intent.putExtra("IsSingleStep", isSingleStep);
						intent.putExtra("RelatedVisitId", mRelatedVisitId);
						intent.setClass(this, CheckStoreGroupActivity.class);
						startActivity(intent);
					} else {
						new WarningView().toast(this, "对不起，未找到此门店经销商，无法下单");
						VisitSchemeDB.getInstance().updateVisitStatus(
								PrefsSys.getVisitId(), 
								stepInfo.getId(), 1);
					}
				} else if (type.equals("BackCommodity")) {
					try {
						obj = new JSONObject(fieldarrays.get(0).getArgs());
						count = 1;
						format = obj.optString("format");
						photoFormatDB.savePhotoFormat(PhotoType.SIGN_BACKCOMMODITY.ordinal(),
								format, count);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("Type", 2);
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, CheckStoreGroupActivity.class);
					startActivity(intent);
				} else if (type.equals("StockOrder")) {
					// Unlike the advice order branch, the stock flags are set even when no
					// franchiser is found and the step is skipped.
					mIsFromStock = true;
					mIsDoneStock = true;
					if (FranchiserDB.getInstance().isCanOrder(mShopId)) {
						try {
							obj = new JSONObject(fieldarrays.get(0).getArgs());
							count = 1;
							format = obj.optString("format");
							photoFormatDB.savePhotoFormat(PhotoType.SIGN_ORDER.ordinal(), format, count);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.putExtra("ShopId", mShopId);
						intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
						intent.putExtra("StepId", stepInfo.getId());
						intent.putExtra("IsSingleStep", isSingleStep);
						intent.setClass(this, CheckStoreAndOrderGroupActivity.class);
						startActivity(intent);
					} else {
						new WarningView().toast(this, "未找到此门店经销商，无法下单");
						VisitSchemeDB.getInstance().updateVisitStatus(
								PrefsSys.getVisitId(), stepInfo.getId(), 1);
					}
				} else if (type.equals("PromoPloy")) {
					try {
						obj = new JSONObject(fieldarrays.get(0).getArgs());
						count = obj.optInt("count");
						format = obj.optString("format");
						photoFormatDB.savePhotoFormat(PhotoType.PROMOTION.ordinal(), format, count);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.putExtra("ShopId", mShopId);
                    intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
                    intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, PromotionActivity.class);
					startActivity(intent);
				} else if (type.equals("Communicate")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("Type", 0);
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, ShopCommunicationGroupActivity.class);
					startActivity(intent);
				} else if (type.equals("Memo")) {
					intent.putExtra( "ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("Type", 1);
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, ShopCommunicationGroupActivity.class);
					startActivity(intent);
				} else if (type.equals("ShopEntry")) {
					try {
						obj = new JSONObject(fieldarrays.get(0).getArgs());
						count = obj.optInt("count");
						format = obj.optString("format");
						photoFormatDB.savePhotoFormat(PhotoType.SHOP_ENTRY.ordinal(), format, count);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("Type", 4);
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, CheckStoreGroupActivity.class);
					startActivity(intent);
				} else if (type.equals("RivalDynamic")) {
					try {
						obj = new JSONObject(fieldarrays.get(0).getArgs());
						count = obj.optInt("count");
						format = obj.optString("format");
						photoFormatDB.savePhotoFormat(PhotoType.COMPETITION_PRICE.ordinal(), format, count);
						photoFormatDB.savePhotoFormat(PhotoType.COMPETITION_PROMOTION.ordinal(), format, count);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, CompetitionGroupActivity.class);
					startActivity(intent);
				} else if (type.equals("SayHello")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("Title", stepInfo.getName());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, SayHelloActivity.class);
					startActivity(intent);
				} else if (type.equals("PhotoFee")) {
					try {
						obj = new JSONObject(fieldarrays.get(0).getArgs());
						count = obj.optInt("count");
						format = obj.optString("format");
						photoFormatDB.savePhotoFormat(PhotoType.FEE.ordinal(), format, count);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The fee list opens only when args give a positive photo count; otherwise the
					// step is flagged done and skipped.
					if (count > 0) {
						intent.putExtra("ShopId", mShopId);
						intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
						intent.putExtra("StepId", stepInfo.getId());
						intent.putExtra("IsSingleStep", isSingleStep);
						intent.setClass(this, ShopFeeListActivity.class);
						startActivity(intent);
					} else {
						new WarningView().toast(this, R.string.visit_visitmainlineactivity_step_can_jump);
						VisitSchemeDB.getInstance().updateVisitStatus(
								PrefsSys.getVisitId(), 
								stepInfo.getId(), 1);
					}
				} else if (type.equals("CheckMaterial")) {
					try {
						obj = new JSONObject(fieldarrays.get(0).getArgs());
						count = obj.optInt("count");
						format = obj.optString("format");
						photoFormatDB.savePhotoFormat(PhotoType.MATERIAL.ordinal(), format, count);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.putExtra("mHasEnterMaterial", mHasEnterMaterial);
					intent.setClass(this, ShopMaterialListActivity.class);
					startActivity(intent);
					// Set after starting the screen, so the first entry passes false and every
					// later entry passes true.
					mHasEnterMaterial = true;
				} else if (type.equals("ManageSaler")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, ShopSalerListActivity.class);
					startActivity(intent);
				} else if (type.equals("BrandManage")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.setClass(this, BrandManageListActivity.class);
					startActivity(intent);
				} else if (type.equals("BarcodeScan")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.setClass(this, ShopBarcodeScanActivity.class);
					startActivity(intent);
				} else if (type.equals("DisplayCheck")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.setClass(this, DisplayCheckActivity.class);
					startActivity(intent);
				} else if (type.equals("Car_AdvanceOrder")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("Type", 8);
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, CheckStoreGroupActivity.class);
					startActivity(intent);
				} else if (type.equals("Car_AdvancePaid")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.setClass(this, CarPreStoreMoneyActivity.class);
					startActivity(intent);
				} else if (type.equals("Car_Sale")) {
					// With no stock on the vehicle only a dialog is shown and the step is not
					// flagged, so it stays pending.
					if (!CarSaleStockDB.getInstance().isCurrentHasStock()) {
						DialogView dv = new DialogView(this, 
								new DialogView.CancelListener() {
							@Override
							public void onClick() {
							}
						}, "车辆库存为0，无法执行车销销售");
						dv.show();
						dv.setCancelBtnText("确定");
					} else {
						intent.putExtra("ShopId", mShopId);
						intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
						intent.putExtra("StepId", stepInfo.getId());
						intent.putExtra("Type", 6);
						intent.putExtra("IsSingleStep", isSingleStep);
						intent.setClass(this, CheckStoreGroupActivity.class);
						startActivity(intent);
					}
				} else if (type.equals("Car_Order")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("Type", 5);
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, CheckStoreGroupActivity.class);
					startActivity(intent);
				} else if (type.equals("Car_BackCommodity")) {
					try {
						obj = new JSONObject(fieldarrays.get(0).getArgs());
						count = 1;
						format = obj.optString("format");
						photoFormatDB.savePhotoFormat(PhotoType.SIGN_BACKCOMMODITY.ordinal(),
								format, count);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("Type", 7);
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, CheckStoreGroupActivity.class);
					startActivity(intent);
				} else if (type.equals("Car_Deliver")) {
					// While mIsquery is true the delivery data is queried first; cancelling the
					// progress dialog stops the query, and QueryOrderInformer opens the delivery
					// screen when rows come back.
					if (mIsquery) {
						mProgressDialog = ProgressDialog.show(this,
								getResources().getString(R.string.please_wait), getResources()
										.getString(R.string.querying));
						mProgressDialog.setCancelable(true);
						mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								CarDeliveryQueryProtocol.getInstance().stopDeliveryQuery();
							}
						});
						// Saved in fields because the informer runs after this method has returned
						// and needs them to build its intent.
						mIsSingleStep = isSingleStep;
						mStepId = stepInfo.getId();
						UpOrderQueryProtocol mUpOrderQueryProtocol = new UpOrderQueryProtocol();
						mUpOrderQueryProtocol.setShopId(mShopId);
						// 启动线程发送协议
						CarDeliveryQueryProtocol.getInstance().startDeliveryQuery(0,
								mUpOrderQueryProtocol, new QueryOrderInformer());
					} else {
						intent.putExtra("ShopId", mShopId);
						intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
						intent.putExtra("StepId", stepInfo.getId());
						intent.putExtra("IsSingleStep", isSingleStep);
						intent.setClass(this, CarDeliveryActivity.class);
						startActivity(intent);
					}
				} else if (type.equals("Car_Account")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, CarAccountActivity.class);
					startActivity(intent);
				} else if (type.equals("CouponActive")) {
					intent.putExtra("ShopId", mShopId);
					intent.setClass(this, CouponAssignActivity.class);
					startActivity(intent);
				} else if (type.equals("DefinedCheckMaterial")
							|| type.equals("DefinedUseMaterial")) {
					// During an inspection visit the DefinedUseMaterial step is only answered with
					// a hint and is not flagged done.
					if (type.equals("DefinedUseMaterial") && mRelatedVisitId != 0) {
						new WarningView().toast(this, "巡查人员无需执行该步骤");
					} else {
						intent.putExtra("ShopId", mShopId);
						intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
						intent.putExtra("StepId", stepInfo.getId());
						// DefinedUseMaterial maps to model materialcases and DefinedCheckMaterial
						// to materialdetails.
						if (type.equals("DefinedUseMaterial")) {
							intent.putExtra("ModelName", "materialcases");
						} else {
							intent.putExtra("ModelName", "materialdetails");
						}
						intent.setClass(this, DefinedShopMaterialListActivity.class);
						startActivity(intent);
					}
				} else if (type.equals("DataCollect")) {
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("Title", stepInfo.getName());
					intent.setClass(this, DataCollectListActivity.class);
					startActivity(intent);
				} else if (type.equals("ExpandList")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("Title", stepInfo.getName());
					
					JSONArray colsJson = null;
					try {
						obj = new JSONObject(fieldarrays.get(0).getArgs());
						// A missing collectItem gives an empty string, which JSONArray rejects, so
						// colsJson stays null and the register screen is used; a non-empty array
						// selects the group screen.
						colsJson = new JSONArray(obj.optString("collectItem"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (colsJson == null || colsJson.length() == 0) {
						intent.setClass(this, ExpandListRegisterActivity.class);
					} else {
						intent.setClass(this, ExpandListGroupActivity.class);
					}
					startActivity(intent);
				} else if (type.equals("ShopScore")) {
					// ShopScore and ShopMemo steps are flagged done before their screen opens, so
					// just visiting them satisfies the step status.
					VisitSchemeDB.getInstance().updateVisitStatus(
							PrefsSys.getVisitId(), stepInfo.getId(), 1);
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("MarkId", fieldarrays.get(0).getMarkId());
					intent.putExtra("Title", stepInfo.getName());
					intent.putExtra("Field", fieldarrays.get(0).getArgs());
					intent.putExtra("StepId", stepInfo.getId());
					intent.setClass(this, ShopGradeActivity.class);
					startActivity(intent);
				} else if (type.equals("ShopMemo")) {
					VisitSchemeDB.getInstance().updateVisitStatus(
							PrefsSys.getVisitId(), stepInfo.getId(), 1);
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("Title", stepInfo.getName());
					intent.setClass(this, VisitShopMemoListActivity.class);
					startActivity(intent);
				} else if (type.equals("GMFoodSafe")) {
					intent.putExtra("Title", stepInfo.getName());
					intent.putExtra("StepId", stepInfo.getId());
					intent.setClass(this, FoodSafeActivity.class);
					startActivity(intent);
				} else if (type.equals("GMProfitISP")) {
					intent.putExtra("Title", stepInfo.getName());
					intent.putExtra("StepId", stepInfo.getId());
					intent.setClass(this, ShopISPActivity.class);
					startActivity(intent);
				} else if (type.equals("EquitmentManage")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("Title", stepInfo.getName());
					intent.setClass(this, GMDeviceMaintainActivity.class);
					startActivity(intent);
				} else if (type.equals("FleeingGoods")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, FleeingGoodsActivity.class);
					startActivity(intent);
				} else if (type.equals("FranchiserOutAndTarget")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, OutAndTargetGroupActivity.class);
					startActivity(intent);
				} else if (type.equals("FranchiserCommunicate")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, FranchiserCommunicateGroupActivity.class);
					startActivity(intent);
				} else if (type.equals("FranchiserCheckStock")) {
					mIsFromStock = true;
					mIsDoneStock = true;
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("Type", 0);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, CheckStoreGroupActivity.class);
					startActivity(intent);
				} else if (type.equals("CommodityExpandList")) {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("Title", stepInfo.getName());
					intent.setClass(this, DefinedCommodityListActivity.class);
					startActivity(intent);
				} else if (type.equals("WebView")) {
					// The step is flagged done whether or not a url was found, so a badly
					// configured WebView step never blocks the visit.
					String url = null;
					try {
						obj = new JSONObject(fieldarrays.get(0).getArgs());
						url = obj.optString("url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (TextUtils.isEmpty(url)) {
						new WarningView().toast(this, stepInfo.getName() + "步骤解析错误, 请查看配置模板");
					} else {
						intent.putExtra("Title", stepInfo.getName());
						intent.putExtra("Url", url);
						intent.setClass(this, CommonWebViewActivity.class);
						startActivity(intent);
					}
					VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), stepInfo.getId(), 1);
				}else {
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent.putExtra("StepId", stepInfo.getId());
					intent.putExtra("TabId", 0);
					intent.putExtra("IsSingleTab", true);
					intent.putExtra("IsSingleStep", isSingleStep);
					intent.setClass(this, VisitSelfDefineActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * 判断该步骤是否存在子步骤
	 * @param stepId 步骤id
	 * @return 存在子步骤返回true
	 */
	private boolean isExistChildStep(int stepId) {
		// Searches the whole scheme, not just the current level, for any step whose parent is
		// stepId.
		boolean result = false;
		for (int i = 0; i < mAllStepInfo.size(); i++) {
			if (mAllStepInfo.get(i).getPId() == stepId) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 是否确定取消拜访提示框
	 */
	private void openCancelVisitDialog() {
		// On confirm, removes the visit's data and photo records keyed by the current visit id,
		// then closes without saving the visit.
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				String visitId = PrefsSys.getVisitId();
				VisitedShopDB.getInstance().clearDataByVisitId(visitId);
				PhotoMsgDB.getInstance().clearDataByVisitId(visitId);
				finish();
			}
		}, "是否确定取消拜访").show();
	}
	
	/**
	 * 是否结束拜访提示框
	 */
	private void openQueryEndVisitDialog() {
		// The visit id is parsed with the same pattern as the current date-time, so the difference
		// is the visit length; for example start 10:00:00 and now 10:05:30 give 330 seconds, shown
		// as 5分30秒. A parse failure leaves the length at 0.
		String visitId = PrefsSys.getVisitId();
		String curTime = GpsUtils.getDateTime();
		long visitTimeLength = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			visitTimeLength = (df.parse(curTime).getTime() - df.parse(visitId).getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		StringBuffer sb = new StringBuffer();
		sb.append("您已经拜访了");
		sb.append(visitTimeLength / 60);
		sb.append("分");
		sb.append(visitTimeLength % 60);
		sb.append("秒，");
		sb.append(getResources().getString(R.string.visit_query_endvisit));
		sb.append(SystemCodeDB.getInstance().getVisitTag());
		String hint = sb.toString();

		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				overVisit();
			}
		}, hint).show();
	}

	/**
	 * 结束拜访流程
	 */
	private void overVisit() {
		// Guarded by mIsFinish, so the end sequence runs once even if both the end button and
		// onResume call it.
		if (!mIsFinish) {
			mIsFinish = true;
			WorklogManage.saveWorklog(4, mUpDefinedVisitProtocol.getShopId(), "visit endtime:"
					+ GpsUtils.getDateTime(), 1);

			mUpDefinedVisitProtocol.setOutTime(GpsUtils.getDateTime());
			mUpDefinedVisitProtocol.setOutPos(Position.getPosJSONObject().toString());
			
			// Field records for every step are saved under the current visit id before it is
			// cleared below.
			VisitSchemeDB.getInstance().saveVisitDataFieldTable(PrefsSys
					.getVisitId(), mAllStepInfo, mVisitSchemeInfo.getSchemeId(), mShopId);
			
			mUpDefinedVisitProtocol.setIsPass(0);
			// HasOrder is 3 when this shop has at least one order in this visit, otherwise 2.
			int num = AdviceOrderDB.getInstance().getOrderNum(mShopId, PrefsSys.getVisitId(), 0);
			if (num > 0) {
				mUpDefinedVisitProtocol.setHasOrder(3);
			} else {
				mUpDefinedVisitProtocol.setHasOrder(2);
			}
			
			// A negative shop id is a temporary shop; it is swapped for the shop id that ShopDB
			// maps it to.
			if (mUpDefinedVisitProtocol.getShopId() < 0) {
				mUpDefinedVisitProtocol.setShopId(ShopDB.getInstance().getNewShopIdByTempId(mShopId));
			}
			
			VisitedShopDB.getInstance().saveVisitData(mUpDefinedVisitProtocol);
			// The upload service starts only when the visit ended up with a positive shop id.
			if (mUpDefinedVisitProtocol.getShopId() > 0) {
				Intent serviceIntent = new Intent();
				serviceIntent.putExtra("VisitId", mUpDefinedVisitProtocol.getVisitId());
				serviceIntent.setClass(VisitStepActivity.this, VisitService.class);
				startService(serviceIntent);
			}
			
			// Photos are handled while the visit id is still set; clearing it afterwards ends the
			// visit for every later PrefsSys reader.
			VisitedShopDB.getInstance().operVisitPhoto(PrefsSys.getVisitId());
			
			PrefsSys.setVisitId("");
			finish();

			// Bluetooth is switched off after the visit when it is on, except when running in the
			// simulator.
			boolean mIsEnableBlueTooth = BluetoothManager.bluetoothIsEnabled();
			if (!Config.mIsSimulator && mIsEnableBlueTooth) {
				BluetoothManager.bluetoothDisEnable();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// In a child level back goes up one level; at top level it offers cancelling only when all
		// listed steps are done and required fields are filled, and otherwise does nothing, so
		// back never simply closes this screen.
		if (mLastParentId != -1) {
			loadData(mLastParentId);
		} else if (judgeStepIsHaveContent(mVisitStepInfo.size()) && isMustPrompt()) {
			openCancelVisitDialog();
		}
	}
	
	/**
	 * 校验是否所有必填项都已填写
	 * @return
	 */
	private boolean isMustPrompt() {
		// Checks every step with a nonzero exec claim, at any level; the first step that fails
		// shows a toast naming it and returns false.
		boolean result = true;
		VisitStepInfo info;
		StringBuffer sb = new StringBuffer();
		String fieldName = "";
		for (int i = 0; i < mAllStepInfo.size(); i++) {
			info = mAllStepInfo.get(i);
			if (info.getExecClaim() == 0) {
				continue;
			} else {
				int stepExecCount = 0;			//个人字段中的 "照相" 需特别处理
				ArrayList<VisitFieldInfo> fieldDefInfos = VisitSchemeDB.getInstance().
						getFieldArrayData(mVisitSchemeInfo.getSchemeId(), info.getId(), 0);
				VisitFieldInfo defInfo;
				for (int j = 0; j < fieldDefInfos.size(); j++) {
					// result is reset for each field, so only the field that breaks the loop, or
					// the photo rule on the last field, can leave it false.
					result = true;
					boolean isCurStepExected = false;
					defInfo = fieldDefInfos.get(j);
					// A Photo field counts as done when any photo matches this shop, step, visit
					// and mark id.
					if (defInfo.getType().equals("Photo")) {		//照相按照片记录判断是否执行
						PicSumInfo picsum = new PicSumInfo();
						picsum.setEventFlag(mShopId);
						picsum.setPicType(PhotoType.VISIT_COMMON.ordinal());
						picsum.setStepId(info.getId());
						picsum.setVisitId(PrefsSys.getVisitId());
						picsum.setOtherItem(defInfo.getMarkId());
						
						String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picsum);
						if (photoids != null && photoids.length > 0) {
							isCurStepExected = true;
							stepExecCount++;
						}
						
						// The no-photo rule is only tested when the Photo field is the step's last
						// field; a later non-listed field type resets result to true.
						if (j == fieldDefInfos.size() - 1 && info.getExecClaim() > 0 && stepExecCount == 0) {	// 照相只要有一个执行了即可
							result = false;
						}
					} else if (defInfo.getType().equals("CheckBox")
							|| defInfo.getType().equals("Time")
							|| defInfo.getType().equals("Date")
							|| defInfo.getType().equals("DateTime")
							|| defInfo.getType().equals("Email")
							|| defInfo.getType().equals("MultiLine")
							|| defInfo.getType().equals("Number")
							|| defInfo.getType().equals("Telephone")
							|| defInfo.getType().equals("TextBox")
							|| defInfo.getType().equals("ComboBox")
							|| defInfo.getType().equals("RadioBox")
							|| defInfo.getType().equals("UCControl")
							|| defInfo.getType().equals("Channel")
							|| defInfo.getType().equals("District")
							|| defInfo.getType().equals("LightList")) {
						// Input fields count as done when a field record exists for their mark id
						// in this visit.
						if (DBUtils.getInstance().isExistby2Str("table_work_visitfieldrec", "markid",
								defInfo.getMarkId(), "visitid", 
								PrefsSys.getVisitId())) {
							isCurStepExected = true;
						} 
					} else {
						// Any other field type neither passes nor fails the step.
						continue;
					}
					
					if (defInfo.getIsMust() == 1 && !isCurStepExected) {
						fieldName = defInfo.getName();
						result = false;
						break;
					}
				}
				
				if (result == false){
					sb.append(info.getName());
					if (fieldName.length() > 0) {
						sb.append("-");
						sb.append(fieldName);
					}
					sb.append(" 等选项为必填项");
					
					// Ancestor names are prepended while the parent can be found, so parent A,
					// step B and field C give "A-B-C 等选项为必填项".
					while (info.getPId() > 0) {
						info = getStepInfoById(info.getPId());
						if (info != null) {
							sb.insert(0, "-");
							sb.insert(0, info.getName());
						} else {
							break;
						}
					}

					Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
					return result;
				}
			}
		}
		return true;
	}
	
	/**
	 * 通过步骤id 获取 步骤信息
	 * @param stepId
	 * @return
	 */
	private VisitStepInfo getStepInfoById(int stepId) {
		// Linear search by step id; returns null when no step in the scheme has that id.
		for (int i = 0; i < mAllStepInfo.size(); i++) {
			if (mAllStepInfo.get(i).getId() == stepId) {
				return mAllStepInfo.get(i);
			}
		}
		return null;
	}
	
	/**
	 * 判断步骤内容是否执行，步骤不执行，不能进行下一步步骤
	 * 
	 * @param index 需检查的前面步骤数
	 * @return
	 */
	private boolean judgeStepIsHaveContent(int index) {
		// index is how many leading rows of the current level to check; each needs a status entry
		// with flag 1. With rows A done and B not done and index 3, the toast names B and false is
		// returned. No status info at all returns true.
		boolean result = true;
		VisitRecStatusInfo info = VisitSchemeDB.getInstance().getVisitRecStatusInfo(
				PrefsSys.getVisitId());
		if (info != null) {
			boolean isfinish;
			int i;
			for (i = 0; i < index; i++) {
				isfinish = false;
				for (int j = 0; j < info.getStepIDList().size(); j++) {
					int id1 = mVisitStepInfo.get(i).getId();
					int id2 = 0;
					if (info.getStepIDList().size() > j) {
						id2 = info.getStepIDList().get(j);
					}
					
					if ((id1 == id2) && info.getFlagList().get(j) == 1) {
						isfinish = true;
						break;
					}
				}
				
				if (!isfinish) {
					break;
				}
			}
			if (i < index) {
				String hintStr = mVisitStepInfo.get(i).getName();
				new WarningView().toast(this, "请先执行:" + hintStr);
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 保存提交控件的存储过程及照片id
	 */
	private boolean saveProc(String args, String ids) {
		// Writes the proc name from the args JSON against this visit and mStepId, updating the
		// existing row or adding a new one; the photo ids are wrapped in single quotes. Returns
		// false when args have no proc.
		boolean result = false;
		ContentValues cv = new ContentValues();
		
		String proc = null;
		try {
			JSONObject obj = new JSONObject(args);
			proc = obj.optString("proc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (!TextUtils.isEmpty(proc)) {
			cv.put("visitid", PrefsSys.getVisitId());
			cv.put("stepid", mStepId);
			cv.put("proc", proc);
			cv.put("value", "'" + ids + "'");

			final String whereClause = "visitid =?  and stepid =? ";
			String whereArgs[] = {PrefsSys.getVisitId(), Integer.toString(mStepId)};
			if (DBUtils.getInstance().isExistbyCondition("table_work_visitprocrec", whereClause, whereArgs)) {
				DBUtils.getInstance().updateTable("table_work_visitprocrec", cv,
						whereClause, whereArgs);
			} else {
				DBUtils.getInstance().AddData(cv, "table_work_visitprocrec");
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns the args of the first SubmitControl field, or null when the step has none.
	 */
	private String getSubmitControl(ArrayList<VisitFieldInfo> fieldaAry) {
		String args = null;
		for (int i = 0; i < fieldaAry.size(); i++) {
			if (fieldaAry.get(i).getType().equals("SubmitControl")) {
				args = fieldaAry.get(i).getArgs();
				break;
			}
		}
		return args;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked; any returned data for TAKE_PHOTO rewrites the step's
		// records.
		if (data != null) {
			if (requestCode == TAKE_PHOTO) {
				//先删除该步骤已有的字段记录和存储过程记录，再重新插入
				DBUtils.getInstance().DeleteDataByCondition("table_work_visitfieldrec", 
						"stepid", mStepId, "visitid", PrefsSys.getVisitId());
				DBUtils.getInstance().DeleteDataByCondition("table_work_visitprocrec", 
						"stepid", mStepId, "visitid", PrefsSys.getVisitId());
				
				PicSumInfo picSum = (PicSumInfo) data.getSerializableExtra("PicSum");
				String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
				// When no photos remain the step's old records stay deleted and nothing new is
				// written, so the step reads as not executed.
				if (photoids == null || photoids.length == 0) {
					return;
				}
				
				int valueType = 0;
				// Photo ids are joined with ";" and stored as the photoId of a JSON value;
				// valuetype becomes 1 when a SubmitControl proc was saved.
				String ids = GpsUtils.arrayToString(photoids, ";");
				ArrayList<VisitFieldInfo> fieldAry = VisitSchemeDB.getInstance().getFieldArrayData(mVisitSchemeInfo.getSchemeId(), mStepId, 0);
				String args = getSubmitControl(fieldAry);
				if (!TextUtils.isEmpty(args)) {
					saveProc(args, ids);
					valueType = 1;
				} 
					
				ContentValues cv = new ContentValues();
				cv.put("visitid", PrefsSys.getVisitId());
				cv.put("stepid", mStepId);
				// The first field is the Photo field here, since only the direct photo path starts
				// this request.
				cv.put("markid", fieldAry.get(0).getMarkId());
				String photoType = fieldAry.get(0).getType();
				cv.put("type", photoType);
				cv.put("valuetype", valueType);
				
				JSONObject obj = new JSONObject();
				try {
					obj.put("photoId", ids);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				cv.put("value", obj.toString());
				DBUtils.getInstance().AddData(cv, "table_work_visitfieldrec");
			}
		}
	}
	
	/**
	 * Only flags and ids are saved; the step lists and visit record are rebuilt by onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mIsFinish", mIsFinish);
		outState.putBoolean("mIsquery", mIsquery);
		outState.putInt("mStepId", mStepId);
		outState.putBoolean("mIsDoneStock", mIsDoneStock);
		outState.putBoolean("mIsFromStock", mIsFromStock);
		outState.putBoolean("mHasEnterMaterial", mHasEnterMaterial);
		outState.putBoolean("mIsFirst", mIsFirst);
		outState.putBoolean("mIsSingleStep", mIsSingleStep);
		outState.putInt("mLastParentId", mLastParentId);
		outState.putInt("mParentId", mParentId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this after onStart and before onResume, so onResume reloads the restored
		// level.
		super.onRestoreInstanceState(savedInstanceState);
		mIsFinish = savedInstanceState.getBoolean("mIsFinish");
		mIsquery = savedInstanceState.getBoolean("mIsquery");
		mStepId = savedInstanceState.getInt("mStepId");
		mIsDoneStock = savedInstanceState.getBoolean("mIsDoneStock");
		mIsFromStock = savedInstanceState.getBoolean("mIsFromStock");
		mHasEnterMaterial = savedInstanceState.getBoolean("mHasEnterMaterial");
		mIsFirst = savedInstanceState.getBoolean("mIsFirst");
		mIsSingleStep = savedInstanceState.getBoolean("mIsSingleStep");
		mLastParentId = savedInstanceState.getInt("mLastParentId");
		mParentId = savedInstanceState.getInt("mParentId");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the inspection data manager created in setVisitedRecord.
		if (mInspectVisitedManage != null) {
			mInspectVisitedManage.Release();
			mInspectVisitedManage = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here shows status and memo changes made while a step screen was open.
		loadData(mParentId);
		
		// When the level lists one step and this is a return from its screen, the visit ends
		// automatically.
		if (mVisitStepInfo.size() == 1 && !mIsFirst) {
			overVisit();
		}
		mIsFirst = false;
		
		// After a stock step, a hint is shown once when the shop has stock-check data with
		// commodity names; the flag is then cleared.
		if (mIsFromStock && CheckStoreDB.getInstance().getInfo(mShopId) != null
				&& CheckStoreDB.getInstance().getInfo(mShopId).mCommodityName.size() > 0) {
			new WarningView().toast(this,
					R.string.visit_storagelifewarningactivity_have_storagelifewarning_hint);
		}
		mIsFromStock = false;
	}
	
	/**
	 * Receives the delivery query result: result 1 with at least one row stops further queries and
	 * opens the delivery screen for the saved step; 1 with no rows shows the query-failed hint;
	 * other results are passed to WarningView.
	 */
	private class QueryOrderInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			mProgressDialog.cancel();
			if (result == 1) {
				DnDeliverQueryInfoArray mQueryOrderResult = (DnDeliverQueryInfoArray) obj;
				if (mQueryOrderResult != null && mQueryOrderResult.getArrayList().size() > 0) {
					mIsquery = false;
					Intent intent_order = new Intent();
					intent_order.putExtra("ShopId", mShopId);
					intent_order.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
					intent_order.putExtra("StepId", mStepId);
					intent_order.putExtra("IsSingleStep", mIsSingleStep);
					intent_order.setClass(VisitStepActivity.this, CarDeliveryActivity.class);
					startActivity(intent_order);
				} else {
					new WarningView().toast(VisitStepActivity.this, getResources().getString(R.string.ordermanage_ordermanageactivity_query_fail));
				}
			} else {
				new WarningView().toast(VisitStepActivity.this, result, null);
			}
		}
	}
}

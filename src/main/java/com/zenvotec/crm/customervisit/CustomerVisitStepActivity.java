/*
 * Runs one store visit. It loads the visit scheme chosen by the "RightCode" extra and that
 * scheme's flat list of steps. It opens or resumes a visit record for the target shop, then lists
 * the steps one tree level at a time. Tapping a step either descends into its children or, for a
 * leaf step, launches the screen that matches the step's first field type, passing the shop,
 * scheme and step ids. Step completion lives in a per-visit status record that both the step-order
 * check and the mandatory-field check read. Submitting stamps and saves the visit and sends it
 * through DefinedVisitProtocol; a positive ack marks it uploaded and hands the visit's pending
 * photos to UploadPhotoService.
 */
package com.zenvotec.crm.customervisit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarPlanDB;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoFormatDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.shopgrade.ShopGradeActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.CheckStoreAndOrderGroupActivity;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.CommonVisitConfig;
import com.zenvotec.crm.visit.CompetitionGroupActivity;
import com.zenvotec.crm.visit.DefinedVisitProtocol;
import com.zenvotec.crm.visit.PhotoDisplayActivity;
import com.zenvotec.crm.visit.PromotionActivity;
import com.zenvotec.crm.visit.SayHelloActivity;
import com.zenvotec.crm.visit.ShopCommunicationGroupActivity;
import com.zenvotec.crm.visit.ShopFeeListActivity;
import com.zenvotec.crm.visit.ShopMaterialListActivity;
import com.zenvotec.crm.visit.ShopSalerListActivity;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitRecStatusInfo;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitSchemeInfo;
import com.zenvotec.crm.visit.VisitSelfDefineGroupActivity;
import com.zenvotec.crm.visit.VisitStepInfo;
import com.zenvotec.crm.visit.VisitTabInfo;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.crm.visit.VisitedShopInfo;
import com.zenvotec.crm.visit.brandmanage.BrandManageListActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields belong to one visit of one shop. mAllStepInfo is the whole step tree, mVisitStepInfo
 * is the level on screen, and mUpDefinedVisitProtocol is the record that is saved and sent.
 */
public class CustomerVisitStepActivity extends BaseActivity {
	/**
	 * Comes from the "RightCode" extra. It selects the scheme in initParam and is also stored on
	 * the visit record.
	 */
	private String mRightCode;
	/**
	 * Defaults to 0 when the "ShopId" extra is absent. It is forwarded as "ShopId" or "TargetId"
	 * to every step screen and is the key for order, franchiser and photo lookups.
	 */
	private int mTargetId;// 如果是临时门店，则是临时门店Id，反之正式门店Id
	/**
	 * -1 means the top level is shown. Otherwise it holds the level that back navigation reloads:
	 * while the children of a step are shown, it holds that step's own parent id.
	 */
	private int mLastParentId = -1;
	private VisitSchemeInfo mVisitSchemeInfo;
	/**
	 * Flat list of every step in the scheme, linked by pId; top-level steps have pId 0. It is the
	 * source for every level shown and for the mandatory check.
	 */
	private ArrayList<VisitStepInfo> mAllStepInfo;
	/**
	 * Holds only the steps of the level on screen, in the same order as the rows in mDatas, so a
	 * row's section index is a direct index into this list.
	 */
	private ArrayList<VisitStepInfo> mVisitStepInfo = new ArrayList<VisitStepInfo>();
	/**
	 * Created once in setVisitProtocol, saved by save and submit, and replaced with the stored
	 * copy just before sending.
	 */
	private VisitedShopInfo mUpDefinedVisitProtocol;
	private Dialog mProgressDialog;
	/**
	 * Set from setStartVisitData. When it is false, no save or submit buttons are shown and
	 * leaving the screen does not prompt.
	 */
	private boolean mIsFirst = true;
	/**
	 * Passed to the material screen as "mHasEnterMaterial" and set to true right after. The first
	 * opening therefore sees false and every later one sees true.
	 */
	private boolean mHasEnterMaterial = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initParam must run first because setVisitProtocol needs the scheme id and mAllStepInfo.
		// The visit must also exist before any step is launched, because the step screens read the
		// visit id from PrefsSys.
		initParam();		
		setVisitProtocol();
		// With exactly one step, the clone makes that step the only row, so section 0 selects it.
		// The step is then launched on a transparent layout and this activity finishes, which
		// leaves only the step screen open.
		if (mAllStepInfo.size() == 1) {
			mVisitStepInfo = (ArrayList<VisitStepInfo>) mAllStepInfo.clone();
			setLayoutId(R.layout.common_transparent_layout);
			YXIndexPath indexPath = new YXIndexPath();// 只有一个拜访步骤时，直接执行该主体拜访步骤
			indexPath.setSection(0);
			didSelectRowAtIndexPath(indexPath);
			finish();
		} else {		
			// Zero or several steps show the normal list.
			initView();
		}
	}

	private void initParam() {		
		mRightCode = this.getIntent().getStringExtra("RightCode");
		mTargetId = this.getIntent().getIntExtra("ShopId",0);
		mVisitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(
				mRightCode);
		// A scheme missing from the database is replaced by an empty VisitSchemeInfo, so the later
		// getSchemeId and getName calls still have an object to act on.
		if(mVisitSchemeInfo == null){
			mVisitSchemeInfo = new VisitSchemeInfo();
		}
		// Loads every step of the scheme at once; the levels are carved out later by pId in
		// loadData.
		mAllStepInfo = VisitSchemeDB.getInstance().getStepArrayData(
				mVisitSchemeInfo.getSchemeId());
	}
	// 获取定义拜访协议实例，并获取拜访步骤状态
	private void setVisitProtocol() {
		// The guard makes the visit record and its start data get created only once per activity
		// instance.
		if (mUpDefinedVisitProtocol == null) {
			mUpDefinedVisitProtocol = new VisitedShopInfo();
			mUpDefinedVisitProtocol.setSchemeId(mVisitSchemeInfo.getSchemeId());
			mUpDefinedVisitProtocol.setRightCode(mRightCode);
			mUpDefinedVisitProtocol.setCalendarId(PrefsSys.getVisitCalendarId());
			// The route flag is 1 when the calendar entry in PrefsSys is a route visit and 0
			// otherwise.
			if(CalendarPlanDB.getInstance().isVisitRoute(PrefsSys.getVisitCalendarId()))
				mUpDefinedVisitProtocol.setIsRouteVisit(1);
			else
				mUpDefinedVisitProtocol.setIsRouteVisit(0);
			// setStartVisitData fills the record for the target shop, including the visit id read
			// below, and its return value decides whether this is a first visit.
			mIsFirst = VisitedShopDB.getInstance().setStartVisitData(mTargetId, mUpDefinedVisitProtocol);
		}
		// Publishes the visit id, which judgeStepIsHaveContent, isMustPrompt, the status updates
		// and the step screens all read back from PrefsSys.
		PrefsSys.setVisitId(mUpDefinedVisitProtocol.getVisitId());
		VisitRecStatusInfo info = VisitSchemeDB.getInstance()
				.getVisitRecStatusInfo(mUpDefinedVisitProtocol.getVisitId());
		// Writes a status entry for the steps of this visit, based on any status record already
		// stored for it.
		VisitSchemeDB.getInstance().writeVisitStatus(mAllStepInfo, info, mUpDefinedVisitProtocol.getVisitId());
	}
	// 初始化控件
	private void initView() {
		// The title shows the scheme name, and the title-bar back action goes to returnListener.
		initLayoutAndTitle(mVisitSchemeInfo.getName(), null, returnListener,
				null);
		// A first visit gets submit and save buttons. Otherwise a toast says the visit is already
		// submitted; the list can still be browsed, but nothing can be saved or submitted from
		// here.
		if (mIsFirst) { // 首次拜访				
			String submit = getResources().getString(R.string.submit);
			String save  = getResources().getString(R.string.save);
			initBottomButton("", null, submit, submitListener, "", null, save, saveListener, "", null);
		}else{
			new WarningView().toast(this,
					R.string.visit_already_submit);		
		}
		// Starts at the top level, whose steps have pId 0.
		loadData(0);
	}
	// 加载主体步骤数据
	private void loadData(int pId) {
		// Sets where back goes after this level. Example: step 7 lies under step 3, which lies at
		// the top. loadData(7) sets 3, loadData(3) sets 0, loadData(0) sets -1, and back from
		// there opens the save dialog.
		if(pId == 0){
			mLastParentId = -1;
		}else{
			VisitStepInfo parentStep = getStepInfoById(pId);
			if(parentStep != null){
				mLastParentId = parentStep.getPId();
			}
		}
		// Both lists are rebuilt together so that row indices and step indices stay aligned.
		mDatas.clear();
		mVisitStepInfo.clear();
		for (int i = 0; i < mAllStepInfo.size(); i++) {
			LinkedList<BaseData> obj1 = new LinkedList<BaseData>();
			// A step is on this level when its pId equals the requested id. Each such step becomes
			// one section holding a single text row.
			if (pId == mAllStepInfo.get(i).getPId()) {				
				mVisitStepInfo.add(mAllStepInfo.get(i));
				obj1.add(new BaseData(mAllStepInfo.get(i).getName(), "", 0,
						R.layout.base_text_item));
				mDatas.add(obj1);
			}
		}
		// Setting the data source again makes the list redraw with the new level.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
		TextView txtTitle = (TextView)findViewById(R.id.text_commontitle);
		if(txtTitle != null){
			// A sub-level shows the parent step's name, read from the database; the top level
			// shows the scheme name.
			if(pId != 0){
				VisitStepInfo stepInfo = VisitSchemeDB.getInstance().getStepData(mVisitSchemeInfo.getSchemeId(), pId);
				txtTitle.setText(stepInfo.getName());
			}else{
				txtTitle.setText(mVisitSchemeInfo.getName());
			}
		}
		View bottomView = findViewById(R.id.button_bottom);
		// The save and submit bar appears only at the top level, so submitting always checks the
		// top-level steps.
		if(mLastParentId == -1){
			bottomView.setVisibility(View.VISIBLE);
		}else{
			bottomView.setVisibility(View.GONE);
		}
	}
	// 跳转拜访步骤对应界面
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		PhotoFormatDB photoFormatDB = PhotoFormatDB.getInstance();
		boolean isSingleStep = false;
		// True when the current level has exactly one step. It is forwarded as "IsSingleStep" to
		// every target except brand management and shop scoring.
		if(mVisitStepInfo.size() == 1){
			isSingleStep = true;
		}
		Intent intent = new Intent();		
		// In a sequential scheme, a row opens only when every row above it on this level is
		// finished. Otherwise judgeStepIsHaveContent shows a toast and nothing is launched.
		if (mVisitSchemeInfo.getIsStepSeq() == 1){
			//步骤需要按顺序访问
			if( !judgeStepIsHaveContent(indexPath.getSection()) ){
				return;
			}
		}
		VisitStepInfo stepInfo = mVisitStepInfo.get(indexPath
				.getSection());
		// A step with children is never launched; tapping it shows its children as the new level.
		if(isExistChildStep(stepInfo.getId())){
			mLastParentId = stepInfo.getPId();
			loadData(stepInfo.getId());
		}else{			
			// A leaf step with more than one tab always goes to the tabbed group screen, whatever
			// its fields are.
			ArrayList<VisitTabInfo> tabarrays = VisitSchemeDB.getInstance().getTabArrayData(mVisitSchemeInfo.getSchemeId(), stepInfo.getId());
			if (tabarrays.size() > 1) {					
				intent.putExtra("ShopId",mTargetId);
				intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
				intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
				intent.putExtra("IsSingleStep", isSingleStep);
				intent.setClass(this, VisitSelfDefineGroupActivity.class);
				startActivity(intent);
			}else{
				// Reads the fields of tab 0, and only the first field's type picks the screen. A
				// null type launches nothing.
				ArrayList<VisitFieldInfo> fieldarrays = VisitSchemeDB.getInstance().getFieldArrayData(mVisitSchemeInfo.getSchemeId(), stepInfo.getId(), 0);
				if(fieldarrays.size() > 0){
					String type = fieldarrays.get(0).getType();
					if (type != null) {
						// Photo is handled here only when it is the sole field. A Photo step with
						// several fields matches none of the branches below and reaches the
						// generic self-defined screen at the end.
						if ( type.equals("Photo") && fieldarrays.size() == 1 ) {//拜访步骤的拍照只能为单个无分类多拍
							// 普通拍照
							int count = 0;
							int leastcount = 0;
							try {
								// The args hold count (the maximum number of photos), format and
								// least (the minimum). optInt gives 0 for a missing key, and
								// malformed JSON leaves count at 0, which sends the step to the
								// skip branch below. The format is stored per photo type for the
								// photo screen to use.
								JSONObject obj = new JSONObject(fieldarrays.get(0).getArgs());
								count = obj.optInt("count");
								String format = obj.optString("format");
								leastcount = obj.optInt("least");
								photoFormatDB.savePhotoFormat(PhotoType.VISIT_COMMON.ordinal(), format, count);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							intent.putExtra("Title", stepInfo.getName());
							intent.putExtra("MaxNum", count);
							intent.putExtra("MinNum", leastcount);
							intent.putExtra("IsDirect", true);//主体步骤的拜访照，直接拍照上传
							intent.putExtra("IsSingleStep", isSingleStep);
							PicSumInfo picsum = new PicSumInfo();
							picsum.setEventFlag(mTargetId);// 目标id
							picsum.setPicType(PhotoType.VISIT_COMMON.ordinal());
							picsum.setStepId(stepInfo.getId());
							picsum.setVisitId(PrefsSys.getVisitId());
							intent.putExtra("PicSum", picsum);
							// MinNum starts as "least". For a single photo, either must-execute
							// claim raises it to 1. Example: count 1, least 0, MUST_EXEC gives
							// MinNum 1 and the single-photo screen.
							if (count == 1) {
								if(stepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal() ||
									stepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_EXEC.ordinal() ){
									intent.putExtra("MinNum", count);
								}
								intent.setClass(this,SinglePhotoActivity.class);
								startActivity(intent);
							}else if(count > 1){
								if(stepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_EXEC.ordinal() ){
									intent.putExtra("MinNum", 1);
								}else if(stepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal() ){
									intent.putExtra("MinNum", count);
								}
								intent.setClass(this,MultiPhotoActivity.class);
								startActivity(intent);
							}else{
								// When no photos are allowed, the step gets flag 1 so that it
								// counts as finished for the order check and does not block the
								// next step.
								new WarningView().toast(this, R.string.visit_visitmainlineactivity_step_can_jump);
								//若拜访照拍照数为0，则中断提示，跳至下一步
								VisitSchemeDB.getInstance().updateVisitStatus(
										PrefsSys.getVisitId(),
										stepInfo.getId(), 1);
							}
						} else if (type.equals("PhotoDisplay")) {
							// 陈列拍照
							int count = 0;
							// "uc" is read with getString, which throws when the key is missing.
							// count has already been read by then, so a positive count without
							// "uc" still reaches the direct-camera branch below.
							String usercode = null;
							try {
								JSONObject obj = new JSONObject(fieldarrays.get(0).getArgs());
								count = obj.optInt("count");
								usercode = obj.getString("uc");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(count > 0){
								// With a user code, the display screen runs the step. Without one,
								// display photos are taken directly, tagged with the visit id on
								// the record (the same id that setVisitProtocol published).
								if(usercode != null && usercode.length() > 0){
									intent.putExtra("ShopId",mTargetId);
									intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
									intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
									intent.putExtra("IsSingleStep", isSingleStep);
									intent.setClass(this, PhotoDisplayActivity.class);
									startActivity(intent);
								}else{
									intent.putExtra("Title", stepInfo.getName());
									intent.putExtra("MaxNum", count);
									PicSumInfo picsum = new PicSumInfo();
									picsum.setEventFlag(mTargetId);// 目标id
									picsum.setPicType(PhotoType.DISPLAY.ordinal());
									picsum.setStepId(stepInfo.getId());
									picsum.setVisitId(mUpDefinedVisitProtocol.getVisitId());
									intent.putExtra("IsDirect", true);//主体步骤的陈列拍照，直接拍照上传
									intent.putExtra("PicSum", picsum);
									intent.putExtra("IsSingleStep", isSingleStep);
									// Uses the same minimum rules as plain Photo but has no
									// "least" value, so MinNum is only sent when a must-execute
									// claim sets it.
									if (count == 1) {
										if(stepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal() ||
												stepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_EXEC.ordinal() ){
											intent.putExtra("MinNum", count);
										}
										intent.setClass(this,SinglePhotoActivity.class);
										startActivity(intent);
									}else if(count > 1){
										if(stepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_EXEC.ordinal() ){
											intent.putExtra("MinNum", 1);
										}else if(stepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal() ){
											intent.putExtra("MinNum", count);
										}
										intent.setClass(this,MultiPhotoActivity.class);
										startActivity(intent);
									}
								}
							} else {
								new WarningView().toast(this, R.string.visit_visitmainlineactivity_step_can_jump);
								//若拜访照拍照数为0，则中断提示，跳至下一步
								VisitSchemeDB.getInstance().updateVisitStatus(
										PrefsSys.getVisitId(),
										stepInfo.getId(), 1);
							}
						} else if (type.equals("CheckStock")) {
							// 查看库存				
							intent.putExtra("ShopId",mTargetId);
							// CheckStoreGroupActivity serves four steps, told apart by "Type":
							// stock check 0, order 1, return 2, shop entry 4.
							intent.putExtra("Type", 0);
							intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
							intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
							intent.putExtra("IsSingleStep", isSingleStep);
							intent.setClass(this,CheckStoreGroupActivity.class);
							startActivity(intent);							
						} else if (type.equals("AdviceOrder")) {
							// 下单							
							if(FranchiserDB.getInstance().isCanOrder(mTargetId)){								
								try {
									JSONObject obj = new JSONObject(fieldarrays.get(0).getArgs());
									int count = 1;
									String format = obj.optString("format");
									// The signature photo format for orders is always saved with a
									// count of 1.
									photoFormatDB.savePhotoFormat(PhotoType.SIGN_ORDER.ordinal(), format, count);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								intent.putExtra("ShopId",mTargetId);
								intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
								intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
								intent.putExtra("Type", 1);
								intent.putExtra("IsSingleStep", isSingleStep);
								intent.setClass(this,CheckStoreGroupActivity.class);
								startActivity(intent);
							}else{
								new WarningView().toast(this, "对不起，未找到此门店经销商，无法下单");
								VisitSchemeDB.getInstance().updateVisitStatus(
										PrefsSys.getVisitId(),
										stepInfo.getId(), 1);
							}
						} else if (type.equals("BackCommodity")) {
							// 退货拜访步骤
							try {
								JSONObject obj = new JSONObject(fieldarrays.get(0).getArgs());
								int count = 1;
								String format = obj.optString("format");
								photoFormatDB.savePhotoFormat(PhotoType.SIGN_BACKCOMMODITY.ordinal(), format, count);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							intent.putExtra("ShopId",mTargetId);
							intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
							intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
							intent.putExtra("Type", 2);
							intent.putExtra("IsSingleStep", isSingleStep);
							intent.setClass(this,CheckStoreGroupActivity.class);
							startActivity(intent);							
						} else if (type.equals("StockOrder")) {
							// 先查看库存，再进行下单
							if(FranchiserDB.getInstance().isCanOrder(mTargetId)){
								intent.putExtra("ShopId",mTargetId);
								intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
								intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
								intent.putExtra("IsSingleStep", isSingleStep);
								intent.setClass(this,CheckStoreAndOrderGroupActivity.class);
								startActivity(intent);
							}else{
								new WarningView().toast(this, "未找到此门店经销商，无法下单");								
								VisitSchemeDB.getInstance().updateVisitStatus(
										PrefsSys.getVisitId(),
										stepInfo.getId(), 1);
							}
						} else if (type.equals("PromoPloy")) {
							// 促销
							try {
								JSONObject obj = new JSONObject(fieldarrays.get(0).getArgs());
								int count = obj.optInt("count");
								String format = obj.optString("format");
								photoFormatDB.savePhotoFormat(PhotoType.PROMOTION.ordinal(), format, count);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							intent.putExtra("ShopId",mTargetId);
							intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
							intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
							intent.putExtra("IsSingleStep", isSingleStep);
							intent.setClass(this,PromotionActivity.class);
							startActivity(intent);
						} else if (type.equals("Communicate")) {
							// 拜访沟通
							intent.putExtra("ShopId",mTargetId);
							intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
							intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
							// Communication (Type 0) and memo (Type 1) share one screen.
							intent.putExtra("Type", 0);
							intent.putExtra("IsSingleStep", isSingleStep);
							intent.setClass(this,ShopCommunicationGroupActivity.class);
							startActivity(intent);							
						} else if (type.equals("Memo")) {
							// 备忘录							
							intent.putExtra("ShopId",mTargetId);
							intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
							intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
							intent.putExtra("Type", 1);
							intent.putExtra("IsSingleStep", isSingleStep);
							intent.setClass(this,ShopCommunicationGroupActivity.class);
							startActivity(intent);
						} else if (type.equals("ShopEntry")) {
							// 门店录入
							try {
								JSONObject obj = new JSONObject(fieldarrays.get(0).getArgs());
								int count = obj.optInt("count");
								String format = obj.optString("format");
								photoFormatDB.savePhotoFormat(PhotoType.SHOP_ENTRY.ordinal(), format, count);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							intent.putExtra("ShopId",mTargetId);
							intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
							intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
							intent.putExtra("Type", 4);
							intent.putExtra("IsSingleStep", isSingleStep);
							intent.setClass(this,CheckStoreGroupActivity.class);
							startActivity(intent);					
						} else if (type.equals("RivalDynamic")) {
							// 竞争动态							
							try {
								JSONObject obj = new JSONObject(fieldarrays.get(0).getArgs());
								int count = obj.optInt("count");
								String format = obj.optString("format");
								photoFormatDB.savePhotoFormat(PhotoType.COMPETITION_PRICE.ordinal(), format, count);
								// Both competition photo types receive the same format and count
								// from a single field's args.
								photoFormatDB.savePhotoFormat(PhotoType.COMPETITION_PROMOTION.ordinal(), format, count);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							intent.putExtra("ShopId",mTargetId);
							intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
							intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
							intent.putExtra("IsSingleStep", isSingleStep);
							intent.setClass(this,CompetitionGroupActivity.class);
							startActivity(intent);							
						} else if (type.equals("SayHello")) {
							// 互动问候
							intent.putExtra("ShopId",mTargetId);
							intent.putExtra("Title", stepInfo.getName());
							intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
							intent.putExtra("IsSingleStep", isSingleStep);
							intent.setClass(this,SayHelloActivity.class);
							startActivity(intent);							
						} else if (type.equals("PhotoFee")) {
							// 费用拍照	
							int count = 0;
							try {
								JSONObject obj = new JSONObject(fieldarrays.get(0).getArgs());
								count = obj.optInt("count");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The fee list opens only when its args allow at least one photo; a
							// count of 0 or malformed args take the skip branch.
							if(count > 0){
								intent.putExtra("ShopId",mTargetId);
								intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
								intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
								intent.putExtra("IsSingleStep", isSingleStep);
								intent.setClass(this,ShopFeeListActivity.class);
								startActivity(intent);							
							} else {
								new WarningView().toast(this, R.string.visit_visitmainlineactivity_step_can_jump);
								//若拍照数为0，则中断提示，跳至下一步
								VisitSchemeDB.getInstance().updateVisitStatus(
										PrefsSys.getVisitId(),
										stepInfo.getId(), 1);
							}
						} else if (type.equals("CheckMaterial")) {
							// 查看物料	
							try {
								JSONObject obj = new JSONObject(fieldarrays.get(0).getArgs());
								int count = obj.optInt("count");
								String format = obj.optString("format");
								photoFormatDB.savePhotoFormat(PhotoType.MATERIAL.ordinal(), format, count);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							intent.putExtra("ShopId", mTargetId);
							intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
							intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
							intent.putExtra("IsSingleStep", isSingleStep);
							intent.putExtra("mHasEnterMaterial", mHasEnterMaterial);
							intent.setClass(this,ShopMaterialListActivity.class);
							startActivity(intent);
							mHasEnterMaterial = true;
						} else if (type.equals("ManageSaler")) {
							// 销售人员管理	
							try {
								JSONObject obj = new JSONObject(fieldarrays.get(0).getArgs());
								int count = obj.optInt("count");
								String format = obj.optString("format");
								photoFormatDB.savePhotoFormat(PhotoType.SALER.ordinal(), format, count);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							intent.putExtra("ShopId", mTargetId);
							intent.putExtra("SchemeId", mVisitSchemeInfo.getSchemeId());
							intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
							intent.putExtra("IsSingleStep", isSingleStep);
							intent.setClass(this,ShopSalerListActivity.class);
							startActivity(intent);
						} else if (type.equals("BrandManage")) {
							// 品牌管理
							intent.putExtra("ShopId",mTargetId);
							intent.putExtra("Title", stepInfo.getName());
							intent.putExtra("StepId", stepInfo.getId());// 获取拜访步骤Id
							intent.setClass(this,BrandManageListActivity.class);
							startActivity(intent);
						} else if (type.equals("ShopScore")) {	
							// 门店评分
							VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), stepInfo.getId(), 1);
							intent.putExtra("ShopId", mTargetId);
							intent.putExtra("MarkId", fieldarrays.get(0).getMarkId());
							intent.putExtra("Title", stepInfo.getName());
							intent.putExtra("Field", (fieldarrays.get(0).getArgs()));
							intent.putExtra("StepId", stepInfo.getId());						
							intent.setClass(this,ShopGradeActivity.class);
							startActivity(intent);
						} else {
							// 其他自定义控件步骤							
							intent.putExtra("SchemeId",mVisitSchemeInfo.getSchemeId());
							intent.putExtra("StepId", stepInfo.getId());
							intent.putExtra("TabId", 0);
							intent.putExtra("TargetId",mTargetId);						
							intent.putExtra("IsSingleTab", true);
							intent.putExtra("IsFirst", mIsFirst);
							intent.putExtra("IsSingleStep", isSingleStep);
							intent.putExtra("UpDefinedVisitProtocol", mUpDefinedVisitProtocol);						
							intent.setClass(this,CustomerVisitSelfDefineActivity.class);
							startActivity(intent);
						}
					}
				}else{
					// A leaf step with no fields in tab 0 is flagged done with a toast, so it
					// never blocks the sequence.
					new WarningView().toast(this, "该步骤未找到控件，可跳过");
					//若拜访步骤没有控件，则中断提示，跳至下一步
					VisitSchemeDB.getInstance().updateVisitStatus(
							PrefsSys.getVisitId(),
							stepInfo.getId(), 1);
				}
			}						
		}
	}
	// 是否存在子拜访步骤
	private boolean isExistChildStep(int stepId){
		// Linear scan of the flat list: the result is true as soon as any step names stepId as its
		// parent.
		boolean result = false;
		for(int i=0;i<mAllStepInfo.size();i++){
			if(mAllStepInfo.get(i).getPId() == stepId){
				result = true;
				break;
			}
		}
		return result;
	}
	private void openIsSaveDialog() {
		// On a first visit, confirming saves the record as a draft and closes. Cancelling deletes
		// the visit's data only if the record was never saved, so an earlier draft survives. A
		// repeat visit simply closes.
		if (mIsFirst) {
			String hint = getResources().getString(R.string.is_save);
			DialogView dview = new DialogView(this,
					new DialogView.ConfirmListener() {
						public void onClick() {
							mUpDefinedVisitProtocol.setIsSave(1);
							VisitedShopDB.getInstance().saveVisitData(mUpDefinedVisitProtocol);
							finish();
						}
					}, new DialogView.CancelListener() {
						public void onClick() {
							if (mUpDefinedVisitProtocol.getIsSave() == 0)
								VisitedShopDB.getInstance().clearDataByVisitId(mUpDefinedVisitProtocol.getVisitId());
							finish();
						}
					}, hint);
			dview.show();
		} else {
			finish();
		}
	}
	// 完成循店拜访的提示
	private void openQueryEndVisitDialog() {
		// Only a confirm action is given; confirming starts submitVisitInfo.
		String hint = getResources().getString(R.string.visit_query_submit);
		DialogView dview = new DialogView(this,
				new DialogView.ConfirmListener() {
					public void onClick() {
						submitVisitInfo();
					}
				}, hint);
		dview.show();
	}
	// 拜访信息提交
	private void submitVisitInfo() {
		// Submission requires an online login. Otherwise nothing is saved or sent and the screen
		// stays open.
		if(!PrefsSys.getIsWebLogin()){
			new WarningView().toast(this,getResources().getString(R.string.offline_submit_fail));
			return;
		}
		mProgressDialog = ProgressDialog.show(this, getResources().getString(
				R.string.please_wait), getResources().getString(
				R.string.submitting));
		// Cancelling the progress dialog tells the protocol to stop sending.
		mProgressDialog.setCancelable(true);
		mProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						DefinedVisitProtocol.getInstance().stopLogin();
					}
				});
		
		// The exit time and current position are stamped on the record only at submission.
		mUpDefinedVisitProtocol.setOutTime(GpsUtils.getDateTime());
		mUpDefinedVisitProtocol.setOutPos(Position.getPosJSONObject().toString());
		// Copies the visit's field values into the visit data table for this scheme and shop
		// before the record is sent.
		VisitSchemeDB.getInstance().saveVisitDataFieldTable(PrefsSys.getVisitId(), mAllStepInfo
				,mVisitSchemeInfo.getSchemeId(), mTargetId);//增一个，将拜访信息也保存一份
		mUpDefinedVisitProtocol.setIsPass(0);//跳过拜访值为0
		// HasOrder becomes 3 when at least one order exists for this shop and visit, and 2
		// otherwise.
		int num = AdviceOrderDB.getInstance().getOrderNum(mTargetId, PrefsSys.getVisitId(), 0);
		if(num > 0){//下单
			mUpDefinedVisitProtocol.setHasOrder(3);
		}else{
			mUpDefinedVisitProtocol.setHasOrder(2);
		}
		// A negative shop id on the record is replaced with the formal shop id mapped from
		// mTargetId.
		if(mUpDefinedVisitProtocol.getShopId() < 0){
			mUpDefinedVisitProtocol.setShopId(ShopDB.getInstance().getNewShopIdByTempId(mTargetId));			
		}
		VisitedShopDB.getInstance().saveVisitData(mUpDefinedVisitProtocol);
		// The record is saved and then read back, so the object that is sent is the stored
		// version.
		mUpDefinedVisitProtocol = VisitedShopDB.getInstance().getVisitedShopInfo(mUpDefinedVisitProtocol.getVisitId());
		// Sending is asynchronous; the outcome arrives in VisitShopInformer.
		DefinedVisitProtocol.getInstance().startSendVisit(
				mUpDefinedVisitProtocol, new VisitShopInformer());
	}

	private class VisitShopInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// The progress dialog is dismissed first, whatever the result.
			mProgressDialog.cancel();
			// Success needs both result 1 and ack 1. Only then is the visit marked uploaded, its
			// photos are processed, and the remaining unuploaded photo ids are handed to the
			// service as an int array.
			if (result == 1) {
				DnAck addShopResult = (DnAck) obj;
				if (addShopResult.getAck() == 1) {
					String visitId = mUpDefinedVisitProtocol.getVisitId(); 
					VisitedShopDB.getInstance().setVisitDataIsUpload(visitId);//更新该条拜访数据的状态
					VisitedShopDB.getInstance().operVisitPhoto(visitId);
					ArrayList<Integer> array = PhotoMsgDB.getInstance().getUnuploadVisitPhoto(visitId);
					Intent serviceIntent = new Intent();
					serviceIntent.putExtra("PhotoIds", GpsUtils
							.getIntegerArraybyArraylist(array));
					serviceIntent.setClass(CustomerVisitStepActivity.this,
							UploadPhotoService.class);
					startService(serviceIntent);					
					new WarningView().toast(CustomerVisitStepActivity.this,
							R.string.success);
					// The screen closes only on success; a failed ack leaves it open so the user
					// can submit again.
					finish();
				}else{
					new WarningView().toast(CustomerVisitStepActivity.this,
							R.string.fail);
				}
			}else if(result == 106){
				// Results other than 1 are shown through WarningView by their result code.
				new WarningView().toast(CustomerVisitStepActivity.this, result, null);
			}else{
				new WarningView().toast(CustomerVisitStepActivity.this, result, null);
			}
		}
	}

	/**
	 * Saves the visit as a draft with isSave 1, without submitting, and closes.
	 */
	private YXOnClickListener saveListener = new YXOnClickListener() {
		public void onNewClick(View v) {
			mUpDefinedVisitProtocol.setIsSave(1);
			VisitedShopDB.getInstance().saveVisitData(mUpDefinedVisitProtocol);
			finish();
		}
	};
	// 提交按钮点击监听事件，供调用
	private YXOnClickListener submitListener = new YXOnClickListener() {
		public void onNewClick(View v) {
			// Both checks must pass. The order check runs over every row on the level (index =
			// size) whether or not the scheme is sequential, and the mandatory check runs over all
			// steps. Each failure shows its own message.
			if( judgeStepIsHaveContent(mVisitStepInfo.size() ) && isMustPrompt()){
				openQueryEndVisitDialog();
			}
		}
	};
	// 返回按钮点击监听事件，供调用
	private YXOnClickListener returnListener = new YXOnClickListener() {
		public void onNewClick(View v) {
			// Title-bar back climbs one level, and only at the top level offers the save dialog.
			if(mLastParentId != -1){
				loadData(mLastParentId);
			}else{
				openIsSaveDialog();
			}
			
		}
	};

	@Override
	public void onBackPressed() {
		// The hardware back key behaves exactly like the title-bar back button.
		if(mLastParentId != -1){
			loadData(mLastParentId);
		}else{
			openIsSaveDialog();
		}
	}
	/**
	 * 判断index位置之前的拜访步骤是否都已完成
	 * 
	 * **/
	private boolean judgeStepIsHaveContent(int index) {
		// With no status record, everything counts as done. A row is finished when its id sits in
		// stepIDList with flag 1 at the same position. Example: index 3, rows A, B, C, with only A
		// flagged: the scan stops at i = 1 and the toast names B.
		boolean result = true;
		VisitRecStatusInfo info = VisitSchemeDB.getInstance().getVisitRecStatusInfo(PrefsSys.getVisitId());
		if (info == null){
			return result;
		}
		int i;
		for (i = 0; i < index; i++) {
			boolean isfinish = false;
			for (int j = 0; j < info.getStepIDList().size(); j++) {
				if ((mVisitStepInfo.get(i)
						.getId() == (info.getStepIDList().size() > j ? info
						.getStepIDList().get(j) : 0))
						&& (info.getFlagList().get(j) == 1)) {
					isfinish = true;
					break;
				}
			}
			if (isfinish == false) {
				break;
			}
		}
		if (i < index) {
			String hintStr = mVisitStepInfo.get(i).getName();
			new WarningView()
					.toast(this, "请先执行:" + hintStr);
			result = false;
		}
		return result;
	}
	//是否执行必拜访的步骤
	private boolean isMustPrompt(){
		boolean result = true;
		VisitStepInfo info;
		String fieldName = "";
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<mAllStepInfo.size();i++){
			info = mAllStepInfo.get(i);
			// Only steps with a nonzero exec claim are checked, and only the fields of their tab
			// 0.
			if(info.getExecClaim() != 0){
				int stepExecCount = 0;
				ArrayList<VisitFieldInfo> fieldDefInfos = VisitSchemeDB
								.getInstance().getFieldArrayData(
										mVisitSchemeInfo.getSchemeId(),
										info.getId(), 0);
				for(int j=0;j < fieldDefInfos.size();j++){
					// result is reset for each field, so only a failure in the current field can
					// stop the scan.
					result = true;
					boolean isCurStepExected = false;
					VisitFieldInfo defInfo = fieldDefInfos.get(j);
					// A Photo field counts as done when stored photos match it; with several
					// fields the match is narrowed to this field's markId. If the last field is
					// Photo, the claim is positive and no Photo field had photos, the step fails.
					if (defInfo.getType().equals("Photo")) {
						PicSumInfo picsum = new PicSumInfo();
						picsum.setEventFlag(mTargetId);// 目标id
						picsum.setPicType(PhotoType.VISIT_COMMON.ordinal());
						picsum.setStepId(info.getId());
						picsum.setVisitId(PrefsSys.getVisitId());
						if(fieldDefInfos.size() > 1){
							picsum.setOtherItem(defInfo.getMarkId());
						}
						String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picsum);
						if(photoids != null && photoids.length > 0){
							isCurStepExected = true;
							stepExecCount++;
						}
						if(j == (fieldDefInfos.size() - 1) 
								&& info.getExecClaim() > 0
								&& stepExecCount == 0 ){
							result = false;
						}
					}else if(defInfo.getType().equals("CheckBox") ||
							 defInfo.getType().equals("Time") ||
							 defInfo.getType().equals("Date") || 
							 defInfo.getType().equals("DateTime") ||
							 defInfo.getType().equals("Email") || 
							 defInfo.getType().equals("MultiLine") || 
							 defInfo.getType().equals("Number") || 
							 defInfo.getType().equals("Telephone") || 
							 defInfo.getType().equals("TextBox") ||
							 defInfo.getType().equals("ComboBox") || 
							 defInfo.getType().equals("RadioBox") || 
							 defInfo.getType().equals("UCControl") || 
							 defInfo.getType().equals("Channel") || 
							 defInfo.getType().equals("District") || 
							 defInfo.getType().equals("LightList") ){
						// Value-type fields count as done when a record exists in
						// table_work_visitfieldrec for this markId and visit id.
						if(DBUtils.getInstance().isExistby2Str("table_work_visitfieldrec", "markid", defInfo.getMarkId(),
																		   "visitid", PrefsSys.getVisitId())){
							isCurStepExected = true;
						}
					}else{
						// 其他类型的控件不做必填检查
						continue;
					}
					// A mandatory field with no value fails the step, records the field name for
					// the message and stops checking this step's fields.
					if(defInfo.getIsMust() == 1){//必填项
						if(!isCurStepExected){
							fieldName = defInfo.getName();
							result = false;
							break;
						}
					}
				}
			}else{
				continue;
			}
			// The message is the step name, then "-field" when a field name was recorded, then the
			// fixed suffix. Ancestor names are then prefixed. Example: step "Photos" under "Shelf"
			// with field "Front" gives "Shelf-Photos-Front" plus the suffix.
			if(!result){
				sb.append(info.getName());
				if(fieldName.length() > 0){
					sb.append("-");
					sb.append(fieldName);
				}
				sb.append(" 等选项为必填项");
				// The walk up the tree stops at a top-level step (pId 0) or at a parent id that is
				// not in the list.
				while(info.getPId() > 0){
					info = getStepInfoById(info.getPId());
					if(info == null){
						break;
					}
					sb.insert(0, "-");
					sb.insert(0, info.getName());
				}				
				// Only the first failing step is reported, because the outer loop breaks here.
				Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
				break;
			}
		}
		return result;
	}
	
	/**
	 * Linear lookup by id in the flat list; the result is null when no step has that id.
	 */
	private VisitStepInfo getStepInfoById(int stepId){
		VisitStepInfo info;
		for(int i=0;i<mAllStepInfo.size();i++){
			if(mAllStepInfo.get(i).getId() == stepId){
				info = mAllStepInfo.get(i);
				return info;
			}
		}
		return null;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the base state is saved. If the activity is recreated, onCreate builds a new visit
		// record through setVisitProtocol.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

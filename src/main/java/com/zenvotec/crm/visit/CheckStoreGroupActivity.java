/*
 * Runs one shop visit step as a two-tab screen. The first tab hosts an entry sub-activity and the
 * second a vertical summary sub-activity, each picked by the integer Type extra and run through
 * the LocalActivityManager under the ids "test1" and "test2". initParam must fill the type, shop,
 * step and the print, sign, count and calculation flags before initActivity builds the tabs,
 * because every child intent is built from them. Choosing the summary tab or pressing the title's
 * right button can open a horizontal summary activity with request code SCREEN_LANDSCAPE, and its
 * result decides which tab to show and what to refresh. A back press checks whether the promotion
 * calculation is done, then either asks in a dialog or finishes, and onDestroy marks the step
 * status as 1 for the current visit id.
 */
package com.zenvotec.crm.visit;

import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.visit.carsale.AddCarAdvanceOrderActivity;
import com.zenvotec.crm.visit.carsale.AddCarBackCommodityActivity;
import com.zenvotec.crm.visit.carsale.AddCarOrderActivity;
import com.zenvotec.crm.visit.carsale.AddCarSaleActivity;
import com.zenvotec.crm.visit.carsale.CarCollectHorizontalActivity;
import com.zenvotec.crm.visit.carsale.CarCollectVerticalActivity;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculateUtils;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckStoreGroupActivity extends CommonTabActivity implements CommonTabActivity.PageChangeListener{
	/**
	 * Request code for every horizontal summary launch; onActivityResult only handles results that
	 * carry this code.
	 */
	private static final int SCREEN_LANDSCAPE = 0;
	private LinearLayout mOtherlayout1 , mOtherlayout2;
	/**
	 * Filled only when mType is 4. onActivityResult dereferences it only for type 4.
	 */
	public AddShopEntryActivity mAddShopEntryActivity;
	private AddCheckStoreNewActivity mAddCheckStoreActivity;
	private AddBackCommodityActivity mAddBackCommodityThreeListActivity;
	private AddOrderNewActivity mAddOrderThreeListActivity;
	/**
	 * Filled only for types 5 to 8; for every other type mAlreadyReportedActivity is filled
	 * instead, and pageChanged and onActivityResult pick between the two by the same type test.
	 */
	public CarCollectVerticalActivity mCarCollectActivity;
	protected CollectVerticalActivity mAlreadyReportedActivity;
	private LocalActivityManager mLocalActivityManager;
	private ContentValues mStockInfo;
	private boolean mIsModity = false;
	/**
	 * Selects every child class and extra in this class; values 0 to 8 have branches, and
	 * addActivityView needs one of them.
	 */
	private int mType = 0;
	private int mShopId;
	private int mStepId;
	private VisitStepInfo mStepInfo;
	private int mCurTabIndex;
	private int mRelatedVisitId;
	private boolean mIsSingleStep;
	private int mNeedPrint;//是否需要打印
	private int mNeedSign;//是否需要签字
	private int mNeedCalculate;//是否需要试算
	/**
	 * Replaced by the step args' "count" when the args parse. optInt gives 0 for a missing key, so
	 * args without "count" leave this at 0, not 4.
	 */
	private int mMaxNum = 4;//可多选的最大的数量
	/**
	 * Recomputed on each back press before the finish-or-ask decision; openQueryEndVisitDialog
	 * reads the value set there.
	 */
	private boolean hasCalculate = false;//是否有过试算
	private String mVisitName = "";
	private AddCarSaleActivity mAddCarSaleActivity;
	private AddCarOrderActivity mAddCarOrderActivity;
	private AddCarBackCommodityActivity mAddCarBackCommodityActivity;
	private AddCarAdvanceOrderActivity mAddCarAdvanceOrderActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		initActivity();
	}
	public CarCollectVerticalActivity getCarCollectActivity(){
		return mCarCollectActivity;
	}
	private void initParam(){
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mType = getIntent().getIntExtra("Type", 0);
		mRelatedVisitId = getIntent().getIntExtra("RelatedVisitId", 0);
		//电话下单
		if(mType == 3){
			// Type 3 loads no scheme or step, so mStepId stays 0 and mStepInfo stays null. A fresh
			// visit id from GpsUtils.getDateTime() is stored for later database calls.
			PrefsSys.setVisitType(Config.VisitType.DHDD.ordinal());
			PrefsSys.setVisitId(GpsUtils.getDateTime());
		}else{
			int schemeId = getIntent().getIntExtra("SchemeId", 0);
			mStepId = getIntent().getIntExtra("StepId", 0);
			mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
			// Used only for the tab title in initActivity, which skips it for type 3.
			mStepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, mStepId);//获得步骤数据
			VisitSchemeInfo info = VisitSchemeDB.getInstance().getSelfVisitModuleData(schemeId);
			if(info != null){
				mVisitName = info.getName();
			}
			if(mType != 3){
				// Takes the first field returned for field index 0; if the list is empty, get(0)
				// throws IndexOutOfBoundsException.
				VisitFieldInfo fieldInfo = VisitSchemeDB.getInstance().getFieldArrayData(schemeId, mStepId, 0).get(0);
				String jsonStr = fieldInfo.getArgs();
				// An empty args string skips the JSON parsing. In that case mNeedPrint and
				// mNeedSign stay 0, and mMaxNum stays 4.
				if(jsonStr != null && jsonStr.length() != 0){
				//解析json格式 获取打印参数
				try {
					// For example {"needPrint":1} gives mNeedPrint 1, mNeedSign 0 and mMaxNum 0. A
					// parse failure leaves 0, 0 and 4.
					JSONObject jsonObj = new JSONObject(jsonStr);
					mNeedPrint = jsonObj.optInt("needPrint");
					mNeedSign = jsonObj.optInt("needIdiograph");
					mMaxNum = jsonObj.optInt("count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}
		}
		//判断赠品配置中是否需要试算 默认不需要
		String giftStyle = SystemCodeDB.getInstance().getSystemCode("GiftStyle");
		// The constant sits first in neither test, so the null check must come first; "2" or "3"
		// turns calculation on, and null or any other code turns it off.
		if(giftStyle != null && (giftStyle.equals("2") || giftStyle.equals("3"))){
			mNeedCalculate = 1;
		}else{
			mNeedCalculate = 0;
		}
	}
	private void initActivity(){
		// Type 3 gets a fixed title because mStepInfo is null for it.
		initLayoutAndTitle(R.layout.common_tab_page2, mType == 3 ? "电话下单" : mStepInfo.getName(), "", new View.OnClickListener() {//返回
			@Override
			public void onClick(View arg0) {
				// getFixedPolicyList fills the list for this shop and returns a policy type. Type
				// 0 counts as calculated; any other type defers to getGiftData. dispatchKeyEvent
				// repeats this block, so both must change together.
				if(mNeedCalculate == 1){//需要试算
					ArrayList<FormPromotionCase> formPromotionCaseArrayList = new ArrayList<FormPromotionCase>();
					int mPromotionCaseType;//促销政策类型PolicyTypeValue
					mPromotionCaseType = PromotionCalculateUtils.getFixedPolicyList(formPromotionCaseArrayList, mShopId);
					if(mPromotionCaseType == 0){
						hasCalculate = true;
					}else{
						hasCalculate = PromotionCalculatedDB.getInstance().getGiftData();
					}
				}else{
					hasCalculate = true;
				}
				// Single-step visits always ask before finishing. Types 1, 5, 6, 7 and 8 also
				// ask when no calculation has been done. Every other case finishes directly.
				if(mIsSingleStep || ((mType == 1 || mType == 5 || mType==6 || mType==7 || mType==8) && !hasCalculate)){//需要判断是否试算 和是否为单步拜访
					openQueryEndVisitDialog();
				}else{
					finish();
				}
			}
		}, new View.OnClickListener() {//切换横屏
			@Override
			public void onClick(View arg0) {
				//保存是否切换了屏幕
				if(mType == 0){//检查与理货
					// Stores a landscape preference per type group, which pageChanged later reads
					// to open the horizontal summary by itself. Types 1, 3, 5, 6 and 8 share the
					// order preference, and types 2 and 7 share the return preference.
					PrefsSys.setScreenCheckStore(Config.ScreenType.SCREEN_LANDSCAPE.ordinal());
				}else if(mType == 1 || mType == 3||mType==5 || mType==6 || mType==8){//订单
					PrefsSys.setScreenOrder(Config.ScreenType.SCREEN_LANDSCAPE.ordinal());
				}else if(mType == 2||mType == 7){//退货
					PrefsSys.setScreenBackCommodity(Config.ScreenType.SCREEN_LANDSCAPE.ordinal());
				}else if(mType == 4){//编码管理
					PrefsSys.setScreenCodeManage(Config.ScreenType.SCREEN_LANDSCAPE.ordinal());
				}
				Intent intent = new Intent();
				intent.putExtra("Type", mType);
				mCurTabIndex = getSelectedPage();
				// These extras match those given to the vertical summary in addActivityView and to
				// the launch in pageChanged, so both summary views get the same flags.
				if(mType == 1 || mType == 2 || mType == 5 || mType == 6 || mType==7 || mType==8){
					intent.putExtra("NeedPrint", mNeedPrint);
					intent.putExtra("NeedSign", mNeedSign);
				}
				if(mType == 1 || mType == 3|| mType == 5|| mType == 6 || mType==7 || mType==8){
					intent.putExtra("NeedCalculate", mNeedCalculate);
					intent.putExtra("StepId", mStepId);
				}
				intent.putExtra("ShopId", mShopId);
				// Car types overwrite Type with mType minus 5, so the car summary gets its own
				// index; mType 7 sends Type 2.
				if(mType==5||mType==6 || mType==7|| mType==8){
					if(mType==5)
					intent.putExtra("Type", 0);
					else if(mType==6)
					intent.putExtra("Type", 1);
					else if(mType==7)
					intent.putExtra("Type", 2);
					else if(mType==8)
					intent.putExtra("Type", 3);
					intent.setClass(CheckStoreGroupActivity.this, CarCollectHorizontalActivity.class);

				}
				else
				intent.setClass(CheckStoreGroupActivity.this, CollectHorizontalActivity.class);
				startActivityForResult(intent, SCREEN_LANDSCAPE);
			}
		});
		// Two tabs: the entry tab is page 0 and the summary tab is page 1 in pageChanged.
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add(getResources().getString(R.string.visit_register));
		titleArray.add(getResources().getString(R.string.visit_sum));
		setTitleArray(titleArray);
		initView();
		addActivityView();
		// Registered after addActivityView has filled the child fields that pageChanged
		// dereferences.
		setPageChangedListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every field is null-checked because addActivityView fills only one entry child per type.
		// The adapter of a return or car entry child is refreshed only when its mIsetStatus() is
		// true, and the summary child that exists gets setStatus().
		if(mAddBackCommodityThreeListActivity != null && mAddBackCommodityThreeListActivity.mIsetStatus()){
			mAddBackCommodityThreeListActivity.mExpandAdapter.notifyDataSetChanged();
		}
		if(mAddCarBackCommodityActivity != null && mAddCarBackCommodityActivity.mIsetStatus()){
			mAddCarBackCommodityActivity.mExpandAdapter.notifyDataSetChanged();
		}if(mAddCarAdvanceOrderActivity != null && mAddCarAdvanceOrderActivity.mIsetStatus()){
			mAddCarAdvanceOrderActivity.mExpandAdapter.notifyDataSetChanged();
		}
		if(mAddCarOrderActivity != null && mAddCarOrderActivity.mIsetStatus()){
			mAddCarOrderActivity.mExpandAdapter.notifyDataSetChanged();
		}
		if(mAddCarSaleActivity != null && mAddCarSaleActivity.mIsetStatus()){
			mAddCarSaleActivity.mExpandAdapter.notifyDataSetChanged();
		}
		
		if(mCarCollectActivity != null){
			mCarCollectActivity.setStatus();
		}
		if(mAlreadyReportedActivity != null){
			mAlreadyReportedActivity.setStatus();
		}
	}
	
    /**添加子Activity**/
    @Override
	public void addActivityView(){
		// mType must be 0 to 8; otherwise intent1 stays null and the putExtra after this chain
		// throws NullPointerException. Types 4 to 8 also get StepId, and type 4 gets MaxNum.
		mOtherlayout1 = (LinearLayout)findViewById(R.id.linearlayout_other_1);
		Intent intent1 = null;
		if(mType == 0){//检查与理货
			intent1 = new Intent(this, AddCheckStoreNewActivity.class);
		}else if(mType == 1||mType == 3){//订单
			intent1 = new Intent(this, AddOrderNewActivity.class);
		}else if(mType == 2){//退货
			intent1 = new Intent(this, AddBackCommodityActivity.class);
		}else if(mType == 4){//编码管理
			intent1 = new Intent(this,AddShopEntryActivity.class);
			intent1.putExtra("MaxNum", mMaxNum);
			intent1.putExtra("StepId", mStepId);
		}else if(mType == 5){//车销订单
			intent1 = new Intent(this, AddCarOrderActivity.class);
			intent1.putExtra("StepId", mStepId);
		}else if(mType == 6){//车销直销
			intent1 = new Intent(this, AddCarSaleActivity.class);
			intent1.putExtra("StepId", mStepId);
		}else if(mType == 7){
			intent1 = new Intent(this, AddCarBackCommodityActivity.class);
			intent1.putExtra("StepId", mStepId);
		}else if(mType == 8){
			intent1 = new Intent(this, AddCarAdvanceOrderActivity.class);
			intent1.putExtra("StepId", mStepId);
		}
		intent1.putExtra("Type", mType);
		intent1.putExtra("ShopId", mShopId);
		intent1.putExtra("RelatedVisitId", mRelatedVisitId);
		intent1.putExtra("VisitName", mVisitName);
		// The child runs inside this activity under id "test1", and its decor view fills the first
		// tab's layout; getActivity below finds the child again by the same id.
		Window subActivity = getLocalActivityManager().startActivity("test1", intent1);
		mOtherlayout1.addView(subActivity.getDecorView(), LayoutParams.FILL_PARENT ,LayoutParams.FILL_PARENT);
		mOtherlayout2 = (LinearLayout)findViewById(R.id.linearlayout_other_2);
		Intent intent2 ;
		// Car types get the car summary with Type mType minus 5, as in the landscape launch; all
		// other types get the plain summary with the original type.
		if(mType==5){
			intent2 = new Intent(this, CarCollectVerticalActivity.class);
			intent2.putExtra("Type",0);
		}
		else if(mType==6){
			intent2 = new Intent(this, CarCollectVerticalActivity.class);
			intent2.putExtra("Type",1);
		}
		else if(mType==7){
			intent2 = new Intent(this, CarCollectVerticalActivity.class);
			intent2.putExtra("Type",2);
		}
		else if(mType==8){
			intent2 = new Intent(this, CarCollectVerticalActivity.class);
			intent2.putExtra("Type",3);
		}
		else{
			intent2 = new Intent(this, CollectVerticalActivity.class);
			intent2.putExtra("Type", mType);
		}
		intent2.putExtra("ShopId", mShopId);
		if(mType == 1 || mType == 2|| mType == 5|| mType == 6|| mType==7|| mType==8){
			intent2.putExtra("NeedPrint", mNeedPrint);
			intent2.putExtra("NeedSign", mNeedSign);
		}
		if(mType == 1 || mType == 3 || mType == 5|| mType == 6|| mType==7|| mType==8){
			intent2.putExtra("NeedCalculate", mNeedCalculate);
			intent2.putExtra("StepId", mStepId);
		}
		Window subActivity2 = getLocalActivityManager().startActivity("test2", intent2);
		mOtherlayout2.addView(subActivity2.getDecorView(), LayoutParams.FILL_PARENT ,LayoutParams.FILL_PARENT);
		// Child references can only be fetched once both children have been started under their
		// ids.
		mLocalActivityManager = getLocalActivityManager();
		if(mType == 0){	
			//检查与理货
			mAddCheckStoreActivity = (AddCheckStoreNewActivity) mLocalActivityManager.getActivity("test1");
		}else if(mType == 1 || mType == 3){//订单
			mAddOrderThreeListActivity = (AddOrderNewActivity) mLocalActivityManager.getActivity("test1");
		}else if(mType == 2){//退货
			mAddBackCommodityThreeListActivity =  (AddBackCommodityActivity) mLocalActivityManager.getActivity("test1");
		}else if(mType == 4){//编码管理
			mAddShopEntryActivity =(AddShopEntryActivity) mLocalActivityManager.getActivity("test1");
		}else if(mType == 5){//车销订单
			mAddCarOrderActivity =(AddCarOrderActivity) mLocalActivityManager.getActivity("test1");
			
		}else if(mType == 6){//车销直销
			mAddCarSaleActivity = (AddCarSaleActivity) mLocalActivityManager.getActivity("test1");
		}else if(mType == 7){//车销退货
			mAddCarBackCommodityActivity = (AddCarBackCommodityActivity)mLocalActivityManager.getActivity("test1");
		}else if(mType == 8){//车销预定单
			mAddCarAdvanceOrderActivity = (AddCarAdvanceOrderActivity) mLocalActivityManager.getActivity("test1");
		}
		if(mType==5||mType==6 || mType==7|| mType==8)
			mCarCollectActivity =(CarCollectVerticalActivity) mLocalActivityManager.getActivity("test2");
		else
			mAlreadyReportedActivity = (CollectVerticalActivity) mLocalActivityManager.getActivity("test2");
	}
	/**添加了库存商品信息内容**/
	public void setStockContentValues(ContentValues stockInfo){
		// Stores the given reference as is, for retrieval through getStockContentValues.
		mStockInfo = stockInfo;
	}
	/**得到库存商品信息内容**/
	public ContentValues getStockContentValues(){
		return mStockInfo;
	}
	public void setIsModity(boolean flag){
		mIsModity = flag;
	}
	public boolean getIsModity(){
		return mIsModity;
	}
	@Override
	public void pageChanged(int page) {
		// The entry tab calls setModifyChild on the entry child for this type and hides the
		// landscape button; a type outside 0 to 8 only hides the button.
		if(page == 0){//录入
			if(mType == 0){
				mAddCheckStoreActivity.setModifyChild();
			}else if(mType == 1 || mType == 3){
				mAddOrderThreeListActivity.setModifyChild();
			}else if(mType == 2){
				mAddBackCommodityThreeListActivity.setModifyChild();
			}else if(mType == 4){
				mAddShopEntryActivity.setModifyChild();
			}else if(mType == 5){
				mAddCarOrderActivity.setModifyChild();
			}else if(mType == 6){
				mAddCarSaleActivity.setModifyChild();
			}else if(mType == 7){
				mAddCarBackCommodityActivity.setModifyChild();
			}else if(mType == 8){
				mAddCarAdvanceOrderActivity.setModifyChild();
			}
			btnTitleRight.setVisibility(View.INVISIBLE);
		}else{//汇总
												//判断保存是否切换了屏幕
			if((((mType == 0)&&(PrefsSys.getScreenCheckStore() == Config.ScreenType.SCREEN_LANDSCAPE.ordinal()))||
				(((mType == 1)||(mType == 3)||(mType == 5)||(mType == 6)||(mType == 8))&&(PrefsSys.getScreenOrder() == Config.ScreenType.SCREEN_LANDSCAPE.ordinal()))||
				(((mType == 2)||(mType==7))&&(PrefsSys.getScreenBackCommodity() == Config.ScreenType.SCREEN_LANDSCAPE.ordinal()))||
				((mType == 4)&&(PrefsSys.getScreenCodeManage() == Config.ScreenType.SCREEN_LANDSCAPE.ordinal())))){
				Intent intent = new Intent();
				intent.putExtra("Type", mType);
				intent.putExtra("ShopId", mShopId);
				if(mType == 1 || mType == 2|| mType == 5|| mType == 6 || mType==7 || mType==8){
					intent.putExtra("NeedPrint", mNeedPrint);
					intent.putExtra("NeedSign", mNeedSign);
				}
				if(mType == 1 || mType == 3 || mType==5 || mType==6|| mType==7 || mType==8){
					intent.putExtra("NeedCalculate", mNeedCalculate);
					intent.putExtra("StepId", mStepId);
				}
				// Same mapping as the title button; mType 6 sends Type 1.
				if(mType==5){
					intent.putExtra("Type", 0);
					intent.setClass(this, CarCollectHorizontalActivity.class);
				}
				else if(mType==6){
					intent.putExtra("Type", 1);
					intent.setClass(this, CarCollectHorizontalActivity.class);
				}
				else if(mType==7){
					intent.putExtra("Type", 2);
					intent.setClass(this, CarCollectHorizontalActivity.class);
				}
				else if(mType==8){
					intent.putExtra("Type", 3);
					intent.setClass(this, CarCollectHorizontalActivity.class);
				}
				else
				intent.setClass(this, CollectHorizontalActivity.class);
				startActivityForResult(intent, SCREEN_LANDSCAPE);
			}
			// The button is shown on the summary tab and hidden on the entry tab, so the title
			// button's listener runs only while the summary tab is selected.
			btnTitleRight.setVisibility(View.VISIBLE);
			btnTitleRight.setText(R.string.screen_landscape);
			// Refreshes the vertical summary that addActivityView created for this type group.
			if(!(mType==5 || mType==6|| mType==7 || mType==8))
				mAlreadyReportedActivity.refreshList();
			else mCarCollectActivity.refreshList();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// getInt returns 0 for a missing key, so a result without "portrait" takes the branch that
		// returns to the entry tab.
		if(data != null && requestCode == SCREEN_LANDSCAPE){
			Bundle bundle = data.getExtras();//录入竖屏后返回刷新数据
			int portrait = bundle.getInt("portrait");
			boolean isDelete = bundle.getBoolean("IsDelete");
			if(portrait == 0){
				comeToPage0();
				// For type 4 after a deletion, reloads the selected commodity ids for the current
				// visit id into the entry child, then redraws it.
				if(isDelete && mType == 4){
					mAddShopEntryActivity.mSelectCommodityIdArray = ShopEntryDB.getInstance().getAlreadySelectedCommodityArray(PrefsSys.getVisitId());
					mAddShopEntryActivity.refresh();
				}
			}else{//横屏返回
				// Returning in landscape keeps the summary tab and refreshes the summary only when
				// something was deleted.
				if(isDelete){
					//删除了数据 需要刷新
					if(!(mType==5||mType==6 || mType==7|| mType==8))
						mAlreadyReportedActivity.refreshList();
					else mCarCollectActivity.refreshList();
				}
				if(isDelete && mType == 4){
					mAddShopEntryActivity.mSelectCommodityIdArray = ShopEntryDB.getInstance().getAlreadySelectedCommodityArray(PrefsSys.getVisitId());
					mAddShopEntryActivity.refresh();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Runs whenever the activity is destroyed, not only after finish(). For type 3 the status
		// is written with step id 0.
		super.onDestroy();
		//将拜访表中的该visitId设为完成
		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), 
				mStepId, 1);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Any saved non-zero index restores the summary tab; 0 restores the entry tab.
		mCurTabIndex = getSelectedPage();
		outState.putInt("mCurTabIndex", mCurTabIndex);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurTabIndex = savedInstanceState.getInt("mCurTabIndex");
		if(mCurTabIndex == 0){
			comeToPage0();
		}else{
			comeToPage1();
		}
	}
	private void openQueryEndVisitDialog(){
		String content = "";
		// Single step without calculation gives the no-calculation text, the end-visit text and
		// the visit tag. Single step alone gives the end-visit text and the tag, and only a
		// missing calculation gives the no-calculation end text. The callers open the dialog only
		// in these three cases.
		if(mIsSingleStep && !hasCalculate){
			content = getResources().getString(R.string.visit_query_nocalculate);
			content += getResources().getString(R.string.visit_query_endvisit);
			//显示标签类型
			content += SystemCodeDB.getInstance().getVisitTag();
		}else if(mIsSingleStep){
			content = getResources().getString(R.string.visit_query_endvisit);
			content += SystemCodeDB.getInstance().getVisitTag();
		}else if(!hasCalculate){
			content = getResources().getString(R.string.visit_query_nocalculate_end);
		}		
		// Confirming closes the activity, which then runs onDestroy's status update.
		DialogView dialog = new DialogView(this, new DialogView.ConfirmListener() {

			@Override
			public void onClick() {
				//拜访结束
				finish();
			}
		}, content);
		dialog.show();
	}
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_UP of the back key is handled, and returning true keeps the default back
        // action from also running. ACTION_DOWN and all other keys still go to super.
        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
        	if(mNeedCalculate == 1){//需要试算
				ArrayList<FormPromotionCase> formPromotionCaseArrayList = new ArrayList<FormPromotionCase>();
				int mPromotionCaseType;//促销政策类型PolicyTypeValue
				mPromotionCaseType = PromotionCalculateUtils.getFixedPolicyList(formPromotionCaseArrayList, mShopId);
				if(mPromotionCaseType == 0){
					hasCalculate = true;
				}else{
					hasCalculate = PromotionCalculatedDB.getInstance().getGiftData();
				}
			}else{
				hasCalculate = true;
			}
        	// Same decision as the title back button.
        	if(mIsSingleStep || ((mType == 1 || mType == 5 || mType==6 || mType==7 || mType==8) && !hasCalculate)){//需要判断是否试算 和是否为单步拜访
				openQueryEndVisitDialog();
			}else{
				finish();
			}
        	return true;
        }
        else
        	return super.dispatchKeyEvent(event);
    }
}

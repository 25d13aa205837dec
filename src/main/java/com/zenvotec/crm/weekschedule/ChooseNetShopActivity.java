/*
 * Shows a configurable shop query form, sends its conditions to a paged shop query service, and
 * lists the returned shops, so the user can tick shops to return to the caller, open a shop for
 * editing, or open its detail for a temporary visit, as the OperType extra decides. The form is
 * built at creation from the shop schema and the query scheme. Each kept field gets a
 * DIYCompositeModuleCtrl at the same index in mCompositCtlList, and searching, restoring saved
 * values and click handling all rely on that index pairing. A search turns the filled controls
 * into mSearchInfo, which pull-down and pull-up paging then reuse; each reply arrives in
 * QueryShopInformer, which replaces or extends mQueryShopAdapterInfos according to bUpRefresh.
 * Ticked ids build up in mShopIdList and are returned with matching names by the add action, while
 * some field values are saved to preferences on searching and written back into the form the next
 * time it is built.
 */
package com.zenvotec.crm.weekschedule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ChannelDB;
import com.zenvotec.crm.basicinfo.DistrictDB;
import com.zenvotec.crm.basicinfo.FormFranchiser;
import com.zenvotec.crm.basicinfo.FormKACode;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.KACodeDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.shopmanage.ChooseChannelActivity;
import com.zenvotec.crm.shopmanage.DnFormShopArray;
import com.zenvotec.crm.shopmanage.OperShopGroupActivity;
import com.zenvotec.crm.shopmanage.QueryDefinedPageShopProtocol;
import com.zenvotec.crm.shopmanage.ShopQuerySchemeDB;
import com.zenvotec.crm.shopmanage.ShopRecentQueryDB;
import com.zenvotec.crm.shopmanage.ShopSchemeDB;
import com.zenvotec.crm.shopmanage.ShopSchemeDefineInfo;
import com.zenvotec.crm.shopmanage.ShopTempDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXAreaView;
import com.zenvotec.crm.views.YXAreaView.AreaListener;
import com.zenvotec.crm.views.YXDateTimeView;
import com.zenvotec.crm.views.YXDateTimeView.DateTimeListener;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXDateView.DateListener;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXTimeView;
import com.zenvotec.crm.views.YXTimeView.TimeListener;
import com.zenvotec.crm.views.diycontrol.DIYCompositeModuleCtrl;
import com.zenvotec.crm.views.diycontrol.DIYCtrlData;
import com.zenvotec.crm.views.diycontrol.DIYCtrlParamsType;
import com.zenvotec.crm.views.diycontrol.DIYCtrlType;
import com.zenvotec.crm.views.diycontrol.DIYFieldInfo;
import com.zenvotec.crm.views.diycontrol.DIYLinearLayout;
import com.zenvotec.crm.views.diycontrol.DIYRelativeLayout;
import com.zenvotec.crm.views.pulllistview.PullToRefreshBase;
import com.zenvotec.crm.views.pulllistview.PullToRefreshListView;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.PageUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseNetShopActivity extends CommonActivity{
	/**
	 * Values of the OperType extra: 1 lets the user tick shops and return them, 2 opens the tapped
	 * shop for editing, and 3 opens the shop detail for a temporary visit.
	 */
	public static final int TYPE_SELECT_SHOP = 1;
	public static final int TYPE_MODIFY_SHOP = 2;
	public static final int TYPE_VISIT_SHOP  = 3;
	
	/**
	 * Shown only while a search started from the button is running; cleared by the reply and by
	 * onDestroy.
	 */
	private Dialog           mProgressDialog;
	private PullToRefreshListView mPullRefreshListView;
	private ListView              mQueryResultLv;
	private QueryShopAdapter      mShopAdapter;
	/**
	 * Request code for the edit screen; onActivityResult has no case for this code.
	 */
	private static final int MODIFY_SHOP_TAG = 101;
	
	private ScrollView mSv;
	
	/**
	 * One entry per kept query field, at the same index as in mFormShopQueryInfos; each holds the
	 * layout and item ids and, once built, the control whose text is read when searching.
	 */
	ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();
	ArrayList<FormFranchiser>         mFranshierArray  = new ArrayList<FormFranchiser>();
	
	/**
	 * Mark ids of the query fields in display order, filtered in onCreate to those with a
	 * non-custom schema entry.
	 */
	protected ArrayList<String>        mFormShopQueryInfos;
	protected ArrayList<ShopSchemeDefineInfo> mFieldDefInfos;
	/**
	 * Parallel lists that feed the channel spinner: the name at index k has the id at index k in
	 * mChannelid, and the last pair is the entry that opens the full channel chooser.
	 */
	private ArrayList<String> mChannelname  = new ArrayList<String>();
	private ArrayList<Integer>  mChannelid     = new ArrayList<Integer>();
	private Spinner             mChannelSpinner;
	/**
	 * The last channel picked directly in the spinner; mCurIndex puts the spinner back when the
	 * chooser returns id 0.
	 */
	private int                 mCurId;
	private int                 mCurIndex;
	private String              mCurName;
	/**
	 * The policy and KA lists back spinners that show a leading "nothing" entry, so spinner index
	 * k maps to list element k-1.
	 */
	private ArrayList<FormUserCode> mPolicyArray      = new ArrayList<FormUserCode>();
	protected ArrayList<FormKACode> mKaArray          = new ArrayList<FormKACode>();
	/**
	 * True while the form panel and the search button are expanded; the arrow row toggles it.
	 */
	private boolean             bShowDown = true;
	private static final int    SUBACTIVITY_CHOOSE_CHANNAL = 0;
	/**
	 * Range value passed with every query request; initParam sets it to 3.
	 */
	private int mShopRange;
	private PageUtil            mPage    = new PageUtil();
	/**
	 * True for a pull-up page load, so the next reply is appended to the list instead of replacing
	 * it.
	 */
	private boolean             bUpRefresh = false;
	/**
	 * Collects "markId,value;" pairs during a search before they are written to preferences.
	 */
	private String              mHighQueryResult = "";
	/**
	 * District id picked in the area dialog or restored from preferences; it is sent as the
	 * countyId value in place of the field text.
	 */
	private int                 mAreaID;
	/**
	 * Conditions of the last search, which the paging listeners reuse unchanged.
	 */
	private JSONArray           mSearchInfo;
	private ArrayList<FormShop> mQueryShopAdapterInfos;
	/**
	 * Ids of the shops ticked in selection mode; seeded from the caller's ShopIdList extra and
	 * returned by addRouteShop.
	 */
	private ArrayList<Integer>  mShopIdList = new ArrayList<Integer>();
	
	private int                 mOperType;
	private String              mRightCode;//权限编码
	private BaseAdapter         mFranchiserAdapter;
	/**
	 * Whether selection can be edited; false hides the add action and the tick icons and disables
	 * the list.
	 */
	private boolean mIsModify;
	
	/**
	 * Steps run in a fixed order. initParam comes first because the title and the list setup read
	 * mOperType, and mFieldDefInfos must be loaded before the filter loop because
	 * getShopSchemeDefineItem searches it. The views and the channel lists must exist before
	 * createCtrols adds controls into mSv and builds the channel spinner items.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		setContentView(R.layout.highlevel_query_shop_layout);
		String title;
		if(mOperType == TYPE_SELECT_SHOP){
			title = "查询并选择门店";
		}else{
			title = "查询门店";
		}
		setCustomTitle(title);
		mFieldDefInfos = ShopSchemeDB.getInstance().getShopModuleData();
		// Keep only query fields that map to a non-custom schema entry and are not photoId, so
		// every later index into mFormShopQueryInfos has a schema match.
		ArrayList<String> formShopQueryInfos = ShopQuerySchemeDB.getInstance().getShopQuerySchemeData();
		mFormShopQueryInfos = new ArrayList<String>();
		for(int i=0; i < formShopQueryInfos.size();i++) {
			ShopSchemeDefineInfo info = getShopSchemeDefineItem(formShopQueryInfos.get(i));
			if(info != null) {
				mFormShopQueryInfos.add(formShopQueryInfos.get(i));
			}
		}
		findViews();
		ChannelDB.getInstance().setChannelName(this, mChannelname, mChannelid);
		initCompositeCtlID();
		createCtrols();
		
		// The result list is created here, before initPullRefreshView sets up the adapter that
		// reads it.
		mQueryShopAdapterInfos = new ArrayList<FormShop>();
		initPullRefreshView();
	}
	
	/**
	 * Reads the caller's extras: IsModify defaults to true and OperType to selection mode, and a
	 * missing ShopIdList becomes an empty list, so later contains and size calls need no null
	 * check.
	 */
	private void initParam(){
		mShopRange = 3;
		mPage.setPageSize(100);
		Intent intent = getIntent();
		mOperType = intent.getIntExtra("OperType", TYPE_SELECT_SHOP);
		mRightCode = intent.getStringExtra("RightCode");
		mIsModify = intent.getBooleanExtra("IsModify", true);
		mShopIdList = intent.getIntegerArrayListExtra("ShopIdList");
		if(mShopIdList == null){
			mShopIdList = new ArrayList<Integer>();
		}
	}
	
	private void initPullRefreshView() {
		
        mPullRefreshListView.setPullUpLabel("滑动加载更多");
        mPullRefreshListView.setPullUpReleaseLabel("释放加载更多");
      //下拉刷新数据事件
        mPullRefreshListView.setOnPullDownRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
        		// Pull-down starts over: a new PageUtil with a page size of 10 restarts paging,
        		// and setting bUpRefresh to false makes the reply replace the list.
        		bUpRefresh = false;
				mPage = new PageUtil();
				mPage.setPageSize(10);
				QueryDefinedPageShopProtocol.getInstance().start(mPage.getStart(),mPage.getEnd(),mShopRange,mSearchInfo, new QueryShopInformer());
			}
        });
        //上拉加载更多
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				// Pull-up asks for the next page with the same conditions; once a reply has marked
				// paging as ended, it only shows a notice and closes the refresh indicator.
				bUpRefresh = true;
				if(!mPage.getIsEnd()){
					mPage.nextPage();
					QueryDefinedPageShopProtocol.getInstance().start(mPage.getStart(),mPage.getEnd(),mShopRange,mSearchInfo, new QueryShopInformer());
				} else{
					new WarningView().toast(ChooseNetShopActivity.this, "所有数据已下发");
					mShopAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			}
        });
        
		//得到listview列表
		mQueryResultLv = mPullRefreshListView.getRefreshableView();
		mShopAdapter = new QueryShopAdapter();
		mQueryResultLv.setAdapter(mShopAdapter);
		// In selection mode without modify rights the list is read-only, which matches the hidden
		// add action and the hidden tick icons.
		if(mOperType == TYPE_SELECT_SHOP && !mIsModify){
			mQueryResultLv.setEnabled(false);
		}
		mQueryResultLv.setOnItemClickListener(itemClickListener);
	}
	
	private void findViews() {
		mSv = (ScrollView)findViewById(R.id.sv_view);
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.listview_result);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The add action that returns the ticked shops is offered only when selection is allowed.
		if(mOperType == TYPE_SELECT_SHOP && mIsModify){
			menu.add(0, ActionMenuItemId.ID1.ordinal(), 0, getResources().getString(R.string.add)).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = true;
		if(item.getItemId() == android.R.id.home){
			finish();
		}else if(item.getItemId() == ActionMenuItemId.ID1.ordinal()){
			addRouteShop();
		}else{
			bResult = super.onOptionsItemSelected(item);
		}
		return bResult;
	}
	
	/**
	 * Returns the ticked ids together with the names of those found among the loaded results. An
	 * id that is not in mQueryShopAdapterInfos gives no name, so ShopNameList can be shorter than
	 * ShopIdList. With nothing ticked, it shows a prompt and the screen stays open.
	 */
	private void addRouteShop(){
		ArrayList<String> shopNameList = new ArrayList<String>();
		for(int i=0;i < mQueryShopAdapterInfos.size();i++){
			for(int j=0;j < mShopIdList.size();j++){
				if(mQueryShopAdapterInfos.get(i).getId() == mShopIdList.get(j)){
					shopNameList.add(mQueryShopAdapterInfos.get(i).getCustomerName());
				}
			}
		}
		if(mShopIdList == null || mShopIdList.size() == 0){
			new WarningView().toast(this, getResources().getString(R.string.routemanage_adjustshopactivity_please_choose));
		}else{
			Bundle resultBundle = new Bundle();
			Intent resultIntent = new Intent();
			resultBundle.putIntegerArrayList("ShopIdList", mShopIdList);
			resultBundle.putStringArrayList("ShopNameList", shopNameList);
			resultIntent.putExtras(resultBundle);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog can still be showing if a request is in flight when the screen closes.
		if(mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	/**
	 * Gives each query field two consecutive ids and an other-control id that steps by 2: the
	 * first field gets layout 1, item 2 and other 20000, and the second gets 3, 4 and 20002.
	 * clickListener uses the layout id to find the field behind a tapped row. Because onCreate
	 * kept only marks present in mFieldDefInfos, one entry is added per query field and the
	 * indexes stay aligned.
	 */
	private void initCompositeCtlID() {
		int baseid = 1;
		int otherCtlId = 20000;

		for(int i=0; i < mFormShopQueryInfos.size(); i++) {
			String markId = mFormShopQueryInfos.get(i);
			for(int j=0; j <mFieldDefInfos.size(); j++ ) {
				if(markId.equals(mFieldDefInfos.get(j).getMarkId())) {
					ShopSchemeDefineInfo modelTypeInfo = mFieldDefInfos.get(j);
					DIYCompositeModuleCtrl itemIDInfo = new DIYCompositeModuleCtrl();
					itemIDInfo.setType(modelTypeInfo.getType());
					itemIDInfo.setLayoutID(baseid++);
					itemIDInfo.setItemID(baseid++);
					itemIDInfo.setOtherCtrlID(otherCtlId);
					otherCtlId += 2;
					mCompositCtlList.add(itemIDInfo);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the first schema entry with this mark, or null when the mark is photoId, is not
	 * found, or is flagged custom by getIsDefined() == 1.
	 */
	private ShopSchemeDefineInfo getShopSchemeDefineItem(String markId) {
		if(markId.equals("photoId")){
			return null;
		}
		for(int j=0; j <mFieldDefInfos.size(); j++ ) {
			if(markId.equals(mFieldDefInfos.get(j).getMarkId())) {
				ShopSchemeDefineInfo modelTypeInfo = mFieldDefInfos.get(j);
				if(modelTypeInfo.getIsDefined() == 1) {
					modelTypeInfo = null;
				}
				return modelTypeInfo;
			}
		}
		return null;
	}
	
	/**
	 * Builds the form inside mSv: a rounded panel with one row per query field, an optional
	 * franchiser picker, and the arrow row that holds the search button; saved values are filled
	 * in at the end. The control type comes from the schema, except for built-in fields
	 * (getIsDefined() == 0), whose type is fixed here by mark. A field whose type is not handled
	 * gets no control, so its slot in mCompositCtlList keeps a null object that the search loops
	 * skip.
	 */
	private void createCtrols() {
		LinearLayout wholeLayout = new LinearLayout(this);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams wholeParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		wholeLayout.setLayoutParams(wholeParams);
		
		DIYLinearLayout diyLayout = null;
		DIYRelativeLayout relativeLayout = null;

		//控件包右一层的LinearLayout
		LinearLayout whitecornerLayout = new LinearLayout(this);
		whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams whitecornerParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		whitecornerParams.setMargins(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(0));
		whitecornerLayout.setLayoutParams(whitecornerParams);
		whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
		whitecornerLayout.setPadding(GpsUtils.dip2px(2), GpsUtils.dip2px(5), GpsUtils.dip2px(2), GpsUtils.dip2px(5));
		wholeLayout.addView(whitecornerLayout);
		
		//判断是否有加盟商，没有则不显示加盟商
		boolean isHasFranchiser = false;
		for(int i=0; i< mFormShopQueryInfos.size(); i++) {
			diyLayout = new DIYLinearLayout(this, 0);
			DIYCtrlData diyCtrlData;
			DIYCompositeModuleCtrl idInfo;
			ShopSchemeDefineInfo shopSchemeInfo = getShopSchemeDefineItem(mFormShopQueryInfos.get(i));
			if (shopSchemeInfo != null) {
				// Index i is valid because mCompositCtlList was built one-for-one from the same
				// list.
				idInfo = mCompositCtlList.get(i);
				diyLayout.setGravity(Gravity.CENTER_VERTICAL);
				int isDefine = shopSchemeInfo.getIsDefined();//是否用户自定义字段
				String type = shopSchemeInfo.getType();//控件类型
			
				DIYFieldInfo itemInfo = new DIYFieldInfo();
				itemInfo.setArgs(shopSchemeInfo.getArgs());
				itemInfo.setMarkID(shopSchemeInfo.getMarkId());
				itemInfo.setName(shopSchemeInfo.getName());	
				itemInfo.setType(type);//设置控件类型
			
				// Built-in fields: text-like marks get a length cap from setMaxLen, the three code
				// marks become spinners with items from setItemArgs, countyId opens the area
				// picker, and franchiser only turns on the separate list below.
				if (isDefine == 0) {
					String markId = shopSchemeInfo.getMarkId();
					if(markId.equals("street")||markId.equals("linkMan")||markId.equals("customerName")||markId.equals("customerCode")){
						type = "TextBox";
						setMaxLen(itemInfo, markId);
					}else if (markId.equals("linkMobile")) {
						type = "Telephone"; 
						setMaxLen(itemInfo, markId);
					} else if (markId.equals("postcode")) {
						type = "Number";
						setMaxLen(itemInfo, markId);
					} else if (markId.equals("channelId") || markId.equals("policyId")
							|| markId.equals("kaId")) {
						type = "ComboBox";
						setItemArgs(itemInfo,markId);
					} else if (markId.equals("countyId")) {
						type = "District";
					}else if (markId.equals("customerAddress")){
						type = "TextBox";
						setMaxLen(itemInfo, markId);
					}else if(markId.equals("franchiser")){
						type = "ShopFranchiser";
						isHasFranchiser = true;
					}
					// Both copies take the new type, because clickListener dispatches on the
					// composite's type.
					idInfo.setType(type);
					itemInfo.setType(type);
				}
				
				
				if (type == null || type.length() == 0) {
					continue;
				}
				
				diyLayout.setLayoutID(idInfo.getLayoutID());
				
				if(type.equals("TextBox") || 
						type.equals("Email") ||type.equals("Number") ||
						type.equals("Telephone")){
					String value = null;
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, value);
				} else if (type.equals("Date") ||
							type.equals("DateTime") || 
							type.equals("Time") ||
							type.equals("District")) {
					String value = null;
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, value);
					// Date, time and district rows are filled through dialogs, so the row itself
					// gets the tap listener.
					diyLayout.getDIYLinearLayout().setOnClickListener(clickListener);
				} else if (type.equals("Lable")) {
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				} else if (type.equals("MultiLine")) {
					diyLayout = new DIYLinearLayout(this, 1);
					diyLayout.setLayoutID(idInfo.getLayoutID());
					String value = null;
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, value);
					
				} else if (type.equals("ComboBox")) {
					// Spinners sit in a relative layout, which is why the add step below uses
					// relativeLayout for this type.
					relativeLayout = new DIYRelativeLayout(this);
					relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
					relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
					diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
					relativeLayout.setLayoutID(idInfo.getLayoutID());
					setSpinnerListener(diyCtrlData,shopSchemeInfo.getMarkId());
				} else if (type.equals("CheckBox")) {
					diyLayout = new DIYLinearLayout(this, 1);
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				} else if (type.equals("RadioBox")) {
					diyLayout = new DIYLinearLayout(this, 1);
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				} else {
					// Any other type, ShopFranchiser included, produces no row here; the
					// franchiser picker is added after the loop.
					continue;
				}
				if (diyCtrlData == null) {
					continue;
				}
	
				// Each created control gets the input hint, and spinners then get the select hint
				// instead.
				diyCtrlData.setHint(getResources().getString(R.string.please_input));
				if(type.equals("ComboBox"))
					diyCtrlData.setHint(getResources().getString(R.string.please_select));
				mCompositCtlList.get(i).setObj(diyCtrlData);
				
				if (type.equals("ShopAddress") 
						|| type.equals("ComboBox")) { 
					whitecornerLayout.addView(relativeLayout.getDIYRelativeLayout());
				} else {
					LinearLayout linearLayout = diyLayout.getDIYLinearLayout();
					whitecornerLayout.addView(linearLayout);
				}
				// A one-pixel divider follows every field except the one the query scheme marks as
				// last.
				if(!ShopQuerySchemeDB.getInstance().isHighQueryLastCtrl(shopSchemeInfo.getMarkId())){
					diyLayout = new DIYLinearLayout(this, 0);
					DIYCtrlData ctlLine = new DIYCtrlData(this, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
					ctlLine.setHeight(1);
					ctlLine.setBackgroundResource(R.color.frame_color);
					ctlLine.setMargins(0,GpsUtils.dip2px(5),0,GpsUtils.dip2px(5));
					ctlLine.setParams();
					diyLayout.addCtlItem(ctlLine);
					whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
				}
			}
		}
		
		// The franchiser block is shown only when the scheme includes a franchiser field; its
		// header row shows or hides the list and swaps the arrow icon.
		if(isHasFranchiser){
			LayoutInflater lInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			View v = lInflater.inflate(R.layout.shopmanage_opershopactivity_franshierchoose, null, false);
			final ListView listview = (ListView)v.findViewById(R.id.listview_franshier);
			final View chooseview = v.findViewById(R.id.relativelayout_down_franshier);
			final ImageView image = (ImageView)v.findViewById(R.id.image_image);
			chooseview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listview.isShown()){
						listview.setVisibility(View.GONE);
						image.setImageResource(R.drawable.image_arrow_up);
					}else{
						listview.setVisibility(View.VISIBLE);
						image.setImageResource(R.drawable.image_arrow_down);
					}
				}
			});
			mFranshierArray = FranchiserDB.getInstance().getFranshier();
			mFranchiserAdapter = new FranchiserAdapter();
			listview.setAdapter(mFranchiserAdapter);
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The flag is kept on the franchiser object, so redrawing the adapter shows
					// the new tick state.
					FormFranchiser form = mFranshierArray.get(position);
					int flag = form.getFlag();
					if(flag == 0){
						form.setFlag(1);
					}else{
						form.setFlag(0);
					}
					mFranchiserAdapter.notifyDataSetChanged();
				}
			});
			wholeLayout.addView(v);
		}
		//以下为添加“下”查询的箭头
		LayoutInflater  downIconInflate  = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View            downIconView     = downIconInflate.inflate(R.layout.shop_down_arrow_layout, null, false);
		LinearLayout    downLayout       = (LinearLayout)downIconView.findViewById(R.id.down_layout);
		Button 			searchBtn        = (Button)downIconView.findViewById(R.id.button_search);
		ImageView       downIv           = (ImageView) downIconView.findViewById(R.id.down_iv);
		// The arrow row collapses or expands the form panel and the search button together,
		// flipping bShowDown each time.
		downLayout.setOnClickListener(new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				if(bShowDown) {
					downIv.setImageResource(R.drawable.image_arrow_down);
					searchBtn.setVisibility(View.GONE);
					whitecornerLayout.setVisibility(View.GONE);
					bShowDown = false;
				} else {
					downIv.setImageResource(R.drawable.image_arrow_up);
					whitecornerLayout.setVisibility(View.VISIBLE);
					searchBtn.setVisibility(View.VISIBLE);
					bShowDown = true;
				}
			}});
		searchBtn.setOnClickListener(new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				shopSearch();
			}});
		wholeLayout.addView(downIconView);
		mSv.addView(wholeLayout);
		// Saved values are applied last, after every control exists.
		setQueryRecordValue();
	}
	
	/**
	 * At position 0 the shown text turns grey and shows the select prompt. For the channel
	 * spinner, the last entry opens ChooseChannelActivity instead of counting as a choice; any
	 * other position records its index, id and name.
	 */
	private void setSpinnerListener(DIYCtrlData diyCtrlData,final String markId){
		if (markId.equals("channelId") 
				|| markId.equals("kaId") 
						|| markId.equals("policyId")) {
			Spinner spinner = (Spinner)diyCtrlData.getCtlObj();
			if (markId.equals("channelId")) {
				mChannelSpinner = (Spinner)diyCtrlData.getCtlObj();
			}
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					TextView tv = (TextView) view;
					if (position == 0 && tv != null) {
						tv.setTextColor(getResources().getColor(
								R.color.gray_background));
						tv.setText(getResources().getString(
								R.string.please_select));
					}
					if (markId.equals("channelId")) {
						if (position == (mChannelname.size() - 1)) {
							Intent intent = new Intent();
							intent.setClass(ChooseNetShopActivity.this,ChooseChannelActivity.class);
							startActivityForResult(intent,SUBACTIVITY_CHOOSE_CHANNAL);
						} else {
							mCurIndex = position;
							mCurId = mChannelid.get(position);
							mCurName = mChannelname.get(position);
						}
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}
	}

	/**
	 * Sets the spinner items as a JSON object holding an item array. The policy and KA lists get a
	 * leading "nothing" entry, so with policies P and Q the items are nothing, P, Q, and index 2
	 * means list element 1. Channel items are used as they are, so the spinner index equals the
	 * index into mChannelid.
	 */
	private void setItemArgs(DIYFieldInfo itemInfo,String markId) {
		if (markId.equals("policyId")) {
			mPolicyArray = UserCodeDB.getInstance().getUserCode("ShopGrade");
			JSONArray text = new JSONArray();
			text.put(getResources().getString(R.string.nothing));
			JSONObject obj = new JSONObject();
			int size = mPolicyArray.size();
			for (int i=0; i<size; i++) {
				text.put(mPolicyArray.get(i).getName());
			}
			try {
				obj.put("item", text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			itemInfo.setArgs(obj.toString());
		} else if (markId.equals("channelId")){
			JSONArray text = new JSONArray();
			JSONObject obj = new JSONObject();
			int size = mChannelname.size();
			for (int i=0; i<size; i++) {
				text.put(mChannelname.get(i));
			}
			try {
				obj.put("item", text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			itemInfo.setArgs(obj.toString());	
		} else if (markId.equals("kaId")) {
			mKaArray = KACodeDB.getInstance().getKACodes();
			JSONArray text = new JSONArray();
			text.put(getResources().getString(R.string.nothing));
			JSONObject obj = new JSONObject();
			int size = mKaArray.size();
			for (int i=0; i<size; i++) {
				text.put(mKaArray.get(i).getName());
			}
			try {
				obj.put("item", text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			itemInfo.setArgs(obj.toString());	
		}
	}
	
	
	/**
	 * Replaces the field args with a length cap for known marks; for example, postcode gives
	 * {"maxLen":6}, and any other mark gets an empty object.
	 */
	private void setMaxLen(DIYFieldInfo itemInfo,String markId){
		JSONObject obj = new JSONObject();
		try {
			if(markId.equals("customerAddress")){
				obj.put("maxLen", 40);
			}else if(markId.equals("linkMan")){
				obj.put("maxLen", 10);
			}else if(markId.equals("linkMobile")){
				obj.put("maxLen", 15);
			}else if(markId.equals("street")){
				obj.put("maxLen", 25);
			}else if(markId.equals("customerName")){
				obj.put("maxLen", 40);
			}else if(markId.equals("postcode")){
				obj.put("maxLen", 6);
			}else if(markId.equals("customerCode")){
				obj.put("maxLen", 50);
			}
		} catch (Exception e) {

		}
		itemInfo.setArgs(obj.toString());
	}
	
	/*销毁时数据保存*/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the channel state, the district id and the field list so they survive recreation.
		super.onSaveInstanceState(outState);
		outState.putInt("curIndex", mCurIndex);
		outState.putInt("mCurId", mCurId);
		outState.putString("curName", mCurName);
		outState.putInt("mAreaID", mAreaID);
		outState.putStringArrayList("mChannelname", mChannelname);
		outState.putStringArrayList("mFormShopQueryInfos", mFormShopQueryInfos);
		outState.putIntegerArrayList("mChannelid", mChannelid);
	}
	
	@Override  
	protected void onRestoreInstanceState(Bundle savedInstanceState) {  
		super.onRestoreInstanceState(savedInstanceState);  
		mCurIndex = savedInstanceState.getInt("curIndex");
		mCurId = savedInstanceState.getInt("mCurId");
		mCurName = savedInstanceState.getString("curName");    
		mAreaID = savedInstanceState.getInt("mAreaID");
		mChannelname = savedInstanceState.getStringArrayList("mChannelname");
		mFormShopQueryInfos = savedInstanceState.getStringArrayList("mFormShopQueryInfos");
		mChannelid =  savedInstanceState.getIntegerArrayList("mChannelid");
	}  
	
	//本地查询
	protected void shopLocalSearch() {
		StringBuffer sb = new StringBuffer();
		ArrayList<String> argsarray = new ArrayList<String>();
		int size = mFormShopQueryInfos.size();
		String []ss = new String[size];
		boolean isHaveContent = false;
		for(int i=0; i < mFormShopQueryInfos.size(); i++) {
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			if(et == null) {
				continue;
			}
			if(et.getText() != null && et.getText().length() > 0) {
				isHaveContent = true;
				if(argsarray.size() > 0) {
					sb.append("and ");
				}
				if(mFormShopQueryInfos.get(i).equals("customerName")) {  //输入门店名称
					sb.append("customername like ? ");
				} else if(mFormShopQueryInfos.get(i).equals("linkMan")) { //输入联系人 
					sb.append("linkman like ? ");
				} else if(mFormShopQueryInfos.get(i).equals("channelId")) { //输入渠道类型
					sb.append("channelid = ? ");
				} else if(mFormShopQueryInfos.get(i).equals("linkMobile")) { //联系电话
					sb.append("linkmobile like ? ");
				} else if(mFormShopQueryInfos.get(i).equals("postcode")) { //邮编
					sb.append("postcode like ? ");
				} else if(mFormShopQueryInfos.get(i).equals("customerAddress")) {//客户地址
					sb.append("customeraddress like ? ");
				} else if(mFormShopQueryInfos.get(i).equals("position")) {
					sb.append("position like ? ");
				}  else if(mFormShopQueryInfos.get(i).equals("countyId")) { //输入区县
					sb.append("countyid = ? ");
				} else if(mFormShopQueryInfos.get(i).equals("street")) {
					sb.append("street like ? ");
				} else if(mFormShopQueryInfos.get(i).equals("kaId")) {
					sb.append("kaid = ? ");
				} else if(mFormShopQueryInfos.get(i).equals("policyId")) {
					sb.append("policyid = ? ");
				} else if(mFormShopQueryInfos.get(i).equals("customerCode")) {
					sb.append("customercode like ? ");
				}
				if(mFormShopQueryInfos.get(i).equals("channelId")) {
					argsarray.add(Integer.toString((mChannelid.get(et.getSelectIndex()))));
				} else if(mFormShopQueryInfos.get(i).equals("countyId")) {
					argsarray.add(Integer.toString(mAreaID));
				} else if(mFormShopQueryInfos.get(i).equals("kaId")) {
					int index = et.getSelectIndex();
					if(index > 0){
						argsarray.add(Integer.toString(mKaArray.get(index-1).getId()));
					}else{
						argsarray.add("0");
					}
				} else if(mFormShopQueryInfos.get(i).equals("policyId")) {
					int index = et.getSelectIndex();
					if(index > 0){
						argsarray.add(Integer.toString(mPolicyArray.get(index-1).getId()));
					}else{
						argsarray.add("0");
					}
				} else {
					argsarray.add("%"+et.getText()+"%");
				}
			}
		}
		String selection;
		String []args;
		if(!isHaveContent) {
			selection = null;
			args = null;
		} else {
			selection = sb.toString();
			args = GpsUtils.getStringArraybyArraylist(argsarray);
		}
		if(ShopDB.getInstance().isHasShopFitCondition(selection,args)) {
			mQueryShopAdapterInfos.clear();
			mQueryShopAdapterInfos.addAll(ShopDB.getInstance().getShopFitCondition(selection, args));
			mShopAdapter.notifyDataSetChanged();
		}else {
			String hint = getResources().getString(R.string.shopmanage_highleverqueryactivity_querynoshop) + SystemCodeDB.getInstance().getShopTag();
			new WarningView().toast(this, hint);
		}
	}
	
	//网络查询
	private void shopNetSearch(int range) {
		mHighQueryResult = "";
		bUpRefresh = false;
		boolean isHaveContent = false;
		boolean isShopNameInput = true;
		mSearchInfo = new JSONArray();
		for(int i=0; i < mFormShopQueryInfos.size();i++) {
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			if(et == null) {
				continue;
			}
			if(et.getText() != null && et.getText().length() > 0) {
				isHaveContent = true;
			}else{
				if(mFormShopQueryInfos.get(i).equals("customerName")) {
					isShopNameInput = false;
					continue;
				}
			}
			try {
				JSONObject obj = new JSONObject();
				obj.put("markId", mFormShopQueryInfos.get(i));	
				String queryinfo = mFormShopQueryInfos.get(i);
				if(queryinfo.equals("channelId")) {
					obj.put("value", Integer.toString((mChannelid.get(et.getSelectIndex()))));
				} else if(queryinfo.equals("countyId")) {
					obj.put("value", Integer.toString(mAreaID));
				} else if(queryinfo.equals("kaId")) {
					int index = et.getSelectIndex();
					if(index>0){
						obj.put("value", Integer.toString(mKaArray.get(index-1).getId()));
					}else{
						obj.put("value", "0");
					}
				} else if(queryinfo.equals("policyId")) {
					int index = et.getSelectIndex();
					if(index>0){
						obj.put("value", Integer.toString(mPolicyArray.get(index-1).getId()));
					}else{
						obj.put("value", "0");
					}
				} else {
					obj.put("value", et.getText());
				}
				mSearchInfo.put(obj);	
				// Each sent field is passed to saveHighQueryRecord, which keeps only some marks.
				saveHighQueryRecord(queryinfo, et);
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON error ends the search before anything is saved or sent.
				return;
			}
		}
		// This is saved even when the search is not sent below.
		PrefsSys.setHighLevelQuery(mHighQueryResult);
		// The ENNISHI edition requires a shop name; every other edition requires at least one
		// field with text.
		boolean needCommit = true;
		if (Config.getEnID() != Config.EnID.ENNISHI) {
			if (!isHaveContent) {
				needCommit = false;
			}
		} else {
			if(!isShopNameInput){
				needCommit = false;
			}
		}
		if(needCommit) {
	        mProgressDialog = ProgressDialog.show(this,
	        		getResources().getString(R.string.please_wait), getResources().getString(R.string.querying));
	        mProgressDialog.setCancelable(true);
	        // Cancelling the dialog stops the pending request.
	        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					QueryDefinedPageShopProtocol.getInstance().stopRequire();
				}
	        });
			// A new search restarts paging from the first page at the current page size.
			mPage.toStart();
			QueryDefinedPageShopProtocol.getInstance().start(mPage.getStart(),mPage.getEnd(),mShopRange,mSearchInfo, new QueryShopInformer());
		} else {
			if (!isShopNameInput && Config.getEnID() == Config.EnID.ENNISHI) {
				new WarningView().toast(this,R.string.ordermanage_ordermanageactivity_please_input_shop);
			} else {
				new WarningView().toast(this, R.string.please_input_searchcondition);
			}
		}
	}
	
		
	//保存之前查询的结果
	private void saveHighQueryRecord(String info,DIYCtrlData et){
		String value = et.getText();
		if(info.equals("customerName")){
			setHighQueryRecord(info, value);
		}else if(info.equals("linkMobile")){
			setHighQueryRecord(info, value);
		}else if(info.equals("countyId")){
			setHighQueryRecord(info, Integer.toString(mAreaID));
		}else if(info.equals("customerAddress")){
			setHighQueryRecord(info, value);
		}
	}
	
	/**
	 * For example, name abc and then district 42 give "customerName,abc;countyId,42;"; a value
	 * that contains a comma or semicolon will not split back into two parts.
	 */
	private void setHighQueryRecord(String info,String value){
		mHighQueryResult = mHighQueryResult + info + "," + value +";";
	}
	
	/**
	 * Splits the saved string on ";" and then on ",", and applies each markId,value pair that
	 * splits into exactly two parts.
	 */
	private void setQueryRecordValue(){
		String result = PrefsSys.getHighLevelQueryResult();
		if(!TextUtils.isEmpty(result)){
			String[] resultArray = GpsUtils.stringToArray(result, ";");
			if(resultArray != null){
				for(String s:resultArray){
					String infoArray[] = GpsUtils.stringToArray(s, ",");
					if(infoArray != null && infoArray.length == 2){
						String markId = infoArray[0];
						String value = infoArray[1];
						setEditValue(markId,value);
					}
				}
			}
		}
	}
	
	/**
	 * Fills the first field with this mark that has a control. A countyId value is parsed as the
	 * area id, which also becomes mAreaID, and is replaced by the full district name; a
	 * non-numeric district value makes Integer.valueOf throw.
	 */
	private void setEditValue(String markId,String value){
		for(int i=0; i < mFormShopQueryInfos.size(); i++) {
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			String infoMarkId = mFormShopQueryInfos.get(i);
			if(et == null||!markId.equals(infoMarkId)) {
				continue;
			}
			if(infoMarkId.equals("countyId")){
				mAreaID = Integer.valueOf(value);
				value = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
			}
			et.setText(value);
			break;
		}
	}

	/**
	 * The search button comes through here to the network query.
	 */
	private void shopSearch(){
		shopNetSearch(mShopRange); //网络查询
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the key is still passed to the superclass afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Handles only the channel chooser. An id of 0 puts the spinner back on mCurIndex, and an id
	 * already in the list is selected. A new id is inserted before the trailing all-channels
	 * entry: for example, names A, B, all with ids 1, 2, 0 become A, B, C, all with ids 1, 2, 7,
	 * 0, and position 2 is selected.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//判断结果是否为预期结果
		if(data==null)return;
		Bundle extras = data.getExtras();
		switch(requestCode){
			case SUBACTIVITY_CHOOSE_CHANNAL:
			{
				if(resultCode == RESULT_OK&&extras!=null) {
					mCurId = extras.getInt("ChannelId");
					mCurName = extras.getString("ChannelName");
					if(mCurId == 0) { //全部渠道
						mChannelSpinner.setSelection(mCurIndex); //还是原来选择
					} else if(mChannelid.contains(mCurId)){
						mChannelSpinner.setSelection(mChannelid.indexOf(mCurId));
					} else {
						// Pop the trailing all-channels pair, add the new channel, then append the
						// pair again with id 0, so the last entry still opens the chooser.
						mChannelname.remove(mChannelname.size()-1);
						mChannelname.add(mCurName);
						mChannelname.add(getResources().getString(R.string.all_channels));
						mChannelid.remove(mChannelid.size()-1);
						mChannelid.add(mCurId);
						mChannelid.add(0);
						//将可选内容与ArrayAdapter连接起来
						ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, R.layout.common_spinner,mChannelname);
						//设置下拉列表的风格
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						//将adapter添加到spinner中
						mChannelSpinner.setAdapter(adapter);
						mChannelSpinner.setPrompt(getResources().getString(R.string.please_select_channel));
						mChannelSpinner.setSelection(mChannelid.size()-2, true);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Finds the field whose layout id equals the tapped view's id and opens the picker for its
	 * type; the picked value is written back into that field's control.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			for (int i = 0; i < mCompositCtlList.size(); i++) {
				final DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
				if (info.getLayoutID() == id) {
					String type = info.getType();
					if (type.equals("Time")) {
						typeTimeClick(info);
					} else if (type.equals("Date")) {
						typeDateClick(info);
					} else if (type.equals("DateTime")) {
						typeDateTimeClick(info);
					} else if (type.equals("District")) {
						typeCountyClick(info);
					}
				}
			}
		}
		
		// Starts from the field's date, or from today when the field is empty. The month passed to
		// the picker is one less than the parsed month, while the month from the callback is
		// formatted as is into yyyy-MM-dd.
		private void typeDateClick(final DIYCompositeModuleCtrl info){
			int day, month, year;
			String date = info.getObj().getText();
			if (date == null || date.length() <= 0) {
				int[] curDate = GpsUtils.getCurDateBytes();
				year = curDate[0];
				month = curDate[1];
				day = curDate[2];
			} else {
				int[] curDate = GpsUtils.getCurDateBytes(date);
				year = curDate[0];
				month = curDate[1];
				day = curDate[2];
			}
			new YXDateView(ChooseNetShopActivity.this, new DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					String temp = String.format("%04d-%02d-%02d", year, month,
							day);
					info.getObj().setText(temp);
				}
			}, year, month - 1, day, 0).show();
		}
		
		// Opens a time picker at the field's HH:mm value, or at the current time; the result is
		// zero-padded, so 9 and 5 become 09:05.
		private void typeTimeClick(final DIYCompositeModuleCtrl info){
			int hour;
			int minute;
			String time = info.getObj().getText();
			if (time == null || time.length() <= 0) {
				String ctime = GpsUtils.getDTime();
				String[] timearray = GpsUtils.stringToArray(ctime, ":");
				hour = GpsUtils.strToInt(timearray[0]);
				minute = GpsUtils.strToInt(timearray[1]);
			} else {
				String[] timearray = GpsUtils.stringToArray(time, ":");
				hour = GpsUtils.strToInt(timearray[0]);
				minute = GpsUtils.strToInt(timearray[1]);
			}
			new YXTimeView(ChooseNetShopActivity.this, new TimeListener() {
				@Override
				public void onTimeChange(int hour, int minute) {
					String parten = "00";
					DecimalFormat decimal = new DecimalFormat(parten);
					String str = decimal.format(hour) + ":" + decimal.format(minute);
					info.getObj().setText(str);
				}
			}, hour, minute);
		}
		
		// The field holds yyyy-MM-dd HH:mm, so ":00" is appended to give seconds for parsing. The
		// picked value is formatted with seconds and then cut to its first 16 characters to match.
		// The month is again passed one lower than parsed.
		private void typeDateTimeClick(final DIYCompositeModuleCtrl info){
			int year, month, day, hour, minute;
			String strEndTime = info.getObj().getText();
			if (strEndTime != null && strEndTime.length() > 0) {
				strEndTime += ":00";
			}
			if (strEndTime == null || strEndTime.length() == 0) {
				year = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[0];
			} else {
				year = GpsUtils.getDateTimeBytes(strEndTime)[0];
			}
			if (strEndTime == null || strEndTime.length() == 0) {
				month = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[1] - 1;
			} else {
				month = GpsUtils.getDateTimeBytes(strEndTime)[1] - 1;
			}
			if (strEndTime == null || strEndTime.length() == 0) {
				day = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[2];
			} else {
				day = GpsUtils.getDateTimeBytes(strEndTime)[2];
			}
			if (strEndTime == null || strEndTime.length() == 0) {
				hour = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[3];
			} else {
				hour = GpsUtils.getDateTimeBytes(strEndTime)[3];
			}

			if (strEndTime == null || strEndTime.length() == 0) {
				minute = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[4];
			} else {
				minute = GpsUtils.getDateTimeBytes(strEndTime)[4];
			}
			new YXDateTimeView(ChooseNetShopActivity.this, new DateTimeListener() {

				@Override
				public void onDateTimeChange(int year, int month, int day,
						int hour, int minute) {
					String str = String.format("%04d-%02d-%02d %02d:%02d:00",
							year, month, day, hour, minute);
					info.getObj().setText(str.substring(0, 16));
				}
			}, year, month, day, hour, minute);
			
		}
		
		// An area id of 0 keeps the text from the dialog; any other id becomes mAreaID, which the
		// searches send, and the field shows its full district name.
		private void typeCountyClick(final DIYCompositeModuleCtrl info) {
			new YXAreaView(ChooseNetShopActivity.this, new AreaListener() {
				@Override
				public void onDateChange(String areaStr, int areaId) {
					if (areaId != 0) {
						mAreaID = areaId;
						areaStr = DistrictDB.getInstance()
								.getAreaFullNameByID(mAreaID);
					}
					info.getObj().setText(areaStr);
				}
			}, mAreaID, true);
		}
	};
	
	/**
	 * Redraws the rows from the current lists without running a new query.
	 */
	public void refreshData(){
		if(mShopAdapter != null){
			mShopAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Receives each page reply; ack 1 means success. An empty page ends paging and clears the list
	 * unless it was a pull-up load. A non-empty page is stored in the temp shop table, replaces
	 * the recent-query table, and is appended or substituted according to bUpRefresh. Any other
	 * ack shows that code.
	 */
	private class QueryShopInformer implements Informer{

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if(ack == 1) {
				DnFormShopArray queryResult = (DnFormShopArray)obj;
				ArrayList<FormShop> queryList;
				if(queryResult != null) {
					queryList = queryResult.getQueryFormShopResultList();
					if(queryList.size() == 0) {
						if (!bUpRefresh) {
							mQueryShopAdapterInfos.clear();
						}
						mPage.toEnd(queryList.size());
						String hint = getResources().getString(R.string.shopmanage_highleverqueryactivity_querynoshop) + SystemCodeDB.getInstance().getShopTag();
						new WarningView().toast(ChooseNetShopActivity.this, hint);
					} else {
						ShopTempDB.getInstance().saveShopsToDateBase(queryList);//将查询到的门店信息保存到门店临时表中
						//保存查询记录
						ShopRecentQueryDB.getInstance().clearAllData();
						ShopRecentQueryDB.getInstance().saveShopInfo(queryList);
						findViewById(R.id.linearlayout_list).setVisibility(View.VISIBLE);
						if (!bUpRefresh) {
							mQueryShopAdapterInfos.clear();
						}
						mQueryShopAdapterInfos.addAll(queryList);
						// A short page is the last one: with page size 100 and 37 shops returned,
						// paging ends at 37, and a later pull-up only shows the notice.
						if(queryList.size()<mPage.getPageSize()){
							mPage.toEnd(queryList.size());
						}
					}
				} else if(queryResult == null){
					String hint = getResources().getString(R.string.shopmanage_highleverqueryactivity_querynoshop) + SystemCodeDB.getInstance().getShopTag();
					new WarningView().toast(ChooseNetShopActivity.this, hint);
				}
				mShopAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			} else {
				new WarningView().toast(ChooseNetShopActivity.this, ack, null);
				mPullRefreshListView.onRefreshComplete();
			}
			// Runs after every reply so the dialog from shopNetSearch is closed; paging requests
			// have no dialog.
			if(mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}	
		}
		
	}
	
	
	/**
	 * Acts according to mOperType. The click position is reduced by one before indexing the
	 * results, so position 1 is the first shop.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
			if(mOperType == TYPE_SELECT_SHOP){
				Integer shopId = mQueryShopAdapterInfos.get(position-1).getId();
				if (mShopIdList.contains(shopId)) {
					// shopId is an Integer, so remove(Object) drops that id rather than the
					// element at that index.
					mShopIdList.remove(shopId);
				} else {
					mShopIdList.add(shopId);
				}
				mShopAdapter.notifyDataSetChanged();
			}else if(mOperType == TYPE_MODIFY_SHOP){
				Intent intent = new Intent();
				intent.putExtra("ShopId", mQueryShopAdapterInfos.get(position-1).getId());
				intent.putExtra("IsModify", true);
				intent.setClass(ChooseNetShopActivity.this, OperShopGroupActivity.class);
				startActivityForResult(intent, MODIFY_SHOP_TAG);
			}else if(mOperType == TYPE_VISIT_SHOP){
				Intent intent = new Intent();
				intent.putExtra("ShopId", mQueryShopAdapterInfos.get(position-1).getId());
				intent.putExtra("RightCode", mRightCode);
				intent.putExtra("IsCurShop", false);
				intent.putExtra("IsTempVisit", true);
				intent.setClass(ChooseNetShopActivity.this, ShopDetailActivity.class);
				startActivity(intent);
			}
		}	
	};
	
	
	/**
	 * Shows the name and address of each result and, in selection mode, a ticked or unticked icon
	 * based on mShopIdList. Icon visibility is set only when a row view is inflated, since
	 * mOperType and mIsModify are set once in initParam.
	 */
	private class QueryShopAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mQueryShopAdapterInfos.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null) {
				convertView = LayoutInflater.from(ChooseNetShopActivity.this).inflate(R.layout.common_2_line_listview_image1_item,parent,false);
				holder = new ViewHolder();
				holder.tx1 = (TextView)convertView.findViewById(R.id.text_two_line_image_item_1);
				holder.tx3 = (TextView)convertView.findViewById(R.id.text_two_line_image_item_3);
				holder.image = (ImageView)convertView.findViewById(R.id.imageview_two_line_item_image);
				convertView.setTag(holder);
				if(mOperType == TYPE_SELECT_SHOP && mIsModify){
					holder.image.setVisibility(View.VISIBLE);
				}else{
					holder.image.setVisibility(View.GONE);
				}
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			// The tick icon is set on every bind because row views are reused.
			int shopId = mQueryShopAdapterInfos.get(position).getId();
			if(mOperType == TYPE_SELECT_SHOP){
				if(mShopIdList.contains(shopId)){
					holder.image.setImageResource(R.drawable.imageview_multi_sel);
				}else{
					holder.image.setImageResource(R.drawable.imageview_multi_unsel);
				}
			}
			holder.tx1.setText(mQueryShopAdapterInfos.get(position).getCustomerName());
			holder.tx3.setText(mQueryShopAdapterInfos.get(position).getCustomerAddress());
			return convertView;
		}
		
		class ViewHolder{
			ImageView image;
			TextView tx1;
			TextView tx3;
		}
	}
	
	
	/**
	 * Lists franchisers with a tick icon: flag 0 shows unticked, and any other value shows ticked.
	 */
	public class FranchiserAdapter extends BaseAdapter {
		private GroupContainer holder = null;
		@Override
		public int getCount() {
			return mFranshierArray.size();
		}

		@Override
		public Object getItem(int position) {
			return mFranshierArray.get(position);
		}
		
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseNetShopActivity.this).inflate(
						R.layout.common_second_select_listview_item, parent,
						false);
				ImageView choosImage = (ImageView) convertView
						.findViewById(R.id.image_is_select);
				TextView textView = (TextView) convertView
						.findViewById(R.id.text_commodityname);
				holder = new GroupContainer();
				holder.chooseImage = choosImage;
				holder.tv = textView;
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer) convertView.getTag();
			}
			String s = mFranshierArray.get(position).getName();
			holder.tv.setText(s);
			if(mFranshierArray.get(position).getFlag() == 0){
				holder.chooseImage.setImageResource(R.drawable.imageview_multi_unsel);
			}else{
				holder.chooseImage.setImageResource(R.drawable.imageview_multi_sel);
			}
			return convertView;
		}
		private class GroupContainer {
			public ImageView chooseImage;
			public TextView  tv;
		}
	}
}

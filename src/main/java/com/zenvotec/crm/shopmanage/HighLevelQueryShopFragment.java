/*
 * Builds a configurable shop search form from the shop field scheme, then searches either the
 * local shop database or the server through a paged or single network query. On activity creation
 * the field list is filtered and each kept field gets a DIYCompositeModuleCtrl with generated view
 * IDs. createCtrols then builds one input control per field inside a scroll view and pre-fills
 * some of them from the last saved query. A search starts from the menu item or the embedded
 * search button and goes through shopSearch. That method either builds an SQL-style selection for
 * ShopDB or a JSON condition array for a protocol, whose QueryShopInformer callback fills the
 * inline result list or opens a result activity. mFormShopQueryInfos and mCompositCtlList are
 * index-aligned, and every step from building controls to searching and pre-filling relies on
 * that.
 */
package com.zenvotec.crm.shopmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.routemanage.PickRouteShopActivity;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXAreaView;
import com.zenvotec.crm.views.YXDateTimeView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXTimeView;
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
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitSchemeInfo;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.crm.visit.definescheme.DefineSchemeActivity;
import com.zenvotec.crm.visit.definescheme.FormSchemeDB;
import com.zenvotec.crm.visit.definescheme.FormSchemeInfo;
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

/**
 * 高级查询
 */
public class HighLevelQueryShopFragment extends CommonFragment implements CallBack<OperaInfo>
{
	/**
	 * Holds one control record per entry of mFormShopQueryInfos, in the same order, so index i of
	 * one list refers to the same field in the other; initCompositeCtlID fills it and createCtrols
	 * attaches each input control.
	 */
	ArrayList<DIYCompositeModuleCtrl>	mCompositCtlList	= new ArrayList<DIYCompositeModuleCtrl>();

	/**
	 * True when the fragment runs as an embedded tab page: results are shown inline in the
	 * pull-to-refresh list instead of a result activity, and a search button replaces the options
	 * menu action.
	 */
	private boolean						bTabPage;
	private ArrayAdapter<String>		mAdapter;
	private ListView					mQueryResultLv;
	private ScrollView					mSv;
	/**
	 * Franchiser rows, loaded only when the form has a franchiser field; tapping a row toggles its
	 * flag between 0 and 1, and the flag drives the check image.
	 */
	ArrayList<FormFranchiser>			mFranshierArray		= new ArrayList<FormFranchiser>();
	private BaseAdapter					mFranchiserAdapter;
	/**
	 * Parallel lists of channel names and IDs behind the channel spinner: spinner position p maps
	 * to mChannelid.get(p), and the last position opens the channel chooser instead.
	 */
	private ArrayList<String>			mChannelname		= new ArrayList<String>();
	private ArrayList<Integer>			mChannelid			= new ArrayList<Integer>();
	private String						selectStr			= "";
	/**
	 * Policy entries (user code "ShopGrade") behind the policy spinner; the spinner has a leading
	 * "nothing" item, so spinner position p maps to index p - 1 here.
	 */
	private ArrayList<FormUserCode>		mPolicyArray		= new ArrayList<FormUserCode>();
	/**
	 * KA entries behind the KA spinner, with the same one-position offset as the policy list.
	 */
	protected ArrayList<FormKACode>		mKaArray			= new ArrayList<FormKACode>();
	private boolean						mIsTempVisit;
	private FragmentActivity			mActivity;
	/**
	 * Request code passed to startActivityForResult for the channel chooser; onResult switches on
	 * it.
	 */
	private static final int			SUBACTIVITY_CHOOSE_CHANNAL	= 0;
	/**
	 * Mark IDs of the query fields that survived filtering in onActivityCreated, in display order.
	 */
	protected ArrayList<String>			mFormShopQueryInfos;
	/**
	 * When true, the fragment is part of route shop picking: both results and the home button lead
	 * back to PickRouteShopActivity with the route fields below.
	 */
	private boolean						mIsRouteShopHighLevelSearch	= false;
	private int							mRouteId;
	private boolean						mIsModifyRouteFlag			= false;
	/**
	 * Route shop IDs, code and name, passed through unchanged to PickRouteShopActivity.
	 */
	private String						mShopIds					= "";
	private String						mCode						= "";
	private String						mName						= "";
	/**
	 * Area chosen in the district picker, 0 when none; the search sends this ID for countyId
	 * rather than the displayed text.
	 */
	private int							mAreaID;
	private Spinner						mChannelSpinner;
	/**
	 * Last channel picked directly in the spinner; mCurIndex is restored when the chooser returns
	 * no channel.
	 */
	private int							mCurId;
	private String						mCurName;
	private int							mCurIndex;
	/**
	 * Visit scheme ID for the right code, used by QueryShopAdapter to look up each shop's visit
	 * state; 0 when there is no scheme.
	 */
	private int							mSchemeId;
	private ArrayList<FormShop>			mQueryShopAdapterInfos;
	private PullToRefreshListView		mPullRefreshListView;
	private QueryShopAdapter			mShopAdapter;
	/**
	 * Whether the query panel is expanded in tab mode; the arrow row toggles it.
	 */
	private boolean						bShowDown		= true;
	/**
	 * Paging window for the paged network query: each new search resets it with toStart, and each
	 * pull-up advances it.
	 */
	private PageUtil					mPage			= new PageUtil();	
	private String						mRightCode;
	/**
	 * Shop range sent with the network query, set in shopSearch from the scheme for the right
	 * code.
	 */
	private int							mShopRange;
	/**
	 * Conditions of the last network search, kept so that pull-down and pull-up requests repeat
	 * the same query for other pages.
	 */
	private JSONArray					mSearchInfo;
	/**
	 * True while the pending request is a pull-up for the next page; it makes the informer append
	 * rows instead of replacing them.
	 */
	private boolean						bUpRefresh		= false;
	private Dialog						mProgressDialog;
	protected ArrayList<ShopSchemeDefineInfo>	mFieldDefInfos;
	/**
	 * Collects "markId,value;" pairs during shopNetSearch, such as
	 * "customerName,abc;countyId,12;", and is stored through PrefsSys.setHighLevelQuery before the
	 * request is sent.
	 */
	private String						mHighQueryResult= "";
	public boolean ismIsRouteShopHighLevelSearch() {
		return mIsRouteShopHighLevelSearch;
	}

	public void setmIsRouteShopHighLevelSearch(boolean mIsRouteShopHighLevelSearch) {
		this.mIsRouteShopHighLevelSearch = mIsRouteShopHighLevelSearch;
	}

	public boolean ismIsModifyRouteFlag() {
		return mIsModifyRouteFlag;
	}

	public void setmIsModifyRouteFlag(boolean mIsModifyRouteFlag) {
		this.mIsModifyRouteFlag = mIsModifyRouteFlag;
	}

	public String getmShopIds() {
		return mShopIds;
	}

	public void setmShopIds(String mShopIds) {
		this.mShopIds = mShopIds;
	}

	public int getmRouteId() {
		return mRouteId;
	}

	public void setmRouteId(int mRouteId) {
		this.mRouteId = mRouteId;
	}

	public String getmCode() {
		return mCode;
	}

	public void setmCode(String mCode) {
		this.mCode = mCode;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Arguments must be read first, because mRightCode, bTabPage and the route fields are used
		// by every later step.
		initParam();
		setHasOptionsMenu(true);

		// The field definitions must be loaded before the filter loop, since
		// getShopSchemeDefineItem searches mFieldDefInfos.
		mFieldDefInfos = ShopSchemeDB.getInstance().getShopModuleData();
		ArrayList<String> formShopQueryInfos = ShopQuerySchemeDB.getInstance().getShopQuerySchemeData();
		mFormShopQueryInfos = new ArrayList<String>();
		// Keeps only mark IDs that have a definition, are not photoId and are not flagged
		// isDefined 1, so every kept ID has a match when initCompositeCtlID runs.
		for (int i = 0; i < formShopQueryInfos.size(); i++)
		{
			ShopSchemeDefineInfo info = getShopSchemeDefineItem(formShopQueryInfos.get(i));
			if (info != null)
			{
				mFormShopQueryInfos.add(formShopQueryInfos.get(i));
			}
		}
		// Views are looked up before createCtrols and initPullRefreshView, which use mSv and
		// mPullRefreshListView.
		findViews();
		// Channel lists are filled before createCtrols because setItemArgs turns mChannelname into
		// the channel spinner items.
		ChannelDB.getInstance().setChannelName(mActivity, mChannelname, mChannelid);
		// IDs are assigned before the controls are built, since createCtrols reads
		// mCompositCtlList by position.
		initCompositeCtlID();
		createCtrols();
		// Only tab mode shows results inline, so the result list and its adapter exist only then;
		// outside tab mode mShopAdapter stays null.
		if(bTabPage)
		{
			mQueryShopAdapterInfos = new ArrayList<FormShop>();
			initPullRefreshView();
			mShopAdapter = new QueryShopAdapter();
			mQueryResultLv.setAdapter(mShopAdapter);
			mQueryResultLv.setOnItemClickListener(itemClickListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.highlevel_query_shop_layout, null);
	}

	private void initParam()
	{
		mActivity = getActivity();
		// Page size for the first paged search; a pull-down refresh later replaces mPage with a
		// pager of size 10.
		mPage.setPageSize(100);
		mIsTempVisit = getArguments().getBoolean("IsTempVisit", false);
		mIsRouteShopHighLevelSearch = getArguments().getBoolean("mIsRouteShopHighLevelSearch", false);
		mShopIds = getArguments().getString("mShopIds");
		mRouteId = getArguments().getInt("mRouteId", 0);
		mIsModifyRouteFlag = getArguments().getBoolean("mIsModifyRouteFlag", false);
		mCode = getArguments().getString("RouteCode");
		mName = getArguments().getString("RouteName");
		mRightCode = getArguments().getString("RightCode");
		bTabPage = getArguments().getBoolean("TabPage", false);
		// Looks up the visit scheme for this right code only to obtain the scheme ID used by the
		// result list.
		VisitSchemeInfo visitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(mRightCode);
		mSchemeId = visitSchemeInfo != null ? visitSchemeInfo.getSchemeId() : 0;
		
	}
	
	private void initPullRefreshView()
	{
		mPullRefreshListView.setPullUpLabel("滑动加载更多");
		mPullRefreshListView.setPullUpReleaseLabel("释放加载更多");
		// Pull-down restarts the last search from the first page with a fresh pager of size 10,
		// reusing mShopRange and mSearchInfo.
		mPullRefreshListView.setOnPullDownRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				bUpRefresh = false;
				mPage = new PageUtil();
				mPage.setPageSize(10);
				QueryDefinedPageShopProtocol.getInstance()
						.start(mPage.getStart(), mPage.getEnd(), mShopRange, mSearchInfo,
								new QueryShopInformer());
			}
		});
		// Pull-up fetches the next page unless the pager is marked as ended; in that case it only
		// toasts and closes the refresh indicator.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				bUpRefresh = true;
				if (!mPage.getIsEnd())
				{
					mPage.nextPage();
					QueryDefinedPageShopProtocol.getInstance().start(mPage.getStart(), mPage.getEnd(),
							mShopRange, mSearchInfo, new QueryShopInformer());
				}
				else
				{
					new WarningView().toast(mActivity, "所有数据已下发");
					mShopAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});
		// The inner ListView is the one that receives the adapter and the item click listener in
		// onActivityCreated.
		mQueryResultLv = mPullRefreshListView.getRefreshableView();
	}

	private void findViews()
	{
		mSv = (ScrollView) findViewById(R.id.sv_view);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_result);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// In tab mode the search button built in createCtrols takes the place of this menu action.
		if(!bTabPage)
		{
	 		menu.add(0, ActionMenuItemId.ID1.ordinal(), 0, getResources().getString(R.string.query))
	 				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isRet = true;
		// In route mode, home reopens the route shop picker with the route values and the
		// high-level search flag cleared; the home item is reported as handled in both modes.
		if(item.getItemId() == android.R.id.home)
		{
			if (mIsRouteShopHighLevelSearch)
			{
				Intent intent = new Intent();
				intent.putExtra("mShopIds", mShopIds);
				intent.putExtra("mIsRouteShopHighLevelSearch", false);
				intent.putExtra("mRouteId", mRouteId == -1 ? -1 : mRouteId);
				intent.putExtra("RouteCode", mCode);
				intent.putExtra("RouteName", mName);
				intent.putExtra("mIsModifyRouteFlag", mIsModifyRouteFlag);
				intent.setClass(mActivity, PickRouteShopActivity.class);
				startActivity(intent);
			}
		}
		else if (item.getItemId() == ActionMenuItemId.ID1.ordinal())
		{
			shopSearch();
		}
		else
		{
			isRet = super.onOptionsItemSelected(item);
		}
		return isRet;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Closes a progress dialog left open by a network search so it does not outlive the view.
		if (mProgressDialog != null)
		{
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	// 初始化一些ID编号
	private void initCompositeCtlID()
	{
		// Each field gets two consecutive IDs, layout then item, counting from 1, plus an
		// other-control ID stepping by 2 from 20000: the first field gets 1, 2 and 20000, the
		// second 3, 4 and 20002.
		int baseid = 1;
		int otherCtlId = 20000;
		for (int i = 0; i < mFormShopQueryInfos.size(); i++)
		{
			String markId = mFormShopQueryInfos.get(i);
			for (int j = 0; j < mFieldDefInfos.size(); j++)
			{
				// Only the first matching definition is used; the break keeps exactly one record
				// per mark ID.
				if (markId.equals(mFieldDefInfos.get(j).getMarkId()))
				{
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
	 * Returns the field definition for a mark ID, or null for photoId, for an ID with no
	 * definition, or when the matching definition has isDefined equal to 1.
	 */
	private ShopSchemeDefineInfo getShopSchemeDefineItem(String markId)
	{
		if(markId.equals("photoId"))
		{
			return null;
		}
		for (int j = 0; j < mFieldDefInfos.size(); j++)
		{
			if (markId.equals(mFieldDefInfos.get(j).getMarkId()))
			{
				ShopSchemeDefineInfo modelTypeInfo = mFieldDefInfos.get(j);
				if(modelTypeInfo.getIsDefined() == 1)
				{
					modelTypeInfo = null;
				}
				return modelTypeInfo;
			}
		}
		return null;
	}

	/**
	 * Builds the form as a rounded white panel with one row per query field, then a franchiser
	 * picker if that field is present, then in tab mode a collapse row with a search button;
	 * everything goes into mSv, and the last saved query is written into the controls at the end.
	 */
	private void createCtrols()
	{
		LinearLayout wholeLayout = new LinearLayout(mActivity);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		wholeLayout.setLayoutParams(wholeParams);
		final LinearLayout whitecornerLayout = new LinearLayout(mActivity);
		whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams whitecornerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		whitecornerParams.setMargins(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(0));
		whitecornerLayout.setLayoutParams(whitecornerParams);
		whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
		whitecornerLayout.setPadding(GpsUtils.dip2px(2), GpsUtils.dip2px(5), GpsUtils.dip2px(2), GpsUtils.dip2px(5));
		wholeLayout.addView(whitecornerLayout);
		
		DIYRelativeLayout relativeLayout = null;
		boolean isHasFranchiser = false;
		// Index i serves both mFormShopQueryInfos and mCompositCtlList, so each control lands on
		// the record initCompositeCtlID made for the same field.
		for (int i = 0; i < mFormShopQueryInfos.size(); i++)
		{
			DIYLinearLayout diyLayout = new DIYLinearLayout(mActivity, LinearLayout.HORIZONTAL);
			ShopSchemeDefineInfo shopSchemeInfo = getShopSchemeDefineItem(mFormShopQueryInfos.get(i));
			if (shopSchemeInfo != null)
			{
				DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(i);
				diyLayout.setGravity(Gravity.CENTER_VERTICAL);
				int isDefine = shopSchemeInfo.getIsDefined();
				String type = shopSchemeInfo.getType();
				DIYFieldInfo itemInfo = new DIYFieldInfo();
				itemInfo.setArgs(shopSchemeInfo.getArgs());
				itemInfo.setMarkID(shopSchemeInfo.getMarkId());
				itemInfo.setName(shopSchemeInfo.getName());
				itemInfo.setType(type);
				// Built-in fields (isDefined 0) take their control type from the mark ID instead
				// of the scheme; text fields get a maxLen argument and combo boxes get their item
				// list. The chosen type is written to both the record and the field info so that
				// clickListener can dispatch on it.
				if (isDefine == 0)
				{
					String markId = shopSchemeInfo.getMarkId();
	
					if (markId.equals("street") || markId.equals("linkMan")
							|| markId.equals("customerName") || markId.equals("customerCode"))
					{
						type = "TextBox";
						setMaxLen(itemInfo, markId);
					}
					else if (markId.equals("linkMobile"))
					{
						type = "Telephone";
						setMaxLen(itemInfo, markId);
					}
					else if (markId.equals("postcode"))
					{
						type = "Number";
						setMaxLen(itemInfo, markId);
					}
					else if (markId.equals("channelId") || markId.equals("policyId") || markId.equals("kaId"))
					{
						type = "ComboBox";
						setItemArgs(itemInfo, markId);
					}
					else if (markId.equals("countyId"))
					{
						type = "District";
					}
					else if (markId.equals("customerAddress"))
					{
						type = "TextBox";
						setMaxLen(itemInfo, markId);
					}
					else if(markId.equals("franchiser"))
					{
						type = "ShopFranchiser";
						isHasFranchiser = true;
					}
					idInfo.setType(type);
					itemInfo.setType(type);
				}
				// A field whose type ends up empty gets no control, and its record keeps a null
				// object, which the search and pre-fill loops skip.
				if (type == null || type.length() == 0)
				{
					continue;
				}
				diyLayout.setLayoutID(idInfo.getLayoutID());
				DIYCtrlData diyCtrlData = null;
	
				if (type.equals("TextBox") || type.equals("Email") || type.equals("Number")
						|| type.equals("Telephone"))
				{
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				}
				else if (type.equals("Date") || type.equals("DateTime") || type.equals("Time") || type.equals("District"))
				{
					// These pickers open on a click of the whole row; clickListener finds the
					// field by the row's layout ID.
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
					diyLayout.getDIYLinearLayout().setOnClickListener(clickListener);
				}
				else if (type.equals("Lable"))
				{
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				}
				else if (type.equals("MultiLine"))
				{
					diyLayout = new DIYLinearLayout(mActivity, LinearLayout.VERTICAL);
					diyLayout.setLayoutID(idInfo.getLayoutID());
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				}
				else if (type.equals("ComboBox"))
				{
					// Combo boxes are built in a relative layout, and the spinner listener is
					// attached only after createCtrl because it needs the created spinner.
					relativeLayout = new DIYRelativeLayout(mActivity);
					relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
					relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
					diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
					relativeLayout.setLayoutID(idInfo.getLayoutID());
					setSpinnerListener(diyCtrlData, shopSchemeInfo.getMarkId());
				}
				else if (type.equals("CheckBox"))
				{
					diyLayout = new DIYLinearLayout(mActivity, LinearLayout.VERTICAL);
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				}
				else if (type.equals("RadioBox"))
				{
					diyLayout = new DIYLinearLayout(mActivity, LinearLayout.VERTICAL);
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				}
				else
				{
					// Types not listed get no control and no divider.
					continue;
				}
				if (diyCtrlData != null)
				{
					// Every control shows the input hint, and combo boxes then switch to the
					// select hint.
					diyCtrlData.setHint(getResources().getString(R.string.please_input));
					if(type.equals("ComboBox"))
					{
						diyCtrlData.setHint(getResources().getString(R.string.please_select));
					}
					mCompositCtlList.get(i).setObj(diyCtrlData);
					// Combo rows are added from relativeLayout; all other types come from the
					// current diyLayout.
					if (type.equals("ShopAddress") || type.equals("ComboBox"))
					{
						whitecornerLayout.addView(relativeLayout.getDIYRelativeLayout());
					}
					else
					{
						LinearLayout linearLayout = diyLayout.getDIYLinearLayout();
						whitecornerLayout.addView(linearLayout);
					}
					// A one-pixel divider follows every field except the one ShopQuerySchemeDB
					// reports as the last.
					if(!ShopQuerySchemeDB.getInstance().isHighQueryLastCtrl(shopSchemeInfo.getMarkId()))
					{
						diyLayout = new DIYLinearLayout(mActivity, LinearLayout.HORIZONTAL);
						DIYCtrlData ctlLine = new DIYCtrlData(mActivity, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
						ctlLine.setHeight(1);
						ctlLine.setBackgroundResource(R.color.frame_color);
						ctlLine.setMargins(0, GpsUtils.dip2px(5), 0, GpsUtils.dip2px(5));
						ctlLine.setParams();
						diyLayout.addCtlItem(ctlLine);
						whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
					}
				 }
			}
		}
		// The franchiser list is inflated separately and placed below the panel; tapping its
		// header shows or hides the list and flips the arrow image.
		if(isHasFranchiser)
		{
			LayoutInflater lInflater = (LayoutInflater)mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	
			View v = lInflater.inflate(
					R.layout.shopmanage_opershopactivity_franshierchoose, null,
					false);
			final ListView listview = (ListView) v.findViewById(R.id.listview_franshier);
	
			View chooseview = v.findViewById(R.id.relativelayout_down_franshier);
			final ImageView image = (ImageView) v.findViewById(R.id.image_image);
	
			chooseview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listview.isShown())
					{
						listview.setVisibility(View.GONE);
						image.setImageResource(R.drawable.image_arrow_up);
					}
					else
					{
						listview.setVisibility(View.VISIBLE);
						image.setImageResource(R.drawable.image_arrow_down);
					}
				}
			});
			mFranshierArray = FranchiserDB.getInstance().getFranshier();
			mFranchiserAdapter = new FranchiserAdapter();
			listview.setAdapter(mFranchiserAdapter);
			// Tapping a franchiser toggles its flag between 0 and 1 and redraws the list so the
			// check image follows the flag.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					FormFranchiser form = mFranshierArray.get(position);
					int flag = form.getFlag();
					if(flag == 0)
					{
						form.setFlag(1);
					}
					else
					{
						form.setFlag(0);
					}
					mFranchiserAdapter.notifyDataSetChanged();
				}
			});
			wholeLayout.addView(v);
		}		
		// In tab mode an arrow row collapses or expands the field panel and hides or shows the
		// search button with it; the search button runs the same shopSearch as the menu action.
		if(bTabPage)
		{
			LayoutInflater downIconInflate = (LayoutInflater) mActivity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View downIconView = downIconInflate.inflate(R.layout.shop_down_arrow_layout,
					null, false);
			LinearLayout downLayout = (LinearLayout) downIconView.findViewById(R.id.down_layout);
			final Button searchBtn = (Button) downIconView.findViewById(R.id.button_search);
			final ImageView downIv = (ImageView) downIconView.findViewById(R.id.down_iv);
			downLayout.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v)
				{
					if(bShowDown)
					{
						downIv.setImageResource(R.drawable.image_arrow_down);
						searchBtn.setVisibility(View.GONE);
						whitecornerLayout.setVisibility(View.GONE);
						bShowDown = false;
					}
					else
					{
						downIv.setImageResource(R.drawable.image_arrow_up);
						whitecornerLayout.setVisibility(View.VISIBLE);
						searchBtn.setVisibility(View.VISIBLE);
						bShowDown = true;
					}
				}
			});
			searchBtn.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v)
				{
					shopSearch();
				}
			});
			wholeLayout.addView(downIconView);
		}
		mSv.addView(wholeLayout);
		// Pre-filling runs last, after every control exists and is stored in mCompositCtlList.
		setQueryRecordValue();
	}

	/**
	 * Only the channel, KA and policy spinners get a listener; the channel spinner is also kept in
	 * mChannelSpinner so onResult can replace its items.
	 */
	private void setSpinnerListener(DIYCtrlData diyCtrlData, final String markId)
	{
		if (markId.equals("channelId") || markId.equals("kaId") || markId.equals("policyId"))
		{
			Spinner spinner = (Spinner) diyCtrlData.getCtlObj();
			if (markId.equals("channelId"))
			{
				mChannelSpinner = (Spinner) diyCtrlData.getCtlObj();
			}
			spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					TextView tv = (TextView) view;

					// Position 0 is redrawn as gray please-select text, so the placeholder looks
					// like no choice.
					if (position == 0)
					{
						if (tv != null)
						{
							tv.setTextColor(getResources().getColor(R.color.gray_background));
							tv.setText(getResources().getString(R.string.please_select));
						}
					}
					if(markId.equals("channelId"))
					{
						// The last channel position opens ChooseChannelActivity instead of being
						// recorded; any other position records its index, ID and name. With three
						// entries, position 2 opens the chooser.
						if (position == mChannelname.size() - 1)
						{
							Intent intent = new Intent();
							intent.setClass(mActivity, ChooseChannelActivity.class);
							startActivityForResult(intent, SUBACTIVITY_CHOOSE_CHANNAL);
						}
						else
						{
							mCurIndex = position;
							mCurId = mChannelid.get(position);
							mCurName = mChannelname.get(position);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{

				}
			});
		}
	}

	/**
	 * Stores the spinner items as a JSON object {"item": [...]} in the field's args. The policy
	 * and KA lists start with a "nothing" item before the loaded names, while the channel list
	 * uses mChannelname unchanged, so channel positions match mChannelid directly.
	 */
	private void setItemArgs(DIYFieldInfo itemInfo, String markId)
	{

		if (markId.equals("policyId"))
		{
			mPolicyArray = UserCodeDB.getInstance().getUserCode("ShopGrade");
			JSONArray text = new JSONArray();
			text.put(getResources().getString(R.string.nothing));
			JSONObject obj = new JSONObject();
			int size = mPolicyArray.size();
			for (int i = 0; i < size; i++)
			{
				text.put(mPolicyArray.get(i).getName());
			}
			try
			{
				obj.put("item", text);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			itemInfo.setArgs(obj.toString());
		}
		else if (markId.equals("channelId"))
		{
			JSONArray text = new JSONArray();
			JSONObject obj = new JSONObject();
			int size = mChannelname.size();
			for (int i = 0; i < size; i++)
			{
				text.put(mChannelname.get(i));
			}
			try
			{
				obj.put("item", text);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			itemInfo.setArgs(obj.toString());
		}
		else if (markId.equals("kaId"))
		{
			mKaArray = KACodeDB.getInstance().getKACodes();
			JSONArray text = new JSONArray();
			text.put(getResources().getString(R.string.nothing));
			JSONObject obj = new JSONObject();
			int size = mKaArray.size();
			for (int i = 0; i < size; i++)
			{
				text.put(mKaArray.get(i).getName());
			}
			try
			{
				obj.put("item", text);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			itemInfo.setArgs(obj.toString());
		}
	}

	/**
	 * Replaces the field's args with {"maxLen": n}, for example {"maxLen":6} for postcode; a mark
	 * ID not listed here gets an empty object.
	 */
	private void setMaxLen(DIYFieldInfo itemInfo, String markId)
	{

		JSONObject obj = new JSONObject();
		try
		{
			if (markId.equals("customerAddress"))
			{
				obj.put("maxLen", 40);
			}
			else if (markId.equals("linkMan"))
			{
				obj.put("maxLen", 10);
			}
			else if (markId.equals("linkMobile"))
			{
				obj.put("maxLen", 15);
			}
			else if (markId.equals("street"))
			{
				obj.put("maxLen", 25);
			}
			else if (markId.equals("customerName"))
			{
				obj.put("maxLen", 40);
			}
			else if (markId.equals("postcode"))
			{
				obj.put("maxLen", 6);
			}
			else if (markId.equals("customerCode"))
			{
				obj.put("maxLen", 50);
			}
		}
		catch (Exception e)
		{
		}

		itemInfo.setArgs(obj.toString());
	}

	/**
	 * Routes row clicks to the matching picker by comparing the clicked view's ID with each
	 * record's layout ID and reading that record's type.
	 */
	private View.OnClickListener	clickListener	= new View.OnClickListener()
											{
												@Override
												public void onClick(View v)
												{
													int id = v.getId();
													for (int i = 0; i < mCompositCtlList.size(); i++)
													{
														DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
														if (info.getLayoutID() == id)
														{
															String type = info.getType();
															if (type.equals("Time"))
															{
																typeTimeClick(info);
															}
															else if (type.equals("Date"))
															{
																typeDateClick(info);
															}
															else if (type.equals("DateTime"))
															{
																typeDateTimeClick(info);
															}
															else if (type.equals("District"))
															{
																typeCountyClick(info);
															}
														}
													}
												}

												// Starts the date picker at the date already in the
												// field, or at today if the field is empty; the
												// chosen date is written back as yyyy-MM-dd with
												// zero padding, and the month is handed to the
												// picker minus one.
												private void typeDateClick(final DIYCompositeModuleCtrl info)
												{
													int year, mon, day;

													String date = info.getObj().getText();
													if (date != null && date.length() > 0)
													{
														int[] date1 = GpsUtils.getCurDateBytes(date);
														year = date1[0];
														mon = date1[1];
														day = date1[2];
													}
													else
													{
														int[] date1 = GpsUtils.getCurDateBytes();
														year = date1[0];
														mon = date1[1];
														day = date1[2];
													}

													YXDateView dateView = new YXDateView(mActivity, new YXDateView.DateListener()
													{
														@Override
														public void onDateChange(int year, int monthOfYear, int dayOfMonth)
														{
															String temp = String.format("%04d-%02d-%02d", year, monthOfYear, dayOfMonth);
															info.getObj().setText(temp);
														}
													}, year, mon - 1, day, 0);
													dateView.show();
												}

												// Reads HH:mm from the field or, if empty, from the
												// current time, and writes the pick back with each
												// part padded to two digits: hour 9 and minute 5
												// give 09:05.
												private void typeTimeClick(final DIYCompositeModuleCtrl info)
												{
													int hour, min;
													String time = info.getObj().getText();
													if (time != null && time.length() > 0)
													{
														String[] timearray = GpsUtils.stringToArray(time, ":");
														hour = GpsUtils.strToInt(timearray[0]);
														min = GpsUtils.strToInt(timearray[1]);
													}
													else
													{
														String[] timearray = GpsUtils.stringToArray(GpsUtils.getDTime(), ":");
														hour = GpsUtils.strToInt(timearray[0]);
														min = GpsUtils.strToInt(timearray[1]);
													}

													new YXTimeView(mActivity, new YXTimeView.TimeListener()
													{

														@Override
														public void onTimeChange(int hour, int min)
														{
															String parten = "00";
															DecimalFormat decimal = new DecimalFormat(parten);
															String str = decimal.format(hour) + ":" + decimal.format(min);
															info.getObj().setText(str);
														}
													}, hour, min);
												}

												// The field holds yyyy-MM-dd HH:mm, so ":00" is
												// appended before parsing with getDateTimeBytes, and
												// an empty field falls back to the current date and
												// time. The picked value is formatted with seconds
												// and cut to its first 16 characters, which drops
												// the ":00" again.
												private void typeDateTimeClick(final DIYCompositeModuleCtrl info)
												{
													int year, mon, day, hour, min;

													String strEndTime = info.getObj().getText();

													if (strEndTime != null && strEndTime.length() > 0)
													{
														strEndTime += ":00";
													}

													if (strEndTime != null && strEndTime.length() != 0)
													{
														year = GpsUtils.getDateTimeBytes(strEndTime)[0];
													}
													else
													{
														year = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[0];
													}

													if (strEndTime != null && strEndTime.length() != 0)
													{
														mon = GpsUtils.getDateTimeBytes(strEndTime)[1] - 1;
													}
													else
													{
														mon = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[1] - 1;
													}

													if (strEndTime != null && strEndTime.length() != 0)
													{
														day = GpsUtils.getDateTimeBytes(strEndTime)[2];
													}
													else
													{
														day = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[2];
													}

													if (strEndTime != null && strEndTime.length() != 0)
													{
														hour = GpsUtils.getDateTimeBytes(strEndTime)[3];
													}
													else
													{
														hour = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[3];
													}

													if (strEndTime != null && strEndTime.length() != 0)
													{
														min = GpsUtils.getDateTimeBytes(strEndTime)[4];
													}
													else
													{
														min = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[4];
													}

													new YXDateTimeView(mActivity, new YXDateTimeView.DateTimeListener()
													{

														@Override
														public void onDateTimeChange(int year, int monthOfYear, int dayOfMonth, int hour, int minute)
														{
															String str = String.format("%04d-%02d-%02d %02d:%02d:00", year, monthOfYear, dayOfMonth, hour, minute);
															info.getObj().setText(str.substring(0, 16));
														}
													}, year, mon, day, hour, min);
												}

												// A returned area ID other than 0 is stored in
												// mAreaID and the field shows its full name from
												// DistrictDB; cancelling resets mAreaID to 0 and
												// clears the field, so the search then sends 0 for
												// countyId.
												private void typeCountyClick(final DIYCompositeModuleCtrl info)
												{
													YXAreaView areaView = new YXAreaView(mActivity, new YXAreaView.AreaListener()
													{
														@Override
														public void onDateChange(String strArea, int areaId)
														{
															if (areaId != 0)
															{
																mAreaID = areaId;
																strArea = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
															}
															info.getObj().setText(strArea);
														}
													}, mAreaID, true);
													areaView.setCancelListener(new YXAreaView.AreaCancelListener()
													{
														@Override
														public void onCancel()
														{
															mAreaID = 0;
															info.getObj().setText("");
														}
													});
												}
											};

	/**
	 * Saves the channel choice, the area and the channel and field lists; the keys must match the
	 * ones read in onRestoreInstanceState.
	 */
	@Override
	protected void onSaveState(Bundle outState)
	{
		super.onSaveState(outState);
		outState.putInt("curIndex", mCurIndex);
		outState.putInt("mCurId", mCurId);
		outState.putString("curName", mCurName);
		outState.putInt("mAreaID", mAreaID);
		outState.putString("selectStr", selectStr);
		outState.putStringArrayList("mChannelname", mChannelname);
		outState.putStringArrayList("mFormShopQueryInfos", mFormShopQueryInfos);
		outState.putIntegerArrayList("mChannelid", mChannelid);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Reads back exactly the keys written by onSaveState.
		mCurIndex = savedInstanceState.getInt("curIndex");
		mCurId = savedInstanceState.getInt("mCurId");
		mCurName = savedInstanceState.getString("curName");
		mAreaID = savedInstanceState.getInt("mAreaID");
		selectStr = savedInstanceState.getString("selectStr");
		mChannelname = savedInstanceState.getStringArrayList("mChannelname");
		mFormShopQueryInfos = savedInstanceState.getStringArrayList("mFormShopQueryInfos");
		mChannelid = savedInstanceState.getIntegerArrayList("mChannelid");
	}

	/**
	 * 
	 * @MethodName: shopLocalSearch 
	 * @Description: 终端本地查询
	 *
	 */
	protected void shopLocalSearch()
	{

		// Builds a selection with ? placeholders and a matching argument list from every non-empty
		// control. Text fields match with like and a %-wrapped value, while channel, county, KA
		// and policy match by ID. Name "abc" plus channel position 2 gives "customername like ?
		// and channelid = ? " with args ["%abc%", mChannelid.get(2) as text].
		boolean isHaveContent = false;
		StringBuffer sb = new StringBuffer();
		int index;
		ArrayList<String> argsarray = new ArrayList<String>();
		String[] ss = new String[mFormShopQueryInfos.size()];
		for (int i = 0; i < mFormShopQueryInfos.size(); i++)
		{
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			if (et != null)
			{
				if (et.getText() == null || et.getText().length() <= 0)
				{
					continue;
				}
				isHaveContent = true;
				// "and " is added only once an argument exists, so the first clause has no leading
				// connector.
				if (argsarray.size() > 0)
				{
					sb.append("and ");
				}
				if (mFormShopQueryInfos.get(i).equals("customerName"))
				{
					sb.append("customername like ? ");
				}
				else if (mFormShopQueryInfos.get(i).equals("linkMan"))
				{
					sb.append("linkman like ? ");
				}
				else if (mFormShopQueryInfos.get(i).equals("channelId"))
				{
					sb.append("channelid = ? ");
				}
				else if (mFormShopQueryInfos.get(i).equals("linkMobile"))
				{
					sb.append("linkmobile like ? ");
				}
				else if (mFormShopQueryInfos.get(i).equals("postcode"))
				{
					sb.append("postcode like ? ");
				}
				else if (mFormShopQueryInfos.get(i).equals("customerAddress"))
				{
					sb.append("customeraddress like ? ");
				}
				else if (mFormShopQueryInfos.get(i).equals("position"))
				{
					sb.append("position like ? ");
				}
				else if (mFormShopQueryInfos.get(i).equals("countyId"))
				{
					sb.append("countyid = ? ");
				}
				else if (mFormShopQueryInfos.get(i).equals("street"))
				{
					sb.append("street like ? ");
				}
				else if (mFormShopQueryInfos.get(i).equals("kaId"))
				{
					sb.append("kaid = ? ");
				}
				else if (mFormShopQueryInfos.get(i).equals("policyId"))
				{
					sb.append("policyid = ? ");
				}
				else if (mFormShopQueryInfos.get(i).equals("customerCode"))
				{
					sb.append("customercode like ? ");
				}
				if (mFormShopQueryInfos.get(i).equals("channelId") || mFormShopQueryInfos.get(i).equals("countyId")
						|| mFormShopQueryInfos.get(i).equals("kaId") || mFormShopQueryInfos.get(i).equals("policyId"))
				{
					if (mFormShopQueryInfos.get(i).equals("channelId"))
					{
						// Channel spinner positions index mChannelid directly, with no placeholder
						// offset.
						argsarray.add(Integer.toString(mChannelid.get(index = et.getSelectIndex())));
					}
					else if (mFormShopQueryInfos.get(i).equals("countyId"))
					{
						argsarray.add(Integer.toString(mAreaID));
					}
					else if (mFormShopQueryInfos.get(i).equals("kaId"))
					{
						// KA and policy positions are shifted by the leading "nothing" item:
						// position 3 maps to mKaArray.get(2), and position 0 sends "0".
						index = et.getSelectIndex();
						if (index > 0)
						{
							argsarray.add(Integer.toString(mKaArray.get(index - 1).getId()));
						}
						else
						{
							argsarray.add("0");
						}
					}
					else if (mFormShopQueryInfos.get(i).equals("policyId"))
					{
						index = et.getSelectIndex();
						if (index > 0)
						{
							argsarray.add(Integer.toString(mPolicyArray.get(index - 1).getId()));
						}
						else
						{
							argsarray.add("0");
						}
					}
				}
				else
				{
					argsarray.add("%" + et.getText() + "%");
				}
			}
		}
		String selection;
		String[] args;
		// With no input, both selection and args are null, so ShopDB gets no condition at all.
		if (!isHaveContent)
		{
			selection = null;
			args = null;
		}
		else
		{
			selection = sb.toString();
			args = GpsUtils.getStringArraybyArraylist(argsarray);
		}
		boolean isHaveFitShop = ShopDB.getInstance().isHasShopFitCondition(selection, args);

		if (isHaveFitShop)
		{
			Intent intent = new Intent();
			// Route mode passes the matching shops to the route picker and finishes the host
			// activity.
			if (mIsRouteShopHighLevelSearch)
			{
				ArrayList<FormShop> mCurShopArrays = ShopDB.getInstance().getShopFitCondition(
						selection, args);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mCurShopArrays", mCurShopArrays);
				bundle.putString("mShopIds", mShopIds);
				bundle.putBoolean("mIsRouteShopHighLevelSearch", true);
				bundle.putInt("mRouteId", mRouteId == -1 ? -1 : mRouteId);
				bundle.putString("RouteCode", mCode);
				bundle.putString("RouteName", mName);
				bundle.putBoolean("mIsModifyRouteFlag", mIsModifyRouteFlag);
				intent.putExtras(bundle);
				intent.setClass(mActivity, PickRouteShopActivity.class);
				startActivity(intent);
				mActivity.finish();
			}
			else
			{
				// Tab mode replaces the inline list in place; otherwise the selection and args are
				// handed to the result activity.
				if(bTabPage)
				{
					mQueryShopAdapterInfos.clear();
					mQueryShopAdapterInfos.addAll(ShopDB.getInstance().getShopFitCondition(selection, args));
					mShopAdapter.notifyDataSetChanged();
				}
				else
				{
					intent.putExtra("Selection", selection);
					intent.putExtra("Args", args);
					intent.putExtra("IsTempVisit", mIsTempVisit);
					intent.putExtra("RightCode", mRightCode);
					intent.setClass(mActivity, HighLeverQueryResultActivity.class);
					startActivity(intent);
				}
			}
		}
		else
		{
			// When no shop matches, the toast combines the no-shop text with the shop tag.
			String hint = getResources()
					.getString(
							R.string.shopmanage_highleverqueryactivity_querynoshop)
					+ SystemCodeDB.getInstance().getShopTag();
			new WarningView().toast(mActivity, hint);
		}
	}

	/**
	 * 
	 * @MethodName: shopNetSearch 
	 * @Description: 终端网络查询
	 * @param range
	 *
	 */
	private void shopNetSearch(int range)
	{
		// Collects conditions into mSearchInfo as {markId, value} objects for every field that has
		// a control. Empty fields are included with their empty value, except an empty
		// customerName, which is left out and clears isShopNameInput.
		mHighQueryResult = "";
		bUpRefresh = false;
		boolean isHaveContent = false; //查询条件是否输入过
		// Starts true and stays true when the form has no customerName control.
		boolean isShopNameInput = true;
		mSearchInfo = new JSONArray();
		for (int i = 0; i < mFormShopQueryInfos.size(); i++)
		{
			DIYCtrlData et = mCompositCtlList.get(i).getObj();

			if (et != null)
			{
				if (et.getText() != null && et.getText().length() > 0)
				{
					isHaveContent = true;
				}
				else
				{
					if(mFormShopQueryInfos.get(i).equals("customerName"))
					{
						isShopNameInput = false;
						continue;
					}
				}
				JSONObject obj = null;
				try
				{
					obj = new JSONObject();
					obj.put("markId", mFormShopQueryInfos.get(i));
					int index;
					String queryinfo = mFormShopQueryInfos.get(i);
					if (queryinfo.equals("channelId"))
					{
						// Uses the same ID mapping as the local search: channel positions index
						// mChannelid, KA and policy positions are shifted by one with 0 meaning
						// none, and countyId sends mAreaID.
						obj.put("value", Integer.toString(mChannelid.get(index = et.getSelectIndex())));
					}
					else if (queryinfo.equals("countyId"))
					{
						obj.put("value", Integer.toString(mAreaID));
					}
					else if (queryinfo.equals("kaId"))
					{
						index = et.getSelectIndex();
						if (index > 0)
						{
							obj.put("value", Integer.toString(mKaArray.get(index - 1).getId()));
						}
						else
						{
							obj.put("value", "0");
						}
					}
					else if (queryinfo.equals("policyId"))
					{
						index = et.getSelectIndex();
						if (index > 0)
						{
							obj.put("value", Integer.toString(mPolicyArray.get(index - 1).getId()));
						}
						else
						{
							obj.put("value", "0");
						}
					}
					else
					{
						obj.put("value", et.getText());
					}
					mSearchInfo.put(obj);
					// Each field placed in mSearchInfo is also passed to the saved record, which
					// keeps only name, mobile, county and address.
					saveHighQueryRecord(queryinfo, et);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// A JSON error abandons the whole search before the record is stored or any
					// request is sent.
					return;
				}
			}
		}
		// For GUANGMING the current user ID is added as an adscriptionManName condition.
		if(Config.getEnID() == Config.EnID.GUANGMING)
		{
			JSONObject obj = new JSONObject();
			try
			{
				obj.put("markId", "adscriptionManName");
				obj.put("value", PrefsSys.getUserId());
				mSearchInfo.put(obj);
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		// The record is stored before deciding whether to send, so it is stored even when the
		// search is rejected.
		PrefsSys.setHighLevelQuery(mHighQueryResult);
		boolean needCommit = false; //是否执行网络查询
		// ENNISHI needs a shop name to send; every other enterprise needs at least one non-empty
		// field.
		if (Config.getEnID() != Config.EnID.ENNISHI)
		{
			if (isHaveContent)
			{
				needCommit = true;
			}
		}
		else
		{
			if (isShopNameInput)
			{
				needCommit = true;
			}
		}
		if (needCommit)
		{
			mProgressDialog = ProgressDialog.show(
					mActivity,
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.querying));
			mProgressDialog.setCancelable(true);
			// Cancelling the dialog stops the request of whichever protocol the mode started.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					if(bTabPage)
					{
						QueryDefinedPageShopProtocol.getInstance().stopRequire();
					}
					else
					{
						QueryDefinedShopProtocol.getInstance().stopRequire();
					}
				}
			});
			// Tab mode starts the paged query from the first page; otherwise a single query is
			// sent with the given range.
			if(bTabPage)
			{
				mPage.toStart();
				QueryDefinedPageShopProtocol.getInstance().start(mPage.getStart(), mPage.getEnd(), mShopRange, mSearchInfo, new QueryShopInformer());
			}
			else
			{
				QueryDefinedShopProtocol.getInstance().startQueryDefinedShop(range, mSearchInfo, new QueryShopInformer());
			}
		}
		else
		{
			// A rejected search tells the user why: a missing shop name for ENNISHI, otherwise no
			// condition at all.
			if (!isShopNameInput && Config.getEnID() == Config.EnID.ENNISHI)
			{
				new WarningView().toast(mActivity, R.string.ordermanage_ordermanageactivity_please_input_shop);
			}
			else
			{
				new WarningView().toast(mActivity, R.string.please_input_searchcondition);
			}
		}
	}

	/**
	 * Only these four fields are recorded, and county is stored as its area ID rather than its
	 * display name.
	 */
	private void  saveHighQueryRecord(String info, DIYCtrlData et)
	{
		String value = et.getText();
		if(info.equals("customerName"))
		{
			setHighQueryRecord(info, value);
		}
		else if(info.equals("linkMobile"))
		{
			setHighQueryRecord(info, value);
		}
		else if(info.equals("countyId"))
		{
			setHighQueryRecord(info, Integer.toString(mAreaID));
		}
		else if(info.equals("customerAddress"))
		{
			setHighQueryRecord(info, value);
		}
	}
	
	/**
	 * Appends "info,value;", for example "customerName,abc;".
	 */
	private void setHighQueryRecord(String info, String value)
	{
		mHighQueryResult +=info+","+value+";";
	}
	
	/**
	 * Splits the stored record at ";" and each part at ",", then writes each pair into its
	 * control; parts that do not give exactly two pieces are skipped.
	 */
	private void setQueryRecordValue()
	{
		String result = PrefsSys.getHighLevelQueryResult();
		if(TextUtils.isEmpty(result))
		{
			return;
		}
		String[] resultArray = GpsUtils.stringToArray(result,";");
		if(resultArray == null)
		{
			return;
		}
		for(String s:resultArray)
		{
			String[] infoArray = GpsUtils.stringToArray(s,",");
			if(infoArray == null || infoArray.length != 2)
			{
				continue;
			}
			String markId = infoArray[0];
			String value = infoArray[1];
			setEditValue(markId, value);
 		}
	}
	
	/**
	 * Sets the first control whose mark ID matches; for countyId the value is an area ID, which is
	 * stored in mAreaID and shown as the full area name.
	 */
	private void setEditValue(String markId, String value)
	{
		for(int i = 0; i < mFormShopQueryInfos.size(); i++)
		{
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			String infoMarkId = mFormShopQueryInfos.get(i);
			if(et != null && markId.equals(infoMarkId))
			{
				if(infoMarkId.equals("countyId"))
				{
					mAreaID = Integer.valueOf(value);
					value = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
				}
				et.setText(value);
				break;
			}
		}
	}
	
	/**
	 * Picks the data source and range from the right code: visit rights search the network, while
	 * self-defined form rights and every other code search locally.
	 */
	private void shopSearch()
	{
		mShopRange = 0;
		// 1: 本地查询, 2: 网络查询
		int shopSource = 1;
		if(Constant.isVisitRightStr(mRightCode))
		{
			VisitSchemeInfo visitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(mRightCode);
			// For GUANGMING, visit schemes other than "主管抽查" use range 5; all other cases use the
			// scheme's own range, or 0 when there is no scheme.
			if(Config.getEnID() == Config.EnID.GUANGMING && visitSchemeInfo != null
					&& !visitSchemeInfo.getName().equals("主管抽查"))
			{
				mShopRange = 5;
			}
			else
			{
				mShopRange = visitSchemeInfo != null?visitSchemeInfo.getShopRange():0;
			}
			shopSource = 2;
		}
		else if(Constant.isSelfDefineRightStr(mRightCode))
		{
			FormSchemeInfo schemeInfo = FormSchemeDB.getInstance().getDefineSchemeDataByRightCode(mRightCode);
			mShopRange = schemeInfo != null?schemeInfo.getShopRange():0;
			shopSource = 1;
		}
		if(shopSource == 2)
		{
			shopNetSearch(mShopRange);
		}
		else
		{
			shopLocalSearch();
		}
	}

	@Override
	public void onResult(OperaInfo result)
	{

		// The chooser result arrives as an OperaInfo carrying the Intent under "Data" together
		// with the request and result codes.
		Intent data = (Intent) result.getObject("Data");
		int requestCode = result.getInt("RequestCode");
		int resultCode = result.getInt("ResultCode");
		if (data != null)
		{
			Bundle extras = data.getExtras();
			switch (requestCode)
			{
				case SUBACTIVITY_CHOOSE_CHANNAL:
					if (resultCode == Activity.RESULT_OK && extras != null)
					{
						mCurId = extras.getInt("ChannelId");
						mCurName = extras.getString("ChannelName");
						if (mCurId == 0) // 送在原来位置不动
						{
							mChannelSpinner.setSelection(mCurIndex);
						}
						else
						{
							// A channel not yet listed is placed before the trailing entry, which
							// is rebuilt as all-channels with ID 0, and then selected. Names [A,
							// B, All] with IDs [1, 2, 0] and new channel 7 named C become [A, B,
							// C, All] and [1, 2, 7, 0], and position 2 is selected.
							if (!mChannelid.contains(mCurId))
							{
								mChannelname.remove(mChannelname.size() - 1);
								mChannelname.add(mCurName);
								mChannelname.add(getResources().getString(R.string.all_channels));
								mChannelid.remove(mChannelid.size() - 1);
								mChannelid.add(mCurId);
								mChannelid.add(0);
								mAdapter = new ArrayAdapter<String>(mActivity, R.layout.common_spinner, mChannelname);
								mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								mChannelSpinner.setAdapter(mAdapter);
								mChannelSpinner.setPrompt(getResources().getString(R.string.please_select_channel));
								mChannelSpinner.setSelection(mChannelid.size() - 2, true);
							}
							else
							{
								// A channel already listed is selected at its existing position.
								mChannelSpinner.setSelection(mChannelid.indexOf(mCurId));
							}
						}
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onError(Exception e)
	{

	}
	
	/**
	 * Redraws the inline result list; it does nothing outside tab mode, where no adapter exists.
	 */
	public void refreshData()
	{
		if(mShopAdapter != null)
		{
			mShopAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Receives both paged and single query results: ack 1 means success, and obj then holds a
	 * DnFormShopArray.
	 */
	private class QueryShopInformer implements Informer
	{
		@Override
		public void informer(int ack, AppType obj) throws IOException
		{
			if (ack == 1)
			{
				DnFormShopArray queryResult = (DnFormShopArray) obj;
				if (queryResult != null)
				{
					ArrayList<FormShop> queryList = queryResult.getQueryFormShopResultList();
					if (queryList.size() == 0)
					{
						String hint = getResources()
								.getString(
										R.string.shopmanage_highleverqueryactivity_querynoshop)
								+ SystemCodeDB.getInstance().getShopTag();
						new WarningView().toast(mActivity, hint);

						// An empty new search resets paging; an empty pull-up page marks the end and
						// keeps the rows already shown.
						if(bUpRefresh)
						{
							mPage.toEnd(0);
						}
						else
						{
							mPage.toStart();
						}
						if(bTabPage && !bUpRefresh)
						{
							mQueryShopAdapterInfos.clear();
							mShopAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						}
					}
					else
					{
						// Non-empty results are saved to the temporary shop table, and the
						// recent-query table is cleared and refilled with this result.
						ShopTempDB.getInstance().saveShopsToDateBase(queryList);
						ShopRecentQueryDB.getInstance().clearAllData();
						ShopRecentQueryDB.getInstance().saveShopInfo(queryList);
						if(bTabPage)
						{
							findViewById(R.id.linearlayout_list).setVisibility(View.VISIBLE);
							// A new search replaces the rows and a pull-up appends them; a page
							// shorter than the page size marks the end, so 7 rows with size 10
							// call toEnd(7).
							if(!bUpRefresh)
							{
								mQueryShopAdapterInfos.clear();
							}
							mQueryShopAdapterInfos.addAll(queryList);
							if(queryList.size() < mPage.getPageSize())
							{
								mPage.toEnd(queryList.size());
							}
						}
						else
						{
							// Outside tab mode the whole list is passed to the result activity.
							Intent intent = new Intent();
							intent.putExtra("HighLeverQueryResult", queryList);
							intent.putExtra("IsTempVisit", mIsTempVisit);
							intent.putExtra("RightCode", mRightCode);
							intent.setClass(mActivity, HighLeverQueryResultActivity.class);
							startActivity(intent);
						}
					}
				}
				else if(queryResult == null)
				{
					String hint = getResources()
							.getString(
									R.string.shopmanage_highleverqueryactivity_querynoshop)
							+ SystemCodeDB.getInstance().getShopTag();
					new WarningView().toast(mActivity, hint);
				}
				// After any successful response in tab mode, the list is redrawn and the refresh
				// indicator is closed.
				if(bTabPage)
				{
					mShopAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			}
			else
			{
				// A failed response shows a toast for the ack code.
				new WarningView().toast(mActivity, ack, null);
				if(bTabPage)
				{
					// A failed pull-up steps back to the page already shown, so the next pull-up
					// asks for the same page again.
					if(bUpRefresh)
					{
						mPage.setCurPage(mPage.getEnd() / mPage.getPageSize() - 1);
					}
					mPullRefreshListView.onRefreshComplete();
				}
			}
			// The progress dialog is closed after every response, whether it succeeded or failed.
			if (mProgressDialog != null)
			{
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
		}
	}
	
	/**
	 * Lists franchisers with a check image that reflects each row's flag; rows reuse their views
	 * through a tag holder.
	 */
	public class FranchiserAdapter extends BaseAdapter
	{
		private GroupContainer	holder1	= null;

		public FranchiserAdapter()
		{

		}

		@Override
		public int getCount()
		{
			return mFranshierArray.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mFranshierArray.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.common_second_select_listview_item, null);
				ImageView chooseImage = (ImageView) convertView.findViewById(R.id.image_is_select);
				TextView textView = (TextView) convertView.findViewById(R.id.text_commodityname);
				holder1 = new GroupContainer();
				holder1.chooseImage = chooseImage;
				holder1.tv = textView;
				convertView.setTag(holder1);
			}
			else
			{
				holder1 = (GroupContainer) convertView.getTag();
			}

			String s = mFranshierArray.get(position).getName();
			holder1.tv.setText(s);
			// Flag 0 shows the unselected image, and any other value shows the selected one.
			if (mFranshierArray.get(position).getFlag() == 0)
				holder1.chooseImage.setImageResource(R.drawable.imageview_multi_unsel);
			else
				holder1.chooseImage.setImageResource(R.drawable.imageview_multi_sel);

			return convertView;

		}

		private class GroupContainer
		{
			public ImageView	chooseImage;
			public TextView		tv;
		}
	}
	
	/**
	 * Shows each result shop's name, address and visit state under mSchemeId.
	 */
	private class QueryShopAdapter extends BaseAdapter
	{
		/**
		 * The visit tag is fetched once, when the adapter is created, and appended to the visited
		 * label.
		 */
		String visit = SystemCodeDB.getInstance().getVisitTag();

		@Override
		public int getCount()
		{
			return mQueryShopAdapterInfos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mQueryShopAdapterInfos.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.common_2_line_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.tx3.setVisibility(View.VISIBLE);
			holder.tx1.setText(mQueryShopAdapterInfos.get(position).getCustomerName());
			holder.tx2.setText(mQueryShopAdapterInfos.get(position).getCustomerAddress());
			int state = VisitedShopDB.getInstance().getShopVisitState(mQueryShopAdapterInfos.get(position).getId(),mSchemeId);
			// States 1, 2 and 3 pick the already_jump label, the visit_already text plus the visit
			// tag, and the already_order label; any other state clears the text, which reused rows
			// need.
			if(state == 1)
			{
				holder.tx3.setText(R.string.visit_visitmainlineactivity_already_jump);
			}
			else if(state == 2)
			{
				holder.tx3.setText(getResources().getString(R.string.visit_already)+visit);
			}
			else if(state == 3)
			{
				holder.tx3.setText(R.string.visit_visitmainlineactivity_already_order);
			}
			else
			{
				holder.tx3.setText("");
			}
			
			holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
			holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list_small));
			return convertView;
		}
		
		class ViewHolder
		{
			TextView tx1;
			TextView tx2;
			TextView tx3;
		}
	}
	
	/**
	 * Opens the tapped shop, taking the list position minus one to index mQueryShopAdapterInfos.
	 * Temporary visits open the scheme form for self-defined rights and shop details otherwise;
	 * outside temporary visits the shop opens for editing in OperShopGroupActivity.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent();
			intent.putExtra("ShopId", mQueryShopAdapterInfos.get(position-1).getId());
			if(mIsTempVisit)
			{
				intent.putExtra("IsTempVisit", mIsTempVisit);
				intent.putExtra("RightCode", mRightCode);
				if(Constant.isSelfDefineRightStr(mRightCode))
				{
					intent.putExtra("isSecondIn", true);
					intent.setClass(mActivity, DefineSchemeActivity.class);
				}
				else
				{
					intent.setClass(mActivity, ShopDetailActivity.class);
				}
			}
			else
			{
				intent.putExtra("IsModify", true);
				intent.setClass(mActivity, OperShopGroupActivity.class);
			}
			startActivity(intent);
		}
	};
}

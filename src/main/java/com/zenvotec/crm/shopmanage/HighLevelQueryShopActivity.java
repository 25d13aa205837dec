/*
 * Builds a shop search form from the configured query fields, then runs the search against the
 * local shop database or through a network query protocol, depending on the right code. onCreate
 * reads the intent extras and filters the field list, initCompositeCtlID assigns view ids, and
 * createCtrols builds one control per field and stores it in mCompositCtlList at the same index as
 * its markId in mFormShopQueryInfos. The search methods walk both lists in step. In tab mode,
 * results fill an embedded pull-to-refresh list that pages through the network result. Otherwise
 * they open HighLeverQueryResultActivity, or the route shop picker when entered from route
 * editing. A few filled-in values are saved to preferences and written back into the form the next
 * time it is built.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.routemanage.PickRouteShopActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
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

public class HighLevelQueryShopActivity extends UniversalUIActivity {
	/**
	 * Request code for ChooseChannelActivity; onActivityResult only handles replies carrying this
	 * code.
	 */
	private static final int SUBACTIVITY_CHOOSE_CHANNAL = 0;

	/**
	 * One entry per query field, aligned by index with mFormShopQueryInfos; it carries the field's
	 * view ids and type, and createCtrols attaches the built control with setObj.
	 */
	ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();
	/**
	 * Franchisers shown in the chooser below the form; tapping a row flips that item's flag
	 * between 0 and 1.
	 */
	ArrayList<FormFranchiser> mFranshierArray = new ArrayList<FormFranchiser>();

	/**
	 * Parallel lists: channel name at index k has its id at mChannelid index k. Selecting the last
	 * entry opens ChooseChannelActivity instead of choosing a channel.
	 */
	private ArrayList<String> mChannelname = new ArrayList<String>();
	private ArrayList<Integer> mChannelid = new ArrayList<Integer>();
	private Spinner mChannelSpinner;
	private String selectStr = "";
	/**
	 * Policy codes behind the policyId spinner; spinner index 0 is the "nothing" entry, so spinner
	 * index k maps to element k - 1.
	 */
	private ArrayList<FormUserCode> mPolicyArray = new ArrayList<FormUserCode>();
	/**
	 * KA codes behind the kaId spinner, offset by one from the spinner index like mPolicyArray.
	 */
	protected	ArrayList<FormKACode> mKaArray = new ArrayList<FormKACode>();
	private ArrayAdapter<String> mAdapter;

	/**
	 * Route context taken from the intent and handed back to PickRouteShopActivity when leaving or
	 * when a route search succeeds.
	 */
	private boolean mIsRouteShopHighLevelSearch = false;
	private boolean mIsModifyRouteFlag = false;
	private int mRouteId;
	private String mShopIds = "";
	private String mCode = "";
	private String mName = "";

	private BaseAdapter mFranchiserAdapter;
	/**
	 * Last channel picked in the spinner; mCurIndex is reselected when the channel chooser returns
	 * id 0 and after state restore.
	 */
	private int mCurIndex;
	private int mCurId;
	private String mCurName;
	/**
	 * District id for the countyId condition; the control only shows the full area name, so
	 * searches send this id instead of the text.
	 */
	private int mAreaID;

	private ScrollView mSv;

	private boolean mIsTempVisit;
	/**
	 * Whether the tab-mode form and its search button are currently expanded.
	 */
	private boolean bShowDown = true;
	/**
	 * Tab mode: results are listed in this activity instead of a separate result screen.
	 */
	private boolean bTabPage;
	
	/**
	 * Shop field definitions; getShopSchemeDefineItem looks markIds up here.
	 */
	protected ArrayList<ShopSchemeDefineInfo> mFieldDefInfos;
	/**
	 * MarkIds of the query fields that passed getShopSchemeDefineItem, in display order.
	 */
	protected ArrayList<String> mFormShopQueryInfos;
	
	private int mShopRange; // 人员的门店管辖范围
	private String mRightCode; //权限代码
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView mQueryResultLv;
	private QueryShopAdapter mShopAdapter;
	private ArrayList<FormShop> mQueryShopAdapterInfos;
	/**
	 * Paging state for the tab-mode network query; shopNetSearch rewinds it and a pull-up advances
	 * it.
	 */
	private PageUtil mPage = new PageUtil();
	/**
	 * True while a pull-up load is running, so the reply is appended to the list rather than
	 * replacing it.
	 */
	private boolean bUpRefresh = false;
	/**
	 * Conditions of the last network search, reused by both pull gestures so a refresh repeats the
	 * same query.
	 */
	private JSONArray mSearchInfo;
	private Dialog mProgressDialog;
	/**
	 * Accumulates "markId,value;" pairs during shopNetSearch before they are written to
	 * preferences.
	 */
	private String mHighQueryResult = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each network page in tab mode asks for 100 shops; QueryShopInformer compares the reply
		// size with this to detect the last page.
		mPage.setPageSize(100);
		
		mIsTempVisit = this.getIntent().getBooleanExtra("IsTempVisit", false);
		mIsRouteShopHighLevelSearch = this.getIntent().getBooleanExtra( "mIsRouteShopHighLevelSearch", false);// 标记是否从路线门店高级查询进入
		mShopIds = this.getIntent().getStringExtra("mShopIds");
		mRouteId = this.getIntent().getIntExtra("mRouteId", 0);
		mIsModifyRouteFlag = this.getIntent().getBooleanExtra(
				"mIsModifyRouteFlag", false);// 标记是否修改线路
		mCode = this.getIntent().getStringExtra("RouteCode");
		mName = this.getIntent().getStringExtra("RouteName");
		mRightCode = this.getIntent().getStringExtra("RightCode"); // 权限代码
		
		bTabPage = this.getIntent().getBooleanExtra("TabPage", false); //  是否为页签 
		
        // In tab mode the title stays empty.
        String title = "";
        if (!bTabPage) {
        	title = this.getResources().getString(R.string.high_level_search);
        } 
        
		// The title action leaves the screen. When entered from route shop search, it first
		// reopens PickRouteShopActivity with the route context and the search flag cleared.
		initLayoutAndTitle(R.layout.common_selfdefineactivity, title, "",
				new YXOnClickListener() {
					public void onNewClick(View v) {
						if (mIsRouteShopHighLevelSearch) {
							Intent intent = new Intent();
							intent.putExtra("mShopIds", mShopIds);
							intent.putExtra("mIsRouteShopHighLevelSearch",
									false);
							intent.putExtra("mRouteId",
									(mRouteId == -1) ? -1 : mRouteId);
							intent.putExtra("RouteCode", mCode);
							intent.putExtra("RouteName", mName);
							intent.putExtra("mIsModifyRouteFlag",
									mIsModifyRouteFlag);
							intent.setClass(HighLevelQueryShopActivity.this,
									PickRouteShopActivity.class);
							startActivity(intent);
						}
						finish();
					}
				}, null);
		
		// Only the standalone screen gets the bottom query button; tab mode adds its own search
		// button inside the form in createCtrols.
		if (!bTabPage) {
			initBottomButton(0, null, 0, null, 0, null, R.string.query,
					new YXOnClickListener() {
						public void onNewClick(View v) {
							shopSearch();
						}
					}, 0, null);
		} 

		// The definitions must load first because getShopSchemeDefineItem reads mFieldDefInfos.
		// The filter drops "photoId", markIds without a definition and definitions whose isDefined
		// is 1. For example, [customerName, photoId, x] with x undefined keeps only customerName.
		mFieldDefInfos = ShopSchemeDB.getInstance().getShopModuleData();
		ArrayList<String> formShopQueryInfos = ShopQuerySchemeDB.getInstance().getShopQuerySchemeData();
		mFormShopQueryInfos = new ArrayList<String>();
		for (int i = 0; i < formShopQueryInfos.size(); i++) {
			ShopSchemeDefineInfo info = getShopSchemeDefineItem(formShopQueryInfos.get(i));
			if (info != null) {
				mFormShopQueryInfos.add(formShopQueryInfos.get(i));
			}
		}
		
		// Views must be found before createCtrols adds the form to mSv and before
		// initPullRefreshView uses the pull list.
		findViews();
		// Channel lists are filled before createCtrols because setItemArgs copies mChannelname
		// into the channel spinner's items.
		ChannelDB.getInstance().setChannelName(this, mChannelname, mChannelid);
		// Ids have to exist before createCtrols, which reads mCompositCtlList by the same index as
		// mFormShopQueryInfos.
		initCompositeCtlID();
		createCtrols();
		
		// The result list, its adapter and its click handler exist only in tab mode;
		// QueryShopInformer and refreshData touch them only in that mode or after a null check.
		if (bTabPage) {
			// 初始化门店列表页签
			mQueryShopAdapterInfos = new ArrayList<FormShop>();
			initPullRefreshView();
			
			mShopAdapter = new QueryShopAdapter();
			mQueryResultLv.setAdapter(mShopAdapter);
			mQueryResultLv.setOnItemClickListener(itemClickListener);
		} 
	}
	
	/**
	 * Pull-down restarts from a fresh PageUtil, and pull-up asks for the next page unless the last
	 * reply marked the end. Both send the stored mSearchInfo and mShopRange and reply to
	 * QueryShopInformer.
	 */
	private void initPullRefreshView() {
		mPullRefreshListView.setPullUpLabel("滑动加载更多");
		mPullRefreshListView.setPullUpReleaseLabel("释放加载更多");
		
		mPullRefreshListView.setOnPullDownRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				bUpRefresh = false;
				mPage = new PageUtil();
                QueryDefinedPageShopProtocol.getInstance().start(mPage.getStart(), mPage.getEnd(),
                		mShopRange, mSearchInfo, new QueryShopInformer());
			}
        });
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
                bUpRefresh = true; 
			    // Once the end is reached no request is sent, so onRefreshComplete is called here
			    // to stop the pull animation.
			    if (!mPage.getIsEnd()) {
			    	mPage.nextPage();    
			    	QueryDefinedPageShopProtocol.getInstance().start(mPage.getStart(), mPage.getEnd(),
			    			mShopRange, mSearchInfo, new QueryShopInformer());
			    } else {
			    	new WarningView().toast(HighLevelQueryShopActivity.this, "所有数据已下发");
			    	mShopAdapter.notifyDataSetChanged();
			        mPullRefreshListView.onRefreshComplete();
			    } 
			}
		});
		
        // onCreate sets the adapter on this list after this call, so the assignment has to happen
        // here.
        mQueryResultLv = mPullRefreshListView.getRefreshableView(); 
	}
	
	private void findViews() {
		mSv = (ScrollView) findViewById(R.id.sv_view);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_result);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog still open because a query reply has not arrived.
		if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
	}

	/**
	 * Gives each field two consecutive ids from 1, a layout id and then an item id, plus a
	 * separate id from 20000 stepping by 2. For example, two fields get 1/2/20000 and 3/4/20002.
	 * clickListener matches a clicked view's id against the layout id.
	 */
	private void initCompositeCtlID() {
		int baseid = 1;
		int otherCtlId = 20000;

		for (int i = 0; i < mFormShopQueryInfos.size(); i++) {
			String markId = mFormShopQueryInfos.get(i);
			for (int j = 0; j < mFieldDefInfos.size(); j++) {
				if (markId.equals(mFieldDefInfos.get(j).getMarkId())) {
					ShopSchemeDefineInfo modelTypeInfo = mFieldDefInfos.get(j);
					DIYCompositeModuleCtrl itemIDInfo = new DIYCompositeModuleCtrl();
					// This is the scheme's own type; createCtrols overwrites it for built-in
					// fields so clickListener sees the final type.
					itemIDInfo.setType(modelTypeInfo.getType());
					itemIDInfo.setLayoutID(baseid++);
					itemIDInfo.setItemID(baseid++);
					itemIDInfo.setOtherCtrlID(otherCtlId);
					otherCtlId = otherCtlId + 2;
					mCompositCtlList.add(itemIDInfo);
					break;
				}
			}
		}
	}

	/**
	 * Returns the definition for a query markId, or null for "photoId", an unknown markId, or a
	 * definition with isDefined equal to 1. A null result keeps the field off the form.
	 */
	private ShopSchemeDefineInfo getShopSchemeDefineItem(String markId) {
		if (markId.equals("photoId")) {
			return null;
		}

		for (int j = 0; j < mFieldDefInfos.size(); j++) {
			if (markId.equals(mFieldDefInfos.get(j).getMarkId())) {
				ShopSchemeDefineInfo modelTypeInfo = mFieldDefInfos.get(j);
				if (modelTypeInfo.getIsDefined() == 1) {
					modelTypeInfo = null;
				}
				return modelTypeInfo;
			}

		}
		return null;
	}

	/**
	 * Lays the fields out in a rounded white container inside wholeLayout, optionally followed by
	 * the franchiser chooser and the tab-mode collapse bar, and puts the result into mSv.
	 */
	private void createCtrols() {
		DIYLinearLayout diyLayout = null;
		DIYRelativeLayout relativeLayout = null;
		
		LinearLayout wholeLayout = new LinearLayout(this);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		wholeLayout.setLayoutParams(wholeParams);
		
		final LinearLayout whitecornerLayout = new LinearLayout(this);
	    whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
	    android.widget.LinearLayout.LayoutParams whitecornerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    whitecornerParams.setMargins(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(0));
	    whitecornerLayout.setLayoutParams(whitecornerParams);
	    whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
	    whitecornerLayout.setPadding(GpsUtils.dip2px(2), GpsUtils.dip2px(5), GpsUtils.dip2px(2), GpsUtils.dip2px(5));
	    wholeLayout.addView(whitecornerLayout);

		
		boolean isHasFranchiser = false;
		for (int i = 0; i < mFormShopQueryInfos.size(); i++) {
			diyLayout = new DIYLinearLayout(this, LinearLayout.HORIZONTAL);

			// A field skipped by any continue below keeps a null control, and the search and
			// restore loops skip null controls.
			ShopSchemeDefineInfo shopSchemeInfo = getShopSchemeDefineItem(mFormShopQueryInfos.get(i));
			if (shopSchemeInfo == null)
				continue;

			// Index i is valid because mFormShopQueryInfos and mCompositCtlList were built from
			// the same matches and have the same length.
			DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(i);
			diyLayout.setGravity(Gravity.CENTER_VERTICAL);

			int isDefine = shopSchemeInfo.getIsDefined();
			String type = shopSchemeInfo.getType();

			DIYFieldInfo itemInfo = new DIYFieldInfo();
			itemInfo.setArgs(shopSchemeInfo.getArgs());
			itemInfo.setMarkID(shopSchemeInfo.getMarkId());
			itemInfo.setName(shopSchemeInfo.getName());
			itemInfo.setType(type);

			// Built-in fields get a fixed control type and, for most of them, a maxLen or item
			// list that replaces the scheme's args. A franchiser field becomes "ShopFranchiser",
			// which no branch below builds, so it gets no inline control and only triggers the
			// chooser list after the loop.
			if (isDefine == 0) {
				String markId = shopSchemeInfo.getMarkId();
				if (markId.equals("street") || markId.equals("linkMan")
						|| markId.equals("customerName")
						|| markId.equals("customerCode")) {
					type = "TextBox";
					setMaxLen(itemInfo, markId);
				} else if (markId.equals("linkMobile")) {
					type = "Telephone";
					setMaxLen(itemInfo, markId);
				} else if (markId.equals("postcode")) {
					type = "Number";
					setMaxLen(itemInfo, markId);
				} else if (markId.equals("channelId")
						|| markId.equals("policyId") || markId.equals("kaId")) {
					type = "ComboBox";
					setItemArgs(itemInfo, markId);
				} else if (markId.equals("countyId")) {
					type = "District";
				} else if (markId.equals("customerAddress")) {
					type = "TextBox";
					setMaxLen(itemInfo, markId);
				} else if (markId.equals("franchiser")) {
					type = "ShopFranchiser";
					isHasFranchiser = true;
				}
				// The type is written back to the id entry so clickListener dispatches on the
				// overridden type.
				idInfo.setType(type);
				itemInfo.setType(type);
			}

			if (type == null || type.length() == 0) {
				continue;
			}

			diyLayout.setLayoutID(idInfo.getLayoutID());
			DIYCtrlData diyCtrlData = null;

			// Plain input fields start empty; no saved value is passed here because
			// setQueryRecordValue fills values after the whole form exists.
			if (type.equals("TextBox") || type.equals("Email")
					|| type.equals("Number") || type.equals("Telephone")) {
				String value = null;
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, value);
			} else if (type.equals("Date") || type.equals("DateTime")
					|| type.equals("Time") || type.equals("District")) {
				String value = null;
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, value);
				diyLayout.getDIYLinearLayout().setOnClickListener(clickListener);
			} else if (type.equals("Lable")) {
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
			} else if (type.equals("MultiLine")) {
				// MultiLine, CheckBox and RadioBox replace the horizontal row with a vertical one,
				// so the label sits above the input.
				diyLayout = new DIYLinearLayout(this, LinearLayout.VERTICAL);
				diyLayout.setLayoutID(idInfo.getLayoutID());
				String value = null;
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, value);
			} else if (type.equals("ComboBox")) {
				// ComboBox rows are built in relativeLayout, which is why that layout and not
				// diyLayout is added to the container below.
				relativeLayout = new DIYRelativeLayout(this);
				relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

				diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
				relativeLayout.setLayoutID(idInfo.getLayoutID());
				setSpinnerListener(diyCtrlData, shopSchemeInfo.getMarkId());
			} else if (type.equals("CheckBox")) {
				diyLayout = new DIYLinearLayout(this, LinearLayout.VERTICAL);
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
			} else if (type.equals("RadioBox")) {
				diyLayout = new DIYLinearLayout(this, LinearLayout.VERTICAL);
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
			} else {
				continue;
			}

			if (diyCtrlData == null)
				continue;

			// Every control gets the "please input" hint first, and ComboBox controls then get
			// "please select".
			diyCtrlData.setHint(getResources().getString(R.string.please_input));
			if (type.equals("ComboBox")) {
				diyCtrlData.setHint(getResources().getString(
						R.string.please_select));
			}
			mCompositCtlList.get(i).setObj(diyCtrlData);

			if (type.equals("CheckBox") || type.equals("RadioBox") || type.equals("MultiLine")) {
				whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
			} else if (type.equals("ShopAddress") || type.equals("ComboBox")) {
				whitecornerLayout.addView(relativeLayout.getDIYRelativeLayout());
			} else {
				LinearLayout linearLayout = diyLayout.getDIYLinearLayout();
				whitecornerLayout.addView(linearLayout);
			}
			
			// 非最后一个查询控件时添加分隔线
			if (!ShopQuerySchemeDB.getInstance().isHighQueryLastCtrl(shopSchemeInfo.getMarkId())) {
				// A thin line row with height 1 and margins top and bottom, using frame_color as
				// background.
				diyLayout = new DIYLinearLayout(this, LinearLayout.HORIZONTAL);
				DIYCtrlData ctlLine = new DIYCtrlData(this, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
				ctlLine.setHeight(1);
				ctlLine.setBackgroundResource(R.color.frame_color);
				ctlLine.setMargins(0, GpsUtils.dip2px(5), 0, GpsUtils.dip2px(5));
				ctlLine.setParams();
				diyLayout.addCtlItem(ctlLine);
				whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
			} 
		}

		// The chooser header toggles the franchiser list and switches the arrow icon to match.
		if (isHasFranchiser) {
			LayoutInflater lInflater = (LayoutInflater) (this.getSystemService("layout_inflater"));
			View v = lInflater.inflate(R.layout.shopmanage_opershopactivity_franshierchoose, null, false);
			final ListView listview = (ListView) v.findViewById(R.id.listview_franshier);
			View chooseview = v.findViewById(R.id.relativelayout_down_franshier);
			final ImageView image = (ImageView) v.findViewById(R.id.image_image);

			chooseview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listview.isShown() ) { // 收起
						listview.setVisibility(View.GONE);
						image.setImageResource(R.drawable.imageview_expandlist_collpase);
					}
					else { // 展开
						listview.setVisibility(View.VISIBLE);
						image.setImageResource(R.drawable.imageview_expandlist_expand);
					}
					
				}
			});

			mFranshierArray = FranchiserDB.getInstance().getFranshier();
			mFranchiserAdapter = new FranchiserAdapter();
			listview.setAdapter(mFranchiserAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					FormFranchiser form = mFranshierArray.get(position);
					int flag = form.getFlag();
					if (flag == 0) {
						form.setFlag(1);
					} else {
						form.setFlag(0);
					}
					mFranchiserAdapter.notifyDataSetChanged();
				}
			});

			wholeLayout.addView(v);
		}

		// In tab mode a bar under the form collapses or expands the form and its search button;
		// bShowDown records the current state.
		if (bTabPage) { // 列表页签
			LayoutInflater downIconInflate = (LayoutInflater) (this.getSystemService("layout_inflater"));
	        View downIconView = downIconInflate.inflate(R.layout.shop_down_arrow_layout, null, false);
	        LinearLayout downLayout = (LinearLayout) downIconView.findViewById(R.id.down_layout);
	        final Button searchBtn = (Button) downIconView.findViewById(R.id.button_search);
	        final ImageView downIv = (ImageView) downIconView.findViewById(R.id.down_iv);
	        downLayout.setOnClickListener(new YXOnClickListener() {
				
				@Override
				public void onNewClick(View v) {
					if (bShowDown) {
						downIv.setImageResource(R.drawable.imageview_expandlist_expand);
						searchBtn.setVisibility(View.GONE);
						whitecornerLayout.setVisibility(View.GONE);
						bShowDown = false;
					} else {
						downIv.setImageResource(R.drawable.imageview_expandlist_collpase);
						whitecornerLayout.setVisibility(View.VISIBLE);
						searchBtn.setVisibility(View.VISIBLE);
						bShowDown = true;
					}
				}
			});
	        searchBtn.setOnClickListener(new YXOnClickListener() {
				
				@Override
				public void onNewClick(View v) {
					shopSearch();
				}
			});
	        wholeLayout.addView(downIconView);
		} 
		
		// Saved values are restored only now, because setEditValue writes into controls that must
		// already exist.
		mSv.addView(wholeLayout);
		setQueryRecordValue();
	}

	/**
	 * Only the channel, KA and policy spinners get a listener. Position 0 is shown grey as a
	 * "please select" placeholder.
	 */
	private void setSpinnerListener(DIYCtrlData diyCtrlData, final String markId) {
		if (markId.equals("channelId") || markId.equals("kaId") || markId.equals("policyId")) {
			Spinner spinner = (Spinner) diyCtrlData.getCtlObj();
			if (markId.equals("channelId"))
				mChannelSpinner = (Spinner) diyCtrlData.getCtlObj();
			spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					TextView tv = (TextView) view;
					if (position == 0 && tv != null) {
						tv.setTextColor(getResources().getColor(R.color.gray_background));
						tv.setText(getResources().getString( R.string.please_select));
					}

					if (markId.equals("channelId")) {
						// Selecting the last channel entry opens ChooseChannelActivity; any other
						// position stores its index, id and name. For example, with names [A, B,
						// X], position 2 opens the chooser and position 1 sets mCurId to
						// mChannelid.get(1).
						if (position == mChannelname.size() - 1) {
							Intent intent = new Intent();
							intent.setClass(HighLevelQueryShopActivity.this,
									ChooseChannelActivity.class);
							HighLevelQueryShopActivity.this
									.startActivityForResult(intent,
											SUBACTIVITY_CHOOSE_CHANNAL);
						} else {
							mCurIndex = position;
							mCurId = mChannelid.get(position);
							mCurName = mChannelname.get(position);
						}
					}

				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	/**
	 * Writes {"item": [...]} as the spinner args. Policy and KA lists start with the "nothing"
	 * string, so spinner index k refers to element k - 1. The channel list is copied as is, so its
	 * index maps straight into mChannelid.
	 */
	private void setItemArgs(DIYFieldInfo itemInfo, String markId) {
		if (markId.equals("policyId")) {
			mPolicyArray = UserCodeDB.getInstance().getUserCode("ShopGrade"); // ShopGrade代表门店政策

			JSONArray text = new JSONArray();
			text.put(getResources().getString(R.string.nothing));
			JSONObject obj = new JSONObject();

			int size = mPolicyArray.size();
			for (int i = 0; i < size; i++) {
				text.put(mPolicyArray.get(i).getName());
			}

			try {
				obj.put("item", text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			itemInfo.setArgs(obj.toString());

			return;
		} else if (markId.equals("channelId")) {
			JSONArray text = new JSONArray();
			JSONObject obj = new JSONObject();

			int size = mChannelname.size();
			for (int i = 0; i < size; i++) {
				text.put(mChannelname.get(i));
			}

			try {
				obj.put("item", text);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			itemInfo.setArgs(obj.toString());

			return;
		} else if(markId.equals("kaId")){			
			mKaArray = KACodeDB.getInstance().getKACodes();

			JSONArray text = new JSONArray();
			text.put(getResources().getString(R.string.nothing));
			JSONObject obj = new JSONObject();

			int size = mKaArray.size();
			for (int i = 0; i < size; i++) {
				text.put(mKaArray.get(i).getName());
			}

			try {
				obj.put("item", text);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			itemInfo.setArgs(obj.toString());

			return;
		}
	}

	/**
	 * Replaces the field's args with {"maxLen": n} for the listed markIds; any other markId gets
	 * "{}".
	 */
	private void setMaxLen(DIYFieldInfo itemInfo, String markId) {
		JSONObject obj = new JSONObject();
		try {
			if (markId.equals("customerAddress")) {
				obj.put("maxLen", 40);
			} else if (markId.equals("linkMan")) {
				obj.put("maxLen", 10);
			} else if (markId.equals("linkMobile")) {
				obj.put("maxLen", 15);
			} else if (markId.equals("street")) {
				obj.put("maxLen", 25);
			} else if (markId.equals("customerName")) {
				obj.put("maxLen", 40);
			} else if (markId.equals("postcode")) {
				obj.put("maxLen", 6);
			} else if (markId.equals("customerCode")) {
				obj.put("maxLen", 50);
			}
		} catch (Exception e) {

		}
		itemInfo.setArgs(obj.toString());
	}

	/**
	 * Saves the channel selection, the channel lists, the district id and the field list so
	 * onRestoreInstanceState can rebuild the channel spinner.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curIndex", mCurIndex);
		outState.putInt("mCurId", mCurId);
		outState.putString("curName", mCurName);
		outState.putInt("mAreaID", mAreaID);
		outState.putString("selectStr", selectStr);
		outState.putStringArrayList("mChannelname", mChannelname);
		outState.putStringArrayList("mFormShopQueryInfos", mFormShopQueryInfos);

		outState.putIntegerArrayList("mChannelid", mChannelid);
	}

	/**
	 * Runs after onCreate has rebuilt the form from fresh data. It swaps in the saved channel
	 * lists, gives the channel spinner a new adapter over them, and reselects the saved index.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurIndex = savedInstanceState.getInt("curIndex");
		mCurId = savedInstanceState.getInt("mCurId");
		mCurName = savedInstanceState.getString("curName");
		mAreaID = savedInstanceState.getInt("mAreaID");
		selectStr = savedInstanceState.getString("selectStr");
		mChannelname = savedInstanceState.getStringArrayList("mChannelname");
		mFormShopQueryInfos = savedInstanceState.getStringArrayList("mFormShopQueryInfos");
		mChannelid = savedInstanceState.getIntegerArrayList("mChannelid");
		if (mChannelSpinner != null) {
			mAdapter = new ArrayAdapter<String>(this,
					R.layout.common_spinner, mChannelname);
			mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mChannelSpinner.setAdapter(mAdapter);
			mChannelSpinner.setPrompt(this.getResources().getString(R.string.please_select_channel));
			mChannelSpinner.setSelection(mCurIndex);
		}
	}

	/**
	 * Builds a selection with ? placeholders joined by "and", with args in the same order, from
	 * every non-empty field. For example, customerName "abc" plus KA spinner index 2 gives
	 * "customerName like ? and kaId = ? " with args ["%abc%", id of mKaArray.get(1)].
	 */
	protected void shopLocalSearch() {
		StringBuffer sb = new StringBuffer();
		ArrayList<String> argsarray = new ArrayList<String>();

		String[] ss = new String[mFormShopQueryInfos.size()];
		
		boolean isHaveContent = false;
		
		for (int i = 0; i < mFormShopQueryInfos.size(); i++) {
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			if (et == null || et.getText() == null || et.getText().length() <= 0) {
				continue;
			}
			isHaveContent = true;
			
			// "and " is only needed once an earlier condition has added an argument.
			if (argsarray.size() > 0) {
				sb.append("and ");
			}
			if (mFormShopQueryInfos.get(i).equals("customerName")) {
				sb.append("customerName like ? ");
			} else if (mFormShopQueryInfos.get(i).equals("linkMan")) {
				sb.append("linkMan like ? ");
			} else if (mFormShopQueryInfos.get(i).equals("channelId")) {
				sb.append("channelId = ? ");
			} else if (mFormShopQueryInfos.get(i).equals("linkMobile")) {
				sb.append("linkMobile like ? ");
			} else if (mFormShopQueryInfos.get(i).equals("postcode")) {
				sb.append("postcode like ? ");
			} else if (mFormShopQueryInfos.get(i).equals("customerAddress")) {
				sb.append("customerAddress like ? ");
			} else if (mFormShopQueryInfos.get(i).equals("position")) {
				sb.append("position like ? ");
			} else if (mFormShopQueryInfos.get(i).equals("countyId")) {
				sb.append("countyId = ? ");
			} else if (mFormShopQueryInfos.get(i).equals("street")) {
				sb.append("street like ? ");
			} else if (mFormShopQueryInfos.get(i).equals("kaId")) {
				sb.append("kaId = ? ");
			} else if (mFormShopQueryInfos.get(i).equals("policyId")) {
				sb.append("policyId = ? ");
			} else if (mFormShopQueryInfos.get(i).equals("customerCode")) {
				sb.append("customerCode like ? ");
			}

			// Channel, KA and policy send ids derived from the spinner index rather than the shown
			// text, and countyId sends mAreaID; a KA or policy index of 0 sends "0". Every other
			// field is matched by substring, wrapping the text in %.
			if (mFormShopQueryInfos.get(i).equals("channelId")) {
				argsarray.add(Integer.toString(mChannelid.get(et
						.getSelectIndex())));
			} else if (mFormShopQueryInfos.get(i).equals("countyId")) {
				argsarray.add(Integer.toString(mAreaID));
			} else if (mFormShopQueryInfos.get(i).equals("kaId")) {
				int index = et.getSelectIndex();
				if (index > 0) {
					argsarray.add(Integer.toString(mKaArray.get(index - 1).getId()));
				} else {
					argsarray.add("0");
				}
			} else if (mFormShopQueryInfos.get(i).equals("policyId")) {
				int index = et.getSelectIndex();
				if (index > 0) {
					argsarray.add(Integer.toString(mPolicyArray.get(index - 1).getId()));
				} else {
					argsarray.add("0");
				}
			} else {
				argsarray.add("%" + et.getText() + "%");
			}
		}

		// 没有查询条件时,selection和args为空
		String selection;
		String[] args;
		if (!isHaveContent) {
			selection = null;
			args = null;
		} else {
			selection = sb.toString();
			args = GpsUtils.getStringArraybyArraylist(argsarray);
		}
		
		// Checks for any match before doing anything else, so an empty result only shows a toast.
		if (ShopDB.getInstance().isHasShopFitCondition(selection, args)) {
			Intent intent = new Intent();
			// From route search, the matching shops are sent with the route context to
			// PickRouteShopActivity, and this screen closes.
			if (mIsRouteShopHighLevelSearch) {
				ArrayList<FormShop> mCurShopArrays = ShopDB.getInstance().getShopFitCondition(selection, args);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mCurShopArrays", mCurShopArrays);
				bundle.putString("mShopIds", mShopIds);
				bundle.putBoolean("mIsRouteShopHighLevelSearch", true);
				bundle.putInt("mRouteId", (mRouteId == -1) ? -1 : mRouteId);
				bundle.putString("RouteCode", mCode);
				bundle.putString("RouteName", mName);
				bundle.putBoolean("mIsModifyRouteFlag", mIsModifyRouteFlag);
				intent.putExtras(bundle);
				intent.setClass(HighLevelQueryShopActivity.this,
						PickRouteShopActivity.class);
				startActivity(intent);
				finish();
				
			} else {
				// Tab mode fills the embedded list directly from the local query. Otherwise the
				// selection and args are handed to the result screen.
				if (bTabPage) { // 列表页签
				    mQueryShopAdapterInfos.clear();
				    mQueryShopAdapterInfos.addAll(ShopDB.getInstance().getShopFitCondition(selection, args));
				    mShopAdapter.notifyDataSetChanged();
				} else {
					intent.putExtra("Selection", selection);
					intent.putExtra("Args", args);
					intent.putExtra("IsTempVisit", mIsTempVisit);
					intent.putExtra("RightCode", mRightCode);
					intent.setClass(HighLevelQueryShopActivity.this, HighLeverQueryResultActivity.class);
					startActivity(intent);
				}
			}
		} else {
			String hint = getResources().getString(R.string.shopmanage_highleverqueryactivity_querynoshop) + 
					SystemCodeDB.getInstance().getShopTag();
			new WarningView().toast(this, hint);
		}
	}

	/**
	 * A new search starts from the first page, replaces the list instead of appending, and
	 * rebuilds the saved record from scratch.
	 */
	private void shopNetSearch(int range) {
		mPage.toStart();
        mHighQueryResult = "";
    	bUpRefresh = false; 
        
		boolean isHaveContent = false;
		boolean isShopNameInput = true;
		
		mSearchInfo = new JSONArray();
		// Each field with a control adds a {markId, value} object to mSearchInfo. Only an empty
		// customerName is left out, which also clears isShopNameInput; other empty fields are
		// still sent.
		for (int i = 0; i < mFormShopQueryInfos.size(); i++) { 
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			if (et == null) 
				continue;
				
            if (et.getText() != null && et.getText().length() > 0) {
            	isHaveContent = true;
            } else if (mFormShopQueryInfos.get(i).equals("customerName")) {
            	isShopNameInput = false;
            	continue;
            } 
            
            try {
				JSONObject obj = new JSONObject();
				obj.put("markId", mFormShopQueryInfos.get(i));
				String queryinfo = mFormShopQueryInfos.get(i);
				// Value rules match shopLocalSearch: channel id by spinner index, mAreaID for
				// countyId, KA or policy id at index - 1 or "0" at index 0, otherwise the raw
				// text.
				if (queryinfo.equals("channelId")) {
					obj.put("value", Integer.toString(mChannelid.get(et.getSelectIndex())));
				} else if (queryinfo.equals("countyId")) {
					obj.put("value", Integer.toString(mAreaID));
				} else if(queryinfo.equals("kaId")){
					int index = et.getSelectIndex();
					if(index > 0){
						obj.put("value", Integer.toString(mKaArray.get(index - 1).getId()));
					} else {
						obj.put("value", "0");
					}
				} else if (queryinfo.equals("policyId")) {
					int index = et.getSelectIndex();
					if (index > 0) {
						obj.put("value",
								Integer.toString(mPolicyArray.get(index - 1).getId()));
					} else {
						obj.put("value", "0");
					}
				} else {
					obj.put("value", et.getText());
				}
				mSearchInfo.put(obj);
            	saveHighQueryRecord(queryinfo, et);
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON failure abandons the search before the record is saved or any request is
				// sent.
				return;
			}
		}
		
		// The record is stored before the condition check, so it is replaced even when the search
		// is rejected below.
		PrefsSys.setHighLevelQuery(mHighQueryResult);

		// Example: in ENNISHI, a form with only linkMobile filled is rejected because customerName
		// is empty; in other editions the same form is sent.
		boolean needCommit = false;
		if (Config.getEnID() != Config.EnID.ENNISHI) { // 其他企业版本有任一查询条件即可查询, 该版本须输入门店名称
			if (isHaveContent) {
				needCommit = true;
			}
		} else if (isShopNameInput) {
			needCommit = true;
		}
		
		if (needCommit) {
			// The dialog can be cancelled, and cancelling stops whichever protocol the mode uses;
			// QueryShopInformer closes it when a reply arrives.
			mProgressDialog = ProgressDialog.show(this,
	                this.getResources().getString(R.string.please_wait),
	                this.getResources().getString(R.string.querying));
	        mProgressDialog.setCancelable(true);  
	        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	            public void onCancel(DialogInterface dialog) {
	            	if (bTabPage) {
	            		QueryDefinedPageShopProtocol.getInstance().stopRequire();
	            	} else {
	            		QueryDefinedShopProtocol.getInstance().stopRequire();
	            	}
	            }
	        });
	        
	        // Tab mode asks for the current page window; the standalone screen sends a single
	        // unpaged query with the range argument.
	        if (bTabPage) {
                 QueryDefinedPageShopProtocol.getInstance().start(mPage.getStart(), mPage.getEnd(),
	            		mShopRange, mSearchInfo, new QueryShopInformer());
	        } else {
			    QueryDefinedShopProtocol.getInstance().startQueryDefinedShop(range,
			    		mSearchInfo, new QueryShopInformer());
	        }
		} else {
			// The ENNISHI edition says the shop name is missing; any other rejection asks for some
			// search condition.
			if (!isShopNameInput
					&& (Config.getEnID() == Config.EnID.ENNISHI)) {
				new WarningView()
						.toast(this,
								R.string.ordermanage_ordermanageactivity_please_input_shop);
			} else {
				new WarningView().toast(this,
						R.string.please_input_searchcondition);
			}
		}
	}
	
    /**
     * Only customerName, linkMobile, customerAddress and countyId are remembered. countyId stores
     * the district id, not the shown area name.
     */
    private void saveHighQueryRecord(String info, DIYCtrlData et) {
    	String value = et.getText();
    	if (info.equals("customerName")) {
    		setHighQueryRecord(info, value);
    	} else if (info.equals("linkMobile")) {
    		setHighQueryRecord(info, value);
    	} else if (info.equals("countyId")) {
    		setHighQueryRecord(info, Integer.toString(mAreaID));
    	} else if (info.equals("customerAddress")) {
    		setHighQueryRecord(info, value);
    	}
    }
    
    /**
     * Appends one "markId,value;" pair, for example "customerName,abc;" followed by
     * "countyId,12;".
     */
    private void setHighQueryRecord(String info, String value) {
    	mHighQueryResult += new StringBuilder().append(info)
				.append(",").append(value).append(";").toString();
    }
    
    /**
     * Splits the stored record on ";" and each pair on ","; only pairs with exactly two parts are
     * written into the form.
     */
    private void setQueryRecordValue() {
    	String result = PrefsSys.getHighLevelQueryResult();
    	if (!TextUtils.isEmpty(result)) {
    		String[] resultArray = GpsUtils.stringToArray(result, ";");
    		if (resultArray != null) {
    			for (String s : resultArray) {
    				String[] infoArray = GpsUtils.stringToArray(s, ",");
    				if (infoArray != null && infoArray.length == 2) {
    					String markId = infoArray[0];
    					String value = infoArray[1];
    					setEditValue(markId, value);
    				}
    			}
    		}
    	}
    }
    
    /**
     * Writes a remembered value into the control of the first field with that markId. For
     * countyId, the value is an id that becomes mAreaID and is shown as the full area name.
     */
    private void setEditValue(String markId, String value) {
    	for (int i = 0; i < mFormShopQueryInfos.size(); i++) {
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			String infoMarkId = mFormShopQueryInfos.get(i);
			if (et == null || !(markId.equals(infoMarkId)))
				continue;
			if (infoMarkId.equals("countyId")) {
				mAreaID = Integer.valueOf(value);
				value = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
			}
			et.setText(value);
			break;
		}
    }
	
	/**
	 * Picks the data source and shop range from the right code. A visit right uses its scheme's
	 * range and always searches over the network. A self-define right takes its form scheme's
	 * range but still searches locally, unless the code is "M_D_MDGL", which forces a network
	 * search with range 3. Any other code searches locally.
	 */
	private void shopSearch() {
		int shopSource = 1;
		mShopRange = 0;
		if (Constant.isVisitRightStr(mRightCode)) {
			VisitSchemeInfo visitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(mRightCode);
			mShopRange = (visitSchemeInfo == null) ? 0 : visitSchemeInfo.getShopRange();
			shopSource = 2;
		} else if (Constant.isSelfDefineRightStr(mRightCode)) {
			FormSchemeInfo schemeInfo = FormSchemeDB.getInstance().getDefineSchemeDataByRightCode(mRightCode);
			mShopRange = (schemeInfo == null) ? 0 : schemeInfo.getShopRange();
			shopSource = 1;
		} 
		if (shopSource == 2) {
			shopNetSearch(mShopRange);
		} else {
			if (!TextUtils.isEmpty(mRightCode) && mRightCode.equals("M_D_MDGL")) {
				mShopRange = 3;
				shopNetSearch(mShopRange);
			} else {
			    shopLocalSearch();
			}
		}
	}

	/**
	 * Back behaves like the title action: it returns to PickRouteShopActivity when entered from
	 * route search, then finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsRouteShopHighLevelSearch) {
				Intent intent = new Intent();
				intent.putExtra("mShopIds", mShopIds);
				intent.putExtra("mIsRouteShopHighLevelSearch", false);
				intent.putExtra("mRouteId", (mRouteId == -1) ? -1 : mRouteId);
				intent.putExtra("RouteCode", mCode);
				intent.putExtra("RouteName", mName);
				intent.putExtra("mIsModifyRouteFlag", mIsModifyRouteFlag);
				intent.setClass(HighLevelQueryShopActivity.this,
						PickRouteShopActivity.class);
				startActivity(intent);
			}

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the channel chooser's reply. Id 0 restores the previous selection, and an id already
	 * listed is simply selected. A new id takes the last slot, all_channels with id 0 is appended
	 * after it, the adapter is rebuilt, and the new entry is selected. For example, names [A, B,
	 * X] with ids [1, 2, 0] plus a chosen C with id 7 become [A, B, C, all_channels] with ids [1,
	 * 2, 7, 0], and index 2 is selected.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle extras = data.getExtras();
			switch (requestCode) {
			case SUBACTIVITY_CHOOSE_CHANNAL:
				if (resultCode == Activity.RESULT_OK && extras != null) {
					mCurId = extras.getInt("ChannelId");
					mCurName = extras.getString("ChannelName");
					if (mCurId == 0) {
						mChannelSpinner.setSelection(mCurIndex);
					} else {
						if (mChannelid.contains(mCurId)) {
							mChannelSpinner.setSelection(mChannelid.indexOf(mCurId));
						} else {
							mChannelname.remove(mChannelname.size() - 1);
							mChannelname.add(mCurName);
							mChannelname.add(this.getResources().getString( R.string.all_channels));
							mChannelid.remove(mChannelid.size() - 1);
							mChannelid.add(mCurId);
							mChannelid.add(0);

							mAdapter = new ArrayAdapter<String>(this,
									R.layout.common_spinner, mChannelname);
							mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mChannelSpinner.setAdapter(mAdapter);
							mChannelSpinner.setPrompt(this.getResources().getString(R.string.please_select_channel));
							mChannelSpinner.setSelection(mChannelid.size() - 2, true);
						}
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Finds the field whose layout id equals the tapped view's id and opens the picker for its
	 * type; the chosen value is written back into that field's control.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			for (int i = 0; i < mCompositCtlList.size(); i++) {
				DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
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

		// 日期立即点击.
		private void typeDateClick(final DIYCompositeModuleCtrl info) {
			int year, month, day;

			// An empty field seeds the date picker with today; otherwise the current text is
			// parsed. The picker gets month - 1, while the callback's month is formatted unchanged
			// as yyyy-MM-dd.
			String date = info.getObj().getText();

			if (date == null || date.length() <= 0) {
				int[] ss = GpsUtils.getCurDateBytes();
				year = ss[0];
				month = ss[1];
				day = ss[2];
			} else {
				int[] ss = GpsUtils.getCurDateBytes(date);
				year = ss[0];
				month = ss[1];
				day = ss[2];
			}

			new YXDateView(HighLevelQueryShopActivity.this,
					new YXDateView.DateListener() {
						public void onDateChange(int year, int month, int day) {
							String temp = String.format("%04d-%02d-%02d", year,
									month, day);
							info.getObj().setText(temp);
						}
					}, year, month - 1, day, 0).show();
		}

		// 时间立即点击.
		private void typeTimeClick(final DIYCompositeModuleCtrl info) {
			int hour, min;

			// Splits the existing "HH:mm" text, or the current time when empty, into hour and
			// minute. The chosen time is written zero-padded, so 9 and 5 become "09:05".
			String time = info.getObj().getText();
			if (time != null && time.length() > 0) {
				String[] timearray = GpsUtils.stringToArray( time, ":");
				hour = GpsUtils.strToInt(timearray[0]);
				min = GpsUtils.strToInt(timearray[1]);
			} else {
				String[] timearray = GpsUtils.stringToArray(GpsUtils.getDTime(), ":");
				hour = GpsUtils.strToInt(timearray[0]);
				min = GpsUtils.strToInt(timearray[1]);
			}

			new YXTimeView(HighLevelQueryShopActivity.this,
					new YXTimeView.TimeListener() {
						public void onTimeChange(int hour, int minute) {

							String parten = "00";
							DecimalFormat decimal = new DecimalFormat(parten);
							String str = decimal.format(hour) + ":"
									+ decimal.format(minute);
							info.getObj().setText(str);
						}
					}, hour, min);
		}

		// 日期时间立即点击.
		private void typeDateTimeClick(final DIYCompositeModuleCtrl info) {
			int year, month, day;
			int hour, min;

			// The field holds "yyyy-MM-dd HH:mm", so ":00" is appended to give the seconds the
			// parser expects. Each part is read from that text or, when it is empty, from the
			// current date-time, with the month lowered by one for the picker.
			String strEndTime = info.getObj().getText();
			if (strEndTime != null && strEndTime.length() > 0) {
				strEndTime = strEndTime + ":00";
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
				min = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[4];
			} else {
				min = GpsUtils.getDateTimeBytes(strEndTime)[4];
			}
			new YXDateTimeView(HighLevelQueryShopActivity.this,
					new YXDateTimeView.DateTimeListener() {
						public void onDateTimeChange(int year, int month,
								int day, int hour, int minute) {
							String dateTime = String.format("%04d-%02d-%02d %02d:%02d:00",
									year, month, day, hour, minute);
							// Keeps the first 16 characters, dropping the ":00" seconds so the
							// field stays in its "yyyy-MM-dd HH:mm" form.
							info.getObj().setText(dateTime.substring(0,16));
						}
					}, year, month, day, hour, min);
		}

		// 区县点击.
		private void typeCountyClick(final DIYCompositeModuleCtrl info) {
			// The area picker opens at mAreaID. A non-zero pick updates mAreaID and shows the
			// district's full name; a pick with id 0 shows the picker's own text and leaves
			// mAreaID as it was.
			new YXAreaView(HighLevelQueryShopActivity.this,
					new YXAreaView.AreaListener() {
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
	 * Lists franchisers by name with a multi-select icon chosen by each item's flag: 0 shows
	 * unselected, anything else shows selected.
	 */
	public class FranchiserAdapter extends BaseAdapter {
		private GroupContainer holder1 = null;

		public int getCount() {
			return mFranshierArray.size();
		}

		public Object getItem(int position) {
			return mFranshierArray.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(HighLevelQueryShopActivity.this)
						.inflate(R.layout.common_second_select_listview_item, null);
				ImageView chooseImage = (ImageView) convertView.findViewById(R.id.image_is_select);
				TextView textView = (TextView) convertView.findViewById(R.id.text_commodityname);

				holder1 = new GroupContainer();
				holder1.chooseImage = chooseImage;
				holder1.tv = textView;
				convertView.setTag(holder1);
			} else {
				holder1 = (GroupContainer) convertView.getTag();
			}

			String s = mFranshierArray.get(position).getName();
			holder1.tv.setText(s);
			if (mFranshierArray.get(position).getFlag() == 0)
				holder1.chooseImage.setImageResource(R.drawable.imageview_multi_unsel);
			else
				holder1.chooseImage.setImageResource(R.drawable.imageview_multi_sel);

			return convertView;
		}

		private class GroupContainer {
			public ImageView chooseImage;
			public TextView tv;

		}
	}
	
	/**
	 * Lists result shops by name and address, with a visit state from VisitedShopDB: 1 shows the
	 * "already jumped" text, 2 "already" plus the visit tag, 3 "already ordered", and anything
	 * else is blank.
	 */
	private class QueryShopAdapter extends BaseAdapter {
		String visit = SystemCodeDB.getInstance().getVisitTag();

		public QueryShopAdapter() {
		}
	
		public int getCount() {
			return mQueryShopAdapterInfos.size();
		}

		public Object getItem(int position) {
			return mQueryShopAdapterInfos.get(position);
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(HighLevelQueryShopActivity.this).
						inflate(R.layout.common_2_line_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows are made visible and given their text again each time, so a reused
			// view never shows a previous shop's state.
			holder.tx3.setVisibility(View.VISIBLE);
				
			holder.tx1.setText(mQueryShopAdapterInfos.get(position).getCustomerName());
			holder.tx2.setText(mQueryShopAdapterInfos.get(position).getCustomerAddress());
			int state = VisitedShopDB.getInstance().getShopVisitState(mQueryShopAdapterInfos.get(position).getId());
			if (state == 1) {
				holder.tx3.setText(R.string.visit_visitmainlineactivity_already_jump);
			} else if (state == 2) {
				holder.tx3.setText(getResources().getString(R.string.visit_already) + visit);
			} else if (state == 3) {
				holder.tx3.setText(R.string.visit_visitmainlineactivity_already_order);
			} else {
				holder.tx3.setText("");
			}
			holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
			holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.text_size_list_small));
			
			return convertView;
		}
	
		class ViewHolder {
			TextView tx1;
			TextView tx2;
			TextView tx3;
		}
	}
	
	/**
	 * Receives network query replies for both modes; ack 1 means success and any other value is
	 * reported as an error.
	 */
	private class QueryShopInformer implements Informer {
		public void informer(int ack, AppType obj) throws IOException {
			if (ack == 1) {
				DnFormShopArray queryResult = (DnFormShopArray) obj;
				if (queryResult != null) {
					ArrayList<FormShop> queryList = queryResult.getQueryFormShopResultList();
					// An empty page still ends paging in tab mode, and a fresh search then clears
					// the old list while a pull-up keeps it.
					if (queryList.size() == 0) {
						String hint = getResources().getString( R.string.shopmanage_highleverqueryactivity_querynoshop) +
								SystemCodeDB.getInstance().getShopTag();
						new WarningView().toast( HighLevelQueryShopActivity.this, hint);
						if (bTabPage) {
							mPage.toEnd(queryList.size());
							if (!bUpRefresh) {
								mQueryShopAdapterInfos.clear();
							}
						}
					} else {
						// A non-empty result replaces everything stored in ShopRecentQueryDB.
						ShopRecentQueryDB.getInstance().clearAllData();
						ShopRecentQueryDB.getInstance().saveShopInfo(queryList);
						
						if (bTabPage) { // 列表页签
							findViewById(R.id.linearlayout_list).setVisibility(View.VISIBLE);
							
							if (!bUpRefresh) {
								mQueryShopAdapterInfos.clear();
							}
						    mQueryShopAdapterInfos.addAll(queryList);
						    
						    // A short page marks the end, so further pull-ups only show the "all
						    // loaded" toast. For example, 60 shops with a page size of 100 ends
						    // paging.
						    if (queryList.size() < mPage.getPageSize()) {
						    	mPage.toEnd(queryList.size());
						    }
						    
						    new WarningView().toast(HighLevelQueryShopActivity.this,
									"已加载门店" + mQueryShopAdapterInfos.size() + "家");
							
						} else {
							Intent intent = new Intent();
							intent.putExtra("HighLeverQueryResult", queryList);
							intent.putExtra("IsTempVisit", mIsTempVisit);
							intent.putExtra("RightCode", mRightCode);
							intent.setClass(HighLevelQueryShopActivity.this, HighLeverQueryResultActivity.class);
							startActivity(intent);
						}
					}
				} else {
					if(queryResult == null){
						String hint = getResources().getString(R.string.shopmanage_highleverqueryactivity_querynoshop) + 
						SystemCodeDB.getInstance().getShopTag();
						new WarningView().toast(HighLevelQueryShopActivity.this, hint);
					}
				}
				
				// After any successful reply in tab mode, the list is redrawn and the pull
				// animation stopped.
				if (bTabPage) {
					mShopAdapter.notifyDataSetChanged();
			        mPullRefreshListView.onRefreshComplete();
				}
			} else {
				new WarningView().toast(HighLevelQueryShopActivity.this, ack, null);
				if (bTabPage) {
					// A failed pull-up steps back to the page already shown, so the next pull-up asks
					// for the same page again.
					if (bUpRefresh) {
						mPage.setCurPage(mPage.getEnd() / mPage.getPageSize() - 1);
					}
					mPullRefreshListView.onRefreshComplete();
				}
			}
			
			// Every reply closes the progress dialog opened in shopNetSearch.
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
		}
	}

	/* 列表点击事件 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions are one ahead of the list data: position 1 is element 0. Shops with a
			// non-zero status only show a toast that the shop is pending deletion review.
			if (mQueryShopAdapterInfos.get(position - 1).getStatus() != 0) {
				new WarningView().toast(HighLevelQueryShopActivity.this,
						"该门店处于删除待审核状态");
			} else {
				Intent intent = new Intent();
				intent.putExtra("ShopId", mQueryShopAdapterInfos.get(position - 1).getId());
				
				// In a temporary visit, a self-define right code opens DefineSchemeActivity and
				// other codes open ShopDetailActivity. Without a temporary visit, the shop opens
				// in OperShopGroupActivity for editing.
				if (mIsTempVisit) {
					intent.putExtra("IsTempVisit", mIsTempVisit);
					intent.putExtra("RightCode", mRightCode);
					if (Constant.isSelfDefineRightStr(mRightCode)) {
						intent.putExtra("isSecondIn", true);
						intent.setClass(HighLevelQueryShopActivity.this, DefineSchemeActivity.class);
					}
					else {
						intent.setClass(HighLevelQueryShopActivity.this, ShopDetailActivity.class);
					}
				} else {
					intent.putExtra("IsModify", true);
					intent.setClass(HighLevelQueryShopActivity.this, OperShopGroupActivity.class);
				}
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Redraws the tab-mode result list; outside tab mode the adapter is never created, so this
	 * does nothing.
	 */
	public void refreshData() {
	    if (mShopAdapter != null) {
		    mShopAdapter.notifyDataSetChanged();
	    }
	}
}

/*
 * Shows one shop's details and decides whether, and how, a visit can start from this screen.
 * initParam reads the intent and local databases to set the visit flags. onCreate then starts
 * remote queries only for data missing locally, and initView picks the bottom buttons and filters
 * the configured field list before loadData builds two table sections. Section 0 holds summary
 * rows whose positions are kept in index fields for tap handling; section 1 swaps between a
 * one-row collapsed list and a header-plus-details list. Query informers replace the shared shop
 * or last-visit state and rebuild the rows; starting a visit may first save a corrected shop
 * position.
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

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarDB;
import com.zenvotec.crm.basicinfo.ChannelDB;
import com.zenvotec.crm.basicinfo.DistrictDB;
import com.zenvotec.crm.basicinfo.FormFranchiser;
import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.crm.basicinfo.FormRouteLastVisit;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.KACodeDB;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.RouteLastVisitDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.carsale.stockcheck.CarStockQueryProtocol;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.FormPosition;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.customervisit.CustomerVisitStepActivity;
import com.zenvotec.crm.ordermanager.DnOrderQueryProtocol;
import com.zenvotec.crm.ordermanager.OrderDetail;
import com.zenvotec.crm.ordermanager.OrderDetailActivity;
import com.zenvotec.crm.ordermanager.UpOrderQueryProtocol;
import com.zenvotec.crm.shopmanage.AddSaleCommodityActivity;
import com.zenvotec.crm.shopmanage.DnDefinedShopProtocol;
import com.zenvotec.crm.shopmanage.DnFormShopArray;
import com.zenvotec.crm.shopmanage.LinkManActivity;
import com.zenvotec.crm.shopmanage.ModifyShopProtocol;
import com.zenvotec.crm.shopmanage.QueryDefinedShopProtocol;
import com.zenvotec.crm.shopmanage.ShopDetailSchemeDB;
import com.zenvotec.crm.shopmanage.ShopSchemeDB;
import com.zenvotec.crm.shopmanage.ShopSchemeDefineInfo;
import com.zenvotec.crm.shopmanage.ShopTempDB;
import com.zenvotec.crm.shopmemo.ShopMemoDB;
import com.zenvotec.crm.shopmemo.VisitShopMemoListActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.CheckShopAddressDialog;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.carsale.CarDeliveryQueryProtocol;
import com.zenvotec.crm.visit.carsale.DnDeliverQueryInfoArray;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详细信息界面
 */
public class ShopDetailActivity extends BaseActivity {

	/**
	 * Collapsed form of section 1: only the header row, so its size is 1; didSelectRowAtIndexPath
	 * and cellForRowAtIndexPath rely on that size to tell the collapsed and expanded states apart.
	 */
	private LinkedList<BaseData> mEclapseObj;
	/**
	 * Expanded form of section 1: the header row followed by one row per recognised field in
	 * mFormShopQueryInfos, built by getShopDetailObj.
	 */
	private LinkedList<BaseData> mExpandObj;
	private int mRelatedVisitId;     //计划单id
	private int mRelatedSchemeId;    //拜访方案id或拜访阶段id
	private int mShopId;
	private String mRightCode;
	private boolean mIsTempVisit;    //临时拜访标志
	/**
	 * True when a visit may be started from this screen; read from the intent, then overridden in
	 * initParam by the route and visit-state checks, and used by initView to decide whether a
	 * start button appears.
	 */
	private boolean mIsCurShop;
	private boolean mIsCustomerVisit;    //是否客流拜访
	private FormShop mFormShop;
	/**
	 * Field mark ids in configured order, kept only if they are LastMemo, LastVisit or a
	 * non-custom, non-photo field in mFieldDefInfos; loadData and getShopDetailObj walk this list
	 * to build rows.
	 */
	protected ArrayList<String> mFormShopQueryInfos;   //详细方案
	/**
	 * Field definitions from ShopSchemeDB; getShopSchemeDefineItem searches it, so it must be
	 * loaded before the filtering loop in initView.
	 */
	protected ArrayList<ShopSchemeDefineInfo> mFieldDefInfos;
	private VisitSchemeInfo mVisitSchemeInfo;
	/**
	 * Shared by QueryShopDetail and sendModifyShop; each informer cancels and clears it when its
	 * result arrives.
	 */
	private Dialog mProgressDialog;
	/**
	 * Most recent visit record for this shop, read from RouteLastVisitDB and replaced by
	 * ResultInformer when the remote query returns; may be null, and every use checks for that.
	 */
	private FormRouteLastVisit mFormRouteLastVisit;

	/**
	 * Row positions inside section 0 (first four) or section 1 (tel and address); -1 means the row
	 * is not shown, so no tapped row can match it.
	 */
	private int mLinkManIndex = -1;
	private int mSalesCommodityIndex = -1;
	private int mLastMemoIndex = -1;
	private int mLastVisitIndex = -1;
	private int mTelIndex = -1;
	private int mAddressIndex = -1;
	/**
	 * Set to 1 when the memo row was shown because ShopMemoDB holds a memo rather than the last
	 * visit record; the memo tap then opens the memo list instead of the single memo.
	 */
	private int mMemoType = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run first: it sets mShopId, mFormShop and mFormRouteLastVisit, which the checks
		// below and initView read.
		initParam();
		
		// The last visit is fetched from the server only when no local record with a visit time
		// exists; ResultInformer then rebuilds the rows.
		if (mFormRouteLastVisit == null || mFormRouteLastVisit.getVisitTime() == null 
				|| mFormRouteLastVisit.getVisitTime().length() == 0){
			UpQueryLastVisitProtocol.getInstance().startQuery(mShopId, new ResultInformer()); 
		}
		
		// Only for this right code are the delivery query (type 3, filtered by shop) and the car
		// stock query started; both informers stop their own query on reply.
		if (mRightCode != null && mRightCode.equals("M_D_CXBF"))
		{
			UpOrderQueryProtocol paidQuery = new UpOrderQueryProtocol();
			paidQuery.setShopId(mShopId);
			CarDeliveryQueryProtocol.getInstance().startDeliveryQuery(3, paidQuery, new paidResultInformer());
			CarStockQueryProtocol.getInstance().startCarStockQuery(new QueryCarStockInformer());
		}
		// The remote shop query runs only when neither ShopDB nor ShopTempDB gave a customer name;
		// QueryShopInformer replaces mFormShop and reloads.
		if (mFormShop == null || mFormShop.getCustomerName() == null 
							|| mFormShop.getCustomerName().length() == 0)
		{
			QueryShopDetail();
		}
		
		// Builds the screen right away from local data; the asynchronous results above refresh it
		// later through loadData and mScrollView.refresh.
		initView();
	}
	
	private void initParam()
	{
		mRelatedVisitId = getIntent().getIntExtra("RelatedVisitId", 0);
		mRelatedSchemeId = getIntent().getIntExtra("RelatedSchemeId", 0);
		// 传过来的id是客户id
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mRightCode = getIntent().getStringExtra("RightCode");
		mIsCurShop = getIntent().getBooleanExtra("IsCurShop", false);
		mIsTempVisit = getIntent().getBooleanExtra("IsTempVisit", false);
		mIsCustomerVisit = getIntent().getBooleanExtra("IsCustomerVisit", false);
		// The main shop table is tried first; a missing or empty customer name makes the lookup
		// fall back to ShopTempDB, which also holds shops saved by QueryShopInformer.
		mFormShop = ShopDB.getInstance().getShopDetailInfo(mShopId);
		if (mFormShop.getCustomerName() == null || mFormShop.getCustomerName().length() == 0)
		{
			mFormShop = ShopTempDB.getInstance().getShopDetailInfo(mShopId);
		}
		
		mFormRouteLastVisit = RouteLastVisitDB.getInstance().getRouteLastVisitByShopId(mShopId);
		
		// Falls back to an empty VisitSchemeInfo so later getCanRepeat and getCanLeap calls run on
		// its default values instead of failing on null.
		mVisitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(mRightCode);
		if (mVisitSchemeInfo == null)
		{
			mVisitSchemeInfo = new VisitSchemeInfo();
		}
		
		// 临时拜访
		if (mIsTempVisit)
		{
			VisitSchemeInfo mVisitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(mRightCode);
			if(mVisitSchemeInfo == null)
			{
				mVisitSchemeInfo = new VisitSchemeInfo();
			}
			//查询今天拜访路线是否存在该客户
			if(mRelatedVisitId <= 0 && mVisitSchemeInfo.getIsRouteVisit() != 0 )
			{
				CalendarDB mCalendarDB = CalendarDB.getInstance();
				// The route is looked up through the calendar entry for the current work date.
				int routeid = mCalendarDB.getRouteIdByDate(GpsUtils.getWorkDate());
				RouteDB mRouteDB = RouteDB.getInstance();
				FormRoute mFormRoute = mRouteDB.getRouteInfoById(routeid);
				String routeShopIdList = mFormRoute.getShopIds();					
				String[] shopIdList = GpsUtils.yxStringSplit(routeShopIdList, ';');
				if(shopIdList != null && shopIdList.length > 0)
				{
					mIsCurShop = true;
					for(int i = 0; i < shopIdList.length; i++)
					{
						//是该路线客户不能进行临时拜访;
						if(mShopId == GpsUtils.strToInt(shopIdList[i]))
						{
							mIsCurShop = false;
							break;
						}
					}
				}
				else
				{
					mIsCurShop = true;
				}
				if(!mIsCurShop)
				{
					new WarningView().toast(this, R.string.visit_shopdetailactivity_shop_isexist_today_route);
				}
			}
			else
			{
				mIsCurShop = true;
			}
		}

		//查看客户是否已经拜访过
		int state;
		// Customer-flow visits read the status per visit calendar, shop and right code; other
		// visits read the shop's overall state. The comments below treat 0 as no status, 1 as
		// visiting, and 2 or 3 as finished or abandoned.
		if (mIsCustomerVisit)
		{
			state = VisitedShopDB.getInstance().getVisitStatus(PrefsSys.getVisitCalendarId(), mShopId, mRightCode);
		}
		else
		{
			state = VisitedShopDB.getInstance().getShopVisitState(mShopId);
		}
		//如果不可重复拜访,查看客户能否进行拜访;
		if (mVisitSchemeInfo.getCanRepeat() == 0  && (mIsCurShop || mIsTempVisit))		
		{
			//如果客户还在拜访中,进行临时拜访;
			if(state == 1)
			{
				mIsTempVisit = true;
			}
			//如果客户已拜访完毕或放弃拜访，提示已进行过拜访;
			else if(state == 2 || state == 3)
			{
				mIsCurShop = false;
			}			
		}
		//如果是可重复拜访,且客户已有拜访状态,按临时拜访处理;
		if (mVisitSchemeInfo.getCanRepeat() == 1)
		{
			if (state != 0)
			{
				mIsTempVisit = true;
			}
		}
	}

	
	private void initView()
	{
		// The title is the configured shop tag followed by the localized detail string; loadData
		// and getShopDetailObj build the same text for the section 1 header.
		String title = SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.detail);
		initLayoutAndTitle(title, "", new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
			
		}, null);		
		
		
		
		//根据当日路线、拜访方案、是否新添客户确定按钮的显示；
		String start = getResources().getString(R.string.start) + SystemCodeDB.getInstance().getVisitTag();
		// A planned visit gets a start button, plus a jump button when the scheme allows skipping.
		// These blocks and the temp-visit block below exclude each other on mIsTempVisit, so at
		// most one sets the buttons; if neither matches, this code sets none.
		if (mIsCurShop && !mIsTempVisit)
		{

			if (mVisitSchemeInfo.getCanLeap() == 1)
			{
				String jump = getResources().getString(R.string.visit_jump) + SystemCodeDB.getInstance().getVisitTag();
				initBottomButton("", null,
						"", null,
						jump, new YXOnClickListener()
						{

							@Override
							public void onNewClick(View v)
							{
								// The jump passes the shop id, its name and the scheme's right
								// code to JumpVisitActivity, then closes this screen.
								Intent intent = new Intent();
								intent.putExtra("ShopId", mShopId);
								intent.putExtra("ShopName", mFormShop.getCustomerName());
								intent.putExtra("RightCode", mVisitSchemeInfo.getRightCode());
								intent.setClass(ShopDetailActivity.this, JumpVisitActivity.class);
								startActivity(intent);
								finish();
							}
							
						},
						"", null,
						start, new YXOnClickListener()
						{

							@Override
							public void onNewClick(View v)
							{
								openQueryStartVisitDialog();
							}
							
						});	
				

			}
			else
			{
				
				initBottomButton("", null,
						"", null,
						"", null,
						start, new YXOnClickListener()
						{

							@Override
							public void onNewClick(View v)
							{
								openQueryStartVisitDialog();
							}
							
						},
						"", null);
				
			}	
			
		}
		// Temp visits get only the start button, except under the right code "M_D_MDGL".
		if(mIsTempVisit && mIsCurShop &&!mRightCode.equals("M_D_MDGL"))
		{
			initBottomButton("", null,
					"", null,
					"", null,
					start, new YXOnClickListener()
					{

						@Override
						public void onNewClick(View v)
						{
							openQueryStartVisitDialog();
						}
						
					},
					"", null);
		}
		
		//从数据库中取得该配置的详细档案
        ArrayList<String> formShopQueryInfos = ShopDetailSchemeDB.getInstance().getShopDetailSchemeData();
        //将图片属性判断出并过滤掉
        mFieldDefInfos = ShopSchemeDB.getInstance().getShopModuleData();
        mFormShopQueryInfos = new ArrayList<String>();
        // LastMemo and LastVisit have no entry in the field definitions, so they are kept
        // unconditionally; every other id must pass getShopSchemeDefineItem.
        for (int i = 0; i < formShopQueryInfos.size(); i++)
        {
        	String markId = formShopQueryInfos.get(i);
        	if (markId.equals("LastMemo") || markId.equals("LastVisit"))
        	{
        		mFormShopQueryInfos.add(formShopQueryInfos.get(i));
        	}
        	else if (getShopSchemeDefineItem(formShopQueryInfos.get(i)) != null)
        	{
        		mFormShopQueryInfos.add(formShopQueryInfos.get(i));
        	}
        }
        
        loadData();
		
		// The activity itself supplies rows and handles taps through the cellForRowAtIndexPath and
		// didSelectRowAtIndexPath overrides.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	private void loadData()
	{
		// Clears the table so this method can rerun after each query result without duplicating
		// sections; mDatas holds the summary rows at index 0 and the detail section at index 1.
		mDatas.clear();
		
		LinkedList<BaseData> obj = new LinkedList<BaseData>();
        // Counts only the rows added to section 0, so each stored index equals the row number
        // didSelectRowAtIndexPath later receives; ids handled nowhere in this chain add no row and
        // do not advance it.
        int position = 0;
        for (int i = 0; i < mFormShopQueryInfos.size(); i++)
        {
        	String markId = mFormShopQueryInfos.get(i);
			if (markId.equals("customerName"))
			{
				obj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), mFormShop.getCustomerName(), 0, R.layout.base_text_left_item));
				position++;
			}
			else if (markId.equals("oneselfLinkman"))
			{
				obj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), "" , R.drawable.imageview_arrow, 0, R.layout.base_text_image_item));
				mLinkManIndex = position;
				position++;
			}
			else if (markId.equals("saleCommodity"))
			{
				obj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), "" , R.drawable.imageview_arrow, 0, R.layout.base_text_image_item));
				mSalesCommodityIndex = position;
				position++;
			}
			else if (markId.equals("LastMemo"))
			{
				// 最近备忘
				if (mFormRouteLastVisit != null && mFormRouteLastVisit.getMemo() != null && mFormRouteLastVisit.getMemo().length() > 2)
				{
					obj.add(new BaseData(getResources().getString(R.string.visit_memo), "上次有备忘", R.drawable.imageview_arrow, R.color.alert_color, R.layout.base_text_image_item));
					mLastMemoIndex = position;
				}
				else
				{
					if (ShopMemoDB.getInstance().isExistMemo(mShopId, 0))
					{
						obj.add(new BaseData(getResources().getString(R.string.visit_memo), "上次有备忘", R.drawable.imageview_arrow, R.color.alert_color, R.layout.base_text_image_item));
						mMemoType = 1;
						mLastMemoIndex = position;
					}
					else
					{
						obj.add(new BaseData(getResources().getString(R.string.visit_memo), "无备忘", 0, 0, R.layout.base_text_image_item));
					}
				}
				position++;
			}
			else if (markId.equals("LastVisit"))
			{
				// 上次拜访
				String orderStr = mFormRouteLastVisit != null ? mFormRouteLastVisit.getOrder() : null;
				// The label switches on parserOrder's count of order lines that have a positive
				// quantity; a null or empty order gives 0 and the no-order label. The index is set
				// either way, and the tap handler checks the order again.
				int orderCount = parserOrder(orderStr);
				if (orderCount > 0)
				{
					obj.add(new BaseData(getResources().getString(R.string.visit_last_order), "上次有订单", R.drawable.imageview_arrow, R.color.alert_color, R.layout.base_text_image_item));
				}
				else
				{
					obj.add(new BaseData(getResources().getString(R.string.visit_last_order), "无订单", 0, 0, R.layout.base_text_image_item));
				}
				
				mLastVisitIndex = position;
				position++;
			}
        }
        // For this enterprise id, three more rows from the last visit are appended after the
        // indexed rows; their positions are not recorded, so tapping them falls through to the
        // base class only.
        if (Config.getEnID() == Config.EnID.ENNISHI && mFormRouteLastVisit != null)
		{
			obj.add(new BaseData(getResources().getString(R.string.visit_last_evaluation), mFormRouteLastVisit.getEvaluation() , 0, R.layout.base_text_left_item));
			obj.add(new BaseData(getResources().getString(R.string.visit_last_monthsaled), mFormRouteLastVisit.getMonthSaled() , 0, R.layout.base_text_left_item));
			obj.add(new BaseData(getResources().getString(R.string.visit_last_stockcount), mFormRouteLastVisit.getStockCount() , 0, R.layout.base_text_left_item));
		}
		
		mEclapseObj = new LinkedList<BaseData>();
		String title = SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.detail);
		// Section 1 starts collapsed: only the header row, with the expand icon.
		mEclapseObj.add(new BaseData(title, "", R.drawable.imageview_expandlist_expand, 0, R.layout.base_text_image_item));
		getShopDetailObj();
		mDatas.add(obj);
		mDatas.add(mEclapseObj);
		
        
	}
	
	private void getShopDetailObj()
	{
		mExpandObj = new LinkedList<BaseData>();
		String title = SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.detail);
		mExpandObj.add(new BaseData(title, "", R.drawable.imageview_expandlist_collpase, 0, R.layout.base_text_image_item));
        // Starts at 1 because row 0 of the expanded list is the header, so mAddressIndex and
        // mTelIndex match the row numbers of section 1.
        int position = 1;
		for (int i = 0; i < mFormShopQueryInfos.size(); i++)
        {
        	String markId = mFormShopQueryInfos.get(i);
			if (markId.equals("customerName"))
			{
				mExpandObj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), mFormShop.getCustomerName(), 0, R.layout.base_text_left_item));
				position++;
			}
			else if (markId.equals("customerCode"))
			{
				mExpandObj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), mFormShop.getCustomerCode(), 0, R.layout.base_text_left_item));
				position++;
			}
			else if (markId.equals("channelId"))
			{
				// Channel, county, franchiser, KA and grade ids are turned into display names
				// through their lookup tables; address and phone rows carry an icon and store
				// their position for taps.
				mExpandObj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), 
						ChannelDB.getInstance().getChannelName(mFormShop.getChannelId()), 0, R.layout.base_text_left_item));
				position++;
			}
			else if (markId.equals("countyId"))
			{
				mExpandObj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId),
								DistrictDB.getInstance().getAreaFullNameByID(mFormShop.getCountyId()),0, R.layout.base_text_left_item));
				position++;
			}
			else if (markId.equals("customerAddress"))
			{
				mExpandObj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), 
                        		mFormShop.getCustomerAddress(), R.drawable.imageview_pos, 0, R.layout.base_text_left_item));
				mAddressIndex = position;
				position++;
			}
			else if (markId.equals("linkMan"))
			{
				mExpandObj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), mFormShop.getLinkMan(), 0, R.layout.base_text_left_item));
				position++;
			}
			else if (markId.equals("linkMobile"))
			{
				mExpandObj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), mFormShop.getLinkMobile(), R.drawable.imageview_phone, 0, R.layout.base_text_left_item));
				mTelIndex = position;
				position++;
			}
			else if (markId.equals("postcode"))
			{
				mExpandObj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), mFormShop.getPostCode(), 0, R.layout.base_text_left_item));
				position++;
			}
			else if (markId.equals("street"))
			{
				mExpandObj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), mFormShop.getStreet(), 0, R.layout.base_text_left_item));
				position++;
			}
			else if (markId.equals("franchiser"))
			{
				mExpandObj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), getFranchiserStr(mFormShop.getFranchiser()), 0, R.layout.base_text_left_item));
				position++;
			}
			else if (markId.equals("kaId"))
			{
				mExpandObj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), KACodeDB.getInstance().getKACodeNameById(mFormShop.getKaId()), 0, R.layout.base_text_left_item));
				position++;
			}
			else if (markId.equals("policyId"))
			{
				// The grade name is looked up in the user code category "ShopGrade".
				mExpandObj.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId(markId), UserCodeDB.getInstance().getUserCodeNameById("ShopGrade", mFormShop.getPolicyId()), 0, R.layout.base_text_left_item));
				position++;
			}
        }
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the queries this screen may have started in onCreate and QueryShopDetail.
		UpQueryLastVisitProtocol.getInstance().stopQuery();
		CarDeliveryQueryProtocol.getInstance().stopDeliveryQuery();	
		CarStockQueryProtocol.getInstance().stopCarStockQuery();
		QueryDefinedShopProtocol.getInstance().stopRequire();		
	}
	
	private void sendModifyShop()
	{
		// The dialog is cancelable; cancelling it calls the protocol's stop method. The listener
		// is attached after the request has been started.
		mProgressDialog = ProgressDialog.show(ShopDetailActivity.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.submitting));
        mProgressDialog.setCancelable(true);
        // The device's current position is sent along with the edited shop record.
        JSONObject posObj = Position.getPosJSONObject();
        ModifyShopProtocol.getInstance().startModifyShop(mFormShop, posObj, new OperShopInformer());
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog)
            {
            	ModifyShopProtocol.getInstance().stopLogin();
            }
        });
	}
	
	/**
	 * 弹出查询是否开始拜访对话框
	 */
	protected void openQueryStartVisitDialog()
	{
		// When repeats are allowed and the shop has a status other than 0 or 4, a repeat-visit
		// message is assembled here; the flow then goes on to the position check below.
		if (mVisitSchemeInfo.getCanRepeat() == 1)
		{
			int state;
			if (mIsCustomerVisit){
				state = VisitedShopDB.getInstance().getVisitStatus(PrefsSys.getVisitCalendarId(), mShopId, mRightCode);
			}else{
				state = VisitedShopDB.getInstance().getShopVisitState(mShopId);
			}
			if(state != 0 && state != 4)
			{
				StringBuffer sb = new StringBuffer();
				sb.append(getResources().getString(R.string.visit_this));
				sb.append(SystemCodeDB.getInstance().getShopTag());
				sb.append(getResources().getString(R.string.visit_already));
				sb.append(SystemCodeDB.getInstance().getVisitTag());
				sb.append(getResources().getString(R.string.visit_repeat_hint));
				sb.append(SystemCodeDB.getInstance().getVisitTag());
			}
		}
		
		// A shop with a nonzero position status and a non-empty position text goes straight to the
		// visit. Otherwise the address dialog opens: confirming saves the new position to the
		// server first, and cancelling starts the visit unchanged.
		if (mFormShop.getS() != 0 && !TextUtils.isEmpty(mFormShop.getPosition()))
		{
			gotoStepActivity();
		}
		else
		{
			CheckShopAddressDialog addressDialog = new CheckShopAddressDialog(
						this, new CheckShopAddressDialog.ConfirmListener()
					{
						@Override
						public void onConfirm(FormPosition form, String address)
						{
							// Degrees are stored as integers in thousandths of an arc-second: for
							// example, 1.5 degrees × 3600 × 1000 = 5,400,000. The cast to int
							// drops any fraction.
							double lon = form.getLon() * 3600 * 1000f;
							double lat = form.getLat() * 3600 * 1000f;
							int status = form.getStatus();
							mFormShop.setS(status);
							mFormShop.setX((int)lon);
							mFormShop.setY((int)lat);
							mFormShop.setPosition(address);
							// The visit starts only from OperShopInformer, after the server
							// accepts the change.
							sendModifyShop();
						}

						@Override
						public void onCancel()
						{
							gotoStepActivity();
						}
					});
			addressDialog.show();
		}
	}
	/**
	 * Passes the plan id, scheme id, shop id, the scheme's right code and the temp-visit flag on
	 * to the step screen, picking the customer-flow screen when mIsCustomerVisit is set, then
	 * closes this one. OperShopInformer builds the same intent.
	 */
	private void gotoStepActivity(){
		//开始拜访;
		Intent intent = new Intent();
		intent.putExtra("RelatedVisitId", mRelatedVisitId);
		intent.putExtra("RelatedSchemeId", mRelatedSchemeId);
		intent.putExtra("ShopId", mShopId);
		intent.putExtra("RightCode", mVisitSchemeInfo.getRightCode());
		intent.putExtra("IsTempVisit", mIsTempVisit);
		if (mIsCustomerVisit){
			intent.setClass(ShopDetailActivity.this, CustomerVisitStepActivity.class);
		}else{
			intent.setClass(ShopDetailActivity.this, VisitStepActivity.class);
		}
		startActivity(intent);
		ShopDetailActivity.this.finish();
	}
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath)
	{
		// Section 0 rows are matched against the indexes saved by loadData; rows whose index
		// stayed -1 can never match.
		if (indexPath.getSection() == 0)
		{
			int row = indexPath.getRow();
			if (row == mLastMemoIndex)
			{
				//最近备忘
				if (mMemoType == 1)
				{
					Intent intent = new Intent();
					intent.putExtra("OperType", 0);			//拜访备忘
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("Title", getResources().getString(R.string.visit_memo));
					intent.setClass(this, VisitShopMemoListActivity.class);
					startActivity(intent);
				}
				else
				{
					if (mFormRouteLastVisit != null  && mFormRouteLastVisit.getMemo() != null && mFormRouteLastVisit.getMemo().length() > 2)
					{
						Intent intent = new Intent();
						intent.putExtra("Memo", mFormRouteLastVisit.getMemo());
						intent.setClass(this, CollectShopCommmunicationActivity.class);
						startActivity(intent);
					}
				}
			}
			else if (row == mLastVisitIndex)
			{
				//上次拜访
				if (mFormRouteLastVisit != null && mFormRouteLastVisit.getOrder() != null && mFormRouteLastVisit.getOrder().length() > 2)
				{
					DnOrderQueryProtocol mOrderList = new DnOrderQueryProtocol();
					mOrderList.setShopId(mShopId);
					mOrderList.setDate(mFormRouteLastVisit.getVisitTime());
					mOrderList.setRemark(mFormRouteLastVisit.getOrderMemo());
					ArrayList<OrderDetail> detail = getLastOrder(mFormRouteLastVisit.getOrder());
					mOrderList.setDetail(detail);
					Intent intent = new Intent();
					intent.putExtra("OrderDetail", mOrderList);
					intent.putExtra("ShopName", mFormShop.getCustomerName());
					intent.putExtra("ShopTel", mFormShop.getLinkMobile());
					intent.putExtra("OrderType", mFormRouteLastVisit.getOrderType());
					intent.setClass(this, OrderDetailActivity.class);
					startActivity(intent);
				}
			}
			else if (row == mLinkManIndex)
			{
				//联系人
				Intent intent = new Intent();
				intent.putExtra("ShopId", mShopId);
				intent.putExtra("IsShopDetail", true);
				intent.setClass(this, LinkManActivity.class);
				startActivity(intent);
			}
			else if (row == mSalesCommodityIndex)
			{
				//货源列表
				Intent intent = new Intent();
				intent.putExtra("ShopId", mShopId);
				intent.putExtra("IsShopDetail", true);
				intent.setClass(this, AddSaleCommodityActivity.class);
				startActivity(intent);
			}
		}
		else
		{
			// Row 0 of section 1 is the header and toggles the section: a size above 1 means it is
			// expanded, so it collapses, and the other way round. mScrollView.refresh redraws with
			// the swapped list.
			if (indexPath.getRow() == 0)
			{
				//根据状态重新填充数据
				if (mDatas.get(1).size() > 1)
				{
					mDatas.set(1, mEclapseObj);
				}
				else
				{
					mDatas.set(1, mExpandObj);
				}
				
				mScrollView.refresh();
			}
			else if (indexPath.getRow() == mTelIndex)
			{
				String tel = mFormShop.getLinkMobile();
				Phone.takeCall(this, tel);
			}
			else if (indexPath.getRow() == mAddressIndex)
			{
				// A zero x or y counts as no stored position; the method returns here, without
				// calling the base class handler.
				if (mFormShop.getX() == 0 || mFormShop.getY() == 0)
				{
					new WarningView().toast(this, getResources().getString(R.string.mapactivity_shop_nopos_cannot_open_map));
					return;
				}
				else
				{
					Intent intent = new Intent();
					// The map screen takes arrays of points; here each array holds this shop
					// alone, in the same integer units as setX and setY.
					int[] lonarray = {mFormShop.getX()};
					int[] latarray = {mFormShop.getY()};
					String[] namearray = {SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.shopmanage_pos)};
					
					intent.putExtra("POILon", lonarray);
					intent.putExtra("POILat", latarray);
					intent.putExtra("POIName", namearray);
					intent.putExtra("MapType", 2);
					intent.setClass(this, BDMapActivity.class);
					startActivity(intent);
				}
			}
		}
		
		// Reached for every tap except the missing-position case, so the base class also sees each
		// selection.
		super.didSelectRowAtIndexPath(indexPath);
	}
	
	private class QueryCarStockInformer implements Informer
	{
		@Override
		public void informer(int resultCode, AppType data) throws IOException
		{
			// The car stock reply is not used here; the query is only stopped once it answers.
			CarStockQueryProtocol.getInstance().stopCarStockQuery();
		}
	}
	
	private class paidResultInformer implements Informer {

		@Override
		public void informer(int ack, AppType data) throws IOException {
			CarDeliveryQueryProtocol.getInstance().stopDeliveryQuery();
			// A failed reply shows a toast built from the ack code.
			if (ack == 1) {
				DnDeliverQueryInfoArray mResult = (DnDeliverQueryInfoArray) data;
				if (mResult != null){
					mResult.getArrayList().size();
				}
			}else{
				new WarningView().toast(ShopDetailActivity.this, ack, null);
			}

		}
		
	}
	
	private class ResultInformer implements Informer 
	{

		@Override
		public void informer(int ack, AppType data) throws IOException {

			// On success the records are cached in RouteLastVisitDB, the first one becomes
			// mFormRouteLastVisit, and the rows are rebuilt so the memo and order labels use the
			// fresh data. An empty list leaves everything as it was.
			if (ack == 1) {
				UpQueryLastVisitProtocol.DnRouteLastVisitArray mResult = (UpQueryLastVisitProtocol.DnRouteLastVisitArray) data;
				if (mResult != null && mResult.getRouteLastVisitList().size() > 0){
					RouteLastVisitDB.getInstance().saveLastVisitToDateBase(mResult.getRouteLastVisitList());
					mFormRouteLastVisit = mResult.getRouteLastVisitList().get(0);
					loadData();
					mScrollView.refresh();
				}
			}else{
				new WarningView().toast(ShopDetailActivity.this, ack, null);
			}
		}
	}
	
	/**
	 * Parses a JSON array of order lines into OrderDetail objects, keeping only lines where bigNum
	 * + smallNum > 0; missing numbers read as 0. For example, [{"bigNum":2},{"smallNum":0}] gives
	 * one detail with bigNum 2. A parse error stops the loop and returns the lines collected so
	 * far.
	 */
	private ArrayList<OrderDetail> getLastOrder(String order) {
		ArrayList<OrderDetail> detail = new ArrayList<OrderDetail>();
		try{
			JSONArray array = new JSONArray(order);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				OrderDetail form = new OrderDetail();
				int bigNum = obj.optInt("bigNum");
				int smallNum = obj.optInt("smallNum");
				if ((bigNum + smallNum) > 0) {
					form.setBigNum(bigNum);
					form.setSmallNum(smallNum);
					form.setBigPrice(obj.optString("bigPrice"));
					form.setSmallPrice(obj.optString("smallPrice"));
					form.setId(obj.optInt("id"));
					detail.add(form);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return detail;
	}
	
	@Override
	public View cellForRowAtIndexPath(YXIndexPath indexPath)
	{
		View view;
		// The header row of section 1 gets a different background depending on whether detail rows
		// follow it (expanded) or it stands alone (collapsed).
		if (indexPath.getSection() == 1 && indexPath.getRow() == 0)
		{
			view = super.cellForRowAtIndexPath(indexPath);
			if (mDatas.get(1).size() > 1)
			{
				view.setBackgroundResource(R.drawable.table_title_corners_bg);
			}
			else
			{
				view.setBackgroundResource(R.drawable.table_title_4corners_bg);
			}
		}
		else
		{
			view = super.cellForRowAtIndexPath(indexPath);
		}
		
		return view;
	}
	
	private class OperShopInformer implements Informer {

		@Override
		public void informer(int resultCode, AppType data) throws IOException {

			// Cancels the dialog started by sendModifyShop before acting on the reply, whatever
			// the outcome.
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			if (resultCode == 1){
				if (data != null) {
					DnDefinedShopProtocol addShopResult = (DnDefinedShopProtocol) data;

					// The outer result code reports the transport, and the protocol's own ack
					// reports whether the server accepted the change; both must be 1.
					if (addShopResult.getAck() == 1) {
						// The new status, x, y and position text are written to the shop's row in
						// table_basic_shop and to ShopTempDB, so a reopened screen finds the
						// position and skips the address dialog.
						ContentValues cv = new ContentValues();
						cv.put("s", mFormShop.getS());
						cv.put("x", mFormShop.getX());
						cv.put("y", mFormShop.getY());
						cv.put("position", mFormShop.getPosition());
						DBUtils.getInstance().updateTable("table_basic_shop", cv, "id", Integer.valueOf(mShopId));
						ShopTempDB.getInstance().updateShopInfo(mFormShop);
						new WarningView().toast(ShopDetailActivity.this, "数据更新成功");
						
						//开始拜访;
						Intent intent = new Intent();
						intent.putExtra("RelatedVisitId", mRelatedVisitId);
						intent.putExtra("RelatedSchemeId", mRelatedSchemeId);
						intent.putExtra("ShopId", mShopId);
						intent.putExtra("RightCode", mVisitSchemeInfo.getRightCode());
						intent.putExtra("IsTempVisit", mIsTempVisit);
						if (mIsCustomerVisit){
							intent.setClass(ShopDetailActivity.this, CustomerVisitStepActivity.class);
						}else{
							intent.setClass(ShopDetailActivity.this, VisitStepActivity.class);
						}
						startActivity(intent);
						ShopDetailActivity.this.finish();
					} else {
						new WarningView().toast(ShopDetailActivity.this, "数据更新失败");
					}
				}
			}
			else{
				new WarningView().toast(ShopDetailActivity.this, resultCode, null);
			}

		}
	}
	
	/**
	 * Turns a JSON array of franchiser ids into a comma-separated list of names, in array order.
	 * For example, "[3,7]" with names A and B gives "A,B": each name is followed by a comma and
	 * the last comma is cut off. Ids with no match are skipped; an empty id string returns "".
	 */
	private String getFranchiserStr(String strFanchierId)
	{
		String result = "";
        StringBuffer sb = new StringBuffer();
        ArrayList<FormFranchiser> array = FranchiserDB.getInstance().getFranshier();
        if(!TextUtils.isEmpty(strFanchierId))
        {
        	try
			{
        		JSONArray jsonarray = new JSONArray(strFanchierId);
        		for(int i = 0; i < jsonarray.length(); i++)
				{
        			int id = jsonarray.getInt(i);
        			for(int j = 0; j < array.size(); j++)
        			{
        				if(array.get(j).getId() == id)
        				{
        					sb.append(array.get(j).getName());
        					sb.append(",");
        					break;
        				}
        			}			
				}	
			}catch(JSONException e){
				e.printStackTrace();
			}
			result = sb.toString();
			if (result.length() > 0) 
			{
				result = result.substring(0, result.length() - 1);
			}
        }  
        
        return result;
	}
	
	/**
	 * Returns the first definition whose mark id matches. It returns null for photoId, for ids
	 * with no definition, and for definitions flagged isDefined == 1, so the caller drops those
	 * fields.
	 */
	private ShopSchemeDefineInfo getShopSchemeDefineItem(String markId)
	{
		if(markId.equals("photoId"))
		{
			return null;
		}
		for(int j = 0; j < mFieldDefInfos.size(); j++)
		{
			if(markId.equals(mFieldDefInfos.get(j).getMarkId()))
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
	
	private void QueryShopDetail()
	{
		// The search criteria form a one-element array: markId "shopId" with the shop id as a
		// string value, sent with query type 4.
		mProgressDialog = ProgressDialog.show(ShopDetailActivity.this, getResources().getString(R.string.please_wait), "正在查询门店信息详情...");
		
        JSONArray searchInfo = new JSONArray();
        JSONObject obj = new JSONObject();
		try
		{
			obj.put("markId", "shopId");
			obj.put("value", Integer.toString(mShopId));
			searchInfo.put(obj);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	
		QueryDefinedShopProtocol.getInstance().startQueryDefinedShop(
										4, searchInfo, new QueryShopInformer());
	}
	
	private class QueryShopInformer implements Informer
	{

		@Override
		public void informer(int resultCode, AppType data) throws IOException
		{
			if (mProgressDialog != null)
			{
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			
			if (resultCode == 1)
			{
				// On success the returned shops are cached in ShopTempDB and the first one
				// replaces mFormShop; an empty or null result only shows the not-found toast.
				DnFormShopArray queryResult = (DnFormShopArray)data;
				ArrayList<FormShop> queryList;
								
				if (queryResult != null)
				{
					queryList = queryResult.getQueryFormShopResultList();
					if (queryList.size() > 0)
					{
						ShopTempDB.getInstance().saveShopsToDateBase(queryList);
						mFormShop = queryList.get(0);
						loadData();
						mScrollView.refresh();
					}
					else
					{
						String hint = getResources().getString(R.string.shopmanage_highleverqueryactivity_querynoshop) + SystemCodeDB.getInstance().getShopTag();
						new WarningView().toast(ShopDetailActivity.this, hint);
					}
				}
				else if(queryResult == null)
                {
                	String hint = getResources().getString(R.string.shopmanage_highleverqueryactivity_querynoshop) + SystemCodeDB.getInstance().getShopTag();
					new WarningView().toast(ShopDetailActivity.this, hint);
                }
			}
			else
			{
				new WarningView().toast(ShopDetailActivity.this, resultCode, null);
			}			
		}	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{	
		super.onSaveInstanceState(outState);
		// Only the row indexes are saved here; restoring them keeps taps mapped to the rows built
		// by loadData.
		outState.putInt("mLinkManIndex",mLinkManIndex);
		outState.putInt("mSalesCommodityIndex",mSalesCommodityIndex);
		outState.putInt("mLastMemoIndex",mLastMemoIndex);
		outState.putInt("mLastVisitIndex",mLastVisitIndex);
		outState.putInt("mTelIndex",mTelIndex);
		outState.putInt("mAddressIndex",mAddressIndex);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		mLinkManIndex = savedInstanceState.getInt("mLinkManIndex");
		mSalesCommodityIndex = savedInstanceState.getInt("mSalesCommodityIndex");
		mLastMemoIndex = savedInstanceState.getInt("mLastMemoIndex");
		mLastVisitIndex = savedInstanceState.getInt("mLastVisitIndex");
		mTelIndex = savedInstanceState.getInt("mTelIndex");
		mAddressIndex = savedInstanceState.getInt("mAddressIndex");
	}

	/**
	 * Counts order lines with a positive bigNum + smallNum; strings shorter than two characters
	 * count as no order. For example, [{"bigNum":1},{"smallNum":3},{}] counts 2. A parse error
	 * returns the count reached so far.
	 */
	private int parserOrder(String str)
	{
		int count = 0;
		if (str == null || str.length() < 2)
		{
			return count;
		}
		try
		{
			JSONArray array = new JSONArray(str);
			for(int i=0;i<array.length();i++)
			{
				JSONObject obj = array.getJSONObject(i);
				int bigNum = obj.optInt("bigNum");
				int smallNum = obj.optInt("smallNum");
				if ((bigNum+smallNum) > 0)
				{
					count++;
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}
	
}

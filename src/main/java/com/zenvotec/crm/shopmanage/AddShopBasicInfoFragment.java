/*
 * Builds the "add shop" basic-info form at runtime from the field definitions returned by
 * ShopSchemeDB, and places it inside the scroll view found in findViews. onActivityCreated loads
 * the definitions and gives each one a composite entry with ids in initCompositeCtlID;
 * createCtrols then builds one row per usable definition. mFieldDefInfos and mCompositCtlList
 * therefore share indices, and later lookups depend on that. Row clicks, spinner picks and
 * sub-activity results (channel choice, map position) update shared fields such as mCurId, mLon,
 * mLat, mAreaID and mGpsStatus. Street and district edits are merged into the customer-address
 * control.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.zenvotec.crm.basicinfo.FormProxy;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.FranchiserCommodityDB;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.KACodeDB;
import com.zenvotec.crm.basicinfo.ProxyDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.tools.SatelliteStatusActivity;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXAreaView;
import com.zenvotec.crm.views.YXDateTimeView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXTimeView;
import com.zenvotec.crm.views.diycontrol.DIYCompositeModuleCtrl;
import com.zenvotec.crm.views.diycontrol.DIYCtrlData;
import com.zenvotec.crm.views.diycontrol.DIYCtrlParamsType;
import com.zenvotec.crm.views.diycontrol.DIYCtrlType;
import com.zenvotec.crm.views.diycontrol.DIYFieldInfo;
import com.zenvotec.crm.views.diycontrol.DIYLinearLayout;
import com.zenvotec.crm.views.diycontrol.DIYRelativeLayout;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.baidu.BDMapActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：添加门店 基本信息模块
 */
public class AddShopBasicInfoFragment extends CommonFragment implements CallBack<OperaInfo>{
	/**
	 * Request codes passed to startActivityForResult; onResult switches on the same values to tell
	 * the channel picker from the map.
	 */
	private final static int SUBACTIVITY_CHOOSE_CHANNAL	= 0;
	private final static int SUBACTIVITY_POS			= 2;

	private FragmentActivity mActivity;
	/**
	 * One entry per scheme definition, at the same index as in mFieldDefInfos. createCtrols,
	 * setControlMode and the click listener all index both lists with one i. Definitions skipped
	 * in createCtrols keep an entry, but no control object is ever set on it.
	 */
	protected ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();
	protected ArrayList<ShopSchemeDefineInfo> mFieldDefInfos;
	
	protected ImageView mImageShop;
	/**
	 * The composite entry whose markId is "customerAddress", found in initCompositeCtlID. It stays
	 * null if the scheme has no such field, which is why every write to it checks for null first.
	 * Its text is always rebuilt as mCountry + mStreet.
	 */
	protected DIYCompositeModuleCtrl mCustormerAddress;
	
	protected int mCurId;
	private String mCurName;
	/**
	 * Longitude and latitude as ints, filled from the map result, GpsWork's converted coordinates
	 * or GpsBaidu. typeShopAddressClick treats mLon == 0 as "no position collected yet".
	 */
	protected int mLon;
	protected int mLat;
	protected int mAreaID;
	/**
	 * Spinner index of the last real channel chosen. Selection goes back to it when the channel
	 * picker is cancelled or returns id 0.
	 */
	private int mCurIndex;					//那一个通路
	/**
	 * 0 = not located, 1 = GPS fix or position picked on the map, 2 = cell-based fix, as set in
	 * typeShopGpsAddressClick and onResult.
	 */
	protected int mGpsStatus;
	private Spinner mChannelSpinner;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Set up in onActivityCreated with the SHOP photo type, event flag 0 and object id 0. It is
	 * handed to the photo activities, and refreshPhoto queries stored photos with the same three
	 * values.
	 */
	protected PicSumInfo mPicSum			= new PicSumInfo();		// 当前拍照的照片总信息
	private View mFranshierView;

	/** 总view*/
	private ScrollView mSv;
	
	protected TextView mTextViewTime;
	protected TextView mTextViewDate;
	protected TextView mTextViewArea;
	
	/**
	 * Replaced by FranchiserDB's list in createCtrols. A flag of 0 means unselected; any other
	 * value means selected.
	 */
	protected ArrayList<FormFranchiser> mFranshierArray = new ArrayList<FormFranchiser>();
	protected ArrayList<FormUserCode> mPolicyArray = new ArrayList<FormUserCode>();
	protected ArrayList<FormKACode> mKaArray = new ArrayList<FormKACode>();
	protected ArrayList<FormProxy> mProxyArray = new ArrayList<FormProxy>();

	public final String[] mShopStatusArray = {"正常","关闭"};
	/**
	 * Parallel lists filled by ChannelDB.setChannelName: names for the spinner and ids at the same
	 * index. The last entry is the catch-all that opens ChooseChannelActivity, and onResult keeps
	 * it last with id 0.
	 */
	private ArrayList<String> mChannelnames 	= new ArrayList<String>();
	private ArrayList<Integer> mChannelids = new ArrayList<Integer>();
	
	
	/**
	 * mStreet and mCountry are concatenated, district first, into the customer-address text.
	 */
	protected String mStreet ="";
	protected String mCountry = "";
	protected String mDate = "";
	protected String mTime = "";
	protected BaseAdapter mFranchiserAdapter;
	/**
	 * Adapter over mFranshierArray. It reads the field on every call, so it sees the list that
	 * createCtrols puts in place before the adapter is created. The item id is simply the
	 * position.
	 */
	public class FranchiserAdapter extends BaseAdapter {
		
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
		private class GroupContainer {
			public ImageView chooseImage;
			public TextView tv;
		}
		/**
		 * Scratch holder shared across getView calls; it always points at the holder of the row
		 * currently being bound.
		 */
		private GroupContainer holder1 = null;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated and their two child views cached in a tag; recycled rows reuse
			// that tag, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.common_second_select_listview_item, null);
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
			// Flag 0 shows the unselected icon; every other flag value shows the selected icon.
			if(mFranshierArray.get(position).getFlag() == 0){
				holder1.chooseImage.setImageResource(R.drawable.imageview_multi_unsel);
			}else{
				holder1.chooseImage.setImageResource(R.drawable.imageview_multi_sel);
			}
			return convertView;
		}
	}
	
	/**
	 * 街道输入变化时，同步更新门店地址控件。
	 */
	private TextWatcher textChangedListener = new TextWatcher() {
		// Holds the sequence handed to beforeTextChanged. afterTextChanged converts it to a string
		// when it runs, so it depends on beforeTextChanged having set it first.
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Stores the street text, then rebuilds the address with the current district as
			// prefix. Example: mCountry "A区" plus street "B路" gives "A区B路".
			String address = temp.toString();
			mStreet = address;
			if (mCustormerAddress != null) {
				mCustormerAddress.getObj().setText(mCountry + mStreet);
			}
		}
	};
	
	
	/**
	 * The order of calls matters. mActivity is needed by ChannelDB and every control constructor.
	 * mFieldDefInfos must be loaded before initCompositeCtlID. The channel lists must be filled
	 * before createCtrols, because setItemArgs reads mChannelnames. initPositonInfo and
	 * setGpsState write into control objects, so they only work after createCtrols.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		mFieldDefInfos = ShopSchemeDB.getInstance().getShopModuleData();
		findViews();
		// The district remembered in preferences from the last pick; typeCountyClick passes it to
		// YXAreaView as the initial area.
		mAreaID = PrefsSys.getShopDistrict();
		ChannelDB.getInstance().setChannelName(mActivity, mChannelnames, mChannelids);
		initCompositeCtlID();
		createCtrols();
		mPicSum.setPicType(PhotoType.SHOP.ordinal());
		mPicSum.setEventFlag(0);
		mPicSum.setObjId(0);
		initPositonInfo();
		setGpsState();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout must contain R.id.sv_view; findViews looks it up, and createCtrols
		// adds the whole form to it.
		return inflater.inflate(R.layout.common_selfdefineactivity, null);
	}
	
	private void findViews() {
		mSv = (ScrollView)findViewById(R.id.sv_view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化复合控件id数组mCompositCtlList，初始化ITEM的控件ID和备注控件ID。
	 */
	private void initCompositeCtlID() {
		// Each definition takes two consecutive small ids and one id from 10000 upward in steps of
		// 2. For three definitions the layout/item ids are (1,2), (3,4), (5,6) and the
		// other-control ids are 10000, 10002, 10004. The layout id is what the click listener
		// matches against v.getId() and what setControlMode passes to findViewById.
		int layoutId 	= 1; 
		int otherCtrlId = 10000;
		for (int i = 0; i < mFieldDefInfos.size(); i++) {
			ShopSchemeDefineInfo	modelTypeInfo = mFieldDefInfos.get(i);
			DIYCompositeModuleCtrl itemIDInfo	  = new DIYCompositeModuleCtrl() ;
			itemIDInfo.setType(modelTypeInfo.getType());
			itemIDInfo.setLayoutID(layoutId++);
			itemIDInfo.setItemID(layoutId++);
			itemIDInfo.setOtherCtrlID(otherCtrlId);
			otherCtrlId = otherCtrlId + 2;
			mCompositCtlList.add(itemIDInfo);
			if(modelTypeInfo.getMarkId().equals("customerAddress")){
				mCustormerAddress = itemIDInfo;
			}
		}
	}

	/**
	 * 根据复合控件id数组mCompositCtlList，控件数据动态生成控件。
	 */
	private void createCtrols() {
		// Builds an outer vertical layout holding one rounded-corner card. Each row, followed by a
		// one-pixel separator line, goes into the card; the optional franchiser picker is added
		// below the card.
		LinearLayout wholeLayout = new LinearLayout(mActivity); 
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		wholeLayout.setLayoutParams(wholeParams);
		
		LinearLayout whitecornerLayout = new LinearLayout(mActivity);
		whitecornerLayout.setOrientation(LinearLayout.VERTICAL);								 
		LinearLayout.LayoutParams whitecornerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		whitecornerParams.setMargins(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10));
		whitecornerLayout.setLayoutParams(whitecornerParams);
		whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
		whitecornerLayout.setPadding(GpsUtils.dip2px(2), GpsUtils.dip2px(5), GpsUtils.dip2px(2), GpsUtils.dip2px(5));
		wholeLayout.addView(whitecornerLayout);
		
		DIYRelativeLayout relativeLayout = null; 								//生成Item控件所在layout 
		DIYLinearLayout	diyLayout = null; 
		boolean isHasFranchiser = false;
		for(int i=0; i< mFieldDefInfos.size(); i++){
			 diyLayout	 = new DIYLinearLayout(mActivity, 0);
			 ShopSchemeDefineInfo shopSchemeInfo = mFieldDefInfos.get(i);
			 String markId = shopSchemeInfo.getMarkId();
			 // Skipped before setObj, so the composite entries at these indices keep no control
			 // object.
			 if (markId.equals("contractEndDate") || markId.equals("planUrl")) {	//合同截止日期、方案附件跳过不处理
				 continue;
			 }
			 DIYCompositeModuleCtrl		idInfo	 = mCompositCtlList.get(i);
			 diyLayout.setGravity(Gravity.CENTER_VERTICAL);
			 // isDefined 0 marks a built-in field: its widget type is chosen from markId,
			 // overriding the scheme type. Any other value keeps the scheme's type, and
			 // ComboBoxLocal gets its items from ProxyDB.
			 int		isDefine = shopSchemeInfo.getIsDefined();						
			 String		type	 = shopSchemeInfo.getType();				//控件类型
			 DIYFieldInfo     itemInfo = new DIYFieldInfo();

			 itemInfo.setArgs(shopSchemeInfo.getArgs());
			 itemInfo.setMarkID(markId);
			 if(shopSchemeInfo.getIsMust() == 1){
				 itemInfo.setName("*" + shopSchemeInfo.getName());
			 }else{
				 itemInfo.setName(shopSchemeInfo.getName());							//控件提示信息
			 }
			 itemInfo.setType(type);						
			 // If a built-in markId matches none of the cases, type keeps the scheme value. It is
			 // still written back to both objects below.
			 if(isDefine == 0){
				 if(markId.equals("street") ||markId.equals("linkMan")|| markId.equals("customerName")
						 || markId.equals("customerCode")){
					 type = "TextBox";
					 setMaxLen(itemInfo,markId);
				 }
				 else if(markId.equals("linkMobile")){
					 type = "Telephone";
					 setMaxLen(itemInfo,markId);
				 }
				 else if(markId.equals("postcode")){
					 type = "Number";
					 setMaxLen(itemInfo,markId);
				 }
				 else if(markId.equals("channelId") || markId.equals("policyId") || markId.equals("kaId")){
					 type = "ComboBox";
					 setItemArgs(itemInfo, markId);
				 }else if (markId.equals("countyId")) {
					 type = "District";
				 }
				 else if (markId.equals("photoId")) {		// 照片控件
					 type = "ShopPhoto";
					 if(shopSchemeInfo.getIsMust() == 1){
						 itemInfo.setName("*" + getResources().getString(R.string.take_photo));
					 }else{
						 itemInfo.setName(getResources().getString(R.string.take_photo));
					 }
					
				 }else if (markId.equals("customerAddress")) {
					type =  "ShopAddress";
					setMaxLen(itemInfo,markId);
				 }
				 else if (markId.equals("position")) {
					 type =  "position";
					 setMaxLen(itemInfo,markId);
				 }
				 else if (markId.equals("gpsstate")) {
					 type = "gpsstate";
					 setMaxLen(itemInfo,markId);
				 }
				 else if (markId.equals("franchiser")) {						//首营商品
					 type = "ShopFranchiser";
					 isHasFranchiser = true;
				 }
				 // Records the resolved type on the composite entry; the click listener,
				 // initPositonInfo and setGpsState find controls by this type.
				 idInfo.setType(type);
				 itemInfo.setType(type);
			  }else if(type.equals("ComboBoxLocal")){
				  mProxyArray = ProxyDB.getInstance().getProxyList();
				  // The first item is the "nothing" string, so spinner index 0 means no proxy and
				  // proxy j sits at index j+1. The args take the form
				  // {"item":["<nothing>","P1","P2"]}.
				  JSONArray text = new JSONArray();
				  text.put(getResources().getString(R.string.nothing));	
				  JSONObject obj = new JSONObject();
				  if(mProxyArray != null){
					  int size = mProxyArray.size();
					  for(int j = 0 ; j < size ; j++){
						  text.put(mProxyArray.get(j).getName());
					  }
				  }
				  try {
					obj.put("item", text);
				  } catch (JSONException e) {
				   	e.printStackTrace();
				  }
				  itemInfo.setArgs(obj.toString());
				  itemInfo.setType(type);
				  idInfo.setType(type);
			  }
			 // A definition whose resolved type is empty or null produces no row.
			 if(type == null || type.length() == 0){
				 continue;
			 }
			 // Tags the row with its layout id so a click can be traced back to its composite
			 // entry.
			 diyLayout.setLayoutID(idInfo.getLayoutID());					//存储控件所在架构ID，用于判断入口
			 DIYCtrlData diyCtrlData = null;
			 if (type.equals("TextBox") ||
				 type.equals("Email")  ||
				 type.equals("Number") ||
				 type.equals("RangedNumberEdit") ||
				 type.equals("LimitNumberEdit") ||
				 type.equals("Telephone") ||	
				 type.equals("gpsstate")	){	
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				// Only the street text box gets the watcher that keeps the customer address in
				// sync.
				if(markId.equals("street") && type.equals("TextBox")){
					EditText editTextStreet =((EditText)diyCtrlData.getCtlObj());
					editTextStreet.addTextChangedListener(textChangedListener);
				}
			}else if(type.equals("Date") ||
					 type.equals("DateTime") ||
					 type.equals("Time") ||
					 type.equals("District")){
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				if (type.equals("District")) {
					mTextViewArea = (TextView) diyCtrlData.getCtlObj();
				}
				if (type.equals("Date")) {
					mTextViewDate = (TextView) diyCtrlData.getCtlObj();
				}
				if (type.equals("Time")) {
					mTextViewTime = (TextView) diyCtrlData.getCtlObj();
				}
				// Date, time and district rows respond to a click on the whole row, which opens
				// the matching picker through clickListener.
				diyLayout.getDIYLinearLayout().setOnClickListener(clickListener);
			 }
			 else if(type.equals("Lable")){
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null); 
			 }
			 else if(type.equals("MultiLine")){
				// MultiLine replaces the row created at the top of the loop with a mode-1 layout,
				// so the layout id has to be set again.
				diyLayout = new DIYLinearLayout(mActivity, 1);
				diyLayout.setLayoutID(idInfo.getLayoutID());
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
			 }
			 else if(type.equals("ComboBox") ||
					 type.equals("ComboBoxLocal")){
				 relativeLayout = new DIYRelativeLayout(mActivity);
				 relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				 // When the org id is 3609, every ComboBox and ComboBoxLocal is created with "普通"
				 // as the default text; for the same org the policy spinner is also disabled.
				 if(PrefsSys.getOrgId() == 3609){		
					 diyCtrlData = relativeLayout.createCtrl(itemInfo,idInfo,"普通");			//渠道默认为普通
				 }else{
					 diyCtrlData = relativeLayout.createCtrl(itemInfo,idInfo,null);
				 }
				 relativeLayout.setLayoutID(idInfo.getLayoutID());
				 setSpinnerListener(diyCtrlData, itemInfo, shopSchemeInfo.getMarkId());
				 if(PrefsSys.getOrgId() == 3609 && markId.equals("policyId")){		//不能下拉
					 diyCtrlData.setEnabled(false);
				 }
			 }
			 else if(type.equals("ShopPhoto")){
				 relativeLayout = new DIYRelativeLayout(mActivity);
				 relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
				 relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				 diyCtrlData = relativeLayout.createCtrl(itemInfo,idInfo,null);
				 relativeLayout.setLayoutID(idInfo.getLayoutID());
				 mImageShop = (ImageView)diyCtrlData.getCtlObj();		
			 }
			 else if(type.equals("ShopAddress") ){
				  relativeLayout = new DIYRelativeLayout(mActivity);
				  relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
				  relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				  diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo,null);
				  relativeLayout.setLayoutID(idInfo.getLayoutID());
			 }
			 else if(type.equals("position") ){
				  relativeLayout = new DIYRelativeLayout(mActivity);
				  relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
				  relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				  diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
				  relativeLayout.setLayoutID(idInfo.getLayoutID());
			 }
			 else if(type.equals("CheckBox")){
				 diyLayout = new DIYLinearLayout(mActivity, 1);
				 diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
			 }
			 else if(type.equals("RadioBox")){
				 diyLayout = new DIYLinearLayout(mActivity, 1);
				 diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
			 }else{
				 continue;
			 }
			 if(diyCtrlData != null){
				// Required fields get the "please input" hint and optional ones the "may input"
				// hint. ComboBox then overrides either with "please select". The photo control
				// keeps the name set earlier.
				if(!shopSchemeInfo.getMarkId().equals("photoId")){			//照片控件保持不变。
					if(shopSchemeInfo.getIsMust() == 1){
						diyCtrlData.setHint(getResources().getString(R.string.please_input));
					}else {
						diyCtrlData.setHint(getResources().getString(R.string.please_can_choose_input));
					}
					if(type.equals("ComboBox")){
						diyCtrlData.setHint(getResources().getString(R.string.please_select));
					}
				}
				// The GPS-state field only shows text written by setGpsState, so it is disabled
				// and left without a hint.
				if(type.equals("gpsstate")){//GPS定位状态不能编辑
					diyCtrlData.setEnabled(false);
					diyCtrlData.setHint("");
				}
				 // Stores the control at index i, keeping it paired with mFieldDefInfos.get(i).
				 mCompositCtlList.get(i).setObj(diyCtrlData);

				 // These types were built in this iteration's relativeLayout, so that layout is
				 // the one added; all other types were built in diyLayout.
				 if(type.equals("ShopAddress") || type.equals("position")
					|| type.equals("ComboBox") || type.equals("ShopPhoto")
					|| type.equals("ComboBoxLocal")){
					 whitecornerLayout.addView(relativeLayout.getDIYRelativeLayout());	//特殊布局控件
				 }else{
					 whitecornerLayout.addView(diyLayout.getDIYLinearLayout());			//将item layout 加入总layout中
				 }	
				 // A separator line follows every row except the one that ShopSchemeDB reports as
				 // the last control.
				 if(!ShopSchemeDB.getInstance().isLastCtrl(mFieldDefInfos.get(i).getMarkId())){
				 //在每个item下加line
					 diyLayout = new DIYLinearLayout(mActivity, 0);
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
		
		// The franchiser multi-select is built only when some definition resolved to
		// ShopFranchiser. It is added to the outer layout, outside the card.
		if(isHasFranchiser){
			LayoutInflater lInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mFranshierView = lInflater.inflate(R.layout.shopmanage_opershopactivity_franshierchoose, null, false);
			final ListView listview = (ListView) mFranshierView.findViewById(R.id.listview_franshier);
			final View chooseview = mFranshierView.findViewById(R.id.relativelayout_down_franshier);
			final ImageView image = (ImageView) mFranshierView.findViewById(R.id.image_image);
			chooseview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the list. Expanding changes the header background only when there is
					// more than one franchiser.
					if (listview.isShown()) {
						chooseview.setBackgroundResource(R.drawable.table_title_4corners_bg);
						listview.setVisibility(View.GONE);
						image.setImageResource(R.drawable.item_collapsed);
					} else {
						if (mFranshierArray.size() > 1) {
							chooseview.setBackgroundResource(R.drawable.table_title_corners_bg);
						}
						listview.setVisibility(View.VISIBLE);
						image.setImageResource(R.drawable.item_expanded);
					}
				}
			});
			// The list is replaced before the adapter is created and attached.
			mFranshierArray = FranchiserDB.getInstance().getFranshier();
			mFranchiserAdapter = new  FranchiserAdapter();
			listview.setAdapter(mFranchiserAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Selecting a franchiser is refused, with a toast, when FranchiserCommodityDB
					// reports a conflict with the current selections. Deselecting is always
					// allowed.
					FormFranchiser form = mFranshierArray.get(arg2);
					int flag = form.getFlag();
					if(flag == 0){
						if(FranchiserCommodityDB.getInstance().isFranchiserCommodityExist(mFranshierArray, form)){
							new WarningView().toast(mActivity,getResources().getString(R.string.shopmanage_addshopactivity_cannot_select_franchiser));
							return ;
						}else{
							form.setFlag(1);
						}
					}else{
						form.setFlag(0);
					}
					mFranchiserAdapter.notifyDataSetChanged();
				}
			});
			wholeLayout.addView(mFranshierView);
		}
		mSv.addView(wholeLayout);
	}

	/**
	 * Attaches a selection listener to a ComboBox or ComboBoxLocal spinner. For channelId it also
	 * keeps the spinner in mChannelSpinner so onResult can change its adapter and selection.
	 */
	private void setSpinnerListener(DIYCtrlData diyCtrlData, final DIYFieldInfo itemInfo,final  String markId) {
		final 	String type = itemInfo.getType();
		final 	Spinner spinner = (Spinner) diyCtrlData.getCtlObj();
		if(markId.equals("channelId")){
			mChannelSpinner =(Spinner) diyCtrlData.getCtlObj();
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				TextView tv = (TextView) arg1;
				// For ComboBoxLocal spinners, index 0 is shown as a gray "please select"
				// placeholder; ComboBox spinners show their first item as is.
				if (arg2 == 0 && tv != null && !type.equals("ComboBox")) {
					tv.setTextColor(getResources().getColor(R.color.gray_background));
					tv.setText(R.string.please_select);
				}
				if(markId.equals("channelId")){
					// The last channel entry is the catch-all. Picking it opens
					// ChooseChannelActivity, and onResult handles its answer under
					// SUBACTIVITY_CHOOSE_CHANNAL.
					if(arg2 == mChannelnames.size() -1){			//选择通路
						Intent intent = new Intent();
						intent.setClass(mActivity, ChooseChannelActivity.class);
						startActivityForResult(intent,SUBACTIVITY_CHOOSE_CHANNAL);
					}else{
						// The channel list has no leading "nothing" item, so the spinner index
						// maps directly into mChannelids and mChannelnames.
						mCurIndex = arg2;
						mCurId = mChannelids.get(arg2);
						mCurName = mChannelnames.get(arg2);
						// Only under the enterprise id checked here does the ComboBoxLocal row
						// depend on the channel. It is shown when the channel name equals
						// R.string.channels_tradesman, and otherwise hidden with its text set to
						// "无".
						if(mCurName!=null && Config.getEnID() == Config.EnID.TONGSHIDA){									//如果渠道是商贸公司，“其他”控件可见						
							if(mCurName.equals(getResources().getString(R.string.channels_tradesman))){
								setControlMode("ComboBoxLocal", View.VISIBLE);
							}else{
								setControlMode("ComboBoxLocal", View.GONE);
							}
						}
					}
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * Builds {"item":[...]} args for the built-in combo boxes. policyId and kaId put the "nothing"
	 * string first, so source item i lands at index i+1. channelId lists the names unchanged,
	 * which keeps spinner indices aligned with mChannelids.
	 */
	private void setItemArgs(DIYFieldInfo itemInfo,final  String markId) {
		if(markId.equals("policyId")){
			mPolicyArray = UserCodeDB.getInstance().getUserCode("ShopGrade");
			JSONArray text = new JSONArray();
			JSONObject obj = new JSONObject();
			int size = mPolicyArray.size();
			text.put(getResources().getString(R.string.nothing));
			for(int i = 0 ; i < size ; i++){
				text.put(mPolicyArray.get(i).getName());
			}
			try {
				obj.put("item", text);
			} catch (JSONException e) {
			   e.printStackTrace();
			}
			itemInfo.setArgs(obj.toString());
		}else if(markId.equals("channelId")){
			JSONArray text = new JSONArray();
			JSONObject obj = new JSONObject();
			int size = mChannelnames.size();
			for(int i = 0 ; i < size ; i++){
				text.put(mChannelnames.get(i));
			}
			try {
				obj.put("item", text);
			} catch (JSONException e) {
			   e.printStackTrace();
			}
			itemInfo.setArgs(obj.toString());
		}else if(markId.equals("kaId")){
			mKaArray = KACodeDB.getInstance().getKACodes();
			JSONArray text = new JSONArray();
			text.put(getResources().getString(R.string.nothing));	
			JSONObject obj = new JSONObject();
			int size = mKaArray.size();
			for(int i = 0 ; i < size ; i++){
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
	 * Replaces the field's args with a maxLen limit. Example: "street" yields {"maxLen":25}. Marks
	 * without a case here, such as position or gpsstate, get "{}", which drops any args the scheme
	 * supplied.
	 */
	private void setMaxLen(DIYFieldInfo itemInfo,String markId) {
		 JSONObject obj = new JSONObject();
		 try {
			 if(markId.equals("customerAddress")){
				 obj.put("maxLen",200);
			 }else if (markId.equals("linkMan")) {
				 obj.put("maxLen",10);
			}
			else if(markId.equals("linkMobile")){
				obj.put("maxLen",15);
			}
			else if(markId.equals("street")){
				 obj.put("maxLen",25);
			 }
			 else if(markId.equals("customerName")){
				 obj.put("maxLen",40);
			}
			else if(markId.equals("postcode")){
				 obj.put("maxLen",6);
			 }
			 else if(markId.equals("customerCode")){
				 obj.put("maxLen",50);
			}
		} catch (Exception e) {
		}
		 itemInfo.setArgs(obj.toString());
	}
	/**
	 * 将当前定位地址填入定位控件
	 */
	private void initPositonInfo() {
		// Writes the current located address into every control whose resolved type is "position".
		for(int i=0; i<mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(info.getType().equals("position")){
				info.getObj().setText(GpsBaidu.getInstance().getPositionAddress());
			}
		}
	}
	/**
	 * 定位状态标示
	 */
	private void setGpsState() {
		// Status text: "GPS定位" when GpsWork reports a valid fix; otherwise GpsBaidu status 0 gives
		// "未定位" and any other status gives "基站定位".
		for(int i=0; i<mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(info.getType().equals("gpsstate")){
				String gpsStatuStr;
				if(GpsWork.getInstance().isGpsValid()){
					gpsStatuStr = "GPS定位";
				}else{
					int status = GpsBaidu.getInstance().getBaiduGpsStatus();
					if(status == 0){
						gpsStatuStr = "未定位";
					}else{
						gpsStatuStr = "基站定位";
					}
				}
				info.getObj().setText(gpsStatuStr);
			}
		}
	}



	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		outState.putInt("mCurIndex", 		mCurIndex);
		outState.putInt("mCurId",			mCurId);
		outState.putString("mCurName",		mCurName);
		outState.putInt("mLon", 			mLon);
		outState.putInt("mLat", 			mLat);
		outState.putInt("mAreaID",			mAreaID);
		outState.putInt("gpsStatus", 		mGpsStatus);
		outState.putString("mStreet", 		mStreet);
		outState.putString("mCountry", 		mCountry);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurIndex 			= savedInstanceState.getInt("mCurIndex");
		mCurId 				= savedInstanceState.getInt("mCurId");
		mCurName 			= savedInstanceState.getString("mCurName");
		mLon 				= savedInstanceState.getInt("mLon");
		mLat 				= savedInstanceState.getInt("mLat");
		mAreaID 			= savedInstanceState.getInt("mAreaID");
		mGpsStatus			= savedInstanceState.getInt("gpsStatus");
		mStreet				= savedInstanceState.getString("mStreet");
		mCountry			= savedInstanceState.getString("mCountry");
		
	}

	
	@Override
	public void onResult(OperaInfo result) {
		if (result == null) {
			return;
		}
		Intent data = (Intent) result.getObject("Data");
		if (data == null) {
			return;
		}
		int requestCode = result.getInt("RequestCode");
		int resultCode = result.getInt("ResultCode");
		Bundle bundle = data.getExtras();
		if (bundle == null) {
			return;
		}
		switch (requestCode) {
			case SUBACTIVITY_CHOOSE_CHANNAL:{
				if(resultCode == Activity.RESULT_OK){
					mCurId 			= bundle.getInt("ChannelId");
					mCurName		= bundle.getString("ChannelName");
					// Id 0 belongs to the catch-all entry, so the previous real channel is
					// selected again.
					if(mCurId == 0){
						mChannelSpinner.setSelection(mCurIndex);
						break;
					}
					// A channel already in the list is just selected. A new one is inserted before
					// the catch-all. Example: names [A,B,All] with ids [1,2,0], choosing id 7 "C",
					// become [A,B,C,All] and [1,2,7,0], and index size-2 = 2 selects C. The
					// catch-all stays last, which setSpinnerListener relies on.
					if(mChannelids.contains(mCurId)){
						mChannelSpinner.setSelection(mChannelids.indexOf(mCurId));
					}else{
						mChannelnames.remove(mChannelnames.size()-1);											
						mChannelnames.add(mCurName);
						mChannelnames.add(getResources().getString(R.string.all_channels));
						mChannelids.remove(mChannelids.size()-1);
						
						mChannelids.add(mCurId);
						mChannelids.add(0);																	//为新通路赋值
						mAdapter = new ArrayAdapter<String>(mActivity, R.layout.common_spinner, mChannelnames);
						mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mChannelSpinner.setAdapter(mAdapter);
						mChannelSpinner.setSelection(mChannelids.size()-2,true);
					}
					if(mCurName!=null && Config.getEnID() == Config.EnID.TONGSHIDA){									//如果渠道是商贸公司，“其他”控件可见						
						if(mCurName.equals(getResources().getString(R.string.channels_tradesman))){
							setControlMode("ComboBoxLocal", View.VISIBLE);
						}else{
							setControlMode("ComboBoxLocal", View.GONE);
						}
					}
					
				}else{
					mChannelSpinner.setSelection(mCurIndex);
				}
			}break;
			// A position picked on the map counts as status 1, and its coordinates replace mLon
			// and mLat.
			case SUBACTIVITY_POS:{
				if(resultCode == Activity.RESULT_OK){
					mGpsStatus 	= 1;
					mLon 		= bundle.getInt("mLon");
					mLat 		= bundle.getInt("mLat");
				}
			}break;
			default:
				break;
		}
	}
	
	@Override
	public void onError(Exception e) {
		
	}
	
	/**
	 * Matches on the scheme type in mFieldDefInfos, not the resolved type, and acts only on the
	 * first matching row whose layout view is found. Hiding a row sets its text to "无" first.
	 */
	private void setControlMode(String type,int visible){
		for(int i = 0; i < mFieldDefInfos.size(); i++){
			if(mFieldDefInfos.get(i).getType().equals(type)){
				View layoutView =findViewById(mCompositCtlList.get(i).getLayoutID());
				if(layoutView != null){
					if(visible ==View.GONE){
						mCompositCtlList.get(i).getObj().setText("无");
					}
					layoutView.setVisibility(visible);
					break;
				}
			}
		}
	}
	
	/**
	 * Shows the first stored photo that matches mPicSum's type, event flag and object id, or the
	 * take-picture placeholder when there is none.
	 */
	protected void refreshPhoto() {
		if (mImageShop != null) {
			ArrayList<Integer> id = PhotoMsgDB.getInstance().getAddshopPhotoId(mPicSum.getPicType(), mPicSum.getEventFlag(), mPicSum.getObjId());
			if (id.size() > 0) {
				Bitmap bm = PhotoUtil.getInstance().getBitmap(id.get(0));
				mImageShop.setImageBitmap(bm);
			} else {
				mImageShop.setImageResource(R.drawable.imageview_take_pic);
			}
		}
	}
	
	/**
	 * 各个控件的点击事件监听
	 */
	private View.OnClickListener clickListener =new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Depends on each clickable row's view id being the layout id from initCompositeCtlID;
			// those ids are unique, so at most one entry matches.
			int layoutId = v.getId();
			for(int i=0; i<mCompositCtlList.size(); i++) {
				DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
				if(info.getLayoutID() == layoutId){
					String type 	= info.getType();
					if (type.equals("Time")) {			//时间选择
						typeTimeClick(info);
					} else if (type.equals("Date")) {	//日期选择
						typeDateClick(info);
					} else if (type.equals("DateTime")){	//日期时间选择
						typeDateTimeClick(info);
					}else if(type.equals("District")){	//县域
						typeCountyClick(info);
					}else if(type.equals("ShopPhoto")){	//照片
						typeShopPhotoClick(info);
					}else if(type.equals("ShopAddress")){	//地图
						typeShopAddressClick(info);
					}else if(type.equals("position")){	//定位
						typeShopGpsAddressClick(info);
					}
				}
			}
		}

		/**
		 * 获取门店定位坐标
		 */
		private void typeShopAddressClick(DIYCompositeModuleCtrl info) {
			// With no position yet (mLon 0), the map opens only when GPS is valid; otherwise a
			// toast explains why. With a position, a valid fix opens the map showing it as a
			// one-point POI named shop tag plus the position label. Without a fix, the satellite
			// status screen opens instead, not for a result.
			Intent intent = new Intent();
			intent.setClass(mActivity, BDMapActivity.class);
			if (mLon == 0) {
				if (GpsWork.getInstance().isGpsValid()) {
					intent.putExtra("MapType", 1);
					startActivityForResult(intent, SUBACTIVITY_POS);
				} else {
					new WarningView().toast(mActivity,
							R.string.shopmanage_addshopactivity_no_gps_cannot_collect);
				}
			} else {
				if (GpsWork.getInstance().isGpsValid()) {
					int[] lonarray = { mLon };
					int[] latarray = { mLat };
					String[] namearray = { SystemCodeDB.getInstance()
							.getShopTag()
							+ getResources().getString(R.string.shopmanage_pos)};
					intent.putExtra("POILon", lonarray);		//经纬度
					intent.putExtra("POILat", latarray);
					intent.putExtra("POIName", namearray);		//名称
					intent.putExtra("MapType", 1);
					startActivityForResult(intent, SUBACTIVITY_POS);
				} else {
					intent.setClass(mActivity, SatelliteStatusActivity.class);
					startActivity(intent);
				}
			}
		}

		/**
		 * 获取定位地址并更新定位状态
		 */
		private void typeShopGpsAddressClick(DIYCompositeModuleCtrl info) {
			// If the lookup yields "未定位" or an empty string, the previous text is kept unless it
			// too is empty or "未定位"; the failure toast shows either way. Coordinates come from
			// GpsWork when it is valid (status 1) or from GpsBaidu when it reports a non-zero
			// status (status 2). On status 0 the coordinates stay unchanged, and the status label
			// is refreshed only when a location was found.
			String oldAddress = info.getObj().getText().toString();
			String address = GpsBaidu.getInstance().getPositionAddress();
			if(address.equals("未定位") || address.equals("")){
				if(!TextUtils.isEmpty(oldAddress) && !oldAddress.equals("未定位")){
					address = oldAddress;
				}
				new WarningView().toast(mActivity, "定位地址失败，请稍后再试！");
			}else{
				new WarningView().toast(mActivity, "定位地址成功！");
			}
			if(GpsWork.getInstance().isGpsValid()){
				mLon = GpsWork.getInstance().getChangedLon();
				mLat = GpsWork.getInstance()
						.getChangedLat(); 	 				// 转化坐标
				mGpsStatus = 1;
			}else{
				int status = GpsBaidu.getInstance().getBaiduGpsStatus();
				if(status == 0){
					mGpsStatus = 0;						//未定位
				}else{
					mGpsStatus = 2;						//基站定位
					mLon = GpsBaidu.getInstance().getBaiduLon();
					mLat = GpsBaidu.getInstance().getBaiduLat();
				}
			}
			if(mGpsStatus != 0){
				setGpsState();
			}
			info.getObj().setText(address);
		}
		
		private void typeShopPhotoClick(DIYCompositeModuleCtrl info) {
			// A shop photo count of 1 or less opens the single-photo screen. A larger count opens
			// the multi-photo screen, which requires 1 to count photos. Both start without a
			// result.
			int count = SystemCodeDB.getInstance().getShopPhotoCount();
			Intent intent = new Intent();
			intent.putExtra("Title", SystemCodeDB.getInstance().getShopTag()+getResources().getString(R.string.take_photo));
			intent.putExtra("PicSum", mPicSum);
			if (count <= 1) {
				intent.setClass(mActivity, SinglePhotoActivity.class);
			} else if (count > 1) {
				intent.putExtra("MaxNum", count);
				intent.putExtra("MinNum", 1);
				intent.setClass(mActivity, MultiPhotoActivity.class);
			}
			startActivity(intent);
		}
		private void typeDateClick(final DIYCompositeModuleCtrl info) {
			int year=0;
			int month=0;
			int day=0;
			// Starts the picker from the field's text when it has any, otherwise from today's
			// date. The month is passed minus 1, as YXDateView takes it. The chosen value is
			// zero-padded, so month 3 and day 5 become "03" and "05".
			String date = info.getObj().getText();
			if(date!=null && date.length()>0){
				int[] curDate = GpsUtils.getCurDateBytes(date);
				year = curDate[0];
				month = curDate[1];
				day = curDate[2];
			}else{
				int[] curDate = GpsUtils.getCurDateBytes();
				year = curDate[0];
				month = curDate[1];
				day = curDate[2];
			}
			new YXDateView(mActivity, new YXDateView.DateListener(){
				@Override
				public void onDateChange(int year, int month, int day) {
					String temp = String.format("%04d-%02d-%02d", year, month, day);
					info.getObj().setText(temp);
					mDate = temp;
				}
			}, year, month-1, day, 0).show();
		}
		private void typeTimeClick(final DIYCompositeModuleCtrl info) {
			int hour=0;
			int minute=0;
			String time = info.getObj().getText();
			// Splits the field's "H:m" text, or the current time when the field is empty, on ":".
			// DecimalFormat "00" pads the chosen values, so 9 and 5 become "09:05".
			if(time!=null && time.length()>0){
				String timearray[] = GpsUtils.stringToArray(time, ":");
				hour = GpsUtils.strToInt(timearray[0]);
				minute = GpsUtils.strToInt(timearray[1]);
			}else{
				String timearray[] = GpsUtils.stringToArray(GpsUtils.getDTime(), ":");
				hour = GpsUtils.strToInt(timearray[0]);
				minute = GpsUtils.strToInt(timearray[1]);
			}
			new YXTimeView(mActivity, new YXTimeView.TimeListener(){
				@Override
				public void onTimeChange(int hour, int minute) {
					String parten = "00";
					DecimalFormat decimal = new DecimalFormat(parten);
					String str = decimal.format(hour)+":"+decimal.format(minute);
					info.getObj().setText(str);
					mTime = str;
				}
			}, hour, minute);
		}
		private void typeDateTimeClick(final DIYCompositeModuleCtrl info) {
			// The field holds minutes only, so ":00" is appended to reach the seconds precision
			// GpsUtils.getDateTimeBytes expects. The five picker values (year, month minus 1, day,
			// hour, minute) are each taken from that string, or from the current date-time when
			// the field is empty.
			int dateTimeByte[] = new int [5];
			String endTime =info.getObj().getText();
			if(endTime!=null && endTime.length()>0){										//必须精确到秒
				endTime = endTime+":00";
			}			
			if(endTime != null && endTime.length() != 0){
				dateTimeByte[0] = GpsUtils.getDateTimeBytes(endTime)[0];
			}else{
				dateTimeByte[0] = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[0];
			}
			if(endTime != null && endTime.length() != 0){
				dateTimeByte[1] = GpsUtils.getDateTimeBytes(endTime)[1]-1;
			}else{
				dateTimeByte[1] = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[1]-1;
			}
			if(endTime != null && endTime.length() != 0){
				dateTimeByte[2] = GpsUtils.getDateTimeBytes(endTime)[2];
			}else{
				dateTimeByte[2] = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[2];
			}
			if(endTime != null && endTime.length() != 0){
				dateTimeByte[3] = GpsUtils.getDateTimeBytes(endTime)[3];
			}else{
				dateTimeByte[3] = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[3];
			}
			if(endTime != null && endTime.length() != 0){
				dateTimeByte[4] = GpsUtils.getDateTimeBytes(endTime)[4];
			}else{
				dateTimeByte[4] = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[4];
			}
			new YXDateTimeView(mActivity, new YXDateTimeView.DateTimeListener(){
				@Override
				public void onDateTimeChange(int year, int month, int day,int hour,int second) {
					// The listener's last argument fills the minutes position. substring(0,16)
					// cuts the ":00" seconds, leaving "yyyy-MM-dd HH:mm".
					String datetime = String.format("%04d-%02d-%02d %02d:%02d:00", year, month, day,hour,second);
					info.getObj().setText(datetime.substring(0,16));
				}
			}, dateTimeByte[0], dateTimeByte[1], dateTimeByte[2],dateTimeByte[3],dateTimeByte[4]);
		}
		private void typeCountyClick(final DIYCompositeModuleCtrl info) {
			new YXAreaView(mActivity, new YXAreaView.AreaListener(){					//县域弹出界面跳转
				@Override
				public void onDateChange(String areaStr, int areaId) {
					// A non-zero area id is kept in mAreaID, saved to preferences and expanded to
					// its full name from DistrictDB, which becomes mCountry. An id of 0 shows the
					// picker's text but leaves mCountry unchanged. In both cases the customer
					// address is rebuilt.
					if (areaId != 0) {
						mAreaID = areaId;									//县域id
						PrefsSys.setShopDistrict(areaId);
						areaStr = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
						mCountry =areaStr;
					}
					info.getObj().setText(areaStr);
					if(mCustormerAddress!=null){
						mCustormerAddress.getObj().setText(mCountry+mStreet);
					}
				}
			}, mAreaID);
		}
	};
	
}

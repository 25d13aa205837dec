/*
 * Builds an editable form for one existing shop. The rows come from the scheme list in
 * ShopSchemeDB, and each row is filled from the FormShop record named by the ShopId extra. Taps on
 * a row go to pickers, the map, the photo screens or the GPS readers. onCreate must run in order:
 * load the scheme and shop, prepare the channel lists, assign ids in initCompositeCtlID, then
 * build controls in createCtrols. mCompositCtlList stays index-aligned with mFieldDefInfos and is
 * the shared lookup for click handling, setControlMode and setGpsState.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.FranchiserCommodityDB;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.KACodeDB;
import com.zenvotec.crm.basicinfo.ProxyDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.DialogView;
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
import com.zenvotec.crm.visit.BDMapActivity;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * When mIsMainMan is 0, most rows are made read-only, and a tap on any row other than the shop
 * address shows a warning instead of opening an editor.
 */
public class ModifyShopBasicInfoActivity extends CommonActivity{

	/**
	 * Holds one entry per scheme field, at the same index as in mFieldDefInfos. Each entry carries
	 * the field's effective type and its generated ids, plus the built control once setObj has
	 * stored it.
	 */
	ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();
	/**
	 * Scheme rows in display order. For a user who is not the main agent, createCtrols lowers
	 * canModify to 0 on the objects this list holds.
	 */
	protected ArrayList<ShopSchemeDefineInfo> mFieldDefInfos;
	private ScrollView mSv;
	/**
	 * Entry for the customerAddress field, set in initCompositeCtlID. The street watcher and the
	 * county picker rewrite its text as mCountry followed by mStreet. It stays null when the
	 * scheme has no such field.
	 */
	protected DIYCompositeModuleCtrl mCustormerAddress;
	/**
	 * Set only when a ShopPhoto row is built; onDestroy and refreshPhoto do nothing while it is
	 * null.
	 */
	protected ImageView mImageShop;
	/**
	 * Photo query key: the shop picture type, an event flag equal to the shop id, and object id 0.
	 * It is set at the end of onCreate and passed to the photo screens.
	 */
	protected PicSumInfo mPicSum = new PicSumInfo();
	protected TextView mTextViewArea;
	protected TextView mTextViewDate;
	protected TextView mTextViewTime;
	protected int mAreaID;		//区县id
	/**
	 * Starts from the shop record and is replaced by map or GPS results. The address handlers
	 * treat 0 as having no stored position.
	 */
	protected int mLon;			//经度
	protected int mLat;			//纬度
	/**
	 * 0 means none. 1 is set by the map result or by a valid GPS reading. 2 is set from the
	 * GpsBaidu reading when GPS is not valid.
	 */
	protected int mGpsStatus;	//gps状态
	ArrayList<FormUserCode> mPolicyArray = new ArrayList<FormUserCode>();
	protected ArrayList<FormKACode> mKaArray = new ArrayList<FormKACode>();
	protected ArrayList<FormProxy> mProxyArray = new ArrayList<FormProxy>();
	public final String[] mShopStatusArray = {"正常","关闭",};
	/**
	 * Taken from mChannelids at the chosen spinner position, or from the chooser result.
	 */
	protected int mCurId;		//当前渠道id
	private String mCurName;//当前渠道名称
	private Spinner mChannelSpinner;
	/**
	 * Request code for ChooseChannelActivity, handled in onActivityResult.
	 */
	private static final int SUBACTIVITY_CHOOSE_CHANNAL = 0;
	private static final int SPINNER_DEFAULT_RESID = R.string.nothing;
	/**
	 * Parallel with mChannelids: the same index names and identifies one channel. The spinner
	 * listener treats the last entry as the one that opens ChooseChannelActivity, and
	 * onActivityResult re-adds that entry last with id 0.
	 */
	private ArrayList<String> mChannelnames = new ArrayList<String>();		//渠道名称列表
	private ArrayList<Integer> mChannelids = new ArrayList<Integer>();		//渠道id列表
	private ArrayAdapter<String> mAdapter;
	/**
	 * Loaded in onCreate. getValue reads it for every built-in field, so it must be non-null
	 * before createCtrols runs.
	 */
	private FormShop mFormshopItem = null;		//要修改的门店信息
	/**
	 * Filled only when the scheme has a franchiser field; an item whose flag is 1 counts as
	 * selected.
	 */
	protected ArrayList<FormFranchiser> mFranshierArray;	//配送商
	private View mFranshierView;	//配送商
	protected BaseAdapter mFranchiserAdapter;	//配送商
	/**
	 * Request code for the map screen when it collects a position; its result sets mLon, mLat and
	 * mGpsStatus.
	 */
	private static final int SUBACTIVITY_POS = 2;//启动百度地图
	boolean mIsFranchiserModify = false;	//配送商
	boolean mIsAddressCanModify = false;	//地址是否可以编辑
	private int mIsMainMan = 0;//是否是主业代   0-非主业代 1-主业代
	/**
	 * Toggled by the franchiser header. The list itself is shown only when it has items.
	 */
	private boolean mIsShowFranchiserList;		//配送商列表是否展开
	/**
	 * Spinner position used again when the channel chooser returns id 0, and after an instance
	 * state restore.
	 */
	private int mCurIndex;	//选择渠道的索引
	/**
	 * Kept in step with the street text box and combined with mCountry to form the address text.
	 */
	protected String mStreet = "";	//街道
	protected String mCountry = "";	//区县名称
	protected String mDate="";		//日期
	protected String mTime="";		//时间
	protected String mCustomerName = "";	//客户名称
	protected String mArea = "";	//客户所在区域

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_selfdefineactivity);
		mFieldDefInfos = (ShopSchemeDB.getInstance().getShopModuleData());
		// A missing extra gives 0, which is passed to ShopDB unchanged.
		int shopID = getIntent().getIntExtra("ShopId", 0);
		mFormshopItem = ShopDB.getInstance().getShopDetailInfo(shopID);
		// For this enterprise id every user is handled as the main agent. Otherwise the shop
		// record decides, and 0 makes most rows read-only.
		if(Config.getEnID() == Config.EnID.GUANGMING){
			mIsMainMan = 1;
		}else{
			mIsMainMan = mFormshopItem.getIsMainMan();
		}
		// getX and getY of the record seed the position that the address handlers and the saved
		// state use.
		mLon = mFormshopItem.getX();
		mLat = mFormshopItem.getY();
		findViews();
		// Must run before getChannelName and createCtrols, because the channel lists feed the
		// spinner items and the channelId value lookup.
		ChannelDB.getInstance().setChannelName(this, mChannelnames, mChannelids);
		getChannelName( ); 
		// The ids must exist before createCtrols reads mCompositCtlList by index.
		initCompositeCtlID();
		createCtrols();
		// Nothing reads mPicSum until a photo row is tapped or refreshPhoto or onDestroy runs, so
		// setting it after the controls is enough.
		mPicSum.setPicType(PhotoType.SHOP.ordinal());
		mPicSum.setEventFlag(shopID);
		mPicSum.setObjId(0);
	}

	private void findViews() {
		mSv = (ScrollView) findViewById(R.id.sv_view);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Looks up the photo ids stored under mPicSum's three keys and passes the first one to
		// removeId2LockList. Nothing is done when no photo row was built or no id is found.
		if (mImageShop != null) {
			ArrayList<Integer> id = PhotoMsgDB.getInstance()
					.getAddshopPhotoId(mPicSum.getPicType(),
							mPicSum.getEventFlag(),mPicSum.getObjId());			
			if(id.size() > 0)
				PhotoUtil.getInstance().removeId2LockList(id.get(0));
		}		
	}

	/**
	 * Field i gets layout id 2i+1, item id 2i+2 and other-control id 10000+2i. Example: field 0
	 * gets 1, 2 and 10000; field 1 gets 3, 4 and 10002. The type stored here is the raw scheme
	 * type, which createCtrols replaces for built-in fields. If several fields have markId
	 * customerAddress, the last one wins.
	 */
	private void initCompositeCtlID() {
		int baseid = 1,otherCtlId = 10000;//用于放label和edittext
		for (int i = 0; i < mFieldDefInfos.size(); i++) {

			ShopSchemeDefineInfo modelTypeInfo = mFieldDefInfos.get(i);
			DIYCompositeModuleCtrl itemIDInfo = new DIYCompositeModuleCtrl();
			itemIDInfo.setType(modelTypeInfo.getType());
			itemIDInfo.setLayoutID(baseid++);
			itemIDInfo.setItemID(baseid++);
			itemIDInfo.setOtherCtrlID(otherCtlId);
			otherCtlId += 2;
			mCompositCtlList.add(itemIDInfo);
			
			if(modelTypeInfo.getMarkId().equals("customerAddress")){
				mCustormerAddress = itemIDInfo;
			}
			
		}
	}
	
	private void createCtrols() {
		// Builds a vertical container holding one rounded white panel with a row per scheme field
		// in list order. The franchiser chooser follows when the scheme has a franchiser field,
		// and the whole container goes into the scroll view.
		LinearLayout wholeLayout = new LinearLayout(this);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		// -1 and -2 are the platform values for match_parent and wrap_content.
		LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(-1, -1);
		wholeLayout.setLayoutParams(wholeParams);
		
		// 新建一个白色的layout
		LinearLayout whitecornerLayout = new LinearLayout(this);
		whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams whitecornerParams = new LinearLayout.LayoutParams(-1, -2);
		whitecornerParams.setMargins(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10));
		whitecornerLayout.setLayoutParams(whitecornerParams);
		whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
		whitecornerLayout.setPadding(GpsUtils.dip2px(2), GpsUtils.dip2px(5), GpsUtils.dip2px(2), GpsUtils.dip2px(5));
		wholeLayout.addView(whitecornerLayout);
		
		DIYLinearLayout diyLayout;
		DIYRelativeLayout relativeLayout = null;
		boolean isHasFranchiser = false;
		for (int i = 0; i < mFieldDefInfos.size(); i++) {
			// A fresh row per field. MultiLine, CheckBox and RadioBox replace it with a row built
			// with 1 as the second argument.
			diyLayout = new DIYLinearLayout(this,0);
			ShopSchemeDefineInfo shopSchemeInfo = mFieldDefInfos.get(i);
			DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(i);
			diyLayout.setGravity(Gravity.CENTER_VERTICAL);
			int isDefine = shopSchemeInfo.getIsDefined();
			String type = shopSchemeInfo.getType();
			DIYFieldInfo itemInfo = new DIYFieldInfo();
			itemInfo.setArgs(shopSchemeInfo.getArgs());
			itemInfo.setMarkID(shopSchemeInfo.getMarkId());
			// Required fields get an asterisk before the label.
			if(shopSchemeInfo.getIsMust() == 1){
				itemInfo.setName("*" + shopSchemeInfo.getName());
			}else{
				itemInfo.setName(shopSchemeInfo.getName());
			}
			itemInfo.setType(type);
			String markId = shopSchemeInfo.getMarkId();
			// Built-in fields (isDefined 0) take their control type from the markId, not the
			// scheme type. For example, street, linkMan, customerName and customerCode become
			// TextBox with lengths from setMaxLen. Unlisted markIds keep the scheme type.
			if (isDefine == 0) {
				if(markId.equals("street") || 
						markId.equals("linkMan") ||
						markId.equals("customerName") ||
						markId.equals("customerCode")){
					type = "TextBox";
					setMaxLen(itemInfo,markId);
				}else if (markId.equals("linkMobile")) {
					type = "Telephone";
					setMaxLen(itemInfo,markId);
				}else if (markId.equals("postcode")) {
					type = "Number";
					setMaxLen(itemInfo,markId);
				} else if (markId.equals("channelId")||
						   markId.equals("policyId")||
						   markId.equals("kaId")){
					type = "ComboBox";
					// setItemArgs fills mPolicyArray or mKaArray here. getValue needs them later
					// in this same iteration to map the stored id to a name.
					setItemArgs(itemInfo, markId);
				} else if (markId.equals("countyId")) {
					type = "District";
				} else if (markId.equals("photoId")) {
					type = "ShopPhoto";
					// The row label is replaced with the take-photo string.
					itemInfo.setName(this.getResources().getString(R.string.take_photo));
				} else if (markId.equals("customerAddress")) {
					type = "ShopAddress";
					setMaxLen(itemInfo,markId);
					// Address and franchiser editability are remembered in fields because their
					// click handlers check them later.
					if(shopSchemeInfo.getCanModify() == 1){
						mIsAddressCanModify = true;
					}
				}else if (markId.equals("position")) {
					type = "position";
					setMaxLen(itemInfo,markId);
				}else if (markId.equals("gpsstate")) {
					type = "gpsstate";
					setMaxLen(itemInfo,markId);
				}else if (markId.equals("franchiser")) {
					type = "ShopFranchiser";
					isHasFranchiser = true;
					if(shopSchemeInfo.getCanModify() == 1){
						mIsFranchiserModify = true;
					}
				}
				// Written to both so that clickListener and setGpsState, which read the control
				// list, see the effective type.
				idInfo.setType(type);
				itemInfo.setType(type);
			}else{
				// Self-defined ComboBoxLocal fields get a list that starts with the nothing
				// string, followed by every proxy name. Other self-defined fields keep their
				// scheme args and type.
				if (type.equals("ComboBoxLocal")) {
					mProxyArray = ProxyDB.getInstance().getProxyList();
					JSONArray text = new JSONArray();
					text.put(this.getResources().getString(R.string.nothing));
					JSONObject obj = new JSONObject();
					int size = mProxyArray.size();
					for(int j = 0; j < size; ++j) {
						text.put(mProxyArray.get(j).getName());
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
			}
			// A null or empty type builds nothing for this field.
			if (type != null && type.length() != 0) {
				diyLayout.setLayoutID(idInfo.getLayoutID());
				DIYCtrlData diyCtrlData;
				if (	type.equals("TextBox") || type.equals("Email") 
						|| type.equals("Number") || type.equals("Telephone") || type.equals("gpsstate")){
					// For a user who is not the main agent, the field is marked not modifiable, so
					// the check after the branches disables it.
					if (mIsMainMan == 0) {	//非主业代
						shopSchemeInfo.setCanModify(0);
					}
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
							getValue(markId,isDefine));
					// Only the built-in street text box gets the watcher that mirrors its text
					// into the address row. mStreet starts from the stored street.
					if(markId.equals("street") && type.equals("TextBox")){
						EditText editTextStreet = (EditText) diyCtrlData.getCtlObj();
						editTextStreet.addTextChangedListener(textChangedListener);
						mStreet = getValue(markId,isDefine);
					}
				}else if (type.equals("Date") 
							|| type.equals("DateTime")
							|| type.equals("Time")
							|| type.equals("District")){
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
							getValue(markId,isDefine));
					if(type.equals("District")){
						mTextViewArea = (TextView) diyCtrlData.getCtlObj();
						mCountry = getValue(markId,isDefine);
					}
					if(type.equals("Date")){
						mTextViewDate = (TextView) diyCtrlData.getCtlObj();
					}
					if(type.equals("Time")){
						mTextViewTime = (TextView) diyCtrlData.getCtlObj();
					}
					// Only modifiable rows respond to taps; the handler matches the tapped view id
					// against each layout id.
					if(shopSchemeInfo.getCanModify() == 1){
						diyLayout.getDIYLinearLayout().setOnClickListener(clickListener);
					}
				} else if (type.equals("ShopPhoto")) {
					relativeLayout = new DIYRelativeLayout(this);
					if(shopSchemeInfo.getCanModify() == 1){
						relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
					}
					relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
					// The photo row gets no initial value; its image comes from refreshPhoto.
					diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
					relativeLayout.setLayoutID(idInfo.getLayoutID());
		            mImageShop =(ImageView)diyCtrlData.getCtlObj();
		            } else if(type.equals("Lable")){
		            	diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
		            } else if(type.equals("MultiLine")){
		            	if (mIsMainMan == 0) {	//非主业代
							shopSchemeInfo.setCanModify(0);
						}
						diyLayout = new DIYLinearLayout(this,1);
						diyLayout.setLayoutID(idInfo.getLayoutID());
		            	diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
								getValue(markId,isDefine));
		            }else if (type.equals("ComboBox") 
		            		|| type.equals("ComboBoxLocal")) {			//自定义下拉列表
		            	relativeLayout = new DIYRelativeLayout(this);
						relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		            	diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, getValue(markId,isDefine));
		            	relativeLayout.setLayoutID(idInfo.getLayoutID());
		            	// Registers the selection listener and, for channelId, records the spinner
		            	// in mChannelSpinner.
		            	setSpinnerListener(diyCtrlData, itemInfo , markId);
		            	if (mIsMainMan == 0) {	//非主业代
							shopSchemeInfo.setCanModify(0);
						}
		            }else if (type.equals("ShopAddress")) {
		            	relativeLayout = new DIYRelativeLayout(this);
					    // Address and position rows take taps even when not modifiable;
					    // clickListener decides what a tap does.
					    relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
		            	relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		            	diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, getValue(markId,isDefine));
		            	relativeLayout.setLayoutID(idInfo.getLayoutID());
		            	if (mIsMainMan == 0) {	//非主业代
							shopSchemeInfo.setCanModify(0);
						}
		            } else if (type.equals("position")) {
		            	relativeLayout = new DIYRelativeLayout(this);
					    relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
		            	relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		            	String valueStr = getValue(markId,isDefine);
		            	diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, valueStr);
		            	relativeLayout.setLayoutID(idInfo.getLayoutID());
		            	if (mIsMainMan == 0) {	//非主业代
							shopSchemeInfo.setCanModify(0);
						}
		            }else
					if (type.equals("CheckBox")) {
						if (mIsMainMan == 0) {	//非主业代
							shopSchemeInfo.setCanModify(0);
						}
						diyLayout = new DIYLinearLayout(this,1);
						diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
								getValue(markId,isDefine));
					} else 
					if (type.equals("RadioBox")) {
						if (mIsMainMan == 0) {	//非主业代
							shopSchemeInfo.setCanModify(0);
						}
						diyLayout = new DIYLinearLayout(this,1);
						diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
								getValue(markId,isDefine));
					} else {
						// Any other type, ShopFranchiser included, gets no control, no separator
						// and no stored object. The franchiser chooser is added after the loop.
						continue;
					}
					// Required rows ask for input, optional rows say input is optional, ComboBox
					// rows ask for a selection, and the photo row gets no hint.
					if (diyCtrlData != null) {
						if(!shopSchemeInfo.getMarkId().equals("photoId")) {
							if(shopSchemeInfo.getIsMust() == 1) {
								diyCtrlData.setHint(this.getResources().getString(R.string.please_input));
							} else {
								diyCtrlData.setHint(this.getResources().getString(R.string.please_can_choose_input));
							}
							if (type.equals("ComboBox")) {
								diyCtrlData.setHint(this.getResources().getString(R.string.please_select));
							}
						}
						
						// A read-only row is disabled and its hint cleared, whichever branch built
						// it.
						if (shopSchemeInfo.getCanModify() == 0) {
							diyCtrlData.setEnabled(false);
							diyCtrlData.setHint("");
						} 
						// Stores the control so the handlers can read and set its text through
						// getObj.
						mCompositCtlList.get(i).setObj(diyCtrlData);
						// These types were built into relativeLayout and all others into
						// diyLayout, so the matching container is added.
						if(type.equals("ShopAddress") 	
								|| type.equals("position")
								|| type.equals("ComboBox") 
								|| type.equals("ShopPhoto")
								|| type.equals("ComboBoxLocal")){
							whitecornerLayout.addView(relativeLayout.getDIYRelativeLayout());
						}else{
							whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
						}
						// A one-pixel line in the frame color separates rows. It is skipped after
						// the field that ShopSchemeDB reports as last.
						if (!ShopSchemeDB.getInstance().isLastCtrl(mFieldDefInfos.get(i).getMarkId()) ) {
							diyLayout = new DIYLinearLayout(this,0);
							DIYCtrlData ctlLine = new DIYCtrlData(this, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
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
		
		//配送商控件
		if(isHasFranchiser){
			// Inflates the chooser: a header that expands or collapses a list of franchisers with
			// check marks.
			LayoutInflater lInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			mFranshierView = lInflater.inflate(R.layout.shopmanage_opershopactivity_franshierchoose, null, false);
			final ListView listview = (ListView) mFranshierView.findViewById(R.id.listview_franshier);
			final View chooseview = mFranshierView.findViewById(R.id.relativelayout_down_franshier);
			final ImageView image = (ImageView)mFranshierView.findViewById(R.id.image_image);
			chooseview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collapsing always hides the list. Expanding shows it only when there is at
					// least one franchiser, but the icon and the flag flip either way.
					if(mIsShowFranchiserList){
				    	chooseview.setBackgroundResource(R.drawable.table_title_4corners_bg);
				    	listview.setVisibility(View.GONE);
				    	image.setImageResource(R.drawable.imageview_expandlist_collpase);
					    mIsShowFranchiserList = false;
				    }else{
				    	if(mFranshierArray.size() > 0){
				    		chooseview.setBackgroundResource(R.drawable.table_title_corners_bg);
							listview.setVisibility(View.VISIBLE);
				    	}
				    	image.setImageResource(R.drawable.imageview_expandlist_expand);
					    mIsShowFranchiserList = true;
					}
				}
			});
			
			// Stored franchisers are a JSON array of ids, and each id that matches a loaded
			// franchiser sets that item's flag to 1. Example: stored text [3,7] with loaded ids 3,
			// 5 and 7 marks the first and third items. A parse error is printed and leaves the
			// flags as loaded.
			mFranshierArray = FranchiserDB.getInstance().getFranshier();
			String franshier = mFormshopItem.getFranchiser();
			if(franshier!=null && franshier.length() > 0){
				try {
					JSONArray array = new JSONArray(franshier);
					for(int k=0; k<array.length(); ++k){
						for(int m=0; m<mFranshierArray.size(); ++m){
							if(array.getInt(k) == mFranshierArray.get(m).getId()){
								mFranshierArray.get(m).setFlag(1);
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mFranchiserAdapter = new FranchiserAdapter();
			listview.setAdapter(mFranchiserAdapter);
			// Selection can change only when the franchiser field is modifiable.
			if(mIsFranchiserModify){
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						FormFranchiser form = mFranshierArray.get(arg2);
						int flag = form.getFlag();
						// Selecting is refused with a warning when FranchiserCommodityDB reports a
						// match for this franchiser against the current list. Deselecting is
						// always allowed.
						if(flag == 0){
							if(FranchiserCommodityDB.getInstance().isFranchiserCommodityExist(mFranshierArray, form)){
								new WarningView().toast(ModifyShopBasicInfoActivity.this, 
										R.string.shopmanage_addshopactivity_cannot_select_franchiser);
								return ;
							}
							form.setFlag(1);
						}else{
							form.setFlag(0);
						}
						mFranchiserAdapter.notifyDataSetChanged();
					}
				});
			}
			wholeLayout.addView(mFranshierView);
		
		}
		mSv.addView(wholeLayout);
	}	
	
	/**
	 * spinner监听器
	 * @param diyCtrlData
	 * @param itemInfo
	 * @param markId
	 */
	private void setSpinnerListener(DIYCtrlData diyCtrlData,final DIYFieldInfo itemInfo,final String markId) {

		final String type = itemInfo.getType();
		// Every ComboBox and ComboBoxLocal control is a Spinner, so the cast holds for all callers
		// in createCtrols.
		Spinner spinner = (Spinner)diyCtrlData.getCtlObj();
		if(markId.equals("channelId")){
			mChannelSpinner = (Spinner)diyCtrlData.getCtlObj();
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				TextView tv = (TextView) arg1;
				// Position 0 of a ComboBoxLocal list, the nothing entry, is shown in gray as a
				// please-select prompt. ComboBox rows keep the text as shown.
				if(arg2 == 0 && tv!=null && !type.equals("ComboBox")) {
					tv.setTextColor(getResources().getColor(R.color.gray_background));
					tv.setText(R.string.please_select);
				}
				if(markId.equals("channelId")){
					// The last channel entry opens ChooseChannelActivity, and onActivityResult
					// handles its result.
					if(arg2 == mChannelnames.size() - 1) {
						Intent intent = new Intent();
						intent.setClass(ModifyShopBasicInfoActivity.this, ChooseChannelActivity.class);
				        startActivityForResult(intent, SUBACTIVITY_CHOOSE_CHANNAL);
				    } else {
				    	// Other positions index both parallel lists directly, since the channel
				    	// items have no leading nothing entry.
				    	mCurIndex = arg2;
				    	mCurId = mChannelids.get(arg2);
				    	mCurName = mChannelnames.get(arg2);
				    	// For this enterprise id, the ComboBoxLocal row is shown only when the
				    	// channel name equals the channels_tradesman string. Hiding it through
				    	// setControlMode also sets its text to the none label.
				    	if(mCurName != null && Config.getEnID() == Config.EnID.TONGSHIDA){
				    		if(mCurName.equals(getResources().getString(R.string.channels_tradesman))){
					    			setControlMode("ComboBoxLocal",View.VISIBLE);
					    		}else{
				    			setControlMode("ComboBoxLocal",View.GONE);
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
	 * 设置下拉列表项目内容
	 * @param itemInfo  控制信息类
	 * @param markId    下拉列表类型
	 */
	private void setItemArgs(DIYFieldInfo itemInfo, String markId) {
		// Each branch writes args as a JSON object whose item array lists the spinner texts. The
		// policy and ka lists start with the nothing string, so spinner position p is element p-1
		// of mPolicyArray or mKaArray. The channel list has no such entry and matches
		// mChannelnames one to one.
		if(markId.equals("policyId")){
			mPolicyArray = UserCodeDB.getInstance().getUserCode("ShopGrade");
			JSONArray text = new JSONArray();
			text.put(this.getResources().getString(R.string.nothing));
			JSONObject obj = new JSONObject();
			int size = mPolicyArray.size();
			for(int i = 0; i < size; ++i) {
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
			for(int i = 0; i < size; ++i) {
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
			text.put(this.getResources().getString(R.string.nothing));
			JSONObject obj = new JSONObject();
			int size = mKaArray.size();
			for(int i = 0; i < size; ++i) {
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
	 * 设置文本长度
	 * @param itemInfo
	 * @param markId
	 */
	private void setMaxLen(DIYFieldInfo itemInfo, String markId) {
		// Replaces any args set earlier with a single maxLen entry; for example, street gives
		// {"maxLen":25}. A markId with no limit here, such as gpsstate, gets an empty JSON object.
		JSONObject obj = new JSONObject();
		try{
			if(markId.equals("customerAddress")){
				obj.put("maxLen", 200);
			}else if(markId.equals("position")){
				obj.put("maxLen", 10);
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
		}catch (Exception e) {
		}
		
		itemInfo.setArgs(obj.toString());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onRestoreInstanceState reads these back under the same keys.
		outState.putInt("mCurId", mCurId);
		outState.putString("mCurName", mCurName);
		outState.putInt("mLon", mLon);
		outState.putInt("mLat", mLat);
		outState.putInt("mAreaID", mAreaID);
		outState.putInt("mGpsStatus", mGpsStatus);
		outState.putStringArrayList("mChannelnames", mChannelnames);
		outState.putIntegerArrayList("mChannelids", mChannelids);
		outState.putBoolean("mIsFranchiserModify", mIsFranchiserModify);
		outState.putBoolean("mIsAddressCanModify", mIsAddressCanModify);
		outState.putBoolean("mIsShowFranchiserList", mIsShowFranchiserList);
		outState.putInt("mCurIndex", mCurIndex);
		outState.putString("mStreet", mStreet);
		outState.putString("mCountry", mCountry);
		
		
	}

	/** Lists mChannelnames in the channel spinner. */
	private void showChannels() {
		// Rebuilds the adapter over the current mChannelnames. It relies on mChannelSpinner, which
		// is set only when a channelId row was built.
		mAdapter = new ArrayAdapter<String>(this,
				R.layout.common_spinner, mChannelnames);
		mAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mChannelSpinner.setAdapter(mAdapter);
		mChannelSpinner.setPromptId(R.string.please_select_channel);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurId = savedInstanceState.getInt("mCurId");
		mCurName = savedInstanceState.getString("mCurName");
		mCurIndex = savedInstanceState.getInt("mCurIndex");
		mLon = savedInstanceState.getInt("mLon");
		mLat = savedInstanceState.getInt("mLat");
		mAreaID = savedInstanceState.getInt("mAreaID");
		mGpsStatus = savedInstanceState.getInt("mGpsStatus");
		// The restored lists replace the ones built in onCreate, so a channel added from the
		// chooser before the save is kept.
		mChannelnames = savedInstanceState.getStringArrayList("mChannelnames");
		mChannelids = savedInstanceState.getIntegerArrayList("mChannelids");
		// The spinner exists only when the scheme has a channelId row; in that case it is rebuilt
		// on the restored list and reselected.
		if(mChannelSpinner != null){
			showChannels();
			mChannelSpinner.setSelection(mCurIndex);
		}
		mIsFranchiserModify = savedInstanceState.getBoolean("mIsFranchiserModify");
		mIsAddressCanModify = savedInstanceState.getBoolean("mIsAddressCanModify");
		mIsShowFranchiserList = savedInstanceState.getBoolean("mIsShowFranchiserList");
		mStreet =  savedInstanceState.getString("mStreet");
		mCountry =  savedInstanceState.getString("mCountry");
	}

	@Override
	protected void onActivityResult(int requestCode, 
			int resultCode, Intent data) {
		// Results that carry no intent are ignored.
		if (data != null) {
			Bundle extras = data.getExtras();
			switch (requestCode) {
			case SUBACTIVITY_CHOOSE_CHANNAL:	//渠道
				if (resultCode == RESULT_OK && extras != null) {
					mCurId = extras.getInt("ChannelId");
					mCurName = extras.getString("ChannelName");
					// Id 0 from the chooser puts the spinner back on the last chosen position.
					if(mCurId == 0) {
						mChannelSpinner.setSelection(mCurIndex);
						break;
			        } else {
			        	// A known id is selected in place. An unknown id is inserted before the
			        	// trailing all-channels entry, which is re-added with id 0. Example: names
			        	// A, B, all with ids 1, 2, 0 and chosen id 7 named C give names A, B, C,
			        	// all and ids 1, 2, 7, 0. Position size-2 = 2 then selects C.
			        	if(mChannelids.contains(mCurId)) {
			        		mChannelSpinner.setSelection(mChannelids.indexOf(mCurId));
			            } else {
			            	mChannelnames.remove(mChannelnames.size() - 1);
							mChannelnames.add(mCurName);    
							mChannelnames.add(getResources().getString(R.string.all_channels));
							mChannelids.remove(mChannelids.size() - 1);
							mChannelids.add(mCurId);
							mChannelids.add(0);
							
							showChannels();
							mChannelSpinner.setSelection(
									mChannelids.size() - 2, true);
			            }
			        }
					// Same visibility rule for the ComboBoxLocal row as in the spinner listener.
					if(mCurName != null && Config.getEnID() == Config.EnID.TONGSHIDA){
			    		if(mCurName.equals(getResources().getString(R.string.channels_tradesman))){
				    			setControlMode("ComboBoxLocal",View.VISIBLE);
				    		}else{
			    			setControlMode("ComboBoxLocal",View.GONE);
			    		}
			    	}
				}
				break;
			case SUBACTIVITY_POS:
				if (resultCode == RESULT_OK && extras != null) {
					// A returned map position counts as status 1 and replaces mLon and mLat.
					mGpsStatus = 1; 
					mLon = extras.getInt("mLon");
					mLat = extras.getInt("mLat");
				}
			default:
				break;
			}
		}
	}

	/**
	 * 设置指定类型控件所在布局的显示方式
	 * @param type
	 * @param visibility
	 */
	private void setControlMode(String type ,int visibility) {
		
		// Finds the first field whose scheme type equals type and whose layout view exists, sets
		// its visibility and stops. When hiding, the control text is first set to the none label.
		// Matching uses the scheme type, so built-in fields whose type was replaced in
		// createCtrols match only by their original type.
		for (int i = 0; i < mFieldDefInfos.size(); i++) {
			if (mFieldDefInfos.get(i).getType().equals(type)) {
				View layoutView = findViewById(mCompositCtlList.get(i).getLayoutID());
				if (layoutView != null) {
					if(visibility == View.GONE){
						mCompositCtlList.get(i).getObj().setText("无");
					}
					layoutView.setVisibility(visibility);
					return;
				}
			}
		}
	}
	
	/**
	 * 门店信息
	 * @param markId
	 * @param type
	 * @return
	 */
	private String getValue(String markId, int type) {
		// Returns the display text for one field. Type 0 reads the built-in shop field by markId.
		// Any other type searches the self-defined JSON for an object with this markId and returns
		// its value. When nothing matches, the result is the empty string.
		String value = "";
		if (type == 0) {
			if(markId.equals("customerAddress")){
				value = mFormshopItem.getCustomerAddress();
			}else if(markId.equals("position")){
				value = mFormshopItem.getPosition();
				// An empty stored position shows the not-located label.
				if(TextUtils.isEmpty(value)){
					value = "未定位";
				}
			}else if(markId.equals("gpsstate")){
				// 0, 1 and 2 map to the not-located, GPS-fix and base-station labels; any other
				// value leaves the empty string.
				int status = mFormshopItem.getS();
				if(status == 0){
					value = "未定位";
				}else if(status == 1){
					value = "GPS定位";
				}else if(status == 2){
					value = "基站定位";
				}
			}else if(markId.equals("customerName")){
				value = mFormshopItem.getCustomerName();
				// This side effect and the one under countyId keep mCustomerName, mAreaID and
				// mArea in step with what is shown.
				mCustomerName = value;
			}else if(markId.equals("customerCode")){
				value = mFormshopItem.getCustomerCode();
			}else if(markId.equals("linkMan")){
				value = mFormshopItem.getLinkMan();
			}else if(markId.equals("linkMobile")){
				value = mFormshopItem.getLinkMobile();
			}else if(markId.equals("postcode")){
				value = mFormshopItem.getPostCode();
			}else if(markId.equals("street")){
				value = mFormshopItem.getStreet();
			}else if(markId.equals("franchiser")){
				// The franchiser text is parsed as a single integer. When no id matches, the first
				// franchiser's name is returned.
				int deliverId = GpsUtils.strToInt(mFormshopItem.getFranchiser());
				int index = 0;
				for (int i = 0;i< mFranshierArray.size() ;  i++) {
					if (mFranshierArray.get(i).getId() == deliverId) {
						index = i;
						break;
					}
				}
				value =mFranshierArray.get(index).getName();
			}else if(markId.equals("policyId")){
				int policyId = mFormshopItem.getPolicyId();
				// An id missing from the list, or an empty list, shows the nothing string.
				int index = -1;
				if(mPolicyArray.size() > 0){
					for (int i = 0;i< mPolicyArray.size() ;  i++) {
						if (mPolicyArray.get(i).getId() == policyId) {
							index = i;
							break;
						}
					}
				}
				if(index < 0){
					value = this.getResources().getString(R.string.nothing);
				}else{
					value =mPolicyArray.get(index).getName();
				}
			}else if(markId.equals("kaId")){
				int kaId = mFormshopItem.getKaId();
				int index = -1;
				if(mKaArray.size() > 0){
					for (int i = 0;i< mKaArray.size() ;  i++) {
						if (mKaArray.get(i).getId() == kaId) {
							index = i;
							break;
						}
					}
				}
				if(index < 0){
					value = this.getResources().getString(R.string.nothing);
				}else{
					value =mKaArray.get(index).getName();
				}
			}else if(markId.equals("countyId")){
				mAreaID = mFormshopItem.getCountyId();
				value = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
				mArea = value;
			}
			else if(markId.equals("channelId")){
				int channelId = mFormshopItem.getChannelId();
				// Channel id 0 leaves the text empty. An id not found in mChannelids falls back to
				// the name at index 0.
				if(channelId != 0){
					int index = 0;
					for (int i = 0;i< mChannelids.size() ;  i++) {
						if (mChannelids.get(i) == channelId) {
							index = i;
							break;
						}
					}
					value = mChannelnames.get(index);
				}
			}
		} else {
			JSONArray defindArray = ShopSchemeDB.getSelfDefinedDataArray(
					mFormshopItem.getDefined());
			for(int i = 0;i < defindArray.length(); i++) {
				JSONObject obj = defindArray.optJSONObject(i);
				if (obj != null) {
					String curmarkId = obj.optString("markId");
					if (curmarkId.equals(markId)) {
						value = obj.optString("value");
						break;
					}
				}
			}
		}
		return value;
	}
	
	/**
	 * 当前渠道不在渠道列表中时，将其加入列表
	 */
	private void getChannelName( ) {
		// When the shop's channel is nonzero and absent from the loaded lists, its name is fetched
		// and inserted at index 1 of both lists. This keeps them parallel and leaves the first and
		// last entries in place. Example: ids 1, 2, 0 and shop channel 9 become 1, 9, 2, 0.
		int mCurChannelId = mFormshopItem.getChannelId();
		if(mCurChannelId == 0) {
		} else {
			if(!mChannelids.contains(mCurChannelId)) {
				String mCurChannelName = ChannelDB.getInstance().getChannelName(mCurChannelId);
				mChannelnames.add(1, mCurChannelName);    
				mChannelids.add(1, mCurChannelId);
			}
		}
		
	}

	
	/**
	 * Lists mFranshierArray directly, so flag changes appear after notifyDataSetChanged. Row views
	 * are reused through a tag that holds the check image and the name text.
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
				convertView = LayoutInflater.from(ModifyShopBasicInfoActivity.this).inflate(
				R.layout.common_second_select_listview_item, null);
				ImageView chooseImage = (ImageView) convertView.findViewById(R.id.image_is_select);
				TextView tv = (TextView) convertView.findViewById(R.id.text_commodityname);
				holder = new GroupContainer();
				holder.chooseImage = chooseImage;
				holder.tv = tv;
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
			// In read-only mode the check image is hidden, so rows show names only.
			if(!mIsFranchiserModify){
				holder.chooseImage.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class GroupContainer {
			public ImageView chooseImage;
			public TextView tv;
		}
	}
	
	/**
	 * temp keeps the CharSequence passed before each change. afterTextChanged turns it into a
	 * string, stores it as mStreet and rewrites the address row as mCountry plus mStreet.
	 */
	private TextWatcher textChangedListener = new TextWatcher() {

		private CharSequence temp;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			String address = temp.toString();
			mStreet = address;
			if(mCustormerAddress != null){
				mCustormerAddress.getObj().setText(mCountry+mStreet);
			}
		}
		
	}; 
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Each tap scans every entry for a layout id equal to the view id and dispatches on
			// the entry's effective type. A user who is not the main agent gets a warning for
			// every row type except ShopAddress.
			int id = v.getId();
			for (int i = 0; i < mCompositCtlList.size(); i++) {
				DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
				if (info.getLayoutID() == id) {
					String type = info.getType();
					if(mIsMainMan == 0 && !type.equals("ShopAddress")){
						new WarningView().toast(ModifyShopBasicInfoActivity.this, R.string.shopmanage_notmainman_cannot_modity);
						return;
					}
					if (type.equals("Time")) {	//选择时间
						typeTimeClick(info);
					}else if (type.equals("Date")) {	//选择日期
						typeDateClick(info);
					}else if (type.equals("DateTime")) {	//选择日期时间
						typeDateTimeClick(info);
					} else if (type.equals("District")) {	//选择区县
						typeCountyClick(info);
					} else if (type.equals("ShopPhoto")) {	//拍照
						typeShopPhotoClick(info);
					} else if (type.equals("ShopAddress")) {	//地址
						typeShopAddressClick(info);
					}else if (type.equals("position")) {	//定位地址
						typeShopGpsAddressClick(info);
					}
				}
			}
		}

		private void typeShopAddressClick(DIYCompositeModuleCtrl info) {
			// A user who is not the main agent can only view: with mLon 0 they get a no-position
			// warning, otherwise a dialog offering to view the stored position.
			if(mIsMainMan == 0){
				if(mLon == 0){
					new WarningView().toast(ModifyShopBasicInfoActivity.this, R.string.shopmanage_addshopactivity_no_pos_cannot_watch);
					return;
				}
				if(mLon != 0){
					openGpsLocationDialog("对不起,您不是主业代,无法采集位置,是否查看该位置？");
					return;
				}
			}
			Intent intent = new Intent();
			// A main agent whose address is not editable gets the same two outcomes.
			if(mLon == 0 && !mIsAddressCanModify){
				new WarningView().toast(ModifyShopBasicInfoActivity.this, R.string.shopmanage_addshopactivity_no_pos_cannot_watch);
			}else if(mLon != 0 && !mIsAddressCanModify){
				openGpsLocationDialog(getResources().getString(R.string.shopmanage_addshopactivity_query_watch_pos));
			}else{
				int[] lonarray, latarray;
				String[] namearray;
				// With an editable address and no stored position, a valid GPS fix opens the map
				// in type 1 for a result. With a stored position, the map opens for a result with
				// that point as its single marker. Without a valid fix, the first case warns and
				// the second offers to view the stored point.
				if(mLon == 0){
					if(GpsWork.getInstance().isGpsValid()){
						intent.putExtra("MapType", 1);
						intent.setClass(ModifyShopBasicInfoActivity.this, BDMapActivity.class);
						startActivityForResult(intent, SUBACTIVITY_POS);
					}else{
						new WarningView().toast(ModifyShopBasicInfoActivity.this, R.string.shopmanage_addshopactivity_no_gps_cannot_collect);
					}
				}else{
					if(GpsWork.getInstance().isGpsValid()){
						lonarray = new int[]{mLon};
						latarray = new int[]{mLat};
						namearray= new String[]{SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.shopmanage_pos)};
						intent.putExtra("POILon", lonarray);
						intent.putExtra("POILat", latarray);
						intent.putExtra("POIName", namearray);
						intent.putExtra("MapType", 1);
						intent.setClass(ModifyShopBasicInfoActivity.this, BDMapActivity.class);
						startActivityForResult(intent, SUBACTIVITY_POS);
					}else{
						openGpsLocationDialog(getResources().getString(R.string.shopmanage_addshopactivity_no_gps_cannot_collect));
					}
				}
			}
		}
		
		private void typeShopGpsAddressClick(DIYCompositeModuleCtrl info) {
			// The address text comes from GpsBaidu. When it is empty or the not-located label, a
			// failure toast is shown. The row then keeps its old text unless that is also empty or
			// not-located.
			String oldAddress = info.getObj().getText().toString();
			String address = GpsBaidu.getInstance().getPositionAddress();
			if(address.equals("未定位")||address.equals("")){
				//定位失败时保留原有地址
				if(!TextUtils.isEmpty(oldAddress) && !oldAddress.equals("未定位")){
					address = oldAddress;
				}
				new WarningView().toast(ModifyShopBasicInfoActivity.this, "定位地址失败，请稍后再试！");
			}else{
				new WarningView().toast(ModifyShopBasicInfoActivity.this, "定位地址成功！");
			}
			// A valid GPS fix supplies coordinates with status 1. Otherwise a nonzero GpsBaidu
			// status supplies its coordinates with status 2, and status 0 leaves mLon and mLat
			// unchanged.
			if(GpsWork.getInstance().isGpsValid()){
				mLon = GpsWork.getInstance().getChangedLon();
				mLat = GpsWork.getInstance().getChangedLat();
				mGpsStatus = 1;
			}else{
				int status = GpsBaidu.getInstance().getBaiduGpsStatus();
				if(status == 0){
					mGpsStatus = 0;
				}else{
					mGpsStatus = 2;
					mLon = GpsBaidu.getInstance().getBaiduLon();
					mLat = GpsBaidu.getInstance().getBaiduLat();
				}
			}
			// The gpsstate rows are refreshed only when some position was obtained.
			if(mGpsStatus != 0){
				setGpsState();
			}
			info.getObj().setText(address);
		}

		private void setGpsState() {
			// Recomputes the label from the current readers rather than from mGpsStatus, and
			// writes it into every gpsstate row.
			for (int i = 0; i < mCompositCtlList.size(); i++) {
				DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
				if(info.getType().equals("gpsstate")){
					String gpsStatuStr="";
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

		private void typeShopPhotoClick(DIYCompositeModuleCtrl info) {
			// A configured count above 1 opens MultiPhotoActivity with MaxNum set to the count and
			// MinNum 1. Any other count, 0 included, keeps SinglePhotoActivity. The screen is
			// started without a result, so the thumbnail changes only when refreshPhoto runs.
			int count = SystemCodeDB.getInstance().getShopPhotoCount();
			Intent intent = new Intent();
			intent.putExtra("Title", SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.take_photo));
			intent.putExtra("NeedCheckPos", true);
			intent.putExtra("PicSum", mPicSum);
			intent.setClass(ModifyShopBasicInfoActivity.this, SinglePhotoActivity.class);
			if (count == 1) {
				intent.setClass(ModifyShopBasicInfoActivity.this,
						SinglePhotoActivity.class);
			} else if (count > 1) {
				intent.putExtra("MaxNum", count);
				intent.putExtra("MinNum", 1);
				intent.setClass(ModifyShopBasicInfoActivity.this,
						MultiPhotoActivity.class);
			}
			startActivity(intent);
		}

		private void typeDateClick(final DIYCompositeModuleCtrl info) {
			String date = (info.getObj()).getText();
			int year, month, day;
			// The picker starts from the row text when present, else from the current date. The
			// month is passed minus one. The chosen values are written as a four-digit year and a
			// two-digit month and day, joined by hyphens.
			if (date != null && date.length() > 0) {
				final int[] curDate = GpsUtils.getCurDateBytes(date);
				year = curDate[0];
				month = curDate[1];
				day = curDate[2];
			} else {
				final int[] curDate = GpsUtils.getCurDateBytes();
				year = curDate[0];
				month = curDate[1];
				day = curDate[2];
			}
			new YXDateView(ModifyShopBasicInfoActivity.this, new YXDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					String temp = String.format("%04d-%02d-%02d",year, month, day);
					info.getObj().setText(temp);
				}
			}, year, month - 1, day,0).show();
		}

		private void typeTimeClick(final DIYCompositeModuleCtrl info) {
			String time = (info.getObj()).getText();
			int minute, second;
			// The first two colon-separated parts of the row text, or of GpsUtils.getDTime when
			// the row is empty, are parsed as the starting values.
			if (time != null && time.length() > 0) {
				String[] timearray = GpsUtils.stringToArray( time, ":");
				minute = GpsUtils.strToInt(timearray[0]);
				second = GpsUtils.strToInt(timearray[1]);
			} else {
				String[] timearray = GpsUtils.stringToArray(GpsUtils.getDTime(), ":");
				minute = GpsUtils.strToInt(timearray[0]);
				second = GpsUtils.strToInt(timearray[1]);
			}
			new YXTimeView(ModifyShopBasicInfoActivity.this, new YXTimeView.TimeListener() {
				@Override
				public void onTimeChange(int hour, int minute) {
					// The 00 pattern pads each part to two digits, so 9 and 5 become 09:05.
					String parten = "00";
					DecimalFormat decimal = new DecimalFormat(parten);
					String str = decimal.format(hour) + ":" + decimal.format(minute);
					info.getObj().setText(str);
				}
			},minute,second);
		}
		
		private void typeDateTimeClick(final DIYCompositeModuleCtrl info) {
			String strEndTime = (info.getObj()).getText();
			// A seconds part is appended so the text has the form getDateTimeBytes parses.
			// Elements 0 to 4 supply the starting values, with the month lowered by one.
			if(strEndTime!=null && strEndTime.length() > 0) {
				strEndTime = strEndTime + ":00";
			}
			int year, month, day, hour, minute;
			if (strEndTime != null && strEndTime.length() != 0) {
				year = GpsUtils.getDateTimeBytes(strEndTime)[0];
			} else {
				year = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[0];
			}
			
			if (strEndTime != null && strEndTime.length() != 0) {
				month = GpsUtils.getDateTimeBytes(strEndTime)[1] - 1;
			} else {
				month = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[1]
						- 1;
			}
			if (strEndTime != null && strEndTime.length() != 0) {
				day = GpsUtils.getDateTimeBytes(strEndTime)[2];
			} else {
				day = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[2];
			}
			if (strEndTime != null && strEndTime.length() != 0) {
				hour = GpsUtils.getDateTimeBytes(strEndTime)[3];
			} else {
				hour = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[3];
			}
			if (strEndTime != null && strEndTime.length() != 0) {
				minute = GpsUtils.getDateTimeBytes(strEndTime)[4];
			} else {
				minute = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[4];
			}
			new YXDateTimeView(ModifyShopBasicInfoActivity.this, new YXDateTimeView.DateTimeListener() {
				@Override
			public void onDateTimeChange(int year, int month, int day,
						int hour, int minute) {
					String str = String.format("%04d-%02d-%02d %02d:%02d:00", year,
							month, day, hour, minute);
					// The first 16 characters drop the appended seconds, keeping the date, hour
					// and minute.
					info.getObj().setText(str.substring(0, 16));
				}
			}, year,month, day, hour, minute);
		}
		
		private void typeCountyClick(DIYCompositeModuleCtrl info) {
			final DIYCompositeModuleCtrl diyinfo = info;
			new YXAreaView(ModifyShopBasicInfoActivity.this, new YXAreaView.AreaListener() {
				@Override
				public void onDateChange(String areaStr,int areaId) {
					// A nonzero id replaces mAreaID and mCountry with the full name from
					// DistrictDB. Id 0 shows the text passed in and leaves both fields unchanged.
					// The address row is then rewritten as mCountry plus mStreet.
					if(areaId != 0){
						mAreaID = areaId;
						areaStr = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
						mCountry=areaStr;
					}
					diyinfo.getObj().setText(areaStr);
					if(mCustormerAddress != null){
						mCustormerAddress.getObj().setText(mCountry+mStreet);
					}
				}
			},mAreaID,false);
		}
	};
	
	//弹出是否查看门店位置的确认框
	private void openGpsLocationDialog(String msgHint) {
		// On confirm, opens the map in type 2 with the stored mLon and mLat as its single marker.
		// It is started without a result, so the stored position stays unchanged.
		new DialogView(ModifyShopBasicInfoActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				int[] lonarray, latarray;
				String[] namearray;
				lonarray = new int[]{mLon};
				latarray = new int[]{mLat};
				namearray= new String[]{SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.shopmanage_pos)};
				intent.putExtra("POILon", lonarray);
				intent.putExtra("POILat", latarray);
				intent.putExtra("POIName", namearray);
				intent.putExtra("MapType", 2);
				intent.setClass(ModifyShopBasicInfoActivity.this, BDMapActivity.class);
				startActivity(intent);
			}
		},msgHint).show();
	}

	protected void refreshPhoto() {
		// Shows the bitmap of the first photo id found under mPicSum's keys, or the take-picture
		// placeholder when none exists.
		if (mImageShop != null) {
			ArrayList<Integer> id = PhotoMsgDB.getInstance()
					.getAddshopPhotoId(mPicSum.getPicType(),
							mPicSum.getEventFlag(),mPicSum.getObjId());			
			if(id.size()>0){
				Bitmap bm = PhotoUtil.getInstance().getBitmap(id.get(0));
			    mImageShop.setImageBitmap(bm);
			} else {
				mImageShop.setImageResource(R.drawable.imageview_take_pic);
			}
			
		}	
		
	}

	@Override
    public void onBackPressed() {
    	// Back is handed to the parent, cast to OperShopGroupActivity, so this activity must be
    	// hosted inside one.
    	OperShopGroupActivity group = (OperShopGroupActivity)getParent();
		group.onBackPressed();
    }
}

/*
 * Builds an editable form for one shop record from a field scheme, fills it with the shop's stored
 * values, and handles the pickers, map, GPS, photo and channel-chooser screens that edit those
 * values. onActivityCreated loads the scheme and the shop, fills the channel lists, assigns view
 * IDs to one DIYCompositeModuleCtrl per scheme field in initCompositeCtlID, and only then builds
 * the views in createCtrols, which reads those IDs by the same index. Click and spinner listeners
 * look controls up through mCompositCtlList by layout ID or by index. Results from started screens
 * come back through onResult, keyed by the SUBACTIVITY_* request codes. Fields such as position,
 * GPS status, area and channel are kept in member state, and onSaveState and
 * onRestoreInstanceState carry them across recreation.
 */
package com.zenvotec.crm.shopmanage;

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
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.FranchiserCommodityDB;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.KACodeDB;
import com.zenvotec.crm.basicinfo.ProxyDB;
import com.zenvotec.crm.basicinfo.ShopDB;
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
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.CommonFragment;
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
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.baidu.BDMapActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 添加修改终端
 *
 */
public class ModifyShopBasicInfoFragment extends CommonFragment implements
		CallBack<OperaInfo> {

	/**
	 * Request code for the channel chooser screen; onResult matches it against the "RequestCode"
	 * value.
	 */
	private static final int SUBACTIVITY_CHOOSE_CHANNAL = 0;

	/**
	 * Request code for the map screen opened to collect a position; only the MapType 1 launches
	 * use it, because the view-only map in openGpsLocationDialog is started without a result.
	 */
	private static final int SUBACTIVITY_POS = 2;

	private FragmentActivity mContent;

	/**
	 * Holds one entry per scheme field, in the same order as mFieldDefInfos, so index i in one
	 * list refers to index i in the other. Entries for skipped or unsupported fields stay in the
	 * list but never get a control object.
	 */
	ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();

	protected ImageView mImageShop;

	/**
	 * Identifies this shop's photos to the photo screens and to PhotoMsgDB: photo type SHOP, event
	 * flag set to the shop ID, object ID 0.
	 */
	protected PicSumInfo mPicSum = new PicSumInfo();

	/**
	 * Filled by setItemArgs; the policy spinner shows a leading "nothing" entry, so spinner
	 * position p maps to element p - 1.
	 */
	ArrayList<FormUserCode> mPolicyArray = new ArrayList<FormUserCode>();

	protected ArrayList<FormKACode> mKaArray = new ArrayList<FormKACode>();

	protected ArrayList<FormProxy> mProxyArray = new ArrayList<FormProxy>();

	/**
	 * Loaded from FranchiserDB in createCtrols only when the scheme has a franchiser field; each
	 * element's flag, 0 or 1, marks whether it is selected.
	 */
	protected ArrayList<FormFranchiser> mFranshierArray;

	protected BaseAdapter mFranchiserAdapter;

	private View mFranshierView;// 经销商选择View

	/**
	 * 定义的字段信息
	 */
	protected ArrayList<ShopSchemeDefineInfo> mFieldDefInfos;

	protected TextView mTextViewDate;

	protected TextView mTextViewTime;

	protected TextView mTextViewArea;

	/**
	 * Composite control of the customerAddress field. Its text is rebuilt as mCountry + mStreet
	 * whenever the area or the street changes.
	 */
	protected DIYCompositeModuleCtrl mCustormerAddress;

	public final String[] mShopStatusArray = { "正常", "关闭" };

	private ArrayAdapter<String> mAdapter;

	/**
	 * Channel names shown by the channel spinner, in parallel with mChannelids. The last entry
	 * opens the channel chooser instead of being selected.
	 */
	private ArrayList<String> mChannelnames = new ArrayList<String>();

	private ArrayList<Integer> mChannelids = new ArrayList<Integer>();

	/**
	 * ID of the chosen district, read from the shop in getValue and replaced by the area picker;
	 * it is also the picker's starting selection.
	 */
	protected int mAreaID;

	/**
	 * 0 means no position, 1 means a GPS or map position, and 2 means a Baidu fix that is not from
	 * GPS. getValue shows the same codes as "未定位", "GPS定位" and "基站定位".
	 */
	protected int mGpsStatus;

	/**
	 * Shop coordinates as integers, from FormShop.getX and getY. A value of 0 in mLon is treated
	 * as "no position collected yet".
	 */
	protected int mLon;

	protected int mLat;

	private Spinner mChannelSpinner;

	private ScrollView mSv;

	/**
	 * ID of the channel currently picked in the spinner or returned by the chooser.
	 */
	protected int mCurId;

	private String mCurName;

	private FormShop mFormshopItem = null;

	boolean mIsFranchiserModify = false;

	/**
	 * Set from the customerAddress scheme entry. It decides whether tapping the address row may
	 * collect a new position or only view the old one.
	 */
	boolean mIsAddressCanModify = false;

	/**
	 * 1 lets the user edit the restricted fields. It is forced to 1 for the GUANGMING edition and
	 * otherwise comes from the shop record.
	 */
	private int mIsMainMan = 0;

	/**
	 * Last spinner position picked directly. onResult returns the spinner to it when the chooser
	 * is cancelled or returns channel 0.
	 */
	private int mCurIndex;

	protected String mStreet = "";

	protected String mCountry = "";

	protected String mDate = "";

	protected String mTime = "";

	protected String mCustomerName = "";

	protected String mArea = "";

	/**
	 * Whether the franchiser list is expanded; the header click toggles it.
	 */
	private boolean mIsShowFranchiserList;

	@Override
	public void onError(Exception e) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the shared scroll layout; createCtrols later adds every generated row into its
		// ScrollView.
		return inflater.inflate(R.layout.common_selfdefineactivity, null);
	}
	
	/**
	 * 初始化界面
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState);
		mContent = this.getActivity();
		// The scheme must be loaded before anything else, because every later step walks
		// mFieldDefInfos.
		mFieldDefInfos = ShopSchemeDB.getInstance().getShopModuleData();
		// A missing "ShopId" argument gives 0. That value is passed to ShopDB and also used as the
		// photo event flag.
		int shopID = this.getArguments().getInt("ShopId",0);

		mFormshopItem = ShopDB.getInstance().getShopDetailInfo(shopID);
		if (Config.getEnID() == Config.EnID.GUANGMING) {
			mIsMainMan = 1;
		} else {
			mIsMainMan = mFormshopItem.getIsMainMan();
		}

		// Coordinates start from the stored shop, so an existing shop with a position opens the
		// view-only map instead of a new collection.
		mLon = mFormshopItem.getX();
		mLat = mFormshopItem.getY();
		findViews();
		// ChannelDB fills both lists, and getChannelName then adds the shop's own channel if
		// needed. The lists must be complete before createCtrols, because setItemArgs builds the
		// channel spinner items from them.
		ChannelDB.getInstance().setChannelName(mContent, mChannelnames,
				mChannelids);
		getChannelName();
		// Must run before createCtrols, which reads the layout ID and type of each composite entry
		// by index.
		initCompositeCtlID();
		createCtrols();

		// Set after the controls are built. The photo screen reads mPicSum only when it is opened
		// by a later click.
		mPicSum.setPicType(PhotoType.SHOP.ordinal());
		mPicSum.setEventFlag(shopID);
		mPicSum.setObjId(0);
	}

	private void findViews() {
		mSv = (ScrollView) findViewById(R.id.sv_view);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 将控件的ID信息转换成综合类型控件的ID信息
	 * 
	 */
	private void initCompositeCtlID() {

		int i;
		// IDs come in pairs: field i gets layout ID 2i+1, item ID 2i+2 and other-control ID
		// 10000+2i. For example, field 0 gets 1, 2 and 10000, and field 1 gets 3, 4 and 10002.
		// clickListener finds a field by comparing the clicked view's ID with these layout IDs.
		int baseid = 1;
		int otherCtlId = 10000;
		for (i = 0; i < mFieldDefInfos.size(); i++) // 自定义控件
		{
			ShopSchemeDefineInfo modelTypeInfo = mFieldDefInfos.get(i);
			DIYCompositeModuleCtrl itemIDInfo = new DIYCompositeModuleCtrl();
			itemIDInfo.setType(modelTypeInfo.getType());

			itemIDInfo.setLayoutID(baseid++);
			itemIDInfo.setItemID(baseid++);
			itemIDInfo.setOtherCtrlID(otherCtlId);
			otherCtlId += 2;

			mCompositCtlList.add(itemIDInfo);

			// If several fields are marked customerAddress, the last one wins.
			if (modelTypeInfo.getMarkId().equals("customerAddress")) {
				mCustormerAddress = itemIDInfo;
			}
		}
	}

	/**
	 * 创建自定义界面控件
	 */
	private void createCtrols() {

		// The outer vertical layout holds the rounded white card of field rows and, when present,
		// the franchiser chooser below it.
		LinearLayout wholeLayout = new LinearLayout(mContent);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		wholeLayout.setLayoutParams(wholeParams);

		LinearLayout whitecornerLayout = new LinearLayout(mContent);
		whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams whitecornerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		whitecornerParams.setMargins(GpsUtils.dip2px(10.0f),
				GpsUtils.dip2px(10.0f), GpsUtils.dip2px(10.0f),
				GpsUtils.dip2px(10.0f));
		whitecornerLayout.setLayoutParams(whitecornerParams);
		whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
		whitecornerLayout.setPadding(GpsUtils.dip2px(2.0f),
				GpsUtils.dip2px(5.0f), GpsUtils.dip2px(2.0f),
				GpsUtils.dip2px(5.0f));
		wholeLayout.addView(whitecornerLayout);

		DIYRelativeLayout relativeLayout = null;
		int i;
		boolean isHasFranchiser = false;
		// Walks the scheme in order. The loop index i also selects the matching composite entry,
		// which the final setObj call relies on.
		for (i = 0; i < mFieldDefInfos.size(); i++) // 自定义控件
		{

			DIYLinearLayout diyLayout = new DIYLinearLayout(mContent,
					LinearLayout.HORIZONTAL);

			ShopSchemeDefineInfo shopSchemeInfo = mFieldDefInfos.get(i);

			String markId = shopSchemeInfo.getMarkId();
			// These two marks are never shown. Their composite entries are still created, but they
			// get no control.
			if (markId.equals("contractEndDate")||markId.equals("planUrl")) {// 有这两个字段的要去掉
				continue;
			}
			DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(i);
			diyLayout.setGravity(Gravity.CENTER_VERTICAL);
			// For built-in fields (0), the stored scheme type is replaced by one chosen from the
			// mark ID. For fields added to the scheme (1), the stored type is kept, and a
			// ComboBoxLocal field gets the proxy names as its items.
			int isDefine = shopSchemeInfo.getIsDefined();// 0：默认布局，1：新加布局

			String type = shopSchemeInfo.getType();
			DIYFieldInfo itemInfo = new DIYFieldInfo();
			itemInfo.setArgs(shopSchemeInfo.getArgs());
			itemInfo.setMarkID(markId);
			// A leading asterisk marks a required field in its label.
			if (shopSchemeInfo.getIsMust() == 1) {
				itemInfo.setName("*" + shopSchemeInfo.getName());
			} else {
				itemInfo.setName(shopSchemeInfo.getName());
			}
			itemInfo.setType(type);

			// A built-in mark that none of these branches lists keeps its scheme type here, and
			// that type still decides below whether a control is built.
			if (isDefine == 0) { // 如果是默认布局则设置控件类型
				if (markId.equals("street") || markId.equals("linkMan")
						|| markId.equals("customerName")
						|| markId.equals("customerCode")) {
					type = "TextBox";
					// setMaxLen replaces any scheme arguments with a JSON object that holds only a
					// length limit.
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
				} else if (markId.equals("photoId")) {
					type = "ShopPhoto";
					itemInfo.setName(getResources().getString(
							R.string.take_photo));
				} else if (markId.equals("customerAddress")) {
					type = "ShopAddress";
					setMaxLen(itemInfo, markId);
					if (shopSchemeInfo.getCanModify() == 1) {
						mIsAddressCanModify = true;
					}
				} else if (markId.equals("position")) {
					type = "position";
					setMaxLen(itemInfo, markId);
				} else if (markId.equals("gpsstate")) {
					type = "gpsstate";
					setMaxLen(itemInfo, markId);
				} else if (markId.equals("franchiser")) {
					type = "ShopFranchiser";
					isHasFranchiser = true;
					if (shopSchemeInfo.getCanModify() == 1) {
						mIsFranchiserModify = true;
					}
				}
				// Both the composite entry and the field info get the substituted type.
				// clickListener switches on the entry's type, so the two must agree.
				idInfo.setType(type);
				itemInfo.setType(type);
			} else {// 如果是新加布局的本地下拉框，填充代理商选项
				if (type.equals("ComboBoxLocal")) {
					// Item 0 is the "nothing" text, so proxy j appears at spinner position j + 1.
					mProxyArray = ProxyDB.getInstance().getProxyList();
					JSONArray text = new JSONArray();
					text.put(getResources().getString(R.string.nothing));
					JSONObject obj = new JSONObject();
					int size = mProxyArray.size();
					for (int j = 0; j < size; j++) {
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

			// A blank type skips the field, leaving no row and no control object for its entry.
			if (type == null || type.length() == 0) {
				continue; // 如果是不支持的类型，则不显示
			}

			diyLayout.setLayoutID(idInfo.getLayoutID());
			DIYCtrlData diyCtrlData = null;
			if (type.equals("TextBox")
					|| type.equals("Email")
					|| type.equals("Number")
					|| type.equals("RangedNumberEdit")
					|| type.equals("LimitNumberEdit")
					|| type.equals("Telephone")
					|| type.equals("gpsstate")) {

				// When the user is not the main one, the scheme entry is made read-only before the
				// control is built. The canModify check further down then disables the control and
				// clears its hint.
				if(mIsMainMan == 0){
					shopSchemeInfo.setCanModify(0);
				}
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
						getValue(markId, isDefine));
				
				// Only the street text box is watched. Each edit feeds mStreet and rebuilds the
				// customer address shown in mCustormerAddress.
				if (markId.equals("street") && type.equals("TextBox")) {
					EditText editTextStreet = (EditText)diyCtrlData.getCtlObj();
					editTextStreet.addTextChangedListener(textChangedListener);
					mStreet = getValue(markId, isDefine);
				}
				
			} else if (type.equals("Date")
					|| type.equals("DateTime")
					|| type.equals("Time")
					|| type.equals("District")) {

				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
						getValue(markId, isDefine));
				// The district control's text view and starting name are kept so that the area
				// picker can update them.
				if (type.equals("District")) {
					mTextViewArea = (TextView) diyCtrlData.getCtlObj();
					mCountry = getValue(markId, isDefine);
				}
				if (type.equals("Date")) {
					mTextViewDate = (TextView) diyCtrlData.getCtlObj();
				}

				if (type.equals("Time")) {
					mTextViewTime = (TextView) diyCtrlData.getCtlObj();
				}
				// Date, time and district rows react only to taps on their row layout. For users
				// who are not the main one, the row stays clickable, and clickListener shows a
				// warning instead of the picker.
				if (shopSchemeInfo.getCanModify() == 1) {
					diyLayout.getDIYLinearLayout()
							.setOnClickListener(clickListener);
				}
			} else if (type.equals("ShopPhoto")) {

				// The photo row uses a relative layout, so it is added through relativeLayout at
				// the end of the loop.
				relativeLayout = new DIYRelativeLayout(mContent);

				if (shopSchemeInfo.getCanModify() == 1) {
					relativeLayout.getDIYRelativeLayout().setOnClickListener(
							clickListener);
				}

				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

				// The photo control gets no initial value; refreshPhoto sets the image later from
				// PhotoMsgDB.
				diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);

				relativeLayout.setLayoutID(idInfo.getLayoutID());
				mImageShop = (ImageView) diyCtrlData.getCtlObj();
			} else if (type.equals("Lable")) {
				diyCtrlData = diyLayout
						.createCtrl(itemInfo, idInfo, null);
			} else if (type.equals("MultiLine")) {
				if(mIsMainMan == 0){
					shopSchemeInfo.setCanModify(0);
				}
				// Multi-line fields replace the horizontal row with a vertical one so the label
				// sits above the input.
				diyLayout = new DIYLinearLayout(mContent, LinearLayout.VERTICAL);
				diyLayout.setLayoutID(idInfo.getLayoutID());
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
						getValue(markId, isDefine));
			} else if (type.equals("ComboBox")
					|| type.equals("ComboBoxLocal")) {
				relativeLayout = new DIYRelativeLayout(mContent);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo,
						getValue(markId, isDefine));
				relativeLayout.setLayoutID(idInfo.getLayoutID());
				// The listener is attached here because the channel spinner reference and its
				// chooser launch are wired up in setSpinnerListener.
				setSpinnerListener(diyCtrlData, itemInfo, markId);
				if(mIsMainMan == 0){
					shopSchemeInfo.setCanModify(0);
				}
			} else if (type.equals("ShopAddress")) {
				relativeLayout = new DIYRelativeLayout(mContent);
				// The address row is clickable whether or not it can be modified;
				// typeShopAddressClick decides between collecting a position and only viewing it.
				relativeLayout.getDIYRelativeLayout().setOnClickListener(
						clickListener);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo,
						getValue(markId, isDefine));
				relativeLayout.setLayoutID(idInfo.getLayoutID());
				if(mIsMainMan == 0){
					shopSchemeInfo.setCanModify(0);
				}
			} else if (type.equals("position")) {
				relativeLayout = new DIYRelativeLayout(mContent);
				relativeLayout.getDIYRelativeLayout().setOnClickListener(
						clickListener);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

				// getValue shows "未定位" for a shop with no stored position, which the position
				// click handler later treats as "not located".
				String valueStr = getValue(markId, isDefine);

				diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo,
						valueStr);
				relativeLayout.setLayoutID(idInfo.getLayoutID());
				if(mIsMainMan == 0){
				shopSchemeInfo.setCanModify(0);
				}
			} else if (type.equals("CheckBox")) {// 复选框
				if(mIsMainMan == 0){
					shopSchemeInfo.setCanModify(0);
				}
				diyLayout = new DIYLinearLayout(mContent, LinearLayout.VERTICAL);
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
						getValue(markId, isDefine));
			} else if (type.equals("RadioBox")) {// 单选框
				if(mIsMainMan == 0){
					shopSchemeInfo.setCanModify(0);
				}
				diyLayout = new DIYLinearLayout(mContent, LinearLayout.VERTICAL);
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
						getValue(markId, isDefine));
			}

			// Types with no branch above produce no control and are skipped without a row.
			if (diyCtrlData == null) {
				continue;
			}

			// The photo row gets no hint. Required fields ask for input, optional fields say input
			// is optional, and ComboBox overrides both with a "please select" hint.
			if (!shopSchemeInfo.getMarkId().equals("photoId")) {
				if (shopSchemeInfo.getIsMust() == 1) {
					diyCtrlData.setHint(getResources().getString(
							R.string.please_input));
				} else {
					diyCtrlData.setHint(getResources().getString(
							R.string.please_can_choose_input));
				}
				if (type.equals("ComboBox")) {
					diyCtrlData.setHint(getResources().getString(
							R.string.please_select));
				}
			}

			// Read-only fields are disabled and show no hint, so an empty value appears blank
			// instead of prompting for input.
			if (shopSchemeInfo.getCanModify() == 0) {
				diyCtrlData.setEnabled(false);
				diyCtrlData.setHint("");
			}
			// Saves the control on the entry with the same index, where listeners, setControlMode
			// and setGpsState later find it through getObj.
			mCompositCtlList.get(i).setObj(diyCtrlData);

			// These types were built in relativeLayout, and all other types in diyLayout. The type
			// list here must match the branches above, or a stale row would be added.
			if (type.equals("ShopAddress")
					|| type.equals("position")
					|| type.equals("ComboBox")
					|| type.equals("ShopPhoto")
					|| type.equals("ComboBoxLocal")) {
				whitecornerLayout.addView(relativeLayout.getDIYRelativeLayout());
			} else {
				whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
			}

			// A one-pixel divider goes under each field except the one the scheme marks as last.
			// diyLayout is reused for it after the field row has been added.
			if (!ShopSchemeDB.getInstance().isLastCtrl(
					mFieldDefInfos.get(i).getMarkId())) {
				diyLayout = new DIYLinearLayout(mContent, LinearLayout.HORIZONTAL);
				DIYCtrlData ctlLine = new DIYCtrlData(mContent,
						DIYCtrlType.CTL_TEXTVIEW_TYPE,
						DIYCtrlParamsType.l_fw);
				ctlLine.setHeight(1);
				ctlLine.setBackgroundResource(R.color.frame_color);
				ctlLine.setMargins(0, GpsUtils.dip2px(5.0f), 0,
						GpsUtils.dip2px(5.0f));
				ctlLine.setParams();
				diyLayout.addCtlItem(ctlLine);
				whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
			}
		}
		if (isHasFranchiser) {
			LayoutInflater lInflater = (LayoutInflater) mContent
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mFranshierView = lInflater.inflate(
					R.layout.shopmanage_opershopactivity_franshierchoose, null,
					false);

			final ListView listview = (ListView) mFranshierView
					.findViewById(R.id.listview_franshier);
			final View chooseview = mFranshierView
					.findViewById(R.id.relativelayout_down_franshier);
			final ImageView image = (ImageView) mFranshierView
					.findViewById(R.id.image_image);
			// Toggles the franchiser list. Expanding with an empty list still flips the arrow and
			// the flag, but leaves the list hidden.
			chooseview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIsShowFranchiserList) {
						chooseview
								.setBackgroundResource(R.drawable.table_title_4corners_bg);
						listview.setVisibility(View.GONE);
						image.setImageResource(R.drawable.item_collapsed);
						mIsShowFranchiserList = false;
					} else {
						if (mFranshierArray.size() > 0) {
							chooseview
									.setBackgroundResource(R.drawable.table_title_corners_bg);
							listview.setVisibility(View.VISIBLE);
						}
						image.setImageResource(R.drawable.item_expanded);
						mIsShowFranchiserList = true;
					}
				}
			});
			mFranshierArray = FranchiserDB.getInstance().getFranshier();

			// The shop stores its franchisers as a JSON array of IDs. Each ID that matches a
			// loaded franchiser sets that franchiser's flag to 1, and IDs with no match are
			// ignored. If parsing fails, the stack trace is printed and no flags are set.
			String franshier = mFormshopItem.getFranchiser();
			if (franshier != null && franshier.length() > 0) {
				try {
					JSONArray array = new JSONArray(franshier);

					for (int k = 0; k < array.length(); k++) {
						for (int m = 0; m < mFranshierArray.size(); m++) {
							if (array.getInt(k) == mFranshierArray.get(m)
									.getId()) {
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
			// Selection works only when the scheme allows franchiser changes; otherwise the list
			// is display-only, and the adapter hides the check images.
			if (mIsFranchiserModify) {
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						FormFranchiser form = mFranshierArray.get(position);
						int flag = form.getFlag();
						// Before a franchiser is selected, FranchiserCommodityDB checks it against
						// the current selection, and a conflict shows a warning and leaves the
						// flag at 0. Unselecting is never blocked.
						if (flag == 0) {
							if (FranchiserCommodityDB.getInstance()
									.isFranchiserCommodityExist(
											mFranshierArray, form)) {
								new WarningView().toast(mContent,
										R.string.shopmanage_addshopactivity_cannot_select_franchiser);
								return;
							}

							form.setFlag(1);
						} else {
							form.setFlag(0);
						}
						mFranchiserAdapter.notifyDataSetChanged();
					}
				});
			}
			wholeLayout.addView(mFranshierView);
		}
		// Adds everything to the ScrollView in one step, after all rows exist, so setControlMode
		// and clickListener can find rows by ID.
		mSv.addView(wholeLayout);
	}

	/**
	 * 设置下拉框的选择监听
	 * 
	 */
	private void setSpinnerListener(DIYCtrlData diyCtrlData,
			DIYFieldInfo itemInfo, final String markId) {
		final String type = itemInfo.getType();
		Spinner spinner = (Spinner) diyCtrlData.getCtlObj();
		if (markId.equals("channelId")) {
			mChannelSpinner = (Spinner) diyCtrlData.getCtlObj();
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv = (TextView) view;
				// At position 0, ComboBoxLocal spinners replace the shown text with a gray "please
				// select" prompt. Plain ComboBox spinners keep their text.
				if (position == 0 && tv != null && !type.equals("ComboBox")) {
					tv.setTextColor(getResources().getColor(
							R.color.gray_background));
					tv.setText(R.string.please_select);
				}
				if (markId.equals("channelId")) {
					// The last channel entry opens the chooser rather than being selected. For
					// example, with names [A, B, all channels], picking position 2 starts
					// ChooseChannelActivity, and the result arrives in onResult.
					if (position == mChannelnames.size() - 1) {
						Intent intent = new Intent();
						intent.setClass(mContent, ChooseChannelActivity.class);
						startActivityForResult(intent,
								SUBACTIVITY_CHOOSE_CHANNAL);
					} else {
						mCurIndex = position;
						mCurId = mChannelids.get(position);
						mCurName = mChannelnames.get(position);

						// Only the TONGSHIDA edition ties the proxy field to the channel: it is
						// shown for the tradesman channel and hidden, with its text set to "无",
						// for any other channel.
						if (mCurName != null
								&& Config.getEnID() == Config.EnID.TONGSHIDA) {
							if (mCurName.equals(getResources()
									.getString(
											R.string.channels_tradesman))) {
								setControlMode("ComboBoxLocal",
										View.VISIBLE);
							} else {
								setControlMode("ComboBoxLocal",
										View.GONE);
							}
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void setItemArgs(DIYFieldInfo itemInfo, String markId) {
		// For the policy and KA spinners the first item is the "nothing" text, while the channel
		// spinner's items are the channel names as they are. Each branch stores {"item": [...]} as
		// the field's arguments.
		if (markId.equals("policyId")) {
			mPolicyArray = UserCodeDB.getInstance()
					.getUserCode("ShopGrade");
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
		} else if (markId.equals("channelId")) {
			JSONArray text = new JSONArray();
			JSONObject obj = new JSONObject();
			int size = mChannelnames.size();
			for (int i = 0; i < size; i++) {
				text.put(mChannelnames.get(i));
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
			for (int i = 0; i < size; i++) {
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
	 * Stores {"maxLen": n} for the known marks. Any other mark, for example gpsstate, gets an
	 * empty object "{}", which also clears the scheme arguments.
	 */
	private void setMaxLen(DIYFieldInfo itemInfo, String markId) {
		JSONObject obj = new JSONObject();
		try {
			if (markId.equals("customerAddress")) {
				obj.put("maxLen", 200);
			} else if (markId.equals("position")) {
				obj.put("maxLen", 10);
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

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		// Each value is saved under its field name, and onRestoreInstanceState reads back the same
		// keys.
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
		// The channel lists are replaced as a whole, so they keep any entries the chooser added
		// before recreation.
		mChannelnames = savedInstanceState.getStringArrayList("mChannelnames");
		mChannelids = savedInstanceState.getIntegerArrayList("mChannelids");
		mIsFranchiserModify = savedInstanceState
				.getBoolean("mIsFranchiserModify");
		mIsAddressCanModify = savedInstanceState
				.getBoolean("mIsAddressCanModify");
		mIsShowFranchiserList = savedInstanceState
				.getBoolean("mIsShowFranchiserList");
		mStreet = savedInstanceState.getString("mStreet");
		mCountry = savedInstanceState.getString("mCountry");
	}

	/**
	 * Finds the first scheme field whose stored type equals the given type and whose row exists,
	 * sets that row's visibility, and stops. Hiding also sets the control's text to "无", so a
	 * hidden proxy choice reads as none.
	 */
	private void setControlMode(String type, int visibility) {
		int i;

		for (i = 0; i < mFieldDefInfos.size(); i++) {
			if (mFieldDefInfos.get(i).getType().equals(type)) {
				View layoutView = findViewById(mCompositCtlList.get(i)
						.getLayoutID());
				if (layoutView != null) {
					if (visibility == View.GONE) {
						mCompositCtlList.get(i).getObj().setText("无");
					}
					layoutView.setVisibility(visibility);
					return;
				}
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int i;

			int id = v.getId();
			// Finds the clicked row by comparing the view ID with each entry's layout ID, as
			// assigned in initCompositeCtlID. It then dispatches on the entry's substituted type.
			for (i = 0; i < mCompositCtlList.size(); i++) {
				final DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
				if (info.getLayoutID() == id) {
					String type = info.getType();
					if (type.equals("Time")) {
						// The date, time and district pickers are blocked for users who are not
						// the main one, with a warning instead of the picker.
						if(mIsMainMan == 0){
							new WarningView().toast(mContent, R.string.shopmanage_notmainman_cannot_modity);
							return;
						}
						typeTimeClick(info);
					} else if (type.equals("Date")) {
						if(mIsMainMan == 0){
							new WarningView().toast(mContent, R.string.shopmanage_notmainman_cannot_modity);
							return;
						}
						typeDateClick(info);
					} else if (type.equals("DateTime")) {
						if(mIsMainMan == 0){
							new WarningView().toast(mContent, R.string.shopmanage_notmainman_cannot_modity);
							return;
						}
						typeDateTimeClick(info);
					} else if (type.equals("District")) {
						if(mIsMainMan == 0){
							new WarningView().toast(mContent, R.string.shopmanage_notmainman_cannot_modity);
							return;
						}
						typeCountyClick(info);
					} else if (type.equals("ShopPhoto")) {
						typeShopPhotoClick(info);
					} else if (type.equals("ShopAddress")) {
						typeShopAddressClick(info);

					} else if (type.equals("position")) {

						String oldAddress = info.getObj().getText().toString();
						// In the ENNISHI edition, a position that was already located is kept and
						// a tap does nothing. Other editions locate again on every tap.
						if (Config.getEnID() == Config.EnID.ENNISHI) {// 仅在尚未定位时重新定位
							if (TextUtils.isEmpty(oldAddress)
									|| oldAddress.equals("未定位")) {
								typeShopGpsAddressClick(info);
							}
						} else {
							typeShopGpsAddressClick(info);
						}

					}
				}
			}
		}

		private void typeShopAddressClick(final DIYCompositeModuleCtrl info) {
			// A user who is not the main one can never collect a position: with none stored there
			// is only a warning, and otherwise a dialog offers the read-only map.
			if(mIsMainMan == 0){
				if (mLon == 0) {
					new WarningView().toast(mContent,
							R.string.shopmanage_addshopactivity_no_pos_cannot_watch);
					return;
				} else if (mLon != 0) {
					openGpsLocationDialog("对不起,您不是主业代,无法采集位置,是否查看该位置？");
					return;
				}
			}
			Intent intent = new Intent();
			// For the main user the cases are: no position and not editable gives a warning; a
			// position but not editable offers the view-only map; no position and editable opens
			// the map to collect one if GPS is valid; a position and editable opens the map at the
			// stored point. The map results come back under SUBACTIVITY_POS.
			if (mLon == 0 && !mIsAddressCanModify) {
				new WarningView().toast(mContent,
						R.string.shopmanage_addshopactivity_no_pos_cannot_watch);
			} else if (mLon != 0 && !mIsAddressCanModify) {
				openGpsLocationDialog(getResources().getString(
						R.string.shopmanage_addshopactivity_query_watch_pos));
			} else if (mLon == 0) {
				if (GpsWork.getInstance().isGpsValid()) {
					intent.putExtra("MapType", 1);
					intent.setClass(mContent, BDMapActivity.class);
					startActivityForResult(intent, SUBACTIVITY_POS);
				} else {
					new WarningView().toast(mContent,
							R.string.shopmanage_addshopactivity_no_gps_cannot_collect);
				}
			} else {
				if (GpsWork.getInstance().isGpsValid()) {
					// BDMapActivity takes parallel arrays of longitude, latitude and name, here
					// holding a single point for this shop.
					int[] lonarray = { mLon };
					int[] latarray = { mLat };
					String[] namearray = { SystemCodeDB.getInstance().getShopTag()
							+ getResources().getString(
									R.string.shopmanage_pos) };

					intent.putExtra("POILon", lonarray);
					intent.putExtra("POILat", latarray);
					intent.putExtra("POIName", namearray);
					intent.putExtra("MapType", 1);
					intent.setClass(mContent, BDMapActivity.class);
					startActivityForResult(intent, SUBACTIVITY_POS);
				} else {
					openGpsLocationDialog(getResources().getString(
							R.string.shopmanage_addshopactivity_no_gps_cannot_collect));
				}
			}
		}

		private void typeShopGpsAddressClick(final DIYCompositeModuleCtrl info) {
			String oldAddress = info.getObj().getText().toString();
			String address = GpsBaidu.getInstance().getPositionAddress();

			// If the new lookup fails, an old address that is neither blank nor "未定位" is kept.
			// Otherwise the failed text is shown, and the failure toast appears either way.
			if (address.equals("未定位") || address.equals("")) {// 如果当前定位失败 。如果之前地址不为空不为未定位的话，就用之前的地址。
				if (TextUtils.isEmpty(oldAddress)
						|| oldAddress.equals("未定位")) {
				} else {
					address = oldAddress;
				}
				new WarningView().toast(mContent, "定位地址失败，请稍后再试！");
			} else {
				new WarningView().toast(mContent, "定位地址成功！");
			}

			// Picks the coordinate source: valid GPS sets status 1 with GPS coordinates; otherwise
			// a Baidu status of 0 sets status 0 and keeps the old coordinates, and any other Baidu
			// status sets status 2 with Baidu coordinates.
			if (GpsWork.getInstance().isGpsValid()) {
				mLon = GpsWork.getInstance().getChangedLon();
				mLat = GpsWork.getInstance().getChangedLat();
				mGpsStatus = 1;
			} else {
				int status = GpsBaidu.getInstance().getBaiduGpsStatus();

				if (status == 0) {// 百度定位失败。
					mGpsStatus = 0;
				} else {
					mGpsStatus = 2;
					mLon = GpsBaidu.getInstance().getBaiduLon();
					mLat = GpsBaidu.getInstance().getBaiduLat();
				}
			}

			// The gpsstate label is refreshed only when some fix was obtained. With status 0 it
			// keeps its earlier text.
			if (mGpsStatus != 0) {
				setGpsState();
			}
			info.getObj().setText(address);
		}

		// Rewrites the text of every gpsstate control from the live GPS and Baidu state, using the
		// same labels that getValue uses for codes 0, 1 and 2.
		private void setGpsState() {
			int i;

			for (i = 0; i < mCompositCtlList.size(); i++) { // 自定义控件
				DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
				if (info.getType().equals("gpsstate")) {

					String gpsStatuStr = "";
					if (GpsWork.getInstance().isGpsValid()) {
						gpsStatuStr = "GPS定位";
					} else {
						int status = GpsBaidu.getInstance().getBaiduGpsStatus();
						if (status == 0) {
							gpsStatuStr = "未定位";
						} else {
							gpsStatuStr = "基站定位";
						}
					}

					info.getObj().setText(gpsStatuStr);
				}
			}
		}

		private void typeShopPhotoClick(DIYCompositeModuleCtrl info) {

			// A count of 1 or less opens the single-photo screen. A count above 1 opens the
			// multi-photo screen, which requires at least one photo and allows up to count photos.
			// The screen is started without a result, and refreshPhoto reloads the image from
			// PhotoMsgDB.
			int count = SystemCodeDB.getInstance().getShopPhotoCount();
			Intent intent = new Intent();
			intent.putExtra("Title", SystemCodeDB.getInstance().getShopTag()
					+ getResources().getString(R.string.take_photo));
			intent.putExtra("PicSum", mPicSum);
			int val = 0;
			intent.setClass(mContent, SinglePhotoActivity.class);
			if (count == 1) {
				intent.setClass(mContent, SinglePhotoActivity.class);
			} else if (count > 1) { // 可拍多张
				val = count;
				intent.putExtra("MaxNum", val);
				intent.putExtra("MinNum", 1);
				intent.setClass(mContent, MultiPhotoActivity.class);
			}

			startActivity(intent);
		}

		private void typeDateClick(final DIYCompositeModuleCtrl info) {
			int year, month, day;

			// Starts the picker at the stored date, or today when the field is empty. GpsUtils
			// returns the month counting from 1, so one is subtracted before the picker is given
			// the month, while the listener writes the month it receives unchanged as yyyy-MM-dd.
			String date = info.getObj().getText();
			if (date != null && date.length() > 0) {
				int[] curDate = GpsUtils.getCurDateBytes(date);
				year = curDate[0];
				month = curDate[1];
				day = curDate[2];
			} else {
				int[] curDate = GpsUtils.getCurDateBytes();
				year = curDate[0];
				month = curDate[1];
				day = curDate[2];
			}
			new YXDateView(mContent, new YXDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					String temp = String.format("%04d-%02d-%02d", year, month,
							day);
					info.getObj().setText(temp);
				}
			}, year, month - 1, day, 0).show();
		}

		private void typeTimeClick(final DIYCompositeModuleCtrl info) {
			int hour, minute;

			String time = info.getObj().getText();
			// The stored text is split at ":" into hour and minute. An empty field starts the
			// picker at the current time.
			if (time != null && time.length() > 0) {
				String[] timearray = GpsUtils.stringToArray(time, ":");
				hour = GpsUtils.strToInt(timearray[0]);
				minute = GpsUtils.strToInt(timearray[1]);
			} else {
				String[] timearray = GpsUtils.stringToArray(GpsUtils
						.getDTime(), ":");
				hour = GpsUtils.strToInt(timearray[0]);
				minute = GpsUtils.strToInt(timearray[1]);
			}

			new YXTimeView(mContent, new YXTimeView.TimeListener() {

				@Override
				public void onTimeChange(int hour, int minute) {
					// The "00" pattern zero-pads each part, so hour 9 and minute 5 become "09:05".
					String parten = "00";
					DecimalFormat decimal = new DecimalFormat(parten);
					String str = decimal.format(hour) + ":"
							+ decimal.format(minute);
					info.getObj().setText(str);
				}
			}, hour, minute);
		}

		private void typeDateTimeClick(final DIYCompositeModuleCtrl info) {
			int year, month, day;
			int hour, minute;

			String strEndTime = info.getObj().getText();
			// The field holds "yyyy-MM-dd HH:mm". Appending ":00" gives the full date-time form
			// that getDateTimeBytes parses, and an empty field falls back to the current
			// date-time. Each of the five parts is parsed separately, and the month is lowered by
			// one for the picker.
			if (strEndTime != null && strEndTime.length() > 0) {
				strEndTime = strEndTime + ":00";
			}
			if (strEndTime == null || strEndTime.length() == 0) {
				year = GpsUtils.getDateTimeBytes(GpsUtils
						.getDateTime())[0];
			} else {
				year = GpsUtils.getDateTimeBytes(strEndTime)[0];
			}

			if (strEndTime == null || strEndTime.length() == 0) {
				month = GpsUtils.getDateTimeBytes(GpsUtils
						.getDateTime())[1] - 1;
			} else {
				month = GpsUtils.getDateTimeBytes(strEndTime)[1] - 1;
			}
			if (strEndTime == null || strEndTime.length() == 0) {
				day = GpsUtils.getDateTimeBytes(GpsUtils
						.getDateTime())[2];
			} else {
				day = GpsUtils.getDateTimeBytes(strEndTime)[2];
			}
			if (strEndTime == null || strEndTime.length() == 0) {
				hour = GpsUtils.getDateTimeBytes(GpsUtils
						.getDateTime())[3];
			} else {
				hour = GpsUtils.getDateTimeBytes(strEndTime)[3];
			}

			if (strEndTime == null || strEndTime.length() == 0) {
				minute = GpsUtils.getDateTimeBytes(GpsUtils
						.getDateTime())[4];
			} else {
				minute = GpsUtils.getDateTimeBytes(strEndTime)[4];
			}

			new YXDateTimeView(mContent, new YXDateTimeView.DateTimeListener() {

				@Override
				public void onDateTimeChange(int year, int month, int day,
						int hour, int minute) {
					// The picked value is formatted with seconds, and substring(0, 16) cuts it
					// back to "yyyy-MM-dd HH:mm" to match what the field stores.
					String str = String.format("%04d-%02d-%02d %02d:%02d:00",
							year, month, day, hour, minute);
					info.getObj().setText(str.substring(0, 16));
				}
			}, year, month, day, hour, minute);
		}

		private void typeCountyClick(final DIYCompositeModuleCtrl info) {
			new YXAreaView(mContent, new YXAreaView.AreaListener() {

				@Override
				public void onDateChange(String areaStr, int areaId) { // 设置区域编码
					// An areaId of 0 keeps the previous area ID and mCountry but still shows the
					// returned text. A real ID is replaced by its full name from DistrictDB.
					if (areaId != 0) { // 若未选中“区域”，则区域编码不变
						mAreaID = areaId;
						areaStr = DistrictDB.getInstance()
								.getAreaFullNameByID(mAreaID);
						mCountry = areaStr;
					}

					info.getObj().setText(areaStr);

					// The customer address is rebuilt from the area name followed by the street
					// text.
					if (mCustormerAddress != null) {
						mCustormerAddress.getObj().setText(mCountry + mStreet);
					}
				}
			}, mAreaID);
		}
	};

	private TextWatcher textChangedListener = new TextWatcher() {
		// Holds the CharSequence passed to beforeTextChanged; afterTextChanged turns it into the
		// new street text.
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

			// 根据区域编码和当前门店地址 设置客户地址
			if (mCustormerAddress != null) {
				mCustormerAddress.getObj().setText(mCountry + mStreet);
			}
		}
	};

	/**
	 * For built-in fields (type 0), reads the value from the shop record. For fields added to the
	 * scheme, it finds the entry with the matching markId in the shop's self-defined JSON array
	 * and returns its "value". An unknown mark, or one with no matching entry, returns "".
	 */
	private String getValue(String markId, int type) {
		String value = "";
		if (type == 0) {
			if (markId.equals("customerAddress")) {
				value = mFormshopItem.getCustomerAddress();
			} else if (markId.equals("position")) {
				value = mFormshopItem.getPosition();
				if (TextUtils.isEmpty(value)) {
					value = "未定位";
				}
			} else if (markId.equals("gpsstate")) {
				// Maps stored status codes to labels: 0 to "未定位", 1 to "GPS定位" and 2 to "基站定位".
				// Any other code returns "".
				int status = mFormshopItem.getS();
				if (status == 0) {
					value = "未定位";
				} else if (status == 1) {
					value = "GPS定位";
				} else if (status == 2) {
					value = "基站定位";
				}
			} else if (markId.equals("customerName")) {
				value = mFormshopItem.getCustomerName();
				mCustomerName = value;
			} else if (markId.equals("customerCode")) {
				value = mFormshopItem.getCustomerCode();
			} else if (markId.equals("linkMan")) {
				value = mFormshopItem.getLinkMan();
			} else if (markId.equals("linkMobile")) {
				value = mFormshopItem.getLinkMobile();
			} else if (markId.equals("postcode")) {
				value = mFormshopItem.getPostCode();
			} else if (markId.equals("street")) {
				value = mFormshopItem.getStreet();
			} else if (markId.equals("franchiser")) {
				int deliverId = GpsUtils.strToInt(mFormshopItem
						.getFranchiser());
				int index = 0;
				for (int i = 0; i < mFranshierArray.size(); i++) {
					if (mFranshierArray.get(i).getId() == deliverId) {
						index = i;
						break;
					}
				}
				value = mFranshierArray.get(index).getName();

			} else if (markId.equals("policyId")) {
				int id = mFormshopItem.getPolicyId();
				int index = 0;
				// A policy ID with no match falls back to element 0. For example, ID 9 in a list
				// of IDs [3, 5] shows the name of policy 3. An empty list returns "".
				if (mPolicyArray.size() > 0) {
					for (int i = 0; i < mPolicyArray.size(); i++) {
						if (mPolicyArray.get(i).getId() == id) {
							index = i;
							break;
						}
					}
					value = mPolicyArray.get(index).getName();
				}
			} else if (markId.equals("kaId")) {
				int id = mFormshopItem.getKaId();
				int index = 0;
				if (mKaArray.size() > 0) {
					for (int i = 0; i < mKaArray.size(); i++) {
						if (mKaArray.get(i).getId() == id) {
							index = i;
							break;
						}
					}
					value = mKaArray.get(index).getName();
				}
			} else if (markId.equals("countyId")) {
				// Besides returning the name, this sets mAreaID, so the area picker later opens at
				// the shop's stored district.
				mAreaID = mFormshopItem.getCountyId();
				value = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
				mArea = value;
			}

			else if (markId.equals("channelId")) {
				int id = mFormshopItem.getChannelId();
				// Channel ID 0 leaves the value "". An ID that is not in mChannelids falls back to
				// the name at index 0.
				if (id != 0) {
					int index = 0;
					for (int i = 0; i < mChannelids.size(); i++) {
						if (mChannelids.get(i) == id) {
							index = i;
							break;
						}
					}
					value = mChannelnames.get(index);
				}
			}
		} else {
			JSONArray defindArray = ShopSchemeDB
					.getSelfDefinedDataArray(mFormshopItem.getDefined());
			for (int i = 0; i < defindArray.length(); i++) {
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
	 * 如果渠道id不为0，并且列表中没有这个渠道，要添加进去
	 */
	private void getChannelName() {
		// If the shop's channel is not in the loaded list, it is inserted at index 1 in both
		// lists, keeping them parallel. For example, ids [a, b, 0] with shop channel 7 become [a,
		// 7, b, 0]. Channel 0 adds nothing.
		int mCurChannelId = mFormshopItem.getChannelId();
		int PriID = 1;
		if (mCurChannelId != 0) {
			if (!mChannelids.contains(mCurChannelId)) {
				String mCurChannelName = ChannelDB.getInstance().getChannelName(
						mCurChannelId);
				mChannelnames.add(PriID, mCurChannelName);
				mChannelids.add(PriID, mCurChannelId);
			}
		}
	}

	/**
	 * 确认后在百度地图上查看门店位置
	 * 
	 * @param msgHint
	 *            提示信息
	 */
	private void openGpsLocationDialog(String msgHint) {
		// Confirming opens the map in view mode (MapType 2) at the stored coordinates, without a
		// result.
		DialogView builder = new DialogView(mContent,
				new CommonDialog.ConfirmListener() {

					@Override
					public void onClick() {
						Intent intent = new Intent();
						int[] lonarray = { mLon };
						int[] latarray = { mLat };
						String[] namearray = { SystemCodeDB.getInstance().getShopTag()
								+ getResources().getString(
										R.string.shopmanage_pos) };

						intent.putExtra("POILon", lonarray);
						intent.putExtra("POILat", latarray);
						intent.putExtra("POIName", namearray);
						intent.putExtra("MapType", 2);
						intent.setClass(mContent, BDMapActivity.class);
						startActivity(intent);
					}

				}, msgHint);
		builder.show();

	}

	/**
	 * 拍照成功后显示
	 * 
	 */
	protected void refreshPhoto() {
		// Shows the first photo that PhotoMsgDB has for mPicSum's type, event flag and object ID,
		// or the placeholder image when there is none. It does nothing before the photo control
		// exists.
		if (mImageShop != null) {
			ArrayList<Integer> id = PhotoMsgDB.getInstance()
					.getAddshopPhotoId(mPicSum.getPicType(),
							mPicSum.getEventFlag(), mPicSum.getObjId());
			if (id.size() > 0) {
				Bitmap bm = PhotoUtil.getInstance().getBitmap(id.get(0));
				mImageShop.setImageBitmap(bm);
			} else {
				mImageShop.setImageResource(R.drawable.imageview_take_pic);
			}
		}
	}

	@Override
	public void onResult(OperaInfo result) {
		if (result != null) {
			Intent data = (Intent) result.getObject("Data");
			int requestCode = result.getInt("RequestCode");
			int resultCode = result.getInt("ResultCode");
			Bundle extras;
			extras = null;
			if (data != null) {
				extras = data.getExtras();
			}

			switch (requestCode) {

			case SUBACTIVITY_POS:

				// -1 is Activity.RESULT_OK. Only a confirmed map result with extras overwrites the
				// coordinates, and it also sets status 1.
				if (resultCode == -1) {
					if (extras != null) {
						mGpsStatus = 1;
						mLon = extras.getInt("mLon");
						mLat = extras.getInt("mLat");
					}
				}
				break;
			case SUBACTIVITY_CHOOSE_CHANNAL:
				if (resultCode == -1) {
					if (extras != null) {
						mCurId = extras.getInt("ChannelId");
						mCurName = extras.getString("ChannelName");
						// Channel 0 from the chooser returns the spinner to the last directly
						// picked position.
						if (mCurId == 0) {
							mChannelSpinner.setSelection(mCurIndex);
						} else {
							if (mChannelids.contains(mCurId)) {
								mChannelSpinner.setSelection(mChannelids
										.indexOf(mCurId));
							} else {
								// An unknown channel replaces the trailing entry and adds the "all
								// channels" text back with ID 0. For example, names [A, B, all]
								// with ids [x, y, 0] and chosen channel 7 "C" become [A, B, C,
								// all] with [x, y, 7, 0]. Index size-2 then selects C.
								mChannelnames.remove(mChannelnames.size() - 1);
								mChannelnames.add(mCurName);
								mChannelnames
										.add(getResources().getString(
												R.string.all_channels));

								mChannelids
										.remove(mChannelids.size() - 1);
								mChannelids.add(mCurId);
								mChannelids.add(0);
								mAdapter = new ArrayAdapter<String>(mContent,
										R.layout.common_spinner, mChannelnames);
								mAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								mChannelSpinner.setAdapter(mAdapter);
								
								mChannelSpinner
										.setPromptId(R.string.please_select_channel);
								mChannelSpinner
										.setSelection(mChannelids.size() - 2,
												true);
							}
							if (mCurName != null&&Config.getEnID() == Config.EnID.TONGSHIDA) {
								if (mCurName
										.equals(getResources()
												.getString(R.string.channels_tradesman))) {
									setControlMode("ComboBoxLocal",
											View.VISIBLE);
								} else {
									setControlMode("ComboBoxLocal",
											View.GONE);
								}
							}
						}
					}
				} else {
					// Any result other than OK, including a cancel, returns the spinner to the
					// last directly picked position.
					mChannelSpinner.setSelection(mCurIndex);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Displays mFranshierArray directly; each row shows the name plus a selected or unselected
	 * image taken from the element's flag.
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
			// Rows are recycled through the GroupContainer stored as the view tag, so each call
			// only rebinds the name and image for its position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContent).inflate(
						R.layout.common_second_select_listview_item, null);

				ImageView chooseImage = (ImageView) convertView
						.findViewById(R.id.image_is_select);
				TextView textView = (TextView) convertView
						.findViewById(R.id.text_commodityname);

				holder = new GroupContainer();

				holder.chooseImage = chooseImage;
				holder.tv = textView;

				convertView.setTag(holder);
			} else {
				holder = (GroupContainer) convertView.getTag();
			}
			String name = mFranshierArray.get(position).getName();
			holder.tv.setText(name);
			if (mFranshierArray.get(position).getFlag() == 0) {
				holder.chooseImage
						.setImageResource(R.drawable.imageview_multi_unsel);
			} else {
				holder.chooseImage
						.setImageResource(R.drawable.imageview_multi_sel);
			}

			// Read-only mode hides the selection image; the list then shows names only.
			if (!mIsFranchiserModify) {
				holder.chooseImage.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class GroupContainer {
			public TextView tv;
			public ImageView chooseImage;
		}
	}
}

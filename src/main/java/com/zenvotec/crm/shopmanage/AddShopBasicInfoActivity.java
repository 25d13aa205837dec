/*
 * Builds a form for entering a new shop's basic data, with one row per field definition that
 * ShopSchemeDB returns. onCreate loads those definitions and gives each one a set of view IDs in
 * mCompositCtlList, kept at the same index as mFieldDefInfos. createCtrols then maps each
 * definition to a control type and adds its row to a scroll view. One shared click listener finds
 * the tapped row by its layout ID and opens the matching picker for date, time, area, photo, map
 * or located address. The pickers write shared fields such as mLon, mLat, mGpsStatus, mAreaID,
 * mCountry and mStreet, and channel choices return through onActivityResult, which can rebuild the
 * channel spinner.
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
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.FranchiserCommodityDB;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.KACodeDB;
import com.zenvotec.crm.basicinfo.ProxyDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.tools.SatelliteStatusActivity;
import com.zenvotec.crm.views.CommonActivity;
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
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddShopBasicInfoActivity extends CommonActivity 
{
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: one for the
	 * channel picker and one for the map picker.
	 */
	private static final int SUBACTIVITY_CHOOSE_CHANNAL = 0;
	private static final int SUBACTIVITY_POS = 2;
	public final String[] mShopStatusArray = {"正常","关闭"};
	private ArrayAdapter<String> mAdapter;
	private Spinner mChannelSpinner;
	/**
	 * Area ID from the area picker; it is passed back to YXAreaView as the starting selection and
	 * is kept in the saved-state bundle.
	 */
	protected int mAreaID;
	/**
	 * ID and name of the selected channel, set by the spinner or by the ChooseChannelActivity
	 * result, where an ID of 0 means nothing was picked.
	 */
	protected int mCurId;
	private String mCurName;
	/**
	 * Coordinates held as ints; typeShopAddressClick treats an mLon of 0 as "not collected yet".
	 */
	protected int mLon;
	protected int mLat;
	/**
	 * Set to 1 after a GPS fix or a map pick, to 2 after a GpsBaidu fix with no valid GPS, and to
	 * 0 when neither gives a position.
	 */
	protected int mGpsStatus;
	/**
	 * mCountry comes from the area picker and mStreet from the street text box; the
	 * customer-address control is always rewritten as mCountry followed by mStreet.
	 */
	protected String mStreet="";
	protected String mCountry="";
	private int mCurIndex;//选择的通路位置
	protected TextView mTextViewArea;
	protected TextView mTextViewTime;
	protected TextView mTextViewDate;
	protected String mDate = "";
	protected String mTime = "";
	/**
	 * The photo type, event flag and object ID set in onCreate form the key that refreshPhoto and
	 * onDestroy use to look up this shop's photo IDs.
	 */
	protected PicSumInfo mPicSum = new PicSumInfo();
	protected ArrayList<ShopSchemeDefineInfo> mFieldDefInfos;
	/**
	 * Entry i describes the views for mFieldDefInfos entry i, and createCtrols and setControlMode
	 * look entries up by that shared index, so the two lists must keep the same order and length.
	 */
	protected ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();
	protected ArrayList<FormFranchiser> mFranshierArray = new ArrayList<FormFranchiser>();
	protected ArrayList<FormUserCode> mPolicyArray = new ArrayList<FormUserCode>();
	protected ArrayList<FormKACode> mKaArray = new ArrayList<FormKACode>();
	protected ArrayList<FormProxy> mProxyArray = new ArrayList<FormProxy>();
	protected BaseAdapter mFranchiserAdapter;
	/**
	 * Entry whose markId is customerAddress, or null if there is none; when several match, the
	 * last one wins.
	 */
	protected DIYCompositeModuleCtrl mCustormerAddress;
	protected ImageView mImageShop;
	private int mShopId;
	/**
	 * Parallel name and ID lists for the channel spinner. The spinner listener treats the last
	 * entry as the option that opens ChooseChannelActivity, and onActivityResult keeps an
	 * all-channels entry with ID 0 at the end.
	 */
	private ArrayList<String> mChannelnames = new ArrayList<String>();
	private ArrayList<Integer> mChannelids = new ArrayList<Integer>();
	private View mFranshierView;
	private ScrollView mSv;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_selfdefineactivity);
		// 获取传进来的数据
		// 得到传来的shopid，便于后续照片的操作
		mShopId = this.getIntent().getIntExtra("ShopId", 0);
		// Must run before initCompositeCtlID and createCtrols, because both walk this list by
		// index.
		mFieldDefInfos = ShopSchemeDB.getInstance().getShopModuleData();
		findViews();
		// Must fill the channel lists before createCtrols runs, since setItemArgs builds the
		// channelId spinner items from mChannelnames.
		ChannelDB.getInstance().setChannelName(this, mChannelnames, mChannelids);
		// 按模块绑定，若模块中包含多个控件，则模块的控件ID不需要判断，只需判断模块中包含的某个控件的ID即可
		initCompositeCtlID();
		// 创建控件
		createCtrols();
		// 初始化图片数据
		mPicSum.setPicType(PhotoType.SHOP.ordinal());
		// The event flag is the shop ID from the intent (0 when the extra is absent), which ties
		// photos taken here to that shop.
		mPicSum.setEventFlag(mShopId);
		mPicSum.setObjId(0);
		// Both calls read control objects that createCtrols sets, so they have to come after it.
		initPositonInfo();
		setGpsState();
	}
	
	// 初始化列表控件
	private void findViews()
	{
		this.mSv = (ScrollView)findViewById(R.id.sv_view);
	}

	/**
	 * 初始化动态控件ID（为了按组定义ID）
	 */
	private void initCompositeCtlID() 
	{		
		// Each definition gets two consecutive IDs counting up from 1, one for the layout and one
		// for the item, plus an "other" ID counting up from 10000 in steps of 2. For three
		// definitions that gives layout/item 1/2, 3/4, 5/6 and other IDs 10000, 10002, 10004. The
		// click listener matches v.getId() against the layout ID.
		int baseid = 1;
		int otherCtlId = 10000;
		for(int i=0; i<mFieldDefInfos.size(); i++)
		{
			ShopSchemeDefineInfo modelTypeInfo = mFieldDefInfos.get(i);
			DIYCompositeModuleCtrl itemIDInfo = new DIYCompositeModuleCtrl();
			// This is the stored type. createCtrols replaces it for built-in fields and
			// ComboBoxLocal, so the click listener and setGpsState see the mapped type.
			itemIDInfo.setType(modelTypeInfo.getType());
			itemIDInfo.setLayoutID(baseid++);
			itemIDInfo.setItemID(baseid++);
			itemIDInfo.setOtherCtrlID(otherCtlId);
			otherCtlId += 2;
			mCompositCtlList.add(itemIDInfo);
			if(modelTypeInfo.getMarkId().equals("customerAddress"))
				this.mCustormerAddress = itemIDInfo;
		}
	    
	 }
	
	/**
	 * 创建控件
	 */
	private void createCtrols() {
		// 整体的布局
		LinearLayout wholeLayout = new LinearLayout(this);
		// The outer layout holds the rounded card and, if a franchiser field exists, the
		// franchiser chooser below it.
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		wholeLayout.setLayoutParams(wholeParams);
		
		// The card holds every field row and the separator lines between them.
		LinearLayout whitecornerLayout = new LinearLayout(this);
		whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams whitecornerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		whitecornerParams.setMargins(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10));
		whitecornerLayout.setLayoutParams(whitecornerParams);
		whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
		whitecornerLayout.setPadding(GpsUtils.dip2px(2), GpsUtils.dip2px(5), GpsUtils.dip2px(2), GpsUtils.dip2px(5));//设置四周的空间
		wholeLayout.addView(whitecornerLayout);
		
		// Reassigned by each branch that builds a relative-layout row, before that row is added,
		// so it holds the current row whenever it is added.
		DIYRelativeLayout relativeLayout = null;
		boolean isHasFranchiser = false;
		for(int i=0; i<this.mFieldDefInfos.size(); i++)
		{
			// 创建布局
			DIYLinearLayout diyLayout = new DIYLinearLayout(this,0);
			ShopSchemeDefineInfo shopSchemeInfo = this.mFieldDefInfos.get(i);
			DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(i);
			
			// 各个控件居中
			diyLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			//根据markId决定布局和控件
			int isDefine = shopSchemeInfo.getIsDefined();

			// Stays empty for custom fields (isDefined not 0), so the street-watcher check below
			// only matches the built-in street field.
			String markId="";
			String type = shopSchemeInfo.getType();
			//自己封装的对象
			DIYFieldInfo itemInfo = new DIYFieldInfo();
			itemInfo.setArgs(shopSchemeInfo.getArgs());

			itemInfo.setMarkID(shopSchemeInfo.getMarkId());
			// Required fields get a leading asterisk in their label.
			if(shopSchemeInfo.getIsMust()==1)
			{
				itemInfo.setName("*"+shopSchemeInfo.getName());
			}
			else
			{
				itemInfo.setName(shopSchemeInfo.getName());
			}
			
			itemInfo.setType(type);
			
			// Built-in fields take their control type from markId rather than the stored type; a
			// markId not listed here keeps the stored type.
			if(isDefine == 0)
			{
				markId = shopSchemeInfo.getMarkId();
				// setMaxLen replaces the definition's args with a JSON object that holds only
				// maxLen.
				if(markId.equals("street")||markId.equals("linkMan")||markId.equals("customerName")||markId.equals("customerCode"))
				{
					type = "TextBox";
					setMaxLen(itemInfo,markId);
				}
				else if(markId.equals("linkMobile"))
				{
					type = "Telephone";
					setMaxLen(itemInfo,markId);
				}
				else if(markId.equals("postcode"))
				{
					type = "Number";
					setMaxLen(itemInfo,markId);
				}
				else if(markId.equals("channelId")||markId.equals("policyId")||markId.equals("kaId"))
				{
					// setItemArgs replaces the args with a JSON item list built from the database
					// or from the channel lists.
					type = "ComboBox";
					setItemArgs(itemInfo,markId);
				}
				else if(markId.equals("countyId"))
				{
					type = "District";
				}
				else if(markId.equals("photoId"))
				{
					// The photo row's label is replaced by the take_photo string, with an asterisk
					// added when the field is required.
					type = "ShopPhoto";
					if(shopSchemeInfo.getIsMust()==1)
						itemInfo.setName("*"+getResources().getString(R.string.take_photo));
					else
						itemInfo.setName(getResources().getString(R.string.take_photo));
				}
				else if(markId.equals("customerAddress"))
				{
					type = "ShopAddress";
					setMaxLen(itemInfo,markId);
				}
				else if(markId.equals("position"))
				{
					type = "position";
					setMaxLen(itemInfo,markId);
				}
				else if(markId.equals("gpsstate"))
				{
					type = "gpsstate";
					setMaxLen(itemInfo,markId);
				}
				else if(markId.equals("franchiser"))
				{
					// No control branch below matches ShopFranchiser, so no row is added for it;
					// the flag makes the chooser panel appear after the loop instead.
					type = "ShopFranchiser";
					isHasFranchiser = true;
				}
				idInfo.setType(type);
				itemInfo.setType(type);
			}
			else
			{
				// The item list starts with the "nothing" entry and then lists the proxy names, so
				// spinner index k above 0 matches mProxyArray index k-1.
				if(type.equals("ComboBoxLocal"))
				{					
					mProxyArray = ProxyDB.getInstance().getProxyList();
					JSONArray text = new JSONArray();
					text.put(this.getResources().getString(R.string.nothing));
					JSONObject obj = new JSONObject();
					if(mProxyArray != null)
					{
						int size = mProxyArray.size();
						for(int j=0; j < size; j++)
						{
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
			}
			
			// 创建控件
			DIYCtrlData diyCtrlData = null;
			// A null or empty type skips the row entirely, and its mCompositCtlList entry never
			// gets a control object.
			if(type==null||type.length()==0)
			{
				continue;
			}
			else
			{
				diyLayout.setLayoutID(idInfo.getLayoutID());
			}

			// Plain input types share one branch; only the built-in street box also gets the
			// watcher that mirrors its text into the customer address.
			if ((type.equals("TextBox") || type.equals("Email")) || type.equals("Number") ||
					type.equals("Telephone") || type.equals("gpsstate"))
			{
				diyCtrlData = diyLayout.createCtrl(itemInfo,idInfo, null);
				if(markId.equals("street")&&type.equals("TextBox"))
				{
					EditText editTextStreet = (EditText)diyCtrlData.getCtlObj();
					editTextStreet.addTextChangedListener(this.textChangedListener);
				}
			}
			else if ((type.equals("Date") || type.equals("DateTime"))||type.equals("Time")||type.equals("District"))
			{
				diyCtrlData = diyLayout.createCtrl(itemInfo,idInfo, null);
				if(type.equals("District"))
					mTextViewArea = (TextView)diyCtrlData.getCtlObj();
				if(type.equals("Date"))
					mTextViewDate = (TextView)diyCtrlData.getCtlObj();
				if(type.equals("Time"))
					mTextViewTime = (TextView)diyCtrlData.getCtlObj();
				// The whole row listens for taps. Its ID is the layout ID, which is how
				// clickListener finds the matching entry.
				diyLayout.getDIYLinearLayout().setOnClickListener(clickListener);
			}
			else if (type.equals("Lable")) 
			{
				diyCtrlData = diyLayout.createCtrl(itemInfo,idInfo, null);
			}
			else if(type.equals("MultiLine"))
			{
				// MultiLine gets a fresh DIYLinearLayout built with mode 1 instead of 0, so the
				// layout ID must be set again on it.
				diyLayout = new DIYLinearLayout(this,1);
				diyLayout.setLayoutID(idInfo.getLayoutID());
				diyCtrlData = diyLayout.createCtrl(itemInfo,idInfo, null);
			}
			else if ((type.equals("ComboBox")||type.equals("ComboBoxLocal")))
			{
				relativeLayout = new DIYRelativeLayout(this);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				// When PrefsSys.getOrgId() returns 3609, the combo box is created with "普通" as its
				// third argument, and the policyId box is disabled below.
				if(PrefsSys.getOrgId() == 3609)
				{
					diyCtrlData = relativeLayout.createCtrl(itemInfo,idInfo, "普通");
				}
				else
				{
					diyCtrlData = relativeLayout.createCtrl(itemInfo,idInfo, null);
				}
				relativeLayout.setLayoutID(idInfo.getLayoutID());
				// Passes the definition's markId rather than the local markId, which is empty for
				// custom fields.
				setSpinnerListener(diyCtrlData,itemInfo,shopSchemeInfo.getMarkId());
				//该机构暂时固定为普通状态
				if(PrefsSys.getOrgId() == 3609 && markId.equals("policyId"))
				{
					diyCtrlData.setEnabled(false);
				}
			}
			else if (type.equals("CheckBox")) 
			{
				diyLayout = new DIYLinearLayout(this,1);
				diyCtrlData = diyLayout.createCtrl(itemInfo,idInfo, null);
			}
			else if(type.equals("RadioBox"))
			{
				diyLayout = new DIYLinearLayout(this,1);
				diyCtrlData = diyLayout.createCtrl(itemInfo,idInfo, null);
			}
			else if(type.equals("ShopPhoto"))
			{
				relativeLayout = new DIYRelativeLayout(this);
				relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				diyCtrlData = relativeLayout.createCtrl(itemInfo,idInfo, null);
				relativeLayout.setLayoutID(idInfo.getLayoutID());
				mImageShop = (ImageView)diyCtrlData.getCtlObj();
			}
			else if(type.equals("ShopAddress"))
			{
				relativeLayout = new DIYRelativeLayout(this);
				relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				diyCtrlData = relativeLayout.createCtrl(itemInfo,idInfo, null);
				relativeLayout.setLayoutID(idInfo.getLayoutID());
			}
			else if(type.equals("position"))
			{
				relativeLayout = new DIYRelativeLayout(this);
				relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				diyCtrlData = relativeLayout.createCtrl(itemInfo,idInfo, null);
				relativeLayout.setLayoutID(idInfo.getLayoutID());
			}
			// Rows with no control, such as the franchiser row or an unmatched type, add neither a
			// row nor a separator.
			if(diyCtrlData!=null)
			{
				// The photo row gets no hint. Other rows get "please input" when required and "can
				// choose input" when optional, and ComboBox rows then have it replaced with
				// "please select".
				if(!shopSchemeInfo.getMarkId().equals("photoId"))
				{
					if(shopSchemeInfo.getIsMust() == 1)
					{
						diyCtrlData.setHint(this.getResources().getString(R.string.please_input));
					}
					else
					{
						diyCtrlData.setHint(this.getResources().getString(R.string.please_can_choose_input));
					}
					//下拉框
					if (type.equals("ComboBox")) 
					{
						diyCtrlData.setHint(this.getResources().getString(R.string.please_select));
					}
				}
				//定位状态控件只用于显示
				if (type.equals("gpsstate")) 
				{
					diyCtrlData.setEnabled(false);
					diyCtrlData.setHint("");
				}
				
				// Same as idInfo; setting it here is what makes getObj() usable later in the click
				// handlers and in setGpsState.
				mCompositCtlList.get(i).setObj(diyCtrlData);
				
				// These types were built in relativeLayout this iteration; all others were built
				// in diyLayout.
				if(type.equals("ShopAddress")||type.equals("position")||type.equals("ComboBox")||type.equals("ShopPhoto")||type.equals("ComboBoxLocal"))
				{
					whitecornerLayout.addView(relativeLayout.getDIYRelativeLayout());
				}
				else
				{
					whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
				}
				//添加line
				// 判断是否是最后一个控件
				if(!ShopSchemeDB.getInstance().isLastCtrl(this.mFieldDefInfos.get(i).getMarkId()))
				{
					// diyLayout is reused for the separator only after the field row has already
					// been added to the card.
					diyLayout = new DIYLinearLayout(this,0);
					DIYCtrlData ctlLine = new DIYCtrlData(this, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
					ctlLine.setHeight(1);
					ctlLine.setBackgroundResource(R.color.frame_color);
					ctlLine.setMargins(0, GpsUtils.dip2px(5),0, GpsUtils.dip2px(5));
					ctlLine.setParams();
					diyLayout.addCtlItem(ctlLine);
					whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
				}
			}
		}
		// The chooser panel is appended to the outer layout, below the card, not inside it.
		if(isHasFranchiser == true)
		{
			LayoutInflater lInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			mFranshierView = lInflater.inflate(R.layout.shopmanage_opershopactivity_franshierchoose, null, false);
			final ListView listview = (ListView)mFranshierView.findViewById(R.id.listview_franshier);
			final View chooseview = mFranshierView.findViewById(R.id.relativelayout_down_franshier);
			final ImageView image = (ImageView)mFranshierView.findViewById(R.id.image_image);
			// Tapping the header collapses or expands the list. It switches to the title
			// background only when there is more than one franchiser, and the arrow icon follows
			// the state.
			chooseview.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{
					if(listview.isShown())
					{
						chooseview.setBackgroundResource(R.drawable.table_title_4corners_bg);
						listview.setVisibility(View.GONE);
						image.setImageResource(R.drawable.imageview_expandlist_collpase);
					}
					else
					{
						if(mFranshierArray.size() > 1)
						{
							chooseview.setBackgroundResource(R.drawable.table_title_corners_bg);
						}
						listview.setVisibility(View.VISIBLE);
						image.setImageResource(R.drawable.imageview_expandlist_expand);
					}
				}
				
			});
			// Loaded after the header listener is set; the listeners read the field when they run,
			// so they see this list.
			mFranshierArray = FranchiserDB.getInstance().getFranshier();
			mFranchiserAdapter = new FranchiserAdapter();
			listview.setAdapter(mFranchiserAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) 
				{
					// The flag toggles selection between 0 and 1. Selecting is refused with a
					// toast when FranchiserCommodityDB reports a conflict between this franchiser
					// and the list; deselecting always succeeds.
					FormFranchiser form = mFranshierArray.get(arg2);
					int flag = form.getFlag();
					if(flag == 0)
					{
						if(FranchiserCommodityDB.getInstance().isFranchiserCommodityExist(mFranshierArray, form))
						{
							new WarningView().toast(AddShopBasicInfoActivity.this,AddShopBasicInfoActivity.this.getResources().getString(R.string.shopmanage_addshopactivity_cannot_select_franchiser));
							return;
						}
						form.setFlag(1);
					}
					else
					{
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
	 * Shows each franchiser's name with a selected or unselected icon based on its flag, and reads
	 * the outer mFranshierArray on every call.
	 */
	public class FranchiserAdapter extends BaseAdapter
	{	
		/**
		 * Overwritten on every getView call and only used within that call.
		 */
		private GroupContainer holder1 = null;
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
			// The position doubles as the item ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// New rows are inflated once and keep their two views in a holder stored in the tag;
			// recycled rows fetch the holder back.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(AddShopBasicInfoActivity.this).inflate(R.layout.common_second_select_listview_item, null);
				ImageView chooseImage = (ImageView)convertView.findViewById(R.id.image_is_select);
				TextView textView = (TextView)convertView.findViewById(R.id.text_commodityname);
				holder1 = new GroupContainer();
				holder1.chooseImage = chooseImage;
				holder1.tv = textView;
				convertView.setTag(holder1);
			}
			else
			{
				holder1 = (GroupContainer)convertView.getTag();
			}
			String s = mFranshierArray.get(position).getName();
			holder1.tv.setText(s);
			if(mFranshierArray.get(position).getFlag() == 0)
			{
				holder1.chooseImage.setImageResource(R.drawable.imageview_multi_unsel);
			}
			else
			{
				holder1.chooseImage.setImageResource(R.drawable.imageview_multi_sel);
			}
			return convertView;
		}
		private class GroupContainer
		{
			public TextView tv;
			public ImageView chooseImage;
		}

	}
	
	/**
	 * For the channelId spinner, also keeps the spinner in mChannelSpinner so onActivityResult can
	 * restore its selection or swap its adapter.
	 */
	private void setSpinnerListener(DIYCtrlData diyCtrlData,final DIYFieldInfo itemInfo, final String markId)
	{
		final String type = itemInfo.getType();
		final Spinner spinner = (Spinner)diyCtrlData.getCtlObj();
		if(markId.equals("channelId"))
		{
			this.mChannelSpinner = (Spinner)diyCtrlData.getCtlObj();
		}
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) 
			{
				TextView tv = (TextView)arg1;//获取Textview对象
				///默认选择，显示提示信息----请选择
				if(arg2 == 0&&tv!=null&&!type.equals("ComboBox"))
				{
					tv.setTextColor(getResources().getColor(R.color.gray_background));
					tv.setText(R.string.please_select);
				}
				if(markId.equals("channelId"))
				{
					// Picking the last entry opens ChooseChannelActivity. mCurIndex is left
					// unchanged so the previous selection can be restored if nothing is chosen
					// there.
					if(arg2 == mChannelnames.size()-1)
					{
						Intent intent = new Intent();
						intent.setClass(AddShopBasicInfoActivity.this, ChooseChannelActivity.class);
						startActivityForResult(intent, SUBACTIVITY_CHOOSE_CHANNAL);
					}
					else
					{
						mCurIndex = arg2;
						mCurId = mChannelids.get(arg2);
						mCurName = mChannelnames.get(arg2);
						//通路为经销商时显示本地下拉框，否则隐藏
						if(mCurName != null&&Config.getEnID() == Config.EnID.TONGSHIDA)
						{
							if(mCurName.equals(AddShopBasicInfoActivity.this.getResources().getString(R.string.channels_tradesman)))
							{
								setControlMode("ComboBoxLocal", View.VISIBLE);
							}
							else
							{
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
	 * Builds args in the form {"item":[...]}. policyId and kaId lists start with "nothing", so
	 * spinner index k matches array index k-1. The channelId list copies mChannelnames as they
	 * are, so the spinner index is also an index into mChannelids.
	 */
	private void setItemArgs(DIYFieldInfo itemInfo, String markId)
	{
		if(markId.equals("policyId"))
		{
			// Policy items are the user codes in the "ShopGrade" group.
			this.mPolicyArray = UserCodeDB.getInstance().getUserCode("ShopGrade");
			JSONArray text = new JSONArray();
			JSONObject obj = new JSONObject();
			int size = mPolicyArray.size();
			text.put(this.getResources().getString(R.string.nothing));
			for(int i=0; i < size; i++)
			{
				text.put(mPolicyArray.get(i).getName());
			}
			try {
				obj.put("item", text);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			itemInfo.setArgs(obj.toString());
		}
		else if(markId.equals("channelId"))
		{
			JSONArray text = new JSONArray();
			JSONObject obj = new JSONObject();
			int size = mChannelnames.size();
			for(int i=0; i < size; i++)
			{
				text.put(mChannelnames.get(i));
			}
			try {
			obj.put("item", text);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			itemInfo.setArgs(obj.toString());
		}
		else if(markId.equals("kaId"))
		{
			this.mKaArray = KACodeDB.getInstance().getKACodes();
			JSONArray text = new JSONArray();
			text.put(this.getResources().getString(R.string.nothing));
			JSONObject obj = new JSONObject();
			int size = mKaArray.size();
			for(int i=0; i < size; i++)
			{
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
	 * Sets a length limit per markId, for example postcode 6 and linkMobile 15. For position,
	 * gpsstate and any other markId not listed, the args become an empty JSON object.
	 */
	private void setMaxLen(DIYFieldInfo itemInfo, String markId)
	{
		JSONObject obj = new JSONObject();
		try
		{
			if(markId.equals("customerAddress"))
				obj.put("maxLen", 200);
			else if(markId.equals("linkMan"))
				obj.put("maxLen", 10);
			else if(markId.equals("linkMobile"))
				obj.put("maxLen", 15);
			else if(markId.equals("street"))
				obj.put("maxLen", 25);
			else if(markId.equals("customerName"))
				obj.put("maxLen", 40);
			else if(markId.equals("postcode"))
				obj.put("maxLen", 6);
			else if(markId.equals("customerCode"))
				obj.put("maxLen", 50);
		}
		catch (Exception e) {
				
		}
		
		itemInfo.setArgs(obj.toString());
	}
	
	/**
	 * Checks every entry and dispatches each one whose layout ID equals the tapped view's ID;
	 * types with no branch here, such as ComboBox, do nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			for(int i = 0; i < mCompositCtlList.size(); i++)
			{
				DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
				if(info.getLayoutID() == id)
				{
					String type = info.getType();
					if(type.equals("Time"))
					{
						typeTimeClick(info);
					}
					else if(type.equals("Date"))
					{
						typeDateClick(info);
					}
					else if(type.equals("DateTime"))
					{
						typeDateTimeClick(info);
					}
					else if(type.equals("District"))
					{
						typeCountyClick(info);
					}
					else if(type.equals("ShopPhoto"))
					{
						typeShopPhotoClick(info);
					}
					else if(type.equals("ShopAddress"))
					{
						typeShopAddressClick(info);
					}
					else if(type.equals("position"))
					{
						typeShopGpsAddressClick(info);
					}
				}	
			}
		}

		// Four cases. With no coordinates and valid GPS, opens the map in pick mode. With no
		// coordinates and no GPS, shows a toast. With coordinates and valid GPS, opens the map
		// with the current point. With coordinates but no GPS, opens the satellite status screen
		// without waiting for a result.
		private void typeShopAddressClick(DIYCompositeModuleCtrl info) 
		{
			Intent intent = new Intent();
			intent.setClass(AddShopBasicInfoActivity.this,BDMapActivity.class);
			if(mLon==0)//尚未采集经纬度
			{
				if(GpsWork.getInstance().isGpsValid())
				{					
					intent.putExtra("MapType", 1);
					startActivityForResult(intent, SUBACTIVITY_POS);
				}
				else
				{
					WarningView warningView = new WarningView();
					warningView.toast(AddShopBasicInfoActivity.this, R.string.shopmanage_addshopactivity_no_gps_cannot_collect);
				}
			}
			else if(GpsWork.getInstance().isGpsValid())//编辑已有经纬度点
			{
				int[] lonarray = {mLon};
				int[] latarray = {mLat};
				// One-element arrays: a single point labelled with the shop tag followed by the
				// shopmanage_pos string.
				String[] namearray = {SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.shopmanage_pos)};
				intent.putExtra("POILon",lonarray);
				intent.putExtra("POILat", latarray);
				intent.putExtra("POIName", namearray);
				intent.putExtra("MapType", 1);
				startActivityForResult(intent, SUBACTIVITY_POS);
			}
			else
			{
					intent.setClass(AddShopBasicInfoActivity.this, SatelliteStatusActivity.class);
					startActivity(intent);
			}
		}

		// Takes the address from GpsBaidu. When that is "未定位" or empty, it keeps the old text if
		// the old text is non-empty and not "未定位"; otherwise it writes what GpsBaidu returned.
		// Coordinates come from GPS when it is valid (status 1), from GpsBaidu when its status is
		// nonzero (status 2), and are left as they were when neither has a fix (status 0).
		private void typeShopGpsAddressClick(DIYCompositeModuleCtrl info) 
		{
			String oldAddress = info.getObj().getText().toString();
			String address = GpsBaidu.getInstance().getPositionAddress();
			if(!address.equals("未定位") && !address.equals(""))
			{
				new WarningView().toast(AddShopBasicInfoActivity.this, "定位地址成功！");
			}
			else
			{
				if(!TextUtils.isEmpty(oldAddress) && !oldAddress.equals("未定位"))
				{
					address = oldAddress;
				}
				
				new WarningView().toast(AddShopBasicInfoActivity.this, "定位地址失败，请稍后再试！");
			}
			if(GpsWork.getInstance().isGpsValid())
			{
				mLon = GpsWork.getInstance().getChangedLon();
				mLat = GpsWork.getInstance().getChangedLat();
				mGpsStatus = 1;
			}
			else
			{
				int status = GpsBaidu.getInstance().getBaiduGpsStatus();
				if(status == 0)
				{
					mGpsStatus = 0;
				}
				else
				{
					mGpsStatus = 2;//基站定位点
					mLon = GpsBaidu.getInstance().getBaiduLon();
					mLat = GpsBaidu.getInstance().getBaiduLat();
				}
			}
			// The status label is refreshed only when some fix was obtained.
			if(mGpsStatus!=0)
			{
				setGpsState();
			}
			info.getObj().setText(address);
		}
	
		// When the configured photo count is 1 or less, opens the single-photo screen; otherwise
		// opens the multi-photo screen with between 1 and count photos. It uses startActivity, so
		// no result comes back to onActivityResult.
		private void typeShopPhotoClick(DIYCompositeModuleCtrl info) 
		{
			int count = SystemCodeDB.getInstance().getShopPhotoCount();
			Intent intent = new Intent();
			intent.putExtra("Title",SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.take_photo));
			intent.putExtra("PicSum", mPicSum);
			intent.putExtra("NeedCheckPos", true);
			if(count <= 1)
			{
				intent.setClass(AddShopBasicInfoActivity.this, SinglePhotoActivity.class);
			}
			else if(count > 1)
			{	
				intent.putExtra("MaxNum", count);
				intent.putExtra("MinNum", 1);
				intent.setClass(AddShopBasicInfoActivity.this, MultiPhotoActivity.class);
			}
			startActivity(intent);
		}
	
		// Starts from the row's current text, or from today when the row is empty. The month
		// passed to the picker is reduced by 1, and the chosen date is written as four-digit year
		// and two-digit month and day, joined by hyphens, to both the row and mDate.
		private void typeDateClick(final DIYCompositeModuleCtrl info) 
		{
			int year;
			int month;
			int day;
			
			String date = info.getObj().getText();
			if (date == null || date.length()<=0) 
			{
				int[] today = GpsUtils.getCurDateBytes();
				year = today[0];
				month = today[1];
				day = today[2];
			}
			else 
			{
				int[] array = GpsUtils.getCurDateBytes(date); 
				year = array[0];
				month = array[1];
				day = array[2];
			}
			new YXDateView(AddShopBasicInfoActivity.this, new YXDateView.DateListener()
			{
				@Override
				public void onDateChange(int year, int month, int day) {
					
					String temp = String.format("%04d-%02d-%02d", year, month,day);
					info.getObj().setText(temp);
					mDate = temp;
				}
			}, year, month-1, day,0).show();
		}
	
		// Splits the row's "hour:minute" text on ":", or uses GpsUtils.getDTime() when the row is
		// empty. The callback pads both parts with DecimalFormat "00", so 7 and 5 become "07:05",
		// and stores the result in mTime as well.
		private void typeTimeClick(final DIYCompositeModuleCtrl info) 
		{
			String time = info.getObj().getText();
			int hour;
			int minute;
			if (time == null || time.length()<=0) 
			{		
				String[] newString = GpsUtils.stringToArray(GpsUtils.getDTime(), ":");
				hour = GpsUtils.strToInt(newString[0]);
				minute = GpsUtils.strToInt(newString[1]);
			}
			else
			{
				String[] newString = GpsUtils.stringToArray(time, ":");
				hour = GpsUtils.strToInt(newString[0]);
				minute = GpsUtils.strToInt(newString[1]);
			}
			new YXTimeView(AddShopBasicInfoActivity.this, new YXTimeView.TimeListener() 
			{
				@Override
				public void onTimeChange(int hour, int minute) 
				{
					String parten = "00";
					DecimalFormat decimal = new DecimalFormat(parten);					
					String str = decimal.format(hour) + ":" + decimal.format(minute);
					info.getObj().setText(str);
					mTime = str;
				}
								
			}, hour, minute);
		}

	
		// The row keeps minute precision, so ":00" is appended before parsing to give
		// getDateTimeBytes a seconds field. When the row is empty, each part comes from the
		// current date-time instead, and the month is reduced by 1 before going to the picker.
		private void typeDateTimeClick(final DIYCompositeModuleCtrl info) 
		{
			int year;
			int month;
			int day;int hour;
			int minute;
			
			String strEndTime = info.getObj().getText();
			if (strEndTime != null && strEndTime.length() > 0) {
						strEndTime += ":00";
					}
			
			if (strEndTime == null || strEndTime.length()==0) 
			{
				year = (GpsUtils.getDateTimeBytes(GpsUtils.getDateTime()))[0];
			}else {
				year = (GpsUtils.getDateTimeBytes(strEndTime))[0];
			}
			if (strEndTime == null || strEndTime.length()==0) 
			{
				month = (GpsUtils.getDateTimeBytes(GpsUtils.getDateTime()))[1]-1;
			}else {
				month = (GpsUtils.getDateTimeBytes(strEndTime))[1]-1;
			}
			if (strEndTime == null || strEndTime.length()==0) 
			{
				day = (GpsUtils.getDateTimeBytes(GpsUtils.getDateTime()))[2];
			}else {
				day = (GpsUtils.getDateTimeBytes(strEndTime))[2];
			}
			if (strEndTime == null || strEndTime.length()==0) 
			{
				hour = (GpsUtils.getDateTimeBytes(GpsUtils.getDateTime()))[3];
			}else {
				hour = (GpsUtils.getDateTimeBytes(strEndTime))[3];
			}
			if (strEndTime == null || strEndTime.length()==0) 
			{
				minute = (GpsUtils.getDateTimeBytes(GpsUtils.getDateTime()))[4];
			}else {
				minute = (GpsUtils.getDateTimeBytes(strEndTime))[4];
			}
			
			
			new YXDateTimeView(AddShopBasicInfoActivity.this,
					new YXDateTimeView.DateTimeListener() {
				
				@Override
				public void onDateTimeChange(int year, int month, int day,
						int hour, int minute) 
				{
					// Seconds are formatted and then cut off: substring(0,16) keeps the
					// 10-character date, the space and the 5-character hour and minute.
					String str = String.format("%04d-%02d-%02d %02d:%02d:00", year, month, day, hour, minute);
					info.getObj().setText(str.substring(0,16));
				}
			}, year, month, day, hour, minute);
			
		}

	
		// Opens the area picker at mAreaID. A nonzero areaId updates mAreaID and mCountry and
		// replaces the label with the full district name. An areaId of 0 shows the picker's string
		// and leaves both fields unchanged. Either way the customer address is rewritten as
		// mCountry followed by mStreet.
		private void typeCountyClick(final DIYCompositeModuleCtrl info)
		{
			new YXAreaView(AddShopBasicInfoActivity.this, new YXAreaView.AreaListener()
			{
				@Override
				public void onDateChange(String areaStr,int areaId) 
				{
					if(areaId!=0)
					{
						mAreaID = areaId;
						areaStr = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
						mCountry = areaStr;
					}
					info.getObj().setText(areaStr);
					if(mCustormerAddress != null)
					{
						mCustormerAddress.getObj().setText(mCountry+mStreet);
					}
				}
			}, mAreaID, false);
		}
	
	};
	
	/**
	 * Fills every position row with GpsBaidu's current address when the screen opens.
	 */
	private void initPositonInfo()
	{
		for(int i = 0; i < mCompositCtlList.size(); i++)
		{
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(info.getType().equals("position"))
			{
				info.getObj().setText(GpsBaidu.getInstance().getPositionAddress());
			}
		}
	}
	
	/**
	 * Chooses the label in the same order typeShopGpsAddressClick uses for mGpsStatus: valid GPS
	 * first, then a nonzero GpsBaidu status, otherwise not located.
	 */
	private void setGpsState()
	{
		for(int i = 0; i < mCompositCtlList.size(); i++)
		{
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(info.getType().equals("gpsstate"))
			{
				String gpsStatuStr;
				if(GpsWork.getInstance().isGpsValid())
				{
					gpsStatuStr = "GPS定位";
				}
				else
				{
					int status = GpsBaidu.getInstance().getBaiduGpsStatus();
					if(status == 0)
					{
						gpsStatuStr = "未定位";
					}
					else
					{
						gpsStatuStr = "基站定位";
					}
				}
				info.getObj().setText(gpsStatuStr);
			}
		}
	}
	
	/**
	 * Keeps only these scalar fields; onCreate rebuilds the controls and channel lists from the
	 * databases. mGpsStatus is stored under the key "gpsStatus".
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putInt("mCurIndex", this.mCurIndex);
		outState.putInt("mCurId", this.mCurId);
		outState.putString("mCurName", this.mCurName);
		outState.putInt("mLon",mLon);
		outState.putInt("mLat",mLat);
		outState.putInt("mAreaID",mAreaID);
		outState.putInt("gpsStatus",mGpsStatus);
		outState.putString("mStreet", mStreet); 
		outState.putString("mCountry", mCountry);
	}
	
	/**
	 * Runs after onCreate, so these values replace the defaults; the keys must match those written
	 * in onSaveInstanceState.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		this.mCurIndex = savedInstanceState.getInt("mCurIndex");
		this.mCurId = savedInstanceState.getInt("mCurId");
		this.mCurName = savedInstanceState.getString("mCurName");
		this.mLon = savedInstanceState.getInt("mLon");
		this.mLat = savedInstanceState.getInt("mLat");
		this.mAreaID = savedInstanceState.getInt("mAreaID");
		this.mGpsStatus = savedInstanceState.getInt("gpsStatus");
		this.mStreet = savedInstanceState.getString("mStreet");
		this.mCountry = savedInstanceState.getString("mCountry");
	}
	
	/**
	 * beforeTextChanged keeps the text sequence. afterTextChanged copies its string into mStreet
	 * and rebuilds the customer address as mCountry plus mStreet.
	 */
	private TextWatcher textChangedListener = new TextWatcher() 
	{
		private CharSequence temp;
		@Override
		public void afterTextChanged(Editable s) {
			String address = temp.toString();
			mStreet = address;
			if(mCustormerAddress!=null)
			{
				mCustormerAddress.getObj().setText(mCountry + mStreet);  
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
		
	/**
	 * When a photo control exists, looks up this shop's photo IDs by the mPicSum key and removes
	 * the first one from PhotoUtil's lock list.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mImageShop!=null)
		{
			//释放当前网点照片的锁定
			ArrayList<Integer> id = PhotoMsgDB.getInstance().getAddshopPhotoId(mPicSum.getPicType(), mPicSum.getEventFlag(), mPicSum.getObjId());
				if(id.size()>0)
				 PhotoUtil.getInstance().removeId2LockList(id.get(0));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data intent is ignored for both request codes.
		if(data!=null)
		{
			Bundle extras = data.getExtras();
			switch(requestCode)
			{
			case SUBACTIVITY_POS:
				if(resultCode == RESULT_OK && extras!= null)
				{
					// A map pick counts as a GPS fix: status becomes 1 and the coordinates come
					// from the "mLon" and "mLat" extras.
					this.mGpsStatus = 1;
					this.mLon = extras.getInt("mLon");
					this.mLat = extras.getInt("mLat");
				}
				break;
			case SUBACTIVITY_CHOOSE_CHANNAL:
				if(resultCode == RESULT_OK && extras != null)
				{
					mCurId = extras.getInt("ChannelId");
					mCurName = extras.getString("ChannelName");
					//如果不选择,则将Spinner显示当前的场景
					if(mCurId == 0)
					{
						mChannelSpinner.setSelection(mCurIndex);
						break;
					}
					else if(mChannelids.contains(mCurId))
					{
						mChannelSpinner.setSelection(mChannelids.indexOf(mCurId));
					}
					else
					{
						//将名称列表的末尾更换为最新选择的通路,同时再添加通路选项(因为需要再次添加)
						mChannelnames.remove(mChannelnames.size()-1);
						mChannelnames.add(mCurName);
						mChannelnames.add(this.getResources().getString(R.string.all_channels));//在现有场景列表最后添加全部渠道选项，用户可再次点击选择新的渠道
						
						mChannelids.remove(mChannelids.size()-1);
						mChannelids.add(mCurId);
						mChannelids.add(0);
						// The list changed, so a new adapter using the common_spinner layout
						// replaces the old one.
						mAdapter = new ArrayAdapter<String>(this,R.layout.common_spinner,mChannelnames);
						mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mChannelSpinner.setAdapter(mAdapter);
						mChannelSpinner.setSelection(mChannelids.size()-2,true);
					}
					//通路为经销商时显示本地下拉框，否则隐藏
					if(mCurName != null&&Config.getEnID() == Config.EnID.TONGSHIDA)
					{
						if(mCurName.equals(this.getResources().getString(R.string.channels_tradesman)))
						{
							setControlMode("ComboBoxLocal", View.VISIBLE);
						}
						else
						{
							setControlMode("ComboBoxLocal", View.GONE);
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Matches on the definition's stored type and acts only on the first match whose layout view
	 * is found. Hiding first sets the control's text to "无".
	 */
	private void setControlMode(String type, int visibility) 
	{
		for(int i=0; i<mFieldDefInfos.size(); i++)
		{
			if (mFieldDefInfos.get(i).getType().equals(type)){
				View layoutView = findViewById(mCompositCtlList.get(i).getLayoutID());
				if(layoutView != null)
				{
					if(visibility == View.GONE)
						mCompositCtlList.get(i).getObj().setText("无");
					
					layoutView.setVisibility(visibility);
					break;
				}
			}
		}
	}
	
	/**
	 * Shows the bitmap of the first photo stored under the mPicSum key, or the take-picture
	 * placeholder when there is none.
	 */
	protected void refreshPhoto()
	{
		//拍照或查看成功后调用此函数刷新网点照片
		if(mImageShop!=null)
		{
			ArrayList<Integer> id = PhotoMsgDB.getInstance().getAddshopPhotoId(mPicSum.getPicType(), mPicSum.getEventFlag(), mPicSum.getObjId());
			if(id.size()>0)
			{
				Bitmap bm = PhotoUtil.getInstance().getBitmap(id.get(0));
				mImageShop.setImageBitmap(bm);
			}
			else
				mImageShop.setImageResource(R.drawable.imageview_take_pic);
		}
	}
	
	/**
	 * Hands the back press to the parent activity, which must be an OperShopGroupActivity or the
	 * cast throws.
	 */
	@Override
	public void onBackPressed() 
	{
		OperShopGroupActivity group = (OperShopGroupActivity)this.getParent();
		group.onBackPressed();
	}
}

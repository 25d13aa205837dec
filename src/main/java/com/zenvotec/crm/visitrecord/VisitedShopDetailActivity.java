/*
 * Shows a read-only detail list for one shop from a visit record. onCreate calls initData, which
 * loads the field scheme, the lookup lists and the shop row for the "ShopId" extra, and marks the
 * shop's franchisers. It then calls loadData, which walks the scheme in order and turns each field
 * with a non-empty value into a label/value row. getValue resolves each field from one of two
 * sources: the shop's built-in columns, mapping ids to names through the lookup lists, or the
 * shop's self-defined JSON data. strFormat pads the labels. All rows go into one group appended to
 * the inherited mDatas, and then the scroll view is given this activity as data source and
 * delegate.
 */
package com.zenvotec.crm.visitrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ChannelDB;
import com.zenvotec.crm.basicinfo.DistrictDB;
import com.zenvotec.crm.basicinfo.FormFranchiser;
import com.zenvotec.crm.basicinfo.FormKACode;
import com.zenvotec.crm.basicinfo.FormProxy;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.KACodeDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.shopmanage.ShopSchemeDB;
import com.zenvotec.crm.shopmanage.ShopSchemeDefineInfo;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.diycontrol.DIYCompositeModuleCtrl;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitedShopDetailActivity extends BaseActivity {
	protected DIYCompositeModuleCtrl mCustormerAddress;
	protected ImageView mImageShop;
	protected TextView mTextViewDate;
	protected TextView mTextViewTime;
	protected TextView mTextViewArea;
	/**
	 * String resource shown for a policy or KA id that matches no entry in its lookup list.
	 */
	private static final int SPINNER_DEFAULT_RESID = R.string.nothing;
	
	protected ArrayList<ShopSchemeDefineInfo> mFieldDefInfos;
	ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();
	protected PicSumInfo mPicSum = new PicSumInfo();
	
	ArrayList<FormUserCode> mPolicyArray = new ArrayList<FormUserCode>();
	protected ArrayList<FormKACode> mKaArray = new ArrayList<FormKACode>();
    protected ArrayList<FormProxy> mProxyArray = new ArrayList<FormProxy>();
    private FormShop mFormshopItem = null;
    
	protected BaseAdapter mFranchiserAdapter;
	protected ArrayList<FormFranchiser>  mFranshierArray;
	
	boolean mIsFranchiserModify = false;
	boolean mIsAddressCanModify = false;
	
	protected int mAreaID;
	protected String mStreet = "";
	protected int mGpsStatus;
	protected int mLon;
	protected int mLat;
	protected String mCountry = "";
	protected String mDate = "";
	protected String mTime = "";
	protected String mCustomerName = "";
	protected String mArea = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutTitle("拜访记录详情查看");
		// initData must run first, because loadData and getValue read the scheme, lookup lists and
		// shop row that it fills.
		initData();
		loadData( );
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	/**
	 * Read from the "ShopId" intent extra; it is 0 when the extra is absent.
	 */
	private int shopID;
	private void initData() {
		mFieldDefInfos = ShopSchemeDB.getInstance().getShopModuleData();
		shopID = getIntent().getIntExtra("ShopId", 0);
		mKaArray  = KACodeDB.getInstance().getKACodes();
		mPolicyArray = UserCodeDB.getInstance().getUserCode("ShopGrade");
		mFormshopItem = ShopDB.getInstance().getShopDetailInfo(shopID);
		mFranshierArray = FranchiserDB.getInstance().getFranshier();
		String franshier = mFormshopItem.getFranchiser();
		if(franshier == null)
			return;
		int length = franshier.length();
		// Strings of two characters or fewer, such as "[]", hold no id and are skipped.
		if (length > 2) {
			try
			{
				JSONArray array = new JSONArray(franshier);
				if(array != null)
				{
					// For each id in the JSON array, the first franchiser with that id gets flag 1
					// and ids with no match are ignored. A parse or type error stops the loop and
					// is only printed.
					for(int i = 0; i < array.length(); i++)
					{
						for(int j = 0; j < mFranshierArray.size(); j++)
						{
							if(array.getInt(i) == mFranshierArray.get(j).getId())
							{
								mFranshierArray.get(j).setFlag(1);
								break;
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}				
		}
	}
	

	private void loadData() {
		LinkedList<BaseData> data = new LinkedList<BaseData>();
		
		for (int i = 0; i < mFieldDefInfos.size(); i++) {
			ShopSchemeDefineInfo shopSchemeInfo = mFieldDefInfos.get(i);
			int isDefine = shopSchemeInfo.getIsDefined();
			String markId = shopSchemeInfo.getMarkId();
			// The photo field is never listed as a text row.
			if (markId.equals("photoId")) {
				continue;
			}
			String value = getValue(markId, isDefine);
			// Fields whose value resolves to "" are left out. Unknown GPS states, a channel id of
			// 0 and an unmatched franchiser therefore produce no row.
			if (value.equals("")) {
				continue;
			} else {
				data.add(new BaseData(strFormat(shopSchemeInfo.getName()), value, 0,
						R.layout.base_text_left_item));
			}
		}
		// The whole detail forms one group in mDatas, in scheme order.
		mDatas.add(data);
	}

	/**
	 * Pads a field label and appends a colon. Labels containing "ID" are left-padded to 8
	 * characters and "KA" labels to 7, while 4-character labels only get the colon. Any other
	 * label is left-padded to 4 characters, and then every space becomes four spaces, or six when
	 * the label contains "/". For example, a 2-character label gets 2 padding spaces, which become
	 * 8 spaces before the label and colon. Labels longer than 4 characters get no padding.
	 */
	private String strFormat(String src) {
		String temp;
		if (src.contains("ID")) {
			temp = String.format("%8s:", src);
		}else if(src.contains("KA")){
			temp = String.format("%7s:", src);
		} else if (src.length() == 4) {
			temp = src + ":";
		} else {
			temp = String.format("%4s:", src);
			if(src.contains("/")){
				temp = temp.replace(" ", "      ");
			}else{
				temp = temp.replace(" ", "    ");
			}
			
		}
		return temp;
	}
	/**
	 * Returns the display text for one field. Type 0 means a built-in field chosen by markId, and
	 * an unmatched markId returns "". Any other type searches the shop's self-defined JSON array
	 * for the first object whose "markId" equals markId and returns its "value", or "" if none
	 * matches.
	 */
	private String getValue(String markId, int type) {
		String value = "";
		if (0 == type) {
			if (markId.equals("customerAddress")) {
				value = mFormshopItem.getCustomerAddress();
			} else if (markId.equals("position")) {
				value = mFormshopItem.getPosition();
				if(TextUtils.isEmpty(value))
				{
					value = "未定位";
				}
			} else if (markId.equals("gpsstate")) {
				// States 0, 1 and 2 map to fixed labels for not located, GPS and cell location;
				// any other state leaves "".
				int state = mFormshopItem.getS();
				if(0 == state)
				{
					value = "未定位";
				}
				else if(1 == state)
				{
					value = "GPS定位";
				}
				else if(2 == state)
				{
					value = "基站定位";
				}
			} else if (markId.equals("customerName")) {
				value = mFormshopItem.getCustomerName();
				// Kept in mCustomerName as a side effect; countyId likewise fills mAreaID and
				// mArea.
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
				String franchiser = mFormshopItem.getFranchiser();
				int length;
				int index;
				if(franchiser == null)
					return value;
				
				 // Only the first id in the array is shown. If no franchiser matches, the value
				 // stays "" and the row is hidden. Any exception is caught and leaves the
				 // value "".
				 if ((length = franchiser.length()) > 2) {
					try
					{
						JSONArray array = new JSONArray(franchiser);
						if(array != null)
						{
							// getString also accepts a numeric element, so an id stored as a
							// number or as quoted text both reach strToInt.
							int shipter = GpsUtils.strToInt(array.getString(0));
							index = -1;
							for(int i = 0; i < mFranshierArray.size(); i++)
							{
								if(mFranshierArray.get(i).getId() == shipter)
								{
									index = i;
									break;
								}

							}
							
							if(index >= 0)
								value = mFranshierArray.get(index).getName();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}				
				}
			} else if (markId.equals("policyId")) {
				int id = mFormshopItem.getPolicyId();
				// Holds the index of the first "ShopGrade" user code with the shop's policy id, or
				// -1. With no codes or no match, the default resource string is shown. KA ids
				// below follow the same lookup against mKaArray.
				int count = -1;

				if (mPolicyArray.size() > 0) {

					for (int i = 0; i < mPolicyArray.size(); i++) {
						if(mPolicyArray.get(i).getId() == id)
						{
							count = i;
							break;
						}
					}
				}
				if (count < 0) {
					value = getResources().getString(SPINNER_DEFAULT_RESID);
				} else {
					value = mPolicyArray.get(count).getName();
				}
			} else if(markId.equals("kaId")){
				int id = mFormshopItem.getKaId();
				int index = -1;
				if (mKaArray.size() > 0) {
					for (int i = 0; i < mKaArray.size(); i++) {
						if (mKaArray.get(i).getId() == id) {
							index = i;
							break;
						}
					}
				}
				if (index < 0) {
					value = getResources().getString(SPINNER_DEFAULT_RESID);
				} else {
					value = mKaArray.get(index).getName();
				}
			} else if (markId.equals("countyId")) {
				mAreaID = mFormshopItem.getCountyId();
				value = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
				mArea = value;
			} else if (markId.equals("channelId")){
				int id = mFormshopItem.getChannelId();
				// Channel id 0 yields "", which hides the row.
				if(id != 0){
					value = ChannelDB.getInstance().getChannelName(id);
				}
				
			}
		} else {
			JSONArray defindArray = ShopSchemeDB.getSelfDefinedDataArray(mFormshopItem.getDefined());
			String curmarkId;
			for (int i = 0; i < defindArray.length(); i++) {
				JSONObject obj = defindArray.optJSONObject(i);
				if (obj != null) {
					curmarkId = obj.optString("markId");
					if (curmarkId.equals(markId)) {
						value = obj.optString("value");
						break;
					}
				}
			}
		}
		return value;
	}

	
}

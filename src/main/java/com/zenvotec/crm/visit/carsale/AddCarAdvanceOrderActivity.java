/*
 * Shows the commodities in an expandable list and lets the user enter an advance order for each
 * one in the car-sale visit flow. Each child row has big-unit and small-unit fields for quantity,
 * price and gift quantity. Every edit is written into the row's ContentValues in mSecondNameMap
 * and then saved or deleted through AdviceOrderDB. Commodity type 0 is used for order lines and 2
 * for gift lines, and every such call passes the trailing constant 2. The GiftStyle system code
 * decides whether gift fields are shown and whether promotion policies are recounted after order
 * edits. Price fields are filled from a numeric popup instead of typing.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.YXNumInuptPopupWindow;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculateUtils;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class AddCarAdvanceOrderActivity extends CommonThreeListChooseCommodityActivity{
	
	/**
	 * True only when GiftStyle is "2" or "3". Order price or quantity edits then cancel executed
	 * policies and recount fixed promotion policies for the shop.
	 */
	private boolean mNeedCalculate=false;
	/**
	 * True only when GiftStyle is "1" or "3". The gift layout is then shown, and price edits save
	 * a gift line (type 2) as well as the order line.
	 */
	private boolean mNeedHandGift= false;
	/**
	 * Parent activity, cast in onCreate. Child rows read mCarCollectActivity.mIsConfirm from it to
	 * lock all inputs.
	 */
	private CheckStoreGroupActivity mCheckStoreGroupActivity;
	/**
	 * The numeric popup tied to the last price field touched, or null. Each new touch replaces it,
	 * and the back key dismisses it and sets it to null.
	 */
	private YXNumInuptPopupWindow mYxPopupWindow;
	/**
	 * Step from the "StepId" intent extra, default 0. It is part of the key used to look up the
	 * signature photo.
	 */
	private int mStepId;
	/**
	 * Holds the listener of the most recently built popup.
	 */
	private YXNumInuptPopupWindow.NumberListener mNumListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null GiftStyle, or any value other than "1", "2" or "3", leaves both flags false.
		String giftStyle = SystemCodeDB.getInstance().getSystemCode("GiftStyle");
		if (giftStyle != null && (giftStyle.equals("2") || giftStyle.equals("3"))) {
			mNeedCalculate = true;
		}
		if (giftStyle != null && (giftStyle.equals("1") || giftStyle.equals("3"))) {
			mNeedHandGift = true;
		}
		
		String commodity = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
		// Only a parsed value of exactly 1 selects filter type 11. Any other result, including a
		// missing code, selects 9.
		int hascommodity = GpsUtils.strToInt(commodity);
		if(hascommodity == 1){
			setFilterType(11);
		}else{
			setFilterType(9);
		}
		// The base adapter is replaced after super.onCreate so that child rows use the order
		// layout. The first group is expanded only when at least one first-level entry exists.
		mExpandAdapter = new NewExpandListViewAdapter(this);
		mExpandList.setAdapter(mExpandAdapter);
		if(mFirstID.size() > 0)
			groupExpandAndCollapse(0);
		
		mStepId = getIntent().getIntExtra("StepId", 0);
		// If the host is not a CheckStoreGroupActivity, this cast throws ClassCastException. The
		// same cast is repeated in setModifyChild.
		mCheckStoreGroupActivity = (CheckStoreGroupActivity)getParent();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// While the popup is showing, Back only closes it and returns true, so the activity stays
		// open. Any other case goes to the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mYxPopupWindow != null
				&& mYxPopupWindow.isShowing()) {
			mYxPopupWindow.dismiss();
			mYxPopupWindow = null;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	/**
	 * Returns true when a signature photo exists for this shop, the advance-order object type, the
	 * SIGN_ORDER photo type, the current visit and mStepId. A photo id of 0 means none was found.
	 */
	public boolean mIsetStatus(){
		//确认订单单
		PicSumInfo picsum = new PicSumInfo();
		picsum.setEventFlag(mShopId);
		picsum.setObjId(VisitOtherDB.VisitOtherType.ADVANCEORDERSTR.ordinal());
		picsum.setPicType(PhotoType.SIGN_ORDER.ordinal());
		picsum.setVisitId(PrefsSys.getVisitId());
		picsum.setStepId(mStepId);
		int mSignatureId = PhotoMsgDB.getInstance().getPhotoId(picsum);
		if (mSignatureId != 0) {
			return true;
		} else {
			return false;
		}
	}
	public void setModifyChild(){
		// The first call after a scan only clears the scanning flag. Later calls react to a
		// modification reported by the parent.
		if(mIsScanning){
			mIsScanning = false;
		}else{
			CheckStoreGroupActivity activity = (CheckStoreGroupActivity)getParent();
			boolean flag = activity.getIsModity();
			if(flag){
				//扫描带回商品ID，在expandlistview对应定位
				ContentValues cv = activity.getStockContentValues();
				if(cv != null){
					// The stock values must contain "commodityid". Unboxing a missing Integer
					// would throw a NullPointerException.
					int commodityID = cv.getAsInteger("commodityid");
					// Clearing the keyword and flag before filterData makes the whole list visible
					// again, so the scanned commodity can be found in it.
					mKeyword = "";
					mFlag = 0;
					mIsScanning = false;
					filterData();
					mExpandAdapter.notifyDataSetChanged();
					//对应折叠自营商品下的commodityID
					int parentID = getParentIDByCommodityID(commodityID);
					// Expands the first-level entry whose id equals the commodity's parent id. It
					// then searches the whole list again from position 0 for an entry whose id
					// equals the commodity id itself, and expands and selects it.
					for(int j = 0; j < mFirstNameMap.size(); j++){
						int id1 = mFirstNameMap.get(j).getAsInteger("id");
						if(id1 == parentID){
							groupExpandAndCollapse(j);
							for(int k = 0; k < mFirstNameMap.size(); k++){
								int id2 = mFirstNameMap.get(k).getAsInteger("id");
								if(id2 == commodityID){
									groupExpandAndCollapse(k);
									mExpandList.setSelectedGroup(k);
									break;
								}
							}
							break;
						}
					}
					// The modify flag is cleared only when stock values were returned. With null
					// values the list is just refiltered and the flag stays set.
					activity.setIsModity(false);
				}else{
					filterData();
					mExpandAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	@Override
	public void getThirdDetailInfo() {
		mSecondNameMap.clear();
		for(int i = 0; i < mFirstNameMap.size(); i++){
			ContentValues cv = mFirstNameMap.get(i);
			int sortType = cv.getAsInteger("sort_type");
			List<ContentValues> listArray = new ArrayList<ContentValues>();
			if(sortType == 1){
				mSecondNameMap.put(i, listArray);
			}else{
				int commodityId = cv.getAsInteger("id");
				AdviceOrderDB.getInstance().getOrderData(mSecondNameMap, i, commodityId, mShopId,2);
			}
		}
	}

	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		return null;
	}
	@Override
	public void getSelfFirstSortName(){
	}
	public class NewExpandListViewAdapter extends SecondExpandListViewAdapter {

		public NewExpandListViewAdapter(Context context) {
			super(context);
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// A new view and holder are inflated on every call and convertView is ignored. Each
			// row therefore gets fresh EditTexts, and listeners from earlier views do not build up
			// on the same widgets.
			convertView = mInflater.inflate(
					R.layout.visit_carsale_order_layout, null);
			holder = new ChildContainer1();
			holder.batchLayout = (LinearLayout) convertView.findViewById(R.id.layout_batch);
			holder.stockLayout = (RelativeLayout) convertView.findViewById(R.id.store_layout);
			holder.bigNumEdit = (EditText)convertView.findViewById(R.id.edit_bignum);
			holder.smallNumEdit = (EditText)convertView.findViewById(R.id.edit_smallnum);
			holder.bigPriceEdit = (EditText)convertView.findViewById(R.id.edit_bigprice);
			holder.smallPriceEdit = (EditText)convertView.findViewById(R.id.edit_smallprice);
			holder.bigNumGiftEdit = (EditText)convertView.findViewById(R.id.edit_gift_bignum);
			holder.smallNumGiftEdit = (EditText)convertView.findViewById(R.id.edit_gift_smallnum);
			holder.bigNumText = (TextView)convertView.findViewById(R.id.text_bignum);
			holder.smallNumText = (TextView)convertView.findViewById(R.id.text_smallnum);
			holder.bigPriceText = (TextView)convertView.findViewById(R.id.text_bigprice);
			holder.smallPriceText = (TextView)convertView.findViewById(R.id.text_smallprice);
			holder.bigNumGiftText = (TextView)convertView.findViewById(R.id.text_gift_bignum);
			holder.smallNumGiftText = (TextView)convertView.findViewById(R.id.text_gift_smallnum);
			holder.giftLayout = (LinearLayout)convertView.findViewById(R.id.layout_gift);
			
			convertView.setTag(holder);
			// Batch and stock sections are always hidden in this order layout.
			holder.batchLayout.setVisibility(View.GONE);
			holder.stockLayout.setVisibility(View.GONE);
			if(mNeedHandGift){
				holder.giftLayout.setVisibility(View.VISIBLE);
			}else{
				holder.giftLayout.setVisibility(View.GONE);
			}
			ContentValues contentValues = (ContentValues)getChild(groupPosition, childPosition);
			final int commodityId = contentValues.getAsInteger("commodityid");
			final String bigPrice = contentValues.getAsString("bigprice");
			final String smallPrice = contentValues.getAsString("smallprice");
			
			// units[0] is the big unit and units[1] the small unit when present. With a single
			// unit, smallUnit is "" and all small-unit fields become invisible.
			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);//获取商品大小计量单位
			String smallUnit = units.length > 1 ? units[1] : "";
			FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(commodityId,mShopId);
				if(units.length == 1){
					holder.smallNumEdit.setVisibility(View.INVISIBLE);
					holder.smallNumText.setVisibility(View.INVISIBLE);
					holder.smallNumGiftEdit.setVisibility(View.INVISIBLE);
					holder.smallNumGiftText.setVisibility(View.INVISIBLE);
					holder.smallPriceEdit.setVisibility(View.INVISIBLE);
					holder.smallPriceText.setVisibility(View.INVISIBLE);
				}else{
					holder.smallNumEdit.setVisibility(View.VISIBLE);
					holder.smallNumText.setVisibility(View.VISIBLE);
					String smallNum = contentValues.getAsString("smallnum");
					// A stored quantity is shown only when it parses to more than 0. An empty
					// value or "0" leaves the field blank.
					if(smallNum!=null && smallNum.length() !=0 && GpsUtils.strToInt(smallNum) > 0){
						holder.smallNumEdit.setText(smallNum);
					}
					holder.smallNumText.setText(units[1]);
					holder.smallNumGiftEdit.setVisibility(View.VISIBLE);
					holder.smallNumGiftText.setVisibility(View.VISIBLE);
					String smallGiftNum = contentValues.getAsString("giftsmallnum");
					if(smallGiftNum!=null && smallGiftNum.length() !=0 && GpsUtils.strToInt(smallGiftNum) > 0){
						holder.smallNumGiftEdit.setText(smallGiftNum);
					}
					holder.smallNumGiftText.setText(units[1]);
					holder.smallPriceEdit.setVisibility(View.VISIBLE);
					holder.smallPriceText.setVisibility(View.VISIBLE);
					holder.smallPriceEdit.setText(smallPrice);
				}
				// These setText calls run before any TextWatcher is attached, so filling the row
				// does not trigger a save.
				holder.bigPriceEdit.setText(bigPrice);
				String bignum = contentValues.getAsString("bignum");
				if(bignum!=null && bignum.length() !=0 && GpsUtils.strToInt(bignum) > 0){
					holder.bigNumEdit.setText(bignum);
				}
				holder.bigNumText.setText(units[0]);
				
				String giftBigNum = contentValues.getAsString("giftbignum");
				if(giftBigNum!=null && giftBigNum.length() !=0 && GpsUtils.strToInt(giftBigNum) > 0){
					holder.bigNumGiftEdit.setText(giftBigNum);
				}
				holder.bigNumGiftText.setText(units[0]);
				// In price mode 0, the form's prices replace the row's prices and both price
				// fields are disabled. The row's stored values are not updated here. Any other
				// mode shows the row's own prices, with a label range taken from the form, such as
				// "(price-limit)". With no form, both prices show "0.00".
				if(form!=null){
					if(form.getPriceMode() == 0){
						holder.smallPriceEdit.setText(form.getSmallPrice());
						holder.smallPriceText.setText(getResources().getString(R.string.visit_singleprice)+smallUnit);
						holder.smallPriceEdit.setEnabled(false);
	
						holder.bigPriceEdit.setText(form.getBigPrice());
						holder.bigPriceText.setText(getResources().getString(R.string.visit_singleprice)+units[0]);
						holder.bigPriceEdit.setEnabled(false);
					}else{
						holder.smallPriceEdit.setText(contentValues.getAsString("smallprice"));
						holder.smallPriceText.setText(getResources().getString(R.string.visit_singleprice)+smallUnit+"("+form.getSmallPrice()+"-"+form.getSmallLimitPrice()+")");
						
						holder.bigPriceEdit.setText(contentValues.getAsString("bigprice"));
						holder.bigPriceText.setText(getResources().getString(R.string.visit_singleprice)+units[0]+"("+form.getBigPrice()+"-"+form.getBigLimitPrice()+")");
					}
				}else{
					holder.smallPriceEdit.setText("0.00");
					holder.bigPriceEdit.setText("0.00");
					holder.smallPriceText.setText(getResources().getString(R.string.visit_singleprice)+smallUnit);
					holder.bigPriceText.setText(getResources().getString(R.string.visit_singleprice)+units[0]);
				}
				// Once the order is confirmed (value 1), all six inputs are disabled. Android does
				// not call a touch listener on a disabled view, so the price popup cannot open
				// either.
				if(mCheckStoreGroupActivity.mCarCollectActivity.mIsConfirm == 1){
					holder.smallPriceEdit.setEnabled(false);
					holder.bigPriceEdit.setEnabled(false);
					holder.bigNumEdit.setEnabled(false);
					holder.smallNumEdit.setEnabled(false);
					holder.bigNumGiftEdit.setEnabled(false);
					holder.smallNumGiftEdit.setEnabled(false);
				}
				// On ACTION_DOWN, any open popup is dismissed and a new one is built for this
				// field. Returning true consumes every touch, so the EditText never handles the
				// touch itself.
				holder.bigPriceEdit.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							if(mYxPopupWindow != null){
								mYxPopupWindow.dismiss();
								mYxPopupWindow = null;
							}
							buildYXPopupWindow((EditText) v,true,commodityId);
						}
						return true;
					}
				});
				holder.smallPriceEdit.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							if(mYxPopupWindow != null){
								mYxPopupWindow.dismiss();
								mYxPopupWindow = null;
							}
							buildYXPopupWindow((EditText) v,false,commodityId);
						}
						return true;
					}
				});
				// onTextChanged keeps the new text in temp, and afterTextChanged uses it. The big
				// price is stored in the row. The order line (and the gift line when hand gifts
				// are on) is saved while either price is non-empty. For example, clearing the big
				// price while the small price is "1.50" still saves, but clearing both deletes the
				// lines.
				holder.bigPriceEdit.addTextChangedListener(new TextWatcher(){
        			private CharSequence temp;
        			@Override
        			public void onTextChanged(CharSequence s, int start, int before,
        					int count) {
        				temp = s;	
        			}
        			@Override
        			public void beforeTextChanged(CharSequence s, int start, int count,
        					int after) {
        			}
        			@Override
        			public void afterTextChanged(Editable s) {
        				String value  = temp.toString();
        				mSecondNameMap.get(groupPosition).get(childPosition).put("bigprice", value);
        				ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
        				if(value != null && value.length() > 0){
        					saveData(childPosition,groupPosition,0);
        					if(mNeedHandGift){
        						saveData(childPosition,groupPosition,2);
        					}
        				}else{
        					String smallPrice = cv.getAsString("smallprice");
        					if(smallPrice != null && smallPrice.length() != 0){
        						saveData(childPosition,groupPosition,0);
        						if(mNeedHandGift){
        							saveData(childPosition,groupPosition,2);
        						}
        					}else{
        						AdviceOrderDB.getInstance().deleteOrderData(cv, 0,2);
        						if(mNeedHandGift){
        							AdviceOrderDB.getInstance().deleteOrderData(cv, 2,2);
        						}
        					}
        				}
        				// Cancels executed policies of type 2 and rebuilds the shop's fixed policy
        				// list. Only its count is kept, in preferences, and the list itself is
        				// discarded.
        				if(mNeedCalculate){
        					//清除本店所有促销政策
        					PromotionCalculatedDB.getInstance().cancleExcutedPolicy(2);
        					ArrayList<FormPromotionCase> promotionCaseList= new ArrayList<FormPromotionCase>();
        					int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
        					PrefsSys.setLocalPromotionCaseCount(count);
        				}
        			}
				});

				// Mirror of the big-price watcher. It stores the small price and falls back to the
				// big price to decide between save and delete.
				holder.smallPriceEdit.addTextChangedListener(new TextWatcher(){
        			private CharSequence temp;
        			@Override
        			public void onTextChanged(CharSequence s, int start, int before,
        					int count) {
        				temp = s;	
        			}
        			@Override
        			public void beforeTextChanged(CharSequence s, int start, int count,
        					int after) {
        			}
        			@Override
        			public void afterTextChanged(Editable s) {
        				String value  = temp.toString();
        				mSecondNameMap.get(groupPosition).get(childPosition).put("smallprice", value);
        				ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
        				if(value != null && value.length() > 0){
        					saveData(childPosition,groupPosition,0);
        					if(mNeedHandGift){
        						saveData(childPosition,groupPosition,2);
        					}
        				}else{
        					String bigPrice = cv.getAsString("bigprice");
        					if(bigPrice != null && bigPrice.length() != 0){
        						saveData(childPosition,groupPosition,0);
        						if(mNeedHandGift){
        							saveData(childPosition,groupPosition,2);
        						}
        					}else{
        						AdviceOrderDB.getInstance().deleteOrderData(cv, 0,2);
        						if(mNeedHandGift){
        							AdviceOrderDB.getInstance().deleteOrderData(cv, 2,2);
        						}
        					}
        				}
        				if(mNeedCalculate){
        					//清除本店所有促销政策
        					PromotionCalculatedDB.getInstance().cancleExcutedPolicy(2);
        					ArrayList<FormPromotionCase> promotionCaseList= new ArrayList<FormPromotionCase>();
        					int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
        					PrefsSys.setLocalPromotionCaseCount(count);
        				}
        			}
				});
				
				// Stores the big quantity and saves or deletes only the order line (type 0). The
				// row is kept while either quantity is non-empty, and promotions are recounted
				// afterwards when enabled.
				holder.bigNumEdit.addTextChangedListener(new TextWatcher(){
        			private CharSequence temp;
        			@Override
        			public void onTextChanged(CharSequence s, int start, int before,
        					int count) {
        				temp = s;	
        			}
        			@Override
        			public void beforeTextChanged(CharSequence s, int start, int count,
        					int after) {
        			}
        			@Override
        			public void afterTextChanged(Editable s) {
        				ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
        				String value  = temp.toString();
        				mSecondNameMap.get(groupPosition).get(childPosition).put("bignum", value);
        				if(value != null && value.length() > 0){
        					saveData(childPosition,groupPosition,0);
        				}else{
        					String smallNum = cv.getAsString("smallnum");
        					if(smallNum != null && smallNum.length() != 0){
        						saveData(childPosition,groupPosition,0);
        					}else{
        						AdviceOrderDB.getInstance().deleteOrderData(cv,0,2);
        					}
        				}
        				if(mNeedCalculate){
        					//清除本店所有促销政策
        					PromotionCalculatedDB.getInstance().cancleExcutedPolicy(2);
        					ArrayList<FormPromotionCase> promotionCaseList= new ArrayList<FormPromotionCase>();
        					int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
        					PrefsSys.setLocalPromotionCaseCount(count);
        				}
        			}
				});

				// Same as the big-quantity watcher, but it stores the small quantity and falls
				// back to the big quantity.
				holder.smallNumEdit.addTextChangedListener(new TextWatcher(){
        			private CharSequence temp;
        			@Override
        			public void onTextChanged(CharSequence s, int start, int before,
        					int count) {
        				temp = s;	
        			}
        			@Override
        			public void beforeTextChanged(CharSequence s, int start, int count,
        					int after) {
        			}
        			@Override
        			public void afterTextChanged(Editable s) {
        				ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
        				String value  = temp.toString();
        				mSecondNameMap.get(groupPosition).get(childPosition).put("smallnum", value);
        				if(value != null && value.length() > 0){
        					saveData(childPosition,groupPosition,0);
        				}else{
        					String bigNum = cv.getAsString("bignum");
        					if(bigNum != null && bigNum.length() != 0){
        						saveData(childPosition,groupPosition,0);
        					}else{
        						AdviceOrderDB.getInstance().deleteOrderData(cv,0,2);
        					}
        				}
        				if(mNeedCalculate){
        					//清除本店所有促销政策
        					PromotionCalculatedDB.getInstance().cancleExcutedPolicy(2);
        					ArrayList<FormPromotionCase> promotionCaseList= new ArrayList<FormPromotionCase>();
        					int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
        					PrefsSys.setLocalPromotionCaseCount(count);
        				}
        			}
				});
				// Gift quantities save or delete only the gift line (type 2) and never trigger a
				// promotion recount.
				holder.bigNumGiftEdit.addTextChangedListener(new TextWatcher(){
        			private CharSequence temp;
        			@Override
        			public void onTextChanged(CharSequence s, int start, int before,
        					int count) {
        				temp = s;	
        			}
        			@Override
        			public void beforeTextChanged(CharSequence s, int start, int count,
        					int after) {
        			}
        			@Override
        			public void afterTextChanged(Editable s) {
        				ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
        				String value  = temp.toString();
        				mSecondNameMap.get(groupPosition).get(childPosition).put("giftbignum", value);
        				if(value != null && value.length() > 0){
        					saveData(childPosition,groupPosition,2);
        				}else{
        					String smallNum = cv.getAsString("giftsmallnum");
        					if(smallNum != null && smallNum.length() != 0){
        						saveData(childPosition,groupPosition,2);
        					}else{
        						AdviceOrderDB.getInstance().deleteOrderData(cv, 2,2);
        					}
        				}
        			}
				});
				// Stores the small gift quantity. The gift line is kept while either gift quantity
				// is non-empty.
				holder.smallNumGiftEdit.addTextChangedListener(new TextWatcher(){
        			private CharSequence temp;
        			@Override
        			public void onTextChanged(CharSequence s, int start, int before,
        					int count) {
        				temp = s;	
        			}
        			@Override
        			public void beforeTextChanged(CharSequence s, int start, int count,
        					int after) {
        			}
        			@Override
        			public void afterTextChanged(Editable s) {
        				ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
        				String value  = temp.toString();
        				mSecondNameMap.get(groupPosition).get(childPosition).put("giftsmallnum", value);
        				if(value != null && value.length() > 0){
        					saveData(childPosition,groupPosition,2);
        				}else{
        					String bigNum = cv.getAsString("giftbignum");
        					if(bigNum != null && bigNum.length() != 0){
        						saveData(childPosition,groupPosition,2);
        					}else{
        						AdviceOrderDB.getInstance().deleteOrderData(cv,2,2);
        					}
        				}
        			}
				});
			return convertView;
		}
		
		
		/**
		 * Set as the view tag, but rows are always inflated from scratch, so the tag is never read
		 * back here.
		 */
		private class ChildContainer1{
			private EditText smallNumGiftEdit;
			private TextView bigNumText;
			private TextView bigNumGiftText;
			private EditText bigNumGiftEdit;
			private LinearLayout giftLayout;
			private TextView bigPriceText;
			private TextView smallNumGiftText;
			public EditText bigPriceEdit;
			private TextView smallPriceText;
			private EditText smallNumEdit;
			private EditText bigNumEdit;
			private TextView smallNumText;
			public EditText smallPriceEdit;
			public LinearLayout batchLayout;
			public RelativeLayout stockLayout;
		}
		/**
		 * Shared by the adapter and overwritten on each getChildView call. The listeners rely on
		 * captured positions, not on this field.
		 */
		private ChildContainer1 holder = null;
	}
	/**
	 * Builds a numeric popup for one price field. It is seeded with the field's text, or with an
	 * empty value when the field is empty or holds a price of 0 or less, such as "0.00".
	 */
	private void buildYXPopupWindow(final EditText edit, final boolean isBigPrice,final int id){
		mNumListener = new YXNumInuptPopupWindow.NumberListener() {
			@Override
			public void onDataChanged(String result) {
				// The price mode is read again when the result arrives. In mode 1, a value that
				// fails isFitCondition is dropped and the field is left unchanged.
				FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(id, mShopId);
				if(form!=null && form.getPriceMode() == 1){
					if(!AdviceOrderDB.getInstance().isFitCondition(result, isBigPrice,form, AddCarAdvanceOrderActivity.this)){
						return;
					}
				}
				// An empty result becomes "0.00". Otherwise the value is converted to a long and
				// formatted back into a price string. The setText fires the field's TextWatcher,
				// which stores and saves the value before the list is redrawn.
				if(result == null || result.length() == 0){
					edit.setText("0.00");
				}else{
					long priceNum = GpsUtils.priceStrToLong(result);
					edit.setText(GpsUtils.longToPriceStr(priceNum));
				}
				mExpandAdapter.notifyDataSetChanged();
			}
		};
		mYxPopupWindow = new YXNumInuptPopupWindow(this,mNumListener,HardWare.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		if(edit.getText().toString().length() == 0 || GpsUtils.strToFloat(edit.getText().toString()) <= 0){
			mYxPopupWindow.setInitValue("");
		}else{
			mYxPopupWindow.setInitValue(edit.getText().toString());
		}
	}
	/**
	 * Saves one row as an order line (0) or a gift line (2). Only order saves recount the
	 * car-sales money total.
	 */
	public void saveData(int childPosition,int groupPosition,int commodityType){
		ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
		AdviceOrderDB.getInstance().saveOrderData(cv,commodityType,2);
		if(commodityType == 0){
			AdviceOrderDB.getInstance().carSalesMoneyCount(2);
		}
	}

}

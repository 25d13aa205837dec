/*
 * Shows a car-sale order entry screen inside a CheckStoreGroupActivity parent. The screen is an
 * expandable commodity list whose child rows take big- and small-unit quantities, gift quantities
 * and unit prices. onCreate reads system codes that decide whether gift fields appear and whether
 * promotions are recalculated, then installs NewExpandListViewAdapter. getThirdDetailInfo loads
 * each commodity's saved order rows from AdviceOrderDB into mSecondNameMap. Every edit in a row
 * writes the new value into that row's ContentValues in mSecondNameMap and at once saves or
 * deletes the matching order record, so the map and the database change together. Price fields are
 * changed through a numeric popup whose result is written back into the EditText, which then fires
 * the same save path.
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

public class AddCarOrderActivity extends CommonThreeListChooseCommodityActivity{

	/**
	 * Numeric popup built for the last touched price field, or null. Each touch on a price field
	 * dismisses the previous popup before building a new one.
	 */
	private YXNumInuptPopupWindow mYxPopupWindow;
	/**
	 * Listener of the latest popup; buildYXPopupWindow replaces it on every call.
	 */
	private YXNumInuptPopupWindow.NumberListener mNumListener;
	/**
	 * Parent activity, cached at the end of onCreate from getParent(). getChildView reads its car
	 * collect confirmation state.
	 */
	private CheckStoreGroupActivity mCheckStoreGroupActivity;
	/**
	 * True when GiftStyle is "2" or "3". Every quantity or price edit then cancels executed
	 * policies of kind 0 and recounts the fixed promotion policies.
	 */
	private boolean mNeedCalculate = false;
	/**
	 * True when GiftStyle is "1" or "3". Gift rows are then shown, and price edits also save or
	 * delete the gift entry (type 2). GiftStyle "3" sets both this flag and mNeedCalculate.
	 */
	private boolean mNeedHandGift = false;
	/**
	 * Step id from the launching intent, 0 when the extra is absent. It is used only in the
	 * signature photo lookup.
	 */
	private int mStepId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A null GiftStyle, or any value other than "1", "2" or "3", leaves both flags false.
		String giftStyle = SystemCodeDB.getInstance().getSystemCode("GiftStyle");
		if(giftStyle != null && (giftStyle.equals("2") || giftStyle.equals("3")))
		{
			mNeedCalculate = true;
		}
		
		if(giftStyle != null && (giftStyle.equals("1") || giftStyle.equals("3")))
		{
			mNeedHandGift = true;
		}
		// A parsed ShopLoad_Com value of 1 selects filter type 11; any other parsed value selects
		// 9.
		String commodity = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
		int hascommodity = GpsUtils.strToInt(commodity);
		
		if(hascommodity == 1)
		{
			setFilterType(11);
		}
		else
			setFilterType(9);
		
		// The adapter is set before group 0 is expanded below, so the expansion has rows to show.
		mExpandAdapter = new NewExpandListViewAdapter(this);
		mExpandList.setAdapter(mExpandAdapter);

		// Group 0 is opened only when at least one first-level entry exists, so an empty list is
		// left alone.
		if(mFirstID.size() > 0 )
		{
			groupExpandAndCollapse(0);
		}
		
		mStepId = getIntent().getIntExtra("StepId", 0);
		
		// The cast requires the activity to run inside a CheckStoreGroupActivity; a parent of
		// another type throws ClassCastException here.
		mCheckStoreGroupActivity =  (CheckStoreGroupActivity)getParent();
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
		boolean bRet = true ;
		// Back pressed while the popup is showing only closes the popup. It returns true, which
		// consumes the key so the activity stays open. Every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mYxPopupWindow != null && mYxPopupWindow.isShowing()) {
			mYxPopupWindow.dismiss();
			mYxPopupWindow = null ;
		} else {
			bRet = super.onKeyDown(keyCode, event) ;
		}
		return bRet;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reports whether an order signature photo exists. It builds a query from the shop id, the
	 * order-money object type, the sign-order photo type, the current visit id and mStepId. It
	 * returns true when PhotoMsgDB gives a non-zero photo id and false when it gives 0.
	 */
	public boolean mIsetStatus()
	{
		PicSumInfo picsum = new PicSumInfo();
		picsum.setEventFlag(mShopId);
		picsum.setObjId(VisitOtherDB.VisitOtherType.ORDERMONEYSTR.ordinal());
		picsum.setPicType(PhotoType.SIGN_ORDER.ordinal());
		picsum.setVisitId(PrefsSys.getVisitId());
		picsum.setStepId(mStepId);
		int mSignatureId = PhotoMsgDB.getInstance().getPhotoId(picsum);
		
		if(mSignatureId != 0)
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Refreshes the list after the parent reports a change. If mIsScanning is set, the call only
	 * clears it and skips this one refresh. Otherwise, when the parent's modify flag is set, it
	 * re-filters the full list with an empty keyword and flag 0. If the parent also holds stock
	 * values, it then jumps to that commodity.
	 */
	public void setModifyChild()
	{
		if(mIsScanning)
		{
			mIsScanning = false;
		}
		else
		{
			CheckStoreGroupActivity activity = (CheckStoreGroupActivity)getParent();
			boolean flag = activity.getIsModity();
			
			if(flag)
			{
				ContentValues cv = activity.getStockContentValues();
				
				if(cv != null)
				{
					// The parent's stock values must carry "commodityid"; this integer drives both
					// searches below.
					int commodityID = cv.getAsInteger("commodityid");
					mKeyword = "";
					mFlag = 0;
					mIsScanning = false;
					filterData();
					mExpandAdapter.notifyDataSetChanged();
					
					// Makes two passes over mFirstNameMap. The first finds the group whose id is
					// the commodity's parent id and passes its index to groupExpandAndCollapse.
					// The second finds a group whose id equals the commodity id and expands and
					// selects it. Example: commodity 57 under parent 12 at index 3 passes index 3
					// first, then selects whichever index holds id 57, if any does.
					int parentID = getParentIDByCommodityID(commodityID);
					for(int j = 0; j < mFirstNameMap.size(); j++)
					{
						int id1 = mFirstNameMap.get(j).getAsInteger("id");
						if(id1 == parentID)
						{
							groupExpandAndCollapse(j);
							for(int k = 0; k < mFirstNameMap.size(); k++)
							{
								int id2 = mFirstNameMap.get(k).getAsInteger("id");
								if(id2 == commodityID)
								{
									groupExpandAndCollapse(k);
									mExpandList.setSelectedGroup(k);
									break;
								} 
							}
							break;
						}
					}
					// The modify flag is cleared only on this path. When the parent has no stock
					// values, the list is refreshed and the flag stays set.
					activity.setIsModity(false);
					return;
				}
				else
				{
					filterData();
					mExpandAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void getThirdDetailInfo() 
	{
		// The map is rebuilt from scratch and keyed by first-level index, so each child list lines
		// up with the group position the adapter uses.
		mSecondNameMap.clear();
		for(int i = 0; i < mFirstNameMap.size(); i++)
		{
			ContentValues cv = mFirstNameMap.get(i);
			int sortType = cv.getAsInteger("sort_type");
			List<ContentValues> list = new ArrayList<ContentValues>();

			// Entries with sort_type 1 get an empty child list. Every other entry has its order
			// rows for this shop filled in by AdviceOrderDB at index i.
			if(sortType == 1)
			{
				mSecondNameMap.put(i, list);
				continue;
			}

			int commodityId = cv.getAsInteger("id");
			AdviceOrderDB.getInstance().getOrderData(mSecondNameMap, i, commodityId, mShopId, 0);
		}
	} 

	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		return null;
	}

	@Override
	public void getSelfFirstSortName() {
	}
	//load popup layout
	private void buildYXPopupWindow(final EditText edit, final boolean isBigPrice, final int id)
	{
		// Runs when the popup returns a value. In price mode 1, input that fails isFitCondition
		// leaves the field unchanged. Empty input becomes "0.00"; any other input is parsed with
		// priceStrToLong and formatted back with longToPriceStr. Setting the text fires the
		// field's TextWatcher, which saves the order row.
		mNumListener = new YXNumInuptPopupWindow.NumberListener() {
			
			@Override
			public void onDataChanged(String result) 
			{
				FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(id, mShopId);
				if(form !=null && form.getPriceMode() == 1)
				{
					if(!AdviceOrderDB.getInstance().isFitCondition(result, isBigPrice, form, AddCarOrderActivity.this))
						return;
				}
				if (result==null || result.length()==0) 
				{
					edit.setText("0.00");
				}
				else
				{ 
					long priceNum =GpsUtils.priceStrToLong(result);
					edit.setText(GpsUtils.longToPriceStr(priceNum));
				}
				mExpandAdapter.notifyDataSetChanged();
			}
		};
		// The popup is created at full screen width and given a start value; this method does not
		// show it.
		mYxPopupWindow = new YXNumInuptPopupWindow(AddCarOrderActivity.this, 
				mNumListener, HardWare.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		// Empty or non-positive text starts the popup blank, so "0.00" gives "". A positive price
		// such as "3.50" is passed in as the start value.
		if (edit.getText().toString().length()==0||GpsUtils.strToFloat(edit.getText().toString())<=0) 
		{
			mYxPopupWindow.setInitValue("");
		}
		else 
		{
			mYxPopupWindow.setInitValue(edit.getText().toString());
		}
	}

	/**
	 * Saves one child row from mSecondNameMap as order type commodityType. Callers here pass 0 for
	 * the order entry and 2 for the gift entry. carSalesMoneyCount runs only after a type-0 save.
	 */
	public void saveData(int childPosition, int groupPosition, int commodityType)
	{
		ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
		AdviceOrderDB.getInstance().saveOrderData(cv, commodityType, 0);
		if (commodityType==0) 
		{
			AdviceOrderDB.getInstance().carSalesMoneyCount(commodityType);
		}
	}

	/**
	 * Builds the car-sale order rows shown under each expanded group.
	 */
	public class NewExpandListViewAdapter extends SecondExpandListViewAdapter {
		/**
		 * Holder of the row built last; every getChildView call replaces it.
		 */
		private ChildContainer1 holder = null;

		public NewExpandListViewAdapter(Context context) {
			super(context);
		}

		/**
		 * View references for one order row. Small-unit fields are made invisible when a commodity
		 * has only one unit.
		 */
		private class ChildContainer1 {
			public LinearLayout batchLayout;
			public RelativeLayout stockLayout;
			private EditText bigNumEdit;
			private TextView bigNumText;
			private EditText bigNumGiftEdit;
			private TextView bigNumGiftText;
			private EditText smallNumEdit;
			private TextView smallNumText;
			private EditText smallNumGiftEdit;
			private TextView smallNumGiftText;
			public EditText smallPriceEdit;
			private TextView smallPriceText;
			public EditText bigPriceEdit;
			private TextView bigPriceText;
			private LinearLayout giftLayout;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored. Each row
			// therefore gets its own listeners, bound to its own group and child positions.
			View view = mInflater.inflate(R.layout.visit_carsale_order_layout, null);
			holder = new ChildContainer1();
			holder.batchLayout = (LinearLayout)view.findViewById(R.id.layout_batch);
			holder.stockLayout = (RelativeLayout)view.findViewById(R.id.store_layout);
			holder.bigNumEdit = (EditText)view.findViewById(R.id.edit_bignum);
			holder.smallNumEdit = (EditText)view.findViewById(R.id.edit_smallnum);
			holder.bigPriceEdit = (EditText)view.findViewById(R.id.edit_bigprice);
			holder.smallPriceEdit = (EditText)view.findViewById(R.id.edit_smallprice);
			holder.bigNumGiftEdit = (EditText)view.findViewById(R.id.edit_gift_bignum);
			holder.smallNumGiftEdit = (EditText)view.findViewById(R.id.edit_gift_smallnum);
			holder.bigNumText = (TextView)view.findViewById(R.id.text_bignum);
			holder.smallNumText = (TextView)view.findViewById(R.id.text_smallnum);
			holder.bigPriceText = (TextView)view.findViewById(R.id.text_bigprice);
			holder.smallPriceText = (TextView)view.findViewById(R.id.text_smallprice);
			holder.bigNumGiftText = (TextView)view.findViewById(R.id.text_gift_bignum);
			holder.smallNumGiftText = (TextView)view.findViewById(R.id.text_gift_smallnum);
			holder.giftLayout = (LinearLayout)view.findViewById(R.id.layout_gift);

			view.setTag(holder);

			// The batch and stock sections of the shared layout are always hidden on this screen.
			holder.batchLayout.setVisibility(View.GONE);

			holder.stockLayout.setVisibility(View.GONE);
			
			if(mNeedHandGift)
			{
				holder.giftLayout.setVisibility(View.VISIBLE);
			}
			else
				holder.giftLayout.setVisibility(View.GONE);

			final ContentValues cv = (ContentValues) getChild(groupPosition, childPosition);

			final int commodityId = cv.getAsInteger("commodityid");
			String bigPrice = cv.getAsString("bigprice");
			String smallPrice = cv.getAsString("smallprice");
			// units[0] names the big unit and units[1], when present, the small unit. The array
			// needs at least one entry, because units[0] is read on every path.
			String [] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
			FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().
					getPriceMode(commodityId, mShopId);

			if(units.length == 1)
			{
				holder.smallNumEdit.setVisibility(View.INVISIBLE);
				holder.smallNumText.setVisibility(View.INVISIBLE);
				holder.smallNumGiftEdit.setVisibility(View.INVISIBLE);
				holder.smallNumGiftText.setVisibility(View.INVISIBLE);
				holder.smallPriceEdit.setVisibility(View.INVISIBLE);
				holder.smallPriceText.setVisibility(View.INVISIBLE);

			}
			else
			{
				holder.smallNumEdit.setVisibility(View.VISIBLE);
				holder.smallNumText.setVisibility(View.VISIBLE);
				String smallNum = cv.getAsString("smallnum");
				// Stored quantities are shown only when positive; zero or empty text leaves the
				// field blank.
				if(smallNum != null && smallNum.length() != 0 
						&& GpsUtils.strToInt(smallNum) > 0)
				{
					holder.smallNumEdit.setText(smallNum);
				}
				holder.smallNumText.setText(units[1]);

				holder.smallNumGiftEdit.setVisibility(View.VISIBLE);
				holder.smallNumGiftText.setVisibility(View.VISIBLE);
				String smallGiftNum = cv.getAsString("giftsmallnum");
				if(smallGiftNum != null && smallGiftNum.length() != 0 
						&& GpsUtils.strToInt(smallGiftNum) > 0)
				{
					holder.smallNumGiftEdit.setText(smallGiftNum);
				}
				holder.smallNumGiftText.setText(units[1]);

				holder.smallPriceEdit.setVisibility(View.VISIBLE);
				holder.smallPriceText.setVisibility(View.VISIBLE);
				holder.smallPriceEdit.setText(smallPrice);
			}

			holder.bigPriceEdit.setText(bigPrice);

			String bigNum = cv.getAsString("bignum");
			if(bigNum != null && bigNum.length() != 0 && GpsUtils.strToInt(bigNum) > 0)
			{
				holder.bigNumEdit.setText(bigNum);
			}
			holder.bigNumText.setText(units[0]);

			String bigGiftNum = cv.getAsString("giftbignum");
			if(bigGiftNum != null && bigGiftNum.length() != 0 && GpsUtils.strToInt(bigGiftNum) > 0)
			{
				holder.bigNumGiftEdit.setText(bigGiftNum);
			}
			holder.bigNumGiftText.setText(units[0]);

			// Falls back to an empty small unit for single-unit commodities, so the price labels
			// below never read past the array.
			String smallUnit = units.length > 1 ? units[1] : "";
			if(form != null)
			{
				// Price mode 0 shows the fixed prices from the channel record and disables both
				// price fields. Other modes keep the row's own prices and add the allowed range to
				// each label. For example, a small price of 2.00 with limit 3.00 appends
				// "(2.00-3.00)".
				if(form.getPriceMode() == 0)
				{
					holder.smallPriceEdit.setText(form.getSmallPrice());
					holder.smallPriceText.setText(getResources().getString(R.string.visit_singleprice)+smallUnit);
					holder.smallPriceEdit.setEnabled(false);

					holder.bigPriceEdit.setText(form.getBigPrice());
					holder.bigPriceText.setText(getResources().getString(R.string.visit_singleprice)+units[0]);
					holder.bigPriceEdit.setEnabled(false);
				}
				else
				{
					holder.smallPriceEdit.setText(cv.getAsString("smallprice"));
					holder.smallPriceText.setText(getResources().getString(R.string.visit_singleprice)+smallUnit+"("
							+form.getSmallPrice()+"-"+form.getSmallLimitPrice()+")");


					holder.bigPriceEdit.setText(cv.getAsString("bigprice"));
					holder.bigPriceText.setText(getResources().getString(R.string.visit_singleprice)+units[0]+"("
							+form.getBigPrice()+"-"+form.getBigLimitPrice()+")");
				}
			}
			else
			{
				// With no price record, both prices start at "0.00" and stay editable.
				holder.smallPriceEdit.setText("0.00");
				holder.bigPriceEdit.setText("0.00");
				holder.smallPriceText.setText(getResources().getString(R.string.visit_singleprice)+smallUnit);
				holder.bigPriceText.setText(getResources().getString(R.string.visit_singleprice)+units[0]);
			}
			
			// When the car collect screen's mIsConfirm is 1, every price and quantity field in the
			// row is disabled.
			if(mCheckStoreGroupActivity.mCarCollectActivity.mIsConfirm == 1)
			{
				holder.smallPriceEdit.setEnabled(false);
				holder.bigPriceEdit.setEnabled(false);
				holder.bigNumEdit.setEnabled(false);
				holder.smallNumEdit.setEnabled(false);
				holder.bigNumGiftEdit.setEnabled(false);
				holder.smallNumGiftEdit.setEnabled(false);
			}

			// Returning true consumes every touch, so the EditText's own touch handling never
			// runs. On the press, any open popup is dismissed and a new one is built for this
			// field as a big price.
			holder.bigPriceEdit.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if(mYxPopupWindow!=null){
							mYxPopupWindow.dismiss();
							mYxPopupWindow = null;
						}
						buildYXPopupWindow((EditText) v, true, commodityId);
					}
					return true;
				}
				
			});

			// Same as the big-price touch handler, but builds the popup with isBigPrice false.
			holder.smallPriceEdit.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if(mYxPopupWindow!=null){
							mYxPopupWindow.dismiss();
							mYxPopupWindow = null;
						}
						buildYXPopupWindow((EditText) v, false, commodityId);
					}
					return true;
				}
				
			});
			
			// Attached only after the fields are filled, so filling the row writes nothing to the
			// database. temp holds the text from onTextChanged and is read in afterTextChanged.
			holder.bigPriceEdit.addTextChangedListener(new TextWatcher()
			{
				private CharSequence temp;
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}

				public void afterTextChanged(Editable s) 
				{
					// Stores the new big price in the row. If either price is non-empty, the order
					// entry is saved, and the gift entry too when hand gifts are on. When both
					// prices are empty, those entries are deleted. Example: clearing the big price
					// while the small price is "1.50" still saves.
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("bigprice", value);
					ContentValues cv1 = mSecondNameMap.get(groupPosition).get(childPosition);
					if(value != null && value.length() > 0 )
					{
						saveData(childPosition, groupPosition, 0);
						if(mNeedHandGift)
							saveData(childPosition, groupPosition, 2);
					}
					else
					{
						String smallPrice = cv1.getAsString("smallprice");
						if(smallPrice != null && smallPrice.length() != 0)
						{
							saveData(childPosition, groupPosition, 0);
							if(mNeedHandGift)
								saveData(childPosition, groupPosition, 2);
						}
						else
						{
							AdviceOrderDB.getInstance().deleteOrderData(cv1, 0, 0);
							if(mNeedHandGift)
								AdviceOrderDB.getInstance().deleteOrderData(cv1, 2, 0);
						}
					}

					// A price change makes applied promotions stale. Executed policies of kind 0
					// are cancelled, then the fixed-policy count is recomputed for this shop and
					// stored in PrefsSys.
					if(mNeedCalculate)
					{
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(0);
						ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
						int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
						PrefsSys.setLocalPromotionCaseCount(count);
					}
				}
			});

			// Mirrors the big-price watcher for the small price, with the same save, delete and
			// recalculation rules.
			holder.smallPriceEdit.addTextChangedListener(new TextWatcher()
			{
				private CharSequence temp;
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}

				public void afterTextChanged(Editable s) 
				{
					// Stores the small price first, so the save below reads the updated row. The
					// row is deleted only when the big price is empty as well.
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("smallprice", value);
					ContentValues cv1 = mSecondNameMap.get(groupPosition).get(childPosition);
					if(value != null && value.length() > 0 )
					{
						saveData(childPosition, groupPosition, 0);
						if(mNeedHandGift)
							saveData(childPosition, groupPosition, 2);
					}
					else
					{
						String bigPrice = cv1.getAsString("bigprice");
						if(bigPrice != null && bigPrice.length() != 0)
						{
							saveData(childPosition, groupPosition, 0);
							if(mNeedHandGift)
								saveData(childPosition, groupPosition, 2);
						}
						else
						{
							AdviceOrderDB.getInstance().deleteOrderData(cv1, 0, 0);
							if(mNeedHandGift)
								AdviceOrderDB.getInstance().deleteOrderData(cv1, 2, 0);
						}
					}

					if(mNeedCalculate)
					{
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(0);
						ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
						int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
						PrefsSys.setLocalPromotionCaseCount(count);
					}
				}
			});

			// Quantity watchers touch only the order entry (type 0); the gift entry is never
			// affected by them.
			holder.bigNumEdit.addTextChangedListener(new TextWatcher()
			{
				private CharSequence temp;
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}

				public void afterTextChanged(Editable s) 
				{
					// Saves when either the big or the small quantity is non-empty and deletes the
					// order entry when both are empty. Example: clearing bignum while smallnum is
					// "4" still saves.
					ContentValues cv1 = mSecondNameMap.get(groupPosition).get(childPosition);
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("bignum", value);
					if(value != null && value.length() > 0 )
					{
						saveData(childPosition, groupPosition, 0);
					}
					else
					{
						String smallNum = cv1.getAsString("smallnum");
						if(smallNum != null && smallNum.length() != 0)
						{
							saveData(childPosition, groupPosition, 0);
						}
						else
						{
							AdviceOrderDB.getInstance().deleteOrderData(cv1, 0, 0);
						}
					}

					// Quantity changes also trigger promotion recalculation when mNeedCalculate is
					// set.
					if(mNeedCalculate)
					{
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(0);
						ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
						int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
						PrefsSys.setLocalPromotionCaseCount(count);
					}
				}
			});

			// Small-quantity counterpart of the big-quantity watcher, checking "bignum" before
			// deleting.
			holder.smallNumEdit.addTextChangedListener(new TextWatcher()
			{
				private CharSequence temp;
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}

				public void afterTextChanged(Editable s) 
				{
					ContentValues cv1 = mSecondNameMap.get(groupPosition).get(childPosition);
					String value = temp.toString();
					// The new value is stored before saving, so the saved row reflects this edit.
					mSecondNameMap.get(groupPosition).get(childPosition).put("smallnum", value);
					if(value != null && value.length() > 0 )
					{
						saveData(childPosition, groupPosition, 0);
					}
					else
					{
						String bigNum = cv1.getAsString("bignum");
						if(bigNum != null && bigNum.length() != 0)
						{
							saveData(childPosition, groupPosition, 0);
						}
						else
						{
							AdviceOrderDB.getInstance().deleteOrderData(cv1, 0, 0);
						}
					}

					if(mNeedCalculate)
					{
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(0);
						ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
						int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
						PrefsSys.setLocalPromotionCaseCount(count);
					}
				}
			});

			// Gift quantity watchers act only on the gift entry (type 2). Unlike the price and
			// quantity watchers, they never recalculate promotions.
			holder.bigNumGiftEdit.addTextChangedListener(new TextWatcher()
			{
				private CharSequence temp;
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}

				public void afterTextChanged(Editable s) 
				{
					ContentValues cv1 = mSecondNameMap.get(groupPosition).get(childPosition);
					String value = temp.toString();
					// Saves the gift entry while either gift quantity is non-empty and deletes it
					// once both are empty.
					mSecondNameMap.get(groupPosition).get(childPosition).put("giftbignum", value);
					if(value != null && value.length() > 0 )
					{
						saveData(childPosition, groupPosition, 2);
					}
					else
					{
						String smallNum = cv1.getAsString("giftsmallnum");
						if(smallNum != null && smallNum.length() != 0)
						{
							saveData(childPosition, groupPosition, 2);
						}
						else
						{
							AdviceOrderDB.getInstance().deleteOrderData(cv1, 2, 0);
						}
					}
				}
			});

			// Small-unit gift counterpart, checking "giftbignum" before deleting the gift entry.
			holder.smallNumGiftEdit.addTextChangedListener(new TextWatcher()
			{
				private CharSequence temp;
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}

				public void afterTextChanged(Editable s) 
				{
					ContentValues cv1 = mSecondNameMap.get(groupPosition).get(childPosition);
					String value = temp.toString();
					// Stored before the save call, so the gift entry written matches the field.
					mSecondNameMap.get(groupPosition).get(childPosition).put("giftsmallnum", value);
					if(value != null && value.length() > 0 )
					{
						saveData(childPosition, groupPosition, 2);
					}
					else
					{
						String bigNum = cv1.getAsString("giftbignum");
						if(bigNum != null && bigNum.length() != 0)
						{
							saveData(childPosition, groupPosition, 2);
						}
						else
						{
							AdviceOrderDB.getInstance().deleteOrderData(cv1, 2, 0);
						}
					}
				}
			});
			// Returns the newly inflated row; the holder is also attached to it as its tag.
			return view;
		}
	}
}

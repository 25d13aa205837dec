/*
 * Records per-commodity order quantities, prices, supply type and four manager-check flags for the
 * current shop visit, using a dialog opened from the commodity expandable list. A tap on a child,
 * or a pending modify request from the parent CheckStoreGroupActivity handled in setModifyChild,
 * opens OrderInputDialog over the filtered commodity id list. The dialog inflates the record
 * layout, initOrderViews binds its widgets into the shared mHolder, showOrderInfo fills them from
 * the stored row, and saveData writes them back through saveOrderData and then saveGiftData.
 * System codes read in onCreate decide whether gift fields are shown and whether promotion
 * policies are recalculated after each save. AdviceOrderDB stores order rows under type 0 and gift
 * rows under type 2.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculateUtils;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class AddOrderNewActivity extends CommonCommodityExpandableListActivity{
	/**
	 * Passed in as the "Type" extra, defaulting to 1; any other value hides the cover section of
	 * the record layout.
	 */
	private int mType;
	private String mVisitName;
	/**
	 * Set from the GiftStyle system code: "2" or "3" turns on recalculation of fixed promotion
	 * policies after every accepted save.
	 */
	private boolean mNeedCalculate = false;
	/**
	 * Set from the GiftStyle system code: "1" or "3" shows the hand-entered gift fields and lets
	 * saveGiftData write gift rows. With "3" both flags are on, and with a null code both stay
	 * false.
	 */
	private boolean mNeedHandGift = false;
	/**
	 * This activity is hosted inside a CheckStoreGroupActivity, so getParent is cast to it and its
	 * signed state is read when the record views are built.
	 */
	private CheckStoreGroupActivity mCheckStoreGroupActivity;
	/**
	 * Holds the widgets of the record layout that was inflated most recently. initOrderViews
	 * replaces it, so it must run before showOrderInfo or the save methods read it.
	 */
	private ViewHolder mHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getIntent().getIntExtra("Type", 1);
		mVisitName = getIntent().getStringExtra("VisitName");
		final String giftStyle = SystemCodeDB.getInstance().getSystemCode("GiftStyle");
		if(giftStyle != null && (giftStyle.equals("2") || giftStyle.equals("3")))
		{
			mNeedCalculate = true;
		}
		if(giftStyle != null && (giftStyle.equals("1") || giftStyle.equals("3")))
		{
			mNeedHandGift = true;
		}
		
		String commodity = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
		// The code is parsed as an int, so only an exact value of 1 picks filter 11; a null or any
		// other value falls back to filter 9.
		int hascommodity = GpsUtils.strToInt(commodity);
		if(hascommodity == 1)
		{
			setFilterType(11);
		}
		else
		{
			setFilterType(9);
		}

		mCheckStoreGroupActivity = (CheckStoreGroupActivity)getParent();
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// The child id of each list item is used directly as the commodity id. indexOf
				// then matches it by value against the filtered id list, which gives the dialog
				// its starting position.
				int commodityId = (int) mExpandAdapter.getChildId(groupPosition, childPosition);	
				int selectIndex = mFiltedCommodityIds.indexOf(commodityId);	
				
				if(selectIndex == -1)
				{
					YXLog.e("AddOrderNewActivity", "Cannot find child item!");
				}
				else
				{
					OrderInputDialog dialog = new OrderInputDialog(AddOrderNewActivity.this, selectIndex, mFiltedCommodityIds);
					dialog.show();
				}
				
				// Returns true in both branches, so the click is always consumed, even when the
				// commodity cannot be found.
				return true;
			}
		});
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	@Override
	public void getSelfFirstSortName() 
	{
		
	}
	
	@Override
	public List<FormCommodity> readSelfCommodityInfoFromDB() 
	{
		return null;
	}
	
	@Override
	public boolean isCommodityItemFinished(int groupPosition, int childPosition)
	{
		// A commodity counts as finished once a type 0 order row exists for it. Calling
		// notifyDataSetChanged after a save makes the list ask again.
		int commodityId = (int) mExpandAdapter.getChildId(groupPosition, childPosition);	
		return AdviceOrderDB.getInstance().isCommodityHasOrder(commodityId, 0);
	}
	public boolean mIsetStatus(){
		// Looks up the order-signature photo for the current visit. A returned id of 0 means no
		// signature, so the method returns true only for a nonzero id.
		int mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(PhotoType.SIGN_ORDER.ordinal(), PrefsSys.getVisitId());
		if(mSignatureId==0){
			return false;
		}else{
			return true;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	    super.onRestoreInstanceState(savedInstanceState);
	}
	
	private void initOrderViews(View v)
	{
		mHolder = new ViewHolder();
		mHolder.normalSupply = (CheckBox) v.findViewById(R.id.normal_supply);
		mHolder.newSupply = (CheckBox) v.findViewById(R.id.new_supply);
		mHolder.bigNumEdit = (EditText)v.findViewById(R.id.edit_bignum);
		mHolder.smallNumEdit = (EditText)v.findViewById(R.id.edit_smallnum);
		mHolder.bigNumText = (TextView)v.findViewById(R.id.text_unit_big);
		mHolder.smallNumText = (TextView)v.findViewById(R.id.text_unit_small);
		mHolder.smallPriceEdit = (EditText)v.findViewById(R.id.edit_botprice);
		mHolder.bigPriceEdit = (EditText)v.findViewById(R.id.edit_boxprice);
		mHolder.bigUnitPriceText = (TextView)v.findViewById(R.id.text_price_unit_big);
		mHolder.smallUnitPriceText = (TextView)v.findViewById(R.id.text_price_unit_small);
		mHolder.bigNumGiftEdit = (EditText)v.findViewById(R.id.edit_gift_bignum);
		mHolder.smallNumGiftEdit = (EditText)v.findViewById(R.id.edit_gift_smallnum);
		mHolder.bigNumGiftUnit = (TextView)v.findViewById(R.id.text_gift_unit_big);
		mHolder.smallNumGiftUnit = (TextView)v.findViewById(R.id.text_gift_unit_small);
		mHolder.giftLayout = v.findViewById(R.id.order_giftlayout);
		mHolder.managerCheckLayout = (LinearLayout) v.findViewById(R.id.layout_manager_check);
		mHolder.managerCheck1 = (CheckBox) v.findViewById(R.id.manager_check1);
		mHolder.managerCheck2 = (CheckBox) v.findViewById(R.id.manager_check2);
		mHolder.managerCheck3 = (CheckBox) v.findViewById(R.id.manager_check3);
		mHolder.managerCheck4 = (CheckBox) v.findViewById(R.id.manager_check4);
		
		if(mNeedHandGift)
		{
			v.findViewById(R.id.text_gift_line).setVisibility(View.VISIBLE);
			mHolder.giftLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			v.findViewById(R.id.text_gift_line).setVisibility(View.GONE);
			mHolder.giftLayout.setVisibility(View.GONE);
		}
		
		// The manager-check block is shown when there is a positive related visit id or when the
		// visit name equals the literal checked here. Otherwise it is hidden.
		if (mRelatedVisitId <= 0 && (TextUtils.isEmpty(mVisitName) || !mVisitName.equals("巡查拜访"))) {
			mHolder.managerCheckLayout.setVisibility(View.GONE);
		} else {
			mHolder.managerCheckLayout.setVisibility(View.VISIBLE);
		}

		if(mType != 1)
		{
			v.findViewById(R.id.commodity_cover_layout).setVisibility(View.GONE);
			v.findViewById(R.id.text_line_cover).setVisibility(View.GONE);
		}
		// Once the parent group reports the order as signed, the quantity, price and gift edits
		// are disabled. The supply and manager checkboxes keep their own enabled rules.
		if(mCheckStoreGroupActivity.mAlreadyReportedActivity.mHaSigned)
		{
			mHolder.smallPriceEdit.setEnabled(false);
			mHolder.bigPriceEdit.setEnabled(false);
			mHolder.bigNumEdit.setEnabled(false);
			mHolder.smallNumEdit.setEnabled(false);
			mHolder.bigNumGiftEdit.setEnabled(false);
			mHolder.smallNumGiftEdit.setEnabled(false);
		}
		
		// Normal and new supply exclude each other. Unticking normal clears all four manager
		// checks, and they stay enabled only while normal supply is ticked.
		mHolder.normalSupply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					mHolder.newSupply.setChecked(false);
				}
				else
				{
					mHolder.managerCheck1.setChecked(isChecked);
					mHolder.managerCheck2.setChecked(isChecked);
					mHolder.managerCheck3.setChecked(isChecked);
					mHolder.managerCheck4.setChecked(isChecked);
				}
				mHolder.managerCheck1.setEnabled(isChecked);
				mHolder.managerCheck2.setEnabled(isChecked);
				mHolder.managerCheck3.setEnabled(isChecked);
				mHolder.managerCheck4.setEnabled(isChecked);
			}
		});
		mHolder.newSupply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					// Unticking normal from here fires the normal-supply listener with false, so
					// ticking new supply also clears and disables the manager checks.
					mHolder.normalSupply.setChecked(false);
				}
			}
		});
	}
	
	private void showOrderInfo(int commodityId)
	{
		// If the commodity is not found, nothing is updated and the widgets keep the values of the
		// previous commodity.
		FormCommodity commodity = CommodityDB.getInstance().getCommodityDatailInfo(commodityId);
		if(commodity != null)
		{
			ContentValues contentValues = new ContentValues();
			// Fills contentValues with the stored type 0 order row for this commodity and shop,
			// and the widgets below are loaded from it.
			AdviceOrderDB.getInstance().getOrderData(commodityId, mShopId, 0, contentValues);
			String bigPrice = contentValues.getAsString("bigprice");
			String smallPrice = contentValues.getAsString("smallprice");
			
			String units[] = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
			// With a single unit, every small-unit widget is hidden and units[0] labels the big
			// fields. With two or more units, units[1] labels the small fields.
			if(units.length == 1) //单单位
			{
				mHolder.smallNumEdit.setVisibility(View.GONE);
				mHolder.smallNumText.setVisibility(View.GONE);
				mHolder.smallPriceEdit.setVisibility(View.GONE);
				mHolder.smallUnitPriceText.setVisibility(View.GONE);
				mHolder.smallNumGiftEdit.setVisibility(View.GONE);
				mHolder.smallNumGiftUnit.setVisibility(View.GONE);
			}
			else
			{
				mHolder.smallNumEdit.setVisibility(View.VISIBLE);
				mHolder.smallNumText.setVisibility(View.VISIBLE);
				mHolder.smallPriceEdit.setVisibility(View.VISIBLE);
				mHolder.smallUnitPriceText.setVisibility(View.VISIBLE);
				mHolder.smallNumGiftEdit.setVisibility(View.VISIBLE);
				mHolder.smallNumGiftUnit.setVisibility(View.VISIBLE);
				mHolder.smallNumText.setText(units[1]);
				mHolder.smallUnitPriceText.setText(getResources().getString(R.string.visit_singleprice)+units[1]);
				mHolder.smallNumGiftUnit.setText(units[1]);
			}
			mHolder.bigNumText.setText(units[0]);
			mHolder.bigUnitPriceText.setText(getResources().getString(R.string.visit_singleprice)+units[0]);
			mHolder.bigNumEdit.setText(contentValues.getAsString("bignum"));
			mHolder.smallNumEdit.setText(contentValues.getAsString("smallnum"));
			mHolder.bigPriceEdit.setText(bigPrice);
			mHolder.smallPriceEdit.setText(smallPrice);
			mHolder.bigNumGiftUnit.setText(units[0]);
			
			mHolder.smallNumGiftEdit.setText(contentValues.getAsString("giftsmallnum"));
			mHolder.bigNumGiftEdit.setText(contentValues.getAsString("giftbignum"));
			
			// A cover type of 1 means normal supply, 2 means new supply, and any other value means
			// neither is ticked. The setChecked calls also run the listeners above, which can
			// clear the manager checks.
			int coverType = contentValues.getAsInteger("covertype");
			if(coverType == 1)
			{
				mHolder.normalSupply.setChecked(true);
				mHolder.newSupply.setChecked(false);
				mHolder.managerCheck1.setEnabled(true);
				mHolder.managerCheck2.setEnabled(true);
				mHolder.managerCheck3.setEnabled(true);
				mHolder.managerCheck4.setEnabled(true);
				
			}
			else if(coverType == 2)
			{
				mHolder.normalSupply.setChecked(false);
				mHolder.newSupply.setChecked(true);
				mHolder.managerCheck1.setEnabled(false);
				mHolder.managerCheck2.setEnabled(false);
				mHolder.managerCheck3.setEnabled(false);
				mHolder.managerCheck4.setEnabled(false);
			}
			else
			{
				mHolder.normalSupply.setChecked(false);
				mHolder.newSupply.setChecked(false);
				mHolder.managerCheck1.setEnabled(false);
				mHolder.managerCheck2.setEnabled(false);
				mHolder.managerCheck3.setEnabled(false);
				mHolder.managerCheck4.setEnabled(false);
			}
			
			// The stored manager flags are applied last, so clearing by the supply listeners just
			// above cannot overwrite them.
			showManagerCheckItems(mHolder.managerCheckLayout, contentValues.getAsString("manager_check"));
		}
	}
	
	private void showManagerCheckItems(LinearLayout layout, String content) {
		// Expects four '&'-separated values. A null result or any other count is treated as four
		// zeros, which leaves every box unticked. For example, "1&0&1&0" ticks the first and third
		// boxes.
		int[] items = GpsUtils.stringToArray(content, '&');
		if(items == null || items.length != 4) {
			items = new int[4];
		}
		boolean isChecked;
		isChecked = items[0] == 1 ? true : false;
		mHolder.managerCheck1.setChecked(isChecked);
		isChecked = items[1] == 1 ? true : false;
		mHolder.managerCheck2.setChecked(isChecked);
		isChecked = items[2] == 1 ? true : false;
		mHolder.managerCheck3.setChecked(isChecked);
		isChecked = items[3] == 1 ? true : false;
		mHolder.managerCheck4.setChecked(isChecked);
	}
	
	/**
	 * Produces the format that showManagerCheckItems parses: four 1/0 values joined by '&'. For
	 * example, ticking the second and fourth boxes gives "0&1&0&1".
	 */
	private String getManagerCheckItems(LinearLayout layout) {
		String splite = "&";
		String items = "";
		int value;
		value = mHolder.managerCheck1.isChecked() ? 1 : 0;
		items = items + value + splite;
		value = mHolder.managerCheck2.isChecked() ? 1 : 0;
		items = items + value + splite;
		value = mHolder.managerCheck3.isChecked() ? 1 : 0;
		items = items + value + splite;
		value = mHolder.managerCheck4.isChecked() ? 1 : 0;
		items = items + value;
		return items;
	}
	
	/**
	 * Returns false only when new supply is ticked with both quantity fields empty; the dialog's
	 * saveData then reports failure. In every other case the row is either saved or deleted, and
	 * the method returns true.
	 */
	private boolean saveOrderData(int commodityId)
	{
		String bigPrice = mHolder.bigPriceEdit.getText().toString();
		String smallPrice = mHolder.smallPriceEdit.getText().toString();
		String bigNum = mHolder.bigNumEdit.getText().toString();
		String smallNum = mHolder.smallNumEdit.getText().toString();
		ContentValues cv = new ContentValues();
		cv.put("commodityid", commodityId);
		cv.put("shopid", mShopId);
		cv.put("visitid", PrefsSys.getVisitId());
		bigPrice = (bigPrice == null ? "" : bigPrice);
		cv.put("bigprice", bigPrice);
		smallPrice = (smallPrice == null ? "" : smallPrice);
		cv.put("smallprice", smallPrice);
		
		int coverType = 0;
		if (mHolder.normalSupply.isChecked()) {
			coverType = 1;
		} else if (mHolder.newSupply.isChecked()) {
			coverType = 2;
			// The check is for empty text only, so a quantity of "0" passes it. The row is still
			// saved because coverType is 2.
			if (TextUtils.isEmpty(bigNum) && TextUtils.isEmpty(smallNum)) {
				new WarningView().toast(this, "本次新开发的产品, 必须输入订单数量");
				return false;
			}
		}
		// Counts the ticked manager checks by parsing the string built from the checkboxes, so any
		// ticked box keeps the row from being deleted.
		int[] itemNumAry = GpsUtils.stringToArray(getManagerCheckItems(mHolder.managerCheckLayout), '&');
		int selNum = 0;
		for (int i = 0; i < itemNumAry.length; ++i) {
			if (itemNumAry[i] > 0) {
				++selNum;
			}
		}
		// The type 0 row is deleted only when both quantities parse to 0, no manager check is
		// ticked and no supply type is chosen. For example, big "0", small "" and nothing ticked
		// deletes the row.
		if(GpsUtils.strToInt(bigNum) == 0 && GpsUtils.strToInt(smallNum) == 0 && (selNum == 0) && coverType == 0)
		{
			AdviceOrderDB.getInstance().deleteOrderData(cv, 0, 0);
			return true;
		}
		else
		{
			bigNum = (bigNum == null ? "" : bigNum);
			cv.put("bignum", bigNum);
			smallNum = (smallNum == null ? "" : smallNum);
			cv.put("smallnum", smallNum);
			// Cover type and manager flags are written only on this branch, so a deleted row keeps
			// neither.
			cv.put("covertype", coverType);
			cv.put("manager_check", getManagerCheckItems(mHolder.managerCheckLayout));
			AdviceOrderDB.getInstance().saveOrderData(cv, 0, 0);
			return true;
		}
	}
	
	/**
	 * Writes only while hand gifts are enabled. It uses type 2 rows keyed the same way as the
	 * order row and copies in the current prices.
	 */
	private void saveGiftData(int commodityId)
	{
		if(mNeedHandGift)
		{
			String bigPrice = mHolder.bigPriceEdit.getText().toString();
			String smallPrice = mHolder.smallPriceEdit.getText().toString();
			String giftBigNum = mHolder.bigNumGiftEdit.getText().toString();
			String giftSmallNum = mHolder.smallNumGiftEdit.getText().toString();
			
			ContentValues cv = new ContentValues();
			cv.put("commodityid", commodityId);
			cv.put("shopid", mShopId);
			cv.put("visitid", PrefsSys.getVisitId());
			bigPrice = (bigPrice == null ? "" : bigPrice);
			cv.put("bigprice", bigPrice);
			smallPrice = (smallPrice == null ? "" : smallPrice);
			cv.put("smallprice", smallPrice);
			
			// If both gift quantities parse to 0, the type 2 row is deleted; otherwise both gift
			// quantities are saved as typed.
			if(GpsUtils.strToInt(giftBigNum) == 0 && GpsUtils.strToInt(giftSmallNum) == 0)
			{
				AdviceOrderDB.getInstance().deleteOrderData(cv, 2, 0);
			}
			else
			{
				giftBigNum = (giftBigNum == null ? "" : giftBigNum);
				cv.put("giftbignum", giftBigNum);
				giftSmallNum = (giftSmallNum == null ? "" : giftSmallNum);
				cv.put("giftsmallnum", giftSmallNum);
				
				AdviceOrderDB.getInstance().saveOrderData(cv, 2, 0);
			}
		}
	}
	
	/**
	 * Pages through the filtered commodity ids starting at selectIndex. The base dialog calls back
	 * to build the layout, refresh it for another index and save a given commodity id.
	 */
	private class OrderInputDialog extends CommonDefineLoadDialog{

		public OrderInputDialog(Context context, int selectIndex, ArrayList<Integer> idList)
		{
			super(context, selectIndex, idList);
		}
		@Override
		public void setLinearlayout(int currentIndex, LinearLayout layout)
		{
			// Inflates and binds the record layout once for the dialog. From then on,
			// refreshLinearlayout only reloads values into the same mHolder widgets.
			View v = LayoutInflater.from(getContext()).inflate(R.layout.visit_order_record_layout, layout, false);
			layout.addView(v);
			initOrderViews(v);
			showOrderInfo(mFiltedCommodityIds.get(currentIndex));	
		}
		@Override
		public void refreshLinearlayout(int currentIndex)
		{
			showOrderInfo(mFiltedCommodityIds.get(currentIndex));
		}
	
		/**
		 * The gift row is written only after the order row is accepted. With calculation on,
		 * executed policies of type 0 (the type the order rows and cases are stored under) are
		 * cancelled and the fixed policy count is recomputed for this shop.
		 */
		@Override
		public boolean saveData(int id) 
		{
			// If the order save is refused, the gift fields are not written and no recalculation
			// runs.
			if (saveOrderData(id))
			{
				saveGiftData(id);
				if (mNeedCalculate)
				{
					PromotionCalculatedDB.getInstance().cancleExcutedPolicy(0);
					ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
					// The case list is only a buffer for the helper; only the returned count is
					// kept, as the local promotion case count.
					int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
					PrefsSys.setLocalPromotionCaseCount(count);
				}
				// Refreshes the list so that isCommodityItemFinished is evaluated again for the
				// row just saved.
				mExpandAdapter.notifyDataSetChanged();
				return true;
			}
			else 
			{
				return false;
			}
		}
		
	}
	/**
	 * Widgets of one inflated record layout. The outer class keeps a single instance in mHolder
	 * and replaces it each time a layout is bound.
	 */
	private class ViewHolder
	{
		private CheckBox normalSupply;
		private CheckBox newSupply;
		private CheckBox managerCheck1;
		private CheckBox managerCheck2;
		private CheckBox managerCheck3;
		private CheckBox managerCheck4;
		private EditText bigNumEdit;
		private EditText smallNumEdit;
		private TextView bigNumText;
		private TextView smallNumText;
		private EditText bigPriceEdit;
		private EditText smallPriceEdit;
		private TextView bigUnitPriceText;
		private TextView smallUnitPriceText;
		
		private View giftLayout;
		private EditText bigNumGiftEdit;
		private EditText smallNumGiftEdit;
		private LinearLayout managerCheckLayout;
		private TextView bigNumGiftUnit;
		private TextView smallNumGiftUnit;
	}
	
	/**
	 * Acts only when the parent group has its modify flag set, and clears that flag first so each
	 * request is handled once. It then shows the commodity named by the parent's stock values and
	 * opens its order dialog.
	 */
	protected void setModifyChild()
	{
		CheckStoreGroupActivity mCheckParentActivity = (CheckStoreGroupActivity)this.getParent();
		boolean flag = mCheckParentActivity.getIsModity();
		if(flag)
		{
			mCheckParentActivity.setIsModity(false);
			mExpandAdapter.notifyDataSetChanged();
			ContentValues cv = mCheckParentActivity.getStockContentValues();
			if(cv != null)
			{
				int commodityID = cv.getAsInteger("commodityid");
				FormCommodity form =  CommodityDB.getInstance().getCommodityDatailInfo(commodityID);
				int sortID = form.getSId();
				// The commodity's sort id picks its group in mFirstID. If the group is not
				// present, nothing is expanded and no dialog opens.
				int groupIndex = mFirstID.indexOf(sortID);
				if(groupIndex >= 0)
				{
					mListView.expandGroup(groupIndex);
					ArrayList<FormCommodity> list = mFiltedCommodityAry.get(sortID);
					if(list != null)
					{
						int size = list.size();
						int i= 0;
						for(i=0; i<size; ++i)
						{
							FormCommodity fc = list.get(i);
							if(fc.getId() == commodityID)
							{
								mListView.setSelectedGroup(groupIndex);
								mListView.setSelectedChild(groupIndex, i, true);
								break;
							}
						}
						// Reaching the end of the group's list means the commodity is not in the
						// filtered group, so no dialog is opened. When the group has no list at
						// all, the code goes on to the id lookup below.
						if(i == size)
						{
							return;
						}
					}
					// The dialog starts at this commodity's position in the flat filtered id list,
					// not at its child position within the group.
					int selectIndex = mFiltedCommodityIds.indexOf(commodityID);	
					
					if(selectIndex == -1)
					{
						YXLog.e("AddOrderNewActivity", "Cannot find child item!");
					}
					else
					{
						OrderInputDialog dialog = new OrderInputDialog(this, selectIndex, mFiltedCommodityIds);
						dialog.show();
					}
				}
			}
		}
	}
}

/*
 * Records how much of each commodity a shop orders, and optionally gift quantities, during a
 * visit, using the expandable commodity list that BaseStoreActivity supplies. Tapping a child, or
 * returning from a modify step, opens an OrderInputDialog. The dialog inflates an order form,
 * fills it from AdviceOrderDB through showOrderInfo and initPriceByPriceMode, and on save writes
 * order rows (argument 0) and gift rows (argument 2) back. The two GiftStyle flags must be set by
 * initParam before any dialog opens, because they decide whether gift fields appear and whether
 * promotion policies are recomputed after each save. mHolder is shared state: every inflated form
 * replaces it, and the save methods read whichever form was built last.
 */
package com.zenvotec.crm.visit.checkstore;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.RouteLastVisitDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculateUtils;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class AddOrderActivity extends BaseStoreActivity{
	/**
	 * Set when GiftStyle is "2" or "3"; makes saveData cancel and rebuild the fixed promotion
	 * policies after every save.
	 */
	private boolean mNeedCalculate = false;
	/**
	 * Set when GiftStyle is "1" or "3"; shows the gift fields and lets saveGiftData write
	 * anything, so "3" enables both flags.
	 */
	private boolean mNeedHandGift = false;
	/**
	 * Widgets of the most recently inflated order form; stays null until a dialog's
	 * setLinearlayout runs.
	 */
	private ViewHolder mHolder = null;
	private TextView mDateTv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		initParam();
		
		initView();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Example: GiftStyle "3" sets both flags, "2" sets only calculation, and null or any other
	 * value leaves both false. ShopLoad_Com parsing to 1 selects filter 11; any other result
	 * selects 9.
	 */
	private void initParam() {
		String giftStyle = SystemCodeDB.getInstance().getSystemCode("GiftStyle");
		if (giftStyle != null && (giftStyle.equals("2") || giftStyle.equals("3"))) {
			mNeedCalculate = true;
		}
		
		if (giftStyle != null && (giftStyle.equals("1") || giftStyle.equals("3"))) {
			mNeedHandGift = true;
		}
		
		String commodity = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
		int hascommodity = GpsUtils.strToInt(commodity);
		if (hascommodity == 1) {
			setFilterType(11);
		} else {
			setFilterType(9);
		}
	}

	private void initView() {
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child id is the commodity id, and its index in the filtered id list lets the
				// dialog start here and page through neighbouring commodities.
				int commodityId = (int)mExpandAdapter.getChildId(groupPosition, childPosition);
				int selectIndex = mFiltedCommodityIds.indexOf(commodityId);
				
				if (selectIndex == -1) {
					YXLog.e("AddOrderActivity", "Cannot find child item!"); 
				} else {					
					OrderInputDialog dialog = new OrderInputDialog(AddOrderActivity.this, selectIndex, mFiltedCommodityIds);
			    	dialog.show();
				}
				// The click is always consumed, even when the item is missing from the filtered
				// list.
				return true;
			}
		});
		// For this enterprise the arrival date defaults to the day after today and cannot be
		// picked, since the listener is cleared. It is saved straight away for the current visit
		// and step, so it is stored even if no order is entered.
		if(Config.getEnID() == Config.EnID.GUANGMING){
			mCommonLayout.findViewById(R.id.layout_arrival_date).setVisibility(View.VISIBLE);
			mDateTv = (TextView) mCommonLayout.findViewById(R.id.text_date);
			if(mDateTv != null){
				String date = GpsUtils.getNextDateString(GpsUtils.getDate(), 1);
				mDateTv.setText(date);
				mDateTv.setOnClickListener(null);
				VisitOtherDB.getInstance().saveVisitOtherContent(PrefsSys.getVisitId(), mStepId, VisitOtherDB.VisitOtherType.DELIVERDATE.ordinal(), date);
			}
		}
	}

	/**
	 * Reads the four inputs from mHolder, so it must run while the dialog's form is current.
	 * Outside modify mode, quantities that both parse to 0 delete the row instead: bigNum "" and
	 * smallNum "0" give a delete holding only the commodity, shop, visit and prices. In modify
	 * mode zero quantities are still saved.
	 */
	private void saveOrderData(int commodityId) {	
		String bigPrice = mHolder.bigPriceEdit.getText().toString();
		String smallPrice = mHolder.smallPriceEdit.getText().toString();
		String bigNum = mHolder.bigNumEdit.getText().toString();
		String smallNum = mHolder.smallNumEdit.getText().toString();
		
		ContentValues cv = new ContentValues();
		cv.put("commodityid", commodityId);
		cv.put("shopid", mShopId);
		cv.put("visitid", PrefsSys.getVisitId()); 
		
		if (bigPrice == null) {
			bigPrice = "";
		}
		cv.put("bigprice", bigPrice); 
		
		if (smallPrice == null) {
			smallPrice = "";
		}
		cv.put("smallprice", smallPrice);
		
		if(!mIsModifyOrder &&  GpsUtils.strToInt(bigNum) == 0 && GpsUtils.strToInt(smallNum) == 0 ){
			AdviceOrderDB.getInstance().deleteOrderData(cv, 0, 0);
			return;
		}
		
		if (bigNum == null) {
			bigNum = "";
		}
		cv.put("bignum", bigNum);
		
		if (smallNum == null) {
			smallNum = "";
		}
		cv.put("smallnum", smallNum);

		AdviceOrderDB.getInstance().saveOrderData(cv, 0, 0);
	}
	
	/**
	 * Does nothing unless hand gifts are enabled. Unlike order data, zero gift quantities delete
	 * the gift row whatever mIsModifyOrder says; both delete and save use argument 2.
	 */
	private void saveGiftData(int commodityId) {
		if (!mNeedHandGift) {
			return;
		}
		
		String bigPrice = mHolder.bigPriceEdit.getText().toString();
		String smallPrice = mHolder.smallPriceEdit.getText().toString();
		String giftBigNum = mHolder.bigNumGiftEdit.getText().toString();
		String giftSmallNum = mHolder.smallNumGiftEdit.getText().toString();
		
		ContentValues cv = new ContentValues();
		cv.put("commodityid", commodityId);
		cv.put("shopid", mShopId);
		cv.put("visitid", PrefsSys.getVisitId());
		
		if (bigPrice == null) {
			bigPrice = "";
		}
		cv.put("bigprice", bigPrice); 
		
		if (smallPrice == null) {
			smallPrice = "";
		}
		cv.put("smallprice", smallPrice);
		
		if(GpsUtils.strToInt(giftBigNum) == 0 && GpsUtils.strToInt(giftSmallNum) == 0 ){
			AdviceOrderDB.getInstance().deleteOrderData(cv, 2, 0);
			return;
		}
		
		if (giftBigNum == null) {
			giftBigNum = "";
		}
		cv.put("giftbignum", giftBigNum);
		
		if (giftSmallNum == null) {
			giftSmallNum = "";
		}
		cv.put("giftsmallnum", giftSmallNum);

		AdviceOrderDB.getInstance().saveOrderData(cv, 2, 0);
	}

	/**
	 * When a scan has just finished, only the scan flag is cleared. After a modification the
	 * commodity in mStockInfo is located through its top sort id and group index, and that group
	 * is expanded and its child selected before the input dialog reopens. It returns without a
	 * dialog when mFirstID is empty, the group is absent, or the commodity is not in that group's
	 * filtered list. A null group list skips the search but still opens the dialog.
	 */
	@Override
	protected void setModifyChild() {
		if(mIsScanning){
			mIsScanning = false;
		}else if(mIsModity){
			mIsModity = false;
			mExpandAdapter.notifyDataSetChanged();
			ContentValues cv = mStockInfo;
			if(cv != null){
				//如果数量有修改，则更新选项
				int commodityID = cv.getAsInteger("commodityid");
				int sortID = CommodityDB.getInstance().getTopSortIdByCommodityId(commodityID, mIsDefinedSort);
				if(mFirstID ==null || mFirstID.size() == 0){
					return;
				}
				int groupIndex= mFirstID.indexOf(sortID); // 修改选项所对应的表头所在索引
				if(groupIndex != -1){						
					mListView.expandGroup(groupIndex);
					// 先在过滤过商品列表中寻找
					int i = 0;
					ArrayList<FormCommodity>List = mFiltedCommodityAry.get(sortID);
					if(List != null){
						int size = List.size();
						for( i = 0; i< size; i++){
							FormCommodity form = List.get(i);
							if(form.getId() == commodityID){
								mListView.setSelectedGroup(groupIndex);
								mListView.setSelectedChild(groupIndex, i, true);
								break;
							}
						}	
						// The loop leaves i equal to size only when no child matched; a match
						// breaks out earlier with i below size.
						if (i == size) { // 没找到就不弹出输入框
							return;
						}
					}
				} else {
					return;
				}
				int selectIndex = mFiltedCommodityIds.indexOf(commodityID);
				if (selectIndex == -1) {
					YXLog.e("AddOrderNewActivity", "Cannot find child item!"); 
				} else {
					OrderInputDialog dialog = new OrderInputDialog(AddOrderActivity.this, selectIndex, mFiltedCommodityIds);
			    	dialog.show();
				}
			}
		}		
	}   
	
	/**
	 * Widgets of one inflated order form: "big" fields use units[0] and "small" fields use
	 * units[1] when the commodity has a second unit.
	 */
	private class ViewHolder {
		private EditText bigNumEdit;
		private EditText smallNumEdit;
		
		private TextView bigNumText;
		private TextView smallNumText;
		private EditText smallPriceEdit;
		
		private EditText bigPriceEdit;
		private TextView bigUnitPriceText;
		private TextView smallUnitPriceText;
		private EditText bigNumGiftEdit;
		
		private EditText smallNumGiftEdit;
		private TextView bigNumGiftUnit;
		private TextView smallNumGiftUnit;
		
		private View giftLayout;
	}
	
	/**
	 * The form is built once in setLinearlayout; refreshLinearlayout repopulates the same mHolder
	 * for another index without inflating again.
	 */
	private class OrderInputDialog extends CommonDefineLoadDialog {
		
		public OrderInputDialog(Context context, int selectIndex,
				ArrayList<Integer> idList) {
			super(context, selectIndex, idList);
		}
		
		@Override
		public void setLinearlayout(int currentIndex , LinearLayout layout) {
			View v = LayoutInflater.from(getContext()).inflate(R.layout.visit_order_record_layout, layout, false);
			layout.addView(v);
			initOrderViews(v);
			showOrderInfo(mFiltedCommodityIds.get(currentIndex));
		}
		
		@Override
		public void refreshLinearlayout(int currentIndex) {
			showOrderInfo(mFiltedCommodityIds.get(currentIndex));
		}
				
		/**
		 * Order data is written before gift data, then executed policies are cancelled with
		 * argument 1 and the fixed policy list is rebuilt. Only its count is kept in PrefsSys; the
		 * filled list is dropped. The adapter refresh lets isCommodityItemFinished marks update.
		 * Always returns true.
		 */
		@Override
		public boolean saveData(int commodityId) {
			saveOrderData(commodityId);
			saveGiftData(commodityId);
			
			if (mNeedCalculate) {
				PromotionCalculatedDB.getInstance().cancleExcutedPolicy(1); //取消所有已享受的稳固点政策
				
				ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
				int count =PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
				PrefsSys.setLocalPromotionCaseCount(count);
			}
			mExpandAdapter.notifyDataSetChanged();
			return true;
		}
	}
	
	/**
	 * Builds a fresh ViewHolder on each call, replacing the previous one, and must run before
	 * showOrderInfo, which writes into these views. Signed visits get all six inputs disabled, so
	 * saved values can no longer be edited from the form.
	 */
	private void initOrderViews(View convertView) {
		mHolder = new ViewHolder();
		/**商品订货信息*/
		//订货数量
		mHolder.bigNumEdit = (EditText) convertView.findViewById(R.id.edit_bignum);
		mHolder.smallNumEdit = (EditText) convertView.findViewById(R.id.edit_smallnum);
		
		//订货数量单位
		mHolder.bigNumText = (TextView) convertView.findViewById(R.id.text_unit_big);
		mHolder.smallNumText = (TextView) convertView.findViewById(R.id.text_unit_small);
		
		// 价格
		mHolder.smallPriceEdit = (EditText) convertView.findViewById(R.id.edit_botprice);
		mHolder.bigPriceEdit = (EditText) convertView.findViewById(R.id.edit_boxprice);
		
		//价格单位
		mHolder.bigUnitPriceText = (TextView) convertView.findViewById(R.id.text_price_unit_big);
		mHolder.smallUnitPriceText = (TextView) convertView.findViewById(R.id.text_price_unit_small);
		
		
		/**商品赠送信息*/
		//赠送数量
		mHolder.bigNumGiftEdit = (EditText) convertView.findViewById(R.id.edit_gift_bignum);
		mHolder.smallNumGiftEdit = (EditText) convertView.findViewById(R.id.edit_gift_smallnum);
		
		//赠送数量单位
		mHolder.bigNumGiftUnit = (TextView) convertView.findViewById(R.id.text_gift_unit_big);
		mHolder.smallNumGiftUnit = (TextView) convertView.findViewById(R.id.text_gift_unit_small);
		
		mHolder.giftLayout = convertView.findViewById(R.id.order_giftlayout);
		
		if (mNeedHandGift) {
			mHolder.giftLayout.setVisibility(View.VISIBLE);
		} else {
			mHolder.giftLayout.setVisibility(View.GONE);
		}
		
		
		if(Config.getEnID() == Config.EnID.GUANGMING){
			convertView.findViewById(R.id.order_layout1).setVisibility(View.GONE);
			convertView.findViewById(R.id.line1).setVisibility(View.GONE);
		}
		
		//已经签收不能修改
		if(mHaSigned){
			mHolder.smallPriceEdit.setEnabled(false);
			mHolder.bigPriceEdit.setEnabled(false);
			mHolder.bigNumEdit.setEnabled(false);
			mHolder.smallNumEdit.setEnabled(false);
			mHolder.bigNumGiftEdit.setEnabled(false);
			mHolder.smallNumGiftEdit.setEnabled(false);
		}
	}
	
	// 用于显示订单记录
	private void showOrderInfo(int commodityId) {
		// An unknown commodity leaves the form untouched, including values left over from the
		// previous index.
		FormCommodity commodity = CommodityDB.getInstance().
			getCommodityDatailInfo(commodityId);
		
		if (commodity != null) {
			//订货数量
			ContentValues contentValues = new ContentValues();
			// The form is filled from the order row read with argument 0, including its gift
			// columns.
			AdviceOrderDB.getInstance().getOrderData(commodityId, mShopId, 0, contentValues);
			String bigPrice = contentValues.getAsString("bigprice");
			String smallPrice = contentValues.getAsString("smallprice");
			
			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
			// This branch shows only the small unit, using units[0] when the commodity has a single
			// unit. The small price and small gift fields are not filled here.
			if(Config.getEnID() == Config.EnID.GUANGMING){
				mHolder.bigNumEdit.setVisibility(View.GONE);
				mHolder.bigNumText.setVisibility(View.GONE);
				mHolder.bigPriceEdit.setVisibility(View.GONE);
				mHolder.bigUnitPriceText.setVisibility(View.GONE);
				mHolder.bigNumGiftEdit.setVisibility(View.GONE);
				mHolder.bigNumGiftUnit.setVisibility(View.GONE);
				mHolder.smallNumEdit.setVisibility(View.VISIBLE);
				mHolder.smallNumText.setVisibility(View.VISIBLE);
				mHolder.smallNumEdit.setText(contentValues.getAsString("smallnum"));
				mHolder.smallNumText.setText(units.length > 1 ? units[1] : units[0]);
			}else{
				// A single-unit commodity hides every small field but still fills them. Example:
				// units {"box","bottle"} shows the small fields labelled "bottle", with the price
				// label built from visit_singleprice followed by "bottle".
				if( units.length == 1){
					mHolder.smallNumEdit.setVisibility(View.GONE);
					mHolder.smallNumText.setVisibility(View.GONE);
					mHolder.smallPriceEdit.setVisibility(View.GONE);
					mHolder.smallUnitPriceText.setVisibility(View.GONE);
					mHolder.smallNumGiftEdit.setVisibility(View.GONE);
					mHolder.smallNumGiftUnit.setVisibility(View.GONE);
					mHolder.smallNumEdit.setText(contentValues.getAsString("smallnum"));
					mHolder.smallPriceEdit.setText(smallPrice);
					mHolder.smallNumGiftEdit.setText(contentValues.getAsString("giftsmallnum"));
				}else{ // 单位长度大于1的情况下
					mHolder.smallNumEdit.setVisibility(View.VISIBLE);
					mHolder.smallNumText.setVisibility(View.VISIBLE);
					mHolder.smallPriceEdit.setVisibility(View.VISIBLE);
					mHolder.smallUnitPriceText.setVisibility(View.VISIBLE);
					mHolder.smallNumGiftEdit.setVisibility(View.VISIBLE);
					mHolder.smallNumGiftUnit.setVisibility(View.VISIBLE);
					mHolder.smallNumEdit.setText(contentValues.getAsString("smallnum"));
					mHolder.smallNumText.setText(units[1]);
					mHolder.smallPriceEdit.setText(smallPrice);
					mHolder.smallUnitPriceText.setText(getResources().getString(R.string.visit_singleprice)+ units[1]);
					mHolder.smallNumGiftEdit.setText(contentValues.getAsString("giftsmallnum"));
					mHolder.smallNumGiftUnit.setText(units[1]);
				}
			}
			// Big-unit labels and values are set on every path, including the branch above where
			// these views are hidden.
			mHolder.bigNumText.setText(units[0]);
			mHolder.bigUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + units[0]);
			
			mHolder.bigNumEdit.setText(contentValues.getAsString("bignum"));
			//零售价格
			mHolder.bigPriceEdit.setText(bigPrice);
			
			//赠送数量
			mHolder.bigNumGiftUnit.setText(units[0]);
			mHolder.bigNumGiftEdit.setText(contentValues.getAsString("giftbignum"));
		
			
			// Runs last so that price-mode defaults can overwrite the stored prices just shown.
			initPriceByPriceMode(commodityId, bigPrice, smallPrice);
		}			
	}

	/**
	 * Only price mode 2 changes anything; a null form, mode 0 or any other mode leaves the stored
	 * prices. For each price that is "0.00" or empty, the last visit's price is used ([0] big, [1]
	 * small), else the form's default. Example: stored bigPrice "" with last prices {"12.50",""}
	 * shows 12.50, while an empty smallPrice falls back to getSmallPrice().
	 */
	private void initPriceByPriceMode(int commodityId, String bigPrice, String smallPrice) {
		// 对于价格模式的控制. 
		FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(commodityId, mShopId);
		if(form != null && form.getPriceMode() != 0){
			switch(form.getPriceMode()){
				case 2: // 上次销售价格
					String[] price = RouteLastVisitDB.getInstance().getLastOrderPrice(mShopId, commodityId);
					if (bigPrice.equals("0.00")|| TextUtils.isEmpty(bigPrice)) {
						if(TextUtils.isEmpty(price[0])){ // 如果没有上次拜访价格,使用默认价格
							mHolder.bigPriceEdit.setText(form.getBigPrice());
						}else{
							mHolder.bigPriceEdit.setText(price[0]);
						}
					}
					if (smallPrice.equals("0.00") || TextUtils.isEmpty(smallPrice)) {
						if(TextUtils.isEmpty(price[1])){ // 如果没有上次拜访价格,使用默认价格
							mHolder.smallPriceEdit.setText(form.getSmallPrice());
						}else{
							mHolder.smallPriceEdit.setText(price[1]);
						}
					}
					break;
			}		
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
	public void getSelfFirstSortName() {}

	@Override
	public List<FormCommodity> readSelfCommodityInfoFromDB() {
		return null;
	}
	
	/**
	 * A child counts as finished when AdviceOrderDB reports an order for its commodity with
	 * argument 0; gift-only rows are not checked here.
	 */
	@Override
	public boolean isCommodityItemFinished(int groupPosition, int childPosition) {
		int commodityId = (int)mExpandAdapter.getChildId(groupPosition, childPosition);
		return AdviceOrderDB.getInstance().isCommodityHasOrder(commodityId, 0); 
	}
	
	/**
	 * True when a SIGN_ORDER signature photo exists for the current visit, that is, when its id is
	 * nonzero.
	 */
	public boolean mIsetStatus() {
		int mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(PhotoType.SIGN_ORDER.ordinal(), PrefsSys.getVisitId());
		return mSignatureId !=0? true:false;
	}
	
}

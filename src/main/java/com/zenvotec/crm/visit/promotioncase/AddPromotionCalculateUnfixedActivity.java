/*
 * Lists commodities in an expandable list and lets the user type a big-unit and a small-unit gift
 * quantity for each one. getThirdDetailInfo gives each group at most one child row, carrying the
 * group's commodity id. Each row's text watchers call saveData, which writes into the gift map
 * owned by the hosting PromotionCalculateUnfixedGroupActivity, keyed by commodity id. Each edit
 * then calls cancleExcutedPolicy for the current type. Prices come from the shop's price mode for
 * the commodity.
 */
package com.zenvotec.crm.visit.promotioncase;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddPromotionCalculateUnfixedActivity extends CommonThreeListChooseCommodityActivity {

	/**
	 * Type extra, default 0, passed to cancleExcutedPolicy on every quantity edit.
	 */
	private int mType = 0;
	
	/**
	 * Taken from getParent(), so this activity must run embedded in
	 * PromotionCalculateUnfixedGroupActivity; the cast fails under any other parent.
	 */
	private PromotionCalculateUnfixedGroupActivity mGroupActivity;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// The parent and type are read before super.onCreate, so they are already set while the
    	// base class setup runs.
    	mGroupActivity = (PromotionCalculateUnfixedGroupActivity)getParent();
    	
    	mType = getIntent().getIntExtra("type", 0);
    	
		super.onCreate(savedInstanceState);
		
		// The system code is parsed to an int: 1 selects filter type 11, and any other value
		// selects 9.
		String commodity = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
		if(GpsUtils.strToInt(commodity)==1){
			setFilterType(11); 
		} else {
			setFilterType(9); 
		}
		// Replaces the base adapter with one that inflates the gift-entry row for each child.
		mExpandAdapter = new NewExpandListViewAdapter(this);
		mExpandList.setAdapter(mExpandAdapter);
	
		// Expands the first group only when at least one group exists.
		if (mFirstID.size() > 0) {
			groupExpandAndCollapse(0);
		}
    }

	/**
	 * Views of one child row: the big fields use the first unit name and the small fields use the
	 * second.
	 */
	private class ChildContainer1 {
		private EditText  bigNumEdit;
		private TextView  bigUnitPriceText;
		private TextView   bigPriceEdit;
		private TextView  bigNumUnit;
		private EditText  smallNumEdit;
		private TextView  smallUnitPriceText;
		private TextView   smallPriceEdit;
		private TextView  smallNumUnit;
		private View layout2;
	}
	
	/**
	 * The map comes from the parent's field and is changed in place, so setmGiftsOrder stores the
	 * same reference back. Non-empty text either updates the existing entry or creates one with
	 * the other quantity set to 0. Empty text sets this quantity to 0, or removes the entry when
	 * the other quantity is also null, empty or "0". Example: with bignum "3" and smallnum 0,
	 * clearing the big field keeps the entry with bignum 0; clearing the small field afterwards
	 * removes it.
	 */
	private void saveData(int childPosition, int groupPosition, String value, boolean isBigNum){
		ContentValues tempCv = mSecondNameMap.get(groupPosition).get(childPosition);
		Map<Integer, ContentValues> giftInfo = mGroupActivity.getmGiftsOrder();
		
		int id = tempCv.getAsInteger("commodityid");
		// May be null, and then a new entry gets no price keys.
		FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(id, mShopId);
		ContentValues tempCv1 = giftInfo.get(id);
		if(value!=null&&value.length()>0){
			if(tempCv1!=null){
				if(isBigNum){
					giftInfo.get(id).put("bignum", value);
				}else{
					giftInfo.get(id).put("smallnum", value);
				}
			}else{
				ContentValues cv = new ContentValues();
				if(isBigNum){
					cv.put("bignum", value);
					cv.put("smallnum", 0);
				}else{
					cv.put("bignum", 0);
					cv.put("smallnum", value);
				}
				if(form!=null){
					// A single-price mode stores the plain prices; any other mode stores the limit
					// prices.
					if(form.getPriceMode()==0){ //物品单一价格
						cv.put("bigprice", form.getBigPrice());
						cv.put("smallprice", form.getSmallPrice());
					}else{ //物品价格区间
						cv.put("bigprice", form.getBigLimitPrice());
						cv.put("smallprice", form.getSmallLimitPrice());
					}
				}
				
				giftInfo.put(id, cv);
			}
			
			mGroupActivity.setmGiftsOrder(giftInfo);
		}else{
			if(tempCv1!=null){
				if(isBigNum){
					String smallNum = tempCv1.getAsString("smallnum");
					// The 0 stored by this method is an Integer, which getAsString turns into "0",
					// so this check also matches it.
					if(smallNum==null||(smallNum!=null&&smallNum.length()==0)||smallNum.equals("0")){
						giftInfo.remove(id);
						mGroupActivity.setmGiftsOrder(giftInfo);
					}else{
						giftInfo.get(id).put("bignum", 0);
					}
				}else{
					String bigNum = tempCv1.getAsString("bignum");
					if(bigNum==null||(bigNum!=null&&bigNum.length()==0)||bigNum.equals("0")){
						giftInfo.remove(id);
						mGroupActivity.setmGiftsOrder(giftInfo);
					}else{
						giftInfo.get(id).put("smallnum", 0);
					}
				}
			}
		}
		
	}
	
	 private class NewExpandListViewAdapter extends SecondExpandListViewAdapter {
			/**
			 * One holder field, replaced on every getChildView call; each row keeps its own holder
			 * through setTag.
			 */
			private ChildContainer1 holder = null;
	        public NewExpandListViewAdapter(Context context) {
				super(context);
			}
	        @Override
	        public View getChildView(final int groupPosition, final int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
	        	System.out.println("SecondExpandListViewAdapter  create");
	        	
	        	// A fresh row is inflated on every call, ignoring convertView, so the watchers
	        	// below attach only to the new EditTexts.
	        	convertView = mInflater.inflate(R.layout.visit_promotioncase_unfixgift_layout, null);
	             holder = new ChildContainer1(); 
	             holder.bigNumEdit        = (EditText)convertView.findViewById(R.id.edit_bignum);
					holder.bigNumUnit        = (TextView)convertView.findViewById(R.id.text_unit_big);
					holder.bigPriceEdit        = (TextView)convertView.findViewById(R.id.edit_bigprice);
					holder.bigUnitPriceText      = (TextView)convertView.findViewById(R.id.text_priceunit_big);
					holder.smallNumEdit       = (EditText)convertView.findViewById(R.id.edit_smallnum);
					holder.smallNumUnit        = (TextView)convertView.findViewById(R.id.text_unit_small);
					holder.smallPriceEdit        = (TextView)convertView.findViewById(R.id.edit_smallprice);
					holder.smallUnitPriceText      = (TextView)convertView.findViewById(R.id.text_priceunit_small);
					holder.layout2 = convertView.findViewById(R.id.order_layout2);
					
					convertView.setTag(holder); 
	        	
				// The child's commodityid, set by getThirdDetailInfo.
				int id = ((ContentValues) getChild(groupPosition, childPosition)).getAsInteger("commodityid");
				Map<Integer, ContentValues> giftInfo = mGroupActivity.getmGiftsOrder();
				ContentValues giftCv = giftInfo.get(id);
				FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(id, mShopId);
				// A single unit hides the small-unit row; otherwise index 1 names the small unit.
				String []strings = CommodityDB.getInstance().getUnitsByCommodityID(id);
				if(strings.length==1){
					holder.layout2.setVisibility(View.GONE);
				}else{
					holder.layout2.setVisibility(View.VISIBLE);
					holder.smallNumUnit.setText(strings[1]);
	        		holder.smallUnitPriceText.setText(getResources().getString(R.string.visit_singleprice)+strings[1]);
	        		// Restores quantities and prices already saved for this commodity.
	        		if(giftCv!=null){
	        			holder.smallNumEdit.setText(giftCv.getAsString("smallnum"));
	        			holder.smallPriceEdit.setText(giftCv.getAsString("smallprice"));
	        		}
				}
				
				holder.bigNumUnit.setText(strings[0]);
        		holder.bigUnitPriceText.setText(getResources().getString(R.string.visit_singleprice)+strings[0]);
        		if(giftCv!=null){
        			holder.bigNumEdit.setText(giftCv.getAsString("bignum"));
        			holder.bigPriceEdit.setText(giftCv.getAsString("bigprice"));
        		}
        		// Price-mode prices override the stored ones. In range mode the text is low-high,
        		// for example prices 5 and 8 show as "5-8".
        		if(form!=null){
					if(form.getPriceMode()==0){ //物品单一价格
						holder.bigPriceEdit.setText(form.getBigPrice());
						holder.smallPriceEdit.setText(form.getSmallPrice());
					}else{ //物品价格区间
						holder.bigPriceEdit.setText(form.getBigPrice()+"-"+form.getBigLimitPrice());
						holder.smallPriceEdit.setText(form.getSmallPrice()+"-"+form.getSmallLimitPrice());
					}
				}
        		holder.bigPriceEdit.setEnabled(false);
        		holder.smallPriceEdit.setEnabled(false);
        		
        		// Added after the setText calls above, so restoring saved values does not trigger
        		// saveData. afterTextChanged reads the text captured in onTextChanged.
        		holder.bigNumEdit.addTextChangedListener(new TextWatcher() {
	        		private CharSequence temp;
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						temp = s;
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						String value = temp.toString();
						saveData(childPosition, groupPosition, value, true);
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(mType);
					}
				});
        		holder.smallNumEdit.addTextChangedListener(new TextWatcher() {
	        		private CharSequence temp;
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						temp = s;
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						String value = temp.toString();
						saveData(childPosition, groupPosition, value, false);
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(mType);
					}
				});
	        	
	        	
	            return convertView;
	        }
	 }
		
	/**
	 * Rebuilds the child map from the groups. A group with sort_type 1 gets an empty list; any
	 * other group gets one child holding its id as commodityid.
	 */
	@Override
	public void getThirdDetailInfo() {
		mSecondNameMap.clear();
		for (int i = 0; i < mFirstNameMap.size(); i++) {
			ContentValues cv = mFirstNameMap.get(i);
			int sortType = cv.getAsInteger("sort_type");
			List<ContentValues> listArray = new ArrayList<ContentValues>();
			if (sortType == 1) {
				mSecondNameMap.put(i, listArray);
			} else {
				int commodityId = cv.getAsInteger("id");
				ContentValues tempCv = new ContentValues();
				tempCv.put("commodityid", commodityId);
				listArray.add(tempCv);
				mSecondNameMap.put(i, listArray);
			}
		}
	}

	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		return null;
	}

	@Override
	public void getSelfFirstSortName() {
		
	}

}

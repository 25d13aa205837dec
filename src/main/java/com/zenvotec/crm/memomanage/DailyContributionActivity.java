/*
 * Entry tab of the daily contribution screen, showing the expandable commodity list from
 * CommonThreeListChooseCommodityActivity with one editable quantity row under each commodity.
 * Every edit is written straight into the record list owned by the hosting
 * DailyContributionGroupActivity, which the summary tab and the upload also read. The host calls
 * setModifyChild when page 0 is shown, so the list can jump to a commodity picked on the summary
 * tab.
 */
package com.zenvotec.crm.memomanage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;

import java.util.ArrayList;
import java.util.List;

public class DailyContributionActivity extends CommonThreeListChooseCommodityActivity {

	/**
	 * Same list object as the host's mRecordInfos, not a copy, so additions and edits made here
	 * are seen by the summary tab and by save.
	 */
	private ArrayList<ContributionInfo> mRecordInfos = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		initView();

		mExpandAdapter = new NewExpandListViewAdapter(this);
		mExpandList.setAdapter(mExpandAdapter);
		if (mFirstID.size() > 0) {
			groupExpandAndCollapse(0);
		}
	}
	
	 private void initView() {
			// The cast requires that this activity is embedded in DailyContributionGroupActivity,
			// which starts it as page1.
			DailyContributionGroupActivity activity = (DailyContributionGroupActivity)getParent();
			mRecordInfos = activity.mRecordInfos;
			setFilterType(9);

			View btnBack = findViewById(R.id.button_common_left);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			Button btnConfirm = (Button)findViewById(R.id.common_btn_right);
			btnConfirm.setText(getResources().getString(R.string.confirm));
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			});
		}
	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		return null;
	}

	@Override
	public void getSelfFirstSortName() {}

	@Override
	public void getThirdDetailInfo() {
		mSecondNameMap.clear();
		for (int i = 0; i < mFirstNameMap.size(); i++) {
			final ContentValues cv = mFirstNameMap.get(i);
			int sortType = cv.getAsInteger("sort_type");
			List<ContentValues> listArray = new ArrayList<ContentValues>();
			if (sortType == 1) {
				mSecondNameMap.put(i, listArray);
			} else {
				int commodityId = cv.getAsInteger("id");
				ContentValues tempCv = new ContentValues();
				tempCv.put("commodityid",commodityId);
				listArray.add(tempCv);
				mSecondNameMap.put(i, listArray);
			}
		}
	}
	
	private class NewExpandListViewAdapter extends SecondExpandListViewAdapter{
		private ChildContainer1 holder = null;

		public NewExpandListViewAdapter(Context context) {
			super(context);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
				// A new row is inflated on every call instead of reusing convertView, so the
				// watcher added below is the only one bound to this EditText and its sortId.
				View view = mInflater.inflate(R.layout.daily_contribution_item, null);
				holder = new ChildContainer1();
				holder.contirbutionEdit = (EditText)view.findViewById(R.id.contirbution_edit);
				view.setTag(holder);
				
				final int sortId = ((ContentValues)getChild(groupPosition, childPosition)).
						getAsInteger("commodityid");
				
				// Restores a quantity already recorded for this commodity; with no record,
				// getEditValue returns an empty string and the field stays blank.
				if (!TextUtils.isEmpty(getEditValue(sortId))) {
					 holder.contirbutionEdit.setText(getEditValue(sortId));
				}
				// Each change is saved at once, so the shared list always holds what is typed;
				// clearing the field stores an empty string rather than removing the record.
				holder.contirbutionEdit.addTextChangedListener(new TextWatcher() {
					private CharSequence temp;
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						temp = s;
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						String  num = temp.toString();

						saveEditValue(sortId, num);
					}
				});
				return view;
			}
		private class ChildContainer1{
			private EditText contirbutionEdit;
		}
	}
	
	/**
	 * Updates every record whose goods id matches. Only when none matches does it build a new
	 * record, named from the parent sort name plus both scale parts, with the parent id stored as
	 * brand id.
	 */
	private void saveEditValue(int sortId,String editStr) {
		String[] scale 	= CommodityDB.getInstance().getCommodityNameScale(sortId);

		boolean bContains = false;
		for (ContributionInfo item : mRecordInfos) {
			if (item.getGoodsId() == sortId) {
				item.setGoodsNum(editStr);
				bContains = true;
			}
		}
		if(!bContains){
			ContributionInfo	info 		= new ContributionInfo();
			int 				parentID 	= getParentIDByCommodityID(sortId);
			String 				name 		= CommoditySortDB.getInstance().getSnamebySortId(parentID);
			info.setGoodsName(name + " " + scale[0] + scale[1]);
			info.setBrandId(parentID);
			info.setGoodsId(sortId);
			info.setGoodsNum(editStr);
			mRecordInfos.add(info);
		}
	}
	
	/**
	 * Returns the quantity of the first matching record, or an empty string when the commodity has
	 * none.
	 */
	private String getEditValue(int sortId) {
		String num = "";
		for (ContributionInfo item : mRecordInfos) {
			if ((item.getGoodsId() == sortId)) {
				num = item.getGoodsNum();
				break;
			}
		}
		return num;
	}
	
	/**
	 * With the modify flag and a stored commodity, clears the search state, refilters, and expands
	 * the group whose id is the commodity's parent. It then expands and selects the group whose id
	 * equals the commodity itself. With the flag but no stored commodity it only refilters, and
	 * without the flag it does nothing.
	 */
	public void setModifyChild(){
		DailyContributionGroupActivity activity = (DailyContributionGroupActivity)getParent();
		boolean flag = activity.getIsModity();
		
		if(flag){
			ContentValues cv = activity.getStockContentValues();
			
			if(cv != null){
				int commodityID = cv.getAsInteger("commodityid");
		
				mKeyword = "";
				mFlag = 0;
				mIsScanning = false;
				filterData();
				mExpandAdapter.notifyDataSetChanged();
				int parentID = getParentIDByCommodityID(commodityID);
				
				for(int j = 0 ; j < mFirstNameMap.size() ; j++){
					int id1 = mFirstNameMap.get(j).getAsInteger("id");
					
					if(id1 == parentID){
						groupExpandAndCollapse(j);
						for(int k = 0 ; k < mFirstNameMap.size() ; k++){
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
				
	 			// Cleared on this branch whether or not a matching group was found.
	 			activity.setIsModity(false);
			}
			else{
				filterData();
				mExpandAdapter.notifyDataSetChanged();
			}
		}
	}
}

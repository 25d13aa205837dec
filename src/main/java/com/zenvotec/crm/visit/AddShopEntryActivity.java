/*
 * Lists commodities grouped by first-level category for a shop visit and lets the user type a
 * big-unit and a small-unit price per commodity, with optional photos. onCreate loads the
 * commodity ids already chosen for the current visit, picks filter type 11 or 9 from the
 * "ShopLoad_Com" system code, and installs NewExpandListViewAdapter. getThirdDetailInfo fills
 * mSecondNameMap with one list of ContentValues per group, and each child view writes edits back
 * into those ContentValues and at once saves or deletes the row through ShopEntryDB.
 * setModifyChild reacts to the parent CheckStoreGroupActivity's modify flag by refiltering and
 * expanding the group of the commodity being edited.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class AddShopEntryActivity extends CommonThreeListSelectedCommodityActivity {
    
	/**
	 * Photo limit: 4 until onCreate overwrites it from the "MaxNum" extra; 0 turns photo taking
	 * off.
	 */
	private int mMaxNum = 4;		//照片的数量
	/**
	 * Stored on every PicSumInfo, both when taking photos and in deleteData, so the two build the
	 * same match key.
	 */
	private int mStepId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it is already in place while the base class does its
		// creation work.
		mSelectCommodityIdArray = ShopEntryDB.getInstance().getAlreadySelectedCommodityArray(PrefsSys.getVisitId());
		super.onCreate(savedInstanceState);
		String systemCode = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
		// The code is parsed to an int; 1 gives filter type 11, any other value gives 9.
		if (GpsUtils.strToInt(systemCode) == 1) {
			setFilterType(11);
		} else {
			setFilterType(9);
		}
		mExpandAdapter = new NewExpandListViewAdapter(this);
		mExpandList.setAdapter(mExpandAdapter);
		// Expands the first group only when at least one group exists.
		if (mFirstID.size() > 0){
			groupExpandAndCollapse(0);
		}
		
		Intent in = getIntent();
		// Both extras are read after the list is built; until then mMaxNum keeps its default of 4
		// and mStepId 0.
		mMaxNum = in.getIntExtra("MaxNum", 4);
		mStepId = in.getIntExtra("StepId", 0);
    }
    
    @Override
    public void getThirdDetailInfo() {
		// Cleared and refilled by group index, so entry i of mSecondNameMap lines up with entry i
		// of mFirstNameMap.
		mSecondNameMap.clear();
		for (int index = 0; index < mFirstNameMap.size(); index++){
			ContentValues value = mFirstNameMap.get(index);
			int sortType = value.getAsInteger("sort_type");
			List<ContentValues> list = new ArrayList<ContentValues>();
			// Groups with sort_type 1 get an empty child list instead of a database lookup.
			if (sortType == 1) {	// 该类子项为空列表
				mSecondNameMap.put(index, list);
			} else {
				int id = value.getAsInteger("id");
				ShopEntryDB.getInstance().getCheckStoreData(mSecondNameMap, index, id, mShopId);
			}
		}
	}

	@Override
	public void getSelfFirstSortName() {
		
	}
	
	private class NewExpandListViewAdapter extends SecondExpandListViewAdapter {
		
		public NewExpandListViewAdapter(Context context) {
			super(context);
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			System.out.println("SecondExpandListViewAdapter子窗体" + groupPosition + "zi" + childPosition);
			ChildContainer1 holder = null;
			System.out.println("SecondExpandListViewAdapter  create");
			// A new view is inflated on every call and convertView is ignored, so watchers from an
			// earlier binding never sit on the view being filled.
			convertView = mInflater.inflate(R.layout.visit_shopentry_record_layout, null);
			holder = new ChildContainer1();
			holder.smallPriceEdit = (EditText) convertView.findViewById(R.id.edit_botprice);
			holder.bigPriceEdit = (EditText) convertView.findViewById(R.id.edit_boxprice);
			holder.bigUnitPriceText = (TextView) convertView.findViewById(R.id.text_price_unit_big);
			holder.smallUnitPriceText = (TextView) convertView.findViewById(R.id.text_price_unit_small);
			holder.takePhotoView = convertView.findViewById(R.id.relativelayout_takephoto);
			convertView.setTag(holder);
			final ContentValues contentValues = (ContentValues) getChild(groupPosition, childPosition);
			final int id = contentValues.getAsInteger("commodityid");
			String[] priceArray = CommodityDB.getInstance().getUnitsByCommodityID(id);
			// A single-unit commodity hides the small-price input; priceArray[0] labels the big
			// price and priceArray[1] the small one.
			if (priceArray.length == 1) {
				holder.smallPriceEdit.setVisibility(View.GONE);
				holder.smallUnitPriceText.setVisibility(View.GONE);
			} else {
				holder.smallUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + priceArray[1]);
			}
			holder.bigUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + priceArray[0]);
			// Stored prices are set before the watchers are added, so filling the fields does not
			// trigger a save.
			holder.bigPriceEdit.setText(contentValues.getAsString("stock_bigprice"));
			holder.smallPriceEdit.setText(contentValues.getAsString("stock_smallprice"));
			holder.bigPriceEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				// On the first character for a commodity with no table_work_shopentry row in this
				// visit, the commodity is marked selected. The record is then saved while either
				// price is non-empty and deleted once both are empty; e.g. big "12", small ""
				// saves, and clearing big back to "" while small is empty deletes.
				public void afterTextChanged(Editable s) {
					if (s.length() == 1 && !DBUtils.getInstance().isExistbyIdAndStr("table_work_shopentry",
							"commodityid", id, "visitid", PrefsSys.getVisitId())) {
						selectCommodity(id);
					}
					// temp was captured in onTextChanged, which fires before afterTextChanged for
					// the same edit.
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("stock_bigprice", value);
					if (value != null && value.length() > 0) {
						saveData(childPosition, groupPosition);
					} else {
						ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
						String smallPrice = cv.getAsString("stock_smallprice");
						if (smallPrice != null && smallPrice.length() != 0) {
							saveData(childPosition, groupPosition);
						} else {
							ShopEntryDB.getInstance().deleteCheckStoreData(cv);
						}
					}
				}
			});
			// Mirror of the big-price watcher, with the two price keys swapped.
			holder.smallPriceEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					if (s.length() == 1 && !DBUtils.getInstance().isExistbyIdAndStr("table_work_shopentry",
							"commodityid", id, "visitid", PrefsSys.getVisitId())) {
						selectCommodity(id);
					}
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("stock_smallprice", value);
					if (value != null && value.length() > 0) {
						saveData(childPosition, groupPosition);
					} else {
						ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
						String bigPrice = cv.getAsString("stock_bigprice");
						if (bigPrice != null && bigPrice.length() != 0) {
							saveData(childPosition, groupPosition);
						} else {
							ShopEntryDB.getInstance().deleteCheckStoreData(cv);
						}
					}
				}
			});
			
			holder.takePhotoView.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
						// With a limit of 0 only a notice is shown; otherwise the photo screen
						// opens keyed by visit, commodity, shop (as event flag), step and the
						// SHOP_ENTRY type.
						if (mMaxNum == 0) {
							(new WarningView()).toast(AddShopEntryActivity.this,
								getResources().getString(R.string.take_nophoto));
						} else {
							PicSumInfo picInfo = new PicSumInfo();
							picInfo.setVisitId(PrefsSys.getVisitId());
							picInfo.setObjId(id);
							picInfo.setEventFlag(mShopId);
							picInfo.setStepId(mStepId);
							picInfo.setPicType(PhotoType.SHOP_ENTRY.ordinal());
							Intent in = new Intent();
				        	in.putExtra("PicSum", picInfo);
				        	in.putExtra("MaxNum", mMaxNum);
				        	in.setClass(AddShopEntryActivity.this, MultiPhotoActivity.class);
				        	startActivity(in);
						} 
				}
			});
			return convertView;
		}

		private class ChildContainer1 {
			private TextView smallUnitPriceText;
			private TextView bigUnitPriceText;
			private EditText smallPriceEdit;
			private EditText bigPriceEdit;
			private View takePhotoView;
		}
	}
	
	/**
	 * Saves the child's whole ContentValues, so both prices are written together.
	 */
	public void saveData(int childPosition, int groupPosition) {
		ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
		ShopEntryDB.getInstance().saveCheckStoreData(cv);
	}
	
	/**
	 * Removes the commodity's record, then its photos, matched with the same key fields used when
	 * the photos were taken.
	 */
	public void deleteData(int commodityId){
		ShopEntryDB.getInstance().deleteCheckStoreData(commodityId);
		//删除图片
		PicSumInfo picInfo = new PicSumInfo();
		picInfo.setVisitId(PrefsSys.getVisitId());
		picInfo.setObjId(commodityId);
		picInfo.setEventFlag(mShopId);
		picInfo.setStepId(mStepId);
		picInfo.setPicType(PhotoType.SHOP_ENTRY.ordinal());
		PhotoMsgDB.getInstance().deleteMatchPhoto(picInfo);
	}
	@Override
	public void saveData(int commodityId) {
		ShopEntryDB.getInstance().saveCheckStoreData(commodityId, mShopId);
	}
	
	protected void setModifyChild() {
		// A pending scan consumes this call: the flag is cleared and nothing else happens.
		if (mIsScanning) {
			mIsScanning = false;
		} else {
			CheckStoreGroupActivity  groupActivity = (CheckStoreGroupActivity) getParent();
			boolean flag = groupActivity.getIsModity();
			if (flag){
				ContentValues modifyContent = groupActivity.getStockContentValues();
				if (modifyContent != null) {
					int id = modifyContent.getAsInteger("commodityid");
					// Keyword and filter mode are reset so the edited commodity is not hidden by
					// an earlier search.
					mKeyword = "";
					mFlag = 0;
					mIsScanning = false;
					filterData();		
					mExpandAdapter.notifyDataSetChanged();
						
					// Finds the list group whose id equals the commodity's parent id and expands
					// it.
					int firstId = getParentIDByCommodityID(id);
					for (int i = 0; i < mFirstNameMap.size(); i++) {
						int firstNameId = mFirstNameMap.get(i).getAsInteger("id");
						if (firstNameId == firstId) {
							groupExpandAndCollapse(i);
							// Then looks for a group whose id equals the commodity id itself,
							// expanding and selecting it when found.
							for (int j = 0; j < mFirstNameMap.size(); j++) {
								if (mFirstNameMap.get(j).getAsInteger("id") == id){
									groupExpandAndCollapse(j);
									mExpandList.setSelectedGroup(j);
									break;
								}
									
							}
							break;
						}
					}
					// The modify flag is cleared only on this branch; when no content values are
					// returned it stays set.
					groupActivity.setIsModity(false);
				} else {
					filterData();		
					mExpandAdapter.notifyDataSetChanged();
				}
			}
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		return null;
	}
	
	public void refresh() {
		super.refresh();
	}

	@Override
	public void refresh(int id) {
		// Prices for the commodity are blanked in memory before the base refresh runs.
		deleteSecondNameMap(id);
		super.refresh(id);
	}

	@Override
	public void selectCommodity(int commodityId) {
			super.selectCommodity(commodityId);
	}
	
	@Override
	public boolean isCommodityFillData(int commodityId) {
		return ShopEntryDB.getInstance().isCommodityFillData(commodityId, PrefsSys.getVisitId());
	}

	@Override
	public void deleteSecondNameMap(int commodityId) {
		int size = mSecondNameMap.size();
		for (int index = 0; index < size; index++) {
			List<ContentValues>list = mSecondNameMap.get(index);
			if (list.size() != 0) {
				ContentValues value = list.get(0);
				if (commodityId == value.getAsInteger("commodityid")) {
					value.put("stock_bigprice", "");
					value.put("stock_smallprice", "");
					return;
				} 
			}
		}
	}
}

/*
 * Lets the user enter allocation quantities per commodity in an expandable list built on a shared
 * three-level commodity chooser. Intent extras set the allocation type and time, and both are
 * passed to AllocationDB when child rows are loaded. Each row shows the current vehicle stock and
 * two quantity fields. Every edit writes the quantity into the row's ContentValues and then saves
 * or deletes the record; when mType is 1, any entry above the stock is refused. On each resume the
 * parent CarAllocationGroupActivity may ask for a refresh, which refilters the list and expands
 * and selects the commodity it names.
 */
package com.zenvotec.crm.carsale.allocation;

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
import com.zenvotec.crm.carsale.stockcheck.CarSaleStockDB;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class AddCarAllocationActivity extends CommonThreeListChooseCommodityActivity {
	private int mBillId;
	private int mType;
	private String mUpTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBillId = getIntent().getIntExtra("BillId",0);
		mType = getIntent().getIntExtra("Type",0);
		mUpTime = getIntent().getStringExtra("UpTime");
		setFilterType(9);
		mExpandAdapter = new NewExpandListViewAdapter(this);
		mExpandList.setAdapter(mExpandAdapter);
		if(mFirstID.size()>0){
			groupExpandAndCollapse(0);
		}
	}
	
	/*
	 * 得到数据库存放的值
	 * 
	 **/
	@Override
	public void getThirdDetailInfo() {
		// The map is keyed by first-level index i. Groups with sort_type 1 get an empty child
		// list, and the rest are filled by AllocationDB using the commodity id, mType and mUpTime.
		mSecondNameMap.clear();
		for (int i = 0; i < mFirstNameMap.size(); i++) {
			ContentValues cv = mFirstNameMap.get(i);
			int sortType = cv.getAsInteger("sort_type");
			List<ContentValues> listArray = new ArrayList<ContentValues>();
			if (sortType == 1) {
				mSecondNameMap.put(i, listArray);
			} else {
				int commodityId = cv.getAsInteger("id");
				AllocationDB.getInstance().getAllocationApplyData(mSecondNameMap, i, commodityId, mType, mUpTime);
			}
		}

	}
	
	/**
	 * Takes the child position first and the group position second, the reverse of
	 * getChildDetailCV's order. Nothing is saved when no row is found.
	 */
	public void saveData(final int childPosition, final int groupPosition) {
		ContentValues cv = getChildDetailCV(groupPosition, childPosition);
		if (cv != null) {
			AllocationDB.getInstance().saveAllocationApplyData(cv);
		}

	}
	
	// 调拨申请选中商品数据集合
	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		// Only when the parent's type is 1 is the shared mCommdityInfo list cleared and refilled.
		// Otherwise the method returns null.
		CarAllocationGroupActivity group = (CarAllocationGroupActivity) (getParent());
		List<ContentValues> mCommdityInfo = null;
		if (group.getType() == 1) {
			mCommdityInfo = this.mCommdityInfo;
			mCommdityInfo.clear();
			AllocationDB.getInstance().setAllocationThreeListCommodityInfo(mCommdityInfo, mIsNotSelfDefine);
			
		}
		return mCommdityInfo;

	}
	
	public void setModifyChild() {
		// One scan result skips one refresh: the flag is cleared and nothing else happens.
		if (mIsScanning) {
			mIsScanning = false;
			return;
		}
		CarAllocationGroupActivity activity = (CarAllocationGroupActivity) getParent();
		boolean flag = activity.getIsModity();
		if (flag) {
			ContentValues cv = activity.getStockContentValues();
			if (cv != null) {
				int commodityID = cv.getAsInteger("commodityid");
				// Clearing the keyword and filter state makes filterData bring back the full list,
				// so the target commodity can be found.
				mKeyword = "";
				mFlag = 0;
				mIsScanning = false;

				filterData();

				mExpandAdapter.notifyDataSetChanged();
				// First the group whose id matches the parent id is expanded. Then every group is
				// searched for the commodity id itself, and that group is expanded and selected.
				int parentID = getParentIDByCommodityID(commodityID);
				for (int j = 0; j < mFirstNameMap.size(); ++j) {
					int id1 = mFirstNameMap.get(j).getAsInteger("id");
					if (id1 == parentID) {
						groupExpandAndCollapse(j);
						for (int k = 0; k < mFirstNameMap.size(); ++k) {
							int id2 = mFirstNameMap.get(k).getAsInteger("id");
							if (id2 == commodityID) {
								groupExpandAndCollapse(k);
								mExpandList.setSelectedGroup(k);
								break;
							}
						}
						break;
					}
				}
				// Reset only after a targeted refresh, so the next resume does not repeat it.
				activity.setIsModity(false);

			} else {
				filterData();
				mExpandAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mBillId", mBillId);
		outState.putInt("mType", mType);
		outState.putString("mUpTime", mUpTime);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mBillId = savedInstanceState.getInt("mBillId");
		mType = savedInstanceState.getInt("mType");
		mUpTime = savedInstanceState.getString("mUpTime");
	}

	@Override
	protected void onResume() {
		// Called on every resume, including the return from a modify action started by the parent
		// activity.
		setModifyChild();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void getSelfFirstSortName() {
		
	}

	private class NewExpandListViewAdapter extends SecondExpandListViewAdapter {
		private  ChildContainer1 holder = null;

		public NewExpandListViewAdapter(Context context) {
			super(context);
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so the text
			// watchers below attach only to this row's own EditTexts.
			View view = mInflater.inflate(R.layout.visit_carsale_backcommodity_layout, null);
			EditText bigNumEdit = (EditText) view.findViewById(R.id.edit_bignum);
			EditText smallNumEidt = (EditText) view.findViewById(R.id.edit_smallnum);
			TextView bigUnitText = (TextView) view.findViewById(R.id.text_unit_big);
			TextView smallUnitText = (TextView) view.findViewById(R.id.text_unit_small);

			final ChildContainer1 holder = new ChildContainer1();
			holder.bigNumEdit = bigNumEdit;
			holder.smallNumEdit = smallNumEidt;
			holder.bigNumText = bigUnitText;
			holder.smallNumText = smallUnitText;
			holder.hintStockText = (TextView) view.findViewById(R.id.text_hint_2);
			holder.hintStockText.setText(getResources().getString(R.string.carallocation_carallocationlistactivity_current_store));
			holder.hintNumText = (TextView) view.findViewById(R.id.text_hint_3);
			holder.hintNumText.setText(getResources().getString(R.string.carallocation_carallocationlistactivity_allocation_num));
			holder.smallPriceEdit = (EditText) view.findViewById(R.id.edit_botprice);
			holder.bigPriceEdit = (EditText) view.findViewById(R.id.edit_boxprice);
			holder.bigUnitPriceText = (TextView) view.findViewById(R.id.text_price_unit_big);
			holder.smallUnitPriceText = (TextView) view.findViewById(R.id.text_price_unit_small);

			// Sections of the shared layout that this screen does not use are hidden.
			view.findViewById(R.id.linearlayout_hasterm).setVisibility(View.GONE);
			view.findViewById(R.id.layout_back_reason).setVisibility(View.GONE);
			view.findViewById(R.id.layout_adjust_store).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.line_adjust_store)).setVisibility(View.GONE);
			view.findViewById(R.id.linearlayout_add_batch).setVisibility(View.GONE);

			// The price fields are reused to show the current stock counts, so they are made
			// read-only.
			holder.smallPriceEdit.setEnabled(false);
			holder.bigPriceEdit.setEnabled(false);

			view.setTag(holder);
			final ContentValues contentValues = (ContentValues) getChild(groupPosition,
					childPosition);
			int id = contentValues.getAsInteger("commodityid");
			
			Integer[] stockNum = CarSaleStockDB.getInstance().getStoreNum(id);
			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(id);
			int unitRatio = GpsUtils.strToInt(CommodityDB.getInstance().getCommoditySum(id, 0)[4]);
			// Stock in small units. E.g. a stock of 2 big and 3 small with unitRatio 12 gives
			// 2*12+3 = 27.
			final int allStockSmallNum = stockNum[0]*unitRatio+stockNum[1];
			
			// With a single unit, all small-unit widgets are hidden. Otherwise units[1] labels
			// them.
			if(units.length==1){
				holder.smallNumEdit.setVisibility(View.GONE);
				holder.smallNumText.setVisibility(View.GONE);
				holder.smallPriceEdit.setVisibility(View.GONE);
				holder.smallUnitPriceText.setVisibility(View.GONE);
			}else{
				holder.smallNumEdit.setVisibility(View.VISIBLE);
				holder.smallNumText.setVisibility(View.VISIBLE);
				holder.smallPriceEdit.setVisibility(View.VISIBLE);
				holder.smallUnitPriceText.setVisibility(View.VISIBLE);
				holder.smallNumEdit.setText(contentValues.getAsString("smallnum"));
				holder.smallNumText.setText(units[1]);
				holder.smallPriceEdit.setText(String.valueOf(stockNum[1]));
				holder.smallUnitPriceText.setText(units[1]);
			}
			
			holder.bigNumEdit.setText(contentValues.getAsString("bignum"));
			holder.bigNumText.setText(units[0]);
			holder.bigPriceEdit.setText(String.valueOf(stockNum[0]));
			holder.bigUnitPriceText.setText(units[0]);
			
			holder.bigNumEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				private String oldText;
				private boolean restoring;
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// Records the text before the edit so a refused entry can be put back.
					oldText = s.toString();
				}

				@Override
				public void afterTextChanged(Editable s) {
					// setText below calls this watcher again; the flag makes that nested call
					// return at once instead of checking or saving the restored value.
					if (restoring) return;
					String oldvalue = oldText;
					final String value = temp.toString();			
					ContentValues cv = getChildDetailCV(groupPosition,childPosition);
					if (cv != null) {
						cv.put("bignum", value);
						String bigNum = cv.getAsString("bignum");
						String smallNum = cv.getAsString("smallnum");
						// Continuing the stock example: big 2 and small 4 gives 28, which exceeds
						// 27, so with mType 1 the old value is put back into both the
						// ContentValues and the field.
						int allSmallNum = GpsUtils.strToInt(bigNum)*unitRatio+GpsUtils.strToInt(smallNum);
						if(mType==1&&allSmallNum>allStockSmallNum){
							new WarningView().toast(AddCarAllocationActivity.this, "输入的数量不能大于库存数量");
							cv.put("bignum", oldvalue==null?"":oldvalue);
							restoring = true;
							holder.bigNumEdit.setText(oldvalue==null?"":oldvalue);
							restoring = false;
						}else{
							// An entry where both counts parse to 0 deletes the stored record
							// instead of saving it.
							if(GpsUtils.strToInt(bigNum)==0&&GpsUtils.strToInt(smallNum)==0){		//大小包装数都为0,不保存到数据库
								AllocationDB.getInstance().deleteAllocationData(cv);
							}else{
								saveData(childPosition, groupPosition);
							}
						}
					}
				}
			});
			
			holder.smallNumEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				private String oldText;
				private boolean restoring;
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					oldText = s.toString();
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Mirrors the big-count watcher, but edits "smallnum". The total is still
					// checked across both counts, so a small-count edit can also push the entry
					// past the stock.
					if (restoring) return;
					String oldvalue = oldText;
					final String value = temp.toString();			
					ContentValues cv = getChildDetailCV(groupPosition,childPosition);
					if (cv != null) {
						cv.put("smallnum", value);
						String bigNum = cv.getAsString("bignum");
						String smallNum = cv.getAsString("smallnum");
						// E.g. with unitRatio 12, big 1 and small 20 gives 32. With a stock total
						// of 27 and mType 1, the small value is reverted.
						int allSmallNum = GpsUtils.strToInt(bigNum)*unitRatio+GpsUtils.strToInt(smallNum);
						if(mType==1&&allSmallNum>allStockSmallNum){
							new WarningView().toast(AddCarAllocationActivity.this, "输入的数量不能大于库存数量");
							cv.put("smallnum", oldvalue==null?"":oldvalue);
							restoring = true;
							holder.smallNumEdit.setText(oldvalue==null?"":oldvalue);
							restoring = false;
						}else{
							if(GpsUtils.strToInt(bigNum)==0&&GpsUtils.strToInt(smallNum)==0){		//大小包装数都为0,不保存到数据库
								AllocationDB.getInstance().deleteAllocationData(cv);
							}else{
								saveData(childPosition, groupPosition);
							}
						}
					}
				}
			});

			return view;
		}

		/**
		 * Holds the row's widgets so the watchers can rewrite the quantity fields. The row view
		 * also keeps it as its tag.
		 */
		private class ChildContainer1 {
			private  EditText bigNumEdit;
			private  EditText smallNumEdit;
			private TextView bigNumText;
			private TextView smallNumText;
			private TextView hintStockText;
			private TextView hintNumText;
			private EditText smallPriceEdit;
			private EditText bigPriceEdit;
			private TextView bigUnitPriceText;
			private TextView smallUnitPriceText;
		}
	}
}

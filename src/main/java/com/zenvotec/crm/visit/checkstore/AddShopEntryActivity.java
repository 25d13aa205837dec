/*
 * Lets the user enter a shop's box and bottle prices for each commodity in a grouped, expandable
 * commodity list, and attach photos to each entry. The base class reads the shop, step and visit
 * settings. Clicking a child row, or coming back from the summary screen with a change flag, opens
 * a paged input dialog over the filtered commodity ids. The dialog inflates one record layout, and
 * initEntryViews fills the shared mHolder before showEntryInfo and saveData read it. Rows count as
 * finished once ShopEntryDB holds an entry for that commodity.
 */
package com.zenvotec.crm.visit.checkstore;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.ShopEntryDB;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddShopEntryActivity extends BaseStoreActivity
{	
	/**
	 * Photo limit for this screen, read from the "MaxNum" extra with a default of 4; a value of 0
	 * makes the photo button show a toast instead of opening the photo screen.
	 */
	private int mMaxNum = 4;
	private int mStepId;
	private ViewHolder mHolder = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the base class has already read the shop id and step
		// settings before this class reads its own extras.
		initParam();
		initView();
	}
	
	private void initParam()
	{
		mMaxNum = getIntent().getIntExtra("MaxNum", 4);
		mStepId = getIntent().getIntExtra("StepId", 0);
		String commodity = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
		// The system code "ShopLoad_Com" chooses the list filter: a value of 1 selects filter type
		// 11, and any other value, including an unparsable one, selects 9.
		if (GpsUtils.strToInt(commodity) == 1)
		{
			setFilterType(11);
		} 
		else
		{
			setFilterType(9);
		} 
	}
	
	private void initView()
	{
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) 
			{
				int commodityId = (int)mExpandAdapter.getChildId(groupPosition, childPosition);
				// The dialog pages through mFiltedCommodityIds, so it needs the position in that
				// flat list rather than the group and child positions of the row.
				int selectIndex = mFiltedCommodityIds.indexOf((Integer)commodityId);
				if (selectIndex == -1)
				{
					YXLog.e("AddOrderActivity", "Cannot find child item!");
				}
				else
				{
					EntryInputDialog dialog = new EntryInputDialog(AddShopEntryActivity.this, selectIndex, mFiltedCommodityIds);
					dialog.show();
				}
			
				return true;
			}	
		});
	}
	
	@Override
	protected void setModifyChild()
	{
		// Runs when the summary screen returns with a change flag; the flag is cleared first, so a
		// second call does nothing until the next result sets it again.
		if (mIsModity)
		{
			mIsModity = false;
			mExpandAdapter.notifyDataSetChanged();
	    	if (mStockInfo == null)
	    	{
	    		return;
	    	}
	    	
	    	int commodityID = mStockInfo.getAsInteger("commodityid");
	    	// Finds the top-level sort that the returned commodity sits under, so its group can be
	    	// expanded and the row scrolled into view.
	    	int sortID = CommodityDB.getInstance().getTopSortIdByCommodityId(commodityID, mIsDefinedSort);
	    	
	    	if (mFirstID == null || mFirstID.size() == 0)
	    	{
	    		return;
	    	}
	    	int groupIndex = mFirstID.indexOf(sortID);
	    	mListView.expandGroup(groupIndex);
	    	
			ArrayList<FormCommodity> list = mFiltedCommodityAry.get((Integer)sortID);
			FormCommodity form;
			if(list != null)
			{
				int i;
				int size = list.size();

				for (i = 0; i < size; i++)
				{
					form = list.get(i);
					if (form.getId() == commodityID)
					{
						mListView.setSelectedGroup(groupIndex);
						mListView.setSelectedChild(groupIndex, i, true);
						break;			
					}
				}
				// The commodity was not found in its group, so no dialog opens; when the group has
				// no list at all, this check is skipped and the dialog still opens.
				if (i == size)
				{
					return;
				}
			}
			int selectIndex = mFiltedCommodityIds.indexOf((Integer)commodityID);
			if (selectIndex == -1)
			{
				YXLog.e("AddShopEntryActivity", "Cannot find child item!");
			}
			else
			{
				EntryInputDialog dialog = new EntryInputDialog(AddShopEntryActivity.this, selectIndex, mFiltedCommodityIds);
				dialog.show();
			}	
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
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
		int commodityId = (int)mExpandAdapter.getChildId(groupPosition, childPosition);
		// Marks a row as done once ShopEntryDB holds a saved entry for its commodity, whatever the
		// price values are.
		return ShopEntryDB.getInstance().isCommodityHasEntry(commodityId);
	}
	
	/**
	 * Paged input dialog: setLinearlayout builds the view once, refreshLinearlayout only reloads
	 * values when the page changes, and saveData writes the current page.
	 */
	private class EntryInputDialog extends CommonDefineLoadDialog
	{
		public EntryInputDialog(Context context, int currentIndex, ArrayList<Integer> commodityList) 
		{
			super(context, currentIndex, commodityList);
		}
		
		@Override
		public void setLinearlayout(int currentIndex, LinearLayout linearLayout)
		{
			View v = LayoutInflater.from(getContext()).inflate(R.layout.visit_shopentry_record_layout, linearLayout, false);
			linearLayout.addView(v);
			initEntryViews(v);
			// initEntryViews must run before showEntryInfo, because showEntryInfo fills and wires
			// the fields held in mHolder.
			showEntryInfo(mFiltedCommodityIds.get(currentIndex));
		}
		
		
		@Override
		public void refreshLinearlayout(int currentIndex) 
		{
			showEntryInfo(mFiltedCommodityIds.get(currentIndex));	
		}
		
		@Override
		public boolean saveData(int id) 
		{
			// Reads whatever is in both edits, even when the small-price edit is hidden; the row
			// is keyed by commodity, shop and the current visit id.
			String bigPrice = mHolder.bigPriceEdit.getText().toString();
			String smallPrice = mHolder.smallPriceEdit.getText().toString();
			ContentValues cv = new ContentValues();
			cv.put("commodityid", id);
			cv.put("shopid", mShopId);
			cv.put("visitid", PrefsSys.getVisitId());
			cv.put("stock_bigprice", bigPrice == null ? "" : bigPrice);
			cv.put("stock_smallprice", smallPrice == null ? "" : smallPrice);
			ShopEntryDB.getInstance().saveCheckStoreData(cv);					
			return true;
		}
	}
	
	private void initEntryViews(View view)
	{
		mHolder = new ViewHolder();
		mHolder.smallPriceEdit = (EditText) view.findViewById(R.id.edit_botprice);
		mHolder.bigPriceEdit = (EditText) view.findViewById(R.id.edit_boxprice);
		mHolder.bigUnitPriceText = (TextView) view.findViewById(R.id.text_price_unit_big);
		mHolder.smallUnitPriceText = (TextView) view.findViewById(R.id.text_price_unit_small);
		mHolder.takePhotoView = view.findViewById(R.id.relativelayout_takephoto);
	}
	
	private void showEntryInfo(final int commodityId)
	{
		HashMap<Integer, List<ContentValues>> entryMap = new HashMap<Integer, List<ContentValues>>();
		String[] units;
		// The results are grouped by key, and this code reads the first row under key 0, so it
		// relies on the lookup always putting at least one row there.
		ShopEntryDB.getInstance().getCheckStoreData(entryMap, 0, commodityId, mShopId);
		ContentValues contentValues = entryMap.get(0).get(0);
		units = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
		// A commodity with a single unit has only a big price, so the small-price edit and its
		// label are hidden; otherwise the second unit labels the small price.
		if(units.length == 1)
		{
			mHolder.smallPriceEdit.setVisibility(View.GONE);
			mHolder.smallUnitPriceText.setVisibility(View.GONE);
		}
		else
		{
			mHolder.smallPriceEdit.setVisibility(View.VISIBLE);
			mHolder.smallUnitPriceText.setVisibility(View.VISIBLE);
			// The label is the price prefix string followed by the unit name, for example the
			// prefix plus units[1].
			mHolder.smallUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + units[1]);
		}
		mHolder.bigUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + units[0]);
		mHolder.bigPriceEdit.setText(contentValues.getAsString("stock_bigprice"));
		mHolder.smallPriceEdit.setText(contentValues.getAsString("stock_smallprice"));
		
		// The listener is replaced on every page change, so the photo button always targets the
		// commodity shown at that moment.
		mHolder.takePhotoView.setOnClickListener(new YXOnClickListener()
		{
			@Override
			public void onNewClick(View arg0) 
			{
				if(mMaxNum == 0)
				{
					WarningView warningView = new WarningView();
					warningView.toast(AddShopEntryActivity.this, getResources().getString(R.string.take_nophoto));
				}
				else
				{
					PicSumInfo sumInfo = new PicSumInfo();
					sumInfo.setVisitId(PrefsSys.getVisitId());
					// Photos are tied to the current visit, with the commodity as the object, the
					// shop id as the event flag, and the step id, so each commodity gets its own
					// set.
					sumInfo.setObjId(commodityId);
					sumInfo.setEventFlag(mShopId);
					sumInfo.setStepId(mStepId);
					sumInfo.setPicType(PhotoType.SHOP_ENTRY.ordinal());
					
					Intent intent = new Intent();
					intent.putExtra("PicSum", sumInfo);
					intent.putExtra("MaxNum", mMaxNum);
					intent.setClass(AddShopEntryActivity.this, MultiPhotoActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	private class ViewHolder
	{
		private EditText smallPriceEdit;
		private TextView smallUnitPriceText;
		private EditText bigPriceEdit;
		private TextView bigUnitPriceText;
		private View takePhotoView;
	}
}

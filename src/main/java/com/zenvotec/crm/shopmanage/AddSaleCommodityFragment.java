/*
 * Sets up the shared two-list commodity picker to choose what a shop sells. initPara reads the
 * fragment arguments before the parent's setup runs, so the mode flags, and any pre-selected ids
 * parsed from the shop's stored sale-commodity JSON, are in place when the lists are built.
 * Afterwards it installs its own expandable adapter and opens the first group. Shop-detail mode
 * forces a read-only edit state, which is the only state where readSelfCommodityInfoFromDB returns
 * rows.
 */
package com.zenvotec.crm.shopmanage;

import android.content.ContentValues;
import android.os.Bundle;

import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddSaleCommodityFragment extends TwoListSelectedCommodityFragment {

	private boolean mIsShopDetail = false;
	protected boolean mIsModify;
	protected boolean mIsCanModify = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Must come before super so that mIsModify, mIsCanModify and mSelIdArray are set before
		// the parent's setup runs.
		initPara();
		super.onActivityCreated(savedInstanceState);
		if (!mIsShopDetail) {
			setFilterType(9);
		}

		mExpandAdapter = new expandableListAdapter();
		mExpandList.setAdapter(mExpandAdapter);

		// The first group is expanded only when at least one group id exists, which avoids
		// expanding an empty list.
		if (mFirstID != null && mFirstID.size() > 0) {
			mExpandList.expandGroup(0);
		}
	}
	
	private void initPara() {
		mIsModify = getArguments().getBoolean("IsModify", false);
		mIsShopDetail = getArguments().getBoolean("IsShopDetail", false);
		if (mIsShopDetail) {
			mIsCanModify = false;
			mIsModify = true;
		}
		
		if (mIsModify) {
			int shopID = getArguments().getInt("ShopId", 0);
			FormShop mFormshopItem = ShopDB.getInstance().getShopDetailInfo(shopID);

			String saleCommodify = mFormshopItem.getSaleCommodity();

			// A null or empty stored value gives an empty selection. If parsing fails, mSelIdArray
			// is left as it was.
			if (saleCommodify != null && saleCommodify.length() > 0) {
				try {
					mSelIdArray = new JSONArray(saleCommodify);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				mSelIdArray = new JSONArray();
			}
			mIsCanModify = getArguments().getBoolean("IsCanModify", true);
			// Applied again after reading IsCanModify, because that argument would otherwise
			// re-enable editing in detail mode.
			if (mIsShopDetail) {
				mIsCanModify = false;
				mIsModify = true;
			}
		} 
	}

	@Override
	public void getSelfFirstSortName() {

	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		List<ContentValues> commodityNameId = null;
		// Only the locked edit case builds rows from mSelIdArray. Every other case returns null.
		if (mIsModify && !mIsCanModify) {
			commodityNameId = CommodityDB.getInstance().setSaleCommodity(mSelIdArray, mIsNotSelfDefine);
		} else {
			commodityNameId = null;
		}
		return commodityNameId;
	}

	@Override
	protected boolean getIsCanModify() {
		return mIsCanModify;
	}
}

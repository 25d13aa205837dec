/*
 * Loads all shops from ShopDB and all routes from RouteDB at construction, keeping a full list and
 * a current list of each, and narrows the current lists by keyword. filterByKey rebuilds the
 * current list from the full one. removeAllWithoutPinShop permanently shrinks both shop lists to
 * shops whose custom-field JSON marks item3 as 是. Because an empty key replaces mCurShopArrays
 * with a new list, callers should call getCurShopList again after each filter rather than keep the
 * old reference.
 */
package com.zenvotec.crm.visit.gtvisit;

import android.util.Log;

import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDataHelp {
    /**
     * Field initialisers run the database queries when the object is built. ArrayList.clone is
     * shallow, so the full and current lists share the same FormShop objects.
     */
    private ArrayList<FormShop> mAllShopArrays = ShopDB.getInstance().getAllShopInfo();
    private ArrayList<FormShop> mCurShopArrays = (ArrayList<FormShop>) mAllShopArrays.clone();
    private ArrayList<FormRoute> mAllRouteArrays = RouteDB.getInstance().getAllRouteInfo();
    private ArrayList<FormRoute> mCurRouteArrays = (ArrayList<FormRoute>) mAllRouteArrays.clone();
    private boolean mIsSearchRoute = false;

    public ArrayList<FormShop> filterByKey(String key) {
	// An empty key restores both current lists from the full ones. The key must not be null.
	if (key.length() == 0) {
	    mCurShopArrays = (ArrayList<FormShop>) mAllShopArrays.clone();
	    mCurRouteArrays = (ArrayList<FormRoute>) mAllRouteArrays.clone();
	} else {
	    mCurShopArrays.clear();
	    mCurRouteArrays.clear();
	    boolean isSZM = false;
	    // A key whose first byte is an ASCII letter sets isSZM and is matched through
	    // GpsUtils.isContainSZM instead of contains. A key starting with a Chinese character
	    // encodes to a first byte outside these ranges and uses plain substring matching.
	    if ((key.getBytes()[0] >= 'a' && key.getBytes()[0] <= 'z')
		    || (key.getBytes()[0] >= 'A' && key.getBytes()[0] <= 'Z'))
		isSZM = true;
	    if (mIsSearchRoute) {
		if ((key.getBytes()[0] >= 'a' && key.getBytes()[0] <= 'z')
			|| (key.getBytes()[0] >= 'A' && key.getBytes()[0] <= 'Z'))
		    isSZM = true;
		for (int i = 0; i < mAllRouteArrays.size(); i++) {
		    if (!isSZM) {
			if (mAllRouteArrays.get(i).getName() != null
				&& mAllRouteArrays.get(i).getName()
					.contains(key)) {
			    mCurRouteArrays.add(mAllRouteArrays.get(i));
			}
		    } else {
			if (GpsUtils.isContainSZM(key, mAllRouteArrays.get(i)
				.getName())) {
			    mCurRouteArrays.add(mAllRouteArrays.get(i));
			}
		    }
		}
	    } else {
		mCurShopArrays.clear();
		// The key is split on ';' and each term is matched independently, with the results
		// combined. For example, "ab;路" keeps shops that match either term, and an empty term,
		// such as one after a trailing ';', is skipped.
		String[] keys = GpsUtils.yxStringSplit(key, ';');

		for (int i = 0; i < keys.length; i++) {
		    if (keys[i] == null || keys[i].length() == 0)
			continue;
		    isSZM = false;
		    if ((keys[i].getBytes()[0] >= 'a' && keys[i].getBytes()[0] <= 'z')
			    || (keys[i].getBytes()[0] >= 'A' && keys[i]
				    .getBytes()[0] <= 'Z'))
			isSZM = true;
		    for (int j = 0; j < mAllShopArrays.size(); j++) {
			boolean isAdd = false;
			// A plain term matches when the address, the name or the code contains it, and null
			// fields are skipped.
			if (!isSZM) {
			    if ((mAllShopArrays.get(j).getCustomerAddress() != null && mAllShopArrays
				    .get(j).getCustomerAddress()
				    .contains(keys[i]))
				    || (mAllShopArrays.get(j).getCustomerName() != null && mAllShopArrays
					    .get(j).getCustomerName()
					    .contains(keys[i]))
				    || (mAllShopArrays.get(j).getCustomerCode() != null && mAllShopArrays
					    .get(j).getCustomerCode()
					    .contains(keys[i]))) {
				isAdd = true;
			    }
			} else {
			    boolean isShopNameContain = GpsUtils.isContainSZM(
				    keys[i], mAllShopArrays.get(j)
					    .getCustomerName());
			    boolean isAddressContain = GpsUtils.isContainSZM(
				    keys[i], mAllShopArrays.get(j)
					    .getCustomerAddress());
			    boolean isShopCodeContain = GpsUtils.isContainSZM(
				    keys[i], mAllShopArrays.get(j)
					    .getCustomerCode());
			    if (isShopNameContain || isAddressContain
				    || isShopCodeContain)
				isAdd = true;
			}
			if (isAdd) {
			    // A shop already added for an earlier term is not added again; the check compares
			    // ids across the current list.
			    for (int k = 0; k < mCurShopArrays.size(); k++) {
				if (mCurShopArrays.get(k).getId() == mAllShopArrays
					.get(j).getId()) {
				    isAdd = false;
				    break;
				}
			    }

			    if (isAdd)
				mCurShopArrays.add(mAllShopArrays.get(j));
			}
		    }
		}
	    }
	}

	return mCurShopArrays;
    }

    /*
     * 只保留自定义字段中item3为“是”的门店
     */
    public void removeAllWithoutPinShop() {
	// The matches are collected first, and then both lists are refilled in place, so any earlier
	// keyword filter on the current list is discarded.
	ArrayList<FormShop> allShopArrays = new ArrayList<FormShop>();
	for (int i = 0; i < mAllShopArrays.size(); i++) {
	    FormShop shop = mAllShopArrays.get(i);
	    String definedColumn = shop.getDefined();
	    if (isPinShop(definedColumn)) {
		allShopArrays.add(shop);
	    }
	}
	mAllShopArrays.clear();
	mAllShopArrays.addAll(allShopArrays);
	mCurShopArrays.clear();
	mCurShopArrays.addAll(allShopArrays);
    }

    private boolean isPinShop(String definedColumn) {
	try {
	    // definedColumn must be a JSON array of objects that carry both "value" and "markId".
	    // Malformed JSON, or an element without "value" or without "markId", throws a
	    // JSONException; the exception is logged, the scan stops and the shop counts as not
	    // pinned.
	    JSONArray jsonArray = new JSONArray(definedColumn);
	    for (int j = 0; j < jsonArray.length(); j++) {
		JSONObject jsonObject = (JSONObject) jsonArray.get(j);
		if (jsonObject.get("value").equals("是") && jsonObject.get("markId").equals("item3")) {
		    return true;
		}
	    }
	} catch (JSONException e) {
	    Log.e("PinShop", e.getMessage());
	}
	return false;
    }

    /**
     * Returns the live current list, not a copy.
     */
    public ArrayList<FormShop> getCurShopList() {
	return mCurShopArrays;
    }
}

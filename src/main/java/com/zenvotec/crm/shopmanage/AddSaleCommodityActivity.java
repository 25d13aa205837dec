/*
 * Shows a shop's sale commodities in the two-list selection screen inherited from
 * TwoListSelectedCommodityActivity. onCreate reads the intent flags first. When an existing shop
 * is being modified, it loads that shop's stored commodity ID list from ShopDB into
 * mSelectCommodityIdArray before super.onCreate runs. A shop-detail launch forces read-only mode.
 * In that mode readSelfCommodityInfoFromDB returns commodity rows built from the stored list, and
 * getIsCanModify reports false.
 */
package com.zenvotec.crm.shopmanage;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddSaleCommodityActivity extends TwoListSelectedCommodityActivity {
    /**
     * True when an existing shop's commodities are shown. It comes from the "IsModify" extra or is
     * forced on by shop-detail mode.
     */
    protected boolean mIsModify;
    /**
     * Reported through getIsCanModify. False means the selection is shown read-only.
     */
    protected boolean mIsCanModify = true;
    private boolean mIsShopDetail = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mIsModify = intent.getBooleanExtra("IsModify", false);
        mIsShopDetail = intent.getBooleanExtra("IsShopDetail", false);
        // The shop-detail view is always read-only and always loads the existing shop.
        if (mIsShopDetail) {
            mIsCanModify = false;
            mIsModify = true;
        }
        
        // The shop's saved sale-commodity field is parsed as a JSON array of IDs. A null or empty
        // field gives an empty array, while text that fails to parse leaves the array unchanged.
        if (mIsModify) {
            int shopID = getIntent().getIntExtra("ShopId", 0);
            FormShop mFormshopItem = ShopDB.getInstance().getShopDetailInfo(shopID);
            String saleCommodify = mFormshopItem.getSaleCommodity();
            if (saleCommodify != null && saleCommodify.length() > 0) {
                try {
                    mSelectCommodityIdArray = new JSONArray(saleCommodify);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mSelectCommodityIdArray = new JSONArray();
            }
            // "IsCanModify" is only read here. The shop-detail check below is repeated because
            // this read would otherwise turn editing back on.
            mIsCanModify = intent.getBooleanExtra("IsCanModify", true);
            if (mIsShopDetail) {
                mIsCanModify = false;
                mIsModify = true;
            } 
        }
        // The flags and the selection are already set when the superclass setup runs.
        super.onCreate(savedInstanceState); 
        // The filter type is set only outside shop-detail mode.
        if (!mIsShopDetail) {
            setFilterType(9);
        } 
        initCtrl(); 
        mExpandAdapter = new expandableListAdapter();
        mExpandList.setAdapter(mExpandAdapter); 
        // The first group opens automatically only when mFirstID holds at least one entry.
        if (mFirstID != null && mFirstID.size() > 0){
            mExpandList.expandGroup(0);
        }
    } 
 
    private void initCtrl() {
        // Only shop-detail mode shows its own title bar, and its left button just closes the
        // screen.
        if (mIsShopDetail) {
            findViewById(R.id.relativelayout_title).setVisibility(View.VISIBLE);
            TextView title = (TextView)findViewById(R.id.text_commontitle);
            title.setText(R.string.shopmanage_addshopgroup_sales);
            Button btnLeft = (Button)findViewById(R.id.button_common_left);
            btnLeft.setOnClickListener(new YXOnClickListener() {
                @Override
                public void onNewClick(View v) {
                    finish();
                }
            }); 
        }
    } 
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
 
    @Override
    public void getSelfFirstSortName() {
 
    }

    @Override
    public List<ContentValues> readSelfCommodityInfoFromDB() {
        // Only the read-only view of an existing shop supplies rows, which CommodityDB builds from
        // the stored ID array. Every other mode returns null.
        if (mIsModify && !mIsCanModify) {
            return CommodityDB.getInstance().setSaleCommodity(mSelectCommodityIdArray, mIsNotSelfDefine);
        } else {
            return null;
        }
    }

    @Override
    protected boolean getIsCanModify() {
        return mIsCanModify;
    }
 
}

/*
 * Lists the shops that match an advanced-search condition and opens the one chosen. onCreate
 * queries ShopDB with the "Selection" and "Args" extras, except that a temporary visit first tries
 * a list passed in the "HighLeverQueryResult" extra. Each row shows the shop's name, its address
 * and its visit state from VisitedShopDB. Clicking a shop with non-zero status only shows a
 * warning. Otherwise a temporary visit opens the scheme or shop-detail screen, and any other
 * launch opens the shop for editing.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.crm.visit.definescheme.DefineSchemeActivity;

import java.util.ArrayList;

public class HighLeverQueryResultActivity extends UniversalUIActivity {
    private ListView mListView ;
    private AlreadyReportedAdapter mAdapter; 
    private ArrayList<FormShop> mCurShopArrays;
    /**
     * When true, clicks start a visit flow, and a passed-in list is preferred over a database
     * query.
     */
    private boolean mIsTempVisit;
    /**
     * Passed on to the next screen, and checked by Constant.isSelfDefineRightStr to choose that
     * screen.
     */
    private String mRightCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRightCode = getIntent().getStringExtra("RightCode");
        mIsTempVisit = getIntent().getBooleanExtra("IsTempVisit", false);
            initLayoutAndTitle(R.layout.common_listview_activity, R.string.high_level_search_result, 0, 
                    new YXOnClickListener() {
                        @Override
                        public void onNewClick(View v) {
                            finish();
                        }
                    }, null);
        String selection = getIntent().getStringExtra("Selection");
        String[] args = getIntent().getStringArrayExtra("Args");
        // A temporary visit falls back to the database query only when no list was passed. Other
        // launches always query.
        if (mIsTempVisit) {
            mCurShopArrays = (ArrayList<FormShop>) getIntent().getSerializableExtra("HighLeverQueryResult");
            if (mCurShopArrays == null) {
                mCurShopArrays = ShopDB.getInstance().getShopFitCondition(selection, args);
            }
        } else {
            mCurShopArrays = ShopDB.getInstance().getShopFitCondition(selection, args);
        } 
        initCtrl();
    }

    private void initCtrl() {
        mListView = (ListView)findViewById(R.id.listview);
        mListView.setOnItemClickListener(itemClickListener);
        mAdapter = new AlreadyReportedAdapter();
        mListView.setAdapter(mAdapter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		    // A status other than 0 blocks opening, and the toast says the shop is awaiting
		    // deletion review.
		    if (mCurShopArrays.get(arg2).getStatus() != 0) {
		        new WarningView().toast(HighLeverQueryResultActivity.this,"该门店处于删除待审核状态");
		    } else {
	            Intent intent = new Intent();
                // Every target screen gets the shop ID under "ShopId".
                intent.putExtra("ShopId", mCurShopArrays.get(arg2).getId());
	            if (mIsTempVisit) {
                    intent.putExtra("IsTempVisit", mIsTempVisit);
                    intent.putExtra("RightCode", mRightCode);
                    // The rights string chooses between the self-defined scheme screen, flagged as
                    // a second entry, and the standard shop detail.
                    if (Constant.isSelfDefineRightStr(mRightCode)) {
                        intent.putExtra("isSecondIn", true);
                        intent.setClass(HighLeverQueryResultActivity.this, DefineSchemeActivity.class);
                    } else {
                        intent.setClass(HighLeverQueryResultActivity.this, ShopDetailActivity.class);
                    }
	            } else {
	                // Outside a temporary visit, the shop opens in OperShopGroupActivity in modify
	                // mode.
	                intent.putExtra("IsModify", true);
	                intent.setClass(HighLeverQueryResultActivity.this, OperShopGroupActivity.class);
	            }
	            startActivity(intent);
		    }
        }
    }; 

    private  class AlreadyReportedAdapter extends BaseAdapter{
        /**
         * The visit label is read once, when the adapter is created, and appended to the "already
         * visited" text.
         */
        String visit = SystemCodeDB.getInstance().getVisitTag();
		@Override
        public int getCount() {
            return mCurShopArrays.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Rows are read straight from mCurShopArrays, so getItem returns null and getItemId
            // returns the position.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in the view tag, so the three view lookups
            // happen only when a row is inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(HighLeverQueryResultActivity.this).inflate(R.layout.common_2_line_listview_item, null);
                holder = new ViewHolder();
                holder.tx1 = (TextView)convertView.findViewById(R.id.text_two_line_item_1);
                holder.tx2 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);
                holder.tx3 = (TextView)convertView.findViewById(R.id.text_two_line_item_3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.tx3.setVisibility(View.VISIBLE);
            holder.tx1.setText(mCurShopArrays.get(position).getCustomerName());
            holder.tx2.setText(mCurShopArrays.get(position).getCustomerAddress());
			// States 1, 2 and 3 choose the already_jump string, the visit_already string plus the
			// label, and the already_order string. Any other state clears the text, which keeps a
			// recycled row from showing its old label.
			int state = VisitedShopDB.getInstance().getShopVisitState((mCurShopArrays.get(position).getId()));
			if(state == 1)
			{
				holder.tx3.setText(R.string.visit_visitmainlineactivity_already_jump);
			}
			else if(state == 2)
			{
				holder.tx3.setText(getResources().getString(R.string.visit_already)+visit);
			}
			else if(state == 3)
			{
				holder.tx3.setText(R.string.visit_visitmainlineactivity_already_order);
			}
			else
			{
				holder.tx3.setText("");
			}
            // The address colour and size are set again on every bind.
            holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
			holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list_small));
            return convertView;
        }
        
        class ViewHolder {
            TextView tx1 ;
            TextView tx2 ;
            TextView tx3 ;
        }
    }  
}

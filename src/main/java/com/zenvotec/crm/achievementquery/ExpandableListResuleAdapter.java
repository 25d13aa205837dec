/*
 * Feeds an expandable list with achievement results: each AchievementForm in the list passed in
 * becomes one group row showing a commodity name and money, and its shop ID and shop money lists
 * supply that group's child rows. Group and child rows inflate the same layout and cache their
 * found views in a ViewContainer stored as the row's tag, so recycled rows skip the lookups. Child
 * rows turn each shop ID into a shop name through the database handle kept from construction. The
 * adapter keeps the caller's list reference and reads it on every call.
 */
package com.zenvotec.crm.achievementquery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

public class ExpandableListResuleAdapter extends BaseExpandableListAdapter {

    /**
     * Each entry is one group; its getShopID and getShopMoney lists are read side by side by child
     * position, so getShopMoney needs an entry for every shop ID.
     */
    private ArrayList<AchievementForm> mData;
    private Context                    mContext;
    /**
     * Used only to resolve shop names for child rows, so it has to stay open for as long as the
     * list can bind rows.
     */
    private SQLiteDatabase             sqLiteDatabase;

    public ExpandableListResuleAdapter(ArrayList<AchievementForm> data,Context context,SQLiteDatabase sqliteDatabase) {
        mData = data;
        mContext = context;
        sqLiteDatabase=sqliteDatabase;
    }


    /**
     * Rows are bound straight from mData by position, so no item object is handed out here.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        int shopID;
        String money;
        View v;
        ViewContainer vc;

        // A fresh row has its views found and its width fixed once; a recycled row already carries
        // both, with the holder in its tag.
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.achievement_query_result_listview, null);

            vc = new ViewContainer();

            TextView tv1 = (TextView) v.findViewById(R.id.achievement_query_result_listview_name);
            vc.setTv1(tv1);
            vc.tv1.setPadding(10, 0, 0, 0);
            LinearLayout layout1=(LinearLayout) v.findViewById(R.id.achievement_query_layout1);
            ViewGroup.LayoutParams params=layout1.getLayoutParams();
            // Divides before multiplying, so the width is rounded down to a third first: a
            // 1080-pixel window gives 360*2 = 720, a 1000-pixel one 333*2 = 666.
            params.width=Global.G.getWinWidth()/3*2;
            layout1.setLayoutParams(params);

            TextView tv2 = (TextView) v.findViewById(R.id.achievement_query_result_listview_flag);//金额
            vc.setTv2(tv2);

            v.setTag(vc);
        } else {
            v = convertView;
            vc = (ViewContainer) v.getTag();
        }

        // Both lookups use the same childPosition; if getShopMoney is shorter than getShopID this
        // throws IndexOutOfBoundsException.
        shopID = mData.get(groupPosition).getShopID().get(childPosition);
        money = mData.get(groupPosition).getShopMoney().get(childPosition);
        // The name is resolved again on every bind, including for recycled rows.
        String shopName=BaseInfoReferUtil.getShopName(sqLiteDatabase, shopID);

        vc.tv1.setText(shopName);
        vc.tv2.setText("金额 " + money);
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the shop ID list alone, which is why the money list must match it.
        return mData.get(groupPosition).getShopID().size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        View v;
        ViewContainer vc;

        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.achievement_query_result_listview, null);

            vc = new ViewContainer();

            TextView tv1 = (TextView) v.findViewById(R.id.achievement_query_result_listview_name);
            vc.setTv1(tv1);

            LinearLayout layout1=(LinearLayout) v.findViewById(R.id.achievement_query_layout1);
            ViewGroup.LayoutParams params=layout1.getLayoutParams();
            // Group rows get three fifths of the window rather than the child rows' two thirds: a
            // 1080-pixel window gives 216*3 = 648.
            params.width=Global.G.getWinWidth()/5*3;
            layout1.setLayoutParams(params);

            TextView tv2 = (TextView) v.findViewById(R.id.achievement_query_result_listview_flag);//金额
            
            ImageView tv3 = (ImageView) v.findViewById(R.id.image);
            vc.setTv3(tv3);
            vc.setTv2(tv2);
            v.setTag(vc);
        } else {
            v = convertView;
            vc = (ViewContainer) v.getTag();
        }
        // An empty commodity name marks the total row: its image is hidden and a fixed label
        // replaces the name, with the money shown without the prefix other rows get. equals is
        // called on the name, so it must not be null.
        if(mData.get(groupPosition).getCommodityName().equals("")){
            vc.tv3.setVisibility(View.GONE);
            vc.tv1.setText("合计金额");
            vc.tv2.setText(mData.get(groupPosition).getCommodityMoney());
            
        }
        else{
            // Visibility is set in both branches because a recycled row may have been the other
            // kind.
            vc.tv3.setVisibility(View.VISIBLE);
            vc.tv1.setText(mData.get(groupPosition).getCommodityName());
            vc.tv2.setText("金额 "+mData.get(groupPosition).getCommodityMoney());
        }
        return v;

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // With false here, taps on shop rows do not reach a child click listener.
        return false;
    }

    /**
     * Holds one row's views; tv3 is only filled for group rows, so in child rows it stays null.
     */
    private class ViewContainer {
        public TextView tv1;
        public TextView tv2;
        public ImageView tv3;

        public TextView getTv1() {
            return tv1;
        }

        public void setTv1(TextView tv1) {
            this.tv1 = tv1;
        }

        public TextView getTv2() {
            return tv2;
        }

        public void setTv2(TextView tv2) {
            this.tv2 = tv2;
        }

        public ImageView getTv3() {
            return tv3;
        }

        public void setTv3(ImageView tv3) {
            this.tv3 = tv3;
        }


    }

}

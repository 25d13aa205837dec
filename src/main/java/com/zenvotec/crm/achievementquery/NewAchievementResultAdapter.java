/*
 * Binds achievement results to an expandable list using a second item layout: each AchievementForm
 * in the list is a group row with a commodity name and money, and its shop IDs and shop money,
 * read side by side, become the child rows. Both row kinds inflate the same layout and keep their
 * found views in a ViewContainer tag, so a recycled row skips the lookups. Child rows resolve each
 * shop ID to a name through the database handle kept from construction, on every bind.
 */
package com.zenvotec.crm.achievementquery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

public class NewAchievementResultAdapter extends BaseExpandableListAdapter {

    /**
     * Each entry is one group; getShopMoney is indexed by the same child position as getShopID, so
     * it needs an entry for each ID.
     */
    private ArrayList<AchievementForm> mData;
    private Context                    mContext;
    private SQLiteDatabase             sqLiteDatabase;

    public NewAchievementResultAdapter(ArrayList<AchievementForm> data,Context context,SQLiteDatabase sqliteDatabase) {
        mData = data;
        mContext = context;
        sqLiteDatabase=sqliteDatabase;
    }
    
    @Override
    public int getGroupCount() {
        
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is taken from the shop ID list only; the money list has to be at least as
        // long.
        return mData.get(groupPosition).getShopID().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        
        // Every group and child reports id 0, matching hasStableIds returning false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        
        return 0;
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        ViewContainer vc;
        // convertView is reused in place when given; only a new row pays for inflating and finding
        // views.
        if(convertView==null)
        {
            
            convertView=LayoutInflater.from(mContext).inflate(R.layout.new_achievement_result_item, null);
            vc=new ViewContainer();
            TextView shopName=(TextView) convertView.findViewById(R.id.shop_name);
            TextView tableLine=(TextView) convertView.findViewById(R.id.table_line);
            TextView shopMoney=(TextView) convertView.findViewById(R.id.shop_menoy);
            ImageView listImage=(ImageView) convertView.findViewById(R.id.list_image);
            vc.setTv1(shopName);
            vc.setTv2(tableLine);
            vc.setTv3(shopMoney);
            vc.setIv(listImage);
            convertView.setTag(vc);
        }else
        {
            vc=(ViewContainer) convertView.getTag();
        }
        //设置资源
        if(mData.get(groupPosition).getShopID().size()!=0){
            vc.iv.setVisibility(View.VISIBLE);
            vc.tv1.setText(mData.get(groupPosition).getCommodityName());
            vc.tv3.setText(mData.get(groupPosition).getCommodityMoney());
        }else{
            vc.iv.setVisibility(View.GONE);
            vc.tv1.setText(mData.get(groupPosition).getCommodityName());
            vc.tv3.setText(mData.get(groupPosition).getCommodityMoney());

        }
        
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ViewContainer vc;
        if(convertView==null)
        {
            // Child rows reuse the group layout but skip the image lookup, so their holder's iv
            // stays null and child binding must not touch it.
            convertView=LayoutInflater.from(mContext).inflate(R.layout.new_achievement_result_item, null);
            vc=new ViewContainer();
            TextView shopName=(TextView) convertView.findViewById(R.id.shop_name);
            // setPadding takes pixels, so this 20-pixel left inset indents shop names under their
            // group's name.
            shopName.setPadding(20, 0, 0, 0);
            TextView tableLine=(TextView) convertView.findViewById(R.id.table_line);
            
            TextView shopMoney=(TextView) convertView.findViewById(R.id.shop_menoy);
            vc.setTv1(shopName);
            vc.setTv2(tableLine);
            vc.setTv3(shopMoney);
            convertView.setTag(vc);
        }else
        {
            vc=(ViewContainer) convertView.getTag();
        }
        
        // ID and money come from the two lists at the same childPosition; a shorter money list
        // throws IndexOutOfBoundsException.
        int shopID = mData.get(groupPosition).getShopID().get(childPosition);
        String money = mData.get(groupPosition).getShopMoney().get(childPosition);
        // The name is looked up again on every bind, including for recycled rows.
        String shopName=BaseInfoReferUtil.getShopName(sqLiteDatabase, shopID);
        
        vc.tv1.setText(shopName);
       
        // Money is shown as stored, with no label; tv2 is not written for child rows.
        vc.tv3.setText(money);
        return convertView;
    }
    
    /**
     * Holds one row's views; iv is filled only for group rows, tv1 to tv3 for both.
     */
    private class ViewContainer {
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
        public ImageView iv;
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
        public TextView getTv3() {
            return tv3;
        }
        public void setTv3(TextView tv3) {
            this.tv3 = tv3;
        }
        public ImageView getIv() {
            return iv;
        }
        public void setIv(ImageView iv) {
            this.iv = iv;
        }

    }
}

/*
 * Shows the valid display activities of one shop as an expandable list, with one group per
 * activity whose single child row gives the activity's code, start and end dates and photo count,
 * and whose photo area opens MultiPhotoActivity for that activity. onCreate runs initData,
 * initViews and setExpandableListView in that order, because the adapter needs the loaded
 * mFormList, mItems and the inflater. mFormList holds the activities and mItems holds one map per
 * group at the same position, with its name and arrow image. One shared mPicSum is the photo key,
 * and its object ID is switched to each activity before photos are counted or the photo screen is
 * opened.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GLJSRStorePlanActivity extends Activity
{

    private SQLiteDatabase               sqLiteDatabase;     // 数据库句柄
    private LayoutInflater               inflater;
    private ExpandableListView           expandableListView; // 展开列表
    private CrmApplication               crmApplication;
    /**
     * Arrow drawables for a group: index 0 is shown while collapsed and index 1 while expanded;
     * mItems stores the chosen resource ID as a string under "IMAGE".
     */
    private final Integer[]              images         = { R.drawable.common_arrow_right, R.drawable.common_arrow_down };
    private ArrayList<Map<String, String>> mItems;
    private GoodsShelfExpandableListAdapter adapter;
    private int                                                   shopId;
    /**
     * Position of the group that is expanded and marked with the down arrow, kept across
     * recreation through the saved instance state.
     */
    private int                                                   mSelIndex;
    /**
     * Photo query key shared by every row and by the photo screen intent; visit type, event flag,
     * other ID and picture type are fixed in initData, and only the object ID changes per
     * activity.
     */
    private PicSumInfo                                            mPicSum;
    private ArrayList<FormDisplayActivity>                        mFormList;
    /**
     * Read from the launching intent and passed unchanged to MultiPhotoActivity.
     */
    private boolean noEdit = false;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.glj_lxbf_goodsshelf_ratio);
        mItems = new ArrayList<Map<String, String>>();
        mFormList = new ArrayList<FormDisplayActivity>();
        mPicSum = new PicSumInfo();
        // Read before initData so that addItem can already mark the previously expanded group with
        // the down arrow.
        if (savedInstanceState != null)
        {
            mSelIndex = savedInstanceState.getInt("mSelIndex");
        }
        initData();
        initViews();
        setExpandableListView();
    }


    // 获取shopId编号，获取组和项所需的数据
    private void initData()
    {
        crmApplication = (CrmApplication) this.getApplication();
        sqLiteDatabase = crmApplication.getSQLDatabase();
        // A missing ShopId extra gives 0, which is then used both for the database query and as
        // the photo event flag.
        shopId = getIntent().getIntExtra("ShopId", 0);
        noEdit=getIntent().getBooleanExtra("noEdit", false);
        mFormList = DisplayActivityDB.getAllValidDisplayActivity(sqLiteDatabase, shopId);
        this.mPicSum.setVisitType(Global.G.getVisitType().ordinal());
        mPicSum.setEventFlag(shopId);
        this.mPicSum.setOtherId(0);
        this.mPicSum.setPicType(PhotoType.GLJ_STOREPLAN.ordinal());
        // 第一步，生成组的数据集
        mItems.clear();
        // With no valid activities mItems stays empty, so the adapter reports zero groups.
        if (mFormList == null || mFormList.size()<=0){
            return;
        }
        for (int i = 0; i < mFormList.size(); i++)
        {
              addItem(i, mFormList.get(i).getActivityName());
        }
    }


    // 初始化控件
    private void initViews()
    {
        // 初始化Title
        Button btn;
        btn = (Button)this.findViewById(R.id.common_btn_right);
        btn.setVisibility(View.INVISIBLE);
        TextView tv = (TextView) this.findViewById(R.id.commontitle_textview);
        tv.setText("Store Plan执行情况");
        btn = (Button) this.findViewById(R.id.common_btn_left);
        btn.setVisibility(View.VISIBLE);
        btn.setWidth(Global.G.getTwoWidth());
        btn.setOnClickListener(new ZenvotecOnClickListener()
        {
            @Override
            public void onNewClick(View v)
            {
                 GLJSRStorePlanActivity.this.finish();
            }
        });
        btn = (Button)this.findViewById(R.id.bottom_btn1);
        btn.setVisibility(View.GONE);
        btn = (Button)this.findViewById(R.id.bottom_btn4);
        btn.setVisibility(View.GONE);
        expandableListView = (ExpandableListView) findViewById(R.id.commodity_listview);
        inflater = LayoutInflater.from(this);
    }


    // 设置ExpandableListView样式
    private void setExpandableListView()
    {
        adapter = new GoodsShelfExpandableListAdapter();
        expandableListView.setAdapter(adapter);
        // Reopens the group remembered in mSelIndex, which is 0 on a fresh start.
        expandableListView.expandGroup(mSelIndex);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                return false;
            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {   // 设置可同时展开一个成员
            @Override
            public void onGroupExpand(int groupPosition)
            {
                // Collapses every other group and resets its arrow, so at most one group is open
                // at a time; onGroupClick has already set the arrow of the clicked group.
                for (int i = 0; i < mFormList.size(); i++)
                {
                    if (i != groupPosition)
                    {
                        expandableListView.collapseGroup(i);
                        mItems.get(i).put("IMAGE", images[0].toString());
                    }
                }
                expandableListView.setSelectedGroup(groupPosition);
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // Flips the clicked group's arrow before the list itself expands or collapses it;
                // for example, a collapsed group 2 showing images[0] gets images[1], and mSelIndex
                // becomes 2.
                if (mItems.get(groupPosition).get("IMAGE").equals(images[0].toString()))
                {
                    mItems.get(groupPosition).put("IMAGE", images[1].toString());
                }
                else
                {
                    mItems.get(groupPosition).put("IMAGE", images[0].toString());
                }
                mSelIndex = groupPosition;
                adapter.notifyDataSetChanged();
                // Returning false lets the list do its default expand or collapse, which in turn
                // triggers onGroupExpand.
                return false;

            }
        });
    }


    // 设置items数据
    private void addItem(int iGroupID, String str)
    {
        Map<String, String> item = new HashMap<String, String>();
        item.put("NAME", str);
        item.put("IMAGE", images[0].toString());
        mItems.add(item);
        // Once the list has grown past mSelIndex, the item at that position gets the down arrow;
        // with mSelIndex 2 and three activities, the first two adds change nothing, the third
        // marks item 2, and later adds set the same value again.
        if (mSelIndex < mItems.size())
        {
            mItems.get(mSelIndex).put("IMAGE", images[1].toString());
        }
    }


    /**
     * 内部类实现 Adapter
     */
    public class GoodsShelfExpandableListAdapter extends BaseExpandableListAdapter
    {
        // 得到子item需要关联的数据
        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return null;
        }


        // 得到子item的ID
        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent)
        {
            View child;
            View currentFocus = getCurrentFocus();
            if (currentFocus != null)
            {
                currentFocus.clearFocus();
            }
            // A new row is inflated on every call instead of reusing convertView, so the listener
            // and the photo count are always bound to the current group.
            child = inflater.inflate(R.layout.glj_store_plan_item, null);
            TextView txtCode=(TextView)child.findViewById(R.id.txt_code);
            TextView txtStartDate=(TextView)child.findViewById(R.id.txt_startdate);
            TextView txtEndDate=(TextView)child.findViewById(R.id.txt_enddate);
            TextView txtPhotoNum=(TextView)child.findViewById(R.id.txt_photonum);
            RelativeLayout layoutPhoto = (RelativeLayout)child.findViewById(R.id.layout_photo);

            final FormDisplayActivity form = mFormList.get(groupPosition);              
            // mPicSum is shared, so its object ID is set to this activity before photos are
            // counted in the database.
            mPicSum.setObjId(form.getActivityID());
            int len = PhotoUtil.getPhotoNum(sqLiteDatabase, mPicSum);
            // A count of zero or less is shown as "(0)".
            if (len > 0)
               txtPhotoNum.setText("("+len+")");
            else 
               txtPhotoNum.setText("(0)");
            
            txtCode.setText(form.getActivityCode());
            txtStartDate.setText(form.getStartDate());
            txtEndDate.setText(form.getEndDate());
            layoutPhoto.setOnClickListener(new ZenvotecOnClickListener()
            {          
                @Override
                public void onNewClick(View v)
                {
                    // Set again at click time, because rendering other rows may have changed the
                    // shared object ID after this row was built.
                    mPicSum.setObjId(form.getActivityID());
                    Intent intent = new Intent();
                    intent.putExtra("Title", "Store Plan执行情况拍照");
                    intent.putExtra("picSum", mPicSum);
                    // The photo screen receives the shared key, a limit of 4 photos, the edit flag
                    // and the shop ID.
                    intent.putExtra("maxNum", 4);
                    intent.putExtra("noEdit", noEdit);
                    intent.putExtra("shopID", shopId);
                    intent.setClass(GLJSRStorePlanActivity.this, MultiPhotoActivity.class);
                    GLJSRStorePlanActivity.this.startActivity(intent);
                }
            });
            return child;
        }


        // 获取子item的个数
        @Override
        public int getChildrenCount(int groupPosition)
        {
            // Each activity group has exactly one child, the detail row built in getChildView.
            return 1;
        }


        // 得到组item需要关联的数据
        @Override
        public Object getGroup(int groupPosition)
        {
            return mItems.get(groupPosition);
        }


        // 返回组的个数
        @Override
        public int getGroupCount()
        {
            return (mItems == null ? 0 : mItems.size());
        }


        // 得到组item的ID
        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }


        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            View v;
            
            View currentFocus = getCurrentFocus();
            if (currentFocus != null)
            {
                currentFocus.clearFocus();
            }

            // Group rows are recycled: a new view gets a GroupContainer tag that holds its text
            // and image views, and a reused view supplies them from its tag.
            if (convertView == null)
            {
                v = inflater.inflate(R.layout.glj_store_plan_group_item, null);
                TextView tv = (TextView) v.findViewById(R.id.TXT_GROUP_ITEM);
                ImageView image = (ImageView) v.findViewById(R.id.IMAGE);
                GroupContainer holder = new GroupContainer();
                holder.tv = tv;
                holder.image = image;
                v.setTag(holder);
            }
            else
            {
                v = convertView;
            }
            GroupContainer holder = (GroupContainer) v.getTag();
            // The arrow resource ID stored as a string in mItems is turned back into an int with
            // GpsUtils.strToInt.
            holder.image.setImageResource(GpsUtils.strToInt(mItems.get(groupPosition).get("IMAGE")));
            mPicSum.setObjId(mFormList.get(groupPosition).getActivityID());
            final String id = mFormList.get(groupPosition).getActivityCode();
            final String name = mFormList.get(groupPosition).getActivityName();
            int len = PhotoUtil.getPhotoNum(sqLiteDatabase, mPicSum);
            // The label is code, dash, name and photo count; activity code "A1", name "Shelf" and
            // 3 photos give "A1-Shelf(3)".
            if (len > 0)
                holder.tv.setText(id + "-" + name +"("+len+")");
             else 
                holder.tv.setText(id + "-" + name +"(0)");            
            return v;
        }


        // 设置子item是否能够被选中
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }


        // 如果为True,则用相同ID的描述新的数据(group或child)
        @Override
        public boolean hasStableIds()
        {
            // The IDs are the positions returned by getGroupId and getChildId.
            return true;
        }

        // 可将需要需要显示的数据存放到包装类中
        private class GroupContainer
        {
            public TextView tv;
            public ImageView image;
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops the list data and adapter references once the activity is destroyed.
        if (mItems != null)
        {
            mItems = null;
        }
        if (adapter != null)
        {
            adapter = null;
        }

    }

    
    @Override
    protected void onResume() 
    { 
        super.onResume(); 
        // Redraws the rows on every return, for example from MultiPhotoActivity, so photo counts
        // are queried again from the database.
        if (adapter != null)  {
            adapter.notifyDataSetChanged();
            }
    } 

    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Called after onCreate, which already read mSelIndex from the same bundle for the
        // expandGroup call.
        shopId = savedInstanceState.getInt("shopId");
        mSelIndex = savedInstanceState.getInt("mSelIndex");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Both values are read back in onRestoreInstanceState, and mSelIndex is also read in
        // onCreate.
        outState.putInt("shopId", shopId);
        outState.putInt("mSelIndex", mSelIndex);
    }

}

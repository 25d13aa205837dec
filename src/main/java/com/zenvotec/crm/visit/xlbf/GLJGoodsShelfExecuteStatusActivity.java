/*
 * Shows, for one shop, a two-level list of shelf-execution entries with one group per execution
 * and one photo slot per child. Groups come from rows of table_dn_glj_queryphotoconfigack that
 * have a photo config. Children are photo item IDs taken from the DT or IDT semicolon-separated
 * field, chosen by supplyMode. onCreate loads the code tables, fills secondNameMap, builds the
 * group headers in mItems and attaches the adapter; onResume rebuilds mItems and re-expands the
 * selected group. Tapping a child opens MultiPhotoActivity for that execution and photo item, and
 * each child's thumbnail comes from any visit photo already stored for it.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.photoconfig.PhotoConfig;
import com.zenvotec.crm.basicinfo.photoconfig.PhotoConfigForm;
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

/**
 * @ClassName: GLJGoodsShelfExecuteStatusActivity
 * @Description: 货架执行情况
 */
public class GLJGoodsShelfExecuteStatusActivity extends Activity {
    /**
     * Index 0 is the collapsed arrow and index 1 the expanded arrow. Their resource IDs are stored
     * as strings under "IMAGE" in mItems and parsed back to ints in getGroupView.
     */
    private final Integer[] images = {
            R.drawable.common_arrow_right,
            R.drawable.common_arrow_down
    };

    private ExpandableListView expandableListView;     //带二级
    private GoodsShelfExpandableListAdapter adapter;   //实现货架二级列表的适配器

    private CrmApplication crmApplication;             //app全局类
    private SQLiteDatabase sqLiteDatabase = null;      //数据库对象

    /**
     * Group index that is highlighted by addItem and expanded in onResume. It defaults to 0, so
     * the first group opens on first display, and it is carried across instance-state save and
     * restore.
     */
    private int mSelIndex;                             //选择条目
    private int shopId;                                //商店id
    /**
     * 1 makes the adapter read the DT fields and 2 the IDT fields. The default is 2 when the
     * intent has no extra; any other value gives every group zero children.
     */
    private int supplyMode;                            //配送方式

    private PicSumInfo mPicSum;                        //图片信息
    /**
     * Keyed by consecutive indexes from 0, one ContentValues per execution that has a photo
     * config. The adapter reads it directly by group position.
     */
    private HashMap<Integer, ContentValues> secondNameMap;
    private ArrayList<Map<String, String>> mItems = new ArrayList<Map<String, String>>(); //一级项
    /**
     * Parallel lists filled by Auxinfo.getUserCode: the name for an ID is found at the same index
     * as indexOf(id).
     */
    private ArrayList<Integer> executionIdArray = new ArrayList<Integer>();
    private ArrayList<String> executionNameArray = new ArrayList<String>();
    private ArrayList<Integer> photoItemIdArray = new ArrayList<Integer>();
    private ArrayList<String> photoItemNameArray = new ArrayList<String>();
    /**
     * Forwarded unchanged to MultiPhotoActivity.
     */
    private boolean noEdit = false;//查看状态时

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glj_lxbf_goodsshelf_ratio);

        mPicSum = new PicSumInfo();
        crmApplication = (CrmApplication) getApplication();
        sqLiteDatabase = crmApplication.getSQLDatabase();
        // Order matters: initData fills the code tables that getGoodsShelfInfo reads, and
        // getGoodsShelfInfo fills secondNameMap, from which initGoodsShelfItemList builds the
        // groups. The adapter must also exist before onResume calls notifyDataSetChanged.
        initData();
        initTitleBar();
        getGoodsShelfInfo();
        initGoodsShelfItemList();
        setExpandableListView();
    }

    private void initData() {
        secondNameMap = new HashMap<Integer, ContentValues>();
        shopId = getIntent().getIntExtra("ShopId", 0);
        supplyMode = getIntent().getIntExtra("supplyMode", 2);
        noEdit = getIntent().getBooleanExtra("noEdit", false);

        Auxinfo.getUserCode(sqLiteDatabase , executionIdArray , executionNameArray , "ShelfExecution");
        Auxinfo.getUserCode(sqLiteDatabase , photoItemIdArray , photoItemNameArray , "PhotoItem");
        mPicSum.setVisitType(Global.G.getVisitType().ordinal());
        mPicSum.setEventFlag(shopId);
        // This picture type is also the one getChildView uses to look up existing thumbnails, so
        // the two must match.
        mPicSum.setPicType(PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal());

        Button btn1 = (Button) findViewById(R.id.bottom_btn1);
        Button btn4 = (Button) findViewById(R.id.bottom_btn4);
        btn1.setVisibility(View.GONE);
        btn4.setVisibility(View.GONE);

        expandableListView = (ExpandableListView) findViewById(R.id.commodity_listview);
    }

    private void getGoodsShelfInfo() {
        secondNameMap.clear();
        int index = 0;
        // Distinct query over all columns of the whole table, with no filter.
        Cursor cur = sqLiteDatabase.query(true, "table_dn_glj_queryphotoconfigack", null, null,
                null, null, null, null, null);

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                int executionID = cur.getInt(cur.getColumnIndex("executionid"));
                int nameIndex = executionIdArray.indexOf(executionID);
                // An execution ID missing from the code table yields an empty group name rather
                // than failing.
                String executionName = nameIndex >= 0 ? executionNameArray.get(nameIndex) : "";

                PhotoConfigForm form = PhotoConfig.getPhotoConfig(sqLiteDatabase, executionID);
                // Rows without a photo config are skipped and do not use up an index, so keys stay
                // consecutive. For example, rows for executions 5, 7 and 9, where 7 has no config,
                // give keys 0→5 and 1→9.
                if(form != null){
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ExecutionID" , executionID);
                    contentValues.put("ExecutionName" , executionName);
                    contentValues.put("DTPhotoItemID" , form.getDTPhotoItemID());
                    contentValues.put("DTChannelID" , form.getDTChannelID());
                    contentValues.put("IDTPhotoItemID" , form.getIDTPhotoItemID());
                    contentValues.put("IDTChannelID" , form.getIDTChannelID());

                    secondNameMap.put(index, contentValues);
                    index++;
                }

            } while (cur.moveToNext());
        }

        if(cur != null){
            cur.close();
        }
    }

    private void setExpandableListView(){
        adapter = new GoodsShelfExpandableListAdapter();
        expandableListView.setAdapter(adapter);

        //界面ExpandableListview点击响应
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                return false;
            }
        });

        //ExpandableListView点击两级菜单：一个展开其他就合并；父级菜单只能点开一个其他都合起来
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group and resets its arrow, so only one group is open at a
                // time. With three groups, expanding group 1 collapses groups 0 and 2.
                for(int i = 0; i < mItems.size(); i++){
                    if(i != groupPosition){
                        expandableListView.collapseGroup(i);
                        mItems.get(i).put("IMAGE", images[0].toString());
                    }
                }
                expandableListView.setSelectedGroup(groupPosition);
            }
        });

        //点击父级菜单时切换箭头图标
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Flips this group's arrow. Returning false lets the list view still perform its
                // own expand or collapse, and mSelIndex records the group so onResume can
                // re-expand it.
                if (mItems.get(groupPosition).get("IMAGE").equals(images[0].toString())) {
                    mItems.get(groupPosition).put("IMAGE", images[1].toString());
                } else {
                    mItems.get(groupPosition).put("IMAGE", images[0].toString());
                }
                mSelIndex = groupPosition;

                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    private void initTitleBar() {
        Button rightBtn = (Button) findViewById(R.id.common_btn_right);
        rightBtn.setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.commontitle_textview)).setText("货架执行情况");

        Button btnSearch = (Button) findViewById(R.id.common_btn_left);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setWidth(Global.G.getTwoWidth()); //返回菜单放大
        btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                GLJGoodsShelfExecuteStatusActivity.this.finish(); //返回上一层
            }
        });
    }

    //初始化展示ExpandList
    public void initGoodsShelfItemList(){
        mItems.clear();
        if (secondNameMap == null || secondNameMap.isEmpty()
                || !(secondNameMap.size() > 0)){
            return;
        }
        // Relies on secondNameMap having consecutive keys 0..n-1. A gap would make get(i) return
        // null.
        for (int i = 0; i < secondNameMap.size(); i++) {
            addItem(i, secondNameMap.get(i).getAsString("ExecutionName"));
        }
    }

    /**
     * @Title: addItem
     * @Description: ExpandableListView分组数据显示
     */
    private void addItem(int itemId, String itemName){
        Map<String, String> item;
        item = new HashMap<String, String>();
        item.put("NAME", itemName);
        item.put("IMAGE", images[0].toString());
        mItems.add(item);

        // Runs on every addItem call, so once mItems grows past mSelIndex the selected group gets
        // the expanded arrow. With mSelIndex 2, this first applies when the third group is added.
        if (this.mSelIndex < mItems.size()) {
            mItems.get(mSelIndex).put("IMAGE", images[1].toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mItems != null) {
            mItems = null;
        }
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding resets every arrow except the selected one, then the selected group is
        // expanded. This also runs right after onCreate, and again when returning from the photo
        // screen.
        initGoodsShelfItemList();               //初始化列表项
        expandableListView.expandGroup(mSelIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only these three values are restored; the list data is rebuilt from the database by
        // onCreate.
        shopId = savedInstanceState.getInt("shopId");
        mSelIndex = savedInstanceState.getInt("mSelIndex");
        supplyMode = savedInstanceState.getInt("supplyMode");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("shopId", shopId);
        outState.putInt("mSelIndex", mSelIndex);
        outState.putInt("supplyMode", supplyMode);
    }

    public class GoodsShelfExpandableListAdapter extends BaseExpandableListAdapter {
        private GroupContainer groupHolder = null;
        private GroupContainer childHolder = null;

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            String child = null;

            if(secondNameMap == null || secondNameMap.isEmpty()){
                return child;
            }

            String photoItm = null;
            if(supplyMode == 1){
                photoItm = secondNameMap.get(groupPosition).getAsString("DTPhotoItemID");
            }
            else if(supplyMode == 2){
                photoItm = secondNameMap.get(groupPosition).getAsString("IDTPhotoItemID");
            }

            if(photoItm == null || photoItm.length() == 0){
                return child;
            }

            // For example, "3;8;12" gives the children "3", "8" and "12". childPosition stays
            // within the range reported by getChildrenCount.
            String[] temp = photoItm.split(";");
            child = temp[childPosition];
            return child;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return super.getChildType(groupPosition, childPosition);
        }

        @Override
        public int getChildTypeCount() {
            return super.getChildTypeCount();
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // Captured as final so the click listener below uses this group's execution ID.
            final ContentValues contentValues = secondNameMap.get(groupPosition);
            //如果convertView为null，则需要初始化视图控件，并设置对应的GroupCntainer
            if (convertView == null) {
                convertView = LayoutInflater.from(GLJGoodsShelfExecuteStatusActivity.this).inflate(
                        R.layout.glj_lxbf_goodsshelf_childview, null);

                RelativeLayout layoutPhoto = (RelativeLayout) convertView.findViewById(R.id.photoview);
                layoutPhoto.setVisibility(View.VISIBLE);
                TextView name = (TextView) convertView.findViewById(R.id.photo_hint);
                ImageView image = (ImageView) convertView.findViewById(R.id.takephoto);

                childHolder = new GroupContainer();
                childHolder.layoutPhoto = layoutPhoto;
                // Tags are set again on each reuse so they always hold the current child position.
                childHolder.layoutPhoto.setTag(childPosition);
                childHolder.tv = name;
                childHolder.tv.setTag(childPosition);
                childHolder.image = image;
                childHolder.image.setTag(childPosition);
                convertView.setTag(childHolder);
            } else { // 不为null，直接从convertView的tag中取出GroupContainer
                childHolder = (GroupContainer) convertView.getTag();
                childHolder.layoutPhoto.setTag(childPosition);
                childHolder.tv.setTag(childPosition);
                childHolder.image.setTag(childPosition);
            }

            String[] photoItems = null;
            if(supplyMode == 1){
                photoItems = contentValues.getAsString("DTPhotoItemID").split(";");
            }
            else if(supplyMode == 2){
                photoItems = contentValues.getAsString("IDTPhotoItemID").split(";");
            }

            // The ID string is parsed with GpsUtils.strToInt and mapped to its display name
            // through the PhotoItem code table, with an empty name when it is not found.
            final int otherId = GpsUtils.strToInt(photoItems[childPosition]);
            int index = photoItemIdArray.indexOf(otherId);
            final String photoItemName = index >= 0 ? photoItemNameArray.get(index) : "";
            childHolder.tv.setText(photoItemName);

            // A fresh listener is attached on each bind, so a recycled view launches for its
            // current group and child.
            childHolder.layoutPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // mPicSum is shared by all children; its object and other IDs are overwritten
                    // just before each launch.
                    mPicSum.setObjId(contentValues.getAsInteger("ExecutionID"));
                    mPicSum.setOtherId(otherId);

                    Intent intent = new Intent();
                    intent.putExtra("Title", photoItemName);
                    intent.putExtra("picSum", mPicSum);
                    intent.putExtra("isCreateID", true);
                    // The photo screen receives a limit of 10 pictures and the read-only flag.
                    intent.putExtra("maxNum", 10);
                    intent.putExtra("noEdit", noEdit);//查看状态时
                    intent.setClass(GLJGoodsShelfExecuteStatusActivity.this, MultiPhotoActivity.class);
                    startActivity(intent);
                }
            });

            // Looks up a stored photo by picture type, shop, execution ID and photo item ID; a
            // positive ID means one exists. Every other case sets the take_pic placeholder, which
            // also clears any bitmap left on a recycled view.
            int photoId = PhotoUtil.getVisitPhotoId(sqLiteDatabase, PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal(),
                    shopId, contentValues.getAsInteger("ExecutionID"), otherId);
            if(photoId > 0){
                Bitmap bitmap = PhotoUtil.getSmallBitmap(photoId);
                if (bitmap != null && !bitmap.isRecycled()) {
                    childHolder.image.setImageBitmap(bitmap);
                } else {
                    childHolder.image.setImageResource(R.drawable.take_pic);
                }
            }else {
                childHolder.image.setImageResource(R.drawable.take_pic);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;

            if(secondNameMap == null || secondNameMap.isEmpty()){
                return count;
            }

            String photoItm = null;
            if(supplyMode == 1){
                photoItm = secondNameMap.get(groupPosition).getAsString("DTPhotoItemID");
            }
            else if(supplyMode == 2){
                photoItm = secondNameMap.get(groupPosition).getAsString("IDTPhotoItemID");
            }

            if(photoItm == null || photoItm.length() == 0){
                return count;
            }

            // The child count is the number of tokens in the chosen field, matching the indexes
            // getChild and getChildView use.
            String[] temp = photoItm.split(";");
            count = temp.length;
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            Map<String, String> group = null;

            if (mItems != null && mItems.size() > groupPosition)
                group = mItems.get(groupPosition);

            return group;
        }

        @Override
        public int getGroupCount() {
            int groupCount = 0;

            if (mItems != null && mItems.size() > 0)
                groupCount = mItems.size();

            return groupCount;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(GLJGoodsShelfExecuteStatusActivity.this).inflate(
                        R.layout.group_view, null);
                TextView name = (TextView) convertView.findViewById(R.id.TXT_GROUP_ITEM);
                ImageView image = (ImageView) convertView.findViewById(R.id.IMAGE);
                groupHolder = new GroupContainer();
                groupHolder.tv = name;
                groupHolder.image = image;
                convertView.setTag(groupHolder);
            } else { // 不为null，直接从convertView的tag中取出GroupContainer
                groupHolder = (GroupContainer) convertView.getTag();
            }

            groupHolder.tv.setText(mItems.get(groupPosition).get("NAME"));
            // The arrow resource ID stored as a string in mItems is converted back to an int here.
            groupHolder.image.setImageResource(GpsUtils.strToInt(mItems.get(groupPosition)
                    .get("IMAGE")));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // IDs are the group and child positions themselves.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Holder used for both group and child rows; layoutPhoto is filled only for child rows.
         */
        private class GroupContainer {
            public TextView tv;
            public ImageView image;
            public RelativeLayout layoutPhoto;
        }
    }
}

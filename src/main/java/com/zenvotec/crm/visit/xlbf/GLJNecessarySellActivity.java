/*
 * Shows the must-sell commodities for one shop during a visit, grouped by interface sort category
 * in an expandable list, and records each ticked item as a row in glj_work_common_necessarysell
 * keyed by commodity id, shop id and visit start time. onCreate builds the master list
 * commdityInfo once, from KA channel data for KA shops or from channel products otherwise.
 * filterData then rebuilds secondNameMap from that list for the adapter, and it reruns on every
 * search edit and every barcode scan. Row clicks and scans write or delete database rows directly,
 * and the total line is recounted from the database after each change. The static
 * isNeedExecuteNecessarySell lets other screens ask whether a shop has any such items without
 * opening this screen.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channelproduct.ChannelProduct;
import com.zenvotec.crm.basicinfo.channelproduct.ChannelProductForm;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 必需单品分销
 */
public class GLJNecessarySellActivity extends Activity {
    /**
     * Request code passed to CaptureActivity and matched again in onActivityResult to recognise
     * the scan result.
     */
    private static final int REQUEST_SCANCODE = 500; 		// 扫描单据条码
    private CrmApplication  crmApplication;
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Together with startTime and a commodity id, this forms the three-column key used for every
     * insert, update, delete and lookup on glj_work_common_necessarysell.
     */
    private int shopId ;
    private String startTime;

    private ExpandableListView expandList;// 扩展列表
    private firstExpandableListAdapter firstAdapter;// 扩展列表第一层数据
    private ArrayList<String> firstNames;// 第一层数据
    /**
     * Rebuilt by getIsSelectSort on each group render, with one entry per firstNames index.
     */
    private ArrayList<Boolean> isAllSelect;// 标记第一层中是否全被选中
    /**
     * A product lands under key interfacesortid minus firstInterfaceSort, and the adapter reads
     * this map by group position. So a group shows children only when its sort id equals
     * firstInterfaceSort plus its position in firstNames.
     */
    private HashMap<Integer, List<ContentValues>> secondNameMap;// 存储第二层数据，键值为第一层的位置，值为第二层中的数据

    private EditText editText;
    private String keyword; 								// 关键字匹配
    /**
     * Filled once in onCreate and only read afterwards. Its size is the total shown on screen and
     * the totalcount written with each saved row.
     */
    private List<ContentValues> commdityInfo;// 第二层所有的数据
    private TextView totalTextView;    //显示总数
    /**
     * Both stay 0 unless getShopInfo finds the shop. kaID is non-zero only when the shop row has
     * iska equal to 1.
     */
    private int channelId =0;
    private int kaID=0;
    /**
     * Replaced by the first id that getFirstSortName reads; keeps 1 when no sort ids exist.
     */
    private int firstInterfaceSort=1;              //界面分类起始id
    /**
     * When true, the confirm button is hidden and row clicks are disabled in getChildView.
     */
    private boolean noEdit=false;                  //true为浏览模式

    // 确认键监听
    private ZenvotecOnClickListener sureClickListener = new ZenvotecOnClickListener() {

        @Override
        public void onNewClick(View v) {
            finish();
        }
    };

    // 条码扫描键监听扫描
    private ZenvotecOnClickListener scanClickListener = new ZenvotecOnClickListener() {
        @Override
        public void onNewClick(View v) {
            Intent intent = new Intent(GLJNecessarySellActivity.this,
                    CaptureActivity.class);
            intent.putExtra("Title", true);
            startActivityForResult(intent, REQUEST_SCANCODE);
        }
    };

    /**
     * The call order matters: initControlView creates the collections and adapter that
     * getFirstSortName and the loaders fill, and getShopInfo must set channelId and kaID before
     * the data source is chosen.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glj_lxbf_necessary);
        crmApplication = (CrmApplication)getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        // 门店信息
        shopId = getIntent().getIntExtra("ShopId", 0);
        startTime=crmApplication.getVisitInfo().getStartTime();
        noEdit=getIntent().getBooleanExtra("noEdit", false);
        initTitleBar();    //标题信息
        initControlView();  //控件初始化
        getFirstSortName();  //第一层信息
        getShopInfo();
        // Uses the same KA test as getCommodityType and isNeedExecuteNecessarySell: the shop is KA
        // and its KA id and channel pair exists in table_dn_querykachannel.
        if(kaID!=0&&BaseInfoReferUtil.isExistby2Id(mSQLiteDatabase,"table_dn_querykachannel","kaid",kaID,"channelid",channelId)){
            readCommdityInfoFromDB();
        }else {//读取渠道产品
            readCommodityInfoFromChannelProductDB();
        }
        // keyword is still null here, so filterData takes its empty-keyword path and shows every
        // loaded item.
        filterData();
        firstAdapter.notifyDataSetChanged(); 		// 更新外层数据
        setTotalTextView();

    }

    /**
     * Reads the shop's first row in table_dn_queryshopitemack to get its channel and, for KA
     * shops, the KA id taken from the linkage column.
     */
    private void getShopInfo() {
        Cursor cur=null;
        try{
            // If the query throws, cur stays null and channelId and kaID keep their defaults of 0.
            cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack", null, "shopid=?", new String[] { String.valueOf(shopId) }, null, null, null,null);
        }catch (Exception e){
            if (cur != null)
                cur.close();
        }
        if(cur!=null&&cur.getCount()>0){
            cur.moveToFirst();
            channelId=cur.getInt(cur.getColumnIndex("channelid"));
            int isKA=cur.getInt(cur.getColumnIndex("iska"));
            if(isKA==1){
                kaID=cur.getInt(cur.getColumnIndex("linkage"));
            }else {
                kaID=0;
            }
        }
       if(cur!=null) cur.close();

    }

    /**
     * 标题栏控件初始化
     */
    private void initTitleBar() {
        CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        ((Button)findViewById(R.id.common_btn_right)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.commontitle_textview)).setText("必需单品分销");
        // The left title button acts as a back button here and just finishes the activity.
        Button btnSearch = (Button) findViewById(R.id.common_btn_left);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setWidth(Global.G.getTwoWidth());
        btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                GLJNecessarySellActivity.this.finish();
            }
        });
    }
    /**
     * 读取本地产品信息
     */
    private void readCommdityInfoFromDB(){
        // Keeps only commodities that getCommodityType classifies as 0. Each kept item carries its
        // type, name, sort id and barcode into commdityInfo.
        ArrayList<BasicCommodityForm> formList = Commodity.getAllCommodityInfo(mSQLiteDatabase);
        int size = formList.size();
        for(int i = 0; i < size ; i++){
            BasicCommodityForm form = formList.get(i);
            ContentValues contentValues = new ContentValues();
            int commdityID = form.getCommodityID();
            contentValues.put("commodityid",commdityID);
            int type = form.getType(); 						// 是否是新品
            String isChannelMust = form.getIsChannelMust(); // 是否是必需品
            //0-无操作，1-新品必需品，2-非新品必需品，3-新品非必需品
            int commodityType = getCommodityType(mSQLiteDatabase,kaID,
                    channelId, type, isChannelMust,commdityID);
            if(commodityType == 0){  //必需单品
                contentValues.put("type",commodityType);
                String name = form.getCommodityName();
                contentValues.put("commodityname", name);
                contentValues.put("interfacesortid", form.getInterSortID());
                contentValues.put("barcode", form.getBarCode());
                commdityInfo.add(contentValues);
            }
        }
        // Stores the number of must-sell items on the shared visit info after loading.
        crmApplication.getVisitInfo().setCodeCount(commdityInfo.size());
    }
    /**
     * 读取渠道产品信息
     */
    private void readCommodityInfoFromChannelProductDB(){
        // Unlike the KA path, entries built here carry no "type" value.
        ArrayList<ChannelProductForm> formList = ChannelProduct.getAllDeliverInfo(mSQLiteDatabase);
        int size = formList.size();
        for(int i = 0; i < size ; i++){
            ChannelProductForm form = formList.get(i);
            // An entry is kept when its channel ID string lists channelId as one of its ids.
            if(Arrays.asList(form.getChannelIDStr().split("[^0-9]+")).contains(String.valueOf(channelId))){
                ContentValues contentValues = new ContentValues();
                contentValues.put("commodityid", form.getCommodityID());
                contentValues.put("commodityname", form.getCommodityName());
                contentValues.put("interfacesortid", form.getInterfaceSortID());
                contentValues.put("barcode", form.getBarCode());
                commdityInfo.add(contentValues);
            }
        }
        crmApplication.getVisitInfo().setCodeCount(commdityInfo.size());
    }

    /**
     * 获取产品信息--判断是否是必需品
     */
    private static int getCommodityType(SQLiteDatabase sqlite,int kaID,int channelId, int type,
                                             String isChannelMust,int commodityID) {
        int commodityType = 0;// 0-无操作，1-新品必需品，2-非新品必需品，3-新品非必需品
        //判断是否是必需品
        if (kaID != 0&&BaseInfoReferUtil.isExistby2Id(sqlite,"table_dn_querykachannel","kaid",kaID,"channelid",channelId)) { //KA渠道
            Cursor cur=null;
            try{
                cur = sqlite.query(true, "table_dn_querykachannel", null, "kaid=? and channelid=? and commodityid=?", new String[] { String.valueOf(kaID), String.valueOf(channelId),String.valueOf(commodityID) }, null, null, null,null);
            }catch (Exception e){
                if (cur != null)
                    cur.close();
            }
            if(cur!=null&&cur.getCount()>0){
                commodityType =0;
                cur.close();
            }else {
                if(cur!=null)  cur.close();
                commodityType =2;
            }

        } else {   //终端
            String rowStr[] = isChannelMust.split(";");
            int i = 0;
            for (i = 0; i < rowStr.length; i++) {
                String columnStr[] = rowStr[i].split(",");
                if(columnStr==null) continue;
                // Skips records with an empty channel part, such as the empty piece between two
                // adjacent semicolons.
                if (columnStr[0].length() == 0)  continue;
                if (GpsUtils.strToInt(columnStr[0]) == channelId) {
                    if (columnStr.length > 1) {
                        if (columnStr[1].length() != 0 && GpsUtils.strToInt(columnStr[1]) == 1) {
                            if (type == 1) {
                                commodityType = 3;
                            } else {
                                commodityType = 0;
                            }
                        } else {
                            if (type == 1) {
                                commodityType = 1;
                            } else {
                                commodityType = 2;
                            }
                        }
                    } else {
                        if (type == 1) {
                            commodityType = 1;
                        } else {
                            commodityType = 2;
                        }
                    }
                    // Stops at the first matching channel record, so later duplicates for the same
                    // channel are ignored.
                    break;
                }
            }
            // The loop index reaches the record count only when no record matched the channel, so
            // the result then depends on type alone.
            if (i >= rowStr.length) {
                if (type == 1) {
                    commodityType = 1;
                } else {
                    commodityType = 2;
                }
            }
        }
        return commodityType;
    }

    /**
     * 过滤数据 ，在搜索框输入数据时再次过滤
     */
    private void filterData() {
        List<ContentValues> secondtNames = new LinkedList<ContentValues>();
        int infoCount = commdityInfo.size();
        secondtNames.clear();
        secondNameMap.clear();

        // When GpsUtils.isAllDigitalByNum(keyword, 4) is true, the keyword is matched against
        // barcodes instead of names.
        boolean isQueryBar = GpsUtils.isAllDigitalByNum(keyword,4); //显示查询条码
        boolean isSZM = false;
        if (!isScanning) { // 不是扫描所得（判断是否为首字母）
            // Checks only the first byte, so "kl" switches to pinyin-initial matching, while a
            // keyword starting with a Chinese character falls through to name matching.
            if(!TextUtils.isEmpty(keyword) && (keyword.getBytes()[0] >= 'a' && keyword.getBytes()[0] <= 'z' || keyword.getBytes()[0] >= 'A' && keyword.getBytes()[0] <= 'Z')){
                isSZM = true;
                for (int i = 0; i < infoCount; i++) {
                    secondtNames.add(commdityInfo.get(i));
                }
            }else if(!TextUtils.isEmpty(keyword)){ 					// 输入文字匹配
                for (int i = 0; i < infoCount; i++) {
                    if (!isQueryBar) { // 没有码值时查询文字
                        // Every non-blank space-separated word must occur in the name. For "可 乐",
                        // a name needs both characters; a keyword of only spaces yields no words,
                        // so nothing matches.
                        String keyWordStr[] = keyword.split(" ");  						//用" "分隔，模糊查询
                        boolean isContain = false;
                        for (int k = 0; k < keyWordStr.length; k++) {
                            if (keyWordStr[k].trim().length() == 0)
                                continue;
                            if (commdityInfo.get(i).getAsString("commodityname").contains(keyWordStr[k])) {
                                isContain = true;
                            } else {
                                isContain = false;
                                break;
                            }
                        }
                        if (isContain) {
                            secondtNames.add(commdityInfo.get(i));
                        }
                    } else {
                        // Barcode matching uses the whole keyword as one substring, so spaces are
                        // not treated as separators here.
                        if (commdityInfo.get(i).getAsString("barcode").contains(keyword))
                            secondtNames.add(commdityInfo.get(i));
                    }
                }
            }else{
                for (int i = 0; i < infoCount; i++) {
                    secondtNames.add(commdityInfo.get(i));
                }
            }

        } else {
            for (int i = 0; i < infoCount; i++) {
                secondtNames.add(commdityInfo.get(i));
            }
        }
        int secondSize = secondtNames.size();
        for (int j = 0; j < secondSize; j++) {    //遍历所有产品
            boolean isNeedAdd=false;   //Scan需要增加
            ContentValues contentValues= new ContentValues();
            int interfaceID=secondtNames.get(j).getAsInteger("interfacesortid");
            // The group index is the sort id's offset from the first sort id; for example,
            // firstInterfaceSort 3 and interfacesortid 5 put the item in group 2.
            int idType=interfaceID-firstInterfaceSort;
            if (isSZM) {//判断是否为首字母
                String keyWordStr[] = keyword.split(" ");  						//用" "分隔，模糊查询
                boolean isContain = false;
                // Converts the name to its pinyin initials, and each keyword word is uppercased
                // before the substring test, so matching ignores case.
                String pingyin = GpsUtils.GB2PinyinSzmStr(secondtNames.get(j).getAsString("commodityname"));
                for (int k = 0; k < keyWordStr.length; k++) {
                    if (keyWordStr[k].trim().length() == 0)
                        continue;
                    if (pingyin.contains(keyWordStr[k].toUpperCase())) {
                        isContain = true;
                    } else {
                        isContain = false;
                        break;
                    }
                }
                if(!isContain) continue;
            }
            int commodityId=secondtNames.get(j).getAsInteger("commodityid");
            contentValues.put("commodityid",commodityId);
            contentValues.put("interfacesortid", interfaceID);
            String code=secondtNames.get(j).getAsString("barcode");
            contentValues.put("barcode", code);
            contentValues.put("commodityname", secondtNames.get(j).getAsString("commodityname"));
            contentValues.put("type", secondtNames.get(j).getAsInteger("type"));
            // The flag is 1 when this commodity is already saved for this shop and visit. Only
            // unsaved items can be picked up by a scan.
            if(isExistby3Id(mSQLiteDatabase,"glj_work_common_necessarysell","commodityid",commodityId,"shopid",
                    shopId,"visittime",startTime)){
                contentValues.put("flag",1);
            }else {
                contentValues.put("flag",0);

                if (isScanning) {
                    // Any unsaved item whose barcode contains the scanned code is marked, so one
                    // short code can select several items.
                    if (code.contains(scanBarCode)) {
                        isNeedAdd=true;
                        contentValues.put("flag",1);
                    }
                }
            }
            if (secondNameMap.containsKey(idType)){//第一层分类存在
                secondNameMap.get(idType).add(contentValues);
            }else {
                List<ContentValues> names = new LinkedList<ContentValues>();
                names.add(contentValues);
                secondNameMap.put(idType, names);
            }
            if (isScanning&&isNeedAdd) {                //扫码事件
                // saveData looks the item up in secondNameMap, so it can run only after the item
                // has been appended; size minus one is that item's index.
                saveData(idType,secondNameMap.get(idType).size()-1);  //作单
            }
        }
    }

    /**
     * 扩展列表适配器
     *
     */
    public class firstExpandableListAdapter extends BaseExpandableListAdapter {
        private GroupContainer holder1 = null;
        private GroupContainer holder = null;
        @Override
        public Object getChild(int groupPosition, int childPosition) {// 返回第二层
            // Returns the ContentValues built by filterData. It is reached only for groups that
            // getChildrenCount reports as non-empty.
            return secondNameMap.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {// 返回第二层item
            // id
            return childPosition;
        }

        public int getChildType(int groupPosition, int childPosition) {// 返回第二层
            return super.getChildType(groupPosition, childPosition);
        }

        public int getChildTypeCount() {// 返回第二层的类型
            return super.getChildTypeCount();
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition,// 返回第二层
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final ContentValues contentValues = (ContentValues) getChild(groupPosition,childPosition);
            if (convertView == null) {
                convertView = LayoutInflater.from(GLJNecessarySellActivity.this).inflate(R.layout.glj_lxbf_selectitem, null);
                ImageView chooseImage = (ImageView) convertView.findViewById(R.id.is_select);
                TextView textView = (TextView) convertView.findViewById(R.id.commodityname);
                RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder1 = new GroupContainer();
                holder1.chooseImage = chooseImage;
                holder1.tv = textView;
                // The child position is stored on the views because recycled rows are rebound. The
                // click handler reads the tag instead of the captured position.
                holder1.chooseImage.setTag(childPosition);
                holder1.layout = layout;
                holder1.layout.setTag(childPosition);
                convertView.setTag(holder1);
            } else {
                holder1 = (GroupContainer) convertView.getTag();
                holder1.chooseImage.setTag(childPosition);
                holder1.layout.setTag(childPosition);
            }
            // Toggles the item: an unticked item gets flag 1 and is saved, and a ticked item gets
            // flag 0 and its row is deleted. The total and the list are refreshed after either
            // change.
            holder1.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int childIndex = (Integer) v.getTag();
                    if (childIndex != -1) {
                        ContentValues contentValues=secondNameMap.get(groupPosition).get(childIndex);
                        int flag= contentValues.getAsInteger("flag");
                        int commodityID=contentValues.getAsInteger("commodityid");
                        if (flag == 0) {
                            secondNameMap.get(groupPosition).get(childIndex).put("flag",1);
                            holder1.chooseImage.setImageResource(R.drawable.multi_select);
                            saveData(groupPosition,childIndex);     //作单
                        } else {
                            secondNameMap.get(groupPosition).get(childIndex).put("flag",0);
                            holder1.chooseImage.setImageResource(R.drawable.multi_unselect);
                            // Deletes by the same commodity, shop and visit-time key that saveData
                            // writes, with only the visit time bound as an argument.
                            mSQLiteDatabase.execSQL("DELETE FROM glj_work_common_necessarysell WHERE commodityid="+commodityID+" and "+"shopid="+shopId+" and "+"visittime = ?", new String[]{startTime});
                        }
                        setTotalTextView();
                        firstAdapter.notifyDataSetChanged();
                    }
                }
            });
            String s = contentValues.getAsString("commodityname");
            String barCode=contentValues.getAsString("barcode");
            // Appends the last four characters of the barcode to the name. A shorter barcode is
            // shown whole, and a missing one is left out.
            if (barCode != null) s = s + "  " + barCode.substring(Math.max(0, barCode.length()-4),barCode.length());
            holder1.tv.setText(s);
            if(contentValues.getAsInteger("flag")==0){
                holder1.chooseImage.setImageResource(R.drawable.multi_unselect);
            }else {
                holder1.chooseImage.setImageResource(R.drawable.multi_select);
            }
            // setOnClickListener above makes the layout clickable, so disabling must come after it
            // to take effect in browse mode.
            if (noEdit) {        //不能操作
                holder1.layout.setClickable(false);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {// 返回某一个一层的孩子数目
            // Returns 0 when the map is empty or the group has no entry, which is the case for
            // categories with no matching products.
            return  secondNameMap!= null&&!secondNameMap.isEmpty()?((secondNameMap.get(groupPosition)!= null&&!secondNameMap.get(groupPosition).isEmpty())?secondNameMap.get(groupPosition).size():0):0;
        }

        @Override
        public Object getGroup(int groupPosition) {// 返回第一层
            return firstNames.get(groupPosition);
        }

        @Override
        public int getGroupCount() {// 返回一层数据的大小
            return firstNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {// 返回一个一级item id
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,// 返回一层
                                 View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(GLJNecessarySellActivity.this).inflate(R.layout.glj_lxbf_sellfirst_item, null);
                ImageView chooseImage = (ImageView) convertView.findViewById(R.id.is_select);
                TextView textView = (TextView) convertView.findViewById(R.id.text);
                ImageView image = (ImageView) convertView.findViewById(R.id.image);
                RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder = new GroupContainer();
                holder.layout = layout;
                holder.chooseImage = chooseImage;
                holder.tv = textView;
                holder.image = image;
                holder.chooseImage.setTag(groupPosition);
                holder.layout.setTag(groupPosition);
                convertView.setTag(holder);
            } else {
                holder = (GroupContainer) convertView.getTag();
                holder.chooseImage.setTag(groupPosition);
                holder.layout.setTag(groupPosition);
            }

            String s = firstNames.get(groupPosition);
            int num=0;
            if(secondNameMap!= null&&!secondNameMap.isEmpty()&&secondNameMap.get(groupPosition)!= null&&!secondNameMap.get(groupPosition).isEmpty()){
                num=secondNameMap.get(groupPosition).size();
            }
            // The header shows the category name with its visible child count, for example a name
            // followed by "(4)".
            s = s + "(" + num + ")";
            holder.tv.setText(s);
            holder.image.setBackgroundResource(R.drawable.down_arrow);
            // Recomputes the all-selected state for every group with one database query per group,
            // each time a group row is drawn.
            getIsSelectSort();
            if (isAllSelect.get(groupPosition)) {
                holder.chooseImage.setImageResource(R.drawable.multi_select);
            } else {
                holder.chooseImage.setImageResource(R.drawable.multi_unselect);
            }
            // The group's check image and layout are set GONE after being updated.
            holder.chooseImage.setVisibility(View.GONE);
            holder.layout.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {// 是否有稳定的ID
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {// 是否选择二级child
            // Returning false leaves clicks to the listener set on each child's layout.
            return false;
        }

        /**
         * Holds the looked-up views of one row. It is stored in the row's tag so a recycled row
         * skips findViewById.
         */
        private class GroupContainer {
            public RelativeLayout layout;
            public ImageView chooseImage;
            public TextView tv;
            public ImageView image;
        }
    }

    /**
     * 输入框内容变化时，对展开列表的产品进行过滤及显示
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.v("onTextChanged", s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.v("beforeTextChanged", s.toString());
        }

        // After each edit, the list is re-filtered and refreshed. Groups that still have products
        // are expanded and the rest collapsed, and the first non-empty group is selected.
        @Override
        public void afterTextChanged(Editable s) {
            keyword = s.toString();
            filterData();
            firstAdapter.notifyDataSetChanged(); 					// 更新外层数据
            setTotalTextView();
            if (secondNameMap != null && !secondNameMap.isEmpty()) {
                int countName = firstNames.size();
                boolean isSelected = false;
                for (int t = 0; t < countName; t++) {
                    if (secondNameMap.containsKey(t)) {
                        expandList.expandGroup(t);
                        if (!isSelected) {
                            isSelected = true;
                            expandList.setSelectedGroup(t);
                        }
                    } else {
                        expandList.collapseGroup(t);
                    }
                }
            }
        }
    };

    /**
     * 控件初始化
     */
    private void initControlView() {
        // These collections must exist before getFirstSortName, the loaders and filterData run in
        // onCreate.
        isAllSelect = new ArrayList<Boolean>();
        firstNames = new ArrayList<String>();
        secondNameMap = new HashMap<Integer, List<ContentValues>>();
        firstAdapter = new firstExpandableListAdapter();
        commdityInfo = new LinkedList<ContentValues>();

        expandList = (ExpandableListView) findViewById(R.id.orderlistview);

        Button sureSign = (Button) findViewById(R.id.bottom_btn1);

        Button unsureSign = (Button) findViewById(R.id.bottom_btn4);
        // bottom_btn4 is relabelled as the confirm button, while bottom_btn1 is hidden below.
        unsureSign.setText("确认");
        if(!noEdit){
            unsureSign.setVisibility(View.VISIBLE);
            unsureSign.setOnClickListener(sureClickListener);
        }else {
            unsureSign.setVisibility(View.GONE);
        }
        sureSign.setVisibility(View.GONE);

        // 搜索扫描框
        Button scan = (Button) findViewById(R.id.scan);
        scan.setOnClickListener(scanClickListener);
        // 搜索输入框
        editText = (EditText) findViewById(R.id.searchtext);
        editText.addTextChangedListener(watcher);

        totalTextView = (TextView) findViewById(R.id.total_text);
        // 内容显示
        expandList.setAdapter(firstAdapter);
        // Runs while firstNames is still empty, because the category names are loaded after this
        // method returns.
        expandList.expandGroup(0); 								// 默认展开第一组数据
    }

    /**
     * 获取第一层产品分类名称
     */
    private void getFirstSortName() {
        firstNames.clear();
        ArrayList<Integer> idArr=new ArrayList<Integer>();
        Auxinfo.getUserCode(mSQLiteDatabase,idArr, firstNames, "InterfaceSort");
        if(idArr.size()>0) firstInterfaceSort=idArr.get(0);

    }

    /**
     * 根据第二层显示第一层是否是全选或全不选
     */
    private void getIsSelectSort() {
        Cursor cur=null;
        isAllSelect.clear();
        int size = firstNames.size();
        for (int i = 0; i < size; i++) {
            // Group i is assumed to hold sort id firstInterfaceSort plus i, the same mapping
            // filterData uses in reverse.
            int sortID=firstInterfaceSort+i;
            int dbCount=0;
            int commodityCount=0;
            isAllSelect.add(false);
            try{
                cur = mSQLiteDatabase.query(true, "glj_work_common_necessarysell", null, "interfacesortid=? and shopid=? and visittime=?", new String[] { String.valueOf(sortID),String.valueOf(shopId),startTime }, null, null, null,null);
            }catch (Exception e){
                if (cur != null)
                    cur.close();
            }
            if(secondNameMap.get(i)!= null&&!secondNameMap.get(i).isEmpty())
            {
                commodityCount=secondNameMap.get(i).size();
            }
            if(cur!= null&&cur.getCount()>0) dbCount=cur.getCount();
            if(dbCount>0&&commodityCount>0&&dbCount==commodityCount){
                isAllSelect.set(i, true);
            }else {
                isAllSelect.set(i, false);
            }
            if(cur!=null) cur.close();
        }
    }

    /**
     * Returns true when at least one row matches all three columns. A failed query or no match
     * gives false. Column names are joined into the selection, and the three values are bound as
     * arguments.
     */
    private boolean isExistby3Id(SQLiteDatabase sqlite, String tablename,String columnname, int id,String columnname2, int id2,String columnname3, String orderNO) {
        Cursor cur=null;
        try{
            cur = sqlite.query(true, tablename, null, columnname + "=?"+" and "+columnname2+"=?"+" and "+columnname3+"=?", new String[] { String.valueOf(id),String.valueOf(id2),orderNO}, null, null, null,null);
        }catch (Exception e){
            if (cur != null)
                cur.close();
        }
        boolean isexist;
        if(cur!=null&&cur.getCount()>0){
            cur.moveToFirst();
            cur.close();
            isexist=true;
        }else
        {
            if(cur!=null) cur.close();
            isexist=false;
        }
        return isexist;
    }

    /**
     * 存储单品信息到CRM数据库
     */
    private void saveData(int parentGroupPosition, int groupPosition){
        ContentValues resultcv = new ContentValues();
        ContentValues cv = secondNameMap.get(parentGroupPosition).get(groupPosition);
        int commodityID=cv.getAsInteger("commodityid");
        resultcv.put("commodityid",commodityID);
        resultcv.put("visittime",startTime);
        resultcv.put("interfacesortid", cv.getAsInteger("interfacesortid"));
        // Each save, including an update, sets isupload back to 0.
        resultcv.put("isupload",0);
        resultcv.put("shopid",shopId);
        // totalcount is the size of the full unfiltered list, not of the visible one.
        resultcv.put("totalcount",commdityInfo.size());
        if(isExistby3Id(mSQLiteDatabase,"glj_work_common_necessarysell","commodityid",commodityID,"shopid",shopId,"visittime",startTime)){
            mSQLiteDatabase.update("glj_work_common_necessarysell", resultcv,"commodityid="+commodityID+" and shopid="+
                    shopId+" and visittime = ?",new String[]{startTime});
        }else {
            Database db = new Database();
            db.AddData(mSQLiteDatabase,resultcv, "glj_work_common_necessarysell");
        }
    }
    /**
     * 用于显示总数
     */
    private void setTotalTextView() {

        int sellCount=0;
        Cursor cur=null;
        int totalCount=commdityInfo.size();
        try{
            cur = mSQLiteDatabase.query(true, "glj_work_common_necessarysell", null, "shopid=? and visittime=?", new String[] { String.valueOf(shopId),startTime }, null, null, null,null);
        }catch (Exception e){
            if (cur != null)
                cur.close();
        }
        if(cur!=null&&cur.getCount()>0){
            sellCount=cur.getCount();
        }
        if(cur!=null) cur.close();
        long ratio=0;
        if(totalCount>0){
            // The ratio is scaled by 10000 using integer division; 3 of 8 gives 3000 divided by 8,
            // that is 3750. With an empty list, the ratio stays 0.
            ratio=sellCount*10000/totalCount;
        }
        String tmpRatioStr=GpsUtils.longToPriceStr(ratio);
        // Drops the last character of the string from GpsUtils.longToPriceStr before appending the
        // percent sign.
        String ratioStr=tmpRatioStr.substring(0,tmpRatioStr.length()-1);           //百分之几
        totalTextView.setText("卖进单品" + sellCount + "个"+"  必备单品:"+totalCount+"个"+"  占比:"+ratioStr+"%");
    }

    /**
     * True only while a scan result is being applied. It switches filterData to scan mode, and it
     * is saved and restored with the instance state.
     */
    private boolean isScanning;
    private String scanBarCode;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCANCODE) {
            // A null intent, as when the scanner is left without scanning, only shows a retry
            // message.
            if (data == null) {
                Toast.makeText(GLJNecessarySellActivity.this, "扫描失败，请重试", Toast.LENGTH_LONG).show();
            } else {
                scanBarCode = data.getStringExtra("scancode");
                if (scanBarCode != null && scanBarCode.length() > 0) {
                    isScanning = true;
                    filterData();
                    setTotalTextView();
                    firstAdapter.notifyDataSetChanged();
                    if (secondNameMap != null && !secondNameMap.isEmpty()) {
                        int countName = firstNames.size();
                        boolean isSelected = false;
                        for (int t = 0; t < countName; t++) {
                            if (secondNameMap.containsKey(t)) {
                                int childCount = secondNameMap.get(t).size();
                                if (!isSelected) {
                                    int m = 0;
                                    for (m = 0; m < childCount; m++) {
                                        String code = secondNameMap.get(t).get(m).getAsString("barcode");
                                        if (code.contains(scanBarCode)) {
                                            isSelected = true;
                                            expandList.expandGroup(t);
                                            expandList.setSelectedChild(t, m, true);
                                            break;
                                        }
                                    }
                                    // The index reaches childCount only when no child in this
                                    // group matched, so the group is collapsed.
                                    if (m >= childCount)
                                        expandList.collapseGroup(t);
                                } else {
                                    expandList.collapseGroup(t);
                                }
                            } else {
                                expandList.collapseGroup(t);
                            }
                        }
                        // Returns to text matching for later keyword filtering.
                        isScanning = false;
                        return;
                    }
                } else {
                    isScanning = false;
                    Toast.makeText(GLJNecessarySellActivity.this, "扫描失败，请重试", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Drops the lists and the adapter when the activity is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        commdityInfo = null;
        firstAdapter = null;
        firstNames = null;
        isAllSelect = null;
        secondNameMap = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the scan flag written in onSaveInstanceState.
        isScanning = savedInstanceState.getBoolean("isScanning");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isScanning", isScanning);
    }
    /**
     * 判断门店是否有必需单品列表
     */
    public static Boolean isNeedExecuteNecessarySell(SQLiteDatabase sqlite, int shopId){
        int channelId =0;
        int kaID=0;
        Cursor cur=null;
        try{
            cur = sqlite.query(true, "table_dn_queryshopitemack", null, "shopid=?", new String[] { String.valueOf(shopId) }, null, null, null,null);
        }catch (Exception e){
            if (cur != null)
                cur.close();
        }
        if(cur!=null&&cur.getCount()>0){
            cur.moveToFirst();
            channelId=cur.getInt(cur.getColumnIndex("channelid"));
            int isKA=cur.getInt(cur.getColumnIndex("iska"));
            if(isKA==1){
                kaID=cur.getInt(cur.getColumnIndex("linkage"));
            }else {
                kaID=0;
            }
        }
        if(cur!=null) cur.close();

        if(kaID!=0&&BaseInfoReferUtil.isExistby2Id(sqlite,"table_dn_querykachannel","kaid",kaID,"channelid",channelId))
            return  isExistNecessarySell(sqlite,kaID,channelId);
        else
            return  isExistNecessarySellFromChannelProductDB(sqlite,channelId);
    }
    /**
     * 判断是否有必需单品产品
     */
    private static Boolean isExistNecessarySell(SQLiteDatabase sqlite,int kaID,int channelId){
        // Stops at the first commodity classified as 0, with the same test readCommdityInfoFromDB
        // uses to keep items.
        ArrayList<BasicCommodityForm> formList = Commodity.getAllCommodityInfo(sqlite);
        int size = formList.size();
        //循环取出所有产品信息
        for(int i = 0; i < size ; i++){
            BasicCommodityForm form = formList.get(i);
            int commdityID = form.getCommodityID();
            int type = form.getType(); 						// 是否是新品
            String isChannelMust = form.getIsChannelMust(); // 是否是必需品
            //0-无操作，1-新品必需品，2-非新品必需品，3-新品非必需品
            int commodityType = getCommodityType(sqlite,kaID,
                    channelId, type, isChannelMust,commdityID);
            if(commodityType == 0){  //必需单品
                return true;
            }
        }
        return false;
    }

    /**
     * 判断渠道产品中是否有该渠道的产品
     */
    private static Boolean isExistNecessarySellFromChannelProductDB(SQLiteDatabase sqlite,int channelId){
        ArrayList<ChannelProductForm> formList = ChannelProduct.getAllDeliverInfo(sqlite);
        int size = formList.size();
        for(int i = 0; i < size ; i++){
            ChannelProductForm form = formList.get(i);
            // Uses the same non-digit split as readCommodityInfoFromChannelProductDB, so both
            // agree on whether a channel has products.
            if(Arrays.asList(form.getChannelIDStr().split("[^0-9]+")).contains(String.valueOf(channelId))){
                return true;
            }
        }
        return false;
    }
}

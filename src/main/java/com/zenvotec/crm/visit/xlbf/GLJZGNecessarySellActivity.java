/*
 * Shows a shop's necessary-sell commodities as an expandable list: categories, then second-level
 * sorts, then commodities. The user ticks a commodity to record it as sold for the current visit
 * in glj_work_common_necessarysell. getSelfFirstSortName loads the category ids and names and all
 * commodities into mAllThirdInfoList. filterData narrows those by keyword or scanned barcode and
 * rebuilds the group lists. getThirdDetailInfo then fills mSecondNameMap with each group's
 * children and reads their tick state from the database. Every tap in the adapter writes or
 * deletes one row and recalculates the footer, so the footer always counts rows stored for this
 * shop and visit time.
 */
package com.zenvotec.crm.visit.xlbf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.CommonSearchExpandListView;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <b><code>GLJZGNecessarySellActivity</code></b>
 * <p/>
 * 中国项目必需品分销的UI的主要界面的展示
 * <p/>
 */
public class GLJZGNecessarySellActivity extends CommonThreeListChooseCommodityActivity {
    //已选择未选择以及选择和未选择的图片
    private final Integer image[] = {R.drawable.multi_unselect, R.drawable.multi_select};
    /**
     * Footer view taken from the base class; setTotalTextView writes the sold count, the required
     * count and their ratio into it.
     */
    private TextView mTotalTextView;//底部的文本
    /**
     * Read from the "noEdit" intent extra; when true, child rows are disabled so ticks cannot
     * change.
     */
    private boolean mNoEdit;//是否不可编辑的标志
    /**
     * Recomputed in filterData only while not scanning; true when the keyword starts with an ASCII
     * letter, which makes items match on the pinyin initials of their names.
     */
    private boolean isSZM = false;//是否选择首字母来定位搜索结果
    /**
     * Set in filterData from GpsUtils.isAllDigitalByNum(mKeyword, 4); when true (and isSZM is
     * false) items match when their barcode contains the keyword.
     */
    private boolean isQueryBar = false;//是否选择条码前四位来定位搜索结果

    //取出所有的二级条码菜单的类型的信息
    public List<ContentValues> mAllSecondInfoList = new LinkedList<ContentValues>();
    //总的三级菜单信息的条码
    private List<ContentValues> mAllThirdInfoList = new LinkedList<ContentValues>();

    /**
     * The list type and filter type are set before super.onCreate, so they are already in place
     * when the base class's onCreate runs.
     */
    public void onCreate(Bundle savedInstanceState) {
        //设置搜索的类型是搜索带背景的类型
        setExpandListType(CommonSearchExpandListView.ExpandListBGType.YES_BACKGROUNP_TYPE);
        //设置搜索条的类型
        setFilterType(9);
        super.onCreate(savedInstanceState);
        //得到是否不可编辑的标志
        mNoEdit = getIntent().getBooleanExtra("noEdit", false);
        //初始化界面
        initView();
        // The adapter is attached after initView; the first group is expanded only if filtering
        // produced at least one group, since index 0 would not exist otherwise.
        mExpandAdapter = new NewExpandListViewAdapter(this);
        mExpandList.setAdapter(mExpandAdapter);
        if (mFirstNameMap.size() > 0) {
            groupExpandAndCollapse(0);
        }
    }

    /**
     * 函数说明：初始化内容
     * <p/>
     *
     * @return void
     */
    private void initView() {
        CommonTitleView title = getTite();
        title.setVisibility(View.VISIBLE);
        Button rightButton = (Button) findViewById(R.id.common_btn_right);
        rightButton.setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.commontitle_textview)).setText("必需单品分销");
        Button leftButton = (Button) findViewById(R.id.common_btn_left);
        leftButton.setVisibility(View.VISIBLE);
        // Width comes from the shared Global settings.
        leftButton.setWidth(Global.G.getTwoWidth());
        leftButton.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
        // The footer is filled once here and then refreshed after every tick or untick.
        mTotalTextView = getText();
        setTotalTextView();
    }

    /**
     * 函数说明：设置总的文本信息
     * <p/>
     *
     * @return void
     */
    private void setTotalTextView() {
        // Skips all work when the base class supplied no footer view.
        if (mTotalTextView != null) {
            // 必需品分销总数
            int saleCount = 0;
            // The denominator is every loaded commodity, not just those visible after filtering.
            int shopCount = mAllThirdInfoList.size();
            Cursor cursor = null;
            // A distinct query over all columns for this shop and visit time; its row count is the
            // number of items marked as sold. If the query throws, the cursor stays null and the
            // count stays 0.
            try {
                //查找所有的店的必备的单品的信息
                cursor = mSQLiteDatabase.query(true, "glj_work_common_necessarysell", null,
                        "shopid=? and visittime=?", new String[]{String.valueOf(mShopId), mVisitTime},
                        null, null, null, null);
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (cursor != null && cursor.getCount() > 0) {
                saleCount = cursor.getCount();
            }
            if (cursor != null)
                cursor.close();
            // The ratio is kept in hundredths of a percent using integer math: 3 sold of 8
            // required gives 3*10000/8 = 3750. The product is computed as an int before widening,
            // and a shop with no commodities keeps 0 and avoids dividing by zero.
            long saleRatio = 0;
            if (shopCount > 0) {
                //计算总比列
                saleRatio = (saleCount * 10000 / shopCount);
            }
            //格式化数据
            String tmpRatioStr = GpsUtils.longToPriceStr(saleRatio);
            // Drops the last character of the formatted string before "%" is appended.
            String ratioStr = tmpRatioStr.substring(0, tmpRatioStr.length() - 1);
            //设置底部的文本信息
            mTotalTextView.setText("卖进单品" + saleCount + "个  必备单品:" + shopCount + "个  占比:" + ratioStr + "%");
        }
    }

    /**
     * 函数说明：保存已将选择的条形码
     * <p/>
     *
     * @param index --是属于那个条目的数据
     * @param secondIndex --二级数据的位置
     */
    private void saveData(int index, int secondIndex) {
        // Builds the row from the child at mSecondNameMap[index][secondIndex], so index must be a
        // position in mFirstNameMap and secondIndex a child position inside it. isupload is reset
        // to 0 on every save.
        ContentValues resultcv = new ContentValues();
        //取出得到点击的那个菜单的条号
        ContentValues cv = mSecondNameMap.get(index).get(secondIndex);
        //得到条码
        int commodityID = cv.getAsInteger("commodityid");
        resultcv.put("commodityid", commodityID);
        resultcv.put("visittime", mVisitTime);
        resultcv.put("interfacesortid", cv.getAsInteger("interfacesortid"));
        resultcv.put("secondsortid", cv.getAsInteger("secondsortid"));
        resultcv.put("secondsortname", cv.getAsString("secondsortname"));
        resultcv.put("isupload", 0);
        resultcv.put("shopid", mShopId);
        resultcv.put("totalcount", mAllThirdInfoList.size());
        // Shop, commodity and visit time form the key; updating when a row exists keeps at most
        // one row per key from this path.
        String where = "shopid=? and commodityid=? and visittime=?";
        String table = "glj_work_common_necessarysell";
        String[] args = {String.valueOf(mShopId), String.valueOf(commodityID), mVisitTime};
        //如果以前已经插入到数据库，则更新否则插入
        if (BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase, table, where, args))
            Database.update(mSQLiteDatabase, table, resultcv, where, args);
        else
            Database.insert(mSQLiteDatabase, table, resultcv);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity#filterData()
     */
    @Override
    public void filterData() {
        //条码的总个数
        int allThirdInfoSize = mAllThirdInfoList.size();
        // Both group lists are rebuilt from scratch on every filter pass.
        mFirstSaveNameMap.clear();
        mFirstNameMap.clear();
        //是否开启按后四条码来查找
        isQueryBar = GpsUtils.isAllDigitalByNum(mKeyword, 4);
        //判断是否按首字母查找
        if (!mIsScanning) {
            // Tests the first byte of the keyword's default-charset bytes against A–Z and a–z;
            // during a scan isSZM keeps whatever value it had before.
            if (!TextUtils.isEmpty(mKeyword) && ((mKeyword.getBytes()[0] >= 'a' && mKeyword.getBytes()[0] <= 'z')
                    || (mKeyword.getBytes()[0] >= 'A' && mKeyword.getBytes()[0] <= 'Z')))
                isSZM = true;
            else
                isSZM = false;
        }
        // The match modes are tried in order: initial letters, then barcode keyword, then scanned
        // code. With none active, every item passes. Each item's issearch is reset to 0 first, and
        // matched items get issearch 1.
        List<ContentValues> tempValues = new LinkedList<ContentValues>();
        //过滤数据，选择查询的条件
        for (int i = 0; i < allThirdInfoSize; i++) {
            mAllThirdInfoList.get(i).put("issearch", 0);
            String barCode = mAllThirdInfoList.get(i).getAsString("barcode");
            //如果按首字母查找
            if (isSZM) {
                //得到的商品名称
                String commodityName = mAllThirdInfoList.get(i).getAsString("commodityname");
                //将汉字转换成其首字母
                String pingyin = GpsUtils.GB2PinyinSzmStr(commodityName);
                //如果商品名称的首字母包含了查询的首字母
                if (pingyin.contains(mKeyword.toUpperCase())) {
                    tempValues.add(mAllThirdInfoList.get(i));
                    //表示此条数据是查找出来的
                    mAllThirdInfoList.get(i).put("issearch", 1);
                }
            } else if (isQueryBar) {
                //条码来查找
                if (barCode.contains(mKeyword)) {
                    tempValues.add(mAllThirdInfoList.get(i));
                    mAllThirdInfoList.get(i).put("issearch", 1);
                }
            } else if (mIsScanning) {
                //扫描到了条码
                if (barCode.contains(mScanBarCode)) {
                    tempValues.add(mAllThirdInfoList.get(i));
                    mAllThirdInfoList.get(i).put("issearch", 1);
                }
            } else {
                // With no search mode active every item is kept, and issearch stays 0.
                tempValues.add(mAllThirdInfoList.get(i));
                mAllThirdInfoList.get(i).put("issearch", 0);
            }
        }
        // These id lists prevent duplicate group entries. Second-level ids are deduplicated across
        // all parents, not per parent.
        ArrayList<Integer> tempFirstIdList = new ArrayList<Integer>();
        ArrayList<Integer> tempSecondIdList = new ArrayList<Integer>();
        // mFirstID and mFirstNames are parallel lists, so the name at index i belongs to the id at
        // index i. Groups come out in mFirstID order, and second-level entries appear in the order
        // of the filtered items.
        int firstSize = mFirstID.size();
        for (int i = 0; i < firstSize; i++) {
            int firstId = mFirstID.get(i);
            for (int j = 0; j < tempValues.size(); j++) {
                ContentValues cv = tempValues.get(j);
                int interfaceSortId = cv.getAsInteger("interfacesortid");
                int secondSortId = cv.getAsInteger("secondsortid");
                String secondSortName = cv.getAsString("secondsortname");
                // Example: filtered items (5,51), (5,52), (5,51) as (interfacesortid,
                // secondsortid) with mFirstID [5] give mFirstNameMap [5] and mFirstSaveNameMap [5,
                // 51 (parent 5), 52 (parent 5)].
                if (interfaceSortId == firstId) {
                    if (!tempFirstIdList.contains(interfaceSortId)) {
                        ContentValues result = new ContentValues();
                        result.put("id", interfaceSortId);
                        result.put("name", mFirstNames.get(i));
                        result.put("sort_type", 1);
                        result.put("parent_id", 0);
                        result.put("expand_status", false);
                        mFirstNameMap.add(result);
                        mFirstSaveNameMap.add(result);
                        tempFirstIdList.add(interfaceSortId);
                    }
                    if (!tempSecondIdList.contains(secondSortId)) {
                        ContentValues result = new ContentValues();
                        result.put("id", secondSortId);
                        result.put("name", secondSortName);
                        result.put("sort_type", 2);
                        result.put("parent_id", interfaceSortId);
                        result.put("expand_status", false);
                        mFirstSaveNameMap.add(result);
                        tempSecondIdList.add(secondSortId);
                    }
                }
            }
        }
        //得到三级条目的信息
        getThirdDetailInfo();
    }

    /**
     * 函数说明：得到来源种类的名称
     * <p/>
     *
     * @return void
     */
    @Override
    public void getSelfFirstSortName() {
        // Both lists are cleared first because getUserCode fills the lists it is given.
        mFirstID.clear();
        mFirstNames.clear();
        //得到来源种类的编码以及名字
        Auxinfo.getUserCode(mSQLiteDatabase, mFirstID, mFirstNames, "InterfaceSort");
        // Loads every commodity for the shop; filterData and getThirdDetailInfo work only from
        // this list.
        mAllThirdInfoList.clear();
        //得到所有的条码信息
        mAllThirdInfoList = VisitUtil.getZGNecessarySellCommodity(mSQLiteDatabase, mShopId, 0);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity#readSelfCommodityInfoFromDB()
     */
    @Override
    public List<ContentValues> readSelfCommodityInfoFromDB() {
        mAllSecondInfoList.clear();
        //得到所有的条形码的信息
        mAllSecondInfoList = VisitUtil.getZGNecessarySellCommodity(mSQLiteDatabase, mShopId, 1);
        return mAllSecondInfoList;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity#getThirdDetailInfo()
     */
    @Override
    public void getThirdDetailInfo() {
        // Keys are positions in mFirstNameMap, which is the groupPosition the adapter later uses
        // to look children up.
        mSecondNameMap.clear();
        int size = mFirstNameMap.size();
        for (int i = 0; i < size; i++) {
            ContentValues cv = mFirstNameMap.get(i);
            // Category entries (sort_type 1) get an empty child list; only second-level entries
            // collect commodities whose secondsortid matches their id.
            int sortType = cv.getAsInteger("sort_type");
            List<ContentValues> listArray = new ArrayList<ContentValues>();
            //记录条目的位置以及是否展开的信息
            if (sortType != 1) {
                int id = cv.getAsInteger("id");
                ArrayList<Integer> idList = new ArrayList<Integer>();
                for (int j = 0; j < mAllThirdInfoList.size(); j++) {
                    ContentValues cv1 = mAllThirdInfoList.get(j);
                    int secondSortId = cv1.getAsInteger("secondsortid");
                    if (secondSortId == id) {
                        int isSearch = cv1.getAsInteger("issearch");
                        //未在搜索时全部显示，否则只显示查找出来的数据
                        if (!mIsScanning && !isSZM && !isQueryBar || isSearch != 0) {
                            int commodityId = cv1.getAsInteger("commodityid");
                            // A commodity is listed once per group even if it appears several
                            // times in mAllThirdInfoList.
                            if (!idList.contains(commodityId)) {
                                // The flag is read from the database on every rebuild, so items
                                // ticked earlier in this visit show as ticked again after a new
                                // filter.
                                idList.add(commodityId);
                                //表示是否选择和未选择的信息
                                cv1.put("flag", VisitUtil.NecessarySellFinish(
                                        mSQLiteDatabase, commodityId, mShopId, mVisitTime));
                                //已经存在的二级菜单的条码数据
                                listArray.add(cv1);
                            }
                        }
                    }
                }
                //记录下二级条码列表
                mSecondNameMap.put(i, listArray);
            } else
                mSecondNameMap.put(i, listArray);
        }
    }

    /**
     * <b><code>NewExpandListViewAdapter</code></b>
     * <p/>
     * 是中国的必需品的分销界面的
     * <p/>
     */
    private class NewExpandListViewAdapter extends SecondExpandListViewAdapter {

        public NewExpandListViewAdapter(Context context) {
            super(context);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.BaseExpandableListAdapter#getChildView(int,
         * int, boolean, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, and its holder is stored as the view's tag.
            View view = mInflater.inflate(R.layout.glj_lxbf_selectitem, null);
            ImageView chooseImage = (ImageView) view.findViewById(R.id.is_select);
            TextView textView = (TextView) view.findViewById(R.id.commodityname);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
            final ChildContainer holder = new ChildContainer();
            holder.chooseImage = chooseImage;
            holder.tv = textView;
            // Both tags hold the child position; the click handler reads the layout's tag to find
            // which child in the group to change.
            holder.chooseImage.setTag(childPosition);
            holder.layout = layout;
            holder.layout.setTag(childPosition);
            view.setTag(holder);
            final ContentValues contentValues = (ContentValues) getChild(groupPosition, childPosition);
            String s = contentValues.getAsString("commodityname");
            String barCode = contentValues.getAsString("barcode");
            // Shows the name followed by the last four characters of the barcode; a barcode ending
            // in 7892 shows "name  7892"; a shorter barcode is shown whole.
            s = s + "  " + barCode.substring(Math.max(0, barCode.length() - 4), barCode.length());
            holder.tv.setText(s);
            //得到的是否选择的标志
            if (contentValues.getAsInteger("flag") == 0)
                holder.chooseImage.setImageResource(image[0]);
            else
                holder.chooseImage.setImageResource(image[1]);
            // Disabled views do not fire click events, so rows cannot be toggled in read-only
            // mode.
            if (mNoEdit) {
                holder.layout.setEnabled(false);
                holder.chooseImage.setEnabled(false);
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag of -1 is ignored and no change is made.
                    int i = (Integer) v.getTag();
                    if (i != -1) {
                        // The current state is read from the ContentValues captured for this row
                        // when it was bound.
                        int s = contentValues.getAsInteger("flag");
                        int commodityID = contentValues.getAsInteger("commodityid");
                        if (s == 0) {
                            // The in-memory flag is set before saveData runs; saveData then reads
                            // the same child from mSecondNameMap.
                            mSecondNameMap.get(groupPosition).get(i).put("flag", 1);
                            holder.chooseImage.setImageResource(image[1]);
                            //插入到数据库里面
                            saveData(groupPosition, i);
                        } else {
                            // Deletes the row for this commodity, shop and visit time; the two ids
                            // are written into the SQL as numbers and only the visit time is
                            // bound.
                            mSecondNameMap.get(groupPosition).get(i).put("flag", 0);
                            holder.chooseImage.setImageResource(image[0]);
                            //删除数据库的当前的数据
                            mSQLiteDatabase.execSQL("DELETE FROM glj_work_common_necessarysell" +
                                    " WHERE commodityid=" + commodityID + " and shopid=" +
                                    mShopId + " and visittime = ?", new String[]{mVisitTime});
                        }
                        //更新列表中的信息
                        setTotalTextView();
                    }
                }
            });
            return view;
        }

        private class ChildContainer {
            public ImageView chooseImage;

            public RelativeLayout layout;

            public TextView tv;
        }

    }

}

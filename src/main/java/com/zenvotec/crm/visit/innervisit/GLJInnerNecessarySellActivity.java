/*
 * Lists the shop's required commodities in an expandable list grouped by interface sort and second
 * sort, and records for the current visit which ones were sold in and at what price.
 * getSelfFirstSortName and readSelfCommodityInfoFromDB load the sort names and commodity lists.
 * filterData narrows the items by keyword or scanned barcode and rebuilds the first-level rows.
 * getThirdDetailInfo then fills mSecondNameMap with the items under each second-level row and adds
 * their sold-in flag and price from the database. Tapping a row or editing its price writes or
 * deletes a row in glj_work_common_necessarysell keyed by shop, commodity and visit time, and the
 * summary line is recounted from that table.
 */
package com.zenvotec.crm.visit.innervisit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenvotec.crm.visit.xlbf.VisitUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Description: 必需单品分销界面
 */
public class GLJInnerNecessarySellActivity extends CommonThreeListChooseCommodityActivity
{
    /**
     * Checkbox images indexed by the item's flag: index 0 for not sold in, index 1 for sold in.
     */
    private final Integer[] image = { R.drawable.multi_unselect,
            R.drawable.multi_select };
    private TextView mTotalTextView;
    /**
     * Read from the "noEdit" intent extra; when true, every child row's tap area, checkbox and
     * price field are disabled.
     */
    private boolean mNoEdit = false;
    /**
     * True when the keyword starts with an ASCII letter, so filterData matches it against the
     * pinyin initials of commodity names; it is only recomputed while not scanning.
     */
    private boolean isSZM = false;
    /**
     * True when isAllDigitalByNum accepts the keyword, so filterData matches it inside barcodes;
     * while set, getThirdDetailInfo also hides unmatched items.
     */
    private boolean isQueryBar = false;

    /**
     * Commodities loaded with mode 1 by readSelfCommodityInfoFromDB and returned to its caller.
     */
    public List<ContentValues> mAllSecondInfoList = new LinkedList<ContentValues>();
    /**
     * Commodities loaded with mode 0. Its size is the required total shown in the summary and
     * saved with each row, and filterData and getThirdDetailInfo search it.
     */
    private List<ContentValues> mAllThirdInfoList = new LinkedList<ContentValues>();

    public void onCreate(Bundle savedInstanceState)
    {
        setExpandListType(CommonSearchExpandListView.ExpandListBGType.YES_BACKGROUNP_TYPE);
        setFilterType(9);
        super.onCreate(savedInstanceState);

        mNoEdit = getIntent().getBooleanExtra("noEdit", false);

        initView();

        // Swaps in the adapter below, whose child rows carry the checkbox and the price field.
        mExpandAdapter = new NewExpandListViewAdapter(this);
        mExpandList.setAdapter(mExpandAdapter);

        // Opens the first group only when at least one first-level row exists, since index 0 would
        // not exist otherwise.
        if (mFirstNameMap.size() > 0)
        {
            groupExpandAndCollapse(0);
        }
    }

    /**
     * 功能：获取界面控件
     * <p>
     */
    private void initView()
    {
        final CommonTitleView title = getTite();
        title.setVisibility(View.VISIBLE);

        Button btnRight = (Button) findViewById(R.id.common_btn_right);
        btnRight.setVisibility(View.INVISIBLE);

        TextView title_info_textview = (TextView) findViewById(R.id.commontitle_textview);
        title_info_textview.setText("必需单品分销");

        Button btnReturn = (Button) findViewById(R.id.common_btn_left);

        btnReturn.setVisibility(View.VISIBLE);
        btnReturn.setWidth(Global.G.getTwoWidth());
        btnReturn.setOnClickListener(new ZenvotecOnClickListener()
        {
            @Override
            public void onNewClick(View v)
            {
                finish();
            }
        });

        // getText supplies the summary view, and it is filled at once so the counts show before
        // any tap.
        mTotalTextView = getText();
        setTotalTextView();
    }

    /**
     * 功能：显示卖进单品数、必备单品数及占比
     * <p>
     */
    private void setTotalTextView()
    {
        // Does nothing until initView has stored the summary view.
        if (mTotalTextView != null)
        {
            int sellCount = 0;
            int totalCount = 0;
            // The total is the size of the full required list, not the filtered one, so a search
            // leaves the ratio unchanged.
            totalCount = mAllThirdInfoList.size();

            Cursor cur = null;
            try
            {
                // Each saved row for this shop and visit time counts as one item sold in;
                // deselecting an item deletes its row and lowers the count.
                cur = mSQLiteDatabase.query(true, "glj_work_common_necessarysell", null, "shopid=? and visittime=?", new String[]{String.valueOf(mShopId), mVisitTime},
                        null, null, null, null);
            }
            catch (Exception e)
            {
                // If the query throws, the cursor stays null and the sold-in count stays 0.
                if (cur != null)
                {
                    cur.close();

                }
            }

            if (cur != null && cur.getCount() > 0)
            {
                sellCount = cur.getCount();
            }

            if (cur != null)
            {
                cur.close();
            }

            long ratio = 0;
            String ratioStr = "";

            if (totalCount > 0)
            {
                // Ratio in hundredths of a percent, truncated by integer division: 3 sold in out
                // of 8 gives 3 * 10000 / 8 = 3750, that is 37.50 percent. A total of 0 skips the
                // division and leaves the ratio at 0.
                ratio = sellCount * 10000 / totalCount;
            }

            String tmpRatioStr = GpsUtils.longToPriceStr(ratio);
            ratioStr = tmpRatioStr.substring(0, tmpRatioStr.length() - 1);

            mTotalTextView.setText("卖进单品" + sellCount + "个" + "  必备单品:" + totalCount + "个" + "  占比:" + ratioStr + "%");

        }
    }

    /**
     * 功能：执行选择商品的SQL保存操作
     * <p>
     */
    private void saveData(int parentGroupPosition, int groupPosition)
    {
        // Upserts the sold-in row for the item at this group and child position of mSecondNameMap,
        // so callers store the new price in that item first. isupload is set back to 0 on every
        // save, and totalcount records the size of the required list at that moment.
        ContentValues resultcv = new ContentValues();

        ContentValues cv = mSecondNameMap.get(parentGroupPosition).get(groupPosition);
        int commodityID = cv.getAsInteger("commodityid");
        String price = cv.getAsString("price");

        resultcv.put("commodityid", commodityID);
        resultcv.put("visittime", mVisitTime);
        resultcv.put("interfacesortid", cv.getAsInteger("interfacesortid"));
        resultcv.put("secondsortid", cv.getAsInteger("secondsortid"));
        resultcv.put("secondsortname", cv.getAsString("secondsortname"));
        resultcv.put("isupload", 0);
        resultcv.put("shopid", mShopId);
        resultcv.put("price", price);
        resultcv.put("totalcount", mAllThirdInfoList.size());

        String condition = "shopid=? and commodityid=? and visittime=?";
        String tableName = "glj_work_common_necessarysell";
        String[] args =
                new String[] { String.valueOf(mShopId), String.valueOf(commodityID), mVisitTime };

        // Updates the row if one exists for this shop, commodity and visit time, and inserts one
        // otherwise, so repeated saves keep a single row per item and visit.
        if (BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase, tableName,
                condition, args))
        {
            Database.update(mSQLiteDatabase, tableName, resultcv, condition, args);
        }
        else
        {
            Database.insert(mSQLiteDatabase, tableName, resultcv);
        }
    }

    /**
     * Rebuilds the first-level rows from the keyword or the scanned barcode and marks each
     * matching item with issearch 1. It ends by refilling the child lists through
     * getThirdDetailInfo, which reads those marks.
     */
    @Override
    public void filterData()
    {
        int groupPosition;
        int allThirdInfoSize = mAllThirdInfoList.size();
        mFirstSaveNameMap.clear();
        mFirstNameMap.clear();

        isQueryBar = GpsUtils.isAllDigitalByNum(mKeyword, 4);//判断是否为数字

        if (!mIsScanning)
        {
            // A first byte in the ASCII letter range, a to z or A to Z, selects pinyin-initial
            // matching. While scanning, the previous mode is kept.
            if (!TextUtils.isEmpty(mKeyword)
                    && ((mKeyword.getBytes()[0] >= 97 && mKeyword.getBytes()[0] <= 122) || (mKeyword
                    .getBytes()[0] >= 65 && mKeyword.getBytes()[0] <= 90)))
            {
                isSZM = true;
            }
            else
            {
                isSZM = false;
            }
        }

        List<ContentValues> tempValues = new LinkedList<ContentValues>();
        // Each item's issearch is reset to 0 first, so marks from an earlier search never survive.
        // The first mode that applies wins: pinyin initials, then keyword in barcode, then scanned
        // barcode; with none, every item is kept.
        for (groupPosition = 0; groupPosition < allThirdInfoSize; groupPosition++)
        {
            mAllThirdInfoList.get(groupPosition).put("issearch", 0);
            String barCode = mAllThirdInfoList.get(groupPosition).getAsString(
                    "barcode");
            String commodityName = "";

            if (isSZM)
            {
                commodityName = mAllThirdInfoList.get(groupPosition).getAsString(
                        "commodityname");
                String pingyin = GpsUtils.GB2PinyinSzmStr(commodityName);
                // For a keyword such as "ab", the test looks for "AB" in the initials string built
                // from the name.
                if (pingyin.contains(mKeyword.toUpperCase()))
                {
                    tempValues.add(mAllThirdInfoList.get(groupPosition));
                    mAllThirdInfoList.get(groupPosition).put("issearch", 1);
                }
            }
            else if (isQueryBar)
            {
                if (barCode.contains(mKeyword))
                {
                    tempValues.add(mAllThirdInfoList.get(groupPosition));
                    mAllThirdInfoList.get(groupPosition).put("issearch", 1);
                }
            }
            else
            {
                if (mIsScanning)
                {
                    // While scanning, the scanned barcode is matched instead of the keyword.
                    if (barCode.contains(mScanBarCode))
                    {
                        tempValues.add(mAllThirdInfoList.get(groupPosition));
                        mAllThirdInfoList.get(groupPosition).put("issearch", 1);
                    }
                }
                else
                {
                    // With no search active, each item is kept but left unmarked;
                    // getThirdDetailInfo ignores the mark because no mode flag is set.
                    tempValues.add(mAllThirdInfoList.get(groupPosition));
                    mAllThirdInfoList.get(groupPosition).put("issearch", 0);
                }
            }
        }

        final ArrayList<Integer> tempFirstIdList = new ArrayList<Integer>();
        final ArrayList<Integer> tempSecondIdList = new ArrayList<Integer>();

        int firstSize = mFirstID.size();
        // Walks the first-level ids in mFirstID order so the groups keep that order. Each
        // interface sort that has a matching item is added once to both mFirstNameMap and
        // mFirstSaveNameMap.
        for (groupPosition = 0; groupPosition < firstSize; groupPosition++)
        {
            int firstId = mFirstID.get(groupPosition);
            for (int j = 0; j < tempValues.size(); j++)
            {
                ContentValues cv = tempValues.get(j);
                int interfaceSortId = cv.getAsInteger("interfacesortid");
                int secondSortId = cv.getAsInteger("secondsortid");
                String secondSortName = cv.getAsString("secondsortname");
                if (interfaceSortId == firstId)
                {
                    if (!tempFirstIdList.contains(interfaceSortId))
                    {
                        ContentValues result = new ContentValues();
                        result.put("id", interfaceSortId);
                        result.put("name", mFirstNames.get(groupPosition));// 界面分类名
                        result.put("sort_type", 1);
                        result.put("parent_id", 0);
                        result.put("expand_status", false);
                        mFirstNameMap.add(result);
                        mFirstSaveNameMap.add(result);
                        tempFirstIdList.add(interfaceSortId);
                    }

                    // tempSecondIdList spans all first-level ids, so a second sort id met under
                    // two interface sorts is listed only under the first. Second-level rows go
                    // only into mFirstSaveNameMap.
                    if (!tempSecondIdList.contains(secondSortId))
                    {
                        ContentValues result = new ContentValues();
                        result.put("id", secondSortId);
                        result.put("name", secondSortName);// 二级分类名
                        result.put("sort_type", 2);
                        result.put("parent_id", interfaceSortId);// 父类ID
                        result.put("expand_status", false);

                        mFirstSaveNameMap.add(result);
                        tempSecondIdList.add(secondSortId);
                    }
                }
            }
        }

        // Child lists are keyed by position in mFirstNameMap, so they must be rebuilt whenever
        // that list changes.
        getThirdDetailInfo();

    }

    // ------------------------------------求三级品种所使用的方法重载-实现更新商品DB
    @Override
    public void getSelfFirstSortName()
    {
        // Loads the interface sort ids and names, then the full required list with mode 0. clear
        // empties the old list before the returned list replaces it.
        mFirstID.clear();
        mFirstNames.clear();
        Auxinfo.getUserCode(mSQLiteDatabase, mFirstID, mFirstNames, "InterfaceSort");

        mAllThirdInfoList.clear();
        mAllThirdInfoList = VisitUtil.getZGNecessarySellCommodity(
                mSQLiteDatabase, mShopId, 0);
    }

    /**
     * Reloads the mode-1 list for this shop and returns the same list object that
     * mAllSecondInfoList now holds.
     */
    @Override
    public List<ContentValues> readSelfCommodityInfoFromDB()
    {
        mAllSecondInfoList.clear();
        mAllSecondInfoList = VisitUtil.getZGNecessarySellCommodity(
                mSQLiteDatabase, mShopId, 1);

        return mAllSecondInfoList;

    }

    /**
     * Builds mSecondNameMap so that position i of mFirstNameMap maps to the items shown under that
     * row. First-level rows get an empty list. A second-level row gets every item of the full list
     * whose second sort id equals the row id, once per commodity id, leaving out items the active
     * search did not mark.
     */
    @Override
    public void getThirdDetailInfo()
    {
        mSecondNameMap.clear();
        int size = mFirstNameMap.size();
        for (int i = 0; i < size; ++i)
        {
            ContentValues cv = mFirstNameMap.get(i);
            int sortType = cv.getAsInteger("sort_type");
            List<ContentValues> listArray = new ArrayList<ContentValues>();
            if (sortType != 1)// 2级分类
            {
                int id = cv.getAsInteger("id");
                List<Integer> idList = new ArrayList<Integer>();
                for (int j = 0; j < mAllThirdInfoList.size(); j++)
                {
                    ContentValues cv1 = mAllThirdInfoList.get(j);

                    int secondSortId = cv1.getAsInteger("secondsortid");
                    if (secondSortId == id)
                    {
                        int isSearch = cv1.getAsInteger("issearch");
                        boolean filterStatus = false;
                        // While any search mode is on, only items that filterData marked with
                        // issearch 1 are shown.
                        if (mIsScanning || isSZM || isQueryBar)
                        {
                            if (isSearch == 0)
                            {
                                filterStatus = true;
                            }

                        }
                        if (!filterStatus)
                        {
                            int commodityId = cv1.getAsInteger("commodityid");
                            // A commodity listed twice under the same second sort appears only
                            // once.
                            if (!idList.contains(commodityId))
                            {
                                // The flag and price below are looked up for this shop and visit
                                // time and written into the item itself; getChildView reads them
                                // to set the checkbox and the price field.
                                idList.add(commodityId);

                                // 商品是否已卖进
                                int flag = VisitUtil.NecessarySellFinish(mSQLiteDatabase, commodityId,
                                        mShopId, mVisitTime);
                                cv1.put("flag", flag);

                                // 商品卖进价格
                                String price = VisitUtil.getNecessarySellFinishPrice(mSQLiteDatabase, commodityId,
                                        mShopId, mVisitTime);
                                cv1.put("price", price);

                                listArray.add(cv1);
                            }
                        }
                    }
                }
                mSecondNameMap.put(i, listArray);
            }
            else// 一级分类不放数据
            {
                mSecondNameMap.put(i, listArray);
            }
        }
    }

    // ************************************NewExpandListViewAdapter***********************************************************

    private class NewExpandListViewAdapter extends SecondExpandListViewAdapter
    {
        public NewExpandListViewAdapter(Context mainContent)
        {
            super(mainContent);
        }

        /**
         * Inflates a fresh row on every call and ignores convertView, so each row gets its own
         * listeners bound to this group and child position.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent)
        {
            View view = mInflater.inflate(
                    R.layout.glj_inner_nessary_item_layout, null);
            ImageView chooseImage = (ImageView) view.findViewById(R.id.is_select);
            TextView textView = (TextView) view.findViewById(R.id.commodityname);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.select_layout);
            EditText priceEdit = (EditText) view.findViewById(R.id.price_edt);

            final ChildContainer holder = new ChildContainer();
            holder.chooseImage = chooseImage;
            holder.tv = textView;
            // Each control carries its child index as a tag, and the row click reads it back from
            // there.
            holder.chooseImage.setTag(Integer.valueOf(childPosition));
            holder.selectLayout = layout;
            holder.selectLayout.setTag(Integer.valueOf(childPosition));
            holder.priceEdit = priceEdit;
            holder.priceEdit.setTag(Integer.valueOf(childPosition));

            view.setTag(holder);

            final ContentValues contentValues = (ContentValues) this.getChild(
                    groupPosition, childPosition);

            String s = contentValues.getAsString("commodityname");
            final String barCode = contentValues.getAsString("barcode");
            String priceStr = contentValues.getAsString("price");

            // Shows the last four characters of the barcode, or the whole barcode when it is
            // shorter.
            s = s + "  "
                    + barCode.substring(Math.max(0, barCode.length() - 4), barCode.length());
            holder.tv.setText(s);

            // Flag 0 means not sold in, shown as an unchecked image and a locked price field; any
            // other value checks the image and unlocks the price.
            int flag = contentValues.getAsInteger("flag");
            if (flag == 0)
            {
                holder.chooseImage.setImageResource(image[0]);
                holder.priceEdit.setEnabled(false);
            }
            else
            {
                holder.chooseImage.setImageResource(image[1]);
                holder.priceEdit.setEnabled(true);
            }

            // The price text is set before the watcher is attached, so filling the row does not
            // trigger a save.
            holder.priceEdit.setText(priceStr);

            holder.priceEdit.addTextChangedListener(new TextWatcher()
            {
                private CharSequence temp;

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count)
                {
                    temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // temp holds the text from the latest onTextChanged. Every change, including
                    // the clear done on deselect, stores the price in the item and upserts its
                    // row.
                    String price = temp.toString().trim();
                    mSecondNameMap.get(groupPosition).get(childPosition).put("price", price);
                    saveData(groupPosition, childPosition);
                }
            });

            // Runs after the flag-based enabling, so read-only mode overrides it.
            if (mNoEdit)
            {
                holder.selectLayout.setEnabled(false);
                holder.chooseImage.setEnabled(false);
                holder.priceEdit.setEnabled(false);
            }

            holder.selectLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // An index of -1 is ignored; any other index toggles the item at that
                    // position.
                    int childIndex = (Integer) v.getTag();
                    if (childIndex != -1)
                    {
                        int flag = contentValues.getAsInteger("flag");
                        int commodityID = contentValues.getAsInteger("commodityid");

                        // Selecting sets flag 1, unlocks the price field and saves whatever price
                        // text is already there.
                        if (flag == 0)
                        {
                            holder.priceEdit.setEnabled(true);
                            mSecondNameMap.get(groupPosition).get(childIndex)
                                    .put("flag", 1);
                            holder.chooseImage.setImageResource(image[1]);

                            String price = holder.priceEdit.getText().toString();
                            mSecondNameMap.get(groupPosition).get(childIndex).put("price", price);

                            saveData(groupPosition, childIndex);

                        }
                        else
                        {
                            holder.priceEdit.setEnabled(false);
                            mSecondNameMap.get(groupPosition).get(childIndex)
                                    .put("flag", 0);
                            holder.chooseImage.setImageResource(image[0]);

                            // Clearing the text fires the watcher, which saves a row with an empty
                            // price. The DELETE that follows removes that row, so this order
                            // leaves no record for the deselected item.
                            holder.priceEdit.setText("");
                            mSecondNameMap.get(groupPosition).get(childIndex).put("price", "");
                            mSQLiteDatabase.execSQL("DELETE FROM glj_work_common_necessarysell"
                                    + " WHERE commodityid=" + commodityID
                                    + " and shopid=" + mShopId + " and visittime = ?", new String[] { mVisitTime });

                        }
                        // Recounts the sold-in rows after either change.
                        setTotalTextView();
                    }
                }
            });

            return view;
        }

        /**
         * Holds the views of one child row and is stored as the row's tag.
         */
        private class ChildContainer
        {
            public ImageView chooseImage;
            public TextView tv;
            public LinearLayout selectLayout;
            public EditText priceEdit;
        }
    }
}

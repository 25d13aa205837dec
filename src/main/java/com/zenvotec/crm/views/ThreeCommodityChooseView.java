/*
 * Runs three caller-supplied spinners as a cascading commodity picker over the local SQLite
 * tables: sort, then goods name within that sort, then scale, and reports the chosen commodity id
 * to a ThreeCommodityListener. It works only through the spinners passed in, not through its own
 * Spinner surface. Each selection listener rebuilds the next level's lists and adapter when its
 * own choice changes, and the scale listener reports the id. A nonzero preset id fixes every level
 * to that commodity's single entry. Zero lists the channel's sorts first and ends the name and
 * scale lists with a "请选择" entry of id 0. refreshView re-selects all three levels for a given
 * commodity id.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class ThreeCommodityChooseView extends Spinner {
    private Spinner mSpinner2;
    private Spinner mSpinner3;
    private Spinner mSpinner4;
    private SQLiteDatabase mSqlite;
    private ThreeCommodityListener mListener;
    private Context context;

    private ArrayAdapter<String> mAdapter2;
    private ArrayAdapter<String> mAdapter3;
    private ArrayAdapter<String> mAdapter4;

    private int sSortId;// 分类id
    private String mGoodsName = "";//品项名字
    private String mSecondSortName = "";//分类名字
    private String mScaleName = "";//规格名字
    private int mIndex2;
    private int mIndex3;
    private int mIndex4;
    /**
     * Nonzero locks every level to this commodity; zero lets the user choose freely.
     */
    private int mPreId;//默认id
    private int mChannelID;

    private ArrayList<Integer> idList2 = new ArrayList<Integer>();
    private ArrayList<String> nameList2 = new ArrayList<String>();
    private ArrayList<Integer> idList3 = new ArrayList<Integer>();
    private ArrayList<String> nameList3 = new ArrayList<String>();
    private ArrayList<Integer> idList4 = new ArrayList<Integer>();
    private ArrayList<String> nameList4 = new ArrayList<String>();

    private OnItemSelectedListener spinnerSelectListener2 = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            //没有默认id时，按所选分类获取品项
            // The sort the name level is already set for (as refreshView leaves it) keeps that
            // level and its selection.
            boolean reload = mAdapter3 == null || sSortId != idList2.get(position);
            // In preset mode the one-entry lists built by the constructor are kept, and the
            // adapter is only bound while mAdapter3 is still null.
            if (mPreId == 0 && reload) {
                //设置品项界面的分类
                sSortId = idList2.get(position);
                getCommodityList(2, sSortId, "", idList3, nameList3);
                // The placeholder goes last with id 0, so clearGoodsAndScale can reach it at
                // position size - 1.
                idList3.add(0);
                nameList3.add("请选择");
                // No name of the new sort has its scales loaded yet.
                mGoodsName = "";
            }

            // Spinner3 gets its listener only here, so its first reported selection comes after
            // sSortId has been set.
            mSpinner3.setOnItemSelectedListener(spinnerSelectListener3);
            if (reload) {
                // Rebinding resets spinner3's selection, and the selection event that follows runs
                // spinnerSelectListener3, carrying the change on to the scale level.
                setAdapter3();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private OnItemSelectedListener spinnerSelectListener3 = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            //获取商品所有规格,有默认id时不重新初始化
            // As spinner2: the name whose scales are already loaded keeps them.
            boolean reload = mAdapter4 == null || !TextUtils.equals(nameList3.get(position), mGoodsName);
            if (mPreId == 0 && reload) {
                mGoodsName = nameList3.get(position);
                getCommodityList(3, sSortId, mGoodsName, idList4, nameList4);
                idList4.add(0);
                nameList4.add("请选择");
            }

            if (reload) {
                setAdapter4();
            }
            // Attached after adapter4 is bound, so only selections in the rebuilt scale list reach
            // the caller.
            mSpinner4.setOnItemSelectedListener(spinnerSelectListener4);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private OnItemSelectedListener spinnerSelectListener4 = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // idList4 and nameList4 line up by position, so the chosen row maps to its commodity
            // id: the "请选择" row reports 0, and in preset mode the single row reports mPreId.
            mListener.onCommodityChange(idList4.get(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public ThreeCommodityChooseView(Context context, Spinner spinner2, Spinner spinner3, Spinner spinner4,
                                    ThreeCommodityListener listener, int preId, int channelID) {
        super(context);

        mSpinner2 = spinner2;
        mSpinner3 = spinner3;
        mSpinner4 = spinner4;
        // All queries in this class run on the application's shared database.
        mSqlite = CrmApplication.getApp().getSQLDatabase();

        mListener = listener;
        this.context = context;
        mPreId = preId;
        mChannelID = channelID;
        if (mPreId != 0) {
            //按默认id初始化数据
            idList2.clear();
            nameList2.clear();
            idList3.clear();
            nameList3.clear();
            idList4.clear();
            nameList4.clear();

            // Fills sSortId, mGoodsName, mScaleName and mSecondSortName, which the next lines copy
            // into one-entry lists.
            findParentId(mPreId);
            idList2.add(sSortId);
            nameList2.add(mSecondSortName);

            // Only spinner2 is bound here; spinner3 and spinner4 get their adapters from the
            // listeners as the selection cascades.
            setAdapter2();
            mSpinner2.setOnItemSelectedListener(spinnerSelectListener2);
            // The name level holds mPreId as its id, but the listeners read only names from this
            // level.
            idList3.add(mPreId);
            nameList3.add(mGoodsName);
            idList4.add(mPreId);
            nameList4.add(mScaleName);
        } else {
            getSortList(idList2, nameList2);

            setAdapter2();
            mSpinner2.setOnItemSelectedListener(spinnerSelectListener2);
        }
    }

    private void findParentId(int id) {
        // 默认最底层id查找其父节点id
        BasicCommodityForm form = Commodity.getCommodity(mSqlite, id);
        // When the commodity is not found, the previous sort, name and scale stay, and the sort
        // query below uses the old sSortId, which starts at 0.
        if (form != null) {
            sSortId = form.getSortID();
            mGoodsName = form.getCommodityName();
            mScaleName = form.getScaleName();
        }
        Cursor cur = mSqlite.query(true, "table_dn_querycommoditysortack", null, "sortid=" + sSortId, null,
                null, null, null, null);
        if ((cur != null) && (cur.getCount() > 0)) {
            // Only the first matching row's name is used.
            cur.moveToFirst();// 只取第一条
            mSecondSortName = cur.getString(cur.getColumnIndex("sortname"));
        }
        if (cur != null) {
            cur.close();
        }
    }

    // 根据渠道信息，获取该渠道拥有的分类列表
    private ArrayList<Integer> getChannelSortList(int channelID, ArrayList<String> cNameList) {
        // Collects the distinct sort ids of the channel's commodities and adds their distinct
        // element-0 strings to cNameList. The channel is read from mChannelID, not from the
        // channelID argument.
        ArrayList<Integer> sortList = new ArrayList<Integer>();
        int[] commodityIDList = BaseInfoReferUtil.getChannelCommodityList(mSqlite, mChannelID);
        // A null or empty channel list returns an empty list, and getSortList then keeps the table
        // order.
        if (commodityIDList != null && commodityIDList.length > 0) {
            for (int i = 0; i < commodityIDList.length; i++) {
                String[] sum = Commodity.getCommoditySum(mSqlite, commodityIDList[i]);
                // Element 2 of getCommoditySum is parsed as the sort id, the same way
                // getCommodityList reads it.
                int sortID = GpsUtils.strToInt(sum[2]);
                if (!sortList.contains(sortID)) {
                    sortList.add(sortID);
                }
                String name = sum[0];
                if (!cNameList.contains(name)) {
                    cNameList.add(name);
                }
            }
            return sortList;
        } else {
            return sortList;
        }
    }

    /**
     * get sort name list and sort id list 分类初始化
     */
    private void getSortList(ArrayList<Integer> idList, ArrayList<String> nameList) {
        ArrayList<String> channel = new ArrayList<String>();// 存储渠道品项分类名字。其实没有用到
        // Marks the end of the block of channel sorts kept at the front.
        int k = 0;                     // 当前渠道品项分类下标
        idList.clear();
        nameList.clear();

        // 获取该渠道拥有的分类列表
        ArrayList<Integer> channelSortList = getChannelSortList(mChannelID, channel);
        Cursor cur = null;

        // If the query throws, cur stays null and both lists are left empty.
        try {
            cur = mSqlite.query(true, "table_dn_querycommoditysortack", null, null, null,
                    null, null, null, null);
        } catch (Exception e) {
            if (cur != null) {
                cur.close();
            }
        }
        if ((cur != null) && (cur.getCount() > 0)) {
            cur.moveToFirst();
            do {
                int sortID = cur.getInt(cur.getColumnIndex("sortid"));
                String sortName = cur.getString(cur.getColumnIndex("sortname"));
                //该渠道下单独维护分类时，渠道拥有的分类排在前面
                if (channelSortList.size() > 0) {
                    // Channel sorts are inserted at k and keep their table order among themselves.
                    // Example: table order A(1), B(2), C(3) with channel sorts {3, 1}: A goes to
                    // 0, B is appended, C goes to 1, giving [A, C, B].
                    if (channelSortList.contains(sortID)) {
                        idList.add(k, sortID);//渠道分类排在前面
                        nameList.add(k, sortName);

                        k++;
                    } else {
                        idList.add(sortID);
                        nameList.add(sortName);
                    }

                } else {
                    //该渠道没有单独维护品项分类
                    idList.add(sortID);
                    nameList.add(sortName);
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
    }

    /**
     * get commodity name list and commodity id list 品项初始化
     */
    private void getCommodityList(int level, int pId, String goodsName, ArrayList<Integer> idList,
                                  ArrayList<String> nameList) {
        // Level 2 fills the distinct goods names of sort pId. Level 3 fills the scales of
        // commodities named goodsName in sort pId. Any other level leaves both lists empty.
        idList.clear();
        nameList.clear();
        ArrayList<BasicCommodityForm> goodsInfo = Commodity.getAllCommodityInfo(mSqlite);
        if (level == 2) {

            //渠道维护的品项
            int[] commodityIDList = BaseInfoReferUtil.getChannelCommodityList(mSqlite, mChannelID);
            if (commodityIDList != null && commodityIDList.length > 0) {
                for (int m = 0; m < commodityIDList.length; m++) {
                    // Every channel commodity id is added before the sort check, so idList can
                    // hold ids outside the sort.
                    idList.add(commodityIDList[m]);  //商品ID
                    String name = Commodity.getCommodityNameScale(mSqlite, commodityIDList[m])[0];
                    String str = Commodity.getCommoditySum(mSqlite, commodityIDList[m])[2];
                    int sortID = GpsUtils.strToInt(str);
                    // Channel commodities of the sort are taken first, so their names lead the
                    // list.
                    if (sortID == pId) {//分类判断
                        if (nameList.size() != 0) {
                            int j;
                            for (j = 0; j < nameList.size(); j++) {
                                if (name.equals(nameList.get(j))) {
                                    break;
                                }
                            }
                            if (j >= nameList.size()) {
                                nameList.add(name);
                            }
                        } else {
                            nameList.add(name);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < goodsInfo.size(); i++) {
            if (level == 2) {

                if (goodsInfo.get(i).getSortID() == pId) {//按分类过滤

                    // 需要过滤掉重复数据
                    if (nameList.size() != 0) {
                        int j;
                        for (j = 0; j < nameList.size(); j++) {
                            if (goodsInfo.get(i).getCommodityName().equals(nameList.get(j))) {
                                break;
                            }
                        }
                        if (j >= nameList.size()) {
                            nameList.add(goodsInfo.get(i).getCommodityName());
                        }
                    } else {
                        nameList.add(goodsInfo.get(i).getCommodityName());
                    }
                    // Ids and names are de-duplicated separately, so idList and nameList need not
                    // line up by position; the listeners read only nameList3 at this level.
                    if (!idList.contains(goodsInfo.get(i).getCommodityID())) {
                        idList.add(goodsInfo.get(i).getCommodityID());
                    }

                }

            } else if (level == 3) {
                // One entry is kept per matching commodity without de-duplication, so ids and
                // scale names stay aligned for spinnerSelectListener4.
                if (goodsInfo.get(i).getCommodityName().equals(goodsName)
                        && goodsInfo.get(i).getSortID() == pId) {
                    idList.add(goodsInfo.get(i).getCommodityID());
                    nameList.add(goodsInfo.get(i).getScaleName());
                }
            }
        }
    }

    private void setAdapter2() {
        // An empty list gives a zero-length array and an empty spinner; each call replaces the
        // adapter.
        String[] result2 = new String[nameList2.size()];

        if (nameList2.size() > 0) {
            result2 = new String[nameList2.size()];
            nameList2.toArray(result2);
        }
        // R.layout.myspinner draws the closed spinner and the platform item layout draws the
        // drop-down rows.
        mAdapter2 = new ArrayAdapter<String>(context, R.layout.myspinner,
                result2);

        mAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 绑定到spinner
        mSpinner2.setAdapter(mAdapter2);
        mSpinner2.setPrompt("请选择品项大类");
    }

    private void setAdapter3() {

        String[] result3 = new String[nameList3.size()];

        if (nameList3.size() > 0) {
            result3 = new String[nameList3.size()];
            nameList3.toArray(result3);
        }
        mAdapter3 = new ArrayAdapter<String>(context,R.layout.myspinner,
                result3);

        mAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 绑定到spinner
        mSpinner3.setAdapter(mAdapter3);
        mSpinner3.setPrompt("请选择商品品项");
    }

    private void setAdapter4() {
        String[] result4 = new String[nameList4.size()];
        if (nameList4.size() > 0) {
            result4 = new String[nameList4.size()];
            nameList4.toArray(result4);
        }

        mAdapter4 = new ArrayAdapter<String>(context,R.layout.myspinner,
                result4);

        mAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 绑定到spinner
        mSpinner4.setAdapter(mAdapter4);
        mSpinner4.setPrompt("请选择商品规格");
    }

    // 按指定商品id刷新三级选择
    public void refreshView(int recId) {

        // Each index defaults to 0, so a value that is not found selects the first row.
        mIndex2 = 0;
        mIndex3 = 0;
        mIndex4 = 0;

        findParentId(recId);
        getSortList(idList2, nameList2);
        getCommodityList(2, sSortId, "", idList3, nameList3);
        // Requires at least one goods name in the sort, or get(0) throws.
        getCommodityList(3, sSortId, nameList3.contains(mGoodsName) ? mGoodsName : nameList3.get(0), idList4,
                nameList4);
        // In free-choice mode the name and scale lists end in the "请选择" entry, as the listeners
        // build them, since they are kept when the listeners fire.
        if (mPreId == 0) {
            idList3.add(0);
            nameList3.add("请选择");
            idList4.add(0);
            nameList4.add("请选择");
        }
        // Rebinding makes the spinners report their selections. The listeners see sSortId and
        // mGoodsName unchanged and keep these lists instead of rebuilding them.
        setAdapter2();
        setAdapter3();
        setAdapter4();

        for (int i = 0; i < idList2.size(); i++) {
            if (sSortId == idList2.get(i).intValue()) {
                mIndex2 = i;
                break;
            }
        }

        // Example: nameList3 = [X, Y, 请选择] with mGoodsName Y gives mIndex3 = 1.
        for (int i = 0; i < nameList3.size(); i++) {
            if (mGoodsName.equals(nameList3.get(i))) {
                mIndex3 = i;
                break;
            }
        }

        for (int i = 0; i < idList4.size(); i++) {
            if (recId == idList4.get(i).intValue()) {
                mIndex4 = i;
                break;
            }
        }

        // Set from top to bottom, so each level is chosen before the one below it.
        mSpinner2.setSelection(mIndex2, true);
        mSpinner3.setSelection(mIndex3, true);
        mSpinner4.setSelection(mIndex4, true);
    }

    public void clearGoodsAndScale() {
        // Selects the last item, which is the "请选择" entry in free-choice mode. An empty list gives
        // -1.
        mSpinner3.setSelection(nameList3.size() - 1, true);
        mSpinner4.setSelection(nameList4.size() - 1, true);
    }

    /**
     * The caller receives the commodity id of the chosen scale row: 0 for the "请选择" row in
     * free-choice mode.
     */
    public interface ThreeCommodityListener {
        /**
         * On commodity change.
         *
         * @param id the commodity id
         */
        void onCommodityChange(int id);
    }

}

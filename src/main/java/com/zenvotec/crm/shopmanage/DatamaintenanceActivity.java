/*
 * Lists the shops stored in the local SQLite database and lets the user filter them by sub-retail
 * environment, reorder them, and narrow them with a live text search. Data flows from the
 * table_dn_querychannelack and table_dn_queryshopitemack tables into mAllData, the base list, and
 * from there into mData, the list the adapter draws. The two popups rebuild mAllData through
 * sortScreen. The TextWatcher then searches within mAllData and copies either its matches or the
 * whole base list into mData. The onCreate order matters: addData must fill both lists before
 * initEvent creates the adapter that reads mData.
 */
package com.zenvotec.crm.shopmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class DatamaintenanceActivity extends Activity {

    /**
     * Clickable header areas that open the environment-filter and sort popups. tv_Environment and
     * tv_Intelligent show the current choice for each.
     */
    private LinearLayout mEnvironment, mIntelligent;
    private TextView textViewTitle;
    private TextView textViewQuery;
    private ListView listView;
    private DatamaintenanceAdapter mAdapter;
    private TextView tv_Environment, tv_Intelligent;
    private String[] mOrderingBy = {"门店编码", "门店名称", "子零售环境"}; // 智能排序选项
    private PopupWindow popEnvironment, popIntelligent;
    private List<String> mSaleEnvironment;
    private List<String> mSaleCodeItems;// querychannelack表codename字段，与门店的sale字段对应
    /**
     * mData is what the ListView shows and item clicks index into. mAllData is the current
     * filtered and sorted base that the text search scans. Both are filled in addData and rebuilt
     * by sortScreen and resetAdapter.
     */
    private ArrayList<ShopInfo> mData, mAllData;
    /**
     * Scratch holder reused by addData for each cursor row. Every row gets a new instance, so the
     * objects already added to mAllData are never overwritten.
     */
    private ShopInfo mShopInfo;
    private EditText edtQuicklySearch;
    private ImageView ctlImageView;
    /**
     * Index -1 means no choice has been made. For the environment, 0 is the catch-all first entry
     * and values from 1 up map to mSaleCodeItems at index minus one.
     */
    private int environmentIndex = -1, intelligentIndex = -1;
    private String searchWord;// 搜索框内容
    private ArrayList<ShopInfo> searchResultList = new ArrayList<ShopInfo>();
    /**
     * True while the search box holds text. resetAdapter then shows searchResultList instead of
     * mAllData.
     */
    private boolean isUpdate = false;
	private SQLiteDatabase mSQLiteDatabase = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_maintenance);
        // The database must be obtained before addData, which queries it immediately.
        mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
        initView();
        initTitleBar();
        addData();
        initEvent();
    }

    private void initEvent() {
        mAdapter = new DatamaintenanceAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped row. The position indexes mData, so it
                // matches whatever filtered or searched list is currently shown.
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                intent.putExtra("shopId", mData.get(position).getShopID());
                intent.putExtra("shopName", mData.get(position).getShopName());
                intent.setClass(DatamaintenanceActivity.this, ShopInfoActivity.class);
                startActivity(intent);
            }
        });
        mEnvironment.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // getPopEnvironment either builds the popup or dismisses an existing one. In both
                // cases popEnvironment is non-null by the time it is shown here.
                getPopEnvironment();
                popEnvironment.showAsDropDown(v);
            }
        });

        mIntelligent.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                getPopIntelligent();
                popIntelligent.showAsDropDown(v);
            }
        });
        ctlImageView.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Clearing the text also fires the TextWatcher, which hides this icon, resets
                // isUpdate and restores mAllData into mData. The explicit assignments here repeat
                // that result.
                ctlImageView.setVisibility(View.INVISIBLE);
                edtQuicklySearch.setText("");
                isUpdate = false;
            }
        });
        // Registered last so that the setText calls made during setup do not trigger a search
        // before the adapter exists.
        edtQuicklySearch.addTextChangedListener(watcherListener);
    }

    private void initView() {
        textViewQuery = (TextView) findViewById(R.id.data_maintenance_tv);
        textViewQuery.setText("点击搜索可进行精确查询");
        textViewQuery.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.data_maintenance_listview);
        mEnvironment = (LinearLayout) findViewById(R.id.sub_retail_environment);// 子零售环境
        mIntelligent = (LinearLayout) findViewById(R.id.intelligent_ordering);// 智能排序
        tv_Environment = (TextView) findViewById(R.id.tv_sub_retail_environment);
        tv_Intelligent = (TextView) findViewById(R.id.tv_intelligent_ordering);
        edtQuicklySearch = (EditText) findViewById(R.id.edit);
        ctlImageView = (ImageView) findViewById(R.id.img2);
        ctlImageView.setVisibility(View.INVISIBLE);
    }

    private void initTitleBar() {
        Button btnFinish = (Button) findViewById(R.id.common_btn_right);
        btnFinish.setVisibility(View.VISIBLE);
        btnFinish.setText("精确查询");
        btnFinish.setWidth(Global.G.getFourWidth());
        btnFinish.setOnClickListener(new ZenvotecOnClickListener() {

            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DatamaintenanceActivity.this, ExactitudeQueryActivity.class);
                startActivity(intent);
            }
        });
        textViewTitle = (TextView) findViewById(com.zenvotec.crm.R.id.commontitle_textview);
        textViewTitle.setText("资料维护");
        Button btnSearch = (Button) findViewById(com.zenvotec.crm.R.id.common_btn_left);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setWidth(Global.G.getTwoWidth());
        btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 显示当前选择状态
        if (environmentIndex >= 0) {
            tv_Environment.setText(mSaleEnvironment.get(environmentIndex));
        } else {
            tv_Environment.setText("");
        }
        if (intelligentIndex >= 0) {
            tv_Intelligent.setText(mOrderingBy[intelligentIndex]);
        } else {
            tv_Intelligent.setText("");
        }
        // setText fires the TextWatcher, which reruns the search against mAllData and repopulates
        // mData. When searchWord is still null, the box is empty and the full base list is shown.
        edtQuicklySearch.setText(searchWord);
        // The adapter reads the mData field on every call, so a list swapped in by
        // onRestoreInstanceState is picked up here.
        mAdapter.notifyDataSetChanged();
    }

    private void addData() {
        // 添加子零售环境筛选
        mSaleEnvironment = new ArrayList<String>();
        // This first entry means no filter. Because of it, mSaleEnvironment is one element longer
        // than mSaleCodeItems, and the two lists are aligned with that offset of one.
        mSaleEnvironment.add("全部");
        // 添加子零售环境实际筛选标准
        mSaleCodeItems = new ArrayList<String>();
        // query with distinct set to true and no selection or order returns every distinct row.
        // Both columns are read from the same row, which keeps the display name and the code in
        // matching positions.
        Cursor cur = mSQLiteDatabase.query(true, "table_dn_querychannelack", null, null, null, null, null, null, null);
        // An empty table leaves only the catch-all entry in the environment list and an empty code
        // list.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                int index = cur.getColumnIndex("channeldefine");
                mSaleEnvironment.add(cur.getString(index));

                index = cur.getColumnIndex("codename");
                mSaleCodeItems.add(cur.getString(index));
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        // 将门店信息添加到mData中（倒序）
        mData = new ArrayList<ShopInfo>();
        mAllData = new ArrayList<ShopInfo>();
        mData.clear();
        cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack", null, null, null, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            // Walking from the last row back to the first puts mAllData in reverse query order.
            // The isBeforeFirst check stops the loop once moveToPrevious has stepped past row 0.
            cur.moveToLast();
            do {
                if (cur.isBeforeFirst()) {
                    break;
                }
                mShopInfo = new ShopInfo();
                int index = cur.getColumnIndex("customername");
                mShopInfo.setShopName(cur.getString(index));

                index = cur.getColumnIndex("shopid");
                mShopInfo.setShopID(cur.getInt(index));

                index = cur.getColumnIndex("franchisershopcode");
                mShopInfo.setShopCode(cur.getString(index));

                index = cur.getColumnIndex("shortname");
                mShopInfo.setShortName(cur.getString(index));

                index = cur.getColumnIndex("customeraddress");
                mShopInfo.setAddress(cur.getString(index));

                index = cur.getColumnIndex("cpcode");
                mShopInfo.setmCPCode(cur.getString(index));

                index = cur.getColumnIndex("sale");
                mShopInfo.setSale(cur.getString(index));

                mAllData.add(mShopInfo);
            } while (cur.moveToPrevious());
        }
        if (cur != null) {
            cur.close();
        }
        // Both lists start with the same contents. mData is a separate list, so clearing it later
        // does not empty mAllData.
        mData.addAll(mAllData);
    }

    private class DatamaintenanceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Throws if called after onDestroy, because that method sets mData to null.
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflates with the parent so layout parameters apply, and caches the two
                // TextViews in a ViewHolder. A recycled row skips the lookup.
                convertView = LayoutInflater.from(DatamaintenanceActivity.this).inflate(R.layout.datamaintenance_listview, parent, false);
                holder = new ViewHolder();
                holder.tv1 = (TextView) convertView.findViewById(R.id.datamaintenance_listview_name);
                holder.tv2 = (TextView) convertView.findViewById(R.id.datamaintenance_listview_index);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv1.setText(mData.get(position).getShopName());
            // Shows a 1-based row number for the current list rather than any stored shop number,
            // so the numbers change whenever the list is filtered or searched.
            holder.tv2.setText(Integer.toString(position + 1));
            return convertView;
        }

    }

    private class ViewHolder {
        public TextView tv1, tv2;
    }

    @Override
    protected void onDestroy() {
        // Drops the list reference. Any adapter call after this point would throw.
        mData = null;
        super.onDestroy();
    }

    // 获取智能排序的pop
    private void getPopIntelligent() {
        // If the popup already exists, it is only dismissed here. The caller then shows the same
        // instance again, so the popup is built once and reused until the touch listener clears
        // it.
        if (popIntelligent != null) {
            popIntelligent.dismiss();
        } else {
            initPopIntelligent();
        }
    }

    // 初始化智能排序的pop
    @SuppressLint("InflateParams")
    private void initPopIntelligent() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.popupwindowlist, null, false);
        popupWindowView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        // The width is one third of the value HardWare.getScreenWidth returns. The height is the
        // per-row size from GpsUtils.dip2px(40.0F) plus one, multiplied by the number of options.
        // With three options, that is three times that row size.
        int popupWindowWidth = HardWare.getScreenWidth(this) / 3;
        int popupWindowHeight = 0;
        popupWindowHeight = mOrderingBy.length * (GpsUtils.dip2px(40.0F) + 1);
        // Passing true as the focusable argument, together with an outside-touchable window and a
        // background drawable, lets a tap outside the popup close it.
        popIntelligent = new PopupWindow(popupWindowView, popupWindowWidth, popupWindowHeight, true);
        popIntelligent.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.corners_bg));
        popIntelligent.setFocusable(true);
        popIntelligent.setTouchable(true);
        popIntelligent.setOutsideTouchable(true);
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the popup's root view dismisses it and clears the field,
                // so the next open builds a fresh popup. Returning false leaves the event
                // unconsumed.
                if (popIntelligent != null && popIntelligent.isShowing()) {
                    popIntelligent.dismiss();
                    popIntelligent = null;
                }
                return false;
            }
        });
        ListView mPoplistView2 = (ListView) popupWindowView.findViewById(R.id.popupwindowlist);
        mPoplistView2.setVerticalScrollBarEnabled(false);
        ArrayAdapter<String> mPopAdapter2 = new ArrayAdapter<String>(this, R.layout.popuplistview_item, mOrderingBy);
        mPoplistView2.setAdapter(mPopAdapter2);
        mPoplistView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen sort is combined with the current environment filter. Both lists are
                // rebuilt from a new database query instead of re-sorting the list in memory.
                intelligentIndex = position;
                tv_Intelligent.setText(mOrderingBy[position]);
                mData.clear();
                mData.addAll(sortScreen(environmentIndex, intelligentIndex));
                mAdapter.notifyDataSetChanged();
                // Clearing the search box fires the TextWatcher, which copies the newly rebuilt
                // mAllData into mData again. Any earlier search result is discarded.
                edtQuicklySearch.setText("");
                if (popIntelligent != null) {
                    popIntelligent.dismiss();
                }
            }
        });

    }

    // 获取环境排序的pop
    private void getPopEnvironment() {
        // Same build-once, dismiss-and-reshow pattern as getPopIntelligent.
        if (popEnvironment != null) {
            popEnvironment.dismiss();
        } else {
            initPopEnvironment();
        }
    }

    // 初始化环境排序的pop
    @SuppressLint("InflateParams")
    private void initPopEnvironment() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.popupwindowlist, null, false);
        popupWindowView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        int popupWindowWidth = HardWare.getScreenWidth(this) / 3;
        int popupWindowHeight = 0;
        // One row per entry in mSaleEnvironment, including the catch-all first entry. With four
        // channel rows in the database, the popup is five rows tall.
        popupWindowHeight = mSaleEnvironment.size() * (GpsUtils.dip2px(40.0F) + 1);
        popEnvironment = new PopupWindow(popupWindowView, popupWindowWidth, popupWindowHeight, true);
        popEnvironment.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.corners_bg));
        popEnvironment.setFocusable(true);
        popEnvironment.setTouchable(true);
        popEnvironment.setOutsideTouchable(true);
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popEnvironment != null && popEnvironment.isShowing()) {
                    popEnvironment.dismiss();
                    popEnvironment = null;
                }
                return false;
            }
        });
        ListView mPoplistView1 = (ListView) popupWindowView.findViewById(R.id.popupwindowlist);
        mPoplistView1.setVerticalScrollBarEnabled(false);
        ArrayAdapter<String> mPopAdapter1 = new ArrayAdapter<String>(this, R.layout.popuplistview_item, mSaleEnvironment);
        mPoplistView1.setAdapter(mPopAdapter1);
        mPoplistView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // environmentIndex 0 selects the catch-all entry, so sortScreen applies no filter.
                // Index n selects mSaleCodeItems entry n-1.
                environmentIndex = position;
                tv_Environment.setText(mSaleEnvironment.get(position));
                mData.clear();
                mData.addAll(sortScreen(environmentIndex, intelligentIndex));
                mAdapter.notifyDataSetChanged();
                edtQuicklySearch.setText("");
                if (popEnvironment != null) {
                    popEnvironment.dismiss();
                }
            }
        });

    }

    /**
     * 根据筛选标准对数据排序并返回
     *
     * @return 筛选并排序后的门店列表
     */
    protected ArrayList<ShopInfo> sortScreen(int mEnvironmentIndex, int mIntelligentIndex) {
        ArrayList<ShopInfo> sortScreenResult = new ArrayList<ShopInfo>();
        // 筛选标准
        String screenCriteria = "";
        String sortCriteria = null;
        // 实际筛选标准(环境)
        if (mEnvironmentIndex > 0) {
            screenCriteria = mSaleCodeItems.get(mEnvironmentIndex - 1);
        } else {
            screenCriteria = "";
        }
        // 实际排序标准(智能排序)
        switch (mIntelligentIndex) {
            case 0:
                sortCriteria = "cpcode asc";
                break;
            case 1:
                sortCriteria = "namesort asc";
                break;
            case 2:
                sortCriteria = "sale asc";
                break;
        }

        Cursor cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack", null, null, null, null, null, sortCriteria, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                ShopInfo shopInfo = new ShopInfo();
                int index = cur.getColumnIndex("customername");
                shopInfo.setShopName(cur.getString(index));

                index = cur.getColumnIndex("shopid");
                shopInfo.setShopID(cur.getInt(index));

                index = cur.getColumnIndex("franchisershopcode");
                shopInfo.setShopCode(cur.getString(index));

                index = cur.getColumnIndex("shortname");
                shopInfo.setShortName(cur.getString(index));

                index = cur.getColumnIndex("customeraddress");
                shopInfo.setAddress(cur.getString(index));

                index = cur.getColumnIndex("cpcode");
                shopInfo.setmCPCode(cur.getString(index));

                index = cur.getColumnIndex("sale");
                shopInfo.setSale(cur.getString(index));

                // Rows with an empty sale field are kept only when no filter is active.
                if (TextUtils.isEmpty(screenCriteria)) {
                    sortScreenResult.add(shopInfo);
                } else {
                    if (!TextUtils.isEmpty(shopInfo.getSale()) && shopInfo.getSale().equals(screenCriteria)) {
                        sortScreenResult.add(shopInfo);
                    }
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        // mAllData is rewritten in place rather than replaced. The caller clears mData first, so
        // the returned list and mAllData are separate copies with the same contents.
        mAllData.clear();
        mAllData.addAll(sortScreenResult);
        return sortScreenResult;
    }


    private TextWatcher watcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stored so that onResume and onSaveInstanceState can restore the search text.
            searchWord = s.toString();
            if (!TextUtils.isEmpty(s)) {
                ctlImageView.setVisibility(View.VISIBLE);
                searchResultList.clear();
                isUpdate = true;
                for (int i = 0; i < mAllData.size(); i++) {
                    // Both names pass through GpsUtils.GB2PinyinSzmStr so the query can match that
                    // form as well as the original text.
                    String strName = GpsUtils.GB2PinyinSzmStr(mAllData.get(i).getShopName());
                    String shortName = GpsUtils.GB2PinyinSzmStr(mAllData.get(i).getShortName());

                    // 按名称、简称（含拼音首字母）及cpcode匹配
                    String CPCode = mAllData.get(i).getmCPCode();
                    // A row matches if the query appears in the shop name, short name, cpcode, or
                    // either converted name. Only the candidate side is lowercased, so a lowercase
                    // query can match upper-case text in the two converted names and the cpcode,
                    // but an upper-case query does not match lowercase text.
                    if (mAllData.get(i).getShopName().contains(s) || strName.contains(s)
                            || strName.toLowerCase().contains(s) || mAllData.get(i).getShortName().contains(s)
                            || shortName.contains(s) || shortName.toLowerCase().contains(s)
                            || CPCode.contains(s) || CPCode.toLowerCase().contains(s)) {
                        searchResultList.add(mAllData.get(i));
                    }
                }
            } else {
                ctlImageView.setVisibility(View.INVISIBLE);
                isUpdate = false;
            }
            // Runs for both empty and non-empty text, so clearing the box always restores the full
            // mAllData view.
            resetAdapter();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Copies the chosen source into mData rather than reassigning the field, so the adapter keeps
     * reading the same list object.
     */
    private void resetAdapter() {
        if (isUpdate) {
            mData.clear();
            mData.addAll(searchResultList);
        } else {
            mData.clear();
            mData.addAll(mAllData);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list elements must be serializable at runtime, or saving the state fails.
        outState.putSerializable("mData", mData);
        outState.putSerializable("mAllData", mAllData);
        outState.putInt("environmentIndex", environmentIndex);
        outState.putInt("intelligentIndex", intelligentIndex);
        outState.putString("searchWord", searchWord);
        outState.putBoolean("isUpdate", isUpdate);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the lists that addData just loaded in onCreate, so the restored filter, sort
        // and search results are what the screen shows after recreation. The popups are not saved
        // and are rebuilt on next use.
        mData = (ArrayList<ShopInfo>) savedInstanceState.getSerializable("mData");
        mAllData = (ArrayList<ShopInfo>) savedInstanceState.getSerializable("mAllData");
        environmentIndex = savedInstanceState.getInt("environmentIndex");
        intelligentIndex = savedInstanceState.getInt("intelligentIndex");
        searchWord = savedInstanceState.getString("searchWord");
        isUpdate = savedInstanceState.getBoolean("isUpdate");
    }

}

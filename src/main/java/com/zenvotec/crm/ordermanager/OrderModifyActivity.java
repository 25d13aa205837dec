/*
 * Screen for editing an existing order, received as a parcelable under the key "OrderDetail".
 * onCreate keeps only the detail lines whose commodity is still in CommodityDB. It then shows
 * detail lines, gifts and other gifts in one ListView, split into consecutive position ranges by
 * three counts fixed at creation. Tapping a row records its position in mCurIndex and opens a
 * quantity editor. The editor's confirm listener writes the new numbers into that same list
 * element in place. The submit menu item writes the three lists back into the order, starts
 * OrderModifyProtocol, and ModifyOrderInformer returns the order to the caller once the server
 * acknowledges it.
 */
package com.zenvotec.crm.ordermanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.crm.views.ComModifyNumView;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改订单
 * */
public class OrderModifyActivity extends CommonActivity {
    /**
     * This same object is both submitted on save and put back into the result intent on success.
     */
    private DnOrderQueryProtocol mOrderList;                                  // 订单头
    /**
     * Holds only the detail lines whose commodity was found; its elements are the order's own
     * OrderDetail objects, so edits change them directly.
     */
    private List<OrderDetail> mNewOrderDetailList = new ArrayList<OrderDetail>(); // 订单体(实例化)
    private List<OrderGift> mOrderGiftList = new ArrayList<OrderGift>();          // 订单赠品
    private List<OrderOtherGift> mOrderOtherGiftList = new ArrayList<OrderOtherGift>(); // 订单其他赠品
    private ListView mListView;
    private CommodityListAdapter mAdapter;
    /**
     * Position of the row last tapped; the confirm listener uses it to decide which list element
     * and which fields to update.
     */
    private int mCurIndex;
    /**
     * The three counts are set once in onCreate and define the row ranges. Rows [0, mOrderCount)
     * are detail lines, the next mGiftCount rows are gifts, and the rest are other gifts. For
     * example, with counts 3, 2 and 1, row 4 maps to gift index 1 and row 5 to other-gift index 0.
     */
    private int mOrderCount;
    private int mGiftCount;
    private int mOtherGiftCount;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview_activity);
        setCustomTitle("修改订单");
        mOrderList = (DnOrderQueryProtocol) getIntent().getParcelableExtra("OrderDetail");
        // Without the order there is nothing to edit; the return stops the rest of onCreate from
        // dereferencing null.
        if (mOrderList == null) {
            finish();
            return;
        }

        List<OrderDetail> mOrderDetailList = mOrderList.getDetail();
        mOrderGiftList = mOrderList.getGift();
        mOrderOtherGiftList = mOrderList.getOtherGift();
        // Missing gift lists are replaced by empty ones, so the size counts below and the lists
        // written back on submit are never null.
        if (mOrderGiftList == null) {
            mOrderGiftList = new ArrayList<OrderGift>();
        }
        if (mOrderOtherGiftList == null) {
            mOrderOtherGiftList = new ArrayList<OrderOtherGift>();
        }

        // 只保留商品库中仍存在的商品
        if (mOrderDetailList != null) {
            // A line is kept only when CommodityDB returns a commodity with a non-null name.
            // Dropped lines are neither shown nor submitted, because submit replaces the order's
            // detail list with this filtered one.
            for (int i = 0; i < mOrderDetailList.size(); ++i) {
                int id = mOrderDetailList.get(i).getId();
                FormCommodity companyCommodity = CommodityDB.getInstance().getCommodityDatailInfo(id);
                if (companyCommodity != null && companyCommodity.getName() != null) {// 是当前列表中的商品
                    mNewOrderDetailList.add(mOrderDetailList.get(i));
                }
            }
        }

        mOrderCount = mNewOrderDetailList.size();
        mGiftCount = mOrderGiftList.size();
        mOtherGiftCount = mOrderOtherGiftList.size();
        mAdapter = new CommodityListAdapter();
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
                mCurIndex = index;
                String bigOldNum;
                String smallOldNum = "";
                int commodityId;
                // Reads the current quantities from the list that owns this row, using the same
                // range mapping as the adapter and the confirm listener.
                if (index < mOrderCount) {// 当前商品list的商品
                    bigOldNum = String.valueOf(mNewOrderDetailList.get(index)
                            .getBigNum());
                    smallOldNum = String.valueOf(mNewOrderDetailList.get(index)
                            .getSmallNum());
                    commodityId = mNewOrderDetailList.get(index).getId();
                } else if (index < (mOrderCount + mGiftCount)) {// 赠品列表商品
                    int i = index - mOrderCount;
                    bigOldNum = String.valueOf(mOrderGiftList.get(i).getBigNum());
                    smallOldNum = String.valueOf(mOrderGiftList.get(i)
                            .getSmallNum());
                    commodityId = mOrderGiftList.get(i).getId();
                } else {// 其它赠品列表商品
                    // Other gifts carry a single quantity, so smallOldNum stays empty for them.
                    int i = index - mOrderCount - mGiftCount;
                    bigOldNum = String.valueOf(mOrderOtherGiftList.get(i)
                            .getNum());
                    commodityId = mOrderOtherGiftList.get(i).getId();
                }

                ComModifyNumView modifyView;
                if (index < mOrderCount + mGiftCount) {// 当前的商品列表和赠品列表商品编辑按钮
                    String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
                    // Falls back to the units 件 and 瓶 when the database gives fewer than two, so
                    // units[1] can be read safely below.
                    if (units == null || units.length < 2) {// 防止出错
                        units = new String[2];
                        units[0] = "件";
                        units[1] = "瓶";
                    }
                    // Detail and gift rows get a two-field editor (big and small unit); other
                    // gifts get a one-field editor with the unit 件.
                    modifyView = new ComModifyNumView(OrderModifyActivity.this,
                            new ComModifyNumOnConfirmListener(), null,
                            "修改数量", bigOldNum, units[0], smallOldNum, units[1]);
                } else {// 其他赠品列表商品编辑按钮
                    modifyView = new ComModifyNumView(OrderModifyActivity.this,
                            new ComModifyNumOnConfirmListener(), null, "修改数量",
                            bigOldNum, "件");
                }
                modifyView.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submit action's id is the ordinal of ActionMenuItemId.ID1, which
        // onOptionsItemSelected compares against.
        menu.add(Menu.NONE, ActionMenuItemId.ID1.ordinal(), Menu.NONE, getResources().getString(R.string.submit))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == ActionMenuItemId.ID1.ordinal()) {
            // The dialog can be cancelled, and cancelling it calls stopOrderModify on the
            // protocol.
            mProgressDialog = ProgressDialog.show(OrderModifyActivity.this,
                    getResources().getString(R.string.please_wait), getResources().getString(R.string.submitting));
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    OrderModifyProtocol.getInstance().stopOrderModify();
                }
            });
            // The edited lists are attached to the order before the request starts, so in-place
            // quantity changes and the filtered detail list are what get sent.
            mOrderList.setDetail(mNewOrderDetailList);
            mOrderList.setGift(mOrderGiftList);
            mOrderList.setOtherGift(mOrderOtherGiftList);
            OrderModifyProtocol.getInstance().startOrderModify(mOrderList, new ModifyOrderInformer());
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void onDestroy() {
        // Closes a still-visible progress dialog, then drops references to the order data and
        // views.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        mProgressDialog = null;
        mOrderList = null;
        mNewOrderDetailList = null;
        mOrderGiftList = null;
        mOrderOtherGiftList = null;
        mListView = null;
        mAdapter = null;

        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it asks the user to confirm discarding changes first.
        openQueryExitDialog();
    }

    // 提示框警告函数
    private void openQueryExitDialog() {
        DialogView dialogView = new DialogView(OrderModifyActivity.this,
                new CommonDialog.ConfirmListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                }, "退出将放弃当前修改内容,确定是否退出?");
        dialogView.show();
    }

    /**
     * A new instance is made for each dialog, but every instance reads the shared mCurIndex rather
     * than holding its own position.
     */
    private class ComModifyNumOnConfirmListener implements
            ComModifyNumView.ModifyNumListener {
        @Override
        public boolean onConfirm(String bigNewString, String smallNewString) {
            int bigNewNum = GpsUtils.strToInt(bigNewString);
            int smallNewNum = GpsUtils.strToInt(smallNewString);
            // For detail and gift rows both numbers are stored. Other gifts get only the big
            // value, via setNum. The adapter is then notified so the row redraws with the new
            // quantities and subtotal.
            if (mCurIndex < mOrderCount) {
                mNewOrderDetailList.get(mCurIndex).setBigNum(bigNewNum);
                mNewOrderDetailList.get(mCurIndex).setSmallNum(smallNewNum);
            } else if (mCurIndex < (mOrderCount + mGiftCount)) {
                int i = mCurIndex - mOrderCount;
                mOrderGiftList.get(i).setBigNum(bigNewNum);
                mOrderGiftList.get(i).setSmallNum(smallNewNum);
            } else {
                int i = mCurIndex - mOrderCount - mGiftCount;
                mOrderOtherGiftList.get(i).setNum(bigNewNum);
            }
            mAdapter.notifyDataSetChanged();
            return true;
        }
    }

    private class CommodityListAdapter extends BaseAdapter {
        /**
         * Caches a row's views in the convertView tag so recycled rows skip findViewById.
         */
        private class ChildContainer {
            public TextView tx1;
            public TextView tx2;
            public TextView tx3;
            public TextView tx4;
            public TextView tx5;
            public TextView tx6;
            public TextView tx7;
            public ImageView image;
        }

        @Override
        public int getCount() {
            // Uses the counts fixed in onCreate, so the row count never changes while the screen
            // is open.
            return mOrderCount + mGiftCount + mOtherGiftCount;
        }

        @Override
        public Object getItem(int position) {
            // Rows are addressed only by position, so no item object or id is supplied.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildContainer holder;
            String smallNum = "";
            String bigNum = "";
            String num = "";
            String[] units = null;
            String bigSinglePrice = "";
            String smallSinglePrice = "";
            String bigSingleUnits = "";
            String smallSingleUnits = "";
            int CommodityID = 0;
            String sumPrice = null;
            String name = "";
            String smallSingle = "元";

            if (convertView == null) {
                convertView = LayoutInflater.from(OrderModifyActivity.this).inflate(R.layout.common_3_line_round_listview_item, parent, false);
                holder = new ChildContainer();
                holder.tx1 = (TextView) convertView.findViewById(R.id.text_three_line_item_1);
                holder.tx2 = (TextView) convertView.findViewById(R.id.text_three_line_item_2);
                holder.tx3 = (TextView) convertView.findViewById(R.id.text_three_line_item_3);
                holder.tx4 = (TextView) convertView.findViewById(R.id.text_three_line_item_7);
                holder.tx5 = (TextView) convertView.findViewById(R.id.text_three_line_item_8);
                holder.tx6 = (TextView) convertView.findViewById(R.id.text_three_line_item_9);
                holder.tx7 = (TextView) convertView.findViewById(R.id.text_three_line_item_10);
                holder.image = (ImageView) convertView.findViewById(R.id.image_three_line_item);
                convertView.setTag(holder);
            } else {
                holder = (ChildContainer) convertView.getTag();
            }

            // 赠品隐藏价格栏并显示赠品图标
            holder.tx4.setVisibility(View.VISIBLE);
            // Every bind first resets to the detail-row layout, because a recycled convertView may
            // still carry the hidden columns and icon from a gift row.
            holder.tx5.setVisibility(View.VISIBLE);
            holder.tx6.setVisibility(View.VISIBLE);
            holder.tx7.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.INVISIBLE);
            // Every row past the detail lines is a gift of some kind: its price and subtotal
            // columns are hidden and the gift icon is shown.
            if (position >= mNewOrderDetailList.size()) {
                holder.tx4.setVisibility(View.INVISIBLE);
                holder.tx5.setVisibility(View.INVISIBLE);
                holder.tx6.setVisibility(View.INVISIBLE);
                holder.tx7.setVisibility(View.INVISIBLE);
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setBackgroundResource(R.drawable.image_gift);
            }

            // 获取数量
            if (position < mNewOrderDetailList.size()) {// 订单体商品列表部分
                // Only detail rows carry prices; gift rows leave both price strings empty.
                CommodityID = mNewOrderDetailList.get(position).getId();
                bigNum = Integer.toString(mNewOrderDetailList.get(position).getBigNum());
                smallNum = Integer.toString(mNewOrderDetailList.get(position).getSmallNum());
                bigSinglePrice = mNewOrderDetailList.get(position).getBigPrice();
                smallSinglePrice = mNewOrderDetailList.get(position).getSmallPrice();
                units = CommodityDB.getInstance().getUnitsByCommodityID(CommodityID);
            } else if (position < (mNewOrderDetailList.size() + mOrderGiftList.size())) {// 赠品列表中商品
                int tempPosition = position - mNewOrderDetailList.size();
                CommodityID = mOrderGiftList.get(tempPosition).getId();
                bigNum = Integer.toString(mOrderGiftList.get(tempPosition).getBigNum());
                smallNum = Integer.toString(mOrderGiftList.get(tempPosition).getSmallNum());
                units = CommodityDB.getInstance().getUnitsByCommodityID(CommodityID);
            } else {// 其它赠品列表中商品
                // Other gifts have only a name and one quantity, with no commodity id or units.
                int tempPosition = position - mNewOrderDetailList.size() - mOrderGiftList.size();
                name = mOrderOtherGiftList.get(tempPosition).getName();
                num = Integer.toString(mOrderOtherGiftList.get(tempPosition).getNum());
            }

            if (position < (mNewOrderDetailList.size() + mOrderGiftList.size())) {// 订单体商品列表部分和赠品列表部分
                holder.tx3.setText("");
                holder.tx7.setText("");
                if (position < mNewOrderDetailList.size()) {// 当前商品列表部分
                    // For a single-unit commodity, the quantity and price text are set only when
                    // bigNum is nonzero and a big price exists. Otherwise both stay blank from the
                    // reset just above.
                    if (units.length == 1) {// 出现箱没有瓶的
                        if (bigNum != null && !bigNum.equals("0") && bigSinglePrice != null
                                && bigSinglePrice.length() != 0) {
                            holder.tx3.setText(bigNum + units[0]);
                            holder.tx7.setText(bigSinglePrice + getResources().getString(R.string.visit_singleprice) + units[0]);
                        }
                    } else {
                        // For a two-unit commodity, any part whose count is zero or whose price is
                        // missing is blanked, including its unit. For example, with big 2, small 0
                        // and units 件 and 瓶, tx3 shows "2件". With big 0 and small 3, tx3 shows
                        // "3瓶".
                        if (bigNum != null && !bigNum.equals("0") && bigSinglePrice != null
                                && bigSinglePrice.length() != 0) {
                            if (smallNum == null || smallNum.equals("0") || smallSinglePrice == null
                                    || smallSinglePrice.length() == 0) {
                                smallNum = "";
                                units[1] = "";
                                smallSinglePrice = "";
                            }
                        } else {
                            bigNum = "";
                            units[0] = "";
                            bigSinglePrice = "";
                        }
                        holder.tx3.setText(bigNum + units[0] + smallNum + units[1]);
                        bigSingleUnits = "";
                        smallSingleUnits = "";
                        // The "per unit" text is added only for parts whose unit survived the
                        // blanking above, so a dropped part leaves no stray label in tx7.
                        if (units[0].length() > 0) {
                            bigSingleUnits = getResources().getString(R.string.visit_singleprice);
                        }
                        if (units[1].length() > 0) {
                            smallSingleUnits = getResources().getString(R.string.visit_singleprice);
                        }
                        holder.tx7.setText(bigSinglePrice + bigSingleUnits + units[0]
                                + smallSinglePrice + smallSingleUnits + units[1]);
                    }

                } else {// 赠品列表部分
                    // Gift rows follow the same rules without the price checks. Their price column
                    // is hidden, so the price text built here is not visible.
                    if (units.length == 1) {// 出现箱没有瓶的
                        if (bigNum != null && !bigNum.equals("0")) {
                            holder.tx3.setText(bigNum + units[0]);
                            holder.tx7.setText(bigSinglePrice + getResources().getString(R.string.visit_singleprice) + units[0]);
                        }
                    } else {
                        if (bigNum != null && !bigNum.equals("0")) {
                            if (smallNum == null || smallNum.equals("0")) {
                                smallNum = "";
                                units[1] = "";
                                smallSinglePrice = "";
                            }
                        } else {
                            bigNum = "";
                            units[0] = "";
                            bigSinglePrice = "";
                        }
                        holder.tx3.setText(bigNum + units[0] + smallNum + units[1]);
                        bigSingleUnits = "";
                        smallSingleUnits = "";
                        if (units[0].length() > 0) {
                            bigSingleUnits = getResources().getString(R.string.visit_singleprice);
                        }
                        if (units[1].length() > 0) {
                            smallSingleUnits = getResources().getString(R.string.visit_singleprice);
                        }
                        holder.tx7.setText(bigSinglePrice + bigSingleUnits + units[0]
                                + smallSinglePrice + smallSingleUnits + units[1]);
                    }
                }
                FormCommodity formCommodity = new FormCommodity();
                // The name shown comes from the database lookup and is blank when the commodity is
                // not found.
                formCommodity = CommodityDB.getInstance().getCommodityDatailInfo(CommodityID);
                // The subtotal is computed from the blanked strings, so a dropped part is passed
                // as an empty string; the currency text "元" is appended.
                sumPrice = AdviceOrderDB.getInstance().getTotalPrice(bigNum, smallNum,
                        bigSinglePrice, smallSinglePrice) + smallSingle;
                holder.tx1.setText(formCommodity != null ? formCommodity.getName() : "");
                holder.tx2.setText(getResources().getString(R.string.number));
                holder.tx4.setText(getResources().getString(R.string.visit_small_sum));
                holder.tx5.setText(sumPrice);
                holder.tx5.setTextColor(getResources().getColor(R.color.orange));
                holder.tx6.setText(getResources().getString(R.string.visit_singleprice_hint));
            } else {// 其它赠品列表部分
                // Other-gift rows set only the name, label and count; their price columns were
                // already hidden above.
                holder.tx1.setText(name);
                holder.tx2.setText(getResources().getString(R.string.number));
                holder.tx3.setText(num);
            }
            return convertView;
        }
    }

    // 订单修改返回类
    private class ModifyOrderInformer implements Informer {
        @Override
        public void informer(int commandId, AppType obj) throws IOException {
            // The progress dialog is closed first, whatever the outcome.
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
            // Success requires command id 1 and a DnAck with ack 1. The edited order is then
            // returned under the same "OrderDetail" key it arrived with, as RESULT_OK.
            if (commandId == 1) {
                DnAck result = (DnAck) obj;
                if (result != null && result.getAck() == 1) {
                    new WarningView().toast(OrderModifyActivity.this, "订单修改成功!");
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("OrderDetail", mOrderList);
                    setResult(Activity.RESULT_OK, dataIntent);
                    finish();
                } else {
                    new WarningView().toast(OrderModifyActivity.this, "订单修改操作提交失败,请联系客服");
                }
            } else {
                // Any other command id is passed to WarningView to pick the message shown.
                new WarningView().toast(OrderModifyActivity.this, commandId, null);
            }
        }
    }
}

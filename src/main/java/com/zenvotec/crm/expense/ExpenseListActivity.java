/*
 * Shows expense detail records, passed in as a serialized query result, in a horizontal table with
 * one column per "MaterialName" user-code type. It lets the user edit today's amounts and submit
 * the edited rows. Each record's detail string holds "typeId&money" entries separated by '|', and
 * per-type amounts, row totals and edits all parse or rewrite it. Confirming an edit rewrites the
 * detail, rebuilds the table and adds the row index to mModifyList. Save sends the entries of
 * modified rows through ExpenseModifyProtocol, and a successful answer clears that list.
 */
package com.zenvotec.crm.expense;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.memomanage.DnAckErrMsg;
import com.zenvotec.crm.views.ComModifyNumView;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseListActivity extends CommonActivity {
    private TableView mTableView;
    private View mBottomView;
    private ArrayList<FormUserCode> mTypeList;
    private List<FormExpenseDetail> mExpenseList;
    private ArrayList<ArrayList<String>> mTableData;
    /**
     * Row and column of the last clicked cell, read back by the confirm listener.
     */
    private int mRowIndex;
    private int mColumnIndex;
    /**
     * Indices into mExpenseList of rows edited since the last successful submit, each held once.
     */
    private ArrayList<Integer> mModifyList = new ArrayList<Integer>();
    
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DnQueryResultArray resultAry = (DnQueryResultArray)getIntent()
                    .getSerializableExtra("QueryResult");
        // Without the extra, the activity finishes before the layout and table are set up.
        if (resultAry == null) {
            new WarningView().toast(ExpenseListActivity.this, "记录数据为空");
            finish();
            return;
        }
        mTypeList = UserCodeDB.getInstance().getUserCode("MaterialName");
        mExpenseList = resultAry.getQueryResultList();
        
        setContentView(R.layout.visit_collect_horizontal_activity);
        setCustomTitle("报销费用明细");

        initView();
        initTableData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // mModifyList becomes null if the key is absent; the save and confirm paths test it for
        // null.
        mRowIndex = savedInstanceState.getInt("RowIndex");
        mColumnIndex = savedInstanceState.getInt("ColumnIndex");
        mModifyList = savedInstanceState.getIntegerArrayList("ModifyList");
        ArrayList<String> details = savedInstanceState.getStringArrayList("DetailList");
        // onCreate reloads the list from the intent, so the saved details are written back to
        // restore edits, but only when the counts match.
        if (details != null && mExpenseList != null && details.size() == mExpenseList.size()) {
            for (int i = 0; i < details.size(); i ++) {
                mExpenseList.get(i).setDetail(details.get(i));
            }
            addTableData();
            mTableView.refreshTableView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("RowIndex", mRowIndex);
        outState.putInt("ColumnIndex", mColumnIndex);
        outState.putIntegerArrayList("ModifyList", mModifyList);
        if (mExpenseList != null) {
            ArrayList<String> details = new ArrayList<String>();
            for (FormExpenseDetail item : mExpenseList) {
                details.add(item.getDetail());
            }
            outState.putStringArrayList("DetailList", details);
        }
    }

    private void initView() {
        mTableView = (TableView) findViewById(R.id.table_collect);
        mBottomView = findViewById(R.id.linearlayout_total);
        mBottomView.setVisibility(View.GONE);
        
        mTableData = new ArrayList<ArrayList<String>>();
    }

    /**
     * Builds 3 fixed columns, one per type and a total column. For example, with 2 types there are
     * 6 columns; on a width of 1200 each gets 1200/6 - 1 = 199, and the last gets 191.
     */
    private void initTableData() {
        int columnCount = mTypeList.size() + 4;
        int width = HardWare.getScreenHorizWidth() / columnCount - 1;
        int columnwidth[] = new int[columnCount];
        String[] title = new String[columnCount];
        for (int i = 0; i < columnwidth.length - 1; i++) {
            columnwidth[i] = width;
        }
        columnwidth[columnwidth.length - 1] = width - 8;

        title[0] = "登记日期";
        title[1] = "编码";
        title[2] = "名称";
        for (int i = 0; i < mTypeList.size(); i ++) {
            title[i + 3] = mTypeList.get(i).getName();
        }
        title[columnCount - 1] = "总金额";
        
        mTableView.setColumeWidth(columnwidth);
        mTableView.setTitle(title);

        addTableData();
        // Only the type columns, which start at 3, are clickable; the click listener maps a column
        // back to a type by subtracting 3.
        for (int i = 0; i < mTypeList.size(); i ++) {
            mTableView.setClickColume(i + 3, ColumnClickListener);
        }
        mTableView.buildListView();
    }

    private void addTableData() {
        // Rebuilt from scratch each time, so repeated calls after edits or restore do not
        // duplicate rows.
        mTableData.clear();
        for (FormExpenseDetail item : mExpenseList) {
            ArrayList<String> dataArray = new ArrayList<String>();
            dataArray.add(item.getDate());
            dataArray.add(item.getShopCode());
            dataArray.add(item.getShopName());
            // Cell order matches the titles: date, code, name, one amount per type in mTypeList
            // order, then the total.
            for (int i = 0; i < mTypeList.size(); i ++) {
                dataArray.add(getMoneyByType(mTypeList.get(i).getId(), item));
            }
            dataArray.add(getTotalMoney(item));
            mTableData.add(dataArray);
        }
        mTableView.setDatasArray(mTableData);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, ActionMenuItemId.ID1.ordinal(), Menu.NONE, "保存")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ActionMenuItemId.ID1.ordinal()) {
            // Only modified rows are sent. Each detail entry with both parts becomes one object
            // carrying the record id and scheme id. For example, row id 7 with detail "1&20|3&5.5"
            // yields {typeId "1", money "20"} and {typeId "3", money "5.5"}.
            if (mModifyList != null && mModifyList.size() > 0) {// 判断记录中是否有经过修改的记录
                mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
                                                     getResources().getString(R.string.submitting));
                mProgressDialog.setCancelable(true);
                // Cancelling the progress dialog stops the pending submission.
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ExpenseModifyProtocol.getInstance().stopModify();
                    }
                });
                JSONArray ary = new JSONArray();
                try {
                    for (int i = 0; i < mModifyList.size(); i ++) {
                        FormExpenseDetail rec = mExpenseList.get(mModifyList.get(i));
                        String[] strAry = GpsUtils.yxStringSplit(rec.getDetail(), '|');
                        if (strAry != null) {
                            for (int j = 0; j < strAry.length; j ++) {
                                String[] subItem = GpsUtils.yxStringSplit(strAry[j], '&');
                                if (subItem == null || subItem.length < 2) {
                                    continue;
                                }
                                JSONObject obj = new JSONObject();
                                obj.put("id", rec.getId());
                                obj.put("schemeId", rec.getSchemeId());
                                obj.put("typeId", subItem[0]);
                                obj.put("money", subItem[1]);
                                ary.put(obj);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ExpenseModifyProtocol.getInstance().startModify(ary, new ModifyExpenseInformer());
            } else {
                new WarningView().toast(ExpenseListActivity.this, "没有已修改的费用明细");
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private View.OnClickListener ColumnClickListener = new YXOnClickListener() {
        @Override
        public  void onNewClick(View v) {
            // The row comes from the table view and the column from the cell's Integer tag; both
            // are kept for the confirm listener.
            mRowIndex = mTableView.getPositionItem(v);
            mColumnIndex = ((Integer)v.getTag()).intValue();
            FormExpenseDetail item = mExpenseList.get(mRowIndex);
            // Only records whose date string equals today's GpsUtils date can be edited.
            if (!item.getDate().equals(GpsUtils.getDate())) {
                new WarningView().toast(ExpenseListActivity.this, "只允许修改当天的费用");
            } else {
                int index = mColumnIndex - 3;
                if (index >= 0 && index < mTypeList.size()) {
                    String value = "";
                    if (v instanceof TextView) {
                        // The editor opens prefilled with the cell's current text.
                        value = ((TextView)v).getText().toString();
                    }
                    ComModifyNumView modifyView = new ComModifyNumView(ExpenseListActivity.this,
                        new ComModifyNumOnConfirmListener(), null, "修改金额", value, "元");
                    modifyView.show();
                }
            }
        } 
    };

    /**
     * 确认修改数据
     */
    private class ComModifyNumOnConfirmListener implements ComModifyNumView.ModifyNumListener {
        @Override
        public boolean onConfirm(String num1, String num2) {
            // Uses the row and column stored by the last cell click. Only num1 is applied; the
            // item is changed in place, and set stores the same object again.
            FormExpenseDetail item = mExpenseList.get(mRowIndex);
            int index = mColumnIndex - 3;
            if (index >= 0 && index < mTypeList.size()) {
                modifyExpenseDetail(index, num1, item);
            }
            mExpenseList.set(mRowIndex, item);
            addTableData();
            mTableView.refreshTableView();
            // contains keeps each row index once, so a row edited twice is sent once.
            if (mModifyList != null && !mModifyList.contains(mRowIndex)) {
                mModifyList.add(mRowIndex);
            }
            return true;
        }
    }

    /**
     * Scans every entry and keeps the money of the last entry whose type matches; entries with
     * fewer than two parts are ignored, and no match gives "". For example, "1&20|3&5.5" with
     * typeId 3 gives "5.5".
     */
    private String getMoneyByType(int typeId, FormExpenseDetail item) {
        String money = "";
        String[] ary = GpsUtils.yxStringSplit(item.getDetail(), '|');
        if (ary != null) {
            for (int i = 0; i < ary.length; i ++) {
                String[] subItem = GpsUtils.yxStringSplit(ary[i], '&');
                if (subItem != null && subItem.length > 1) {
                    if (typeId == GpsUtils.strToInt(subItem[0])) {
                        money = subItem[1];
                    } else {
                        continue;
                    }
                }
            }
        }
        return money;
    }

    /**
     * Replaces the money of each entry whose type equals the type of column index, then rejoins
     * the entries. For example, type ids [1,3], index 1 and value "8" turn "1&20|3&5.5" into
     * "1&20|3&8". A type with no entry leaves the detail unchanged.
     */
    private void modifyExpenseDetail(int index, String value, FormExpenseDetail item) {
        String[] ary = GpsUtils.yxStringSplit(item.getDetail(), '|');
        if (ary != null) {
            for (int i = 0; i < ary.length; i ++) {
                String[] subItem = GpsUtils.yxStringSplit(ary[i], '&');
                if (subItem != null && subItem.length > 1) {
                    if (GpsUtils.strToInt(subItem[0]) == mTypeList.get(index).getId()) {
                        subItem[1] = value;
                        ary[i] = GpsUtils.arrayToString(subItem, "&");
                    } else {
                        continue;
                    }
                }
            }
            item.setDetail(GpsUtils.arrayToString(ary, "|"));
        }
    }

    /**
     * Sums the money of all entries and formats it to one decimal; for example, "1&20|3&5.5" gives
     * "25.5". An entry whose conversion throws adds nothing.
     */
    private String getTotalMoney(FormExpenseDetail item) {
        float money = 0;
        String[] ary = GpsUtils.yxStringSplit(item.getDetail(), '|');
        if (ary != null) {
            for (int i = 0; i < ary.length; i ++) {
                String[] subItem = GpsUtils.yxStringSplit(ary[i], '&');
                if (subItem != null && subItem.length > 1) {
                    try {
                        money += GpsUtils.strToFloat(subItem[1]);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return String.format("%.1f", money);
    }

    private class ModifyExpenseInformer implements Informer {
        @Override
        public void informer(int ack, AppType obj) throws IOException {
            // The progress dialog is closed before any outcome is reported.
            mProgressDialog.cancel();
            // Both the transport ack and the reply's own ack must be 1; only then is mModifyList
            // cleared, so the same edits are not resent.
            if (ack == 1) {
                DnAckErrMsg result = (DnAckErrMsg)obj;
                if (result != null) {
                    if (result.getAck() == 1) {
                        mModifyList.clear();
                        new WarningView().toast(ExpenseListActivity.this, "数据提交成功");
                    } else {
                        new WarningView().toast(ExpenseListActivity.this, "提交失败，中心应答失败");
                    }
                } else {
                    new WarningView().toast(ExpenseListActivity.this, "数据提交失败!");
                }
            } else {
                // Any other transport ack is passed to WarningView to produce its message.
                new WarningView().toast(ExpenseListActivity.this, ack, null);
            }
        }
    }
}

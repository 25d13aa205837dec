/*
 * Shows a form of material amounts, with one numeric row per MaterialApplyType user code plus a
 * send-date row. The form is empty for a new application, or filled read-only from a bill passed
 * in the intent. onCreate runs initParam, setListener and loadData in that order: initParam reads
 * the intent and builds the columns, setListener creates the date listener that loadData attaches
 * to the date row, and loadData adds all rows as section 0 of mDatas. Only a new application gets
 * the submit menu item. save joins the row values into a content string, sends it through
 * GMMateriaApplyProtocol and closes the screen on success.
 */
package com.zenvotec.crm.gm.materiamanage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class GMMateriaBillDetailActivity extends BaseActivity {
    private final String EXTRA_DATA = "Data";
    private final String EXTRA_SHOPE_ID = "ShopId";
    private final String EXTRA_SHOPE_NAME = "ShopName";
    private int mShopId;
    /**
     * One column per user code, in the same order as the rows of section 0. save and the date
     * listener rely on row i matching column i and on the date row sitting at index
     * mListData.size().
     */
    private List<ColumnType<String>> mListData;
    private Calendar mCalendar;
    private String mSendTime;
    private Dialog mProgressDialog;
    private DnGMMateriaBillQueryProtocol mData;
    private View.OnClickListener mSendDateListener;
    /**
     * Decides both the row layouts built in loadData and whether the date row gets the picker
     * listener.
     */
    private boolean mEditable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setListener must run before loadData, otherwise the date row would be built with a null
        // mSendDateListener.
        initParam();
        setListener();
        loadData();

        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only a new application (no bill in the intent) gets the submit item; initParam calls
        // invalidateOptionsMenu once mData is known.
        if (mData == null) {
            menu.add(0, ActionMenuItemId.ID1.ordinal(), 0, getResources().getString(R.string.visit_commit_order))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == ActionMenuItemId.ID1.ordinal()) {
            save();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initParam() {
        mData = getIntent().getParcelableExtra(EXTRA_DATA);
        initLayoutTitle(getIntent().getStringExtra(EXTRA_SHOPE_NAME));
        mShopId = getIntent().getIntExtra(EXTRA_SHOPE_ID, 0);
        // finish() does not end this method, so the rest of the setup still runs with shop id 0.
        if (mShopId == 0) {
            finish();
        }
        // an existing bill is shown read-only
        if (mData != null) {
            mEditable = false;
            mSendTime = mData.getSendTime();
        }
        mListData = new ArrayList<ColumnType<String>>();
        List<FormUserCode> codes = UserCodeDB.getInstance().getUserCode("MaterialApplyType");
        // A new application starts from an empty content string, which splits into a single empty
        // entry and sets no values.
        String str = mData == null ? "" : mData.getContent();
        initListData(codes, str);
        mCalendar = Calendar.getInstance();
        // With no stored send time, the default is today as yyyy-MM-dd. Calendar.MONTH is
        // zero-based, so month index 2 becomes "03", and day 5 becomes "05".
        if (TextUtils.isEmpty(mSendTime)) {
            mSendTime = new StringBuilder("" + mCalendar.get(Calendar.YEAR)).append("-")
                    .append(mCalendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (mCalendar.get(Calendar.MONTH) + 1)
                            : "" + (mCalendar.get(Calendar.MONTH) + 1))
                    .append("-")
                    .append(mCalendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + mCalendar.get(Calendar.DAY_OF_MONTH) : ""
                            + mCalendar.get(Calendar.DAY_OF_MONTH)).toString();
        }
        invalidateOptionsMenu();
    }

    // content has the form "id,value;id,value;..."
    private void initListData(List<FormUserCode> codes, String value) {
        // With no user codes the list stays empty and the form has only the date row. For each
        // code, every content entry with a matching id and a non-empty value is applied. For code
        // 7, "7,12" sets 12 while "7," or "7" is skipped, and a repeated id leaves the last value.
        if (codes != null) {
            String[] valueStr = value.split(";");
            for (int i = 0; i < codes.size(); i++) {
                FormUserCode code = codes.get(i);
                int id = code.getId();
                String name = code.getName();
                ColumnType<String> column = ColumnType.create(name, id);
                for (String entry : valueStr) {
                    if (!TextUtils.isEmpty(entry)) {
                        String[] data = entry.split(",");
                        if (data.length > 1 && !TextUtils.isEmpty(data[1])) {
                            if (data[0].equals(String.valueOf(code.getId()))) {
                                try {
                                    column.setValue(data[1]);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                mListData.add(column);
            }
        }
    }

    private void loadData() {
        List<BaseData> listData = new LinkedList<BaseData>();
        for (ColumnType<String> column : mListData) {
            // Empty column values show as "" on a new form but as "0" on an existing bill, so a
            // bill without an amount for a code reads 0.
            String value = mData == null ? "" : "0";
            if (!TextUtils.isEmpty(column.getValue())) {
                value = column.getValue();
            }
            // Editable rows use the constructor without the editable flag; read-only rows pass
            // mEditable, which is false here.
            if (mEditable) {
                listData.add(new BaseData(column.getName(), value, getResources().getString(R.string.please_input), 0,
                        R.layout.base_edittext_item, InputType.TYPE_CLASS_NUMBER, 20));
            } else {
                listData.add(new BaseData(column.getName(), value, getResources()
                        .getString(R.string.please_input), 0, R.layout.base_edittext_item, InputType.TYPE_CLASS_NUMBER,
                        20, mEditable));
            }
        }
        // When editable, the date row is a tappable text row that opens the picker; otherwise it
        // is a non-editable text row. Either way it is appended after all material rows.
        if (mEditable) {
            listData.add(new BaseData("送货时间", mSendTime, getResources().getString(R.string.please_select),
                    R.drawable.imageview_arrow, R.layout.base_text_image_item, mSendDateListener));
        } else {
            listData.add(new BaseData("送货时间", mSendTime, getResources().getString(R.string.please_input), 0,
                    R.layout.base_edittext_item, InputType.TYPE_CLASS_NUMBER, 20, mEditable));
        }
        // All rows go into a single section, which is the section 0 used everywhere else in this
        // class.
        mDatas.add(listData);
    }

    @Override
    public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
        super.didSelectRowAtIndexPath(indexPath);

        indexPath.getSection();
    }

    private void setListener() {
        mSendDateListener = new View.OnClickListener() {
            int year;
            int month;
            int day;

            @Override
            public void onClick(View v) {
                // The picker opens on the stored send time split by GpsUtils.getDateBytes, or on
                // today when that is empty. The month is reduced by 1 to match the zero-based
                // Calendar.MONTH used in the empty case.
                year = mSendTime.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mSendTime)[0];
                month = mSendTime.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mSendTime)[1]
                        - 1;
                day = mSendTime.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils
                        .getDateBytes(mSendTime)[2];
                new YXDateView(GMMateriaBillDetailActivity.this, new YXDateView.DateListener() {
                    @Override
                    public void onDateChange(int year, int month, int day) {
                        // The callback's month is written as is, padded to two digits like the
                        // day, giving yyyy-MM-dd.
                        DecimalFormat df = new DecimalFormat("00");
                        StringBuffer date = new StringBuffer();
                        date.append(year);
                        date.append("-");
                        date.append(df.format(month));
                        date.append("-");
                        date.append(df.format(day));
                        // the send date must not lie before today
                        if (date.toString().compareTo(GpsUtils.getDate()) < 0) {
                            // The string comparison orders dates correctly only when both sides
                            // share the zero-padded yyyy-MM-dd form; on rejection mSendTime keeps
                            // its old value.
                            new WarningView().toast(GMMateriaBillDetailActivity.this, getResources()
                                    .getString(R.string.materiamanage_materiadetail_please_modify_sendtime));
                        } else {
                            mSendTime = date.toString();
                            // Index mListData.size() of section 0 is the date row, because
                            // loadData appends it after one row per column; the hint is cleared
                            // and the section redrawn.
                            mDatas.get(0).get(mListData.size()).mContent = mSendTime;
                            mDatas.get(0).get(mListData.size()).mHint = null;
                            mScrollView.refreshListView(0);
                        }
                    }
                }, year, month, day);
            }
        };
    }

    private void save() {
        StringBuffer content = new StringBuffer();
        // Builds "id,value;" per column from the matching row of section 0, the format
        // initListData reads back. Ids 7 and 9 with inputs 12 and empty give "7,12;9,;", and the
        // empty value is skipped when reloaded.
        for (int i = 0; i < mListData.size(); i++) {
            ColumnType<String> data = mListData.get(i);
            content.append(data.getId()).append(",");
            content.append(mDatas.get(0).get(i).mContent).append(";");
        }
        UpGMMateriaApplyProtocol query = new UpGMMateriaApplyProtocol();
        query.setShopId(mShopId);
        query.setSendTime(mSendTime);
        query.setContent(content.toString());

        mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources()
                .getString(R.string.querying));
        mProgressDialog.setCancelable(true);
        // Cancelling the dialog stops the request and discards the shared protocol instance, so
        // the next submit starts on a new one.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                GMMateriaApplyProtocol.getInstance().stopQuery();
            }
        });
        GMMateriaApplyProtocol.getInstance().start(query, new Informer() {
            @Override
            public void informer(int type, AppType obj) throws IOException {
                // Any reply closes the dialog. Type 1 is taken as success and closes the screen;
                // any other type leaves the form open for another try.
                mProgressDialog.cancel();
                if (type == 1) {
                    new WarningView().toast(GMMateriaBillDetailActivity.this, "提交成功!");
                    finish();
                } else {
                    new WarningView().toast(GMMateriaBillDetailActivity.this, "申请失败!");
                }
            }
        });
    }
}

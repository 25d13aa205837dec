/*
 * Shows the extension-table records of the current visit step as a two-line list, with an optional
 * summary bar. The scheme and step ids come from the host activity's intent. The first field
 * definition's args are parsed into a control form, which supplies the column definitions, the
 * data and filter keys for the record query, the summary settings and the columns shown on each
 * row. A click hands the row's record id to the parent tab activity and switches it to page 0. A
 * long click confirms, deletes the record, flags the parent as modified and reloads through
 * refresh.
 */
package com.zenvotec.crm.expandelist;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExpandListCollectFragment extends CommonFragment {
    private ListView mListView;
    private FranchiserAdapter mAdapter;
    private int mStepId;
    private LinearLayout mLayoutTotal;
    private TextView mTxtTotal;

    private Activity mActivity;
    /**
     * Replaced in loadBaseData by the form parsed from the first field definition's args.
     */
    private ExpandeCtrlForm mExpandCtrlForm = new ExpandeCtrlForm();
    private ArrayList<VisitFieldInfo> mFieldCtrlList = new ArrayList<VisitFieldInfo>();
    private ArrayList<FormExpandRecord> mExpandFormList = null;
    private int mShemeId;

    /**
     * Stays empty unless the control form has a non-empty collect field, so getTotal then yields
     * only its prefix.
     */
    private List<ExpandCollectForm> mCollectFieldList = new ArrayList<ExpandCollectForm>();// 汇总自动处理

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mStepId = mActivity.getIntent().getIntExtra("StepId", 0);
        // loadBaseData must run before initCtrl, because the adapter's count reads mExpandFormList
        // and the summary reads mExpandCtrlForm, and both are filled only there.
        loadBaseData();
        initCtrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.common_listview2_activity, container, false);
    }

    private void loadBaseData() {
        mShemeId = mActivity.getIntent().getIntExtra("SchemeId", 0);
        mStepId = mActivity.getIntent().getIntExtra("StepId", 0);
        // Only the first field definition of the step is read, so the step is expected to have at
        // least one; its args hold the control form as JSON.
        ArrayList<VisitFieldInfo> fieldDefInfos = VisitSchemeDB.getInstance().getFieldArrayData(mShemeId, mStepId, 0);
        mExpandCtrlForm = JSON.parseObject(fieldDefInfos.get(0).getArgs(), ExpandeCtrlForm.class);
        // Column definitions, indexed by field number; getCollectInfo looks names up here by the
        // numbers in the collect-item list.
        mFieldCtrlList = (ArrayList<VisitFieldInfo>) JSON
                .parseArray(mExpandCtrlForm.getControl(), VisitFieldInfo.class);

        // Records are selected by the visit id stored in preferences, the step, and the form's
        // data and filter strings; refresh repeats this same query.
        mExpandFormList = ExpandRecordDB.getInstance().getAllExpandRecordData(PrefsSys.getVisitId(), mStepId,
                mExpandCtrlForm.getData(), mExpandCtrlForm.getFilter());// 获取当前拜访记录扩展表记录
    }

    private void initCtrl() {
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(itemClick);
        mListView.setOnItemLongClickListener(itemLongClick);
        mLayoutTotal = (LinearLayout) findViewById(R.id.linearlayout_total);
        mTxtTotal = (TextView) findViewById(R.id.text_collect);

        mAdapter = new FranchiserAdapter();
        mListView.setAdapter(mAdapter);

        String collectField = mExpandCtrlForm.getCollectField();
        // The summary bar is made visible and filled only when summary settings exist.
        if (collectField != null && collectField.length() > 0) {
            mCollectFieldList = JSON.parseArray(collectField, ExpandCollectForm.class);
            mLayoutTotal.setVisibility(View.VISIBLE);// 有汇总设置合计不可见、需显示
            mTxtTotal.setText(getTotal());
        }
    }

    /**
     * Builds the prefix followed by one segment per summary setting: oper 1 appends the record
     * count and oper 2 appends the column sum, while other oper values add nothing. Name, number
     * and unit are joined with no separator. For example, name "数量", 3 records and unit "个" give
     * "汇总: 数量3个  ".
     */
    private String getTotal() {
        StringBuffer sb = new StringBuffer();
        ExpandCollectForm form;
        sb.append("汇总: ");
        for (int i = 0; i < mCollectFieldList.size(); i++) {
            form = mCollectFieldList.get(i);
            if (form.getOper() == 1) {// 计数
                sb.append(form.getName()).append(mExpandFormList.size()).append(form.getUnit()).append("  ");
            } else if (form.getOper() == 2) {// 合计
                sb.append(form.getName()).append(getCollectNum(form.getItem())).append(form.getUnit()).append("  ");
            }
        }
        return sb.toString();
    }

    /**
     * Sums field number index over all records. Each record value is a JSON array whose first two
     * entries are not fields, so index 1 reads array position 3. A record whose value does not
     * parse, or that lacks that position, throws JSONException, which is logged and skips that
     * record.
     */
    private float getCollectNum(int index) {
        float num = 0;
        JSONArray text;
        for (int i = 0; i < mExpandFormList.size(); i++) {
            try {
                text = new JSONArray(mExpandFormList.get(i).getValue());
                num += GpsUtils.strToFloat(text.getString(index + 2));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Assumes the host tab activity is an ExpandListGroupActivity; list positions equal
            // mExpandFormList indices because getCount returns its size.
            ExpandListGroupActivity parentActivity = (ExpandListGroupActivity) getTabActivity();
            parentActivity.setItemId(mExpandFormList.get(position).getId());
            parentActivity.comeToPage(0);
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            String mMsgHint = getResources().getString(R.string.visit_delrecord);
            DialogView dv = new DialogView(mActivity, new CommonDialog.ConfirmListener() {
                @Override
                public void onClick() {
                    ExpandRecordDB.getInstance().deleteExpandRecordData(mExpandFormList.get(position));// 删除路店扩展表
                                                                                                       // 当前拜访记录
                    ((ExpandListGroupActivity) getTabActivity()).setIsModify(1);
                    refresh();
                }
            }, mMsgHint);
            dv.show();
            // The confirm button text is set after show.
            dv.setConfirmBtnText(R.string.delete);
            return true;
        }
    };

    /**
     * Re-queries the records, recomputes the summary text and redraws the list.
     */
    public void refresh() {
        mExpandFormList = ExpandRecordDB.getInstance().getAllExpandRecordData(PrefsSys.getVisitId(), mStepId,
                mExpandCtrlForm.getData(), mExpandCtrlForm.getFilter());
        mTxtTotal.setText(getTotal());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds the second line of a row as "name: value" pairs, one per column number in the form's
     * collect-item JSON array, joined by newlines with none at the end. Values start at array
     * position 2, so column c reads valueList[c]. For example, collect items [0,2] and value
     * ["x","y","A","B","C"] give "name0: A\nname2: C".
     */
    private String getCollectInfo(int index) {
        StringBuffer sb = new StringBuffer();
        VisitFieldInfo fieldinfo;
        ArrayList<Integer> colAry = new ArrayList<Integer>();
        ArrayList<String> valueList = new ArrayList<String>();
        JSONArray text;
        try {
            text = new JSONArray(mExpandFormList.get(index).getValue());
            for (int j = 2; j < text.length(); j++) {
                valueList.add(text.getString(j));
            }
        } catch (JSONException e) {
            // On a parse failure, the values read so far are kept, and missing columns then show
            // as empty.
            e.printStackTrace();
        }
        JSONArray colsJson;
        try {
            colsJson = new JSONArray(mExpandCtrlForm.getCollectItem());
            for (int j = 0; j < colsJson.length(); j++) {
                colAry.add(colsJson.getInt(j));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < colAry.size(); i++) {
            // Each listed column number must be a valid index into mFieldCtrlList.
            fieldinfo = mFieldCtrlList.get(colAry.get(i));
            sb.append(fieldinfo.getName()).append(": ");
            sb.append(colAry.get(i) < valueList.size() ? valueList.get(colAry.get(i)) : "");
            if (!(i == (colAry.size() - 1))) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * One row per record in mExpandFormList; getItem returns null and the id is the position.
     */
    private class FranchiserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mExpandFormList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            TextView tx;
            // A recycled row reuses the holder stored in its tag, so only new rows are inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.common_2_line_listview_item, parent, false);
                convertView.setBackgroundResource(R.drawable.list_item_white_bg);
                holder = new ViewHolder();
                holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
                holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            tx = holder.tx1;
            tx.setText(mExpandFormList.get(position).getName());// 名称
            tx = holder.tx2;
            tx.setText(getCollectInfo(position));
            // Colour and size are applied on every bind, recycled rows included.
            tx.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
            tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list_small));
            return convertView;
        }

        class ViewHolder {
            TextView tx1;
            TextView tx2;
        }
    }
}

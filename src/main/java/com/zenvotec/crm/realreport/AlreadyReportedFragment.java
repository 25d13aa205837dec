/*
 * Lists the real-time reports saved by RealReportDB, showing each one's start and end time, and
 * opens ReportDetailActivity with the tapped report under "RealReport". The list is loaded when
 * the activity is created and reloaded each time onResult is called. A smile layout is shown in
 * place of the list while it is empty.
 */
package com.zenvotec.crm.realreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.views.CommonFragment;

import java.util.ArrayList;

/* 实时日报已上报界面 */
public class AlreadyReportedFragment extends CommonFragment implements CallBack<Object> {
    //界面笑脸
    private LinearLayout mSmileLayout;
    //保存实时日报的列表
    private ArrayList<FormRealReport> mReportList = new ArrayList<FormRealReport>();
    //listView
    private ListView mListView;
    //适配器
    private AlreadyReportedAdapter mAdapter;
    //listView的点击监听
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mReportList directly, which matches the rows because getCount
            // uses the same list.
            FormRealReport formReport = mReportList.get(position);
            Intent intent = new Intent();
            intent.putExtra("RealReport", formReport);
            intent.setClass(getActivity(), ReportDetailActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_listview2_activity, null);
    }

    //建立开始时，初始化界面
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSmileLayout = (LinearLayout) getView().findViewById(R.id.linearlayout_smile);
        mListView = (ListView) getView().findViewById(R.id.listview);
        mListView.setOnItemClickListener(itemClickListener);
        // getReportData fills the passed list, and the adapter reads that same list object.
        RealReportDB.getInstance().getReportData(mReportList);
        mSmileLayout.setVisibility(mReportList.size() > 0 ? View.GONE : View.VISIBLE);
        // 设置adapter
        mAdapter = new AlreadyReportedAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResult(Object result) {
        // The list is cleared first so the reload does not depend on getReportData emptying it;
        // notifyDataSetChanged then redraws from the same list the adapter reads.
        mReportList.clear();
        RealReportDB.getInstance().getReportData(mReportList);
        if (mReportList.size() > 0) {
            mSmileLayout.setVisibility(View.GONE);
        } else {
            mSmileLayout.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Exception e) {

    }

    //实时上报已执行过项列表的适配器
    private class AlreadyReportedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (mReportList != null) ? mReportList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null, because getView and the click listener read mReportList directly
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row view is inflated only when none is recycled; the holder stored in its tag
            // avoids repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.common_2_line_round_listview_item, null);
                holder = new ViewHolder();
                holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
                holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_2);
                holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
                holder.tx4 = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tx1.setText(getResources().getText(R.string.start_time));
            holder.tx2.setText(mReportList.get(position).getBeginTime());
            holder.tx3.setText(getResources().getText(R.string.end_time));
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX. That matches getDimension, which already
            // returns pixels, so the size is not scaled a second time.
            holder.tx3.setTextSize(0, getResources().getDimension(R.dimen.text_size_list));
            holder.tx4.setText(mReportList.get(position).getEndTime());
            holder.tx4.setTextSize(0, getResources().getDimension(R.dimen.text_size_list));
            return convertView;
        }

        class ViewHolder {
            TextView tx1;
            TextView tx2;
            TextView tx3;
            TextView tx4;
        }
    }
}

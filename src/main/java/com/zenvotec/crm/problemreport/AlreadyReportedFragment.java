/*
 * Lists the problem reports that ProblemReportDB returns, one row each with find time, address or
 * phone, and problem, and opens ReportDetailActivity for the tapped report. The list is filled in
 * onActivityCreated and refilled whenever onResult is called through the CallBack interface;
 * onError does nothing. An empty list shows the smile layout instead.
 */
package com.zenvotec.crm.problemreport;

import android.content.Intent;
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

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.views.CommonFragment;

import java.util.ArrayList;

public class AlreadyReportedFragment extends CommonFragment implements CallBack<Object>{
	private LinearLayout mSmileLayout;
	private ListView mListView;
	/**
	 * Backing data for the adapter; a ListView position indexes straight into it, both for row
	 * drawing and for the click handler.
	 */
	private ArrayList<WorkPromblemReport> mReportList = new ArrayList<WorkPromblemReport>();
	private AlreadyReportedAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_listview2_activity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loaded before initView so the adapter's first count already sees the reports; the smile
		// layout is shown only when none came back.
		ProblemReportDB.getInstance().getReportData(mReportList);
		initView();
		mSmileLayout.setVisibility(mReportList.size() > 0 ? LinearLayout.GONE : LinearLayout.VISIBLE);
	}
	
	private void initView(){
		mSmileLayout = (LinearLayout)getView().findViewById(R.id.linearlayout_smile);
		mListView = (ListView)getView().findViewById(R.id.listview);
		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemClickListener);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes the report object itself under the key "reportBO".
			WorkPromblemReport workPromblemReport = mReportList.get(position);
			Intent intent = new Intent();
			intent.putExtra("reportBO", workPromblemReport);
			intent.setClass(getActivity(), ReportDetailActivity.class);
			getActivity().startActivity(intent);
		}	
	};
	@Override
	public void onResult(Object result) {
		// Cleared before reloading so earlier rows are not kept alongside the new ones; the same
		// list object stays bound to the adapter, so notifyDataSetChanged is enough to redraw.
		mReportList.clear();
		ProblemReportDB.getInstance().getReportData(mReportList);
		if(mReportList.size() > 0){
			mSmileLayout.setVisibility(LinearLayout.GONE);
		}else {
			mSmileLayout.setVisibility(LinearLayout.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
		
	}
	@Override
	public void onError(Exception e) {
		
	}
	
	private class AlreadyReportedAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mReportList == null ? 0 : mReportList.size();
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
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is given and caches its six TextViews in
			// the tag; recycled rows reuse that holder.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.common_3_line_text_listview_item, parent, false);
				holder = new ViewHolder();
				holder.tx1 = (TextView)convertView.findViewById(R.id.text_three_line_item_1);
				holder.tx2 = (TextView)convertView.findViewById(R.id.text_three_line_item_2);
				holder.tx3 = (TextView)convertView.findViewById(R.id.text_three_line_item_3);
				holder.tx4 = (TextView)convertView.findViewById(R.id.text_three_line_item_4);
				holder.tx5 = (TextView)convertView.findViewById(R.id.text_three_line_item_5);
				holder.tx6 = (TextView)convertView.findViewById(R.id.text_three_line_item_6);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Labels go in the odd slots and values in the even ones. getDimension returns pixels,
			// so sizes are set with COMPLEX_UNIT_PX to avoid scaling them again; tx1 and tx2 keep
			// the layout's size.
			holder.tx1.setText(getResources().getText(R.string.exception_addexceptionreportactivity_findtime)+":");
			holder.tx2.setText(mReportList.get(position).getTime());
			holder.tx3.setText(getResources().getText(R.string.exception_addexceptionreportactivity_addressortelephone)+":");
			holder.tx3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list));
			holder.tx4.setText(mReportList.get(position).getAddressAndTel());
			holder.tx4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list));
			holder.tx5.setText(getResources().getText(R.string.exception_addexceptionreportactivity_problem)+":");
			holder.tx5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list));
			holder.tx6.setText(mReportList.get(position).getProblem());
			holder.tx6.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list));
			return convertView;
		}
		class ViewHolder {
			TextView tx1;
			TextView tx2;
			TextView tx3;
			TextView tx4;
			TextView tx5;
			TextView tx6;
		}
	}

}

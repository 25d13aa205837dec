/*
 * Demonstrates a pull-to-refresh list that also loads more rows when scrolled to the end, filled
 * with random numbers shown in editable text rows. The fragment builds the list view in code. Once
 * the activity exists, it creates the inflater, fills a shared list with 30 values and attaches an
 * adapter plus the refresh and load-more listeners. Both listeners change the same list the
 * adapter reads: refresh clears and refills it and swaps in a new adapter, while load-more appends
 * 30 more and notifies the current adapter.
 */
package com.zenvotec.crm.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.AutoLoadPull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新，自动加载更多示例类
 */
@SuppressLint("NewApi")
public class PullListFragment extends Fragment {

	private static String tag = "PullListFragment";
	private AutoLoadPull2RefreshListView listView;
	private LayoutInflater inflater;
	private List data;
	private MyAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The view is built in code rather than inflated, and is kept in a field so initListView
		// can configure it later in onActivityCreated.
		listView = new AutoLoadPull2RefreshListView(getActivity().getBaseContext());
		return listView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must be set before initListView, since the adapter's getView inflates each row with this
		// field.
		inflater =(LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initListView();
		new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Log.e(tag, "leftOnClick");
			}
		};
		new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Log.e(tag, "rightOnClick");
			}
		};
	}
	
	private void initListView() {
		
		data = new ArrayList();
		loadData(data, 30);
		adapter = new MyAdapter(data);
		
		listView.setAdapter(adapter);
		
		listView.setAutoLoadMore(true); //是否滑到底部自动加载
		listView.setCanLoadMore(true); //是否显示加载按钮
		listView.setCanRefresh(true); //是否支持下拉刷新
		listView.setMoveToFirstItemAfterRefresh(true); //刷新完毕后是否转到第一项
		listView.setDoRefreshOnUIChanged(false); //当有屏幕旋转等界面改变时，是否做刷新
		
		listView.setOnLoadListener(onLoadMoreListener);
		listView.setOnRefreshListener(onRefreshListener);
	}
	
	/**
	 * Appends num values to the given list in place and returns that same list; each value is the
	 * sum of four scaled randoms, so it falls in [0, 1111).
	 */
	private List loadData(List data, int num) {
		
		for (int i=0; i<num; i++) {
			
			data.add(String.valueOf(Math.random()*1000 + Math.random()*100 + Math.random()*10 + Math.random()));
		}
		return data;
	}
	
	class MyAdapter extends BaseAdapter {
		
		/**
		 * Same list object as the fragment's data, so values appended there show up in getCount
		 * once notifyDataSetChanged is called.
		 */
		private List data;
		
		public MyAdapter(List data) {
			
			this.data = data;
		}
		
		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Rows are inflated only when no recycled view is passed in; a reused row just gets
			// its text replaced.
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.base_edittext_item, null);
			}
			
			EditText edtext = (EditText) convertView.findViewById(R.id.edit_text);
			edtext.setText(String.valueOf(data.get(position)));
			return convertView;
		}
	}
	
	private AutoLoadPull2RefreshListView.OnRefreshListener onRefreshListener = new AutoLoadPull2RefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			
			data.clear();
			loadData(data, 30);
			adapter = new MyAdapter(data);
			
			listView.setAdapter(adapter);
			listView.onRefreshComplete(); //自下拉刷新完毕
			Log.e(tag, "onRefresh");
		}
	};
	
	private AutoLoadPull2RefreshListView.OnLoadMoreListener onLoadMoreListener = new AutoLoadPull2RefreshListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			
			Log.e(tag, "onLoadMore");
			loadData(data, 30);
			// The count grows by 30 per load: 30, then 60, then 90.
			adapter.notifyDataSetChanged();
			listView.onLoadMoreComplete(); //自加载更多完毕
		}
	};
}

/*
 * Lists the reports saved in RealReportDB with each one's start and end time, and opens
 * ReportDetailActivity for a tapped row. The list is loaded once in onCreate and reloaded by
 * refresh, which AddNewReportActivity calls after each commit; refresh also shows the smile layout
 * only when the list is empty. The adapter reads mReportList directly, so the list is filled
 * before notifyDataSetChanged.
 */
package com.zenvotec.crm.realreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;

import java.util.ArrayList;

public class AlreadyReportedActivity extends UniversalUIActivity
{

	private AlreadyReportedAdapter   mAdapter;
	private ArrayList<FormRealReport> mReportList = new ArrayList<FormRealReport>();
	// 显示笑脸
	private LinearLayout mSmileLayout;
	private ListView                mListView;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int location, long index)
		{
		    // The row position indexes mReportList directly; the detail screen gets the report's
		    // fields as separate extras.
		    FormRealReport item = mReportList.get(location);
		    Intent intent = new Intent();
	        intent.putExtra("mIndex", item.getIndex());
	        intent.putExtra("mTime", item.getReportTime());
	        intent.putExtra("mContent", item.getContent());
	        intent.putExtra("startTime", item.getStartTime());
	        intent.putExtra("endTime", item.getEndTime());
	        intent.putExtra("Type", item.getType());
	        intent.setClass( AlreadyReportedActivity.this, ReportDetailActivity.class );
	        startActivity( intent );
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );

		this.initLayoutAndTitle( R.layout.common_listview2_activity, 0, 0, null, null );
		mSmileLayout = (LinearLayout)findViewById(R.id.linearlayout_smile);
		mListView    = (ListView)findViewById(R.id.listview);
	
		mListView.setOnItemClickListener( itemClickListener );

		// Fills the shared list that the adapter reads.
		RealReportDB.getInstance().getReportData( mReportList );
		
		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter( mAdapter );
	}

	// 刷新数据(在添加汇报后，数据有更新时调用)
	public void refresh()
	{
		mReportList.clear();
		RealReportDB.getInstance().getReportData( mReportList );
		if(mReportList.size() > 0)
		{
			mSmileLayout.setVisibility( View.GONE );
		}else
		{
			mSmileLayout.setVisibility( View.VISIBLE );
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/** 已汇报列表适配器 */
	private class AlreadyReportedAdapter extends BaseAdapter
	{

		public int getCount()
		{
			return mReportList != null ? mReportList.size() : 0;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			
			if(convertView == null) 
			{
				// Each row is inflated once and its views cached in a ViewHolder tag, so recycled
				// rows skip findViewById.
				convertView = LayoutInflater.from(AlreadyReportedActivity.this).inflate(R.layout.common_2_line_round_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView)convertView.findViewById(R.id.text_two_line_item_1);//开始时间
				holder.tx2 = (TextView)convertView.findViewById(R.id.text_two_line_item_2);//开始时间值
				holder.tx3 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);//结束时间
				holder.tx4 = (TextView)convertView.findViewById(R.id.text_two_line_item_6);//结束时间值
				convertView.setTag(holder);
			}
			else
			{
				holder  =(ViewHolder)  convertView.getTag();
			}	
			
			holder.tx1.setText(getResources().getText(R.string.start_time));
			holder.tx2.setText(mReportList.get(position).getStartTime());
			holder.tx3.setText(getResources().getText(R.string.end_time));
			// Unit 0 is pixels, matching getDimension, which already returns a scaled pixel size.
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

/*
 * Lets the user pick an exception reason from a two-level list and returns its numeric code to the
 * caller. Level 0 offers a later make-up visit, which returns at once, or a no-make-up request,
 * which switches mLevel to 1 and shows three further reasons. Each pick goes through
 * setResultData, which puts the code under "ExceptionReasonID" with RESULT_OK and finishes. Back
 * and home step from level 1 to level 0, and at level 0 they close the screen without setting a
 * result.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonActivity;

import java.util.ArrayList;

public class SelectExceptionReasonActivity extends CommonActivity {

	/**
	 * Row i holds the labels shown at level i; the click handler maps positions in these rows to
	 * codes, so reordering labels changes which code is returned.
	 */
	private String[][] allDatas = new String[][]{new String[]{"日后补访", "不补访申请"},new String[]{"培训","会议", "其他特殊情况"}};
	private ArrayList<String> data = new ArrayList<String>();
	/**
	 * This defaults to 0, so the first list shown is the top level.
	 */
	private int mLevel;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.shopmanage_choosechannelactivity);
		setCustomTitle(R.string.shopmanage_choosechannelactivity_channelchoose);
		findViewById(R.id.smile).setVisibility(View.GONE);

		mListView = (ListView) findViewById(R.id.listview_record);
		mListView.setOnItemClickListener(selcectListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt for the current level each time the screen resumes.
		resetAdapter();
	}

	/**
	 * @Description:按当前层级刷新列表
	 */
	private void resetAdapter() {
		// data is shared with the adapter, and a fresh adapter is set afterwards so the list
		// redraws with the new level's labels.
		data.clear();
		for (int i = 0; i < allDatas[mLevel].length; i++) {
			data.add(allDatas[mLevel][i]);
		}
		SelectReasonAdapter adapter = new SelectReasonAdapter();
		mListView.setAdapter(adapter);
	}

	 
	private AdapterView.OnItemClickListener selcectListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Codes by level and position are: level 0 position 0 gives 3, and level 1 positions
			// 0, 1 and 2 give 2, 1 and 4.
			switch(mLevel)
			{
			case 0:
				if(position == 0)//日后补访
				{
					selectId = 3;
					setResultData();
				}
				else//不补访申请
				{
					mLevel = 1;
					resetAdapter();
				}
				break;
			case 1:
				if(position == 0)
				{
					selectId = 2;
					setResultData();
				}
				else if(position == 1)
				{
					selectId = 1;
					setResultData();
				}
				else if(position == 2)
				{
					selectId = 4;
					setResultData();
				}
				break;
			}

		}
	};
	/**
	 * This is assigned just before setResultData, which reads it.
	 */
	private int selectId;

	/**
	 * Shared by back and home: at level 1 it returns to the top list instead of closing.
	 */
	private void finishClick() {
		if (mLevel == 0) {
			finish();
		} else{
			mLevel = 0;
			resetAdapter();
		}
	}
	
	/**
	*  描述：      返回选择的异常原因并关闭界面
	 */
	 protected void setResultData(){
		 Intent resultIntent = new Intent();
		 Bundle resultBundle = new Bundle();
		 resultBundle.putInt("ExceptionReasonID", selectId);
		 resultIntent.putExtras(resultBundle);
		 setResult(RESULT_OK,resultIntent);
		 finish();
	 }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finishClick();
		}
		// Every options item is reported as handled, not only home.
		return true;
	}

	@Override
	public void onBackPressed() {
		finishClick();
	}

	/**
	 * 类描述：原因列表适配器
	 * 
	 */
	private class SelectReasonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled row views reuse the holder stored in their tag, so the TextView is looked
			// up only once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectExceptionReasonActivity.this).inflate(R.layout.common_listview_item, parent, false); 
				holder = new ViewHolder();
				holder.tv = (TextView)convertView.findViewById(R.id.text_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tv.setText(data.get(position));
			return convertView;
		}
	}

	private class ViewHolder {
		TextView tv;
	}
}

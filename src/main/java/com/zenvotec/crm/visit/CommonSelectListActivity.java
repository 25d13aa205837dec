/*
 * Shows a list of labels with check marks and lets the user toggle any of them. The caller passes
 * a "Title", the "ChooseItem" labels and a parallel "SelectedItem" array of 0/1 flags. The list is
 * set up only when both arrays exist and have equal length. Taps flip flags in that array in
 * place, ChooseAdapter draws from it, and the finish button returns it under "SelectedItem" with
 * RESULT_OK.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

public class CommonSelectListActivity extends Activity{
	private ChooseAdapter 	mAdapter;
	private ListView mListView;
	private String mStrTitle = "选择";
	private String[] mChooseItem;
	/**
	 * Same length as mChooseItem whenever the list is shown; 1 means selected.
	 */
	private int[] mSelectedItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.common_listview1);
		String title = getIntent().getStringExtra("Title");
		if(title != null)
			mStrTitle = title;
		mChooseItem = getIntent().getStringArrayExtra("ChooseItem");
		mSelectedItem = getIntent().getIntArrayExtra("SelectedItem");
		
		mAdapter = new ChooseAdapter();
		initTitleBar();
		
		// Missing or mismatched arrays leave the screen with only the title bar, and no list view
		// gets the adapter.
		if(mSelectedItem != null && mChooseItem != null && mSelectedItem.length == mChooseItem.length)
			initControlView();
	}
	
	
	/**
	 * 完成点击事件的监听
	 */
	private ZenvotecOnClickListener finishListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			Bundle resultBundle = new Bundle();
			Intent resultIntent = new Intent();
			// Returns the flags as toggled so far, or null if the caller passed none.
			resultBundle.putIntArray("SelectedItem", mSelectedItem);
			resultIntent.putExtras(resultBundle);
			CommonSelectListActivity.this.setResult(RESULT_OK, resultIntent);
			finish();
		}

	};
	
	
	/*
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TextView textTitle = (TextView) findViewById(R.id.commontitle_textview);
		textTitle.setText(mStrTitle);
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(finishListener);
		btnFinish.setText("完成");
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Ends without setting a result, so the caller sees RESULT_CANCELED and the
				// toggles are dropped.
				finish();
			}

		});
	}
	
	
	
	/*
	 * 初始化数据
	 */
	private void initControlView() {
		mListView = (ListView)findViewById(R.id.listview);		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int selectIndex, long arg3) {
				// Any value other than 0 counts as set and toggles to 0, so a 2 becomes 0 on the
				// first tap.
				if(mSelectedItem[selectIndex] == 0)
					mSelectedItem[selectIndex] = 1;
				else
					mSelectedItem[selectIndex] = 0;
				// Redraws so the check mark matches the flipped flag.
				mAdapter.notifyDataSetChanged();
			}		
		});
	}
	
	
	
	@Override
	protected void onResume() {

		super.onResume();		
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	protected void onDestroy() {

		super.onDestroy();	
		if(mChooseItem != null)
			mChooseItem = null;
		if(mSelectedItem != null)
			mSelectedItem = null;
		if(mAdapter != null)
			mAdapter = null;
	}
	
	
	private class ChooseAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Reached only after onCreate has checked that mChooseItem exists.
			return mChooseItem.length;
		}

		@Override
		public Object getItem(int position) {
			// Callers work by position against the two arrays, so no item object is supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			ViewHolder holder;
			// Rows are inflated once and then reused; the holder saves the findViewById lookups on
			// reuse.
			if(convertView == null){
				convertView = LayoutInflater.from(CommonSelectListActivity.this).inflate(R.layout.choose_list_item, null);
				holder = new ViewHolder();
				holder.mTxt = (TextView)convertView.findViewById(R.id.list_text);
				holder.mImage = (ImageView)convertView.findViewById(R.id.is_select);
				convertView.setTag(holder);				
			}
			else
				holder = (ViewHolder)convertView.getTag();
			
			holder.mTxt.setText(mChooseItem[position]);
			// Only exactly 1 shows as selected; every other value draws the unselected image.
			if(mSelectedItem[position] == 1)
				holder.mImage.setImageResource(R.drawable.multi_select);
			else
				holder.mImage.setImageResource(R.drawable.multi_unselect);
		
			
			return convertView;
		}
		
		class ViewHolder{
			TextView mTxt;
			ImageView mImage;
		}		
	}
}

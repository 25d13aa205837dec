/*
 * Shows a finished achievement query. The product rows arrive serialized in the intent extra mData
 * and are shown in an expandable list, with a title built from the startTime and endTime extras.
 * Only one group is open at a time, and the left title button closes the screen.
 */
package com.zenvotec.crm.achievementquery;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;

public class AchievementQueryResultActivity extends Activity {
	
	private SQLiteDatabase sqLiteDatabase;
	
	private String startTimeStr = "";
	private String endTimeStr = "";
	private TextView textViewTitle;
	private String titleStr;
	private ArrayList<AchievementForm> mData;
	private ListView mListView;
	private ExpandableListView mExpandListView;
	private AchievementResultAdapter mAdapter;
	private ExpandableListResuleAdapter mExpandAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievement_query_result);

		sqLiteDatabase = ((CrmApplication)this.getApplication()).getSQLDatabase();
		startTimeStr = getIntent().getStringExtra("startTime");
		endTimeStr = getIntent().getStringExtra("endTime");
		
		// startTime must be present because equals is called on it. A preset label (today, this
		// month, last month) becomes the title as is. Otherwise the first two characters of each
		// time string are dropped and the two are joined with '-'.
		if (startTimeStr.equals("今日") || startTimeStr.equals("本月") || startTimeStr.equals("上个月"))
		{
			titleStr = startTimeStr;
		}
		else
		{
			titleStr = startTimeStr.substring(2, startTimeStr.length()) + "-" + endTimeStr.substring(2, endTimeStr.length());
		}
		
		initTitleBar();
		
		// Cast back from the Serializable extra; AchievementForm implements Serializable so the
		// list can travel in the intent.
		mData = (ArrayList<AchievementForm>) getIntent().getSerializableExtra("mData");		
		mListView = (ListView) findViewById(R.id.achievement_query_result_listview);
		mExpandListView = (ExpandableListView) findViewById(R.id.expandablelistview);
		// The plain list view stays hidden; only the expandable list is used on this screen.
		mListView.setVisibility(View.GONE);
		mExpandListView.setVisibility(View.VISIBLE);
		
		mExpandAdapter = new ExpandableListResuleAdapter(mData, this, sqLiteDatabase);
		mExpandListView.setAdapter(mExpandAdapter);
		
		mExpandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapsing every other group keeps at most one open; the loop walks mData.size()
				// groups.
				int groupCount = mData.size();

	            for (int i = 0; i < groupCount; i++) {

	                if (i != groupPosition) {

	                    mExpandListView.collapseGroup(i);

	                }
	            }
	            // Moves the list's selection to the expanded group so it comes into view.
	            mExpandListView.setSelectedGroup(groupPosition);
	            
			}
		});
	}
	
	private void initTitleBar()
	{
		Button btnRight = (Button)findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);
		
		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		if (startTimeStr.equals("今日") || startTimeStr.equals("本月") || startTimeStr.equals("上个月"))
		{
			// Preset labels get a suffix meaning achievement status, while custom ranges show only
			// the range itself.
			textViewTitle.setText(titleStr + "业绩情况");
		}
		else
		{
			textViewTitle.setText(titleStr);
		}
		

		Button btnSearch = (Button)findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener(){

			@Override
			public void onNewClick(View v) {
				AchievementQueryResultActivity.this.finish();
				
			}
			
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if (mData != null)
			mData = null;
		if (mAdapter != null)
			mAdapter = null;
		if (mExpandAdapter != null)
			mExpandAdapter = null;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the saved title replaces the one just rebuilt from the
		// extras; the title text view is not updated here.
		titleStr = savedInstanceState.getString("titleStr");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("titleStr", titleStr);
	}
}

/*
 * Lists the visit records saved for one date, passed in the "date" extra. onCreate reads the date,
 * loads the matching rows from table_visitrecord into visitRecordInfo, and hands that list to
 * VisitRecordDetailAdapter. The title shows the date, and the left button closes the screen.
 */
package com.zenvotec.crm.tools;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;

public class VisitRecordDetailActivity extends Activity {

	private SQLiteDatabase mSQLiteDatabase = null;
	private VisitRecordInfo mVisitRecordInfo;
	/**
	 * This list is filled only by QueryInfo and is passed by reference to the adapter.
	 */
	private ArrayList<VisitRecordInfo> visitRecordInfo = new ArrayList<VisitRecordInfo>();
	private TextView textViewTitle;
	private VisitRecordDetailAdapter mAdapter;
	private ListView listView;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_record_list);
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		date = getIntent().getStringExtra("date");
		// QueryInfo must run after the database and date are set, since it uses both.
		QueryInfo();
		listView = (ListView) findViewById(R.id.visit_record_listview);
		initTitleBar();

		if (visitRecordInfo != null) {
			mAdapter = new VisitRecordDetailAdapter(visitRecordInfo,
					VisitRecordDetailActivity.this);
			listView.setAdapter(mAdapter);
		}
	}

	private void initTitleBar() {
		Button btnSearch = (Button) findViewById(R.id.common_btn_right);
		btnSearch.setVisibility(View.INVISIBLE);

		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText(date+"拜访记录");

		btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				VisitRecordDetailActivity.this.finish();
			}
		});
	}

	/**
	 * Runs a distinct query on all columns where date equals the extra, and rows come in table
	 * order. Each row becomes a new VisitRecordInfo holding shotname, time and visittype. No
	 * matching rows leaves the list empty, and the cursor is closed once reading ends.
	 */
	private void QueryInfo() {
		Cursor cur = null;
		visitRecordInfo.clear();
		cur = mSQLiteDatabase.query(true, "table_visitrecord", null,
				"date = ?", new String[] {date }, null, null,
				null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				mVisitRecordInfo = new VisitRecordInfo();
				int index = cur.getColumnIndex("shotname");
				mVisitRecordInfo.setName(cur.getString(index));
				index = cur.getColumnIndex("time");
				mVisitRecordInfo.setTime(cur.getString(index));
				index = cur.getColumnIndex("visittype");
				mVisitRecordInfo.setType(cur.getString(index));
				visitRecordInfo.add(mVisitRecordInfo);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	@Override   
	protected void onSaveInstanceState(Bundle outState) {   
	    super.onSaveInstanceState(outState);   
	    // The date is saved under the same "date" key the intent used.
	    outState.putString("date", date);
	}   

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		date = savedInstanceState.getString("date");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}

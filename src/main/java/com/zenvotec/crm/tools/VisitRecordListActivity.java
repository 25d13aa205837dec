/*
 * Shows the distinct visit dates from table_visitrecord, newest first, and opens
 * VisitRecordDetailActivity for a tapped date. QueryDate reads every row backwards and folds runs
 * of equal dates into tmpList. When more than 30 dates remain, it deletes the rows of the last
 * date in the list. With no rows, tmpList stays null and no adapter is set.
 */
package com.zenvotec.crm.tools;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;

public class VisitRecordListActivity extends Activity {

	private SQLiteDatabase mSQLiteDatabase = null;
	private String[] visitDateArray;
	private ArrayList<String> tmpList;
	private TextView textViewTitle;
	private VisitRecordListAdapter mAdapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_record_list);
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		listView = (ListView) findViewById(R.id.visit_record_listview);
		initTitleBar();
		QueryDate();

		if (tmpList != null) {
			mAdapter = new VisitRecordListAdapter(tmpList, VisitRecordListActivity.this);
			listView.setAdapter(mAdapter);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The tapped date becomes the key the detail screen queries by.
				intent.putExtra("date", tmpList.get(position));
				intent.setClass(VisitRecordListActivity.this, VisitRecordDetailActivity.class);
				startActivity(intent);
				
			}
		});
	}

	private void initTitleBar() {
		Button btnSearch = (Button) findViewById(R.id.common_btn_right);
		btnSearch.setVisibility(View.INVISIBLE);

		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("拜访记录查看");

		btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				VisitRecordListActivity.this.finish();
			}
		});
	}

	private void QueryDate() {
		visitDateArray = null;
		Cursor cur = null;

		// The query is distinct over all columns, so one date still yields a row for each record
		// that differs. visitDateArray gets one entry per row.
		cur = mSQLiteDatabase.query(true, "table_visitrecord", null, null,
				null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			// 从最后一条记录往前读取，使最新日期排在前面
			cur.moveToLast();
			visitDateArray = new String[cur.getCount()];
			int i = 0;
			do {
				int index = cur.getColumnIndex("date");
				visitDateArray[i] = cur.getString(index);
				i = i + 1;
			} while (cur.moveToPrevious());
		}

		if (cur != null) {
			cur.close();
		}

		if (visitDateArray != null) {
			tmpList = new ArrayList<String>();
			// Only adjacent repeats are dropped, because each date is compared with the last one
			// added: dates A, A, B, A give A, B, A. Index 0 is added before the loop, so the
			// loop's first pass always matches and adds nothing.
			tmpList.add(visitDateArray[0]);
			for (int j = 0; j < visitDateArray.length; j++) {
				if (!visitDateArray[j].equals(tmpList.get(tmpList.size() - 1))) {
					tmpList.add(visitDateArray[j]);
				}
			}
		}
		
		// 超过30天时删除最早一天的记录
		if(tmpList != null && tmpList.size() > 30) {
			// At most one date is removed per call, so 32 dates leave 31 until the next query. The
			// deleted date is the list's last entry, which came from the cursor's first row.
			Database db = new Database();
			db.DeleteDataByStr(mSQLiteDatabase, "table_visitrecord", "date", tmpList.get(tmpList.size()-1));
			tmpList.remove(tmpList.size()-1);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the raw per-row array is saved, while tmpList is rebuilt from the database in
		// onCreate.
		outState.putStringArray("visitDateArray", visitDateArray);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		visitDateArray = savedInstanceState.getStringArray("visitDateArray");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

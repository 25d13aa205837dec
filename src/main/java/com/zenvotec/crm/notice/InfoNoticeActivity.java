/*
 * Shows saved notices, newest begin time first, then saved files, newest modify time first, in one
 * two-line list. Both come from the app's shared SQLite database. The list is rebuilt in onResume,
 * so a notice marked read on click shows as read once the user comes back. Each row is a map in
 * mData. The click handler tells notice rows from file rows by whether the "messageid" value is
 * non-null.
 */
package com.zenvotec.crm.notice;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信息公告列表：本地保存的通知公告（table_dn_querymsgnoticeack）和公告文件（table_dn_queryfileack）。
 * 点通知打开 NoticeContentAcitvity 并记为已读，点文件打开 InfoContentActivity 下载查看。
 */
public class InfoNoticeActivity extends Activity {
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Row maps in display order; the click position indexes this list directly, so it must be
	 * rebuilt together with the adapter. Notice rows hold messageid, title, info, files and time;
	 * file rows hold fileid, title and time.
	 */
	private ArrayList<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_notice);
		mSQLiteDatabase = CrmApplication.getApp().getSQLDatabase();
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.commontitle_textview)).setText("信息公告");
		Button btnLeft = (Button) findViewById(R.id.common_btn_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> item = mData.get(position);
				Intent intent = new Intent();
				// File rows have no "messageid" key, so get returns null and the else branch opens
				// the file screen.
				if (item.get("messageid") != null) {
					ContentValues cv = new ContentValues();
					// State 1 is the value loadData shows as read. The row is updated before the
					// content screen opens, so the list reads it as read on return.
					cv.put("state", 1);
					mSQLiteDatabase.update("table_dn_querymsgnoticeack", cv, "messageid=?", new String[] { item.get("messageid") });
					// The id column is read as text in loadData and converted to an int for the
					// extra.
					intent.putExtra("messageId", GpsUtils.strToInt(item.get("messageid")));
					intent.putExtra("title", item.get("title"));
					intent.putExtra("content", item.get("info"));
					intent.putExtra("files", item.get("files"));
					intent.setClass(InfoNoticeActivity.this, NoticeContentAcitvity.class);
				} else {
					intent.putExtra("infotype", 1);
					intent.putExtra("fileid", GpsUtils.strToInt(item.get("fileid")));
					intent.putExtra("filename", item.get("title"));
					intent.setClass(InfoNoticeActivity.this, InfoContentActivity.class);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the first one after onCreate, so changes made while
		// another screen was on top appear.
		loadData();
	}

	private void loadData() {
		// Clearing first keeps rows from doubling each time the screen resumes.
		mData.clear();
		Cursor cur = mSQLiteDatabase.query("table_dn_querymsgnoticeack", null, null, null, null, null, "begintime desc");
		while (cur.moveToNext()) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("messageid", cur.getString(cur.getColumnIndex("messageid")));
			item.put("title", cur.getString(cur.getColumnIndex("title")));
			item.put("info", cur.getString(cur.getColumnIndex("info")));
			item.put("files", cur.getString(cur.getColumnIndex("files")));
			// The second line is the begin time plus a read mark. State 1 gives "  已读"; any other
			// value, including 0, gives "  未读".
			item.put("time", cur.getString(cur.getColumnIndex("begintime"))
					+ (cur.getInt(cur.getColumnIndex("state")) == 1 ? "  已读" : "  未读"));
			mData.add(item);
		}
		// Each cursor is closed before the next query reuses the variable.
		cur.close();
		cur = mSQLiteDatabase.query("table_dn_queryfileack", null, null, null, null, null, "modifytime desc");
		while (cur.moveToNext()) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("fileid", cur.getString(cur.getColumnIndex("fileid")));
			item.put("title", cur.getString(cur.getColumnIndex("filename")));
			item.put("time", cur.getString(cur.getColumnIndex("modifytime")));
			mData.add(item);
		}
		cur.close();
		// A new adapter is set on each load, mapping title to text1 and time to text2. File rows
		// therefore show only the modify time, with no read mark.
		mListView.setAdapter(new SimpleAdapter(this, mData, android.R.layout.simple_list_item_2,
				new String[] { "title", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}

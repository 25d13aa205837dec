/*
 * Lists every row of the table_memomanage SQLite table, sorted by start date and then by end date,
 * and lets the user open, add or delete memos. updateAdapter reloads rows into mData, which is the
 * same list object MemoManageAdapter holds, so every reload is followed by notifyDataSetChanged. A
 * tap opens MemoDetailActivity and marks the row read. A long press asks for confirmation before
 * deleting. The right title button starts NewMemoActivity with a memo id, and onResume reloads the
 * list so changes made on other screens appear.
 */
package com.zenvotec.crm.memomanage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**备忘信息列表
 */
public class MemoManageActivity extends Activity {
	
	private ListView mListView; //备忘信息列表控件
	private MemoManageAdapter mAdapter;//备忘信息列表适配器
	private MemoManageInfo mMemoManageInfo; //备忘信息数据结构
	/**
	 * The adapter holds this same list object. It is refilled in place, and list positions refer
	 * to its sorted order.
	 */
	private ArrayList<MemoManageInfo> mData; //备忘信息列表数据集
	/**
	 * Position of the last long press. The confirm callback reads it later, so it is also kept in
	 * the saved state.
	 */
	private int deletePosition;
	private CrmApplication crmApplication;//全局变量
    private SQLiteDatabase mSQLiteDatabase = null;// 数据库变量
    private LinearLayout promptLayout;
    private TextView textViewTitle;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memo_manage);
		promptLayout = (LinearLayout) findViewById(R.id.smile);
		crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
		Global.G.setMemoNum(0);
		initTitleBar();
        
		mListView = (ListView) findViewById(R.id.memo_manage_listview);
		mData = new ArrayList<MemoManageInfo>();
		// Fills mData before the adapter is built so the first layout already has rows. onResume
		// reloads it again right after.
		initData();
		mAdapter = new MemoManageAdapter(mData, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("content", mData.get(position).getContent());
				intent.putExtra("startTime", mData.get(position).getStartTime());
				intent.putExtra("endTime", mData.get(position).getEndTime());
				intent.putExtra("id", mData.get(position).getId());
				intent.setClass(MemoManageActivity.this, MemoDetailActivity.class);
				MemoManageActivity.this.startActivity(intent);
				ContentValues cv = new ContentValues();
				cv.put("state", "已读");
				// Marks the row read by its _id. The adapter shows the read image for "已读", and
				// the change shows when onResume reloads on return.
				mSQLiteDatabase.update("table_memomanage", cv, "_id=" + mData.get(position).getId(), null);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(position);
				// Returning true consumes the long press.
				return true;
			}
		});
		
	}
	@Override
	protected void onResume() {
		
		// Reloads from the database on every return. The prompt layout is visible only when the
		// list is empty.
		updateAdapter();
		mAdapter.notifyDataSetChanged();
		if (mData.size() > 0) {
			promptLayout.setVisibility(View.GONE);
		} else {
			promptLayout.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	private void initData() {

		updateAdapter();
	}

	private void initTitleBar() {

		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("新增");
		btnRight.setWidth(Global.G.getTwoWidth());
		btnRight.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				int memoId = 0;
				// Passes the _id of the last memo in sorted order, or 0 when the list is empty.
				// NewMemoActivity deletes that row when the table already holds 20 or more memos.
				if (mData.size() > 0) {
					memoId = mData.get(mData.size()-1).getId();
				}
				intent.putExtra("memoId", memoId);
				intent.setClass(MemoManageActivity.this, NewMemoActivity.class);
				MemoManageActivity.this.startActivity(intent);
				
			}
		});

		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("备忘管理");

		Button btnLeft = (Button) findViewById(R.id.common_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setWidth(Global.G.getTwoWidth());
		btnLeft.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				MemoManageActivity.this.finish();
			}

		});

	}
	public void updateAdapter() {

		// Clears and refills rather than replacing the list, because the adapter keeps a reference
		// to this object.
		mData.clear();
	
		// 查询所有备忘信息
		Cursor cur = mSQLiteDatabase.query(true, "table_memomanage", null, null, null, null,
				null, null, null);
		// The count guard stops the do-while from reading a row when the query returns nothing.
		if ( cur != null && cur.getCount() > 0 ) {
			cur.moveToFirst();
			do {
				mMemoManageInfo = new MemoManageInfo();
				int index= cur.getColumnIndex("starttime");
				mMemoManageInfo.setStartTime(cur.getString(index));
				index= cur.getColumnIndex("endtime");
				mMemoManageInfo.setEndTime(cur.getString(index));
				index= cur.getColumnIndex("content");
				mMemoManageInfo.setContent(cur.getString(index));
				index= cur.getColumnIndex("state");
				mMemoManageInfo.setState(cur.getString(index));
				index= cur.getColumnIndex("_id");
				mMemoManageInfo.setId(cur.getInt(index));
				mData.add(mMemoManageInfo);
			} while ( cur.moveToNext() );
		}
		if(cur != null)
			cur.close();
		
		
		// Returns 1, placing memo1 after memo2, when GpsUtils.isStartDateBeforeEndDate(start1,
		// start2) is true, and -1 otherwise. When the start strings are equal, the end strings
		// decide the same way. It never returns 0, so memos with identical dates are still ordered
		// by the helper's result.
		Comparator<MemoManageInfo> comparator = new Comparator<MemoManageInfo>() {
			@Override
			public int compare(MemoManageInfo memo1, MemoManageInfo memo2) {
				int result = 1;
				String startTime1 = memo1.getStartTime();
				String startTime2 = memo2.getStartTime();
				String endTime1 = memo1.getEndTime();
				String endTime2 = memo2.getEndTime();
				if (!startTime1.equals(startTime2)) {
					if (GpsUtils.isStartDateBeforeEndDate(startTime1, startTime2)) {
						result = 1;
					} else {
						result = -1;
					}
				} else {
					if (GpsUtils.isStartDateBeforeEndDate(endTime1, endTime2)) {
						result = 1;
					} else {
						result = -1;
					}
				}
				return result;
			}
		};
		Collections.sort(mData, comparator);
	
	}
	public void showDeleteDialog(int position) {
		
		// Stored in a field because the dialog callback runs after this method has returned.
		deletePosition = position;
		String mMsgHint = "是否要删除此备忘记录？";
		new DialogView(this, new DialogView.ConfirmListener() {

			@Override
			public void onClick() {
				// Deletes by the memo's _id, then reloads and re-sorts, so later positions shift.
				// The empty prompt is updated the same way as in onResume.
				mSQLiteDatabase.delete("table_memomanage", "_id=" + mData.get(deletePosition).getId(), null);
				updateAdapter();
				mAdapter.notifyDataSetChanged();
				if (mData.size() > 0) {
					promptLayout.setVisibility(View.GONE);
				} else {
					promptLayout.setVisibility(View.VISIBLE);
				}
			}
		}, mMsgHint).show();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending delete position across recreation of the activity.
		outState.putInt("deletePosition", deletePosition);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		deletePosition = savedInstanceState.getInt("deletePosition");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mData = null;
	}
}

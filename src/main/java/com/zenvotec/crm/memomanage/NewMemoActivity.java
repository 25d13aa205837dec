/*
 * Builds a one-section form with a start date row, an end date row and a text row, and saves a new
 * memo into table_memomanage with state "未读". Picking a date stores it both in startTime or
 * endTime, which validation reads, and in the matching form row. On save, the text and both dates
 * are checked in a fixed order. If the table already has 20 or more rows, the row whose _id equals
 * memoId is deleted before the insert. loadData must fill datas before commonView receives its
 * data source.
 */
package com.zenvotec.crm.memomanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedList;

/**新增备忘信息
 */
public class NewMemoActivity extends BaseActivity {

	/**
	 * The form's single section. Rows 0, 1 and 2 are the start date, end date and text rows, and
	 * those indexes are used directly below.
	 */
	private LinkedList<Data> obj1;
    private SQLiteDatabase mSQLiteDatabase = null;// 数据库变量
	/**
	 * Stays "" until a date is picked. Validation treats "" as not chosen.
	 */
	private String startTime = "";
    private String endTime = "";
    private String content ;
    private Calendar calendar;
    private int memoId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrmApplication app = (CrmApplication) getApplication();
	    mSQLiteDatabase = app.getSQLDatabase();
	    calendar = Calendar.getInstance();
	    // Defaults to 0 when the extra is absent. The list screen sends the _id of its last sorted
	    // memo.
	    memoId = getIntent().getIntExtra("memoId", 0);
		commonView.init("新增备忘信息", "保存", new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				NewMemoActivity.this.finish();
			}
		}, new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Row 2 is the text row added in loadData, and its content field carries what the
				// user typed.
				content = obj1.get(2).content;
				if (content.equals("")) {
					Toast.makeText(NewMemoActivity.this, "请输入备忘信息", Toast.LENGTH_SHORT).show();
					return;
				} else if (startTime.equals("") && !endTime.equals("")) {
					Toast.makeText(NewMemoActivity.this, "请选择开始日期", Toast.LENGTH_SHORT).show();
					return;
				} else if (endTime.equals("") && !startTime.equals("")){
					Toast.makeText(NewMemoActivity.this, "请选择结束日期", Toast.LENGTH_SHORT).show();
					return;
				} else if (startTime.equals("") && endTime.equals("")){
					Toast.makeText(NewMemoActivity.this, "请选择开始和结束日期", Toast.LENGTH_SHORT).show();
					return;
				} else if (!GpsUtils.isStartDateBeforeEndDate(startTime, endTime)) {
					Toast.makeText(NewMemoActivity.this, "开始日期不能大于结束日期", Toast.LENGTH_SHORT).show();
					return;
				} else {
					Cursor mCursor = mSQLiteDatabase.query(true,
							"table_memomanage", null, null, null, null,
							null, null, null);
					// At 20 or more rows, the row whose _id equals memoId is removed first. If no
					// row has that id, nothing is deleted and the table grows past 20.
					if (mCursor.getCount() >= 20) {
						mSQLiteDatabase.delete("table_memomanage", "_id=" + memoId, null);
					}
					mCursor.close();
		    		ContentValues cv = new ContentValues();
		    	    cv.put("starttime", startTime);
		    	    cv.put("endtime", endTime);
		    	    cv.put("content", content);
		    	    cv.put("state", "未读");
		    	    // SQLiteDatabase.insert returns the new row id, or -1 on error. Only a
		    	    // positive id counts as saved and closes the screen.
		    	    if (mSQLiteDatabase.insert("table_memomanage", null, cv) > 0) {
		    	    	Toast.makeText(NewMemoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
		    	    	NewMemoActivity.this.finish();
		    	    } else {
		    	    	Toast.makeText(NewMemoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
		    	    }
				}
			}
		});
		// Must run before setDataSource so datas already holds the section.
		loadData();
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);
	}
	
	private void loadData() {
		obj1 = new LinkedList<Data>();
		obj1.add(new Data("开始日期：", "", "请选择",
				R.drawable.down_arrow, R.layout.text_listview_item, 0));
		obj1.add(new Data("结束日期：", "", "请选择",
				R.drawable.down_arrow, R.layout.text_listview_item, 0));
		
		obj1.add(new Data("", R.layout.edittext_only_listview_item, 200, "请输入"));
		datas.add(obj1);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the picked dates, text and target id across recreation of the activity.
		outState.putString("startTime", startTime);
		outState.putString("endTime", endTime);
		outState.putString("content", content);
		outState.putInt("memoId", memoId);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		startTime = savedInstanceState.getString("startTime");
		endTime = savedInstanceState.getString("endTime");
		content = savedInstanceState.getString("content");
		memoId = savedInstanceState.getInt("memoId");
	}
	
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		if ( indexPath.getRow() == 0 ) {
			int year;
			int month;
			int day;
			// With no start date yet, the picker opens on today's date from calendar. Otherwise it
			// opens on the chosen date, and subtracting 1 from the parsed month makes both
			// branches pass the same 0-based month that Calendar.MONTH uses.
			if ( startTime.length() == 0 ) {
				year = calendar.get(Calendar.YEAR);
			} else {
				year = GpsUtils.getDateBytes(startTime)[0];
			}
			if ( startTime.length() == 0 ) {
				month = calendar.get(Calendar.MONTH);
			} else {
				month = GpsUtils.getDateBytes(startTime)[1]-1;
			}
			if ( startTime.length() == 0 ) {
				day = calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				day = GpsUtils.getDateBytes(startTime)[2];
			}
			new ZenvotecDateView( this, new ZenvotecDateView.DateListener() {
				
				@Override
				public void onDateChange(int year, int month, int day) {
					// Pads month and day to two digits, so 3 becomes "03", and joins year, month
					// and day with "-".
					DecimalFormat decimal = new DecimalFormat("00");
					StringBuffer sb = new StringBuffer();
					sb.append(year) ;
					sb.append("-");
					sb.append(decimal.format(month)) ;
					sb.append("-");
					sb.append(decimal.format(day));
					startTime = sb.toString();
					// Row 0 of section 0 is the start row. Its hint is cleared and section 0 is
					// redrawn to show the date.
					datas.get(0).get(0).content = startTime;
					datas.get(0).get(0).hint = null;
					commonView.refreshListView(0);
				}
			}, year, month, day );
			
		} else if ( indexPath.getRow() == 1 ) {
			int year;
			int month;
			int day;
			// Same defaulting as the start row, but based on endTime.
			if ( endTime.length() == 0 ) {
				year = calendar.get(Calendar.YEAR);
			} else {
				year = GpsUtils.getDateBytes(endTime)[0];
			}
			if ( endTime.length() == 0 ) {
				month = calendar.get(Calendar.MONTH);
			} else {
				month = GpsUtils.getDateBytes(endTime)[1]-1;
			}
			if ( endTime.length() == 0 ) {
				day = calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				day = GpsUtils.getDateBytes(endTime)[2];
			}
			new ZenvotecDateView(this, new ZenvotecDateView.DateListener() {
				
				@Override
				public void onDateChange(int year, int month, int day) {
					DecimalFormat decimal = new DecimalFormat("00");
					StringBuffer sb = new StringBuffer();
					sb.append(year) ;
					sb.append("-");
					sb.append(decimal.format(month)) ;
					sb.append("-");
					sb.append(decimal.format(day));
					endTime = sb.toString();
					// Row 1 of section 0 is the end date row, updated the same way as the start
					// row.
					datas.get(0).get(1).content = endTime;
					datas.get(0).get(1).hint = null;
					commonView.refreshListView(0);
				}
			}, year, month, day );
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		obj1 = null;
	}
	
}

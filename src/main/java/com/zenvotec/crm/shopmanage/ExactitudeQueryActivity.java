/*
 * Collects four search terms (name, legal person, phone, address) in a one-row form. When the
 * query button is pressed, it turns them into a LIKE filter on table_dn_queryshopitemack. The
 * table is queried here only to test whether any shop matches. On a hit, the selection string, its
 * arguments and the isTemp flag go to ExactitudeQueryListActivity, which runs the same query again
 * itself. The form contents live in datas and are copied to and from the saved-instance Bundle
 * when the activity is recreated.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.LinkedList;

public class ExactitudeQueryActivity extends BaseActivity {
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Copies of the four form fields, refreshed from datas on every query click and on every state
	 * save.
	 */
	private String name, responsable, phone, address;
	/**
	 * Set by the caller's Intent. When true, an all-empty form is accepted and lists every row
	 * instead of showing a warning.
	 */
	private boolean isTemp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		isTemp = getIntent().getBooleanExtra("isTemp", false);
		commonView.init("精确查询", "查询", new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Indexes 0 to 3 follow the order in which the rows are added in onCreate: name,
				// legal person, phone, address.
				name = datas.get(0).get(0).content;
				responsable = datas.get(0).get(1).content;
				phone = datas.get(0).get(2).content;
				address = datas.get(0).get(3).content;
				// An empty form is rejected only outside temp mode. In temp mode it falls through
				// to the unfiltered query below.
				if (name.equals("") && responsable.equals("") && phone.equals("") && address.equals("") && !isTemp) {
					Toast.makeText(ExactitudeQueryActivity.this, "查询条件不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					StringBuffer sb = new StringBuffer();
					sb.append("shortname like ? ");
					sb.append("and ");
					sb.append("responsableman like ? ");
					sb.append("and ");
					sb.append("linkmobile like ? ");
					sb.append("and ");
					sb.append("customeraddress like ? ");

					String selection = sb.toString();
					// Each term is wrapped in % so it matches anywhere in its column. A blank term
					// becomes "%%", which in SQLite matches any non-NULL value. So a blank field
					// does not narrow the search, but rows with NULL in that column still drop
					// out. For example, name "Li" alone gives {"%Li%","%%","%%","%%"}.
					String[] selectionArgs = { "%" + name + "%",
												"%" + responsable + "%",
												"%" + phone + "%",
												"%" + address + "%" };
					// Reached only in temp mode with all fields empty. Null selection and
					// arguments make the query return every row of the table.
					if (name.length() == 0 && responsable.length() == 0
							&& phone.length() == 0 && address.length() == 0) {
						selection = null;
						selectionArgs = null;
					}
					// A distinct query over all columns, used here only for its row count.
					Cursor cur = mSQLiteDatabase.query(true, 
													   "table_dn_queryshopitemack",
							                		   null, 
							                		   selection, 
							                		   selectionArgs, 
							                		   null, 
							                		   null, 
							                		   null, 
							                		   null);

					if (cur == null || cur.getCount() <= 0) {
						new ShowWarningDialog().openAlertWin(
								ExactitudeQueryActivity.this, "查无此门店", false);
					} else {
						Intent intent = new Intent();
						// The list screen rebuilds its results from these two extras, so they must
						// describe exactly the query just tested.
						intent.putExtra("selection", selection);
						intent.putExtra("selectionArgs", selectionArgs);
						intent.putExtra("isTemp",isTemp);
						intent.setClass(ExactitudeQueryActivity.this,
								ExactitudeQueryListActivity.class);
						startActivity(intent);

					}
					cur.close();
				}

			}
		});

		LinkedList<Data> row = new LinkedList<Data>();
		// Each row starts with empty content and a hint. The order of these adds fixes the indexes
		// read in the click handler and in the state methods.
		row.add(new Data("名称：", "", "请输入"  , 0, R.layout.edittext_listview_item,0));
		row.add(new Data("法人：", "", "请输入", 0, R.layout.edittext_listview_item,0));
		row.add(new Data("电话：", "", "请输入", 0, R.layout.edittext_listview_item,0));
		row.add(new Data("地址：", "", "请输入", 0, R.layout.edittext_listview_item,0));
		datas.add(row);

		commonView.setDelegate(this);
		commonView.setDataSource(this);
		setContentView(commonView);

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The fields are re-read from the form before saving, so the Bundle holds what the user
		// last typed rather than the last queried values.
		name = datas.get(0).get(0).content;
		responsable = datas.get(0).get(1).content;
		phone = datas.get(0).get(2).content;
		address = datas.get(0).get(3).content;
		savedInstanceState.putString("name", name);
		savedInstanceState.putString("responsable", responsable);
		savedInstanceState.putString("phone", phone);
		savedInstanceState.putString("address", address);
		savedInstanceState.putBoolean("isTemp", isTemp);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		name = savedInstanceState.getString("name");
		responsable = savedInstanceState.getString("responsable");
		phone = savedInstanceState.getString("phone");
		address = savedInstanceState.getString("address");
		// Writes the restored text back into the form rows built in onCreate, which already exist
		// at this point.
		datas.get(0).get(0).content = name;
		datas.get(0).get(1).content = responsable;
		datas.get(0).get(2).content = phone;
		datas.get(0).get(3).content = address;
		isTemp = savedInstanceState.getBoolean("isTemp"); 
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Edits and saves one memo, a type with its text, for the shop from the ShopId extra and the
 * current visit's start time. onCreate wires the layout and the save button. onResume copies a
 * memo picked in the parent group into the two fields. save replaces any stored memo with the same
 * shop, visit time and type, then asks the group to refresh.
 */
package com.zenvotec.crm.visit.mdbf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

/**
 * 备忘登记：MemoRecordActivityGroup的第一页。每个类型一条备忘，存入table_mdbf_memorecord（本店、本次拜访）；
 * 在已登记列表中点中的备忘经group的type/info带回这里修改。
 */
public class MemoRecordActivity extends Activity {
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Defaults to 0 when the ShopId extra is missing.
	 */
	private int shopId;
	private EditText typeEdit, infoEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdbf_memo_record);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopId", 0);
		typeEdit = (EditText)findViewById(R.id.memo_type);
		infoEdit = (EditText)findViewById(R.id.memo_info);
		((Button)findViewById(R.id.memo_save)).setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//从已登记列表选中的备忘
		MemoRecordActivityGroup group = (MemoRecordActivityGroup)getParent();
		// The group's type and info are cleared right after copying. A picked memo therefore fills
		// the form only once, and later resumes keep what the user typed.
		if(group != null && !TextUtils.isEmpty(group.getType())) {
			typeEdit.setText(group.getType());
			infoEdit.setText(group.getInfo());
			group.setType("");
			group.setInfo("");
		}
	}

	private void save() {
		String type = typeEdit.getText().toString().trim();
		String info = infoEdit.getText().toString().trim();
		// Both values are trimmed, so text made only of spaces counts as empty and nothing is
		// saved.
		if(type.length() == 0 || info.length() == 0) {
			Toast.makeText(this, R.string.glj_memo_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		String visitTime = crmApplication.getVisitInfo().getStartTime();
		// Deleting first means this save path leaves one row per shop, visit time and type. For
		// example, saving type "A" twice keeps only the second text.
		mSQLiteDatabase.delete("table_mdbf_memorecord", "shopid=? and visittime=? and memorecordtype=?",
				new String[]{String.valueOf(shopId), visitTime, type});
		ContentValues cv = new ContentValues();
		cv.put("shopid", shopId);
		cv.put("visittime", visitTime);
		cv.put("memorecordtype", type);
		cv.put("memorecordinfo", info);
		mSQLiteDatabase.insert("table_mdbf_memorecord", null, cv);
		if(getParent() != null)
			((MemoRecordActivityGroup)getParent()).updateView();
		// The fields are cleared after saving, so the form is ready for the next type.
		typeEdit.setText("");
		infoEdit.setText("");
		Toast.makeText(this, R.string.glj_memo_saved, Toast.LENGTH_SHORT).show();
	}
}

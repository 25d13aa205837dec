/*
 * Shows the text of one promotion policy: onCreate reads the policy id from the "PolicyId" intent
 * extra, looks up rows with that PromotionID in table_dn_querypolicypromotionack in the
 * application's shared database, and puts the first row's Content into the content TextView. The
 * id is also stored in and read back from the saved instance state under "policyId".
 */
package com.zenvotec.crm.visit.jgbf;

import android.app.ActivityGroup;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;

public class PromotionPolicyTabDetailActivity extends ActivityGroup {
	private CrmApplication	  crmApplication;
	private SQLiteDatabase    mSQLiteDatabase;
	private int policyId;
	private TextView txtcontent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_policy_tab_detail);
		crmApplication = (CrmApplication) getApplication();
		// A missing extra gives 0, which then becomes the PromotionID in the query text.
		policyId = getIntent().getIntExtra("PolicyId", 0);
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		txtcontent = (TextView)findViewById(R.id.content);   

		Cursor cur = null;	
		try
		{
			cur = mSQLiteDatabase.query(true, "table_dn_querypolicypromotionack", null,
					"PromotionID=" + policyId, null, null, null, null, null);
		}catch(Exception e){
			if(null != cur)
			{
				cur.close();
			}
		}
		// Only the first matching row is shown. If the query fails or matches nothing, the
		// TextView keeps whatever text the layout gave it.
		if (cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			String content = cur.getString(cur.getColumnIndex("Content"));
			txtcontent.setText(content);
		}
		
		if (cur != null)
		{
				cur.close();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the query has already used the intent's id and restoring
		// does not reload the content.
		policyId = savedInstanceState.getInt("policyId");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("policyId", policyId);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		txtcontent = null;
	}
	
}

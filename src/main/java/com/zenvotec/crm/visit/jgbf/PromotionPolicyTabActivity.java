/*
 * Lists the promotion policies stored in table_dn_querypolicypromotionack that are not overdue and
 * that BaseInfoReferUtil.isPolicyCanExist accepts for the shop. Tapping a row opens
 * PromotionDetailActivity with that policy's id and the shop id. The list is rebuilt in each
 * onResume. policyIdArray is filled in the same filtered loop as the rows, so a click position
 * maps directly to a policy id. The smile layout is shown only when no row passes the filters.
 */
package com.zenvotec.crm.visit.jgbf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionPolicyTabActivity extends Activity {
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * The keys match mViewIds by position, so SimpleAdapter puts "index" into R.id.index, "num"
	 * into R.id.num, and so on.
	 */
	private final String[] mColumnNames = new String[] { "index", "num", "name", "flag" };
	private List<Map<String, String>> mItems = null;
	private final int[] mViewIds = new int[] { R.id.index, R.id.num, R.id.name, R.id.flag };
	private ListView 	 listView;
	private LinearLayout smileLayout;
	private int shopId;
	/**
	 * Parallel to mItems: element n holds the policy id of list row n.
	 */
	private ArrayList<Integer> policyIdArray = new ArrayList<Integer>();
	/**
	 * Stored as a resource id and put into the row map as a string; SimpleAdapter parses such a
	 * string and sets it as the image resource.
	 */
	private Integer arrowImage = R.drawable.arrows_bg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview);
		
		smileLayout = (LinearLayout)findViewById(R.id.smile);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopId", 0);
		
		listView = (ListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Valid only because the list rows and policyIdArray are filled together with the
				// same filters.
				intent.putExtra("PolicyId", policyIdArray.get(position));
				intent.putExtra("ShopId", shopId);
				intent.setClass(PromotionPolicyTabActivity.this, PromotionDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void resetAdapter()
	{
		mItems = new ArrayList<Map<String, String>>();
		// Cleared on every rebuild so ids from the previous pass cannot shift the position
		// mapping.
		policyIdArray.clear();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_dn_querypolicypromotionack",
						            null, null, null,
					 				null, null, null, null);			
		}
		catch (Exception e) {
			// 查询失败时显示空列表
		}
		
		// Counts only the rows that are shown, so the numbers run 1, 2, 3 with no gaps for skipped
		// policies.
		int index = 1;
		if(cur!= null &&cur.getCount()> 0){
			cur.moveToFirst();
			do {
				Map<String, String> item = new HashMap<String, String>();
				
				int policyid = cur.getInt(cur.getColumnIndex("PromotionID"));
				String startdate = cur.getString(cur.getColumnIndex("BeginTime"));
				String enddate = cur.getString(cur.getColumnIndex("EndTime"));
				// A policy is listed only if it is not overdue by its begin and end times and the
				// channel and franchiser check passes for this shop.
				if(!GpsUtils.isPolicyOverdue(startdate,enddate))
				{
					if(BaseInfoReferUtil.isPolicyCanExist(mSQLiteDatabase, shopId,  
							cur.getString(cur.getColumnIndex("StrChannel")),
							cur.getString(cur.getColumnIndex("StrFranchiser"))))
					{
						policyIdArray.add(policyid);
						item.put(mColumnNames[0], Integer.toString(index++));
						// The num column is left blank for every row.
						item.put(mColumnNames[1], "");
						item.put(mColumnNames[2], cur.getString(cur.getColumnIndex("Title")));
						item.put(mColumnNames[3], arrowImage.toString());
						mItems.add(item);
					}
				}
				
			}while(cur.moveToNext());
		}
		if(cur != null)
			cur.close();
		
		SimpleAdapter poiadapter = new SimpleAdapter(this,mItems,
				R.layout.carsale_promotion_listview_item,mColumnNames,mViewIds);
		listView.setAdapter(poiadapter);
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
	protected void onResume() {
		super.onResume();
		
		resetAdapter();
		// Runs after resetAdapter, so mItems is never null here; an empty list shows the smile
		// layout instead of rows.
		if(mItems.size()>0)
		{
			smileLayout.setVisibility(View.GONE);
		}else{
			smileLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mItems != null)
		{
			mItems = null;
		}
		if(policyIdArray != null)
		{
			policyIdArray = null;
		}
	}
}

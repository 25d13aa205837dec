/*
 * Lists the promotion policies that apply to the shop given by the "ShopId" extra. The list is
 * rebuilt on every onResume from table_dn_querypolicypromotionack, skipping rows that
 * GpsUtils.isPolicyOverdue reports as overdue and rows that BaseInfoReferUtil.isPolicyCanExist
 * rejects for this shop's channel and franchiser. policyIdArray is kept parallel to the adapter
 * rows, so a tap at a given position opens PromotionPolicyDetailActivity with that policy's id and
 * the shop id. A placeholder layout is shown when no policy passes the filters.
 */
package com.zenvotec.crm.visit.jgbf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionPolicyActivity extends Activity {
	private ListView listView;
	private LinearLayout smileLayout;
	private Button btnSearch;
	private SQLiteDatabase mSQLiteDatabase;
	private CrmApplication crmApplication;
	private View bottomView;
	/**
	 * Map keys for each list row, paired by position with the view ids in mViewIds.
	 */
	private String mColumnNames[] = new String[] { "index", "num", "name", "flag" };
	private List<Map<String, String>> mItems = null;
	private int shopId;
	private final int mViewIds[] = new int[] { R.id.index, R.id.num, R.id.name, R.id.flag };
	/**
	 * Entry i holds the policy id of list row i; resetAdapter clears and refills it together with
	 * mItems so the two stay aligned.
	 */
	private ArrayList<Integer> policyIdArray = new ArrayList<Integer>();
	/**
	 * The flag column holds this drawable's resource id as a string, which SimpleAdapter can bind
	 * to an ImageView by parsing it as a resource id.
	 */
	private Integer arrowImage = R.drawable.arrows_bg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.competition_record_list);
		smileLayout = (LinearLayout) findViewById(R.id.smile);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopId", 0);
		listView = (ListView) findViewById(R.id.record_listview);
		bottomView = findViewById(R.id.plan_button);
		initTitleBar();
		bottomView.setVisibility(View.INVISIBLE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position lookup depends on policyIdArray matching the current adapter row
				// order.
				intent.putExtra("PolicyId", policyIdArray.get(position));
				intent.putExtra("ShopId", shopId);
				intent.setClass(PromotionPolicyActivity.this, PromotionPolicyDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 读取促销政策表，列出未过期且适用于当前门店的政策
	 */
	private void resetAdapter() {
		mItems = new ArrayList<Map<String, String>>();
		policyIdArray.clear();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "table_dn_querypolicypromotionack", null, null, null, null, null,
			        null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		// The displayed number counts only the kept rows: it starts at 1 and goes up only when a
		// row is added, so if the second of three policies is overdue, the two shown rows are
		// numbered 1 and 2.
		int index = 1;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				Map<String, String> item = new HashMap<String, String>();
				int policyid = cur.getInt(cur.getColumnIndex("PromotionID"));
				String startdate = cur.getString(cur.getColumnIndex("BeginTime"));
				String enddate = cur.getString(cur.getColumnIndex("EndTime"));
				boolean isOverdue = GpsUtils.isPolicyOverdue(startdate, enddate);
				if (isOverdue) {
					// Inside a do-while, continue jumps to the while condition, so moveToNext
					// still runs and the loop moves past the skipped row.
					continue;
				}
				boolean isExist = BaseInfoReferUtil.isPolicyCanExist(mSQLiteDatabase, shopId,
				        cur.getString(cur.getColumnIndex("StrChannel")),
				        cur.getString(cur.getColumnIndex("StrFranchiser")));
				if (isExist) {
					policyIdArray.add(policyid);
					item.put(mColumnNames[0], Integer.toString(index++));
					item.put(mColumnNames[1], "");
					item.put(mColumnNames[2], cur.getString(cur.getColumnIndex("Title")));
					item.put(mColumnNames[3], arrowImage.toString());
					mItems.add(item);
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		// A new adapter is built on each call, so the list always reflects the table as it stands
		// at resume time.
		SimpleAdapter poiadapter = new SimpleAdapter(this, mItems, R.layout.policy_display_listview_item, mColumnNames,
		        mViewIds);
		listView.setAdapter(poiadapter);
	}

	/**
	 * 标题栏按钮包括返回和完成按钮
	 * */
	private void initTitleBar() {
		Button btnFinish = (Button) findViewById(R.id.common_btn_left);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				PromotionPolicyActivity.this.finish();
			}
		});
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("促销政策");
		btnSearch = (Button) findViewById(R.id.common_btn_right);
		btnSearch.setText("完成");
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				PromotionPolicyActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetAdapter();
		// resetAdapter always assigns a new list to mItems, so mItems is never null here; an empty
		// list shows the placeholder layout.
		if (mItems.size() > 0) {
			smileLayout.setVisibility(View.GONE);
		} else {
			smileLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the shop id so the filter and the detail screen get the same shop after the
		// activity is recreated.
		shopId = savedInstanceState.getInt("shopId");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listView = null;
		btnSearch = null;
		bottomView = null;
		smileLayout = null;
	}

}

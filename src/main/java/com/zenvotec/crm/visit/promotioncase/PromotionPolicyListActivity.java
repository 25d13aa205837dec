/*
 * Lists the promotion policies loaded for one shop and labels each as can be calculated, already
 * calculated or no match. The list is loaded once in onCreate, and every policy starts as status 2
 * with multiple 0. onResume then recomputes the statuses through resetAdapter. That step first
 * takes already-executed policies from PromotionCalculatedDB, then runs PromotionCalculateUtils on
 * the rest against the remaining commodity order. Two maps keyed by policy id, mPolicySatisfyArray
 * and mUsedOrderArray, are shared by that calculation, the adapter and the click handler. The
 * click handler forwards the chosen policy's state to PromotionPolicyDetailActivity.
 */
package com.zenvotec.crm.visit.promotioncase;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class PromotionPolicyListActivity extends UniversalUIActivity {

	/**
	 * Both ids come from intent extras with default 0; mType is passed to every
	 * PromotionCalculatedDB query and forwarded to the detail screen.
	 */
	private int 						mShopId;
	private int							mType;
	
	private LinearLayout				mSmileLayout;
	private ListView					mListView;

	/**
	 * Adapter positions and click positions index this list directly, so its order is the display
	 * order.
	 */
	private ArrayList<FormPromotionCase> mPromotionCaseList = new ArrayList<FormPromotionCase>();
	/**
	 * Indexed by a policy's getMode() minus one, so mode 1 shows the first entry.
	 */
	private String[] PROMOTIONCASEMODE = { "成套搭赠", "买满赠送", "坎级赠送" };
	// indexed by status: 0 can be calculated, 1 already calculated, 2 no match
	private String[] POLICYSATISFYSTATUS = { "可促销计算", "已促销计算", "无匹配"};

	private PromotionPolicyAdapter mAdapter;
	
	/**
	 * Keys inside each ContentValues of mPolicySatisfyArray; onItemClick reads them as the
	 * literals "multiple" and "status", so a rename must change both places.
	 */
	private static final String		EXECUTE_MULTIPLE = "multiple";
	private static final String		EXECUTE_STATUS = "status";
	
	/**
	 * Policy id to status and multiple; getView and onItemClick unbox these entries directly, so
	 * every listed policy must have one.
	 */
	private Map<Integer, ContentValues>				mPolicySatisfyArray = new HashMap<Integer, ContentValues>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Map<Integer, ContentValues>> mUsedOrderArray = new HashMap<Integer, Map<Integer, ContentValues>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.common_listview2_activity,
				R.string.visit_promotionpolicydetailactivity_policy, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, null);

		mShopId = getIntent().getIntExtra("ShopId", 0);
		mType = getIntent().getIntExtra("type", 0);

		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		
		// initData must run first, because setAdapter seeds status entries from the loaded list.
		initData();
		setAdapter();
	}

	private void initData() {
		mPromotionCaseList.clear();
		PromotionCalculateUtils.getFixedPolicyList(mPromotionCaseList, mShopId);
	}

	private void setAdapter() {
		if(mPromotionCaseList == null || mPromotionCaseList.size() == 0) {
			mSmileLayout.setVisibility(View.VISIBLE);
		}
		else {
			mSmileLayout.setVisibility(View.GONE);
		}
		
		// Seeds a "no match" entry per policy so that getView finds a value before onResume
		// recomputes it.
		for(int i = 0; i < mPromotionCaseList.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put(EXECUTE_STATUS, 2);
			cv.put(EXECUTE_MULTIPLE, 0);
			mPolicySatisfyArray.put(mPromotionCaseList.get(i).getId(), cv);
		}
		
		mAdapter = new PromotionPolicyAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Order matters: getExecutedSum marks executed policies as status 1 before calcCanExecuteSum
	 * runs, and calcCanExecuteSum skips status 1. Reversing the calls would let the stored
	 * database results overwrite the fresh calculation.
	 */
	private void resetAdapter() {
		clearData();
		getExecutedSum();
		calcCanExecuteSum();
		mAdapter.notifyDataSetChanged();
	}
	
	private void clearData() {
		mUsedOrderArray.clear();
		for (int i = 0; i < mPromotionCaseList.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put(EXECUTE_STATUS, 2);
			cv.put(EXECUTE_MULTIPLE, 0);
			mPolicySatisfyArray.put(mPromotionCaseList.get(i).getId(), cv);
		}
	}
	
	/**
	 * The database returns policy id to executed multiple. A null or empty result returns before
	 * the count is written to PrefsSys.
	 */
	private void getExecutedSum() {
		Map<Integer, Integer> policyMultiple = PromotionCalculatedDB.getInstance().getExecutedPolicyIds(mShopId, mType);
		
		if (policyMultiple == null || policyMultiple.size() == 0)
			return;
			
		for (Object key : policyMultiple.keySet()) {
			int multiple = policyMultiple.get(key);
			int policyId = (Integer) key;
			
			Map<Integer, ContentValues> usedOrder = PromotionCalculatedDB.getInstance()
						.getCommodityData(policyId, mType);
			mUsedOrderArray.put(policyId, usedOrder);
			
			ContentValues cv = new ContentValues();
			cv.put(EXECUTE_STATUS, 1);
			cv.put(EXECUTE_MULTIPLE, multiple);
			mPolicySatisfyArray.put(policyId, cv);
		}
		// Stores how many policies were executed, e.g. 2 when two ids came back.
		PrefsSys.setLocalPromotionCaseCount(policyMultiple.size());
	}

	/**
	 * Every non-executed policy is calculated against the same remainedOrder map, each with a
	 * fresh usedOrder. For example, a result of 3 stores status 0 with multiple 3, while a result
	 * of 0 stores status 2 with multiple 0. Both branches keep the usedOrder map.
	 */
	private void calcCanExecuteSum() {
		Map<Integer, ContentValues> remainedOrder = PromotionCalculatedDB
				.getInstance().getRemainedCommodityOrder(mType);

		for (Object key : mPolicySatisfyArray.keySet()) {
			int status = mPolicySatisfyArray.get(key).getAsInteger(EXECUTE_STATUS);
			int policyId = (Integer) key;
			
			// Executed policies keep their database multiple and used order.
			if (status == 1)
				continue;

			Map<Integer, ContentValues> usedOrder = new HashMap<Integer, ContentValues>();
			int multiple = PromotionCalculateUtils.promotionPolicyCalculate(
					remainedOrder, usedOrder, policyId);
			
			ContentValues cv_status = new ContentValues();
			if (multiple > 0) {
				cv_status.put(EXECUTE_STATUS, 0);
				cv_status.put(EXECUTE_MULTIPLE, multiple);
				mPolicySatisfyArray.put(policyId, cv_status);
				mUsedOrderArray.put(policyId, usedOrder);
			} else {
				cv_status.put(EXECUTE_STATUS, 2);
				cv_status.put(EXECUTE_MULTIPLE, 0);
				mPolicySatisfyArray.put(policyId, cv_status);
				mUsedOrderArray.put(policyId, usedOrder);
			}
		}
	}
	
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so statuses are recomputed on first display and
		// again after returning from the detail screen.
		super.onResume();
		if(mPromotionCaseList != null && mPromotionCaseList.size() != 0)
			resetAdapter();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int policyId = mPromotionCaseList.get(position).getId();
			int multiple = mPolicySatisfyArray.get(policyId).getAsInteger("multiple");
			int status = mPolicySatisfyArray.get(policyId).getAsInteger("status");
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("PolicyId", policyId);
			intent.putExtra("Multiple", multiple);
			intent.putExtra("Status", status);
			intent.putExtra("type", mType);
			// The used-order map is wrapped in a Bundle stored under "usedorder", which is then
			// added as an intent extra also named "usedorder".
			bundle.putSerializable("usedorder", (Serializable) mUsedOrderArray.get(policyId));
			intent.putExtra("usedorder", bundle);
			intent.setClass(PromotionPolicyListActivity.this,
					PromotionPolicyDetailActivity.class);
			startActivity(intent);

		}
	};

	private class PromotionPolicyAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mPromotionCaseList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Reuses the ViewHolder stored as the row's tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(PromotionPolicyListActivity.this).inflate(
						R.layout.common_2_line_round_listview_item, null);

				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_2);
				holder.tx3 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_5);
				holder.tx4 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_6);
				holder.tx5 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_8);
				// The fifth text view is made visible once at inflate time, and recycled rows keep
				// it visible.
				holder.tx5.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tx1.setText(getResources().getText(
					R.string.visit_promotionpolicydetailactivity_policytitle));
			holder.tx2.setText(mPromotionCaseList.get(position).getTitle());
			holder.tx3.setText(getResources().getText(
					R.string.visit_promotionpolicydetailactivity_policytype));
			holder.tx4.setText(PROMOTIONCASEMODE[mPromotionCaseList.get(position).getMode() - 1]);

			// The status value 0, 1 or 2 indexes POLICYSATISFYSTATUS directly.
			int status = mPolicySatisfyArray.get(mPromotionCaseList.get(position).getId()).getAsInteger(EXECUTE_STATUS);
			holder.tx5.setText(POLICYSATISFYSTATUS[status]);
			holder.tx5.setTextColor(getResources().getColor(R.color.orange));
			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			TextView tx2;
			TextView tx3;
			TextView tx4;
			TextView tx5;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}

/*
 * Shows the promoters (salers) of one shop during a visit step and opens a detail screen for the
 * one tapped. onCreate reads the scheme, step and shop ids from the intent and loads the salers
 * stored locally for that shop. Only when none are stored does it ask the server through
 * UpQueryShopSalerProtocol; QueryResultInform saves a non-empty reply, reloads the list from the
 * local database, and refreshes the adapter and the empty-list placeholder. Leaving the screen is
 * gated by isCanClose, which compares the count of work records saved for the current visit in
 * ShopSalerRecordDB with the list size and the step's execution rule, and sets the step's visit
 * status to 1 when the rule is met.
 */
package com.zenvotec.crm.visit;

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
import com.zenvotec.crm.basicinfo.FormShopSaler;
import com.zenvotec.crm.basicinfo.ShopSalerDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShopSalerListActivity extends UniversalUIActivity {

	/**
	 * Shared by the adapter, the click listener and isCanClose; it is replaced as a whole on
	 * reload, so code must read the field each time rather than keep a reference to an older list.
	 */
	private ArrayList<FormShopSaler> mShopSalerList = new ArrayList<FormShopSaler>();	
	private MyAdapter		mAdapter;
	private int 			mShopId;
	private boolean			mIsSingleStep;
	private VisitFieldInfo  mVisitFieldInfo;
	/**
	 * isCanClose applies this rule: 1 blocks leaving while no record is saved, and 2 blocks
	 * leaving while fewer records than salers are saved.
	 */
	private int 			mExecType;
	private int 			mStepId;
	private LinearLayout 	mSmileLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "SchemeId" extra lands in the local stepId and is passed as the first argument of
		// the scheme lookups, while the "StepId" extra is kept in mStepId.
		int stepId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);		//门店id
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);	//是否单步执行
		ArrayList<VisitFieldInfo> fieldarrays = VisitSchemeDB.getInstance().getFieldArrayData(stepId, mStepId, 0);
		// Only the first field info is kept; the click listener forwards it to the detail screen.
		mVisitFieldInfo = fieldarrays.get(0);
		//门店Id去查询本地数据库里保存的好的促销员
		mShopSalerList = ShopSalerDB.getInstance().getInfo(mShopId);		
		//执行策略(1：完成一个，2：完成全部)
		mExecType = VisitSchemeDB.getInstance().getStepData(stepId, mStepId).getExecClaim();
		//请求服务器		
		if((mShopSalerList == null || mShopSalerList.size() == 0)){
			// The reply is handled by QueryResultInform, which refreshes the list and the
			// placeholder itself.
			UpQueryShopSalerProtocol.getInstance().startQuery(mShopId, new QueryResultInform());	//查询门店促销员
		}
		initLayoutAndTitle(R.layout.common_listview_activity, R.string.visit_shopsalerlistactivity_saler, 0, new YXOnClickListener() {		
			@Override
			public void onNewClick(View v) {			
				onBackPressed();
			}
		}, null);
		// Must follow initLayoutAndTitle, because initCtrl looks up the list view and placeholder
		// in the layout passed there.
		initCtrl();
	}	
	
	private void initCtrl(){
		ListView topview = (ListView) findViewById(R.id.listview);
		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		mAdapter = new MyAdapter();
		topview.setAdapter(mAdapter);
		topview.setOnItemClickListener(itemClickListener);		
		// The empty-list placeholder is set here, at creation, and again when the server query reloads the list.
		if (mShopSalerList == null || mShopSalerList.size() == 0) {
			mSmileLayout.setVisibility(View.VISIBLE);
		} else {
			mSmileLayout.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Reads mShopSalerList directly, so reassigning the field and calling notifyDataSetChanged is
	 * enough to show new rows.
	 */
	private class MyAdapter extends BaseAdapter{		
		@Override
		public int getCount() {
			return mShopSalerList.size();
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
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ShopSalerListActivity.this)
					.inflate(R.layout.common_2_line_listview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				viewHolder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				// Set only when the row is first inflated; recycled rows keep this visibility.
				viewHolder.tx2.setVisibility(View.VISIBLE);
				viewHolder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tx1.setText(mShopSalerList.get(position).getName());
			// The saler's type code is turned into display text through the "SalerType" user code
			// table.
			viewHolder.tx2.setText(UserCodeDB.getInstance().getUserCodeNameById("SalerType",mShopSalerList.get(position).getType()));
			viewHolder.tx2.setTextColor(ShopSalerListActivity.this.getResources().getColor(R.color.gray));
			viewHolder.tx3.setText(getResources().getString(R.string.visit_shopsalerlistactivity_worktime) + mShopSalerList.get(position).getWorkTime());			
			return convertView;
		}
		
		class ViewHolder {
			TextView tx1;
			TextView tx2;
			TextView tx3;
		}	
	}	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.putExtra("VisitFieldInfo", mVisitFieldInfo);
			// The clicked saler object travels with the field info and shop id, so the detail
			// screen needs no lookup of its own.
			intent.putExtra("FormShopSaler", mShopSalerList.get(position));
			intent.putExtra("ShopId", mShopId);
			intent.setClass(ShopSalerListActivity.this, ShopSalerDetailActivity.class);
			startActivity(intent);
		}

	};
	
	@Override
	public void onBackPressed() {
		// Back does nothing when the checks fail; in single-step mode a confirm dialog that calls
		// finish replaces the normal back action.
		if (isCanClose()) {
			if (mIsSingleStep) {
				openQueryEndVisitDialog();
			} else {
				super.onBackPressed();
			}
		}
	}	
	
	/**
	 * Example: rule 2, three salers and two saved records gives 2 < 3, so a toast is shown and
	 * false is returned. Rule 1 with one record falls to the last branch, sets the status, and
	 * returns true. An empty list always returns true after setting the status.
	 */
	private boolean isCanClose() {
		boolean isCanClose = true;
		// The count covers every saler record of the current visit id, not only records for this
		// shop's salers.
		int count = ShopSalerRecordDB.getInstance().getSalerWorkCount();
		if (mShopSalerList.size() == 0) {// 门店没有促销员
			VisitSchemeDB.getInstance().updateVisitStatus(
					PrefsSys.getVisitId(), mStepId, 1);
		} else if (count == 0 && mExecType == 1
				&& mShopSalerList.size() > 0) { //策略为完成一个，但是本已缓存的即为空
			new WarningView().toast(this,
				"请至少完成一条促销员管理列表记录");
			isCanClose = false;
		} else if (count < mShopSalerList.size() && mExecType == 2) {
			new WarningView().toast(this,
					"请完成所有促销员管理列表记录");
			isCanClose = false;
		} else if (count > 0) {
			VisitSchemeDB.getInstance().updateVisitStatus(
	                PrefsSys.getVisitId(), mStepId, 1);
		}		
		return isCanClose;
	}
	
	private void openQueryEndVisitDialog() {
		String hint = getResources().getString(R.string.visit_query_endvisit);
		hint = hint + SystemCodeDB.getInstance().getVisitTag();
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				finish();
			}
		}, hint).show();
	}	
	
	private class QueryResultInform implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// 1 is treated as success; any other code is passed to the warning toast.
			if (ack == 1) {
				UpQueryShopSalerProtocol.DnShopSalerArray queryResult = (UpQueryShopSalerProtocol.DnShopSalerArray) obj;
				if(queryResult != null){
					List<FormShopSaler> queryList = queryResult.getShopSalerList();
					// An empty reply leaves the list and placeholder as they are and shows no
					// message.
					if (queryList.size() > 0){
						ShopSalerDB.getInstance().saveShopSalerToDatabase(queryList);
						//门店Id去查询本地数据库里保存的好的促销员
						mShopSalerList = ShopSalerDB.getInstance().getInfo(mShopId);
						mAdapter.notifyDataSetChanged();
						mSmileLayout.setVisibility(mShopSalerList == null || mShopSalerList.size() == 0 ? View.VISIBLE : View.GONE);
					}
				} else if(queryResult == null) {
					String hint = getResources().getString(R.string.visit_shopsalerlistactivity_nosaler) + SystemCodeDB.getInstance().getShopTag();
					new WarningView().toast(ShopSalerListActivity.this, hint);	
				}
			} else {
				new WarningView().toast(ShopSalerListActivity.this, ack, null);	
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only these three values are saved; onRestoreInstanceState reads them back and reloads
		// the saler list from the database when it is empty.
		outState.putInt("ShopId", mShopId);
		outState.putBoolean("IsSingleStep", mIsSingleStep);
		outState.putSerializable("VisitFieldInfo", mVisitFieldInfo);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mShopId = savedInstanceState.getInt("ShopId");
		mIsSingleStep = savedInstanceState.getBoolean("IsSingleStep");
		mVisitFieldInfo = (VisitFieldInfo) savedInstanceState
				.getSerializable("VisitFieldInfo");
		if(mShopSalerList == null || mShopSalerList.size() == 0)
		{
			mShopSalerList = ShopSalerDB.getInstance().getInfo(mShopId);
		}
	}		
}

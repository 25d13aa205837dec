/*
 * Lists shop resolutions fetched through UpQueryShopResolutionProtocol and shows an empty-state
 * layout when none come back. onCreate wires the title buttons, list and adapter, then starts a
 * query under a cancelable progress dialog. QueryInformer receives the reply, refills the list,
 * toggles the empty-state layout and refreshes the adapter. The add button opens
 * ShopResolutionDetailActivity for a result, and a RESULT_OK reply runs the query again; tapping a
 * row opens the same screen with that row's ShopResolutionInfo. The adapter and the row-click
 * listener both read the mDailyProposalInfos field, so row positions and list indexes stay in
 * step.
 */
package com.zenvotec.crm.memomanage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopResolutionActivity extends UniversalUIActivity {
	private ListView mListView;
	private DailyProposalAdapter mDailyProposalAdapter;
	private List<ShopResolutionInfo> mDailyProposalInfos;
	private LinearLayout mSmileLayout;
	private Dialog mProgressDialog;
	
	/**
	 * Request code for the add screen; a new query runs only when a reply under this code comes
	 * back as RESULT_OK.
	 */
	private static final int ADD_REQUST = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.common_listview_activity, R.string.daily_proposal, R.string.add,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.putExtra("IsAdd", true);
						intent.setClass(ShopResolutionActivity.this, ShopResolutionDetailActivity.class);
						startActivityForResult(intent, ADD_REQUST);
					}
		});				
		// Created before setAdapter because the adapter reads this list's size as soon as it is
		// bound to the ListView.
		mDailyProposalInfos = new ArrayList<ShopResolutionInfo>();
		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		mListView = (ListView) findViewById(R.id.listview);
		mDailyProposalAdapter = new DailyProposalAdapter();
		mListView.setAdapter(mDailyProposalAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("IsAdd", false);
				// position indexes straight into mDailyProposalInfos because the adapter shows
				// rows in list order. This uses startActivity rather than startActivityForResult,
				// so nothing done on that screen refreshes this list.
				intent.putExtra("ResolutionInfo", (Serializable)mDailyProposalInfos.get(position));
				intent.setClass(ShopResolutionActivity.this, ShopResolutionDetailActivity.class);
				startActivity(intent);
			}
		});
		queryShopResolution();
	}
	
	/**
	 * Each call replaces mProgressDialog with a new dialog, and the informer cancels whichever
	 * dialog the field holds when the reply arrives.
	 */
	private void queryShopResolution() {
		// 初始化Dialog
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources()
				.getString(R.string.querying));
		// Cancelable so the back key can close the dialog, and closing it stops the running query.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {// 按手机返回键会取消查询
				UpQueryShopResolutionProtocol.getInstance().stopQuery();
			}
		});
		
		UpQueryShopResolutionProtocol.getInstance().queryDailyProposal(new QueryInformer());
	}
	
	/**
	 * A null or empty list shows the empty-state layout; any other size hides it with GONE.
	 */
	private void showSmile(){
		if(mDailyProposalInfos == null || mDailyProposalInfos.size() == 0){
			mSmileLayout.setVisibility(View.VISIBLE);
		}else{
			mSmileLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == ADD_REQUST && resultCode == RESULT_OK){
			queryShopResolution();
		}
	}
	
	@Override
	protected void onDestroy() {
		// A dialog that is still showing means no reply has arrived yet, so the query is stopped
		// as well as the dialog closed.
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
			UpQueryShopResolutionProtocol.getInstance().stopQuery();
		}
		super.onDestroy();
	}
	
	private class QueryInformer implements Informer{
		@Override
		public void informer(int errCode, AppType obj) throws IOException {
			// The dialog is closed first, on both success and failure.
			if(mProgressDialog != null){
				mProgressDialog.cancel();
			}
			// An errCode of 1 means success, and obj is then a DnQueryShopResolutionList. Any
			// other code leaves the current rows as they are.
			if(errCode == 1){
				DnQueryShopResolutionList resultList = (DnQueryShopResolutionList)obj;
				// Replaces the contents rather than appending: with 3 old rows and 5 new ones, the
				// list ends with 5.
				mDailyProposalInfos.clear();
				mDailyProposalInfos.addAll(resultList.getmShopResolutionInfos());
				showSmile();
				mDailyProposalAdapter.notifyDataSetChanged();
			}
			else{
				new WarningView().toast(ShopResolutionActivity.this, errCode, null);
			}
		}
	}
	
	private class DailyProposalAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mDailyProposalInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mDailyProposalInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position.
			return position;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShopResolutionInfo info = mDailyProposalInfos.get(position);
			// Reuses the ViewHolder stored in the recycled row's tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ShopResolutionActivity.this).inflate(R.layout.common_2_line_listview_image1_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.imageview_two_line_item_image);
				holder.shopNameTv = (TextView) convertView.findViewById(R.id.text_two_line_image_item_1);
				holder.timeTv = (TextView) convertView.findViewById(R.id.text_two_line_image_item_3);
				holder.statusTv = (TextView) convertView.findViewById(R.id.text_two_line_image_item_2);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.shopNameTv.setText(info.getShopName());
			// The date range is shown as begin + "~~" + end, for example "A~~B".
			holder.timeTv.setText(info.getBeginDateA() + "~~" + info.getEndDateA());
			// Status 1 and status 2 each get their own label; every other value, including 0, gets
			// the third label.
			if(info.getStatus() == 1){
				holder.statusTv.setText("未审核");
			}else if(info.getStatus() == 2){
				holder.statusTv.setText("已审核");
			}else{
				holder.statusTv.setText("已驳回");
			}
			// Every row uses the same icon, whatever its status.
			holder.image.setImageResource(R.drawable.image_memo_unread);
			return convertView;
		}	
		
		class ViewHolder {
			ImageView image;
			TextView shopNameTv;
			TextView timeTv;
			TextView statusTv;
		}	
	}
}

/*
 * Shows one list row per kind of base data, with its local row count, and lets the user refresh
 * one kind or all kinds from the server. A row's button starts an UpOneManualSyncDataProtocol for
 * that data type, and "更新全部" starts a full query through the shared AutoSynDataProtocol behind a
 * blocking progress dialog. Both paths report back to a SendSynDataInformer. The informer uses
 * mIsUpdateAll to decide whether to refresh every row or only the row whose data type the callback
 * carries. Rows marked as updating block both the back button and a new full update.
 */
package com.zenvotec.crm.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.AutoSynDataProtocol;
import com.zenvotec.crm.basicinfo.DnSynDataProtocol;
import com.zenvotec.crm.basicinfo.UpOneManualSyncDataProtocol;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class UpdateBaseinfoActivity extends UniversalUIActivity {
	/**
	 * One list row: dataType is the key shared with the sync protocols and callbacks, dataTable is
	 * the local table that is counted for the figure in brackets, and updateType holds the row
	 * state.
	 */
	private class DataForm implements AppType {
		private String dataType = "";
		private String dataName = "";
		private String dataTable = "";
		private int dataNum = 0;
		private int updateType = 0;//更新情况 0未更新 1更新中 2已更新 3更新失败

		public DataForm(String dataType, String dataName, String dataTable, int dataNum, int updateType) {
			this.dataType = dataType;
			this.dataName = dataName;
			this.dataTable = dataTable;
			this.dataNum = dataNum;
			this.updateType = updateType;
		}
		
		public String getDataType() {
			return dataType;
		}
		
		public String getDataName() {
			return dataName;
		}
		
		public String getDataTable() {
			return dataTable;
		}
		
		public int getDataNum() {
			return dataNum;
		}
		
		public void setDataNum(int dataNum) {
			this.dataNum = dataNum;
		}
		
		public int getUpdateType() {
			return updateType;
		}
		
		public void setUpdateType(int updateType) {
			this.updateType = updateType;
		}
	}
	
	/**
	 * Renders mUpdateList directly, so callers change a DataForm and then call
	 * notifyDataSetChanged to redraw.
	 */
	private class UpdateListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mUpdateList.size();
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
			ViewHolder holder = null;
			// Recycled rows keep their ViewHolder in the tag, so the three views are looked up
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(UpdateBaseinfoActivity.this).inflate(R.layout.update_baseinfo_listview_item, null);
				holder = new ViewHolder();
				holder.txt_name = (TextView) convertView.findViewById(R.id.text_name);
				holder.txt_prompt = (TextView) convertView.findViewById(R.id.text_prompt);
				holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final DataForm form = mUpdateList.get(position);
			// A shop table holding 12 records shows as "门店信息 [12]".
			holder.txt_name.setText(form.getDataName()+" ["+form.getDataNum()+"]");
			// Only state 1 disables the button; states 0, 2 and 3 differ only in the prompt text,
			// so a failed or finished row can be updated again.
			if (form.getUpdateType() == 1) {//更新中
				holder.txt_prompt.setText("正在更新中...");
				holder.btn_update.setText("更新中");
				holder.btn_update.setTextColor(getResources().getColor(R.color.text_gray));
				holder.btn_update.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_normal));
				holder.btn_update.setEnabled(false);
			} else {//未更新或已更新或更新失败
				if (form.getUpdateType() == 2) {//已更新
					holder.txt_prompt.setText("已更新");
				} else if (form.getUpdateType() == 3) {//更新失败
					holder.txt_prompt.setText("更新失败");
				} else {//未更新
					holder.txt_prompt.setText("");
				}
				holder.btn_update.setText("更新");
				holder.btn_update.setTextColor(getResources().getColor(R.color.white));
				holder.btn_update.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_green));
				holder.btn_update.setEnabled(true);
			}
			
			// The position is read back from the clicked view, because recycled buttons are
			// rebound to other rows.
			holder.btn_update.setTag(position);
			holder.btn_update.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					// Cleared so the informer refreshes only the row named by the callback and
					// leaves the others alone.
					mIsUpdateAll = false;
					String dataType = form.getDataType();
					UpOneManualSyncDataProtocol protocol = new UpOneManualSyncDataProtocol();
					DnSynDataProtocol dnDataPro = new DnSynDataProtocol();
					protocol.startSendQuery(dataType, dnDataPro, new SendSynDataInformer());//手动单个更新
					// Keyed by data type, so setUpdateStatus can find and stop this protocol when
					// its result arrives.
					mUpdateMap.put(dataType, protocol);
					
					mUpdateList.get((Integer)v.getTag()).setUpdateType(1);
					mAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			TextView txt_name;
			TextView txt_prompt;
			Button btn_update;
		}
	}
	
	/**
	 * Receives results from both the single-type and full sync paths; result 1 means progress or
	 * success, 0 and 4 are ignored, and any other value is a failure.
	 */
	private class SendSynDataInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			int mAckType = result;
			switch (mAckType) {
			case 1:
				// Result 1 is acted on only once the parser-finished flag is true; earlier
				// result-1 callbacks change nothing.
				if (PrefsSys.getIsBaseInfoParserFinish()) {//基础数据更新完成	
					if (mProgressDialog != null) {
						mProgressDialog.cancel();
						mProgressDialog = null;
					}
					
					// After a full update, every row is marked 2 and recounted from its table.
					if (mIsUpdateAll) {
						new WarningView().toast(UpdateBaseinfoActivity.this, R.string.mainactivity_download_baseinfo_suc);
						int size = mUpdateList.size();
						for (int i = 0; i < size; i++) {
							DataForm temp = mUpdateList.get(i);
							temp.setUpdateType(2);
							temp.setDataNum(getCount(temp.getDataTable()));
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// The callback object carries the data type that selects the row to mark
						// finished.
						DnSynDataProtocol dnDataPro = (DnSynDataProtocol) obj;
						if ((dnDataPro != null) && (!TextUtils.isEmpty(dnDataPro.getDataType()))) {
							setUpdateStatus(dnDataPro.getDataType(), 2);
						}
					}
				}
				break;
			case 0:
			case 4:
				break;
			case 2:
			case 101:
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
					mProgressDialog = null;
				}
				
				AutoSynDataProtocol.getInstance().stopSynData();
				// Sets the finished flag back to true and stops the automatic sync, so a failure
				// leaves neither path waiting.
				PrefsSys.setIsBaseInfoParserFinish(true);
				// message resource id is this base id plus the ack type
				(new WarningView()).toast(UpdateBaseinfoActivity.this, R.string.mainactivity_download_baseinfo_fail + mAckType);
				// A failed full update marks no row, because no row was set to state 1 for it.
				if (!mIsUpdateAll) {
					DnSynDataProtocol dnDataPro = (DnSynDataProtocol) obj;
					if ((dnDataPro != null) && (!TextUtils.isEmpty(dnDataPro.getDataType()))) {
						setUpdateStatus(dnDataPro.getDataType(), 3);
					}
				}
				break;
			default:
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
					mProgressDialog = null;
				}
				
				AutoSynDataProtocol.getInstance().stopSynData();
				PrefsSys.setIsBaseInfoParserFinish(true);
				// The result code itself is passed to WarningView to choose the message.
				new WarningView().toast(UpdateBaseinfoActivity.this, mAckType, null);
				if (!mIsUpdateAll) {
					DnSynDataProtocol dnDataPro = (DnSynDataProtocol) obj;
					if ((dnDataPro != null) && (!TextUtils.isEmpty(dnDataPro.getDataType()))) {
						setUpdateStatus(dnDataPro.getDataType(), 3);
					}
				}
				break;
			}
		}
	}
	
	private UpdateListAdapter mAdapter;
	private ListView mListView;
	private ArrayList<DataForm> mUpdateList = new ArrayList<DataForm>();
	/**
	 * Holds one running protocol per data type that the user started singly.
	 */
	private HashMap<String, UpOneManualSyncDataProtocol> mUpdateMap = new HashMap<String, UpOneManualSyncDataProtocol>();
	/**
	 * Created only by the full update and cancelled on any final result, so the user cannot touch
	 * the list while it runs.
	 */
	private AlertDialog mProgressDialog;
	private boolean mIsUpdateAll = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The list must be filled before initView creates the adapter, and initLayout must set the
		// content view before findViewById can find the list.
		initParam();
		initLayout();
		initView();
	}

	private void initParam() {
		// Each row starts in state 0, with its count read from the local database.
		mUpdateList.add(new DataForm("Shop", "门店信息", "table_basic_shop", getCount("table_basic_shop"), 0));
		mUpdateList.add(new DataForm("Commodity", "商品信息", "table_basic_commodity", getCount("table_basic_commodity"), 0));
		mUpdateList.add(new DataForm("Channel", "渠道信息", "table_basic_channel", getCount("table_basic_channel"), 0));
		mUpdateList.add(new DataForm("Franchiser", "经销商", "table_basic_franchiser", getCount("table_basic_franchiser"), 0));
		mUpdateList.add(new DataForm("DefinedMaterialCase", "活动方案", "table_basic_definedmaterialcase", getCount("table_basic_definedmaterialcase"), 0));
		mUpdateList.add(new DataForm("DefinedShopMaterial", "已登记活动", "table_basic_definedshopmaterial", getCount("table_basic_definedshopmaterial"), 0));
	}
	
	private int getCount(String table) {
		return DBUtils.getInstance().getTableCount(table);
	}
	
	private void initLayout() {
		final String title = "基础信息更新";
		// The title bar's back action goes through onBackPressed, so it is blocked in the same way
		// while a row is updating.
		initLayoutAndTitle(R.layout.common_listview2_activity, title, "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				onBackPressed();
			}
		}, null);
		
		initBottomButton("", null, "", null, "", null, "更新全部", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				updateAll();
			}
		}, "", null);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new UpdateListAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Refuses to start while any single row is in state 1, naming the first such row; a login
	 * check and a confirmation dialog come next.
	 */
	private void updateAll() {
		int size = mUpdateList.size();
		for (int i = 0; i < size; i++) {
			if (mUpdateList.get(i).getUpdateType() == 1) {
				(new WarningView()).toast(this, "正在更新" + mUpdateList.get(i).getDataName() + ",请稍后...");
				return;
			}
		}
		
		String mMsgHint = getResources().getString(R.string.tools_toolsactivity_baseinfo_update_confirm);
		if (!PrefsSys.getIsWebLogin()) {
			new WarningView().toast(this, R.string.tools_toolsactivity_baseinfo_offline_cue);
		} else {
			new DialogView(UpdateBaseinfoActivity.this, new DialogView.ConfirmListener() {
				@Override
				public void onClick() {
					// Set before the query starts so that the first callback already takes the
					// full-update branch.
					mIsUpdateAll = true;
					mProgressDialog = new ProgressDialog(UpdateBaseinfoActivity.this);
					mProgressDialog.setTitle(getResources().getString(R.string.please_wait));
					mProgressDialog.setMessage(getResources().getString(R.string.tools_toolsactivity_updating));
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
					// The flag is cleared so that result-1 callbacks are ignored until the base
					// data parse sets it again, and any automatic sync is stopped before the
					// manual query starts.
					PrefsSys.setIsBaseInfoParserFinish(false);		
					AutoSynDataProtocol.getInstance().stopSynData();
					
					DnSynDataProtocol mDnSynDataProtocol = new DnSynDataProtocol();
					// A fixed old timestamp is stored before the manual query starts.
					PrefsSys.setOldTimeStamp("2000-01-01 00:00:00");
					AutoSynDataProtocol.getInstance().startSendManualQuery(mDnSynDataProtocol, new SendSynDataInformer());
				}
			}, mMsgHint).show();
		}
	}
	
	/**
	 * Sets the state of the first row whose type matches and recounts its table, then removes that
	 * type's protocol from the map and stops it; with no match, only the map cleanup and the
	 * redraw happen.
	 */
	private void setUpdateStatus(String dataType, int type) {
		int size = mUpdateList.size();
		for (int i = 0; i < size; i++) {
			DataForm temp = mUpdateList.get(i);
			if (temp.getDataType().equals(dataType)) {
				temp.setUpdateType(type);
				temp.setDataNum(getCount(temp.getDataTable()));
				break;
			}
		}
		
		// The null check is there because onDestroy sets the map to null.
		if (mUpdateMap != null) {
			UpOneManualSyncDataProtocol protocol = mUpdateMap.remove(dataType);
			if (protocol != null) {
				protocol.stopSynData();
			}
		}

		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {
		// The loop leaves i equal to size only when no row is in state 1; a full update does not
		// set rows to 1, and its non-cancelable dialog covers the screen instead.
		int size = mUpdateList.size();
		int i = 0;
		for (i = 0; i < mUpdateList.size(); i++) {
			if (mUpdateList.get(i).getUpdateType() == 1) {
				break;
			}
		}
		
		if (i >= size) {//全部更新完毕才允许退出
			finish();
		} else {
			(new WarningView()).toast(this, "基础信息更新中, 请稍后...");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
		
		// Stops every single-type sync still registered; any exception from stopping is swallowed
		// so the cleanup that follows still runs.
		try {
			for (String dataType : mUpdateMap.keySet()) {
				mUpdateMap.get(dataType).stopSynData();
			}
		} catch (Exception e) {
		}
		
		mUpdateMap.clear();
		mUpdateMap = null;
		mIsUpdateAll = false;
		
		mUpdateList.clear();
		mUpdateList = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}

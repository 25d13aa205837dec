/*
 * Shows the shops stored in the local table table_dn_queryshopitemack as a searchable list and
 * marks the shops the server reports as already uploaded. onCreate starts the status query, then
 * loads the rows into mTempVisitList and copies them into mResultList, which is the list the
 * adapter draws. The query's Handler runs on the main thread after onCreate returns, so mAdapter
 * exists by the time the Handler appends shop ids to mQueryShopList and refreshes the list. Typing
 * filters mTempVisitList into mResultList. Tapping a row opens DataUploadDetailActivity, and a
 * RESULT_OK return repeats the status query.
 */
package com.zenvotec.crm.dataupload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.visit.mdbf.TempVisitRecCls;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class DataUploadShopListActivity extends Activity {

	private CrmApplication mCrmApplication; 	/// 程序全局变量
	private SQLiteDatabase mSqLiteDatabase; 	/// 数据库
	
	/**
	 * Tags the detail screen launch so that onActivityResult reacts only to that screen's result.
	 */
	private static int REQUEST_CODE = 101;		/// 请求码
	private ListView mListView;
	private DataUploadAdapter mAdapter;
	private ImageView mCtlImageView;
	/**
	 * Holds every shop read from the database with a non-empty name; each search filters from this
	 * full list.
	 */
	private ArrayList<TempVisitRecCls> mTempVisitList; 
	/**
	 * getView and onItemClick both read this list by position, so it must change only together
	 * with a call to notifyDataSetChanged.
	 */
	private ArrayList<TempVisitRecCls> mResultList; // 搜索结果列表

	private ProgressDialog mProgressDialog;
	private QueryDataUploadStatusAsyncTask mQueryStatusTask;
	/**
	 * Holds the shop ids the server reported. bUpload checks membership here for both the status
	 * label and the bEdit extra. Only the query handler fills this list, and it appends without
	 * clearing.
	 */
	private ArrayList<Integer> mQueryShopList = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ht_mdbf_tempvisit);

		// Starting the query before initView works because the result arrives through the Handler
		// after onCreate returns, and by then mAdapter has been created.
		queryUploadStatus();
		initData();
		initView();
	}
	
	
	private void initData() {
		mCrmApplication = (CrmApplication)getApplication();
		mSqLiteDatabase = mCrmApplication.getSQLDatabase();
		
		mTempVisitList = new ArrayList<TempVisitRecCls>();
		mResultList = new ArrayList<TempVisitRecCls>();
		getCusDataList();
		// Before any search text is entered, the shown list is the full list.
		mResultList.addAll(mTempVisitList);
	}

	private void initView() {
		TextView titleTv = (TextView)findViewById(R.id.commontitle_textview);
		titleTv.setText("数据上报");
		View v = findViewById(R.id.common_btn_right);
		v.setVisibility(View.INVISIBLE);

		TextView backBtn = (TextView)findViewById(R.id.common_btn_left);
		backBtn.setWidth(Global.G.getTwoWidth());
		backBtn.setText("返回");
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				finish();
			}
		});

		EditText editText = (EditText)findViewById(R.id.edit);
		editText.addTextChangedListener(watcherListener);
		mCtlImageView = (ImageView)findViewById(R.id.img2);
		// Stays hidden until the search box holds text; the watcher toggles it on each change.
		mCtlImageView.setVisibility(View.INVISIBLE);
		
		mListView = (ListView)findViewById(R.id.listview);
		mAdapter = new DataUploadAdapter();
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes mResultList rather than mTempVisitList because the position refers to
				// the filtered list on screen.
				TempVisitRecCls item = mResultList.get(position);
				Intent intent = new Intent();
				intent.setClass(DataUploadShopListActivity.this, DataUploadDetailActivity.class);
				intent.putExtra("ShopId", item.getCusID());
				intent.putExtra("Title", item.getShortName());
				// bEdit is true when the shop id is in mQueryShopList.
				intent.putExtra("bEdit", bUpload(item.getCusID()));
				startActivityForResult(intent, REQUEST_CODE);
			}
			
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		   
		super.onActivityResult(requestCode, resultCode, data);		
		// Statuses are refreshed only when the detail screen finishes with RESULT_OK; any other
		// return keeps the current marks.
		if(requestCode == REQUEST_CODE){
			if(RESULT_OK == resultCode) {
				queryUploadStatus();
			}
		}
	}
	
	
	/**
	 * 查询数据上报状态
	 */
	private void queryUploadStatus() {
		// The range sent to the server runs from the first to the last entry of the list
		// GpsUtils.dateToWeek returns for GpsUtils.getDate().
		List<String> dateArray = GpsUtils.dateToWeek(GpsUtils.getDate());
		String startDate = dateArray.get(0);
		String endDate = dateArray.get(dateArray.size() - 1);
		
		mProgressDialog = ProgressDialog.show(this, "请等待", "正在查询...");
		// Cancelling the dialog also cancels the task, so no handler message arrives for an
		// abandoned query.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mQueryStatusTask != null) {
					mQueryStatusTask.cancel(true);
					mQueryStatusTask = null;
				}
			}
		});
		
		mQueryStatusTask = new QueryDataUploadStatusAsyncTask (this, new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				
				QueryDataUploadStatusListInfo resultInfo = (QueryDataUploadStatusListInfo) msg.obj;
				// The task returns null when the request, the parsing or the reply type fails. An
				// AckType other than 1 gets the same warning.
				if ((resultInfo == null)) {
					ShowWarningDialog showWarningDialog = new ShowWarningDialog();
					showWarningDialog.openAlertWin(DataUploadShopListActivity.this,
							"查询失败，请重新查询", false);
				} else if (resultInfo.getAckType() == 1 ) {
					ArrayList<QueryDataUploadStatusInfo> formList = resultInfo.getForm();
					// A successful reply with no Form entries leaves the marks and the list
					// untouched.
					if (formList == null || formList.size() <= 0) {
						return;
					}
					for (int i = 0; i < formList.size(); i++) {
						mQueryShopList.add(formList.get(i).getShopId());
					}
					mAdapter.notifyDataSetChanged();
				} else {				
					ShowWarningDialog showWarningDialog = new ShowWarningDialog();
					showWarningDialog.openAlertWin(DataUploadShopListActivity.this,
							"查询失败，请重新查询", false);
				}	
			}
		});
		
		// doInBackground reads these arguments by position: URL, message type, start date, end
		// date, then BeginNo 1 and EndNo 2000 for the result range.
		mQueryStatusTask.execute(Global.G.getJsonUrl(), "Up_GLJ_QueryDataUploadStatus", 
				startDate, endDate, 1, 2000);
	}
	
	
	/**
	 * 获取所有的客户数据list
	 */
	private void getCusDataList(){
		Cursor cur = null;
		mTempVisitList.clear();
		try {
			// Runs a distinct query over all columns of the whole table, with no filter and no
			// ordering.
			cur = mSqLiteDatabase.query(true, "table_dn_queryshopitemack", null, null, null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null){
				cur.close();
			}
		}
		// An empty table or a failed query leaves mTempVisitList empty.
		if (cur != null && cur.getCount() > 0) {
			
			cur.moveToFirst();
			do {
				TempVisitRecCls rec = new TempVisitRecCls();
				String name = cur.getString(cur.getColumnIndex("customername"));
				String shortName = cur.getString(cur.getColumnIndex("shortname"));
				String address = cur.getString(cur.getColumnIndex("customeraddress"));
				int shopId = cur.getInt(cur.getColumnIndex("shopid"));
				int supplyMode = cur.getInt(cur.getColumnIndex("supplymode"));
				int channelId = cur.getInt(cur.getColumnIndex("channelid"));
				// The channel's code name feeds getEglishName for the row label. A missing channel
				// gives an empty code name, so the label has no channel part.
				ChannelForm channelForm = Channel.getChannelInfoByChannelId(mSqLiteDatabase, channelId);
				String codeName = "";
				if (channelForm != null) {
					codeName = channelForm.getCodeName();
				}
				
				// Rows with an empty customer name are skipped and never appear in the list.
				if (!name.equals("")) {
					rec.setCusName(name);
					rec.setShortName(shortName);
					rec.setAddress(address);
					rec.setCusID(shopId);
					rec.setSupplyMode(supplyMode);
					rec.setCodeName(codeName);
					
					mTempVisitList.add(rec);
				}
			} while (cur.moveToNext());
		}

		if (cur != null){
			cur.close();
		}
	}
	
	/**
	 * Rebuilds mResultList from mTempVisitList on every text change, so deleting characters widens
	 * the result again.
	 */
	private TextWatcher watcherListener = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s != null && s.length() > 0) {
				mCtlImageView.setVisibility(View.VISIBLE);
			} else {
				mCtlImageView.setVisibility(View.INVISIBLE);
			}
			
			// 每输入一个字符需要重新初始化数据
		    mResultList.clear();
		    if(!s.equals("")) {
		    	for (int i = 0; i < mTempVisitList.size(); i++) {
		    		// The name, short name and address are each also matched against the string
		    		// GpsUtils.GB2PinyinSzmStr returns for them, both as returned and lowercased.
		    		String strName = GpsUtils.GB2PinyinSzmStr(mTempVisitList.get(i).getCusName());
		    		String shortName = GpsUtils.GB2PinyinSzmStr(mTempVisitList.get(i).getShortName());
		    		String address = GpsUtils.GB2PinyinSzmStr(mTempVisitList.get(i).getAddress());
		    		
		    		// A record is kept if any one of the nine contains checks passes. With empty
		    		// text every check passes, so all records are shown.
		    		if((mTempVisitList.get(i).getCusName().contains(s))
							|| strName.contains(s)
							|| strName.toLowerCase().contains(s)
							
							|| (mTempVisitList.get(i).getShortName().contains(s))
							|| shortName.contains(s)
							|| shortName.toLowerCase().contains(s)
							
							|| (mTempVisitList.get(i).getAddress().contains(s))
							|| address.contains(s)
							|| address.toLowerCase().contains(s)
							) {
		    			mResultList.add(mTempVisitList.get(i));
		    		}
		    	}
		    } else {
		    	mResultList.addAll(mTempVisitList);
		    }
		    mAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable editable) {
			
		}
	};

	
	//////////////////////////////////////////////////////////////////////
	
	private class DataUploadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mResultList != null) ? mResultList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record; the click handler and getView read mResultList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated and their two text views cached in a ViewHolder; recycled rows
			// reuse the holder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(DataUploadShopListActivity.this).inflate(R.layout.common_listview_item4, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.statusTv = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Builds a label such as "(DT Hyper) name" for supply mode 1 and code A01010. Other
			// supply modes add no prefix, and an unknown code adds no channel text inside the
			// parentheses.
			StringBuffer sb = new StringBuffer("");
			sb.append("(");
			if (mResultList.get(position).getSupplyMode() == 1) {
				sb.append("DT ");
			} else if (mResultList.get(position).getSupplyMode() == 2) {
				sb.append("IDT ");
			}
			sb.append(getEglishName(mResultList.get(position).getmCodeName()));
			sb.append(") ");
			sb.append(mResultList.get(position).getCusName());

			holder.text.setText(sb.toString());
			holder.statusTv.setVisibility(View.VISIBLE);
			String status = "";
			// The status text is set on every bind, including the empty case, so a recycled row
			// never keeps the previous shop's mark.
			if (bUpload(mResultList.get(position).getCusID())) {
				status = "已上报";
			}
			
			holder.statusTv.setText(status);

			return convertView;
		}

		class ViewHolder {
			TextView text;
			TextView statusTv;
		}
	}
	
	
	/**
	 * Linear search of mQueryShopList. The int is boxed to Integer, so contains compares by value.
	 */
	private boolean bUpload(int shopId) {
		boolean bUpload = false;		
		if (mQueryShopList.contains(shopId)) {
			bUpload = true;
		}		
		return bUpload;
	}
	
	/**
	 * 根据客户类型获取客户渠道缩写
	 * @param codeName
	 * @return
	 */
	private String getEglishName(String codeName)
	{
		// Any code not listed below maps to this empty string.
		String eglishName = "";
		if (codeName.equals("A01010"))
		{
			eglishName = "Hyper";
		} else if (codeName.equals("A02010"))
		{
			eglishName = "Super";
		} else if (codeName.equals("A03010"))
		{
			eglishName = "G/K";
		} else if (codeName.equals("A15010"))
		{
			eglishName = "Mini";
		} else if (codeName.equals("A14010"))
		{
			eglishName = "WS";
		} else if (codeName.equals("A14020"))
		{
			eglishName = "FWS";
		}
		return eglishName;
	}
	
}

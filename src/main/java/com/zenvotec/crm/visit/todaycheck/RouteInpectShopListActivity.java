/*
 * Shows the shops on a staff member's visit route for one day and lets the user pick which of them
 * to add to the inspection list. onCreate reads the staff id, staff name and date from the
 * launching intent, builds the views, wires the listeners and then starts a background query.
 * VisitRouteShopInformer receives the reply, marks each shop as selected when InspectCheckShopDB
 * already holds it for that staff and date, and fills mShopList. mShopList is the one state the
 * adapter draws from, and the item, select-all and reverse-select handlers edit it in place and
 * then call notifyDataSetChanged. The add button saves the selected shops and opens
 * TodayInspectCheckActivity.
 */
package com.zenvotec.crm.visit.todaycheck;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.dbio.DnDbIoProtocol;
import com.zenvotec.crm.views.AutoLoadPull2RefreshListView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RouteInpectShopListActivity extends UniversalUIActivity implements
		AutoLoadPull2RefreshListView.OnLoadMoreListener, AutoLoadPull2RefreshListView.OnRefreshListener{
	
	/**
	 * Rows shown by the adapter; each entry's isSelect is 1 when ticked and 0 otherwise, and every
	 * handler below reads or writes that flag.
	 */
	private ArrayList<FormShopInfo> mShopList = new ArrayList<FormShopInfo>();
	
	private ListView mListview;
	private shopListAdapter mAdapter;
	
	private ImageView mAllSelectImg;						// 全选
	private ImageView mReverselectImg;						// 反选
	private Button mAddcheck;								// 添加到已巡检
	private TextView allTxt;
	private TextView reverxt;
	
	private ProgressDialog mProgressDialog;					// 查询进度框
	private String mDate = "";								// 日期
	private int mStaffId;									// 员工id
	private String mStaffName = "";							// 员工name
	/**
	 * At most one of isAllSelect and isReverSelect is true, because turning either on clears the
	 * other; they decide which toolbar icon shows as selected.
	 */
	protected boolean isAllSelect = false;
	protected boolean isReverSelect = false;
	
	/**
	 * Kept in a field so the progress dialog's cancel handler can stop the running query.
	 */
	private BaseDbIoProtocol mBaseDbIoProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initCtrl must run before setLinseter and queryRouteShop, which use
		// the views and adapter it creates, and initPara must run before the query so the staff id
		// and date are set.
		super.onCreate(savedInstanceState);
		initPara();
		initTitle();
		initCtrl();
		setLinseter();
		queryRouteShop();
	}
	
	// 初始化查询条件
	private void initPara(){
		// If an extra is missing, getStringExtra returns null and replaces the empty default,
		// while the staff id falls back to 0.
		mDate = getIntent().getStringExtra("date");
		mStaffId = getIntent().getIntExtra("staffId", 0);
		mStaffName = getIntent().getStringExtra("staffName");
	}

	// 标题
	private void initTitle() {
		// Inflates the same layout that SearchResultView uses, but here its controls are looked up
		// and driven directly; the back button just finishes the activity.
		initLayoutAndTitle(R.layout.route_search_result_component, getResources()
				.getString(R.string.activity_today_route_shop),
				"", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
	}

	// 初始化控件
	private void initCtrl() {
		allTxt = (TextView) findViewById(R.id.allTxt);
		reverxt = (TextView) findViewById(R.id.reverxt);
		
		mAllSelectImg = (ImageView) findViewById(R.id.allselect);
		mReverselectImg = (ImageView) findViewById(R.id.reverselect);
		mAddcheck = (Button) findViewById(R.id.addcheck);
		mListview = (ListView) findViewById(R.id.listview);
		
		mAdapter = new shopListAdapter();
		mListview.setAdapter(mAdapter);
	}
	
	// 设置监听
	private void setLinseter(){
		mListview.setOnItemClickListener(listItemListener);
		mAllSelectImg.setOnClickListener(allSelectListener);
		allTxt.setOnClickListener(allSelectListener);
		mReverselectImg.setOnClickListener(reverseSelectListener);
		reverxt.setOnClickListener(reverseSelectListener);
		mAddcheck.setOnClickListener(addCheckListener);
	}
	
	// 列表项点击
	private AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index,
				long arg3) {
			// The clicked position is shifted down by one before indexing, so position 1 selects
			// mShopList entry 0 and position n selects entry n-1; the code treats position 0 as a
			// row outside mShopList.
			index = index - 1;
			FormShopInfo form = mShopList.get(index);
			int isSelected =  form.getIsSelect();
			if (isSelected == 1) {
				form.setIsSelect(0);
			} else {
				form.setIsSelect(1);
			}
			
			// 更新数据
			mShopList.set(index, form);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	private View.OnClickListener allSelectListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// The first click ticks the select-all icon, clears reverse mode and selects every
			// shop; the next click unticks it and deselects every shop, so three shops go to
			// [1,1,1] and then to [0,0,0].
			if (!isAllSelect) {
				isAllSelect = true;
				isReverSelect = false;
				mAllSelectImg.setBackgroundResource(R.drawable.imageview_multi_sel);
				mReverselectImg.setBackgroundResource(R.drawable.imageview_multi_unsel);
			} else {
				mAllSelectImg.setBackgroundResource(R.drawable.imageview_multi_unsel);
				isAllSelect = false;
			}
			int size = mShopList.size();
			for (int i = 0; i < size; i++) {
				FormShopInfo form = mShopList.get(i);
				if (isAllSelect) {
					form.setIsSelect(1);
				} else {
					form.setIsSelect(0);
				}
				
				// 更新数据
				mShopList.set(i, form);
			}
			mAdapter.notifyDataSetChanged();
		}
	};
	
	private View.OnClickListener reverseSelectListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Turning reverse mode on inverts each shop's flag, but turning it off clears every
			// flag instead of inverting back: with flags [1,0,0], one click gives [0,1,1] and a
			// second gives [0,0,0].
			if (!isReverSelect) {
				isReverSelect = true;
				isAllSelect = false;
				mReverselectImg.setBackgroundResource(R.drawable.imageview_multi_sel);
				mAllSelectImg.setBackgroundResource(R.drawable.imageview_multi_unsel);
			} else {
				isReverSelect = false;
				mReverselectImg.setBackgroundResource(R.drawable.imageview_multi_unsel);
			}
			int size = mShopList.size();
			for (int i = 0; i < size; i++) {
				FormShopInfo form = mShopList.get(i);
				if (isReverSelect) {
					int isSelected = form.getIsSelect();
					if (isSelected == 1) {
						form.setIsSelect(0);
					} else {
						form.setIsSelect(1);
					}
				} else {
					form.setIsSelect(0);
				}
				// 更新数据
				mShopList.set(i, form);
			}
			mAdapter.notifyDataSetChanged();
		}
	};
	
	private View.OnClickListener addCheckListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			
			// Gathers the shops whose flag is 1; if there are none, the user is told to pick at
			// least one and nothing is saved.
			int count = 0;
			// 选中的数据
			ArrayList<FormShopInfo> newSelectInfo = new ArrayList<FormShopInfo>();
			int size = mShopList.size();
			for (int i = 0; i < size; i++) {
				FormShopInfo form = mShopList.get(i);
				if (form.getIsSelect() == 1) {
					newSelectInfo.add(form);
				}
			}
			count = newSelectInfo.size();
			// Only when at least one shop is ticked are the selections saved under the staff id,
			// name and date, and then TodayInspectCheckActivity is started; this activity is not
			// finished, so it stays underneath.
			if (count <= 0) {
				new WarningView().toast(RouteInpectShopListActivity.this,
						"请至少选择一个门店进行巡检");
			} else {
				// 保存已选中的数据
				InspectCheckShopDB.getInstance().saveInspectCheckShop(newSelectInfo,
						mStaffId, mStaffName, mDate);
				Intent intent = new Intent();
				intent.setClass(RouteInpectShopListActivity.this, 
						TodayInspectCheckActivity.class);
				startActivity(intent);
			}
		}
	};
	
	// 查询一日走访计划
	private void queryRouteShop() {
		// Runs the stored procedure named here with the staff id and date as arguments; the reply
		// arrives through VisitRouteShopInformer, which ends by closing the progress dialog.
		mBaseDbIoProtocol = new BaseDbIoProtocol("P_StaffVisitList_Query_M",
				new VisitRouteShopInformer());
		mBaseDbIoProtocol.startDbBaseProcess(mStaffId, mDate);
		showLoadProgressView();
	}

	private void showLoadProgressView() {
		// The dialog is cancelable, so pressing back dismisses it and the cancel listener stops
		// the query through mBaseDbIoProtocol.
		mProgressDialog = ProgressDialog.show(
				RouteInpectShopListActivity.this,
				getResources().getString(R.string.please_wait),
				getResources().getString(R.string.querying));
		mProgressDialog.setCancelable(true);
		mProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mBaseDbIoProtocol.stopDbProcess();
					}
				});
	}
	
	private void cancelProgress() {
		// cancel() also fires the cancel listener set above, so stopDbProcess runs after each
		// reply as well; setting the field to null makes a second call do nothing.
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}
	
	
	
	private class VisitRouteShopInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// ack 1 means the query succeeded; any other value is handed to WarningView to report,
			// and in every branch the dialog is closed at the end.
			if (ack == 1) {
				if (obj instanceof DnDbIoProtocol) {
					String resultStr;
					DnDbIoProtocol result = (DnDbIoProtocol) obj;
					resultStr = result.getResult();
					if (resultStr != null && resultStr.length() > 0) {
						try {
							String jsonStr;
							// The reply is a JSON array whose first element holds another JSON
							// text, the shop array that fastjson maps onto FormShopInfo; optString
							// gives an empty string when that element is missing.
							JSONArray jsonArray = new JSONArray(resultStr);
							jsonStr = jsonArray.optString(0);
							List<FormShopInfo> resultInfos = 
								JSON.parseArray(jsonStr, FormShopInfo.class);
							
							if (resultInfos != null && resultInfos.size() > 0) {
								for (int i = 0; i < resultInfos.size(); i++) {
									FormShopInfo info = resultInfos.get(i);
									int shopId = info.getShopId();
									// Pre-ticks a shop when InspectCheckShopDB already has it for
									// this staff and date, so earlier choices show as selected.
									if (InspectCheckShopDB.getInstance().
											isExistInspectCheckShop(mStaffId, shopId, mDate)) {
										info.setIsSelect(1);
									} else {
										info.setIsSelect(0);
									}
									resultInfos.set(i, info);
								}
								
								// 刷新界面
								mShopList.clear();
								mShopList.addAll(resultInfos);
								mAdapter.notifyDataSetChanged();
							} else {
								new WarningView().toast(
										RouteInpectShopListActivity.this,
										"查询记录不存在,请重新查询!");
							}
						} catch (JSONException e) {
							// A malformed reply is only logged and the user gets no message; the
							// dialog still closes below.
							e.printStackTrace();
						}
					} else {
						new WarningView().toast(
								RouteInpectShopListActivity.this,
								"查询记录不存在,请重新查询!");
					}
				} else {
					new WarningView().toast(
							RouteInpectShopListActivity.this,
							"查询有误,请重新查询!");
				}	
			} else {
				new WarningView().toast(RouteInpectShopListActivity.this, ack,
						null);
			}
			cancelProgress();
		}
	}
	
	
	/**
	 * Draws each row from mShopList by position, so its count and rows follow every in-place edit
	 * once notifyDataSetChanged runs.
	 */
	private class shopListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mShopList.size();
		}

		@Override
		public Object getItem(int position) {
			return mShopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is given; the holder caches the child
			// views in the row's tag, and showing the icon and hiding the state text is done once
			// here because recycled rows keep that setup.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						RouteInpectShopListActivity.this).inflate(
								R.layout.today_inspect_listview_item, null);

				holder = new ViewHolder();
				holder.shopNameTxt = (TextView) convertView.
					findViewById(R.id.text_one_line_item_1);
				holder.dateTxt = (TextView) convertView.
						findViewById(R.id.text_one_line_item_2);
				holder.staffNameTxt = (TextView) convertView.
						findViewById(R.id.text_one_line_item_3);
				holder.stateTxt = (TextView) convertView.
						findViewById(R.id.text_one_line_item_4);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.image.setVisibility(View.VISIBLE);
				holder.stateTxt.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The icon is set on every call because a recycled row may still show the previous
			// shop's state.
			if (mShopList.get(position).getIsSelect() == 1) {
				holder.image.setImageResource(R.drawable.imageview_multi_sel);
			} else {
				holder.image.setImageResource(R.drawable.imageview_multi_unsel);
			}
			holder.shopNameTxt.setText(mShopList.get(position).getShopName());
			// Shows only the first ten characters of the start time, so the string must be at
			// least that long.
			holder.dateTxt.setText(mShopList.get(position).
					getStartTime().substring(0,10));
			// Every row shows the staff name passed in the intent, not a value from the shop
			// record.
			holder.staffNameTxt.setText(mStaffName);
			return convertView;
		}

		class ViewHolder {
			TextView shopNameTxt;
			TextView dateTxt;
			TextView staffNameTxt; 
			TextView stateTxt;
			ImageView image;
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {

	}
}

/*
 * Shows an inspection screen with two paged lists, one of shops and one of policy schemes, for a
 * group and person picked on a separate screen. Picking a group or switching mode resets paging
 * and starts a stored-procedure query through BaseDbIoProtocol. The matching informer parses the
 * JSON reply, fills or extends its list, switches which list is visible and closes the progress
 * dialog. Reaching the end of a list calls onLoadMore, which advances the shared PageUtil and
 * reruns the query for the current mode until totalCount is reached. Tapping a row opens a detail
 * list for that shop or scheme, and a shop row's image opens route planning.
 */
package com.zenvotec.crm.policycheck;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.dbio.DnDbIoProtocol;
import com.zenvotec.crm.views.AutoLoadPull2RefreshListView;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXPopupWindowWhite;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.utils.PageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the load-more listener for both list views; mType decides which query a load-more runs.
 */
public class PolicyInspectActivity extends CommonActivity implements AutoLoadPull2RefreshListView.OnLoadMoreListener, AutoLoadPull2RefreshListView.OnRefreshListener{
	/**
	 * Backs ShopAdapter and is written only by ShopModelInformer; the item and image click
	 * handlers index into it by row position.
	 */
	private ArrayList<GroupPolicyRegisterQueryForm> mShopInformList;	
	/**
	 * Backs PolicyAdapter and is written only by PolicyModelInformer.
	 */
	private ArrayList<GroupPolicyListQueryForm> mPolicyInformList;
	private AutoLoadPull2RefreshListView mShopListview;
	private AutoLoadPull2RefreshListView mPolicyListview;
	
	private ShopAdapter mShopAdapter;
	private PolicyAdapter mPolicyAdapter;

	/**
	 * Last shop row tapped, sent to the shop's scheme list as the shopForm extra.
	 */
	protected GroupPolicyRegisterQueryForm mShopForm;
	/**
	 * Last scheme row tapped, sent to the scheme's shop list as the shemeForm extra.
	 */
	protected GroupPolicyListQueryForm mShemeForm;

	/**
	 * Most recent query; replaced on every queryShop or queryPolicy call, so the progress dialog's
	 * cancel handler stops whichever query is newest.
	 */
	private BaseDbIoProtocol mBaseDbIoProtocol;

	private LinearLayout mGroupLayout;
	private TextView mGroupName;
	
	/**
	 * Request code that identifies replies from PolicyGroupActivity in onActivityResult.
	 */
	private static final int GROUP_RESULT = 1;
	private ProgressDialog mProgressDialog;
	private Button mBtnRight;

	/**
	 * Zero until a group is picked; mode switches and load-more refuse to query while it is zero.
	 */
	private int mGroupId;
	private int mPersonId;
	private String mPersonName;
	private int mType = 0;//门店或方案模式：0-门店模式；1-方案模式 2-地图
	/**
	 * Labels shown in the mode popup and on the right button; their indexes match the values of
	 * mType.
	 */
	private String[] mListText = {"门店模式", "方案模式", "地图模式"};

	/**
	 * totalCount from the latest reply of either mode, compared against the page end to stop
	 * paging.
	 */
	private int mTotalCount = 0;
	/**
	 * One page window shared by both modes; restartPaging replaces it whenever the group or mode
	 * changes.
	 */
	private PageUtil mPage = new PageUtil();

	private AdapterView.OnItemClickListener shopItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The clicked position is one ahead of the list index, so position 1 reads element 0.
			// A shop whose status in ShopDB is nonzero is not opened and only shows a warning.
			int shopId = mShopInformList.get(arg2 - 1).getShopId();			
			if (ShopDB.getInstance().getShopStatus(shopId) != 0) {
				new WarningView().toast(PolicyInspectActivity.this, "该门店处于删除待审核状态");
			} else {
				mShopForm = new GroupPolicyRegisterQueryForm();
				mShopForm = mShopInformList.get(arg2 - 1);
				Intent intent = new Intent();
				intent.putExtra("shopId",shopId);
				intent.putExtra("shopForm", mShopForm);
				intent.setClass(PolicyInspectActivity.this, PolicyCheckShopSchemeListActivity.class);
				startActivity(intent);
			}
		}
		
	};
	
	private AdapterView.OnItemClickListener policyItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Uses the same off-by-one mapping as the shop list. The scheme, group and person go
			// along so the next screen can query that scheme's shops.
			int policyId = mPolicyInformList.get(arg2 - 1).getPolicyId();
			mShemeForm = new GroupPolicyListQueryForm();
			mShemeForm = mPolicyInformList.get(arg2 - 1);
			
			Intent intent = new Intent();
			intent.putExtra("policyId", policyId);
			intent.putExtra("groupId", mGroupId);
			intent.putExtra("personId", mPersonId);
			intent.putExtra("shemeForm", mShemeForm);
			intent.setClass(PolicyInspectActivity.this, PolicyCheckSchemeShopListActivity.class);
			startActivity(intent);
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy_inspect_activity);
		
		initCtrl();
	}
	
	private void initCtrl(){
		mShopInformList = new ArrayList<GroupPolicyRegisterQueryForm>();
		mPolicyInformList = new ArrayList<GroupPolicyListQueryForm>();
		
		((TextView)findViewById(R.id.text_title)).setText("活动巡查");
		mGroupLayout = (LinearLayout) findViewById(R.id.group_layout);
		// Opens the group picker with the current group; the choice comes back through
		// onActivityResult under GROUP_RESULT.
		mGroupLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("GroupID", mGroupId);
				intent.setClass(PolicyInspectActivity.this, PolicyGroupActivity.class);
				startActivityForResult(intent, GROUP_RESULT);
			}
		});
		mGroupName = (TextView) findViewById(R.id.text_group);
		Button btnLeft = (Button)findViewById(R.id.button_common_left);
		btnLeft.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		
		mBtnRight = (Button)findViewById(R.id.button_common_right);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(modeChooseListener);
		
		// Both lists use this activity as their load-more listener and have pull refresh turned
		// off. Neither loads anything until a group is chosen, and the informers decide which of
		// the two is visible.
		mShopListview = (AutoLoadPull2RefreshListView) findViewById(R.id.listview_shop);
		mShopAdapter = new ShopAdapter();
		mShopListview.setAdapter(mShopAdapter);
		mShopListview.setDoRefreshOnUIChanged(false);
		mShopListview.setOnLoadListener(this);
		mShopListview.setAutoLoadMore(true);
		mShopListview.setCanLoadMore(true);
		mShopListview.setCanRefresh(false);
		mShopListview.hideLoadingView();
		mShopListview.setOnItemClickListener(shopItemClickListener);
		
		mPolicyListview = (AutoLoadPull2RefreshListView) findViewById(R.id.listview_policy);
		mPolicyAdapter = new PolicyAdapter();
		mPolicyListview.setAdapter(mPolicyAdapter);
		mPolicyListview.setDoRefreshOnUIChanged(false);
		mPolicyListview.setOnLoadListener(this);
		mPolicyListview.setAutoLoadMore(true);
		mPolicyListview.setCanLoadMore(true);
		mPolicyListview.setCanRefresh(false);
		mPolicyListview.hideLoadingView();
		mPolicyListview.setOnItemClickListener(policyItemClickListener);
	}
	
    private void showLoadProgressView() {
		mProgressDialog = ProgressDialog.show(this,
				getResources().getString(R.string.please_wait), getResources()
						.getString(R.string.querying));
		// A user cancel stops the query held in mBaseDbIoProtocol at that moment, so the field
		// must be set before the dialog is shown, as queryShop and queryPolicy do.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mBaseDbIoProtocol.stopDbProcess();
			}
		});
	}
    
	/** A new group or mode starts again at page 1, with both lists loading more. */
	private void restartPaging(){
		// Both lists are reset, not just the visible one, because either may be shown by the next
		// reply.
		mPage = new PageUtil();
		mShopListview.setAutoLoadMore(true);
		mShopListview.setmIsLastPage(false);
		mPolicyListview.setAutoLoadMore(true);
		mPolicyListview.setmIsLastPage(false);
	}
	
	private void queryShop(){
		// Sends group, person and the current page window to the shop query; the reply arrives in
		// ShopModelInformer.
		mBaseDbIoProtocol = new BaseDbIoProtocol("P_GroupPolicyRegister_Query_M",
				new ShopModelInformer());
		mBaseDbIoProtocol.startDbBaseProcess(mGroupId, mPersonId, mPage.getStart(), mPage.getEnd());
		showLoadProgressView();
	}
	
	private void queryPolicy(){
		// Same request as queryShop, but the scheme query's reply arrives in PolicyModelInformer.
		mBaseDbIoProtocol = new BaseDbIoProtocol("P_GroupPolicyList_Query_M",new PolicyModelInformer());
		mBaseDbIoProtocol.startDbBaseProcess(mGroupId, mPersonId, mPage.getStart(), mPage.getEnd());
		showLoadProgressView();
	}

	/**
	 * Handles the shop query reply. An ack of 1 means success; any other value is shown as a toast
	 * and logged. The reply is a JSON array whose element 0 holds the rows and whose element 1 is
	 * an array with totalCount in its first object, for example [rows, [{totalCount: 7}]].
	 */
	private class ShopModelInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (ack == 1) { // 成功
				if (obj instanceof DnDbIoProtocol) {
					DnDbIoProtocol result = (DnDbIoProtocol) obj;
					String resultStr = result.getResult();
					try {
						JSONArray jsonArray = new JSONArray(resultStr);
						String totalStr = jsonArray.getString(1);
						JSONArray totalArray = new JSONArray(totalStr);
						JSONObject value = totalArray.getJSONObject(0);
						mTotalCount = value.getInt("totalCount");

						String jsonStr = jsonArray.getString(0);
						List<GroupPolicyRegisterQueryForm> resultInfos = JSON.parseArray(jsonStr, GroupPolicyRegisterQueryForm.class);						
						// The first page replaces the list; a later page is appended to it.
						if (mPage.getStart() == 1) {
							mShopInformList.clear();
						}
						mShopInformList.addAll(resultInfos);
						// Showing the shop list hides the scheme list, so the screen matches the
						// mode of the last reply.
						mShopListview.setVisibility(View.VISIBLE);
						mPolicyListview.setVisibility(View.INVISIBLE);
						
						// The total is reached by this page, so paging is marked ended and auto
						// load is turned off. For example, with a page size of 10 and totalCount 7,
						// no further page is requested.
						if (mPage.getEnd() >= mTotalCount) {
							mPage.toEnd(mTotalCount);
							mShopListview.setAutoLoadMore(false);
							mShopListview.setmIsLastPage(true);
						}
						mShopListview.onLoadMoreComplete();
						mShopAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply leaves the list as it was and asks the user to query
						// again.
						new WarningView().toast(PolicyInspectActivity.this, "查询有误,请重新查询!");
					}
				}
			} else {//失败
				new WarningView().toast(PolicyInspectActivity.this, ack, null);
				YXLog.i("ShopModelInformer", "result" + ack);
			}
			// Runs on success, failure and parse error alike, so the dialog is closed after each
			// reply.
			cancelProgress();
		}
	}
	
	/**
	 * Uses the same parsing and paging as ShopModelInformer, but fills the scheme list and shows
	 * it in place of the shop list.
	 */
	private class PolicyModelInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (ack == 1) { // 成功
				if (obj instanceof DnDbIoProtocol) {
					DnDbIoProtocol result = (DnDbIoProtocol) obj;
					String resultStr = result.getResult();
					try {
						JSONArray jsonArray = new JSONArray(resultStr);
						String totalStr = jsonArray.getString(1);
						JSONArray totalArray = new JSONArray(totalStr);
						JSONObject value = totalArray.getJSONObject(0);
						mTotalCount = value.getInt("totalCount");

						String jsonStr = jsonArray.getString(0);
						List<GroupPolicyListQueryForm> resultInfos = JSON.parseArray(jsonStr, GroupPolicyListQueryForm.class);						
						if (mPage.getStart() == 1) {
							mPolicyInformList.clear();
						}
						mPolicyInformList.addAll(resultInfos);
						mShopListview.setVisibility(View.INVISIBLE);
						mPolicyListview.setVisibility(View.VISIBLE);
						
						if (mPage.getEnd() >= mTotalCount) {
							mPage.toEnd(mTotalCount);
							mPolicyListview.setAutoLoadMore(false);
							mPolicyListview.setmIsLastPage(true);
						}
						mPolicyListview.onLoadMoreComplete();
						mPolicyAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						new WarningView().toast(PolicyInspectActivity.this, "查询有误,请重新查询!");
					}
				}
			} else {//失败
				new WarningView().toast(PolicyInspectActivity.this, ack, null);
				YXLog.i("ShopModelInformer", "result" + ack);
			}
			cancelProgress();
		}
	}
	
	/**
	 * Nulling the field makes a second call do nothing instead of acting on a dialog that is
	 * already closed.
	 */
	private void cancelProgress() {
		// 取消loading界面
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent is ignored, which keeps the current group and lists.
		if (data != null) {
			if (requestCode == GROUP_RESULT) {
				// Missing extras fall back to 0. A missing or empty name leaves the previous label
				// on screen.
				mPersonId = data.getIntExtra("PersonId", 0);
				mPersonName = data.getStringExtra("PersonName");
				if (mPersonName != null &&mPersonName.length() > 0) {
					mGroupName.setText(mPersonName);
				}
				mGroupId = data.getIntExtra("GroupId", 0);			
				// The new group restarts paging and reloads the current mode; any mode other than
				// 1 loads shops.
				restartPaging();
				if (mType == 1) {
					queryPolicy();
				} else {
					queryShop();
				}
			}
		}
	}
	
	/**
	 * Binds shop rows. Views are looked up once per new row and kept in a tag holder. Fields
	 * hidden at inflation stay hidden on reuse because binding never shows them again.
	 */
	public class ShopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mShopInformList.size();
		}

		@Override
		public Object getItem(int position) {
			return mShopInformList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				LayoutInflater inflater = LayoutInflater.from(PolicyInspectActivity.this);
				convertView = inflater.inflate(R.layout.common_3_line_listview_item_image, null);
				TextView tv1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				TextView tv2 = (TextView) convertView.findViewById(R.id.text_two_line_item_2);
				TextView tv3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				TextView tv4 = (TextView) convertView.findViewById(R.id.text_two_line_item_4);
				TextView tv5 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				TextView tv6 = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
				TextView tv7 = (TextView) convertView.findViewById(R.id.text_two_line_item_7);
				TextView tv8 = (TextView) convertView.findViewById(R.id.text_two_line_item_8);
				TextView tv9 = (TextView) convertView.findViewById(R.id.text_two_line_item_9);
				TextView tv10 = (TextView) convertView.findViewById(R.id.text_two_line_item_10);
				TextView tv11 = (TextView) convertView.findViewById(R.id.text_two_line_item_11);
				RelativeLayout image_layout = (RelativeLayout) convertView.findViewById(R.id.layout_image);
				holder1 = new GroupContainer();
				holder1.tv1 = tv1;			
				holder1.tv2 = tv2;
				holder1.tv3 = tv3;
				holder1.tv4 = tv4;
				holder1.tv5 = tv5;
				holder1.tv6 = tv6;
				holder1.tv7 = tv7;
				holder1.tv8 = tv8;
				holder1.tv9 = tv9;
				holder1.tv10 = tv10;
				holder1.tv11 = tv11;
				holder1.image_layout = image_layout;
				holder1.tv2.setVisibility(View.GONE);
				holder1.tv6.setVisibility(View.GONE);
				holder1.tv7.setVisibility(View.GONE);
				holder1.tv8.setVisibility(View.GONE);		
				holder1.tv10.setVisibility(View.GONE);			
				holder1.tv11.setVisibility(View.GONE);			
				convertView.setTag(holder1);			
			}
			else
				holder1=(GroupContainer)convertView.getTag();
			
			GroupPolicyRegisterQueryForm form = mShopInformList.get(position);
			holder1.tv1.setText(form.getShopName());
			holder1.tv3.setText("方案数:");
			holder1.tv3.setTextColor(getResources().getColor(R.color.text_gray));
			holder1.tv4.setText(""+form.getRegisterCount());
			holder1.tv5.setText(""+form.getShopAddress());
			holder1.tv5.setTextColor(getResources().getColor(R.color.text_gray));
			holder1.tv9.setText(""+form.getPersonName());
			holder1.tv9.setTextColor(getResources().getColor(R.color.text_gray));
			// Set again on every bind so a recycled row points at its current position. The stored
			// x and y are divided by 3.6E06 and passed as strings under POILon and POILat.
			holder1.image_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					double sx = mShopInformList.get(position).getX()/3.6E06;
					double sy = mShopInformList.get(position).getY()/3.6E06;
					Intent intent = new Intent(PolicyInspectActivity.this, BDMapRoutePlanActivity.class);
					intent.putExtra("POILon", String.valueOf(sx));
					intent.putExtra("POILat", String.valueOf(sy));
					intent.putExtra("ShopName", mShopInformList.get(position).getShopName());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		private class GroupContainer{
			public TextView tv1;//门店名称
			public TextView tv2;
			public TextView tv3;
			public TextView tv4;//方案数
			public TextView tv5;//地址
			public TextView tv6;			
			public TextView tv7;	
			public TextView tv8;
			public TextView tv9;
			public TextView tv10;
			public TextView tv11;
			public RelativeLayout image_layout;
		}
		/**
		 * Holder of the row being bound; getView reassigns it before each use.
		 */
		private GroupContainer holder1=null;	
	}
	
	/**
	 * Binds scheme rows using the same tag-holder recycling as ShopAdapter.
	 */
	public class PolicyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPolicyInformList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPolicyInformList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				LayoutInflater inflater = LayoutInflater.from(PolicyInspectActivity.this);
				convertView = inflater.inflate(R.layout.common_2_line_listview_item, null);
				TextView tv1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				TextView tv2 = (TextView) convertView.findViewById(R.id.text_two_line_item_2);
				TextView tv3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				TextView tv4 = (TextView) convertView.findViewById(R.id.text_two_line_item_4);
				TextView tv5 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				TextView tv6 = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
				TextView tv7 = (TextView) convertView.findViewById(R.id.text_two_line_item_7);
				TextView tv8 = (TextView) convertView.findViewById(R.id.text_two_line_item_8);
				holder1 = new GroupContainer();
				holder1.tv1 = tv1;			
				holder1.tv2 = tv2;
				holder1.tv3 = tv3;
				holder1.tv4 = tv4;
				holder1.tv5 = tv5;
				holder1.tv6 = tv6;
				holder1.tv7 = tv7;
				holder1.tv8 = tv8;
				holder1.tv3.setVisibility(View.GONE);
				holder1.tv4.setVisibility(View.GONE);
				holder1.tv7.setVisibility(View.GONE);
				holder1.tv8.setVisibility(View.GONE);
				convertView.setTag(holder1);			
			}
			else
				holder1=(GroupContainer)convertView.getTag();
			
			GroupPolicyListQueryForm form = mPolicyInformList.get(position);
			String num = null;
			// A putMode of 1 shows placed and total points, so putPoint 3 with totalPoint 8 gives
			// [3/8]; other modes show only [3].
			if (form.getPutMode() == 1) {
				num = "["+form.getPutPoint()+"/"+form.getTotalPoint()+"]";
			} else {
				num = "["+form.getPutPoint()+"]";
			}
			holder1.tv1.setText(num);
			holder1.tv2.setText(form.getPolicyName());
			// The label and the begin~end range fill the two visible fields of the second line.
			holder1.tv5.setText("执行时间:");
			holder1.tv6.setText(form.getBeginTime()+"~"+form.getEndTime());
			return convertView;
		}
		
		private class GroupContainer{
			public TextView tv1;//投放点数
			public TextView tv2;//方案名称
			public TextView tv3;
			public TextView tv4;
			public TextView tv5;//时间
			public TextView tv6;//开始时间~结束时间
			public TextView tv7;
			public TextView tv8;	
		}
		private GroupContainer holder1=null;	
	}

	/**
	 * Opens the mode popup with mListText; the chosen index arrives in onResultChanged.
	 */
	private View.OnClickListener modeChooseListener = new YXOnClickListener() {
		
		@Override
		public void onNewClick(View v) {

			new YXPopupWindowWhite(PolicyInspectActivity.this,
					new YXPopupWindowWhite.ResultListener() {
						
						@Override
						public void onResultChanged(int listIndex) {
							// 切换巡检模式
							if (mGroupId == 0&&listIndex!=2) {
								new WarningView().toast(PolicyInspectActivity.this, "请先选择组织和人员!");
							} else if(mType != listIndex){
								
								switch (listIndex) {
									case 0://门店模式
										{
											mType = listIndex;
											mBtnRight.setText(mListText[listIndex]);
											restartPaging();
											queryShop();
										}
										break;
									case 1://方案模式
										{
											mType = listIndex;
											mBtnRight.setText(mListText[listIndex]);
											restartPaging();
											queryPolicy();
										}
										break;
									case 2://地图模式
										{
											// The map opens its own screen and leaves mType and
											// the button label unchanged, so the lists stay in the
											// previous mode.
											Intent intent = new Intent(PolicyInspectActivity.this, PolicyMapActivity.class);
											startActivity(intent);
										}
										break;
								}

							}
						}
					}, v, mListText);
		}
	};
	
	/**
	 * Only defers to the framework. No mode, group or list state is saved or restored in this
	 * override or the two after it.
	 */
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

	/**
	 * Called by either list when it reaches its end. If paging has ended, no group is set or the
	 * mode is 2, it only ends the loading state of the mode's list and warns when no group is set.
	 * Otherwise it moves to the next page and queries the current mode.
	 */
	@Override
	public void onLoadMore() {
		if (mPage.getIsEnd() || mGroupId == 0 || mType == 2) {
			if (mType == 1) {
				mPolicyListview.onLoadMoreComplete();
			} else {
				mShopListview.onLoadMoreComplete();
			}
			if (mGroupId == 0) {
				new WarningView().toast(PolicyInspectActivity.this, "请先选择组织和人员!");	
			}
		} else {
			// The page advances before the query, so queryShop or queryPolicy reads the next
			// window.
			mPage.nextPage();
			if (mType == 1) {
				queryPolicy();
				mPolicyListview.hideLoadingView();
			} else {
				queryShop();
				mShopListview.hideLoadingView();
			}
		}
	}

	/**
	 * Refresh is turned off for both lists in initCtrl, so nothing is done here.
	 */
	@Override
	public void onRefresh() {
	}	
}

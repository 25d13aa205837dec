/*
 * Shows a paged list of receivables for a shop filter and person, with a running total, and opens
 * a per-shop detail screen on tap. Intent extras from the inquiry screen set the filter, and a
 * post type 1 request for person 0 is refused by ending the screen. queryData, the pull-down
 * listener and the pull-up listener all call startQuery with the shared page state, and
 * QueryListInformer receives each answer, appends rows, marks the last page and recomputes the
 * total. mResultList is the one list that the adapter, the click listener and the total all read.
 */
package com.zenvotec.crm.receivableinquiry.activity;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.receivableinquiry.bean.FormReceivables;
import com.zenvotec.crm.receivableinquiry.protocol.ReceivablesListQueryProtocol;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.pulllistview.PullToRefreshBase;
import com.zenvotec.crm.views.pulllistview.PullToRefreshListView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.PageUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReceivableListActivity extends CommonActivity {
	private PullToRefreshListView mPullRefreshListView;
	private LinearLayout mSmileLayout;
	private ListView mListView;
	private ReceivableListAdapter mAdapter;	
	private Dialog mProgressDialog;
	private TextView tvTotal;
	private int postType;
	private int personId;
	//查询店名称
	private String searchShop= "";
	/**
	 * Sum of getReceivableFee over every row loaded so far, recomputed from scratch on each
	 * answer.
	 */
	private float total;
	private PageUtil mPage = new PageUtil();// 拉屏处理类
	private ArrayList<FormReceivables> mResultList = new ArrayList<FormReceivables>();
	/**
	 * Set when the last answer's ack was not 1; the next pull-up then repeats the same page
	 * instead of advancing.
	 */
	private boolean mLastQueryFailed = false;
	DecimalFormat df = new DecimalFormat("#0.00");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		// initParam has already ended the screen when the query is not allowed.
		if (isFinishing()) {
			return;
		}
		initView();
		queryData();
	}

	private void queryData() {
		// A fresh query starts from an empty list and a new PageUtil with page size 50, so the
		// first request asks for the first page of 50 rows.
		mResultList.clear();
		mPage = new PageUtil();// 拉屏处理类
		mPage.setPageSize(50);
		mProgressDialog = ProgressDialog.show(this, getResources().getString(
				R.string.please_wait), getResources().getString(
				R.string.querying));
		// Cancelling the dialog stops the running query through the protocol singleton.
		mProgressDialog.setCancelable(true);
		mProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ReceivablesListQueryProtocol.getInstance().stopQuery();
					}
				});
		ReceivablesListQueryProtocol.getInstance().startQuery(searchShop, 
				personId,
				mPage.getStart(), mPage.getEnd(),new QueryListInformer());
	}
	@SuppressLint("InflateParams")
	private void initView() {
		setContentView(R.layout.common_page_listview_activity);
		setCustomTitle(R.string.receivables_list);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullrefresh);
		mPullRefreshListView.setPullUpLabel("滑动加载更多");
		mPullRefreshListView.setPullUpReleaseLabel("释放加载更多");
		mPullRefreshListView.setOnPullDownRefreshListener(pullDownListener);
		mPullRefreshListView.setOnRefreshListener(toRefreshListener);
		mListView = mPullRefreshListView.getRefreshableView();
		View headView = LayoutInflater.from(this).inflate(R.layout.receivable_list_head, null);
		// Header and footer are not selectable; the footer holds the total text view that each
		// answer updates.
		mListView.addHeaderView(headView,null,false);
		View view = LayoutInflater.from(this).inflate(R.layout.receivable_list_bottom, null);
		tvTotal = (TextView) view.findViewById(R.id.tv_total);
		mListView.addFooterView(view,null,false);
		// 列表配置
		mAdapter = new ReceivableListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemClickListener);
		// 笑脸设定
		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		mSmileLayout.setVisibility(View.VISIBLE);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent , View view ,int pos , long id) {
			FormReceivables itemInfo = mResultList.get(pos - 2);
			// Passes the tapped row's shop id and person id to the detail screen.
			Intent intent = new Intent(ReceivableListActivity.this,ReceivableOweListActivity.class);
			intent.putExtra("ShopId", itemInfo.getShopId());
			intent.putExtra("PersonId", itemInfo.getPersonId());
			startActivity(intent);
		}
	};
	private void initParam() {
		postType = getIntent().getIntExtra("PostType", 1);
		personId = getIntent().getIntExtra("PersonId", 0);
		searchShop = getIntent().getStringExtra("SearchShop");
		// Post type 1 with person 0 is an ordinary employee asking for all salesmen, which is
		// refused with a toast; post type 1 is also the default when no extra is sent.
		if (postType == 1 && personId == 0) {
			WarningView toast = new WarningView();
			toast.toast(this, "普通员工不允许查全部！");
			finish();
		}
	}

	private PullToRefreshBase.OnRefreshListener pullDownListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// 下拉刷新
			mResultList.clear();
			mAdapter.notifyDataSetChanged();
			mPage = new PageUtil();
			mPage.setPageSize(50);
			ReceivablesListQueryProtocol.getInstance().startQuery(searchShop, 
					personId,
					mPage.getStart(), mPage.getEnd(),new QueryListInformer());
		}
	};

	private PullToRefreshBase.OnRefreshListener toRefreshListener = new PullToRefreshBase.OnRefreshListener(){
		@Override
		public void onRefresh() {
			// Pull-up loads the next page only while the last page has not been reached; otherwise
			// it reports that all data has arrived and ends the refresh animation.
			if (!mPage.getIsEnd()) {
				// 拉载查询
				if (!mLastQueryFailed) {
					mPage.nextPage();
				}
				ReceivablesListQueryProtocol.getInstance().startQuery(searchShop, 
						personId,
						mPage.getStart(), mPage.getEnd(),new QueryListInformer());
			} else {
				// 停止刷新
				WarningView toast = new WarningView();
				toast.toast(ReceivableListActivity.this, "所有数据已下发");
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}
		}
	};
	
	// 查询
	private class QueryListInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The dialog exists only for queries started by queryData; pull refreshes leave it
			// null.
			if(mProgressDialog != null)
			{
			    mProgressDialog.cancel();
				mProgressDialog = null; 	
			}

			mLastQueryFailed = ack != 1;
			if (ack == 1) {
				ReceivablesListQueryProtocol.ReceivableList result = (ReceivablesListQueryProtocol.ReceivableList) obj;
				if (result != null) {
					ArrayList<FormReceivables> resultList = (ArrayList<FormReceivables>) result.getFormList();
					// Example: with page size 50, a page of 23 rows is appended and then ends
					// paging; an empty page ends it as well.
					if (resultList.size() > 0) {
						mResultList.addAll(resultList);
					}
					// A short or empty page marks the end, so later pull-ups stop querying.
					if (resultList.size() < mPage.getPageSize()) {
						// 未拉满本页
						mPage.toEnd(resultList.size());
					}
				} else {
					// A null result object counts as no matching data, and the page state is left
					// as it was.
					String hint = "未查询到符合条件的数据！";
					WarningView toast = new WarningView();
					toast.toast(ReceivableListActivity.this, hint);
				}
			} else {
				WarningView toast = new WarningView();
				// Any other ack value is handed to WarningView to show.
				toast.toast(ReceivableListActivity.this, ack , null);
			}
			// 界面刷新
			if (mResultList.size() > 0) {
				mSmileLayout.setVisibility(View.GONE);
				// The total is summed over all accumulated rows, e.g. fees 12.5 and 3 give 15.5,
				// which df shows as 15.50.
				total = 0;
				for(int i = 0 ; i< mResultList.size();++i){
					total += mResultList.get(i).getReceivableFee();
				}
			} else {
				// With no rows the smile layout appears again and the total reads 0.00.
				mSmileLayout.setVisibility(View.VISIBLE);
				total = 0;
			}
			tvTotal.setText(df.format(total));
			mAdapter.notifyDataSetChanged();
			// Ends the pull animation after every answer, whether it succeeded or failed.
			mPullRefreshListView.onRefreshComplete();
		}
	}

	
	private class ReceivableListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mResultList.size();
		}
		@Override
		public FormReceivables getItem(int position) {
			return mResultList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FormReceivables item = getItem(position);
			ViewHolder holder;
			// Each row is inflated once and then reused, with its two text views kept in a
			// ViewHolder tag.
			if(convertView == null){
				convertView = LayoutInflater.from(ReceivableListActivity.this).inflate(R.layout.receivable_list_item, parent , false);
				holder = new ViewHolder();
				holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shopname);
				holder.tvReceivable = (TextView) convertView.findViewById(R.id.tv_receivables);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvShopName.setText(item.getShopName());
			holder.tvReceivable.setText(String.valueOf(item.getReceivableFee()));
			return convertView;
		}
		class ViewHolder{
			TextView tvShopName;
			TextView tvReceivable;
		}
	}
}

/*
 * Shows the shop results of an advanced search handed over through the intent, and loads more on
 * pull-to-refresh. Each refresh moves a PageUtil of size 10 forward and asks
 * QueryDefinedPageShopProtocol for that page's start-to-end range, using the same shop range and
 * search criteria. QueryShopInformer caches the returned shops in ShopTempDB, appends them to the
 * shown list, and marks the end when a page comes back short. Tapping a row opens shop detail, a
 * define-scheme screen or the shop editor, depending on the temp-visit flag and the right code.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.pulllistview.PullToRefreshBase;
import com.zenvotec.crm.views.pulllistview.PullToRefreshListView;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.definescheme.DefineSchemeActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.PageUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class HighLeverQueryPageResultActivity extends CommonActivity {
	/**
	 * Paging state shared between the refresh listener, which advances it, and QueryShopInformer,
	 * which ends it.
	 */
	private PageUtil page = new PageUtil();
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private AlreadyReportedAdapter mAdapter;
	/**
	 * The first result list from the intent. Later pages are appended to this same list, and
	 * getCount reads its size.
	 */
	private ArrayList<FormShop> mCurShopArrays;

	private boolean mIsTempVisit;
	private String mRightCode;
	private JSONArray searchInfo;
	private int shopRange;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent();
			// the pull-to-refresh header occupies the first list position
			intent.putExtra("ShopId", mCurShopArrays.get(position - 1).getId());

			// For temp visits the right code decides the target. Otherwise the shop opens in
			// OperShopGroupActivity with IsModify set.
			if (mIsTempVisit) {
				intent.putExtra("IsTempVisit", mIsTempVisit);
				intent.putExtra("RightCode", mRightCode);
				if (Constant.isSelfDefineRightStr(mRightCode)) {

					// A self-defined right code goes to DefineSchemeActivity with isSecondIn set.
					// Any other code goes to ShopDetailActivity.
					intent.putExtra("isSecondIn", true);
					intent.setClass(HighLeverQueryPageResultActivity.this, DefineSchemeActivity.class);
				} else {
					intent.setClass(HighLeverQueryPageResultActivity.this, ShopDetailActivity.class);
				}
			} else {
				intent.putExtra("IsModify", true);
				intent.setClass(HighLeverQueryPageResultActivity.this, OperShopGroupActivity.class);
			}
			startActivity(intent);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_listview_activity);
		setCustomTitle(R.string.high_level_search_result);
		initParm();
		initCtrl();

	}

	private void initParm() {
		// This size is also the short-page threshold in QueryShopInformer.
		page.setPageSize(10);
		mRightCode = getIntent().getStringExtra("RightCode");
		mIsTempVisit = getIntent().getBooleanExtra("IsTempVisit", false);
		mCurShopArrays = (ArrayList<FormShop>) getIntent().getSerializableExtra("HighLeverQueryResult");
		shopRange = getIntent().getIntExtra("ShopRange", 0);
		String tempStr = getIntent().getStringExtra("SearchInfo");
		// If the JSON is absent or invalid, searchInfo stays null and is passed that way to every
		// later page request.
		try {
			searchInfo = new JSONArray(tempStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initCtrl() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullrefresh);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {

				if (!page.getIsEnd()) {
					// Advances before the request, so getStart and getEnd describe the page being
					// fetched, not the one already shown.
					page.nextPage();
					QueryDefinedPageShopProtocol.getInstance().start(page.getStart(), page.getEnd(),
							shopRange, searchInfo, new QueryShopInformer());
				} else {
					// When the end is reached no request is sent. The refresh is still completed
					// so the pull indicator stops.
					new WarningView().toast(HighLeverQueryPageResultActivity.this, "所有数据已下发");
					mAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});

		mListView = mPullRefreshListView.getRefreshableView();

		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemClickListener);
	}

	private class AlreadyReportedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCurShopArrays.size();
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
			final ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(HighLeverQueryPageResultActivity.this).inflate(
						R.layout.common_2_line_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The third text view is shown on every row and cleared for rows that are not main, so
			// a recycled row never keeps an old label.
			holder.tx3.setVisibility(View.VISIBLE);
			holder.tx1.setText(mCurShopArrays.get(position).getCustomerName());
			holder.tx2.setText(mCurShopArrays.get(position).getCustomerAddress());
			if (mCurShopArrays.get(position).getIsMainMan() == 1) {
				holder.tx3.setText(R.string.shopmanage_mainly);
			} else {
				holder.tx3.setText("");
			}
			holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
			holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
					R.dimen.text_size_list_small));
			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			TextView tx2;
			TextView tx3;
		}

	}

	private class QueryShopInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {

			// Only ack 1 is handled as success. Any other ack is passed to WarningView to show a
			// toast for that code.
			if (ack == 1) {
				DnFormShopArray queryResult = (DnFormShopArray) obj;
				if (queryResult != null) {
					ArrayList<FormShop> queryList = queryResult.getQueryFormShopResultList();
					// An empty page appends nothing and does not call toEnd, so the next pull asks
					// again.
					if (queryList.size() > 0) {
						ShopTempDB.getInstance().saveShopsToDateBase(queryList);
						mCurShopArrays.addAll(queryList);
						// A short page means the results are used up. For example, 7 shops against
						// a page size of 10 calls toEnd(7), and the next pull only shows the
						// warning.
						if (queryList.size() < page.getPageSize()) {
							page.toEnd(queryList.size());
						}
					}
				} else if (queryResult == null) {
					// The hint is the no-shop message with the shop tag from SystemCodeDB added to
					// its end.
					String hint = getResources().getString(
							R.string.shopmanage_highleverqueryactivity_querynoshop)
							+ SystemCodeDB.getInstance().getShopTag();
					new WarningView().toast(HighLeverQueryPageResultActivity.this, hint);
				}
			} else {
				new WarningView().toast(HighLeverQueryPageResultActivity.this, ack, null);
			}
			// Runs on every path, so the list refreshes and the pull indicator stops whether the
			// reply succeeded or failed.
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
		}
	}

}

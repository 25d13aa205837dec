/*
 * Shows a pull-to-refresh list of visit records for the group, person and date range passed in the
 * launching Intent. onCreate reads the extras, builds the views and adapter, sets up paging, and
 * starts the first query. Each query sends a BaseDbIoProtocol request with the current page's
 * start and end and shows a progress dialog that can be cancelled. VisitRecordInformer parses the
 * reply into VisitRecordForm objects, then replaces or extends mList according to bUpRefresh and
 * marks the last page when a short page arrives. mList, mPage and bUpRefresh are shared by the
 * refresh listeners, the informer and the adapter.
 */
package com.zenvotec.crm.visitrecord;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupInfoDB;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.dbio.DnDbIoProtocol;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.pulllistview.PullToRefreshBase;
import com.zenvotec.crm.views.pulllistview.PullToRefreshListView;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitSchemeInfo;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.PageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VisitRecordInstantListActivity extends CommonActivity
{
	
	/**
	 * Backing list for the adapter. A reply to a pull-down refresh or to the first load clears it
	 * before adding; a reply to a pull-up load appends to it.
	 */
	private ArrayList<VisitRecordForm> mList;
	
	private int mSelectGroupId;
	private int mPersonId = 0;
	private String mStartDate = "";
	private String mEndDate = "";
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private VisitRecordListAdapter mAdapter;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Page window whose start and end are sent with each query. Its size is set to 50 in
	 * initPullRefreshView and again each time a pull-down refresh replaces the window.
	 */
	private PageUtil mPage = new PageUtil();
	/**
	 * True while a pull-up load is pending, so its reply appends to the list; false makes the next
	 * reply replace the list.
	 */
	private boolean bUpRefresh = false;
	
	private BaseDbIoProtocol mBaseDbIoProtocol;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Order matters: initView creates the list view and adapter before initPullRefreshView
		// wires them together. The query runs last because its reply updates both.
		initData();
		initView();
		initPullRefreshView();
		queryVisitRouteList();
	}
	
	private void initData()
	{
		mList = new ArrayList<VisitRecordForm>();
		mSelectGroupId = getIntent().getIntExtra("SelectGroupId", 0);
		mPersonId = getIntent().getIntExtra("PersonId", 0);
		// getStringExtra returns null when an extra is absent, and that null replaces the empty
		// default.
		mStartDate = getIntent().getStringExtra("StartDate");
		mEndDate = getIntent().getStringExtra("EndDate");
	}
	
	private void queryVisitRouteList()
	{
		// A new protocol object is made for every query. The field keeps only the latest one, so
		// cancelling the dialog stops that request.
		mBaseDbIoProtocol = new BaseDbIoProtocol("P_StaffVisitList_Query2_M",
				new VisitRecordInformer());
		mBaseDbIoProtocol.startDbBaseProcess(mSelectGroupId, mPersonId,
				mStartDate,mEndDate,mPage.getStart(),mPage.getEnd());
		showLoadProgressView();
	}

	private void initView()
	{
		setContentView(R.layout.visit_record_result_layout);
		setCustomTitle("拜访记录查询结果");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_result);
		mAdapter = new VisitRecordListAdapter();
	}

	private void initPullRefreshView()
	{
		// This runs before the first query in onCreate, so page size 50 applies from the first
		// load.
		mPage.setPageSize(50);
		mPullRefreshListView.setPullUpLabel("滑动加载更多");
		mPullRefreshListView.setPullUpReleaseLabel("释放加载更多");
		mPullRefreshListView.setOnPullDownRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				bUpRefresh = false;
				// Pull-down starts again from a fresh first page and clears the end-of-data flag
				// that a short page set.
				mPage = new PageUtil();
				mPage.setPageSize(50);
				queryVisitRouteList();
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				bUpRefresh = true;
				// getIsEnd turns true once the informer has called toEnd after a short page.
				if (!mPage.getIsEnd()) // 根据查询的结果判断是否为最后一页
				{
					mPage.nextPage();
					queryVisitRouteList();
				} 
				else
				{
					// No request is sent here, so the adapter refresh and the end of the refresh
					// animation are done directly.
					new WarningView().toast(VisitRecordInstantListActivity.this, "所有数据已下发");
					mAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}

			}
		});
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
	}
	
	// 显示进度条
	private void showLoadProgressView()
	{	
		// A new dialog is shown for every query; cancelling it, for example with the back key,
		// stops the running request through stopDbProcess.
		mProgressDialog = ProgressDialog.show(
				this,
				getResources().getString(R.string.please_wait),
				getResources().getString(R.string.querying));
		mProgressDialog.setCancelable(true);
		mProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						mBaseDbIoProtocol.stopDbProcess();
					}
				});
	}
	
	// 取消进度条
	private void cancelProgress()
	{
		// The null check lets this run on every reply, even when no dialog is showing.
		if (mProgressDialog != null)
		{
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private class VisitRecordInformer implements Informer
	{
		@Override
		public void informer(int ack, AppType obj) throws IOException
		{
			// Ack 1 means the request itself completed. Any other ack goes straight to
			// WarningView's ack-based toast.
			if (ack == 1)
			{
				if (obj instanceof DnDbIoProtocol)
				{
					DnDbIoProtocol result = (DnDbIoProtocol) obj;
					String resultStr = result.getResult();
					// Records are parsed only when the inner ack is 1 and the result text is
					// non-empty.
					if (result.getAck() == 1 && (resultStr != null && resultStr.length() > 0))
					{
						try
						{
							JSONArray resultArray = new JSONArray(resultStr);
							// Only the first element of the outer array is used, and it holds the
							// records as JSON array text. For example, [[{"shopId":5}]] yields the
							// text [{"shopId":5}].
							String jsonStr = resultArray.optString(0);
							List<VisitRecordForm> resultInfos = JSON
									.parseArray(jsonStr, VisitRecordForm.class);
							// A null or empty list leaves mList and mPage unchanged.
							if (resultInfos != null && resultInfos.size() > 0)
							{
								if (!bUpRefresh)
								{
									bUpRefresh = false;
									mList.clear();
								}
								mList.addAll(resultInfos);
								// For example, with page size 50 a reply of 12 rows calls
								// toEnd(12). The next pull-up then shows the all-data-delivered
								// toast and sends no query.
								if (resultInfos.size() < mPage.getPageSize())
								{
									mPage.toEnd(resultInfos.size());
								}
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					} 
					else
					{
						new WarningView().toast(VisitRecordInstantListActivity.this, "查询记录不存在,请重新查询!");
					}
				} 
				else
				{
					new WarningView().toast(VisitRecordInstantListActivity.this, "查询有误,请重新查询!");
				}
			} 
			else
			{
				new WarningView().toast(VisitRecordInstantListActivity.this, ack, null);
			}
			// This runs for every outcome: it closes the dialog, refreshes the rows and ends the
			// refresh animation.
			cancelProgress();
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();

			// With no records, a placeholder layout replaces the list.
			if (mList.size() == 0)
			{
				findViewById(R.id.linearlayout_smile).setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
			} 
			else
			{
				findViewById(R.id.linearlayout_smile).setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
	
	private class VisitRecordListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewContainer vc;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(VisitRecordInstantListActivity.this).inflate(R.layout.visit_record_adapter_layout,
								parent, false);

				vc = new ViewContainer();
				vc.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
				vc.schemeTv = (TextView) convertView.findViewById(R.id.scheme_tv);
				vc.personTv = (TextView) convertView.findViewById(R.id.person_tv);
				vc.vistTimeTv = (TextView) convertView.findViewById(R.id.vist_time_tv);
				vc.vistMemoTv = (TextView) convertView.findViewById(R.id.vist_memo_tv);
				vc.cancelImg = (ImageView) convertView.findViewById(R.id.image_isCanceled);
				convertView.setTag(vc);
			} else
			{
				vc = (ViewContainer) convertView.getTag();
			}

			VisitRecordForm form = mList.get(position);
			// This lookup can return null; that case is handled below.
			VisitSchemeInfo scheme = VisitSchemeDB.getInstance().getSelfVisitModuleData(form.getSchemeId());
			vc.nameTv.setText("门店名称: " + form.getShopName());
			// A related visit id greater than zero takes priority over the scheme name. A record
			// with no matching scheme gets a different fixed label.
			if(form.getRelatedVisitId()>0)
			{
				vc.schemeTv.setText("巡查检核");
			}
			else
			{
				if(scheme != null)
				{
					vc.schemeTv.setText(scheme.getName());
				}
				else
				{
					vc.schemeTv.setText("在线拜访");
				}
			}
			// The person is looked up in the local database by the record's personId, and the
			// group name by that person's group id.
			FormGroupPerson person = GroupPersonDB.getInstance().getPersonById(form.getPersonId());
			String groupName = GroupInfoDB.getInstance().getGroupName(person.getGroupId());
			vc.personTv.setText("门店拜访人: " + groupName+ "—" + person.getName());
			vc.vistTimeTv.setText("拜访时间: " + form.getStartTime());
			// The memo view is always hidden, so visitMemo is never shown.
			vc.vistMemoTv.setVisibility(View.GONE);
			// Only 1 shows the cancel image; every other value hides it, which also clears the
			// image from a recycled row.
			if(form.getIsCanceled() == 1)
			{
				vc.cancelImg.setVisibility(View.VISIBLE);
			} 
			else
			{
				vc.cancelImg.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		/**
		 * Stored in the row view's tag, so a recycled convertView reuses these references without
		 * calling findViewById again.
		 */
		private class ViewContainer
		{
			public TextView nameTv;
			public TextView schemeTv;
			public TextView personTv;
			public TextView vistTimeTv;
			public TextView vistMemoTv;
			public ImageView cancelImg;
		}
	}
}

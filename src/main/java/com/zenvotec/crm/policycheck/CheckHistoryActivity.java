/*
 * Shows the inspection history ("巡查历史") of one registration as a list of cards. onCreate reads the
 * registration id, builds the title and list, then starts a stored-procedure query and shows a
 * cancellable progress dialog. The CheckHistoryInform callback closes the dialog, parses the reply
 * into FormPolicyCheck rows and swaps them into mForms. mForms is shared by the callback and
 * MyAdapter, which reads it directly. refreshView redraws the list and shows the smile layout as
 * the empty state whenever mForms has no rows.
 */
package com.zenvotec.crm.policycheck;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.dbio.BaseDbIoInformer;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckHistoryActivity extends UniversalUIActivity
{
	private ListView mListView;
	
	private MyAdapter mAdapter;
	/**
	 * Empty-state view: visible only while mForms is empty, toggled by refreshView.
	 */
	private LinearLayout mSmileLayout;
	private ProgressDialog mProgressDialog;
	/**
	 * Taken from the "RegisterId" extra, 0 when absent, and passed as the query's only argument.
	 */
	private int mRegisterId;
	/**
	 * Kept in a field so the progress dialog's cancel listener can stop this same request.
	 */
	private BaseDbIoProtocol mBaseDbIoProtocol;
	/*
	 * 问题类型的列表
	 */
	private ArrayList<Integer> mIssueIdList = new ArrayList<Integer>();
	/**
	 * Filled together with mIssueIdList by the single UserCodeDB call in initParam.
	 */
	private ArrayList<String> mIssueNameList = new ArrayList<String>();
	/**
	 * Backing list of MyAdapter; the callback refills it in place with clear and addAll, so the
	 * adapter keeps the same list object.
	 */
	private ArrayList<FormPolicyCheck> mForms = new ArrayList<FormPolicyCheck>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Order matters: the query needs mRegisterId from initParam, and its callback calls
		// refreshView, which needs the adapter and smile layout from initCtrl.
		initParam();
		initTitle();
		initCtrl();
		
		queryCheckHistory();
	}
	
	private void initParam()
	{
		if(getIntent() != null)
		{
			mRegisterId = getIntent().getIntExtra("RegisterId", 0);
			UserCodeDB.getInstance().getUserCode("MaterialName", mIssueIdList, mIssueNameList);
		}
	}
	
	private void initTitle()
	{
		// The layout must contain the listview and linearlayout_smile ids that initCtrl looks up;
		// the left button just finishes the activity.
		initLayoutAndTitle(R.layout.common_listview_activity, 
				"巡查历史", 
				"", 
				new YXOnClickListener()
				{
					public void onNewClick(View source)
					{
						finish();
					}
				}, 
				null);
	}
	
	private void initCtrl()
	{
		mListView = (ListView) findViewById(R.id.listview);
		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Notifies the adapter first, then hides the empty-state layout when there is at least one row
	 * and shows it otherwise.
	 */
	private void refreshView()
	{
		mAdapter.notifyDataSetChanged();
		if(mForms != null && mForms.size() != 0)
		{
			mSmileLayout.setVisibility(View.GONE);
		}
		else
		{
			mSmileLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// On the first resume mForms is still empty, so the empty-state layout shows until the
		// query reply arrives.
		refreshView();
	}
	
	/*
	 * 查询巡查历史
	 */
	private void queryCheckHistory()
	{
		// Runs procedure P_ShopCheckHistory_Query_M with the registration id; the reply goes to
		// CheckHistoryInform.
		mBaseDbIoProtocol = new BaseDbIoProtocol(
				"P_ShopCheckHistory_Query_M", CheckHistoryInform);
		mBaseDbIoProtocol.startDbBaseProcess(mRegisterId);
		showProgressView();
	}

	private void showProgressView()
	{
		mProgressDialog = ProgressDialog.show(CheckHistoryActivity.this, this
				.getResources().getString(R.string.please_wait), this
				.getResources().getString(R.string.querying));
		// Cancelling the dialog, e.g. with the back key, calls stopDbProcess on the request
		// started in queryCheckHistory.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				mBaseDbIoProtocol.stopDbProcess();
			}
		});
	}

	private void cancelLoadProgresView()
	{
		// Cancels and clears the dialog, so a second call does nothing.
		if (mProgressDialog != null)
		{
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Reads mForms directly; the item id is simply the row position.
	 */
	protected class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mForms.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mForms.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater mInflater = LayoutInflater.from(CheckHistoryActivity.this);
			Container holder;
			// A new row view is inflated only when none is recycled; its TextViews are cached in a
			// Container tag, and items 6 and 7 are hidden once here and stay hidden on reuse.
			if (convertView == null)
			{
				convertView = mInflater.inflate(
						R.layout.common_5_line_round_listview_item, null);
				holder = new Container();
				holder.tv1 = (TextView) convertView.findViewById(R.id.text_five_line_item_1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.text_five_line_item_2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.text_five_line_item_3);
				holder.tv4 = (TextView) convertView.findViewById(R.id.text_five_line_item_4);
				holder.tv5 = (TextView) convertView.findViewById(R.id.text_five_line_item_5);
				((TextView) convertView.findViewById(R.id.text_five_line_item_6)).setVisibility(View.GONE);
				((TextView) convertView.findViewById(R.id.text_five_line_item_7)).setVisibility(View.GONE);
				holder.tv8 = (TextView) convertView.findViewById(R.id.text_five_line_item_8);
				holder.tv9 = (TextView) convertView.findViewById(R.id.text_five_line_item_9);
				holder.tv10 = (TextView) convertView.findViewById(R.id.text_five_line_item_10);
				holder.tv11 = (TextView) convertView.findViewById(R.id.text_five_line_item_11);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (Container) convertView.getTag();
			}

			// Each row shows date, inspector, result, issue type and opinion, each value after a
			// fixed Chinese label.
			FormPolicyCheck itemInfo = mForms.get(position);
			holder.tv1.setText("日期：" + itemInfo.getDate());
			holder.tv2.setText("巡查人员：");
			holder.tv3.setText(itemInfo.getPersonName());
			
			holder.tv4.setText("评价：");
			holder.tv5.setText(itemInfo.getCheckResult());
			
			holder.tv8.setText("问题类型：");
			// Text colours are set again on every bind, so a recycled row always ends up with
			// text_color.
			holder.tv8.setTextColor(getResources().getColor(R.color.text_color));
			holder.tv9.setText(itemInfo.getIssueType());
			holder.tv9.setTextColor(getResources().getColor(R.color.text_color));
			holder.tv10.setText("巡查意见：");
			holder.tv10.setTextColor(getResources().getColor(R.color.text_color));
			holder.tv11.setText(itemInfo.getDetail());
			holder.tv11.setTextColor(getResources().getColor(R.color.text_color));
			
			return convertView;
		}

		/**
		 * Holds only the nine TextViews that getView fills; items 6 and 7 are not kept because
		 * they are only hidden.
		 */
		private class Container
		{
			public TextView tv1;
			public TextView tv2;
			public TextView tv3;
			public TextView tv4;
			public TextView tv5;
			public TextView tv8;
			public TextView tv9;
			public TextView tv10;
			public TextView tv11;
		}
	}
	
	/**
	 * 巡查历史回调函数
	 */
	private BaseDbIoInformer CheckHistoryInform = new BaseDbIoInformer() 
	{
		// An ack other than 1 shows a failure toast. On success s is an outer JSON array whose
		// element 0 is itself the text of an array of row objects; optString yields "" for missing
		// keys, so an inner array of two objects gives two rows.
		public void onInformer(int ack, String s) throws IOException
		{
			cancelLoadProgresView();
			if(ack != 1)
			{
				new WarningView().toast(CrmApplication.getAppContext(), "巡查历史查询失败, 请稍后再试");
			}
			else
			{
				try
				{
					JSONArray ary = new JSONArray(s);
					// An empty outer array returns without a toast and leaves mForms as it was.
					if(ary == null || ary.length() < 1)
					{
						return;
					}
					JSONArray set1Ary = new JSONArray(ary.getString(0));
					// An empty inner array also leaves the previous rows shown.
					if(set1Ary != null && set1Ary.length() > 0)
					{
						ArrayList<FormPolicyCheck> forms = new ArrayList<FormPolicyCheck>();
						for(int i = 0; i < set1Ary.length(); i++)
						{
							JSONObject item = set1Ary.getJSONObject(i);
							FormPolicyCheck form = new FormPolicyCheck();
							form.setDate(item.optString("date"));
							form.setPersonName(item.optString("personName"));
							form.setCheckResult(item.optString("checkResult"));
							form.setDetail(item.optString("detail"));
							form.setIssueType(item.optString("issueType"));
							forms.add(form);
						}
						// mForms is replaced only after every row has parsed, so a JSONException
						// part way through keeps the old list.
						mForms.clear();
						mForms.addAll(forms);
						refreshView();
					}
				} 
				catch (JSONException e) 
				{
					// A malformed reply shows the same failure toast as a non-1 ack.
					e.printStackTrace();
					new WarningView().toast(CrmApplication.getAppContext(), "巡查历史查询失败, 请稍后再试");
				}
			}
		}
	};
	
}

/*
 * Lets a user choose one salesperson from the group list, query that person's work status and open
 * a detail screen with the results. initData loads the group persons with argument 1 from
 * GroupPersonDB and copies their names into mSpinnerStrs, which feed the spinner row built in
 * loadData. The spinner's listener copies the chosen person's id and name into mPersonId and
 * mSalesManStr. The query button shows a cancelable progress dialog and sends mPersonId through
 * the SalesWorkStatusProtocol singleton, and cancelling the dialog calls stopQuerySalesworkStatus.
 * ResultInfo closes the dialog and either starts SalesWorkStatusDetailActivity with the name and
 * results or shows a toast.
 */
package com.zenvotec.crm.declaresign;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class SalesWorkStatusActivity extends BaseActivity {
	private ArrayList<FormGroupPerson> mGroupPersons;
	private String[] mSpinnerStrs;
	private Dialog mProgressDialog;
	private String mSalesManStr;
	private int mPersonId;
	private View.OnClickListener mQueryButtonListener;
	private AdapterView.OnItemSelectedListener mSalesmanItemSelectListtener;
	private ArrayList<SalesWorkStatusQueryInfo> mQueryResultInfos;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// These defaults hold until the spinner reports a choice, so a query made before that
    	// sends id 0 and passes an empty name.
    	mSalesManStr = new String("");
    	mPersonId = 0;
    	initData();
    	initLayoutAndTitle(R.string.sales_man_status, 0, new YXOnClickListener()
    	{
			@Override
			public void onNewClick(View v) 
			{
				finish();
			}
    	}, null);
    	// Must run before initInsideButton and loadData, which take the listener fields by value.
    	setListener();
    	// Created before any query can be sent, because ResultInfo clears it on every reply.
    	mQueryResultInfos = new ArrayList<SalesWorkStatusQueryInfo>();
    	initInsideButton(0, null, R.string.query, mQueryButtonListener, 0, null);
    	loadData();
    	mScrollView.setDataSource(this);
    	mScrollView.setDelegate(this);
    }

    
    private void initData(){
    	mGroupPersons=new ArrayList<FormGroupPerson>();
    	mGroupPersons.clear();
    	mGroupPersons.addAll(GroupPersonDB.getInstance().getGroupPersonList(1));
    	mSpinnerStrs=new String[mGroupPersons.size()];
    	// mSpinnerStrs[i] is the name of mGroupPersons[i], so a spinner position indexes
    	// mGroupPersons directly.
    	for (int i = 0; i < mGroupPersons.size(); i++) {
    		mSpinnerStrs[i]=mGroupPersons.get(i).getName();
		}
    	
    }
    private void loadData(){
    	LinkedList<BaseData> items = new LinkedList<BaseData>();
    	// The spinner row gets the selection listener and the name array, so setListener and
    	// initData must both have run already.
    	items.add(new BaseData(getResources().getString(R.string.salesman_str), getResources().getString(R.string.please_select),
    			R.drawable.imageview_down_arrow, R.layout.base_spinner_item, mSalesmanItemSelectListtener, mSpinnerStrs, 0));
    	mDatas.add(items);
    	
    }
    private void setListener(){
    	mQueryButtonListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mProgressDialog = ProgressDialog.show(SalesWorkStatusActivity.this, getResources().getString(R.string.please_wait), 
						getResources().getString(R.string.querying));	
				mProgressDialog.setCancelable(true);
				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		           	 @Override
		        	 public void onCancel(DialogInterface dialog) {
		           		SalesWorkStatusProtocol.getInstance().stopQuerySalesworkStatus();
		        	 }
            	};	
            	mProgressDialog.setOnCancelListener(cancelListener);
            	// The reply comes back asynchronously through ResultInfo.
            	SalesWorkStatusProtocol.getInstance().querySalesWorkstatus(mPersonId, new ResultInfo());
			}
		};
		mSalesmanItemSelectListtener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The position matches the mGroupPersons index through the shared ordering set up
				// in initData.
				mPersonId = mGroupPersons.get(position).getId();
				mSalesManStr = mGroupPersons.get(position).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}	
		};
    }
    private class ResultInfo implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {	
			// The dialog closes on every reply before the outcome is checked.
			mProgressDialog.cancel();
			// Cleared on every reply, so a failed query leaves no results from an earlier run.
			mQueryResultInfos.clear();
			SalesWorkStatusQueryList tempSalesWorkstatusQuery = (SalesWorkStatusQueryList) obj;
			if(ack == 1) {	
				if (tempSalesWorkstatusQuery != null){
					mQueryResultInfos.addAll(tempSalesWorkstatusQuery.getSalesWorkStatusQueryInfos());
					Intent intent = new Intent();
					intent.setClass(SalesWorkStatusActivity.this, SalesWorkStatusDetailActivity.class);
					Bundle bundle=new Bundle();
					// The detail screen gets the chosen name under "salesName" and the results
					// under "WorkStatusQuery".
					bundle.putString("salesName", mSalesManStr);
					bundle.putSerializable("WorkStatusQuery", mQueryResultInfos);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					new WarningView().toast(SalesWorkStatusActivity.this, getResources().getString(R.string.sales_man_work_status_query_fail));
				}
			} else {
				// A failing ack is passed to WarningView, which picks the message to show.
				new WarningView().toast(SalesWorkStatusActivity.this, ack, null);
			}		
		}
    }

}

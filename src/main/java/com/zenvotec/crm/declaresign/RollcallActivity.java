/*
 * Lets a user choose salespeople or posts as roll-call filters, sends a roll-call query and opens
 * a detail screen with the results. The two filter rows live in filterItems, which loadData adds
 * to mDatas. Each row opens CommonSelectPersonActivity, and onActivityResult writes the returned
 * ids into mPersons and mPosts and the returned names back into the rows. The query button shows a
 * cancelable progress dialog and passes mPersons to the RollcallProtocol singleton, and cancelling
 * the dialog calls stopRollcall. RocallInformer gets the reply, closes the dialog, and either
 * starts RollcallDetailActivity with the result list or shows a warning toast.
 */
package com.zenvotec.crm.declaresign;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.memomanage.CommonSelectPersonActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class RollcallActivity extends BaseActivity{
	private Dialog mProgressDialog;
	/**
	 * mPersons holds the "SelectResult" string and mPosts the "SelectedPost" string from the
	 * latest selector result. Each stays null until a selector returns one.
	 */
	private String mPersons,mPosts;
	/**
	 * Row 0 is the salesman filter and row 1 the post filter; refreshView addresses the rows by
	 * these positions.
	 */
	private LinkedList<BaseData> filterItems = new LinkedList<>();
	private View.OnClickListener mQueryButtonListener, mSelPersonListener,mSelPostListener;
	/**
	 * Filled again on each successful reply, then handed to the detail screen as a serializable
	 * extra.
	 */
	private ArrayList<DnRollcallProtocol> mResultInfos;
	private static final int REQUEST_SEL_PERSON = 1;
	private static final int REQUEST_SEL_POST = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();

		initLayoutAndTitle(R.string.rollcall_str, R.string.sales_man_status, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		
        // Must run before initBottomButton and loadData, because both take the listener fields by
        // value. If it ran later, the query button and the filter rows would get null listeners.
        setListener();
        
        initBottomButton(0, null, 0, null, 0, null, 
        		R.string.query, mQueryButtonListener, 0, null);
        
        loadData();
        
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	    // Only a confirmed result that carries data is handled, so backing out of a selector
	    // leaves the filters as they were.
	    if (resultCode == android.app.Activity.RESULT_OK && data != null) {
        	if(requestCode == REQUEST_SEL_PERSON||requestCode == REQUEST_SEL_POST) {
        		Bundle bundle = data.getExtras();
    		    if (bundle != null) {
    		    	// Both fields are overwritten whichever selector returned; a key missing from
    		    	// the bundle sets that field to null.
    		    	mPersons = bundle.getString("SelectResult");
    		    	mPosts = bundle.getString("SelectedPost");
    		    	String names = bundle.getString("SelectedName");
    		    	refreshView(requestCode, names);
    		    }
	    	}    	
	    }
	}

	private void initData(){
		mResultInfos = new ArrayList<DnRollcallProtocol>();
	}
	
	private void loadData(){
        // The last argument wires each row to its selector; these rows are appended once to mDatas
        // as one section.
        filterItems.add(new BaseData("业务员:", "全部","", R.drawable.imageview_arrow, R.layout.base_text_image_item, mSelPersonListener));
        filterItems.add(new BaseData("岗    位:", "全部","", R.drawable.imageview_arrow, R.layout.base_text_image_item, mSelPostListener));
        mDatas.add(filterItems);
	}
	private void setListener(){
        mQueryButtonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressDialog = ProgressDialog.show(RollcallActivity.this,
						getResources().getString(R.string.please_wait),
						getResources().getString(R.string.querying));
				// A cancelable dialog lets the user abort the query, which the cancel listener
				// turns into stopRollcall on the protocol.
				mProgressDialog.setCancelable(true);
				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		           	 @Override
		        	 public void onCancel(DialogInterface dialog) {
		           		RollcallProtocol.getInstance().stopRollcall();
		        	 }
            	};	
            	mProgressDialog.setOnCancelListener(cancelListener);
            	// Before any person is chosen, mPersons is null; it is replaced by an empty
            	// string, which the protocol sends as the "person" value.
            	if(mPersons == null){
            		mPersons = new String("");
            	}
        		// The boolean result is not used; the reply arrives asynchronously through
        		// RocallInformer.
        		RollcallProtocol.getInstance().startRocallInfo(mPersons, new RocallInformer());
			}
		};
		
		mSelPersonListener = new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
	            	Intent intent = new Intent();
	            	// The current ids are passed back in so the selector can show them as already
	            	// chosen.
	            	intent.putExtra("Participants", mPersons);
	            	intent.putExtra("Title", "人员选择");
	            	intent.setClass(RollcallActivity.this, CommonSelectPersonActivity.class);
	            	startActivityForResult(intent, REQUEST_SEL_PERSON);
			}
		};
		
		mSelPostListener = new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
	            	Intent intent = new Intent();
	            	// The post ids are passed only once a post result has set them.
	            	if(mPosts != null){
	            		intent.putExtra("Participants", mPosts);
	            	}
	            	intent.putExtra("Title", "岗位选择");
	            	intent.putExtra("IsPost", true);
	            	intent.setClass(RollcallActivity.this, CommonSelectPersonActivity.class);
	            	startActivityForResult(intent, REQUEST_SEL_POST);
			}
		};
	}
	
	/**
	 * Picking one filter resets the other row to "全部". The index chooses the row (person gives 0,
	 * post gives 1), and the row then shows the returned names. If mPersons is null or empty, the
	 * row shows "全部" instead; this test uses mPersons for both selectors.
	 */
	private void refreshView(int requestCode, String names){
		int index = 0;
		if(requestCode == REQUEST_SEL_PERSON){
			index = 0;
			filterItems.get(1).mContent = "全部";
		}else if(requestCode == REQUEST_SEL_POST){
			index = 1;
			filterItems.get(0).mContent = "全部";
		}
		if(mPersons == null||mPersons.length() == 0){
			filterItems.get(index).mContent = "全部";
		}else{
			filterItems.get(index).mContent = names;
		}
		
		mScrollView.refreshListView(0);
	}
	private class RocallInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {	
			// The dialog is closed first, so it goes away on every reply, successful or not.
			mProgressDialog.cancel();
			// Ack 1 means ResultParser found a result list; any other ack is passed to WarningView
			// to show.
			if(ack == 1) {	
				RollcallQueryList resultList = (RollcallQueryList) obj;
				if (resultList != null) {
					mResultInfos.clear();
					mResultInfos.addAll(resultList.getRocallResultList());
					Intent intent = new Intent();
					intent.setClass(RollcallActivity.this,RollcallDetailActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("rollcallQuery", mResultInfos);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					new WarningView().toast(RollcallActivity.this, getResources().getString(R.string.rollcall_query_fail_str));
				}
			} else {
				new WarningView().toast(RollcallActivity.this, ack, null);
			}		
		}
    }

}

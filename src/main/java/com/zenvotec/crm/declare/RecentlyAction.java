/*
 * Shows the user's recent reports in a list. When the login is online, onCreate starts a
 * RecentlyActionAsyncTask behind a cancelable progress dialog, passing the JSON URL and the
 * "Up_QueryRecentlyReport" command. The task hands its RecentlyActionInfo, or null, to
 * RecentlyHandler on the main thread. The handler dismisses the dialog, switches the empty-state
 * smile layout, and installs a RecentlyActivityAdapter. That adapter's constructor is the only
 * place that sets the activity's forms field, which the rows and the item click listener both read
 * by position. An offline login only shows a warning and sends no request.
 */
package com.zenvotec.crm.declare;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;

public class RecentlyAction extends Activity{
 
	private ListView listView;
	private RecentlyActivityAdapter adapter;
	private LinearLayout smileLayout;
	private RecentlyActionInfo recentlyInfo = new RecentlyActionInfo();
	private Handler handler;
	private Dialog progressDialog;
	private ArrayList<Form> forms;
	private RecentlyActionAsyncTask mRecentlyAsyncTask;
	/**
	 * Set true just before the query starts, and cleared when a result reaches the handler or the
	 * progress dialog is cancelled.
	 */
	private boolean mRunning = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.visit);
		smileLayout = (LinearLayout)findViewById(R.id.smile);
		initTitleBar();
		listView = (ListView)findViewById(R.id.weekday_listview);
		listView.setOnItemClickListener(itemClickListener);
		
		if (!Global.G.getIsWebLogin()) {
			//离线状态屏蔽掉查询功能
			ShowWarningDialog dialog = new ShowWarningDialog();
			dialog.openAlertWin(RecentlyAction.this,"当前为离线登录状态，无法查询",false);
		}
		else {
			if(mRunning == false){
				mRunning = true;
				
			   handler = new RecentlyHandler();
			   // The dialog is kept in a field so the handler and onDestroy can dismiss it.
			   // Because it is cancelable, a back press fires the listener below.
			   progressDialog = ProgressDialog.show(RecentlyAction.this, "请等待", "正在加载数据...");
		       progressDialog.setCancelable(true);
		       progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {   	    	   
		           public void onCancel(DialogInterface dialog) {
		               if(progressDialog != null) {
		            	   mRunning = false;
		            	   if(mRecentlyAsyncTask != null) {		            		   
		            		   // Cancelling with interruption makes AsyncTask call onCancelled
		            		   // instead of onPostExecute, so no message reaches the handler and
		            		   // the list stays without an adapter.
		            		   mRecentlyAsyncTask.cancel(true);		            		   
		            	   }
		               } 
		           }
		       });
		       mRecentlyAsyncTask = new RecentlyActionAsyncTask(RecentlyAction.this, handler);
		       // params[0] is the dispatcher URL, and params[1] is the command that doInBackground
		       // places in the request's T field.
		       mRecentlyAsyncTask.execute(Global.G.getJsonUrl(), "Up_QueryRecentlyReport");
			}
		}
	}
	
	private void initTitleBar() {				
		Button btnRight = (Button)findViewById(R.id.common_btn_right);
		// The right title button is hidden and its click does nothing; the left button finishes
		// the activity.
		btnRight.setVisibility(View.INVISIBLE);
		btnRight.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
			}
		});
		TextView textView = (TextView) findViewById(R.id.commontitle_textview);
		textView.setText("最近报备");
		Button btnleft = (Button)findViewById(R.id.common_btn_left);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setWidth(Global.G.getTwoWidth());
		btnleft.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	   
	  /**
	   * Both state callbacks only call super and save no list data, so a recreated activity
	   * queries again from onCreate.
	   */
	  @Override  
	  protected void onRestoreInstanceState(Bundle savedInstanceState) {  
	      super.onRestoreInstanceState(savedInstanceState);  
	  }  
	    
	  
	  @Override  
	  protected void onSaveInstanceState(Bundle outState) {  
	      super.onSaveInstanceState(outState);  
	  }  

	@Override
	protected void onDestroy(){
		// 取消对话框
		if (handler != null) {
			handler = null;
		}
		// Cancelling here stops onPostExecute from posting to this activity's handler, and the
		// task's onCancelled then drops its context and handler.
		if (mRecentlyAsyncTask != null) {
			mRecentlyAsyncTask.cancel(true);
			mRecentlyAsyncTask = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	
		forms = null;
		super.onDestroy();
	}
	
	private class RecentlyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null result shows the smile layout and returns before any adapter is set. A result
			// with an empty Form list also shows the smile layout but still installs an adapter,
			// which has zero rows.
			mRunning = false;
			progressDialog.dismiss();
			recentlyInfo = (RecentlyActionInfo)msg.obj;
			if(recentlyInfo == null) {
				smileLayout.setVisibility(View.VISIBLE);
							
				return;
			}else if(recentlyInfo.getForm().size() <= 0){
				smileLayout.setVisibility(View.VISIBLE);
				
			}else{
				smileLayout.setVisibility(View.GONE);
			}
			adapter = new RecentlyActivityAdapter(recentlyInfo);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Tapping row n opens ActionDetailActivity with the begin time, end time, report type and
	 * remark of forms.get(n). The position can index forms directly because getCount never exceeds
	 * forms.size().
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.putExtra("startime", forms.get(position).getBeginTime());
			intent.putExtra("endtime", forms.get(position).getEndTime());
			intent.putExtra("activityReportType", forms.get(position).getActivityReportType());
			intent.putExtra("remark", forms.get(position).getRemark());
				intent.setClass(RecentlyAction.this, ActionDetailActivity.class);
			startActivity(intent);
		}	
	};
	
	private class RecentlyActivityAdapter extends BaseAdapter{

		private RecentlyActionInfo recentlyInfo;	
		public RecentlyActivityAdapter(RecentlyActionInfo recentlyInfo){
			this.recentlyInfo = recentlyInfo;
			// The parser sets the Form list whenever it returns a non-null result, so getForm()
			// here has a list to store in the activity's forms field.
			forms = this.recentlyInfo.getForm();
		}
		@Override
		public int getCount() {
			// The row count is the server's Total, capped at forms.size(), since getView calls
			// forms.get(position).
			return Math.min(recentlyInfo.getExternData().getTotal(), forms.size());
		}

		@Override
		public Object getItem(int position) {
			// Rows and clicks read their data from forms by position rather than through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only when a
			// row is first inflated. tx4 is hidden at inflation and stays hidden on reuse.
			if(convertView == null){
				convertView = LayoutInflater.from(RecentlyAction.this).inflate(R.layout.leave_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.index);				
				holder.tx2 = (TextView) convertView.findViewById(R.id.time_describe);				
				holder.tx3 = (TextView) convertView.findViewById(R.id.state);				
				holder.tx4 = (TextView) convertView.findViewById(R.id.leave_apply_time);
				holder.tx4.setVisibility(View.GONE);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Row numbers start at 1, so position 0 shows "1".
			holder.tx1.setText(Integer.toString(position+1));
			holder.tx1.setBackgroundResource(R.drawable.index_bg);			
			// Each time is cut to its first ten characters, and the two pieces are joined with " 至
			// ".
			holder.tx2.setText(forms.get(position).getBeginTime().substring(0, 10)+" 至 "+forms.get(position).getEndTime().substring(0, 10));
			holder.tx3.setText(forms.get(position).getActivityReportType());
			
			return convertView;
		}
		
		class ViewHolder{
			TextView tx1;

			TextView tx2;
			
			TextView tx3;
			
			TextView tx4;
			
		}
	}
}

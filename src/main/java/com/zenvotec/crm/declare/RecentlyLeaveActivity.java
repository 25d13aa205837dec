/*
 * Lists the user's recent leave requests. After an online-login check, onCreate starts a
 * RecentlyLeaveAsyncTask behind a cancelable progress dialog, and RecentlyLeaveHandler receives
 * its RecentlyLeaveInfo, or null, on the main thread. The handler dismisses the dialog, shows the
 * smile layout when there is no result or no rows, and installs a RecentlyLeaveAdapter. That
 * adapter's constructor stores the Form list in the activity's forms field. Rows and the click
 * listener both read that field by position, and a tap opens LeaveDetailActivity with the chosen
 * request's fields.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class RecentlyLeaveActivity extends Activity{
 
	private ListView listView;
	private RecentlyLeaveAdapter adapter;
	private LinearLayout smileLayout;
	private RecentlyLeaveInfo recentlyLeaveInfo = new RecentlyLeaveInfo();
	private Handler handler;
	private Dialog progressDialog; 
	private ArrayList<Form> forms;
	private RecentlyLeaveAsyncTask mRecentlyLeaveAsyncTask;
	/**
	 * Set true just before the query starts, and cleared when a result reaches the handler or the
	 * progress dialog is cancelled.
	 */
	private boolean mRunning = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.visit);
		smileLayout = (LinearLayout)findViewById(R.id.smile);
		initTitleBar();
		listView = (ListView)findViewById(R.id.weekday_listview);
		listView.setOnItemClickListener(itemClickListener);
		
		if (!Global.G.getIsWebLogin()) {
			//离线状态屏蔽掉查询功能
			ShowWarningDialog dialog = new ShowWarningDialog();
			dialog.openAlertWin(RecentlyLeaveActivity.this,"当前为离线登录状态，无法查询",false);
		}
		else {
			if(mRunning == false){
				mRunning = true;
				
			   handler = new RecentlyLeaveHandler();
			   // The dialog is kept in a field so the handler and onDestroy can dismiss it.
			   // Because it is cancelable, a back press fires the listener below.
			   progressDialog = ProgressDialog.show(RecentlyLeaveActivity.this, "请等待", "正在加载数据...");
		       progressDialog.setCancelable(true);
		       progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {   	    	   
		           public void onCancel(DialogInterface dialog) {
		               if(progressDialog != null) {
		            	   mRunning = false;
		            	   if(mRecentlyLeaveAsyncTask != null) {		            		   
		            		   // Cancelling with interruption makes AsyncTask call onCancelled
		            		   // instead of onPostExecute, so no message reaches the handler and
		            		   // the list stays without an adapter.
		            		   mRecentlyLeaveAsyncTask.cancel(true);		            		   
		            	   }
		               } 
		           }
		       });
		       mRecentlyLeaveAsyncTask = new RecentlyLeaveAsyncTask(RecentlyLeaveActivity.this, handler);
		       String Command;
		        // The enterprise ID picks the command: HAITIAN sends "Up_HT_QueryLeave", and every
		        // other ID sends "Up_QueryLeave".
		        if(Global.G.getEnID() == Config.EnID.HAITIAN){
		        	Command = "Up_HT_QueryLeave";
		        }else{
		        	Command = "Up_QueryLeave";
		        }
		       // The task receives three arguments in this order: the JSON URL, the value from
		       // GpsUtils.getDate(), and the command chosen above.
		       mRecentlyLeaveAsyncTask.execute(Global.G.getJsonUrl(), GpsUtils.getDate(), Command);
			}
		}
	}
	
	private void initTitleBar() {				
		Button btnRight = (Button)findViewById(R.id.common_btn_right);
		// The right title button is hidden and does nothing; the left button finishes the
		// activity.
		btnRight.setVisibility(View.INVISIBLE);
		btnRight.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
			}
		});
		TextView textView = (TextView) findViewById(R.id.commontitle_textview);
		textView.setText("最近假单");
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
	  protected void onSaveInstanceState(Bundle outState) {  
	      super.onSaveInstanceState(outState);  
	  }  
	    
	  
	  @Override  
	  protected void onRestoreInstanceState(Bundle savedInstanceState) {  
	      super.onRestoreInstanceState(savedInstanceState);  
	  }  

     
	@Override
	protected void onDestroy(){
		// 取消对话框
		if (handler != null) {
			handler = null;
		}
		// Cancelling here stops onPostExecute from posting to this activity's handler after it is
		// destroyed.
		if (mRecentlyLeaveAsyncTask != null) {
			mRecentlyLeaveAsyncTask.cancel(true);
			mRecentlyLeaveAsyncTask = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	
		forms = null;
		super.onDestroy();
	}
	
	private class RecentlyLeaveHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null result shows the smile layout and returns before any adapter is set. An empty
			// Form list also shows the smile layout but still installs an adapter, which has zero
			// rows.
			mRunning = false;
			progressDialog.dismiss();
			recentlyLeaveInfo = (RecentlyLeaveInfo)msg.obj;
			if(recentlyLeaveInfo == null) {
				smileLayout.setVisibility(View.VISIBLE);
							
				return;
			}else if(recentlyLeaveInfo.getForm().size() <= 0){
				smileLayout.setVisibility(View.VISIBLE);
				
			}else{
				smileLayout.setVisibility(View.GONE);
			}
			adapter = new RecentlyLeaveAdapter(recentlyLeaveInfo);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Tapping row n passes the state, begin and end times, check-in time, type and reason of
	 * forms.get(n). Position n is valid because getCount never exceeds forms.size().
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.putExtra("state", forms.get(position).getState());
			intent.putExtra("startime", forms.get(position).getBeginTime());
			intent.putExtra("endtime", forms.get(position).getEndTime());
			intent.putExtra("checkintime", forms.get(position).getCheckInTime());
			intent.putExtra("type", forms.get(position).getType());
			intent.putExtra("reason", forms.get(position).getReason());
				intent.setClass(RecentlyLeaveActivity.this, LeaveDetailActivity.class);
			startActivity(intent);
		}	
	};
	
	private class RecentlyLeaveAdapter extends BaseAdapter{

		private RecentlyLeaveInfo recentlyLeaveInfo;	
		public RecentlyLeaveAdapter(RecentlyLeaveInfo recentlyLeaveInfo){
			this.recentlyLeaveInfo = recentlyLeaveInfo;
			// This is the only place forms is assigned, and the click listener reads it.
			forms = this.recentlyLeaveInfo.getForm();
		}
		@Override
		public int getCount() {
			// The row count is the server's Total, capped at forms.size(), since getView calls
			// forms.get(position).
			return Math.min(recentlyLeaveInfo.getExternData().getTotal(), forms.size());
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
			ViewHolder holder;
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only when a
			// row is first inflated.
			if(convertView == null){
				convertView = LayoutInflater.from(RecentlyLeaveActivity.this).inflate(R.layout.leave_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.index);				
				holder.tx2 = (TextView) convertView.findViewById(R.id.time_describe);
				holder.tx3 = (TextView) convertView.findViewById(R.id.state);
				holder.image = (ImageView) convertView.findViewById(R.id.flag);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tx1.setText(Integer.toString(position+1));
			holder.tx1.setBackgroundResource(R.drawable.index_bg);			
			holder.image.setImageResource(R.drawable.arrows_bg);
			// The row's time text is the check-in time as received, with no trimming.
			holder.tx2.setText(forms.get(position).getCheckInTime());
			
			// State 1 shows "待审" (pending) and 2 shows "通过" (approved). Any other value, 0
			// included, shows "驳回" (rejected).
			if(forms.get(position).getState() == 1){
				holder.tx3.setText("待审");
			}else if(forms.get(position).getState() == 2){
				holder.tx3.setText("通过");
			}else{
				holder.tx3.setText("驳回");
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView tx1;

			TextView tx2;
			
			TextView tx3;
			
			ImageView image;
			
			
		}
	}
}

/*
 * Builds a leave-request form and submits it to the server in the background. The form is five
 * rows in the inherited commonView: start date, end date, a time-of-day spinner, a leave-type
 * spinner and a reason text. The two date rows open a picker through didSelectRowAtIndexPath and
 * store yyyy-MM-dd strings in strStartDate and strEndDate. The submit button checks these fields,
 * then starts a LeaveAsyncTask. That task hands its parsed reply to GoAwayHandler, which dismisses
 * the progress dialog and reports the outcome. mRunning stays set from submission until the reply
 * or a cancel, so only one request runs at a time.
 */
package com.zenvotec.crm.declare;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedList;

public class LeaveActivity extends BaseActivity {
	/**
	 * Spinner labels for the time of day. The spinner position indexes this array, and the code
	 * sent to the server is position+1, so 1 to 3. The submit check compares the label at the
	 * stored position with "全天" (full day).
	 */
	private static String[] leaveTimeType={"上午","下午","全天"};
	/**
	 * Spinner labels for the leave type, sent as position+1, so codes 1 to 8. Position 4 ("其他") is
	 * the only one that clears the reason instead of copying its label into it.
	 */
	private static String[] leavType={"事假","病假","调休假","婚假","其他","会议","培训","年假"};
	private Calendar calendar;
	private int typeTimeChoose;
	/**
	 * Passed to the reason row's Data constructor and kept across instance-state saves.
	 */
	private int num=50;
	/**
	 * An empty string means no date chosen yet. The picker callback fills it with a zero-padded
	 * year-MM-dd string.
	 */
	private String strStartDate="";
	private String strEndDate="";
	private int typeChoose;
	/**
	 * Toggled on each leave-type selection event so that only every second event rewrites the
	 * reason. It is saved with the instance state so the alternation survives recreation.
	 */
	private boolean isFirst=true;
	private Dialog progressDialog;
	private LeaveAsyncTask mLeaveAsyncTask;
	private Handler handler;
	/**
	 * Set when a submission starts and cleared by GoAwayHandler or by cancelling the progress
	 * dialog. While it is true, further submit clicks do nothing.
	 */
	private boolean mRunning = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once at creation and used only to preset the date picker with today's date
		// while no date has been chosen.
		calendar=Calendar.getInstance();
		// Row indexes are fixed by the add order below: 0 start, 1 end, 2 time of day, 3 leave
		// type, 4 reason. The listeners and the submit check use these positions, so reordering
		// the adds breaks them.
		final LinkedList<Data> leaveItems =new LinkedList<Data>();
	
		commonView.init("请假申请","提交",
				new ZenvotecOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, new ZenvotecOnClickListener() {
					@Override
					public void onNewClick(View v) {
						if (strStartDate.length() == 0 || strEndDate.length() == 0) {
							new ShowWarningDialog().openAlertWin(LeaveActivity.this, "请输入起止时间", false);
							return;
						}
						// Rejects the form when the helper reports the start date as falling
						// before today's date.
						if (GpsUtils.isStartDateBeforeEndDate1(strStartDate, GpsUtils.getDate())) {
							new ShowWarningDialog().openAlertWin(LeaveActivity.this, "开始日期不能早于今天", false);
							return;
						}
						if (!GpsUtils.isStartDateBeforeEndDate(strStartDate, strEndDate)) {
							new ShowWarningDialog().openAlertWin(LeaveActivity.this, "起止时间错误，请重新输入", false);
							return;
						}
						
						// A range over more than one day needs the full-day choice. Row 2's maxnum
						// holds the 0-based spinner position, so leaveTimeType[2] is the only
						// value accepted here.
						if(!strStartDate.equals(strEndDate)&&!leaveTimeType[leaveItems.get(2).maxnum].equals("全天")){
							new ShowWarningDialog().openAlertWin(
									LeaveActivity.this, "日期跨越，请假时间必须为全天！", false);
							return;
						}
						
						if (leaveItems.get(4).content.length() == 0){
							new ShowWarningDialog().openAlertWin(LeaveActivity.this, "请输入请假原因", false);
							return;
						}
						// When the start date includes today, curTime is cut at its last colon and
						// compared with today's date plus 17:00. Once that time has passed, leave
						// that includes today is refused.
						if(strStartDate.contains(GpsUtils.getDate())){
							String curTime=GpsUtils.getDateTime();
							int index = curTime.lastIndexOf(":");
							curTime = curTime.substring(0, index);
							String Deadline = GpsUtils.getDate()+" 17:00";
							if(!GpsUtils.isStartDateTimeBeforeEndDateTime(curTime, Deadline)){
						        new ShowWarningDialog().openAlertWin(LeaveActivity.this, "晚于17:00,不能请包含今天的假", false);
						        return;
							}
						}

						// An offline login blocks submission even when every field is valid.
						if(false == Global.G.getIsWebLogin()){
							new ShowWarningDialog().openAlertWin(LeaveActivity.this, "当前为离线登录状态，无法提交", false);
							return;
						}
                        if (mRunning == false) {
            	            mRunning = true;
                            // A new handler is made for each submission on the main thread, so
                            // handleMessage runs on the UI thread.
                            handler = new GoAwayHandler();
                        	progressDialog = ProgressDialog.show( 
                            		LeaveActivity.this, "请等待", "正在提交数据...");
                            progressDialog.setCancelable(true);
                            // A cancelled AsyncTask skips onPostExecute, so after this cancel the
                            // handler never receives a reply and only mRunning needs resetting.
                            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
    							@Override
    							public void onCancel(DialogInterface dialog) {
    								mRunning = false;
    								if(progressDialog != null && mLeaveAsyncTask != null)
    									mLeaveAsyncTask.cancel(true);
    							}
                            });
                            mLeaveAsyncTask = new LeaveAsyncTask(LeaveActivity.this, handler);
            	        	// The argument order must match the fixed indexes that doInBackground
            	        	// casts: url, query name, position JSON, serial 1, start, end, time
            	        	// code, type code, reason. The ints are autoboxed because the params
            	        	// are Objects.
            	        	mLeaveAsyncTask.execute(Global.G.getJsonUrl(),
            	        			"Up_GLJ_Leave",
            				        Position.getPosJSONObject(0),
            				        1,
            				        strStartDate,
            				        strEndDate,
            				        typeTimeChoose,
            						typeChoose,
            						leaveItems.get(4).content);           						
                        }		
							
					}
				});
		leaveItems.add(new Data("开始日期:", "", "请选择", R.drawable.down_arrow,
				R.layout.text_listview_item, 0));
		leaveItems.add(new Data("结束日期:", "", "请选择", R.drawable.down_arrow,
				R.layout.text_listview_item, 0));

		leaveItems.add(new Data("请假时间:", "请选择",R.drawable.down_arrow, 
				R.layout.spinner_listview_item, new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
							// Example: position 2 gives code 3, and maxnum 2 points at "全天" for
							// the multi-day check.
							typeTimeChoose=position+1;
							leaveItems.get(2).maxnum=position;
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				}, leaveTimeType,0));
		leaveItems.add(new Data("请假类型:", "请选择",R.drawable.down_arrow, 
				R.layout.spinner_listview_item, new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						typeChoose=position+1;
						leaveItems.get(3).maxnum=position;
						// Every other selection event is skipped; the refresh below triggers one again
						if(isFirst){
							isFirst=false;
						}else{
							// Example: position 1 sets typeChoose to 2 and the reason to "病假".
							// Position 4 empties the reason so the user types their own.
							if(position==4){
								leaveItems.get(4).content="";
							}else{
								leaveItems.get(4).content=leavType[position];
							}
							isFirst=true;
							commonView.refreshTableView();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				},leavType,0));
				
		// Reason row at index 4. Submit reads its content and the leave-type listener overwrites
		// it.
		leaveItems.add(new Data("事假", R.layout.edittext_only_listview_item, num,
				"请输入请假原因"));
		// datas and commonView come from BaseActivity. This list is section 0, which the date
		// callbacks reach as datas.get(0).
		datas.add(leaveItems);
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);
	}
	
	@SuppressLint("HandlerLeak")
	private class GoAwayHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The guard is cleared and the dialog dismissed before the result is examined, so
			// every reply, null included, ends the pending state.
			mRunning = false;
        	progressDialog.dismiss();
        	
        	LeaveInfo leaveRecord = (LeaveInfo)msg.obj;
        	if(leaveRecord == null) {
        		new ShowWarningDialog().openAlertWin(LeaveActivity.this, "请假申请提交失败", false);
        	}else{
        		// An AckType other than 1 is reported as a failure. AckType 1 with LeaveID 0 is
        		// reported as a duplicate request for this period. Any other AckType 1 reply counts
        		// as success and returns RESULT_OK to the caller.
        		if(leaveRecord.getAckType()!=1){
        			new ShowWarningDialog().openAlertWin(LeaveActivity.this, "请假申请提交失败", false);
        		}else if(leaveRecord.getAckType()==1 && leaveRecord.getForm().getLeaveID()==0){
        			new ShowWarningDialog().openAlertWin(LeaveActivity.this, "您已在此时段进行过请假申请", false);
        		}else{
	    			Toast.makeText(LeaveActivity.this, "请假申请提交成功", Toast.LENGTH_SHORT).show();
	    			Intent resultIntent = new Intent();
	    			setResult(RESULT_OK, resultIntent);
	    			LeaveActivity.this.finish();
        		}
	        }
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("num", num);
		outState.putString("strStartDate", strStartDate);	
		outState.putString("strEndDate", strEndDate);
		outState.putInt("typeChoose", typeChoose);
		outState.putBoolean("isFirst", isFirst);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);	
		num=savedInstanceState.getInt("num");
		strStartDate=savedInstanceState.getString("strStartDate");
		strEndDate=savedInstanceState.getString("strEndDate");
		typeChoose=savedInstanceState.getInt("typeChoose");
		isFirst=savedInstanceState.getBoolean("isFirst");
	}
	@Override
	protected void onDestroy() {
		if(handler != null){
			handler = null;
		}
		// Cancelling stops onPostExecute from posting a reply to this destroyed activity.
		if(mLeaveAsyncTask != null){
			mLeaveAsyncTask.cancel(true);
			mLeaveAsyncTask = null;
		}
		if(progressDialog != null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		super.onDestroy();
	}
	
	@Override
	public void didSelectRowAtIndexPath( YXIndexPath indexPath) {
		if (indexPath.getSection() == 0) {
			final int position = indexPath.getRow();
			if (position == 0) {
				int myear,mmonth,mday;
				if(strStartDate.length() == 0){
					myear=calendar.get(Calendar.YEAR);
				}else{
					myear = GpsUtils.getDateBytes(strStartDate)[0];
				}	
				if(strStartDate.length() == 0){
					mmonth=calendar.get(Calendar.MONTH);
				}else{
					// The stored month is 1-based. Subtracting one matches the 0-based
					// Calendar.MONTH value used in the empty case.
					mmonth = GpsUtils.getDateBytes(strStartDate)[1] - 1;
				}	
				if(strStartDate.length() == 0){
					mday=calendar.get(Calendar.DAY_OF_MONTH);
				}else{
					mday = GpsUtils.getDateBytes(strStartDate)[2];
				}	
				new ZenvotecDateView(LeaveActivity.this,new ZenvotecDateView.DateListener() {
					@Override
					public void onDateChange(int year, int monthOfYear,
							int dayOfMonth) {
						// The "00" pattern pads the month and day, so 3 becomes "03". Both dates
						// therefore share one fixed format for the equality and ordering checks.
						DecimalFormat decimal=new DecimalFormat("00");
						StringBuffer sb=new StringBuffer();
						sb.append(year);
						sb.append("-");
						sb.append(decimal.format(monthOfYear));
						sb.append("-");
						sb.append(decimal.format(dayOfMonth));
						strStartDate=sb.toString();
						// Writes the date into row 0 and clears its hint so the row shows the date
						// instead of the placeholder, then redraws section 0.
						datas.get(0).get(0).content = strStartDate;
						datas.get(0).get(0).hint = null;
						commonView.refreshListView(0);
					}
				}, myear, mmonth,
						mday);
			} else if (position == 1) {
				int myear,mmonth,mday;
				if(strEndDate.length() == 0){
					myear=calendar.get(Calendar.YEAR);
				}else{
					myear = GpsUtils.getDateBytes(strEndDate)[0];
				}	
				if(strEndDate.length() == 0){
					mmonth=calendar.get(Calendar.MONTH);
				}else{
					mmonth = GpsUtils.getDateBytes(strEndDate)[1] - 1;
				}	
				if(strEndDate.length() == 0){
					mday=calendar.get(Calendar.DAY_OF_MONTH);
				}else{
					mday = GpsUtils.getDateBytes(strEndDate)[2];
				}	
				// Mirrors the start-date picker but writes strEndDate and row 1.
				new ZenvotecDateView(LeaveActivity.this,new ZenvotecDateView.DateListener() {
					@Override
					public void onDateChange(int year, int monthOfYear,
							int dayOfMonth) {
						DecimalFormat decimal=new DecimalFormat("00");
						StringBuffer sb=new StringBuffer();
						sb.append(year);
						sb.append("-");
						sb.append(decimal.format(monthOfYear));
						sb.append("-");
						sb.append(decimal.format(dayOfMonth));
						strEndDate=sb.toString();
						datas.get(0).get(1).content = strEndDate;
						datas.get(0).get(1).hint = null;
						commonView.refreshListView(0);
					}
				}, myear, mmonth,
						mday);
			}
		}		
	}
}

/*
 * Collects a resignation date and reason in a two-row list and submits them to the server.
 * loadData fills the rows before the list view is wired up and shown. Tapping row 0 opens a date
 * picker that writes the chosen date into strStartDate and the row. The right title button
 * validates the inputs and login mode, then starts a GoAwayAsyncTask whose result comes back to
 * GoAwayHandler. mRunning blocks a second submit until that handler runs or the progress dialog is
 * cancelled.
 */
package com.zenvotec.crm.declare;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class GoAwayActivity extends BaseActivity
{
	/**
	 * Stays "" until a date is picked; the submit check and the picker's start date both test its
	 * length.
	 */
	private String          strStartDate ="";
	/**
	 * Passed into the reason row's Data in loadData and carried through saved instance state.
	 */
	private int             num = 50;

	private Calendar        calendar;

	/**
	 * True from starting a submit until the handler runs or the progress dialog is cancelled, so
	 * repeated taps never start a second task.
	 */
	private boolean         mRunning;
	
	private Handler          handler;
	private Dialog           progressDialog;
	protected GoAwayAsyncTask goAwayAnyncTask;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		calendar = Calendar.getInstance();
		
		mRunning=false;

		commonView.init("离职申报", "提交", new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				finish();
			}
		}, new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				// Checks run in order (date, reason text, online login, not already running); the
				// first one that fails shows its warning and nothing is sent.
				if(strStartDate.length() == 0)
				{
					ShowWarningDialog alertWin = new ShowWarningDialog();
					alertWin.openAlertWin(GoAwayActivity.this,"请选择离职日期",false);
				}
				else if (datas.get(0).get(1).content.length() == 0)
				{
					ShowWarningDialog alertWin = new ShowWarningDialog();
					alertWin.openAlertWin(GoAwayActivity.this,"请输入离职原因",false);
				}	
				else if (!Global.G.getIsWebLogin()) {
					ShowWarningDialog alertWin = new ShowWarningDialog();
					alertWin.openAlertWin(GoAwayActivity.this,"当前为离线登录状态，无法提交",false);
				}
				else if (!mRunning)
				{

					mRunning = true;
					handler = new GoAwayHandler();
					progressDialog = ProgressDialog.show(GoAwayActivity.this, "请等待", "正在加载数据...");  
					// Cancelling the dialog re-enables submitting and cancels the task; a
					// cancelled AsyncTask calls onCancelled instead of onPostExecute, so the
					// handler then gets no message.
					progressDialog.setCancelable(true);
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							mRunning = false;
							if (null != progressDialog && null != goAwayAnyncTask)
							{
								goAwayAnyncTask.cancel(true);
							}
						}
					});
					// The argument order must match the casts in doInBackground: URL, request
					// name, position object, serial number 1 (boxed to Integer), date string,
					// reason text.
					goAwayAnyncTask = new GoAwayAsyncTask(GoAwayActivity.this, handler);
					goAwayAnyncTask.execute(
							Global.G.getJsonUrl(), 
							"Up_GoAway", 
							Position.getPosJSONObject(0),
							1, strStartDate,
							datas.get(0).get(1).content
							);
				}
			}
		});
		
		// datas must hold its section before this activity is set as the view's data source and
		// the view is shown.
		loadData();
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);
	}
	
	
	
	/**
	 * @brief 获取离职申报信息
	 * */
	private void loadData()
	{
		// Section 0 row 0 is the date row and row 1 is the editable reason row; the submit checks,
		// the picker callback and restore all reach them by these fixed indexes.
		LinkedList<Data> section = new LinkedList<Data>();
		
		// 离职日期
		section.add(new Data("计划离职日期","","请选择",R.drawable.down_arrow,R.layout.text_listview_item,0));
		section.add(new Data("",R.layout.edittext_only_listview_item,num,"请输入离职原因"));
		datas.add(section);
	}
	
	

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath)
	{
		if (indexPath.getSection() == 0)
		{
			int position = indexPath.getRow();
			if (0 == position)
			{

				// With no date chosen, the picker starts at the day read into calendar during
				// onCreate. Otherwise it starts from getDateBytes of the saved string, taking 1
				// off the month because Calendar months run from 0; a stored month of 3 is passed
				// as 2.
				int year = strStartDate.length() == 0 ? calendar.get(Calendar.YEAR): GpsUtils.getDateBytes(strStartDate)[0];
				int month = strStartDate.length() == 0 ? calendar.get(Calendar.MONTH): GpsUtils.getDateBytes(strStartDate)[1] - 1;
				int day = strStartDate.length() == 0 ? calendar.get(Calendar.DATE): GpsUtils.getDateBytes(strStartDate)[2];  
				new ZenvotecDateView(GoAwayActivity.this, new ZenvotecDateView.DateListener()
				{
					@Override
					public void onDateChange(int year, int monthOfYear, int dayOfMonth)
					{
						// Pads month and day to two digits, so month 3 and day 7 give "-03-07"
						// after the year.
						DecimalFormat format = new DecimalFormat("00");
						StringBuffer sb = new StringBuffer();
						sb.append(year).append("-");
						sb.append(format.format(monthOfYear)).append("-");
						sb.append(format.format(dayOfMonth));
						strStartDate = sb.toString();
						datas.get(0).get(0).content = strStartDate;
						// Clearing the hint lets the row show the picked date instead of the
						// placeholder.
						datas.get(0).get(0).hint = null;
						commonView.refreshListView(0);
					}
				}, year, month, day);	
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putString("strStartDate", strStartDate);
		outState.putInt("num", num);
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onSaveInstanceState always writes this key, and strStartDate is never null, so the
		// length check below gets a string.
		strStartDate = savedInstanceState.getString("strStartDate");
		num = savedInstanceState.getInt("num");
		if (strStartDate.length() != 0)
		{
			datas.get(0).get(0).content = strStartDate;
			datas.get(0).get(0).hint = null;
			commonView.refreshListView(0);
		}
	}
	@Override
	protected void onDestroy()
	{
		// Cancelling the task also runs its onCancelled, which drops the task's own handler
		// reference; the dialog is dismissed only if it is still showing.
		if(null != handler)
		{
			handler = null;
		}
		if(null != goAwayAnyncTask)
		{
			goAwayAnyncTask.cancel(true);
			goAwayAnyncTask = null;
		}
		if(null != progressDialog && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}


	/**
	 * 离职申报回调
	 * */
	private class GoAwayHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Runs on the main thread; it clears mRunning and closes the dialog before it looks at
			// the result, so the form can be submitted again.
			mRunning = false;
			progressDialog.dismiss();
			GoAwayInfo myInfo =  (GoAwayInfo)msg.obj;
			// null means the request or parsing threw, or the reply was not a "Dn_GoAwayAck".
			if (null == myInfo)
			{
				ShowWarningDialog dialog = new ShowWarningDialog();
				dialog.openAlertWin(GoAwayActivity.this,"离职申报提交失败",false);
				return;
			}
			// Only AckType 1 counts as success and closes the screen; any other value leaves it
			// open without a message.
			if (1 == myInfo.getAckType())
			{
				Toast.makeText(GoAwayActivity.this,"离职申报提交成功",Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}

/*
 * Lets the user report progress on one project through a four-row form: reporter, report time,
 * chosen schedule date and content text. The rows are built into the base activity's data, and the
 * title's submit button validates the form and uploads it. The project id comes from the ProjectId
 * intent extra. The date picker writes its result both to mScheduleDate and to the form row, and
 * submit reads rows 2 and 3 by position, so the row order in loadData must stay as it is. Upload
 * results arrive in AddInformer, which closes the screen on an acknowledged success.
 */
package com.zenvotec.crm.projectreport;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 进度汇报界面
 */
public class ReportScheduleActivity extends BaseActivity {
	private Dialog mProgressDialog;
	private LinkedList<BaseData> mScheduleItems = new LinkedList<BaseData>();
	//项目ID
	private int mProjectId;
	//进度时间
	private String mScheduleDate = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the launching intent has no ProjectId extra.
		mProjectId = getIntent().getIntExtra("ProjectId", 0);
		initTitle();
		loadData();
		// loadData puts the form rows into mDatas before the scroll view is given this activity as
		// data source and delegate.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	/**
	 * 初始化标签
	 */
	private void initTitle() {
		String titleStr = getResources().getString(R.string.reportschedule_activity);
    	initLayoutAndTitle(titleStr,
    			getResources().getString(R.string.submit),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
		        }, 
				new View.OnClickListener() {
		        	@Override
		        	public void onClick(View v) {
		        		submit();
		        	}
		        });
    }
	
	//加载进度报备数据
	private void loadData(){
		// Reporter and report time are filled in at once from the stored user name and the current
		// time.
		mScheduleItems.add(new BaseData(
				getResources().getString(R.string.reportschedule_activity_reportperson), PrefsSys.getUserName(),
				0, R.layout.base_text_left_item));
		mScheduleItems.add(new BaseData(
				getResources().getString(R.string.reportschedule_activity_reporttime), GpsUtils.getDateTime(),
				0, R.layout.base_text_left_item));
		// Row 2 starts empty with a prompt hint and opens the date picker through
		// scheduleDateListener.
		mScheduleItems.add(new BaseData(
				getResources().getString(R.string.reportschedule_activity_scheduletime), "",
				getResources().getString(R.string.please_select),
				R.drawable.imageview_arrow, R.layout.base_text_image_item, scheduleDateListener));
		mScheduleItems.add(new BaseData(
				getResources().getString(R.string.reportschedule_activity_reportcontent), "",
				getResources().getString(R.string.reportschedule_activity_hintcontent), 0, R.layout.base_edittext_item_top, 0, 50));
		// mScheduleItems becomes a section of mDatas. When it is the first section, the date
		// listener's mDatas.get(0).get(2) is the same object as mScheduleItems.get(2).
		mDatas.add(mScheduleItems);
	}
	
	private View.OnClickListener scheduleDateListener = new View.OnClickListener() {
		int year=0;
        int month=0;
        int day=0;
		@Override
		public void onClick(View v) {
			Calendar calendar = Calendar.getInstance();
			// Without a chosen date the picker opens on today, using Calendar's zero-based month;
			// with one it opens on the parsed date, whose month is reduced by 1 to match.
			year = (mScheduleDate.length() == 0?calendar.get(Calendar.YEAR):GpsUtils.getDateBytes(mScheduleDate)[0]);
			month= (mScheduleDate.length() == 0?calendar.get(Calendar.MONTH):GpsUtils.getDateBytes(mScheduleDate)[1]-1);
			day  = (mScheduleDate.length() == 0?calendar.get(Calendar.DAY_OF_MONTH):GpsUtils.getDateBytes(mScheduleDate)[2]);
			new YXDateView(ReportScheduleActivity.this, new YXDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					// Builds a zero-padded year-month-day string; with the 00 pattern, month 3 and
					// day 7 become 03 and 07.
					String pattern = "00";
					DecimalFormat decimal = new DecimalFormat(pattern);
					StringBuffer sb = new StringBuffer();
					sb.append(year);sb.append("-");
					sb.append(decimal.format(month));sb.append("-");
					sb.append(decimal.format(day));
					mScheduleDate = sb.toString();
					((BaseData) ((List) mDatas.get(0)).get(2)).mContent = mScheduleDate;
					((BaseData) ((List) mDatas.get(0)).get(2)).mHint = null;
					mScrollView.refreshListView(0);
				}
			}, year, month, day);
		}
	};
	
	private void submit(){
		// Rows 2 and 3 are read by position; the date row's content is set only through the
		// picker.
		String scheduleDate = mScheduleItems.get(2).mContent;//请选择
		String reportContent = mScheduleItems.get(3).mContent;//请输入
		String promptStr="";
		// The date is checked before the content, so only the first missing field is reported.
		if(scheduleDate==null || scheduleDate.length()==0){
			promptStr = getResources().getString(R.string.please_input)
					+ getResources().getString(R.string.reportschedule_activity_scheduletime);
			new WarningView().toast(this, promptStr);
		}
		else if(reportContent==null || reportContent.length()==0){
			promptStr = getResources().getString(R.string.please_input)
					+ getResources().getString(R.string.reportschedule_activity_reportcontent);
			new WarningView().toast(this, promptStr);
		}
		else{
			mProgressDialog = ProgressDialog.show(ReportScheduleActivity.this, 
					getResources().getString(R.string.please_wait), 
					getResources().getString(R.string.submitting));
			mProgressDialog.setCancelable(true);
		    // Cancelling, including the cancel() call in AddInformer, stops the upload.
		    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel( DialogInterface dialog) {
					UpProjectProcessAddProtocol.getInstance().stopProjectProcessAdd();
				}
			});
		    UpProjectProcessAddProtocol.getInstance().startProjectProcessAdd(mProjectId,scheduleDate,reportContent, new AddInformer());
		}
	}
	
	/**
     * 添加网络监听
     */
    private class AddInformer implements Informer {
    	public void informer(int result, AppType obj) throws IOException {
			mProgressDialog.cancel();
			if (result == 1) {
				DnProjectProcessAddProtocol mResult = (DnProjectProcessAddProtocol)obj;
				// Ack 1 closes the screen, and a null reply or ack 2 shows a warning for the
				// result code. Any other ack leaves the screen and form as they are.
				if(mResult != null && mResult.getAck() == 1){//提交成功
					finish();
				}
				else if(mResult==null || mResult.getAck() == 2){
					new WarningView().toast(ReportScheduleActivity.this, result);
				}
			} else {
				new WarningView().toast(ReportScheduleActivity.this, result, null);
			}
		}
    }
	
	/**
	 * The lifecycle overrides below only defer to BaseActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}

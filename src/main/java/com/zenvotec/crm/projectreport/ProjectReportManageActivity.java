/*
 * Drives the multi-step project report form. It opens the report for the "ProjectId" extra, lists
 * one row per step screen, and launches the matching screen with that row's index when a row is
 * tapped. Step screens call setExcuteStatus after saving, which sets a flag in a static array;
 * this screen reads the flags to decide whether submitting is allowed and whether leaving needs
 * confirmation. On submit, the record read with flag argument 1 is sent through
 * UpProjectReportAddOrUpdateProtocol, and SubmitInformer stores the server's id and code locally
 * before closing.
 */
package com.zenvotec.crm.projectreport;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.util.LinkedList;

/**
 * 项目提案管理
 * 
 */
public class ProjectReportManageActivity extends BaseActivity {

	/**
	 * Values of the "Type" extra. A missing extra reads as 0, i.e. ADD, and any other value leaves
	 * the row list empty.
	 */
	private static final int ADD = 0;
	private static final int EDIT = 1;
	private String[] mItemAry = null;
	private FormProjectReport mFormCalendar = null;
	private Dialog mProgressDialog;
	private int mProjectId;
	private int mType;
	/**
	 * Static and shared with the step screens through setExcuteStatus. There is one flag for each
	 * step screen 0 to 4, so the sixth row has no flag.
	 */
	private static boolean[] mStepExcuStatus = new boolean[5];
	private Bundle mSavedState = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedState = savedInstanceState;
		initParam();
		initLayout();
		loadView();
	}
	
	private void initParam()
	{
		mProjectId = getIntent().getIntExtra("ProjectId", 0);
		mType = getIntent().getIntExtra("Type", 0);
		// Read with flag argument 0. Only on a first creation, not a recreation, the record is
		// marked temporary with setIsTemp(1) and saved back before any step screen opens.
		mFormCalendar = ProjectReportDB.getInstance().getProjectReportById(mProjectId, 0);
		if(mSavedState == null)
		{
			mFormCalendar.setIsTemp(1);
			ProjectReportDB.getInstance().saveProjectReport(mFormCalendar);
		}
		// Row order must match the position-to-screen mapping in didSelectRowAtIndexPath and the
		// step indices the flags use.
		mItemAry = new String[] {	
				getResources().getString(R.string.projectbrief_activity),
				getResources().getString(R.string.projectcompany_activity),
				getResources().getString(R.string.probusinesssupport_activity),
				getResources().getString(R.string.protechnicalsupport_activity),
				getResources().getString(R.string.projectprotect_activity),
				getResources().getString(R.string.projectopinion_activity),
		};
		
		// The array is static, so flags left over from an earlier instance are cleared here,
		// unless the screen is recreated, in which case the saved flags are restored.
		boolean[] saved = (mSavedState == null) ? null : mSavedState.getBooleanArray("StepExcuStatus");
		for(int i=0; i<mStepExcuStatus.length; i++)
		{
			mStepExcuStatus[i] = (saved != null) && (i < saved.length) && saved[i];
		}
	}
	
	private void initLayout()
	{
		String title = getResources().getString(R.string.query_projectreportlist_activity_apply);
		// A project id of 0, as with a missing extra, keeps the generic title; otherwise the
		// project's name is shown.
		if(mProjectId != 0)
		{
			title = mFormCalendar.getProjectName();
		}
		// The left button goes through the same exit check as the back key. The submit button
		// checks the step flags before asking for confirmation.
		initLayoutAndTitle(title, getResources().getString(R.string.submit),
				new YXOnClickListener(){
					@Override
					public void onNewClick(View v) {
						openIsEndDialog();
					}
			
		}, new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				if(isCanSubmit()){
					openQueryEndVisitDialog();
				}
			}
		});
	}
	
	private void loadView() {
		mDatas.clear();
		String status = "";
		
		int size = 0;
		// EDIT shows all six rows, while ADD drops the last one. For example, ADD lists 5 rows, so
		// the opinion screen can't be opened.
		if(mType == EDIT)
		{
			size = mItemAry.length;
		}
		else if(mType == ADD)
		{
			size = mItemAry.length - 1;
		}
		
		for (int i = 0; i < size; i++) {
		 	// Status text is always empty, so each row shows only its title.
		 	status = "";
			LinkedList<BaseData> rowItems = new LinkedList<BaseData>();
			rowItems.add(new BaseData(mItemAry[i], status, 0,
					R.layout.base_text_item));
			mDatas.add(rowItems);
		}
		// Also runs from onResume, so the list is rebuilt each time a step screen returns.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	/*提交前检查各步骤是否都已填写*/
	private boolean isCanSubmit()
	{
		boolean status = true;
		
		// Only non-EDIT modes are checked, so EDIT can submit with no step saved in this session.
		if(mType != EDIT)
		{
			int size = mStepExcuStatus.length;
			// Stops at the first unset flag, so only the earliest missing step is named. With
			// flags true, true, false, the toast names row 2.
			for(int i=0; i<size; i++)
			{
				if(!mStepExcuStatus[i])
				{
					String promptStr = "请先填写";
					new WarningView().toast(this, promptStr + mItemAry[i]);
					status = false;
					break;
				}
			}
		}
		
		return status;
	}
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		int position = indexPath.getSection();
		Intent intent = new Intent();
		intent.putExtra("ProjectId",mProjectId);
		// The row position doubles as the step index that the opened screen passes back to
		// setExcuteStatus.
		intent.putExtra("StepIndex", position);
		if (position == 0) {
			intent.setClass(this, ProjectBriefActivity.class);
		}else if (position == 1) {
			intent.setClass(this, ProjectCompanyActivity.class);
		}else if (position == 2) {
			intent.setClass(this, ProjectBusinessSupportActivity.class);
		}else if (position == 3) {
			intent.setClass(this, ProjectTechnicalSupportActivity.class);
		}else if (position == 4) {
			intent.setClass(this, ProjectProtectActivity.class);
		}else if (position == 5) {
			intent.setClass(this, ProjectOpinionActivity.class);
		}
		startActivity(intent);
	}
	
	private void openQueryEndVisitDialog() {
		String hint = getResources().getString(R.string.reportproject_besuretocommit);
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				mProgressDialog = ProgressDialog.show(ProjectReportManageActivity.this,
						getResources().getString(R.string.please_wait),
						getResources().getString(R.string.submitting_request));
				// Cancelling the wait dialog stops the request in the protocol singleton.
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						UpProjectReportAddOrUpdateProtocol.getInstance().stopReportAddOrUpdate();
					}
				});
				// Reloads the record with flag argument 1, so the data saved by the step screens
				// is what gets sent.
				mFormCalendar = ProjectReportDB.getInstance().getProjectReportById(mProjectId, 1);
				UpProjectReportAddOrUpdateProtocol.getInstance().startReportAddOrUpdate(mFormCalendar, new SubmitInformer());
			}
		}, hint).show();
	}
	
	private class SubmitInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// Dialog.cancel() also fires the cancel listener set in openQueryEndVisitDialog, so
			// stopReportAddOrUpdate runs on every reply.
			mProgressDialog.cancel();
			// A result of 1 means a reply was parsed. Any other value is handed to WarningView to
			// show.
			if(result==1)
			{
				DnProjectReportAddOrUpdateProtocol calendarUpdateResult=(DnProjectReportAddOrUpdateProtocol)obj;
				// On ack 1, the local copy becomes non-temporary with the server's id and code,
				// the flag-1 record is deleted, and the screen closes. Ack 2 shows a failure
				// toast, and other ack values leave the screen open with no message.
				if(calendarUpdateResult.getAck()==1)
				{
					//更新本地数据库
					mFormCalendar.setIsTemp(0);
					mFormCalendar.setId(calendarUpdateResult.getId());
					mFormCalendar.setCode(calendarUpdateResult.getCode());
					ProjectReportDB.getInstance().saveProjectReport(mFormCalendar);
					ProjectReportDB.getInstance().deleteProjectReport(mProjectId, 1);
					finish();
				}
				else if(calendarUpdateResult.getAck()==2)
				{
					new WarningView().toast(ProjectReportManageActivity.this, getResources().getString(R.string.fail));
				}
			}
			else
			{
				new WarningView().toast(ProjectReportManageActivity.this, result, null);
			}
		}

	}
	
	private void openIsEndDialog() {
		boolean canExit = true;
		// Any saved step means there is local data to lose, so the user must confirm before the
		// flag-1 record is deleted. With no step saved, the screen closes at once.
		int size = mStepExcuStatus.length;
		for(int i=0; i<size; i++)
		{
			if(mStepExcuStatus[i])
			{
				canExit = false;
				break;
			}
		}
		
		if(!canExit)
		{
			String hint = getResources().getString(R.string.reportproject_hascontent_notice);
			new DialogView(this, new DialogView.ConfirmListener() {
				@Override
				public void onClick() {
					ProjectReportDB.getInstance().deleteProjectReport(mProjectId, 1);
					finish();
				}
			}, hint).show();
		}
		else
		{
			finish();
		}
	}
	
	/**
	 * Out-of-range indices are ignored. For example, the opinion screen's index 5 exceeds the last
	 * index, 4, and sets nothing.
	 */
	public static void setExcuteStatus(int stepIndex)
	{
		if((stepIndex >= 0) && (stepIndex <= (mStepExcuStatus.length - 1)))
		{
			mStepExcuStatus[stepIndex] = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds and redraws on each return so the rows match the current mode.
		loadView();
		mScrollView.refresh();
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation as the left title button.
		openIsEndDialog();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in initParam, which reads this key only when onCreate receives
		// saved state.
		outState.putBooleanArray("StepExcuStatus", mStepExcuStatus);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}

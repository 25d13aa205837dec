/*
 * Lists the work items planned for the current visit calendar entry and lets the user open each
 * one or end the visit. onCreate and onResume both load the work string of the calendar plan whose
 * id is kept in PrefsSys. They match its right codes against the work scheme list, look up each
 * item's visit status and rebuild the scroll view rows. Tapping a row starts one of two visit
 * screens, chosen by the item's target. The finish button asks for confirmation and sends a
 * calendar-finish request, and CalendarUpInformer handles the reply.
 */
package com.zenvotec.crm.work;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarPlanDB;
import com.zenvotec.crm.basicinfo.FormCalendarPlan;
import com.zenvotec.crm.basicinfo.FormWorkScheme;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.WorkSchemeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.customervisit.CustomerVisitMainLineActivity;
import com.zenvotec.crm.customervisit.CustomerVisitStepActivity;
import com.zenvotec.crm.routeplan.CalendarUpdateProtocol;
import com.zenvotec.crm.routeplan.DnCalendarUpdateProtocol;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class VisitWorkListActivity extends BaseActivity{

	/**
	 * Set each time a finish request starts. CalendarUpInformer cancels it, and cancelling it by
	 * hand stops the calendar update.
	 */
	private Dialog mProgressDialog;
	private ArrayList<FormWorkScheme> mWorkSchemeList = new ArrayList<FormWorkScheme>();
	/**
	 * mCurWorkList and mWorkVisitStatusList are filled together, so index i of one matches index i
	 * of the other; findView and row selection depend on this.
	 */
	private ArrayList<FormWorkScheme> mCurWorkList = new ArrayList<FormWorkScheme>();
	private ArrayList<Integer> mWorkVisitStatusList = new ArrayList<Integer>();
	/**
	 * Replaced in onCreate by the plan read for the calendar id stored in PrefsSys.
	 */
	private FormCalendarPlan mFormCalendarPlan = new FormCalendarPlan();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The plan must be loaded first, because the title, work string and every later request
		// use its franchiser id and calendar id.
		mFormCalendarPlan = CalendarPlanDB.getInstance().getCalendarInfoByCalendarId(
				PrefsSys.getVisitCalendarId());
		
		int franchiserId = mFormCalendarPlan.getFranchiserId();
		String title = FranchiserDB.getInstance().getFranchiserName(franchiserId); 
		initLayoutAndTitle(title, "", new YXOnClickListener() {			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		
		String finish = "工作完毕";
		initBottomButton("", null, "", null, "", null, finish, finishListener, "", null);
		
		mWorkSchemeList = WorkSchemeDB.getInstance().getWorkScheme();
		
		initParam(mFormCalendarPlan.getWork());		
		findView();		
	}
	
	/**
	 * Rebuilds both parallel lists from the plan's work string, so it can be called again from
	 * onResume.
	 */
	private void initParam(String workContent){
		
		// 清除原先的数据
		mCurWorkList.clear();
		// Clearing first stops items from being doubled when onResume calls this again.
		mWorkVisitStatusList.clear();
		
		ArrayList<String> workList = new ArrayList<String>();
		
		// 对work进行分解
		String[] works = GpsUtils.yxStringSplit(workContent, '|');
		// Each piece returned for the '|' separator is split again on '&'. A piece with fewer than
		// two parts is skipped, and otherwise its first part is kept as a right code.
		if (works != null && works.length > 0){
			for (int i = 0; i < works.length; ++i){
				String[] item = GpsUtils.yxStringSplit(works[i], '&');
				if (item == null || item.length < 2){
					continue;
				}
				workList.add(item[0]);
			}
		}
		
		// Output order follows the work string, not the scheme list. A right code that matches
		// several schemes, or appears twice, adds one row per match. The status lookup uses the
		// calendar id and right code and is appended beside its item.
		for (int i = 0; i < workList.size(); ++i){
			for (int j = 0; j < mWorkSchemeList.size(); ++j){
				if (workList.get(i).equals(mWorkSchemeList.get(j).getRightCode())){
					mCurWorkList.add(mWorkSchemeList.get(j));
					
					int visitStatus = VisitedShopDB.getInstance().getVisitStatus(
							mFormCalendarPlan.getId(), workList.get(i));
					mWorkVisitStatusList.add(visitStatus);
				}
			}
		}
	}
	
	/**
	 * Each work item becomes its own one-row section, so a section index is also an index into
	 * mCurWorkList.
	 */
	private void findView(){
		mDatas.clear();
		for (int i = 0; i < mCurWorkList.size(); ++i){
			String status = "";
			// Status 1 shows the saved label, status 2 the submitted label, and any other value
			// leaves the status text empty.
			if (mWorkVisitStatusList.get(i) == 1){
				status = "已保存";
			}
			else if (mWorkVisitStatusList.get(i) == 2){
				status = "已提交";
			}
			LinkedList<BaseData> obj = new LinkedList<BaseData>();
			obj.add(new BaseData(mCurWorkList.get(i).getName(), 
					status, 0, R.layout.base_text_item));
			mDatas.add(obj);
		}
		
		// Re-registering lets the scroll view read the rebuilt mDatas.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	private YXOnClickListener finishListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			openQueryEndVisitDialog();
		}
	};
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		// The section is the item position because findView builds one section per item.
		int position = indexPath.getSection();
		String workName = mCurWorkList.get(position).getName();
		String rightCode = mCurWorkList.get(position).getRightCode();
		// Target 0 opens CustomerVisitMainLineActivity with visit type MDBF. Any other target
		// opens CustomerVisitStepActivity with visit type YYSBF and also passes the franchiser id
		// as ShopId. The visit type is written to PrefsSys before the screen starts.
		if (mCurWorkList.get(position).getTarget() == 0){
			Intent intent = new Intent();
			intent.putExtra("Title", workName);
			intent.putExtra("RightCode", rightCode);
			PrefsSys.setVisitType(Config.VisitType.MDBF.ordinal());
			intent.setClass(this, CustomerVisitMainLineActivity.class);
			startActivity(intent);
		}
		else{
			Intent intent = new Intent();
			intent.putExtra("Title", workName);
			intent.putExtra("RightCode", rightCode);
			intent.putExtra("ShopId", mFormCalendarPlan.getFranchiserId());
			PrefsSys.setVisitType(Config.VisitType.YYSBF.ordinal());
			intent.setClass(this, CustomerVisitStepActivity.class);
			startActivity(intent);
		}
	}
	
	/** 工作完毕 */
	private void openQueryEndVisitDialog() {
		// If there is no right code, or it is empty, a plain confirmation is shown. Otherwise
		// openIsEndDialog names that work item in the prompt.
		String rightCode = VisitedShopDB.getInstance().getUnUploadRightCode(mFormCalendarPlan.getId());
		if (rightCode == null || rightCode.length() == 0){
			String hint = getResources().getString(R.string.visit_query_endvisit);
			new DialogView(this, new DialogView.ConfirmListener() {
				@Override
				public void onClick() {
					mProgressDialog = ProgressDialog.show(VisitWorkListActivity.this,
							getResources().getString(R.string.please_wait),
							getResources().getString(
									R.string.routeplan_routeplanactivity_finish));
					mProgressDialog.setCancelable(true);
					mProgressDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									CalendarUpdateProtocol
											.getInstance()
											.stopCalendarUpdate();
								}
							});

					CalendarUpdateProtocol.getInstance()
							.startCalendarFinish(
									mFormCalendarPlan.getId(),
									mFormCalendarPlan.getIsTemp(),
									new CalendarUpInformer());
				}
			}, hint).show();
		}
		else{
			openIsEndDialog(rightCode);
		}
	}
	
	/**
	 * Uses the first item whose right code matches. If none matches, step stays empty and the hint
	 * is only the resource text.
	 */
	private void openIsEndDialog(String rightCode){
		
		String step = "";
		for (int i = 0; i < mCurWorkList.size(); ++i){
			if (mCurWorkList.get(i).getRightCode().equals(rightCode)){
				step = mCurWorkList.get(i).getName();
				break;
			}
		}			
		String hint = step + getResources().getString(R.string.routeplan_routeplanactivity_confirm_finish);
				
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				mProgressDialog = ProgressDialog.show(VisitWorkListActivity.this,
						getResources().getString(R.string.please_wait),
						getResources().getString(
								R.string.routeplan_routeplanactivity_finish));
				mProgressDialog.setCancelable(true);
				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								CalendarUpdateProtocol.getInstance()
										.stopCalendarUpdate();
							}
						});

				CalendarUpdateProtocol.getInstance()
						.startCalendarFinish(mFormCalendarPlan.getId(),
								mFormCalendarPlan.getIsTemp(), new CalendarUpInformer());
			}
		}, hint).show();
	}
	
	/**
	 * The progress dialog is cancelled before the result is checked. Result 1 with ack 1 marks the
	 * calendar finished locally, clears its visit data and closes the screen. Ack 2 only shows a
	 * failure toast, and any other ack shows nothing. A result other than 1 is passed to
	 * WarningView as a code.
	 */
	private class CalendarUpInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			mProgressDialog.cancel();
			if (result == 1) {
				DnCalendarUpdateProtocol calendarUpdateResult = (DnCalendarUpdateProtocol) obj;

				if (calendarUpdateResult.getAck() == 1) {
					new WarningView().toast(VisitWorkListActivity.this,
							getResources().getString(R.string.routeplan_routeplanactivity_finish_success));
					CalendarPlanDB.getInstance().setCalendarFinish(calendarUpdateResult.getId());
					// 清空该拜访单的数据
					VisitedShopDB.getInstance().clearDataByCalendarId(calendarUpdateResult.getId());
					finish();
				}

				else if (calendarUpdateResult.getAck() == 2) {
					new WarningView().toast(VisitWorkListActivity.this,
							getResources().getString(R.string.routeplan_routeplanactivity_del_fail));
				}
			}
			else{
				new WarningView().toast(VisitWorkListActivity.this, result, null);
			}
		}
	}
	
	/**
	 * Runs after onCreate and each time a visit screen returns, so statuses saved there are read
	 * again from VisitedShopDB.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		initParam(mFormCalendarPlan.getWork());
		findView();
		mScrollView.refresh();
	}
	
	@Override
	public void onBackPressed() {
		finish();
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
}

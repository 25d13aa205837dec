/*
 * Shows one pending leave or business-trip request from Intent extras and lets the user pass or
 * reject it. onCreate loads the extras into two display groups and then wires the pass and reject
 * buttons. Each button shows a cancelable progress dialog and sends the decision through the
 * ApproveProtocol singleton with a new ApproveInformer. The informer closes the dialog and toasts
 * the outcome; on success it also removes the local DeclareApproveDB row and returns the position
 * and a requery flag to the caller. onDestroy stops any request still pending.
 */
package com.zenvotec.crm.declareapprove;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 审批详情Activity
 */
public class ApproveDetailActivity extends BaseActivity {

	private String mName = "";
	private String mUpTime = "";
	private int mType = 1;
	private int mID = 1;
	private int mReason = 0;
	private int mApproveState;
	private String mBeginTime = "";
	private String mEndTime = "";
	private String mRemark = "";
	/**
	 * Returned to the caller as operatedPosition. It is read from the same ApproveID extra as mID
	 * with the same fallback of 1, so the two always hold the same value.
	 */
	private int mPosition;
	private YXOnClickListener mPassListener;
	private YXOnClickListener mRetreatListener;
	private Dialog mProgressDialog;
	private DnAttendanceReportCheckProtocol mCommitResult;
	private String mTypeName = "";
	private ArrayList<FormUserCode> mFormUserCode;
	/**
	 * Sent back as isNeedQuery; it is set true only when the server answers that the request was
	 * already handled.
	 */
	private boolean mIsNeedQuery = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(
				this.getResources().getString(R.string.approve_approvedetailactivity_approve_detail),
				this.getResources().getString(R.string.back), new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				}, null);// 系统全局布局
		// Fills mDatas before the scroll view is bound to this activity.
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
		// Must run before initInsideButton, otherwise both listeners passed to it would still be
		// null.
		setListener();
		initInsideButton(this.getResources().getString(R.string.approve_approvedetailactivity_approve_reject),
				mRetreatListener, "", null, this.getResources()
						.getString(R.string.approve_approvedetailactivity_approve_pass), mPassListener);// 界面内部布局
	}

	private void loadData() {
		// getStringExtra returns null for a missing key, which replaces the empty-string defaults;
		// the int extras keep the field defaults instead.
		mID = getIntent().getIntExtra("ApproveID", mID);
		mName = getIntent().getStringExtra("mDeclareName");// 申请人
		mUpTime = getIntent().getStringExtra("mDeclareDate");// 申请时间
		mBeginTime = getIntent().getStringExtra("mStartDate");// 开始时间
		mEndTime = getIntent().getStringExtra("mEndDate");// 结束时间
		mType = getIntent().getIntExtra("mType", mType);// 审批类型
		mRemark = getIntent().getStringExtra("mRemarkContent");// 申请原因
		mReason = getIntent().getIntExtra("mReason", mReason);
		mPosition = getIntent().getIntExtra("ApproveID", 1);
		// Only a type of exactly 1 selects the Thing code table; every other value, including
		// unknown ones, selects Leave.
		if (mType == 1) {
			mFormUserCode = UserCodeDB.getInstance().getUserCode("Thing");// 公差
		} else {
			mFormUserCode = UserCodeDB.getInstance().getUserCode("Leave");// 请假
		}
		// Linear search for the code whose id equals mReason. With duplicate ids the last match
		// wins, and with no match mTypeName stays empty. Example: mReason 2 with codes 1, 2 and 3
		// yields the name of code 2.
		for (int i = 0; i < mFormUserCode.size(); i++) {
			if (mFormUserCode.get(i).getId() == mReason) {
				mTypeName = mFormUserCode.get(i).getName();
			}
		}
		// Runs only after mTypeName is resolved, because the code list is not read again
		// afterwards.
		UserCodeDB.getInstance().clearInstance();
		// Builds two groups: the applicant name alone, then start, end, reason name and remark.
		// mUpTime is not shown, but it is sent with the decision.
		LinkedList<BaseData> mAccountData = new LinkedList<BaseData>();
		mAccountData.add(new BaseData(this.getResources().getString(R.string.name), mName, 0,
				R.layout.base_text_left_item));
		LinkedList<BaseData> mServiceData = new LinkedList<BaseData>();
		mServiceData.add(new BaseData(this.getResources().getString(R.string.start_time), mBeginTime, 0,
				R.layout.base_text_left_item));
		mServiceData.add(new BaseData(this.getResources().getString(R.string.end_time), mEndTime, 0,
				R.layout.base_text_left_item));
		mServiceData.add(new BaseData(this.getResources().getString(
				R.string.approve_approvedetailactivity_thing_or_leave), mTypeName, 0, R.layout.base_text_left_item));
		mServiceData.add(new BaseData(this.getResources().getString(R.string.approve_approvedetailactivity_remark),
				mRemark, 0, R.layout.base_text_left_item));
		mDatas.add(mAccountData);
		mDatas.add(mServiceData);
	}

	/**
	 * 点击某一页面控件后,传输数据返回
	 * 
	 */
	protected void setResultData() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		// Both values go back with RESULT_OK, and the activity then closes.
		bundle.putInt("operatedPosition", mPosition);
		bundle.putBoolean("isNeedQuery", mIsNeedQuery);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void setListener() {
		mPassListener = new YXOnClickListener() {
			public void onNewClick(View v) {
				mProgressDialog = ProgressDialog.show(ApproveDetailActivity.this, ApproveDetailActivity.this
						.getResources().getString(R.string.please_wait), ApproveDetailActivity.this
						.getResources().getString(R.string.submitting));
				// Cancelling the dialog aborts the pending commit through stopApprove, which also
				// drops the protocol singleton.
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ApproveProtocol.getInstance().stopApprove();
					}
				});
				mApproveState = 2;// 同意
				// The reply to this request arrives in ApproveInformer.
				ApproveProtocol.getInstance().startApprove(mID, mType, mApproveState, mUpTime, new ApproveInformer());
			}
		};
		mRetreatListener = new YXOnClickListener() {
			public void onNewClick(View v) {
				mProgressDialog = ProgressDialog.show(ApproveDetailActivity.this, ApproveDetailActivity.this
						.getResources().getString(R.string.please_wait), ApproveDetailActivity.this
						.getResources().getString(R.string.submitting));
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ApproveProtocol.getInstance().stopApprove();
					}
				});
				mApproveState = 3;// 拒绝
				ApproveProtocol.getInstance().startApprove(mID, mType, mApproveState, mUpTime, new ApproveInformer());
			}
		};
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Stops any commit that is still pending when the screen closes.
		ApproveProtocol.getInstance().stopApprove();// 停止处理
	}

	/**
	 * Handles the commit reply. A result of 1 means a reply object is available, and its ack then
	 * chooses the branch: 1 is success, null or 2 is failure, 3 means already handled. Any other
	 * ack only closes the dialog.
	 */
	private class ApproveInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// Closed first so the dialog goes away on every path, including error results.
			mProgressDialog.cancel();
			if (result == 1) {
				mCommitResult = (DnAttendanceReportCheckProtocol) obj;
				if (mCommitResult != null && mCommitResult.getAck() == 1) {// 提交成功
					new WarningView().toast(ApproveDetailActivity.this, ApproveDetailActivity.this.getResources()
							.getString(R.string.approve_waitapprovelistactivity_commit_succeed));
					// Removes the approved record from the local pending table by its server id,
					// then returns RESULT_OK with isNeedQuery still false.
					DeclareApproveDB.getInstance().deleteData(mID);
					setResultData();
					finish();
				} else if (mCommitResult == null || mCommitResult.getAck() == 2) {
					new WarningView().toast(ApproveDetailActivity.this, ApproveDetailActivity.this.getResources()
							.getString(R.string.approve_waitapprovelistactivity_commit_fail));
					// Closes without calling setResult, so the caller receives the default
					// RESULT_CANCELED.
					finish();
				} else if (mCommitResult.getAck() == 3) {
					new WarningView().toast(ApproveDetailActivity.this, ApproveDetailActivity.this.getResources()
							.getString(R.string.approve_waitapprovelistactivity_already_approved));
					// Asks the caller to requery; the local row is kept.
					mIsNeedQuery = true;
					setResultData();
				}
			} else {
				// Any result other than 1 is handed to WarningView to display.
				new WarningView().toast(ApproveDetailActivity.this, result, null);
			}
		}
	}
}

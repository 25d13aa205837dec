/*
 * Shows a one-section leave form with a date row and a reason row, and sends it through the shared
 * UpGoAwayProtocol instance. onCreate builds the commit listener, fills mDatas and binds the
 * scroll view to this page as data source and delegate. Picking a date writes both mStrStartDate
 * and the date row's content. Submitting checks both rows and the login state, shows a cancellable
 * wait dialog and starts the request. The reply comes back to AddGoAwayInformer, and leaving the
 * page or cancelling the dialog stops the request.
 */
package com.zenvotec.crm.declaregoaway;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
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
 * 请假页面
 * 
 * 
 */
public class GoAwayActivity extends BaseActivity {
	/** 提交按钮 监听器 */
	private YXOnClickListener mCommitListener;
	/** 日历实例 */
	private Calendar mCalendar;
	/** 开始时间内容 */
	private String mStrStartDate = "";
	/** 当前字数提示 */
	private int mNum = 200;
	/** 等待动画 */
	private Dialog mProgressDialog;
	/** 请假提交返回结果收据 */
	private DnAck mAddGoAwayResult;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCalendar = Calendar.getInstance();

		initLayoutAndTitle(getResources().getString(
				R.string.declare_signinfoactivity_goaway), getResources()
				.getString(R.string.submit), new YXOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		}, null);

		// setListener must run before initInsideButton, which receives mCommitListener; called
		// later, the button would be handed null.
		setListener();
		initInsideButton(null, null, getResources()
				.getString(R.string.submit), mCommitListener, null, null);

		// loadData adds section 0 with the date picker as row 0 and the reason edit box as row 1;
		// the click and submit code reach both rows by these indexes.
		loadData();

		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	/** 设置按钮监听事件 */
	private void setListener() {
		mCommitListener = new YXOnClickListener() {
			public void onNewClick(View v) {
				// An empty date string means no date has been picked, since only onDateChange and
				// state restore set it.
				if (mStrStartDate.length() == 0) {
					new WarningView().toast(GoAwayActivity.this, getResources()
							.getString(R.string.declare_goawayactivity_please_input_date));
				} else if (mDatas.get(0).get(1).mContent.length() == 0) {
					new WarningView().toast(GoAwayActivity.this, getResources()
							.getString(R.string.declare_goawayactivity_please_input_reason));
				} else {
					// Without a web login no request is sent, and only the offline toast is shown.
					if (!PrefsSys.getIsWebLogin()) {
						new WarningView().toast(
								GoAwayActivity.this,
								GoAwayActivity.this.getResources().getString(
										R.string.offline_submit_fail));
					} else {
						mProgressDialog = ProgressDialog.show(
								GoAwayActivity.this,
								getResources().getString(R.string.please_wait),
								getResources().getString(R.string.loading));
						// Cancelling the dialog stops the pending request through the shared
						// protocol instance.
						mProgressDialog.setCancelable(true);
						mProgressDialog
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										UpGoAwayProtocol.getInstance()
												.stopAddGoAway();
									}
								});
						// The date row's content equals mStrStartDate, because onDateChange sets
						// both together.
						UpGoAwayProtocol.getInstance().startAddGoAway(
								Position.getPosJSONObject(), mDatas.get(0).get(0).mContent,
								mDatas.get(0).get(1).mContent,
								new AddGoAwayInformer());
					}
				}
			}
		};
	}

	/** 装载请假页面数据 */
	private void loadData() {
		List<BaseData> dataList = new LinkedList<BaseData>();
		dataList.add(new BaseData(getResources().getString(
				R.string.declare_goawayactivity_date), "", getResources()
				.getString(R.string.please_select),
				R.drawable.imageview_down_arrow, R.layout.base_text_image_item,
				0, 0));
		dataList.add(new BaseData("", R.layout.base_edittext_only_item, mNum,
				getResources().getString(
						R.string.declare_goawayactivity_please_input_reason)));
		mDatas.add(dataList);
	}

	/** 列表点击响应事件 */
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		switch (indexPath.getSection()) {
		case 0:
			switch (indexPath.getRow()) {
			case 0:
				int nYear = 0;
				int nMonth = 0;
				int nDay = 0;
				// With no date picked the picker opens on today; otherwise it opens on the stored
				// date.
				if (mStrStartDate.length() == 0) {
					nYear = mCalendar.get(Calendar.YEAR);
				} else {
					nYear = GpsUtils.getDateBytes(mStrStartDate)[0];
				}
				if (mStrStartDate.length() == 0) {
					nMonth = mCalendar.get(Calendar.MONTH);
				} else {
					// The stored month is one-based, while the picker's start month is read like
					// Calendar.MONTH, which is zero-based, so a stored 03 opens the picker at 2.
					nMonth = GpsUtils.getDateBytes(mStrStartDate)[1] - 1;
				}
				if (mStrStartDate.length() == 0) {
					nDay = mCalendar.get(Calendar.DAY_OF_MONTH);
				} else {
					nDay = GpsUtils.getDateBytes(mStrStartDate)[2];
				}
				new YXDateView(this, new YXDateView.DateListener() {
					public void onDateChange(int year, int monthOfYear,
							int dayOfMonth) {
						String parten = "00";
						// The 00 pattern pads to two digits, so a month of 3 and a day of 12
						// become 03 and 12.
						DecimalFormat decimal = new DecimalFormat(parten);
						StringBuffer sb = new StringBuffer();
						sb.append(year);
						sb.append("-");
						sb.append(decimal.format(monthOfYear));
						sb.append("-");
						sb.append(decimal.format(dayOfMonth));
						mStrStartDate = sb.toString();
						mDatas.get(0).get(0).mContent = mStrStartDate;
						// Clearing the hint makes the row show the picked date in place of the
						// please-select text.
						mDatas.get(0).get(0).mHint = null;
						mScrollView.refreshListView(0);
					}
				}, nYear, nMonth, nDay);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/** 保存状态 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("strStartDate", mStrStartDate);
		outState.putInt("num", mNum);
	}

	/** 恢复状态 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate, so mDatas already holds the rows and only the date
		// row needs to be refilled.
		mStrStartDate = savedInstanceState.getString("strStartDate");
		mNum = savedInstanceState.getInt("num");
		if (mStrStartDate.length() > 0) {
			mDatas.get(0).get(0).mContent = mStrStartDate;
			mDatas.get(0).get(0).mHint = null;
			mScrollView.refreshListView(0);
		}
	}

	/** 关闭页面，取消掉对应的网络协议 */
	@Override
	protected void onDestroy() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Stops any request still in flight when the page is left.
		UpGoAwayProtocol.getInstance().stopAddGoAway();
		super.onDestroy();
	}

	/** 发布请假返回信息 */
	private class AddGoAwayInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			// cancel, unlike dismiss, also runs the OnCancelListener set at submit, so the
			// protocol is stopped here as well.
			mProgressDialog.cancel();
			// Only result 1 carries a reply; any other result closes the dialog without a toast.
			if (result == 1) {
				mAddGoAwayResult = (DnAck) obj;
				// Ack 1 means the request was accepted, and ack 2 or a missing reply means it was
				// refused; any other ack falls through to the generic toast built from result.
				if (mAddGoAwayResult != null && mAddGoAwayResult.getAck() == 1) {
					new WarningView().toast(
							GoAwayActivity.this,
							getResources().getString(
									R.string.declare_goawayactivity_submit_success));
				} else if (mAddGoAwayResult == null
						|| mAddGoAwayResult.getAck() == 2) {
					new WarningView().toast(
							GoAwayActivity.this,
							getResources().getString(
									R.string.declare_goawayactivity_submit_fail));
				} else {
					new WarningView().toast(GoAwayActivity.this, result, null);
				}
			}
		}

	}
}

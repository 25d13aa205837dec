/*
 * Shows a three-row form for start date, end date and shop name, checks the range, and runs an
 * expense query whose results open ExpenseListActivity. setListener must run before loadData,
 * because the rows take the listener fields when they are built. The date pickers write both the
 * string fields and the row contents, while the shop name is read from its row when sending.
 * sendQueryData starts the request through the ExpenseQueryProtocol singleton, and
 * QueryExpenseInformer handles the reply, closing the progress dialog first.
 */
package com.zenvotec.crm.expense;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.ordermanager.UpOrderQueryProtocol;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ExpenseQueryActivity extends BaseActivity {
	private String mStrStartDate = "";
	private String mStrEndDate = "";
	private String mStrShopName = "";
	private ProgressDialog mProgressDialog;

	private View.OnClickListener mStartDateListener;
	private View.OnClickListener mEndDateListener;
	private View.OnClickListener mQueryButtonListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutTitle("报销费用查询");
		// The rows built in loadData and the query button receive these listener references when
		// built, so assigning them afterwards would leave them with null listeners.
		setListener();
		loadData();

		initInsideButton(0, null, 0, null, R.string.query,
				mQueryButtonListener);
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

	/* 初始数据 */
	private void loadData() {
		// Row order is fixed: index 0 start date, 1 end date, 2 shop name; the pickers and
		// sendQueryData address rows by these indexes in section 0.
		LinkedList<BaseData> rows = new LinkedList<BaseData>();
		BaseData data = new BaseData(
				getResources().getString(R.string.start_date), mStrStartDate,
				getResources().getString(R.string.please_select),
				R.drawable.imageview_arrow, R.layout.base_text_image_item,
				mStartDateListener);
		rows.add(data);

		data = new BaseData(getResources().getString(R.string.end_date),
				mStrEndDate, getResources().getString(R.string.please_select),
				R.drawable.imageview_arrow, R.layout.base_text_image_item,
				mEndDateListener);
		rows.add(data);

		data = new BaseData(SystemCodeDB.getInstance().getShopTag()
				+ getResources().getString(
						R.string.ordermanage_ordermanageactivity_shop_name),
				mStrShopName,
				getResources().getString(R.string.please_input), 0,
				R.layout.base_edittext_item,
				InputType.TYPE_CLASS_TEXT, 20);
		rows.add(data);

		mDatas.add(rows);
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	/* 设置一些监听事件 */
	private void setListener() {
		// 开始时间
		mStartDateListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no date yet the picker opens on today, and today is stored in mStrStartDate
				// even if the user then picks nothing.
				if (TextUtils.isEmpty(mStrStartDate)) {
					mStrStartDate = GpsUtils.getDate();
				}
				int[] date = GpsUtils.getCurDateBytes(mStrStartDate);
				int year = date[0];
				// Shifted to zero-based for the picker, while the month given back to the callback
				// is formatted as it arrives.
				int month = date[1] - 1;
				int day = date[2];
				new YXDateView(ExpenseQueryActivity.this,
						new YXDateView.DateListener() {
							@Override
							public void onDateChange(int year, int month,
									int day) {
								// Zero padding keeps text order equal to date order, e.g. month 9
								// becomes "09" and sorts before "10", so compareTo works as a date
								// comparison.
								String date = String.format("%04d-%02d-%02d",
										year, month, day);

								// A date later than today is rejected and the stored start date is
								// kept unchanged.
								if (date.compareTo(GpsUtils.getDate()) > 0) {
									new WarningView().toast(
											ExpenseQueryActivity.this, "日期不能超过今天");
								} else {
									mStrStartDate = date;
									mDatas.get(0).get(0).mContent = mStrStartDate;
									// Clearing the hint and refreshing section 0 makes the row
									// show the chosen date.
									mDatas.get(0).get(0).mHint = null;
									mScrollView.refreshListView(0);
								}

							}
						}, year, month, day);
			}
		};

		// 结束时间
		mEndDateListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(mStrEndDate)) {
					mStrEndDate = GpsUtils.getDate();
				}
				int[] date = GpsUtils.getCurDateBytes(mStrEndDate);
				int year = date[0];
				int month = date[1] - 1;
				int day = date[2];
				new YXDateView(ExpenseQueryActivity.this,
						new YXDateView.DateListener() {
							@Override
							public void onDateChange(int year, int month,
									int day) {
								String date = String.format("%04d-%02d-%02d",
										year, month, day);

								// Rejected if later than today or, when a start date is set,
								// earlier than it; only this picker checks ordering, so a start
								// date moved past the end is caught by sendQueryData.
								if (date.compareTo(GpsUtils.getDate()) > 0) {
									new WarningView().toast(
											ExpenseQueryActivity.this, "日期不能超过今天");
								} else if (!TextUtils.isEmpty(mStrStartDate)
										&& date.compareTo(mStrStartDate) < 0) {
									new WarningView().toast(
											ExpenseQueryActivity.this,
											"结束日期不能早于开始日期");
								} else {
									mStrEndDate = date;
									mDatas.get(0).get(1).mContent = mStrEndDate;
									mDatas.get(0).get(1).mHint = null;
									mScrollView.refreshListView(0);
								}

							}
						}, year, month, day);
			}
		};

		// 查询
		mQueryButtonListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendQueryData();
			}
		};
	}

	/* 异步发送查询请求 */
	private void sendQueryData() {
		// Checks run in order: both dates present, the start-before-end check, then the 30-day
		// span limit; the first failure shows its toast and nothing is sent.
		if (TextUtils.isEmpty(mStrStartDate)) {
			new WarningView().toast(
					this,
					getResources().getString(
							R.string.declare_please_input_start_date_interval));
		} else if (TextUtils.isEmpty(mStrEndDate)) {
			new WarningView().toast(this,
					getResources().getString(
							R.string.declare_please_input_end_date_interval));
		} else if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {
			new WarningView()
					.toast(this,
							getResources()
									.getString(
											R.string.declare_please_modify_time_interval));
		} else if (GpsUtils.isEnddateAfterStartdateAddDays(mStrStartDate,
				mStrEndDate, 30)) {
			new WarningView().toast(this, "只能查询近期30天以内的数据!");
		} else {
			mProgressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.querying));
			mProgressDialog.setCancelable(true);
			// Cancelling the dialog stops the request and drops the protocol singleton, so the
			// next query gets a fresh instance.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ExpenseQueryProtocol.getInstance().stopExpenseQuery();
				}
			});
			// Used only to carry the three query values into startExpenseQuery.
			UpOrderQueryProtocol mUpOrderQueryProtocol = new UpOrderQueryProtocol();
			mUpOrderQueryProtocol.setBeginDate(mStrStartDate);
			mUpOrderQueryProtocol.setEndDate(mStrEndDate);
			// The shop name comes from the row's edited content, not from mStrShopName, which
			// stays empty.
			mUpOrderQueryProtocol.setShop(mDatas.get(0).get(2).mContent);
			ExpenseQueryProtocol.getInstance().startExpenseQuery(
					mUpOrderQueryProtocol, new QueryExpenseInformer());
		}
	}

	/* 查询 */
	private class QueryExpenseInformer implements Informer {
		@Override
		public void informer(int ack, AppType data) throws IOException {
			// The dialog is closed for every ack, before any branch.
			mProgressDialog.cancel();
			if (ack == 1) {
				DnQueryResultArray queryResult = (DnQueryResultArray) data;
				if (queryResult != null) {
					List<FormExpenseDetail> list = queryResult
							.getQueryResultList();
					// An empty list also arrives when the reply body could not be parsed, since
					// the protocol turns a parse failure into an empty list.
					if (list.size() == 0) {
						new WarningView().toast(ExpenseQueryActivity.this,
								"查询不到记录,请检查查询条件");
					} else {
						Intent intent = new Intent();
						// Passing the whole result as an extra requires DnQueryResultArray to be
						// Serializable or Parcelable.
						intent.putExtra("QueryResult", queryResult);
						intent.setClass(ExpenseQueryActivity.this,
								ExpenseListActivity.class);
						startActivity(intent);
					}
				} else {
					new WarningView().toast(ExpenseQueryActivity.this, "查询失败!");
				}
			} else {
				// Any ack other than 1 is passed to WarningView with no text of its own.
				new WarningView().toast(ExpenseQueryActivity.this, ack, null);
			}
		}
	}
}

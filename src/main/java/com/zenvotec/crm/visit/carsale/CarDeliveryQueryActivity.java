/*
 * Shows a one-section form with a delivery-date row and an order-date row, lets the user pick each
 * date in a YXDateView, and queries deliveries for the shop from the intent. Both the query button
 * and selecting a row in section 3 build an UpOrderQueryProtocol with the shop id, using the
 * delivery date as the begin date and the order date as the end date. They send it through
 * CarDeliveryQueryProtocol while a cancelable progress dialog shows, and cancelling the dialog
 * stops the query. QueryOrderInformer closes the dialog, then opens CarDeliveryActivity on a
 * successful non-null result or shows a toast otherwise. The rows live in mDatas section 0 at rows
 * 0 and 1, which the date listeners and state saving share.
 */
package com.zenvotec.crm.visit.carsale;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.ordermanager.UpOrderQueryProtocol;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedList;

public class CarDeliveryQueryActivity extends BaseActivity {
	/**
	 * Taken once in onCreate; it supplies today's defaults and the picker's starting point
	 * whenever a date string is empty.
	 */
	private Calendar c;

	/**
	 * Held as "yyyy-MM-dd" strings; they seed the date pickers, while the query reads the row
	 * contents instead.
	 */
	private String mSendDateAsyn = "";// 送货日期异步
	private String mOrderDateAsyn = "";// 接单日期异步

	private Dialog mProgressDialog;
	private int mShopId;

	private UpOrderQueryProtocol mUpOrderQueryProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		c = Calendar.getInstance();

		// Calendar.MONTH is zero-based, so 1 is added and %02d pads it; a month index of 2 becomes
		// "03".
		mSendDateAsyn = String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c
				.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		mOrderDateAsyn = String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c
				.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

		// 初始化布局和界面顶部和底部设置
		initLayoutAndTitle("订单查询", null, new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);

		mShopId = this.getIntent().getIntExtra("ShopId", 0);

		// Listeners must exist before loadData, because each BaseData row captures the listener
		// field's value at the moment it is built.
		setListeners();
		initInsideButton(0, null, R.string.query, mQueryListener, 0,
				null);
		loadData();

		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	private void setListeners() {
		// 送货日期按钮
		mSendDateListener = new YXOnClickListener() {
			int year;
			int month;
			int day;

			@Override
			public void onNewClick(View v) {

				// The picker starts from the calendar when no date is stored, otherwise from the
				// parsed string with 1 taken off the month, so both branches pass the same
				// zero-based month.
				year = mSendDateAsyn.length() == 0 ? c.get(Calendar.YEAR)
						: GpsUtils.getDateBytes(mSendDateAsyn)[0];
				month = mSendDateAsyn.length() == 0 ? c.get(Calendar.MONTH) : GpsUtils
						.getDateBytes(mSendDateAsyn)[1] - 1;
				day = mSendDateAsyn.length() == 0 ? c.get(Calendar.DAY_OF_MONTH) : GpsUtils
						.getDateBytes(mSendDateAsyn)[2];

				// 时间弹出框
				new YXDateView(CarDeliveryQueryActivity.this,
						new YXDateView.DateListener() {

							@Override
							public void onDateChange(int _year, int _month,
									int _day) {
								// Pads month and day to two digits (7 becomes "07"), stores the
								// result in row 0 of section 0, clears that row's hint and redraws
								// the section.
								String parten = "00";
								DecimalFormat decimal = new DecimalFormat(parten);

								StringBuffer sb = new StringBuffer();
								sb.append(_year);
								sb.append("-");
								sb.append(decimal.format(_month));
								sb.append("-");
								sb.append(decimal.format(_day));

								mSendDateAsyn = sb.toString();
								mDatas.get(0).get(0).mContent = mSendDateAsyn;
								mDatas.get(0).get(0).mHint = null;
								mScrollView.refreshListView(0);
							}
						}, year, month, day);
			}
		};

		// 接单日期按钮
		mOrderDateListener = new YXOnClickListener() {
			int year;
			int month;
			int day;

			@Override
			public void onNewClick(View v) {

				// Same start-date rule as the delivery-date picker, applied to the order date.
				year = mOrderDateAsyn.length() == 0 ? c.get(Calendar.YEAR) : GpsUtils
						.getDateBytes(mOrderDateAsyn)[0];
				month = mOrderDateAsyn.length() == 0 ? c.get(Calendar.MONTH) : GpsUtils
						.getDateBytes(mOrderDateAsyn)[1] - 1;
				day = mOrderDateAsyn.length() == 0 ? c.get(Calendar.DAY_OF_MONTH) : GpsUtils
						.getDateBytes(mOrderDateAsyn)[2];

				// 时间弹出框
				new YXDateView(CarDeliveryQueryActivity.this,
						new YXDateView.DateListener() {

							@Override
							public void onDateChange(int _year, int _month,
									int _day) {
								String parten = "00";
								DecimalFormat decimal = new DecimalFormat(parten);

								StringBuffer sb = new StringBuffer();
								sb.append(_year);
								sb.append("-");
								sb.append(decimal.format(_month));
								sb.append("-");
								sb.append(decimal.format(_day));

								// Stores the picked date in row 1 and redraws the section, keeping
								// the row and mOrderDateAsyn equal.
								mOrderDateAsyn = sb.toString();
								mDatas.get(0).get(1).mContent = mOrderDateAsyn;
								mDatas.get(0).get(1).mHint = null;
								mScrollView.refreshListView(0);
							}
						}, year, month, day);
			}
		};

		mQueryListener = new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				mProgressDialog = ProgressDialog.show(
						CarDeliveryQueryActivity.this,
						getResources().getString(R.string.please_wait),
						getResources().getString(R.string.querying));
				// Cancelling the dialog only asks the shared protocol instance to stop;
				// QueryOrderInformer still calls cancel on this dialog if a result arrives.
				mProgressDialog.setCancelable(true);
				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								CarDeliveryQueryProtocol
										.getInstance()
										.stopDeliveryQuery();
							}
						});

				// Dates come from the row contents, which stay as the empty strings set in
				// loadData until a date is picked.
				String sendDates = mDatas.get(0).get(0).mContent.toString();
				String orderDates = mDatas.get(0).get(1).mContent.toString();

				mUpOrderQueryProtocol = new UpOrderQueryProtocol();
				mUpOrderQueryProtocol.setShopId(mShopId);

				mUpOrderQueryProtocol.setBeginDate(sendDates);
				mUpOrderQueryProtocol.setEndDate(orderDates);
				// Sends the request with id 0, and QueryOrderInformer receives the outcome.
				CarDeliveryQueryProtocol.getInstance()
						.startDeliveryQuery(
								0,
								mUpOrderQueryProtocol,
								new QueryOrderInformer());
			}
		};
	}

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		super.didSelectRowAtIndexPath(indexPath);
		// Selecting a row in section 3 runs the same query as the query button.
		if (indexPath.getSection() == 3) {
			mProgressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.querying));
			mProgressDialog.setCancelable(true);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							CarDeliveryQueryProtocol
									.getInstance()
									.stopDeliveryQuery();
						}
					});

			String sendDates = mDatas.get(0).get(0).mContent.toString();
			String orderDates = mDatas.get(0).get(1).mContent.toString();

			mUpOrderQueryProtocol = new UpOrderQueryProtocol();
			mUpOrderQueryProtocol.setShopId(mShopId);
			mUpOrderQueryProtocol.setBeginDate(sendDates);
			mUpOrderQueryProtocol.setEndDate(orderDates);
			CarDeliveryQueryProtocol.getInstance()
					.startDeliveryQuery(0,
							mUpOrderQueryProtocol,
							new QueryOrderInformer());
		}
	}

	private void loadData() {
		// One section of two rows: row 0 is the delivery date and row 1 the order date, the
		// indexes used by the listeners and by save and restore.
		LinkedList<BaseData> sectionBase = new LinkedList<BaseData>();
		// 送货日期
		sectionBase
				.add(new BaseData(
						getResources()
								.getString(
										R.string.visit_orderdeliveryactivity_deliverdate),
						"",
						getResources().getString(R.string.please_select),
						R.drawable.imageview_arrow,
						R.layout.base_text_image_item, mSendDateListener));
		// 接单日期
		sectionBase
				.add(new BaseData(getResources().getString(
						R.string.visit_orderdeliveryactivity_orderdate), "",
						getResources().getString(R.string.please_select),
						R.drawable.imageview_arrow,
						R.layout.base_text_image_item, mOrderDateListener));

		mDatas.add(sectionBase);

	}

	private YXOnClickListener mSendDateListener;
	private YXOnClickListener mOrderDateListener;
	private YXOnClickListener mQueryListener;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mShopId", mShopId);
		// Saves the row contents rather than the date fields, so an unpicked date is saved as the
		// empty row content.
		outState.putString("mSendDateAsyn", mDatas.get(0).get(0).mContent);
		outState.putString("mOrderDateAsyn", mDatas.get(0).get(1).mContent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mShopId = savedInstanceState.getInt("mShopId");
		mSendDateAsyn = savedInstanceState.getString("mSendDateAsyn");
		mOrderDateAsyn = savedInstanceState.getString("mOrderDateAsyn");
		// mDatas has already been rebuilt by onCreate at this point, so the restored strings are
		// written back into both the fields and the rows.
		mDatas.get(0).get(0).mContent = mSendDateAsyn;
		mDatas.get(0).get(1).mContent = mOrderDateAsyn;
	}

	// 查询回调
	private class QueryOrderInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {

			// The dialog is closed whatever the outcome, and a result of 1 means success.
			mProgressDialog.cancel();
			if (result == 1) {
				// A non-null result opens CarDeliveryActivity with only the shop id, and a null
				// result shows the query-failure toast.
				DnDeliverQueryInfoArray mQueryOrderResult = (DnDeliverQueryInfoArray) obj;
				if (mQueryOrderResult != null) {
					Intent intent = new Intent();
					intent.putExtra("ShopId", mShopId);
					intent.setClass(CarDeliveryQueryActivity.this,
							CarDeliveryActivity.class);
					startActivity(intent);
				} else if (mQueryOrderResult == null) {
					new WarningView()
							.toast(CarDeliveryQueryActivity.this,
									getResources()
											.getString(
													R.string.ordermanage_ordermanageactivity_query_fail));
				}
			} else {
				// Any other result code is passed to WarningView together with the code.
				new WarningView().toast(CarDeliveryQueryActivity.this, result,
						null);
			}

		}

	}

}

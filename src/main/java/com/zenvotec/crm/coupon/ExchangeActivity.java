/*
 * Screen that lets a user scan a coupon barcode, submit it for exchange, and see the coupons
 * exchanged successfully, newest first. The bottom button opens CaptureActivity. onActivityResult
 * reads the scanned code, shows a cancelable progress dialog and starts CouponExchangeProtocol
 * with an ExchangeInformer. The informer closes the dialog, puts a successful FormCouponState at
 * the top of mCouponList and shows a message for the returned state code. CouponAdapter renders
 * mCouponList, which exists only in this activity instance.
 */
package com.zenvotec.crm.coupon;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormCouponState;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.util.ArrayList;

public class ExchangeActivity extends UniversalUIActivity {
	private String mScanBarCode;
	/**
	 * Backing list for CouponAdapter. Only ExchangeInformer adds to it, always at index 0.
	 */
	private ArrayList<FormCouponState> mCouponList = new ArrayList<FormCouponState>();
	private CouponAdapter mAdapter;
	private ListView mListView;

	private Dialog mProgressDialog;
	/**
	 * Matched in onActivityResult to recognise the scanner's result.
	 */
	private static final int REQUEST_SCANCODE = 2;
	private View.OnClickListener exchangeListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent(ExchangeActivity.this,
					CaptureActivity.class);
			intent.putExtra("Title", true);
			startActivityForResult(intent, REQUEST_SCANCODE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.common_listview_activity,
				getResources().getString(com.zenvotec.crm.R.string.coupon_exchange),
				"", new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, null);
		initBottomButton(0, null, 0, null, 0, null,
				com.zenvotec.crm.R.string.coupon_exchange, exchangeListener, 0, null);
		findViewById(R.id.linearlayout_smile).setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new CouponAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
		// getInstance creates an instance if none exists, so this call works even when no exchange
		// was ever started; it then stops that instance and discards it.
		CouponExchangeProtocol.getInstance().stopCouponExchange();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCANCODE) {
			// Only data is checked, not resultCode. A missing Intent or an empty scancode extra
			// both count as a failed scan.
			if (data == null) {
				new WarningView().toast(this,
						com.zenvotec.crm.R.string.scan_fail);
			} else {
				mScanBarCode = data.getStringExtra("scancode");
				if (mScanBarCode == null || mScanBarCode.length() <= 0) {
					new WarningView().toast(this,
							com.zenvotec.crm.R.string.scan_fail);
					return;
				}
				mProgressDialog = ProgressDialog.show(
						this,
						getResources().getString(
								com.zenvotec.crm.R.string.please_wait),
						getResources().getString(
								com.zenvotec.crm.R.string.submitting_request));
				// Cancelling the dialog runs this listener and stops the exchange, whether the
				// user cancels it or ExchangeInformer calls cancel().
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						CouponExchangeProtocol.getInstance().stopCouponExchange();
					}
				});
				// The boolean returned by startCouponExchange is not checked here.
				CouponExchangeProtocol.getInstance().startCouponExchange(
						mScanBarCode, new ExchangeInformer());
			}
		}
	}

	private class CouponAdapter extends BaseAdapter {
		private GroupContainer holder = null;

		@Override
		public int getCount() {
			return mCouponList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null rather than the row's item; this activity sets no item click listener
			// that would read it.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ExchangeActivity.this)
						.inflate(
								com.zenvotec.crm.R.layout.common_1_line_listview_item,
								null);
				holder = new GroupContainer();
				holder.tv1 = (TextView) convertView
						.findViewById(com.zenvotec.crm.R.id.text_one_line_item_1);
				holder.tv2 = (TextView) convertView
						.findViewById(com.zenvotec.crm.R.id.text_one_line_item_3);
				holder.tv2.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer) convertView.getTag();
			}
			String txt = "";
			// Joins barcode and customer name, so barcode 1234 with name A shows as "1234 (A)".
			// The time goes into the second view, which was made visible when the row was created.
			txt = String.format("%s (%s)", mCouponList.get(position)
					.getBarcode(), mCouponList.get(position).getCustomerName());
			holder.tv1.setText(txt);
			holder.tv2.setText(mCouponList.get(position).getTime());
			return convertView;
		}

		private class GroupContainer {
			public TextView tv1;
			public TextView tv2;
		}
	}

	private class ExchangeInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// cancel() also fires the cancel listener, unlike dismiss(), so every reply ends with
			// stopCouponExchange resetting the protocol singleton.
			if (mProgressDialog != null)
				mProgressDialog.cancel();
			// A state message appears only when ack is 1 and the object is a FormCouponState; any
			// other ack shows one generic failure toast.
			if (ack == 1) {
				if (obj instanceof FormCouponState) {
					FormCouponState item = (FormCouponState) obj;
					String msg = "兑换成功";
					// Only state 1 adds the item, and it goes to the top of the list. States 2 to
					// 9 and any other value only choose the toast text, so the list holds
					// successful exchanges only.
					switch (item.getAck()) {
					case 1:
						mCouponList.add(0, item);
						mAdapter.notifyDataSetChanged();
						break;
					case 2:
						msg = "兑换券未激活";
						break;
					case 3:
						msg = "兑换券已激活";
						break;
					case 4:
						msg = "兑换券已兑换";
						break;
					case 5:
						msg = "兑换券未激活已过期";
						break;
					case 6:
						msg = "兑换券无奖励";
						break;
					case 7:
						msg = "兑换券已激活已过期";
						break;
					case 8:
						msg = "门店陈列条码不匹配";
						break;
					case 9:
						msg = "兑换券不存在";
						break;
					default:
						msg = "兑换失败";
						break;
					}
					new WarningView().toast(ExchangeActivity.this, msg);
				}
			} else {
				new WarningView().toast(ExchangeActivity.this, "中心应答失败");
			}
		}
	}
}

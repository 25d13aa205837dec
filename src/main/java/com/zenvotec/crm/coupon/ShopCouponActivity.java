/*
 * Screen that queries coupons by a scanned barcode, lists the results and opens
 * CouponDetailActivity for a tapped row. The bottom scan button starts CaptureActivity.
 * onActivityResult checks the returned code, shows a cancelable progress dialog and calls
 * CouponQueryProtocol with a QueryInformer. The informer closes the dialog and replaces mQueryList
 * with the returned list; it shows linearlayout_smile when that list is empty, and CouponAdapter
 * renders it. onDestroy stops the query only while its dialog is still showing.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormCoupon;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCouponActivity extends UniversalUIActivity {
	private static final int REQUEST_SCANCODE = 2;
	
	private CouponAdapter mAdapter;
	/**
	 * QueryInformer replaces this reference as a whole rather than filling it in. The adapter and
	 * the item click listener read whichever list is current when they run.
	 */
	private List<FormCoupon> mQueryList = new ArrayList<FormCoupon>();
	private ListView mListView;
	
	private Dialog mProgressDialog;
	
	private View.OnClickListener queryListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent(ShopCouponActivity.this, CaptureActivity.class);
			intent.putExtra("Title", true);
			startActivityForResult(intent, REQUEST_SCANCODE);
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// The cast needs FormCoupon to implement Serializable, or it throws
			// ClassCastException. The position indexes mQueryList directly, because the adapter
			// renders that list in order.
			intent.putExtra("Coupon", (Serializable)mQueryList.get(position));
			intent.setClass(ShopCouponActivity.this, CouponDetailActivity.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initLayoutAndTitle(R.layout.common_listview_activity,
				getResources().getString(com.zenvotec.crm.R.string.coupon_query),
				"", new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, null);
		
		initBottomButton(0, null, 0, null, 0,
				null, R.string.scan, queryListener, 0, null);
		
		// Stays hidden until a query returns an empty list.
		findViewById(R.id.linearlayout_smile).setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new CouponAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCANCODE) {
			if (data == null) {
				new WarningView().toast(this,
						com.zenvotec.crm.R.string.scan_fail);
			} else {
				String scanBarCode = data.getStringExtra("scancode");
				if (scanBarCode == null || scanBarCode.length() <= 0) {
					new WarningView().toast(this,
							com.zenvotec.crm.R.string.scan_fail);
					return;
				}
				mProgressDialog = ProgressDialog.show(
						this,
						getResources().getString(
								com.zenvotec.crm.R.string.please_wait),
						getResources().getString(
								com.zenvotec.crm.R.string.querying));
				mProgressDialog.setCancelable(true);
				// This listener also runs when QueryInformer calls cancel() on the dialog, so each
				// reply stops the query and resets the protocol singleton.
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						CouponQueryProtocol.getInstance().stopCouponQuery();
					}
				});
				CouponQueryProtocol.getInstance().startCouponQuery(
						scanBarCode, new QueryInformer());
			}
		}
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
		// dismiss() does not fire the cancel listener, so the query is stopped explicitly here. If
		// the dialog has already closed, nothing is stopped.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			CouponQueryProtocol.getInstance().stopCouponQuery();
		}
		super.onDestroy();
	}

	private class CouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mQueryList.size();
		}

		@Override
		public Object getItem(int position) {
			return mQueryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ShopCouponActivity.this).inflate(
						R.layout.common_1_line_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView
						.findViewById(R.id.text_one_line_item_1);
				holder.tx2 = (TextView) convertView
						.findViewById(R.id.text_one_line_item_2);
				holder.tx3 = (TextView) convertView
						.findViewById(R.id.text_one_line_item_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// getCheckDate must not return null here. A value longer than 7 characters keeps only
			// its first 7, so a 10-character value loses its last 3.
			String date = mQueryList.get(position).getCheckDate();
			if(date.length() > 7) {
				date = date.substring(0, 7);
			}
			
			// Set on every bind, so new rows and recycled rows both show the state text.
			holder.tx3.setVisibility(View.VISIBLE);
			holder.tx1.setText(mQueryList.get(position).getCoupon());
			holder.tx2.setText(" (" + date + ")");
			holder.tx3.setText(mQueryList.get(position).getState());
			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			TextView tx2;
			TextView tx3;
		}
	}
	
	private class QueryInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (mProgressDialog != null)
				mProgressDialog.cancel();
			
			if (ack == 1) {
				// The cast expects the DnCouponArray built by CouponQueryProtocol's parser. A null
				// obj passes the cast and takes the else branch below.
				CouponQueryProtocol.DnCouponArray result = (CouponQueryProtocol.DnCouponArray) obj;
				if(result != null) {
					// Takes the parser's list as is. A null list becomes an empty one, so getCount
					// and the empty check below never see null.
					mQueryList = result.getmCouponList();
					if (mQueryList == null) {
						mQueryList = new ArrayList<FormCoupon>();
					}
					if(mQueryList == null || mQueryList.size() == 0) {
						findViewById(R.id.linearlayout_smile).setVisibility(View.VISIBLE);
						new WarningView().toast(ShopCouponActivity.this, "查询不到符合条件的兑换券!");
					} else {
						findViewById(R.id.linearlayout_smile).setVisibility(View.GONE);
					}
					// Runs in every non-null case, so an empty result also clears the rows left
					// from an earlier query.
					mAdapter.notifyDataSetChanged();
				} else {
					new WarningView()
					.toast(ShopCouponActivity.this,
							getResources().getString(
									com.zenvotec.crm.R.string.common_query_fail));
				}
			} else {
				// Any ack other than 1 goes to the WarningView toast overload that takes the ack
				// code.
				new WarningView().toast(ShopCouponActivity.this, ack,
						null);
			}
		}
	}
}

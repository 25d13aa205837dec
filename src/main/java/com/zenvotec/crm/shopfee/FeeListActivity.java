/*
 * Lists shop fees for one of two modes, chosen by the RightCode extra. M_FYGL, or a missing code,
 * queries the user's own applications and offers a new-application button. Any other code queries
 * fees awaiting the user's approval and passes no button text. onCreate starts FeeQueryProtocol
 * with queryType 1 or 2 behind a cancellable progress dialog, and FeeQueryInformer stores the
 * answer in mQueryList. filterShopFee rebuilds mFiltedList from mQueryList whenever the date
 * range, the keyword or the list changes, and FeeListAdapter draws mFiltedList. Rows and the right
 * button open ShopFeeDetailActivity, whose result appends to or replaces an entry in mQueryList.
 */
package com.zenvotec.crm.shopfee;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 费用查询流程（费用申请、费用审批）
 */
public class FeeListActivity extends UniversalUIActivity {
	/**
	 * This is the request code for ShopFeeDetailActivity and also the OperCode sent when creating
	 * a fee. onActivityResult handles only this request code.
	 */
	private static final int OPER_VIEW_FEE = 1;
	/**
	 * The spinner index picks the date cutoff in statusItemSelListener: 0 and 1 step back by
	 * months, and 2 uses the fixed start date.
	 */
	private static final String[] STATUS_ARRAY = { "当月", "前三月", "全部" };

	private ListView mListView;
	private FeeListAdapter mAdapter;
	private ProgressDialog mProgressDialog;

	private String mKeyName;
	/**
	 * This is the lower bound on end dates, as yyyy-MM-dd text. The default is the same value the
	 * third spinner choice builds.
	 */
	private String mKeyDate = "2000-01-01";
	private String mRightCode;
	/**
	 * Holds the full result of the last query. mFiltedList is the subset shown, and a row is
	 * mapped back to this list with indexOf.
	 */
	private ArrayList<FormShopFee> mQueryList = new ArrayList<FormShopFee>();
	/**
	 * This is null until the first filter pass, and the adapter reports zero rows while it is.
	 */
	private ArrayList<FormShopFee> mFiltedList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKeyName = "";
		// Without this extra the screen falls back to the fee management mode.
		mRightCode = getIntent().getStringExtra("RightCode");// CRM模块编码
		if (mRightCode == null) {
			mRightCode = "M_FYGL";// 费用管理
		}

		String title, btStr = "费用申请";
		int queryType = 1;
		if (mRightCode.equals("M_FYGL")) {
			title = "费用管理";
			queryType = 1;// 查询我提交的费用申请
		} else {
			title = "费用审批";
			btStr = null;
			queryType = 2;// 查询需要我审批的费用
		}
		initLayoutAndTitle(R.layout.common_listview3_activity, title, btStr,
				leftListener, rightListener);

		// 查询费用信息
		FeeQueryProtocol.getInstance().startShopFeeQuery(queryType,
				new FeeQueryInformer());
		// The dialog is shown after the query starts, and FeeQueryInformer cancels it on any
		// reply.
		mProgressDialog = ProgressDialog.show(this, getResources().getString(
				R.string.please_wait), getResources().getString(
				R.string.querying));
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// This also resets FeeQueryProtocol's shared instance, so the next getInstance
				// builds a new one.
				FeeQueryProtocol.getInstance().stopFeeQuery();
			}
		});

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keyword and cutoff are kept across recreation. onCreate resets mKeyName to empty before
		// the restore overwrites it.
		outState.putString("KeyDate", mKeyDate);
		outState.putString("KeyName", mKeyName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		mKeyDate = savedInstanceState.getString("KeyDate");
		mKeyName = savedInstanceState.getString("KeyName");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning without a result Intent gives null data and leaves the lists untouched.
		if (data == null) {
			return;
		}

		FormShopFee item;

		if (requestCode == OPER_VIEW_FEE) {
			// OperCode 1 appends the returned fee. Any other code replaces the entry at Index, the
			// full-list position sent by the row click. A missing Index defaults to 0.
			int operCode = data.getIntExtra("OperCode", 0);
			int position = data.getIntExtra("Index", 0);
			item = (FormShopFee) data.getSerializableExtra("ShopFee");
			if (item != null) {
				if (operCode == 1) {// 插入
					mQueryList.add(item);
				} else {// 修改
					mQueryList.set(position, item);
				}
				filterShopFee();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 返回
	private View.OnClickListener leftListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			finish();
		}
	};

	// 申请费用
	private View.OnClickListener rightListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// No ShopFee extra is sent, and OperCode 1 makes the returned item an append in
			// onActivityResult.
			Intent intent = new Intent();
			intent.setClass(FeeListActivity.this, ShopFeeDetailActivity.class);
			intent.putExtra("OperCode", OPER_VIEW_FEE);
			intent.putExtra("RightCode", mRightCode);

			startActivityForResult(intent, OPER_VIEW_FEE);
		}

	};

	private AdapterView.OnItemClickListener feeItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position counts rows of the filtered list, which is what the adapter shows.
			FormShopFee item = mFiltedList.get(position);

			Intent intent = new Intent();
			intent.setClass(FeeListActivity.this, ShopFeeDetailActivity.class);
			intent.putExtra("ShopFee", item);
			// Status 1 sends OperCode 2 and every other status sends 0. Neither is 1, so a
			// returned item replaces the entry at Index instead of being appended.
			if (item.getFeeStatus() == 1) {// 已申请
				intent.putExtra("OperCode", 2);
			} else {// 已审批
				intent.putExtra("OperCode", 0);
			}
			intent.putExtra("RightCode", mRightCode);

			// 在完整列表中的位置，返回时用于替换
			intent.putExtra("Index", mQueryList.indexOf(item));

			startActivityForResult(intent, OPER_VIEW_FEE);
		}
	};

	// 状态下拉菜单响应
	private AdapterView.OnItemSelectedListener statusItemSelListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			int year, month;

			// Index 0 is used as the year and index 1 as the month.
			int[] cur = GpsUtils.getCurDateBytes();

			if (position < STATUS_ARRAY.length) {
				year = cur[0];
				month = cur[1];

				// This steps back one month. For example, month 5 gives 4 in the same year, while
				// month 1 gives 0, which wraps to 12 of the previous year.
				if (position == 0) {// 当月
					if (0 >= --month) {
						month += 12;
						year -= 1;
					}

				} else if (position == 1) {// 前三月
					// This goes back three months. Month 2 gives -1, which wraps to 11 of the
					// previous year; month 4 gives 1 in the same year.
					if (0 >= (month = cur[1] - 3)) {
						month += 12;
						year -= 1;
					}
				} else {// 全部
					month = 1;
					year = 2000;
				}

				// Zero padding makes the result yyyy-MM-01, for example year Y with month 3 gives
				// Y-03-01. This is what lets filterShopFee compare dates as strings.
				mKeyDate = String.format("%04d-%02d-01", year, month);
				filterShopFee();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private void initViews() {
		Button button;
		EditText editText;
		Spinner spinner;

		// The controls are hidden by default in the shared layout. Each is shown only if the
		// layout contains it.
		button = (Button) findViewById(R.id.button_choose);
		if (button != null) {
			button.setVisibility(View.VISIBLE);
		}

		editText = (EditText) findViewById(R.id.edit_key);
		if (editText != null) {
			editText.setVisibility(View.VISIBLE);
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every edit reruns the filter. Deleting all text switches back to the
					// date-only branch.
					mKeyName = s.toString();
					if (mKeyName != null) {
						filterShopFee();
					}
				}
			});
		}

		spinner = (Spinner) findViewById(R.id.spinner_status);
		if (spinner != null) {
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					R.layout.common_spinner, STATUS_ARRAY);

			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setVisibility(View.VISIBLE);
			spinner.setAdapter(arrayAdapter);
			spinner.setOnItemSelectedListener(statusItemSelListener);
			// Preselecting index 2 makes the listener set mKeyDate to the fixed start date.
			spinner.setSelection(2);
		}

		// The list view is used without a null check, so the layout must contain R.id.listview.
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(feeItemClickListener);
		mAdapter = new FeeListAdapter();
		mListView.setAdapter(mAdapter);
	}

	// 过滤数据集
	private void filterShopFee() {
		// A new list object is built each pass, and the adapter reads the field on each call, so
		// it sees the new contents after notifyDataSetChanged.
		mFiltedList = new ArrayList<FormShopFee>();

		mFiltedList.clear();
		if (mKeyName.length() == 0) {
			// 没有关键字。 时间过滤
			for (int i = 0; i < mQueryList.size(); i++) {
				FormShopFee item = mQueryList.get(i);
				// This is a string comparison, so it follows date order only while end dates use
				// the same zero-padded yyyy-MM-dd form as mKeyDate.
				if (item.getEndDate().compareTo(mKeyDate) >= 0) {// end_date>=*
					mFiltedList.add(item);
				}
			}
		} else {
			// 有关键字
			boolean szm = false;

			// szm becomes true when the first byte of the keyword, in the default charset, is an
			// ASCII letter: 97..122 for a–z or 65..90 for A–Z. In that case matching uses
			// GpsUtils.isContainSZM instead of substring search.
			if ((mKeyName.getBytes()[0] >= 97 && mKeyName.getBytes()[0] <= 122)
					|| (mKeyName.getBytes()[0] >= 65 && mKeyName.getBytes()[0] <= 90)) {
				szm = true;
			}

			for (int i = 0; i < mQueryList.size(); i++) {
				FormShopFee item = mQueryList.get(i);
				if (item.getEndDate().compareTo(mKeyDate) >= 0) {// end_date>=*
					// 过滤
					boolean ret = false;
					if (szm == false) {
						// Plain substring match on the fee type name or shop name; null names
						// simply fail to match.
						if ((item.getFeeTypeName() != null && item
								.getFeeTypeName().contains(mKeyName))
								|| (item.getShopName() != null && item
										.getShopName().contains(mKeyName))) {
							ret = true;
						}
					} else {
						boolean szmShopName, szmAddress;

						// Both the shop name and the fee type name go through isContainSZM, and a
						// hit on either keeps the row.
						szmShopName = GpsUtils.isContainSZM(mKeyName,
								item.getShopName());
						szmAddress = GpsUtils.isContainSZM(mKeyName,
								item.getFeeTypeName());
						if (szmShopName || szmAddress) {
							ret = true;
						}
					}
					if (ret) {
						mFiltedList.add(item);
					}
				}
			}
		}
		// Redraws the rows from the new mFiltedList.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Closes the dialog on every outcome. Only ack 1 with a non-null DnFeeArray replaces
	 * mQueryList, and a null list inside it becomes an empty list so filtering can iterate it.
	 */
	private class FeeQueryInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}

			if (ack == 1) {
				FeeQueryProtocol.DnFeeArray item = (FeeQueryProtocol.DnFeeArray) obj;
				if (item != null) {// 数据不为空
					mQueryList = (ArrayList<FormShopFee>) (item
							.getShopFeeList());
					if (mQueryList == null) {
						mQueryList = new ArrayList<FormShopFee>();
					}

					WarningView warningview = new WarningView();
					String szStr = "查询成功";
					// A successful reply with no fees gets the "no matching data" text instead of
					// the success text.
					if (mQueryList == null || mQueryList.size() == 0) {
						szStr = "查询不到符合条件的数据!";
					}
					warningview.toast(FeeListActivity.this, szStr);

					filterShopFee();
				} else {
					WarningView warningView = new WarningView();
					warningView.toast(FeeListActivity.this,
							getResources()
									.getString(R.string.common_query_fail));
				}
			} else {
				WarningView warningView = new WarningView();

				// Any ack other than 1 is passed to WarningView unchanged.
				warningView.toast(FeeListActivity.this, ack, null);
			}
		}
	}

	/**
	 * Rows come from mFiltedList. getItem returns the position, not the fee, so the click listener
	 * reads mFiltedList directly.
	 */
	private class FeeListAdapter extends BaseAdapter {
		class ViewHolder {
			TextView tvLeftUp;
			TextView tvRightUp;
			TextView tvLeftDown;
			TextView tvRightDown;
		}

		@Override
		public int getCount() {
			return mFiltedList != null ? mFiltedList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row is inflated only when none is recycled. Its TextViews are cached in a
			// ViewHolder tag and reused afterwards.
			if (convertView == null) {
				convertView = LayoutInflater.from(FeeListActivity.this)
						.inflate(R.layout.common_2_line_listview_item, null);

				holder = new ViewHolder();
				holder.tvLeftUp = (TextView) convertView
						.findViewById(R.id.text_two_line_item_1);
				holder.tvRightUp = (TextView) convertView
						.findViewById(R.id.text_two_line_item_3);
				holder.tvLeftDown = (TextView) convertView
						.findViewById(R.id.text_two_line_item_5);
				holder.tvRightDown = (TextView) convertView
						.findViewById(R.id.text_two_line_item_7);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvRightUp.setVisibility(View.VISIBLE);
			holder.tvRightDown.setVisibility(View.VISIBLE);

			FormShopFee item = mFiltedList.get(position);
			int status = item.getFeeStatus();
			String feeName;
			// Maps the status code to a label. Unknown codes show the same label as status 1.
			switch (status) {
			case 1:
				feeName = "已申请";
				break;
			case 2:
				feeName = "审批通过";
				break;
			case 3:
				feeName = "审批驳回";
				break;
			case 4:
				feeName = "执行通过";
				break;
			default:
				feeName = "已申请";
				break;
			}

			holder.tvLeftUp.setText(item.getFeeTypeName());
			holder.tvRightUp.setText(feeName);
			holder.tvLeftDown.setText(item.getShopName());
			holder.tvRightDown.setText(item.getMoney());

			holder.tvLeftDown.setTextColor(getResources().getColor(
					R.color.gray));
			holder.tvRightDown.setTextColor(getResources()
					.getColor(R.color.gray));

			return convertView;
		}
	}
}

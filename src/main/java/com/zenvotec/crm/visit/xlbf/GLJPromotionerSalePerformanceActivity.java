/*
 * Shows the promotioners of one shop as an editable list where today's sales can be entered, and
 * submits the entered figures to a remote service. onCreate reads the shop id, title and earlier
 * sales forms from the intent. initData joins those forms to the shop's promotioner list,
 * producing four string arrays indexed like that list. The adapter renders the arrays and writes
 * edits back into mSale. The submit listener packs mSale into one string and runs an async task,
 * and PromotionerSalesHanlder receives its result on the UI thread.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.promotioner.Promotioner;
import com.zenvotec.crm.basicinfo.promotioner.PromotionerForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.mdbf.PromotionerSalesAsynTask;
import com.zenvotec.crm.visit.mdbf.PromotionerSalesForm;
import com.zenvotec.crm.visit.mdbf.PromotionerSalesInfo;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class GLJPromotionerSalePerformanceActivity extends Activity {
	private CrmApplication mCrmApplication;
	private SQLiteDatabase mSQLiteDatabase;

	private int mShopId;
	private String mTitle;
	private ListView mListView;
	/**
	 * Row source for the list; every per-row array below uses the same index, so its order fixes
	 * the meaning of mSale[i] and the others.
	 */
	private ArrayList<PromotionerForm> mPromotionerForm;

	/**
	 * Parallel to mTypeNameList: the adapter finds a promotioner's type id here and reads the name
	 * at the same index.
	 */
	private ArrayList<Integer> mTypeIdList = new ArrayList<Integer>();
	private ArrayList<String> mTypeNameList = new ArrayList<String>();
	/**
	 * Editable today-sales text per row; it is updated by the row's TextWatcher and read by
	 * submit.
	 */
	private String[] mSale;
	private String[] mGoal;
	private String[] mTotalSale;
	private String[] mPrecent;
	private PromotionerSalesAdapter mAdapter;

	private Dialog progressDialog;
	private PromotionerSalesHanlder mHandler;
	private PromotionerSalesAsynTask asynTask;
	/**
	 * Guards against a second submission while one is in flight; it is cleared by the handler or
	 * by cancelling the progress dialog.
	 */
	private boolean mRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_promotionersale_listview);
		mCrmApplication = (CrmApplication) this.getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mTitle = getIntent().getStringExtra("Title");
		@SuppressWarnings("unchecked")
		ArrayList<PromotionerSalesForm> promotionersales = (ArrayList<PromotionerSalesForm>) getIntent()
				.getSerializableExtra("SalesForm");
		// Must run before the adapter is set, because getView and getCount read mPromotionerForm
		// and the arrays.
		initData(promotionersales);
		Auxinfo.getUserCode(mSQLiteDatabase, mTypeIdList, mTypeNameList,
				"PromotionerType");
		findViews();
		initTitleBar();
		mAdapter = new PromotionerSalesAdapter();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Fills the display arrays for each promotioner from the first form with a matching ID; rows
	 * without a match keep empty strings. If no promotioner list is returned, the arrays stay null
	 * and the list and submit both treat the activity as empty.
	 */
	private void initData(ArrayList<PromotionerSalesForm> promotionersales) {
		mPromotionerForm = Promotioner.getPromotionerFromBasicTable(
				mSQLiteDatabase, mShopId);
		if (null == mPromotionerForm)
			return;
		int size = mPromotionerForm.size();
		mSale = new String[size];
		mGoal = new String[size];
		mTotalSale = new String[size];
		mPrecent = new String[size];

		for (int i = 0; i < size; i++) {
			mSale[i] = "";
			mGoal[i] = "";
			mTotalSale[i] = "";
			mPrecent[i] = "";
			if (null != promotionersales && promotionersales.size() > 0) {
				for (int j = 0; j < promotionersales.size(); j++) {
					PromotionerSalesForm form = promotionersales.get(j);
					if (null != form
							&& form.getID() == mPromotionerForm.get(i).getID()) {
						// With a non-zero goal the completion percentage is derived: total 45 and
						// goal 60 give 45*100f/60 = 75.0, shown as "75.0%". Zero figures are left
						// blank so the field shows nothing rather than "0".
						if (0 != form.getMonthGoal()) {
							mGoal[i] = "" + form.getMonthGoal();
							if (0 != form.getTodaySales()) {
								mSale[i] = "" + form.getTodaySales();
							}
							mTotalSale[i] = "" + form.getTotalSales();
							mPrecent[i] = ""
									+ String.format(
											"%.1f",
											form.getTotalSales() * 100f
													/ form.getMonthGoal()) + "%";

						} else {
							if (0 != form.getTodaySales()) {
								mSale[i] = "" + form.getTodaySales();
							}
							if (0 != form.getTotalSales()) {
								mTotalSale[i] = "" + form.getTotalSales();
							}
						}
						// Only the first form matching this ID is used; later duplicates are
						// ignored.
						break;
					}
				}
			}

		}

	}

	/**
	 * 按拟定的方案初始化视图
	 */
	private void findViews() {
		mListView = (ListView) findViewById(R.id.listview);
		Button button1 = (Button) findViewById(R.id.bottom_btn1);
		Button button4 = (Button) findViewById(R.id.bottom_btn4);

		// The bottom bar is reused: the first button is hidden and the fourth becomes the submit
		// button.
		button1.setVisibility(View.GONE);
		button4.setText("提交");
		button4.setOnClickListener(submitListener);
	}

	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar() {
		TextView textTitle = (TextView) findViewById(R.id.commontitle_textview);
		textTitle.setText(mTitle);

		// 右侧按钮
		Button rightTitle = (Button) findViewById(R.id.common_btn_right);
		rightTitle.setVisibility(View.GONE);
		rightTitle.setText("完成");

		// 左侧按钮
		Button leftTitle = (Button) findViewById(R.id.common_btn_left);
		leftTitle.setVisibility(View.VISIBLE);
		leftTitle.setWidth(Global.G.getTwoWidth());
		leftTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GLJPromotionerSalePerformanceActivity.this.finish();
			}
		});
	}

	/**
	 * Builds "id,sale" pairs joined by ';' for rows whose sale text is non-empty; ids 7 and 9 with
	 * sales "3" and "5" give "7,3;9,5". Rows left blank are simply not sent.
	 */
	private ZenvotecOnClickListener submitListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if (null == mPromotionerForm || mPromotionerForm.size() == 0)
				return;
			int size = mPromotionerForm.size();
			String pushMsg = "";
			boolean bEmpty = true;

			for (int i = 0; i < size; i++) {
				if (null == mSale[i] || mSale[i].length() <= 0) {
					continue;
				} else {
					bEmpty = false;
					pushMsg += ""
							+ mPromotionerForm.get(i).getID()
							+ ","
							+ mSale[i] // 当日销量
							+ ";";
				}
			}

			if (bEmpty) {
				new ShowWarningDialog().openAlertWin(
						GLJPromotionerSalePerformanceActivity.this, "请填写促销员销量",
						false);
				return;
			}
			// Drops the trailing ';' left by the loop; the empty case returned above, so the
			// string is never empty here.
			pushMsg = pushMsg.substring(0, pushMsg.length() - 1);

			if (!mRunning) {
				mRunning = true;

				mHandler = new PromotionerSalesHanlder();
				showProgressDialog();
				asynTask = new PromotionerSalesAsynTask(
						GLJPromotionerSalePerformanceActivity.this, mHandler);
				// The URL, service name, shop id, current date-time and packed sales are passed to
				// the task in this order.
				asynTask.execute(Global.G.getJsonUrl(),
						"Up_GLJ_PromotionerSales", mShopId,
						GpsUtils.getDateTime(), pushMsg);
			}

		}
	};

	/**
	 * 
	 * 显示进度条
	 */
	protected void showProgressDialog() {
		// The dialog is cancelable so the user can abandon a slow submit; cancelling clears
		// mRunning and cancels the task with interruption, so the next click may submit again.
		progressDialog = ProgressDialog.show(this, "请等待", "提交数据中...           ");
		progressDialog.setCancelable(true);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						mRunning = false;
						if (progressDialog != null) {
							if (null != asynTask) {
								asynTask.cancel(true);
							}

						}
					}
				});

	}

	private class PromotionerSalesHanlder extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			cancelProgreeDialog();
			switch (msg.what) {
			case 0:
				PromotionerSalesInfo mInfo = (PromotionerSalesInfo) msg.obj;
				if (null == mInfo) {
					new ShowWarningDialog()
							.openAlertWin(
									GLJPromotionerSalePerformanceActivity.this,
									"提交失败，请检查网络", false);
				} else {
					if (mInfo.getAckType() == 1) {
						Toast.makeText(
								GLJPromotionerSalePerformanceActivity.this,
								"提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						new ShowWarningDialog()
								.openAlertWin(
										GLJPromotionerSalePerformanceActivity.this,
										"提交失败", false);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public void cancelProgreeDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so these saved values replace the ones just read from the intent.
		mShopId = savedInstanceState.getInt("shopId");
		mTitle = savedInstanceState.getString("title");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", mShopId);
		outState.putString("title", mTitle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mAdapter) {
			mAdapter = null;
		}
	}

	/**
	 * Each row shows the name, the editable sale and the three read-only figures; the figures come
	 * from the arrays built in initData.
	 */
	private class PromotionerSalesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPromotionerForm != null ? mPromotionerForm.size() : 0;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(
						GLJPromotionerSalePerformanceActivity.this).inflate(
						R.layout.glj_promotionersale_listview_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.txt_name);
				holder.sale = (EditText) convertView
						.findViewById(R.id.edt_sale);
				holder.month = (TextView) convertView
						.findViewById(R.id.txt_month);
				holder.all = (TextView) convertView.findViewById(R.id.txt_all);
				holder.ratio = (TextView) convertView
						.findViewById(R.id.txt_ratio);

				// The watcher is attached only when a view is inflated and is reused with it, so
				// it reads the row index from the tag instead of capturing position.
				holder.sale.setTag(position);
				final EditText saleEdit = holder.sale;
				holder.sale.addTextChangedListener(new TextWatcher() {

					private CharSequence temp;

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						temp = s;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable arg0) {
						// temp holds the text reported by onTextChanged, which runs before
						// afterTextChanged for the same edit.
						String editable = temp.toString();
						// the row this recycled view currently shows
						mSale[(Integer) saleEdit.getTag()] = editable;
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The tag must be updated before setText below: setText fires the watcher, which then
			// writes this row's own value back into mSale instead of overwriting the slot of the
			// row the view showed before.
			holder.sale.setTag(position);
			// A type id missing from the list gives -1, and the name is then shown without a
			// bracketed type.
			int listpos = mTypeIdList.indexOf(mPromotionerForm
					.get(position).getType());
			holder.name.setText(mPromotionerForm.get(position).getName()
					+ (listpos >= 0 ? "(" + mTypeNameList.get(listpos) + ")" : ""));
			holder.sale.setText(mSale[position]);
			// %-6s left-aligns and pads to six characters, so a goal of "60" is shown as "月目标:60"
			// followed by four spaces and the columns line up.
			holder.month.setText(String.format("月目标:%-6s", mGoal[position]));
			holder.all.setText(String.format("累积销量:%-6s",
					mTotalSale[position]));
			holder.ratio.setText(String.format("完成度:%-6s",
					mPrecent[position]));

			return convertView;
		}

		private class ViewHolder {
			public TextView name;
			public EditText sale;
			public TextView month;
			public TextView all;
			public TextView ratio;
		}
	}
}

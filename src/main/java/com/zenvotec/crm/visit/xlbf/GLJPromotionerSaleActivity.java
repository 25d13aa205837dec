/*
 * Lets the user enter today's sales for each promotioner of a shop and uploads them. onCreate
 * takes the shop id, the title and a serialized PromotionerSalesForm list from the intent.
 * initData then builds four string arrays (today's sale, month goal, running total, completion
 * percentage) aligned index for index with the shop's promotioners from the database. The adapter
 * shows these arrays, and each sale box writes its edits back into mSale. Submit joins the
 * non-empty sales into one string and runs PromotionerSalesAsynTask, with mRunning and a progress
 * dialog blocking a second submit until PromotionerSalesHanlder gets the result.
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

public class GLJPromotionerSaleActivity extends Activity {
	private CrmApplication mCrmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private ListView mListView;
	private PromotionerSalesAdapter mAdapter;

	private int mShopId;
	private String mTitle;
	private ArrayList<Integer> mTypeIdList = new ArrayList<Integer>();
	private ArrayList<String> mTypeNameList = new ArrayList<String>();
	private ArrayList<PromotionerForm> mPromotionerForm;
	/**
	 * Display strings indexed like mPromotionerForm, where an empty string means nothing to show.
	 * mSale is the only one the user edits and the only one that is submitted.
	 */
	private String[] mSale;
	private String[] mGoal;
	private String[] mTotalSale;
	private String[] mPrecent;

	/**
	 * Set when a submit starts and cleared when the handler gets any message or the progress
	 * dialog is cancelled. A submit click while it is set sends nothing.
	 */
	private boolean mRunning = false;
	private Dialog progressDialog;
	private PromotionerSalesHanlder mHandler;
	private PromotionerSalesAsynTask asynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_promotionersale_listview);
		mCrmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();

		// Defaults to 0 when the extra is missing.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mTitle = getIntent().getStringExtra("Title");
		@SuppressWarnings("unchecked")
		ArrayList<PromotionerSalesForm> mSalesForm = (ArrayList<PromotionerSalesForm>) getIntent()
				.getSerializableExtra("SalesForm");
		// Must run before the adapter is created, because getCount and getView read
		// mPromotionerForm and the four arrays. The intent's list may be null, and initData then
		// leaves every field blank.
		initData(mSalesForm);
		Auxinfo.getUserCode(mSQLiteDatabase, mTypeIdList, mTypeNameList,
				"PromotionerType");
		findViews();
		initTitleBar();
		mAdapter = new PromotionerSalesAdapter();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * For each promotioner of the shop, starts all four strings empty, then fills them from the
	 * first sales form with the same ID. Promotioners without a matching form keep blank fields,
	 * and null entries in the form list are skipped.
	 */
	private void initData(ArrayList<PromotionerSalesForm> mSalesForm) {
		mPromotionerForm = Promotioner.getPromotionerFromBasicTable(
				mSQLiteDatabase, mShopId);
		if (mPromotionerForm != null) {
			int length = mPromotionerForm.size();
			mSale = new String[length];
			mGoal = new String[length];
			mTotalSale = new String[length];
			mPrecent = new String[length];
			for (int i = 0; i < length; i++) {
				mSale[i] = "";
				mGoal[i] = "";
				mTotalSale[i] = "";
				mPrecent[i] = "";
				if (mSalesForm != null && mSalesForm.size() > 0) {
					for (int j = 0; j < mSalesForm.size(); j++) {
						PromotionerSalesForm psForm = mSalesForm.get(j);
						if (psForm != null) {
							if (psForm.getID() == mPromotionerForm.get(i).getID()) {
								// With a goal, the goal and the total are always shown and the
								// percentage is total*100/goal to one decimal. For example, total
								// 45 and goal 60 give "75.0%". A zero sale for today stays blank
								// so the box starts empty.
								if (psForm.getMonthGoal() != 0) {
									mGoal[i] = "" + psForm.getMonthGoal();
									if (psForm.getTodaySales() != 0) {
										mSale[i] = "" + psForm.getTodaySales();
									}
									mTotalSale[i] = ""
											+ psForm.getTotalSales();
									mPrecent[i] = String
											.format("%.1f",
													(float) psForm
															.getTotalSales()
															* 100 / (float) psForm
															.getMonthGoal())
											+ "%";
								} else {
									// Without a goal, no percentage is shown, and zero values for
									// today's sale and the total are left blank.
									if (psForm.getTodaySales() != 0) {
										mSale[i] = "" + psForm.getTodaySales();
									}
									if (psForm.getTotalSales() != 0) {
										mTotalSale[i] = ""
												+ psForm.getTotalSales();
									}
								}
								// Only the first form with this ID is used; later forms with the
								// same ID are ignored.
								break;
							}
						}
					}
				}
			}
		}
	}

	private void findViews() {
		mListView = (ListView) findViewById(R.id.listview);
		Button btn1 = (Button) findViewById(R.id.bottom_btn1);
		Button btn4 = (Button) findViewById(R.id.bottom_btn4);
		// Hides the layout's first bottom button and turns the fourth into the submit button.
		btn1.setVisibility(View.GONE);
		btn4.setText("提交");
		btn4.setOnClickListener(submitListener);
	}

	private ZenvotecOnClickListener submitListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// A shop with no promotioners has nothing to submit, so the click does nothing.
			if (mPromotionerForm == null || mPromotionerForm.size() == 0) {
				return;
			}
			String sResult = "";
			boolean bClear = true;
			for (int i = 0, length = mPromotionerForm.size(); i < length; i++) {
				// Collects only the boxes that hold text, as "id,sale;" pairs. For example, ids 7
				// and 9 with sales "3" and "5" build "7,3;9,5;".
				if ((mSale[i] != null) && (mSale[i].length() > 0)) {
					bClear = false;
					sResult = sResult + mPromotionerForm.get(i).getID() + ","
							+ mSale[i] + ";";
				}
			}
			// If every box is empty, a warning is shown and nothing is sent.
			if (bClear) {
				ShowWarningDialog wd = new ShowWarningDialog();
				wd.openAlertWin(GLJPromotionerSaleActivity.this, "请填写促销员销量", false);
				return;
			}
			// Drops the trailing ';', which turns "7,3;9,5;" into "7,3;9,5". The list is non-empty
			// at this point, so there is always a character to remove.
			sResult = sResult.substring(0, sResult.length() - 1);
			// Starts a request only when none is running, so a repeated click while the dialog is
			// up sends nothing twice.
			if (!mRunning) {
				mRunning = true;
				mHandler = new PromotionerSalesHanlder();
				showProgressDialog();
				asynTask = new PromotionerSalesAsynTask(
						GLJPromotionerSaleActivity.this, mHandler);
				// The arguments are the JSON service URL, the method name, the shop id, the
				// current date-time from GpsUtils and the joined sales string.
				asynTask.execute(Global.G.getJsonUrl(),
						"Up_GLJ_PromotionerSales", mShopId,
						GpsUtils.getDateTime(), sResult);
			}
		}
	};

	private void initTitleBar() {
		// 设置Title
		TextView textTitle = (TextView) findViewById(R.id.commontitle_textview);
		textTitle.setText(mTitle);
		Button btnFinish;
		Button btnSearch;
		btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.GONE);
		// The text is set even though the button stays hidden.
		btnFinish.setText("完成");
		btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				GLJPromotionerSaleActivity.this.finish();
			}
		});
	}

	private class PromotionerSalesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// mSale and the other arrays are created only when this list is non-null, so they
			// always hold exactly getCount() entries.
			return (mPromotionerForm != null) ? mPromotionerForm.size() : 0;
		}

		@Override
		public Object getItem(int item) {
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(GLJPromotionerSaleActivity.this).inflate(R.layout.glj_promotionersale_listview_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.txt_name);
				holder.sale = (EditText) convertView.findViewById(R.id.edt_sale);
				holder.month = (TextView) convertView.findViewById(R.id.txt_month);
				holder.all = (TextView) convertView.findViewById(R.id.txt_all);
				holder.ratio = (TextView) convertView.findViewById(R.id.txt_ratio);
				// Captured so that the watcher reads the tag of the very box it listens to, even
				// after the row is recycled for another position.
				final EditText saleView = holder.sale;
				// The watcher writes to the position held in the box's tag, which is set on every
				// bind. mSale then always holds that box's current text, including an empty string.
				holder.sale.addTextChangedListener(new TextWatcher() {
					private CharSequence temp;// 变化后的文本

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
					public void afterTextChanged(Editable s) {
						// temp is set in onTextChanged, which runs before afterTextChanged for the
						// same edit.
						String value = temp.toString();
						mSale[(Integer) saleView.getTag()] = value;
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Must come before the setText below, because setText fires the watcher, which reads
			// this tag to choose the mSale slot.
			holder.sale.setTag(position);
			// A type missing from mTypeIdList shows the name without a type.
			int indexType = mTypeIdList
					.indexOf(mPromotionerForm.get(position).getType());
			holder.name.setText(new StringBuilder(String.valueOf(mPromotionerForm.get(position).getName())).append(indexType >= 0 ? "(" + mTypeNameList.get(indexType) + ")" : "").toString());
			// This setText triggers the watcher, which writes the same value back into
			// mSale[position].
			holder.sale.setText(mSale[position]);
			// %-6s pads the value on the right to six characters. For example, goal "60" shows as
			// "60    ", and blank values still take six characters.
			holder.month.setText(String.format("月目标:%-6s", mGoal[position]));
			holder.all.setText(String.format("累积销量:%-6s", mTotalSale[position]));
			holder.ratio.setText(String.format("完成度:%-6s", mPrecent[position]));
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
	
	
	protected void showProgressDialog() {
		// Cancelable, so the back key ends the wait. The cancel listener clears mRunning and asks
		// the task to stop with interruption, which lets the user submit again.
		progressDialog = ProgressDialog.show(GLJPromotionerSaleActivity.this,
				"请等待", "提交数据中...           ");
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mRunning = false;
				if (progressDialog != null && asynTask != null) {
					asynTask.cancel(true);
				}
			}
		});
	}

	/**
	 * Dismisses only a dialog that is showing, so a call with no dialog or an already dismissed
	 * one does nothing.
	 */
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
		// Android calls this after onCreate, so these values replace the ones read from the intent
		// for later use, such as the shop id in a submit.
		mShopId = savedInstanceState.getInt("shopId");
		mTitle = savedInstanceState.getString("title");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only the shop id and the title. The entered sales in mSale are not put into the
		// bundle.
		outState.putInt("shopId", mShopId);
		outState.putString("title", mTitle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter = null;
		}

	}
	
	private class PromotionerSalesHanlder extends Handler {
		public PromotionerSalesHanlder() {

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first clears mRunning and closes the dialog, so a new submit is
			// possible whatever the outcome.
			mRunning = false;
			cancelProgreeDialog();
			switch (msg.what) {
			case 0:
				// For code 0, the result object is expected here. A null result is reported as a
				// network failure.
				PromotionerSalesInfo mInfo = (PromotionerSalesInfo) msg.obj;
				if (mInfo == null) {
					ShowWarningDialog wd = new ShowWarningDialog();
					wd.openAlertWin(GLJPromotionerSaleActivity.this, "提交失败，请检查网络", false);
				} else {
					// Acknowledgement type 1 counts as success and closes the screen. Any other
					// type shows a failure dialog and keeps the entered sales for another try.
					if (mInfo.getAckType() == 1) {
						Toast.makeText(GLJPromotionerSaleActivity.this, "提交成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						ShowWarningDialog wd = new ShowWarningDialog();
						wd.openAlertWin(GLJPromotionerSaleActivity.this, "提交失败", false);
					}
				}
				break;
			// Any other message code only resets the running flag and the dialog, and shows
			// nothing.
			default:
				break;
			}
		}
	}
	

}

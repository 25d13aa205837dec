/*
 * Builds a query form for material bills and runs the query against the GMMateriaBillQueryProtocol
 * singleton. onCreate fills the inherited mDatas with three sections: dates, a state spinner and a
 * shop-name field. The query button, or a row selected in section 3, checks the date range and
 * shows a cancelable progress dialog. It then sends an UpGMMateriaBillQueryProtocol together with
 * a QueryGMMateriaBillInformer callback. The callback closes the dialog and either opens
 * MateriaBillListActivity with the results or shows a toast. The action-bar item opens
 * QueryShopListActivity with a right code.
 */
package com.zenvotec.crm.gm.materiamanage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.shopmanage.QueryShopListActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXDateView.DateListener;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * <strong>Title</strong> : 物料管理
 * </p>
 */
public class MateriaManageActivity extends BaseActivity {
	/**
	 * Replaced on every query and cancelled by the informer when the reply arrives.
	 */
	private Dialog 													mProgressDialog;
	private DnGMMateriaBillQueryInfoArray							mQueryGMMateriaBillResult;
	private UpGMMateriaBillQueryProtocol 							mUpGMMateriaBillQueryProtocol;
	
	private Calendar												mCalendar;
	private String[]												mMateriaState;
	private String 													mStrStartDate = "";
	private String 													mStrEndDate   = "";
	private String 													mStrMateriaState = "";
	private String 													mStrQueryCondition = "";
	/**
	 * Index into mMateriaState, sent as the query state; it starts at 3, the last label, until
	 * mMateriaStateSelect overwrites it.
	 */
	private int 													mMateriaStatePos = 3;
	private String 													mStrShopName = "";
	
	private OnClickListener 										mStartDateListener;
	private OnClickListener 										mEndDateListener;
	private OnClickListener											mQueryButtonListener;
	private OnItemSelectedListener 									mMateriaStateSelect;
	
	private List<DnGMMateriaBillQueryProtocol> 						mQueryList = new ArrayList<DnGMMateriaBillQueryProtocol>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: a label's position is the int sent with setState, so reordering these
		// changes what is queried.
		mMateriaState = new String[]{
			this.getResources().getString(R.string.materiamanage_materiamanageactivity_total),
			this.getResources().getString(R.string.materiamanage_materiamanageactivity_wait),
			this.getResources().getString(R.string.materiamanage_materiamanageactivity_ok),
			this.getResources().getString(R.string.materiamanage_materiamanageactivity_cancel)				
		};
		mCalendar = Calendar.getInstance();
		// Formats today as yyyy-MM-dd with zero padding; Calendar.MONTH is zero-based, so a raw 2
		// becomes "03", and day 5 becomes "05".
		mStrStartDate = mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (mCalendar.get(Calendar.MONTH) + 1) : (mCalendar.get(Calendar.MONTH) + 1) + "") + "-" + ((mCalendar.get(Calendar.DAY_OF_MONTH) < 10) ? "0" + mCalendar.get(Calendar.DAY_OF_MONTH) : mCalendar.get(Calendar.DAY_OF_MONTH) + "");
		// The default range is a single day, today to today.
		mStrEndDate = mStrStartDate;
		initLayoutTitle("物料申请");
		// Must run before loadData, because each BaseData row takes the listener fields when it is
		// built; if the order were swapped, the rows would hold null.
		setListener();
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
		initInsideButton(0, null, 0, null, R.string.query, mQueryButtonListener);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mStrStartDate", 		mStrStartDate);
		outState.putString("mStrEndDate", 			mStrEndDate);
		outState.putString("mStrMateriaState", 	mStrMateriaState);
		// The shop text is read from the row data, as the queries read it, rather than from
		// mStrShopName, which only holds the initial or restored value.
		outState.putString("mStrShopName", 		mDatas.get(2).get(0).mContent);
		outState.putString("mStrQueryCondition", 	mStrQueryCondition);
		outState.putInt("mMateriaStatePos", 		mMateriaStatePos);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mStrStartDate = savedInstanceState.getString("mStrStartDate");
		// Each restored value is also written into its row, so the shown form matches the fields
		// the queries use.
		mDatas.get(0).get(0).mContent = mStrStartDate;
		mStrEndDate = savedInstanceState.getString("mStrEndDate");
		mDatas.get(0).get(1).mContent = mStrEndDate;
		mStrMateriaState = savedInstanceState.getString("mStrMateriaState");
		mStrShopName = savedInstanceState.getString("mStrShopName");
		mDatas.get(2).get(0).mContent = mStrShopName;
		mStrQueryCondition = savedInstanceState.getString("mStrQueryCondition");
		mMateriaStatePos = savedInstanceState.getInt("mMateriaStatePos");
		mDatas.get(1).get(0).mMaxnum = mMateriaStatePos;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single action item whose id is ID1's ordinal, matched in onOptionsItemSelected.
		menu.add(0, ActionMenuItemId.ID1.ordinal(), 
				0, "申请").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ActionMenuItemId.ID1.ordinal()){//添加
			Intent intent = new Intent();
			// The right code is passed on to the shop list screen, which starts a new application
			// from there.
			intent.putExtra("RightCode", "M_GM_WLSQ");
			intent.setClass(this, QueryShopListActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Appends, in order: section 0 (row 0 start date, row 1 end date), section 1 (state spinner)
	 * and section 2 (shop name). Other methods use these fixed indexes, so the order must stay.
	 * Calling this twice would add the sections again.
	 */
	private void loadData() {
		LinkedList<BaseData> list1 = new LinkedList<BaseData>();
		list1.add(new BaseData(this.getResources().getString(R.string.start_date), mStrStartDate, this.getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_text_image_item, mStartDateListener));
		list1.add(new BaseData(this.getResources().getString(R.string.end_date), mStrEndDate, this.getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_text_image_item, mEndDateListener));
		
		LinkedList<BaseData> list2 = new LinkedList<BaseData>();
		list2.add(new BaseData(this.getResources().getString(R.string.ordermanage_ordermanageactivity_orderstate), this.getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_spinner_item, mMateriaStateSelect, mMateriaState, 0));
		
		LinkedList<BaseData> list3 = new LinkedList<BaseData>();
		list3.add(new BaseData(SystemCodeDB.getInstance().getShopTag() + this.getResources().getString(R.string.ordermanage_ordermanageactivity_shop_name), mStrShopName, this.getResources().getString(R.string.please_input), 0, R.layout.base_edittext_item, 1, 20));
			
		mDatas.add(list1);
		mDatas.add(list2);
		mDatas.add(list3);
	}

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		super.didSelectRowAtIndexPath(indexPath);
		// Index 3 lies past the three sections loadData adds. This path runs the same range check
		// and query as mQueryButtonListener, but without its empty-end-date check.
		if(indexPath.getSection() == 3) {
			if(!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {
				new WarningView().toast(this, this.getResources().getString(R.string.declare_please_modify_time_interval));
			} else {
				// Kept only for onSaveInstanceState, so a rebuilt activity still holds the
				// condition text.
				mStrQueryCondition = "查询 “" + mStrStartDate + " - " + mStrEndDate + "” “" + mStrMateriaState + "订单” 结果";
				mProgressDialog = ProgressDialog.show(this, this.getResources().getString(R.string.please_wait), this.getResources().getString(R.string.querying));
				mProgressDialog.setCancelable(true);
				// Cancelling the dialog, for example with the back key, stops the running protocol
				// query.
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						GMMateriaBillQueryProtocol.getInstance().stopOrderQuery();
					}
				});
				mUpGMMateriaBillQueryProtocol = new UpGMMateriaBillQueryProtocol();
				mUpGMMateriaBillQueryProtocol.setBeginDate(mStrStartDate);
				mUpGMMateriaBillQueryProtocol.setEndDate(mStrEndDate);
				mUpGMMateriaBillQueryProtocol.setShop(mDatas.get(2).get(0).mContent);
				// Sends the spinner position, not its label: 0 to 3 in the order of mMateriaState.
				mUpGMMateriaBillQueryProtocol.setState(mMateriaStatePos);
				GMMateriaBillQueryProtocol.getInstance().startGMMateriaBillQuery(mUpGMMateriaBillQueryProtocol, new QueryGMMateriaBillInformer());
			}
		}
	}
	
	/**
	 * Receives the query reply. Error code 1 is handled as success; any other code goes to
	 * WarningView as is.
	 */
	private class QueryGMMateriaBillInformer implements Informer {
		@SuppressWarnings("rawtypes")
		@Override
		public void informer(int error, AppType obj) throws IOException {
			// Closes the progress dialog first, whatever the outcome.
			mProgressDialog.cancel();
			if(error == 1) {
				mQueryGMMateriaBillResult = (DnGMMateriaBillQueryInfoArray)obj;// 获取查询的返回对象
				if (mQueryGMMateriaBillResult != null) { // 返回结果
					mQueryList = mQueryGMMateriaBillResult.getQueryGMMateriaBillResultList();
					if (mQueryList.size() == 0) { // 查询结果为空
						Toast.makeText(MateriaManageActivity.this, MateriaManageActivity.this.getResources().getString(R.string.ordermanage_ordermanageactivity_has_no_orderstate), Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						// The cast throws ClassCastException unless the protocol returned an
						// ArrayList; its elements travel as parcelables.
						intent.putParcelableArrayListExtra("Data", (ArrayList) mQueryList);
						intent.setClass(MateriaManageActivity.this, MateriaBillListActivity.class);
						startActivity(intent);
					}
				} else if (mQueryGMMateriaBillResult == null) {	// 查询失败
					new WarningView().toast(MateriaManageActivity.this, MateriaManageActivity.this.getResources().getString(R.string.ordermanage_ordermanageactivity_query_fail));
				}
			} else {
				new WarningView().toast(MateriaManageActivity.this, error, null);
			}
		}
	}
	
	private void setListener() {
		mStartDateListener = new OnClickListener() {
			int year, month, day;
			@Override
			public void onClick(View v) {
				// Seeds the picker from the current start date, or from today when it is empty.
				// Entries 0 to 2 of getDateBytes are read as year, month and day, and the month is
				// lowered by one for the zero-based picker.
				year = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrStartDate)[0];
				month = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrStartDate)[1] - 1;
				day = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrStartDate)[2];
				new YXDateView(MateriaManageActivity.this, new DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
						// "00" pads to two digits, so 7 becomes "07". The month is written as
						// delivered, with no +1 added.
						DecimalFormat mDecimalFormat=new DecimalFormat("00");
						StringBuffer strBuf = new StringBuffer();
						strBuf.append(year).append("-");
						strBuf.append(mDecimalFormat.format(month)).append("-");
						strBuf.append(mDecimalFormat.format(day));
						mStrStartDate = strBuf.toString();
						mDatas.get(0).get(0).mContent = mStrStartDate;
						// Clears the hint so the chosen date shows, then redraws section 0.
						mDatas.get(0).get(0).mHint = null;
						mScrollView.refreshListView(0);
					}}, year, month, day);
			}
		};
		
		mEndDateListener = new OnClickListener() {
			int year, month, day;
			@Override
			public void onClick(View v) {
				// Same seeding as the start picker, but from the current end date.
				year = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrEndDate)[0];
				month = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrEndDate)[1] - 1;
				day = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrEndDate)[2];
				new YXDateView(MateriaManageActivity.this, new DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
						DecimalFormat mDecimalFormat=new DecimalFormat("00");
						StringBuffer strBuf = new StringBuffer();
						strBuf.append(year).append("-");
						strBuf.append(mDecimalFormat.format(month)).append("-");
						strBuf.append(mDecimalFormat.format(day));
						mStrEndDate = strBuf.toString();
						// A plain string comparison is enough, because both dates are zero-padded
						// yyyy-MM-dd, so text order matches date order. "2024-01-09" sorts before
						// "2024-01-10".
						if(mStrEndDate.compareTo(mStrStartDate) < 0) {
							new WarningView().toast(MateriaManageActivity.this, MateriaManageActivity.this.getResources().getString(R.string.declare_please_input_date_err_interval));
							// An end date before the start is dropped and the hint restored; the
							// query button then refuses to run until a new end date is chosen.
							mStrEndDate = "";
							mDatas.get(0).get(1).mHint = "请选择";
						} else {
							mDatas.get(0).get(1).mHint = null;
						}
						mDatas.get(0).get(1).mContent = mStrEndDate;
						mScrollView.refreshListView(0);
					}}, year, month, day);
			}
		};
		
		mMateriaStateSelect = new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Label and position are updated together, so the condition text and the sent
				// state always refer to the same entry.
				mStrMateriaState = mMateriaState[position];
				mMateriaStatePos = position;
			}
			public void onNothingSelected(AdapterView<?> arg0) {}
		};
		
		mQueryButtonListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty end date is checked before the range check, so the user gets the more
				// specific message.
				if(TextUtils.isEmpty(mStrEndDate)) {
					new WarningView().toast(MateriaManageActivity.this, MateriaManageActivity.this.getResources().getString(R.string.declare_please_input_end_date_interval));
				} else if(!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {
					new WarningView().toast(MateriaManageActivity.this, MateriaManageActivity.this.getResources().getString(R.string.declare_please_modify_time_interval));
				} else {
					mStrQueryCondition = "查询 “" + mStrStartDate + " - " + mStrEndDate + "” “" + mStrMateriaState + "订单” 结果";
					mProgressDialog = ProgressDialog.show(MateriaManageActivity.this, 
							MateriaManageActivity.this.getResources().getString(R.string.please_wait),
							MateriaManageActivity.this.getResources().getString(R.string.querying));
					mProgressDialog.setCancelable(true);
					mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							GMMateriaBillQueryProtocol.getInstance().stopOrderQuery();
						}
					});
					
					mUpGMMateriaBillQueryProtocol = new UpGMMateriaBillQueryProtocol();
					mUpGMMateriaBillQueryProtocol.setBeginDate(mStrStartDate);
					mUpGMMateriaBillQueryProtocol.setEndDate(mStrEndDate);
					// The shop filter is the raw text of the shop row; it can be empty.
					mUpGMMateriaBillQueryProtocol.setShop(mDatas.get(2).get(0).mContent);
					mUpGMMateriaBillQueryProtocol.setState(mMateriaStatePos);
					GMMateriaBillQueryProtocol.getInstance().startGMMateriaBillQuery(mUpGMMateriaBillQueryProtocol, new QueryGMMateriaBillInformer());
				}
			} 
		};
	}
}

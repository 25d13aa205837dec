/*
 * Collects an order query from a form of three sections (start and end dates, an order-state
 * spinner, a shop name field) and sends it through the shared OrderQueryProtocol instance.
 * onCreate builds the state labels and sets both dates to today. It then calls setListener before
 * loadData, because loadData stores the listener fields into the row data. The pickers, the
 * spinner, the query and save/restore all read and write the same mStr* fields and mDatas rows,
 * indexed as section 0 dates, 1 state and 2 shop. A query shows a cancelable progress dialog, and
 * QueryOrderInformer closes it and then either shows a toast or opens the result screen.
 */
package com.zenvotec.crm.ordermanager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class OrderManageActivity extends BaseActivity {
	/**
	 * Read in onCreate and reused; supplies today's date for the defaults and for a picker whose
	 * field is empty.
	 */
	private Calendar mCalendar;
	private String mStrStartDate = "";
	private String mStrEndDate = "";
	private String mStrOrderState = "";
	private String mStrShopName = "";
	private String mStrQueryCondition = "";
	/**
	 * Index into mOrderState, sent as the query's state value, so its meaning follows the order of
	 * that array.
	 */
	private int mOrderStatePos;
	private String[] mOrderState;
	
    
    private View.OnClickListener mStartDateListener;
    private View.OnClickListener mEndDateListener;
    private AdapterView.OnItemSelectedListener mOrderStateSelect;	
	private View.OnClickListener mQueryButtonListener;
	private UpOrderQueryProtocol mUpOrderQueryProtocol;
	private DnOrderQueryInfoArray mQueryOrderResult;
	private List<DnOrderQueryProtocol> mQueryList = new ArrayList<DnOrderQueryProtocol>();
	private Dialog mProgressDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A label's position is the state number sent in the query, so reordering these entries
        // changes what gets queried.
        mOrderState = new String[]{getResources().getString(R.string.ordermanage_ordermanageactivity_total), 
        							getResources().getString(R.string.ordermanage_ordermanageactivity_not_delivery), 
        							getResources().getString(R.string.ordermanage_ordermanageactivity_had_delivery),
        							getResources().getString(R.string.ordermanage_orderqueryresultactivity_had_cancel),
        							getResources().getString(R.string.ordermanage_orderqueryresultactivity_deliverying)};//订单部分总单、未送达
		mCalendar = Calendar.getInstance();
		
		// Builds a zero-padded yyyy-MM-dd string so dates compare correctly as text later;
		// Calendar.MONTH 2 becomes 3 and then "03", and day 7 becomes "07".
		mStrStartDate = mCalendar.get(Calendar.YEAR) + "-"
						+ ((mCalendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (mCalendar.get(Calendar.MONTH) + 1) : ((mCalendar.get(Calendar.MONTH) + 1) + ""))
						+ "-"
						+ (mCalendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + (mCalendar.get(Calendar.DAY_OF_MONTH)) : (mCalendar.get(Calendar.DAY_OF_MONTH) + ""));
		mStrEndDate = mStrStartDate;

		// The right title button, which opens ShopQueryActivity, is shown only when the rights
		// string contains this code.
		boolean bRight = PrefsSys.getRight().contains("M_DDGL_XD");
    	initLayoutAndTitle(R.string.ordermanage_ordermanageactivity_ordermanage,
        				   R.string.ordermanage_ordermanageactivity_have_order,
        				   new TitleLeftButtonListener(),
        				   bRight ? new TitleRightButtonListener() : null);
    	// Must run before loadData, which copies the listener references into the rows; if it ran
    	// later, those rows would hold null listeners.
    	setListener();
		initInsideButton(0, null, R.string.query, mQueryButtonListener, 0, null);
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
    }
    
    /**
     * Appends three sections to mDatas, and their positions (0 dates, 1 state, 2 shop) are
     * hard-coded in the listeners, the query and state restore.
     */
    private void loadData () {
    	LinkedList<BaseData> dateRows = new LinkedList<BaseData>();
    	dateRows.add(new BaseData(getResources().getString(R.string.start_date), 
    							  mStrStartDate, 
    							  getResources().getString(R.string.please_select),
    							  R.drawable.imageview_arrow,
    							  R.layout.base_text_image_item,
    							  mStartDateListener));
    	dateRows.add(new BaseData(getResources().getString(R.string.end_date),
    							  mStrEndDate, 
    							  getResources().getString(R.string.please_select),
    							  R.drawable.imageview_arrow,
    							  R.layout.base_text_image_item,
    							  mEndDateListener));
    	
    	LinkedList<BaseData> stateRows = new LinkedList<BaseData>();
    	// Spinner row over mOrderState starting at position 0; onRestoreInstanceState writes the
    	// saved position back through this row's mMaxnum.
    	stateRows.add(new BaseData(getResources().getString(R.string.ordermanage_ordermanageactivity_orderstate), 
								   getResources().getString(R.string.please_select), 
								   R.drawable.imageview_arrow, 
								   R.layout.base_spinner_item, 
								   mOrderStateSelect, 
								   mOrderState, 
								   0));
    	
    	LinkedList<BaseData> shopRows = new LinkedList<BaseData>();
    	// The typed shop name is kept in this row's mContent, and both the query and
    	// onSaveInstanceState read it from there rather than from mStrShopName.
    	shopRows.add(new BaseData(SystemCodeDB.getInstance().getShopTag() +
    							  getResources().getString(R.string.ordermanage_ordermanageactivity_shop_name), 
								  mStrShopName, 
								  getResources().getString(R.string.please_input), 
								  0, 
								  R.layout.base_edittext_item, 
								  InputType.TYPE_CLASS_TEXT, 
								  20));
    	
    	mDatas.add(dateRows);
    	mDatas.add(stateRows);
    	mDatas.add(shopRows);
    }
	
    private void setListener() {
		mStartDateListener = new View.OnClickListener() {
			int year;
			int month;
			int day;
			public void onClick(View v) {
				// An empty start date falls back to today; otherwise GpsUtils.getDateBytes splits
				// the string into year, month and day, and the month is lowered by one to match
				// the 0-based Calendar.MONTH used in the empty case.
				year = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrStartDate)[0];
				month = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrStartDate)[1] - 1;
				day = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrStartDate)[2];
				
				new YXDateView(OrderManageActivity.this, new YXDateView.DateListener() {
					public void onDateChange(int year, int month, int day) {
						String pattern="00";
						DecimalFormat decimal=new DecimalFormat(pattern);
						StringBuffer sb = new StringBuffer();
						sb.append(year);
						sb.append("-");
						// The callback's month and day are padded to two digits without
						// adjustment; month 3 and day 7 give "-03-07".
						sb.append(decimal.format(month));
						sb.append("-");
						sb.append(decimal.format(day));
						mStrStartDate = sb.toString();  
						// The row's content and hint are updated and section 0 is redrawn, or the
						// screen would still show the old date.
						mDatas.get(0).get(0).mContent = mStrStartDate;
						mDatas.get(0).get(0).mHint = null;
						mScrollView.refreshListView(0);
					}
				}, year, month, day);
			}
		};
		
		mEndDateListener = new View.OnClickListener() {
			int year;
			int month;
			int day;
			public void onClick(View v) {
				year = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrEndDate)[0];
				month = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrEndDate)[1] - 1;
				day = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrEndDate)[2];
				
				new YXDateView(OrderManageActivity.this, new YXDateView.DateListener() {
					public void onDateChange(int year, int month, int day) {
						String pattern="00";
						DecimalFormat decimal=new DecimalFormat(pattern);
						StringBuffer sb = new StringBuffer();
						sb.append(year);
						sb.append("-");
						sb.append(decimal.format(month));
						sb.append("-");
						sb.append(decimal.format(day));
						mStrEndDate = sb.toString(); 
						// Plain string comparison is valid only because both dates are zero-padded
						// yyyy-MM-dd. An end date before the start date is rejected, cleared, and
						// its hint restored.
						if (mStrEndDate.compareTo(mStrStartDate) < 0) {
							new WarningView().toast(OrderManageActivity.this, getResources().getString(R.string.declare_please_input_date_err_interval));
							// With the end date empty, the query button refuses to run until a new
							// end date is picked.
							mStrEndDate = "";
							mDatas.get(0).get(1).mHint = "请选择";
						} else {
							mDatas.get(0).get(1).mHint =null;
						}
						mDatas.get(0).get(1).mContent = mStrEndDate;
						mScrollView.refreshListView(0);
					}
				}, year, month, day);
			}
		};
    	
    	mOrderStateSelect = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The same position selects the label used in the condition text and the numeric
				// state sent to the server.
				mStrOrderState = mOrderState[position];
				mOrderStatePos =  position;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		
		mQueryButtonListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Two checks come before any request: an end date must be set, and GpsUtils must
				// report the start as before the end. Either failure only shows a toast.
				if (TextUtils.isEmpty(mStrEndDate)) {
					new WarningView().toast(OrderManageActivity.this, getResources().getString(R.string.declare_please_input_end_date_interval));  //请选择结束时间
				} else if (true != GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {
					new WarningView().toast(OrderManageActivity.this, getResources().getString(R.string.declare_please_modify_time_interval)); //起始时间大于结束时间，请修改时间段
				} else {
					// This text is passed to the result screen along with the orders.
					mStrQueryCondition = "查询 “" + mStrStartDate + " - " + mStrEndDate + "” “" + mStrOrderState + "订单” 结果";
					mProgressDialog = ProgressDialog.show(OrderManageActivity.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.querying));
					// Cancelling the dialog calls stopOrderQuery, which also discards the shared
					// protocol instance.
					mProgressDialog.setCancelable(true);
					mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							OrderQueryProtocol.getInstance().stopOrderQuery();
						}
					});
					mUpOrderQueryProtocol = new UpOrderQueryProtocol();			
					mUpOrderQueryProtocol.setBeginDate(mStrStartDate);
					mUpOrderQueryProtocol.setEndDate(mStrEndDate);
					// The shop name is read from the edit row's content, not from mStrShopName.
					mUpOrderQueryProtocol.setShop(mDatas.get(2).get(0).mContent);
					mUpOrderQueryProtocol.setState(mOrderStatePos);
					OrderQueryProtocol.getInstance().startOrderQuery(mUpOrderQueryProtocol, new QueryOrderInformer()); 
				}
			}
		};
    }
     
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		super.didSelectRowAtIndexPath(indexPath);
		// Selecting section 3 runs the same query as the query button, but without the empty
		// end-date check.
		if (indexPath.getSection() == 3) {
			if (true != GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {
				new WarningView().toast(OrderManageActivity.this, getResources().getString(R.string.declare_please_modify_time_interval)); //起始时间大于结束时间，请修改时间段
			} else {
				mStrQueryCondition = "查询 “" + mStrStartDate + " - " + mStrEndDate + "” “" + mStrOrderState + "订单” 结果";
				mProgressDialog = ProgressDialog.show(OrderManageActivity.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.querying));
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						OrderQueryProtocol.getInstance().stopOrderQuery();
					}
				});
				mUpOrderQueryProtocol = new UpOrderQueryProtocol();			
				mUpOrderQueryProtocol.setBeginDate(mStrStartDate);
				mUpOrderQueryProtocol.setEndDate(mStrEndDate);
				mUpOrderQueryProtocol.setShop(mDatas.get(2).get(0).mContent);
				mUpOrderQueryProtocol.setState(mOrderStatePos);
				OrderQueryProtocol.getInstance().startOrderQuery(mUpOrderQueryProtocol, new QueryOrderInformer());
			}
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mStrStartDate", mStrStartDate);
		outState.putString("mStrEndDate", mStrEndDate);
		outState.putString("mStrOrderState", mStrOrderState);
		// The shop name is saved from the row, because mStrShopName is only updated on restore.
		outState.putString("mStrShopName", mDatas.get(2).get(0).mContent);
		outState.putString("mStrQueryCondition", mStrQueryCondition);
		outState.putInt("mOrderStatePos", mOrderStatePos);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Each value is written to both the field and its row, so the restored views show it.
		mStrStartDate = savedInstanceState.getString("mStrStartDate");
		mDatas.get(0).get(0).mContent = mStrStartDate;
		mStrEndDate = savedInstanceState.getString("mStrEndDate");
		mDatas.get(0).get(1).mContent = mStrEndDate;
		mStrOrderState = savedInstanceState.getString("mStrOrderState");
		mStrShopName = savedInstanceState.getString("mStrShopName");
		mDatas.get(2).get(0).mContent = mStrShopName;
		mStrQueryCondition = savedInstanceState.getString("mStrQueryCondition");
		mOrderStatePos = savedInstanceState.getInt("mOrderStatePos");
		// Restores the spinner position through the state row's mMaxnum, matching the initial 0
		// given in loadData.
		mDatas.get(1).get(0).mMaxnum =  mOrderStatePos;
	}
	
	private class TitleLeftButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			OrderManageActivity.this.finish();
		}
	}
	
	/**
	 * Opens ShopQueryActivity; it is attached to the title bar only when the user has the right
	 * checked in onCreate.
	 */
	private class TitleRightButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(OrderManageActivity.this, ShopQueryActivity.class);
			OrderManageActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * Query callback that always dismisses the progress dialog first. With ack 1 and a result, it
	 * reports an empty list as no matching orders, or passes the list and condition text to
	 * OrderQueryResultActivity. With ack 1 and a null result, it shows a query failure. Any other
	 * ack is passed to WarningView to show.
	 */
	private class QueryOrderInformer implements Informer {
		public void informer(int ack, AppType result) throws IOException {
			mProgressDialog.cancel();
			if (ack == 1) {
				mQueryOrderResult = (DnOrderQueryInfoArray) result;
				if (mQueryOrderResult != null ) {
					mQueryList = mQueryOrderResult.getQueryOrderResultList();
					if (mQueryList.size() == 0) {
						Toast.makeText(OrderManageActivity.this, getResources().getString(R.string.ordermanage_ordermanageactivity_has_no_orderstate), Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						intent.putExtra("StrQueryCondition", mStrQueryCondition);
						// The cast relies on the list being an ArrayList whose items implement
						// Parcelable.
						intent.putParcelableArrayListExtra("OrderQueryResult", (ArrayList<? extends Parcelable>) mQueryList);
						intent.setClass(OrderManageActivity.this, OrderQueryResultActivity.class);
						OrderManageActivity.this.startActivity(intent);
					}
				} else if (mQueryOrderResult == null) {
					new WarningView().toast(OrderManageActivity.this, getResources().getString(R.string.ordermanage_ordermanageactivity_query_fail));
				}
			} else {
				new WarningView().toast(OrderManageActivity.this, ack, null);
			}
		}
	}

}

/*
 * Lets the user pick a payment start date and enter a shop name, then runs a delivery query and
 * opens PaymentQueryResultActivity with the results. onCreate sets today as the default date,
 * reads the allowed look-back in days from user codes, creates the two listeners, builds mDatas
 * (section 0 holds the date row, section 1 the shop row) and hands it to mScrollView. The date
 * listener refuses dates outside the allowed range. The query button shows a cancelable progress
 * dialog and starts CarDeliveryQueryProtocol, whose reply arrives on QueryOrderInformer.
 * mStrStartDate is shared by the picker, the query, and saved state.
 */
package com.zenvotec.crm.paymentmanage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.ordermanager.UpOrderQueryProtocol;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.carsale.CarDeliveryQueryProtocol;
import com.zenvotec.crm.visit.carsale.DnDeliverQueryInfoArray;
import com.zenvotec.crm.visit.carsale.DnDeliveryQueryProtocol;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class PaymentQueryActivity extends BaseActivity {
	private YXOnClickListener mStartDateListener;
	private YXOnClickListener mQueryButtonListener;
	private Calendar mCalendar;
	private String mStrStartDate = "";
	private String mStrShopName = "";
	private String date = "";
	private String[] mDateStr = {};
	private UpOrderQueryProtocol mUpOrderQueryProtocol;
	private Dialog mProgressDialog;
	private DnDeliverQueryInfoArray mQueryOrderResult;
	private List<DnDeliveryQueryProtocol> mQueryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Look-back limit in days, taken from the first user code value, or "7" when there is
		// none.
		mDateStr = UserCodeDB.getInstance().getUserCodeName("CarAchieveQueryDay");
		if(mDateStr!=null && mDateStr.length>0){
			date = mDateStr[0];
		}else{
			date = "7";
		}
		mCalendar = Calendar.getInstance();
		// Today as year-month-day with zero padding; Calendar.MONTH is zero-based, hence the +1,
		// e.g. month index 2 and day 9 give "-03-09".
		mStrStartDate = new StringBuilder().append(mCalendar.get(Calendar.YEAR)) 
		.append("-").append((mCalendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (mCalendar.get(Calendar.MONTH) + 1) : "" + (mCalendar.get(Calendar.MONTH) + 1)) 
		.append("-").append((mCalendar.get(Calendar.DAY_OF_MONTH) < 10) ? "0" + mCalendar.get(Calendar.DAY_OF_MONTH) : "" + mCalendar.get(Calendar.DAY_OF_MONTH)).toString();
						
		initLayoutAndTitle(R.string.paymentmanage_paymentqueryactivity_paymentquery, 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PaymentQueryActivity.this.finish();
			}
		}, null);
							
		// The listeners must exist before loadData, because loadData stores mStartDateListener in
		// the date row.
		setListener();
			
		initInsideButton(0, null, R.string.query, mQueryButtonListener, 0, null);
			
		
		loadData(); //加载数据

		//设置滑动显示内容视图的数据源和代理源
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	//初始化监听事件
			private void setListener(){
				mStartDateListener = new YXOnClickListener() {

					// 日期监听类，年，月，日
					private int year; 
					private int month;
					private int day;
					
					@Override
					public void onNewClick(View v) {
						// 取历史值，设置默认值
						year = mStrStartDate.length() == 0 ? 
								mCalendar.get(Calendar.YEAR) :
									GpsUtils.getDateBytes(mStrStartDate)[0]; 
						// The picker receives a zero-based month like Calendar.MONTH, while the
						// stored string holds it one-based, hence the -1.
						month = mStrStartDate.length() == 0 ? 
								mCalendar.get(Calendar.MONTH) : 
									GpsUtils.getDateBytes(mStrStartDate)[1] - 1; 
						day = mStrStartDate.length() == 0 ? 
								mCalendar.get(Calendar.DAY_OF_MONTH) :
									GpsUtils.getDateBytes(mStrStartDate)[2]; 

						// 显示日期设置对话框
						new YXDateView(PaymentQueryActivity.this, new YXDateView.DateListener() {
							
							@Override
							public void onDateChange(int y, int m, int d) {
								DecimalFormat mFormat = new DecimalFormat("00");
								StringBuffer sb = new StringBuffer();
								sb.append(y);
								sb.append("-");
								sb.append(mFormat.format(m));
								sb.append("-");
								sb.append(mFormat.format(d));
								// A chosen date that fails either range check against
								// GpsUtils.getDate() only shows a tip naming the day limit and
								// keeps the previous date; when the limit parses to zero or less,
								// no check is made.
								if(GpsUtils.strToInt(date)>0 && (GpsUtils.isEnddateAfterStartdateAddDays(sb.toString(), GpsUtils.getDate(), GpsUtils.strToInt(date)) || GpsUtils.isStartDateTimeBeforeEndDateTime(GpsUtils.getDate(), sb.toString()))){
									String tip = "只可查询"+GpsUtils.strToInt(date)+"天内的收款款项";
									new DialogView(PaymentQueryActivity.this, false, tip).show();
								}else{
									// An accepted date replaces the row content, clears its hint
									// and redraws section 0.
									mStrStartDate = sb.toString();
									mDatas.get(0).get(0).mContent = mStrStartDate;
									mDatas.get(0).get(0).mHint = null;
									mScrollView.refreshListView(0);
								}
							}
							
						}, year, month, day);	// 显示用户上次选择的日期
					}
				};
				
				
				// 查询监听
				mQueryButtonListener = new YXOnClickListener() {
					
					@Override
					public void onNewClick(View v) {
						// The date can be empty only if an empty value was restored from saved
						// state.
						if(mStrStartDate.equals("")){
							new WarningView().toast(PaymentQueryActivity.this, getResources().getString(R.string.paymentmanage_paymentqueryactivity_please_selectdate));
						}else{
							mProgressDialog = ProgressDialog.show(PaymentQueryActivity.this,getResources().getString(R.string.please_wait), getResources().getString(R.string.querying));
							// Cancelling the dialog stops the pending request.
							mProgressDialog.setCancelable(true);
							mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									CarDeliveryQueryProtocol.getInstance().stopDeliveryQuery();	// 停止发送请求
								}
							});
							
							mUpOrderQueryProtocol = new UpOrderQueryProtocol();
							mUpOrderQueryProtocol.setBeginDate(mStrStartDate);
							// Shop filter is whatever text the shop edit row currently holds.
							mUpOrderQueryProtocol.setShop(mDatas.get(1).get(0).mContent);
							
							// The reply is delivered to a new QueryOrderInformer.
							CarDeliveryQueryProtocol.getInstance().startDeliveryQuery(2, mUpOrderQueryProtocol, new QueryOrderInformer());
						}
					}
				};
						
			}
		
		/**
		 * Row order matters: other methods read the date from mDatas.get(0).get(0) and the shop
		 * from mDatas.get(1).get(0).
		 */
		private void loadData(){
			LinkedList<BaseData> dateItems = new LinkedList<BaseData>();
			dateItems.add(new BaseData(getResources().getString(R.string.payment_date), mStrStartDate,
					getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_text_image_item, mStartDateListener));
			
			LinkedList<BaseData> shopItems = new LinkedList<BaseData>();
			// The shop label is the system shop tag followed by the shop-name string.
			shopItems.add(new BaseData(new StringBuilder().append(SystemCodeDB.getInstance().getShopTag()).append(getResources().getString(R.string.ordermanage_ordermanageactivity_shop_name)).toString(), 
					mStrShopName, getResources().getString(R.string.please_input), 0, R.layout.base_edittext_item, InputType.TYPE_CLASS_TEXT, 15));

			mDatas.add(dateItems);
			mDatas.add(shopItems);
		}

	
	
	@Override
	protected void onDestroy() {
			super.onDestroy();
			// Closes a dialog still showing when the activity goes away and drops the reference.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	} 
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The shop is saved from the current edit row content, not from mStrShopName, so typed
		// text survives recreation.
		outState.putString("mStrStartDate", mStrStartDate);
		outState.putString("mStrShopName", mDatas.get(1).get(0).mContent);	
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Writes both saved values back into their rows, which already exist because onCreate ran
		// loadData.
		mStrStartDate = savedInstanceState.getString("mStrStartDate");
		mDatas.get(0).get(0).mContent = mStrStartDate;	
		mStrShopName = savedInstanceState.getString("mStrShopName");
		mDatas.get(1).get(0).mContent = mStrShopName;	
	}
	

	//点击查询后的回调函数
	private class QueryOrderInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The progress dialog is closed first, whatever the outcome.
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
				// Only ack 1 is handled as success; any other ack is passed to WarningView to
				// show.
				if(ack == 1){
					mQueryOrderResult = (DnDeliverQueryInfoArray)obj;
					if (mQueryOrderResult != null){
						
						// Navigation happens only for a non-empty result list; an empty one shows
						// the no-payment toast.
						if(mQueryOrderResult.getArrayList()!=null && mQueryOrderResult.getArrayList().size()>0){
							Intent intent = new Intent();
							mQueryList = mQueryOrderResult.getArrayList();
							intent.putExtra("paymentDate", mStrStartDate);
							// The result screen reads the list back with getSerializableExtra.
							intent.putExtra("QueryResult", (ArrayList<DnDeliveryQueryProtocol>) mQueryList);
							intent.setClass(PaymentQueryActivity.this, PaymentQueryResultActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(PaymentQueryActivity.this, getResources().getString(R.string.paymentmanage_paymentqueryactivity_nopaymentinfo), Toast.LENGTH_SHORT).show();
						}
					}else if(mQueryOrderResult == null){
						new WarningView().toast(PaymentQueryActivity.this, getResources().getString(R.string.paymentmanage_paymentqueryactivity_query_fail));
					}
				}else{
					new WarningView().toast(PaymentQueryActivity.this, ack, null);
				}
		}
		
	}

}

/*
 * A form fragment that collects shop display details either for the company's own product or for a
 * rival product, depending on the "bResourceActivity" argument. After the layout is inflated, init
 * binds the views, colours the first character of each label red and wires the product, date and
 * fee listeners. Picking a product starts another activity; its answer comes back through
 * onResult, which stores mCommodityId and the name. checkInfo copies the inputs into the public
 * fields and validates them, and setDetailInfo fills the views from a ShopResolutionInfo and
 * blocks the product and date pickers.
 */
package com.zenvotec.crm.memomanage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.crm.carsale.stockquery.CarStockQueryListActivity;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXDateView.DateListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.Calendar;

public class ShopResolutionResourceFragment extends CommonFragment implements CallBack<OperaInfo>{

	/**
	 * Request codes that tell onResult whether the product came from the stock list or the rival
	 * list.
	 */
	private static final int CHOOSE_GOODS = 101;
	private static final int RIVAL_COMMODITY = 102;
	/**
	 * Overwritten in init from the arguments, so this default never takes effect once init has
	 * run.
	 */
	private boolean bResourceActivity = true;
	
	private EditText mDisplayTypeEdit;
	private TextView mDailyExeTv;
	private EditText mDisplayNumEdit;
	private EditText mScheduleEdit;
	private EditText mFeePerShopEdit;
	private TextView mStartDateTv;
	private TextView mEndDateTv;
	private EditText mMonthSaledEdit;
	private EditText mFeeRatioEdit;

	/**
	 * Public form values, filled by checkInfo, the date listeners and onResult; dates use the
	 * "yyyy-MM-dd" form built in the date listeners.
	 */
	public String mDisplayType = "";
	public int mCommodityId;
	public int mDisplayNum;
	public String mSchedule = "";
	public String mFeePerShop = "";
	public String mStartDate = "";
	public String mEndDate = "";
	public String mMonthSaled = "";
	public String mFeeRatio = "";
	
	/**
	 * Set by setDetailInfo; while true, taps on the product and date rows do nothing.
	 */
	private boolean bDetail = false;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shop_resolution_resource_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here, after onCreateView has produced the layout whose views it looks up.
		init();
	}
	
	private void init(){
		// Arguments must be set, and a missing key means rival-product mode.
		bResourceActivity = getArguments().getBoolean("bResourceActivity", false);
		
		TextView displayTypeN = (TextView) findViewById(R.id.display_type_tv);
		TextView displayExeN = (TextView) findViewById(R.id.daily_exe_tv);
		TextView displayNumN = (TextView) findViewById(R.id.daily_display_num_tv);
		TextView displayEventN = (TextView) findViewById(R.id.daily_display_event_tv);
		TextView displayFeeN = (TextView) findViewById(R.id.daily_display_fee_tv);
		TextView displayMonthN = (TextView) findViewById(R.id.month_sales_tv);
		TextView displayproportionN = (TextView) findViewById(R.id.proportion_n_tv);
		TextView startnDate = (TextView) findViewById(R.id.daily_startdaten_tv);
		TextView endnDate = (TextView) findViewById(R.id.daily_enddate_n_tv);
		
		// Each label must hold at least one character, or the span in highLight falls outside the
		// text.
		highLight(displayTypeN, 0, 1);
		highLight(displayExeN, 0, 1);
		highLight(displayNumN, 0, 1);
		highLight(displayEventN, 0, 1);
		highLight(displayFeeN, 0, 1);
		highLight(displayMonthN, 0, 1);
		highLight(displayproportionN, 0, 1);
		highLight(startnDate, 0, 1);
		highLight(endnDate, 0, 1);
		
		mDisplayTypeEdit = (EditText) findViewById(R.id.display_type_edit);
		mDailyExeTv = (TextView) findViewById(R.id.daily_exe_select_tv);
		mDisplayNumEdit = (EditText) findViewById(R.id.daily_display_num_edit);
		mScheduleEdit = (EditText) findViewById(R.id.daily_display_event_edit);
		mFeePerShopEdit = (EditText) findViewById(R.id.daily_display_fee_edit);
		mStartDateTv = (TextView) findViewById(R.id.daily_startdate_tv);
		mEndDateTv = (TextView) findViewById(R.id.daily_enddate_tv);
		mMonthSaledEdit = (EditText) findViewById(R.id.month_sales_edit);
		mFeeRatioEdit = (EditText) findViewById(R.id.proportion_edit);
		
		mFeePerShopEdit.addTextChangedListener(FeePerShopTextWatcher);
		
		findViewById(R.id.daily_exe_layout).setOnClickListener(onClickListener);
		findViewById(R.id.startdate_layout).setOnClickListener(startDateListener);
		findViewById(R.id.enddate_layout).setOnClickListener(endDateListener);
	}
	
	/**
	 * Keeps the fee to at most two decimals with no leading zeros. Each setText fires this watcher
	 * again on the corrected text, which then passes every check. Example: "12.345" has 6 - 1 - 2
	 * = 3 digits after the point, so it becomes "12.34".
	 */
	private TextWatcher FeePerShopTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			/** 小数点后最多保留两位 **/
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					mFeePerShopEdit.setText(s);
					mFeePerShopEdit.setSelection(s.length());
				}
			}
			/** 禁止小数点在首位  **/
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				mFeePerShopEdit.setText(s);
				mFeePerShopEdit.setSelection(2);
			}
			/** 禁止0010这样的形式  **/
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1
					&& !s.toString().substring(1, 2).equals(".")) {
				mFeePerShopEdit.setText(s.subSequence(0, 1));
				mFeePerShopEdit.setSelection(1);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the product row is handled. Its result returns through onResult under the
			// matching request code.
			switch(v.getId()){
			case R.id.daily_exe_layout:
				if(bDetail){
					break;
				}
				Intent intent = new Intent();
				if(bResourceActivity){
					intent.setClass(getActivity(), CarStockQueryListActivity.class);
					startActivityForResult(intent, CHOOSE_GOODS);
				} else {
					intent.setClass(getActivity(), RivalCommodityActivity.class);
					startActivityForResult(intent, RIVAL_COMMODITY);
				}
				break;
			default:
				break;
			}
		}
	};
	
	private OnClickListener startDateListener = new OnClickListener() {
		// Recomputed on every click from mStartDate or today, so the picker opens on the current
		// choice.
		int year, month, day;
		@Override
		public void onClick(View v) {
			if(bDetail){
				return;
			}
			
			Calendar calendar = Calendar.getInstance();
			year = mStartDate.length() == 0 ? calendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStartDate)[0];
			// Both branches pass a zero-based month, matching Calendar.MONTH, so the parsed month
			// has 1 subtracted.
			month = mStartDate.length() == 0 ? calendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStartDate)[1] - 1;
			day = mStartDate.length() == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStartDate)[2];
			
			new YXDateView(getActivity(), new DateListener() {
				@Override
				public void onDateChange(int y, int m, int d) {
					// Pads month and day to two digits, so 3 and 7 become "03" and "07".
					DecimalFormat decimal = new DecimalFormat("00");
					StringBuffer sb = new StringBuffer();
					sb.append(y);
					sb.append("-");
					sb.append(decimal.format(m));
					sb.append("-");
					sb.append(decimal.format(d));
					// The start date is stored without comparing it to the end date; only the end
					// listener checks the order.
					mStartDate = sb.toString();
					mStartDateTv.setText(mStartDate);
				}
			}, year, month, day);
		}
	};
	
	private OnClickListener endDateListener = new OnClickListener() {
		int year, month, day;
		@Override
		public void onClick(View v) {
			if(bDetail){
				return;
			}
			
			Calendar calendar = Calendar.getInstance();
			year = mEndDate.length() == 0 ? calendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mEndDate)[0];
			month = mEndDate.length() == 0 ? calendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mEndDate)[1] - 1;
			day = mEndDate.length() == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mEndDate)[2];
			
			new YXDateView(getActivity(), new DateListener() {
				@Override
				public void onDateChange(int y, int m, int d) {
					DecimalFormat decimal = new DecimalFormat("00");
					StringBuffer sb = new StringBuffer();
					sb.append(y);
					sb.append("-");
					sb.append(decimal.format(m));
					sb.append("-");
					sb.append(decimal.format(d));
					// mEndDate keeps its earlier value when a warning is shown, as does the label.
					String endDate = sb.toString();
					// With no start date, the warning is shown and the next check is skipped, so
					// the end date stays unset.
					if(mStartDate.length() <= 0){
						new WarningView().toast(getActivity(), getResources().getString(R.string.declare_please_input_start_date_interval));
					}
					if ((mStartDate.length() > 0) && endDate.length() > 0) {
						// If the order check fails, a warning is shown and the earlier end date
						// stays.
						if (!GpsUtils.isStartDateBeforeEndDate(mStartDate, endDate)) {
							new WarningView().toast(getActivity(), getResources().getString(R.string.declare_please_input_date_err_interval));
						} else {
							mEndDate = endDate;
							mEndDateTv.setText(mEndDate);
						}
					}
				}
			}, year, month, day);
			
		}
	};
	
	
	
	/**
	 * Returns false and shows a toast naming the page when any required text is empty or no
	 * product has been chosen.
	 */
	public boolean checkInfo(){
		boolean bCheck = true;
		mDisplayType = mDisplayTypeEdit.getText().toString();
		String displayNum = mDisplayNumEdit.getText().toString();
		// An empty count leaves mDisplayNum at its previous value, but the check below still
		// fails. A count that is not an int or lies outside int range counts as empty.
		if (!TextUtils.isEmpty(displayNum)) {
			try {
				// Integer.valueOf rejects text such as "1.5" or a value beyond int range, which
				// makes the count count as empty.
				mDisplayNum = Integer.valueOf(displayNum);
			} catch (NumberFormatException e) {
				displayNum = "";
			}
		}
		mSchedule = mScheduleEdit.getText().toString();
		mFeePerShop = mFeePerShopEdit.getText().toString();
		mMonthSaled = mMonthSaledEdit.getText().toString();
		mFeeRatio = mFeeRatioEdit.getText().toString();
		
		// mCommodityId is zero until onResult sets it, so a form without a chosen product fails
		// here.
		if(TextUtils.isEmpty(mDisplayType) || (mCommodityId == 0) || TextUtils.isEmpty(displayNum)
				|| TextUtils.isEmpty(mSchedule) || TextUtils.isEmpty(mFeePerShop) || TextUtils.isEmpty(mStartDate)
				|| TextUtils.isEmpty(mEndDate) || TextUtils.isEmpty(mMonthSaled) || TextUtils.isEmpty(mFeeRatio)){
			bCheck = false;
			if(bResourceActivity){
				new WarningView().toast(getActivity(), "请完善本品申请资源页面必填项!");
			} else{
				new WarningView().toast(getActivity(), "请完善竞品信息页面必填项!");
			}
		}
		
		return bCheck;
	}
	
	/**
	 * Call only after init: it writes to the bound views and reads bResourceActivity.
	 */
	public void setDetailInfo(ShopResolutionInfo info, boolean detail){
		bDetail = detail;
		initBasicInfoDetail(info);
	}
	
	/**
	 * 将文字的指定区间设为红色
	 * @param tv  //TextView
	 */
	public void highLight(TextView tv, int start, int end) {
		// The span covers characters from start up to but not including end, so (0, 1) colours
		// only the first character.
		SpannableStringBuilder spannable = new SpannableStringBuilder(tv.getText().toString());
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannable);
	}
	
	/**
	 * A null info leaves the views untouched. The A getters feed own-product mode and the B
	 * getters feed rival mode. Only the views are set here, not the public fields.
	 */
	private void initBasicInfoDetail(ShopResolutionInfo info){
		if(info != null){
			if(bResourceActivity){
				mDisplayTypeEdit.setText(info.getDisplayTypeA());
				// The name is taken from the first element of the returned array.
				String[] name = CommodityDB.getInstance().getCommodityNameScale(info.getCommodityA());
				mDailyExeTv.setText(name[0]);
				mDisplayNumEdit.setText(String.valueOf(info.getBoxNumA()));
				mScheduleEdit.setText(info.getScheduleA());
				mFeePerShopEdit.setText(info.getFeePerShopA());
				mStartDateTv.setText(info.getBeginDateA());
				mEndDateTv.setText(info.getEndDateA());
				mMonthSaledEdit.setText(info.getMonthSaledA());
				mFeeRatioEdit.setText(info.getFeeRatioA());
			} else{
				mDisplayTypeEdit.setText(info.getDisplayTypeB());
				String name = CompetitionDB.getInstance().getCompetitionCommodityNameById(info.getCommodityB());
				mDailyExeTv.setText(name);
				mDisplayNumEdit.setText(String.valueOf(info.getBoxNumB()));
				mScheduleEdit.setText(info.getScheduleB());
				mFeePerShopEdit.setText(info.getFeePerShopB());
				mStartDateTv.setText(info.getBeginDateB());
				mEndDateTv.setText(info.getEndDateB());
				mMonthSaledEdit.setText(info.getMonthSaledB());
				mFeeRatioEdit.setText(info.getFeeRatioB());
			}
		}
	}

	@Override
	public void onError(Exception e) {
		
	}

	@Override
	public void onResult(OperaInfo result) {
		// Only activity results are handled, and each branch also needs RESULT_OK. The two pickers
		// use different extra keys: "fullname" and "commodityId" for the stock list, "CommodityId"
		// and "CommodityName" for the rival list.
		if (result.operaId == OperaType.ACTIVITY_RESULT) {
			Intent data = (Intent) result.getObject("Data");
			int requestCode = result.getInt("RequestCode");
			int resultCode = result.getInt("ResultCode");
			if (requestCode == CHOOSE_GOODS && resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				String fullName = extras.getString("fullname");
				mCommodityId = extras.getInt("commodityId");
				mDailyExeTv.setText(fullName);
			}
			if(requestCode == RIVAL_COMMODITY && resultCode == Activity.RESULT_OK){
				// A missing id gives 0, which checkInfo then treats as no product chosen.
				mCommodityId = data.getIntExtra("CommodityId", 0);
				String commodityName = data.getStringExtra("CommodityName");
				mDailyExeTv.setText(commodityName);
			}
		}
	}
}

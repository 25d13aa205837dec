/*
 * Fills in or shows one block of display terms: commodity, display count, schedule, fee per shop,
 * start and end dates, monthly sales and fee ratio. The same screen serves two modes, own product
 * or competitor, chosen by the intent flag bResourceActivity; the mode decides which
 * ShopResolutionInfo group setDetailInfo reads, which picker screen supplies the commodity and
 * which warning checkInfo shows. Commodity id and dates are stored only in fields: the commodity
 * comes back through onActivityResult and the dates through the picker listeners. checkInfo copies
 * the text fields into the public string fields and reports whether every required value is
 * present. After setDetailInfo with detail set to true, the commodity row and both date rows
 * ignore clicks.
 */
package com.zenvotec.crm.memomanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.crm.carsale.stockquery.CarStockQueryListActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 资源页(本品/竞品)
 */
public class ShopResolutionResourceActivity extends UniversalUIActivity {
	/**
	 * Request codes that let onActivityResult tell the own-product goods list apart from the
	 * competitor commodity list.
	 */
	private static final int CHOOSE_GOODS = 101;
	private static final int RIVAL_COMMODITY = 102;
	/** 商品id */
	public int mCommodityId;
	/** 资源数量 */
	public int mDisplayNum;
	/** 陈列类型*/
	private EditText mDisplayTypeEdit;
	/** 被申请商品 */
	private TextView mDailyExeTv;
	/** 陈列数量 */
	private EditText mDisplayNumEdit;
	/** 陈列排期 */
	private EditText mScheduleEdit;
	/** 每户费用 */
	private EditText mFeePerShopEdit;
	/** 开始日期 */
	private TextView mStartDateTv;
	/** 结束日期 */
	private TextView mEndDateTv;
	/** 实现月销(箱) */
	private EditText mMonthSaledEdit;
	/** 费用占比 */
	private EditText mFeeRatioEdit;
	/** 判断是否启用货品库存界面 */
	private boolean bResourceActivity = true;
	
	/**
	 * These public strings hold the text last copied by checkInfo. mStartDate and mEndDate instead
	 * change only through the date pickers or initBasicInfoDetail, and the views are never read
	 * back for them.
	 */
	public String mDisplayType = "";
	
	public String mSchedule = "";
	
	public String mFeePerShop = "";
	public String mStartDate = "";
	
	public String mEndDate = "";
	
	public String mMonthSaled = "";
	
	public String mFeeRatio = "";
	/** 详情标记*/
	private boolean bDetail = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before init runs, because init looks up every view with
		// findViewById.
		initLayoutAndTitle(R.layout.shop_resolution_resource_layout, 0, 0, null, null);
		init();
	}
	
	private void init(){
		if(getIntent() != null){
			// If the extra is missing the default is false, so the screen opens in competitor
			// mode.
			bResourceActivity = getIntent().getBooleanExtra("bResourceActivity", false);
		}
		TextView displayTypeN = (TextView) findViewById(R.id.display_type_tv);
		TextView displayExeN = (TextView) findViewById(R.id.daily_exe_tv);
		TextView displayNumN = (TextView) findViewById(R.id.daily_display_num_tv);
		TextView displayEventN = (TextView) findViewById(R.id.daily_display_event_tv);
		TextView displayFeeN = (TextView) findViewById(R.id.daily_display_fee_tv);
		TextView displayMonthN = (TextView) findViewById(R.id.month_sales_tv);
		TextView displayproportionN = (TextView) findViewById(R.id.proportion_n_tv);
		TextView startnDate = (TextView) findViewById(R.id.daily_startdaten_tv);
		TextView endnDate = (TextView) findViewById(R.id.daily_enddate_n_tv);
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
		
		// Only the fee field gets a watcher; the other edit fields take any text.
		mFeePerShopEdit.addTextChangedListener(FeePerShopTextWatcher);
		// These three rows are the only click targets. Commodity and dates cannot be typed in and
		// come only from the chooser screens.
		findViewById(R.id.daily_exe_layout).setOnClickListener(onClickListener);
		findViewById(R.id.startdate_layout).setOnClickListener(startDateListener);
		findViewById(R.id.enddate_layout).setOnClickListener(endDateListener);
	}
	
	/**
	 * 检测必填项
	 */
	public boolean checkInfo(){
		// Fields are copied even when the check fails, so the public strings always reflect the
		// current text after a call.
		boolean bCheck = true;
		mDisplayType = mDisplayTypeEdit.getText().toString();
		String displayNum = mDisplayNumEdit.getText().toString();
		if(!TextUtils.isEmpty(displayNum)){
			// Text that is not an int or lies outside int range counts as empty. An empty field
			// leaves mDisplayNum at its earlier value, but the check below still fails.
			try{
				mDisplayNum = Integer.valueOf(displayNum);
			}catch(NumberFormatException e){
				displayNum = "";
			}
		}
		mSchedule = mScheduleEdit.getText().toString();
		mFeePerShop = mFeePerShopEdit.getText().toString();
		mMonthSaled = mMonthSaledEdit.getText().toString();
		mFeeRatio = mFeeRatioEdit.getText().toString();
		// mCommodityId stays 0 until a commodity is chosen or loaded, so a form with no commodity
		// fails here. For example, entering "abc" as the box count clears displayNum, which also
		// fails.
		if(TextUtils.isEmpty(mDisplayType)
		|| mCommodityId==0 
		|| TextUtils.isEmpty(displayNum)
		|| TextUtils.isEmpty(mSchedule)
		|| TextUtils.isEmpty(mFeePerShop)
		|| TextUtils.isEmpty(mStartDate)
		|| TextUtils.isEmpty(mEndDate)
		|| TextUtils.isEmpty(mMonthSaled)
		|| TextUtils.isEmpty(mFeeRatio)){
			bCheck = false;
			// One warning is shown per failed check, and its wording depends on the screen mode.
			if(bResourceActivity){
				new WarningView().toast(ShopResolutionResourceActivity.this, "请完善本品申请资源页面必填项!");
			}else{
				new WarningView().toast(ShopResolutionResourceActivity.this, "请完善竞品信息页面必填项!");
			}
		}
		return bCheck;
	}
	
	/**
	 * 设置详情内容
	 */
	public void setDetailInfo(ShopResolutionInfo info,boolean detail){
		// The flag is set before filling, so the chooser and picker listeners are already disabled
		// while the views load.
		bDetail = detail;
		initBasicInfoDetail(info);
	}
	
	/**
	 * 初始化基础信息显示
	 */
	private void initBasicInfoDetail(ShopResolutionInfo info){
		// A null info leaves every view as it was. mCommodityId and the date fields are set along
		// with the views.
		if(info != null){
			if(bResourceActivity){
				mDisplayTypeEdit.setText(info.getDisplayTypeA());
				// getCommodityNameScale returns an array; only its first element is shown as the
				// commodity name.
				String[] name = CommodityDB.getInstance().getCommodityNameScale(info.getCommodityA());
				mDailyExeTv.setText(name[0]);
				mCommodityId = info.getCommodityA();
				// boxNumA is written as its decimal text, so a zero count shows as "0" and passes
				// the empty check in checkInfo.
				mDisplayNumEdit.setText(String.valueOf(info.getBoxNumA()));
				mScheduleEdit.setText(info.getScheduleA());
				mFeePerShopEdit.setText(info.getFeePerShopA());
				mStartDateTv.setText(info.getBeginDateA());
				mEndDateTv.setText(info.getEndDateA());
				mMonthSaledEdit.setText(info.getMonthSaledA());
				mFeeRatioEdit.setText(info.getFeeRatioA());
			}else{
				mDisplayTypeEdit.setText(info.getDisplayTypeB());
				String name = CompetitionDB.getInstance().getCompetitionCommodityNameById(info.getCommodityB());
				mDailyExeTv.setText(name);
				mCommodityId = info.getCommodityB();
				mDisplayNumEdit.setText(String.valueOf(info.getBoxNumB()));
				mScheduleEdit.setText(info.getScheduleB());
				mFeePerShopEdit.setText(info.getFeePerShopB());
				mStartDateTv.setText(info.getBeginDateB());
				mEndDateTv.setText(info.getEndDateB());
				mMonthSaledEdit.setText(info.getMonthSaledB());
				mFeeRatioEdit.setText(info.getFeeRatioB());
			}
			// The dates are copied back from the views so that the pickers open on the loaded
			// values and checkInfo sees them as filled.
			mStartDate = mStartDateTv.getText().toString();
			mEndDate = mEndDateTv.getText().toString();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==CHOOSE_GOODS && resultCode== RESULT_OK) {	
			Bundle extras = data.getExtras();
			String fullName = extras.getString("fullname");
			mCommodityId = extras.getInt("commodityId");
			mDailyExeTv.setText(fullName);
		}
		if (requestCode==RIVAL_COMMODITY && resultCode== RESULT_OK) {	
			mCommodityId = data.getIntExtra("CommodityId", 0);
			String commodityName = data.getStringExtra("CommodityName");
			mDailyExeTv.setText(commodityName);
		}
	}
	/** 限制每户费用最多两位小数,并规范前导零 */
	private TextWatcher FeePerShopTextWatcher = new TextWatcher() {

		// Applies three rules in order to the current text: cut it to two decimals, put a 0 before
		// a lone dot, and collapse a leading zero not followed by a dot. For example, "12.345" has
		// its dot at index 2 and 6-1-2=3 digits after it, so it becomes "12.34". Each setText
		// fires this method again with the corrected text, and that text passes the rules without
		// further change, so the calls stop.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().contains(".")) {
			    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
			    	s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
			    	mFeePerShopEdit.setText(s);
					mFeePerShopEdit.setSelection(s.length());
				}
			  }
			 // Matches only when the whole text, ignoring surrounding spaces, is a single dot. "."
			 // becomes "0.", and the cursor goes after the dot.
			 if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				mFeePerShopEdit.setText(s);
				mFeePerShopEdit.setSelection(2);
			  }

			  // "05" or "00" becomes "0", dropping everything after the first character, while
			  // "0.5" is kept because its second character is the dot.
			  if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				 if(!s.toString().substring(1, 2).equals(".")){
					mFeePerShopEdit.setText(s.subSequence(0, 1));
					mFeePerShopEdit.setSelection(1);
					}
			  }
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// In detail mode the row does nothing. Otherwise own-product mode opens
			// CarStockQueryListActivity, competitor mode opens RivalCommodityActivity, and the
			// result arrives in onActivityResult.
			switch (v.getId()) {
			case R.id.daily_exe_layout:
				if(!bDetail){
					Intent intent = new Intent();
					if(bResourceActivity){
						intent.setClass(ShopResolutionResourceActivity.this, CarStockQueryListActivity.class);
						startActivityForResult(intent, CHOOSE_GOODS);
						
					}else {
						intent.setClass(ShopResolutionResourceActivity.this, RivalCommodityActivity.class);
						startActivityForResult(intent, RIVAL_COMMODITY);
					
					}
				}
				break;

			default:
				break;
			}
		}
	};
	
	/** 开始日期 */
	private View.OnClickListener startDateListener = new View.OnClickListener() {
		// These values are recomputed on each click and only set where the picker opens.
		int year, month, day;
		@Override
		public void onClick(View v) {
			if(!bDetail){
				Calendar now = Calendar.getInstance();
				// Uses today when no start date is stored. Otherwise it takes year, month and day
				// from GpsUtils.getDateBytes indices 0, 1 and 2, and lowers the month by one to
				// match the zero-based Calendar.MONTH used for today.
				year = mStartDate.length() == 0 ? now.get(Calendar.YEAR)
						: GpsUtils.getDateBytes(mStartDate)[0];
				month = mStartDate.length() == 0 ? now
						.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStartDate)[1]-1;
				day = mStartDate.length() == 0 ? now.get(Calendar.DAY_OF_MONTH)
						: GpsUtils.getDateBytes(mStartDate)[2];
				new YXDateView(ShopResolutionResourceActivity.this, new YXDateView.DateListener() {
					@Override
					public void onDateChange(int ryear, int rmonth, int rday) {
						// Zero-pads month and day, so month 3 and day 7 become "03" and "07". The
						// start date is stored without checking the end date, so a later start
						// date is not compared against an end date already chosen.
						DecimalFormat decimal = new DecimalFormat("00");
						StringBuffer sb = new StringBuffer().append(ryear).append("-")
								.append(decimal.format(rmonth))
								.append("-").append(decimal.format(rday));
						mStartDate = sb.toString();
						mStartDateTv.setText(mStartDate);
					}
				}, year, month, day);
			}
		}
	};
	
	/** 结束日期 */
	private View.OnClickListener endDateListener = new View.OnClickListener() {

		// Uses the same defaulting as the start picker, based on mEndDate.
		int year, month, day;

		@Override
		public void onClick(View v) {
			if(!bDetail){
				Calendar now = Calendar.getInstance();
				year = mEndDate.length() == 0 ? now.get(Calendar.YEAR)
						: GpsUtils.getDateBytes(mEndDate)[0];
				month = mEndDate.length() == 0 ? now.get(Calendar.MONTH)
						: GpsUtils.getDateBytes(mEndDate)[1] - 1;
				day = mEndDate.length() == 0 ? now.get(Calendar.DAY_OF_MONTH)
						: GpsUtils.getDateBytes(mEndDate)[2];
				new YXDateView(ShopResolutionResourceActivity.this,
						new YXDateView.DateListener() {
							@Override
							public void onDateChange(int ryear, int rmonth,
									int rday) {
								DecimalFormat decimal = new DecimalFormat("00");
								StringBuffer sb = new StringBuffer()
										.append(ryear).append("-")
										.append(decimal.format(rmonth)).append(
												"-").append(decimal.format(rday));
								// mEndDate and the displayed text take the picked value only
								// when a start date is set and lies before it.
								String endDate = sb.toString();

								// Without a start date the pick is refused with a warning, and the
								// earlier end date stays in place.
								if (!(mStartDate.length() > 0)) {
									new WarningView()
											.toast(
													ShopResolutionResourceActivity.this,
													getResources()
															.getString(
																	R.string.declare_please_input_start_date_interval));
								}

								if (mStartDate.length() > 0
										&& endDate.length() > 0) {
									// When the check fails, a warning is shown and both mEndDate
									// and the displayed end date keep their earlier values.
									if (!GpsUtils.isStartDateBeforeEndDate(
											mStartDate, endDate)) {
										new WarningView()
												.toast(
														ShopResolutionResourceActivity.this,
														getResources()
																.getString(
																		R.string.declare_please_input_date_err_interval));
									} else {
										mEndDate = endDate;
										mEndDateTv.setText(mEndDate);
									}
								}
							}
						}, year, month, day);
			}
		}
	};
}

/*
 * Records one returned commodity for a shop visit step. The user picks a commodity through a
 * three-level chooser, picks production and return dates from a calendar that rejects future days,
 * and enters a bill code, big and small quantities and prices, a remark, then presses save. The
 * ShopId, StepId and IsVisitStep arguments supply the record keys. Validated input goes into a
 * ContentValues that BackChangeCommodityDB either saves as a new record or uses to update the
 * record in mIndex. onResult receives the commodity choice (ACTIVITY_RESULT) and stored records to
 * edit (REFRESH).
 */
package com.zenvotec.crm.gm.backcommodityquery;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.CommonThreeLevelCommodityChooseView;
import com.zenvotec.crm.views.ExpandableSelectCommodityActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

public class AddGMBackCommodityFragment extends CommonFragment implements CallBack<OperaInfo> {

	/**
	 * Request code for the commodity picker; onResult matches the returned RequestCode against it.
	 */
	private static final int CHOOSE_COMMODITY = 1;
	private int mShopId;
	private int mStepId;
	private boolean mIsVisitStep;
	/**
	 * Holds PrefsSys' visit id only when the fragment is used as a visit step; otherwise it stays
	 * null and is written as null into the saved record.
	 */
	private String mVisitId;
	
	private TextView mTxtProductDate;
	private EditText mEdtBillCode;
	private TextView mTxtBackDate;

	private EditText mEdtBigNum;
	private TextView mTxtBigUnit;
	private EditText mEdtSmallNum;
	private TextView mTxtSmallUnit;

	private EditText mEdtBigPrice;
	private TextView mTxtBigPriceUnit;
	private EditText mEdtSmallPrice;
	private TextView mTxtSmallPriceUnit;
	private EditText mEdtRemark;

	/**
	 * Zero means the next save adds a new record; a REFRESH result sets it from the record's
	 * orderid so the next save updates that record instead.
	 */
	private int mIndex = 0;

	/**
	 * 0 selects the production date field, 1 the return date field; set by onClickListener before
	 * selDate and read again inside the calendar callback to choose which field to fill.
	 */
	private int mDateType;

	private CommonThreeLevelCommodityChooseView mCommodityChooseView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gm_back_commodity_add_activity, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initPara();
		// setListeners must run after findViews, because it attaches listeners to the date views
		// that findViews looks up.
		findViews();
		setListeners();
		
		initInsideButton(0, null, R.string.save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveInfo();
			}
		});
	}

	private void initPara() {
		// Missing keys fall back to 0 or false, so a fragment built without them saves records
		// under shop 0 and step 0.
		mShopId = getArguments().getInt("ShopId", 0);
		mStepId = getArguments().getInt("StepId", 0);
		mIsVisitStep = getArguments().getBoolean("IsVisitStep", false);
		if (mIsVisitStep)
			mVisitId = PrefsSys.getVisitId();
		else 
			mVisitId = null;
	}
	
	private void findViews() {
		mEdtBillCode = (EditText) findViewById(R.id.batch_edittext);

		mTxtProductDate = (TextView) findViewById(R.id.date_textview);
		mTxtBackDate = (TextView) findViewById(R.id.returndate_textview);

		mEdtBigNum = (EditText) findViewById(R.id.big_num);
		mTxtBigUnit = (TextView) findViewById(R.id.big_unit);
		mEdtSmallNum = (EditText) findViewById(R.id.small_num);
		mTxtSmallUnit = (TextView) findViewById(R.id.small_unit);

		mEdtBigPrice = (EditText) findViewById(R.id.big_price);
		mTxtBigPriceUnit = (TextView) findViewById(R.id.big_price_unit);
		mEdtSmallPrice = (EditText) findViewById(R.id.small_price);
		mTxtSmallPriceUnit = (TextView) findViewById(R.id.small_price_unit);
		mEdtRemark = (EditText) findViewById(R.id.describe_edittext);
		
		mCommodityChooseView = (CommonThreeLevelCommodityChooseView) findViewById(R.id.commodity_choose_view);
		// The listener field is initialised when the fragment is constructed, so it is already set
		// when findViews passes it here.
		mCommodityChooseView.init(getActivity(), 0, mCommodityhooseViewListeners);
		
	}

	private void setListeners() {
		mTxtProductDate.setOnClickListener(onClickListener);
		mTxtBackDate.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.date_textview:
				mDateType = 0;
				AddGMBackCommodityFragment.this.selDate();
				break;
			case R.id.returndate_textview: {
				mDateType = 1;
				AddGMBackCommodityFragment.this.selDate();
				break;
			}
			default:
				break;
			}
		}
	};

	private CommonThreeLevelCommodityChooseView.CommonThreeLevelCommodityChooseViewListeners mCommodityhooseViewListeners = new CommonThreeLevelCommodityChooseView.CommonThreeLevelCommodityChooseViewListeners() {

		@Override
		public void selCommodityName() {
			Intent intent = new Intent();
			// Passes the chooser's current sort id as SerialId; the picked commodity comes back in
			// onResult under CHOOSE_COMMODITY.
			intent.putExtra("SerialId", mCommodityChooseView.getSortId());
			intent.setClass(getActivity(), ExpandableSelectCommodityActivity.class);
			startActivityForResult(intent, CHOOSE_COMMODITY);
		}
		
		@Override
		public void NotifyCommodityHasChanged() {
			// Relabels the quantity and price units whenever the chooser reports a new commodity.
			refreshUnit(mCommodityChooseView.getCommodityId());
		}
	};

	private void selDate() {
		String dateStr;
		final String oldDateStr;
		final String hintText;

		int[] iAryDate;

		if (mDateType == 0) {
			hintText = "生产日期不能超过今天";
			oldDateStr = mTxtProductDate.getText().toString();
		} else {
			hintText = "退货日期不能超过今天";
			oldDateStr = mTxtBackDate.getText().toString();
		}

		dateStr = oldDateStr;

		// An empty field opens the calendar on today; a filled one opens it on the date already
		// shown.
		if (dateStr == null || dateStr.length() == 0)
			iAryDate = GpsUtils.getCurDateBytes();
		else
			iAryDate = GpsUtils.getCurDateBytes(dateStr);

		YXDateView CalendarView = new YXDateView(getActivity(), new YXDateView.DateListener() {

			@Override
			public void onDateChange(int year, int month, int day) {

				// A future date shows the matching hint and leaves the field unchanged.
				if (isDateValid(year, month, day) == false) {
					new WarningView().toast(getActivity(), hintText);
					return;
				}

				String temp = String.format("%04d-%02d-%02d", year, month, day);

				// The field is only rewritten when the picked date differs from the text it held
				// when the calendar opened.
				if (oldDateStr == null || oldDateStr.equals(temp) == false) {
					if (mDateType == 0)
						mTxtProductDate.setText(temp);
					else
						mTxtBackDate.setText(temp);
				}
			}
		}, iAryDate[0], iAryDate[1] - 1, iAryDate[2], 0);

		CalendarView.show();
	}

	// A date is valid when it does not lie after today.
	private boolean isDateValid(int year, int month, int day) {
		int[] curDate;
		curDate = GpsUtils.getCurDateBytes();
		// Compares year, then month, then day. With today as year Y, month 3, day 10, (Y,3,11) is
		// rejected, while (Y,2,28) and (Y-1,12,31) pass.
		if (year > curDate[0])
			return false;
		else if (year == curDate[0]) {
			if (month > curDate[1])
				return false;
			else if (month == curDate[1]) {
				if (day > curDate[2])
					return false;
			}
		}

		return true;
	}

	/**
	 * Checks the commodity, the production date, the bill code, the return date, the quantities
	 * and then the prices, in that order. The first failure shows a toast and returns false
	 * without writing anything. The result is ignored by the save button.
	 */
	private boolean saveInfo() {
		String productDateStr = "";
		String billCodeStr = "";
		String returnDateStr = "";
		String bigNumStr, smallNumStr, bigPriceStr = "", smallPriceStr = "", remark = "";
		int bigNum, smallNum;
		int commodityId;

		commodityId = mCommodityChooseView.getCommodityId();
		if (commodityId == 0) {
			new WarningView().toast(getActivity(), "请选择商品");
			return false;
		}

		if (mTxtProductDate != null) {
			productDateStr = mTxtProductDate.getText().toString().trim();
			if (productDateStr == null || productDateStr.length() == 0) {
				new WarningView().toast(getActivity(), "请选择生产日期");
				return false;
			}
		}
		if (mEdtBillCode != null) {
			billCodeStr = mEdtBillCode.getText().toString().trim();
			if (billCodeStr == null || billCodeStr.length() == 0) {
				new WarningView().toast(getActivity(), "请输入卖场退单号");
				return false;
			}
		}
		if (mTxtBackDate != null) {
			returnDateStr = mTxtBackDate.getText().toString().trim();
			if (returnDateStr == null || returnDateStr.length() == 0) {
				new WarningView().toast(getActivity(), "请选择退货日期");
				return false;
			}
		}

		bigNumStr = mEdtBigNum.getText().toString().trim();
		smallNumStr = mEdtSmallNum.getText().toString().trim();

		// Only one of the two quantity fields needs text; the check after parsing then refuses the
		// save when both parse to 0, for example big "0" and small "0".
		if ((bigNumStr == null || bigNumStr.length() == 0) && (smallNumStr == null || smallNumStr.length() == 0)) {
			new WarningView().toast(getActivity(), "请输入数量");
			return false;
		}

		bigNum = GpsUtils.strToInt(bigNumStr);
		smallNum = GpsUtils.strToInt(smallNumStr);

		if (bigNum == 0 && smallNum == 0) {
			new WarningView().toast(getActivity(), "数量不能全为0");
			return false;
		}

		// Prices stay as the typed text and only one of them is required. Both fields are read
		// even when refreshUnit has hidden the small one.
		if (mEdtBigPrice != null && mEdtSmallPrice != null) {
			bigPriceStr = mEdtBigPrice.getText().toString().trim();
			smallPriceStr = mEdtSmallPrice.getText().toString().trim();
			
			if ((bigPriceStr == null || bigPriceStr.length() == 0) && (smallPriceStr == null || smallPriceStr.length() == 0)) {
				new WarningView().toast(getActivity(), "请输入价格");
				return false;
			}

			if (bigPriceStr == null)
				bigPriceStr = "";
			if (smallPriceStr == null)
				smallPriceStr = "";
		}

		if (mEdtRemark != null) {
			remark = mEdtRemark.getText().toString().trim();
			if (remark == null || remark.length() == 0)
				remark = "";
		}

		ContentValues cv = new ContentValues();
		cv.put("visitid", mVisitId);
		cv.put("visitstepid", mStepId);
		cv.put("shopid", mShopId);
		cv.put("id", commodityId);
		cv.put("backbillcode", billCodeStr);
		// Quantities are stored as parsed integers, while prices are stored as strings.
		cv.put("bignum", GpsUtils.strToInt(bigNumStr));
		cv.put("smallnum", GpsUtils.strToInt(smallNumStr));
		cv.put("bigprice", bigPriceStr);
		cv.put("smallprice", smallPriceStr);
		cv.put("productdate", productDateStr);
		cv.put("backdate", returnDateStr);
		cv.put("remark", remark);
		cv.put("type", 1);

		// A positive index means an existing record is being edited.
		if (mIndex > 0) {
			BackChangeCommodityDB.getInstance().updateBackCommodityByIndex(mIndex, cv);
			// Resetting the index makes the save after an edit add a new record unless another
			// REFRESH arrives.
			mIndex = 0;
		} else {
			BackChangeCommodityDB.getInstance().saveBackData(mShopId, mStepId, mVisitId, cv);
		}
		// Runs after both the insert and the update, so every record under this shop, step and
		// visit takes the bill code just entered.
		BackChangeCommodityDB.getInstance().updateAllBillCode(mShopId, mStepId, mVisitId, billCodeStr);
		// Clears the text fields only; the commodity chooser keeps its selection for the next
		// entry.
		clearData();
		new WarningView().toast(getActivity(), "保存成功");

		return true;
	}

	private void clearData() {
		mTxtProductDate.setText("");
		mEdtBillCode.setText("");
		mTxtBackDate.setText("");
		mEdtBigNum.setText("");
		mEdtSmallNum.setText("");
		mEdtBigPrice.setText("");
		mEdtSmallPrice.setText("");
		mEdtRemark.setText("");
	}

	private void refreshView(ContentValues cv) {

		// A null record blanks all four quantity and price fields.
		if (cv == null) {
			cv = new ContentValues();
			cv.put("bignum", "");
			cv.put("smallnum", "");
			cv.put("bigprice", "");
			cv.put("smallprice", "");
		}

		mEdtSmallNum.setText(cv.getAsString("smallnum"));
		mEdtSmallPrice.setText(cv.getAsString("smallprice"));
		mEdtBigNum.setText(cv.getAsString("bignum"));
		mEdtBigPrice.setText(cv.getAsString("bigprice"));
	}

	private void refreshUnit(int commodityId) {
		String[] unitArray = null;
		
		unitArray = CommodityDB.getInstance().getUnitsByCommodityID(mCommodityChooseView.getCommodityId());
		// One unit hides the small quantity and price inputs and labels only the big ones. Two
		// units show and label both, with the price labels prefixed by visit_singleprice. Any
		// other length leaves the views as they were.
		if (unitArray.length == 1) {
			mEdtSmallNum.setVisibility(View.GONE);
			mTxtSmallUnit.setVisibility(View.GONE);
			mEdtSmallPrice.setVisibility(View.GONE);
			mTxtSmallPriceUnit.setVisibility(View.GONE);

			mTxtBigUnit.setText(unitArray[0]);
			mTxtBigPriceUnit.setText(getResources().getString(R.string.visit_singleprice) + unitArray[0]);
		} else if (unitArray.length == 2) {
			mEdtSmallNum.setVisibility(View.VISIBLE);
			mTxtSmallUnit.setVisibility(View.VISIBLE);
			mEdtSmallPrice.setVisibility(View.VISIBLE);
			mTxtSmallPriceUnit.setVisibility(View.VISIBLE);

			mTxtSmallUnit.setText(unitArray[1]);
			mTxtSmallPriceUnit.setText(getResources().getString(R.string.visit_singleprice) + unitArray[1]);

			mTxtBigUnit.setText(unitArray[0]);
			mTxtBigPriceUnit.setText(getResources().getString(R.string.visit_singleprice) + unitArray[0]);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the date field choice, the edit index and the visit id across re-creation so an
		// edit in progress still updates the same record.
		outState.putInt("DateType", mDateType);
		outState.putInt("Index", this.mIndex);
		outState.putString("VisitId", mVisitId);


	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mDateType = savedInstanceState.getInt("DateType");
		mIndex = savedInstanceState.getInt("Index");
		mVisitId = savedInstanceState.getString("VisitId");


	}

	@Override
	public void onResult(OperaInfo result) {
		if (result.operaId == OperaType.ACTIVITY_RESULT) {
			int requestCode = result.getInt("RequestCode");
			Intent resultIntent = (Intent) result.getObject("Data");

			// Results without an intent or extras are ignored.
			if(resultIntent == null)
				return;

			Bundle bundle = null;
			bundle = resultIntent.getExtras();
			if (bundle == null)
				return;

			switch (requestCode) {
			case CHOOSE_COMMODITY:
				String commodityName = bundle.getString("name");
				String[] commodityScales = bundle.getStringArray("ScaleName");
				int[] commodityIdArray = bundle.getIntArray("commodityId");
				int index = bundle.getInt("scaleIndex");

				// scaleIndex picks the chosen scale's id out of the commodity's id array; for
				// example, index 1 with ids {7, 9} selects 9.
				int commodityId = commodityIdArray[index];

				mCommodityChooseView.refreshNameAndScaleView(commodityId, 
															 commodityName, 
															 index,
															 commodityScales,
															 commodityIdArray);
				break;
			default:
				break;
			}
		} else if (result.operaId == OperaType.REFRESH) {
			// Load an existing record into the form for editing.
			ContentValues cv = null;
			try {
				cv = (ContentValues) result.getObject("Info");
				if (cv == null) {
					return;
				}
			} catch (Exception e) {
				;
			}
			// Storing orderid here makes the next saveInfo update this record rather than add one.
			mIndex = cv.getAsInteger("orderid");
			int id = cv.getAsInteger("id");
			String productDate = cv.getAsString("productdate");
			String billCode = cv.getAsString("backbillcode");
			String backDate = cv.getAsString("backdate");
			String remark = cv.getAsString("remark");

			mTxtProductDate.setText(productDate);
			mTxtBackDate.setText(backDate);
			mEdtBillCode.setText(billCode);
			mEdtRemark.setText(remark);

			// The chooser is moved to the record's commodity, then refreshView copies its
			// quantities and prices into the inputs.
			mCommodityChooseView.refreshView(id);
			refreshView(cv);
		}

	}

	@Override
	public void onError(Exception e) {
	}

}

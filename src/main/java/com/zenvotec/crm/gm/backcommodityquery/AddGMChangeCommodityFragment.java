/*
 * Provides a form for recording a commodity exchange: one item is handed back and another is given
 * in its place. Each side has a three-level commodity chooser, a production date, big and small
 * quantities, and big and small prices. Choosing a commodity either starts a picker activity,
 * whose result comes back through onResult, or reloads the unit labels for that side. A REFRESH
 * result fills the form from a saved record and sets mIndex, so that saveInfo updates that record
 * instead of inserting a new one. After each successful save the fields are cleared.
 */
package com.zenvotec.crm.gm.backcommodityquery;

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

public class AddGMChangeCommodityFragment extends CommonFragment implements CallBack<OperaInfo> {

	private EditText mEdtBigNum1;
	private EditText mEdtSmallNum1;
	private EditText mEdtBigNum2;
	private EditText mEdtSmallNum2;
	private EditText mEdtBigPrice1;
	private EditText mEdtSmallPrice1;
	private EditText mEdtBigPrice2;
	private EditText mEdtSmallPrice2;

	private TextView mTxtProductDate1;
	private TextView mTxtProductDate2;

	private TextView mTxtBigUnit1;
	private TextView mTxtSmallUnit1;
	private TextView mTxtBigPriceUnit1;
	private TextView mTxtSmallPriceUnit1;

	private TextView mTxtSmallUnit2;
	private TextView mTxtSmallPriceUnit2;
	
	/**
	 * Tells selDate and its date callback which date label to write: 0 for the returned item, 1
	 * for the target item.
	 */
	private int mDateType;
	/**
	 * Request codes passed to startActivityForResult; onResult compares against them to decide
	 * which chooser receives the picked commodity.
	 */
	private static final int CHOOSE_COMMODITY1 = 2;
	private static final int CHOOSE_COMMODITY2 = 3;
	/**
	 * Zero means the next save inserts a new record; a positive value is the index of a loaded
	 * record, which the next save updates.
	 */
	private int mIndex = 0;

	private CommonThreeLevelCommodityChooseView mCommodityChooseView1;
	private CommonThreeLevelCommodityChooseView mCommodityChooseView2;
	
	private boolean mIsVisitStep;
	private int mShopId;
	private int mStepId;
	/**
	 * Filled only when the form is opened as a visit step; otherwise stays null and is saved that
	 * way.
	 */
	private String mVisitId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params are not taken from the container.
		return inflater.inflate(R.layout.gm_change_commodity_add_activity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Shop and step ids come from the fragment arguments and default to 0 when absent.
		mShopId = getArguments().getInt("ShopId",0);
		mStepId = getArguments().getInt("StepId",0);
		mIsVisitStep = getArguments().getBoolean("IsVisitStep",false);
		if(mIsVisitStep == true){
			mVisitId = PrefsSys.getVisitId();
		}else{
			mVisitId = null;			
		}
		// The views must be found before setListeners attaches to them. findViews also initialises
		// the choosers with the listener fields, which already exist because field initialisers
		// run at construction.
		findViews();
		setListeners();

		// The save button's result is ignored here; saveInfo shows its own toasts on both failure
		// and success.
		initInsideButton(0, null, R.string.save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveInfo();
			}
		});
	}

	private void findViews() {

		//productdate 1
		mTxtProductDate1 = (TextView)findViewById(R.id.product_date1);
		mTxtProductDate2 = (TextView)findViewById(R.id.product_date2);
		
		mEdtBigNum1 = (EditText)findViewById(R.id.big_num1);
		mTxtBigUnit1 = (TextView)findViewById(R.id.big_unit1);
		
		mEdtSmallNum1 = (EditText)findViewById(R.id.small_num1);
		mTxtSmallUnit1 = (TextView)findViewById(R.id.small_unit1);

		//targetbignum
		mEdtBigNum2 = (EditText)findViewById(R.id.big_num2);

		//targetsmallnum
		mEdtSmallNum2 = (EditText)findViewById(R.id.small_num2);
		
		mTxtSmallUnit2 = (TextView)findViewById(R.id.small_unit2);

		mEdtBigPrice1 = (EditText)findViewById(R.id.big_price1);
		mTxtBigPriceUnit1 = (TextView)findViewById(R.id.big_price_unit1);
		
		mEdtSmallPrice1 = (EditText)findViewById(R.id.small_price1);
		mTxtSmallPriceUnit1 = (TextView)findViewById(R.id.small_price_unit1);

		//targetbigprice
		mEdtBigPrice2 = (EditText)findViewById(R.id.big_price2);

		//targetsmallprice
		mEdtSmallPrice2 = (EditText)findViewById(R.id.small_price2);
		mTxtSmallPriceUnit2 = (TextView)findViewById(R.id.small_price_unit2);
		
		mCommodityChooseView1 = (CommonThreeLevelCommodityChooseView)findViewById(R.id.commodity_choose_view1);
		// Both choosers are initialised with 0 and differ only in their listener, which routes
		// their callbacks to side 1 or side 2.
		mCommodityChooseView1.init(getActivity(), 0, mCommodityhooseViewListener1);

		mCommodityChooseView2 = (CommonThreeLevelCommodityChooseView)findViewById(R.id.commodity_choose_view2);
		mCommodityChooseView2.init(getActivity(), 0, mCommodityhooseViewListener2);
	}

	private void setListeners() {
		mTxtProductDate1.setOnClickListener(onClickListener);
		mTxtProductDate2.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.product_date1: {
				// Sets mDateType before opening the dialog; the dialog callback reads the field
				// when it fires, not a copy taken here.
				mDateType = 0;
				selDate();
			}
			break;
			case R.id.product_date2: {
				mDateType = 1;
				selDate();
			}
			break;
			default:
				break;
			}
		}
	};

	/** 显示日期选择框，未选日期时初始化为当前日期 */
	private void selDate() {
		int[] curDate;
		String productDate;

		if (mDateType == 0) {
			productDate = mTxtProductDate1.getText().toString();
		} else {
			productDate  = mTxtProductDate2.getText().toString();
		}

		// The dialog opens on today when the label is empty, otherwise on the date already shown
		// in the label.
		if(productDate == null || productDate.length() == 0) {
			curDate = GpsUtils.getCurDateBytes();
		} else {
			curDate = GpsUtils.getCurDateBytes(productDate);
		}

		// Kept so that picking the date already shown does not reset the label text.
		final String oldDate = productDate;
		YXDateView yxDate = new YXDateView(getActivity(), new YXDateView.DateListener() {
			public void onDateChange(int year, int month, int day) {
				// A future date only triggers a warning toast; the label keeps its previous value.
				if (!isDateValid(year, month, day)) {
					new WarningView().toast(getActivity(), "生产日期不能超过今天");
				} else {
					String dateStr;
					// Formats as zero-padded year-month-day, for example 7, 3 becomes
					// "0007-07-03"-style padding such as month 3 giving "03".
					dateStr = String.format("%04d-%02d-%02d", year, month, day);	

					if(oldDate == null || !oldDate.equals(dateStr)) {
						if (mDateType == 0) {
							mTxtProductDate1.setText(dateStr);
						} else {
							mTxtProductDate2.setText(dateStr);
						}
					}
				}
			}
		},curDate[0],curDate[1]-1,curDate[2],0);
		yxDate.show();
	}

	/** 选择的日期不得超过当前日期 */
	private boolean isDateValid(int year, int month, int day) {
		// Compares year, then month, then day against today. If today is month 5 day 10, month 5
		// day 11 fails and month 4 day 30 passes.
		int[] maxDate = GpsUtils.getCurDateBytes();
		if (year > maxDate[0]) {
			return false;
		} else if (year == maxDate[0] && month > maxDate[1]) {
			return false;		
		} else if (year == maxDate[0] && month == maxDate[1]
		           && day > maxDate[2]) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Listener for the returned-item chooser. It opens the commodity picker filtered by the
	 * chooser's current sort id, and when the commodity changes it reloads the unit labels for
	 * side 1.
	 */
	private CommonThreeLevelCommodityChooseView.CommonThreeLevelCommodityChooseViewListeners mCommodityhooseViewListener1 = new CommonThreeLevelCommodityChooseView.CommonThreeLevelCommodityChooseViewListeners() {
		public void selCommodityName() 
		{
			Intent i = new Intent();
			i.putExtra("SerialId", mCommodityChooseView1.getSortId());
			i.setClass(getActivity(), ExpandableSelectCommodityActivity.class);
			startActivityForResult(i, CHOOSE_COMMODITY1);
		}

		public void NotifyCommodityHasChanged() 
		{
			// Reads the id the chooser now holds, so the units always match the commodity shown.
			int id = mCommodityChooseView1.getCommodityId();
			refreshUnit1(id);
		}
	};

	/**
	 * Same wiring as the first listener, but it targets side 2 and uses CHOOSE_COMMODITY2.
	 */
	private CommonThreeLevelCommodityChooseView.CommonThreeLevelCommodityChooseViewListeners mCommodityhooseViewListener2 = new CommonThreeLevelCommodityChooseView.CommonThreeLevelCommodityChooseViewListeners() {
		public void selCommodityName() 
		{
			Intent i = new Intent();
			i.putExtra("SerialId", mCommodityChooseView2.getSortId());
			i.setClass(getActivity(), ExpandableSelectCommodityActivity.class);
			startActivityForResult(i, CHOOSE_COMMODITY2);
		}

		public void NotifyCommodityHasChanged() 
		{
			int id = mCommodityChooseView2.getCommodityId();
			refreshUnit2(id);
		}
	};

	/**
	 * Validates the returned item and then the target item, stopping at the first problem with a
	 * toast and returning false. The order of checks is commodity, production date, quantity, then
	 * price. On success it writes one row holding both sides and clears the entry fields.
	 */
	private boolean saveInfo(){
		int commodityId1 = mCommodityChooseView1.getCommodityId();
		int commodityId2 = 0;
		if(commodityId1 == 0) {
			new WarningView().toast(getActivity(), "请选择待换商品品项");
			return false;
		}

		String productDate1 = "";
		if(mTxtProductDate1!= null){
			productDate1 = mTxtProductDate1.getText().toString().trim();
			if (productDate1 == null || productDate1.length() == 0) {
				new WarningView().toast(getActivity(), "请选择待换品项的生产日期");
				return false;
			}
		}

		String bigNum1 = mEdtBigNum1.getText().toString().trim();
		String smallNum1 = mEdtSmallNum1.getText().toString().trim();
		// A quantity is rejected only when both big and small parse to zero. For example, big "0"
		// and small "3" passes.
		if(GpsUtils.strToInt(bigNum1)==0 && GpsUtils.strToInt(smallNum1)==0) {
			new WarningView().toast(getActivity(), "请输入待换品项的数量");
			return false;
		}

		String bigPrice1= mEdtBigPrice1.getText().toString().trim();
		String smallPrice1= mEdtSmallPrice1.getText().toString().trim();		
		// Prices are checked only for non-empty text and are stored as strings without being
		// parsed. Either the big or the small price alone is enough.
		if(((bigPrice1 == null)||(bigPrice1.length()==0)) && 
				((smallPrice1 == null)||(smallPrice1.length()==0)))
		{
			new WarningView().toast(getActivity(), "请输入待换品项的价格");
			return false;
		}
		
		if(bigPrice1 == null){
			bigPrice1 = "";
		}
		if(smallPrice1 == null){
			smallPrice1 = "";
		}
		
		commodityId2 = mCommodityChooseView2.getCommodityId();
		if(commodityId2 == 0) {
			new WarningView().toast(getActivity(), "请选择目标商品品项");
			return false;
		}
		String productDate2 = "";
		if(mTxtProductDate2!= null){
			productDate2 = mTxtProductDate2.getText().toString().trim();
			if (productDate2 == null || productDate2.length() == 0) {
				new WarningView().toast(getActivity(), "请选择目标品项的生产日期");
				return false;
			}
		}
 
		String bigNum2 = mEdtBigNum2.getText().toString().trim();
		String smallNum2 = mEdtSmallNum2.getText().toString().trim();
		if(GpsUtils.strToInt(bigNum2)==0 && GpsUtils.strToInt(smallNum2)==0) {
			new WarningView().toast(getActivity(), "请输入目标品项的数量");
			return false;
		}

		String bigPrice2= mEdtBigPrice2.getText().toString().trim();
		String smallPrice2= mEdtSmallPrice2.getText().toString().trim();
		if(((bigPrice2 == null)||(bigPrice2.length()==0)) && 
				((smallPrice2 == null)||(smallPrice2.length()==0)))
		{
			new WarningView().toast(getActivity(), "请输入目标品项的价格");
			return false;
		}
		
		if(bigPrice2 == null){
			bigPrice2 = "";
		}
		if(smallPrice2 == null){
			smallPrice2 = "";
		}

		ContentValues cv = new ContentValues();
		cv.put("visitid", mVisitId);//visitID
		cv.put("visitstepid", mStepId);
		cv.put("shopid", mShopId);
		cv.put("id", commodityId1);//商品id
		cv.put("bignum", GpsUtils.strToInt(bigNum1));//数量
		cv.put("smallnum", GpsUtils.strToInt(smallNum1));
		cv.put("bigprice", bigPrice1);//价格
		cv.put("smallprice", smallPrice1);
		cv.put("productdate", productDate1);//生产日期
		cv.put("targetid", commodityId2);//商品id
		cv.put("targetbignum", GpsUtils.strToInt(bigNum2));//数量
		cv.put("targetsmallnum", GpsUtils.strToInt(smallNum2));
		cv.put("targetbigprice", bigPrice2);//价格
		cv.put("targetsmallprice", smallPrice2);
		cv.put("targetproductdate", productDate2);//生产日期
		// The change date is the moment of saving, not either production date.
		cv.put("changedate", GpsUtils.getDate());
		cv.put("type", 2);

		// An update uses the index of the loaded record and then resets mIndex to 0, so the
		// following save inserts a new row. A new record is saved together with the shop, step and
		// visit ids.
		if (mIndex > 0) {
			BackChangeCommodityDB.getInstance().updateBackCommodityByIndex(mIndex, cv);
			mIndex = 0;
		}else{
			BackChangeCommodityDB.getInstance().saveChangeData(mShopId, mStepId, mVisitId, cv);
		}

		// Only dates, quantities and prices are cleared; both commodity choosers keep their
		// current selection.
		clearData();
		new WarningView().toast(getActivity(), "保存成功");
		return true;
	}

	private void clearData() {
		//清空数据
		mTxtProductDate1.setText("");
		mTxtProductDate2.setText("");

		mEdtBigNum1.setText("");
		mEdtBigNum2.setText("");
		mEdtSmallNum1.setText("");
		mEdtSmallNum2.setText("");

		mEdtBigPrice1.setText("");
		mEdtBigPrice2.setText("");
		mEdtSmallPrice1.setText("");
		mEdtSmallPrice2.setText("");
	}

	/**
	 * A null record is replaced by empty strings, so the side-1 quantity and price fields are
	 * blanked instead of left holding old text.
	 */
	private void refreshView1(ContentValues cv) {
		if(cv == null){
			cv = new ContentValues();
			cv.put("bignum", "");
			cv.put("smallnum", "");
			cv.put("bigprice", "");
			cv.put("smallprice", "");
		}
		mEdtSmallNum1.setText(cv.getAsString("smallnum"));
		mEdtSmallPrice1.setText(cv.getAsString("smallprice"));
		mEdtBigNum1.setText(cv.getAsString("bignum"));
		mEdtBigPrice1.setText(cv.getAsString("bigprice"));
	}

	private void refreshUnit1(int id) {
		// One unit hides the small-unit quantity and price inputs and labels the big unit; two
		// units show both. Any other count leaves visibility and labels as they were.
		String[] units = CommodityDB.getInstance().getUnitsByCommodityID(id);
		if(units.length == 1){
			mEdtSmallNum1.setVisibility(View.GONE);
			mTxtSmallUnit1.setVisibility(View.GONE);
			
			mEdtSmallPrice1.setVisibility(View.GONE);
			mTxtSmallPriceUnit1.setVisibility(View.GONE);
			
			mTxtBigUnit1.setText(units[0]);
			// The price label is the resource prefix followed by the unit name.
			mTxtBigPriceUnit1.setText((getResources().getString(R.string.visit_singleprice))+units[0]);
			
		}else if(units.length == 2){
			mEdtSmallNum1.setVisibility(View.VISIBLE);
			mTxtSmallUnit1.setVisibility(View.VISIBLE);
			
			mEdtSmallPrice1.setVisibility(View.VISIBLE);
			mTxtSmallPriceUnit1.setVisibility(View.VISIBLE);
			
			mTxtSmallUnit1.setText(units[1]);
			mTxtSmallPriceUnit1.setText((getResources().getString(R.string.visit_singleprice))+units[1]);
			
			mTxtBigUnit1.setText(units[0]);
			mTxtBigPriceUnit1.setText((getResources().getString(R.string.visit_singleprice))+units[0]);
		}

	}

	/**
	 * Mirrors refreshView1, but reads the target-prefixed keys from the same record.
	 */
	private void refreshView2(ContentValues cv) {
		if(cv == null){
			cv = new ContentValues();
			cv.put("targetbignum", "");
			cv.put("targetsmallnum", "");
			cv.put("targetbigprice", "");
			cv.put("targetsmallprice", "");
		}
		mEdtSmallNum2.setText(cv.getAsString("targetsmallnum"));
		mEdtSmallPrice2.setText(cv.getAsString("targetsmallprice"));
		mEdtBigNum2.setText(cv.getAsString("targetbignum"));
		mEdtBigPrice2.setText(cv.getAsString("targetbigprice"));
	}

	/**
	 * Applies the unit count to the target side's small-unit quantity and price views.
	 */
	private void refreshUnit2(int id) {
		String[] units = CommodityDB.getInstance().getUnitsByCommodityID(id);
		if(units.length == 1){
			mEdtSmallNum2.setVisibility(View.GONE);
			mTxtSmallUnit2.setVisibility(View.GONE);
			
			mEdtSmallPrice2.setVisibility(View.GONE);
			mTxtSmallPriceUnit2.setVisibility(View.GONE);
			
			mTxtSmallUnit2.setText(units[0]);
			mTxtSmallPriceUnit2.setText((getResources().getString(R.string.visit_singleprice))+units[0]);
		
		}else if(units.length == 2){
			mEdtSmallNum2.setVisibility(View.VISIBLE);
			mTxtSmallUnit2.setVisibility(View.VISIBLE);
			
			mEdtSmallPrice2.setVisibility(View.VISIBLE);
			mTxtSmallPriceUnit2.setVisibility(View.VISIBLE);
			
			mTxtSmallUnit2.setText(units[1]);
			mTxtSmallPriceUnit2.setText((getResources().getString(R.string.visit_singleprice))+units[1]);
			
			mTxtSmallUnit2.setText(units[1]);
			mTxtSmallPriceUnit2.setText((getResources().getString(R.string.visit_singleprice))+units[1]);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Keeps the date target, the loaded record index and the visit id, so that an edit in progress
	 * still updates the same record after the fragment is recreated.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("DateType", mDateType);
		outState.putInt("Index", mIndex);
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
		// ACTIVITY_RESULT carries the picker's result for one of the choosers; REFRESH carries a
		// saved record to edit.
		switch (result.operaId) {
		case ACTIVITY_RESULT:
			int requestCode = result.getInt("RequestCode");
			Intent intent = (Intent)result.getObject("Data");
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String name = bundle.getString("name");
					String scaleName[] = bundle.getStringArray("ScaleName");//显示的包装名字
					int commodityId[] = bundle.getIntArray("commodityId");
					int scaleIndex = bundle.getInt("scaleIndex");

					if(requestCode == CHOOSE_COMMODITY1) {
						// The picker returns parallel arrays of packaging names and ids. The
						// chosen id is the one at scaleIndex; for example, scaleIndex 1 with ids
						// {11, 12} selects 12.
						int id = commodityId[scaleIndex];
						mCommodityChooseView1.refreshNameAndScaleView(id, name,
								scaleIndex, scaleName, commodityId);
					} else if(requestCode == CHOOSE_COMMODITY2) {
						int id = commodityId[scaleIndex];
						mCommodityChooseView2.refreshNameAndScaleView(id, name,
								scaleIndex, scaleName, commodityId);
					}
				}
			}
			break;
		case REFRESH:
			ContentValues cv = null;
			try {
				// A failed cast or lookup is treated like a missing record, so the form is left
				// unchanged.
				cv = (ContentValues)result.getObject("Info");
			} catch (Exception e) {
				cv = null;
			}

			if(cv != null){
				// Storing the record's orderid switches the next save to an update of this record.
				mIndex = cv.getAsInteger("orderid");
				int id1 = cv.getAsInteger("id");
				int id2 = cv.getAsInteger("targetid");
				String productDate1 = cv.getAsString("productdate");
				String productDate2 = cv.getAsString("targetproductdate");
				
				mTxtProductDate1.setText(productDate1);
				mTxtProductDate2.setText(productDate2);
				
				// The choosers are refreshed before the numeric fields are filled. Both
				// refreshView1 and refreshView2 read from the same record.
				mCommodityChooseView1.refreshView(id1);
				mCommodityChooseView2.refreshView(id2);
				
				refreshView1(cv);
				refreshView2(cv);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onError(Exception e) {

	}	
}

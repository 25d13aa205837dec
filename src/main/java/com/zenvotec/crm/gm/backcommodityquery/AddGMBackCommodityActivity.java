/*
 * Screen that records one returned commodity for a shop and saves it to BackChangeCommodityDB.
 * onCreate reads the shop, step and visit flag from the launching intent. The user picks a
 * commodity through the three-level chooser, which opens ExpandableSelectCommodityActivity and
 * receives the result in onActivityResult. Production and return dates come from a date dialog
 * that rejects future dates, and quantities and prices are entered per big and small unit.
 * saveInfo validates the form and writes a row, updating instead of inserting when mIndex was set
 * by refreshViewByInfo. It then clears the inputs so another record can be entered.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.views.CommonThreeLevelCommodityChooseView;
import com.zenvotec.crm.views.ExpandableSelectCommodityActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

public class AddGMBackCommodityActivity extends UniversalUIActivity
{
	private EditText mEdtBillCode;
	private TextView mTxtProductDate;//生产日期
	private TextView mTxtBackDate;//日退货期
	private EditText mEdtBigNum;//条数
	private TextView mTxtBigUnit;
	private EditText mEdtSmallNum;
	private TextView mTxtSmallUnit;
	private EditText mEdtBigPrice;
	private TextView mTxtBigPriceUnit;
	private EditText mEdtSmallPrice;
	private TextView mTxtSmallPriceUnit;
	private EditText mEdtRemark;
	
	private CommonThreeLevelCommodityChooseView mCommodityChooseView;
	
	/**
	 * Tells selDate and its callback which date is being edited: 0 is the production date and 1 is
	 * the return date. The click listener sets it before each dialog is opened.
	 */
	private int mDateType;
	private int mShopId;
	private int mStepId;
	/**
	 * Null unless the screen was opened as a visit step; it is written into every saved row as
	 * visitid.
	 */
	private String mVisitId;
	private boolean mIsVisitStep;
	
	private static final int CHOOSE_COMMODITY = 1;
	
	/**
	 * orderid of the record being edited. A value of 0 or less means the next save inserts a new
	 * row.
	 */
	private int mIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initPara reads the intent first because findViews passes nothing from it but saveInfo
		// later needs the ids. setListeners must follow findViews, since it uses the fields
		// findViews assigns.
		initPara();
		initLayoutAndTitle(R.layout.gm_back_commodity_add_activity, null, null, null, null);
		
		// The boolean that saveInfo returns is ignored here; it shows its own toast on failure.
		initBottomButton("保存", new YXOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				saveInfo();
			}
		}, null, null, null, null, null, null, null, null);
		findViews();
		setListeners();
	}

	/**
	 * 初始化传递数据
	 * @param
	 * void
	 */
	private void initPara()
	{
		// Missing extras give 0 for the ids and false for the visit flag.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mIsVisitStep = getIntent().getBooleanExtra("IsVisitStep", false);
		if(mIsVisitStep)
		{
			mVisitId = PrefsSys.getVisitId();
		}
		else
		{
			mVisitId = null;
		}
	}
	
	/**
	 * 查找页面控件
	 * @param
	 * void
	 */
	private void findViews()
	{
		mEdtBillCode = (EditText)findViewById(R.id.batch_edittext);
		mTxtProductDate = (TextView)findViewById(R.id.date_textview);
		mTxtBackDate = (TextView)findViewById(R.id.returndate_textview);
		mEdtBigNum = (EditText)findViewById(R.id.big_num);
		mTxtBigUnit = (TextView)findViewById(R.id.big_unit);
		mEdtSmallNum = (EditText)findViewById(R.id.small_num);
		mTxtSmallUnit = (TextView)findViewById(R.id.small_unit);
		mEdtBigPrice = (EditText)findViewById(R.id.big_price);
		mTxtBigPriceUnit = (TextView)findViewById(R.id.big_price_unit);
		mEdtSmallPrice = (EditText)findViewById(R.id.small_price);
		mTxtSmallPriceUnit = (TextView)findViewById(R.id.small_price_unit);
		mEdtRemark = (EditText)findViewById(R.id.describe_edittext);
		mCommodityChooseView = (CommonThreeLevelCommodityChooseView)findViewById(R.id.commodity_choose_view);
		// The listener field is set by an instance initializer during construction, so it is
		// non-null by the time onCreate runs.
		mCommodityChooseView.init(this, 0, mCommodityhooseViewListeners);
	}
	
	/**
	 * 设置页面控件监听器
	 * @param
	 * void
	 */
	private void setListeners()
	{
		mTxtProductDate.setOnClickListener(onClickListener);//生产日期
		mTxtBackDate.setOnClickListener(onClickListener);//日退货期
	}
	
	/**
	 * 页面控件监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.date_textview:
				{
					mDateType = 0;
					selDate();
				}
			     break;
				case R.id.returndate_textview:
				{
					mDateType = 1;
					selDate();
				}
			     break;
			}
		}
		
	};
	
	
	/**
	 * 日期选择
	 * @param
	 * void
	 */
	private void selDate()
	{
		String dateStr = null;
		int[] date;
		
		String dateHint = null;
		// The prompt and the starting text are both chosen by mDateType, so one dialog routine
		// serves both date fields.
		if (mDateType == 0)
		{
			dateHint = "生产日期不能超过今天";
			dateStr = mTxtProductDate.getText().toString();
		}
		else
		{
			dateHint = "退货日期不能超过今天";
			dateStr = mTxtBackDate.getText().toString();
		}
		
		// A date already in the field seeds the dialog; an empty field starts it at today.
		if ((dateStr != null) && (dateStr.length() != 0))
		{
			date = GpsUtils.getCurDateBytes(dateStr);
		}
		else
		{
			date = GpsUtils.getCurDateBytes();
		}
	
		// Copied into finals so the anonymous listener can capture them.
		final String initialDate = dateStr;
		final String dateHintMsg = dateHint;
		
		// The month is passed minus one, for example month 5 from getCurDateBytes is handed to the
		// dialog as 4.
		YXDateView dateView = new YXDateView(this, new YXDateView.DateListener()
		{

			public void onDateChange(int year, int month, int day)
			{
				if (!isDateValid(year, month, day))
				{
					new WarningView().toast(AddGMBackCommodityActivity.this, dateHintMsg);
				}
				else
				{
					// The field is rewritten only when the picked date differs from the text the
					// dialog opened with.
					String str = GpsUtils.getDateStr(0, year, month, day);
					if ((initialDate == null) || (!(initialDate.equals(str))))
					{
						if (mDateType == 0)
						mTxtProductDate.setText(str);
						else
						mTxtBackDate.setText(str);
					}
				}
			}

		}, date[0], date[1] - 1, date[2], 0);

		dateView.show();
	}
	
	
	/**
	 * 判断日期是否有效
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 * @return
	 * boolean true 有效
	 * 		   false 失效
	 */
	private boolean isDateValid(int year, int month, int day)
	{
		int date[] = GpsUtils.getCurDateBytes();
		// Compares year, then month, then day against today. With today at month 6 day 10 of the
		// current year, month 6 day 11 fails, while month 5 day 30 and today itself pass.
		if ((year > date[0]) || ((year == date[0]) && (month > date[1]))
				|| ((year == date[0]) && (month == date[1]) && (day > date[2])))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * 保存退货信息
	 * @return
	 * boolean true 保存成功
	 */
	private boolean saveInfo()
	{
		//先判断是否选择了商品
		int commodityid = mCommodityChooseView.getCommodityId();
		// A commodity id of 0 means nothing has been chosen. The checks below run in order, and
		// the first failure shows a toast and stops the save.
		if (commodityid == 0)
		{
			new WarningView().toast(this, "请选择商品");
			return false;
		}
		
		String productDate = "";
		String billCode = "";
		String backDate = "";
		String bigNumStr = "";
		String smallNumStr = "";
		String describe = "";
		String bigPriceStr = "";
		String smallPriceStr = "";
		
		//生产日期
		if(mTxtProductDate != null)
		{
			productDate = mTxtProductDate.getText().toString().trim();
			if (productDate == null || productDate.length() == 0)
			{
				new WarningView().toast(this, "请选择生产日期");
				return false;
			}
		}
		
		//卖场退单号
		if(mEdtBillCode != null)
		{
			billCode = mEdtBillCode.getText().toString().trim();
			if (billCode == null || billCode.length() == 0)
			{
				new WarningView().toast(this, "请输入卖场退单号");
				return false;
			}
		}
		
		//日退货期
		if(mTxtBackDate != null)
		{
			backDate = mTxtBackDate.getText().toString().trim();
			if (backDate == null || backDate.length() == 0)
			{
				new WarningView().toast(this, "请选择退货日期");
				return false;
			}
		}
		
		//大条数
		bigNumStr = mEdtBigNum.getText().toString().trim();
		//小条数
		smallNumStr = mEdtSmallNum.getText().toString().trim();
		// At least one of the two quantity fields must be non-empty.
		if ((bigNumStr == null || bigNumStr.length() == 0)
		    && (smallNumStr == null || smallNumStr.length()==0))
		{
			new WarningView().toast(this, "请输入数量");
			return false;
		}
		else
		{
			// Rejects input such as big "0" with small "0", where both parse to 0.
			if (GpsUtils.strToInt(bigNumStr) == 0 && GpsUtils.strToInt(smallNumStr) == 0)
			{
				new WarningView().toast(this, "数量不能全为0");
				return false;
			}
		}
		
		//单价
		if(mEdtBigPrice != null && mEdtSmallPrice != null)
		{
			bigPriceStr = mEdtBigPrice.getText().toString().trim();
			smallPriceStr = mEdtSmallPrice.getText().toString().trim();
			// At least one price must be entered. Prices are not parsed and are stored as the
			// typed strings.
			if ((bigPriceStr == null || bigPriceStr.length() == 0)
					  && (smallPriceStr == null || smallPriceStr.length()==0))
			{
				new WarningView().toast(this, "请输入价格");
				return false;
			}
			else
			{
				if(bigPriceStr == null)
					bigPriceStr = "";
				if(smallPriceStr == null)
					smallPriceStr = "";
			}
		}
		
		//备注
		if(mEdtRemark != null)
		{
			describe = mEdtRemark.getText().toString().trim();
		}
		if (describe == null || describe.length() == 0)
		{
			describe = "";
		}
		
		// Quantities are stored as ints and prices as strings. type is always 1 here, and visitid
		// may be null.
		ContentValues cv = new ContentValues();
		cv.put("visitid", mVisitId);//visitid
		cv.put("visitstepid", mStepId);//visitstepid
		cv.put("shopid", mShopId);//shopid
		cv.put("id", commodityid);//id
		cv.put("backbillcode", billCode);//backbillcode
		cv.put("bignum", GpsUtils.strToInt(bigNumStr));//bignum
		cv.put("smallnum", GpsUtils.strToInt(smallNumStr));//smallnum
		cv.put("bigprice", bigPriceStr);//bigprice
		cv.put("smallprice", smallPriceStr);//smallprice
		cv.put("productdate", productDate);//productdate
		cv.put("backdate", backDate);//backdate
		cv.put("remark", describe);//remark
		cv.put("type", 1);//type
		
		//保存数据到本地
		if (mIndex > 0)//修改
		{
			BackChangeCommodityDB.getInstance().updateBackCommodityByIndex(mIndex, cv);
			mIndex = 0;
		}
		else//新增
		{
			BackChangeCommodityDB.getInstance().saveBackData(mShopId, mStepId,mVisitId, cv);
		}
		
		//更新卖场退单号
		BackChangeCommodityDB.getInstance().updateAllBillCode(mShopId, mStepId, mVisitId, billCode);
		
		//成功清除数据
		clearData();
		
		new WarningView().toast(this, "保存成功");
		
		return true;
	}
	
	/**
	 * 清除数据
	 * @param
	 * void
	 */
	private void clearData()
	{
		mTxtProductDate.setText("");// 生产日期
		mEdtBillCode.setText("");//卖场退单号
		mTxtBackDate.setText("");//日退货期
		mEdtBigNum.setText("");//条数
		mEdtSmallNum.setText("");
		mEdtBigPrice.setText("");
		mEdtSmallPrice.setText("");
		mEdtRemark.setText("");//备注
	}

	/**
	 * 商品选择监听器
	 */
	private CommonThreeLevelCommodityChooseView.CommonThreeLevelCommodityChooseViewListeners mCommodityhooseViewListeners = new CommonThreeLevelCommodityChooseView.CommonThreeLevelCommodityChooseViewListeners()
	{

		public void selCommodityName()
		{
			//启动商品选择界面
			Intent intent = new Intent();
			// The chooser's sort id tells the selection screen where to start. Its answer returns
			// through onActivityResult under CHOOSE_COMMODITY.
			intent.putExtra("SerialId",mCommodityChooseView.getSortId());
			intent.setClass(AddGMBackCommodityActivity.this, ExpandableSelectCommodityActivity.class);
			startActivityForResult(intent, CHOOSE_COMMODITY);
		}

		public void NotifyCommodityHasChanged()
		{
			int commodityId = mCommodityChooseView.getCommodityId();
			// refreshUnit reads the units for the chooser's current commodity id.
			refreshUnit(commodityId);
		}
	};
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the returned data is checked, not resultCode, so any result that carries extras is
		// applied.
		if(data != null)
		{
			Bundle bundle = data.getExtras();
			if(bundle != null)
			{
				switch(requestCode)
				{
				case CHOOSE_COMMODITY:
					{
						String name = bundle.getString("name");
						String scaleName[] = bundle.getStringArray("ScaleName");
						int id[] = bundle.getIntArray("commodityId");
						int scaleIndex = bundle.getInt("scaleIndex");
						// The returned id array is indexed by the chosen scale, so the id matches
						// the selected scale name.
						int commodityId = id[scaleIndex];
						
						mCommodityChooseView.refreshNameAndScaleView(commodityId, name, scaleIndex, scaleName, id);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * 刷新编辑后退货换货信息
	 * @param cv
	 * void
	 */
	private void refreshView(ContentValues cv)
	{
		// A null record becomes empty strings, which clears the four quantity and price fields.
		if(cv == null)
		{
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
	
	private void refreshUnit(int commodityId)
	{
		String Unit[] = CommodityDB.getInstance().getUnitsByCommodityID(mCommodityChooseView.getCommodityId());
		// With one unit the small-unit inputs are hidden; with two, both rows are shown and
		// labelled. Any other array length leaves the views unchanged.
		if (Unit.length == 1)
		{
			mEdtSmallNum.setVisibility(View.GONE);//smallnum
			mTxtSmallUnit.setVisibility(View.GONE);//smallunit
			mEdtSmallPrice.setVisibility(View.GONE);//smallprice
			mTxtSmallPriceUnit.setVisibility(View.GONE);//smallpriceunit
			
			mTxtBigUnit.setText(Unit[0]);//bigunit
			mTxtBigPriceUnit.setText(getResources().getString(R.string.visit_singleprice) + Unit[0]);//bigpriceunit
		}
		else if (Unit.length == 2)
		{
			mEdtSmallNum.setVisibility(View.VISIBLE);//smallnum
			mTxtSmallUnit.setVisibility(View.VISIBLE);//smallunit
			mEdtSmallPrice.setVisibility(View.VISIBLE);//smallprice
			mTxtSmallPriceUnit.setVisibility(View.VISIBLE);//smallpriceunit
			
			mTxtSmallUnit.setText(Unit[1]);//smallunit
			mTxtSmallPriceUnit.setText(getResources().getString(R.string.visit_singleprice) + Unit[1]);//smallpriceunit
			mTxtBigUnit.setText(Unit[0]);//bigunit
			mTxtBigPriceUnit.setText(getResources().getString(R.string.visit_singleprice) + Unit[0]);//bigpriceunit
		}
	}
	
	/**
	 * 设置界面显示数据
	 * @param cv
	 * void
	 */
	public void refreshViewByInfo(ContentValues cv)
	{
		if(cv != null)
		{
			// Storing orderid here makes the next saveInfo update this record instead of inserting
			// a new one.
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
			
			// The chooser is pointed at the record's commodity before the quantity and price
			// fields are filled.
			mCommodityChooseView.refreshView(id);
			refreshView(cv); //编辑刷新
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Only these three values are kept across recreation. Shop and step ids are read again
		// from the intent by initPara.
		outState.putInt("DateType",mDateType);
		outState.putInt("Index",mIndex);
		outState.putString("VisitId",mVisitId);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		// This runs after onCreate, so the restored visit id replaces the one initPara has just
		// set.
		mDateType = savedInstanceState.getInt("DateType");
		mIndex = savedInstanceState.getInt("Index");
		mVisitId = savedInstanceState.getString("VisitId");
	}
	
}

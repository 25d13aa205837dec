/*
 * Shows the collected rows of one visit step as a list with money fields, a signature preview and
 * up to five bottom buttons, and turns the same rows into a plain-text bill for a Bluetooth
 * printer. The integer mType, from the launching intent, picks the data source and layout: 0, 1
 * and 3 read AdviceOrderDB, and 2 reads BackCommodityDB. onCreate runs initPara, initControlView
 * and initBottomButtonView in that order, but the list is only filled when refreshList or a delete
 * calls resetAdapter. The money fields are saved as one semicolon-joined string in VisitOtherDB
 * under mVisitOtherType, together with the confirm flag mIsConfirm. The parent activity, cast to
 * CheckStoreGroupActivity, gets the row that is tapped or deleted.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.printbill.PrintBillUtilDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.BackCommodityDB;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.OrderRemarkActivity;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculateUtils;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.crm.visit.promotioncase.PromotionPolicyListActivity;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps per-screen state shared by the listeners, the adapter and the public refreshList,
 * setStatus and getSign methods; the static getPrint* and getCommodityStr methods take all their
 * input as arguments and use no instance fields.
 */
public class  CarCollectVerticalActivity extends UniversalUIActivity {
	
	/**
	 * Read from VisitOtherDB in initControlView and rewritten by setEditEnabled; while it equals 1
	 * the text watchers neither check nor save, and the money fields and list are disabled.
	 */
	protected int mIsConfirm;				//是否已经确认		
	private int mShopId; 				//门店ID
	/**
	 * Ordinal of a VisitOtherDB.VisitOtherType chosen in initPara from mType; it is the key for
	 * the saved money string and confirm status, and it goes to SignatureActivity as objId.
	 */
	protected int mVisitOtherType; 		//是否是应收，实收又或者是应退，实退
	/**
	 * Values 0 to 3 select data source, labels, layout and checks; 3 is stored under 2 through
	 * storedType.
	 */
	private int mType; 					//页面的种类是销售还是订单或者是退货
	private int mStepId; 				//步骤ID
	private int mNeedSign; 				//是否需要签名
	private int mNeedPrint; 			//是否需要打印
	/**
	 * Not taken from the intent: initPara sets it to 1 for types 0 and 3, so only those types get
	 * the remark button.
	 */
	private int mNeedRemark; 			//是否需要备注
	private int mNeedCalculate; 		//需要计算促销政策
	/**
	 * Photo id of the saved signature, 0 when none; it decides the print flag and image path, and
	 * onDestroy releases it through removeId2LockList.
	 */
	private int mSignatureId; 			//签名的id
	/**
	 * Parsed from mTotalStr with priceStrToLong; the text watchers compare entered amounts against
	 * it in the same long units.
	 */
	private long mTotalMoney = 0; 			//总的商品金额
	/**
	 * Total string as returned by fillCheckStoreDate; printed as is at the bottom of the bill.
	 */
	private String mTotalStr = ""; 			//总共的字符串
	private Bitmap mBitmap; 			//签名的图片
	private StockCollectAdapter mAdapter; 		//适配器
	private CornerListView mListView; 		//商品列表
	/**
	 * The third bottom slot; the delete listener and refreshList rewrite its label with the local
	 * promotion-case count.
	 */
	private Button mBottomButton; 			//底部促销计算按钮
	
	//以下是主界面的非列表内容
	private EditText mNeedEdit;	
	private EditText mRealEdit; 	
	private EditText mDiscountEdit; 	
	private EditText mPayEdit; 	
	private EditText mPreEdit; 	
	private EditText mKillEdit; 	
	private TextView mNeedText; 	
	private TextView mRealText; 	
	private TextView mDiscountText; 		
	private TextView mPayText; 		
	private TextView mPreText; 		
	private TextView mKillText; 		
	/**
	 * Fifth bottom slot; assigned in setBottomButton even when it stays hidden, so onDateChange
	 * can always set its text.
	 */
	private Button mDateButton;				//送货日期按钮
	private ImageView mImageView; 			//签名的图片
	private TextView mTextView; 			//签名的提示
	
	/**
	 * Rows shown by the adapter and printed on the bill; a list position is an index here, which
	 * the click and long-click listeners rely on.
	 */
	private List<ContentValues> mStockInfo = new ArrayList<ContentValues>();
	/**
	 * Only saved and restored with the instance state; nothing else here reads it.
	 */
	private boolean mIsFinish = false; 		//是否完成
	/**
	 * Set to true by setStatus once a signature photo is found, and kept across instance-state
	 * restore.
	 */
	protected boolean mHaSigned = false; 		//是否已经签名
	/**
	 * Lookup key for the signature photo: shop, SIGN_ORDER type, visit, step, empty other item and
	 * the objId set per type in initPara.
	 */
	private PicSumInfo mPicSumInfo = new PicSumInfo();
		
	
	/* 设置送货日期 */
	private YXOnClickListener deliverDateListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// For type 0 a delivery date is refused while the visit has no type-0 order for this
			// shop.
			if(mType == 0)
			{
			    int num = AdviceOrderDB.getInstance().getOrderNum(mShopId,  PrefsSys.getVisitId(), 0);
			    if(num == 0)
			    {
			    	new WarningView().toast(CarCollectVerticalActivity.this, "当前无订单，无需送货日期");
			    	return;
			    }
			}
		    
			Calendar mCalendar = Calendar.getInstance();
			int mYear, mMonth, mDay;
			// The stored date of this step, empty when none was picked; with nothing stored the
			// dialog opens on tomorrow's day of the current month and year.
			String mStrStartDate = VisitOtherDB.getInstance().getVisitOtherContent(
					PrefsSys.getVisitId(), VisitOtherDB.VisitOtherType.DELIVERDATE.ordinal(), mStepId);

			// A stored date gives year, month and day as parts 0, 1 and 2 of getDateBytes; the
			// month part is reduced by 1 because Calendar months start at 0.
			mYear = ((mStrStartDate.length() == 0) ? (mCalendar.get(Calendar.YEAR))
					: (GpsUtils.getDateBytes(mStrStartDate)[0]));

			mMonth = ((mStrStartDate.length() == 0) ? (mCalendar.get(Calendar.MONTH))
					: (GpsUtils.getDateBytes(mStrStartDate)[1] - 1));

			mDay =  ((mStrStartDate.length() == 0) ? (mCalendar.get(Calendar.DATE) + 1)
					: (GpsUtils.getDateBytes(mStrStartDate)[2]));
		
			new YXDateView(CarCollectVerticalActivity.this, new YXDateView.DateListener() {
				
				@Override
				public void onDateChange(int year, int month, int day) {
					// Builds a year-month-day string with month and day padded to two digits by
					// the "00" pattern, so 7 becomes 07.
					StringBuffer sb = new StringBuffer();
					String pattern = "00";
					
					DecimalFormat decimal = new DecimalFormat(pattern);
					
					sb.append(year);
					sb.append("-");
					sb.append(decimal.format(month));
					sb.append("-");
					sb.append(decimal.format(day));

					String str = sb.toString();
					
					// The button drops the first two characters, so a four-digit year shows as two
					// digits while the full string is what gets saved.
					mDateButton.setText(str.subSequence(2, str.length()).toString());
					
					// The delivery-date row of this step and visit is updated, or added when
					// there is none; other rows of the step, such as the remark, stay.
					VisitOtherDB.getInstance().saveVisitOtherContent(PrefsSys.getVisitId(), mStepId,
							VisitOtherDB.VisitOtherType.DELIVERDATE.ordinal(), str);
				}
			}, mYear, mMonth, mDay);
		}
		
	};
	
	/* 打印按钮 */
	private YXOnClickListener printClickListener1 = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Nothing is printed for an empty list; type 2 shows the no-return message, other
			// types the no-order message.
			if(mStockInfo.size() == 0)
			{
				new WarningView().toast(CarCollectVerticalActivity.this, mType == 2 ?
						R.string.ordermanage_collectverticalactivity_noback_cannot_print :
						R.string.ordermanage_collectverticalactivity_noorder_cannot_print);
				return;
			}
			// The bill is built from the rows and total now in memory, with mType passed directly,
			// so type 3 gets its own heading but no amount label at the bottom.
			String printerStr = getPrintStr(mShopId, mStockInfo, mTotalStr, mType);
			String imagePath = "";
			int flag = 0;
			// With a signature, flag 1 and the image path of the signature id plus ".dat" under
			// FILE_IMAGE_DIR are passed; otherwise flag 0 and an empty path.
			if(mSignatureId > 0)
			{
				flag = 1;
				imagePath = Constant.FILE_IMAGE_DIR + mSignatureId + ".dat";
			}
			PrintBillUtilDB.getInstance().StartBluetooth(printerStr, CarCollectVerticalActivity.this, flag, imagePath);
		}		
	};
	/* 签名确认 */
	private YXOnClickListener signClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) 
		{
			// A signature needs rows first. Types 0 and 1 count orders of their own type, type 3 with 2, and
			// type 2 counts returned goods.
			if(mType == 0 ||
					mType == 1)
			{				 
				int num = AdviceOrderDB.getInstance().getOrderNum(mShopId, 
						PrefsSys.getVisitId(), mType);
				if(num == 0)
				{
					new WarningView().toast(CarCollectVerticalActivity.this,
							R.string.ordermanage_collectverticalactivity_noorder_cannot_sign);
					return;
				}
			}
			
			if(mType == 2)
			{
				int num = BackCommodityDB.getInstance().getBackCommodityNum();
				if(num == 0)
				{
					new WarningView().toast(CarCollectVerticalActivity.this,
							R.string.ordermanage_collectverticalactivity_noback_cannot_sign);
					return;
				}
			}
			
			if(mType == 3)
			{
				int num = AdviceOrderDB.getInstance().getOrderNum(mShopId, PrefsSys.getVisitId(),
						2);
				if(num == 0)
				{
					new WarningView().toast(CarCollectVerticalActivity.this,
							R.string.ordermanage_collectverticalactivity_noorder_cannot_sign);
					return;
				}
			}
				
			
			
    		// The extras match the key fields set on mPicSumInfo in initPara, which getPhotoId
    		// later uses to find the signature in initControlView and setStatus.
    		Intent intent = new Intent();
			intent.putExtra("PicType", PhotoType.SIGN_ORDER.ordinal());
			intent.putExtra("shopId", mShopId);
			intent.putExtra("objId", mVisitOtherType);
			intent.putExtra("stepId", mStepId);
			intent.setClass(CarCollectVerticalActivity.this, SignatureActivity.class);
			startActivity(intent);
		}		
	};
	
	/* 底部按钮初始化 */
	private void setBottomButton(int btn1str, View.OnClickListener btn1Listener,
                                 int btn2str, View.OnClickListener btn2Listener,
                                 int btn3str, View.OnClickListener btn3Listener,
                                 int btn4str, View.OnClickListener btn4Listener,
            String btn5str,View.OnClickListener btn5Listener) 
	{
		// A slot is shown and wired only when its listener is non-null; with a null listener the
		// string id is ignored and the button keeps its layout state.
		findViewById(R.id.button_bottom_child).setVisibility(View.VISIBLE);
		Button btn1 = (Button) findViewById(R.id.button_bottom_child_1);
		if (btn1Listener != null) 
		{
			btn1.setText(btn1str);
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(btn1Listener);
		}

		Button btn2 = (Button) findViewById(R.id.button_bottom_child_2);
		if (btn2Listener != null) 
		{
			btn2.setText(btn2str);
			btn2.setVisibility(View.VISIBLE);
			btn2.setOnClickListener(btn2Listener);
		}

		// Assigned before the null check so mBottomButton is never null afterwards, even for
		// screens without the calculate button.
		mBottomButton = (Button) findViewById(R.id.button_bottom_child_3);
		if (btn3Listener != null) 
		{
			mBottomButton.setText(btn3str);
			mBottomButton.setVisibility(View.VISIBLE);
			mBottomButton.setOnClickListener(btn3Listener);
		}
		
		Button btn4 = (Button) findViewById(R.id.button_bottom_child_4);
		if (btn4Listener != null) 
		{
			btn4.setText(btn4str);
			btn4.setVisibility(View.VISIBLE);
			btn4.setOnClickListener(btn4Listener);
		}
		
		mDateButton = (Button) findViewById(R.id.button_bottom_child_5);
		if (btn5Listener != null) 
		{
			mDateButton.setText(btn5str);
			mDateButton.setVisibility(View.VISIBLE);
			mDateButton.setOnClickListener(btn5Listener);
		}
	}

	/* 底部按钮初始化类 */
	private void initBottomButtonView() 
	{
		int printStr = R.string.visit_print;
		int signStr = R.string.visit_sign_confirm;
		
		// The stored delivery date is read with a null third argument, unlike the step-specific
		// read in deliverDateListener; a non-empty value is shown without its first two
		// characters.
		String date = VisitOtherDB.getInstance().getOtherSingleContent(PrefsSys.getVisitId(),
				VisitOtherDB.VisitOtherType.DELIVERDATE.ordinal(), null);
		
		if(mType == 0)
		{
			// Type 0 gets every slot that its flags allow, including remark and the always-wired
			// delivery date button.
			setBottomButton(
					(mNeedPrint == 1) ? printStr : 0,
					(mNeedPrint == 1) ? printClickListener1 : null,
					 (mNeedRemark == 1) ? R.string.visit_remark : 0,
	                 (mNeedRemark == 1) ? remarkClickListener : null,
	                 (mNeedCalculate == 1) ? R.string.visit_promotionpolicycalculateactivity_calculate2 : 0,
	                 (mNeedCalculate == 1) ? calculateClickListener : null,
	                 (mNeedSign == 1) ? signStr : 0,
	                 (mNeedSign == 1) ? signClickListener : null,
	                 (date != null && date.length() > 0) ? date.subSequence(2, date.length()).toString() :
	                	 getResources().getString(R.string.visit_deliver_date), 
	                	 deliverDateListener);
		}
		else if((mType == 1))
		{
			// Types 1 and 2 pass no remark listener and a null date listener, so those two slots
			// stay as the layout has them.
			setBottomButton(
					(mNeedPrint == 1) ? printStr : 0,
					(mNeedPrint == 1) ? printClickListener1 : null, 0,
					null, 
					(mNeedCalculate == 1) ? R.string.visit_promotionpolicycalculateactivity_calculate2 : 0,
	                (mNeedCalculate == 1) ? calculateClickListener : null,
	                (mNeedSign == 1) ? signStr : 0,
	                (mNeedSign == 1) ? signClickListener : null, 
	                "", null);
		}
		else if((mType == 2))
		{
			setBottomButton(
					(mNeedPrint == 1) ? printStr : 0,
					(mNeedPrint == 1) ? printClickListener1 : null, 0,
					null, 
					(mNeedCalculate == 1) ? R.string.visit_promotionpolicycalculateactivity_calculate2 : 0,
	                (mNeedCalculate == 1) ? calculateClickListener : null,
	                (mNeedSign == 1) ? signStr : 0,
	                (mNeedSign == 1) ? signClickListener : null, 
	                "", null);
		}else if (mType == 3)
		{
			// Type 3 gets remark but no delivery date button.
			setBottomButton(
					(mNeedPrint == 1) ? printStr : 0,
					(mNeedPrint == 1) ? printClickListener1 : null,
					(mNeedRemark == 1) ? R.string.visit_remark : 0,
	                (mNeedRemark == 1) ? remarkClickListener : null,
	                (mNeedCalculate == 1) ? R.string.visit_promotionpolicycalculateactivity_calculate2 : 0,
	                (mNeedCalculate == 1) ? calculateClickListener : null,
	                (mNeedSign == 1) ? signStr : 0,
	                (mNeedSign == 1) ? signClickListener : null, 
	                "", null);
		}	
	}
	
	/* 计算 */
	private YXOnClickListener calculateClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("ShopId", mShopId);
			// storedType sends 2 for screen type 3, so the policy list works on the same stored
			// rows as type 2.
			intent.putExtra("type", storedType());
			intent.setClass(CarCollectVerticalActivity.this, PromotionPolicyListActivity.class);
			startActivity(intent);
		}

	};
	
	/* 订单备注 */
	private YXOnClickListener remarkClickListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			
			 Intent intent = new Intent();
			 // The remark screen gets only the step id.
			 intent.putExtra("StepId", mStepId);
			 intent.setClass(CarCollectVerticalActivity.this, OrderRemarkActivity.class);
			 startActivity(intent);
		}
	};
	
	/* 删除列表数据 */
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent,
				View view, final int index, long id) {

			// Long press asks for confirmation; all deletion and refresh work runs only in the
			// dialog's confirm callback.
			String mMsgHint = getResources().getString(R.string.visit_delrecord);

			DialogView dv = new DialogView(CarCollectVerticalActivity.this,
					new DialogView.ConfirmListener() {
						@Override
						public void onClick() {

							// index is the list position, which matches the row index in
							// mStockInfo because the adapter reads that list directly.
							ContentValues cv = mStockInfo.get(index);
							int commodityID = cv.getAsInteger("commodityid");
							String commodityType = cv.getAsString("commoditytype");
							// Looked up for every type; for types 0 and 3 it does not change which
							// rows are deleted.
							int hasTerm = CommodityDB.getInstance()
									.getCommodityDatailInfo(commodityID).getHasTerm();
							if (mType == 0
									|| mType == 1
									|| mType == 3) {
								// Rows whose commoditytype is "1" are not deleted from the order
								// table here; a null type counts as deletable.
								if (commodityType == null
										|| (commodityType != null &&!commodityType.equals("1"))) 
								{
									// Types 0 and 3, and items without a term, delete every row of
									// that commodity, type, visit and stored type; only a type-1
									// item with a term deletes the single batch named by
									// productcode.
									if (mType == 0
											|| mType == 3
											|| (hasTerm == 0)) {
										DBUtils.getInstance().delete("table_work_adviceorder",
												"commodityid = ? and commoditytype = ? and visitid = ? and type = ?",
														new String[] {
																Integer.toString(commodityID),
																commodityType,
																PrefsSys.getVisitId(),
																Integer.toString(storedType()) });
									} else {
										// Only type 1 reaches this branch, so mType here equals
										// storedType().
										String batch = cv.getAsString("productcode");
										DBUtils.getInstance().delete("table_work_adviceorder",
												"commodityid = ? and commoditytype = ? and visitid = ? and productcode = ? and type = ?",
														new String[] {
																Integer.toString(commodityID),
																commodityType,
																PrefsSys.getVisitId(),
																batch,
																Integer.toString(mType) });

									}
								}
								// When promotion calculation is on and the row is not of type "2",
								// executed policies of the stored type are cancelled and the
								// fixed-policy count is recomputed, saved to prefs and shown as
								// label(count), e.g. a count of 3 gives the label followed by (3).
								if (mNeedCalculate == 1) {
									if (commodityType == null
											|| (commodityType != null && !commodityType.equals("2"))) {
										PromotionCalculatedDB.getInstance()
												.cancleExcutedPolicy(storedType());
										ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
										int count = PromotionCalculateUtils
												.getFixedPolicyList(promotionCaseList,
														mShopId);
										PrefsSys.setLocalPromotionCaseCount(count);
										String calculateCount = new StringBuilder(
												getResources()
														.getString(
																R.string.visit_promotionpolicycalculateactivity_calculate2))
												.append("(")
												.append(PrefsSys.getLocalPromotionCaseCount())
												.append(")").toString();
										mBottomButton.setText(calculateCount);
									}
								}

							}

							/* 退货的部分 */
							else if (mType == 2) {
								// Return rows are deleted by commodity, batch and visit together.
								int commodityid = cv.getAsInteger("commodityid");
								String batch = cv.getAsString("productcode");
								DBUtils.getInstance().DeleteDataByCondition(
										"table_work_backcommodity",
										"commodityid", commodityid, "productcode", batch, "visitid",
										PrefsSys.getVisitId());

							}

							// The list is reloaded from the database before money is recounted and
							// the views refresh, so the adapter never shows the deleted row.
							resetAdapter();
							// Extra money recount for regular rows ("0") of non-return types.
							if (commodityType != null
									&& commodityType.equals("0")
									&& mType != 2) {
								AdviceOrderDB.getInstance().carSalesMoneyCount(
										storedType());
							}
							mAdapter.notifyDataSetChanged();
							setEditTextView();
							// Deleting a row reopens editing: setEditEnabled(true) sets mIsConfirm
							// to 0 and saves status 0.
							setEditEnabled(true);
							// The host must be a CheckStoreGroupActivity; it receives the deleted
							// row's values and is marked modified.
							CheckStoreGroupActivity parentActivity = (CheckStoreGroupActivity) getParent();
							parentActivity.setIsModity(true);
							parentActivity.setStockContentValues(cv);
						}
					}, mMsgHint);
			dv.show();
			dv.setConfirmBtnText(R.string.delete);
			// Returning true marks the long press as handled, so the item click listener does not
			// also fire.
			return true;
		}

	};
	
	/* 初始化onCreate */
	protected void onCreate(Bundle savedInstanceState) {
		// initPara must run first, since initControlView needs mPicSumInfo and mVisitOtherType and
		// initBottomButtonView needs the flags and mType.
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(
				R.layout.visit_collect_carsale_vetivcal_activity, 0, 0, null,
				null);
		initPara();
		initControlView();
		initBottomButtonView();
	}
	
	/* 获得是否已经签名 */
	public boolean getSign()
	{
		return mHaSigned;
	}
	
	/* 初始化参数 */
	private void initPara() {
		// Missing extras default to 0, which selects type 0 and turns off print, sign and
		// calculate.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mType = getIntent().getIntExtra("Type", 0);
		mNeedPrint = getIntent().getIntExtra("NeedPrint", 0);
		mNeedSign = getIntent().getIntExtra("NeedSign", 0);
		mNeedCalculate = getIntent().getIntExtra("NeedCalculate", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		// Only the count of fixed policies is kept, in prefs, for the calculate button label; the
		// filled list is dropped.
		if (mNeedCalculate == 1) {
			ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
			int count = PromotionCalculateUtils.getFixedPolicyList(
					promotionCaseList, mShopId);
			PrefsSys.setLocalPromotionCaseCount(count);
		}

		// 获得photoSumInfo
		mPicSumInfo.setEventFlag(mShopId);
		mPicSumInfo.setPicType(PhotoType.SIGN_ORDER.ordinal());
		mPicSumInfo.setVisitId(PrefsSys.getVisitId());
		mPicSumInfo.setStepId(mStepId);
		mPicSumInfo.setOtherItem("");

		// Each type picks its own VisitOtherType as objId and money key; a type outside 0 to 3
		// leaves mVisitOtherType at 0.
		if (mType == 0) {
			mNeedRemark = 1;
			mPicSumInfo
					.setObjId(VisitOtherDB.VisitOtherType.ORDERMONEYSTR
							.ordinal());
			mVisitOtherType = VisitOtherDB.VisitOtherType.ORDERMONEYSTR.ordinal();
		} else if (mType == 1) {
			mPicSumInfo.setObjId(VisitOtherDB.VisitOtherType.SALEMONEYSTR
					.ordinal());
			mVisitOtherType = VisitOtherDB.VisitOtherType.SALEMONEYSTR.ordinal();
		} else if (mType == 2) {
			mPicSumInfo
					.setObjId(VisitOtherDB.VisitOtherType.RETURNMONEYSTR
							.ordinal());
			mVisitOtherType = VisitOtherDB.VisitOtherType.RETURNMONEYSTR.ordinal();
		} else if (mType == 3) {
			mNeedRemark = 1;
			mPicSumInfo
					.setObjId(VisitOtherDB.VisitOtherType.ADVANCEORDERSTR
							.ordinal());
			mVisitOtherType = VisitOtherDB.VisitOtherType.ADVANCEORDERSTR.ordinal();
		}
	}
	
	/** 预订单 (screen type 3) keeps its rows, cases and money under type 2. */
	private int storedType() {
		return mType == 3 ? 2 : mType;
	}

	/* 更新列表 */
	private void resetAdapter() {
		// Types 0 and 1 load rows and total with their own type, recount money and hand the list
		// to fillGiftOrderData under the same type.
		if ((mType == 0)
				|| (mType == 1)) {
			mTotalStr = AdviceOrderDB.getInstance().fillCheckStoreDate(
					mStockInfo, mType);
			Log.v("订单总金额：", mTotalStr);
			mTotalMoney = GpsUtils.priceStrToLong(mTotalStr);

			AdviceOrderDB.getInstance().carSalesMoneyCount(mType);
			PromotionCalculatedDB.getInstance().fillGiftOrderData(mStockInfo,
					mType);
		} else if (mType == 2) {
			// Returns read BackCommodityDB for rows and total and refresh its own total money
			// instead of calling carSalesMoneyCount.
			mTotalStr = BackCommodityDB.getInstance().fillCheckStoreDate(
					mStockInfo);
			Log.v("应退：", mTotalStr);
			mTotalMoney = GpsUtils.priceStrToLong(mTotalStr);

			BackCommodityDB.getInstance().refreshTotalMoney();
			PromotionCalculatedDB.getInstance().fillGiftOrderData(mStockInfo,
					mType);
		}

		else if (mType == 3) {
			// Type 3 reads list and gift rows, and counts its money, under type 2.
			mTotalStr = AdviceOrderDB.getInstance().fillCheckStoreDate(
					mStockInfo, 2);
			Log.v("订单总金额：", mTotalStr);
			mTotalMoney = GpsUtils.priceStrToLong(mTotalStr);

			AdviceOrderDB.getInstance().carSalesMoneyCount(2);
			PromotionCalculatedDB.getInstance().fillGiftOrderData(mStockInfo,
					2);
		}
	}
	
	/* 初始化控件 */
	private void initControlView() {
		
		mListView = (CornerListView) findViewById(R.id.listview);
		mImageView = (ImageView) findViewById(R.id.imageview_signature);
		mTextView = (TextView) findViewById(R.id.textview_signature);
		// A photo id of 0 means no signature, so the preview image and its hint are hidden.
		mSignatureId = PhotoMsgDB.getInstance().getPhotoId(mPicSumInfo);
		if (mSignatureId == 0) {
			mTextView.setVisibility(View.GONE);
			mImageView.setVisibility(View.GONE);
		} else {
			mTextView.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.VISIBLE);
			mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
			mImageView.setImageBitmap(mBitmap);

		}
		mAdapter = new StockCollectAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(delectDataListener);
		// Tapping a row hands its values to the parent, marks it modified and switches the parent
		// to page 0.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				ContentValues cv = mStockInfo.get(index);
				CheckStoreGroupActivity activity = (CheckStoreGroupActivity) getParent();
				activity.setStockContentValues(cv);
				activity.setIsModity(true);
				activity.comeToPage0();
			}
		});

		TableRow roTableRow = (TableRow) findViewById(R.id.row_discount);
		TableRow preTableRow = (TableRow) findViewById(R.id.row_prestore);
		mNeedEdit = (EditText) findViewById(R.id.edit_need_money);
		mRealEdit = (EditText) findViewById(R.id.edit_real_money);
		mDiscountEdit = (EditText) findViewById(R.id.edit_discount_money);
		mPayEdit = (EditText) findViewById(R.id.edit_this_money);
		mPreEdit = (EditText) findViewById(R.id.edit_pre_money);
		mKillEdit = (EditText) findViewById(R.id.edit_kill_money);

		mNeedText = (TextView) findViewById(R.id.text_need);
		mRealText = (TextView) findViewById(R.id.text_real);
		mDiscountText = (TextView) findViewById(R.id.text_zero);
		mPayText = (TextView) findViewById(R.id.text_this);
		mPreText = (TextView) findViewById(R.id.prestore_zero);
		mKillText = (TextView) findViewById(R.id.text_prestore);
		// The confirm status saved for this money key decides below whether fields and list start
		// disabled.
		mIsConfirm = VisitOtherDB.getInstance().getOtherSingleStatus(
				PrefsSys.getVisitId(),mVisitOtherType,null);
		// Orders (types 0 and 3) hide the discount and prestore rows and keep only the received
		// amount editable until confirmed.
		if (mType == 0
				|| mType == 3) {
			mNeedText.setText("应收:");
			mRealText.setText("本次收款:");

			roTableRow.setVisibility(View.GONE);
			preTableRow.setVisibility(View.GONE);
			if (mIsConfirm == 1) {
				mRealEdit.setEnabled(false);
				mListView.setEnabled(false);
			}
		} else if (mType == 1) {
			mNeedText.setText("应收:");
			mRealText.setText("实收:");
			roTableRow.setVisibility(View.VISIBLE);
			preTableRow.setVisibility(View.VISIBLE);
			if (mIsConfirm == 1) {
				mRealEdit.setEnabled(false);
				mPayEdit.setEnabled(false);
				mKillEdit.setEnabled(false);
				mListView.setEnabled(false);
			}

		} else if (mType == 2) {
			roTableRow.setVisibility(View.VISIBLE);
			preTableRow.setVisibility(View.VISIBLE);
			mNeedText.setText("应退:");
			mRealText.setText("实退:");
			mDiscountText.setText("抹零:");
			mPayText.setText("本次退款:");
			mPreText.setText("预收余额:");
			mKillText.setText("转预收:");

			if (mIsConfirm == 1) {
				mRealEdit.setEnabled(false);
				mPayEdit.setEnabled(false);
				mKillEdit.setEnabled(false);
				mListView.setEnabled(false);
			}
		}

		setEditListener();
	}

	/* 设置编辑框的相关监听 */
	private void setEditListener() 
	{
		// The focus listener does nothing.
		mRealEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		// onTextChanged keeps the new text in temp and afterTextChanged reads it; every setText
		// inside these watchers re-enters the same watcher with the new text.
		mRealEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = temp.toString();
				long realMoney = GpsUtils.priceStrToLong(value);
				// Difference between the total and the entered amount, e.g. a total of 1000 and an
				// entry of 800 gives 200 in the discount field.
				long discount = mTotalMoney - realMoney;

				// Too large an entry is cleared for types 0, 3 and 2, while type 1 resets it to
				// the shown total; once confirmed no check runs.
				if ((mIsConfirm != 1)
						&& ((mType == 0 || mType == 3))
						&& (realMoney > mTotalMoney)) {
					mRealEdit.setText("");
					new WarningView().toast(CarCollectVerticalActivity.this,
							"本次收款金额不能大于应收金额, 请重新输入");
				} else if ((mIsConfirm != 1)
						&& (mType == 1)
						&& (discount < 0)) {
					mRealEdit.setText(mNeedEdit.getText().toString());
					new WarningView().toast(CarCollectVerticalActivity.this,
							"实收金额不能大于应收金额, 请重新输入");

				} else if ((mIsConfirm != 1)
						&& (mType == 2)
						&& (realMoney > mTotalMoney)) {
					mRealEdit.setText("");
					new WarningView().toast(CarCollectVerticalActivity.this,
							"实退金额不能大于应退金额, 请重新输入");

				} else {
					mDiscountEdit.setText(GpsUtils.longToPriceStr(discount));
					if (mIsConfirm != 1) {
						String moneyStr = GpsUtils.longToPriceStr(mTotalMoney);
						// Type 0 saves "total;real", every other type "total;real;pay;kill", the
						// order setEditTextView reads back by index.
						if (mType == 0) {
							moneyStr = moneyStr + ";" + value;
						} else {
							moneyStr = moneyStr + ";" + value + ";"
									+ mPayEdit.getText().toString() + ";"
									+ mKillEdit.getText().toString();
						}
						// The current confirm flag is written back with the string, so saving
						// never changes the confirm status.
						VisitOtherDB.getInstance().setOtherSingleContent(
								PrefsSys.getVisitId(), mVisitOtherType, moneyStr,
								mIsConfirm, null);

					}
				}
			}
		});

		mPayEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = temp.toString();
				// Nothing is checked or saved once the screen is confirmed.
				if ((mIsConfirm != 1)) {

					String moneyStr = GpsUtils.longToPriceStr(mTotalMoney);
					long payMoney = GpsUtils.priceStrToLong(value);
					long realMoney = GpsUtils.priceStrToLong(mRealEdit.getText()
							.toString());
					// An amount above the real amount clears the field; types 1 and 2 stop with a
					// message, other types go on with the remaining checks and the save.
					if ((payMoney > realMoney)) {
						mPayEdit.setText("");
						if (mType == 1) {
							new WarningView().toast(CarCollectVerticalActivity.this,
									"本次收款金额不能大于实收金额, 请重新输入");
							return;
						} else if (mType == 2) {
							new WarningView().toast(CarCollectVerticalActivity.this,
									"本次退款金额不能大于实退金额, 请重新输入");
							return;
						}

					}
					long killMoney = GpsUtils.priceStrToLong(mKillEdit
							.getText().toString());

					// The kill amount must fit in what is left of the real amount after this
					// payment, e.g. real 500 and pay 300 leave room for 200.
					if ((killMoney > (realMoney - payMoney))) {
						mPayEdit.setText("");
						if (mType == 1) {
							new WarningView()
									.toast(CarCollectVerticalActivity.this,
											"预收冲抵不能大于实收减去本次收款, 请重新输入");
							return;
						} else if (mType == 2) {
							new WarningView()
									.toast(CarCollectVerticalActivity.this,
											"转预收不能大于实退金额减去本次退款, 请重新输入");
							return;
						}

					}
					// Saved as total;real;pay;kill, the same order as the other two watchers.
					moneyStr = moneyStr + ";"
							+ mRealEdit.getText().toString() + ";" + value
							+ ";" + mKillEdit.getText().toString();

					VisitOtherDB.getInstance().setOtherSingleContent(
							PrefsSys.getVisitId(), mVisitOtherType, moneyStr,
							mIsConfirm, null);
				}
			}
		});

		mKillEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = temp.toString();
				if ((mIsConfirm != 1)) {
					String moneyStr = GpsUtils.longToPriceStr(mTotalMoney);
					long killMoney = GpsUtils.priceStrToLong(value);
					long payMoney = GpsUtils.priceStrToLong(mPayEdit.getText()
							.toString());
					long realMoney = GpsUtils.priceStrToLong(mRealEdit.getText()
							.toString());
					// The allowed kill amount for type 1 is the visit balance plus the kill value
					// saved earlier at index 3, e.g. a balance of 100 and a saved 40 allow up to
					// 140.
					String balance = VisitOtherDB.getInstance()
							.getVisitedBalanceMoney(PrefsSys.getVisitId(),
									mShopId);
					long balanceMoney = GpsUtils.priceStrToLong(balance);
					ArrayList<String> strList = VisitOtherDB.getInstance()
							.getMoneyInfo(PrefsSys.getVisitId(),
									mVisitOtherType, null);
					if (strList != null && strList.size() > 3) {
						balanceMoney += GpsUtils.priceStrToLong(strList.get(3));
					}
					if ((mType == 1)
							&& (killMoney > balanceMoney)) {
						mKillEdit.setText("");
						new WarningView().toast(CarCollectVerticalActivity.this,
								"预收冲抵不能大于预收余额, 请重新输入");

					} else {
						// Both types also need kill not above real minus pay; only types 1 and 2
						// stop with a message.
						if ((killMoney > (realMoney - payMoney))) {
							mKillEdit.setText("");
							if (mType == 1) {
								new WarningView()
										.toast(CarCollectVerticalActivity.this,
												"预收冲抵不能大于实收减去本次收款, 请重新输入");
								return;
							} else if (mType == 2) {
								new WarningView()
										.toast(CarCollectVerticalActivity.this,
												"转预收不能大于实退金额减去本次退款, 请重新输入");
								return;
							}

						}
						moneyStr = moneyStr + ";"
								+ mRealEdit.getText().toString() + ";"
								+ mPayEdit.getText().toString() + ";" + value;

						// After saving, the balance is read again and shown in the prestore field.
						VisitOtherDB.getInstance().setOtherSingleContent(
								PrefsSys.getVisitId(), mVisitOtherType,
								moneyStr, mIsConfirm, null);
						balance = VisitOtherDB.getInstance()
								.getVisitedBalanceMoney(PrefsSys.getVisitId(),
										mShopId);
						mPreEdit.setText(balance);
					}
				}
			}
		});
	}
	
	/*	 初始化界面，设置文本框的内容 */
	private void setEditTextView() {
		// Saved parts by index: 0 total, 1 real amount, 2 this payment, 3 kill; with nothing saved
		// only the balance is shown.
		ArrayList<String> moneyStr = VisitOtherDB.getInstance().getMoneyInfo(
				PrefsSys.getVisitId(), mVisitOtherType, null);
		if (moneyStr.size() <= 0) {
			String balance = VisitOtherDB.getInstance()
					.getVisitedBalanceMoney(PrefsSys.getVisitId(), mShopId);
			mPreEdit.setText(balance);
		} else {
			mNeedEdit.setText(moneyStr.get(0));
			// With only the total saved, types 1 and 2 start with real equal to the total and zero
			// discount, while types 0 and 3 leave real empty.
			if (moneyStr.size() > 1) {
				mRealEdit.setText(moneyStr.get(1));
			} else {
				if ((mType == 1)
						|| (mType == 2)) {
					mRealEdit.setText(mNeedEdit.getText().toString());
					mDiscountEdit.setText("0.00");
				} else if (mType == 0
						|| mType == 3) {
					mRealEdit.setText("");
				}
			}
			String Amoney = "";
			String BMoney = "";
			if ((mType == 1)
					|| (mType == 2)) {
				if (moneyStr.size() > 1) {
					// Discount is total minus real, e.g. saved parts 1000 and 800 give 200.
					long discount = GpsUtils.priceStrToLong(moneyStr.get(0))
							- GpsUtils.priceStrToLong(moneyStr.get(1));
					mDiscountEdit.setText(GpsUtils.longToPriceStr(discount));
				} else {
					mDiscountEdit.setText("0.00");
				}

				if (moneyStr.size() > 2) {
					Amoney = moneyStr.get(2);
				}
				mPayEdit.setText(Amoney);

				if (moneyStr.size() > 3) {
					BMoney = moneyStr.get(3);
				}
				mKillEdit.setText(BMoney);

				String balance = VisitOtherDB.getInstance()
						.getVisitedBalanceMoney(PrefsSys.getVisitId(), mShopId);
				mPreEdit.setText(balance);
			}
		}
	}
	
	/* OnDestroy */
	protected void onDestroy() {
		super.onDestroy();
		// A signature loaded in this screen is released when it is destroyed.
		if (mSignatureId != 0) {
			PhotoUtil.getInstance().removeId2LockList(mSignatureId);
		}
	}
	
	/* 刷新列表 */
	public void refreshList() {
		// Rows and totals are reloaded before the adapter is notified and before the money fields
		// are read back.
		resetAdapter();
		mAdapter.notifyDataSetChanged();
		setEditTextView();

		// The label uses the count in prefs, which initPara and the delete listener keep updated.
		if (mNeedCalculate == 1) {
			String calculateCount = new StringBuilder(
					getResources().getString(
							R.string.visit_promotionpolicycalculateactivity_calculate2))
					.append("(").append(PrefsSys.getLocalPromotionCaseCount())
					.append(")").toString();
			mBottomButton.setText(calculateCount);
		}
	}
	
	/* 刷新状态 */
	public void setStatus() {
		// A found signature marks the screen signed, locks list and money fields, hides the fourth
		// bottom button and saves confirm status 1 through setEditEnabled; finding none does not
		// unlock anything.
		mSignatureId = PhotoMsgDB.getInstance().getPhotoId(mPicSumInfo);
		if (mSignatureId == 0) {
			mTextView.setVisibility(View.GONE);
			mImageView.setVisibility(View.GONE);
		} else {
			mTextView.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.VISIBLE);
			mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
			mImageView.setImageBitmap(mBitmap);
			mHaSigned = true;
			mListView.setEnabled(false);
			Button btn = (Button) findViewById(R.id.button_bottom_child_4);
			btn.setVisibility(View.GONE);
			setEditEnabled(false);

		}
	}
	
	/*	获得打印的内容 */
	public static String getPrintStr(int shopId,List<ContentValues>salesInfo, 
			   String moneyStr, int type) {

		// The bill is head, item lines and summary, followed by one blank line.
		StringBuffer sb = new StringBuffer("");
		String headStr = getPrintStrHead(shopId, type);
		// One has-term flag from BackCommodityDB applies to the whole bill and is only used for
		// type 2 rows.
		boolean isHasTerm = BackCommodityDB.getInstance().isHasTerm();
		String middleStr = getPrintStrMiddle(salesInfo,isHasTerm, type);
		String bottomStr = getPrintStrBottom(moneyStr, type);

		sb.append(headStr);
		sb.append(middleStr);
		sb.append(bottomStr);
		sb.append("\n");

		return sb.toString();
	}

	/* 打印头部 */
	public static String getPrintStrHead(int shopId,int type) {

		StringBuffer sb = new StringBuffer("");

		String shopName = ShopDB.getInstance().getShopName(shopId);

		String billTypeName = "";

		// Heading names per type 0 to 3; any other type gets an empty name.
		if (type == 0) {
			billTypeName = "订单";
		} else if (type == 1) {
			billTypeName = "销售";
		} else if (type == 2) {
			billTypeName = "退货订单";
		} else if (type == 3) {
			billTypeName = "电话订单";
		}

		sb.append("\n");
		sb.append("\n");
		sb.append("          " + billTypeName + "单据" + "\n");
		sb.append("业务员：" + PrefsSys.getUserName() + "\n");
		sb.append("门店名称：" + shopName + "\n");
		sb.append("时间：" + GpsUtils.getDateTime() + "\n");

    	// A line of asterisks, then column titles for quantity, unit price and subtotal.
    	sb.append("******************************" + "\n");
        sb.append("数量     ");
        sb.append("单价        ");
		sb.append("小计");
        sb.append("\n");

		return sb.toString();
	}
	
	/* 打印底部信息 */
	public static String getPrintStrBottom(String moneyStr, int type) {

		StringBuffer sb = new StringBuffer("");

		String billTypeName = "";

		// Only types 0, 1 and 2 get an amount label; type 3 prints the summary with an empty
		// label.
		if (type == 0) {
			billTypeName = "订单金额";
		} else if (type == 1) {
			billTypeName = "销售金额";
		} else if (type == 2) {
			billTypeName = "退货金额";
		}

		sb.append("******************************" + "\n");
        sb.append("汇总： " + billTypeName);
        // The total string is printed as given, followed by the currency word.
        sb.append(moneyStr);
        sb.append(" 元");
        sb.append("\n");

		String bottomStr = sb.toString();

		return bottomStr;
	}
	
	/* 打印商品信息 */
	public static String getPrintStrMiddle(List<ContentValues>salesInfo,boolean isHasTerm,
			   int type) {
		StringBuffer sb = new StringBuffer("");
		// A null or empty list gives an empty middle part.
		if ((salesInfo == null) || (salesInfo.size() == 0)) {
			return "";
		}
		int size = salesInfo.size();

		for (int i = 0; i < size; i++) {
			ContentValues cv = salesInfo.get(i);

			/* 比较特殊用另一个函数 */
			if (type == 2) {
				String commodityStr = getCommodityStr(cv,isHasTerm);
				sb.append(commodityStr);
			} else {

				String commodityStr = getCommodityStr(cv);
				sb.append(commodityStr);
			}
		}

		return sb.toString();
	}
	/* 打印退货商品信息 */
	public static String getCommodityStr( ContentValues cv,boolean isHasTerm) {
		
		StringBuffer sb = new StringBuffer("");

		// A null or empty row gives an empty string.
		if ((cv != null) && (cv.size() != 0)) {
			
			int commodityId = cv.getAsInteger("commodityid");

			String[] commodityName = CommodityDB.getInstance()
					.getCommodityNameScale(commodityId);
			// Name and scale joined without a separator.
			String commodityNameStr = new StringBuilder(String.valueOf(commodityName[0])).append(commodityName[1]).toString();
			sb.append(commodityNameStr);
			sb.append("\n");

			if(isHasTerm)
			{		
				/*保质期商品的批次号和生产日期,如果没有批次号就不显示 */
				String batch = cv.getAsString("productcode");
				String produceDate = cv.getAsString("productdate");
				// Batch and production date get their own line only when the batch is non-empty.
				if(batch.length() > 0)
				{
					sb.append(batch + "    ");
					sb.append(produceDate);
					sb.append("\n");
				}
			}

			int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(commodityId).length;
			String[]ss = new String[unitNum];
			String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
			
			String bigNum = cv.getAsString("bignum");
			String bigPrice = cv.getAsString("bigprice");
				/* 有可能存在销售数量 */
			if((GpsUtils.strToInt(bigNum) != 0)
					&& (GpsUtils.strToFloat(bigPrice) != 0.0))
			{
				// %-7s left-aligns and pads to seven characters, e.g. "3" plus a one-character
				// unit becomes that text followed by five spaces.
				String bigNumStr = String.format("%-7s",new StringBuilder(String.valueOf(bigNum))
						.append(commodityUnit[0]).toString());
				sb.append(bigNumStr);

				sb.append(" ");
	                
				
				if(bigPrice == null || bigPrice.length()==0)
				{
					bigPrice = "";
				}
				String bigPriceStr = String.format("%-9s", new StringBuilder(String.valueOf(bigPrice)).append("元/")
						.append(commodityUnit[0]).toString());
				sb.append(bigPriceStr);
				sb.append(" ");
			}
			String smallNum = cv.getAsString("smallnum");
			String smallPrice = cv.getAsString("smallprice");
				/* 小数量对应的单位 */
			String smallUnit = ((unitNum == 1) ? commodityUnit[0]
					: commodityUnit[1]);
				
				/* 有可能存在挑单的大小单位 */
				if((GpsUtils.strToInt(smallNum) != 0)
						&& (GpsUtils.strToFloat(smallPrice) != 0.0))
				{
					sb.append("\n");
		                
					String smallNumStr = String.format("%-7s",new StringBuilder(String.valueOf(smallNum))
							.append(smallUnit).toString());
					sb.append(smallNumStr);
					sb.append(" ");
		            
					if(smallPrice == null || smallPrice.length()==0)
					{
						smallPrice = "";
					}
					String smallPriceStr = String.format("%-9s", new StringBuilder(String.valueOf(smallPrice)).append("元/")
							.append(smallUnit).toString());
					sb.append(smallPriceStr);
					sb.append(" ");
				
				}
				
				// Subtotal is bigPrice times bigNum plus smallPrice times smallNum in
				// priceStrToLong units, e.g. quantities 2 and 5 give 2 times the big price plus 5
				// times the small price; it is computed even when neither quantity line was
				// printed.
				long total = GpsUtils.priceStrToLong(bigPrice) * GpsUtils.strToInt(bigNum) + 
						GpsUtils.priceStrToLong(smallPrice) * GpsUtils.strToInt(smallNum);
				
				String totalSumStr = String.format("%-8s",
						new StringBuilder(String.valueOf(GpsUtils.longToPriceStr(total))).append("元").toString());
				sb.append(totalSumStr);
				sb.append("\n");
		}

		return sb.toString();
	}
	
	/* 打印商品信息 */
	public static String getCommodityStr( ContentValues cv) {

		StringBuffer sb = new StringBuffer("");

		if ((cv != null) && (cv.size() != 0)) {
			// Commodity types "1" and "2" are printed as gift lines with no price.
			String commodityType = cv.getAsString("commoditytype");

			// 赠品处理或者新品(按照赠品处理)
			if ((commodityType != null)
					&& (commodityType.equals("1") || commodityType
							.equals("2"))) {
				getGiftStr(cv, sb);
			}
			/*不是赠品的处理 */
			else
			{
				int commodityId = cv.getAsInteger("commodityid");

				String[] commodityName = CommodityDB.getInstance()
						.getCommodityNameScale(commodityId);
				String commodityNameStr = new StringBuilder(String.valueOf(commodityName[0])).append(commodityName[1]).toString();
				sb.append(commodityNameStr);
				sb.append("\n");
			
				int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(commodityId).length;
				String[]ss = new String[unitNum];
				String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
				
				String bigNum = cv.getAsString("bignum");
				String bigPrice = cv.getAsString("bigprice");
					/* 有可能存在销售数量 */
				if((GpsUtils.strToInt(bigNum) != 0))
				{
					String bigNumStr = String.format("%-7s",new StringBuilder(String.valueOf(bigNum))
							.append(commodityUnit[0]).toString());
					sb.append(bigNumStr);

					sb.append(" ");
		                
					
					if(bigPrice == null || bigPrice.length()==0)
					{
						bigPrice = "";
					}
					String bigPriceStr = String.format("%-9s", new StringBuilder(String.valueOf(bigPrice)).append("元/")
							.append(commodityUnit[0]).toString());
					sb.append(bigPriceStr);
					sb.append(" ");
				}
				String smallNum = cv.getAsString("smallnum");
				String smallPrice = cv.getAsString("smallprice");
					/* 只有一个单位时，小数量也用该单位 */
				String smallUnit = (unitNum==1)? commodityUnit[0]:commodityUnit[1];
					
					/* 有可能存在挑单的大小单位 */
				if((GpsUtils.strToInt(smallNum) != 0))
				{
						sb.append("\n");
		                
						String smallNumStr = String.format("%-7s",new StringBuilder(String.valueOf(smallNum))
								.append(smallUnit).toString());
						sb.append(smallNumStr);
						sb.append(" ");
			            
						if(smallPrice == null || smallPrice.length()==0)
						{
							smallPrice = "";
						}
						String smallPriceStr = String.format("%-9s", new StringBuilder(String.valueOf(smallPrice)).append("元/")
								.append(smallUnit).toString());
						sb.append(smallPriceStr);
						sb.append(" ");
					
				}
					
				// Same subtotal rule as the return variant, printed padded to eight characters
				// with the currency word.
				long total = GpsUtils.priceStrToLong(bigPrice) * GpsUtils.strToInt(bigNum) + 
							GpsUtils.priceStrToLong(smallPrice) * GpsUtils.strToInt(smallNum);
					
					String totalSumStr = String.format("%-8s",
							new StringBuilder(String.valueOf(GpsUtils.longToPriceStr(total))).append("元").toString());
					sb.append(totalSumStr);
					sb.append("\n");
			}
		}

		return sb.toString();
	}
	
	private static void getGiftStr(ContentValues cv, StringBuffer sb) {
		int commodityId = cv.getAsInteger("commodityid");
		// Id 0 marks a row with no catalogue entry, printed from its "commdityname" value and raw
		// bignum with the gift word in place of a price.
		if(commodityId == 0)
		{
			String commodityNameStr = cv.getAsString("commdityname");
			sb.append(commodityNameStr);
			sb.append("\n");
		
			String bigNum = cv.getAsString("bignum");

			String bigNumStr = String.format("%-8s",bigNum);
			sb.append(bigNumStr);

			sb.append(" ");
        
			bigNumStr = String.format("%-9s", "赠品");
			sb.append(bigNumStr);
			sb.append(" ");
		
		}else
		{
			String[] commodityName = CommodityDB.getInstance()
					.getCommodityNameScale(commodityId);
			String commodityNameStr = new StringBuilder(String.valueOf(commodityName[0])).append(commodityName[1]).toString();
			sb.append(commodityNameStr);
			sb.append("\n");
		
			int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(commodityId).length;
			String[]ss = new String[unitNum];
			String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
			
			String bigNum = cv.getAsString("bignum");
			String smallNum = cv.getAsString("smallnum");
			// Catalogue gifts print each non-zero quantity with its unit and the gift word; the
			// small unit falls back to the first unit when there is only one.
			if((GpsUtils.strToInt(bigNum) != 0))
			{
				String bigNumStr = String.format("%-7s",new StringBuilder(String.valueOf(bigNum))
						.append(commodityUnit[0]).toString());
				sb.append(bigNumStr);

				sb.append(" ");
	        
				bigNumStr = String.format("%-9s", "赠品");
				sb.append(bigNumStr);
				sb.append(" ");
			}
			if((GpsUtils.strToInt(smallNum) != 0))
			{
				sb.append("\n");
	        
				String smallNumStr = String.format("%-7s",new StringBuilder(String.valueOf(smallNum))
						.append((unitNum==1)?commodityUnit[0]:commodityUnit[1]).toString());
				sb.append(smallNumStr);

				sb.append(" ");
	        
				smallNumStr = String.format("%-9s", "赠品");
				sb.append(smallNumStr);
				sb.append(" ");
			}
		}
		

		// Both branches end every gift entry with a 0.00 subtotal.
		sb.append("0.00");
		sb.append("\n");
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only these two flags survive recreation; everything else is rebuilt by onCreate.
		outState.putBoolean("mIsFinish", mIsFinish);
		outState.putBoolean("mHaSigned", mHaSigned);
	}

	/* 设置回溯状态 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		mIsFinish = savedInstanceState.getBoolean("mIsFinish");
		mHaSigned = savedInstanceState.getBoolean("mHaSigned");
	}
	
	/* 设置所有的EditText是否使用*/
	private void setEditEnabled(boolean isEnabled) {
    	// The received, pay and kill fields follow the flag; the discount and prestore fields are
    	// not touched.
    	mKillEdit.setEnabled(isEnabled);
    	mRealEdit.setEnabled(isEnabled);
    	mPayEdit.setEnabled(isEnabled);
    	// The saved money string is rewritten unchanged with the new confirm flag, and mIsConfirm
    	// is kept equal to it.
    	String str = VisitOtherDB.getInstance().
    	getOtherSingleContent(PrefsSys.getVisitId(),
    		mVisitOtherType, null);
    	if(isEnabled)
    	{
    		mIsConfirm = 0;
    		VisitOtherDB.getInstance().setOtherSingleContent(
        		PrefsSys.getVisitId(),mVisitOtherType, 
        		str, 0,null);
    	}else
    	{
    		mIsConfirm = 1;
    		VisitOtherDB.getInstance().setOtherSingleContent(
    				PrefsSys.getVisitId(), mVisitOtherType, str, 1, null);
    	}
	}
	
	/* 适配器类 */
	public class StockCollectAdapter extends BaseAdapter {
		/**
		 * Count and items come straight from mStockInfo, so refreshList and the delete listener
		 * must notify after changing it.
		 */
		public int getCount() {
			return mStockInfo.size();
		}

		public Object getItem(int position) {
			return mStockInfo.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			/* 销售单种类样式也是有区别的 */
			if ((mType == 0)
					|| (mType == 3)) {
				return HandlerOrderLayout(position, convertView);
			} else if (mType == 1) {
				return HandlerSaleLayout(position, convertView);
			} else if (mType == 2) {
				return HandlerBackLayout(position, convertView);
			}
			return convertView;
		}
		
		private View HandlerOrderLayout(int position, View convertView)
		{
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(CarCollectVerticalActivity.this)
						.inflate(R.layout.common_3_line_round_listview_item, null);
				holder = new ViewHolder();
				holder.mTextView1 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_1);
				holder.mTextView2 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_2);
				holder.mTextView3 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_3);
				holder.mTextView4 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_4);
				holder.mTextView5 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_5);
				holder.mTextView6 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_6);
				holder.mTextView7 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_7);
				holder.mTextView8 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_8);
				holder.mTextView9 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_9);
				holder.mTextView10 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_10);
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.image_three_line_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled view may still show the gift state, so icon and price views are reset
			// before filling.
			holder.mImageView.setVisibility(View.INVISIBLE);
			holder.mTextView4.setVisibility(View.VISIBLE);
			holder.mTextView5.setVisibility(View.VISIBLE);
			holder.mTextView9.setVisibility(View.VISIBLE);
			holder.mTextView10.setVisibility(View.VISIBLE);

			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");
			// A row with id 0 shows its stored name and raw bignum, with no units or prices.
			if(commodityID == 0)
			{
				String commodityName = cv.getAsString("commdityname");
				String commodityNum = cv.getAsString("bignum");
				holder.mTextView1.setText(commodityName);
				holder.mTextView2.setText(getResources().getString(R.string.number));
				holder.mTextView3.setText(commodityNum);				
			}else
			{
				String[] str = CommodityDB.getInstance().getCommodityNameScale(
						commodityID);
				holder.mTextView1.setText(new StringBuilder(String.valueOf(str[0])).append(str[1])
						.toString());
				holder.mTextView2.setText(getResources().getString(R.string.number));
				String[] units = CommodityDB.getInstance().getUnitsByCommodityID(
						commodityID);
				String bigNum = cv.getAsString("bignum");
				String smallNum = cv.getAsString("smallnum");
				String bigPrice = cv.getAsString("bigprice");
				String smallPrice = cv.getAsString("smallprice");
				/* 只有一个单位时，也是总小计 */
				if (units.length == 1) {
					if ((bigNum != null) && (bigNum.length() != 0)
							&& (bigPrice != null) && (bigPrice.length() != 0)) {
						holder.mTextView3
								.setText(new StringBuilder(String.valueOf(bigNum)).append(units[0])
										.toString());
						holder.mTextView10.setText(new StringBuilder(String.valueOf(bigPrice)).append(
								getResources().getString(R.string.visit_singleprice))
								.append(units[0]).toString());
					}
				} else {
					/* 至少有一个单位有数量并且对应有单价的时候才能显示 */
					String yuan0 = getResources().getString(
							R.string.visit_singleprice);
					String tempStr = new StringBuilder(String.valueOf(bigPrice)).append(yuan0)
							.append(units[0]).toString();
					String tempstr1 = new StringBuilder(String.valueOf(smallPrice)).append(yuan0)
							.append(units[1]).toString();
					// With two units, a missing big quantity or price shows the small unit only, a
					// missing small one shows the big unit only, and otherwise both are shown,
					// e.g. bignum 2 and smallnum 3 read as 2, first unit, 3, second unit.
					if ((bigNum == null) || (bigNum.length() == 0) || (bigPrice == null)
							|| (bigPrice.length() == 0)) {
						tempStr = tempstr1;

						holder.mTextView3.setText(new StringBuilder(String.valueOf(smallNum))
								.append(units[1]).toString());
					} else if ((smallNum == null) || (smallNum.length() == 0)
							|| (smallPrice == null) || (smallPrice.length() == 0)) {
						holder.mTextView3.setText(new StringBuilder(String.valueOf(bigNum))
								.append(units[0]).toString());
					} else {
						tempStr = new StringBuilder(tempStr).append(tempstr1)
								.toString();
						holder.mTextView3.setText(new StringBuilder(String.valueOf(bigNum))
								.append(units[0]).append(smallNum).append(units[1]).toString());
					}

					holder.mTextView10.setText(tempStr);
					holder.mTextView4.setText(getResources().getString(
							R.string.visit_small_sum));

					// Subtotal text comes from AdviceOrderDB.getTotalPrice with the price-unit
					// word added.
					holder.mTextView5.setText(((AdviceOrderDB.getInstance().getTotalPrice(
							bigNum, smallNum, bigPrice, smallPrice)) + getResources().getString(R.string.visit_priceunit)));
					holder.mTextView9.setText(R.string.visit_singleprice_hint);
				}
			}

			/* 赠品，新品增加赠品图标 */
			String commodityType = cv.getAsString("commoditytype");
			// Gift and new-product rows redo the quantity to show only units with a non-zero
			// count, add the gift icon and hide the price and subtotal views.
			if ((commodityType != null)
					&& (commodityType.equals("1") || commodityType
							.equals("2"))) {
				if(commodityID != 0)
				{
					String bigNum = cv.getAsString("bignum");
					String smallNum = cv.getAsString("smallnum");
					String bigPrice = cv.getAsString("bigprice");
					String smallPrice = cv.getAsString("smallprice");
					String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
					if (units.length == 1) {
						if ((bigNum != null) && (bigNum.length() != 0) && !bigNum.equals("0")) {
							holder.mTextView3
									.setText(new StringBuilder(String.valueOf(bigNum)).append(units[0])
											.toString());
						}
					} else {
						/* 只显示数量不为0的单位 */
						if ((bigNum == null) || (bigNum.length() == 0) || bigNum.equals("0")) {
	
							holder.mTextView3.setText(new StringBuilder(String.valueOf(smallNum))
									.append(units[1]).toString());
						} else if ((smallNum == null) || (smallNum.length() == 0) 
								|| smallNum.equals("0")) {
							holder.mTextView3.setText(new StringBuilder(String.valueOf(bigNum))
									.append(units[0]).toString());
						} else {
							holder.mTextView3.setText(new StringBuilder(String.valueOf(bigNum))
									.append(units[0]).append(smallNum).append(units[1]).toString());
						}
	
					}
				}

				holder.mImageView.setVisibility(View.VISIBLE);
				holder.mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_gift_order));
				
				holder.mTextView4.setVisibility(View.GONE);
				holder.mTextView5.setVisibility(View.GONE);
				holder.mTextView9.setVisibility(View.INVISIBLE);
				holder.mTextView10.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
		
		private View HandlerBackLayout(int position, View convertView)
		{
			// Return rows inflate the five-line layout each time and fill a new holder.
			View view = LayoutInflater.from(CarCollectVerticalActivity.this)
					.inflate(R.layout.common_5_line_round_listview_item, null);
			ViewHolder holder = new ViewHolder();
			holder.mTextView1 = (TextView) view
					.findViewById(R.id.text_five_line_item_1);
			holder.mTextView2 = (TextView) view
					.findViewById(R.id.text_five_line_item_2);
			holder.mTextView3 = (TextView) view
					.findViewById(R.id.text_five_line_item_3);
			holder.mTextView4 = (TextView) view
					.findViewById(R.id.text_five_line_item_4);
			holder.mTextView5 = (TextView) view
					.findViewById(R.id.text_five_line_item_5);
			holder.mTextView6 = (TextView) view
					.findViewById(R.id.text_five_line_item_6);
			holder.mTextView7 = (TextView) view
					.findViewById(R.id.text_five_line_item_7);
			holder.mTextView8 = (TextView) view
					.findViewById(R.id.text_five_line_item_8);
			holder.mTextView9 = (TextView) view
					.findViewById(R.id.text_five_line_item_9);
			holder.mTextView10 = (TextView) view
					.findViewById(R.id.text_five_line_item_10);
			holder.mTextView11 = (TextView) view
					.findViewById(R.id.text_five_line_item_11);

			holder.mLayoutSecondLine = view.findViewById(R.id.layout2);
			holder.mLayoutThirdLine = view.findViewById(R.id.layout3);
			holder.mLayoutFourLine = view.findViewById(R.id.layout4);
			holder.mLayoutFiveLine = view.findViewById(R.id.layout5);

			view.setTag(holder);

			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");
			String[] str = CommodityDB.getInstance().getCommodityNameScale(
					commodityID);
			holder.mTextView1.setText(new StringBuilder(String.valueOf(str[0])).append(str[1])
					.toString());
			int hasTerm = CommodityDB.getInstance()
					.getCommodityDatailInfo(commodityID).getHasTerm();
			// The batch and production-date line appears only for commodities with a term.
			if (hasTerm == 0) {
				holder.mLayoutSecondLine.setVisibility(View.GONE);
			} else {
				String batchStr = cv.getAsString("productcode");
				String date = cv.getAsString("productdate");
				holder.mLayoutSecondLine.setVisibility(View.VISIBLE);
				holder.mTextView2.setText("批次号/生产日期:");
				holder.mTextView3.setText(new StringBuilder(String.valueOf(batchStr)).append("/")
						.append(date).toString());
			}

			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(
					commodityID);
			String bigNum = cv.getAsString("bignum");
			String smallNum = cv.getAsString("smallnum");
			String bigPrice = cv.getAsString("bigprice");
			String smallPrice = cv.getAsString("smallprice");
			holder.mTextView4.setText(getResources().getString(
					R.string.number));
			holder.mTextView8.setText(getResources().getString(
					R.string.visit_singleprice_hint));
			if (units.length == 1) {
				holder.mTextView5.setText(new StringBuilder(String.valueOf(bigNum)).append(
						units[0]).toString());

				holder.mTextView9.setText(new StringBuilder(String.valueOf(bigPrice))
						.append(
								getResources().getString(
										R.string.visit_singleprice)).append(
								units[0]).toString());
			} else {
				// With two units the three cases show big only, small only or both; when both
				// quantities are empty the quantity and price views keep their layout text.
				if ((bigNum.length() > 0) && (smallNum.length() <= 0)) {
					holder.mTextView5.setText(new StringBuilder(String.valueOf(bigNum)).append(
							units[0]).toString());

					holder.mTextView9.setText(new StringBuilder(String.valueOf(bigPrice))
							.append(
									getResources().getString(
											R.string.visit_singleprice)).append(
									units[0]).toString());
				} else if ((bigNum.length() <= 0) && (smallNum.length() > 0)) {
					holder.mTextView5.setText(new StringBuilder(String.valueOf(smallNum)).append(
							units[1]).toString());

					holder.mTextView9.setText(new StringBuilder(String.valueOf(smallPrice))
							.append(getResources().getString(
									R.string.visit_singleprice)).append(
									units[1]).toString());
				} else if ((bigNum.length() > 0) && (smallNum.length() > 0)) {
					holder.mTextView5.setText(new StringBuilder(String.valueOf(bigNum)).append(
							units[0]).append(smallNum).append(units[1])
							.toString());

					holder.mTextView9.setText(new StringBuilder(String.valueOf(bigPrice))
							.append(
									getResources().getString(
											R.string.visit_singleprice)).append(
									units[0])
							.append(smallPrice).append(
									getResources().getString(
											R.string.visit_singleprice))
							.append(units[1]).toString());

				}
			}
			holder
					.mTextView6
					.setText(getResources().getString(R.string.visit_small_sum));

			holder.mTextView7.setText(((AdviceOrderDB.getInstance()
					.getTotalPrice(bigNum, smallNum, bigPrice, smallPrice)) + getResources()
					.getString(R.string.visit_priceunit)));

			// The reason line is shown only for a non-empty reason.
			String backReason = cv.getAsString("backreason");
			if ((backReason != null) && (backReason.length() != 0)) {
				holder.mLayoutFiveLine.setVisibility(View.VISIBLE);
				holder.mTextView10.setText(R.string.visit_addbackcommodity_backreason);
				holder.mTextView11.setText(backReason);

			} else 
			{
				holder.mLayoutFiveLine.setVisibility(View.GONE);
			}

			return view;
		}
		
		private View HandlerSaleLayout(int position, View convertView)
		{
			// Sale rows inflate the four-line layout each time and follow the order layout's rules
			// for quantity, price and gifts.
			View view = LayoutInflater.from(CarCollectVerticalActivity.this)
					.inflate(R.layout.common_4_line_round_listview_item, null);
			ViewHolder holder = new ViewHolder();
			holder.mTextView1 = (TextView) view
					.findViewById(R.id.text_four_line_item_1);
			holder.mTextView2 = (TextView) view
					.findViewById(R.id.text_four_line_item_2);
			holder.mTextView3 = (TextView) view
					.findViewById(R.id.text_four_line_item_3);
			holder.mTextView4 = (TextView) view
					.findViewById(R.id.text_four_line_item_4);
			holder.mTextView5 = (TextView) view
					.findViewById(R.id.text_four_line_item_5);
			holder.mTextView6 = (TextView) view
					.findViewById(R.id.text_four_line_item_6);
			holder.mTextView7 = (TextView) view
					.findViewById(R.id.text_four_line_item_7);
			holder.mTextView8 = (TextView) view
					.findViewById(R.id.text_four_line_item_8);
			holder.mTextView9 = (TextView) view
					.findViewById(R.id.text_four_line_item_9);
			holder.mTextView10 = (TextView) view
					.findViewById(R.id.text_four_line_item_10);
			holder.mTextView11 = (TextView) view
					.findViewById(R.id.text_four_line_item_11);
			holder.mTextView12 = (TextView) view
					.findViewById(R.id.text_four_line_item_12);

			holder.mLayoutFourLine = view
					.findViewById(R.id.linearlayout_four_line);
			holder.mImageView = (ImageView) view
					.findViewById(R.id.image_four_line_item);
			view.setTag(holder);
			holder.mImageView.setVisibility(View.INVISIBLE);
			holder.mTextView4.setVisibility(View.VISIBLE);
			holder.mTextView5.setVisibility(View.VISIBLE);
			holder.mTextView9.setVisibility(View.VISIBLE);
			holder.mTextView10.setVisibility(View.VISIBLE);

			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");
			if(commodityID == 0)
			{
				String commodityName = cv.getAsString("commdityname");
				String commodityNum = cv.getAsString("bignum");
				holder.mTextView1.setText(commodityName);
				holder.mTextView2.setText(getResources().getString(R.string.number));
				holder.mTextView3.setText(commodityNum);				
			}else
			{
				String[] str = CommodityDB.getInstance().getCommodityNameScale(
						commodityID);
				holder.mTextView1.setText(new StringBuilder(String.valueOf(str[0])).append(str[1])
						.toString());
				holder.mTextView2.setText(getResources().getString(R.string.number));
				String[] units = CommodityDB.getInstance().getUnitsByCommodityID(
						commodityID);
				String bigNum = cv.getAsString("bignum");
				String smallNum = cv.getAsString("smallnum");
				String bigPrice = cv.getAsString("bigprice");
				String smallPrice = cv.getAsString("smallprice");
				/* 只有一个单位时，也是总小计 */
				if (units.length == 1) {
					if ((bigNum != null) && (bigNum.length() != 0)
							&& (bigPrice != null) && (bigPrice.length() != 0)) {
						holder.mTextView3
								.setText(new StringBuilder(String.valueOf(bigNum)).append(units[0])
										.toString());
						holder.mTextView10.setText(new StringBuilder(String.valueOf(bigPrice)).append(
								getResources().getString(R.string.visit_singleprice))
								.append(units[0]).toString());
					}
				} else {
					/* 至少有一个单位有数量并且对应有单价的时候才能显示 */
					String yuan0 = getResources().getString(
							R.string.visit_singleprice);
					String tempStr = new StringBuilder(String.valueOf(bigPrice)).append(yuan0)
							.append(units[0]).toString();
					String tempstr1 = new StringBuilder(String.valueOf(smallPrice)).append(yuan0)
							.append(units[1]).toString();
					if ((bigNum == null) || (bigNum.length() == 0) || (bigPrice == null)
							|| (bigPrice.length() == 0)) {
						tempStr = tempstr1;

						holder.mTextView3.setText(new StringBuilder(String.valueOf(smallNum))
								.append(units[1]).toString());
					} else if ((smallNum == null) || (smallNum.length() == 0)
							|| (smallPrice == null) || (smallPrice.length() == 0)) {
						holder.mTextView3.setText(new StringBuilder(String.valueOf(bigNum))
								.append(units[0]).toString());
					} else {
						tempStr = new StringBuilder(tempStr).append(tempstr1)
								.toString();
						holder.mTextView3.setText(new StringBuilder(String.valueOf(bigNum))
								.append(units[0]).append(smallNum).append(units[1]).toString());
					}

					holder.mTextView10.setText(tempStr);
					holder.mTextView4.setText(getResources().getString(
							R.string.visit_small_sum));

					holder.mTextView5.setText(((AdviceOrderDB.getInstance().getTotalPrice(
							bigNum, smallNum, bigPrice, smallPrice)) + getResources().getString(R.string.visit_priceunit)));
					holder.mTextView9.setText(R.string.visit_singleprice_hint);
				}
			}

			/* 赠品，新品增加赠品图标 */
			String commodityType = cv.getAsString("commoditytype");
			if ((commodityType != null)
					&& (commodityType.equals("1") || commodityType
							.equals("2"))) {
				if(commodityID != 0)
				{
					String bigNum = cv.getAsString("bignum");
					String smallNum = cv.getAsString("smallnum");
					String bigPrice = cv.getAsString("bigprice");
					String smallPrice = cv.getAsString("smallprice");
					String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
					if (units.length == 1) {
						if ((bigNum != null) && (bigNum.length() != 0) && !bigNum.equals("0")) {
							holder.mTextView3
									.setText(new StringBuilder(String.valueOf(bigNum)).append(units[0])
											.toString());
						}
					} else {
						/* 只显示数量不为0的单位 */
						if ((bigNum == null) || (bigNum.length() == 0) || bigNum.equals("0")) {
							holder.mTextView3.setText(new StringBuilder(String.valueOf(smallNum))
									.append(units[1]).toString());
						} else if ((smallNum == null) || (smallNum.length() == 0)
								|| smallNum.equals("0")) {
							holder.mTextView3.setText(new StringBuilder(String.valueOf(bigNum))
									.append(units[0]).toString());
						} else {
							holder.mTextView3.setText(new StringBuilder(String.valueOf(bigNum))
									.append(units[0]).append(smallNum).append(units[1]).toString());
						}
					}
				}

				holder.mImageView.setVisibility(View.VISIBLE);
				holder.mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_gift_order));
				
				holder.mTextView4.setVisibility(View.GONE);
				holder.mTextView5.setVisibility(View.GONE);
				// Here the gift case uses GONE for the unit-price views, where the order layout
				// uses INVISIBLE.
				holder.mTextView9.setVisibility(View.GONE);
				holder.mTextView10.setVisibility(View.GONE);
			}
			
			/* 是否存在批次号 */
			int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
			// Commodities with a term show the batch line, with an empty value when batch or date
			// is missing; others hide the fourth line.
			if(hasterm == 1)
			{
				String batch = cv.getAsString("productcode");
				String dateStr = cv.getAsString("productdate");
				if((batch != null && batch.length() > 0) && (dateStr != null && dateStr.length() > 0))
				{
					holder.mTextView11.setText("批次号/生产日期:");
					holder.mTextView12.setText(new StringBuilder(batch).append("/").append(dateStr).toString());
				}else
				{
					holder.mTextView11.setText("批次号/生产日期:");
					holder.mTextView12.setText("");
				}
			}else
			{
				holder.mLayoutFourLine.setVisibility(View.GONE);
			}
			
			return view;
		}

		/**
		 * Shared by the three row layouts; each fills only the views its layout has.
		 */
		class ViewHolder {
			TextView mTextView1;
			TextView mTextView2;
			TextView mTextView3;
			TextView mTextView4;
			TextView mTextView5;
			TextView mTextView6;
			TextView mTextView7;
			TextView mTextView8;
			TextView mTextView9;
			TextView mTextView10;
			TextView mTextView11;
			TextView mTextView12;

			View mLayoutFirstLine;
			View mLayoutSecondLine;
			View mLayoutThirdLine;
			View mLayoutFourLine;
			View mLayoutFiveLine;
			ImageView mImageView;
		}
	}
}

/*
 * Collects payment for several car-sale bills at once and spreads the result back over each bill.
 * It reads bill ids, bill numbers and bill types from the intent. It then sums each bill's
 * outstanding debt from VisitOtherDB, where bills of type 1 subtract and the others add, and keeps
 * the total as a magnitude plus a sign flag. The user edits this receipt and the prepaid offset
 * through a numeric popup, which recomputes discount = owed - receipt - offset after every change.
 * On confirmation, saveDataMoney splits the discount and offset across the bills and writes each
 * bill's record back, using the shared fields mOwnMoney, mThisMoney, mKillMoney, mIsNegative and
 * mBalanceStr.
 */
package com.zenvotec.crm.visit.carsale;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.DialogView.ConfirmListener;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXNumInuptPopupWindow;
import com.zenvotec.crm.views.YXNumInuptPopupWindow.NumberListener;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.crm.visit.VisitOtherDB.VisitOtherType;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class CarOweBatchActivity extends UniversalUIActivity {
	/**
	 * Set only by initDataLoad when the summed debt is below zero; the long amounts below then
	 * hold magnitudes and the minus sign is added only to displayed text.
	 */
	private boolean mIsNegative = false; // 当前三个金额是否以负数显示
	private String mVisitId;
	private int mShopId;
	private TextView mOwnMoneyTxt;
	private EditText mThisMoneyEdit;
	private EditText mKillEdit;
	private EditText mFavourEdit;
	private EditText mPreEdit;
	private YXNumInuptPopupWindow mYxPopupWindow;
	private NumberListener mNumListener;
	/**
	 * Parallel lists filled from the intent and read with the same index i, so they must have
	 * equal lengths and matching order.
	 */
	private ArrayList<Integer> mOrderIdList;
	private ArrayList<String> mOrderNoList;
	private ArrayList<Integer> mOrderOwnType;
	/**
	 * Absolute value of the summed debt, in the units produced by GpsUtils.priceStrToLong; starts
	 * at 0 and stays 0 if initDataLoad returns early.
	 */
	private long mOwnMoney = 0;
	private long mThisMoney = 0;
	private long mKillMoney = 0; //预收冲抵
	/**
	 * Read once in initControlView and reused as the upper bound for the offset in the popup
	 * listener.
	 */
	private String mBalanceStr;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initPara must run first because initControlView reads mOrderNoList and mVisitId, and
		// initDataLoad must run last because it writes into views found by initControlView.
		initPara();
		initLayoutAndTitle(R.layout.visit_caraccount_detail_layout, R.string.visit_caraccount_owebill_batch, 0,
				new OnClickListener() {
					public void onClick(View view) {
						CarOweBatchActivity.this.finish();
					}
				}, null);
		
		initBottomButton("", null, "", null, "", null, "确认收款", surePayListener, "", null);
		initControlView();
		initDataLoad();
	} 

	private void initPara() {
		// A missing ShopId extra gives 0.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mOrderIdList = getIntent().getIntegerArrayListExtra("orderId");
		mOrderNoList = getIntent().getStringArrayListExtra("orderNo");
		mOrderOwnType = getIntent().getIntegerArrayListExtra("ownType");
		mVisitId = PrefsSys.getVisitId();
	}

	private void initControlView() {
		TextView orderTypeTxt = (TextView) findViewById(R.id.ordertype);
		orderTypeTxt.setVisibility(View.INVISIBLE);
		
		TextView orderNoTxt = (TextView) findViewById(R.id.orderno);
		orderNoTxt.setText("单据张数：" + mOrderNoList.size());
		
		TextView textorderdate = (TextView) findViewById(R.id.textorderdate);
		textorderdate.setText("单据编号：");
		
		TextView orderDateTxt = (TextView) findViewById(R.id.orderdate);
		// Joins bill numbers with newlines but no trailing one, e.g. ["A","B"] becomes "A\nB",
		// shown in the view that elsewhere holds a date.
		int size = mOrderNoList.size();
		String orderNoStr = "";
		for (int i = 0; i < size; i++) {
			orderNoStr = orderNoStr + mOrderNoList.get(i);
			if (i != size -1) {
				orderNoStr = orderNoStr + "\n";
			}
		}
		orderDateTxt.setText(orderNoStr);
		
		RelativeLayout mLayoutMoney = (RelativeLayout) findViewById(R.id.orderoney_layout);
		mLayoutMoney.setVisibility(View.GONE);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout2);
		layout.setVisibility(View.GONE);
		
		TextView line = (TextView) findViewById(R.id.linevisit1);
		line.setVisibility(View.GONE);
		
		TableRow targetRow = (TableRow) findViewById(R.id.rowtarget1);
		targetRow.setVisibility(View.GONE);
		
		TextView line4 = (TextView) findViewById(R.id.linevisit4);
		line4.setVisibility(View.VISIBLE);
		
		TableRow table = (TableRow) findViewById(R.id.rowtarget4);
		table.setVisibility(View.VISIBLE);
		
		TextView ownNeed = (TextView) findViewById(R.id.line2_text);
		ownNeed.setText("欠款");
		
		mOwnMoneyTxt = (TextView) findViewById(R.id.line2_textnum);
		
		TextView thisReceived = (TextView) findViewById(R.id.line2_text1);
		thisReceived.setText("本次收款");
		
		mThisMoneyEdit = (EditText) findViewById(R.id.line2_textnum1);
		
		mFavourEdit = (EditText) findViewById(R.id.line4_textnum);//优惠
		mFavourEdit.setEnabled(false);
		
		mKillEdit = (EditText) findViewById(R.id.line4_textnum1);
		
		mPreEdit = (EditText) findViewById(R.id.line5_textnum);//余额
		mPreEdit.setEnabled(false);
		// The same string is displayed here and later parsed as the offset limit, so both always
		// agree.
		mBalanceStr = VisitOtherDB.getInstance()
			.getVisitedBalanceMoney(mVisitId, mShopId);
		mPreEdit.setText(mBalanceStr);
		
		// Hides the right-hand column of the balance row, leaving only the balance.
		EditText killEdit = (EditText) findViewById(R.id.line5_textnum1);
		killEdit.setVisibility(View.INVISIBLE);
		
		TextView killText = (TextView) findViewById(R.id.line5_text1);
		killText.setVisibility(View.INVISIBLE);
		
		TextView killUnit = (TextView) findViewById(R.id.line5_textunit1);
		killUnit.setVisibility(View.INVISIBLE);		
		//本次收款添加键盘处理事件
		mThisMoneyEdit.setOnTouchListener(thisMoneyListener);
		//预收充抵添加键盘处理事件
		mKillEdit.setOnTouchListener(killMoneyListener);
		
	}

	//初始化数据
	private void initDataLoad() {
		// Per bill, record fields 2, 3, 5 and 7 are read as type, amount due, amount paid and
		// discount given; debt = due - paid - discount, e.g. 100.00 - 30.00 - 5.00 = 65.00,
		// subtracted from the total when type is 1.
		long ownMoney = 0;
		int size = mOrderIdList.size();
		for (int i = 0; i < size; i++) {
			String needStr = "";
			String hasMoney = "";
			String hasFavour = "";
			int type = 0;
			int orderID = mOrderIdList.get(i);
			ArrayList<String> moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId,
				VisitOtherType.DEBTMONEYSTR.ordinal(), String.valueOf(orderID));
			// Returning here skips setting the owed and receipt texts and leaves mOwnMoney at 0;
			// both inputs are disabled and button_bottom_4 is hidden.
			if (moneyStr == null || moneyStr.size() == 0) {
				//只要有一个是空的，就不能进行批量收款，不能操作金额
				mKillEdit.setEnabled(false);
				mThisMoneyEdit.setEnabled(false);
				Button button = (Button) findViewById(R.id.button_bottom_4);
				button.setVisibility(View.GONE);
				return;
			}
			// Each field is read only if the record is long enough; otherwise the empty default is
			// passed to priceStrToLong.
			if (moneyStr.size() > 2) {
				type = GpsUtils.strToInt(moneyStr.get(2));
			}
			if (moneyStr.size() > 3) {
				needStr = moneyStr.get(3);
			}
			if (moneyStr.size() > 5) {
				hasMoney = moneyStr.get(5).toString();
			}
			if (moneyStr.size() > 7) {
				hasFavour = moneyStr.get(7).toString();
			}
			long debt = GpsUtils.priceStrToLong(needStr) 
					- GpsUtils.priceStrToLong(hasMoney)
					- GpsUtils.priceStrToLong(hasFavour);
			if (type == 1) {
				ownMoney -= debt;//退单减少欠款，订单增加欠款
			} else {
				ownMoney += debt;
			}
		}

		// The owed amount is shown with its sign, and the receipt is prefilled with the full total
		// so the discount starts at 0.00.
		mOwnMoneyTxt.setText(GpsUtils.longToPriceStr(ownMoney));
		mThisMoneyEdit.setText(GpsUtils.longToPriceStr(ownMoney));
		mFavourEdit.setText("0.00");
		// E.g. a total of -40.00 sets mIsNegative and stores 40.00 as both mOwnMoney and
		// mThisMoney.
		if (ownMoney < 0) {
			mIsNegative = true;
			mOwnMoney = 0 - ownMoney;
		} else {
			mIsNegative = false;
			mOwnMoney = ownMoney;
		}
		mThisMoney = mOwnMoney;
	}
	
	// 本次收款输入事件
	private OnTouchListener thisMoneyListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN dismisses the popup and rebuilds it for this field.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// Any popup already open for the other field is dismissed first, so at most one
				// popup is referenced at a time.
				if (mYxPopupWindow != null) {
					mYxPopupWindow.dismiss();
					mYxPopupWindow = null;
				}
				buildYXPopupWindow(mThisMoneyEdit);
			}
			return true;
		}
	};
	
	// 预收充抵输入事件
	private OnTouchListener killMoneyListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Mirrors thisMoneyListener but binds the popup to the offset field.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mYxPopupWindow != null) {
					mYxPopupWindow.dismiss();
					mYxPopupWindow = null;
				}
				buildYXPopupWindow(mKillEdit);
			}
			return true;
		}
	};
	
	/**
	 * Builds a number listener tied to the given field and creates the popup seeded with that
	 * field's unsigned text. The listener writes the sign-prefixed text and stores the magnitude
	 * into mThisMoney or mKillMoney, depending on which field is edited. It then checks in order:
	 * receipt above owed clears the receipt; offset above the balance clears the offset; receipt
	 * plus offset above owed clears the offset. Each path recomputes the discount, e.g. owed 100,
	 * receipt 80, offset 30, balance 50 fails the third check, clears the offset and shows a
	 * discount of 20.
	 */
	private void buildYXPopupWindow(final EditText edit) {
		mNumListener = new NumberListener() {
			public void onDataChanged(String num) {
				String value = num;
				if (mIsNegative) {
					value = "-" + num;
				}
				edit.setText(value);
				if (edit == mThisMoneyEdit) {
					mThisMoney = GpsUtils.priceStrToLong(num);
				} else {//预收充抵值发生改变事件
					mKillMoney = GpsUtils.priceStrToLong(num);
				}
				if (mOwnMoney < mThisMoney) { // 本次收款大于欠款，提示
					mThisMoney = 0;
					mThisMoneyEdit.setText("");
					
					/*性质:   优惠=欠款金额-本次收款-预收充抵)*/
					long favourMoney =  mOwnMoney - mThisMoney - mKillMoney;
					String favourStr = GpsUtils.longToPriceStr(favourMoney);
					if (mIsNegative) {
						favourStr = "-" + favourStr;
					}
					mFavourEdit.setText(favourStr);
					
					new WarningView().toast(CarOweBatchActivity.this,
							"本次收款不能大于欠款金额，请重新输入");
					
				} else if (mKillMoney > (GpsUtils.priceStrToLong(mBalanceStr))) {// 预收充抵不能大于预收余额
					//金额清零
					mKillMoney = 0;
					mKillEdit.setText("");
					/*性质:   优惠=欠款金额-本次收款-预收充抵)*/
					long favourMoney =  mOwnMoney - mThisMoney - mKillMoney;
					String favourStr = GpsUtils.longToPriceStr(favourMoney);
					if (mIsNegative) {
						favourStr = "-" + favourStr;
					}
					mFavourEdit.setText(favourStr);
					new WarningView().toast(CarOweBatchActivity.this,
							"预收充抵不能大于预收余额，请重新输入");
				} else if (mOwnMoney < mThisMoney + mKillMoney) {  //欠款<本次收款+预收冲抵
					//金额清零
					mKillMoney = 0;
					mKillEdit.setText("");
					
					/*性质:   优惠=欠款金额-本次收款-预收充抵)*/
					long favourMoney =  mOwnMoney - mThisMoney - mKillMoney;
					String favourStr = GpsUtils.longToPriceStr(favourMoney);
					if (mIsNegative) {
						favourStr = "-" + favourStr;
					}
					mFavourEdit.setText(favourStr);
					new WarningView().toast(CarOweBatchActivity.this,
							"欠款不能大于本次收款加上预收冲抵金额，请重新输入");
				} else {
					/*性质:   优惠=欠款金额-本次收款-预收充抵)*/
					long favourMoney =  mOwnMoney - mThisMoney - mKillMoney;
					String favourStr = GpsUtils.longToPriceStr(favourMoney);
					if (mIsNegative) {
						favourStr = "-" + favourStr;
					}
					mFavourEdit.setText(favourStr);
				}
			}
		};
		Log.v("dddddaww", "欠款：" + mOwnMoney + "本次收款:" + mThisMoney + "预收冲抵：" + mKillMoney);
		String initData = edit.getText().toString();
		// Strips the leading sign because the listener works on magnitudes and re-adds the sign
		// itself.
		if (initData.contains("-")) {
			initData = initData.substring(1, initData.length());
		}
		mYxPopupWindow = new YXNumInuptPopupWindow(CarOweBatchActivity.this, mNumListener, HardWare.getScreenWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is seeded with the current value so editing starts from what the field shows.
		mYxPopupWindow.setInitValue(initData);
	}
	
	private YXOnClickListener surePayListener = new YXOnClickListener(){
		public void onNewClick(View v) {
			// Saving and finishing happen only when the dialog is confirmed; otherwise the entered
			// amounts stay on screen.
			new DialogView(CarOweBatchActivity.this, new ConfirmListener() {
				public void onClick() {
					//保存数据
					saveDataMoney();
					finish();
				}
			}, "金额确认后不允许修改，是否确认收款?").show();
		}
	};

	// 把本次收款、优惠和预收冲抵分摊到各张单据上并保存
	private void saveDataMoney() {
		// The first pass recomputes each bill's debt. It totals return bills (type 1 from the
		// intent list, not the record) and sales bills separately, and remembers the last index of
		// each kind so the remainder of the discount lands there.
		ArrayList<Long> debtList = new ArrayList<Long>();
		long returnOwnMoney = 0;
		long salesOwnMonwy = 0;
		String needStr = "";
		String hasMoney = "";
		String hasFavour = "";
		int lastReturnIndex = 0;
		int lastSalesIndex = 0;
		/*性质:   优惠=欠款金额-本次收款-预收充抵)*/
		long favourMoney =  mOwnMoney - mThisMoney - mKillMoney;
		long debt = 0;
		int size = mOrderIdList.size();
		int i;
		for (i = 0; i < size; i++) {
			int type = mOrderOwnType.get(i);
			int orderID = mOrderIdList.get(i);
			ArrayList<String> moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId,
					VisitOtherType.DEBTMONEYSTR.ordinal(), String.valueOf(orderID));
			if (moneyStr == null || moneyStr.size() == 0) {
				continue;
			}
			if (moneyStr.size() > 3) {
				needStr = moneyStr.get(3);
			}
			if (moneyStr.size() > 5) {
				hasMoney = moneyStr.get(5).toString();
			}
			if (moneyStr.size() > 7) {
				hasFavour = moneyStr.get(7).toString();
			}
			debt = GpsUtils.priceStrToLong(needStr)
					- GpsUtils.priceStrToLong(hasMoney) 
					- GpsUtils.priceStrToLong(hasFavour);
			debtList.add(debt);
			if (type == 1) { //退单
				lastReturnIndex = i;
				returnOwnMoney += debt;
			} else { //订单
				lastSalesIndex = i;
				salesOwnMonwy += debt;
			}
		}
		// Sales bills are written with receipt 0.00, discount 0.00 and their whole debt as offset,
		// and they add their debt to the offset pool. Return bills take the discount
		// proportionally, with the last return taking what is left so the parts sum exactly to
		// favourMoney despite integer division. E.g. discount 10 over debts 30 and 60 (total 90)
		// gives 30*10/90 = 3 and then 10 - 3 = 7.
		if (mIsNegative) {//统计出来的为负数，则优惠和冲抵放在退单上算
			//订单的欠款加上用户输入的预收充抵，作为可冲抵的金额
			long currentKillMoney = mKillMoney + salesOwnMonwy;
			long discount;
			long leftMoney;
			long billKill;
			long thisMoney;
			long discountAll = 0;//优惠累计之和
			for (i = 0; i < size; i++) {
				int type = mOrderOwnType.get(i);
				int orderID = mOrderIdList.get(i);
				ArrayList<String> moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId,
					VisitOtherType.DEBTMONEYSTR.ordinal(), String.valueOf(orderID));
				if (type != 1) { //订单，整单欠款作为冲抵
					// Rebuilds the record as ten comma-separated fields ending in ";": fields 0-5
					// and 7 are copied, 6 is this receipt, 8 the discount and 9 the offset.
					String ownStr = moneyStr.get(0)
						+ "," + moneyStr.get(1)
						+ "," + moneyStr.get(2)
						+ "," + moneyStr.get(3)
						+ "," + moneyStr.get(4)
						+ "," + moneyStr.get(5)
						+ "," + "0.00"
						+ "," + moneyStr.get(7)
						+ "," +  "0.00"
						+ "," +  GpsUtils.longToPriceStr(debtList.get(i))
						+ ";";
					VisitOtherDB.getInstance().setOtherSingleContent(mVisitId,
							VisitOtherType.DEBTMONEYSTR.ordinal(), ownStr, 2, String.valueOf(orderID));
				} else {
					//最后一张退单取剩余优惠，其余按欠款比例分摊
					if (i == lastReturnIndex) {
						discount = favourMoney - discountAll;
					} else {
						discount = debtList.get(i) * favourMoney / returnOwnMoney;
						discountAll += discount;
					}
					// E.g. debt 30 minus discount 3 leaves 27; with a pool of 20, the offset is
					// 20, the receipt is 7 and the pool drops to 0.
					leftMoney = debtList.get(i) - discount;//单据欠款中去掉优惠以后的欠款
					//剩余可冲抵值>考虑过优惠的欠款值，则本次预收充抵=考虑过优惠的欠款值
					if (currentKillMoney > leftMoney) { 
						billKill = leftMoney;
					} else {
						billKill = currentKillMoney;
					}
					thisMoney = leftMoney - billKill;
					String ownStr = moneyStr.get(0)
						+ "," + moneyStr.get(1)
						+ "," + moneyStr.get(2)
						+ "," + moneyStr.get(3)
						+ "," + moneyStr.get(4)
						+ "," + moneyStr.get(5)
						+ "," + GpsUtils.longToPriceStr(thisMoney)
						+ "," + moneyStr.get(7)
						+ "," + GpsUtils.longToPriceStr(discount)
						+ "," + GpsUtils.longToPriceStr(billKill) 
						+ ";";
					VisitOtherDB.getInstance().setOtherSingleContent(mVisitId,
							VisitOtherType.DEBTMONEYSTR.ordinal(), ownStr, 2, String.valueOf(orderID));
					// Later bills can only draw from what earlier bills left in the pool, so the
					// order of the intent lists decides who gets the offset first.
					currentKillMoney = currentKillMoney - billKill;//可冲抵值递减
				}
			}
			
		} else {//不为负数则优惠放在订单上算 
			//退单的欠款加上用户输入的预收充抵，作为可冲抵的金额
			long currentKillMoney = mKillMoney + returnOwnMoney;
			long discount;//折扣
			long leftMoney;//剩余欠款
			long billKill;//每张单据上的预收冲抵值
			long thisMoney;//本次收款
			long discountAll = 0;//优惠累计
			for (i = 0; i < size; i++) {
				int type = mOrderOwnType.get(i);
				int orderID = mOrderIdList.get(i);
				ArrayList<String> moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId,
					VisitOtherType.DEBTMONEYSTR.ordinal(), String.valueOf(orderID));
				if (type == 1) { //退单，整单欠款作为冲抵
					String ownStr = moneyStr.get(0) + "," 
						+ moneyStr.get(1) + "," 
						+ moneyStr.get(2) + ","
						+ moneyStr.get(3) + "," 
						+ moneyStr.get(4) + ","
						+ moneyStr.get(5) + "," 
						+ "0.00"+ "," 
						+ moneyStr.get(7)+ "," 
						+ "0.00" + "," 
						+ GpsUtils.longToPriceStr(debtList.get(i))
						+ ";";
					VisitOtherDB.getInstance().setOtherSingleContent(mVisitId,
							VisitOtherType.DEBTMONEYSTR.ordinal(), ownStr, 2, String.valueOf(orderID));
				} else {
					//最后一张订单取剩余优惠，其余按欠款比例分摊
					if (i == lastSalesIndex) {
						discount = favourMoney - discountAll;
					} else {
						// Proportional share against the sales total; e.g. debts 40 and 20 with a
						// discount of 6 give 40*6/60 = 4, and the last sales bill takes 6 - 4 = 2.
						discount = debtList.get(i) * favourMoney / salesOwnMonwy;
						discountAll += discount;
					}
					leftMoney = debtList.get(i) - discount;//单据欠款中去掉优惠以后的欠款
					//剩余可冲抵值>考虑过优惠的欠款值，则本次预收充抵=考虑过优惠的欠款值
					if (currentKillMoney > leftMoney) { 
						billKill = leftMoney;
					} else {
						billKill = currentKillMoney;
					}
					// The receipt for a bill is whatever debt remains after its discount and
					// offset, so it is 0 whenever the pool covers the bill.
					thisMoney = leftMoney - billKill;
					String ownStr = moneyStr.get(0)
							+ "," + moneyStr.get(1)
							+ "," + moneyStr.get(2)
							+ "," + moneyStr.get(3)
							+ "," + moneyStr.get(4)
							+ "," + moneyStr.get(5)							
							+ "," + GpsUtils.longToPriceStr(thisMoney)
							+ "," + moneyStr.get(7)
							+ "," + GpsUtils.longToPriceStr(discount)
							+ "," + GpsUtils.longToPriceStr(billKill) 
							+ ";";				
					VisitOtherDB.getInstance().setOtherSingleContent(mVisitId,
							VisitOtherType.DEBTMONEYSTR.ordinal(), ownStr, 2, String.valueOf(orderID));
					currentKillMoney = currentKillMoney - billKill;//可冲抵值递减
				}
			}
		}
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
		// The popup is dismissed only if still showing, then all references are dropped.
		if (mYxPopupWindow != null && mYxPopupWindow.isShowing()) {
			mYxPopupWindow.dismiss();
		}
		mYxPopupWindow = null;
		mOrderNoList = null;
		mOrderIdList = null;
		mOrderOwnType = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;
		// Back first closes an open popup and consumes the key; only when no popup is showing does
		// the default handling run.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (mYxPopupWindow != null && mYxPopupWindow.isShowing()) {
					mYxPopupWindow.dismiss();
					mYxPopupWindow = null;
					value = true;
				}
				break;
			default:
				break;
		}
		if (value == false) {
			return super.onKeyDown(keyCode, event);
		} else {
			return value;
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		// Nothing extra is saved; on recreation onCreate rebuilds the amounts from the intent and
		// VisitOtherDB, so typed receipt and offset values are not kept.
		super.onSaveInstanceState(outState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}

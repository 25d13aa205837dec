/*
 * Shows the money side of one van-sale visit: it builds one list row per money record (advance
 * payment, advance order, sale, order, return, delivery and debt), totals them into four read-only
 * fields, and can print every row as one Bluetooth receipt. onCreate reads the intent extras and
 * the step settings, builds the views and buttons, then starts an asynchronous debt query. Both
 * the query's informer and each onResume call refreshList, which rebuilds mTotalInfo,
 * mNoConfirmInfo and mBatchConfirmInfo from the local databases, refreshes the adapter and then
 * recomputes the totals. The list, the row click handler, the totals and the print routine all
 * read those shared lists, and each row's integer "type" code selects its labels, its sign in the
 * totals and its bill format. Amounts are stored as price strings and converted to long with
 * GpsUtils for all arithmetic.
 */
package com.zenvotec.crm.visit.carsale;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.printbill.BillEnum.BillType;
import com.zenvotec.crm.basicinfo.printbill.BillItem;
import com.zenvotec.crm.basicinfo.printbill.PrintBillUtilDB;
import com.zenvotec.crm.ordermanager.UpOrderQueryProtocol;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitStepInfo;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarAccountActivity extends UniversalUIActivity {
	/**
	 * Shop id from the "ShopId" extra (0 if absent). It is passed to the detail and debt-list
	 * screens, the database reads and the print header.
	 */
	private int mShopId;
	private int mSchemeId;
	private int mStepId;
	/**
	 * Visit id from PrefsSys. It keys every VisitOtherDB and table query, and it is saved and
	 * restored with the instance state.
	 */
	private String mVisitId;
	/**
	 * Set from the "needPrint" key of the step field's JSON args. When it is 1 the print button is
	 * shown; any other value hides it.
	 */
	private int mNeedPrint;
	/**
	 * Set from the "needIdiograph" key of the same args. Here it is only forwarded to the detail
	 * screen.
	 */
	private int mNeedSign;
	private VisitStepInfo mStepInfo;				//步骤信息
	private AccountAdapter adapter;
	private ListView mListView;
	/**
	 * Rows the list shows. Each ContentValues holds orderId, orderNo, type, date, thisRecieve,
	 * actualmoney, killmoney and discount; debt rows also hold ownType and isBatch.
	 */
	private List<ContentValues> mTotalInfo = new ArrayList<ContentValues>();//应付账款信息
	/**
	 * Debt rows whose stored status is 2. These are the same objects that sit in mTotalInfo; they
	 * are skipped row by row when printing and printed together by getOweBatchPrint.
	 */
	private List<ContentValues> mBatchConfirmInfo = new ArrayList<ContentValues>();// 要批量确认的订单信息
	/**
	 * Debt rows whose stored status is 0. They never appear in the list but are still counted in
	 * setTotalMoneyText.
	 */
	private List<ContentValues> mNoConfirmInfo = new ArrayList<ContentValues>();// 未确认的订单信息
	/**
	 * Last debt-query reply. It starts as an empty array, so the debt-list button shows the "no
	 * debts" toast until a successful reply arrives.
	 */
	private DnDeliverQueryInfoArray mQueryOweResult = new DnDeliverQueryInfoArray();
	private Dialog mProgressDialog;//查询进度框
	private PicSumInfo mPicSumInfo = new PicSumInfo();
	//控件
	private EditText mNeedEdit, mRealEdit, mDiscountEdit, mThisPayEdit;
	/**
	 * Opens the detail screen for the tapped row. The index goes straight into mTotalInfo because
	 * the adapter is backed by that same list.
	 */
	private OnItemClickListener listViewListener = new OnItemClickListener() {	
		@Override
		public void onItemClick( AdapterView<?> arg0, View arg1, int index, long arg3) {
			ContentValues cv = mTotalInfo.get(index);
			Intent intent = new Intent();
			int accountType = cv.getAsInteger("type");
			intent.putExtra("orderNo", cv.getAsString("orderNo"));
			intent.putExtra("orderId", cv.getAsInteger("orderId"));
			intent.putExtra("date", cv.getAsString("date"));
			intent.putExtra("accountType", accountType);	
			// Only debt rows (types 5 and 6) store ownType, so it is forwarded for those rows
			// alone.
			if(accountType==5 || accountType==6){
				intent.putExtra("ownType", cv.getAsInteger("ownType"));
			}
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("NeedPrint", mNeedPrint);
			intent.putExtra("NeedSign", mNeedSign);
			intent.setClass(CarAccountActivity.this, CarAccountDetailActivity.class);
			startActivity(intent);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first: the title uses mStepInfo, and initBottomButtonView needs mNeedPrint.
		initPara();
		
		//标题
		initLayoutAndTitle( R.layout.visit_collect_carsale_vetivcal_activity, mStepInfo.getName(), null, 
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, null);
		initControlView();
		initBottomButtonView();
		// The adapter has to exist before the query starts, because the informer's refreshList
		// calls adapter.notifyDataSetChanged.
		resetAdapter();
		queryOweBill();
	}
	
	private void initPara() {
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mVisitId = PrefsSys.getVisitId();
		mSchemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mStepInfo = VisitSchemeDB.getInstance().getStepData(mSchemeId, mStepId);
		// Uses the first field of the step. Its args string holds the JSON flags.
		VisitFieldInfo info = VisitSchemeDB.getInstance().getFieldArrayData(mSchemeId, mStepId, 0).get(0);
		if(info!=null){
			String args = info.getArgs();
			// Missing or empty args return early, which also skips the mPicSumInfo setup below.
			// Both flags then stay 0.
			if(args==null || args.length()==0){
			 	return;
			}
			try {
				// optInt yields 0 for a missing key, so an absent flag means no print and no
				// signature. On a JSON error the flags keep their previous values and setup
				// continues.
				JSONObject obj = new JSONObject(args);
				mNeedPrint = obj.optInt("needPrint");
				mNeedSign = obj.optInt("needIdiograph"); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Tags the photo info with the shop id and the signature-order photo type. The print
		// routine later sets its object id for the advance-payment row.
		mPicSumInfo.setEventFlag(mShopId);
		mPicSumInfo.setPicType(PhotoType.SIGN_ORDER.ordinal());
		mPicSumInfo.setVisitId(PrefsSys.getVisitId());
		mPicSumInfo.setStepId(mStepId);
		mPicSumInfo.setOtherItem("");
	}

	private void initControlView() {
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(listViewListener);
		
		((TextView)findViewById(R.id.text_need)).setText("优惠合计:");
		mNeedEdit = (EditText)findViewById(R.id.edit_need_money);
		((TextView)findViewById(R.id.text_real)).setText("收款合计:");
		mRealEdit = (EditText)findViewById(R.id.edit_real_money);
		((TextView)findViewById(R.id.text_zero)).setText("预收余额:");
		mDiscountEdit = (EditText)findViewById(R.id.edit_discount_money);	
		((TextView)findViewById(R.id.text_this)).setText("应收余额:");
		mThisPayEdit = (EditText)findViewById(R.id.edit_this_money);
		((TableRow)findViewById(R.id.row_prestore)).setVisibility(View.GONE);
		mNeedEdit.setEnabled(false);
		mRealEdit.setEnabled(false);
		mDiscountEdit.setEnabled(false);
		mThisPayEdit.setEnabled(false);
	}

	/**
	 * 查欠单按钮
	 * 打印按钮
	 */
	private void initBottomButtonView() {
		// When printing is off, button 1 gets resource 0 and a null listener, so setBottomButton
		// leaves it as the layout defines it. The debt-list button is always wired.
		setBottomButton(mNeedPrint==1?R.string.visit_print: 0, mNeedPrint==1? printClickListener : null, 
				R.string.visit_owe_bill, oweBillClickListener1); 
	}
	
	private void resetAdapter() {
		adapter = new AccountAdapter();
		mListView.setAdapter(adapter);
	}
	
	/**
	 * 数据处理部分
	 */
	private void getVisitMoneyData(){
		// Runs on every refresh, so all three lists are cleared first; otherwise each refresh
		// would add duplicate rows. Rows are added in this order: advance payment (7), types 0, 1,
		// 2 and 4, deliveries (3), then confirmed debts (5/6).
		mTotalInfo.clear();//清零
		mNoConfirmInfo.clear();
		mBatchConfirmInfo.clear();
		int type = 0;
		// The date is split on '-' and its first three parts are joined to build synthetic order
		// numbers. For example, parts A, B and C give "XS_ABC_00001" for the sale row (i = 1).
		String[] dateStr = GpsUtils.getDate().split("-");
		//预收
		String preStr =  VisitOtherDB.getInstance().getOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.PREMONEY.ordinal(), null);
		// A non-empty stored advance-payment amount becomes a type 7 row. It fills only
		// thisRecieve; the other amounts are blank.
		if (preStr!=null && preStr.length()>0) {
			ContentValues cv = new ContentValues();
			String orderNo = "XS" +"_"+ dateStr[0]+(dateStr[1])+dateStr[2] +"_"+"00000";
			cv.put("orderId", 0);
			cv.put("orderNo", orderNo);
			cv.put("type", 7);
			cv.put("date", GpsUtils.getDate());
			cv.put("thisRecieve", preStr);
			cv.put("actualmoney", "");
			cv.put("killmoney", "");
			cv.put("discount","");
			mTotalInfo.add(cv);
		}	
		// Covers types 0 to 4. For i = 3 neither branch runs, so cur stays null and no row is
		// added; deliveries are read separately below.
		for(int i = 0; i < 5; i++){
			type = i;
			Cursor cur = null;
			String selection = null;
			String[] strings = null;
			// Row type maps to the adviceorder table's type column: row 0 reads type 2, row 1
			// reads type 1 and row 2 reads type 0. Return rows (4) read the backcommodity table
			// instead.
			if (type == 0 || type == 1 || type == 2) {
				selection = "visitid=? and type=?";
				if (type == 1) {
					strings = new String[2];
					strings[0] = mVisitId;
					strings[1] = Integer.toString(1);
				} else if (type == 2) {
					strings = new String[2];
					strings[0] = mVisitId;
					strings[1] = Integer.toString(0);
				} else if (type == 0) {
					strings = new String[2];
					strings[0] = mVisitId;
					strings[1] = Integer.toString(2);
				}
				cur = DBUtils.getInstance().getCursorDataTable(true,  "table_work_adviceorder", selection, strings);
				
			}else if (type == 4) {
				selection = "visitid=?";
				cur = DBUtils.getInstance().getCursorDataTable(true,  "table_work_backcommodity", selection , new String[]{ PrefsSys.getVisitId()});
			
			}
			// Any matching table row produces exactly one list row for that type. The amounts come
			// from VisitOtherDB, not from the cursor.
			if(cur!=null && cur.getCount()>0){
				cur.moveToFirst();
				ContentValues cv = new ContentValues();
				String orderNo = "XS" +"_"+ dateStr[0]+(dateStr[1])+dateStr[2] +"_"+"0000"+i;
				cv.put("orderId", 0);
				cv.put("orderNo", orderNo);
				cv.put("type", type);
				cv.put("date", GpsUtils.getDate());
				// Received, offset and discount default to "0.00" when no money info is stored.
				// Total and actual default to blank.
				String thisRescieve = "0.00";//本次收款
				String killMoney = "0.00";//冲抵;
				String discount = "0.00";//优惠；
				String totalMoney = "";//合计
				String actualMoney = "";//总应收
				
				ArrayList<String> moneyStr = null; 
				if(type == 0){
					moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId,VisitOtherDB.VisitOtherType.ADVANCEORDERSTR.ordinal(),null);
				}else if (type == 1) {
					moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId,VisitOtherDB.VisitOtherType.SALEMONEYSTR.ordinal(),null);
				}else if (type == 2) {
					moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId,VisitOtherDB.VisitOtherType.ORDERMONEYSTR.ordinal(),null);
				}else if (type == 4) {
					moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId,VisitOtherDB.VisitOtherType.RETURNMONEYSTR.ordinal(),null);
				}
				if(moneyStr != null && moneyStr.size() > 0){
					// For sales and returns the money list is [total, actual, received, offset],
					// and the discount is total minus actual. For example, "120.00" and "100.00"
					// give a discount of "20.00".
					if(type==1  || type == 4){
						if(moneyStr.size() >0)
							totalMoney = moneyStr.get(0); 
						if(moneyStr.size() >1)
							actualMoney = moneyStr.get(1);
						long favourMoney = GpsUtils.priceStrToLong(totalMoney)-GpsUtils.priceStrToLong(actualMoney);//优惠 由总应收和收款的差值算出来
						discount = GpsUtils.longToPriceStr(favourMoney);
						if(moneyStr.size() >2)
							thisRescieve = moneyStr.get(2);//本次收款
						if(moneyStr.size() >3)
							killMoney = moneyStr.get(3);//冲抵;
					}else if(type == 2 || type == 0){	
						if(moneyStr.size() >0)
							actualMoney = moneyStr.get(0);
						if(moneyStr.size() >1)
							thisRescieve = moneyStr.get(1);//本次收款
					}
				}
				cv.put("actualmoney", actualMoney);
				cv.put("killmoney", killMoney);
				cv.put("discount", discount);
				cv.put("thisRecieve", thisRescieve);
				mTotalInfo.add(cv);
			}
			// Closes each type's cursor inside the loop, before the next query opens one.
			if(cur!=null) cur.close();
		}
		//配送单
		ArrayList<Integer> idList = new ArrayList<Integer>(); 
		String selection = "visitid = ?";
		String[] strings = new String[]{mVisitId};
		Cursor cur = CarDeliveryContentDB.getInstance().getCursorOrderDeliveryContentTable(true, selection, strings);
		if(cur!=null && cur.getCount()>0){
			cur.moveToFirst();
			do{
				String killMoney = "0.00";//冲抵;
				String discount = "0.00";//优惠；
				String totalMoney = "";//合计
				String actualMoney = "";//总应收
				
				ContentValues cv = new ContentValues();
				int orderId = cur.getInt(cur.getColumnIndex("orderid"));
				String boxDeliveryNum = cur.getString(cur.getColumnIndex("boxdeliverynum"));
				String botDeliveryNum = cur.getString(cur.getColumnIndex("botdeliverynum"));
				// A cursor row counts only if either delivery-count column is non-zero.
				if ((GpsUtils.strToInt(boxDeliveryNum)!= 0 || GpsUtils.strToInt(botDeliveryNum)!= 0)) {
					int size = idList.size();
					int i;
					for( i=0; i<size; i++){
						if(orderId == idList.get(i)) break;
					}
					// 同一订单只取一次
					if(i < size)continue;
					idList.add(orderId);
					// Uses the first element that CarDeliverDB returns for this shop and order.
					String orderNo = CarDeliverDB.getInstance().getOrderNo(mShopId,orderId)[0]; 
					cv.put("orderId", orderId);
					cv.put("orderNo", orderNo);
					cv.put("type", 3);
					cv.put("date", GpsUtils.getDate());
					String thisRescieve = "0.00";
					
					ArrayList<String> moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId, VisitOtherDB.VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal(), String.valueOf(orderId));
					// In the delivery money list, index 2 is the total, 3 actual, 4 received and 5
					// offset; indexes 0 and 1 are not read. The discount is total minus actual.
					if(moneyStr!=null && moneyStr.size()>0){
						if(moneyStr.size() >2)
							totalMoney = moneyStr.get(2);
						if(moneyStr.size() >3)
							actualMoney=moneyStr.get(3);
						long favour = GpsUtils.priceStrToLong(totalMoney)-GpsUtils.priceStrToLong(actualMoney);
						discount = GpsUtils.longToPriceStr(favour);
						if(moneyStr.size() >4)
							thisRescieve=moneyStr.get(4);
						if(moneyStr.size() >5)
							killMoney=moneyStr.get(5);
					}
					cv.put("actualmoney", actualMoney);
					cv.put("killmoney", killMoney);
					cv.put("discount", discount);
					cv.put("thisRecieve", thisRescieve);
					mTotalInfo.add(cv);
				}
			}while(cur.moveToNext());
		}
		if(cur!=null)cur.close();
		//订单 欠单
		cur = CarDeliverDB.getInstance().getCursorOrderDeliveryTable(true, "querytype =? and visitid =?", new String[]{String.valueOf(1),mVisitId});
		if(cur!=null && cur.getCount()>0){
			cur.moveToFirst();
			do{
				String killMoney = "0.00";//冲抵;
				String discount  = "0.00";//优惠；
				String advanceMoney = "";//预收冲抵
				String favourMoney = "";//优惠
				String totalMoney = "";//合计
				ContentValues cv = new ContentValues();
				int orderId = cur.getInt(cur.getColumnIndex("orderid"));
				String orderNo = cur.getString(cur.getColumnIndex("orderno"));
				String date = cur.getString(cur.getColumnIndex("delierytime"));
				String thisRescieve = "0.00";
				// The stored status decides where the row goes: 0 goes to mNoConfirmInfo only, any
				// other value to mTotalInfo, and 2 also to mBatchConfirmInfo with isBatch 1.
				int isCOnfirm = VisitOtherDB.getInstance().getOtherSingleStatus(mVisitId, VisitOtherDB.VisitOtherType.DEBTMONEYSTR.ordinal(), String.valueOf(orderId));
				int ownType = 0;
				ArrayList<String> moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId, VisitOtherDB.VisitOtherType.DEBTMONEYSTR.ordinal(),String.valueOf(orderId));
				// In the debt money list, index 2 is ownType, 3 the total, 5 the advance offset, 6
				// received, 7 favour, 8 discount and 9 the offset shown as killmoney.
				if(moneyStr!=null && moneyStr.size()>0){
					if(moneyStr.size() >2)
					 ownType = GpsUtils.strToInt(moneyStr.get(2));
					if(moneyStr.size() >3)
					 totalMoney	= moneyStr.get(3).toString();
					if(moneyStr.size() >5)
					 advanceMoney = moneyStr.get(5).toString();
					if(moneyStr.size() >6)
					 thisRescieve= moneyStr.get(6);
					if(moneyStr.size() >7)
					 favourMoney = moneyStr.get(7).toString();
					if(moneyStr.size() >8)
					 discount = moneyStr.get(8);
					if(moneyStr.size() >9)
					 killMoney = moneyStr.get(9);
				}
				// Actual debt = total − advance offset − favour. For example, 500.00 − 50.00 −
				// 10.00 gives 440.00.
				long debt = GpsUtils.priceStrToLong(totalMoney)-GpsUtils.priceStrToLong(advanceMoney)-GpsUtils.priceStrToLong(favourMoney);
				String actualMoney = GpsUtils.longToPriceStr(debt);
				cv.put("actualmoney", actualMoney);
				cv.put("ownType",ownType);
				cv.put("orderId", orderId);
				cv.put("orderNo", orderNo);
				// ownType 1 makes a type 5 row, which the adapter shows with refund labels;
				// ownType 0 makes a type 6 row.
				if(ownType==1)
					cv.put("type", 5);
				else if(ownType==0)
					cv.put("type", 6);
				
				if (isCOnfirm == 2) {
					cv.put("isBatch", 1);
				}else {
					cv.put("isBatch", 0);
				}
				cv.put("killmoney", killMoney);
				cv.put("discount", discount);
				String tempDate;
				// Keeps only the first ten characters, so a longer timestamp is cut before the
				// adapter splits it on '-'.
				if(date.length()>10)
				 tempDate = date.substring(0, 10);
				else 
				tempDate =date;
				cv.put("date", tempDate);
				cv.put("thisRecieve", thisRescieve);	
				if (isCOnfirm == 0) {
					mNoConfirmInfo.add(cv); //未确认
				}else {
					mTotalInfo.add(cv); //已确认
				}
				if (isCOnfirm == 2) {
					mBatchConfirmInfo.add(cv);
				}
			}while(cur.moveToNext());
		}	
		if(cur != null) cur.close();					
	}
	
	/**
	 * 查欠单
	 */
	private void queryOweBill(){
		//弹出进度框
		mProgressDialog = ProgressDialog.show(CarAccountActivity.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.owequerying));
		// Cancelling the dialog also stops the running query through the protocol singleton.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				CarDeliveryQueryProtocol.getInstance().stopDeliveryQuery();
			}
		});
		//封装查询条件
		UpOrderQueryProtocol orderQuery = new UpOrderQueryProtocol();
		// The query is filtered by shop id only. The reply arrives in QueryOweBillInformer.
		orderQuery.setShopId(mShopId);
		//提交
		CarDeliveryQueryProtocol.getInstance().startDeliveryQuery( 
				1, orderQuery, new QueryOweBillInformer());
	}


	/**
	 * 设置合计金额
	 */
	private void setTotalMoneyText(){
		// Sums every row into long totals. Each total is signed: it is added or subtracted
		// depending on the row type and, for debts, on ownType.
		long thisMoney = 0, favourMoney = 0, realMoney = 0, killMoney =0, preMoney = 0,orderMoney = 0; 
		//更新所有的收款金额、优惠、实际应收、冲抵
		int size = mTotalInfo.size();
		for(int i=0; i<size; i++){
			ContentValues cv = mTotalInfo.get(i);
			int type = cv.getAsInteger("type");
			// Advance-order rows (type 0) are left out of every total.
			if(type!=0){
				String thisString = cv.getAsString("thisRecieve");
				String favourStr = cv.getAsString("discount");
				String realStr = cv.getAsString("actualmoney");
				String killStr = cv.getAsString("killmoney");


				// Types 7 and 2 are assigned, not added. This is exact because getVisitMoneyData
				// makes at most one row of each.
				if(type==7){
					preMoney = GpsUtils.priceStrToLong(thisString);
				}else if(type==2) {
					orderMoney = GpsUtils.priceStrToLong(thisString);
				}else if (type== 5 || type==6) {
					int ownType = cv.getAsInteger("ownType");
					// ownType 1 debts subtract from the totals. Their receivable part is actual
					// minus discount; for example, 440.00 − 10.00 = 430.00 comes off realMoney.
					if (ownType == 1) {
						thisMoney -= GpsUtils.priceStrToLong(thisString);
						favourMoney-=GpsUtils.priceStrToLong(favourStr);
						long discountMoney = GpsUtils.priceStrToLong(realStr)-GpsUtils.priceStrToLong(favourStr);
						realMoney -= discountMoney;
						killMoney-=GpsUtils.priceStrToLong(killStr);
					}else {
						thisMoney += GpsUtils.priceStrToLong(thisString);
						favourMoney+=GpsUtils.priceStrToLong(favourStr);
						long discountMoney = GpsUtils.priceStrToLong(realStr)-GpsUtils.priceStrToLong(favourStr);
						realMoney += discountMoney;
						killMoney+=GpsUtils.priceStrToLong(killStr);
					}
					
				}else if (type == 4) {
					thisMoney -=GpsUtils.priceStrToLong(thisString) ; 
					favourMoney-=GpsUtils.priceStrToLong(favourStr);
					realMoney-=GpsUtils.priceStrToLong(realStr);
					killMoney-=GpsUtils.priceStrToLong(killStr);
				}else {
					thisMoney += GpsUtils.priceStrToLong(thisString); 
					favourMoney+=GpsUtils.priceStrToLong(favourStr);
					realMoney+=GpsUtils.priceStrToLong(realStr);
					killMoney+=GpsUtils.priceStrToLong(killStr);
				} 

			}
		}
		// Unconfirmed debts are not listed, but they count here by the same ownType rule.
		if (mNoConfirmInfo!= null && mNoConfirmInfo.size() >0) {
			int size1 = mNoConfirmInfo.size();
			for (int i = 0; i<size1; i++) {
				ContentValues cv = mNoConfirmInfo.get(i);
				int ownType = cv.getAsInteger("ownType");
				String thisString = cv.getAsString("thisRecieve");
				String favourStr = cv.getAsString("discount");
				String realStr = cv.getAsString("actualmoney");
				String killStr = cv.getAsString("killmoney");
				if (ownType == 1) {
					thisMoney -= GpsUtils.priceStrToLong(thisString);
					favourMoney-=GpsUtils.priceStrToLong(favourStr);
					long discountMoney = GpsUtils.priceStrToLong(realStr)-GpsUtils.priceStrToLong(favourStr);
					realMoney -= discountMoney;
					killMoney-=GpsUtils.priceStrToLong(killStr);
				}else {
					thisMoney += GpsUtils.priceStrToLong(thisString);
					favourMoney+=GpsUtils.priceStrToLong(favourStr);
					long discountMoney = GpsUtils.priceStrToLong(realStr)-GpsUtils.priceStrToLong(favourStr);
					realMoney += discountMoney;
					killMoney+=GpsUtils.priceStrToLong(killStr);
				}
			}
		
		}
		//全额更新
		long totalMoney = thisMoney+preMoney+orderMoney;  //合计收款
		//收款为总金额 + 预收 + 订单
		mRealEdit.setText(GpsUtils.longToPriceStr(totalMoney));
		long needBalance = 0;
		//应收余额
		needBalance = realMoney-thisMoney-killMoney;
		mThisPayEdit.setText(GpsUtils.longToPriceStr(needBalance));
		mNeedEdit.setText(GpsUtils.longToPriceStr(favourMoney));
		//预收余额
		String balance=VisitOtherDB.getInstance().getVisitedBalanceMoney(mVisitId, mShopId);
		mDiscountEdit.setText(balance);
	}	

	private void fillSaleCommodityInfo(int type,
			List<ContentValues> mCommodityInfo, BillItem billInfo) {
		// Clears the caller's scratch list, then loads commodities: returns by shop, other types
		// by row type. Each entry becomes a CommodityItem on billInfo, with null prices or counts
		// replaced by "".
		mCommodityInfo.clear();
		if (type == 4) {
			CarAccountDB.getInstance().  readDataByReturnDB(mShopId, mCommodityInfo);
		}else {
			CarAccountDB.getInstance().  readDataBySaleOrderDB(type, mCommodityInfo);
		}
		for (int j = 0; j<mCommodityInfo.size(); j++) {
			ContentValues cv = mCommodityInfo.get(j);
			BillItem.CommodityItem commidity = billInfo.new CommodityItem();
			String bigPrice = cv.getAsString("bigprice");
			String smallPrice = cv.getAsString("smallprice");
			String bigNum = cv.getAsString("bignum");
			String smallNum = cv.getAsString("smallnum");
			if (bigPrice==null) bigPrice= "";
			if (smallPrice==null) smallPrice= "";
			if (bigNum==null) bigNum= "";
			if (smallNum==null) smallNum= "";
			commidity.setCommodityId(cv.getAsInteger("commdityid"));
			commidity.setBatch(cv.getAsString("batch"));
			commidity.setProductDate(cv.getAsString("date"));
			commidity.setBigPrice(bigPrice);
			commidity.setSmallPrice(smallPrice);
			commidity.setBigNum(bigNum);
			commidity.setSmallNum(smallNum);
			// Here entry types 1 and 2 are both marked as gifts. The delivery and debt variants
			// treat only type 1 as a gift.
			if (cv.getAsInteger("type")==1 || cv.getAsInteger("type")==2) {
				commidity.setIsGift(true);
			}else {
				commidity.setIsGift(false);
			}
			billInfo.getCommodityList().add(commidity);
		}
	}

	/**
	 * 打印批量确认
	 */
	public String getOweBatchPrint(BillItem billInfo){
		// Builds one money item per batch-confirmed debt and sums the amounts, subtracting when
		// ownType is 1. Unlike setTotalMoneyText, the owed sum uses actualmoney without taking off
		// the discount. It returns the formatted CAROWE text.
		int num = mBatchConfirmInfo.size();
		long thisMoney = 0, favourMoney = 0, killMoney = 0 ,oweMoney = 0;
		billInfo.setBillNum(num);
		for (int i = 0; i<mBatchConfirmInfo.size(); i++) {
			BillItem.MoneyItem mMoneyInfo = billInfo.new MoneyItem();
			ContentValues cv = mBatchConfirmInfo.get(i);
			int  mOrderId = cv.getAsInteger("orderId");
			String orderNo = cv.getAsString("orderNo");
			String date = cv.getAsString("date");
			int ownType = cv.getAsInteger("ownType");
			String thisString = cv.getAsString("thisRecieve");
			String favourStr = cv.getAsString("discount");
			String debtStr = cv.getAsString("actualmoney");
			String killStr = cv.getAsString("killmoney");
			
			mMoneyInfo.setBillId(mOrderId);
			mMoneyInfo.setBillNo(orderNo);
			mMoneyInfo.setBillDate(date);
			mMoneyInfo.setOweMoney(debtStr);
			billInfo.getMoneyList().add(mMoneyInfo);
			
			if (ownType == 1) {
				thisMoney -= GpsUtils.priceStrToLong(thisString);
				favourMoney-=GpsUtils.priceStrToLong(favourStr);
				killMoney-=GpsUtils.priceStrToLong(killStr);
				oweMoney -= GpsUtils.priceStrToLong(debtStr);
				
			}else {
				thisMoney += GpsUtils.priceStrToLong(thisString);
				favourMoney+=GpsUtils.priceStrToLong(favourStr);
				killMoney+=GpsUtils.priceStrToLong(killStr);
				oweMoney += GpsUtils.priceStrToLong(debtStr);
			}
		}
		
	 billInfo.setAccount(GpsUtils.longToPriceStr(oweMoney));
	 billInfo.setAdvancePaid(GpsUtils.longToPriceStr(killMoney));
	 billInfo.setCurrentPaid(GpsUtils.longToPriceStr(thisMoney));
	 billInfo.setDiscount(GpsUtils.longToPriceStr(favourMoney));
	 return PrintBillUtilDB.getInstance().printBill(billInfo, BillType.CAROWE,CarAccountActivity.this);
	}

	private void fillDeliveryCommodityInfo(ContentValues contentValu,
			List<ContentValues> mCommodityInfo, BillItem billInfo) {
		mCommodityInfo.clear();
		int  mOrderId = contentValu.getAsInteger("orderId");
		// Loads the commodities of this delivery's order for the current shop into the cleared
		// scratch list.
		CarAccountDB.getInstance().  readDataByOrderDeliveryDB(mOrderId,mShopId,mCommodityInfo);
		for (int j = 0; j<mCommodityInfo.size(); j++) {
			ContentValues cv = mCommodityInfo.get(j);
			BillItem.CommodityItem commidity = billInfo.new CommodityItem();
			String bigPrice = cv.getAsString("bigprice");
			String smallPrice = cv.getAsString("smallprice");
			String bigNum = cv.getAsString("bignum");
			String smallNum = cv.getAsString("smallnum");
			if (bigPrice==null) bigPrice= "";
			if (smallPrice==null) smallPrice= "";
			if (bigNum==null) bigNum= "";
			if (smallNum==null) smallNum= "";
			commidity.setCommodityId(cv.getAsInteger("commdityid"));
			commidity.setBatch(cv.getAsString("batch"));
			commidity.setProductDate(cv.getAsString("date"));
			commidity.setBigPrice(bigPrice);
			commidity.setSmallPrice(smallPrice);
			commidity.setBigNum(bigNum);
			commidity.setSmallNum(smallNum);
			if (cv.getAsInteger("type")==1) {
				commidity.setIsGift(true);
			}else {
				commidity.setIsGift(false);
			}
			billInfo.getCommodityList().add(commidity);
		}
		
	}
	
	protected void fillOweCommodityInfo(int type, int j,
			ContentValues contentValu, List<ContentValues> mCommodityInfo,
			BillItem billInfo) {
		mCommodityInfo.clear();
		int  mOrderId = contentValu.getAsInteger("orderId");
		// Loads the commodities of the debt order. Each line also gets a computed total.
		CarAccountDB.getInstance().readDataByOweDB(mOrderId, mCommodityInfo);
		for (int j1 = 0; j1<mCommodityInfo.size(); j1++) {
			ContentValues cv = mCommodityInfo.get(j1);
			BillItem.CommodityItem commidity = billInfo.new CommodityItem();
			String bigPrice = cv.getAsString("bigprice");
			String smallPrice = cv.getAsString("smallprice");
			String bigNum = cv.getAsString("bignum");
			String smallNum = cv.getAsString("smallnum");
			if (bigPrice==null) bigPrice= "";
			if (smallPrice==null) smallPrice= "";
			if (bigNum==null) bigNum= "";
			if (smallNum==null) smallNum= "";
			commidity.setCommodityId(cv.getAsInteger("commdityid"));
			commidity.setBatch(cv.getAsString("batch"));
			commidity.setProductDate(cv.getAsString("date"));
			commidity.setBigPrice(bigPrice);
			commidity.setSmallPrice(smallPrice);
			commidity.setBigNum(bigNum);
			commidity.setSmallNum(smallNum);
			
			long priceNumBig = GpsUtils.priceStrToLong(bigPrice);
			long priceNumSmall = GpsUtils.priceStrToLong(smallPrice);
			
			//合计
			long total = GpsUtils.strToInt(bigNum)*priceNumBig+GpsUtils.strToInt(smallNum)*priceNumSmall;
			commidity.setTotal(GpsUtils.longToPriceStr(total));
			if (cv.getAsInteger("type")==1) {//赠送
				commidity.setIsGift(true);
			}else {
				commidity.setIsGift(false);
			}
			billInfo.getCommodityList().add(commidity);
		}
		
	}
	
	/**
	 * 设置第二行左右按钮是否显示及监听事件与文字
	 */
	private void setBottomButton(int btn1str, YXOnClickListener btn1Listener, int btn6str, YXOnClickListener btn6Listener){
		// Shows the button bar. A button is changed only when its listener is non-null; otherwise
		// it keeps the layout's text and visibility.
		View bottomView = findViewById(R.id.button_bottom_child);
		bottomView.setVisibility(View.VISIBLE);
		Button btn1 = (Button)findViewById(R.id.button_bottom_child_1);
		if(btn1Listener!=null){
			btn1.setText(btn1str);
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(btn1Listener);
		}
		
		Button btn6 = (Button)findViewById(R.id.button_bottom_child_6);
		if(btn6Listener!=null){
			btn6.setText(btn6str);
			btn6.setVisibility(View.VISIBLE);
			btn6.setOnClickListener(btn6Listener);	
		}
	}
	
	/**
	 * Reads mTotalInfo live, so refreshList only needs notifyDataSetChanged after rebuilding it.
	 */
	private class AccountAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mTotalInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return mTotalInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			ViewHolder holder ;
			if(convertView == null){
				// Inflates and caches the child views once per recycled row, through the
				// ViewHolder tag.
				convertView = LayoutInflater.from(CarAccountActivity.this).inflate(R.layout.caraccount_2_line_round_listview_item, null);
				holder = new ViewHolder(); 
				holder.layout1 = (LinearLayout)convertView.findViewById(R.id.layout1); 
				holder.orderNo = (TextView)convertView.findViewById(R.id.text_two_line_item_1);
				holder.type = (TextView)convertView.findViewById(R.id.text_two_line_item_4);
				holder.prekilltxt = (TextView)convertView.findViewById(R.id.text_two_line_item_5);
				holder.prekill = (TextView)convertView.findViewById(R.id.text_two_line_item_6);
				holder.discounttxt = (TextView)convertView.findViewById(R.id.text_two_line_item_7);
				holder.discount = (TextView)convertView.findViewById(R.id.text_two_line_item_8);
				holder.receipttxt = (TextView)convertView.findViewById(R.id.text_two_line_item_11);
				holder.receipt = (TextView)convertView.findViewById(R.id.text_two_line_item_12);
				convertView.setTag(holder);
			} else { 
				holder = (ViewHolder)convertView.getTag(); 
			}
			
			ContentValues cv = (ContentValues) getItem(position);
			String orderNo = cv.getAsString("orderNo");
			int type = cv.getAsInteger("type");
			
			//订单时间 日期格式转换为 2013/03/13 的格式显示
			String date = cv.getAsString("date");
			// The date needs at least three '-'-separated parts; for example, "A-B-C" is shown as
			// "A/B/C".
			String[] tempDate = date.split("-");
			if(tempDate != null && tempDate.length > 0){
				date = tempDate[0] + "/" + tempDate[1] + "/" + tempDate[2];
			}
			holder.orderNo.setText(orderNo+"("+date+")");

			// Labels are reset on every bind because a recycled view may still carry the return or
			// refund labels set for type 4 or 5.
			holder.prekilltxt.setText("预收冲抵:");
			holder.discounttxt.setText("优惠:");
			holder.receipttxt.setText("本次收款:");
			
			// layout1 holds the offset and discount lines. It is hidden for types 7, 0 and 2 and
			// shown for the rest.
			if(type==1 ){
				//销售
				holder.layout1.setVisibility(View.VISIBLE);
				holder.type.setText("销售");
			}
			else if(type==7) {
				//预收款
				holder.layout1.setVisibility(View.GONE);
				holder.type.setText("预收款");
			}else if (type == 0) {
				//预收款订单
				holder.layout1.setVisibility(View.GONE);
				holder.type.setText("预收款订单");
			}else if (type == 2) {
				//订单
				holder.layout1.setVisibility(View.GONE);
				holder.type.setText("订单");
			}else if (type == 3) {
				//本次配送
				holder.layout1.setVisibility(View.VISIBLE);
				holder.type.setText("配送");
			}else if (type == 5) {
				//欠款
				holder.layout1.setVisibility(View.VISIBLE);
				holder.type.setText("欠款");
				holder.prekilltxt.setText("转预收:");
				holder.discounttxt.setText("抹零:");
				holder.receipttxt.setText("本次退款:");
			}else if (type == 6) {
				//欠款
				holder.layout1.setVisibility(View.VISIBLE);
				holder.type.setText("欠款");

			}else if (type == 4) {
				//退货单
				holder.layout1.setVisibility(View.VISIBLE);
				holder.type.setText("退货");
				holder.prekilltxt.setText("转预收:");
				holder.discounttxt.setText("抹零:");
				holder.receipttxt.setText("本次退款:");
			}
			holder.prekill.setText(cv.getAsString("killmoney"));
			holder.discount.setText(cv.getAsString("discount"));//优惠；
			holder.receipt.setText(cv.getAsString("thisRecieve"));
			return convertView;
		}
		
		class ViewHolder {
			LinearLayout layout1  ;
			TextView orderNo;
			TextView type;
			TextView prekilltxt;
			TextView prekill;
			TextView discounttxt;
			TextView discount; 
			TextView receipttxt;
			TextView receipt;
		}
	}
	

	private YXOnClickListener oweBillClickListener1 = new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {

				// Opens the debt list only if the last reply held entries. Before any reply, or
				// after an empty one, it only toasts.
				if (mQueryOweResult.getArrayList()!=null && mQueryOweResult.getArrayList().size()>0) {
					Intent intent = new Intent();
					intent.putExtra("ShopId", mShopId);
					intent.setClass(CarAccountActivity.this, CarOweBillListlActivity.class);
					startActivity(intent);
				}else {
					new WarningView().toast(CarAccountActivity.this, 
							getResources().getString(R.string.visit_caraccount_owebill_noexist));
				}
			
			}
	};
	
	/**
	 * 查欠单结果处理
	 *
	 */
	private class QueryOweBillInformer implements Informer{
		@Override
		public void informer(int result, AppType outPara) throws IOException {
			// Closes the progress dialog first, on success or failure.
			mProgressDialog.cancel();
			if(result == 1){//查询成功
				mQueryOweResult = (DnDeliverQueryInfoArray)outPara;
				// A null reply shows the query-failure toast and an empty one the "no debts"
				// toast. refreshList still runs in both cases.
				if(mQueryOweResult != null){
					if (mQueryOweResult.getArrayList()==null || mQueryOweResult.getArrayList().size()<=0) {
						new WarningView().toast(CarAccountActivity.this, 
								getResources().getString(R.string.visit_caraccount_owebill_noexist));
					}
				}else if(mQueryOweResult == null){
					new WarningView().toast(CarAccountActivity.this, 
							getResources().getString(R.string.ordermanage_ordermanageactivity_query_fail));
				}
				refreshList();
			}else{//查询失败
				// On failure the toast is built from the result code, and the list keeps what
				// onResume last loaded.
				new WarningView().toast(CarAccountActivity.this, result, null);				
			}
			
		}
	}
	
	/**
	 * 刷新列表
	 */
	private void refreshList(){
		
		// Order matters: the lists must be rebuilt before the adapter is notified and before the
		// totals read them.
		getVisitMoneyData();
		adapter.notifyDataSetChanged();
		setTotalMoneyText();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate too, so the list is filled even before the query replies.
		// It is also rebuilt on every return to this screen.
		refreshList();
	}

	/** 打印 */
	private YXOnClickListener printClickListener = new YXOnClickListener(){
		//打印
		@Override
		public void onNewClick( View v) {
			// With no listed rows there is nothing to print. Batch debts are also in mTotalInfo,
			// so this covers them as well.
			if( mTotalInfo==null || mTotalInfo.size()==0){
				new WarningView().toast(CarAccountActivity.this, R.string.visit_caraccount_nobill_cannot_print);
				return;
			}
		
			// Printing happens only after the user confirms. Besides formatting, most row types
			// rewrite their stored record with status 1, so a printed debt comes back on the next
			// refresh as confirmed but not batch.
			DialogView dv = new DialogView(CarAccountActivity.this, new DialogView.ConfirmListener() {
				@Override
				public void onClick() {
					StringBuffer printStr = new StringBuffer();
					BillType mBillTypeEnum = null;
					//公司抬头部分
					BillItem  headBillInfo = new BillItem();
					// The header section uses bill type 9 and the shop's details.
					headBillInfo.setBillType(9);
					PrintBillUtilDB.getShopInfoForPrint(mShopId, headBillInfo);
					String tmpPrintStr = PrintBillUtilDB.getInstance().printBill(headBillInfo, BillType.CARCOMMONHEAD, CarAccountActivity.this);
					printStr.append(tmpPrintStr);
					printStr.append("\n");

					printStr.append("******************************\n");
					for (int i = 0; i<mTotalInfo.size(); i++) {
						
						ContentValues cv = mTotalInfo.get(i);
						int type = cv.getAsInteger("type");//类别
						String realMoney = cv.getAsString("actualmoney");//总应收
						String discountMoney = cv.getAsString("discount");//优惠；
						String thisRecieveMoney = cv.getAsString("thisRecieve");//本次收款
						String killMoney = cv.getAsString("killmoney");//冲抵
						List<ContentValues> mCommodityInfo = new ArrayList<ContentValues>();
						BillItem  billInfo = new BillItem();
						
						billInfo.setBillType(type);
						if(type == 0){
							//预收款订单
							billInfo.setAccount(realMoney);
							billInfo.setCurrentPaid(thisRecieveMoney);
							fillSaleCommodityInfo(type, mCommodityInfo, billInfo);
							mBillTypeEnum = BillType.CARADVANCEORDER;
						}else if(type == 7){
							billInfo.setCurrentPaid(thisRecieveMoney);
							// Sets the photo info's object id to the advance-payment record type
							// before marking that record.
							mPicSumInfo.setObjId(VisitOtherDB.VisitOtherType.PREMONEY.ordinal());
							mBillTypeEnum = BillType.CARADVANCEPAID;
							String content = VisitOtherDB.getInstance().getOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.PREMONEY.ordinal(), null);
							VisitOtherDB.getInstance().setOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.PREMONEY.ordinal(), content, 1, null);
						}else if(type == 1 ){
							billInfo.setAccount(realMoney);
							billInfo.setCurrentPaid(thisRecieveMoney);//非零购款的收款
							billInfo.setDiscount(discountMoney); 
							billInfo.setAdvancePaid(killMoney);
							fillSaleCommodityInfo(type, mCommodityInfo, billInfo);
							mBillTypeEnum = BillType.CARSALE;
							String content = VisitOtherDB.getInstance().getOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.SALEMONEYSTR.ordinal(), null);
							VisitOtherDB.getInstance().setOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.SALEMONEYSTR.ordinal(), content, 1, null);
						}else if (type == 2 ) {
							//订单
							billInfo.setAccount(realMoney);
							billInfo.setCurrentPaid(thisRecieveMoney);
							
							fillSaleCommodityInfo(type, mCommodityInfo, billInfo);
							mBillTypeEnum = BillType.CARORDER;
							String content = VisitOtherDB.getInstance().getOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.ORDERMONEYSTR.ordinal(), null);
							VisitOtherDB.getInstance().setOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.ORDERMONEYSTR.ordinal(), content, 1, null);
						}else if (type == 3 ) {
							//本次配送单
							billInfo.setAccount(realMoney);
							billInfo.setCurrentPaid(thisRecieveMoney);
							billInfo.setDiscount(discountMoney); 
							billInfo.setAdvancePaid(killMoney);

							fillDeliveryCommodityInfo(cv,mCommodityInfo,billInfo);
							mBillTypeEnum = BillType.CARDELIVER;
							String content = VisitOtherDB.getInstance().getOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal(), String.valueOf(cv.getAsInteger("orderId")));
							VisitOtherDB.getInstance().setOtherSingleContent(mVisitId,VisitOtherDB.VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal(), content, 1, String.valueOf(cv.getAsInteger("orderId")));
							// Deliveries also record a confirm status for the order in
							// CarDeliveryContentDB.
							CarDeliveryContentDB.getInstance().saveConfirmStatus(cv.getAsInteger("orderId"), mShopId, mVisitId);
						}else if (type == 5 ) {
							//欠款单
							int isBatch = cv.getAsInteger("isBatch");
							// Batch debts skip their own section and are not re-marked here; they
							// are printed together after the loop.
							if (isBatch==1) {
								continue;
							}
							billInfo.setAccount(realMoney);
							billInfo.setCurrentPaid(thisRecieveMoney);
							billInfo.setDiscount(discountMoney); 
							billInfo.setAdvancePaid(killMoney);
							fillOweCommodityInfo(type, i, cv, mCommodityInfo, billInfo);
							mBillTypeEnum = BillType.CARRETURNOWE;
						
							String content = VisitOtherDB.getInstance().getOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.DEBTMONEYSTR.ordinal(), String.valueOf(cv.getAsInteger("orderId")));
							VisitOtherDB.getInstance().setOtherSingleContent(mVisitId,VisitOtherDB.VisitOtherType.DEBTMONEYSTR.ordinal(), content, 1, String.valueOf(cv.getAsInteger("orderId")));
							
						}else if (type == 6 ) {
							//批量确认的单据不在此打印
							int isBatch = cv.getAsInteger("isBatch");
							if (isBatch==1) {
								continue;
							}
							billInfo.setAccount(realMoney);
							billInfo.setCurrentPaid(thisRecieveMoney);
							billInfo.setDiscount(discountMoney); 
							billInfo.setAdvancePaid(killMoney);
							fillOweCommodityInfo(type, i, cv, mCommodityInfo, billInfo);
							mBillTypeEnum = BillType.CARONRETURNOWE;
							String content = VisitOtherDB.getInstance().getOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.DEBTMONEYSTR.ordinal(), String.valueOf(cv.getAsInteger("orderId")));
							VisitOtherDB.getInstance().setOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.DEBTMONEYSTR.ordinal(), content, 1,  String.valueOf(cv.getAsInteger("orderId")));
						}else if (type == 4) {
							//退货单
							billInfo.setAccount(realMoney);
							billInfo.setCurrentPaid(thisRecieveMoney);
							billInfo.setDiscount(discountMoney); 
							billInfo.setAdvancePaid(killMoney);
							fillSaleCommodityInfo(type, mCommodityInfo, billInfo);
							mBillTypeEnum = BillType.CARRETURN;
							String content = VisitOtherDB.getInstance().getOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.RETURNMONEYSTR.ordinal(), null);
							VisitOtherDB.getInstance().setOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.RETURNMONEYSTR.ordinal(), content, 1,  null);
						}	
							tmpPrintStr = PrintBillUtilDB.getInstance().printBill(billInfo, mBillTypeEnum,CarAccountActivity.this);
							
							printStr.append(tmpPrintStr);
							printStr.append("\n");
					}
						//批量确认的部分
						if (mBatchConfirmInfo!=null && mBatchConfirmInfo.size()>0) {
							BillItem  billInfo = new BillItem();
							String printBatchOwe = getOweBatchPrint(billInfo);
							printStr.append(printBatchOwe);
							printStr.append("\n");
						}
					
					printStr.append("******************************\n");
					// 总合计      
					String permission = "";
					// The footer reads the four totals from the edit fields, so it prints whatever
					// setTotalMoneyText last wrote.
					String allDiscountMoney = mNeedEdit.getText().toString();
					String allCurrentPaidMoney = mRealEdit.getText().toString();
					String allAdvanceMoney = mDiscountEdit.getText().toString();
					String allArrearMoney = mThisPayEdit.getText().toString();
					BillItem  allBillInfo = new BillItem();
					allBillInfo.setBillType(9);
					allBillInfo.setAllDiscount(allDiscountMoney);
					allBillInfo.setAllCurrentPaid(allCurrentPaidMoney);
					allBillInfo.setAllAdvance(allAdvanceMoney);
					allBillInfo.setAllArrears(allArrearMoney);
					//总额部分
					String tmpStr = PrintBillUtilDB.getInstance().printBill(allBillInfo, 
							BillType.CARCOMMONFOOT,CarAccountActivity.this);
					printStr.append(tmpStr);
					printStr.append("\n");
					
					// Sends the whole assembled text, with the header, every section and the
					// footer, in one Bluetooth call.
					PrintBillUtilDB.getInstance().StartBluetooth(printStr.toString(), CarAccountActivity.this, 0, permission);
				}}, "打印之后将无法进行修改单据，确认要进行打印么？");
			dv.show();
			dv.setConfirmBtnText("确定");
			
		}
		};
		
		/**保存状态
		 * @param outState
		 */
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        // Save UI state changes to the savedInstanceState.
	        // This bundle will be passed to onCreate if the process is        
	        // killed and restarted.
	        outState.putInt("mShopId", mShopId);
	        outState.putString("mVisitId", mVisitId);
	    }

	    /** 
	     * 恢复状态
	     * @param savedInstanceState
	     */
	    @Override
	    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	        // Restore UI state from the savedInstanceState.
	        // This bundle has also been passed to onCreate.
	        mShopId = savedInstanceState.getInt("mShopId");
	        mVisitId = savedInstanceState.getString("mVisitId");
	          
	    }
	   
	
}

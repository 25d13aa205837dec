/*
 * Shows the goods delivered for one order at one shop in a landscape table and lets the user enter
 * the received amount, this payment and the prepaid offset. Each edit is checked and written back
 * through VisitOtherDB as a comma-joined money string. onCreate reads the intent extras, builds
 * the views and the table header, and onResume reloads the rows, the money fields and any stored
 * signature. A "type" extra of 2 makes the screen read-only. Confirming either opens
 * SignatureActivity or saves the money string and a confirmed row, then returns type 2 to the
 * caller.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.framework.bluetooth.BluetoothSettingActivity;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar and the bottom buttons come from UniversalUIActivity's initLayoutAndTitle and
 * initBottomButton.
 */
public class CarDeliverCollectHorizontalActivity extends UniversalUIActivity{
	private TableView tableView;						//表格
	/**
	 * Filled by fillOrderDeliveryData in the same order as mContentValues, so table row N and
	 * record N describe the same item.
	 */
	private ArrayList<ArrayList<String>> tableData=new ArrayList<ArrayList<String>>();			//tableView 的数据源
	/**
	 * Each record carries a "type" key that the long-click delete passes on. The list index must
	 * match the row index reported by the table.
	 */
	private List<ContentValues> mContentValues=new ArrayList<ContentValues>();  // 商品的值
   
	private TextView mNeedEdit;                //应收金额
	private EditText mRealEdit;                //实收金额
	private TextView mDiscountEdit;            //优惠金额
	private TextView mPreEdit;                //预收余额
	private EditText mKillEdit;              //预收冲抵
	private EditText mThisPayEdit;              //本次付款
	
	private int mShopId;
	private int mOrderId;
	private String mOrderNo;
	private String mVisitId;
	private int mVisitOtherType;
	/**
	 * Also drives mIsConfirm, which decides whether the money watchers save anything.
	 */
	private int mType = 0;                  //2 签名确认,不可编辑
	private int mStepId;
	private boolean mHorizonConfirmFlag = false;   //订单配送是否确认
	private int mOrderType;
	private boolean mIsDelete;
	private boolean mIsHasTerm;
	
	//签字用
	private int mNeedSign;
	private int mNeedPrint;
	private PicSumInfo mPicSumInfo = new PicSumInfo();
	private int mSignatureId;
	private Bitmap mBitmap;
	private ImageView mSignImage;
	private RelativeLayout mImageLayout;
	/**
	 * Set from mType in initPara and passed as the confirm flag to setOtherSingleContent.
	 */
	private int mIsConfirm; //为1时是确认状态
	/**
	 * Read once when the activity is constructed. It sets how many copies of the print text go
	 * into one print job.
	 */
	private int mPrintNum = PrefsSys.getPrintingNum();
	
	/**
	 * Sum returned by fillOrderDeliveryData, in the units of GpsUtils.priceStrToLong. The
	 * received-amount watcher uses it as the receivable limit.
	 */
	private long mTotalMoney = 0;           //总额
	/** 长按事件*/
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int index,long arg3) {
			if (mType != 2) {
				String mMsgHint = getResources().getString(R.string.visit_delrecord);
				DialogView dv = new DialogView(CarDeliverCollectHorizontalActivity.this, new DialogView.ConfirmListener() {
									@Override
									public void onClick() {
										ContentValues cv=mContentValues.get(index);
										int type=cv.getAsInteger("type");
									    CarDeliveryContentDB.getInstance().deleteDeliveryData(cv,type);
										mIsDelete = true;
										addTableData();
										if(type == 0){
											// For type 0 records the order's money is counted
											// again after the rows are rebuilt.
											CarDeliveryContentDB.getInstance().carDeliverMoneyCount(mOrderId, mOrderNo);
										}
										tableView.refreshTableView();
										setTotalTextView();
										}
								}, mMsgHint);
				dv.show();
				dv.setConfirmBtnText(R.string.delete);
			}
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
	
	/** 底部确认按钮 */
	private YXOnClickListener deliverBtnListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			//检测是否已登记产品
			if(mContentValues == null || mContentValues.size() == 0){
				new WarningView().toast(CarDeliverCollectHorizontalActivity.this, "请先登记产品");
				return ;
			}
			String mMsgHint = "配送确认后商品不允许修改?";
			DialogView dv = new DialogView(CarDeliverCollectHorizontalActivity.this, new DialogView.ConfirmListener() {
								@Override
								public void onClick() {
									if(mNeedSign == 1){
										Intent intent = new Intent();
										// These extras match the shop, picture type, object type
										// and step in mPicSumInfo, so the signature saved there
										// can be found again by getPhotoId.
										intent.putExtra("shopId", mShopId);
										intent.putExtra("PicType", PhotoType.SIGN_ORDER.ordinal());
										intent.putExtra("objId", mVisitOtherType);
										intent.putExtra("stepId", mStepId);
										intent.setClass(CarDeliverCollectHorizontalActivity.this, SignatureActivity.class);
										startActivity(intent);
									}
									else{
										setCompleteSignData();
									}
								}
							}, mMsgHint);
			dv.show();
			dv.setConfirmBtnText("确定");
		}
	};
	/**
	 * Builds the print text, repeated mPrintNum times, attaches the stored signature image if
	 * there is one, and opens BluetoothSettingActivity. A count of 0 still produces one copy; a
	 * count of 3 joins three copies end to end.
	 */
	private YXOnClickListener printClickListener1 = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			String printerStr = "";
			if(mContentValues == null || mContentValues.size() == 0){
				new WarningView().toast(CarDeliverCollectHorizontalActivity.this, "请先登记产品");
				return ;
			}

			String finalPrinterStr = "";
			if(mPrintNum == 0){
				finalPrinterStr += printerStr;
			}
			else{
				for(int i = 0; i < mPrintNum; i ++)
					finalPrinterStr += printerStr;
			}
			Intent intent = new Intent();
			YXLog.v("printstr", "printerstr is" + finalPrinterStr);
			intent.putExtra("String", finalPrinterStr);
			int id = PhotoMsgDB.getInstance().getPhotoId(mPicSumInfo);
			if(id > 0){
				// The image path is the image directory plus the photo id and ".dat", e.g. id 12
				// gives "12.dat".
				intent.putExtra("ImagePath", Constant.FILE_IMAGE_DIR + id + ".dat");
			}
			intent.setClass(CarDeliverCollectHorizontalActivity.this, BluetoothSettingActivity.class);
			startActivity(intent);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPara();
		initLayoutAndTitle(R.layout.visit_orderdeliverycollect_horizontal_activity, 
				getResources().getString(R.string.visit_sum),
                getResources().getString(R.string.screen_portrait),
                new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						//返回上个界面
						if(mType != 2){
							// Outside read-only mode, the title back button returns portrait 0
							// plus the delete flag before finishing.
							setResultData(0);
						}
						finish();
					}
                },
                new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						//设置竖屏
						if(mType != 2){
							// Stores portrait as the delivery screen preference and returns
							// portrait 1 to the caller.
							PrefsSys.setScreenOrderDelivery(Config.ScreenType.SCREEN_PORTRAIT.ordinal());
							setResultData(1);	
						}
						finish();
					}
				});
		initControlView();
		initBottomButtonView();
		initTableData();
	}

	/**
	 * The extra keys mix cases ("ShopId", "StepId", "NeedPrint" against "orderId", "type") and
	 * must match the caller exactly. Missing ints default to 0.
	 */
	private void initPara() {
		mType = getIntent().getIntExtra("type",0);
		mIsConfirm = (mType == 2) ? 1 : 0;
		mOrderType = getIntent().getIntExtra("orderType", 0);
		mShopId = getIntent().getIntExtra("ShopId",0);
		mOrderId = getIntent().getIntExtra("orderId",0); 
		mOrderNo = getIntent().getStringExtra("orderNo");
		mVisitId = PrefsSys.getVisitId();
		mStepId = getIntent().getIntExtra("StepId",0);
		mNeedPrint = getIntent().getIntExtra("NeedPrint",0);
		mNeedSign = getIntent().getIntExtra("NeedSign", 0);
		//订单收款
		mVisitOtherType = VisitOtherDB.VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal();
		// mPicSumInfo is the lookup key for the order signature photo, using the shop as event
		// flag and the order id as extra item.
		mPicSumInfo.setEventFlag(mShopId);
		mPicSumInfo.setObjId(mVisitOtherType);
		mPicSumInfo.setOtherItem(String.valueOf(mOrderId));
		mPicSumInfo.setPicType(PhotoType.SIGN_ORDER.ordinal());
		mPicSumInfo.setVisitId(PrefsSys.getVisitId());
		mPicSumInfo.setStepId(mStepId);
	}
	
	/** 初始化表格数据 */
	private void initTableData(){
		// With term data the table gets six columns including batch and production date; otherwise
		// it gets four. Each column takes an equal share of the landscape width, e.g. 1200 pixels
		// gives 200 per column for six columns or 300 for four, with any remainder dropped.
		mIsHasTerm = CarDeliveryContentDB.getInstance().isHasTerm();
		int[] columnwidth ;
		String[] title ;
		if(mIsHasTerm){
			int itemWidth=HardWare.getScreenHorizWidth()/6;
			columnwidth  = new int[]{itemWidth, itemWidth, 
					itemWidth, itemWidth, itemWidth, itemWidth};
			title = new String[]{"产品名称", "批次号", "生产日期", "单价", "配送量", "小计"};
		}
		else{
			int itemWidth=HardWare.getScreenHorizWidth()/4;
			columnwidth = new int[]{itemWidth,itemWidth,itemWidth,itemWidth};
			title = new String[]{"产品名称", "单价", "配送量","小计"};
		}
		
		tableView.setColumeWidth(columnwidth);
		tableView.setTitle(title);
		tableView.setDatasArray(tableData);
		tableView.buildListView(); 
	}
	
	/** 添加表格数据 */
	private void addTableData(){
		// Both lists are cleared and refilled together so row and record indexes stay aligned.
		// Only the data source is replaced here; callers must call refreshTableView themselves.
		tableData.clear();
		mContentValues.clear();
		mTotalMoney = CarDeliveryContentDB.getInstance().fillOrderDeliveryData(mContentValues,tableData,mShopId, mOrderId);
		CarDeliveryContentDB.getInstance().carDeliverMoneyCount(mOrderId, mOrderNo);
		
		Log.v("订单总金额：", "mTotalMoney = " + mTotalMoney);
		tableView.setDatasArray(tableData);
	}
	
	/** UI控件的初始化 */
	private void initControlView() {
		tableView = (TableView)findViewById(R.id.tableview_delivery);
		// Replaces the list created with the field, before initTableData hands it to the table.
		tableData = new ArrayList<ArrayList<String>>();
		tableView.setItemLongClickListener(delectDataListener);

		mNeedEdit = (TextView)findViewById(R.id.text_receivablemoney);
		mRealEdit = (EditText)findViewById(R.id.text_actualreceivablemoney);
		mDiscountEdit = (TextView)findViewById(R.id.text_favorablemoney);
		mKillEdit = (EditText)findViewById(R.id.text_kill_money);
		mThisPayEdit = (EditText)findViewById(R.id.text_thisreceivedmoney);
		mPreEdit = (TextView)findViewById(R.id.text_pre);
		
		LinearLayout linearlayout_money=(LinearLayout)findViewById(R.id.linearlayout_money);
		// Order type 401 hides the whole money panel.
		if (mOrderType == 401) {
			linearlayout_money.setVisibility(View.GONE);
		} else {
			linearlayout_money.setVisibility(View.VISIBLE);
			// Read-only mode locks the three money editors and the table.
			if(mType == 2){//签名确认，不可编辑
				mRealEdit.setEnabled(false);
				mThisPayEdit.setEnabled(false);
				mKillEdit.setEnabled(false);
				tableView.setEnabled(false);
			}
		}
		
		mSignImage = (ImageView) findViewById(R.id.sign);
		mImageLayout = (RelativeLayout) findViewById(R.id.image_layout);
		mImageLayout.setVisibility(View.GONE);
		// A photo id of 0 means no signature is stored yet.
		mSignatureId = PhotoMsgDB.getInstance().getPhotoId(mPicSumInfo);
		if(mSignatureId == 0){
			mImageLayout.setVisibility(View.GONE);
		}
		else{
			mImageLayout.setVisibility(View.VISIBLE);
			mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
			mSignImage.setImageBitmap(mBitmap);
		}
		
		//设置文本框监听
		setEditListener();
	}
	
	/*
	 * 设置实际付款金额的监听
	 */
	private void setEditListener() {
		//实收金额监听
		mRealEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					temp = s;		
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					//输入错误还原
					String value = temp.toString();
					// Discount is the total minus the typed amount. If the total is 100.00, typing
					// 80.00 shows 20.00 and typing 120.00 is rejected and reset to the receivable
					// text.
					long realmoney = GpsUtils.priceStrToLong(value);
					long discount = mTotalMoney - realmoney;
					if(!(mIsConfirm == 1) && (discount < 0)) {
						mRealEdit.setText(mNeedEdit.getText().toString());
				        new WarningView().toast(CarDeliverCollectHorizontalActivity.this, "实际金额不能大于应收金额, 请重新输入");
					}
					else{
						mDiscountEdit.setText(GpsUtils.longToPriceStr(discount));
						// In confirmed mode the discount still updates on screen, but nothing is
						// saved.
						if(!(mIsConfirm == 1)){
							String moneyStr = "";
							moneyStr = moneyStr + mOrderId + ",";
							moneyStr = moneyStr + mOrderNo + ",";
							moneyStr = moneyStr + GpsUtils.longToPriceStr(mTotalMoney) + ",";
							moneyStr = moneyStr + value + ",";
							moneyStr = moneyStr + mThisPayEdit.getText().toString() + ",";
							moneyStr = moneyStr + mKillEdit.getText().toString() + ";";
							VisitOtherDB.getInstance().setOtherSingleContent(mVisitId, mVisitOtherType, moneyStr, mIsConfirm,String.valueOf(mOrderId));
						}
					}
				}
			});
		//本次付款更改监听
		mThisPayEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				temp = s;		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//输入错误还原
				String value = temp.toString(); 
				// Rules: the payment may not exceed the received amount, and the existing offset
				// may not exceed the received amount minus the payment. With received 80.00,
				// payment 50.00 and offset 40.00, the offset is cleared because 40.00 exceeds
				// 30.00.
				if(!(mIsConfirm == 1))
				{
					long payMoney = GpsUtils.priceStrToLong(value);
					long realMoney = GpsUtils.priceStrToLong(mRealEdit.getText().toString());
					if(payMoney > realMoney)
					{
						mThisPayEdit.setText("");
				        new WarningView().toast(CarDeliverCollectHorizontalActivity.this, "本次收款金额不能大于实收金额, 请重新输入");
					}else {
						long killmoney = GpsUtils.priceStrToLong(mKillEdit.getText().toString());
						if(killmoney > (realMoney - payMoney)) {
							// Clearing the offset runs the offset watcher with empty text, which
							// saves the string again.
							mKillEdit.setText("");
							new WarningView().toast(CarDeliverCollectHorizontalActivity.this, "预收冲抵不能大于实收减去本次收款, 请重新输入");
						}else {
							String moneyStr = "";
							moneyStr = moneyStr + mOrderId + ",";
							moneyStr = moneyStr + mOrderNo + ",";
							moneyStr = moneyStr + GpsUtils.longToPriceStr(mTotalMoney) + ",";
							moneyStr = moneyStr + mRealEdit.getText().toString() + ",";
							moneyStr = moneyStr + value + ",";
							moneyStr = moneyStr + mKillEdit.getText().toString() + ";";
							VisitOtherDB.getInstance().setOtherSingleContent(mVisitId, mVisitOtherType, moneyStr, mIsConfirm,String.valueOf(mOrderId));
						}
					}
				}
				}
		});
		//预收冲抵更改监听
		mKillEdit.addTextChangedListener(new TextWatcher() {
			
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				temp = s;		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//输入错误还原
				String value = temp.toString(); 
				if(!(mIsConfirm == 1))
				{
					// The offset is limited by the visit balance plus the offset already saved in
					// field 5 for this order. A balance of 30.00 with 20.00 saved allows up to
					// 50.00.
					long killMoney = GpsUtils.priceStrToLong(value);
					long payMoney = GpsUtils.priceStrToLong(mThisPayEdit.getText().toString());
					long realMoney = GpsUtils.priceStrToLong(mRealEdit.getText().toString());
					String balance = VisitOtherDB.getInstance().getVisitedBalanceMoney(mVisitId,
							mShopId);
					long balanceMoney = GpsUtils.priceStrToLong(balance);
					ArrayList<String> strList = VisitOtherDB.getInstance().getMoneyInfo(mVisitId, mVisitOtherType, String.valueOf(mOrderId));
					if (null != strList) {
						if (strList.size() > 5) {
							balanceMoney += GpsUtils.priceStrToLong(strList.get(5));
						}
					}
					if(mType!=2 && killMoney > balanceMoney) {
						mKillEdit.setText("");
						new WarningView().toast(CarDeliverCollectHorizontalActivity.this, "预收冲抵不能大于预收余额, 请重新输入");
					}
					else if ((mContentValues != null && mContentValues.size() > 0) && mType!=2 &&killMoney > (realMoney - payMoney)) {
						mKillEdit.setText("");
						new WarningView().toast(CarDeliverCollectHorizontalActivity.this, "预收冲抵不能大于实收减去本次收款, 请重新输入");
					}
					else {			
						String moneyStr = "";
						moneyStr = moneyStr + mOrderId + ",";
						moneyStr = moneyStr + mOrderNo + ",";
						moneyStr = moneyStr + GpsUtils.longToPriceStr(mTotalMoney) + ",";
						moneyStr = moneyStr + mRealEdit.getText().toString() + ",";
						moneyStr = moneyStr + mThisPayEdit.getText().toString() + ",";
						moneyStr = moneyStr + value + ";";
						VisitOtherDB.getInstance().setOtherSingleContent(mVisitId, mVisitOtherType, moneyStr, mIsConfirm,String.valueOf(mOrderId));
						
						//这里更改预收冲抵后重新读取一次预收余额
						balance = VisitOtherDB.getInstance().getVisitedBalanceMoney(mVisitId,
								mShopId);
						mPreEdit.setText(balance);
					}
				}
				}
		});
	}
	
	/*
	 * 显示应收金额等信息
	 */
    private void setTotalTextView(){
		//获取订单已收金额
		boolean otherFlag = false;
		if(!(mType == 2) && !otherFlag){
			// The amount already paid on the delivery form is used only when the string has four
			// fields and no goods rows exist.
			DnDeliveryQueryProtocol form = CarDeliverDB.getInstance().getOrderDeliveryDataForm(mShopId, mOrderId);
			String paidStr = "";
			if(form != null)
			    paidStr = form.getPaid();
			ArrayList<String> moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId, mVisitOtherType, String.valueOf(mOrderId)); 
			String balance = VisitOtherDB.getInstance().getVisitedBalanceMoney(mVisitId,
					mShopId);
			mPreEdit.setText(balance);
			// Fields are reset first, so any entries the stored string lacks show as empty or
			// 0.00.
			mKillEdit.setText("");	
			mNeedEdit.setText("0.00");
			mRealEdit.setText("0.00");
			mDiscountEdit.setText("0.00");
			mThisPayEdit.setText("");
			if(moneyStr.size() == 3){
				//实收默认为应收
				mNeedEdit.setText(moneyStr.get(2));
				mRealEdit.setText(moneyStr.get(2));
			}
			else{
				mNeedEdit.setText(moneyStr.get(2));
				mRealEdit.setText(moneyStr.get(3));
				// Receivable 100.00 with received 80.00 shows a discount of 20.00. A negative
				// result, such as received 120.00, is shown as 0.00.
				long discount = GpsUtils.priceStrToLong(moneyStr.get(2)) - GpsUtils.priceStrToLong(moneyStr.get(3));
				if(discount < 0){
					mDiscountEdit.setText("0.00");
				}
				else{
					mDiscountEdit.setText(GpsUtils.longToPriceStr(discount));//应收金额减去实收金额就等优惠金额了
				}
				if(moneyStr.size() == 4){
					mThisPayEdit.setText("");
					if(mContentValues != null && mContentValues.size() != 0){
						mKillEdit.setText("");
					}else{ //带出已收金额
						mKillEdit.setText(paidStr);
					}
					
				}
				else if(moneyStr.size() == 5){
					mThisPayEdit.setText(moneyStr.get(4));
					mKillEdit.setText("");
				}
				else if(moneyStr.size() == 6){
					mThisPayEdit.setText(moneyStr.get(4));
					mKillEdit.setText(moneyStr.get(5));
				}
			}
		}
		else{
			ArrayList<String> moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId, mVisitOtherType, String.valueOf(mOrderId)); 
			// Read-only mode with nothing stored shows zeros and empty fields.
			if(moneyStr.size() <= 0){
				mNeedEdit.setText("0.00");
				mRealEdit.setText("0.00");
				mDiscountEdit.setText("0.00");
				mThisPayEdit.setText("");
				mKillEdit.setText("");
				
			}
			else if(moneyStr.size() == 3){
				//实收默认为应收
				mNeedEdit.setText(moneyStr.get(2));
				mRealEdit.setText(moneyStr.get(2));
				}
			else{
				mNeedEdit.setText(moneyStr.get(2));
				mRealEdit.setText(moneyStr.get(3));
				long discount = GpsUtils.priceStrToLong(moneyStr.get(2)) - GpsUtils.priceStrToLong(moneyStr.get(3));
				if(discount < 0){
					mDiscountEdit.setText("0.00");
				}
				else{
					mDiscountEdit.setText(GpsUtils.longToPriceStr(discount));//应收金额减去实收金额就等优惠金额了
				}
				if(moneyStr.size() == 4){
					mThisPayEdit.setText("");
					
					mKillEdit.setText("");
				}
				else if(moneyStr.size() == 5){
					mThisPayEdit.setText(moneyStr.get(4));
					mKillEdit.setText("");
					
				}
				else if(moneyStr.size() == 6){
					mThisPayEdit.setText(moneyStr.get(4));
					mKillEdit.setText(moneyStr.get(5));
				}
			}
			String balance = VisitOtherDB.getInstance().getVisitedBalanceMoney(mVisitId,
					mShopId);
			mPreEdit.setText(balance);
		}
	}
	
	@Override
	public void onBackPressed() {
		setResultData(0);
		super.onBackPressed();
	}
	
    /**
     * The caller reads "portrait" to learn whether the portrait button was pressed, and "IsDelete"
     * to learn whether any rows were removed.
     */
    protected void setResultData(int isportrait) {
		Bundle resultBundle = new Bundle();
		Intent resultIntent = new Intent();
		resultBundle.putInt("portrait", isportrait);
		resultBundle.putBoolean("IsDelete", mIsDelete);
		resultIntent.putExtras(resultBundle);
		setResult(RESULT_OK, resultIntent);
	}
	
	/** 初始化底部控件 */
	private void initBottomButtonView() {
		if(mType == 2){
			initBottomButton(mNeedPrint == 1 ? R.string.visit_print: 0, mNeedPrint == 1 ? printClickListener1 : null,
					 0, null, 
					 0, null, 
					 0, null,   
					 0, null);
		}else{
			initBottomButton(mNeedPrint == 1 ? R.string.visit_print: 0, mNeedPrint == 1 ? printClickListener1 : null,
					mNeedSign == 1 ? R.string.visit_sign_confirm : R.string.visit_deliver_confirm, deliverBtnListener, 
					0, null, 
					0, null,   
					0, null);//确认
		}
	}
	
	/** 确认配送收款 */
	private void setCompleteSignData() {
			// Saves first, then returns RESULT_OK with the confirm flag and type 2 so the caller
			// treats the delivery as confirmed and no longer editable.
			saveData();
			Bundle resultBundle = new Bundle();
			Intent resultIntent = new Intent();
			mHorizonConfirmFlag = true;  // set true to update order delivery status
			resultBundle.putBoolean("mHorizonConfirmFlag", mHorizonConfirmFlag);
			resultBundle.putInt("type", 2);//配送后,不可修改内容
			resultIntent.putExtras(resultBundle);
			setResult(RESULT_OK, resultIntent);
			finish();
	}
	
	/**
	 * Writes the six-field money string using the receivable text, not mTotalMoney, with confirm
	 * flag 0. It then marks the delivery row for this order and visit with isConfirm 1, updating
	 * the row if it exists and adding it otherwise.
	 */
	public void saveData(){
		String moneyStr = "";
		moneyStr = moneyStr + mOrderId + ",";
		moneyStr = moneyStr + mOrderNo + ",";
		moneyStr = moneyStr + mNeedEdit.getText().toString() + ",";
		
		moneyStr = moneyStr + mRealEdit.getText().toString() + ",";
		moneyStr = moneyStr + mThisPayEdit.getText().toString() + ",";
		moneyStr = moneyStr + mKillEdit.getText().toString() + ";";
		VisitOtherDB.getInstance().setOtherSingleContent(mVisitId, VisitOtherDB.VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal(), moneyStr,0,String.valueOf(mOrderId));
	    ContentValues cv = new ContentValues();
		cv.put("isConfirm", 1);
		cv.put("orderid", mOrderId);
		cv.put("shopid",mShopId);
		cv.put("visitid", mVisitId);
		if(DBUtils.getInstance().isExistbyIdAndStr("table_work_cardelivery_content", "orderid", mOrderId,
				"visitid", mVisitId)){
			DBUtils.getInstance().updateTable("table_work_cardelivery_content", cv, "orderid", Integer.valueOf(mOrderId),
					"visitid", mVisitId);
		}
		else
		    DBUtils.getInstance().AddData(cv, "table_work_cardelivery_content");
		
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		addTableData();
		tableView.refreshTableView();
		setTotalTextView();
		if(mNeedSign == 1)
		{
			mSignatureId = PhotoMsgDB.getInstance().getPhotoId(mPicSumInfo);
			mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId); 
			// Once a signature exists, the table's item click listener is removed.
			if(mSignatureId != 0){
				mImageLayout.setVisibility(View.VISIBLE);
				mSignImage.setImageBitmap(mBitmap);
				//已有签名时去掉表格的点击事件
				tableView.setListViewOnItemClickListen(null);
			}
			else{
				mImageLayout.setVisibility(View.GONE);
			}
		}
	}
   
	@Override
	protected void onDestroy() {
		// Releases the signature id from PhotoUtil's lock list when a signature was loaded.
		super.onDestroy();
		tableData = null;
		mContentValues = null;
		if(mSignatureId != 0){
			PhotoUtil.getInstance().removeId2LockList(mSignatureId);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate and overwrites five values read by initPara. mIsConfirm and
		// mPicSumInfo keep the values built from the intent.
		super.onRestoreInstanceState(savedInstanceState);
		mType = savedInstanceState.getInt("mType");
		mShopId = savedInstanceState.getInt("mShopId");
		mOrderId = savedInstanceState.getInt("mOrderId");
		mOrderNo = savedInstanceState.getString("mOrderNo");
		mVisitId = savedInstanceState.getString("mVisitId");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves only the five values that onRestoreInstanceState reads back.
		super.onSaveInstanceState(outState);
		outState.putInt("mType", mType);
		outState.putInt("mShopId", mShopId);
		outState.putInt("mOrderId",mOrderId);
		outState.putString("mOrderNo", mOrderNo);
		outState.putString("mVisitId",mVisitId);
	}
}

/*
 * Shows one order's lines for delivery work, lets the user edit delivered or received quantities
 * and submit them to the server, and can print a delivery bill over Bluetooth. The order arrives
 * as a parcelable extra. OrderDetail filters its line lists, and addTableData turns them into
 * table rows. The click listeners and ComModifyNumOnConfirmListener map a row index back to a list
 * element through mOrderCount and mGiftCount. The order state decides which column is editable (4
 * in state 1, 5 in state 4) and which submit path exists: the menu item sends state 4 and the
 * confirm button sends state 2. deliveryOrderInformer reads the state set by the submitting path
 * to decide how to handle the reply.
 */
package com.zenvotec.crm.ordermanager;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.printbill.BillEnum;
import com.zenvotec.crm.basicinfo.printbill.BillItem;
import com.zenvotec.crm.basicinfo.printbill.PrintBillUtilDB;
import com.zenvotec.crm.views.ComModifyNumView;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDeliverDetailActivity extends CommonActivity{

	private TextView tv_mOrderNum;
	private TextView tv_mOrderTime;
	private TextView tv_mShopName;
	private TextView tv_mPhoneNum;
	private TextView tv_mAddres;
	private TextView tv_mSalemanName;
	private TableView mTableView;
	
	private LinearLayout mLinearlayout;
	private Button bt_mconfirm;
	private Button bt_mPrint;
	private TextView tv_mOrdermoney;
	
	/**
	 * Table row last clicked in an editable column; the click listeners set it and
	 * ComModifyNumOnConfirmListener reads it later to know which list element the confirmed values
	 * belong to.
	 */
	private int mCurIndex;
	/**
	 * Number of detail rows after filtering; rows below this index are detail lines, the next
	 * mGiftCount rows are gifts and the rest are other gifts.
	 */
	private int mOrderCount;
	/**
	 * Number of gift rows after filtering, used as the second boundary of the row layout.
	 */
	private int mGiftCount;
	/**
	 * Shop id taken from the order, used only to load the printed bill header.
	 */
	private int mShopId;
	/**
	 * Flag from the reply to a state 4 submit; a value of 1 makes the informer ask before
	 * resending with the store check turned off.
	 */
	private int mCheckStore;
	/**
	 * The order being shown; its state is set before each submit and reset on some failures, so it
	 * also records which kind of request is in flight.
	 */
	private DnOrderQuery3Protocol mOrderList;
	/**
	 * Holds whichever confirmation dialog was shown last, either the print prompt or the store
	 * check prompt.
	 */
	private DialogView deliveryDialog;
	
	/**
	 * Rows handed to the table view, rebuilt in place by addTableData on every refresh.
	 */
	private ArrayList<ArrayList<String>> mTableData;
	/**
	 * Detail lines whose commodity exists locally; this list, not the one from the intent, is
	 * edited, priced, printed and submitted.
	 */
	private List<OrderDetail3> mNewOrderDetailList = new ArrayList<OrderDetail3>();
	private List<OrderGift3> mOrderGiftList = new ArrayList<OrderGift3>();
	private List<OrderOtherGift3> mOrderOtherGiftList = new ArrayList<OrderOtherGift3>();
	
	/**
	 * Progress dialog of the request in flight; the informer cancels it and sets it to null when
	 * the reply arrives, and two cancel listeners compare against it.
	 */
	private ProgressDialog mProgressDialog;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_deliver_detail_activity);
		setCustomTitle(R.string.ordermanage_orderdetailactivity_orderdeliverdetail);
		// findViews must run first because initParameter writes into the views, and initParameter
		// must run before initTableData because it fills the lists the table is built from.
		findViews();
		initParameter();
		initTableData();
		
	}
	
	private void findViews(){
		tv_mOrderNum = (TextView)findViewById(R.id.text_ordernum);
		tv_mOrderTime = (TextView)findViewById(R.id.text_ordertime);
		tv_mShopName = (TextView)findViewById(R.id.text_customername_tex);
		tv_mPhoneNum = (TextView)findViewById(R.id.text_phonenum_tex);
		tv_mAddres = (TextView)findViewById(R.id.text_customeraddress_tex);
		tv_mSalemanName = (TextView)findViewById(R.id.text_adscriptionmananname_tex);
		mTableView = (TableView)findViewById(R.id.table_order_detail);
		tv_mOrdermoney = (TextView)findViewById(R.id.text_ordermoney_tex);
		mLinearlayout = (LinearLayout) findViewById(R.id.linearlayout_print);
		// Both buttons are looked up inside the print row layout rather than the whole content
		// view.
		bt_mPrint = (Button) mLinearlayout.findViewById(R.id.button_dialog_print);
		bt_mconfirm = (Button) mLinearlayout.findViewById(R.id.button_dialog_confirm);
		
		// Created here so addTableData can clear and refill the same list on each refresh.
		mTableData = new ArrayList<ArrayList<String>>(); 
	}
	
	private void initParameter(){
		mOrderList = getIntent().getParcelableExtra("OrderDetail3");
		mShopId=mOrderList.getShopId();
		// Filters the line lists and sets the row counts before anything reads them.
		OrderDetail();
		tv_mOrderNum.setText(mOrderList.getOrderNo());

		// The order date is stored as year-month-day and shown in a Chinese long form; on a parse
		// failure the stack trace is printed and the view keeps its layout text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr=mOrderList.getDate();
		Date date;
		try {
			date = formatter.parse(dateStr);
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日");
			tv_mOrderTime.setText(formatter1.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		tv_mShopName.setText(mOrderList.getShopName());
		tv_mPhoneNum.setText(mOrderList.getTelphone());
		tv_mAddres.setText(mOrderList.getAddress());
		tv_mSalemanName.setText(mOrderList.getSalemanName());
		// The confirm button is enabled here only for state 4; other states keep the layout's
		// setting, and setListener attaches its handler only in state 4.
		if(mOrderList.getState() == 4)
		{
			bt_mconfirm.setEnabled(true);
		}
		TextView tv_remark = (TextView) findViewById(R.id.text_remark_tex);
		tv_remark.setText(mOrderList.getRemark());
	}
	
	/**
	 * Fills mNewOrderDetailList, mOrderGiftList and mOrderOtherGiftList from the order and fixes
	 * the row counts; the detail list is cleared first, so a second call does not duplicate rows.
	 */
	private void OrderDetail(){
		List<OrderDetail3> orderList;
		orderList = mOrderList.getDetail();
		mOrderGiftList = mOrderList.getGift();
		mOrderOtherGiftList = mOrderList.getOtherGift();
		// A missing gift or other gift list becomes empty so the loops below and the row counts
		// see zero rows.
		if(null == mOrderGiftList){
			mOrderGiftList = new ArrayList<OrderGift3>();
		}
		if(null == mOrderOtherGiftList){
			mOrderOtherGiftList = new ArrayList<OrderOtherGift3>();
		}
		// Only detail lines whose commodity is found in CommodityDB with a name are kept.
		// mOrderCount counts the kept list, so row indexes and the detail list sent on submit both
		// leave the others out. Gifts are filtered the same way; other gifts are kept as given.
		mNewOrderDetailList.clear();
		if(null != orderList){
			for(int k=0; k<orderList.size(); k++)
			{
				int id = orderList.get(k).getId();
				FormCommodity formCommodity = CommodityDB.getInstance().getCommodityDatailInfo(id);
				if(formCommodity != null && formCommodity.getName()!=null)
				{
					mNewOrderDetailList.add(orderList.get(k));
				}
			}
		}
		// The filtered gifts replace mOrderGiftList, and this filtered list is what the table,
		// printing and submit use from here on.
		List<OrderGift3> giftList = new ArrayList<OrderGift3>();
		for(int g=0; g<mOrderGiftList.size(); g++)
		{
			FormCommodity giftCommodity = CommodityDB.getInstance().getCommodityDatailInfo(mOrderGiftList.get(g).getId());
			if(giftCommodity != null && giftCommodity.getName()!=null)
			{
				giftList.add(mOrderGiftList.get(g));
			}
		}
		mOrderGiftList = giftList;
		// These counts fix the row layout; with 3 kept details and 2 kept gifts, rows 0 to 2 are
		// details, rows 3 and 4 gifts, and row 5 onward other gifts.
		mOrderCount= mNewOrderDetailList.size();
		mGiftCount = mOrderGiftList.size();
	}
	
	
	private void initTableData(){
		// The screen width is split into 18 units, and the six columns take 4+2+2+3+3+3 = 17 of
		// them; on a 1080 pixel wide screen a unit is 60, giving 240, 120, 120, 180, 180 and 180.
		int width = HardWare.getScreenHorizWidth()/18;
		int []columnwidth = {width*4,width*2,width*2,width*3,width*3,width*3};
		String[] title = {"商品名称","形态","单价","订量","实送量","实收量"};
		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);
		// The first build passes false, so the row builders prefill delivered or received amounts
		// from the earlier stage.
		addTableData(false);
		setListener();
		// Built last so the columns, rows and click handlers set above are all in place.
		mTableView.buildListView();
	}
	
	private void setListener(){
		// Only the column for the current stage gets a click handler: state 1 edits delivered
		// amounts in column 4, state 4 edits received amounts in column 5, and other states leave
		// both as they are.
		switch(mOrderList.getState())
		{
		case 1:
			mTableView.setClickColume(4, delivertableViewListener);
			mTableView.setClickColume(5, null);
			break;
		case 4:
			mTableView.setClickColume(5, receivetableViewListener);
			mTableView.setClickColume(4, null);
			bt_mconfirm.setOnClickListener(confirmDeliveryListener);
			break;
		default:
			break;
		}
		
		// Printing is offered in every state.
		bt_mPrint.setOnClickListener(printOrderListener);
	}
	
	/**
	 * Opens a quantity editor for the delivered amount of the clicked row, reading current values
	 * from whichever list the row index falls in.
	 */
	private YXOnClickListener delivertableViewListener =new YXOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			int index = mTableView.getPositionItem(v);
			mCurIndex = index;
			int position = 0;
			String bigNum = "";
			String smallNum = "";
			int commodityId = 0;
			FormCommodity formCommodity = null;
			// The row index is mapped to a list by the counts; with 3 details and 2 gifts, index 4
			// gives gift position 1 and index 5 gives other gift position 0.
			if(index < mOrderCount){
				bigNum = String.valueOf(mNewOrderDetailList.get(index).getDeliverBigNum());
				smallNum = String.valueOf(mNewOrderDetailList.get(index).getDeliverSmallNum());
				commodityId = mNewOrderDetailList.get(index).getId();
				formCommodity = CommodityDB.getInstance().getCommodityDatailInfo(commodityId);
			}else if(index < mOrderCount+mGiftCount){
				position = index - mOrderCount;
				bigNum = String.valueOf(mOrderGiftList.get(position).getDeliverBigNum());
				smallNum = String.valueOf(mOrderGiftList.get(position).getDeliverSmallNum());
				commodityId = mOrderGiftList.get(position).getId();
				formCommodity = CommodityDB.getInstance().getCommodityDatailInfo(commodityId);
			}else{
				position = index - mOrderCount-mGiftCount;
				bigNum = String.valueOf(mOrderOtherGiftList.get(position).getDeliverNum());
			}
			
			ComModifyNumView modifyView = null;
			if(index < mOrderCount+mGiftCount){
				if(commodityId!=0 && formCommodity!=null){
					String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
					// With fewer than two units from the database, two default unit labels are
					// used so the editor always gets a big and a small unit.
					if(units == null || units.length < 2)
					{
						units =new String[]{"件","瓶"};
					}
					modifyView = new ComModifyNumView(OrderDeliverDetailActivity.this,
							new ComModifyNumOnConfirmListener(), null, "修改[" + formCommodity.getName() + "]实送数量",
							bigNum,units[0],smallNum,units[1]);
				}
			}else{
				// Other gifts have a single count and no commodity record, so their editor has one
				// field and a fixed unit label.
				modifyView = new ComModifyNumView(OrderDeliverDetailActivity.this,
						new ComModifyNumOnConfirmListener(), null, "修改"
								+ mOrderOtherGiftList.get(position).getName()+"实送数量",
						bigNum,"件");
			}
			
			modifyView.show();
		
		}
	};
	
	/**
	 * Same row mapping and dialog choice as the delivered editor, but reads and titles the
	 * received amounts; attached only in state 4.
	 */
	private YXOnClickListener receivetableViewListener =new YXOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			int index = mTableView.getPositionItem(v);
			mCurIndex = index;
			int position = 0;
			String bigNum = "";
			String smallNum = "";
			int commodityId = 0;
			FormCommodity formCommodity = null;
			if(index < mOrderCount){
				bigNum = String.valueOf(mNewOrderDetailList.get(index).getReceiveBigNum());
				smallNum = String.valueOf(mNewOrderDetailList.get(index).getReceiveSmallNum());
				commodityId = mNewOrderDetailList.get(index).getId();
				formCommodity = CommodityDB.getInstance().getCommodityDatailInfo(commodityId);
			}else if(index < mOrderCount+mGiftCount){
				position = index - mOrderCount;
				bigNum = String.valueOf(mOrderGiftList.get(position).getReceiveBigNum());
				smallNum = String.valueOf(mOrderGiftList.get(position).getReceiveSmallNum());
				commodityId = mOrderGiftList.get(position).getId();
				formCommodity = CommodityDB.getInstance().getCommodityDatailInfo(commodityId);
			}else{
				position = index - mOrderCount-mGiftCount;
				bigNum = String.valueOf(mOrderOtherGiftList.get(position).getReceiveNum());
			}
			
			ComModifyNumView modifyView = null;
			if(index < mOrderCount+mGiftCount){
				if(commodityId!=0 && formCommodity!=null){
					String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
					if(units == null || units.length < 2)
					{
						units =new String[]{"件","瓶"};
					}
					modifyView = new ComModifyNumView(OrderDeliverDetailActivity.this,
							new ComModifyNumOnConfirmListener(), null, "修改[" + formCommodity.getName() + "]实收数量",
							bigNum,units[0],smallNum,units[1]);
				}
			}else{
				modifyView = new ComModifyNumView(OrderDeliverDetailActivity.this,
						new ComModifyNumOnConfirmListener(), null, "修改"
								+ mOrderOtherGiftList.get(position).getName()+ " 实收数量",
						bigNum,"件");
			}
			modifyView.show();
		}
	};
	
	/**
	 * Submits the order in state 2 with the current edited lists; the button is wired only in
	 * state 4.
	 */
	private YXOnClickListener confirmDeliveryListener = new YXOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			
			Resources res = getResources();
			mProgressDialog = ProgressDialog.show(OrderDeliverDetailActivity.this, res.getString(R.string.please_wait),  res.getString(R.string.submitting));
			// Cancelling this dialog only stops the request.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					OrderDeliveryProtocol.getInstance().stopOrderDelivery();
				}
			});

			deliveryOrderInformer informer = new deliveryOrderInformer();
			mOrderList.setDetail(mNewOrderDetailList);
			mOrderList.setGift(mOrderGiftList);
			mOrderList.setOtherGift(mOrderOtherGiftList);
			// The informer switches on this value, so it must be set before the request starts.
			mOrderList.setState(2);
			OrderDeliveryProtocol.getInstance().startOrderDelivery(mOrderList,
					informer);
		}
	};
	/**
	 * Handles the server reply for every submit: it closes the progress dialog, then acts on the
	 * state that the submitting path stored in mOrderList.
	 */
	private class deliveryOrderInformer implements Informer
	{
		@Override
		public void informer(int ack, AppType obj) throws IOException 
		{
			if(mProgressDialog != null)
			{
				mProgressDialog.cancel();
				mProgressDialog=null;	
			}
			
			// Only ack 1 with a reply whose own ack is also 1 counts as success; every other
			// outcome ends in a toast.
			if(ack == 1)
			{
				DnDeliveryAck result = (DnDeliveryAck) obj;
				if(result != null && result.getAck()==1)
				{
					Intent data = new Intent();
					data.putExtra("OrderDetail3", mOrderList);
					
					// State 2 came from the confirm button and closes the screen with the updated
					// order as result; state 4 came from the menu item or from the store check
					// resend.
					switch(mOrderList.getState())
					{
					case 2:
						bt_mconfirm.setEnabled(false);
						mTableView.setClickColume(5, null);
						mTableView.setClickColume(4, null);
						new WarningView().toast(OrderDeliverDetailActivity.this,	"订单配送完成!");
						setResult(RESULT_OK, data);
						finish();
						break;
					case 4:
						
						mCheckStore = result.getCheckStore();
						// A store check flag of 1 asks whether to deliver anyway; confirming
						// resends the same lists in state 4 with the store check off, and
						// declining does nothing, so the order stays in state 4.
						if(mCheckStore == 1)
						{
							deliveryDialog = new DialogView(
									OrderDeliverDetailActivity.this, new CommonDialog.ConfirmListener() {
										@Override
										public void onClick() {
											Resources res = getResources();
											mProgressDialog = ProgressDialog.show(OrderDeliverDetailActivity.this, res.getString(R.string.please_wait),	res.getString(R.string.submitting));
											mProgressDialog.setCancelable(true);
											mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
												@Override
												public void onCancel(DialogInterface dialog) {
													OrderDeliveryProtocol
															.getInstance().stopOrderDelivery();
													// The state goes back to 1 only while this dialog is
													// still the one held in mProgressDialog; the
													// informer sets that field to null right after
													// cancelling it, so the check tells the current
													// dialog from one already cleared.
													if (dialog == mProgressDialog) mOrderList.setState(1);
												}
											});

											deliveryOrderInformer informer = new deliveryOrderInformer();
											
											mOrderList.setDetail(mNewOrderDetailList);
											mOrderList.setGift(mOrderGiftList);
											mOrderList.setOtherGift(mOrderOtherGiftList);
											mOrderList.setState(4);
											mOrderList.setIsNeedCheckStore(0);
											OrderDeliveryProtocol.getInstance().startOrderDelivery(mOrderList,
													informer);
										}
									}, new CommonDialog.CancelListener() {

										@Override
										public void onClick() {

										}
									}, "商品没有设置主仓库,是否继续进行配送？");
							deliveryDialog.show();
						}
						else
						{
							// Without the store check prompt, column 5 becomes the editable one
							// and the screen closes with the updated order as result.
							bt_mconfirm.setEnabled(true);
							mTableView.setClickColume(4, null);
							mTableView.setClickColume(5, receivetableViewListener);
							new WarningView().toast(OrderDeliverDetailActivity.this,"提交订单成功!");
							setResult(RESULT_OK, data);
							finish();
						}
						break;
						
					default:
						break;
					}
				}
				else
				{
					// A failed state 4 submit puts the order back to state 1, the stage the menu
					// action started from; a failed state 2 submit keeps state 2.
					if (mOrderList.getState() == 4) mOrderList.setState(1);
					new WarningView().toast(OrderDeliverDetailActivity.this,"订单操作失败,请联系客服");
				}
				
			}
			else
			{
				// Same reset when the request itself fails; the ack is passed on to the toast.
				if (mOrderList.getState() == 4) mOrderList.setState(1);
				new WarningView().toast(OrderDeliverDetailActivity.this, ack,null);
			}
		}
	}
	
	/** 计算金额 */
	private void sumMoney(boolean isRefresh) {

		// Builds per-line amount and price arrays for detail lines only; gifts and other gifts are
		// not part of the total.
		String[] listbig = new String[mNewOrderDetailList.size()];
		String[] listsmall = new String[mNewOrderDetailList.size()];
		String[] listBigprice = new String[mNewOrderDetailList.size()];
		String[] listSmallprice = new String[mNewOrderDetailList.size()];

		for (int m = 0; m < mNewOrderDetailList.size(); m++) {
			// Which amounts are priced depends on stage and refresh: state 1 prices ordered
			// amounts on the first build and delivered amounts after an edit, states 2 and 4 price
			// delivered amounts on the first build and received amounts after an edit, and in
			// other states the amount entries stay null.
			switch (mOrderList.getState()) {
			case 1:
				if (isRefresh) {
					listbig[m] = Integer
							.toString(mNewOrderDetailList.get(m).getDeliverBigNum());
					listsmall[m] = Integer
							.toString(mNewOrderDetailList.get(m).getDeliverSmallNum());

				} 
				else 
				{
					listbig[m] = Integer.toString(mNewOrderDetailList.get(m).getBigNum());
					listsmall[m] = Integer.toString(mNewOrderDetailList
							.get(m).getSmallNum());
				}
				break;
			

			case 2:
			case 4:
				if (isRefresh) {
					listbig[m] = Integer.toString(mNewOrderDetailList.get(m)
							.getReceiveBigNum());
					listsmall[m] = Integer.toString(mNewOrderDetailList.get(m)
							.getReceiveSmallNum());

				} else {
					listbig[m] = Integer.toString(mNewOrderDetailList.get(m)
							.getDeliverBigNum());
					listsmall[m] = Integer.toString(mNewOrderDetailList.get(m)
							.getDeliverSmallNum());
				}
				break;
			default:
				break;
			}

			listBigprice[m] = mNewOrderDetailList.get(m).getBigPrice();
			listSmallprice[m] = mNewOrderDetailList.get(m).getSmallPrice();
		}

		// The total comes from AdviceOrderDB.getTotalPrice and is shown with the yuan sign
		// appended.
		String order_money = new StringBuilder().append(AdviceOrderDB.getInstance().getTotalPrice(listbig, listsmall,
				listBigprice, listSmallprice)).append("元")
				.toString();
		tv_mOrdermoney.setText(order_money);
	}
	/**
	 * Scratch fields shared by the three row builders; each call sets all six before adding them
	 * to its row, so no value carries over from one row to the next.
	 */
	String commodityName = "";
	String commodityType = "";
	String commodityPrice = "";
	String commodityAmount = "";
	String commodityDeliverAmount = "";
	String commodityReceiveAmount = "";

	/**
	 * Builds one six-column row for detail line i: name with scale, type, unit prices, then
	 * ordered, delivered and received amounts.
	 */
	private ArrayList<String> addCommodity(int i, boolean isRefresh) {
		ArrayList<String> dataArray = new ArrayList<String>();
		OrderDetail3 orderDetail = mNewOrderDetailList.get(i);
		FormCommodity formCommodity = CommodityDB.getInstance()
				.getCommodityDatailInfo(orderDetail.getId());
		commodityName = new StringBuilder().append(formCommodity.getName())
				.append(formCommodity.getScaleName()).toString();
		commodityType = "正常";
		String bigNum = Integer.toString(orderDetail.getBigNum());
		String smallNum = Integer.toString(orderDetail.getSmallNum());
		String bigUnitPrice = orderDetail.getBigPrice();
		String smallUnitPrice = orderDetail.getSmallPrice();

		// On the first build in state 1 the delivered amounts start as the ordered amounts; after
		// an edit isRefresh is true, so the edited values survive.
		if (mOrderList.getState() == 1
				&& !isRefresh) {
			orderDetail.setDeliverBigNum(Integer.valueOf(bigNum));
			orderDetail.setDeliverSmallNum(Integer.valueOf(smallNum));
		}
		String deliverBigNum = Integer.toString(orderDetail.getDeliverBigNum());
		String deliverSmallNum = Integer.toString(orderDetail
				.getDeliverSmallNum());

		// In the same way, in state 4 the received amounts start as the delivered amounts on the
		// first build.
		if (mOrderList.getState() == 4
				&& !isRefresh) {
			orderDetail.setReceiveBigNum(Integer.valueOf(deliverBigNum));
			orderDetail.setReceiveSmallNum(Integer.valueOf(deliverSmallNum));
		}
		String receiveBigNum = Integer.toString(orderDetail.getReceiveBigNum());
		String receiveSmallNum = Integer.toString(orderDetail
				.getReceiveSmallNum());

		String[] unitsStr = CommodityDB.getInstance().getUnitsByCommodityID(orderDetail.getId());
		// A commodity with one unit shows only big amounts and one price; otherwise both units are
		// shown side by side, so 2 big and 3 small become "2", unit 0, "3", unit 1.
		if (unitsStr.length == 1) {
			commodityAmount = new StringBuilder().append(bigNum)
					.append(unitsStr[0]).toString();
			commodityPrice = new StringBuilder().append(bigUnitPrice)
					.append(getResources().getString(R.string.visit_singleprice)).append(unitsStr[0]
					).toString();
			commodityDeliverAmount = new StringBuilder().append(deliverBigNum)
					.append(unitsStr[0]).toString();
			// Column 5 is left blank in state 1.
			if (mOrderList.getState() == 1) {
				commodityReceiveAmount = "";
			} else {
				commodityReceiveAmount = new StringBuilder().append(receiveBigNum)
						.append(unitsStr[0]).toString();
			}
		} else {
			commodityAmount = new StringBuilder().append(bigNum)
					.append(unitsStr[0]).append(smallNum)
					.append(unitsStr[1]).toString();
			commodityDeliverAmount = new StringBuilder().append(deliverBigNum)
					.append(unitsStr[0]).append(deliverSmallNum)
					.append(unitsStr[1]).toString();

			if (mOrderList.getState() == 1) {
				commodityReceiveAmount ="";
			} else {
				commodityReceiveAmount = new StringBuilder().append(receiveBigNum)
						.append(unitsStr[0]).append(receiveSmallNum)
						.append(unitsStr[1]).toString();
			}

			String bigUnit = "";
			String smallUnit = "";
			// The per-unit label is added only when the matching unit name is not empty, so an
			// empty unit also drops its label.
			if (unitsStr[0].length() > 0) {
				bigUnit = getResources().getString(R.string.visit_singleprice);
			}
			if (unitsStr[1].length() > 0) {
				smallUnit = getResources().getString(R.string.visit_singleprice);
			}

			commodityPrice = new StringBuilder().append(bigUnitPrice).append(bigUnit)
					.append(unitsStr[0]).append(smallUnitPrice)
					.append(smallUnit).append(unitsStr[1]).toString();
		}

		dataArray.add(commodityName);
		dataArray.add(commodityType);
		dataArray.add(commodityPrice);
		dataArray.add(commodityAmount);
		dataArray.add(commodityDeliverAmount);
		dataArray.add(commodityReceiveAmount);
		return dataArray;
	}

	/**
	 * Same row layout as addCommodity for gift i, but the type and price columns show the gift
	 * label and no price is built.
	 */
	private ArrayList<String> addGift(int j, boolean isRefresh) {
		ArrayList<String> dataArray = new ArrayList<String>();
		OrderGift3 orderGift = mOrderGiftList.get(j);
		FormCommodity formCommodity = CommodityDB.getInstance()
				.getCommodityDatailInfo(orderGift.getId());

		commodityName = new StringBuilder().append(formCommodity.getName())
				.append(formCommodity.getScaleName()).toString();
		commodityType = "赠品";
		commodityPrice = "赠品";
		String bigNum = Integer.toString(orderGift.getBigNum());
		String smallNum = Integer.toString(orderGift.getSmallNum());

		if (mOrderList.getState() == 1
				&& !isRefresh) {
			orderGift.setDeliverBigNum(Integer.valueOf(bigNum));
			orderGift.setDeliverSmallNum(Integer.valueOf(smallNum));
		}
		String deliverBigNum = Integer.toString(orderGift.getDeliverBigNum());
		String deliverSmallNum = Integer.toString(orderGift
				.getDeliverSmallNum());

		if (mOrderList.getState() == 4
				&& !isRefresh) {
			orderGift.setReceiveBigNum(Integer.valueOf(deliverBigNum));
			orderGift.setReceiveSmallNum(Integer.valueOf(deliverSmallNum));
		}
		String receiveBigNum = Integer.toString(orderGift.getReceiveBigNum());
		String receiveSmallNum = Integer.toString(orderGift
				.getReceiveSmallNum());

		String[] unitsStr = CommodityDB.getInstance().getUnitsByCommodityID(orderGift.getId());
		if (unitsStr.length == 1) {
			commodityAmount = new StringBuilder().append(bigNum)
					.append(unitsStr[0]).toString();
			commodityDeliverAmount = new StringBuilder().append(deliverBigNum)
					.append(unitsStr[0]).toString();
			if (mOrderList.getState() == 1) {
				commodityReceiveAmount = "";
			} else {
				commodityReceiveAmount = new StringBuilder().append(receiveBigNum)
						.append(unitsStr[0]).toString();
			}
		} else {
			commodityAmount = new StringBuilder().append(bigNum)
					.append(unitsStr[0]).append(smallNum)
					.append(unitsStr[1]).toString();
			commodityDeliverAmount = new StringBuilder().append(deliverBigNum)
					.append(unitsStr[0]).append(deliverSmallNum)
					.append(unitsStr[1]).toString();
			if (mOrderList.getState() == 1) {
				commodityReceiveAmount = "";
			} else {
				commodityReceiveAmount = new StringBuilder().append(receiveBigNum)
						.append(unitsStr[0]).append(receiveSmallNum)
						.append(unitsStr[1]).toString();
			}
		}

		dataArray.add(commodityName);
		dataArray.add(commodityType);
		dataArray.add(commodityPrice);
		dataArray.add(commodityAmount);
		dataArray.add(commodityDeliverAmount);
		dataArray.add(commodityReceiveAmount);

		return dataArray;
	}

	/**
	 * Builds the row for other gift k, which carries its own name and a single count instead of a
	 * commodity record, so its amounts have no unit.
	 */
	private ArrayList<String> addOtherGift(int k, boolean isRefresh) {
		ArrayList<String> dataArray = new ArrayList<String>();
		OrderOtherGift3 orderOtherGift = mOrderOtherGiftList.get(k);

		String name = orderOtherGift.getName();
		String num = Integer.toString(orderOtherGift.getNum());
		// Same first-build prefill as the other builders, applied to the single count.
		if (mOrderList.getState() == 1
				&& !isRefresh) {
			orderOtherGift.setDeliverNum(Integer.valueOf(num));
		}
		String deliverNum = Integer.toString(orderOtherGift.getDeliverNum());
		if (mOrderList.getState() == 4
				&& !isRefresh) {
			orderOtherGift.setReceiveNum(Integer.valueOf(deliverNum));
		}
		String receiveNum = Integer.toString(orderOtherGift.getReceiveNum());

		commodityName = name;
		commodityType = "赠品";
		commodityPrice = "赠品";
		commodityAmount = num;
		commodityDeliverAmount = deliverNum;
		if (mOrderList.getState() == 1) {
			commodityReceiveAmount = "";
		} else {
			commodityReceiveAmount = receiveNum;
		}

		dataArray.add(commodityName);
		dataArray.add(commodityType);
		dataArray.add(commodityPrice);
		dataArray.add(commodityAmount);
		dataArray.add(commodityDeliverAmount);
		dataArray.add(commodityReceiveAmount);

		return dataArray;
	}

	/**
	 * Rows are built in the order details, gifts, other gifts; the click listeners and the confirm
	 * listener rely on this order to map a row index back to its list.
	 */
	private void addTableData(boolean isRefresh) {
		mTableData.clear();
		for (int i = 0; i < mNewOrderDetailList.size(); i++) {
			ArrayList<String> dataArray = addCommodity(i, isRefresh);
			mTableData.add(dataArray);
		}

		// The total reads only the detail list, so its place between the loops does not change the
		// result.
		sumMoney(isRefresh);

		for (int j = 0; j < mOrderGiftList.size(); j++) {
			ArrayList<String> dataArray = addGift(j, isRefresh);
			mTableData.add(dataArray);
		}

		for (int k = 0; k < mOrderOtherGiftList.size(); k++) {
			ArrayList<String> dataArray = addOtherGift(k, isRefresh);
			mTableData.add(dataArray);
		}
		mTableView.setDatasArray(mTableData);
	}

	/**
	 * Writes the values confirmed in the quantity editor back to the row chosen by mCurIndex, then
	 * rebuilds and redraws the table.
	 */
	private class ComModifyNumOnConfirmListener implements ComModifyNumView.ModifyNumListener {
		@Override
		public boolean onConfirm(String bigNum, String smallNum) {

			int big_commodityNum = GpsUtils.strToInt(bigNum);
			int small_commodityNum = GpsUtils.strToInt(smallNum);

			// In state 1 the values become delivered amounts and in state 4 received amounts;
			// other states write nothing but still rebuild. Other gifts take only the big value.
			switch (mOrderList.getState()) {

			case 1:
				if (mCurIndex < mOrderCount) {
					mNewOrderDetailList.get(mCurIndex).setDeliverBigNum(
							big_commodityNum);
					mNewOrderDetailList.get(mCurIndex).setDeliverSmallNum(
							small_commodityNum);
				} else if (mCurIndex < mOrderCount+mGiftCount) {
					int j = mCurIndex - mOrderCount;
					mOrderGiftList.get(j).setDeliverBigNum(big_commodityNum);
					mOrderGiftList.get(j).setDeliverSmallNum(small_commodityNum);
				}else {
					int k = mCurIndex - mOrderCount-mGiftCount;
					mOrderOtherGiftList.get(k).setDeliverNum(big_commodityNum);
				}
				break;
			case 4:
				if (mCurIndex < mOrderCount) {
					mNewOrderDetailList.get(mCurIndex).setReceiveBigNum(
							big_commodityNum);
					mNewOrderDetailList.get(mCurIndex).setReceiveSmallNum(
							small_commodityNum);
				} else if (mCurIndex < mOrderCount+mGiftCount) {
					int j = mCurIndex - mOrderCount;
					mOrderGiftList.get(j).setReceiveBigNum(big_commodityNum);
					mOrderGiftList.get(j).setReceiveSmallNum(small_commodityNum);
				}else {
					int k = mCurIndex - mOrderCount-mGiftCount;
					mOrderOtherGiftList.get(k).setReceiveNum(big_commodityNum);
				}
				break;
			default:
				break;
			}
			// Rebuilt with isRefresh true so the prefill in the row builders does not overwrite
			// the value just set, and the total follows the edit.
			addTableData(true);
			mTableView.refreshTableView();
			return false;
		}
	}

	/**
	 * Adds one always visible action chosen by the order state; only the state 1 item, ID1, is
	 * handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		switch (mOrderList.getState()) {
		case 1:
			menu.add(0, ActionMenuItemId.ID1.ordinal(), 0, "配送").setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
			break;

		case 2:
			menu.add(0, ActionMenuItemId.ID2.ordinal(), 0, "已配送").setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
			break;

		case 4:
			menu.add(0, ActionMenuItemId.ID3.ordinal(), 0, "配送中").setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
			break;

		default:
			break;
		}

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The state 1 action submits the edited lists in state 4 with the store check requested;
		// the reply may then lead to the store check prompt in the informer.
		if (item.getItemId() == ActionMenuItemId.ID1.ordinal()) {
			Resources res = getResources();
			mProgressDialog = ProgressDialog.show(OrderDeliverDetailActivity.this, res.getString(R.string.please_wait),  res.getString(R.string.submitting));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					OrderDeliveryProtocol.getInstance().stopOrderDelivery();
					// Resets the state to 1 only while this is still the current progress dialog,
					// as in the store check resend.
					if (dialog == mProgressDialog) mOrderList.setState(1);
				}
			});

			deliveryOrderInformer informer = new deliveryOrderInformer();
			mOrderList.setDetail(mNewOrderDetailList);
			mOrderList.setGift(mOrderGiftList);
			mOrderList.setOtherGift(mOrderOtherGiftList);
			mOrderList.setState(4);
			mOrderList.setIsNeedCheckStore(1);
			OrderDeliveryProtocol.getInstance().startOrderDelivery(mOrderList,
					informer);

		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Appends one bill line per detail, gift and other gift, in the same order as the table, then
	 * copies the order remark.
	 */
	private void fillCommodityInfo(BillItem billInfo)
	{
		for(int i=0; i< mNewOrderDetailList.size(); i++)
		{
			OrderDetail3 orderDetail3 =mNewOrderDetailList.get(i);
			BillItem.CommodityItem commidity = billInfo.new CommodityItem();
			commidity.setCommodityId(orderDetail3.getId());
			commidity.setBigPrice(orderDetail3.getBigPrice());
			commidity.setSmallPrice(orderDetail3.getSmallPrice());
			commidity.setBigNum(Integer.toString(orderDetail3.getBigNum()));
			commidity.setSmallNum(Integer.toString(orderDetail3.getSmallNum()));
			commidity.setDeliverBigNum(Integer.toString(orderDetail3.getDeliverBigNum()));
			commidity.setDeliverSmallNum(Integer.toString(orderDetail3.getDeliverSmallNum()));
			commidity.setReceiveBigNum(Integer.toString(orderDetail3.getReceiveBigNum()));
			commidity.setReceiveSmallNum(Integer.toString(orderDetail3.getReceiveSmallNum()));
			commidity.setIsGift(false);
			
			billInfo.getCommodityList().add(commidity);
		}

		for (int j = 0; j < mOrderGiftList.size(); j++) {
			OrderGift3 orderGift3 = mOrderGiftList.get(j);
			BillItem.CommodityItem commidity = billInfo.new CommodityItem();
			commidity.setCommodityId(orderGift3.getId());
			// Gifts are billed at price 0 and flagged as gifts.
			commidity.setBigPrice(Integer.toString(0));
			commidity.setSmallPrice(Integer.toString(0));
			commidity.setBigNum(Integer.toString(orderGift3.getBigNum()));
			commidity.setSmallNum(Integer.toString(orderGift3.getSmallNum()));
			commidity.setDeliverBigNum(Integer.toString(orderGift3.getDeliverBigNum()));
			commidity.setDeliverSmallNum(Integer.toString(orderGift3.getDeliverSmallNum()));
			commidity.setReceiveBigNum(Integer.toString(orderGift3.getReceiveBigNum()));
			commidity.setReceiveSmallNum(Integer.toString(orderGift3.getReceiveSmallNum()));
			commidity.setIsGift(true);
			
			billInfo.getCommodityList().add(commidity);
		}
		
		for (int k = 0; k < mOrderOtherGiftList.size(); k++) {
			OrderOtherGift3 orderOtherGift3 = mOrderOtherGiftList.get(k);
			BillItem.CommodityItem commidity = billInfo.new CommodityItem();
			// Other gifts get no commodity id or ordered amounts; only their single delivered and
			// received counts are set, in the big fields.
			commidity.setBigPrice(Integer.toString(0));
			commidity.setSmallPrice(Integer.toString(0));
			commidity.setDeliverBigNum(Integer.toString(orderOtherGift3.getDeliverNum()));
			commidity.setReceiveBigNum(Integer.toString(orderOtherGift3.getReceiveNum()));
			commidity.setIsGift(true);
			
			billInfo.getCommodityList().add(commidity);
		}
		billInfo.setRemark(mOrderList.getRemark());
	}
			
	/**
	 * Loads the shop's details for mShopId into a bill of type 12 and renders it as the common
	 * header text.
	 */
	private String fillShopDetail()
	{
		BillItem headBillInfo = new BillItem();
		headBillInfo.setBillType(12);
		PrintBillUtilDB.getShopInfoForPrint(mShopId,headBillInfo);
		return PrintBillUtilDB.getInstance().printBill(headBillInfo, BillEnum.BillType.CARCOMMONHEAD,this);
	}
	
	/**
	 * Asks for confirmation, then locks both editable columns and prints the header, the line
	 * items and a signature line as one text over Bluetooth.
	 */
	private YXOnClickListener printOrderListener = new YXOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			deliveryDialog =	new DialogView(
					OrderDeliverDetailActivity.this, new CommonDialog.ConfirmListener() {
						@Override
						public void onClick() {
							mTableView.setClickColume(5, null);//打印前锁定列表
							mTableView.setClickColume(4, null);//打印前锁定列表
							StringBuffer printStr = new StringBuffer();
							String tmpPrintStr= fillShopDetail();//填充门店信息
							printStr.append(tmpPrintStr);
							// The separator lines frame the item section, and the text ends with a
							// signature label followed by two line breaks.
							printStr.append("******************************\n");
							
							BillItem billInfo = new BillItem();
							billInfo.setBillType(12);
							fillCommodityInfo(billInfo);
							tmpPrintStr = PrintBillUtilDB.getInstance().printBill(billInfo,BillEnum.BillType.ORDERDELIVERY,OrderDeliverDetailActivity.this);
							printStr.append(tmpPrintStr);
							printStr.append("\n");
							printStr.append("******************************\n");
							printStr.append("客户签字:");
							printStr.append("\n");
							printStr.append("\n");
							PrintBillUtilDB.getInstance().StartBluetooth(printStr.toString(),OrderDeliverDetailActivity.this,0,""); 
						}
					}, new CommonDialog.CancelListener() {

						@Override
						public void onClick() {

						}
					}, "打印之后将无法修改单据，确认要进行打印吗？");
			deliveryDialog.show();
		}
	};

}

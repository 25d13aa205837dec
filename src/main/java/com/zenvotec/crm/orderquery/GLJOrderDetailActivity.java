/*
 * Shows the details of one order that arrives in the launching Intent as a serialized OrderForm: a
 * title with the order number and a one-character status marker, a list of commodity lines, and
 * totals below the list. onCreate must call initParam before initView, because initView and
 * initTitleBar read the query type, status, photo URL and item list that initParam fills. The
 * query type from Global picks one of two layouts: type 1 sums actual quantities and prices as
 * floats, while other types total quantity times price per line as longs and may add a
 * signature-photo footer. The right title button asks GLJShareProtocol for share data, and
 * GLJShareInformer handles the reply by opening SharePhotoActivity or a warning.
 */
package com.zenvotec.crm.orderquery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.photomanage.ImageLoaderUtil;
import com.zenvotec.crm.photomanage.SharePhotoActivity;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

public class GLJOrderDetailActivity extends Activity{
	private GLJOrderDetailAdapter mAdapter;
	private CrmApplication crmApplication;
	
	private TextView mTxtOrderNum;
	private TextView mTxtUnit;
	private TextView ordersum;
	private TextView actualsum;
	private TextView actualsumtxt;
	private TextView actualnum;
	private TextView mTxtOrderHint;

	private TextView textViewTitle;
	private ListView mListView;
	
	private String orderNo;
	/**
	 * Status code from the "orderStat" extra, 0 when the extra is absent; 1 to 4 choose the status
	 * labels and title marker, and other values leave the layout defaults.
	 */
	private int orderStat;
	private String orderGUID;
	private OrderForm mOrderForm;
	
	private ArrayList<CommodityInfo> mData;
	private ProgressDialog mProgressDialog;
	private FormShare formShare;
	/**
	 * Copied from Global in initParam; 1 selects the delivered layout with float totals and no
	 * photo footer, and any other value the ordered-versus-actual layout.
	 */
	private int mQueryType = 0;
	
	private LinearLayout footerView;
	/**
	 * Empty or "0" means there is no signature photo, so no footer is added and nothing is loaded.
	 */
	private String photoUrl = ""; //签收单
	private ImageView signPhoto; //签收单
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_order_detail);
		crmApplication = (CrmApplication) getApplication();
		crmApplication.getSQLDatabase();
		
		initParam();
		initView();
		// Must come after initView, since signPhoto is created there; the same empty-or-"0" test
		// guards the footer in initView.
		if(!TextUtils.isEmpty(photoUrl) && !photoUrl.equals("0")) showSignPhoto();
	}
	
	private void showSignPhoto(){			
			// The order GUID and the URL identify the image for ImageLoaderUtil; on error the
			// ImageView is left empty.
			ImageLoaderUtil.loadImage(mOrderForm.getOrderGUID(), photoUrl, Constant.FILE_LOAD_IMAGE_DIR, 
				new ImageLoaderUtil.ImageLoaderCallBack() {
					@Override
					public void onLoadOver(Bitmap bitmap, String filePath) {
						signPhoto.setImageBitmap(bitmap);
					}
					@Override
					public void onError(Exception e) {
					// 不做任何处理，不要设置默认图片
					}
					@Override
					public void onDecodeFile(BitmapFactory.Options options) {
					}
				});
	}

	@SuppressLint("InflateParams")
	private void initView() {
		initTitleBar();
		
		mTxtUnit = (TextView)findViewById(R.id.unit);
		mTxtOrderNum = (TextView)findViewById(R.id.ordernum);
		ordersum = (TextView)findViewById(R.id.ordersum);
		actualsum = (TextView)findViewById(R.id.actualsum);
		mListView = (ListView)findViewById(R.id.comm_listview);
		
		// Inflated without a parent, so it only appears on screen if it is added as the list
		// footer further down.
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.glj_order_detail_bottom, null);
		signPhoto = (ImageView)footerView.findViewById(R.id.tv_footer_picture);
		
		actualnum = (TextView)findViewById(R.id.actualnum);
		actualsumtxt = (TextView)findViewById(R.id.actualsumtxt);
		mTxtOrderHint = (TextView)findViewById(R.id.ordersumtxt);
		
		float num = 0;
		float sum= 0;
		long orderTotal = 0;
		long actualTotal = 0;
		
		// Type 1 shows delivered quantity and amount, hides the unit column, and relabels the
		// header and total captions.
		if(mQueryType == 1){
			mTxtUnit.setVisibility(View.GONE);
			mTxtOrderNum.setText("实送箱数");
			actualnum.setText("实送金额");
			mTxtOrderHint.setText("总计箱数: ");
			actualsumtxt.setText("总计金额: ");
			if (mData != null && mData.size() > 0) {
				mAdapter = new GLJOrderDetailAdapter(mData, this);
				mListView.setAdapter(mAdapter);
				// Both totals are float sums of the parsed actual values; they are shown with one
				// and two decimals, so totals of 5.5 and 12 display as "5.5" and "12.00".
				for(int i = 0; i < mData.size(); i ++){
					num += GpsUtils.strToFloat(mData.get(i).getActualNum());
					sum += GpsUtils.strToFloat(mData.get(i).getActualPrice());
				}
			}
			ordersum.setText(String.format("%.1f", num));
			actualsum.setText(String.format("%.2f", sum));
		}else{
			// Only the captions change with status; a status outside 1 to 4 keeps the layout's own
			// captions.
			if(orderStat == 1){
				actualnum.setText("未处理数量");
				actualsumtxt.setText("未处理金额：");
			}else if(orderStat == 2){
				actualnum.setText("审核中数量");
				actualsumtxt.setText("审核中金额："); 
			}else if(orderStat == 3){
				actualnum.setText("已发货数量");
				actualsumtxt.setText("已发货金额："); 
			}else if(orderStat == 4){
				actualnum.setText("已完成数量");
				actualsumtxt.setText("已完成金额："); 
			}
			if (mData != null && mData.size() > 0) {
				mAdapter = new GLJOrderDetailAdapter(mData, this);
				// The footer is added before setAdapter, which older ListView versions require for
				// footer views.
				if(!TextUtils.isEmpty(photoUrl) && !photoUrl.equals("0")) mListView.addFooterView(footerView);
				mListView.setAdapter(mAdapter);
				for(int i = 0; i < mData.size(); i ++){
					// The int quantity is widened to long before it is multiplied by the long
					// price from priceStrToLong, so each product and the running total are kept as
					// longs; longToPriceStr turns them back into price text.
					orderTotal += GpsUtils.strToInt(mData.get(i).getOrderNum()) * GpsUtils.priceStrToLong(mData.get(i).getOrderPrice());
					
					actualTotal += GpsUtils.strToInt(mData.get(i).getActualNum()) * GpsUtils.priceStrToLong(mData.get(i).getActualPrice());
				}
			}
			ordersum.setText(GpsUtils.longToPriceStr(orderTotal));
			actualsum.setText(GpsUtils.longToPriceStr(actualTotal));
		}
		
	}
	
	private void initParam() {
		mQueryType = Global.G.getOrderQueryType();
		
		orderNo  = getIntent().getStringExtra("orderNo");
		orderStat = getIntent().getIntExtra("orderStat", 0);
		orderGUID = getIntent().getStringExtra("OrderGUID");
		
		// The launcher must supply "orderForm": getPhotoUrl and getCommodityInfos are called on it
		// with no null check.
		mOrderForm = (OrderForm)getIntent().getSerializableExtra("orderForm");
		photoUrl =	mOrderForm.getPhotoUrl();
		
		mData = mOrderForm.getCommodityInfos();
		
	}
	
	private void initTitleBar() {
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setText("分享订单");
		btnFinish.setOnClickListener(sharePicListener);
		
		TextView titleText = (TextView) findViewById(R.id.commontitle_textview);
		titleText.setVisibility(View.GONE);
		textViewTitle = (TextView)findViewById(R.id.commontitle_textview1);
		textViewTitle.setVisibility(View.VISIBLE);
		
		// One character per status, with different sets for the two query types; an unmatched
		// status leaves it empty, so order "A1" with status 5 gets the title "A1()".
		String stat = "";
		if(mQueryType == 1){
			if(orderStat == 1)
				stat = "未";
			else if(orderStat == 2)
				stat = "已";
			else if(orderStat == 3)
				stat = "废";
		}else{
			if(orderStat == 1)
				stat = "未";
			else if(orderStat == 2)
				stat = "审";
			else if(orderStat == 3)
				stat = "发";
			else if(orderStat == 4)
				stat = "完";
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(orderNo);
		sb.append("(");
		sb.append(stat);
		sb.append(")");
		textViewTitle.setText(sb);
		
		// The left title button only closes this screen.
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Shows a cancelable progress dialog before starting the share request for this order GUID;
	 * cancelling the dialog stops the protocol, and the reply arrives in GLJShareInformer.
	 */
	private View.OnClickListener sharePicListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			mProgressDialog = ProgressDialog.show(GLJOrderDetailActivity.this, "请等待",
					"正在查询数据信息...");
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GLJShareProtocol.getInstance().stop();
				}
			});
			GLJShareProtocol.getInstance().start(1, orderGUID,
				new GLJOrderDetailActivity.GLJShareInformer());
			
		}
	};
	
	
	/**
	 * Keeps the order fields across recreation; the form is saved under "OrderForm", the key read
	 * back below.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("orderNo", orderNo);
		outState.putInt("orderStat", orderStat);
		outState.putString("orderGUID", orderGUID);
		outState.putSerializable("OrderForm", mOrderForm);
	}

	/**
	 * This runs after onCreate, so the restored values replace the fields, but the views and
	 * totals already built in onCreate used the Intent's values.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		orderNo = savedInstanceState.getString("orderNo");
		orderStat = savedInstanceState.getInt("orderStat");
		orderGUID = savedInstanceState.getString("orderGUID");
		mOrderForm = (OrderForm)savedInstanceState.getSerializable("OrderForm");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list reference when the screen is destroyed.
		mData = null;
	}
	/**
	 * Receives the share reply: it always closes the progress dialog and stops the protocol first,
	 * then reacts to the ack and the FormShare result.
	 */
	private class GLJShareInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			GLJShareProtocol.getInstance().stop();
			// Only ack 1 with a non-null object counts as a reply; the object is cast to
			// DnFormProtocol carrying a FormShare.
			if (ack == 1 && obj != null) {
				@SuppressWarnings("unchecked")
				DnFormProtocol<FormShare> ackData = (DnFormProtocol<FormShare>) obj;
				if (ackData.getAckType() == 1) {
					formShare = ackData.getForm();

					if (formShare != null) {
						// Result 1 is success and opens the share screen only when the type is 1;
						// -1 reports that the record was not found, 2 that the data is still being
						// prepared, and any other result shows nothing.
						if (formShare.getResult() == 1) {
							if (formShare.getType() == 1 ){
								String contentUrl = formShare.getContentUrl();

								Intent intent = new Intent();
								intent.setClass(GLJOrderDetailActivity.this, SharePhotoActivity.class);
								intent.putExtra("ImageUrl", contentUrl);
								// The photo name is a fixed prefix followed by the order GUID.
								intent.putExtra("PhotoName", "查询订单" + orderGUID);
								intent.putExtra("Title", "订单分享");
								startActivity(intent);
							}
						} else if (formShare.getResult() == -1) {
							new ShowWarningDialog().openAlertWin(GLJOrderDetailActivity.this,
									"中心未找到该数据记录", false);
						} else if (formShare.getResult() == 2) {
							new ShowWarningDialog().openAlertWin(GLJOrderDetailActivity.this,
									"数据准备中，过几秒钟后再查询", false);
						}
					}
				} else {
					new ShowWarningDialog().openAlertWin(GLJOrderDetailActivity.this,
							"请求异常，请稍后再试！", false);
				}
			} else {
				new ShowWarningDialog().openAlertWin(GLJOrderDetailActivity.this,
						"请求异常，请稍后再试！", false);
			}
		}
	
	}
	
}

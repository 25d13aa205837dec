/*
 * Shows one shop fee record as a form built in code, where a user in "M_FYGL" mode can create or
 * edit it and other users can approve or reject it. onCreate reads the FormShopFee, right code and
 * operation code from the intent, then picks the title and bottom buttons. initViews builds rows
 * whose pickers and edit fields write back into the shared mShopFee. Submitting validates the
 * fields, queues any site photo for upload and sends the fee through FeeInfoProtocol, while
 * approve and reject go through FeeCheckProtocol. Each reply reaches an Informer that closes the
 * shared progress dialog and, on success, returns the fee with its operation code and list index
 * to the caller.
 */
package com.zenvotec.crm.shopfee;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ShopFeeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.common.CrmUtils;
import com.zenvotec.crm.common.DnAckWithId;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.SelectShopActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;

/*
 * 费用详情Activity
 */
public class ShopFeeDetailActivity extends UniversalUIActivity
{
	/**
	 * Ids given to the customer, date, fee type, money and remark views created in code, so later
	 * steps can find them with findViewById; they must stay distinct within this screen.
	 */
	private static final int CUSTOMER_TEXT_ID = 1;
	
	private static final int START_DATE_ID = 2;
	private static final int END_DATE_ID = 3;
	private static final int FEE_TYPE_ID = 4;
	private static final int FEE_MONEY_ID = 5;
	private static final int FEE_REMARK_ID = 6;
	
	/**
	 * Request code for the shop picker; onActivityResult matches on it to read the chosen shop.
	 */
	private static final int SELECT_SHOP = 101;
	
	/**
	 * Shared by submit, approve and reject, so only the latest request's dialog is held; both
	 * informers and onDestroy close it.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * The record on screen; every listener and the submit path read and write this one object, and
	 * it is what gets returned to the caller.
	 */
	private FormShopFee mShopFee;
	
	/**
	 * Compared with "M_FYGL" to choose between the edit/submit mode and the approve/reject mode;
	 * together with the fee status it also decides whether fields are editable.
	 */
	private String mRightCode;

	private int mOperCode;	//操作类型
	
	private int mIndex;		//费用管理界面中的item
	
	/**  左按钮监听器，返回 */
	private OnClickListener leftListener = new YXOnClickListener()
	{	
		// Closes the screen without setting a result, so the caller sees no change.
		@Override
		public void onNewClick(View v)
		{
			finish();
		}
	};
	
	/**  底部左按钮监听器，驳回 */
	private OnClickListener rejectListener = new YXOnClickListener()
	{	
		@Override
		public void onNewClick(View v)
		{
			// Status 3 is written on the local record before the request goes out, so the result
			// intent built in FeeCheckInformer carries the rejected status.
			mShopFee.setFeeStatus(3);
			
			FeeCheckProtocol.getInstance().startCheckFee(mShopFee.getId(), 3, new FeeCheckInformer());
			
			mProgressDialog = ProgressDialog.show(ShopFeeDetailActivity.this, getResources().getString(R.string.please_wait),
					getResources().getString(R.string.submitting));
			
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog)
				{
					// Cancelling the dialog, for example with the back key, stops the pending
					// check request.
					FeeCheckProtocol.getInstance().stopCheckFee();				
				}			
			});
		}
	};
	
	/**  底部右按钮监听器，审核通过 */
	private OnClickListener approveListener = new YXOnClickListener()
	{	
		@Override
		public void onNewClick(View v)
		{
			// Status 2 is written locally first, as in rejection, and the same code is sent to the
			// server.
			mShopFee.setFeeStatus(2);
			
			FeeCheckProtocol.getInstance().startCheckFee(mShopFee.getId(), 2, new FeeCheckInformer());
			
			mProgressDialog = ProgressDialog.show(ShopFeeDetailActivity.this, getResources().getString(R.string.please_wait),
					getResources().getString(R.string.submitting));
			
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog)
				{
					FeeCheckProtocol.getInstance().stopCheckFee();			
				}			
			});
		}
	};
	
	/**  拍照监听器 */
	private OnClickListener takePhotoListener = new YXOnClickListener()
	{	
		@Override
		public void onNewClick(View v)
		{
			Intent intent = new Intent();
			PicSumInfo picSum = new PicSumInfo();
			// The photo is keyed by type, empty visit id and fee id; getAndSendPhoto builds the
			// same key to find it at submit time, so both must stay in step. onCreate offers this
			// button only when the operation code is not 1, so the id here comes from an existing
			// record.
			picSum.setPicType(PhotoType.SHOP_FEE.ordinal());
			picSum.setVisitId("");
			picSum.setObjId(mShopFee.getId());
			intent.putExtra("PicSum", picSum);
			
			intent.putExtra("Title", "现场拍照");
			intent.setClass(ShopFeeDetailActivity.this, SinglePhotoActivity.class);
			startActivity(intent);
		}
	};
	
	/**  选择客户监听器 */
	private OnClickListener selectShopListener = new YXOnClickListener()
	{	
		@Override
		public void onNewClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(ShopFeeDetailActivity.this, SelectShopActivity.class);
			// The chosen shop comes back through onActivityResult under SELECT_SHOP.
			startActivityForResult(intent, SELECT_SHOP);
		}
	};	
	
	/**  开始日期监听器 */
	private OnClickListener startDateListener = new YXOnClickListener()
	{	
		@Override
		public void onNewClick(View v)
		{
			int[] dates = null;
			// With no begin date yet, the picker opens on the current date, otherwise on the
			// stored begin date. The month handed to the picker is one lower than the parsed
			// value, while the callback formats whatever month the picker reports.
			if(mShopFee.getBeginDate().length() == 0)
			{
				dates = GpsUtils.getCurDateBytes();
			}
			else
			{
				dates = GpsUtils.getCurDateBytes(mShopFee.getBeginDate());
			}
			int year = dates[0];
			int month = dates[1]-1;
			int day = dates[2];
			new YXDateView(ShopFeeDetailActivity.this, new YXDateView.DateListener() {
				
				@Override
				public void onDateChange(int year, int month, int day)
				{
					// Zero padding keeps every date string the same width, which the end date
					// check relies on when it compares strings.
					String StrDate = String.format("%04d-%02d-%02d", year, month, day);
					mShopFee.setBeginDate(StrDate);
					TextView v = (TextView)findViewById(START_DATE_ID);
					if(v != null)
					{
						v.setText(StrDate);
					}
				}
			}, year, month, day);
		}
	};	
	
	/**  结束日期监听器 */
	private OnClickListener endDateListener = new YXOnClickListener()
	{	
		@Override
		public void onNewClick(View v)
		{
			// The end date picker needs a begin date both as its starting point and for the
			// comparison below, so it refuses to open without one.
			if(mShopFee.getBeginDate().length() == 0)
			{
				new WarningView().toast(ShopFeeDetailActivity.this, "请先选择生效日期");
				return;
			}
			
			int[] dates = null;
			dates = GpsUtils.getCurDateBytes(mShopFee.getBeginDate());
			int year = dates[0];
			int month = dates[1]-1;
			int day = dates[2];
			
			new YXDateView(ShopFeeDetailActivity.this, new YXDateView.DateListener() {
				
				@Override
				public void onDateChange(int year, int month, int day)
				{
					String StrDate = String.format("%04d-%02d-%02d", year, month, day);
					
					// Plain string comparison orders the dates correctly because both are
					// zero-padded year-month-day; an end date equal to or before the begin date is
					// rejected and nothing is stored.
					if(StrDate.compareTo(mShopFee.getBeginDate())<=0)
					{
						new WarningView().toast(ShopFeeDetailActivity.this, "失效日期不能早于生效日期");
						return;
					}
					mShopFee.setEndDate(StrDate);
					TextView v = (TextView)findViewById(END_DATE_ID);
					if(v != null)
					{
						v.setText(StrDate);
					}
				}
			}, year, month, day);
		}
	};	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Missing extras default to 0 for OperCode and Index. Below, OperCode 1 marks a new fee,
		// and outside "M_FYGL" any non-zero value shows the approval buttons.
		mOperCode = getIntent().getIntExtra("OperCode", 0);
		mIndex = getIntent().getIntExtra("Index", 0);
		mRightCode = getIntent().getStringExtra("RightCode");
		mShopFee = (FormShopFee)getIntent().getSerializableExtra("ShopFee");
		// A missing record is replaced by an empty FormShopFee, so later getters are always called
		// on a real object.
		if(mShopFee == null)
		{
			mShopFee = new FormShopFee();
		}		
		
		String titleTxt="费用详情";
		String btnTxt = null;
		// In "M_FYGL" mode the title button submits; in the other mode btnTxt stays null.
		if(mRightCode.equals("M_FYGL"))
		{
			if(mOperCode == 1)
			{
				titleTxt = "新增费用";
			}
			btnTxt = "提交";
			if((mOperCode != 1) && (mShopFee.getFeeStatus()<3))	//非新增且未驳回时可拍照
			{
				initBottomButton(null, null, null, null, null, null, "现场拍照", takePhotoListener, null, null);
			}
		}
		else
		{
			if(mOperCode != 0)
			{
				// With operation code 0 no approval buttons are added, so the record is then only
				// viewed.
				initBottomButton(null, null, null, null, "审批驳回", rejectListener, "审批通过", approveListener, null, null);
			}
		}		

		initViews();

		// The right title button always calls submitShopFee, whose validation decides whether
		// anything is sent.
		initLayoutAndTitle(R.layout.common_listview_activity, titleTxt, btnTxt,	leftListener, 
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v)
					{
						submitShopFee();
					}
				});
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
		// The record is saved as a Serializable so edits made through the pickers survive
		// recreation.
		outState.putSerializable("ShopFee", mShopFee);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate, so the restored record replaces the one read from the
		// intent; listeners read mShopFee when clicked and therefore see the restored values.
		mShopFee = (FormShopFee)savedInstanceState.getSerializable("ShopFee");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);		
		
		switch (requestCode) 
		{
			case SELECT_SHOP:
				// data is null when the picker finishes without a result, for example on back.
				// ShopId defaults to 0, which submitShopFee treats as no customer chosen.
				if(data != null)
				{
					int shopId = data.getIntExtra("ShopId", 0);
					String shopName = data.getStringExtra("ShopName");
					mShopFee.setShopId(shopId);
					// The id is stored even when no name comes back; the label changes only when a
					// name is present.
					if(shopName != null)
					{
						mShopFee.setShopName(shopName);
						TextView tv = (TextView)findViewById(CUSTOMER_TEXT_ID);
						if(tv != null)
						{
							tv.setText(shopName);
						}
					}
				}
				break;
			default:
				break;
		}		
	}	

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Cancelling here keeps a dialog from outliving the activity if it is destroyed while a
		// request is pending.
		if(mProgressDialog != null)
		{
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
		mShopFee = null;
	}

	private void initViews()
	{
		// Fields are editable only in "M_FYGL" mode while status is below 2, that is before the
		// approve code 2 or reject code 3 is set. Otherwise, click listeners are not attached and
		// the inputs are disabled.
		boolean isEditable = false;
		int status = mShopFee.getFeeStatus();
		if((status<2) && (mRightCode.equals("M_FYGL")))
		{
			isEditable = true;
		}	
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.linearlayout_content);

		// The red hint row appears only when creating a new fee.
		if(mOperCode == 1)
		{
			TextView hintTv = new TextView(this);
			hintTv.setText("友情提示:费用请按照逐个客户进行申请");
			hintTv.setTextColor(getResources().getColor(R.color.red));
			hintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lps.setMargins(8, 8, 8, 0);
			layout.addView(hintTv, lps);
		}
		
		// All rows go into one rounded container; each row is a horizontal layout holding a label
		// and a value, and rows are divided by 1-pixel gray TextViews.
		LinearLayout cornerLayout = new LinearLayout(this);
		cornerLayout.setOrientation(LinearLayout.VERTICAL);
		cornerLayout.setBackgroundResource(R.drawable.corners_bg);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps.setMargins(8, 8, 8, 0);
		layout.addView(cornerLayout, lps);		
		
		LinearLayout customerLayout = new LinearLayout(this);
		customerLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps1.setMargins(8, 8, 8, 8);
		cornerLayout.addView(customerLayout, lps1);
		

		TextView customerHint = new TextView(this);
		customerHint.setText("选择客户");
		customerHint.setTextColor(getResources().getColor(R.color.text_color));
		customerHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
		LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lps2.setMargins(8, 0, 8, 0);
		customerLayout.addView(customerHint, lps2);		
		
		TextView customerTv =new TextView(this);
		customerTv.setId(CUSTOMER_TEXT_ID);
		// Values come from the record; setHint shows the placeholder whenever the value is empty.
		customerTv.setText(mShopFee.getShopName());
		customerTv.setHint("请选择");
		customerTv.setTextColor(getResources().getColor(R.color.text_color));
		customerTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
		if(isEditable)
		{
			customerTv.setOnClickListener(selectShopListener);
		}
		LinearLayout.LayoutParams lps3= new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps3.setMargins(8, 0, 8, 0);
		customerLayout.addView(customerTv, lps3);			
		

		TextView line1 = new TextView(this);
		line1.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams lps4 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		lps4.setMargins(0, 0, 0, 0);
		cornerLayout.addView(line1, lps4);		
		
		LinearLayout startDateLayout = new LinearLayout(this);
		startDateLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lps5 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps5.setMargins(8, 8, 8, 8);
		cornerLayout.addView(startDateLayout, lps5);	
		

		TextView startDateHint = new TextView(this);
		startDateHint.setText("生效日期");
		startDateHint.setTextColor(getResources().getColor(R.color.text_color));
		startDateHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
		LinearLayout.LayoutParams lps6 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lps6.setMargins(8, 0, 8, 0);
		startDateLayout.addView(startDateHint, lps6);		
		
		TextView startDateTv =new TextView(this);
		startDateTv.setId(START_DATE_ID);
		startDateTv.setText(mShopFee.getBeginDate());
		startDateTv.setHint("请选择");
		startDateTv.setTextColor(getResources().getColor(R.color.text_color));
		startDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
		if(isEditable)
		{
			startDateTv.setOnClickListener(startDateListener);
		}
		LinearLayout.LayoutParams lps7= new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps7.setMargins(8, 0, 8, 0);
		startDateLayout.addView(startDateTv, lps7);	
		

		TextView line2 = new TextView(this);
		line2.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams lps8 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		lps8.setMargins(0, 0, 0, 0);
		cornerLayout.addView(line2, lps8);
		
		LinearLayout endDateLayout = new LinearLayout(this);
		endDateLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lps9 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps9.setMargins(8, 8, 8, 8);
		cornerLayout.addView(endDateLayout, lps9);	
		

		TextView endDateHint = new TextView(this);
		endDateHint.setText("失效日期");
		endDateHint.setTextColor(getResources().getColor(R.color.text_color));
		endDateHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
		LinearLayout.LayoutParams lps10 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lps10.setMargins(8, 0, 8, 0);
		endDateLayout.addView(endDateHint, lps10);		
		
		TextView endDateTv =new TextView(this);
		endDateTv.setId(END_DATE_ID);
		endDateTv.setText(mShopFee.getEndDate());
		endDateTv.setHint("请选择");
		endDateTv.setTextColor(getResources().getColor(R.color.text_color));
		endDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
		if(isEditable)
		{
			endDateTv.setOnClickListener(endDateListener);
		}
		LinearLayout.LayoutParams lps11= new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps11.setMargins(8, 0, 8, 0);
		endDateLayout.addView(endDateTv, lps11);			
		

		TextView line3 = new TextView(this);
		line3.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams lps12 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		lps12.setMargins(0, 0, 0, 0);
		cornerLayout.addView(line3, lps12);		
		
		LinearLayout feeTypeLayout = new LinearLayout(this);
		feeTypeLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lps13 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps13.setMargins(8, 4, 8, 4);
		cornerLayout.addView(feeTypeLayout, lps13);		
		

		TextView feeTypeHint = new TextView(this);
		feeTypeHint.setText("费用类型");
		feeTypeHint.setTextColor(getResources().getColor(R.color.text_color));
		feeTypeHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
		LinearLayout.LayoutParams lps14 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lps14.setMargins(8, 0, 8, 0);
		feeTypeLayout.addView(feeTypeHint, lps14);
		
		Spinner spinner=new Spinner(this);
		spinner.setPrompt(getResources().getString(R.string.please_select));
		spinner.setId(FEE_TYPE_ID);
		// The spinner lists names stored under the "FeeTypeItem" user code. The id list fetched
		// under the same key in onItemSelected is read at the same position, so the two lists must
		// share order.
		String []types = UserCodeDB.getInstance().getUserCodeName("FeeTypeItem");
		if((types != null) && (types.length > 0 ))
		{
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.common_spinner, types);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			
			// Selection falls back to position 0 when the record's fee type name matches none of
			// the entries, as with a new record.
			int index = 0;
			for(int i=0; i<types.length; i++)
			{
				if(mShopFee.getFeeTypeName().equals(types[i]))
				{
					index = i;
					break;
				}
			}
			spinner.setSelection(index);	
			
			// A read-only spinner gets no listener, so the record keeps the fee type it arrived
			// with.
			if(!isEditable)
			{
				spinner.setEnabled(false);
			}
			else
			{
				spinner.setOnItemSelectedListener(new OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
						if(view instanceof TextView)
						{
							// The name comes from the selected row's text and the id from the
							// parallel id list; the position check avoids reading past a shorter
							// id list.
							mShopFee.setFeeTypeName(((TextView)view).getText().toString());
						}
						
						int []ids = UserCodeDB.getInstance().getUserCodeId("FeeTypeItem");
						if(position<ids.length)
						{
							mShopFee.setFeeType(ids[position]);
						}
					}					
					
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{						
					}
					
				});
			}
		}	
		
		LinearLayout.LayoutParams lps15 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps15.setMargins(8, 0, 8, 0);
		feeTypeLayout.addView(spinner, lps15);		

		TextView line4 = new TextView(this);
		line4.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams lps16 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		lps16.setMargins(0, 0, 0, 0);
		cornerLayout.addView(line4, lps16);		
		
		LinearLayout feeMoneyLayout = new LinearLayout(this);
		feeTypeLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lps17 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps17.setMargins(8, 4, 8, 4);
		cornerLayout.addView(feeMoneyLayout, lps17);		
		

		TextView feeMoneyHint = new TextView(this);
		feeMoneyHint.setText("费用金额");
		feeMoneyHint.setTextColor(getResources().getColor(R.color.text_color));
		feeMoneyHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
		LinearLayout.LayoutParams lps18 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lps18.setMargins(8, 0, 8, 0);
		feeMoneyLayout.addView(feeMoneyHint, lps18);			
		
		EditText feeMoneyEt =new EditText(this);
		feeMoneyEt.setId(FEE_MONEY_ID);
		feeMoneyEt.setBackgroundColor(getResources().getColor(R.color.transparent));
		// At most 6 characters, such as "9999.5". Decimal number input is requested here, and the
		// format is checked again on submit by CrmUtils.isDecimalNumberValid.
		feeMoneyEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		feeMoneyEt.setText(mShopFee.getMoney());
		feeMoneyEt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		feeMoneyEt.setHint(getResources().getString(R.string.please_input));
		feeMoneyEt.setTextColor(getResources().getColor(R.color.text_color));
		feeMoneyEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
		if(!isEditable)
		{
			feeMoneyEt.setEnabled(false);
		}
		LinearLayout.LayoutParams lps19= new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps19.setMargins(8, 0, 8, 0);
		feeMoneyLayout.addView(feeMoneyEt, lps19);			
		

		TextView line5 = new TextView(this);
		line5.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams lps20 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		lps20.setMargins(0, 0, 0, 0);
		cornerLayout.addView(line5, lps20);				
		
		LinearLayout remarkLayout = new LinearLayout(this);
		feeTypeLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lps21 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps21.setMargins(8, 8, 8, 8);
		cornerLayout.addView(remarkLayout, lps21);		
		
		EditText remarkEt =new EditText(this);
		remarkEt.setId(FEE_REMARK_ID);
		remarkEt.setMinLines(2);
		remarkEt.setGravity(Gravity.TOP);
		// The remark is capped at 100 characters and shows at least 2 lines, aligned to the top.
		remarkEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		remarkEt.setSingleLine(false);				
		remarkEt.setText(mShopFee.getRemark());
		remarkEt.setHint("费用说明");
		remarkEt.setTextColor(getResources().getColor(R.color.text_color));
		remarkEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
		if(!isEditable)
		{
			remarkEt.setEnabled(false);
		}
		LinearLayout.LayoutParams lps22= new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps22.setMargins(0, 0, 0, 0);
		remarkLayout.addView(remarkEt, lps22);				
	}
	
	private void submitShopFee()
	{
		// Money and remark are copied into the record only here, on submit, unlike the pickers,
		// which write at once.
		EditText moneyEt = (EditText)findViewById(FEE_MONEY_ID);
		if((moneyEt != null) && (moneyEt.getEditableText() != null))
		{
			mShopFee.setMoney(moneyEt.getEditableText().toString());
		}
		EditText remarkEt = (EditText)findViewById(FEE_REMARK_ID);
		if((remarkEt != null) && (remarkEt.getEditableText() != null))
		{
			mShopFee.setRemark(remarkEt.getEditableText().toString());
		}
		
		// Checks run in the order the form shows its fields, and the first failure shows its
		// message and returns without sending anything. A fee type of 0 counts as not chosen.
		if(mShopFee.getShopId() == 0)
		{
			new WarningView().toast(this, "请选择客户");
			return;
		}
		if(mShopFee.getBeginDate().length() == 0)
		{
			new WarningView().toast(this, "请选择生效日期");
			return;			
		}
		if(mShopFee.getEndDate().length() == 0)
		{
			new WarningView().toast(this, "请选择失效日期");
			return;			
		}
		if(mShopFee.getFeeType() == 0)
		{
			new WarningView().toast(this, "请选择费用类型");
			return;			
		}
		if(mShopFee.getMoney().length() == 0)
		{
			new WarningView().toast(this, "请输入费用金额");
			return;			
		}
		if(!CrmUtils.isDecimalNumberValid(mShopFee.getMoney()))
		{
			new WarningView().toast(this, "费用金额格式不正确,请重新输入");
			return;			
		}		
		if(mShopFee.getRemark().length() == 0)
		{
			new WarningView().toast(this, "请输入费用说明");
			return;			
		}
		
		// The photo lookup runs before sending so that its upload ids can travel with the fee; an
		// empty string means no photo was found.
		String photoIds = getAndSendPhoto();
		FeeInfoProtocol.getInstance().startSendShopFee(mShopFee, photoIds, new FeeInformer());
		
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
				getResources().getString(R.string.submitting));
		
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog)
			{
				// Cancelling the dialog stops the send request.
				FeeInfoProtocol.getInstance().stopSendFee();				
			}			
		});
	}	
	

	/**
	 * Builds the same key as the photo button (fee photo type, empty visit id, fee id) to find the
	 * locally stored photo, where an id of 0 or less means none. When a photo is found, it reads
	 * the photo's upload id string, sets its status to 1 and starts UploadPhotoService with that
	 * single id. The method then returns the upload id string, or "" when nothing was found.
	 */
	private String getAndSendPhoto()
	{
		String photoIds = "";
		PicSumInfo picSum = new PicSumInfo();
		picSum.setPicType(PhotoType.SHOP_FEE.ordinal());
		picSum.setVisitId("");
		picSum.setObjId(mShopFee.getId());
		int id = PhotoMsgDB.getInstance().getPhotoId(picSum);
		
		if(id>0)
		{
			photoIds = PhotoMsgDB.getInstance().getUploadIdByPhotoId(id);
			PhotoMsgDB.getInstance().setPhotoStatus(id, 1);
			Intent intent1 = new Intent();
			intent1.putExtra("PhotoIds", new int[]{id});
			intent1.setClass(ShopFeeDetailActivity.this, UploadPhotoService.class);
			startService(intent1);
		}
		return photoIds;
	}

	private class FeeInformer implements Informer
	{

		@Override
		public void informer(int ack, AppType obj) throws IOException
		{
			// The dialog is closed first so it goes away whatever the outcome.
			if(mProgressDialog != null)
			{
				mProgressDialog.cancel();
			}
			// ack 1 means a reply arrived, and the DnAckWithId inside must also carry ack 1 for
			// success. Any other outer ack is handed to WarningView to show.
			if(ack == 1)
			{
				DnAckWithId result=(DnAckWithId)obj;
				if((result != null) && (result.getAck() == 1))
				{
					// The id from the reply is stored so a newly created fee has its server id
					// before it is saved locally and returned.
					mShopFee.setId(result.getId());
					// Only status 0 moves to 1; a fee already at 1 is resubmitted without a status
					// change.
					if(mShopFee.getFeeStatus() == 0)
					{
						mShopFee.setFeeStatus(1);		//更新状态为待审核
					}
					
					ShopFeeDB.getInstance().saveShopFee(mShopFee);
					new WarningView().toast(ShopFeeDetailActivity.this,
							ShopFeeDetailActivity.this.getResources().getString(R.string.submit_success));
					// The caller receives the updated fee plus the operation code and index, so it
					// can add or replace the matching list entry.
					Intent intent = new Intent();
					intent.putExtra("ShopFee", mShopFee);
					intent.putExtra("OperCode", mOperCode);
					intent.putExtra("Index", mIndex);
					
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{
					new WarningView().toast(ShopFeeDetailActivity.this,
							ShopFeeDetailActivity.this.getResources().getString(R.string.fail));
				}
			}
			else
			{
				new WarningView().toast(ShopFeeDetailActivity.this, ack, null);
			}			
		}
	}
	
	/**
	 * Handles the approve or reject reply like FeeInformer but saves nothing locally; the status
	 * set before sending travels back in the result intent.
	 */
	private class FeeCheckInformer implements Informer
	{
		@Override
		public void informer(int ack, AppType obj) throws IOException
		{
			if(mProgressDialog != null)
			{
				mProgressDialog.cancel();
			}
			if(ack == 1)
			{
				DnAckWithId result=(DnAckWithId)obj;
				if((result != null) && (result.getAck() == 1))
				{
					new WarningView().toast(ShopFeeDetailActivity.this,
							ShopFeeDetailActivity.this.getResources().getString(R.string.submit_success));
					
					Intent intent = new Intent();
					intent.putExtra("ShopFee", mShopFee);
					intent.putExtra("OperCode", mOperCode);
					intent.putExtra("Index", mIndex);
					
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{
					new WarningView().toast(ShopFeeDetailActivity.this,
							ShopFeeDetailActivity.this.getResources().getString(R.string.fail));
				}
			}
			else
			{
				// A failed transport shows the ack code through WarningView, and the screen stays
				// open so the user can retry.
				new WarningView().toast(ShopFeeDetailActivity.this, ack, null);
			}			
		}		
	}
}

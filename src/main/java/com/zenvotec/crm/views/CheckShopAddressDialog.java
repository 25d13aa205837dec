/*
 * Shows the current positioning method and address and lets the user confirm them. On creation,
 * and on each tap of the position button or its area, it reads the current position and address,
 * then refreshes the status text and the confirm button background. Confirm passes the position
 * form and address to the ConfirmListener and closes only when a nonzero status and a non-empty
 * address are present, and otherwise shows a failure toast. Cancel notifies the listener if one is
 * set and always closes the dialog.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.FormPosition;
import com.zenvotec.crm.common.Position;
import com.zenvotec.framework.gps.GpsBaidu;

public class CheckShopAddressDialog extends Dialog{

	private View mView;
	private Button mBtnSure;
	private TextView mAddressTv;
	private TextView mStatusTv;
	private ConfirmListener mListener;//确定回调
	private FormPosition mPosForm;
	private String mAddress;
	private int mStatus;
	private Context mContext;
	
	public CheckShopAddressDialog(Context context,ConfirmListener listener) {
		super(context,R.style.dialog);
		mListener = listener;
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		LayoutInflater lunchFactory=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView=lunchFactory.inflate(R.layout.check_shopaddress_dialog_layout, null);
		mAddressTv=(TextView)mView.findViewById(R.id.address_tv);
		mStatusTv=(TextView)mView.findViewById(R.id.status_tv);
		mBtnSure=(Button)mView.findViewById(R.id.confrim_btn);
		Button cancleBtn = (Button)mView.findViewById(R.id.cancle_btn);
		
		// Reads the position silently first, so the button background and texts start from real
		// values before the dialog is shown.
		getPosition(false);
		changeSureBtnBg();
		setContentValue();
		
		mView.findViewById(R.id.position_out_layout).setOnClickListener(positionClickListener);
		mView.findViewById(R.id.position_btn).setOnClickListener(positionClickListener);
		mBtnSure.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View arg0) {
				//未定位，或者无地址
				if(mStatus == 0 || TextUtils.isEmpty(mAddress)){
					toast(false);
					return;
				}
				// With no listener or no position form, the dialog stays open and nothing is
				// reported.
				if(mListener!=null && mPosForm!=null){
					mListener.onConfirm(mPosForm,mAddress);
					dismiss();
				}
			}
		});
		
		cancleBtn.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View arg0) {
				if(mListener!=null){
					mListener.onCancel();
				}
				dismiss();
			}
		});
	
		// requestWindowFeature must come before any content is added, so both window settings
		// precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mView);
		
	}
	
	private void setContentValue(){
		//定位状态
		String statusStr = "当前定位方式: ";
		// Status 1 means GPS and 2 means cell-tower positioning; 0 or any other value leaves only
		// the label.
		if(mStatus == 0){
			statusStr+="";
		}else if(mStatus == 1){
			statusStr+="GPS定位";
		}else if(mStatus == 2){
			statusStr += "基站定位";
		}
		mStatusTv.setText(statusStr);
		//定位地址
		String addressStr = "当前定位地址: ";
		if(TextUtils.isEmpty(mAddress)){
			addressStr+="";
		}else{
			addressStr+=mAddress;
		}
		mAddressTv.setText(addressStr);
		
	}
	
	private void changeSureBtnBg(){
		//未定位，或者无地址
		if(mStatus == 0 || TextUtils.isEmpty(mAddress)){
			mBtnSure.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_normal));
		}else{
			mBtnSure.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_green));
		}
	}
	private YXOnClickListener positionClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			switch (v.getId()) {
			case R.id.position_out_layout:
			case R.id.position_btn:
				getPosition(true);
				setContentValue();
				changeSureBtnBg();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 
	 * @param bToast 是否提示定位
	 * */
	private void getPosition(boolean bToast){
		// Position and address come from separate sources, so either can be missing; a null form
		// counts as status 0.
		mPosForm = Position.getCurPos();
		mAddress = GpsBaidu.getInstance().getPositionAddress();
		if (mPosForm != null) {
			mStatus = mPosForm.getStatus();
		}
		else {
			mStatus = 0;
		}
		// Only the tap path shows a toast, so opening the dialog shows no message.
		if(bToast){
			//未定位，或者无地址
			if(mStatus == 0 || TextUtils.isEmpty(mAddress)){
				toast(false);
			}else{
				toast(true);
			}
		}
	}
	
	/**
	 * Shows the success text when true, otherwise the retry message.
	 */
	private void toast(boolean bSuccess){
		String toast = "未知位置，请重新获取!";
		if(bSuccess){
			toast = "定位成功!";
		}
		new WarningView().toast(mContext, toast);
	}

	public interface ConfirmListener{
		void onConfirm(FormPosition posForm,String address);

		void onCancel();
	}
}

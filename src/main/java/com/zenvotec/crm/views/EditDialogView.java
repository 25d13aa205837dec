/*
 * Shows a message dialog inflated from the edittext_dialog layout, with a confirm and a cancel
 * button. Each button is routed to an optional listener of this class's own interfaces. The
 * constructors only store the text, the listeners and, in one case, cancelability. Init builds the
 * view when onCreate runs, so the text setters reach the buttons only after that point. Confirm
 * calls its listener and then dismisses; cancel dismisses and then calls its listener.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;

public class EditDialogView extends Dialog implements Runnable {
	public interface ConfirmListener {
		public void onClick();
	}

	public interface CancelListener {
		public void onClick();
	}
	private Context mContext;
	private View mView;
	private Button mBtnSure;
	private Button mBtnCancel;
	private Button mBtnMiddle;
	private String mText;
	private ConfirmListener mConfirmListener;
	private CancelListener mCancelListener;

	public EditDialogView(Context context, ConfirmListener confirmlistener, String str) {
		super(context, R.style.dialog);
		mConfirmListener = confirmlistener;
		mText = str;
		mContext = context;
	}

	public EditDialogView(Context context, ConfirmListener confirmlistener,CancelListener cancellistener,String str) {
		super(context, R.style.dialog);
		mConfirmListener = confirmlistener;
		mCancelListener = cancellistener;
		mText = str;
		mContext = context;
	}
	public EditDialogView(Context context, ConfirmListener confirmlistener,CancelListener cancellistener,String str,boolean iscancel) {
		super(context, R.style.dialog);
		mConfirmListener = confirmlistener;
		mCancelListener = cancellistener;
		mText = str;
		mContext = context;
		// Passing false stops back presses and outside touches from closing the dialog, which
		// leaves the two buttons as the only exits.
		setCancelable(iscancel);
	}
	
	private void Init(Context context) {
		LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    mView = layoutinflater.inflate(R.layout.edittext_dialog, null);
	
	    TextView textview = (TextView) mView.findViewById(R.id.text_dialog_text);
	    textview.setText(mText);

	    mBtnSure = (Button) mView.findViewById(R.id.button_dialog_confirm);
	    mBtnCancel = (Button) mView.findViewById(R.id.button_dialog_cancel);

	    mBtnSure.setOnClickListener(new YXOnClickListener() {
	        @Override
	        public void onNewClick(View v) {
	            if (mConfirmListener != null)
	                mConfirmListener.onClick();
	            dismiss();
	        }
	    });

	    mBtnCancel.setOnClickListener(new YXOnClickListener() {
	        @Override
	        public void onNewClick(View v) {
	            dismiss();
	            if (mCancelListener != null)
	                mCancelListener.onClick();
	        }
	    });

	    // Must precede setContentView, because Android rejects window feature requests once the
	    // content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(mView);
	}

	/**
	 * Blocks the calling thread for 2000 ms, then dismisses the dialog if it is still showing. An
	 * interrupt prints the stack trace and leaves the dialog open.
	 */
	@Override
	public void run() {
	    try {
	        Thread.sleep(2000);
	        if (isShowing()) {
	            dismiss();
	        }
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Init(mContext);
	}

	/**
	 * These setters are silently ignored until onCreate has run Init and assigned the buttons.
	 */
	public void setConfirmBtnText(String str) {
	    if (mBtnSure != null){
	        mBtnSure.setText(str);
	    }
	}

	public void setMiddleBtnText(int resID) {
	    if (mBtnMiddle != null){
	        mBtnMiddle.setText(resID);
	    }
	}

	public void setCancelBtnText(String str) {
	    if (mBtnCancel != null){
	        mBtnCancel.setText(str);
	    }
	}
	public void setCancelBtnText(int resID) {
	    if (mBtnCancel != null){
	        mBtnCancel.setText(resID);
	    }
	}
}

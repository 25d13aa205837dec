/*
 * A styled dialog whose button row depends on which initDialog overload is called. Each overload
 * sets mType and the listeners and then calls initView, which inflates common_dialog and its
 * button stub, wires the buttons and installs the content view. The title, button-text and content
 * setters do nothing or fail until initView has run, so initDialog must come first; the full
 * constructor follows this order. Every button runs its listener if one is set and then dismisses
 * the dialog.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;

public class CommonDialog extends Dialog implements Runnable {
	/**
	 * mType codes: ZERO and ONE show only the cancel button, TWO shows confirm and cancel, and
	 * THREE is used when a middle listener is given.
	 */
	private final int ZERO =0;
	private final int ONE =1;
	private final int TWO =2;
	private final int THREE=3;
	private int mType;
	private ConfirmListener mConfirmListener;
	private CancelListener mCancelListener;
	private MiddleListener mMiddleListener;
	private Context mContext;
	private Button mBtnSure, mBtnCancel, mBtnMiddle;
	private View bottomContainer;
	private TextView titletTextView;

	public CommonDialog(Context context) {
		super(context, R.style.dialog);
		this.mContext = context;
	}

	/**
	 * 带标题、自定义内容和确定、取消两个按钮的对话框
	 */
	public CommonDialog(Context context, View contentView, String title, String confirm, String cancel,
			ConfirmListener listener, CancelListener cancelListener) {
		// Order matters here: initDialog creates the views that addContentView and the setters
		// below look up.
		this(context);
		initDialog(listener, cancelListener);
		addContentView(contentView);
		setDialogTitle(title);
		setConfirmBtnText(confirm);
		setCancelBtnText(cancel);
	}
	public void initDialog(ConfirmListener listener) {
		mType=TWO;
		mConfirmListener = listener;
		initView();
	}
	/**
	 * Starts a thread whose run() waits 2000 ms and then dismisses the dialog if it is still
	 * showing. Only the cancel button is visible.
	 */
	public void initDialog(boolean issuc) {
		mType=ZERO;
		Thread thread = new Thread(this);
		thread.start();
		initView();
	}
	
	public void initDialog(ConfirmListener listener,MiddleListener middleListener) {
		mType=THREE;
		mConfirmListener = listener;
		mMiddleListener = middleListener;
		initView();
	}

	public void initDialog(CancelListener listener) {
		mType=ONE;
		mCancelListener = listener;
		// The back key will not close this dialog, so the cancel button is the only way to close
		// it.
		setCancelable(false);
		initView();
	}

	public void initDialog(ConfirmListener listener,CancelListener cancelListener) {
		mType=2;
		mConfirmListener = listener;
		mCancelListener = cancelListener;
		initView();
	}
	
	public void initDialog(ConfirmListener listener,CancelListener cancelListener, boolean cancel) {
		mType=TWO;
		mConfirmListener = listener;
		mCancelListener = cancelListener;
		setCancelable(cancel);
		initView();
	}

	/**
	 * Searches inside the given view, unlike Dialog.findViewById(int), which searches the
	 * installed content.
	 */
	public View findViewById(View view, int id) {
		return view.findViewById(id);
	}
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.common_dialog, null);
		titletTextView = (TextView) findViewById(view, R.id.text_title);
		ViewStub viewStub = (ViewStub)findViewById(view, R.id.viewstub_button);
		if (viewStub != null) {
			bottomContainer = viewStub.inflate();
			// Types ZERO and ONE hide the confirm button and its divider.
			if (mType==ONE || mType == ZERO) {
				findViewById(bottomContainer, R.id.button_dialog_confirm).setVisibility(View.GONE);
				findViewById(bottomContainer, R.id.line_horizontal_1).setVisibility(View.GONE);
			}
			mBtnSure = (Button) findViewById(bottomContainer, R.id.button_dialog_confirm);
			mBtnSure.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					if (mConfirmListener != null) {
						mConfirmListener.onClick();
					}
					// Clicking always dismisses the dialog, whether or not a listener is set.
					dismiss();
				}
			});
			mBtnCancel = (Button) findViewById(bottomContainer, R.id.button_dialog_cancel);
			mBtnCancel.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					if (mCancelListener != null) {
						mCancelListener.onClick();
					}
					dismiss();
				}
			});
			// The middle button and its divider appear only when a MiddleListener was given.
			// Without one, mBtnMiddle stays null and the middle-text setters are skipped.
			if(mMiddleListener != null){
				findViewById(bottomContainer, R.id.button_dialog_middle).setVisibility(View.VISIBLE);
				findViewById(bottomContainer, R.id.line_horizontal_2).setVisibility(View.VISIBLE);
				mBtnMiddle = (Button) findViewById(bottomContainer, R.id.button_dialog_middle);
				mBtnMiddle.setOnClickListener(new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						mMiddleListener.onClick();
						dismiss();
					}
				});
			}
		}
		
		// Installed before any addContentView call, which needs linearlayout_content to be
		// findable through the dialog.
		setContentView(view);

	}
	

	protected void addContentView(View view) {
		// Resolves through the content view installed by initView; before that, this returns null.
		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.linearlayout_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(view, params);
	}
	@Override
	public void run() {
		try {
			// Runs on the thread started by initDialog(boolean).
			Thread.sleep(2000);
			if (CommonDialog.this.isShowing()) {
				CommonDialog.this.dismiss();
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting a title also makes the title view visible.
	 */
	public void setDialogTitle(int titleId) {
		if (titletTextView != null) {
			titletTextView.setText(titleId);
			titletTextView.setVisibility(View.VISIBLE);
		}
	}

	public void setDialogTitle(String title) {
		if (titletTextView != null) {
			titletTextView.setText(title);
			titletTextView.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleBgColor(int color) {
		if (titletTextView != null) {
			titletTextView.setBackgroundColor(color);
		}
	}

	public void setTitleTxtColor(int color) {
		if (titletTextView != null) {
			titletTextView.setTextColor(color);
		}
	}

	public void setConfirmBtnText(String str){
		if(mBtnSure!=null){
			mBtnSure.setText(str);
		}
	}
	
	public void setConfirmBtnText(int resid){
		if(mBtnSure!=null){
			mBtnSure.setText(resid);
		}
	}
	public void setMiddleBtnText(String str){
		if(mBtnMiddle!=null){
			mBtnMiddle.setText(str);
		}
	}
	
	public void setMiddleBtnText(int resid){
		if(mBtnMiddle!=null){
			mBtnMiddle.setText(resid);
		}
	}
	public void setCancelBtnText(String str){
		if(mBtnCancel!=null){
			mBtnCancel.setText(str);
		}
	}
	
	public void setCancelBtnText(int resid){
		if(mBtnCancel!=null){
			mBtnCancel.setText(resid);
		}
	}
	/**
	 * Each button that is null is skipped, so midId has no effect without a MiddleListener.
	 */
	public void setBtnText(int confirmId, int midId, int cancelId){
		if (mBtnSure != null) {
			mBtnSure.setText(confirmId);
		}
		if (mBtnMiddle != null) {
			mBtnMiddle.setText(midId);
		}
		if (mBtnCancel != null) {
			mBtnCancel.setText(cancelId);
		}
	}
	public void setBtnText(String confirm, String mid, String cancel){
		if (mBtnSure != null) {
			mBtnSure.setText(confirm);
		}
		if (mBtnMiddle != null) {
			mBtnMiddle.setText(mid);
		}
		if (mBtnCancel != null) {
			mBtnCancel.setText(cancel);
		}
	}
	
	
	/**
	 * Each callback takes no arguments and runs just before the dialog is dismissed.
	 */
	public interface ConfirmListener {
		public void onClick();
	}
	public interface MiddleListener {
		public void onClick();
	}

	public interface CancelListener {
		public void onClick();
	}

}

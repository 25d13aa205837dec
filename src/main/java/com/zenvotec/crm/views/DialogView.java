/*
 * Builds a message dialog whose layout depends on a button-count type code. Each constructor
 * stores the text, the listeners and a type code, and nothing is inflated until onCreate runs
 * Init. Init picks the one-button, three-button or default layout, wires the confirm, cancel and,
 * for type 3, middle clicks to the stored listeners, then sets a title-less full-screen window.
 * The button text setters act only on views that exist after onCreate. The constructor taking a
 * boolean starts a background thread that closes the dialog after two seconds.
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

public class DialogView extends Dialog implements Runnable {
	// 与CommonDialog的监听相同，两种监听都可传入
	public interface MiddleListener extends CommonDialog.MiddleListener {
	}

	public interface ConfirmListener extends CommonDialog.ConfirmListener {
	}

	public interface CancelListener extends CommonDialog.CancelListener {
	}

	private Context mContext;
	private View mView;
	private Button mBtnSure;
	private Button mBtnCancel;
	private Button mBtnMiddle;
	private String mText;
	private CommonDialog.ConfirmListener mConfirmListener;
	private CommonDialog.CancelListener mCancelListener;
	private CommonDialog.MiddleListener mMiddleListener;
	/**
	 * Init compares mType against these codes: 1 picks the single-button layout, 3 the
	 * three-button layout, and 0 or 2 fall through to the default layout.
	 */
	private final int zeroBtn = 0;
	private final int oneBtn = 1;
	private final int twoBtn = 2;
	private final int threeBtn = 3;

	/**
	 * Only the cancel-only constructor keeps this default; every other constructor overwrites it.
	 */
	private int mType = oneBtn;

	public DialogView(Context context, CommonDialog.ConfirmListener confirmlistener,
			String str) {
		super(context, R.style.dialog);
		mConfirmListener = confirmlistener;
		mType = twoBtn;
		mText = str;
		mContext = context;
	}

	public DialogView(Context context, CommonDialog.CancelListener cancellistener, String str) {
		super(context, R.style.dialog);
		mCancelListener = cancellistener;
		mText = str;
		mContext = context;
		// This is the only constructor that leaves the type at 1. Making it non-cancelable means
		// back presses and outside touches do not close it, so the user must tap the cancel
		// button.
		setCancelable(false);
	}

	public DialogView(Context context, CommonDialog.ConfirmListener confirmlistener,
			CommonDialog.CancelListener cancellistener, String str) {
		super(context, R.style.dialog);
		mConfirmListener = confirmlistener;
		mCancelListener = cancellistener;
		mType = twoBtn;
		mText = str;
		mContext = context;
	}

	public DialogView(Context context, CommonDialog.ConfirmListener confirmlistener,
			CommonDialog.MiddleListener mlistener, String str) {
		super(context, R.style.dialog);
		mConfirmListener = confirmlistener;
		mMiddleListener = mlistener;
		mType = threeBtn;
		mText = str;
		mContext = context;
	}

	public DialogView(Context context, CommonDialog.ConfirmListener confirmlistener,
			CommonDialog.CancelListener cancellistener, String str, boolean iscancel) {
		super(context, R.style.dialog);
		mConfirmListener = confirmlistener;
		mCancelListener = cancellistener;
		mType = twoBtn;
		mText = str;
		mContext = context;
		setCancelable(iscancel);
	}

	public DialogView(Context context, boolean type, String str) {
		super(context, R.style.dialog);
		mType = zeroBtn;
		mText = str;
		mContext = context;
		// The countdown in run() starts at construction, not at show(). If the dialog is not
		// showing when the 2000 ms elapse, the thread ends without dismissing it.
		new Thread(this).start();
	}

	private void Init(Context context) {
		LayoutInflater layoutinflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mType == 1) {
			mView = layoutinflater.inflate(
					R.layout.common_dialog_view_one_btn, null);
		} else {
			if (mType == 3) {
				mView = layoutinflater.inflate(
						R.layout.common_dialog_view_three_btn, null);
			} else
				mView = layoutinflater.inflate(
						R.layout.common_dialog_view, null);
		}

		TextView textview = (TextView) mView
				.findViewById(R.id.text_dialog_text);
		textview.setText(mText);

		mBtnSure = (Button) mView.findViewById(R.id.button_dialog_confirm);
		mBtnCancel = (Button) mView.findViewById(R.id.button_dialog_cancel);

		// Confirm runs its listener before dismissing, while cancel below dismisses first. Both
		// skip a null listener.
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

		// The middle button is looked up and made visible only for type 3, so mBtnMiddle stays
		// null for every other type.
		if (mType == 3) {
			mBtnMiddle = (Button) mView.findViewById(R.id.button_dialog_middle);
			mBtnMiddle.setVisibility(View.VISIBLE);
			mBtnMiddle.setOnClickListener(new YXOnClickListener() {

				@Override
				public void onNewClick(View v) {
					if (mMiddleListener != null)
						mMiddleListener.onClick();
					dismiss();
				}
			});
		} else if (mType == 1) {
			mBtnSure.setVisibility(View.INVISIBLE);
			// This replaces the cancel handler set above, so that in the single-button layout the
			// listener runs before dismiss. The confirm button is made invisible but still takes
			// up its space.
			mBtnCancel.setOnClickListener(new YXOnClickListener() {

				@Override
				public void onNewClick(View v) {
					if (mCancelListener != null)
						mCancelListener.onClick();
					dismiss();
				}
			});
		}

		// Must precede setContentView, because Android rejects window feature requests once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mView);
	}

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
	 * The buttons are assigned in Init, so calls made before the dialog is first created are
	 * silently ignored. Call these setters after show().
	 */
	public void setConfirmBtnText(String str) {
		if (mBtnSure != null) {
			mBtnSure.setText(str);
		}
	}

	public void setConfirmBtnText(int resID) {
		if (mBtnSure != null) {
			mBtnSure.setText(resID);
		}
	}

	public void setMiddleBtnText(String str) {
		if (mBtnMiddle != null) {
			mBtnMiddle.setText(str);
		}
	}

	public void setMiddleBtnText(int resID) {
		if (mBtnMiddle != null) {
			mBtnMiddle.setText(resID);
		}
	}

	public void setCancelBtnText(String str) {
		if (mBtnCancel != null) {
			mBtnCancel.setText(str);
		}
	}

	public void setCancelBtnText(int resID) {
		if (mBtnCancel != null) {
			mBtnCancel.setText(resID);
		}
	}
}

/*
 * A dialog that places an optional caller-supplied view under a title, with confirm and cancel
 * buttons. The constructor records which listeners were given as a type. initView runs from
 * onCreate and shows only the buttons that have a listener. Each visible button calls its listener
 * and then dismisses the dialog.
 */
package com.zenvotec.crm.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;

public class CustomDialog extends Dialog {

	private Context context;
	private View view;
	private String title;
	private ConfirmListener confirmlistener;
	private CancelListener cancelListener;
	/**
	 * 2 when both listeners are present, 0 when neither is, 1 when exactly one is; initView
	 * switches on it.
	 */
	private int type;

	public CustomDialog(Context context, View view, String title,
			ConfirmListener confirmlistener, CancelListener cancelListener) {
		super(context);
		this.context = context;
		this.view = view;
		this.title = title;
		this.confirmlistener = confirmlistener;
		this.cancelListener = cancelListener;
		
		if (null != confirmlistener && null != cancelListener)
			type = 2;
		else if (null == confirmlistener && null == cancelListener)
			type = 0;
		else
			type = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		View dialog_view = LayoutInflater.from(context).inflate(
				R.layout.custom_dialog, null);

		TextView tv_title = (TextView) dialog_view.findViewById(R.id.title);
		// A null or empty title leaves whatever text the layout provides.
		if (!TextUtils.isEmpty(title))
			tv_title.setText(title);

		LinearLayout custom_view = (LinearLayout) dialog_view
				.findViewById(R.id.custom_view);
		if (null != view) {
			// The container is resized to wrap content only when a custom view is supplied;
			// otherwise it keeps its layout size and stays empty.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			custom_view.setLayoutParams(lp);
			custom_view.addView(view);
		}

		Button btn_confirm = (Button) dialog_view
				.findViewById(R.id.btn_custom_sure);
		Button btn_cancel = (Button) dialog_view
				.findViewById(R.id.btn_custom_cancel);

		// Example: only a cancel listener gives type 1, so the confirm button is hidden and the
		// cancel button calls cancelListener.onConfirm and then dismisses.
		switch (type) {
		case 0:
			btn_confirm.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
			break;

		case 1:
			if (null != confirmlistener) {
				btn_cancel.setVisibility(View.GONE);
				btn_confirm.setOnClickListener(new ZenvotecOnClickListener() {

					@Override
					public void onNewClick(View v) {
						confirmlistener.onConfirm();
						// The listener runs before dismiss, while the dialog is still showing.
						dismiss();
					}
				});

			}
			if (null != cancelListener) {
				btn_confirm.setVisibility(View.GONE);
				btn_cancel.setOnClickListener(new ZenvotecOnClickListener() {

					@Override
					public void onNewClick(View v) {
						cancelListener.onConfirm();
						dismiss();
					}
				});
			}
			break;

		case 2:
			btn_confirm.setOnClickListener(new ZenvotecOnClickListener() {

				@Override
				public void onNewClick(View v) {
					confirmlistener.onConfirm();
					dismiss();
				}
			});
			btn_cancel.setOnClickListener(new ZenvotecOnClickListener() {

				@Override
				public void onNewClick(View v) {
					cancelListener.onConfirm();
					dismiss();
				}
			});
			break;

		default:
			break;
		}

		// Must precede setContentView, because window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(dialog_view);
	}

	public interface ConfirmListener {
		void onConfirm();
	}

	/**
	 * Its method is also named onConfirm; it is what the cancel button calls.
	 */
	public interface CancelListener {
		void onConfirm();
	}

}
